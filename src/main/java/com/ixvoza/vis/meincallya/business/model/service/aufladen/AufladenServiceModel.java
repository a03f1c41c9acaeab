/*
 * Holds three independent boolean states for the caller to read; each is false until its setter
 * runs, and nothing here ties one flag to another.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class AufladenServiceModel extends BaseServiceModel {

    /**
     * Primitive booleans, so an unset flag reads as false rather than null.
     */
    boolean registeredKomfort;
    boolean directDebitEnabled;
    boolean komfortActive;

    public boolean isRegisteredKomfort() {
        return registeredKomfort;
    }

    public void setRegisteredKomfort(boolean registeredKomfort) {
        this.registeredKomfort = registeredKomfort;
    }

    public boolean isDirectDebitEnabled() {
        return directDebitEnabled;
    }

    public void setDirectDebitEnabled(boolean directDebitEnabled) {
        this.directDebitEnabled = directDebitEnabled;
    }

    public boolean isKomfortActive() {
        return komfortActive;
    }

    public void setKomfortActive(boolean komfortActive) {
        this.komfortActive = komfortActive;
    }
}
