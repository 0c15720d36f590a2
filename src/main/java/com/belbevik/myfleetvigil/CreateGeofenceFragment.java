/*
 * Shows one saved geofence on a Google map. onCreate takes the GeofenceModel from the intent, puts
 * its name in the action bar and asks for the map. onMapReady parses the stored points and draws a
 * red outline, either around a computed circle or through the polygon's points. It then marks the
 * first point and centres the camera on it at zoom 13.
 */
package com.belbevik.myfleetvigil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.GeofenceModel;
import com.belbevik.myfleetvigil.utils.Constant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * One geofence of the list, opened by GeofenceAdapter with the row's GeofenceModel under the
 * extra "Geofence", drawn on the map: a circular one ("C") as its centre and a ring of its radius
 * in km, a polygon ("P") as its outline. LATLON holds "lat,lon" points separated by ";".
 */
public class CreateGeofenceFragment extends AppCompatActivity implements OnMapReadyCallback {

    private GeofenceModel geofence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_geofence);
        geofence = (GeofenceModel) getIntent().getSerializableExtra("Geofence");
        getSupportActionBar().setTitle(geofence.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        try {
            // Any malformed point, such as one without a comma or with a non-numeric value, stops
            // the drawing with a toast and leaves the map empty.
            for (String point : geofence.latLon.split(";")) {
                String[] latLon = point.split(",");
                points.add(new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constant.showToast(this, "Geofence location not available");
            return;
        }

        // The first parsed point serves as the marker, the camera target and, for a circle, the
        // centre.
        LatLng centre = points.get(0);
        PolylineOptions outline = new PolylineOptions().color(Color.RED).width(4);
        if (geofence.type.equalsIgnoreCase("C")) {
            // 36 points of the circle: the destination point at the radius on each bearing.
            double distance = Double.parseDouble(geofence.radius) / 6371.0;
            // The radius in km divided by the Earth's 6371 km radius gives the angular distance in
            // radians; a radius of "2" gives about 0.000314 rad, about 0.018 degrees of arc.
            double lat = Math.toRadians(centre.latitude), lon = Math.toRadians(centre.longitude);
            // Bearing runs from 0 to 360 inclusive, so the last point falls on the first and
            // closes the ring.
            for (int bearing = 0; bearing <= 360; bearing += 10) {
                double b = Math.toRadians(bearing);
                // Spherical destination formula: at bearing 0 the cosine is 1 and the sine is 0,
                // so pointLat reduces to lat plus the angular distance and pointLon to lon, the
                // point due north of the centre.
                double pointLat = Math.asin(Math.sin(lat) * Math.cos(distance) + Math.cos(lat) * Math.sin(distance) * Math.cos(b));
                double pointLon = lon + Math.atan2(Math.sin(b) * Math.sin(distance) * Math.cos(lat),
                        Math.cos(distance) - Math.sin(lat) * Math.sin(pointLat));
                outline.add(new LatLng(Math.toDegrees(pointLat), Math.toDegrees(pointLon)));
            }
        } else {
            for (LatLng point : points) {
                outline.add(point);
            }
            // Adding the first point again closes the polygon, since a polyline does not join its
            // ends by itself.
            outline.add(centre);
        }
        googleMap.addMarker(new MarkerOptions().position(centre).title(geofence.name));
        googleMap.addPolyline(outline);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, 13));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
