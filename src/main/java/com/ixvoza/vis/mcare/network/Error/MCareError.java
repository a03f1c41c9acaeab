package com.ixvoza.vis.mcare.network.Error;

/**
 * Base of the errors RequestManager reports for a failed request. errorCode is the HTTP status,
 * or 0 without a response; serverResponse holds the raw error body when there was one.
 */
public class MCareError {
    private final int errorCode;
    private final String errorMessage;
    private String serverResponse;

    public MCareError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }
}
