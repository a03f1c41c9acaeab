package com.tm.android;

/** Byte counters of the device's mobile data. */
public interface ITrafficStats {
    long getRxBytes();

    long getTxBytes();
}
