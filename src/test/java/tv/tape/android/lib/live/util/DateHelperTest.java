/*
 * Pins the current instant so that countdownText depends only on the distance to the event. It
 * also checks that weekday names and the full date-time follow the given locale, or the default
 * locale and zone.
 */
package tv.tape.android.lib.live.util;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * DateHelper's countdown text rules, with the strings pinned in tv.tape.android.lib.live.R.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {
    /**
     * A fixed instant keeps weekday-based texts independent of the day the test runs.
     */
    private static final DateTime NOW = new DateTime(2026, 12, 16, 10, 0, DateTimeZone.UTC);

    private static String text(DateTime event) {
        Context context = RuntimeEnvironment.getApplication();
        return DateHelper.countdownText(context, NOW, event, Locale.ENGLISH);
    }

    @Test
    public void textGoesFromTomorrowToWeekdayToWeeksToDays() {
        assertEquals("tomorrow", text(NOW.plusDays(1).withHourOfDay(20)));
        // Three hours ahead is still the same day, yet it also reads tomorrow.
        assertEquals("tomorrow", text(NOW.plusHours(3)));
        // Wednesday 16 December to Sunday 20 December.
        assertEquals("next Sunday", text(NOW.plusDays(4)));
        assertEquals("next Wednesday", text(NOW.plusDays(7)));
        // Weeks are whole weeks rounded down: 10 days is 1 week and 29 days is 4. From 30 days on,
        // the text counts days instead.
        assertEquals("in 1 week", text(NOW.plusDays(10)));
        assertEquals("in 4 weeks", text(NOW.plusDays(29)));
        assertEquals("in 30 days", text(NOW.plusDays(30)));
    }

    @Test
    public void weekdayAndDateFollowTheLocale() {
        assertEquals("Mittwoch", DateHelper.formatWeekdayName(NOW, Locale.GERMAN));
        Locale locale = Locale.getDefault();
        DateTimeZone zone = DateTimeZone.getDefault();
        // The locale and zone defaults are global, so they are restored in finally. formatDateTime
        // uses them, which shifts 10:00 UTC to 11:00 at +1.
        Locale.setDefault(Locale.ENGLISH);
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(1));
        try {
            assertEquals("16. December 2026 11:00", DateHelper.formatDateTime(NOW));
        } finally {
            Locale.setDefault(locale);
            DateTimeZone.setDefault(zone);
        }
    }
}
