/* Stand-in for Google Play services' Maps PolylineOptions: collects the points and style a polyline is added with. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xff000000;
    private float width = 10f;
    private boolean geodesic;
    private CustomCap endCap;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions endCap(CustomCap cap) {
        if (cap == null) {
            throw new NullPointerException("endCap must not be null");
        }
        this.endCap = cap;
        return this;
    }

    /** The points added so far, in order (a live view of this options object). */
    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    /** The end cap given, or null for the default butt cap. */
    public CustomCap getEndCap() {
        return endCap;
    }
}
