/*
 * An MCareError for timed-out requests, carrying the given HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareTimeoutError extends MCareError {
    public MCareTimeoutError(int errorCode) {
        super(errorCode, ErrorConstants.TIMEOUT_ERROR_MSG);
    }
}
