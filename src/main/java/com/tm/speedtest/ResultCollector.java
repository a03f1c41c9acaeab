package com.tm.speedtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebView;

import com.tm.monitoring.Monitor;

import java.util.Arrays;

/**
 * Measures the video test by watching the video view: playback counts as started when a frame
 * differs from the first one, and as stalled while frames stop changing.
 */
public final class ResultCollector {
    private final Handler handler;
    private WebView view;
    private long loadStart, playbackStart, stopTime;
    private int lastFrame, firstFrame, stalls, errors;
    private boolean stalled;

    public ResultCollector(Handler handler) {
        this.handler = handler;
    }

    /** Starts loading the first configured video; returns why it could not, or null. */
    public String loadVideo(WebView videoView, Context context) {
        if (videoView == null) {
            errors++;
            return "no video view";
        }
        SpeedTestConfig config = Monitor.getConfiguration().getSpeedTestConfig();
        view = videoView;
        loadStart = SystemClock.elapsedRealtime();
        playbackStart = 0;
        stopTime = 0;
        firstFrame = 0;
        view.loadUrl(SpeedTestEngine.getServerUrl(config) + "/video/" + config.getVideoIds()[0]);
        return null;
    }

    /** Takes a frame of the video view and compares it with the ones before. */
    public void captureScreenshot() {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(frame));
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int hash = Arrays.hashCode(pixels);
        if (firstFrame == 0) {
            firstFrame = hash;
        } else if (playbackStart == 0 && hash != firstFrame) {
            playbackStart = SystemClock.elapsedRealtime();
        } else if (playbackStart > 0) {
            boolean same = hash == lastFrame;
            if (same && !stalled) {
                stalls++;
            }
            stalled = same;
        }
        lastFrame = hash;
    }

    public boolean isPlaybackDetected() {
        return playbackStart > 0;
    }

    public void stopMeasurement() {
        stopTime = SystemClock.elapsedRealtime();
        if (playbackStart == 0 && view != null) {
            errors++;
        }
    }

    /** Milliseconds from loading to playback, -1 without playback. */
    public int getVideoLoadTime() {
        return playbackStart > 0 ? (int) (playbackStart - loadStart) : -1;
    }

    /** Milliseconds played until the measurement stopped. */
    public int getVideoDuration() {
        return playbackStart > 0 && stopTime > playbackStart ? (int) (stopTime - playbackStart) : 0;
    }

    public int getVideoStalls() {
        return stalls;
    }

    public int getVideoErrors() {
        return errors;
    }
}
