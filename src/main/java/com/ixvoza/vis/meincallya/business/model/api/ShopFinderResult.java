/*
 * Holds the shop locator's error flag, code and message together with the list of addresses found.
 * It is Serializable and so can travel along with its Address list. The list starts empty rather
 * than null, so callers can loop over it even when no addresses were set.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the shop locator. error with errorCode 3 or 4 still counts as a valid answer.
 */
public class ShopFinderResult implements Serializable {
    private boolean error;
    private int errorCode;
    private String message;
    private List<Address> addresses = new ArrayList<>();

    public boolean isError() {
        return this.error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Address> getAddresses() {
        return this.addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
