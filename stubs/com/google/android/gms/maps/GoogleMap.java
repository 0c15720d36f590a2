/* Stand-in for Google Play services' Maps GoogleMap, which needs the device's Play services: keeps the markers,
 * polylines, camera, settings and listeners it is given, and reports camera moves to its listeners. */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Zoom is clamped to this fixed 2 to 21 range in this stub, whereas the Maps SDK's maximum
     * zoom varies with the map type and the place shown.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * This stub's CancelableCallback has only onFinish, whereas the Maps SDK's also has onCancel
     * for a move that is interrupted; here a callback is never cancelled, and one dropped by
     * release is never told anything.
     */
    public interface CancelableCallback {
        void onFinish();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final List<CancelableCallback> pendingCameraCallbacks = new ArrayList<CancelableCallback>();

    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private CameraPosition lastReportedCamera = camera;
    private boolean cameraEventPending;
    private boolean released;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private Location myLocation;

    /**
     * Nothing is drawn or touched in this stub, so this class only stores the adapter and the
     * marker-click, info-window-click and drag listeners and never calls them, unlike the Maps
     * SDK, which calls them as the user taps markers and drags them.
     */
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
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
    };

    private final Runnable cameraEvents = new Runnable() {
        @Override
        public void run() {
            cameraEventPending = false;
            CameraPosition now = camera;
            if (!now.equals(lastReportedCamera)) {
                lastReportedCamera = now;
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(now);
                }
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
            List<CancelableCallback> finished = new ArrayList<CancelableCallback>(pendingCameraCallbacks);
            pendingCameraCallbacks.clear();
            for (CancelableCallback callback : finished) {
                callback.onFinish();
            }
        }
    };

    GoogleMap(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    // ---- markers and shapes ----

    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, markers, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    /** Removes every marker and polyline from the map. */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        polylines.clear();
    }

    /** The markers now on the map, in the order they were added (a snapshot). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The polylines now on the map, in the order they were added (a snapshot). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    /**
     * Unlike the Maps SDK, which animates the camera over a default duration, this stub sets the
     * end position at once, so getCameraPosition already returns it when this call returns.
     */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    /**
     * The camera goes straight to its end position; the callback, if any, is told on the main
     * looper after the camera listeners.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        applyCamera(update, callback);
    }

    private void applyCamera(CameraUpdate update, CancelableCallback callback) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        CameraPosition next = update.applyTo(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition.Builder().target(next.target).zoom(zoom)
                .tilt(next.tilt).bearing(next.bearing).build();
        if (callback != null) {
            pendingCameraCallbacks.add(callback);
        }
        // Listeners hear about the move later on the main looper, once per batch of moves: the
        // change listener only when the camera really changed, then the idle listener.
        if (!cameraEventPending && !released) {
            cameraEventPending = true;
            mainHandler.post(cameraEvents);
        }
    }

    // ---- map settings ----

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location ----

    /**
     * Turning the my-location layer on needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else
     * SecurityException. While on, the map follows the system LocationManager's enabled providers.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            if (!hasLocationPermission()) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            if (!myLocationEnabled) {
                myLocationEnabled = true;
                startLocationUpdates();
            }
        } else if (myLocationEnabled) {
            myLocationEnabled = false;
            stopLocationUpdates();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The latest fix of the my-location layer, or null before any; the layer must be on. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            throw new IllegalStateException("the my-location layer is not enabled");
        }
        return myLocation;
    }

    private boolean hasLocationPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocationUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) {
                    myLocation = last;
                }
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
            } catch (IllegalArgumentException e) {
                // The provider went away between listing and requesting; the others still serve.
            } catch (SecurityException e) {
                // Coarse permission alone does not cover every provider; the others still serve.
            }
        }
    }

    private void stopLocationUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
    }

    // ---- info windows and listeners ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public OnCameraChangeListener getOnCameraChangeListener() {
        return onCameraChangeListener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public OnCameraIdleListener getOnCameraIdleListener() {
        return onCameraIdleListener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    public OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return onMyLocationChangeListener;
    }

    /** Called when the owning view is destroyed: stops location updates and pending camera events. */
    void release() {
        released = true;
        mainHandler.removeCallbacks(cameraEvents);
        cameraEventPending = false;
        pendingCameraCallbacks.clear();
        if (myLocationEnabled) {
            myLocationEnabled = false;
            stopLocationUpdates();
        }
    }
}
