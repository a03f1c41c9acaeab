/*
 * Turns telephony callbacks (call state, service state, signal strength, cell location, data
 * activity) into CallRecord objects. Each record gets up to three tickets: incoming (direction 0),
 * connected (1) and post-call (2, kept in a MissedCallTicket). When a call goes idle, its record
 * is parked in callTickets under the elapsedRealtime of that moment. Each callback then runs
 * processTrigger, as does a handler message posted 60 s later. processTrigger finalizes records
 * parked at least 60 s: it adds data usage, RIL data and end values, sends a "CaTv2" report, and
 * persists the last call. currentCall, callTickets, signalStrength and serviceState are shared by
 * all callbacks.
 */
package com.tm.qos;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.access.AccessCheck;
import com.tm.android.AndroidFactory;
import com.tm.android.ITrafficStats;
import com.tm.config.FeatureFlags;
import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.monitoring.MonitoringTask;
import com.tm.monitoring.TMMessage;
import com.tm.util.ChecksumUtil;
import com.tm.util.SignalInfoWriter;
import com.tm.util.TimeFormatter;
import com.tm.wifi.WifiReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Monitors call states to represent them as {@link CallRecord} objects.
 * <p/>
 * The class only supports call states: {@link TelephonyManager#CALL_STATE_IDLE}
 * {@link TelephonyManager#CALL_STATE_RINGING} and
 * {@link TelephonyManager#CALL_STATE_OFFHOOK}.
 * <p/>
 *
 * @see CallRecord
 */
@SuppressWarnings("deprecation")
public final class CallStateMonitor implements Handler.Callback, TMMessage {

    // delay before call information is collected
    private static final int POSTCALL_MILLIS = 60000;

    /**
     * Local copies of the three telephony call-state codes; callState and the incoming state are
     * compared against them.
     */
    private final int CALL_STATE_IDLE = 0;
    private final int CALL_STATE_RINGING = 1;
    private final int CALL_STATE_OFFHOOK = 2;

    private final String timeStampCallEndKey = "TimeStampCallEnd";
    private final String numberOfResendKey = "NumberOfResend";

    private TelephonyManager telephonyManager;
    private CellSnapshot currentCell;
    private MonitorService monitoringConfig;

    /**
     * callLock wraps processTrigger's scan of callTickets. signalLock wraps signal updates, and
     * cellLock wraps the building of the current cell snapshot.
     */
    private Object callLock = new Object();
    private Object signalLock = new Object();
    private Object cellLock = new Object();

    private final WifiReceiver wifiInfoProvider;
    private final ITrafficStats trafficStats;

    private final int initialMode = 1;
    /**
     * Set to 2 when AccessCheck reports availability at construction, otherwise 0. Message 5
     * changes it to 1. It is forwarded to RilLogTrace and passed to each record when the report is
     * serialized.
     */
    private int monitorState;

    /**
     * Record of the call in progress; a call direction of -1 means no ticket has been created for
     * it yet.
     */
    private CallRecord currentCall = new CallRecord();
    /**
     * Records of ended calls in their post-call phase. They are keyed by
     * SystemClock.elapsedRealtime() at call end, and processTrigger compares that key with the
     * current elapsedRealtime.
     */
    private HashMap<Long, CallRecord> callTickets = new HashMap<>(2); // HashMap for pending calls
    /**
     * Records finalized within one processTrigger pass; the list is reported and cleared before
     * the next pending record is handled.
     */
    private ArrayList<CallRecord> callTicketList = new ArrayList<>(10); // List for finished calls to send

    /**
     * Latest signal strength, the time it arrived (converted through currentCall's since-boot
     * base), and the network type read at that moment. New tickets and the SIs/SIe signal strings
     * use them.
     */
    private SignalStrength signalStrength = null;
    private long signalTimestamp = 0;
    private int networkType = 0;
    private int serviceState;

    /**
     * Previous finalized call, restored from LocalPreferences; it becomes the "last call" of the
     * next record finalized.
     */
    private String lastMsisdn = null;
    private long lastCallEnd = -1; // value -1 is allowed here since no call ever took place

    /**
     * Created without an explicit looper, so it posts back to handleMessage on the thread that
     * constructed this monitor.
     */
    private Handler handler = new Handler(this);
    /**
     * Last call state seen, starting at idle; the pair (callState, new state) selects the
     * transition in onCallStateChanged.
     */
    private int callState = 0;

    private final String versionTag = "v{10}";

    /**
     * Handles the delayed messages of this monitor.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        try {
            // Message 0 is posted 60 s after a call ends and forces a finalization pass. Message 2
            // is posted 10 s after construction when access was unavailable, and starts a
            // MonitoringTask given this handler. Message 5 switches to mode 1.
            switch (msg.what) {
                case 0:
                    processTrigger("time");
                    break;
                case 2:
                    new MonitoringTask(handler).execute();
                    break;
                case 5:
                    monitorState = 1;
                    RilLogTrace.getInstance().setSourceMode(monitorState);
                    break;
                default:
            }
        } catch (Exception e) {
            // Exceptions are reported here so they do not propagate into the looper.
            Monitor.handleException(e);
        }

        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }


    /**
     * Restores the last call from LocalPreferences, picks the monitoring mode, and registers that
     * mode with RilLogTrace.
     */
    public CallStateMonitor(TelephonyManager telephonyManager1,
                            MonitorService monitorService, WifiReceiver readWifiState) {

        this.telephonyManager = telephonyManager1;
        this.monitoringConfig = monitorService;
        this.wifiInfoProvider = readWifiState;

        // At this point signalStrength is still null, so buildCurrentCell returns null and
        // currentCell starts as null.
        currentCell = buildCurrentCell();

        lastCallEnd = LocalPreferences.getLastCallEnd();
        String sTimeStampCallEnd = "Last Call ended : " + TimeFormatter.format
                (lastCallEnd);

        lastMsisdn = LocalPreferences.getLastMsisdn();
        String sTest = "Last MSISDN restored from LocalPreferences: " +
                ((lastMsisdn == null) ? "NULL" : lastMsisdn);

        this.trafficStats = AndroidFactory.getTrafficStats();

        // With access available, mode 2 is used directly. Otherwise mode 0 is used and message 2
        // is scheduled 10 s later.
        if (AccessCheck.isAvailable(Monitor.getAppContext())) {
            monitorState = 2;
        } else {
            monitorState = 0;
            handler.sendEmptyMessageDelayed(2, 10000);
        }

        RilLogTrace.getInstance().setSourceMode(monitorState);
    }


    /**
     * This function determines whether a new {@link CallRecord} is created or
     * updated. In addition - upon call-state "IDLE" -, pending
     * {@link CallRecord}'s are added to the call-list.
     *
     * @param state  current call state see: {@link TelephonyManager}
     * @param number used phone number
     */
    public void onCallStateChanged(int state, String number) {
        // Each branch handles one (previous, new) call-state pair and updates callState. Any pair
        // not listed, such as IDLE to IDLE, changes nothing.
        try {
            String cs = "State: " + state;

            // a new call is detected
            if (currentCall.getCallDirection() == -1) {
                // A fresh record is started while no ticket exists. The number is replaced by the
                // hex of a hash of its last six characters; for example, "+491701234567" hashes
                // "234567", and a shorter number is hashed whole. Later transitions of the same
                // call skip this step, but only the incoming ticket stores a number.
                currentCall = new CallRecord();
                if (number != null && number.length() > 0) {
                    number = Long.toHexString(ChecksumUtil.hash(number.substring(Math
                            .max(0, number.length() - 6))));
                }
            }

            // timestamp for call states
            long ts = System.currentTimeMillis();

            // outgoing call started or incoming call accepted
            if ((callState == CALL_STATE_IDLE && state == CALL_STATE_OFFHOOK)
                    || (callState == CALL_STATE_RINGING && state == CALL_STATE_OFFHOOK)) {
                // IDLE to OFFHOOK is an outgoing call, which also stamps the post-call tickets of
                // pending records. RINGING to OFFHOOK is an answered incoming call.
                if (callState == CALL_STATE_IDLE) {
                    cs = "Callstate: outgoing call Number: "
                            + number + " DateTime: " + TimeFormatter.format(ts);
                    stampOngoingCalls();
                } else {
                    cs = "Callstate: incoming call accepted: "
                            + number + " DateTime: " + TimeFormatter.format(ts);
                }
                callState = state; // Update call state
                // The connected ticket is created once per record, so answering after a conference
                // ring reuses the existing one.
                if (currentCall.getConnectedCallTicket() == null) {
                    createCallTicket(1, number);
                }
            }

            // incoming call
            else if (callState == CALL_STATE_IDLE && state == CALL_STATE_RINGING) {
                // IDLE to RINGING opens the incoming ticket (direction 0) and stamps pending
                // post-call records.
                cs = "Callstate: incoming call Number: "
                        + number + " DateTime: " + TimeFormatter.format(ts);
                callState = state; // Update call state
                if (currentCall.getIncomingCallTicket() == null) {
                    createCallTicket(0, number);
                }
                stampOngoingCalls();
            }


            // incoming call -> conference (No callState == Idle between!)
            else if (callState == CALL_STATE_OFFHOOK
                    && state == CALL_STATE_RINGING) {
                // OFFHOOK to RINGING means a second call arrives during an active one. callState
                // becomes RINGING, so a later accept goes through the first branch and a hang-up
                // goes through the end branch.
                cs = "Callstate: incoming call -> conference: "
                        + number + " DateTime: " + TimeFormatter.format(ts);
                callState = state; // Update call state
                // The conference time is in the record's since-boot base, and it is recorded only
                // while the record is in the connected phase (direction 1).
                long millisSinceBoot = currentCall
                        .toMillisSinceBoot(SystemClock.elapsedRealtime());
                // add a conference timestamp
                if (currentCall.getCallDirection() == 1) {
                    currentCall.getConnectedCallTicket().addConferenceTimestamp
                            (millisSinceBoot);
                }
                stampOngoingCalls();
            }

            // end outgoing or incoming call (Conference => Idle)
            else if ((callState == CALL_STATE_OFFHOOK && state == CALL_STATE_IDLE)
                    || (callState == CALL_STATE_RINGING && state == CALL_STATE_IDLE)) {
                // OFFHOOK to IDLE ends a call, and RINGING to IDLE is a missed call. Both open the
                // direction-2 ticket that tracks the post-call phase.
                if (callState == CALL_STATE_OFFHOOK) {
                    cs = "Callstate: call ended Number: " + number
                            + " DateTime: " + TimeFormatter.format(ts);
                } else if (callState == CALL_STATE_RINGING) {
                    cs = "Callstate: incoming call missed Number: " + number
                            + " DateTime: " + TimeFormatter.format(ts);
                }
                callState = state; // Update call state
                if (currentCall.getMissedCallTicket() == null) {
                    createCallTicket(2, number);
                }

                // The record is parked under the current elapsedRealtime, and a new record takes
                // its place. A second record parked in the same millisecond would replace the
                // first.
                long millis = SystemClock.elapsedRealtime();
                callTickets.put(millis, currentCall);
                // call is completed -> create a new instance
                currentCall = new CallRecord();
                // Makes sure a finalization pass runs 60 s later even if no other telephony event
                // arrives in that time.
                handler.sendEmptyMessageDelayed(0, POSTCALL_MILLIS);
            }

        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    // adds a timestamp to the postcall tickets of pending calls
    private void stampOngoingCalls() {
        // Only records already in the post-call phase (direction 2) get the timestamp; it marks
        // that a new call began during their 60 s window.
        Iterator<Long> iter = callTickets.keySet().iterator();
        while (iter.hasNext()) {
            Long i = iter.next();
            CallRecord cr = callTickets.get(i);
            if (cr.getCallDirection() == 2) {
                // CallRecord is postcall
                long millisSinceBoot = cr.toMillisSinceBoot(SystemClock.elapsedRealtime());
                cr.getMissedCallTicket().addConferenceTimestamp(millisSinceBoot);
            }
        }
    }

    /**
     * Keeps the state for the start and end values of tickets and logs it, with each record's own
     * since-boot time, into every pending post-call ticket.
     */
    public void onServiceStateChanged(int state) {
        try {
            serviceState = state;
            Iterator<Long> iter = callTickets.keySet().iterator();
            while (iter.hasNext()) {
                Long i = iter.next();
                CallRecord cr = callTickets.get(i);
                if (cr.getCallDirection() == 2) {
                    // CallRecord is postcall
                    long millisSinceBoot = cr.toMillisSinceBoot(SystemClock
                            .elapsedRealtime());
                    cr.getMissedCallTicket().getStateLog().addServiceState(millisSinceBoot,
                            state);
                }
            }
            processTrigger("servicestate");
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    /**
     * The signal is stored under signalLock, and it is logged into the connected ticket only
     * during an active connected call. processTrigger runs outside that lock.
     */
    public void onSignalStrengthChanged(SignalStrength ss) {
        try {
            synchronized (signalLock) {
                signalStrength = ss;
                signalTimestamp = currentCall.toMillisSinceBoot(SystemClock
                        .elapsedRealtime());
                networkType = getNetworkType();
                if (currentCall.getCallDirection() == 1) {
                    currentCall.getConnectedCallTicket().getStateLog().addSignalStrength(signalTimestamp,
                            signalStrength, networkType);
                }
            }
            processTrigger("sigstr");

        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }


    /**
     * The snapshot carries both the current network type and the networkType stored at the last
     * signal update. It is added to the incoming or connected ticket of the current call. Each
     * pending post-call record gets its own copy, timed in that record's since-boot base.
     */
    public void onCellLocationChanged(CellLocation location, String networkOperator, boolean networkRoaming) {
        int currentNetworkType;
        synchronized (cellLock) {
            long elapsed = currentCall.toMillisSinceBoot(SystemClock.elapsedRealtime());

            currentNetworkType = getNetworkType();

            currentCell = new CellSnapshot(elapsed, networkOperator, networkRoaming, location, currentNetworkType, signalStrength, this.networkType);
        }

        if (currentCall.getCallDirection() != -1) {
            String sHandover = "onCellLocationChanged: " + currentCell.toString();
            if (currentCall.getCallDirection() == 0) {
                currentCall.getIncomingCallTicket().addCellSnapshot(currentCell);
            }
            // CallRecord is a connected call
            if (currentCall.getCallDirection() == 1) {
                currentCall.getConnectedCallTicket().addCellSnapshot(currentCell);
            }
        }


        // add the current cell to the postcall tickets of pending calls
        Iterator<Long> iter = callTickets.keySet().iterator();
        while (iter.hasNext()) {

            Long i = iter.next();
            CallRecord cr = callTickets.get(i);
            if (cr.getCallDirection() == 2) {
                // CallRecord is postcall
                long millisSinceBoot = cr.toMillisSinceBoot(SystemClock.elapsedRealtime());
                CellSnapshot simpleCell = new CellSnapshot(millisSinceBoot, networkOperator,
                        networkRoaming, location, currentNetworkType, signalStrength, networkType);
                cr.getMissedCallTicket().addCellSnapshot(simpleCell);
            }

        }
        processTrigger("handover");
    }


    /**
     * Returns 0 when no TelephonyManager was supplied.
     */
    private int getNetworkType() {

        int nwType = 0;
        if (telephonyManager != null) {
            nwType = telephonyManager.getNetworkType();
        }
        return nwType;
    }

    // ///////////////////////////////////////////
    // DATAACTIVITY
    //
    public void onDataActivity() {
        // Data activity only gives pending records a chance to be finalized; nothing is recorded.
        try {
            processTrigger("dataactivity");
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    // ///////////////////////////////////////////
    // Process Trigger and send all
    //
    public void processTrigger(String sTrigger) {

        String sState = "Trigger type: " + sTrigger;

        if (callTickets == null)
            return;

        // Keys to drop are collected and removed after the loop, because removing from the map
        // while its keySet iterator is in use would throw ConcurrentModificationException.
        synchronized (callLock) {
            List<Long> hmClean = new ArrayList<>();

            long millisCurrent = SystemClock.elapsedRealtime();
            Iterator<Long> iter = callTickets.keySet().iterator();

            while (iter.hasNext()) {
                Long millisCallRecord = iter.next();
                if (millisCallRecord == null) continue;
                String stringDate = "Current call ticket timestamp: "
                        + TimeFormatter.format(millisCallRecord);
                // The age of a pending record. For example, key 1,000,000 and now 1,060,500 give
                // 60,500 ms, which is at least 60,000, so the record is finalized.
                long DiffMillis = Math.abs(millisCurrent
                        - millisCallRecord);
                if (DiffMillis >= POSTCALL_MILLIS) {

                    String duration = "Postcall duration: " + DiffMillis
                            / 1000 + " s";

                    CallRecord cr = callTickets.get(millisCallRecord);
                    if (cr != null) {
                        long millisCallStart = cr.getCallStart();
                        // A record whose call start is -1 is not reported, but its key is still
                        // queued for removal below.
                        if (millisCallStart != -1) {

                            // convert millis in milliSinceBoot
                            long millisSinceBootCallRecord = cr
                                    .toMillisSinceBoot(millisCallRecord);
                            String hmCallRecord = "HashMap for PostCall contains the timestamp: "
                                    + TimeFormatter
                                    .format(millisSinceBootCallRecord);


                            // ///////////////////////////////////
                            // data usage during the call
                            //
                            DataUsageTracker.getInstance().takeSnapshot();
                            // A fresh snapshot is taken before the usage query, so that counters
                            // up to now are included.
                            cr.setDataUsage(DataUsageTracker.getInstance().getUsage(millisCallStart,
                                    millisSinceBootCallRecord));
                            cr.setDataState(DataUsageTracker.getInstance().getState(millisCallStart));

                            String rilLogString = RilLogTrace.getInstance().readRilLog();
                            cr.setRilSnapshot(RilLogTrace.getInstance().snapshotRange(millisCallStart,
                                    millisSinceBootCallRecord));

                            String endpoint = null;
                            long lastTimestampCall = -1;

                            // Each finalized record updates lastMsisdn and lastCallEnd below, so
                            // these hold the call finalized before this one. The else branch takes
                            // the newest listed record instead.
                            if (callTicketList == null || callTicketList.size() == 0) {
                                endpoint = lastMsisdn;
                                lastTimestampCall = lastCallEnd;
                            } else {
                                endpoint = callTicketList.get(callTicketList.size() - 1)
                                        .getMsisdn();
                                lastTimestampCall = callTicketList.get(callTicketList.size() - 1)
                                        .getCallTimestamp();
                            }

                            cr.setLastCall(endpoint, lastTimestampCall);

                            // Base64 with NO_WRAP keeps the log on one line inside the report;
                            // getBytes uses the platform default charset.
                            if (rilLogString != null)
                                cr.setRilLog(Base64.encodeToString(rilLogString.getBytes(), Base64.NO_WRAP));

                            // ///////////////////////////////////
                            // postcall end values
                            //
                            long millisSinceBootPostCall = cr
                                    .toMillisSinceBoot(SystemClock.elapsedRealtime());
                            cr.getMissedCallTicket().setEndTimestamp(millisSinceBootPostCall);
                            cr.getMissedCallTicket().setRxBytesEnd(trafficStats.getRxBytes());
                            cr.getMissedCallTicket().setTxBytesEnd(trafficStats.getTxBytes());
                            cr.getMissedCallTicket().setSignalEnd(getSignalInfo("SIe"));
                            cr.getMissedCallTicket().setWifiEnd(wifiInfoProvider.getWifiReport());
                            cr.getMissedCallTicket().setServiceStateEnd(serviceState);
                            // all data in call ticket -> add to list
                            callTicketList.add(cr);

                            // Both trackers are reset after each finalized record, so the next
                            // call's window starts empty.
                            DataUsageTracker.getInstance().reset();
                            RilLogTrace.getInstance().logAllTables();

                            int list = callTicketList.size();
                            if (list > 0) {
                                // Persisted so that the next record, even after a process restart,
                                // can name this call as its predecessor.
                                lastMsisdn = callTicketList.get(list - 1).getMsisdn();
                                lastCallEnd = callTicketList.get(list - 1).getCallTimestamp();
                                LocalPreferences.setLastCall(lastCallEnd, lastMsisdn);
                                String sMsisdn = "mLastMSISDN = " + lastMsisdn;
                                String sCallEnd = "mTsLastCall = "
                                        + lastCallEnd;

                                // The report is written before tagging and clearing; it serializes
                                // every record currently in the list.
                                writeReport(millisSinceBootCallRecord);

                                tagCallTickets();

                                // clear list after tagging is done
                                callTicketList.clear();
                            }
                        }
                    }

                    // Queued for removal whether or not a report was written.
                    hmClean.add(millisCallRecord); // add timer to clean hashmap
                }
            }

            // call records in clean list -> remove from records hashmap

            Iterator<Long> iterH = hmClean.iterator();
            while (iterH.hasNext()) {
                Long timerRemove = iterH.next();
                if (callTickets.containsKey(timerRemove)) {
                    String sCleanHM = "Remove call ticket timestamp: "
                            + TimeFormatter.format(timerRemove);
                    callTickets.remove(timerRemove);
                }
            }
        }
    }


    // ///////////////////////////////////////////
    // Create a new call ticket
    //

    private void createCallTicket(int callDirection, String number) {

        // Refreshes the current cell, which is null until a signal strength has been received.
        currentCell = buildCurrentCell();

        if (currentCell != null) {
            String sCallstart = "createCallTicket: " + currentCell.toString();
        }
        CallTicket cr = null;

        // The start values of the new ticket: byte counters, the signal string with the SIs
        // prefix, and the Wi-Fi report and state.
        long rx = trafficStats.getRxBytes();
        long tx = trafficStats.getTxBytes();
        String signal = getSignalInfo("SIs");

        StringBuilder wifi = wifiInfoProvider.getWifiReport();
        int wifiState = wifiInfoProvider.getWifiState();

        // 0 opens the incoming ticket, which keeps the hashed number. 1 opens the connected ticket
        // and seeds its state log with the last known signal. 2 opens the post-call ticket.
        switch (callDirection) {

            case 0: {
                cr = new IncomingCallTicket(rx, tx, currentCell, number,
                        serviceState, signal, wifi, wifiState);
                currentCall.setIncomingCallTicket((IncomingCallTicket) cr);
            }
            break;
            case 1: {
                cr = new ConnectedCallTicket(rx, tx, currentCell,
                        serviceState, signal, wifi, wifiState);
                currentCall.setConnectedCallTicket((ConnectedCallTicket) cr);
                currentCall.getConnectedCallTicket().getStateLog().addSignalStrength(signalTimestamp,
                        signalStrength, networkType);
            }
            break;
            case 2: {
                cr = new MissedCallTicket(rx, tx, currentCell,
                        serviceState, signal, wifi, wifiState);
                currentCall.setMissedCallTicket((MissedCallTicket) cr);
            }
            break;
        }
        // The direction tells the callbacks which ticket of currentCall receives new data.
        currentCall.setCallDirection(callDirection);
    }


    /**
     * Tags the finished call records.
     */
    private void tagCallTickets() {
        if (callTicketList != null) {
            for (CallRecord cr : callTicketList) {
                cr.setTag("RO.CALLMANAGER");
            }
        }
    }


    // ///////////////////////////////////////////
    // Create a current CID with all details
    //

    private CellSnapshot buildCurrentCell() {
        // Returns null unless a TelephonyManager, an operator string and a received signal
        // strength are all present.
        String networkOperator = null;
        boolean networkRoaming = false;
        if (telephonyManager != null) {
            networkOperator = telephonyManager.getNetworkOperator();
            networkRoaming = telephonyManager.isNetworkRoaming();
        }
        CellSnapshot cs = null;
        long elapsedMills = currentCall.toMillisSinceBoot(SystemClock.elapsedRealtime());

        if (telephonyManager != null && networkOperator != null && signalStrength != null) {
            cs = new CellSnapshot(elapsedMills, networkOperator, networkRoaming, telephonyManager.getCellLocation(), getNetworkType(), signalStrength, networkType);
        }

        return cs;
    }


    /**
     * Returns null until the first signal update. Otherwise it writes the stored signal, its time
     * and its network type under the given prefix ("SIs" for start, "SIe" for end).
     */
    private String getSignalInfo(String direction) {
        String stringBuffer = null;

        if (signalStrength != null) {
            StringBuilder sb = new StringBuilder();

            SignalInfoWriter.write(sb, direction, signalStrength, signalTimestamp, networkType);

            stringBuffer = sb.toString();
        }

        return stringBuffer;
    }


    // ///////////////////////////////////////
    // Send data
    //
    // cellid, signal, traffic, service, wifi
    private void writeReport(long millisCell) {

        // The config is refreshed before the flag is read. When the call manager is disabled,
        // records are still finalized and removed, but no message is queued.
        Monitor.refreshConfig();

        if (FeatureFlags.isCallManagerEnabled()) {
            StringBuilder qosReport = new StringBuilder();
            // Create a qosReport snapshot
            RilLogTrace.getInstance().appendAndMark(qosReport, millisCell);
            DataUsageTracker.getInstance().appendTo(qosReport, millisCell);

            for (int i = 0; i < callTicketList.size(); i++) {
                CallRecord qosRecord = callTicketList.get(i);
                qosRecord.appendTo(qosReport, monitorState);
            }
            Monitor.getInstance().addMessage("CaTv2", qosReport.toString());
        }

    }

    @Override
    public final String getMessageName() {
        return "CaTv2";
    }

    @Override
    public final String getMessageVersion() {
        return versionTag;
    }

    @Override
    public final TMMessage.CallBack getCallBack() {
        return null;
    }

    /**
     * Pending records are dropped without any report; a delayed trigger that fires later finds
     * nothing to process.
     */
    public final void clearCallTickets() {
        if (callTickets != null) {
            callTickets.clear();
        }

        if (callTicketList != null) {
            callTicketList.clear();
        }
    }


    /**
     * Static access to the DataUsageTracker singleton used when records are finalized.
     */
    public static DataUsageTracker getDataUsageTracker() {
        return DataUsageTracker.getInstance();
    }

    /**
     * Returns the RilLogTrace singleton.
     */
    public static RilLogTrace getServiceStateTracker() {
        return RilLogTrace.getInstance();
    }
}
