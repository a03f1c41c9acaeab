package com.tm.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.tethering.TrafficProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the modules around locations, networks, signals, apps and the upload state.
 */
public final class LocationLogger {
    private static final String TAG = "RO.Location";
    private static Location lastLocation;

    private LocationLogger() {
    }

    /** Keeps the newest fix as the location of the next reports. */
    public static synchronized void log(String provider, Location location) {
        android.util.Log.d(TAG, provider + ": " + location);
        if (location != null) {
            lastLocation = location;
        }
    }

    public static synchronized Location getLastLocation() {
        return lastLocation;
    }

    /** "si{level|dBm|previous level}" of a signal reading. */
    public static CharSequence formatSignalStrength(SignalStrength signal, int previous) {
        int dbm = Integer.MAX_VALUE;
        for (CellSignalStrength cell : signal.getCellSignalStrengths()) {
            dbm = cell.getDbm();
        }
        return "si{" + signal.getLevel() + "|" + (dbm == Integer.MAX_VALUE ? "" : dbm) + "|" + previous + "}";
    }

    public static String getAppName(PackageManager packageManager, int uid) {
        if (isSpecialUid(uid)) {
            return getSpecialUidName(uid);
        }
        String name = packageManager != null ? packageManager.getNameForUid(uid) : null;
        return name != null ? name : String.valueOf(uid);
    }

    /** Short name of a RunningAppProcessInfo importance; -1 is an app with no running process. */
    public static String formatImportance(int importance) {
        if (importance < 0) {
            return "none";
        } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return "fg";
        } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return "vis";
        } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            return "svc";
        }
        return "bg";
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = MonitorService.getConnectivityManager();
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /** "type|subtype" of the active network, or "none". */
    public static String getNetworkInfo() {
        NetworkInfo info = getActiveNetwork();
        return info == null ? "none" : info.getTypeName() + "|" + info.getSubtypeName();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** Uids of the installed apps that have moved any bytes since boot. */
    public static int[] getUidsWithTraffic() {
        List<Integer> uids = new ArrayList<>();
        for (ApplicationInfo app : Monitor.getAppContext().getPackageManager().getInstalledApplications(0)) {
            if (!uids.contains(app.uid) && (TrafficStats.getUidRxBytes(app.uid) > 0 || TrafficStats.getUidTxBytes(app.uid) > 0)) {
                uids.add(app.uid);
            }
        }
        int[] result = new int[uids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = uids.get(i);
        }
        return result;
    }

    /** The mobile network type (TelephonyManager.NETWORK_TYPE_*). */
    public static int getNetworkType() {
        TelephonyManager manager = Monitor.getTelephonyManager();
        return manager != null ? manager.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }

    /**
     * LTE: the RSRP as a positive number (95 for -95 dBm); other networks: the GSM reading in dBm
     * (2 * ASU - 113). 99 means no reading.
     */
    public static int getSignalStrength(SignalStrength signal, int networkType) {
        if (isLte(networkType)) {
            for (CellSignalStrength cell : signal.getCellSignalStrengths()) {
                if (cell instanceof CellSignalStrengthLte && ((CellSignalStrengthLte) cell).getRsrp() != Integer.MAX_VALUE) {
                    return -((CellSignalStrengthLte) cell).getRsrp();
                }
            }
            return 99;
        }
        int asu = signal.getGsmSignalStrength();
        return asu == 99 ? 99 : 2 * asu - 113;
    }

    public static boolean isLte(int networkType) {
        return networkType == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /** The pseudo uids of TrafficProvider and 6, the whole device. */
    public static boolean isSpecialUid(int uid) {
        return uid == 6 || uid == TrafficProvider.getSystemUid() || uid == TrafficProvider.getUsbTetheringUid()
                || uid == TrafficProvider.getWifiTetheringUid();
    }

    /** Special uids keep their number as name, which the reports translate. */
    public static String getSpecialUidName(int uid) {
        return String.valueOf(uid);
    }

    public static boolean hasLocationPermission() {
        return Monitor.getAppContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Upload throughput is averaged over at least 750 ms windows (eng mode only). */
    public static boolean isFixedAverageEnabled() {
        return Monitor.getConfig() != null && Monitor.getConfig().isEngMode();
    }

    /**
     * Appends a result line to the list stored under store, and keeps its header; key names the
     * kind of test.
     */
    public static void appendResult(String key, String line, String header, String store) {
        android.content.SharedPreferences prefs = LocalPreferences.getPreferences();
        String lines = prefs.getString(store, "");
        prefs.edit().putString(store + ".header", header)
                .putString(store, lines + (key != null ? key : "") + ";" + line + "\n").commit();
    }

    /** Data is sent while the user has opted in and a network is connected. */
    public static boolean isTransmissionEnabled() {
        return LocalPreferences.getServiceState() == 1 && isNetworkAvailable();
    }

    /** A speed test session is running. */
    public static boolean isSessionActive() {
        MonitorService service = Monitor.getMonitorService();
        return service != null && service.isSpeedTestSessionActive();
    }
}
