package com.ixvoza.vis.meincallya.business.model.config;

/**
 * success and failure are parts of the URLs that end the registration web flow.
 */
public class KomfortRegistration {
    private boolean enabled;
    private String success;
    private String failure;

    public boolean isEnabled() {
        return enabled;
    }

    public String getSuccess() {
        return success;
    }

    public String getFailure() {
        return failure;
    }
}
