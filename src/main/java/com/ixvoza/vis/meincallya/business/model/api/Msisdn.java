/*
 * A portal reply that carries one nationalNumber beside BaseModel's status fields.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class Msisdn extends BaseModel {
    private String nationalNumber;

    public String getNationalNumber() {
        return this.nationalNumber;
    }

    public void setNationalNumber(String nationalNumber) {
        this.nationalNumber = nationalNumber;
    }
}
