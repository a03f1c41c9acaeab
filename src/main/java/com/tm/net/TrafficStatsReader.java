/*
 * Reads a fresh counter file on each call and parses its first line as a long; the two public
 * methods differ only in which counter they name.
 */
package com.tm.net;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Byte counters of one network interface, from /sys/class/net/&lt;iface&gt;/statistics; 0 when
 * the interface has none.
 */
public final class TrafficStatsReader {
    private TrafficStatsReader() {
    }

    public static long getRxBytes(String iface) {
        return read(iface, "rx_bytes");
    }

    public static long getTxBytes(String iface) {
        return read(iface, "tx_bytes");
    }

    private static long read(String iface, String counter) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/statistics/" + counter))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            // A missing file, an empty file (readLine gives null) or unparsable text all end here
            // as 0.
            return 0;
        }
    }
}
