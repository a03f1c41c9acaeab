package com.tm.util;

import android.telephony.TelephonyManager;

import com.tm.monitoring.Monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Collects the modules' messages and hands them to the uploader (RequestTask) as one record,
 * off the main thread. Records with opt-in/out events go out as type 102, which is sent even
 * while transmission is off; other records as type 101.
 */
public final class MessageHandler {
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "RO.Uploader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final StringBuilder pending = new StringBuilder();
    private boolean optEvent;

    /** tag{payload}; a null tag adds a record that carries its own tag. */
    public synchronized void addMessage(String tag, String payload) {
        if (tag == null) {
            pending.append(payload);
            optEvent = true;
        } else {
            pending.append(tag).append("{").append(payload).append("}");
        }
    }

    /** Adds blocks that carry their own tags, such as the modules' periodic reports. */
    public synchronized void addRecord(String record) {
        pending.append(record);
    }

    /** Sends what was collected, and the queued records; with nothing collected, only the queue. */
    public void flush() {
        String payload;
        int requestType;
        synchronized (this) {
            payload = pending.length() > 0 ? pending.toString() : null;
            requestType = optEvent ? 102 : 101;
            pending.setLength(0);
            optEvent = false;
        }
        if (payload != null) {
            Monitor.getDataStore().insertReport(System.currentTimeMillis(), LocationLogger.getLastLocation() != null);
        }
        uploader.execute(new RequestTask(payload, requestType, false, getOperatorCode(), 0));
    }

    private static int getOperatorCode() {
        TelephonyManager manager = Monitor.getTelephonyManager();
        try {
            return Integer.parseInt(manager.getNetworkOperator());
        } catch (Exception e) {
            return 0;
        }
    }
}
