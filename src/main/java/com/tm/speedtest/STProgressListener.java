package com.tm.speedtest;

/** Receives the speed test engine's events (see SpeedTestEngine). */
public interface STProgressListener {
    void onEvent(int event, int arg1, int arg2);
}
