/*
 * Stand-in for the Crashlytics crash reporting kit, which no package registry the build may use
 * serves. Crash reporting is a service that is not rebuilt here: this kit reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
