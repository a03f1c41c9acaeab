package com.tm.tethering;

import java.util.Comparator;

/**
 * Orders entries by most bytes first, so a priority queue hands out the top app first. Type 1
 * (mobile) ranks by received, type 2 (Wi-Fi) by sent, type 0 by both.
 */
public final class AppTrafficComparator implements Comparator<AppTrafficEntry> {
    private final int type;

    public AppTrafficComparator(int type) {
        this.type = type;
    }

    private long bytes(AppTrafficEntry entry) {
        return type == TrafficReport.TYPE_MOBILE ? entry.rx : type == TrafficReport.TYPE_WIFI ? entry.tx : entry.rx + entry.tx;
    }

    @Override
    public int compare(AppTrafficEntry a, AppTrafficEntry b) {
        return Long.compare(bytes(b), bytes(a));
    }
}
