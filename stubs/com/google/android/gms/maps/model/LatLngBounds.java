/* Stand-in for Google Play services' Maps LatLngBounds: the smallest box holding the points given to its Builder. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /**
     * Collects points. Longitudes grow towards whichever side (east or west) keeps the box
     * narrower, so points on both sides of the 180th meridian give a box crossing it.
     */
    public static final class Builder {
        private boolean empty = true;
        private double south;
        private double north;
        private double west;
        private double east;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (point == null) {
                throw new NullPointerException("point must not be null");
            }
            if (empty) {
                south = north = point.latitude;
                west = east = point.longitude;
                empty = false;
                return this;
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (!containsLongitude(lng)) {
                // Distance needed to reach the point by moving the west edge westwards, or the
                // east edge eastwards.
                double growWest = (west - lng + 360.0) % 360.0;
                double growEast = (lng - east + 360.0) % 360.0;
                if (growWest < growEast) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean containsLongitude(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return west <= lng || lng <= east;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
