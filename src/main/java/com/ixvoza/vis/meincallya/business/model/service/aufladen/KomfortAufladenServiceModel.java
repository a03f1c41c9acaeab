/*
 * Reports the outcome of one operation as a KomfortStatus plus an optional message; the status is
 * null until set.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class KomfortAufladenServiceModel extends BaseServiceModel {

    private KomfortStatus komfortStatus;

    /**
     * Four fixed outcomes; a caller that switches on this must handle each value.
     */
    public enum KomfortStatus {
        pinNeeded,
        activationSuccess,
        topupSuccess,
        komfortError
    }

    private String message;

    public KomfortStatus getKomfortStatus() {
        return komfortStatus;
    }

    public void setKomfortStatus(KomfortStatus komfortStatus) {
        this.komfortStatus = komfortStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
