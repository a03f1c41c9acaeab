/*
 * Immutable value holding one uid's four byte counts exactly as passed to the constructor. The
 * getters return them unchanged; nothing here checks them or derives totals.
 */
package com.tm.tethering;

/** A uid's byte counters split by mobile and Wi-Fi. */
public final class TrafficSnapshot {
    private final int uid;
    private final long mobileRx, mobileTx, wifiRx, wifiTx;

    public TrafficSnapshot(int uid, long mobileRx, long mobileTx, long wifiRx, long wifiTx) {
        this.uid = uid;
        this.mobileRx = mobileRx;
        this.mobileTx = mobileTx;
        this.wifiRx = wifiRx;
        this.wifiTx = wifiTx;
    }

    public int getUid() {
        return uid;
    }

    public long getMobileRxBytes() {
        return mobileRx;
    }

    public long getMobileTxBytes() {
        return mobileTx;
    }

    public long getWifiRxBytes() {
        return wifiRx;
    }

    public long getWifiTxBytes() {
        return wifiTx;
    }
}
