package com.tm.qos;

import android.os.SystemClock;

import com.tm.util.FormatUtils;

/**
 * One call from its first state change to the end of its postcall phase: the tickets of its
 * phases and what was measured about it. Times are wall-clock milliseconds on the record's own
 * base, fixed when the record was created.
 */
public final class CallRecord {
    /** -1 new, 0 incoming, 1 connected, 2 ended (postcall). */
    private int callDirection = -1;
    private final long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private IncomingCallTicket incomingCallTicket;
    private ConnectedCallTicket connectedCallTicket;
    private MissedCallTicket missedCallTicket;
    private long[] dataUsage;
    private int dataState = -1;
    private RilLogSnapshot rilSnapshot;
    private String rilLog;
    private String lastMsisdn;
    private long lastCallTimestamp = -1;
    private String tag;

    public int getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(int direction) {
        callDirection = direction;
    }

    /** The wall-clock time of an elapsedRealtime() value. */
    public long toMillisSinceBoot(long elapsedRealtime) {
        return bootTime + elapsedRealtime;
    }

    /** A new phase starts now and ends the phase before it. */
    private void startPhase(CallTicket ticket, CallTicket previous) {
        long now = toMillisSinceBoot(SystemClock.elapsedRealtime());
        ticket.setStartTimestamp(now);
        if (previous != null && previous.getEndTimestamp() == -1) {
            previous.setEndTimestamp(now);
        }
    }

    public IncomingCallTicket getIncomingCallTicket() {
        return incomingCallTicket;
    }

    public void setIncomingCallTicket(IncomingCallTicket ticket) {
        startPhase(ticket, null);
        incomingCallTicket = ticket;
    }

    public ConnectedCallTicket getConnectedCallTicket() {
        return connectedCallTicket;
    }

    public void setConnectedCallTicket(ConnectedCallTicket ticket) {
        startPhase(ticket, incomingCallTicket);
        connectedCallTicket = ticket;
    }

    public MissedCallTicket getMissedCallTicket() {
        return missedCallTicket;
    }

    public void setMissedCallTicket(MissedCallTicket ticket) {
        startPhase(ticket, connectedCallTicket != null ? connectedCallTicket : incomingCallTicket);
        missedCallTicket = ticket;
    }

    /** Start of the first phase, -1 without one. */
    public long getCallStart() {
        if (incomingCallTicket != null) {
            return incomingCallTicket.getStartTimestamp();
        }
        return connectedCallTicket != null ? connectedCallTicket.getStartTimestamp() : -1;
    }

    /** End of the call (start of its postcall phase), -1 before it ended. */
    public long getCallTimestamp() {
        return missedCallTicket != null ? missedCallTicket.getStartTimestamp() : -1;
    }

    /** Hash of the other party's number; known for incoming calls. */
    public String getMsisdn() {
        return incomingCallTicket != null ? incomingCallTicket.numberHash : null;
    }

    public void setDataUsage(long[] usage) {
        dataUsage = usage;
    }

    public void setDataState(int state) {
        dataState = state;
    }

    public void setRilSnapshot(RilLogSnapshot snapshot) {
        rilSnapshot = snapshot;
    }

    public void setRilLog(String base64) {
        rilLog = base64;
    }

    public void setLastCall(String msisdnHash, long timestamp) {
        lastMsisdn = msisdnHash;
        lastCallTimestamp = timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * "CR{direction|source mode|last number|last call[|tag]}" then each phase as I{..}, C{..}, P{..}
     * with its start and end values and state log, the data usage DU2{rx|tx|state}, the RIL
     * events and the base64 RIL log RL{..}.
     */
    public void appendTo(StringBuilder sb, int sourceMode) {
        sb.append("CR{").append(callDirection).append("|").append(sourceMode).append("|")
                .append(lastMsisdn != null ? lastMsisdn : "").append("|")
                .append(lastCallTimestamp > 0 ? FormatUtils.formatTimestamp(lastCallTimestamp) : "")
                .append(tag != null ? "|" + tag : "").append("}");
        appendTicket(sb, "I", incomingCallTicket, null);
        appendTicket(sb, "C", connectedCallTicket, connectedCallTicket != null ? connectedCallTicket.getStateLog() : null);
        appendTicket(sb, "P", missedCallTicket, missedCallTicket != null ? missedCallTicket.getStateLog() : null);
        if (dataUsage != null) {
            sb.append("DU2{").append(dataUsage[0]).append("|").append(dataUsage[1]).append("|").append(dataState).append("}");
        }
        if (rilSnapshot != null) {
            rilSnapshot.appendTo(sb);
        }
        if (rilLog != null) {
            sb.append("RL{").append(rilLog).append("}");
        }
    }

    private static void appendTicket(StringBuilder sb, String label, CallTicket ticket, CallStateLog log) {
        if (ticket != null) {
            sb.append(label).append("{");
            ticket.appendTo(sb, "start");
            ticket.appendTo(sb, "end");
            if (log != null) {
                log.appendTo(sb);
            }
            sb.append("}");
        }
    }
}
