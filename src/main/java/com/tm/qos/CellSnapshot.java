/*
 * Captures the cell, operator, roaming and signal values once, in the constructor, so the snapshot
 * stays fixed while the call goes on; appendTo and toString only format the stored values.
 */
package com.tm.qos;

import android.telephony.CellLocation;
import android.telephony.SignalStrength;

import com.tm.util.CellInfo;
import com.tm.util.FormatUtils;
import com.tm.util.LocationLogger;

/** The serving cell at one moment of a call: "CID{time|operator|roaming|cell|type|signal type|signal}". */
public final class CellSnapshot {
    private final long timestamp;
    private final String networkOperator;
    private final boolean roaming;
    private final CellInfo cell = new CellInfo();
    private final int networkType;
    /**
     * The network type the signal was read under, kept apart from networkType and used to turn the
     * reading into one number.
     */
    private final int signalNetworkType;
    private final int signal;

    public CellSnapshot(long timestamp, String networkOperator, boolean roaming, CellLocation location, int networkType,
                        SignalStrength signalStrength, int signalNetworkType) {
        this.timestamp = timestamp;
        this.networkOperator = networkOperator;
        this.roaming = roaming;
        cell.update(location);
        this.networkType = networkType;
        this.signalNetworkType = signalNetworkType;
        // When no reading is given, 99 is stored and written as it is.
        this.signal = signalStrength != null ? LocationLogger.getSignalStrength(signalStrength, signalNetworkType) : 99;
    }

    public void appendTo(StringBuilder sb) {
        // Adds only the CID braces; the pipe-separated body comes from toString, so changing
        // toString changes this block too.
        sb.append("CID{").append(this).append("}");
    }

    @Override
    public String toString() {
        return FormatUtils.formatTimestamp(timestamp) + "|" + networkOperator + "|" + (roaming ? 1 : 0) + "|" + cell + "|"
                + networkType + "|" + signalNetworkType + "|" + signal;
    }
}
