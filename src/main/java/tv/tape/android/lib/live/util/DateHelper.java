package tv.tape.android.lib.live.util;

import android.content.Context;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Weeks;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import tv.tape.android.lib.live.R;

public class DateHelper {

	/**
	 * Formats the weekday name of a given {@link DateTime} (i.e 'Thursday')
	 *
	 * @param eventDateTime {@link DateTime} to be converted
	 * @param locale        {@link Locale} the locale used for the weekday name
	 * @return the weekday name
	 */
	public static String formatWeekdayName(DateTime eventDateTime, Locale locale) {
		DateTimeFormatter format = DateTimeFormat.forPattern("EEEE").withLocale(locale);

		return format.print(eventDateTime);
	}


	/**
	 * Formats a countdown text based on the given event start {@link DateTime} and current {@link DateTime}
	 *
	 * @param context       {@link Context} to format the text (via format string)
	 * @param currentDate   the current {@link DateTime}
	 * @param eventDateTime the event start {@link DateTime}
	 * @param locale        {@link Locale} the locale used for the weekday name
	 * @return the formatted date string
	 */
	public static String countdownText(Context context, DateTime currentDate, DateTime eventDateTime, Locale locale) {
		// Starts as the day-count fallback. The checks against the reference dates built with 1, 7
		// and 29 run in that order, and only the first match replaces it.
		String text;

		// determine difference in days and weeks between given dates
		int daysDifference = Days.daysBetween(currentDate, eventDateTime).getDays();
		int weeksDifference = Weeks.weeksBetween(currentDate, eventDateTime).getWeeks();

		// get the reference dates derived from the event date
		DateTime tomorrowDate = eventDateTime.minusDays(1).withTimeAtStartOfDay();
		DateTime nextWeekDate = eventDateTime.minusDays(7);
		DateTime nextMonthDate = eventDateTime.minusDays(29);

		// default: difference in days
		text = String.format(context.getString(R.string.lib_countdown_in_x), daysDifference, context.getString(R.string.lib_event_days_dativ));

		// tomorrow
		if (!currentDate.isBefore(tomorrowDate)) {
			text = context.getString(R.string.lib_countdown_tomorrow);
		}
		// next week
		else if (!currentDate.isBefore(nextWeekDate)) {
			text = String.format(context.getString(R.string.lib_countdown_next_x), formatWeekdayName(eventDateTime, locale));
		}
		// within a month
		else if (!currentDate.isBefore(nextMonthDate)) {
			// Exactly 1 selects the singular unit resource; every other count, including 0, uses
			// the plural.
			if (weeksDifference == 1) {
				text = String.format(context.getString(R.string.lib_countdown_in_x), weeksDifference, context.getString(R.string.lib_event_week));
			} else {
				text = String.format(context.getString(R.string.lib_countdown_in_x), weeksDifference, context.getString(R.string.lib_event_weeks));
			}
		}

		return text;
	}

	/**
	 * @param eventDateTime the event start {@link DateTime}
	 * @return the formatted date string
	 */
	public static String formatDateTime(DateTime eventDateTime) {
		// The month name follows the device default locale here, unlike the weekday helper, which
		// takes an explicit locale.
		return DateTimeFormat.forPattern("dd. MMMM yyyy HH:mm")
				.withZone(DateTimeZone.getDefault())
				.withLocale(Locale.getDefault())
				.print(eventDateTime);
	}

}
