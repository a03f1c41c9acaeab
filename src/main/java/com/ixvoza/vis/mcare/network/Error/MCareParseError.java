/*
 * An MCareError with a fixed parse code and message, carrying no HTTP status.
 */
package com.ixvoza.vis.mcare.network.Error;

public class MCareParseError extends MCareError {
    public MCareParseError() {
        super(ErrorConstants.PARSE_ERROR, ErrorConstants.PARSE_ERROR_MSG);
    }
}
