/*
 * Holds the "monitoring" switches ConfigLoader reads, with network monitoring on and speed tests
 * off by default, together with the settings of the "speedtest" section.
 */
package com.tm.monitoring;

import com.tm.speedtest.SpeedTestConfig;

/**
 * The "monitoring" section of the configuration file, with the speed test settings of its
 * "speedtest" section.
 */
public final class MonitorConfiguration {
    private final boolean networkMonitoring;
    /**
     * Monitor.requestStart arms the hourly speed test alarm only when this is true and the speed
     * test config enables starting.
     */
    private final boolean speedTestAllowed;
    private final SpeedTestConfig speedTestConfig;

    MonitorConfiguration(boolean networkMonitoring, boolean speedTestAllowed, SpeedTestConfig speedTestConfig) {
        this.networkMonitoring = networkMonitoring;
        this.speedTestAllowed = speedTestAllowed;
        this.speedTestConfig = speedTestConfig;
    }

    public SpeedTestConfig getSpeedTestConfig() {
        return speedTestConfig;
    }

    public boolean isNetworkMonitoringEnabled() {
        return networkMonitoring;
    }

    public boolean isSpeedTestAllowed() {
        return speedTestAllowed;
    }
}
