package com.tm.util;

import android.telephony.ServiceState;

import com.tm.tethering.AppTrafficEntry;

import java.util.ArrayList;

/**
 * Converts the collected byte counts to the units shown to the user (kB) and keeps the last
 * quality-of-network-coverage (QoNC) figure.
 */
public final class StatisticsUtil {
    private static final StatisticsUtil INSTANCE = new StatisticsUtil();
    private static Double qonc;

    private StatisticsUtil() {
    }

    public static StatisticsUtil getInstance() {
        return INSTANCE;
    }

    /** Forgets the QoNC figure until the next setQoNC. */
    public static synchronized void refresh() {
        qonc = null;
    }

    public static synchronized void setQoNC(Double value) {
        qonc = value;
    }

    public static synchronized Double getQoNC() {
        return qonc;
    }

    /** Rounds to one decimal; null stays null. */
    public static Double roundPercentage(Double value) {
        return value == null ? null : Math.round(value * 10) / 10d;
    }

    private static long toKiloBytes(long bytes) {
        return bytes / 1024;
    }

    private static long[][] convertSeries(long[][] series) {
        if (series == null) {
            return null;
        }
        long[][] converted = new long[series.length][];
        for (int i = 0; i < series.length; i++) {
            converted[i] = new long[]{series[i][0], toKiloBytes(series[i][1])};
        }
        return converted;
    }

    public static long[][] convertMobileSeries(long[][] series) {
        return convertSeries(series);
    }

    public static long[][] convertWifiSeries(long[][] series) {
        return convertSeries(series);
    }

    public static Long convertMobileUsage(long bytes) {
        return toKiloBytes(bytes);
    }

    public static Long convertWifiUsage(long bytes) {
        return toKiloBytes(bytes);
    }

    public static long convertRx(long bytes) {
        return toKiloBytes(bytes);
    }

    public static long convertTx(long bytes) {
        return toKiloBytes(bytes);
    }

    /**
     * Fills the ranking view of each entry: appId is the app, mobileBytes its received and
     * wifiBytes its sent kB, in the units of convertRx and convertTx that they are compared with.
     */
    public static ArrayList<AppTrafficEntry> convert(ArrayList<AppTrafficEntry> entries) {
        for (AppTrafficEntry entry : entries) {
            entry.appId = entry.app;
            entry.mobileBytes = toKiloBytes(entry.rx);
            entry.wifiBytes = toKiloBytes(entry.tx);
        }
        return entries;
    }

    /** ServiceState.getState(), or -1 without a service state. */
    public static int toStateCode(ServiceState state) {
        return state != null ? state.getState() : -1;
    }
}
