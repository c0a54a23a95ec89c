/*
 * Drives the debug screen end to end: synthetic multi-pointer touches open DebugActivity from the
 * main screen, then its buttons, radio group and event-id field are checked against
 * StorageManager, TicketManager and EventManager. touch builds each MotionEvent,
 * threeFingerDoubleTap sends two full three-finger sequences 150 ms apart, and the screen is built
 * a second time to see that its choices were stored.
 */
package tv.tape.live.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.tape.android.lib.live.api.LiveApiClient.DebugMode;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.TapeLiveApplication;
import tv.tape.live.ui.activity.DebugActivity;
import tv.tape.live.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen, opened by a three-finger double tap.
 */
public class DebugScreenTest extends AppTest {

    /**
     * Builds one event with pointer ids 0 to pointers-1, spaced 40 px apart on x at y 200, e.g.
     * three pointers at x 50, 90 and 130. downTime stays at the tap's start for every event of one
     * gesture, as a real gesture reports it.
     */
    private static MotionEvent touch(long downTime, long time, int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 + 40 * i;
            coords[i].y = 200;
        }
        // The trailing arguments are meta state and button state, x and y precision of 1, then
        // device id, edge flags, source and flags, all zero.
        return MotionEvent.obtain(downTime, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Two taps of three fingers, each finger lifted in turn.
     */
    private static void threeFingerDoubleTap(MainActivity activity) {
        long down = SystemClock.uptimeMillis();
        // The loop runs exactly twice, at down and at down + 150, because the step equals the
        // bound's offset.
        for (long tap = down; tap <= down + 150; tap += 150) {
            activity.dispatchTouchEvent(touch(tap, tap, MotionEvent.ACTION_DOWN, 1));
            // The pointer index is shifted into the action's index bits to say which finger went
            // down: index 1 with two pointers, then index 2 with three.
            activity.dispatchTouchEvent(touch(tap, tap + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
            activity.dispatchTouchEvent(touch(tap, tap + 20, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
            // Fingers lift in reverse order, highest index first, and each event's pointer count
            // still includes the finger that is leaving.
            activity.dispatchTouchEvent(touch(tap, tap + 60, MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
            activity.dispatchTouchEvent(touch(tap, tap + 70, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
            activity.dispatchTouchEvent(touch(tap, tap + 80, MotionEvent.ACTION_UP, 1));
        }
    }

    @Test
    public void threeFingerDoubleTapOpensTheDebugScreenWhichManagesTicketsOnboardingAndModes() throws Exception {
        // A stored ticket and a set onboarding flag give the delete and reset buttons something to
        // undo.
        storeTicket("5", "stamp");
        StorageManager.getInstance().setOnboardingShown(context(), true);
        MainActivity main = launch(DebugMode.EMPTY);
        threeFingerDoubleTap(main);
        // The tap only records the intent in the shadow; the debug activity is then built from it
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertEquals(TapeLiveApplication.getAppDescription(), ((TextView) debug.findViewById(R.id.packageTextView)).getText().toString());
        // The expected line shows the ticket code cut to three letters and an ellipsis, the event
        // id and whether a token is present; "CODE-5" comes from storeTicket.
        assertEquals("List of tickets:\n1: { Ticket: ticket code=COD\u2026, event id=5, jwt token=yes }",
                ((TextView) debug.findViewById(R.id.ticketsTextView)).getText().toString());
        assertTrue(((RadioButton) debug.findViewById(R.id.radio_empty)).isChecked());

        debug.findViewById(R.id.deleteTicketsButton).performClick();
        assertEquals("No tickets found", ((TextView) debug.findViewById(R.id.ticketsTextView)).getText().toString());
        assertTrue(TicketManager.getInstance().getTickets().isEmpty());
        assertTrue(StorageManager.getInstance().loadTickets(context()).isEmpty());

        debug.findViewById(R.id.resetOnboardingButton).performClick();
        assertFalse(StorageManager.getInstance().isOnboardingShown(context()));

        ((EditText) debug.findViewById(R.id.eventIdEditText)).setText("42");
        // No button is pressed, so setting the text alone must store the id.
        assertEquals("42", StorageManager.getInstance().getEventId(context()));

        debug.findViewById(R.id.radio_live).performClick();
        assertEquals(DebugMode.LIVE, StorageManager.getInstance().loadDebugMode(context()));
        // Reloading in live mode must give an event carrying the stored id 42, so that mode takes
        // its id from storage.
        main.loadEvents();
        assertEquals("42", EventManager.getInstance().getEvents().get(0).getId());
        // Built with no intent, the reopened screen can take its checked radio and id only from
        // storage.
        DebugActivity reopened = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio_live)).isChecked());
        assertEquals("42", ((EditText) reopened.findViewById(R.id.eventIdEditText)).getText().toString());
    }
}
