package tv.tape.live;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import boxoffice.BoxOfficeServer;
import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.live.tracking.AnalyticsTracker;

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
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper, where network answers arrive, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("condition not met in time", waitFor(condition, 10000));
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
