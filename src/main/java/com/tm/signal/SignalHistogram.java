package com.tm.signal;

import java.util.Map;
import java.util.TreeMap;

/** Seconds spent at each signal level, and when the last reading came. */
public final class SignalHistogram {
    final Map<Integer, Integer> secondsByLevel = new TreeMap<>();
    private long lastTimestamp;

    public void add(int level, int seconds, long timestamp) {
        Integer sum = secondsByLevel.get(level);
        secondsByLevel.put(level, (sum != null ? sum : 0) + seconds);
        if (timestamp > lastTimestamp) {
            lastTimestamp = timestamp;
        }
    }

    /** "{level|seconds}" per level, lowest level first. */
    public void appendTo(StringBuilder sb) {
        for (Map.Entry<Integer, Integer> entry : secondsByLevel.entrySet()) {
            sb.append("{").append(entry.getKey()).append("|").append(entry.getValue()).append("}");
        }
    }
}
