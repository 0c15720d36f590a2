/* Stand-in for Google Play services' Maps CameraUpdate: a camera change that GoogleMap applies to its camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** Side of one map tile in pixels at zoom 0; the world is TILE * 2^zoom pixels wide. */
    private static final double TILE = 256.0;

    private final LatLng target;
    private final Float zoom;
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdate(LatLng target, Float zoom, CameraPosition position, LatLngBounds bounds,
                         int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate moveTo(LatLng target, Float zoom) {
        return new CameraUpdate(target, zoom, null, null, 0, 0, 0);
    }

    static CameraUpdate position(CameraPosition position) {
        return new CameraUpdate(null, null, position, null, 0, 0, 0);
    }

    static CameraUpdate fit(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, null, null, bounds, width, height, padding);
    }

    /** The camera that results from applying this update to the current one. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            return fitBounds();
        }
        return new CameraPosition.Builder()
                .target(target != null ? target : current.target)
                .zoom(zoom != null ? zoom : current.zoom)
                .tilt(current.tilt)
                .bearing(current.bearing)
                .build();
    }

    /**
     * Centres the bounds (in Mercator projection) and picks the largest zoom at which they fit in
     * width x height pixels less the padding on each side.
     */
    private CameraPosition fitBounds() {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double lngSpan = east - west;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double xSpan = lngSpan / 360.0;
        double ySouth = mercatorY(bounds.southwest.latitude);
        double yNorth = mercatorY(bounds.northeast.latitude);
        double ySpan = Math.abs(ySouth - yNorth);

        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double zoomX = xSpan > 0 ? log2(usableWidth / (TILE * xSpan)) : Double.POSITIVE_INFINITY;
        double zoomY = ySpan > 0 ? log2(usableHeight / (TILE * ySpan)) : Double.POSITIVE_INFINITY;
        double fitZoom = Math.min(zoomX, zoomY);

        double centreLng = west + lngSpan / 2.0;
        double centreLat = latitudeOf((ySouth + yNorth) / 2.0);
        return new CameraPosition.Builder()
                .target(new LatLng(centreLat, centreLng))
                .zoom(Double.isInfinite(fitZoom) ? Float.MAX_VALUE : (float) fitZoom)
                .build();
    }

    /** Mercator y in [0, 1] from the north edge of the world to the south edge. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        double n = Math.PI * (1 - 2 * mercatorY);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
