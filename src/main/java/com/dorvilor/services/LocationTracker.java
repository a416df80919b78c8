/*
 * Seeds the location from the first enabled provider that has a last fix, then listens on the
 * passive provider, which forwards fixes that other apps request, with a ten-minute and 500 m
 * minimum between updates. Each fix becomes an ArtisanLocation holding a "lat,lng" coordinate plus
 * the country code, locality and admin area of the first Geocoder result. Only the latest one is
 * kept for getLocation. Callbacks arrive on the main looper.
 */
package com.dorvilor.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dorvilor.analytics.ArtisanLocation;
import com.dorvilor.utils.ArtisanDebug;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device's location through the app's location permission, and names its place with
 * the Geocoder.
 */
public class LocationTracker implements LocationListener {

    /**
     * 10 * 60 * 1000 = 600000 ms, that is, ten minutes between updates.
     */
    private static final long MIN_TIME_MILLIS = 10 * 60 * 1000L;
    private static final float MIN_DISTANCE_METERS = 500f;

    private final IArtisanService service;
    /**
     * Volatile because fixes arrive on the main thread while getLocation may be called from other
     * threads; each fix replaces the whole object.
     */
    private volatile ArtisanLocation location;

    public LocationTracker(IArtisanService service) {
        this.service = service;
    }

    /**
     * Takes the last known location and asks for updates from the passive provider; without the
     * location permission nothing is followed.
     */
    public void startUpdates() {
        Context context = service.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; the first non-null last fix wins,
            // and the loop stops there.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    break;
                }
            }
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            ArtisanDebug.w("LocationTracker", "No location permission, so no location is tracked");
        } catch (IllegalArgumentException e) {
            ArtisanDebug.w("LocationTracker", "No passive location provider: " + e.getMessage());
        }
    }

    /**
     * Stops the updates that startUpdates asked for.
     */
    public void stopUpdates() {
        ((LocationManager) service.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * @return the last location, or null while none is known
     */
    public ArtisanLocation getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Example: latitude 48.5 and longitude 2.25 give "48.5,2.25".
        String coordinate = newLocation.getLatitude() + "," + newLocation.getLongitude();
        String country = null;
        String locality = null;
        String area = null;
        try {
            // Asks for a single result; a device with no geocoding backend or no network may
            // return an empty list or throw IOException.
            List<Address> addresses = new Geocoder(service.getContext(), Locale.getDefault())
                    .getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1);
            // With no address the place fields stay null, but the coordinate is still stored.
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                country = address.getCountryCode();
                locality = address.getLocality();
                area = address.getAdminArea();
            }
        } catch (IOException e) {
            ArtisanDebug.w("LocationTracker", "Geocoder failed: " + e.getMessage());
        }
        location = new ArtisanLocation(coordinate, country, locality, area);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
