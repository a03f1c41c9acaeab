package com.tm.qos;

import android.telephony.SignalStrength;

import com.tm.util.SignalInfoWriter;

/** Signal readings and service state changes during one phase of a call: "SL{...}". */
public final class CallStateLog {
    private final StringBuilder entries = new StringBuilder();

    /** A null reading (none known yet) is not logged. */
    public synchronized void addSignalStrength(long timestamp, SignalStrength signal, int networkType) {
        if (signal != null) {
            SignalInfoWriter.write(entries, "s", signal, timestamp, networkType);
        }
    }

    public synchronized void addServiceState(long timestamp, int state) {
        entries.append("ss{").append(timestamp).append("|").append(state).append("}");
    }

    synchronized void appendTo(StringBuilder sb) {
        if (entries.length() > 0) {
            sb.append("SL{").append(entries).append("}");
        }
    }
}
