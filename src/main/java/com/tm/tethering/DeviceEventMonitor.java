/*
 * Turns device events into "J" messages queued on Monitor, each starting with a t{time|type}
 * header. Battery status and level callbacks, screen on/off pairs that changed the battery level,
 * cell location changes and handler callbacks from the MessageSender each produce one message.
 * With cell map tracing enabled, cell location changes are also recorded in a timestamp-to-cell-id
 * map guarded by lock. That map is periodically snapshotted, trimmed of entries older than 30
 * minutes, and passed to CellMapSendTask or MobilityDetector. Display events are timed with
 * elapsedRealtime, cell events with wall-clock milliseconds.
 */
package com.tm.tethering;

import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.CellLocation;

import com.tm.android.AndroidFactory;
import com.tm.android.ITelephonyManager;
import com.tm.config.FeatureFlags;
import com.tm.mobility.CellMapSendTask;
import com.tm.mobility.MessageSender;
import com.tm.mobility.MobilityDetector;
import com.tm.monitoring.BatteryInfo;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.TMMessage;
import com.tm.util.CellInfo;
import com.tm.util.CellLocationWriter;
import com.tm.util.FormatUtils;
import com.tm.util.IClock;
import com.tm.util.TimeFormatter;

import java.util.SortedMap;
import java.util.TreeMap;

public class DeviceEventMonitor implements Handler.Callback, TMMessage {

    private final int messageWhat = 2;

    /**
     * Built with the calling thread's Looper, so the monitor must be constructed on a thread that
     * has one; messages delivered to it reach handleMessage().
     */
    private final Handler handler = new Handler(this);
    private long lastDisplayOnCheck = 0;
    private long lastCheck = 0;
    /**
     * Starts at construction time, so the first periodic cell map send comes no earlier than two
     * hours later.
     */
    private long lastSendTime = 0;

    private final long displayIntervalMs = 60000;
    private final long sendIntervalMs = 900000;
    private final long longSendIntervalMs = 7200000; // 2 hours
    private final long cutoffMs = 30 * 60 * 1000; // 30 minutes

    /**
     * Starts at 0, so the first cell location change is always sent at once.
     */
    private long lastCellUpdate = 0;

    private final IClock clock;
    private final ITelephonyManager telephony;
    private final Monitor monitoring;

    /**
     * Null unless cell map tracing is enabled, which disables all map code; puts and the trim in
     * extractOldEntries() hold lock.
     */
    private TreeMap<Long, Integer> cellMap = null;
    private final int maxCellEntries = 1000;
    private Object lock = new Object();

    private MessageSender sender;

    private DisplayState displayState = null;

