package com.tm.util;

/** Wall clock and time since boot, so modules can be driven by another clock. */
public interface IClock {
    long currentTimeMillis();

    long elapsedRealtime();
}
