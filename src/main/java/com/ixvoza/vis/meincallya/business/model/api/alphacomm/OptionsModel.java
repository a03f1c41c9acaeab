package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * Customer details sent with the order of a guest (no password).
 */
public class OptionsModel {
    private String msisdn;
    private String firstname;
    private String lastname;
    private String gender;
    private String street;
    private String number;
    private String zipcode;
    private String city;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
