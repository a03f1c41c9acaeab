/*
 * Stand-in for Google Maps' MarkerOptions (the map service and its renderer are not rebuilt
 * here): what a new marker gets. Only the members this project calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    String title;
    LatLng position;
    String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
