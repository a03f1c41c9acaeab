package com.tm.speedtest;

import java.net.HttpURLConnection;

/**
 * One worker of a speed test transfer: it moves data until the collector says the test is done,
 * logs every block in its TransferLog and reports its end to the collector (0 or error 500-511).
 */
public abstract class TransferTask implements Runnable {
    protected final SpeedTestCollector collector;
    protected final SpeedTestCollector.TransferLog log;
    protected final String url;
    protected volatile boolean canceled;
    protected volatile HttpURLConnection connection;

    protected TransferTask(SpeedTestCollector collector, SpeedTestCollector.TransferLog log, String url) {
        this.collector = collector;
        this.log = log;
        this.url = url;
    }

    /** Moves data; returns when done or canceled, throws on failure. */
    protected abstract void transfer() throws Exception;

    @Override
    public final void run() {
        int code = 0;
        String message = null;
        try {
            transfer();
        } catch (java.net.MalformedURLException e) {
            code = 501;
            message = e.getMessage();
        } catch (java.io.IOException e) {
            code = canceled ? 500 : 502;
            message = e.getMessage();
        } catch (Exception e) {
            code = 505;
            message = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        collector.onTaskDone(canceled ? 0 : code, message);
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
