/*
 * Draws a trip's stops on a Google map. onCreate reads both extras, titles the bar with the trip
 * id and asks for the map. onMapReady then adds one marker per stop and a polyline through the
 * stops in list order, and centres the camera on the first stop.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.PopupAdapter;
import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * The stops of one trip on the map, opened from TripIdWiseDetailsActivity with the trip under
 * "TRIP_ID" and its stops under "GEOFENCE": a marker per stop with its scheduled and actual times,
 * joined by a line in stop order.
 */
public class TripIdWiseMapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Stops in the order the path is drawn; filled in onCreate before the map is requested.
     */
    private ArrayList<Summary_Routeplayback_Model_New> stops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_id_wise_maps);
        // The TRIP_ID extra is a SingleVehicleModel; only its tripID is used, for the title.
        SingleVehicleModel trip = (SingleVehicleModel) getIntent().getSerializableExtra("TRIP_ID");
        stops = (ArrayList<Summary_Routeplayback_Model_New>) getIntent().getSerializableExtra("GEOFENCE");
        getSupportActionBar().setTitle("Trip " + trip.tripID);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Width 5 and geodesic, so each segment follows the earth's curve between stops.
            PolylineOptions path = new PolylineOptions().width(5f).geodesic(true);
            for (Summary_Routeplayback_Model_New stop : stops) {
                // Coordinates arrive as strings. A non-numeric one throws here and stops the
                // drawing, leaving the markers added so far on the map.
                LatLng position = new LatLng(Double.parseDouble(stop.getLAT()), Double.parseDouble(stop.getLON()));
                googleMap.addMarker(new MarkerOptions().position(position).title(stop.getPOINT_NAME())
                        .snippet("Schedule In :" + stop.getSCHEDULED_IN_TIME() + " Out :" + stop.getSCHEDULED_OUT_TIME()
                                + "\nActual In :" + stop.getACTUAL_REACH_TIME() + " Out :" + stop.getACTUAL_OUT_TIME()));
                path.add(position);
            }
            googleMap.addPolyline(path);
            googleMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
            // Zoom 13 on the first stop. With no stops, get(0) throws and the catch shows the
            // toast instead.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(path.getPoints().get(0), 13.0f));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Sorry! unable to show the trip on map", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
