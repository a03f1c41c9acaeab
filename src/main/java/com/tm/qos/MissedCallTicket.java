package com.tm.qos;

/** The phase after a call ended (missed or hung up), up to the postcall delay, with its service states. */
public final class MissedCallTicket extends CallTicket {
    private final CallStateLog stateLog = new CallStateLog();

    public MissedCallTicket(long rx, long tx, CellSnapshot cell, int serviceState, String signal, StringBuilder wifi, int wifiState) {
        super(rx, tx, cell, serviceState, signal, wifi, wifiState);
    }

    public CallStateLog getStateLog() {
        return stateLog;
    }
}
