package com.tm.qos;

import com.tm.signal.SignalStrengthTrace;
import com.tm.util.StatisticsUtil;

/**
 * Network coverage as the quality-of-network-coverage percentage that the signal strength trace
 * computes (null before the first value).
 */
public final class CoverageMonitor implements SignalStrengthTrace.OnVariableChangedListener {
    /** The new figure is already in StatisticsUtil, where getNetworkCoverage reads it. */
    @Override
    public void onChanged() {
    }

    public Double getNetworkCoverage() {
        return StatisticsUtil.getQoNC();
    }

    public void reset() {
        StatisticsUtil.refresh();
    }
}
