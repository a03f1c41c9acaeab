package com.tm.bgtraffic;

import com.tm.util.CellInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One reading of the device's byte totals with the radio state and, per app that moved bytes
 * since the previous reading, its uid, importance and byte deltas (parallel lists).
 */
public final class BackgroundSample {
    long timestamp, rxBytes, txBytes, signalTime;
    String networkInfo, cellDetails;
    boolean gsm;
    CharSequence signalInfo;
    int signalStrength;
    final CellInfo cellLocation = new CellInfo();
    final List<Integer> uids = new ArrayList<>();
    final List<Integer> importances = new ArrayList<>();
    final List<Long> appRxBytes = new ArrayList<>();
    final List<Long> appTxBytes = new ArrayList<>();
}
