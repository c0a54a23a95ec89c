package tv.tape.live.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ticket codes typed or carried by a deep link, claimed at the box office stand-in.
 */
public class TicketTest extends AppTest {

    /**
     * A missing card (null) counts as not showing the view; the id must exist in the card's
     * layout, or findViewById's null makes this line throw.
     */
    private static boolean shown(View card, int id) {
        return card != null && card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Types the code into the ticket dialog and sends it with the GO key.
     */
    private static void typeCode(MainActivity activity, String code) {
        // Opens the ticket dialog; getLatestDialog then picks the dialog this click created.
        activity.findViewById(R.id.ticketcodeButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = (EditText) dialog.findViewById(R.id.ticketcodeEditText);
        editText.setText(code);
        // GO is the editor action that submits the code; the assertion below fails if GO leaves
        // the dialog open.
        editText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds an Event whose private id is 7, the event id that the claimed and stored tickets
     * carry; no other field is set.
     */
    private static Event event() {
        Event event = new Event();
        try {
            Field id = Event.class.getDeclaredField("id");
            id.setAccessible(true);
            id.set(event, "7");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return event;
    }

    @Test
    public void validCodeIsClaimedAfterASecondStoredAndShownAccessible() throws Exception {
        startServer();
        final MainActivity activity = launch();
        card(activity);
        typeCode(activity, "HARBOUR-7");

        // 900 of idle time must not yet produce the ticket; the extra 100 brings the total to
        // 1000, after which the test waits for the card to switch.
        idleFor(900);
        assertFalse(TicketManager.getInstance().hasTicket(event()));
        idleFor(100);
        waitFor(() -> shown(shownCard(activity), R.id.eventAccessibleInclude));
        assertFalse(shown(card(activity), R.id.ticketButtonInclude));
        // The ticket claimed with HARBOUR-7 is stored under event 7.
        assertEquals("7", StorageManager.getInstance().loadTickets(context()).get(0).getEventId());

        // A new start reads the ticket back from storage.
        clear(TicketManager.class, "instance");
        // With the static instance cleared, no TicketManager is left in memory, so the accessible
        // view on this second launch can only come from the stored ticket.
        assertTrue(shown(card(launch()), R.id.eventAccessibleInclude));
    }

    @Test
    public void unknownOrEmptyCodeShowsTheErrorOverlayWhichATapDismisses() throws Exception {
        startServer();
        final MainActivity activity = launch();
        card(activity);

        // The empty code must get the same access-denied overlay as an unknown one.
        for (String code : new String[]{"NO-SUCH-CODE", ""}) {
            typeCode(activity, code);
            idleFor(1000);
            waitFor(() -> shown(shownCard(activity), R.id.eventAccessDeniedInclude));
            assertFalse(shown(card(activity), R.id.ticketButtonInclude));

            // Tapping the overlay must hide it and bring the ticket button back; the next pass of
            // the loop starts from that restored state.
            card(activity).findViewById(R.id.eventAccessDeniedInclude).performClick();
            assertFalse(shown(card(activity), R.id.eventAccessDeniedInclude));
            assertTrue(shown(card(activity), R.id.ticketButtonInclude));
        }
        // Neither code leaves a ticket for event 7.
        assertFalse(TicketManager.getInstance().hasTicket(event()));
    }

    @Test
    public void deepLinkCodeIsClaimed() throws Exception {
        startServer();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("liveconcert://tickets/HARBOUR-8"));
        // Checks that the manifest's intent filter sends the liveconcert link to MainActivity.
        assertEquals(MainActivity.class.getName(), context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The activity is created with the link as its intent, so the code comes from the link's
        // path and no dialog is used.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        card(activity);

        idleFor(1000);
        waitFor(() -> TicketManager.getInstance().hasTicket(event()));
        // The ticket found for event 7 carries the code taken from the link's path.
        assertEquals("HARBOUR-8", TicketManager.getInstance().findTicket(event()).getTicketCode());
    }

    @Test
    public void ticketButtonOpensThePurchasePageOrWithATicketShowsAToast() throws Exception {
        startServer();
        MainActivity activity = launch();
        // Without a ticket, the button starts a VIEW intent for the server's purchase page of
        // event 7.
        card(activity).findViewById(R.id.ticketButtonInclude).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, purchase.getAction());
        assertEquals(server.getUrl() + "/tickets/purchase?event_id=7", purchase.getDataString());

        storeTicket("7", "stamp");
        // restoreTickets reloads TicketManager from storage, so the card's button sees the ticket
        // stored on the line before.
        TicketManager.getInstance().restoreTickets(context());
        card(activity).findViewById(R.id.ticketButtonInclude).performClick();
        assertEquals("Erinnere mich", ShadowToast.getTextOfLatestToast());
        // With a ticket, the button shows the toast and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
