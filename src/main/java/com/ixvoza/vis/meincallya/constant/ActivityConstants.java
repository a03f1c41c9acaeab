package com.ixvoza.vis.meincallya.constant;

/**
 * The broadcast that closes the fragment host activities (action and MIME type of its intent).
 */
public class ActivityConstants {
    public static final String ACTION_KILL_INTENT = "com.ixvoza.vis.meincallya.ACTION_KILL";
    public static final String ACTION_KILL_MIME_TYPE = "application/vnd.meincallya.kill";
}
