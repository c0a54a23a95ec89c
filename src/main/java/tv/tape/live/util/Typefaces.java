/*
 * Loads each font from assets the first time it is asked for and keeps it in a static map for the
 * life of the process.
 */
package tv.tape.live.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's fonts from assets/fonts, each created once and then shared.
 */
public class Typefaces {
    public enum Type {
        TYPE_TITILLIUM_WEB_REGULAR("fonts/TitilliumWeb-Regular.ttf"),
        TYPE_TITILLIUM_WEB_SEMIBOLD("fonts/TitilliumWeb-SemiBold.ttf");

        private final String assetPath;

        Type(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    private static final Map<Type, Typeface> typefaces = new EnumMap<>(Type.class);

    /**
     * Synchronized because EnumMap is not thread-safe. The context is used only the first time a
     * given type is asked for.
     */
    public static synchronized Typeface getTypeface(Context context, Type type) {
        Typeface typeface = typefaces.get(type);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), type.assetPath);
            typefaces.put(type, typeface);
        }
        return typeface;
    }
}
