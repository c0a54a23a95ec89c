package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK, which is not served: starting it with its kits does nothing, and
 * nothing is reported anywhere.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
