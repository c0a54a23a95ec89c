/*
 * Covers the first screen: a launcher start against a local BoxOfficeServer that shows the loading
 * fragment and then one card, a server that is down and then back on the same port so a retry
 * succeeds, and the debug modes that force the empty and error screens with no server at all.
 */
package tv.tape.live;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import boxoffice.BoxOfficeServer;
import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.androidtv.R;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.fragment.EmptyFragment;
import tv.tape.live.ui.fragment.ErrorFragment;
import tv.tape.live.ui.fragment.EventsFragment;
import tv.tape.live.ui.fragment.LoadingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start and the event list's states.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherStartLoadsTheServersEventAsOneCard() throws Exception {
        startServer();
        // Created and started but not resumed, so the container still holds the loading fragment.
        ActivityController<MainActivity> controller = launcher().create().start();
        assertTrue(fragment(controller.get()) instanceof LoadingFragment);

        controller.resume().visible();
        // card waits up to ten seconds for adapter position 0 to have a view holder.
        TextView title = (TextView) card(controller.get()).findViewById(R.id.eventTitleView);
        assertEquals("Harbour Lights Orchestra", title.getText().toString());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoadsOnceItIsBack() throws Exception {
        startServer();
        // The pattern strips everything up to the last colon, so a URL ending in ":54321" gives
        // 54321, kept so a new server can bind the same port after stop.
        int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
        server.stop();
        final MainActivity activity = launch();
        waitFor(() -> fragment(activity) instanceof ErrorFragment);

        // The system property still names the old address, so reusing the port is what lets the
        // retry reach this server.
        server = new BoxOfficeServer(port);
        fragment(activity).getView().findViewById(R.id.retryButton).performClick();
        waitFor(() -> fragment(activity) instanceof EventsFragment);
    }

    @Test
    public void emptyListAndServerErrorShowTheirScreens() throws Exception {
        // No server is started, yet the fragment is already in place when launch returns, so these
        // modes need neither network nor waiting.
        MainActivity empty = launch(LiveApiClient.DebugMode.EMPTY);
        assertTrue(fragment(empty) instanceof EmptyFragment);

        MainActivity error = launch(LiveApiClient.DebugMode.SERVER_ERROR);
        assertTrue(fragment(error) instanceof ErrorFragment);
    }
}
