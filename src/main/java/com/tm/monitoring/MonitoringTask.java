package com.tm.monitoring;

import android.os.Handler;

import com.tm.qos.RilLogTrace;

import java.io.InputStream;

/**
 * Probes off the main thread whether the RIL log can be dumped through the shell. When it can,
 * message 5 tells the handler to read the log that way.
 */
public final class MonitoringTask implements Runnable {
    private final Handler handler;

    public MonitoringTask(Handler handler) {
        this.handler = handler;
    }

    public void execute() {
        new Thread(this, "RO.MonitoringTask").start();
    }

    @Override
    public void run() {
        try {
            if (!Monitor.getInstance().isRilLogDumpAllowed()) {
                return;
            }
            Process process = Runtime.getRuntime().exec(RilLogTrace.shellCommand);
            try (InputStream in = process.getInputStream()) {
                if (in.read() >= 0) {
                    handler.sendEmptyMessage(5);
                }
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }
}
