/*
 * Pairs a text id with an Msisdn object for one balance-transfer entry; both start null and pass
 * through plain accessors.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class BalanceTransferItem extends BaseModel {
    private String id;
    private Msisdn msisdn;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Msisdn getMsisdn() {
        return this.msisdn;
    }

    public void setMsisdn(Msisdn msisdn) {
        this.msisdn = msisdn;
    }
}
