package com.tm.android;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/** The parts of WifiManager the modules read. */
public interface IWifiManager {
    List<ScanResult> getScanResults();

    int getWifiState();

    WifiInfo getConnectionInfo();

    int getRssi();
}
