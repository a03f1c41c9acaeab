/*
 * An MCareError for server failures, carrying the given HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareServerError extends MCareError {
    public MCareServerError(int errorCode) {
        super(errorCode, ErrorConstants.SERVER_ERROR_MSG);
    }
}
