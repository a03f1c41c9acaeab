/*
 * A Serializable holder with a getter and setter for each of a shop's name, address, phone,
 * opening hours, distance and map position. It travels inside the Serializable ShopFinderResult,
 * so GeoLocation must also be Serializable, or Java serialization throws NotSerializableException.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;

/**
 * A shop of the shop finder. toString gives the text of its map marker snippet.
 */
public class Address implements Serializable {
    private String name1;
    private String street;
    private String houseNumber;
    private String postalCode;
    private String city;
    private String phoneNumber;
    private String openingHoursMoFr;
    /**
     * Opening hours are kept as the text received; nothing here parses them into times.
     */
    private String openingHoursSa;
    /**
     * The distance is a whole number of metres and is 0 when never set.
     */
    private int distanceMeters;
    /**
     * This may be null; toString does not use it.
     */
    private GeoLocation geoLocation;

    public String getName1() {
        return this.name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return this.houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOpeningHoursMoFr() {
        return this.openingHoursMoFr;
    }

    public void setOpeningHoursMoFr(String openingHoursMoFr) {
        this.openingHoursMoFr = openingHoursMoFr;
    }

    public String getOpeningHoursSa() {
        return this.openingHoursSa;
    }

    public void setOpeningHoursSa(String openingHoursSa) {
        this.openingHoursSa = openingHoursSa;
    }

    public int getDistanceMeters() {
        return this.distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public GeoLocation getGeoLocation() {
        return this.geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    /**
     * Street and house number, then postal code and city, e.g. "Hauptstr. 1, 40549 Düsseldorf".
     */
    @Override
    public String toString() {
        // A missing part prints as the text "null", e.g. no house number gives "Hauptstr. null,
        // 40549 Düsseldorf". name1, the phone and the opening hours are not part of the text.
        return street + " " + houseNumber + ", " + postalCode + " " + city;
    }
}
