package com.tm.qos;

import com.tm.util.StatisticsUtil;

/**
 * Network coverage as the quality-of-network-coverage percentage that the signal strength trace
 * computes (null before the first value).
 */
public final class CoverageMonitor {
    public Double getNetworkCoverage() {
        return StatisticsUtil.getQoNC();
    }

    public void reset() {
        StatisticsUtil.refresh();
    }
}
