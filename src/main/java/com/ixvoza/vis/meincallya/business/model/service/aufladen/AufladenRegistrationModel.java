/*
 * Gathers what the user types for a top-up registration or an online payment into one object, with
 * a getter and setter for each field. Values are stored exactly as given: nothing here trims,
 * validates or formats them. Checks such as the ones in StringUtils have to happen before the
 * setters are called or after the getters return.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

/**
 * Customer details entered for a top-up registration or an online payment. username is the
 * e-mail address; paymentCost is the amount in euros as text, e.g. "15".
 */
public class AufladenRegistrationModel extends BaseServiceModel {
    private String firstname;
    private String lastname;
    /**
     * Stored as entered; nothing here removes spaces or rewrites +49 as 0.
     */
    private String msisdn;
    private String street;
    private String houseNumber;
    private String zipcode;
    private String city;
    /**
     * Nothing here checks that this is a well-formed e-mail address.
     */
    private String username;
    /**
     * Held as plain text for as long as this object lives.
     */
    private String password;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String gender;
    private String paymentMethod;
    /**
     * These are euros as text, while MethodModel's cost is cents, so "15" here matches 1500 there;
     * mixing the two units gives an amount off by a factor of 100.
     */
    private String paymentCost;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentCost() {
        return paymentCost;
    }

    public void setPaymentCost(String paymentCost) {
        this.paymentCost = paymentCost;
    }
}
