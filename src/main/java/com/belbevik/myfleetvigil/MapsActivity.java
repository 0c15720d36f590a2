/*
 * Shows the points of an overspeed or stoppage report as markers on a Google map. onCreate
 * requests the map and sets the action bar title from the "type" extra. When the map is delivered,
 * onMapReady adds one marker per entry in the "response" extra's vehicleList, using the icon
 * chosen in settings scaled to 100×100 pixels, with a snippet that depends on the type. Then it
 * moves the camera to the last point. onResume requests the map again while mMap is still null,
 * and the guard in onMapReady keeps a second delivery from adding the markers twice.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.MapCustomInfoWindowAdapter;
import com.belbevik.myfleetvigil.model.VehicleSpeedDetailModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    Context context;
    private GoogleMap mMap;
    private ArrayList<VehicleSpeedDetailModel> VehicleSpeedDetail = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        context=MapsActivity.this;
        // The title stays "Report" when there are no extras or the type matches neither case.
        String type = "Report";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            VehicleSpeedDetailModel response = (VehicleSpeedDetailModel) extras.getSerializable("response");
            String par = extras.getString("type");

            // If extras are present, they must include "type", since equalsIgnoreCase is called on
            // it without a null check.
            if(par.equalsIgnoreCase("overspeed")){
                type ="Overspeed Details";
            }
            if(par.equalsIgnoreCase("stoppage")){
                type ="Stoppage Details";
            }

        }
        getSupportActionBar().setTitle(type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A second delivery of the same map would add every marker again.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            VehicleSpeedDetailModel response = (VehicleSpeedDetailModel) extras.getSerializable("response");
            String par = extras.getString("type");
            String rto = extras.getString("rto");
            String alias = extras.getString("alias");
            // The "response" extra must be present; this line runs outside the try, so a missing
            // model is not caught below.
            VehicleSpeedDetail = response.vehicleList;
            Marker locationMarker=null;
            try {
                LatLng latlong = null;
                // Any parse or bitmap error inside the loop jumps to the catch below, so no
                // markers are added after the failing entry and the camera is not moved.
                if (VehicleSpeedDetail.size() > 0) {
                    int len = VehicleSpeedDetail.size();

                    for (int k = 0; k < VehicleSpeedDetail.size(); k++) {
                        String latValue = VehicleSpeedDetail.get(k).lat;
                        String lngValue = VehicleSpeedDetail.get(k).lon;
                        latlong = new LatLng(Double.parseDouble(VehicleSpeedDetail.get(k).lat), Double.parseDouble(VehicleSpeedDetail.get(k).lon));

                        // The preference is read on every pass, but it gives the same icon for
                        // every marker.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        String imageName = prefs.getString(context.getResources().getString(R.string.custom_map_icon_key), context.getResources().getString(R.string.map_icon_default));
                        int imageResource = context.getResources()
                                .getIdentifier(imageName, "drawable", context.getPackageName());

                        Bitmap icon, updatedIcon;
                        // An identifier of 0 makes decodeResource return null, and the scaling
                        // below then throws into the catch.
                        icon = BitmapFactory.decodeResource(context.getResources(), imageResource);

                        int width, height;
                        width = 100;
                        height = 100;
                        // Scales to a fixed 100×100 pixels with filtering off, whatever the size
                        // of the source drawable.
                        updatedIcon = Bitmap.createScaledBitmap(icon, width, height, false);

                        if (par.equalsIgnoreCase("overspeed")) {
                            locationMarker = mMap.addMarker(new MarkerOptions()
                                    .position(latlong)
                                    .title("RTO/Alias  \n" + rto + "/" + alias)
                                    .icon(BitmapDescriptorFactory.fromBitmap(updatedIcon))
                                    .snippet(" Time :"+VehicleSpeedDetail.get(k).date_time+"\n Speed :" + VehicleSpeedDetail.get(k).speed+"km/h\n Loaction :" + VehicleSpeedDetail.get(k).location));

                            // Each pass replaces the map's single info window adapter, so the
                            // adapter built with the last marker is the one left in use.
                            mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this, locationMarker,VehicleSpeedDetail));
                            // Google Maps shows one info window at a time, so after the loop only
                            // the last marker's window stays open.
                            locationMarker.showInfoWindow();
                        } else if (par.equalsIgnoreCase("stoppage")) {

                            locationMarker = mMap.addMarker(new MarkerOptions()
                                    .position(latlong)
                                    .title("                  RTO/Alias  \n" + rto + "/" + alias)
                                    .icon(BitmapDescriptorFactory.fromBitmap(updatedIcon))
                                    .snippet(" From-To Time :"+VehicleSpeedDetail.get(k).date_time+" - "+VehicleSpeedDetail.get(k).stopage_end_date+"\n Stoppage Time :"+VehicleSpeedDetail.get(k).stopage_time+"min\n Loaction :"+ VehicleSpeedDetail.get(k).location));

                            mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this, locationMarker,VehicleSpeedDetail));
                            locationMarker.showInfoWindow();
                        }
                    }
                }
                // Centre the camera on the last vehicle position
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 20));
                // Starts at zoom 20 on the point, then zooms out to 10 over 2000 ms, so the
                // surroundings come into view.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry! unable to show vehicle location on map", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * function to load map. If map is not created it will create it for you
     * */
    private void initilizeMap() {
        // onResume runs right after onCreate, often before the first map delivery, so this can
        // request the map a second time; the guard in onMapReady drops the extra delivery.
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // check if the map fragment was found before requesting the map
            if (mapFragment == null) {
                Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            } else {
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initilizeMap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
           // Up navigation closes this screen instead of going to a parent activity; the call
           // still passes on to super.
           finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
