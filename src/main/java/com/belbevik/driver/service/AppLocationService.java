package com.belbevik.driver.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.belbevik.driver.Constant;

/**
 * The driver's position while a screen that sends it is open: created with that screen's context,
 * it asks the GPS provider for updates and keeps each fix as the app's tracking position
 * (Constant.trackingLatitude and trackingLongitude), which the login sends with its call.
 */
public class AppLocationService implements LocationListener {

    private static final long MIN_TIME_BETWEEN_UPDATES = 10000;
    private static final float MIN_DISTANCE_FOR_UPDATE = 0;

    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES, MIN_DISTANCE_FOR_UPDATE, this);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no GPS provider: the position stays as it was.
            e.printStackTrace();
        }
    }

    /** Stops the updates when the screen that created this stops; it creates a new one when it starts again. */
    public void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Constant.trackingLatitude = location.getLatitude();
            Constant.trackingLongitude = location.getLongitude();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
