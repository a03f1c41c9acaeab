/*
 * Passes wall-clock time and time since boot straight through from System and SystemClock.
 */
package com.tm.util;

import android.os.SystemClock;

/** The system's clocks. */
public final class ClockImpl implements IClock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
