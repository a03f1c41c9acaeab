/*
 * Times the web test page in a WebView and posts exactly one result per load to the given handler.
 * onPageStarted marks the start; then the first main-frame error, or the page finishing without
 * one, decides the message.
 */
package com.tm.speedtest;

import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Times the web test page: message 402 with the load time in arg1 when it finished, 403 when the
 * page failed to load.
 */
public final class SpeedTestWebClient extends WebViewClient {
    private final Handler handler;
    private long start;
    /**
     * Once set it stays set for this client's life, so later loads through the same client send no
     * 402.
     */
    private boolean failed;

    public SpeedTestWebClient(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        start = SystemClock.elapsedRealtime();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors of sub-resources such as images or scripts are ignored; only the first main-frame
        // error sends 403.
        if (request.isForMainFrame() && !failed) {
            failed = true;
            handler.sendEmptyMessage(403);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!failed) {
            // The load time is the elapsed milliseconds since the last onPageStarted, measured on
            // a clock that wall-clock changes don't move.
            handler.obtainMessage(402, (int) (SystemClock.elapsedRealtime() - start), 0).sendToTarget();
        }
    }
}
