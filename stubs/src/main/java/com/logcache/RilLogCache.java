package com.logcache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device vendor's cached RIL log, which no package registry serves. On a device
 * the vendor keeps the radio log lines, grouped as JSON arrays under "connect-time",
 * "call-fail-cause", "disconnect-cause" and "alerting-time"; here that JSON is read from the file
 * ril_log_cache.json in the app's files directory.
 */
public final class RilLogCache {
    public static final String FILE = "ril_log_cache.json";

    private RilLogCache() {
    }

    /** The cached log as JSON text; throws when there is none. */
    public static String readCachedLog(Context context) throws Exception {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), FILE))) {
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
