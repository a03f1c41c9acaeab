/*
 * Loads a class-name-to-tag map once from the raw config, then turns each view or event call into
 * an analytics state or action. The Class overloads resolve the tag through tagOf and delegate to
 * the String overloads, which check the opt-in flag on every call and attach the shared context
 * data. initializeTrackers must run first for configured tags to apply; until then every class
 * falls back to its simple name.
 */
package com.ixvoza.vis.meincallya.business.tracking;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.BuildConfig;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.constant.PreferenceConstants;
import com.ixvoza.vis.meincallya.constant.TrackingConstants;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import standin.analytics.Analytics;

/**
 * Reports screens and actions to analytics, only while the user has opted in (preference
 * analytics_enabled, off by default). A screen class is reported under the tag that the tracking
 * configuration (res/raw/tracking_config.json) maps it to, or else under its simple name; every
 * tag is prefixed with TrackingConstants.BASE_TAG.
 */
public class TrackingHelper {
    /**
     * Filled only by initializeTrackers; keys are fully qualified names as Class.getName returns
     * them, so config entries must use that form to match.
     */
    private static final HashMap<String, String> classTags = new HashMap<>();

    public static void initializeTrackers() {
        Context context = CallYaApplication.getApplicationInstance().getContext();
        JsonObject config;
        try (InputStreamReader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.tracking_config))) {
            config = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            // A read failure surfaces as an unchecked exception before the loop, so no entries are
            // added.
            throw new RuntimeException(e);
        }
        JsonArray mapper = config.getAsJsonArray(TrackingConstants.JSON_KEY_MAPPER);
        for (JsonElement entry : mapper) {
            JsonObject mapping = entry.getAsJsonObject();
            // A duplicate class name keeps the last tag read; an entry missing either key makes
            // get return null and getAsString then throws.
            classTags.put(mapping.get(TrackingConstants.JSON_KEY_CLASS_NAME).getAsString(),
                    mapping.get(TrackingConstants.JSON_KEY_TAG_VALUE).getAsString());
        }
    }

    public static void trackView(Object fragment, Class screen, Object extra) {
        trackView(fragment, tagOf(screen), extra);
    }

    public static void trackView(Object fragment, String screenTag, Object extra) {
        if (isEnabled()) {
            Analytics.trackState(TrackingConstants.BASE_TAG + screenTag, contextData(extra));
        }
    }

    public static void trackEvent(String action, Object extra, Class screen) {
        trackEvent(action, extra, tagOf(screen));
    }

    public static void trackEvent(String action, Object extra, String screen) {
        if (isEnabled()) {
            Map<String, Object> data = contextData(extra);
            // Action and screen are put after the extra entries, so an extra value under either
            // key is overwritten.
            data.put(TrackingConstants.EVENT_ACTION, action);
            data.put(TrackingConstants.EVENT_1_SCREEN_SCREEN, TrackingConstants.BASE_TAG + screen);
            Analytics.trackAction(TrackingConstants.BASE_TAG + action, data);
        }
    }

    private static boolean isEnabled() {
        // Read on every report, so turning the opt-in off stops the very next call without a
        // restart.
        return new SharedPreferencesManager(CallYaApplication.getApplicationInstance().getContext())
                .getBoolean(PreferenceConstants.KEY_ANALYTICS_ENABLED);
    }

    private static String tagOf(Class screen) {
        String tag = classTags.get(screen.getName());
        return tag != null ? tag : screen.getSimpleName();
    }

    /**
     * The data sent with every report: device type, app version, OS version and the customer's
     * tariff, plus the entries of extra when it is a map.
     */
    private static Map<String, Object> contextData(Object extra) {
        Context context = CallYaApplication.getApplicationInstance().getContext();
        Map<String, Object> data = new HashMap<>();
        data.put(TrackingConstants.DEVICE_KEY,
                context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone");
        data.put(TrackingConstants.VERSION_KEY, BuildConfig.VERSION_NAME);
        data.put(TrackingConstants.OS_KEY, "Android " + Build.VERSION.RELEASE);
        data.put(TrackingConstants.PLAN_KEY,
                new SharedPreferencesManager(context).getString(PreferenceConstants.KEY_CUSTOMER_PLAN, ""));
        if (extra instanceof Map) {
            // Entries of extra replace the device, version, OS and plan values under the same
            // keys; a non-map extra, null included, is ignored.
            data.putAll((Map<String, Object>) extra);
        }
        return data;
    }
}
