package com.tm.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.util.SparseIntArray;

import java.util.List;

/**
 * The current Wi-Fi connection as WifiReceiver reports it: its access point, signal, the bytes
 * moved over it and, from the scans since it connected, how many access points used each frequency.
 */
public final class WifiConnection {
    NetworkInfo.State state;
    long time;
    int linkSpeed;
    String bssid, ssid;
    int rssi;
    int networkId;
    SparseIntArray frequencyCounts;
    private long rxBytes, txBytes;
    private long elapsed;
    private int scanCount;

    /** Starts a new entry; the access point stays, so a disconnect names the network it leaves. */
    public void clear() {
        state = null;
        time = 0;
        linkSpeed = 0;
        rssi = 0;
        networkId = 0;
        frequencyCounts = null;
        rxBytes = 0;
        txBytes = 0;
        elapsed = 0;
        scanCount = 0;
    }

    /**
     * Takes a scan made at lastScanElapsed: the connected access point's level and the frequencies.
     * elapsed becomes the time from the connect to that scan.
     */
    public void update(List<ScanResult> scanResults, long lastScanElapsed, long connectElapsed, boolean plainSsid) {
        if (scanResults == null) {
            return;
        }
        scanCount++;
        elapsed = Math.max(0, lastScanElapsed - connectElapsed);
        if (frequencyCounts == null) {
            frequencyCounts = new SparseIntArray();
        }
        for (ScanResult result : scanResults) {
            frequencyCounts.put(result.frequency, frequencyCounts.get(result.frequency, 0) + 1);
            if (result.BSSID != null && result.BSSID.equals(bssid)) {
                rssi = result.level;
            }
        }
    }

    /** Adds bytes; adding 0 starts a new count. */
    public void addRxBytes(long bytes) {
        rxBytes = bytes == 0 ? 0 : rxBytes + bytes;
    }

    public void addTxBytes(long bytes) {
        txBytes = bytes == 0 ? 0 : txBytes + bytes;
    }

    public long getElapsed() {
        return elapsed;
    }

    public int getScanCount() {
        return scanCount;
    }
}
