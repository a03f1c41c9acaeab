package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;

/**
 * Status part that every portal response carries. Models travel in Bundles and intents, so it is
 * Serializable.
 */
public class BaseModel implements Serializable {
    private String statusCode;
    private String statusMessage;

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
