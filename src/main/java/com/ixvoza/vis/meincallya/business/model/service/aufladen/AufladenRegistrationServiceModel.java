package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

/**
 * Outcome of a Komfort registration: the payment page to open, or, with an empty URL, the message
 * of the failure.
 */
public class AufladenRegistrationServiceModel extends BaseServiceModel {
    private String url;
    private String message;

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
}
