package com.tm.monitoring;

import android.net.TrafficStats;
import android.util.SparseArray;

/**
 * Bytes an app moved since the previous call for its uid (0 on the first call, which sets the
 * baseline).
 */
public final class AppTrafficStats {
    private static final SparseArray<long[]> last = new SparseArray<>();

    private AppTrafficStats() {
    }

    public static synchronized Long getRxBytes(int uid, long now) {
        return delta(uid, 0, TrafficStats.getUidRxBytes(uid));
    }

    public static synchronized Long getTxBytes(int uid, long now) {
        return delta(uid, 1, TrafficStats.getUidTxBytes(uid));
    }

    private static long delta(int uid, int direction, long bytes) {
        long[] counters = last.get(uid);
        if (counters == null) {
            counters = new long[]{-1, -1};
            last.put(uid, counters);
        }
        long previous = counters[direction];
        counters[direction] = bytes;
        return previous < 0 || bytes < previous ? 0L : bytes - previous;
    }
}
