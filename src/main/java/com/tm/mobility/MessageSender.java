package com.tm.mobility;

import android.os.Handler;

import com.tm.monitoring.BatteryInfo;
import com.tm.util.LocationLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers registered handlers with the device state: message what=2 whose obj is
 * "n{network}" followed by the compact battery state.
 */
public final class MessageSender {
    private final Map<String, Handler> handlers = new HashMap<>();

    public synchronized void registerHandler(String key, Handler handler) {
        handlers.put(key, handler);
    }

    public synchronized void requestCallback(String key) {
        Handler handler = handlers.get(key);
        if (handler != null) {
            String state = "n{" + LocationLogger.getNetworkInfo() + "}" + BatteryInfo.describeStateCompact();
            handler.obtainMessage(2, state).sendToTarget();
        }
    }
}
