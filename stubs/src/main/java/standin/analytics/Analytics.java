/*
 * Stand-in for the analytics service the app reports to, which the code does not name and no
 * package registry serves: it takes the page views and actions that TrackingHelper sends and
 * writes each, with its context data, to the log instead of to a collection server.
 */
package standin.analytics;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        Log.i(TAG, "state " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.i(TAG, "action " + action + " " + contextData);
    }
}
