/*
 * Stand-in for Google Maps' BitmapDescriptor (the map service and its renderer are not rebuilt
 * here): the look of a marker, here the hue of a default pin.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
