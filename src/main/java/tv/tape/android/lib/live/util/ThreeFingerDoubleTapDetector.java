/*
 * Detects two taps made with three fingers within the double-tap timeout plus 100 ms and calls
 * onThreeFingerDoubleTap; the caller feeds each MotionEvent to onTouchEvent, which keeps its state
 * between calls.
 */
package tv.tape.android.lib.live.util;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class ThreeFingerDoubleTapDetector {

	private static final int doubleTapWindow = ViewConfiguration.getDoubleTapTimeout() + 100;

	private long lastTapTime = 0;
	private boolean firstTapReleased = false;
	private byte threeFingerDownCount = 0;


	public abstract void onThreeFingerDoubleTap();


	public boolean onTouchEvent(MotionEvent event) {
		boolean wasTriggered = false;

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (lastTapTime == 0 ||
						event.getEventTime() - lastTapTime > doubleTapWindow) {
					resetState(event.getDownTime());
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!firstTapReleased) {
					firstTapReleased = true;
				} else {
					// Example: each three-finger tap gives one ACTION_POINTER_UP while three
					// pointers are down, so after two such taps the count is 2 when the second
					// tap's final ACTION_UP arrives.
					if (threeFingerDownCount == 2 && (event.getEventTime() - lastTapTime < doubleTapWindow)) {
						onThreeFingerDoubleTap();
						wasTriggered = true;
						// Zeroing lastTapTime makes the next down start a fresh sequence.
						lastTapTime = 0;
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				if (event.getPointerCount() == 3) {
					threeFingerDownCount++;
				}
				break;

			default:
				break;

		}

		return wasTriggered;
	}


	private void resetState(long timeInMilliSeconds) {
		lastTapTime = timeInMilliSeconds;
		firstTapReleased = false;
		threeFingerDownCount = 0;
	}

}
