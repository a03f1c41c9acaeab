package com.tm.bgtraffic;

/** Bytes received and sent in one hour of one cell. */
public final class TrafficTotals {
    int rxBytes, txBytes;
}
