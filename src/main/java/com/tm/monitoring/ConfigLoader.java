package com.tm.monitoring;

import android.content.Context;

import com.tm.config.FeatureFlags;
import com.tm.speedtest.SpeedTestConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads the library's configuration, a JSON file shipped in the app's assets. It has a "core"
 * section (CoreConfig, must name "server.primary"), and optional "monitoring", "features" and
 * "speedtest" sections whose missing keys take their defaults.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /**
     * @param cfgFileName name of the file in the assets
     * @throws Exception if the file is missing, is no JSON object or lacks the core section or its
     *                   primary server
     */
    public static CoreConfig loadConfig(Context context, String cfgFileName) throws Exception {
        return parse(cfgFileName, readAsset(context, cfgFileName));
    }

    static CoreConfig parse(String cfgFileName, String text) throws Exception {
        JSONObject json = new JSONObject(text);
        JSONObject core = json.getJSONObject("core");
        if (core.optString("server.primary", "").length() == 0) {
            throw new IllegalArgumentException(cfgFileName + ": core.server.primary is missing");
        }
        FeatureFlags.load(json.optJSONObject("features"));
        SpeedTestConfig speedTest = new SpeedTestConfig();
        speedTest.loadFromJson(json.optJSONObject("speedtest"));
        JSONObject monitoring = json.optJSONObject("monitoring");
        if (monitoring == null) {
            monitoring = new JSONObject();
        }
        MonitorConfiguration configuration = new MonitorConfiguration(monitoring.optBoolean("network", true),
                monitoring.optBoolean("speedtest", false), speedTest);
        return new CoreConfig(cfgFileName, json.optLong("version", 0), core, configuration);
    }

    private static String readAsset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
