/*
 * Calls three library and application entry points directly, with no activity started: the
 * feedback intent builder, the state-list drawable builder and the debug-info string. Each check
 * compares exact output, so a change to a resource string or to the joined info format fails here.
 */
package tv.tape.live;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import org.junit.Test;

import tv.tape.android.lib.live.util.DrawableHelper;
import tv.tape.android.lib.live.util.IntentFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The library calls the app does not make yet.
 */
public class PublicCallsTest extends AppTest {

    @Test
    public void feedbackIntentMailsSupportWithTheAppInfo() {
        // The argument is only the app-info part; the body text shows it placed after two blank
        // lines and a fixed label.
        Intent intent = IntentFactory.createFeedbackIntent("app 1.0");
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("support+mobile@mail.example", intent.getData().getSchemeSpecificPart());
        assertEquals("Example live Android feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\nApp Info: app 1.0", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stateListDrawableUsesThePressedColorForPressedFocusedAndActivated() {
        // The first colour is the normal one, the second the pressed one; the loop shows that
        // pressed, focused and activated each pick the second.
        StateListDrawable states = DrawableHelper.createStateListDrawable(0xFF112233, 0xFF445566);
        int[][] pressedStates = {{android.R.attr.state_pressed}, {android.R.attr.state_focused}, {android.R.attr.state_activated}};
        for (int[] state : pressedStates) {
            states.setState(state);
            assertEquals(0xFF445566, ((ColorDrawable) states.getCurrent()).getColor());
        }
        // Enabled alone matches none of the pressed-like states, so the normal colour is shown.
        states.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(0xFF112233, ((ColorDrawable) states.getCurrent()).getColor());
    }

    @Test
    public void fullDebugInfoNamesAppDeviceAndAndroid() {
        String info = TapeLiveApplication.getFullDebugInfo();
        // The device name is read back from the same class rather than written out, so only the
        // format around it is pinned; the next assertion checks the model is inside it.
        assertEquals("'Live' 1.0 (1)  - tv.tape.androidtv - " + TapeLiveApplication.getDeviceName() + " - Android " + Build.VERSION.RELEASE, info);
        assertTrue(TapeLiveApplication.getDeviceName().contains(Build.MODEL));
    }
}
