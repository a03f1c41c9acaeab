/*
 * Keeps the loaded features object in one static field and answers each isXxxEnabled query with a
 * boolean lookup of a fixed key in it. load and the lookup are both synchronized on the class, so
 * a query sees either the old object or the new one. The singleton instance holds no state, and
 * every query is static.
 */
package com.tm.config;

import org.json.JSONObject;

/**
 * Switches of the optional collectors, from the "features" section of the configuration file.
 * All are off until the configuration is loaded, and off when their key is missing.
 */
public final class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();
    private static JSONObject flags = new JSONObject();

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    public static synchronized void load(JSONObject features) {
        // Null resets every flag to off instead of keeping the previous set; a non-null object
        // replaces the previous one whole.
        flags = features != null ? features : new JSONObject();
    }

    private static synchronized boolean isEnabled(String key) {
        // optBoolean also accepts the strings "true" and "false"; any other value gives false.
        return flags.optBoolean(key, false);
    }

    public static boolean isAppUsageEnabled() {
        return isEnabled("appUsage");
    }

    public static boolean isAppTrafficEnabled() {
        return isEnabled("appTraffic");
    }

    public static boolean isRunningAppsEnabled() {
        return isEnabled("runningApps");
    }

    public static boolean isDataExportEnabled() {
        return isEnabled("dataExport");
    }

    public static boolean isTaskStatsEnabled() {
        return isEnabled("taskStats");
    }

    public static boolean isBackgroundTrafficEnabled() {
        return isEnabled("backgroundTraffic");
    }

    public static boolean isCallManagerEnabled() {
        return isEnabled("callManager");
    }

    public static boolean isCellMapTracingEnabled() {
        return isEnabled("cellMapTracing");
    }

    public static boolean isPlainSsidEnabled() {
        return isEnabled("plainSsid");
    }

    public static boolean isWifiMobilityEnabled() {
        return isEnabled("wifiMobility");
    }
}
