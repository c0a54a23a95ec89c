package tv.tape.android.lib.live.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import java.util.Arrays;

public class DrawableHelper {

	// pressable background
	public static Drawable createPressableBackground(int backgroundColor, int pressedColor) {

		// Ripple effect only available for 21+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The pressed colour drives the ripple, the ColorDrawable is the content, and the
			// rounded shape is the mask, so the ripple stays inside the rounded bounds.
			return new RippleDrawable(ColorStateList.valueOf(pressedColor),
					new ColorDrawable(backgroundColor), createRoundedBackground(backgroundColor));

		} else {
			// legacy support
			return createStateListDrawable(backgroundColor, pressedColor);
		}

	}

	// Create a simple rounded rect colored shape
	private static Drawable createRoundedBackground(int color) {
		float radius = 3f;
		// Eight values give an x and a y radius for each of the four corners, all 3 pixels.
		float[] corners = new float[8];

		Arrays.fill(corners, radius);

		// background shape
		RoundRectShape shape = new RoundRectShape(corners, null, null);

		ShapeDrawable background = new ShapeDrawable(shape);

		background.getPaint().setColor(color);

		return background;
	}

	// Create a legacy state list drawable: pressed color for pressed, focused and activated states, background color otherwise.
	public static StateListDrawable createStateListDrawable(int backgroundColor, int pressedColor) {

		StateListDrawable states = new StateListDrawable();

		states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
		states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
		states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
		// The empty state set matches any state, so it must stay last or it would hide the
		// pressed, focused and activated entries.
		states.addState(new int[]{}, new ColorDrawable(backgroundColor));

		return states;
	}

	/**
	 * Scales the color values up or down to give the color more or less brightness.
	 *
	 * @param color    the color value to be edited
	 * @param multiply the multiplying factor for the color values (0 and 1 = no change)
	 * @return the color with edited brightness
	 */
	public static int scaleColorBrightness(int color, float multiply) {

		// A factor of 0 returns the colour unchanged rather than black.
		if (multiply != 0) {
			// Alpha is kept. Each colour channel is scaled, truncated and clamped, e.g. 200 × 1.5
			// = 300 becomes 255 and 100 × 0.55 = 55.
			int alpha = Color.alpha(color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			// keep each channel within 0..255
			red = Math.min(Math.max((int) (red * multiply), 0), 255);
			green = Math.min(Math.max((int) (green * multiply), 0), 255);
			blue = Math.min(Math.max((int) (blue * multiply), 0), 255);

			color = Color.argb(alpha, red, green, blue);
		}

		return color;
	}

}
