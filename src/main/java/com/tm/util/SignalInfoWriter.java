package com.tm.util;

import android.os.Build;
import android.telephony.SignalStrength;

import java.util.Date;

/** Signal blocks and record headers of the upload messages. */
public final class SignalInfoWriter {
    private SignalInfoWriter() {
    }

    /** label{time|networkType|level|value}, value as LocationLogger.getSignalStrength gives it. */
    public static void write(StringBuilder sb, String label, SignalStrength signal, long timestamp, int networkType) {
        sb.append(label).append("{").append(timestamp).append("|").append(networkType).append("|")
                .append(signal.getLevel()).append("|").append(LocationLogger.getSignalStrength(signal, networkType)).append("}");
    }

    /** Record header: "RO{v{213}t{time}}", with the device "dev{model|sdk}" when asked for. */
    public static String formatHeader(boolean withDevice, Date time) {
        return "RO{v{213}t{" + FormatUtils.formatTimestamp(time.getTime()) + "}"
                + (withDevice ? "dev{" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "}" : "") + "}";
    }

    /** Resend time of a queued record: "rt{time}". */
    public static String formatTimestamp(Date time) {
        return "rt{" + FormatUtils.formatTimestamp(time.getTime()) + "}";
    }
}
