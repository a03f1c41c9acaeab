package com.ixvoza.vis.mcare.network;

/**
 * Http protocol used in network request, can be either Secured or unSecured connection
 *
 */
public enum HttpProtocol {


    /**
     * Protocol used for unSecured connections
     */
    HTTP("http://"),
    /**
     * Protocol used for secured connections
     */
    HTTPS("https://");

    /**
     * Url protocol
     */
    private String method;

    /**
     * Instantiates a new Http protocol.
     *
     * @param method the method
     */
    HttpProtocol(String method) {
        this.method = method;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        return method;
    }
}
