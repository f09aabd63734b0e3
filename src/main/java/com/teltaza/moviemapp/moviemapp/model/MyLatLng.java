/*
 * Keeps a map position as two plain doubles. The constructor converts from LatLng and convert
 * builds one back; the no-argument constructor and the accessors serve bean-style mapping.
 */
package com.teltaza.moviemapp.moviemapp.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Serializable position stored as lat and lng, convertible to and from LatLng.
 */
public class MyLatLng implements Serializable {
    private double lat;
    private double lng;

    /**
     * Leaves both coordinates at 0.
     */
    public MyLatLng() {
    }

    public MyLatLng(LatLng latLng) {
        lat = latLng.latitude;
        lng = latLng.longitude;
    }

    /**
     * LatLng clamps latitude to -90..90 and wraps longitude into -180..180, so out-of-range stored
     * values come back changed.
     */
    public LatLng convert() {
        return new LatLng(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
