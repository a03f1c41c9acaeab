/*
 * Stand-in for Google Maps' Marker (the map service and its renderer are not rebuilt here): a pin
 * on the stand-in GoogleMap, which shows it as a row of its view. Only the members this project
 * calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map side of a marker: what it does when the marker changes or asks for its window. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final String title;
    private final String snippet;
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getIconHue() {
        return icon.hue;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.onMarkerChanged(this);
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
