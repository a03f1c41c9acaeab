package com.tm.tethering;

import android.net.TrafficStats;
import android.os.Process;


import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-app bytes of a day, for real uids and for pseudo uids that stand for the system and for
 * tethered devices (the bytes the tethering module counts on the interface it found), and the
 * device's Wi-Fi byte counters.
 */
public final class TrafficProvider {
    /** uid to {day of year, rx, tx} counters at the first reading of that day. */
    private final Map<Integer, long[]> dayStart = new HashMap<>();
    private final TetheringTraffic tethering;

    public TrafficProvider(TetheringTraffic tethering) {
        this.tethering = tethering;
    }

    public static int getSystemUid() {
        return 5;
    }

    public static int getUsbTetheringUid() {
        return 7;
    }

    public static int getWifiTetheringUid() {
        return 13;
    }

    private long counter(int uid, boolean rx) {
        if (uid == getSystemUid()) {
            return rx ? TrafficStats.getUidRxBytes(Process.SYSTEM_UID) : TrafficStats.getUidTxBytes(Process.SYSTEM_UID);
        } else if (uid == getUsbTetheringUid() || uid == getWifiTetheringUid()) {
            Integer type = uid == getUsbTetheringUid() ? tethering.UID_USB : tethering.UID_WIFI;
            if (!type.equals(tethering.getActiveUid())) {
                return 0;
            }
            return rx ? tethering.getDeltaRx() : tethering.getDeltaTx();
        }
        return rx ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
    }

    /** The uid's bytes since its first reading on the given day (counters restart after a reboot). */
    public synchronized AppTrafficEntry getAppTraffic(Calendar day, int uid) {
        long rx = Math.max(0, counter(uid, true));
        long tx = Math.max(0, counter(uid, false));
        int dayOfYear = day.get(Calendar.DAY_OF_YEAR);
        long[] start = dayStart.get(uid);
        if (start == null || start[0] != dayOfYear || rx < start[1] || tx < start[2]) {
            start = new long[]{dayOfYear, rx, tx};
            dayStart.put(uid, start);
        }
        AppTrafficEntry entry = new AppTrafficEntry();
        entry.day = dayOfYear;
        entry.rx = rx - start[1];
        entry.tx = tx - start[2];
        return entry;
    }

    /** Bytes received over Wi-Fi since boot. */
    public long getRxBytes() {
        return Math.max(0, TrafficStats.getTotalRxBytes() - Math.max(0, TrafficStats.getMobileRxBytes()));
    }

    public long getTxBytes() {
        return Math.max(0, TrafficStats.getTotalTxBytes() - Math.max(0, TrafficStats.getMobileTxBytes()));
    }
}
