// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps SDK); c is the latitude and
// d the longitude, as the callers name them.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double c;
    public final double d;

    public LatLng(double latitude, double longitude) {
        this.c = latitude;
        this.d = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + c + "," + d + ")";
    }
}
