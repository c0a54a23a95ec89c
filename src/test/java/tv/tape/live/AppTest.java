package tv.tape.live;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ResponseCache;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import boxoffice.BoxOfficeServer;
import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Ticket;
import tv.tape.androidtv.R;
import tv.tape.live.tracking.AnalyticsTracker;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.fragment.EventsFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric starts TapeLiveApplication for each test; the app's
 * singletons are cleared after it so the next test's application builds its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BoxOfficeServer server;

    protected void startServer() throws Exception {
        server = new BoxOfficeServer(0);
        System.setProperty("live.api.url", server.getUrl());
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * MainActivity with the intent a launcher sends, not yet started.
     */
    protected ActivityController<MainActivity> launcher() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch);
    }

    /**
     * Starts MainActivity as a launcher does.
     */
    protected MainActivity launch() {
        return launcher().setup().get();
    }

    /**
     * Starts MainActivity in a debug mode, with the event id 5.
     */
    protected MainActivity launch(LiveApiClient.DebugMode mode) {
        StorageManager.getInstance().saveDebugMode(context(), mode);
        StorageManager.getInstance().saveEventId(context(), "5");
        return launch();
    }

    protected static Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * The first event card, once the event list shows it.
     */
    protected static View card(final MainActivity activity) throws InterruptedException {
        waitFor(() -> shownCard(activity) != null);
        return shownCard(activity);
    }

    /**
     * The first event card as it is shown now, or null.
     */
    protected static View shownCard(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.eventsRecyclerView);
        RecyclerView.ViewHolder holder = fragment(activity) instanceof EventsFragment && list != null ? list.findViewHolderForAdapterPosition(0) : null;
        return holder == null ? null : holder.itemView;
    }

    /**
     * Stores a ticket on disk, as a claimed one is.
     */
    protected void storeTicket(String eventId, String stamp) throws Exception {
        Ticket ticket = new com.google.gson.Gson().fromJson("{\"ticket_code\": \"CODE-" + eventId + "\", \"event_id\": \"" + eventId + "\", \"stamp\": \"" + stamp + "\"}", Ticket.class);
        ArrayList<Ticket> tickets = new ArrayList<>();
        tickets.add(ticket);
        StorageManager.getInstance().saveTickets(context(), tickets);
    }

    @After
    public void resetApp() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("live.api.url");
        clear(LiveApiClient.class, "sharedInstance");
        clear(EventManager.class, "instance");
        clear(TicketManager.class, "instance");
        clear(AnalyticsTracker.class, "tracker");
        // Robolectric ends the loopers of a test, Picasso's dispatcher among them, and removes its
        // files, where Picasso keeps the HTTP cache it installs.
        clear(Picasso.class, "singleton");
        clear(UrlConnectionDownloader.class, "cache");
        ResponseCache.setDefault(null);
    }

    /**
     * Sets a static field to null, as a new start of the app finds it.
     */
    protected static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper, where network answers arrive, until the condition holds. The app's
     * clock moves on as the wait goes, so what other threads post with a delay (Picasso's
     * delivery among them) falls due.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("condition not met in time", waitFor(condition, 10000));
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (System.nanoTime() < end) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Moves the app's clock on, running what falls due.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
