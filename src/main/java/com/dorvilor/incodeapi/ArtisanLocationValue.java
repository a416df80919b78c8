/*
 * An immutable latitude and longitude pair: both values are fixed at construction and only read
 * afterwards.
 */
package com.dorvilor.incodeapi;

/**
 * A location given to a profile variable.
 */
public class ArtisanLocationValue {

    private final double latitude;
    private final double longitude;

    public ArtisanLocationValue(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
