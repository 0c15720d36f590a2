/* Stand-in for Google Play services' Maps CameraUpdateFactory: builds the camera changes GoogleMap applies. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera centre, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return CameraUpdate.moveTo(requireNonNull(latLng, "latLng"), null);
    }

    /** Moves the camera centre and sets the zoom, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.moveTo(requireNonNull(latLng, "latLng"), zoom);
    }

    /** Sets the zoom, keeping the centre, tilt and bearing. */
    public static CameraUpdate zoomTo(float zoom) {
        return CameraUpdate.moveTo(null, zoom);
    }

    /** Replaces the whole camera position. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return CameraUpdate.position(requireNonNull(cameraPosition, "cameraPosition"));
    }

    /**
     * Centres the bounds and zooms so they fit a width x height pixel view with the given padding
     * on every side; tilt and bearing become 0.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdate.fit(requireNonNull(bounds, "bounds"), width, height, padding);
    }

    private static <T> T requireNonNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
