package com.tm.data.storage;

/**
 * Transmission counters of the uploader: records numbered, sent, failed and dropped.
 */
public final class TxCounters {
    public int number, success, failed, dropped;
}
