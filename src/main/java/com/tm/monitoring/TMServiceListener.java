package com.tm.monitoring;

/**
 * Told by TMService when it has started and when it is destroyed.
 */
public interface TMServiceListener {
    void onServiceStarted();

    void onServiceTerminated();
}
