/*
 * An MCareError for general network failures, carrying the given HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareNetworkError extends MCareError {
    public MCareNetworkError(int errorCode) {
        super(errorCode, ErrorConstants.NETWORK_ERROR_MSG);
    }
}
