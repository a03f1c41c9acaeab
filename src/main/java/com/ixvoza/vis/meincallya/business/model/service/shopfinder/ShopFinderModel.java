/*
 * Plain mutable holder with no checks: every setter stores its value as given and every getter
 * returns it unchanged, so nothing keeps the coordinates and the address fields consistent with
 * the flag.
 */
package com.ixvoza.vis.meincallya.business.model.service.shopfinder;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

/**
 * What the shop finder searches for: a position, or, when isFromSearch is set, an address.
 */
public class ShopFinderModel extends BaseServiceModel {
    /**
     * Defaults to false on a new instance, so an object built without setIsFromSearch reads as a
     * position search.
     */
    private boolean isFromSearch;
    /**
     * Latitude and longitude default to 0.0, which looks the same as a real position at 0,0; only
     * the flag tells an unset pair from a set one.
     */
    private double latitude;
    private double longitude;
    private String street;
    private String city;
    private String postalCode;

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setIsFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
