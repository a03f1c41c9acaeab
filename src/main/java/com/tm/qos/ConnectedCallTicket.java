package com.tm.qos;

/** The connected phase of a call, with its signal readings. */
public final class ConnectedCallTicket extends CallTicket {
    private final CallStateLog stateLog = new CallStateLog();

    public ConnectedCallTicket(long rx, long tx, CellSnapshot cell, int serviceState, String signal, StringBuilder wifi, int wifiState) {
        super(rx, tx, cell, serviceState, signal, wifi, wifiState);
    }

    public CallStateLog getStateLog() {
        return stateLog;
    }
}
