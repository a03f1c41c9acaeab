package com.ixvoza.vis.mcare.network;

/**
 * Http methods GET, POST
 */
public enum HttpMethod {
    /**
     * The Get. Get HttpMethod, used for get calls
     */
    GET,
    /**
     * The Post. Post HttpMethod, used for calls that require body
     */
    POST
}
