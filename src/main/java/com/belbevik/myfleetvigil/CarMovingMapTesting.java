/*
 * Shows a map with a car marker at a fixed point; tapping the marker slides it over three seconds
 * toward a second fixed point. The MapView comes from the layout, and every Activity lifecycle
 * callback is forwarded to it so the map can create, resume, pause and release itself. The map is
 * set up in an anonymous callback passed to getMapAsync, and the animation reposition loop runs on
 * a Handler that posts itself again until progress reaches 1.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class CarMovingMapTesting extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Assigned only by this class's own onMapReady; getMapAsync is given a separate anonymous
     * callback, which does the map setup.
     */
    private GoogleMap mMap;
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve the content view that renders the map.
        setContentView(R.layout.car_moving);
        // Get the MapView that was defined in XML, then call getMapAsync.
        // getMapAsync must be called on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        final MapView mapView = findViewById(R.id.mapView);
        // Kept in a field so the lifecycle overrides below can forward to the same view.
        mMapView = mapView;
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(new OnMapReadyCallback () {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Start point of the marker and the camera.
                LatLng initialPosition = new LatLng(12.7796354, 77.4159606);

                try
                {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Enabling the my-location layer needs location permission; without it the
                    // call throws, the catch below runs, and the marker and click handler are
                    // never added.
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setTrafficEnabled(false);
                    googleMap.setIndoorEnabled(false);
                    googleMap.setBuildingsEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(initialPosition));
                    // Must follow the previous moveCamera, because it reuses the camera's current
                    // target and only adds zoom 17, bearing 30 and tilt 45.
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(googleMap.getCameraPosition().target).zoom(17).bearing(30).tilt(45).build()));

                    final Marker myMarker = googleMap.addMarker(new MarkerOptions().position(initialPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car)).title("Hello world"));

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            // Each tap starts from wherever the marker is now; after one full run
                            // it already sits at the end point, so later taps leave it in place.
                            LatLng startPosition = myMarker.getPosition();
                            LatLng finalPosition = new LatLng(12.7801569, 77.4148528);
                            // Created on the main thread, where marker clicks arrive, so the
                            // posted runnable updates the marker on that thread.
                            final Handler handler = new Handler();

                            final long start = SystemClock.uptimeMillis();
                            final Interpolator interpolator = new AccelerateDecelerateInterpolator();
                            // Total run time; with a 16 ms repost delay that is about 187 steps.
                            final float durationInMs = 3000;

                            handler.post(new Runnable() {
                                long elapsed;
                                float t;
                                float v;

                                @Override
                                public void run() {

                                    // Calculate linear progress
                                    elapsed = SystemClock.uptimeMillis() - start;
                                    // Progress is capped at 1 so the last step lands exactly on
                                    // the end point.
                                    t = Math.min(1f, elapsed / durationInMs);

                                    // Straight-line blend of the two points; at 1500 ms t is 0.5,
                                    // giving latitude 12.77989615 and longitude 77.4154067.
                                    LatLng currentPosition = new LatLng(
                                            startPosition.latitude * (1 - t) + (finalPosition.latitude) * t,
                                            startPosition.longitude * (1 - t) + (finalPosition.longitude) * t
                                    );

                                    myMarker.setPosition(currentPosition);

                                    // Repeat till progress is complete.
                                    if (t < 1) {
                                        // Post again 16ms later.
                                        handler.postDelayed(this, 16);
                                    } else {
                                        myMarker.setVisible(true);
                                    }
                                }
                            });

                            // Returning true consumes the tap, so the map's default marker-click
                            // behaviour does not run.
                            return true;
                        }
                    });
                }
                catch (Exception e){
                    // Errors in map setup are only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MapView needs each Activity lifecycle call forwarded; it was created in onCreate, so
        // this forwarding is safe from the first start.
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the map before the Activity's own handling.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the map drop cached data when the system is short of memory.
        mMapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's state in the same bundle that onCreate passes to mapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }


}
