package com.tm.tethering;

/**
 * One app's bytes on one day of the year (day, app, rx, tx), as collected and stored. The
 * ranking view that StatisticsUtil.convert fills for the reports: appId (the app), mobileBytes
 * (its received, compared with the received total) and wifiBytes (its sent, compared with the
 * sent total), in display units.
 */
public final class AppTrafficEntry {
    public int day;
    public String app;
    public long rx;
    public long tx;
    public String appId;
    public long mobileBytes;
    public long wifiBytes;
}
