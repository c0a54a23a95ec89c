/*
 * Runs the whole app once against a local BoxOfficeServer on a free port and reports what ends up
 * on screen. The API address is set as a system property before the activity is built. Then the
 * run waits until the loading fragment is replaced and moves the clock on so the card's delayed
 * work and image loads finish. It prints each visible, non-empty text depth-first and draws the
 * decor view into a PNG. Native graphics mode is what lets the bitmap hold real rendered pixels.
 */
package tv.tape.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import boxoffice.BoxOfficeServer;
import tv.tape.androidtv.R;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.fragment.LoadingFragment;

/**
 * The app's start (see README), not a test: starts the box-office stand-in, launches the app as a
 * launcher does, lets it load, prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; getUrl then carries the one chosen.
        BoxOfficeServer server = new BoxOfficeServer(0);
        // Set before the activity is built, as AppTest.startServer also does.
        System.setProperty("live.api.url", server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        final MainActivity main = activity;
        // Any fragment other than the loading one counts, so this ends on the event list, the
        // empty screen or the error screen alike.
        AppTest.waitFor(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoadingFragment));
        // The card reports its position after a second; the cover images load after that.
        AppTest.idleFor(1500);
        // A condition that never holds turns waitFor into three seconds of looper runs in 20 ms
        // clock steps with real sleeps between them, giving downloads on other threads time to
        // deliver; its false result is ignored.
        AppTest.waitFor(() -> false, 3000);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(root);
        // Sized to the decor view as laid out, in 32-bit colour.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // try-with-resources closes the stream even if compress throws; the target directory must
        // already exist or opening the file fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order; a view that is not shown cuts off its whole
     * subtree, since isShown is false for everything under a hidden view.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
