/* Stand-in for Google Play services' Maps LatLng: a plain latitude/longitude value. */
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps library's LatLng, which is Parcelable, this stub cannot be written to a Parcel
 * or passed in an Intent or Bundle as one.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Latitude is clamped to [-90, 90]; longitude is wrapped into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (longitude >= -180.0 && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            double wrapped = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
            this.longitude = wrapped;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(latitude);
        long b = Double.doubleToLongBits(longitude);
        int h = 31 + (int) (a ^ (a >>> 32));
        return 31 * h + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
