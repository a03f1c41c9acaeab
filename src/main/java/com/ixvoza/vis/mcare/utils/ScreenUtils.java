package com.ixvoza.vis.mcare.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {


    /**
     * Get screen width in DP
     *
     * @return int
     */
    public static int getScreenDpWidth(Context context) {
        // Read from the current configuration, so width and height swap when the orientation
        // changes.
        Configuration config = context.getResources().getConfiguration();
        return config.screenWidthDp;
    }


    /**
     * Get screen height in DP
     *
     * @return int
     */
    public static int getScreenDpHeight(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.screenHeightDp;
    }


    /**
     * Get screen density
     *
     * @return int
     */
    public static int getScreenDensity(Context context) {
        int density = 0;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A density of 2.0 times DENSITY_DEFAULT (160) gives 320. A null context gives 0.
            density = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        }
        return density;
    }


    /**
     * Round a density up to the next standard density
     *
     * @param init int
     * @return int
     */
    public static int densityToStandardDensity(int init) {
        // Rounds up to the next bucket: 200 gives 240 and 321 gives 480. Zero or negative input
        // gives 120, and anything above 480 gives 640.
        if (init <= 120) {
            return 120;
        } else if (init > 120 && init <= 160) {
            return 160;
        } else if (init > 160 && init <= 240) {
            return 240;
        } else if (init > 240 && init <= 320) {
            return 320;
        } else if (init > 320 && init <= 480) {
            return 480;
        }

        return 640;
    }


    /**
     * Convert DP to PX values
     *
     * @param dp      float
     * @param context Context
     * @return int
     */
    public static int dpToPx(float dp, Context context) {
        int px = 0;
        if (context != null) {
            DisplayMetrics metrics = getMetrics(context);
            // Adding 0.5 rounds to the nearest pixel for non-negative values: 11 dp at density 1.5
            // is 16.5, which becomes 17. A null context gives 0.
            px = (int) (metrics.density * dp + 0.5);
        }
        return px;
    }


    /**
     * Convert PX to DP values
     *
     * @param px      int
     * @param context Context
     * @return float
     */
    public static float pxToDp(int px, Context context) {
        int dp = 0;
        if (context != null) {
            DisplayMetrics metrics = getMetrics(context);
            // Rounded to a whole dp even though the return type is float: 100 px at density 3
            // gives 33.0.
            dp = (int) ((px / metrics.density) + 0.5);
        }
        return dp;
    }


    /**
     * No null check; the callers above test the context first.
     */
    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
