/*
 * Carries the result of one online payment step from the data layer to the screen. A step sets
 * whichever of url, requiredFields, message or authenticationStatus applies and leaves the others
 * null, so callers must check which one is present.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

/**
 * Outcome of an online payment step: the checkout URL after login, the form fields a payment
 * method needs, or a message.
 */
public class AlphacommServiceModel extends BaseServiceModel {
    /**
     * There is only one value, so a caller can tell only success from no status at all (null).
     */
    public enum AuthenticationStatus {
        authenticationSuccess
    }

    private String url;
    private String message;
    /**
     * The array is stored and returned as it is, not copied, so changes made through either
     * reference are shared.
     */
    private String[] requiredFields;
    private AuthenticationStatus authenticationStatus;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getRequiredFields() {
        return requiredFields;
    }

    public void setRequiredFields(String[] requiredFields) {
        this.requiredFields = requiredFields;
    }

    public AuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(AuthenticationStatus authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }
}
