/*
 * Upload worker that streams one request body. It writes the same zero-filled 1 kB buffer over and
 * over, logging each write's start, end and size, until canceled or until the collector's
 * updateProgress returns true. It then reads the response code to finish the exchange.
 */
package com.tm.speedtest;

import android.os.SystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts 1 kB blocks in one streamed request until the test is done. */
public final class UploadTask extends TransferTask {
    public UploadTask(SpeedTestCollector collector, SpeedTestCollector.TransferLog log, String url) {
        super(collector, log, url);
    }

    @Override
    protected void transfer() throws Exception {
        byte[] buffer = new byte[1024];
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        // Chunked mode with 1024-byte chunks sends the body as it is written, so no total length
        // is needed up front.
        connection.setChunkedStreamingMode(buffer.length);
        try (OutputStream out = connection.getOutputStream()) {
            while (!canceled) {
                long start = SystemClock.elapsedRealtime();
                out.write(buffer);
                out.flush();
                log.add(start, SystemClock.elapsedRealtime(), buffer.length);
                if (collector.updateProgress()) {
                    break;
                }
            }
        }
        // Reading the response code after the stream is closed completes the request; any failure
        // is thrown into TransferTask.run.
        connection.getResponseCode();
    }
}
