/* Stand-in for Google Play services' Maps Polyline: a copy of the options' points and style while it is on a map. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<Polyline> mapPolylines;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;
    private final CustomCap endCap;

    /**
     * Made by GoogleMap.addPolyline: the points are copied, so later changes to the options do not
     * move this line. mapPolylines is the map's list, which this line joins here and leaves on
     * remove().
     */
    public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
        this.mapPolylines = mapPolylines;
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        this.color = options.getColor();
        this.width = options.getWidth();
        this.geodesic = options.isGeodesic();
        this.endCap = options.getEndCap();
        mapPolylines.add(this);
    }

    /** Takes the line off its map; calling it again, or after GoogleMap.clear(), does nothing. */
    public void remove() {
        mapPolylines.remove(this);
    }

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

    public CustomCap getEndCap() {
        return endCap;
    }

    @Override
    public String toString() {
        return "Polyline{points=" + points.size() + ", color=#" + Integer.toHexString(color) + ", width=" + width + "}";
    }
}
