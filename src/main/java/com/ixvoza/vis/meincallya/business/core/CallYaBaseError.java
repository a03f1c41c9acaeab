package com.ixvoza.vis.meincallya.business.core;

import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

/**
 * An error of a portal call. It is read from the response body with Gson, so statusCode,
 * statusMessage and statusMessageId are the server's; errorType, errorMessage and errorTitle are
 * filled in by the app from them (CallYaBaseRequest.constructError) or from a transport failure.
 */
public class CallYaBaseError extends BaseModel {
    private int statusMessageId;
    private CallYaErrorType errorType;
    private String errorMessage;
    private String errorTitle;

    public int getStatusMessageId() {
        return statusMessageId;
    }

    public CallYaErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(CallYaErrorType errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }
}
