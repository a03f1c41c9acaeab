/*
 * Declares the numeric codes and fixed message texts shared by the MCareError subclasses in this
 * package; the parse and unknown errors use fixed codes, while the others take an HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

class ErrorConstants {
    static final int PARSE_ERROR = 1000;
    static final int UNKNOWN_ERROR = 1001;

    static final String NETWORK_ERROR_MSG = "Network MCareError";
    static final String SERVER_ERROR_MSG = "Server MCareError";
    static final String AUTH_ERROR_MSG = "AuthFailure MCareError";
    static final String PARSE_ERROR_MSG = "Parsing MCareError";
    static final String NO_CONNECTION_ERROR_MSG = "No Connection MCareError";
    static final String TIMEOUT_ERROR_MSG = "Timeout MCareError";
    static final String UNKNOWN_ERROR_MSG = "Unknown MCareError";
}
