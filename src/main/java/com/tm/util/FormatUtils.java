package com.tm.util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Number and time formats of the upload messages. */
public final class FormatUtils {
    public enum Style {
        INTEGER
    }

    private FormatUtils() {
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** Wire timestamp: UTC as yyyyMMddHHmmss. */
    public static String formatTimestamp(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    /** Time of day, UTC, as HH:mm:ss. */
    public static String formatTime(long time) {
        return format("HH:mm:ss", time);
    }

    /** Milliseconds in hexadecimal. */
    public static String toCompactString(long value) {
        return Long.toHexString(value);
    }

    public static String format(long value, Style style) {
        return NumberFormat.getIntegerInstance(Locale.US).format(value);
    }
}
