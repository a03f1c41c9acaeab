package com.tm.qos;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tm.android.AndroidFactory;
import com.tm.android.ITrafficStats;
import com.tm.monitoring.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots of the mobile data counters and data state, to tell how much data moved during a
 * call: "DU{time|rx|tx|state}..." blocks.
 */
public final class DataUsageTracker {
    private static DataUsageTracker instance;
    private final ITrafficStats trafficStats = AndroidFactory.getTrafficStats();
    /** {time, rx, tx, data state}, oldest first. */
    private final List<long[]> snapshots = new ArrayList<>();

    private DataUsageTracker() {
        takeSnapshot();
    }

    public static synchronized DataUsageTracker getInstance() {
        if (instance == null) {
            instance = new DataUsageTracker();
        }
        return instance;
    }

    public synchronized void takeSnapshot() {
        TelephonyManager phone = (TelephonyManager) Monitor.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        snapshots.add(new long[]{System.currentTimeMillis(), trafficStats.getRxBytes(), trafficStats.getTxBytes(),
                phone != null ? phone.getDataState() : -1});
    }

    private long[] at(long time) {
        long[] found = snapshots.get(0);
        for (long[] snapshot : snapshots) {
            if (snapshot[0] <= time) {
                found = snapshot;
            }
        }
        return found;
    }

    /** {rx, tx} bytes between the snapshots last taken before from and before to. */
    public synchronized long[] getUsage(long from, long to) {
        long[] start = at(from);
        long[] end = at(to);
        return new long[]{end[1] - start[1], end[2] - start[2]};
    }

    /** The data state (TelephonyManager.DATA_*) of the last snapshot before time. */
    public synchronized int getState(long time) {
        return (int) at(time)[3];
    }

    /** Keeps only the newest snapshot as the base of the next call. */
    public synchronized void reset() {
        long[] last = snapshots.get(snapshots.size() - 1);
        snapshots.clear();
        snapshots.add(last);
    }

    public synchronized void appendTo(StringBuilder sb, long until) {
        for (long[] snapshot : snapshots) {
            if (snapshot[0] <= until) {
                sb.append("DU{").append(snapshot[0]).append("|").append(snapshot[1]).append("|").append(snapshot[2])
                        .append("|").append(snapshot[3]).append("}");
            }
        }
    }
}
