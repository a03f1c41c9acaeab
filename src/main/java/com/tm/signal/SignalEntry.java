package com.tm.signal;

/**
 * A stored histogram bin: at timestamp, seconds spent at a signal level in a service state
 * (0 off, 1 mobile GSM, 2 mobile LTE, 3 wifi GSM, 4 wifi LTE).
 */
public final class SignalEntry {
    private final long timestamp;
    private final int state;
    private final int signalLevel;
    private final int seconds;

    public SignalEntry(long timestamp, int state, int signalLevel, int seconds) {
        this.timestamp = timestamp;
        this.state = state;
        this.signalLevel = signalLevel;
        this.seconds = seconds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getState() {
        return state;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public int getSeconds() {
        return seconds;
    }

    @Override
    public String toString() {
        return timestamp + "|" + state + "|" + signalLevel + "|" + seconds;
    }
}
