package com.tm.corelib;

/**
 * The hosting app's callback for service state changes, passed to ROContext.
 */
public interface ROContextListener {
    void onServiceStarted();

    void onServiceTermniated();
}
