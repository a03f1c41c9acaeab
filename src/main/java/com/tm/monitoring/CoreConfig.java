package com.tm.monitoring;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "core" section of the library's configuration file: servers, sampling limits and modes.
 * ConfigLoader builds it; the other sections hang off it.
 */
public final class CoreConfig {
    private final String name;
    private final long version;
    private final JSONObject core;
    private final MonitorConfiguration configuration;

    CoreConfig(String name, long version, JSONObject core, MonitorConfiguration configuration) {
        this.name = name;
        this.version = version;
        this.core = core;
        this.configuration = configuration;
    }

    /** File name the configuration was loaded from. */
    String getName() {
        return name;
    }

    long getVersion() {
        return version;
    }

    MonitorConfiguration getConfiguration() {
        return configuration;
    }

    public String getCfgUrl() {
        return core.optString("cfg.url", null);
    }

    public boolean isEngApp() {
        return core.optBoolean("eng.app", false);
    }

    public boolean isEngMode() {
        return core.optBoolean("eng.mode", false);
    }

    public boolean isTmPlus() {
        return core.optBoolean("tmplus", false);
    }

    public int getMaxSampleCount() {
        return core.optInt("max.samples", 100);
    }

    /** SSIDs that may be reported; an empty list reports none. */
    public String[] getWifiSsidFilter() {
        JSONArray list = core.optJSONArray("wifi.ssid.filter");
        String[] ssids = new String[list != null ? list.length() : 0];
        for (int i = 0; i < ssids.length; i++) {
            ssids[i] = list.optString(i);
        }
        return ssids;
    }

    public String getWifiSsidMask() {
        return core.optString("wifi.ssid.mask", "");
    }

    public String getServerSuffix() {
        return core.optString("server.suffix", "/");
    }

    public String getPrimaryServerUrl() {
        return core.optString("server.primary");
    }

    /** The secondary, operator and alternative servers fall back to the primary one. */
    public String getSecondaryServerUrl() {
        return core.optString("server.secondary", getPrimaryServerUrl());
    }

    public String getOperatorServerUrl() {
        return core.optString("server.operator", getPrimaryServerUrl());
    }

    public String getAlternativeServerUrl() {
        return core.optString("server.alternative", getPrimaryServerUrl());
    }

    public int getTaskId() {
        return core.optInt("task.id", 0);
    }
}
