/*
 * Sorts scan results by falling signal level: the swapped arguments to Integer.compare put -50
 * before -70.
 */
package com.tm.wifi;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/** Strongest access point first. */
public final class SignalComparator implements Comparator<ScanResult> {
    @Override
    public int compare(ScanResult a, ScanResult b) {
        return Integer.compare(b.level, a.level);
    }
}
