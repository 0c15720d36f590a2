/* Stand-in for Google Play services' MapView, which needs the device's Play services: a plain FrameLayout that
 * owns one stand-in GoogleMap and hands it out through getMapAsync. Nothing is drawn. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Creates the map if it does not exist yet. */
    public void onCreate(Bundle savedInstanceState) {
        obtainMap();
    }

    /** Nothing is rendered, so starting has nothing to start. */
    public void onStart() {
    }

    /** Nothing is rendered, so resuming has nothing to restart. */
    public void onResume() {
    }

    /** Nothing is rendered, so pausing has nothing to stop. */
    public void onPause() {
    }

    /** Nothing is rendered, so stopping has nothing to stop. */
    public void onStop() {
    }

    /** The stand-in map keeps no state to save. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Releases the map: location updates and pending camera events stop. */
    public void onDestroy() {
        if (map != null) {
            map.release();
        }
    }

    /** The stand-in map holds no caches to trim. */
    public void onLowMemory() {
    }

    /**
     * Must be called on the main thread. The callback is run later on the main looper with this
     * view's map, the same map on every call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        final GoogleMap ready = obtainMap();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(ready);
            }
        });
    }

    private GoogleMap obtainMap() {
        if (map == null) {
            map = new GoogleMap(getContext());
        }
        return map;
    }
}
