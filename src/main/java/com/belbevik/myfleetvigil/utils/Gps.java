/*
 * Wraps the platform LocationManager and passes each new latitude and longitude to a subclass
 * through onUpdate. start registers one shared listener with the GPS and network providers, each
 * only if enabled, and then at once replays the last known fix, preferring GPS. stop unregisters
 * the listener and clears both the manager and the listener. After that, a later start returns
 * early, so an instance cannot be restarted.
 */
package com.belbevik.myfleetvigil.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

/**
 * Gps provider class
 */
public abstract class Gps {
    public static final String TAG = "GPS";

    /**
     * Cleared by stop; start checks it and does nothing once it is null.
     */
    private LocationManager lm;
    Context context_;

    /**
     * Constructs a new GPS object with listener
     *
     */
    public Gps(Context context) {
        context_ = context;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listener for GPS and Network position provider
     */
    private LocationListener listener = new LocationListener() {

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        // Both providers feed this one method, so onUpdate may get fixes from either source in any
        // order; null locations are dropped.
        public void onLocationChanged(Location location) {

            Log.d(TAG, "On Location changed..");
            if (location != null) {
                Log.d(TAG, "Location updated : " + location.getLatitude() + " , " + location.getLongitude());
                onUpdate(location.getLatitude(), location.getLongitude());
            }
        }

    };

    /**
     * Callback method indicating new GPS location update
     *
     * @param latitude  The current latitude
     * @param longitude The current longitude
     */
    public abstract void onUpdate(double latitude, double longitude);

    /**
     * Starts GPS and Network position providers
     */
    public void start() {
        if (lm == null) {
            Log.d(TAG, "LocationManager is NULL, cannot start GPS");
            return;
        }

        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Returns only if neither fine nor coarse permission is granted, and the return also
            // skips the network provider and the last-known replay.
            if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context_, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Zero minimum time and distance ask for every update the provider produces.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
            Log.d(TAG, "started GPS provider");
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context_, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
            Log.d(TAG, "started Network provider");
        }
        // Reached even when neither provider is enabled and no permission was checked, so the
        // catch keeps an exception from getLastKnownLocation out of the caller.
        try {
            // A last-known GPS fix wins; the network fix is used only when GPS has none.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null) {
                Log.d(TAG, "Sending last known location to Gps listener...");
                // Called directly, so onUpdate can run synchronously inside start on the caller's
                // thread.
                listener.onLocationChanged(location);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops GPS and Network position providers
     */
    public void stop() {
        // The guard makes a second stop do nothing.
        if (lm != null && listener != null) {
            lm.removeUpdates(listener);
            lm = null;
            listener = null;
            Log.d(TAG, "stopped location updates");
        }
    }
}
