/*
 * Mutable holder: each getter returns what its setter last stored, with zero as the default.
 * Nothing here checks or interprets the state, network type or initial values; their meaning is
 * set by the code that fills and reads them.
 */
package com.tm.tethering;

/** One recorded data connection state with its time, network type and initial marker. */
public final class DataConnectionState {
    private long timestamp;
    private int state;
    private int networkType;
    private int initial;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getInitial() {
        return initial;
    }

    public void setInitial(int initial) {
        this.initial = initial;
    }
}
