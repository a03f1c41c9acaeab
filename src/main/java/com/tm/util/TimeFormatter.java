/*
 * Formats epoch milliseconds as default-zone date and time to the millisecond; each call builds
 * its own SimpleDateFormat, so threads never share one.
 */
package com.tm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Readable local times for log lines. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }
}
