/*
 * Passes each call on to the WifiManager given at construction, and adds a fallback for the signal
 * level.
 */
package com.tm.android;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** IWifiManager over the platform's WifiManager. */
public final class WifiManagerWrapper implements IWifiManager {
    private final WifiManager manager;

    public WifiManagerWrapper(WifiManager manager) {
        this.manager = manager;
    }

    @Override
    public List<ScanResult> getScanResults() {
        return manager.getScanResults();
    }

    @Override
    public int getWifiState() {
        return manager.getWifiState();
    }

    @Override
    public WifiInfo getConnectionInfo() {
        return manager.getConnectionInfo();
    }

    @Override
    public int getRssi() {
        WifiInfo info = manager.getConnectionInfo();
        // Returns -127 when the manager has no connection info, instead of a reading.
        return info != null ? info.getRssi() : -127;
    }

    /** True while the Wi-Fi client is switched on. */
    public boolean isEnabled() {
        // This reads the platform switch directly and is not part of IWifiManager, so callers need
        // this concrete type to use it.
        return manager.isWifiEnabled();
    }
}
