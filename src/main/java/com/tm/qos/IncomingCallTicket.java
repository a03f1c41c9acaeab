package com.tm.qos;

/** The ringing phase of an incoming call, with the hash of the caller's number. */
public final class IncomingCallTicket extends CallTicket {
    final String numberHash;

    public IncomingCallTicket(long rx, long tx, CellSnapshot cell, String numberHash, int serviceState, String signal,
                              StringBuilder wifi, int wifiState) {
        super(rx, tx, cell, serviceState, signal, wifi, wifiState);
        this.numberHash = numberHash;
    }
}
