/*
 * Constants for the speed test: an ICMP ping command, five echoes, whose target comes from monitor
 * configuration, plus descending thresholds.
 */
package com.tm.speedtest;

import com.tm.monitoring.Monitor;

public interface STConstants {
    /*Ping Command parameter*/
    String[] PING_COMMAND = {"ping", "-c 5", Monitor.getConfiguration().getSpeedTestConfig().getIcmpPingUrl()};
    /*threshold values, descending*/
    int[] THRESHOLDS = {54000, 18000, 6000, 2000, 1000, 500, 0};
}
