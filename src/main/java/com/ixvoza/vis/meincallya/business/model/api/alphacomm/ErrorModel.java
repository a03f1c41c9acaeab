package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * The error of a failed payment backend call. For an expired timestamp, data holds the server's
 * current timestamp.
 */
public class ErrorModel {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
