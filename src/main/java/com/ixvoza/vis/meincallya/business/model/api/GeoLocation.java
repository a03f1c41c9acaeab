/*
 * Stores a position as four floats, latitude and longitude each in degrees and in radians. It
 * implements Serializable directly instead of extending BaseModel like the other classes here.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;

public class GeoLocation implements Serializable {
    /**
     * Degree and radian values are set separately and never converted into each other. Setting
     * latitudeDeg to 90 leaves latitudeRad at its previous value, which is 0 on a new instance.
     */
    private float latitudeDeg;
    private float latitudeRad;
    private float longitudeDeg;
    private float longitudeRad;

    public float getLongitudeDeg() {
        return this.longitudeDeg;
    }

    public void setLongitudeDeg(float longitudeDeg) {
        this.longitudeDeg = longitudeDeg;
    }

    public float getLatitudeDeg() {
        return this.latitudeDeg;
    }

    public void setLatitudeDeg(float latitudeDeg) {
        this.latitudeDeg = latitudeDeg;
    }

    public float getLongitudeRad() {
        return this.longitudeRad;
    }

    public void setLongitudeRad(float longitudeRad) {
        this.longitudeRad = longitudeRad;
    }

    public float getLatitudeRad() {
        return this.latitudeRad;
    }

    public void setLatitudeRad(float latitudeRad) {
        this.latitudeRad = latitudeRad;
    }
}
