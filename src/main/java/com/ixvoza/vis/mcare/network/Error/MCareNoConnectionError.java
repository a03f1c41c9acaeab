/*
 * An MCareError for when no connection could be made, carrying the given status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareNoConnectionError extends MCareError {
    public MCareNoConnectionError(int errorCode) {
        super(errorCode, ErrorConstants.NO_CONNECTION_ERROR_MSG);
    }
}
