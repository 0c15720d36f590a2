/* Stand-in for Google Play services' Maps BitmapDescriptor: remembers the image source it was made from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id it came from, or 0 when it was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap it came from, or null when it was made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{resourceId=0x" + Integer.toHexString(resourceId) + "}";
    }
}
