/*
 * Holds the three status strings the GPS service reports; callers compare against these exact
 * values.
 */
package com.ixvoza.vis.meincallya.constant;

/**
 * Outcomes the GPS service reports.
 */
public class NetworkConstants {
    public static final String SERVICE_STATUS_GPS_SUCCESS = "gps_success";
    public static final String SERVICE_STATUS_GPS_FAIL = "gps_fail";
    public static final String SERVICE_STATUS_GPS_DISABLE = "gps_disable";
}
