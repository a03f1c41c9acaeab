/*
 * Static entry point that returns platform-backed versions of the library's small interfaces; the
 * private constructor keeps it from being instantiated. The clock is one shared instance, while
 * the traffic-stats and telephony objects are new stateless anonymous instances on each call. The
 * telephony object looks up the TelephonyManager from the monitor's application context on every
 * method call, so that context must be set before any of its methods runs.
 */
package com.tm.android;

import android.content.Context;
import android.net.TrafficStats;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.tm.monitoring.Monitor;
import com.tm.util.ClockImpl;
import com.tm.util.IClock;

/**
 * Hands out the platform services behind the library's small interfaces, so modules don't call
 * the platform directly.
 */
public final class AndroidFactory {
    private static final IClock clock = new ClockImpl();

    private AndroidFactory() {
    }

    public static IClock getClock() {
        return clock;
    }

    /** Mobile data counters of the device. */
    public static ITrafficStats getTrafficStats() {
        return new ITrafficStats() {
            @Override
            public long getRxBytes() {
                // TrafficStats gives -1 when the counter is unsupported; clamping turns that into
                // 0.
                return Math.max(0, TrafficStats.getMobileRxBytes());
            }

            @Override
            public long getTxBytes() {
                return Math.max(0, TrafficStats.getMobileTxBytes());
            }
        };
    }

    public static ITelephonyManager getTelephonyManager() {
        return new ITelephonyManager() {
            private TelephonyManager manager() {
                return (TelephonyManager) Monitor.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            }

            @Override
            public Integer getNetworkId() {
                // Parses the operator code as a decimal number, for example "12345" gives 12345.
                return Integer.valueOf(manager().getNetworkOperator());
            }

            @Override
            public int getNetworkType() {
                return manager().getNetworkType();
            }

            @Override
            public ServiceState getServiceState() {
                return manager().getServiceState();
            }

            @Override
            public String getNetworkOperator() {
                return manager().getNetworkOperator();
            }

            @Override
            public String getSimOperator() {
                return manager().getSimOperator();
            }
        };
    }
}
