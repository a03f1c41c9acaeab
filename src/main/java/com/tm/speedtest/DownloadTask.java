/*
 * Opens a new connection each time the file ends and times every read with elapsedRealtime. Each
 * read's start, end and byte count go to the log, and the collector decides when enough has been
 * measured.
 */
package com.tm.speedtest;

import android.os.SystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the test file again and again in 128 kB reads until the test is done. */
public final class DownloadTask extends TransferTask {
    public DownloadTask(SpeedTestCollector collector, SpeedTestCollector.TransferLog log, String url) {
        super(collector, log, url);
    }

    @Override
    protected void transfer() throws Exception {
        byte[] buffer = new byte[131072];
        while (!canceled) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                // Any status but 200 ends the transfer with an exception; it is not retried.
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                while (!canceled) {
                    long start = SystemClock.elapsedRealtime();
                    int n = in.read(buffer);
                    // At the end of the file, the inner loop exits and the outer loop downloads
                    // the file again.
                    if (n < 0) {
                        break;
                    }
                    log.add(start, SystemClock.elapsedRealtime(), n);
                    // When updateProgress returns true, the task ends at once, even partway
                    // through the file.
                    if (collector.updateProgress()) {
                        return;
                    }
                }
            }
        }
    }
}
