/*
 * Drives PlayerActivity under Robolectric the way a viewer reaches it. A MainActivity comes from
 * AppTest's launch, a click on the card's watch layout starts the player, and a PlayerActivity is
 * built from the intent that click started. The tests then check the spinner, the controls, toasts
 * and stored tickets. They read the activity's private player field, and that player's state and
 * playWhenReady, by reflection to tell a ready, paused or absent player apart. Tests that claim or
 * check tickets at the server call startServer first; the two DebugMode.LIVE tests run without it
 * on a stored ticket.
 */
package tv.tape.live.ui;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.google.android.exoplayer.ExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;

import tv.tape.android.lib.live.api.LiveApiClient.DebugMode;
import tv.tape.android.lib.live.exoplayer.HLSPlayer;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.activity.PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a live event in PlayerActivity.
 */
public class PlayerTest extends AppTest {

    /**
     * Taps "watch" on the card and starts the player it asks for.
     */
    private PlayerActivity watch(MainActivity activity) throws Exception {
        // setup() runs the whole Robolectric lifecycle up to a visible window, so the activity
        // returned is resumed and its views can be clicked. Tests that must stop partway use
        // player() and step the controller themselves.
        return player(activity).setup().get();
    }

    /**
     * Taps "watch" on the card; the player it asks for is not started yet.
     */
    private ActivityController<PlayerActivity> player(MainActivity activity) throws Exception {
        // Robolectric does not start the activity on this click; it records the intent, and
        // getNextStartedActivity hands it over and removes it from the record.
        card(activity).findViewById(R.id.watchEventLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test if the click started something other than the player; if it started
        // nothing, the intent is null and this line throws.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Passing the captured intent keeps whatever the card put into it for PlayerActivity; no
        // lifecycle step has run yet.
        return Robolectric.buildActivity(PlayerActivity.class, intent);
    }

    /**
     * Looks the field up on the given type rather than on the owner's runtime class, so a private
     * field is found in the class that declares it; setAccessible lifts the private check.
     */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Wraps reflection failures in an unchecked exception so the lambdas passed to waitFor can
     * call it; the tests below read a null result as no player created yet.
     */
    private static HLSPlayer hlsPlayer(PlayerActivity activity) {
        try {
            return (HLSPlayer) field(activity, PlayerActivity.class, "player");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void watchWithATicketLoadsTheStreamAndHidesTheSpinner() throws Exception {
        startServer();
        // The claim completes in the background, so the test waits for the ticket list to fill
        // before launching.
        TicketManager.getInstance().claimTicket(context(), "HARBOUR-7", null);
        waitFor(() -> !TicketManager.getInstance().getTickets().isEmpty());

        final PlayerActivity player = watch(launch());
        final View spinner = player.findViewById(R.id.progressBar);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        // No toast means no error message was posted on the way to the hidden spinner.
        assertEquals(null, ShadowToast.getLatestToast());
        // Hidden because the player is ready, not because it failed.
        assertEquals(ExoPlayer.STATE_READY, field(hlsPlayer(player), HLSPlayer.class, "state"));
    }

    @Test
    public void aStreamUrlArrivingAfterThePlayerIsLeftOrPausedStartsNoPlayback() throws Exception {
        startServer();
        TicketManager.getInstance().claimTicket(context(), "HARBOUR-7", null);
        waitFor(() -> !TicketManager.getInstance().getTickets().isEmpty());
        MainActivity activity = launch();

        // Started without the window, whose setup runs the main looper: the answer arrives later.
        final PlayerActivity left = player(activity).create().start().postCreate(null).resume().pause().stop().destroy().get();
        // The default CookieHandler must be a CookieManager for this cast. A cookie in its store
        // shows that a stream request carrying a valid stamp was answered, because the server's
        // /stream/ handler sets its session cookie on such a request; by then the first activity
        // was already destroyed.
        final CookieStore cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
        waitFor(() -> !cookies.getCookies().isEmpty());
        // The two-argument waitFor reports whether the condition came true within its limit; false
        // here means the destroyed activity never created a player from the late answer.
        assertFalse(waitFor(() -> hlsPlayer(left) != null, 500));

        // This controller stops at pause, so the answer arrives while the activity is paused but
        // not destroyed.
        ActivityController<PlayerActivity> paused = player(activity).create().start().postCreate(null).resume().pause();
        waitFor(() -> hlsPlayer(paused.get()) != null);
        // A player built during the pause must not start playing.
        assertEquals(false, field(hlsPlayer(paused.get()), HLSPlayer.class, "playWhenReady"));
        // Resuming must switch playback on for the player that was created while paused.
        paused.resume();
        assertEquals(true, field(hlsPlayer(paused.get()), HLSPlayer.class, "playWhenReady"));
    }

    @Test
    public void aTicketTheServerRejectsIsRemovedWithTheNotAuthorizedToast() throws Exception {
        startServer();
        // The server's key cannot verify this stamp, so its /stream/ handler answers 401.
        storeTicket("7", "not.a.stamp");
        MainActivity activity = launch();
        watch(activity);

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your ticket is not valid for this stream.", ShadowToast.getTextOfLatestToast());
        // The rejected ticket must be gone both from the manager, checked against the first loaded
        // event, and from storage.
        assertFalse(TicketManager.getInstance().hasTicket(EventManager.getInstance().getEvents().get(0)));
        assertTrue(StorageManager.getInstance().loadTickets(context()).isEmpty());
    }

    @Test
    public void anUnreachableStreamShowsTheBadUrlToast() throws Exception {
        // No server is started here, so the stream cannot be fetched; the test checks only the
        // toast text.
        storeTicket("5", "stamp");
        watch(launch(DebugMode.LIVE));

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The stream cannot be played right now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapTogglesTheControlsAndUpGoesBack() throws Exception {
        storeTicket("5", "stamp");
        PlayerActivity player = watch(launch(DebugMode.LIVE));
        View controls = player.findViewById(R.id.fullscreenContentControls);
        View container = player.findViewById(R.id.fullScreenContainer);
        // The controls hide on their own just after the start.
        idleFor(200);
        assertEquals(View.GONE, controls.getVisibility());

        container.performClick();
        // Idling 300 after the first tap gives the controls time to appear before the check.
        idleFor(300);
        assertEquals(View.VISIBLE, controls.getVisibility());
        container.performClick();
        // This check runs without idling, so hiding on the second tap must take effect at once.
        assertEquals(View.GONE, controls.getVisibility());

        // true means the activity handled the home (up) item itself.
        assertTrue(player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Robolectric's task manager leaves navigateUpTo to the system; the app names the target.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(player).getComponent().getClassName());
    }
}
