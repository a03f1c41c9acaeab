package com.ixvoza.vis.mcare.network;

/**
 * The enum Encoding method. contains encoding methods used in project, in case of url
 * attached parameters have special characters, characters need to be encoded before used
 * in http request
 */
public enum EncodingMethod {
    /**
     * UTF-8 encoding
     */
    UTF8("UTF-8"),
    /**
     * Latin (ISO-8859-1) encoding
     */
    LATIN("ISO-8859-1");

    /**
     * Encoding query used for formatting url
     */
    private String method;

    /**
     * Instantiates a new Encoding method.
     *
     * @param method the method
     */
    EncodingMethod(String method) {
        this.method = method;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Returns the charset name, e.g. "ISO-8859-1" for LATIN, so the constant can be passed
        // where a charset name string is expected, unlike name().
        return method;
    }
}
