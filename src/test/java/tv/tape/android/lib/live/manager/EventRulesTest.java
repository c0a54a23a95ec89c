/*
 * Checks how EventPeriod splits a duration, and getEventState on events built from JSON with times
 * relative to now. It also checks EventCountDown's callbacks across AppTest.idleFor calls.
 */
package tv.tape.android.lib.live.manager;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventPeriod;
import tv.tape.android.lib.live.util.EventCountDown;
import tv.tape.live.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the card's states: EventPeriod, getEventState's borders and the countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * Leaves a key out when its argument is null, so the event has no start, or no end, at all.
     */
    private static Event event(String startsAt, String endsAt) {
        String json = "{\"id\": \"1\"" + (startsAt == null ? "" : ", \"starts_at\": \"" + startsAt + "\"")
                + (endsAt == null ? "" : ", \"ends_at\": \"" + endsAt + "\"") + "}";
        return new Gson().fromJson(json, Event.class);
    }

    /**
     * An ISO timestamp this many minutes from now; negative values lie in the past.
     */
    private static String in(int minutes) {
        return DateTime.now().plusMinutes(minutes).toString();
    }

    @Test
    public void periodSplitsIntoRemaindersAndClampsNegatives() {
        // 3723500 ms is 3600000 + 120000 + 3000 + 500, which is 1 h 2 min 3 s with the 500 ms
        // dropped.
        EventPeriod period = new EventPeriod(3723500);
        assertEquals(1, period.getHours());
        assertEquals(2, period.getMinutes());
        assertEquals(3, period.getSeconds());

        // 90000000 ms is 25 h, yet getHours returns 1, so whole days are dropped from the hours.
        period.setDurationMillis(90000000);
        assertEquals(1, period.getHours());
        assertEquals(0, period.getMinutes());

        // A negative duration reads as zero in every part.
        period.setDurationMillis(-5000);
        assertEquals(0, period.getHours() + period.getMinutes() + period.getSeconds());
    }

    @Test
    public void stateIsFinishedBeforeLiveAndUndefinedWithoutAStart() {
        EventManager manager = new EventManager();
        assertEquals(EventManager.EventState.UNDEFINED, manager.getEventState(null));
        // Without a start the state is UNDEFINED, even when an end is set.
        assertEquals(EventManager.EventState.UNDEFINED, manager.getEventState(event(null, in(60))));
        assertEquals(EventManager.EventState.COUNTDOWN, manager.getEventState(event(in(1), in(60))));
        assertEquals(EventManager.EventState.LIVE, manager.getEventState(event(in(-1), in(60))));
        // An end that cannot be parsed does not stop the event from being LIVE.
        assertEquals(EventManager.EventState.LIVE, manager.getEventState(event(in(-1), "not a date")));
        assertEquals(EventManager.EventState.FINISHED, manager.getEventState(event(in(-60), in(-1))));
        // An end in the past wins even over a start in the future.
        assertEquals(EventManager.EventState.FINISHED, manager.getEventState(event(in(10), in(-1))));
    }

    @Test
    public void countdownTicksEverySecondUntilItFinishesOrIsCancelled() {
        final List<String> periods = new ArrayList<>();
        final int[] finished = {0};
        EventCountDown.EventCountDownCallback callback = new EventCountDown.EventCountDownCallback() {
            @Override
            public void onPeriodChanged(long hours, long minutes, long seconds) {
                periods.add(hours + ":" + minutes + ":" + seconds);
            }

            @Override
            public void onCountdownFinished() {
                finished[0]++;
            }
        };
        // Starts 3 s ahead. The first tick comes from the constructor itself, before any idling,
        // and shows 0:0: followed by 2 or 3 seconds.
        new EventCountDown(event(DateTime.now().plusSeconds(3).toString(), null), callback);
        assertEquals(1, periods.size());
        assertEquals("0:0:", periods.get(0).substring(0, 4));
        AppTest.idleFor(5000);
        // After 5 s the last tick is 0:0:0, and onCountdownFinished has run exactly once.
        assertEquals("0:0:0", periods.get(periods.size() - 1));
        assertEquals(1, finished[0]);

        periods.clear();
        EventCountDown cancelled = new EventCountDown(event(DateTime.now().plusHours(2).toString(), null), callback);
        // Milliseconds pass between building the start and counting, so the first tick is 1:59:xx
        // or exactly 2:0:0. The message shows the actual value on failure.
        assertTrue(periods.get(0), periods.get(0).startsWith("1:59:") || periods.get(0).equals("2:0:0"));
        // After the cancel, idling 3 s adds no tick and no second finish.
        cancelled.cancelCountdown();
        AppTest.idleFor(3000);
        assertEquals(1, periods.size());
        assertEquals(1, finished[0]);

        // A start that cannot be parsed starts no countdown.
        periods.clear();
        // Cancelling a countdown that never started must not throw.
        new EventCountDown(event("not a date", null), callback).cancelCountdown();
        assertTrue(periods.isEmpty());
    }
}
