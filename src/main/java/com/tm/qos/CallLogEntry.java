/*
 * Holds one call-log row (start time, duration in seconds, type code and number) plus an optional
 * log type that can be set after construction, and writes a compact form of the row into a
 * caller's builder.
 */
package com.tm.qos;

import com.tm.util.FormatUtils;
import com.tm.util.TimeFormatter;

/**
 * Represents the entries in Android call log
 */
public final class CallLogEntry {
    private final String tag = "RO.CALLLOG.ENTRY";

    private long timestamp;
    private int duration;
    private int type;
    private String number;

    /**
     * Optional; it stays null unless setLogType is called, and it is written only when non-null.
     */
    private String logType;

    public CallLogEntry(long timestamp, int duration, int type, String number) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.type = type;
        this.number = number;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getType() {
        return type;
    }

    public final String getNumber() {
        return number;
    }

    public final void setLogType(String logType) {
        this.logType = logType;
    }

    public final String getLogType() {
        return logType;
    }

    public final void describe() {
        String details = "Timestamp: "
                + TimeFormatter.format(timestamp) + " Duration: " + duration + " s"
                + " Type: "
                + type + " Number: " + number;
    }

    /**
     * Writes CLE{timestamp#type#duration}, then cl_logtype{...} if a log type is set. For example,
     * type 1 and 42 s give CLE{<formatted ts>#1#42}. The number is never written.
     */
    public final void appendTo(StringBuilder builder) {
        StringBuilder b = new StringBuilder();
        b.append("CLE{");
        b.append(FormatUtils.formatTimestamp(timestamp));
        b.append("#");
        b.append(type);
        b.append("#");
        b.append(duration);
        b.append("}");
        if (logType != null) {
            b.append("cl_logtype{" + logType + "}");
        }

        builder.append(b.toString());
    }
}
