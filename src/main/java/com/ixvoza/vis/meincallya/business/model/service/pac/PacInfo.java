/*
 * Holds the two validity statuses and a numeric total, with every field set only through plain
 * setters. It reuses Pac.ValidityStatus, so a status read from a Pac can be copied over without
 * conversion.
 */
package com.ixvoza.vis.meincallya.business.model.service.pac;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class PacInfo extends BaseServiceModel {

    private Pac.ValidityStatus tariffValidityStatus;
    private Pac.ValidityStatus tariffOptionsValidityStatus;
    /**
     * Defaults to 0.0 until setTotal is called, so an unset total cannot be told apart from a real
     * zero.
     */
    private double total;

    public Pac.ValidityStatus getTariffValidityStatus() {
        return tariffValidityStatus;
    }

    public void setTariffValidityStatus(Pac.ValidityStatus tariffValidityStatus) {
        this.tariffValidityStatus = tariffValidityStatus;
    }

    public Pac.ValidityStatus getTariffOptionsValidityStatus() {
        return tariffOptionsValidityStatus;
    }

    public void setTariffOptionsValidityStatus(Pac.ValidityStatus tariffOptionsValidityStatus) {
        this.tariffOptionsValidityStatus = tariffOptionsValidityStatus;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
