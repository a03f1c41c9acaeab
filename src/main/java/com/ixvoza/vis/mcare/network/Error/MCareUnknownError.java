/*
 * An MCareError with a fixed unknown-error code and message, carrying no HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareUnknownError extends MCareError {
    public MCareUnknownError() {
        super(ErrorConstants.UNKNOWN_ERROR, ErrorConstants.UNKNOWN_ERROR_MSG);
    }
}
