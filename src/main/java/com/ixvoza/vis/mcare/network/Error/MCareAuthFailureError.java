/*
 * An MCareError for authentication failures, carrying the given HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareAuthFailureError extends MCareError {
    public MCareAuthFailureError(int errorCode) {
        super(errorCode, ErrorConstants.AUTH_ERROR_MSG);
    }
}
