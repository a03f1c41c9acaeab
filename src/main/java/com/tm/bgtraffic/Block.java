/*
 * A block is built from a shared sample list and the index of its first sample; it copies that
 * sample's radio fields and reads the roaming state at creation time. The caller then calls
 * extendTo with the following indexes until it returns false. Each accepted sample recomputes the
 * duration and the device byte totals from the first sample and adds that sample's per-app deltas.
 * After every added sample the top app is chosen again, so its fields describe the whole block so
 * far.
 */
package com.tm.bgtraffic;

import com.tm.monitoring.Monitor;
import com.tm.util.CellInfo;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A run of samples without gaps over 2000 ms: the device's bytes over the run and the app that
 * moved the most bytes in it, with the other apps as neighbors.
 */
public final class Block {
    private static final long MAX_GAP = 2000;
    private final ArrayList<BackgroundSample> samples;
    private final int startIdx;
    /**
     * Per uid, the {rx, tx} deltas summed over the block.
     */
    private final Map<Integer, long[]> appBytes = new HashMap<>();
    /**
     * The last importance seen for each uid; later samples overwrite earlier ones.
     */
    private final Map<Integer, Integer> appImportances = new HashMap<>();

    long startTime, signalTime, duration, rxBytes, txBytes;
    final CellInfo cellLocation = new CellInfo();
    int sampleCount, signalStrength, appUid = -1, appImportance;
    String cellDetails, networkInfo;
    boolean gsm, roaming;
    long appRxBytes, appTxBytes, appRxSpeed, appTxSpeed;
    CharSequence signalInfo;

    public Block(ArrayList<BackgroundSample> samples, int startIdx) {
        this.samples = samples;
        this.startIdx = startIdx;
        BackgroundSample first = samples.get(startIdx);
        startTime = first.timestamp;
        signalTime = first.signalTime;
        cellLocation.copyFrom(first.cellLocation);
        cellDetails = first.cellDetails;
        networkInfo = first.networkInfo;
        gsm = first.gsm;
        signalInfo = first.signalInfo;
        signalStrength = first.signalStrength;
        TelephonyManager phone = Monitor.getTelephonyManager();
        // Roaming comes from the live telephony state when the block is made, not from the sample;
        // without a telephony manager it is false.
        roaming = phone != null && phone.isNetworkRoaming();
        sampleCount = 1;
        addApps(first);
    }

    /** Takes sample idx into the block; false when it lies more than 2000 ms after the previous one. */
    public boolean extendTo(int idx) {
        BackgroundSample sample = samples.get(idx);
        // The gap is measured against idx - 1, so idx must follow the previous accepted sample.
        // For example, with samples at 1000, 2500 and 5000 ms, index 1 is taken (gap 1500) and
        // index 2 is refused (gap 2500), and the refused sample is not counted.
        if (sample.timestamp - samples.get(idx - 1).timestamp > MAX_GAP) {
            return false;
        }
        BackgroundSample first = samples.get(startIdx);
        duration = sample.timestamp - first.timestamp;
        // Device counters are cumulative, so the block's bytes are the last value minus the first;
        // for example rx 10000 then 14500 gives 4500. A block of only its first sample keeps 0.
        rxBytes = sample.rxBytes - first.rxBytes;
        txBytes = sample.txBytes - first.txBytes;
        sampleCount++;
        addApps(sample);
        return true;
    }

    private void addApps(BackgroundSample sample) {
        for (int i = 0; i < sample.uids.size(); i++) {
            int uid = sample.uids.get(i);
            long[] bytes = appBytes.get(uid);
            if (bytes == null) {
                bytes = new long[2];
                appBytes.put(uid, bytes);
            }
            // Per-app values are already deltas, so they are summed, not subtracted.
            bytes[0] += sample.appRxBytes.get(i);
            bytes[1] += sample.appTxBytes.get(i);
            appImportances.put(uid, sample.importances.get(i));
        }
        // Reset and rescanned on each sample; on a tie the uid the map yields first wins, and an
        // app with 0 bytes is never chosen.
        appUid = -1;
        long top = 0;
        for (Map.Entry<Integer, long[]> entry : appBytes.entrySet()) {
            long total = entry.getValue()[0] + entry.getValue()[1];
            if (total > top) {
                top = total;
                appUid = entry.getKey();
            }
        }
        if (appUid != -1) {
            appRxBytes = appBytes.get(appUid)[0];
            appTxBytes = appBytes.get(appUid)[1];
            appImportance = appImportances.get(appUid);
            // Bits per millisecond: for example 5000 bytes over 2000 ms gives 5000 * 8 / 2000 =
            // 20. With one sample the duration is 0 and the speeds are 0.
            appRxSpeed = duration > 0 ? appRxBytes * 8 / duration : 0;
            appTxSpeed = duration > 0 ? appTxBytes * 8 / duration : 0;
        }
    }

    /**
     * A block of one sample never has traffic, since its totals stay 0.
     */
    public boolean hasTraffic() {
        return rxBytes > 0 || txBytes > 0;
    }

    /** The other apps with bytes in the block, most bytes first, ended by a 0. */
    public Integer[] getNeighbors() {
        List<Integer> others = new ArrayList<>(appBytes.keySet());
        others.remove(Integer.valueOf(appUid));
        // Sorted by rx + tx with the largest first; the trailing 0 marks the end, so a block with
        // only its top app gives [0].
        Collections.sort(others, (a, b) -> Long.compare(appBytes.get(b)[0] + appBytes.get(b)[1], appBytes.get(a)[0] + appBytes.get(a)[1]));
        others.add(0);
        return others.toArray(new Integer[0]);
    }
}