    public DeviceEventMonitor(MessageSender sender) {
        this.clock = AndroidFactory.getClock();
        this.telephony = AndroidFactory.getTelephonyManager();
        this.monitoring = Monitor.getInstance();
        this.sender = sender;
        this.lastSendTime = System.currentTimeMillis();
        Monitor.isRunning();
        if (FeatureFlags.isCellMapTracingEnabled()) {
            cellMap = new TreeMap<>();
        }
        BatteryInfo.setListener(
                new BatteryInfo.OnBatteryStateListener() {

                    @Override
                    public void onStatusChanged(int charging) {
                        // The status value itself becomes the header type; other statuses produce
                        // no message.
                        if (charging == BatteryManager.BATTERY_STATUS_CHARGING || charging == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                            try {
                                StringBuilder sb = DeviceEventMonitor.appendTimeHeader(new StringBuilder(), charging, clock.currentTimeMillis());
                                sb.append(BatteryInfo.describeStateCompact());
                                if (sb.length() > 0) {
                                    send(sb);
                                }
                            } catch (Exception e) {
                                Monitor.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onLevelDropped() {
                        try {
                            StringBuilder sb = DeviceEventMonitor.appendTimeHeader(new StringBuilder(), 7, clock.currentTimeMillis());
                            sb.append(BatteryInfo.describeStateCompact());
                            if (sb.length() > 0) {
                                send(sb);
                            }
                        } catch (Exception e) {
                            Monitor.handleException(e);
                        }
                    }
                });
    }

    private final class DisplayState {
        private long timestamp;
        private int level;

        public DisplayState(long timestamp, int level) {
            this.timestamp = timestamp;
            this.level = level;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Records when the screen turned on and the battery level at that time; a second on event
     * without an off in between clears that record, so the next off sends nothing. Separately, at
     * most once per 60 s of elapsed real time, it registers the handler with the sender and
     * requests a callback, which later arrives in handleMessage().
     */
    public void onDisplayOn() {

        long currentTime = SystemClock.elapsedRealtime();

        if (displayState == null) {

            displayState = new DisplayState(currentTime, BatteryInfo.getLevel());

            String record = "Display On event Timestamp: " + TimeFormatter.format(displayState.getTimestamp()) + " Level: " + displayState.getLevel() + " %";

        } else {
            //-- Wenn Display On 2 x hintereinander ausgelöst wird!
            displayState = null;
        }

        long diffChk = Math.abs(currentTime - lastDisplayOnCheck);
        if (diffChk > displayIntervalMs) {
            lastDisplayOnCheck = currentTime;

            sender.registerHandler(DeviceEventMonitor.class.getName(), handler);

            //-- Callback
            sender.requestCallback(DeviceEventMonitor.class.getName());

            if (monitoring == null) {
            }
        }
    }

    public void onDisplayOff() {

        long currentTime = SystemClock.elapsedRealtime();
        int batteryLevel = BatteryInfo.getLevel();

        String record = "Display Off event Timestamp: " + TimeFormatter.format(currentTime) + " Level: " + batteryLevel + " %";

        // With no recorded start (off without on, or after a double on) nothing is sent; otherwise
        // the start is cleared below in every case, so each on pairs with at most one off.
        if (displayState == null) {
            return;
        } else {
            // Only a screen session during which the battery level changed is reported.
            int level = Math.abs(displayState.getLevel() - batteryLevel);
            if (level != 0) {
                StringBuilder sb = appendTimeHeader(new StringBuilder(), 1, clock.currentTimeMillis());
                DisplayState start = displayState;
                DisplayState stop = new DisplayState(currentTime, batteryLevel);
                if (start != null) {
                    String tmp = "Display Off Timestamp: " + TimeFormatter.format(stop.getTimestamp()) + " Level: " + stop.getLevel() + " %";
                    long duration = stop.getTimestamp() - start.getTimestamp();
                    // Duration is sent in seconds, rounded and written in hex: 90500 ms rounds to
                    // 91 s and is written "5b", giving e.g. bi2{5b|80|78}.
                    sb.append("bi2{" + Long.toHexString(Math.round((double) duration / 1000)) + "|" + start.getLevel() + "|" + stop.getLevel());
                    sb.append("}");
                }

                if (sb != null)
                    send(sb);
            }
            displayState = null;
        }


    }

    public static void reset() {
    }

    /**
     * Returns a clone of the whole map, recent entries included, and removes from the live map
     * every key strictly older than currentTime minus 30 minutes. For example, with currentTime
     * 10,000,000, keys below 8,200,000 are removed. Cloning and removal share the lock with
     * cellMap.put().
     */
    private TreeMap<Long, Integer> extractOldEntries(long currentTime) {
        TreeMap<Long, Integer> copy = null;
        synchronized (lock) {
            copy = (TreeMap<Long, Integer>) cellMap.clone();
            if (copy != null) {
                SortedMap<Long, Integer> oldEntries = copy.headMap(currentTime - cutoffMs);
                if (oldEntries != null) {
                    String tmp = "DeleteMap (" + oldEntries.keySet().size() + " entries):";
                    for (Long time : oldEntries.keySet()) {
                        if (cellMap.containsKey(time)) {
                            cellMap.remove(time);
                            tmp = "Final remove of timestamp: " + TimeFormatter.format(time);
                        }
                    }
                }
            } else {
                copy = null;
            }
        }
        return copy;
    }

    /**
     * Unlike sendPeriodically(), this runs on every call without the two-hour check, and it
     * analyzes the snapshot on the calling thread.
     */
    public void sendCellMap() {
        if (cellMap != null) {
            long currentTime = System.currentTimeMillis();
            lastSendTime = currentTime;
            TreeMap<Long, Integer> copy = extractOldEntries(currentTime);
            MobilityDetector detector = new MobilityDetector("J");
            detector.analyze(copy);
        }
    }

    public void sendPeriodically() {
        if (cellMap != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSendTime > longSendIntervalMs) {
                lastSendTime = currentTime;
                TreeMap<Long, Integer> copy = extractOldEntries(currentTime);
                if (copy != null) {
                    new CellMapSendTask("J").execute(copy);
                }
            }
        }
    }

    /**
     * Sends cell info at most once per 15 minutes of wall-clock time. If tracing is on, it then
     * records the cell id under the current time while the map holds at most 1000 entries, so the
     * map can reach 1001. Exceptions are reported to Monitor and swallowed.
     */
    public void onCellLocationChanged(CellLocation location) {
        try {
            if (monitoring == null || location == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastCellUpdate;
            if (diff > sendIntervalMs) {
                lastCellUpdate = currentTime;

                StringBuilder sb = appendCellInfo(location, appendTimeHeader(new StringBuilder(), 6, clock.currentTimeMillis()));
                if (sb != null)
                    send(sb);
            }


            if (cellMap == null) {
                return;
            }

            if (cellMap.size() <= maxCellEntries) {
                CellInfo info = new CellInfo();
                info.update(location);
                int cid = info.cellId;
                synchronized (lock) {
                    cellMap.put(System.currentTimeMillis(), cid);
                }
            }
            sendPeriodically();
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    /**
     * Produces c{|...} with the CellLocationWriter text; on a NumberFormatException from the
     * network type the block is closed at once as c{|}.
     */
    private StringBuilder appendCellInfo(CellLocation loc, StringBuilder sb) {
        if (loc != null) {
            sb.append("c{|");
            final CellLocationWriter clw = new CellLocationWriter();
            Integer nwt = 0;
            try {
                nwt = Integer.valueOf(telephony.getNetworkType());
            } catch (NumberFormatException nfe) {
                sb.append("}");
                return sb;
            }

            clw.update(loc, nwt, telephony.getNetworkOperator(), telephony.getSimOperator());
            sb.append(clw.toString());
            sb.append("}");
        }
        return sb;
    }

    /**
     * Example: type 6 gives t{<formatted time>|6}. Returns null only for a null builder, and every
     * caller here passes a new one.
     */
    private static StringBuilder appendTimeHeader(StringBuilder sb, int type, long t) {
        if (sb == null) {
            return null;
        }
        sb.append("t{");
        sb.append(FormatUtils.formatTimestamp(t));
        sb.append("|" + type + "}");
        return sb;
    }

    /**
     * Sends nothing if Monitor had no instance when this object was built; otherwise the message
     * goes to the current instance under the name "J".
     */
    private void send(final StringBuilder sb) {
        if (monitoring != null) {
            Monitor.getInstance().addMessage("J", sb.toString());
        }
    }

    @Override
    public String getMessageName() {
        return "J";
    }

    @Override
    public String getMessageVersion() {
        return "v{1}";
    }

    @Override
    public CallBack getCallBack() {
        return null;
    }

    /**
     * Only what == 2 is handled, sent as type 5 followed by msg.obj's string form. Returning false
     * lets the Handler's own handleMessage() process the message too.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        try {
            switch (msg.what) {
                case 2:
                    StringBuilder sb = appendTimeHeader(new StringBuilder(), 5, clock.currentTimeMillis());
                    sb.append(msg.obj);
                    send(sb);
                    break;
            }
        } catch (Exception e) {
            Monitor.handleException(e);
        }
        return false;
    }
}
