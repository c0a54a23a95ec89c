/*
 * Tests the main screen around the first card: the onboarding overlay that appears a second after
 * the card reports its position and is then stored as shown, the background image that follows the
 * positioned event, and the analytics hits. Each test launches through AppTest, waits for the card
 * with card(), then moves the clock with idleFor so delayed work falls due.
 */
package tv.tape.live.ui;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import tv.tape.android.lib.live.api.LiveApiClient.DebugMode;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.tracking.AnalyticsTracker;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.fragment.OnboardingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Onboarding, the background image and analytics.
 */
public class MainScreenTest extends AppTest {

    private static Fragment onboarding(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.onboardingFragmentContainer);
    }

    @Test
    public void onboardingShowsOnceWhenTheCardIsPlacedAndATapHidesIt() throws Exception {
        MainActivity activity = launch(DebugMode.LIVE);
        card(activity);
        // The card is shown but has not yet reported its position, which the overlay waits for.
        assertNull(onboarding(activity));

        // A second on, the position report adds the overlay fragment; 600 ms more lets the content
        // slide down.
        idleFor(1000);
        assertTrue(onboarding(activity) instanceof OnboardingFragment);
        idleFor(600);
        assertTrue(activity.findViewById(R.id.contentLayout).getTranslationY() > 0);

        // A tap on the main layout hides the overlay; once its animation ends the content is back
        // at zero offset, within 0.01.
        activity.findViewById(R.id.mainLayout).performClick();
        idleFor(600);
        assertNull(onboarding(activity));
        assertEquals(0f, activity.findViewById(R.id.contentLayout).getTranslationY(), 0.01f);

        // A second launch finds the stored flag and shows no overlay.
        MainActivity again = launch(DebugMode.LIVE);
        card(again);
        idleFor(1000);
        assertNull(onboarding(again));
        assertTrue(StorageManager.getInstance().isOnboardingShown(context()));
    }

    @Test
    public void leavingTheScreenBeforeTheCardIsPlacedDoesNotCrash() throws Exception {
        startServer();
        ActivityController<MainActivity> controller = launcher().setup();
        card(controller.get());
        // Pausing and stopping before the one-second position report must not crash when it fires;
        // idling 1.5 s lets it run against the stopped activity, and the flag is still stored.
        controller.pause().stop();
        idleFor(1500);
        assertTrue(StorageManager.getInstance().isOnboardingShown(context()));
    }

    @Test
    public void backgroundShowsTheSelectedEventsCoverGreyWhenFinished() throws Exception {
        startServer();
        final MainActivity activity = launch();
        card(activity);
        idleFor(1000);
        final ImageView background = (ImageView) activity.findViewById(R.id.backgroundImageView);
        // The cover arrives asynchronously, so it is polled; a null colour filter means full
        // colour for a running event.
        waitFor(() -> background.getDrawable() != null);
        assertNull(background.getColorFilter());
        // An event selected without a cover keeps none of the one before.
        activity.onEventPositioned(new Gson().fromJson("{\"id\": \"9\"}", Event.class), 0f);
        assertNull(background.getDrawable());

        MainActivity finished = launch(DebugMode.FINISHED);
        card(finished);
        idleFor(1000);
        // The finished mode's background gets a colour filter, as the finished card image does.
        assertNotNull(((ImageView) finished.findViewById(R.id.backgroundImageView)).getColorFilter());
    }

    @Test
    public void eachTrackCallReachesTheAnalyticsStandIn() throws Exception {
        startServer();
        MainActivity activity = launch();
        card(activity).findViewById(R.id.eventTextView).performClick();
        card(activity).findViewById(R.id.ticketButtonInclude).performClick();
        activity.findViewById(R.id.ticketcodeButton).performClick();
        // Idling lets any delayed sends fall due before the hits are read.
        idleFor(1000);

        List<Map<String, String>> hits = AnalyticsTracker.getTracker().getHits();
        assertTrue(hits.contains(hit("ui_action", "button_press", "read_more")));
        assertTrue(hits.contains(hit("ui_action", "button_press", "get_tickets")));
        assertTrue(hits.contains(hit("ui_action", "button_press", "claim_ticket")));
        // The view hit's label carries the served event's id, 7 here.
        assertTrue(hits.contains(hit("implicit_action", "view", "event/7")));
        assertFalse(hits.get(0).get("client_id").isEmpty());
    }

    /**
     * Map.of compares by value with the recorded maps, so contains checks every field; the client
     * id must equal the installation id, which the last assertion requires to be non-empty.
     */
    private Map<String, String> hit(String category, String action, String label) {
        return Map.of("type", "event", "category", category, "action", action, "label", label, "value", "1",
                "client_id", tv.tape.android.lib.live.util.UserManager.getInstallationId(context()));
    }
}
