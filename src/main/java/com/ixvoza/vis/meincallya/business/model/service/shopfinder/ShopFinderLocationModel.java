package com.ixvoza.vis.meincallya.business.model.service.shopfinder;

import android.location.Location;

/**
 * A GPS outcome: one of the NetworkConstants.SERVICE_STATUS_GPS_* values, and the position on
 * success.
 */
public class ShopFinderLocationModel {
    private String status;
    private Location location;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
