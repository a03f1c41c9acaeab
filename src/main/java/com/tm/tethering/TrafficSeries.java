/*
 * Keeps a rolling per-day tally of the device's mobile and Wi-Fi bytes in shared preferences.
 * update reads the current counters and subtracts the snapshot saved by its previous call. It adds
 * the difference to today's entry and writes the days and the new snapshot back together.
 * getSeries and getToday only read the stored days, and Wi-Fi is always derived as total minus
 * mobile.
 */
package com.tm.tethering;

import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.tm.data.prefs.LocalPreferences;
import com.tm.util.TimeUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's mobile and Wi-Fi bytes per day, kept for the last 30 days in the preferences
 * ("day start:mobileRx,mobileTx,wifiRx,wifiTx;..."). update() adds what moved since its last call.
 */
public final class TrafficSeries {
    public static final int LAST_30_DAYS = 30;
    private static final String DAYS = "traffic.days";
    private static final String LAST = "traffic.last";

    private static long total(boolean rx) {
        // TrafficStats returns a negative value when a counter is unsupported; clamping it to 0
        // keeps the Wi-Fi difference from growing.
        return Math.max(0, rx ? TrafficStats.getTotalRxBytes() : TrafficStats.getTotalTxBytes());
    }

    private static long mobile(boolean rx) {
        return Math.max(0, rx ? TrafficStats.getMobileRxBytes() : TrafficStats.getMobileTxBytes());
    }

    private static TreeMap<Long, TrafficVolume> load(SharedPreferences prefs) {
        TreeMap<Long, TrafficVolume> days = new TreeMap<>();
        for (String day : prefs.getString(DAYS, "").split(";")) {
            // An entry "D:1,2,3,4" splits into five parts; anything else, such as the single empty
            // part of an empty string, is skipped.
            String[] parts = day.split("[:,]");
            if (parts.length == 5) {
                TrafficVolume volume = new TrafficVolume();
                volume.mobileRx = Long.parseLong(parts[1]);
                volume.mobileTx = Long.parseLong(parts[2]);
                volume.wifiRx = Long.parseLong(parts[3]);
                volume.wifiTx = Long.parseLong(parts[4]);
                days.put(Long.parseLong(parts[0]), volume);
            }
        }
        return days;
    }

    public synchronized void update() {
        SharedPreferences prefs = LocalPreferences.getPreferences();
        // Order mobileRx, mobileTx, wifiRx, wifiTx, the same order the LAST snapshot is stored and
        // parsed in.
        long[] now = {mobile(true), mobile(false), total(true) - mobile(true), total(false) - mobile(false)};
        String[] last = prefs.getString(LAST, "").split(",");
        long[] delta = now.clone();
        // Example: saved 5000 and now 7000 adds 2000; after a reboot now 300 < 5000 adds 300.
        // Without a saved snapshot the first call adds nothing and only sets the baseline.
        if (last.length == 4) {
            for (int i = 0; i < 4; i++) {
                long before = Long.parseLong(last[i]);
                // counters restart at boot: then all of the current value is new
                delta[i] = now[i] >= before ? now[i] - before : now[i];
            }
        } else {
            delta = new long[4];
        }
        TreeMap<Long, TrafficVolume> days = load(prefs);
        // Days are keyed by TimeUtils' start-of-day time in milliseconds.
        long today = TimeUtils.getStartOfDay(System.currentTimeMillis());
        TrafficVolume volume = days.get(today);
        if (volume == null) {
            volume = new TrafficVolume();
            days.put(today, volume);
        }
        // false adds to the mobile pair, true to the Wi-Fi pair.
        volume.addTraffic(delta[0], delta[1], false);
        volume.addTraffic(delta[2], delta[3], true);
        // TreeMap keys ascend, so removing firstKey drops the oldest day until 30 remain.
        while (days.size() > LAST_30_DAYS) {
            days.remove(days.firstKey());
        }
        StringBuilder stored = new StringBuilder();
        for (Map.Entry<Long, TrafficVolume> day : days.entrySet()) {
            TrafficVolume v = day.getValue();
            stored.append(day.getKey()).append(":").append(v.mobileRx).append(",").append(v.mobileTx).append(",")
                    .append(v.wifiRx).append(",").append(v.wifiTx).append(";");
        }
        // commit writes at once; storing the snapshot with the days makes the next delta start
        // from now.
        prefs.edit().putString(DAYS, stored.toString()).putString(LAST, now[0] + "," + now[1] + "," + now[2] + "," + now[3]).commit();
    }

    /** "Series_0" mobile and "Series_1" Wi-Fi bytes per stored day: "values" = {day start, bytes} pairs. */
    public synchronized Hashtable<String, Hashtable<String, Object>> getSeries(int period) {
        TreeMap<Long, TrafficVolume> days = load(LocalPreferences.getPreferences());
        // Keeps only the latest period days, oldest removed first.
        while (days.size() > period) {
            days.remove(days.firstKey());
        }
        long[][] mobile = new long[days.size()][];
        long[][] wifi = new long[days.size()][];
        int i = 0;
        for (Map.Entry<Long, TrafficVolume> day : days.entrySet()) {
            // The pair's double total is cast back to whole bytes.
            mobile[i] = new long[]{day.getKey(), (long) day.getValue().getMobileTotal()};
            wifi[i++] = new long[]{day.getKey(), (long) day.getValue().getWifiTotal()};
        }
        Hashtable<String, Hashtable<String, Object>> series = new Hashtable<>();
        series.put("Series_0", new Hashtable<String, Object>());
        series.get("Series_0").put("values", mobile);
        series.put("Series_1", new Hashtable<String, Object>());
        series.get("Series_1").put("values", wifi);
        return series;
    }

    public synchronized TrafficVolume getToday() {
        // Null when update has not yet run today.
        return load(LocalPreferences.getPreferences()).get(TimeUtils.getStartOfDay(System.currentTimeMillis()));
    }

    /** Forgets the stored days; counting goes on from the current counters. */
    public synchronized void reset() {
        // The LAST snapshot stays, so the next update adds only what moved since the previous
        // call, not everything since boot.
        LocalPreferences.getPreferences().edit().remove(DAYS).commit();
    }
}
