/*
 * Stand-in for Fabric's kit loader (io.fabric.sdk.android), which no package registry the build
 * may use serves. Crash reporting is a service that is not rebuilt here: with() only notes the
 * kits it is handed in the log; nothing is collected or sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "stand-in: " + kit.getClass().getSimpleName() + " not started");
        }
    }
}
