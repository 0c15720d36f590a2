/*
 * Shows one trip on a Google map. onCreate loads the trip's stops from the launching intent and
 * requests the map. onMapReady then adds a dumping-location marker taken from the first stop, one
 * numbered, status-coloured marker per stop, and a vehicle marker. Each marker's position goes
 * into a bounds builder, so the camera can frame all of them at the end. getViewBitmap renders
 * each stop's icon and sequence label into the bitmap used as that stop's marker icon. Both
 * onMapReady and getViewBitmap read tripDataArray, which onCreate fills.
 */
package com.belbevik.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belbevik.driver.adapter.MapCustomInfoWindowAdapter;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so it is null until the map callback has run.
     */
    private GoogleMap mMap;
    private Context context;
    /**
     * Replaced in onCreate by the list deserialized from the intent; onMapReady shows a toast
     * instead of stop markers when it is null.
     */
    private ArrayList<TripDataModel> tripDataArray = new ArrayList<>();
    /**
     * Supplies the 24-hour time setting and the tracking flag read in onMapReady.
     */
    public SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        context = this;
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Registers this activity as the callback, so onMapReady runs once the map is ready and
        // reads the list assigned on the next line.
        mapFragment.getMapAsync(this);
        // The cast assumes the "TRIP_DATA" value was stored as an ArrayList of TripDataModel; if
        // the key is absent the list becomes null.
        tripDataArray = (ArrayList<TripDataModel>) getIntent().getBundleExtra("BUNDLE").getSerializable("TRIP_DATA");
    }

    /**
     * Adds the dumping location, the trip stops and the vehicle as markers once the map
     * is available, then moves the camera so that all of them are visible.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Collects every marker position; if nothing is included, build() throws
        // IllegalStateException, which is handled before the camera moves.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        String error ="";
        // Defaults of 0.0 make the later vehicle check fail when the first stop gives no usable
        // vehicle coordinates.
        double vehicleLatitude =0.0;
        double vehicleLongitude =0.0;
        if(tripDataArray!=null ){

            for (int i = 0; i < tripDataArray.size(); i++) {
                // Facility and vehicle fields are read only from the first stop; facility values
                // are parsed first, so a bad facility value also leaves the vehicle coordinates at
                // 0.0.
                if(i==0){
                    try {
                        double facilityLat = Double.valueOf(tripDataArray.get(i).FACILITY_LAT);
                        double facilityLon = Double.valueOf(tripDataArray.get(i).FACILITY_LON);

                        vehicleLatitude = Double.valueOf(tripDataArray.get(i).VEHICLE_LAT);
                        vehicleLongitude = Double.valueOf(tripDataArray.get(i).VEHICLE_LON);

                        // Non-positive values count as not assigned, and no dumping marker is
                        // added unless both are greater than zero.
                        if(facilityLat>0 && facilityLon>0){
                            LatLng latLng = new LatLng(facilityLat, facilityLon);
                            Marker  marker =  mMap.addMarker(new MarkerOptions().position(latLng).title("  ")
                                    .snippet(" Dumping Location ")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_facility)));
                            // The map holds a single info window adapter, so each call replaces
                            // the one set before.
                            mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this,marker));
                            marker.showInfoWindow();
                            builder.include(marker.getPosition());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        Constant.showToast(context,"  Dumping location not assigned ");
                    }
                }
                // A separate try per stop means a stop with unparsable data is skipped without
                // stopping the loop.
                try {
                    TripDataModel data = tripDataArray.get(i);
                    double latitude = Double.valueOf(data.LATITUDE);
                    double longitude = Double.valueOf(data.LONGITUDE);
                    LatLng latLng = new LatLng(latitude, longitude);

                    // The stop still gets a marker, but its name is collected for one combined
                    // toast; for example, stops named A and B without coordinates give " A B
                    // geocode not configured".
                    if(latitude<=0 || longitude<=0){
                        error = error+" "+data.EMPLOYEENAME;
                    }

                    String pickupTime;
                    // "Y" selects the 24-hour pattern; the second argument is the fallback value
                    // when nothing is saved.
                    if (prefrence.getSavedPrefrenceValue(context, Setting.isShowInTwentyFourHoure,"isDateTimeFormat").equalsIgnoreCase("Y")) {
                        pickupTime = Constant.convertTime(data.PICKUPTIME, "HH:mm");
                    } else {
                        pickupTime = Constant.convertTime(data.PICKUPTIME, "hh:mm a");
                    }
                    // Statuses match case-insensitively; MISSED keeps the default label, and any
                    // unknown status gets the black icon and an empty label.
                    int id = 0;
                    String physicalStatus = "MISSED";
                    if (data.PHYSICAL_STATUS.equalsIgnoreCase("EARLY")) {
                        id = R.drawable.ic_waste_blue;
                        physicalStatus = "EARLY";
                    } else if (data.PHYSICAL_STATUS.equalsIgnoreCase("PENDING")) {
                        id= R.drawable.ic_waste_yellow;
                        physicalStatus = "PENDING";
                    } else if (data.PHYSICAL_STATUS.equalsIgnoreCase("DELAY")) {
                        id=R.drawable.ic_waste_orange;
                        physicalStatus = "DELAY";
                    } else if (data.PHYSICAL_STATUS.equalsIgnoreCase("ONTIME")) {
                        physicalStatus = "ONTIME";
                        id= R.drawable.ic_waste_green;
                    } else if (data.PHYSICAL_STATUS.equalsIgnoreCase("MISSED")) {
                        id=R.drawable.ic_waste_darkred;
                    } else {
                        physicalStatus = "";
                        id = R.drawable.ic_waste_black;
                    }
                    Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    // SEQUENCE is zero-based, so SEQUENCE "0" gives the title " 1) NAME  " and the
                    // label "(1) START"; a non-numeric SEQUENCE throws and the stop is skipped.
                    Marker  marker =  mMap.addMarker(new MarkerOptions().position(latLng)
                            .title(" "+(Integer.parseInt(data.SEQUENCE) + 1) + ") " + data.EMPLOYEENAME.toUpperCase() + "  ")
                            .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(myBitmap ,Integer.parseInt(data.SEQUENCE)+1)))
                            .snippet(" Time-" + pickupTime + " \n Status- " + physicalStatus + " "));

                    mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this,marker));
                    builder.include(marker.getPosition());
                    // The map shows one info window at a time, so the last marker shown keeps its
                    // window open.
                    marker.showInfoWindow();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!error.equalsIgnoreCase("")){
                Constant.showToast(context,error+" geocode not configured");
            }
        }else{
            Constant.showToast(context,"Location not available");
        }

        // When tracking is enabled ("1", default "0"), the vehicle marker uses the tracked
        // position; otherwise it uses the first stop's vehicle coordinates.
        if(prefrence.getSavedPrefrenceValue(context,"0","isTrackingEnable").equalsIgnoreCase("1")){
                if(Constant.trackingLatitude>0){
                    LatLng latLng = new LatLng(Constant.trackingLatitude, Constant.trackingLongitude);
                    Marker  marker =  mMap.addMarker(new MarkerOptions().position(latLng).title(" ").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car)).snippet("Vehicle Location"));
                    mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this,marker));
                    marker.showInfoWindow();
                    builder.include(marker.getPosition());
                }else{
                    Constant.showToast(context,"Current vehicle location not found");
                }
        } else if (vehicleLatitude>0 && vehicleLongitude>0) {
            LatLng latLng = new LatLng(vehicleLatitude, vehicleLongitude);
            Marker  marker =  mMap.addMarker(new MarkerOptions().position(latLng).title(" ").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car)).snippet(" Vehicle Location "));
            mMap.setInfoWindowAdapter(new MapCustomInfoWindowAdapter(MapsActivity.this,marker));
            marker.showInfoWindow();
            builder.include(marker.getPosition());
        } else {
            Constant.showToast(context,"Vehicle location not available");
        }

        LatLngBounds bounds;
        // With no markers added, the camera is left where it was.
        try {
            bounds = builder.build();
        } catch (IllegalStateException e) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The margin is 10% of the screen width; on a 1080-pixel-wide screen, markers stay at
        // least 108 pixels from the edges.
        int padding = (int) (width * 0.10);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.animateCamera(cu);
    }

    /**
     * Draws the layout R.layout.custom_windows, holding the status icon and a 1-based position
     * label, into a 300×200 bitmap. The last stop is found by comparing pos - 1 with the SEQUENCE
     * of the final list element, so the END label depends on the list ending with the highest
     * sequence.
     */
    public Bitmap getViewBitmap(Bitmap customBitmap1, int pos) {
        // inflate given resource
        // and calculate specs for measuring
        int width = 300 ;
        int height = 200;
        View markerLayout = LayoutInflater.from(context).inflate(R.layout.custom_windows, null);
        // This first layout pass gives the view a 300×200 size, so getWidth and getHeight return
        // dw = 300 and dh = 200 for the measure specs and the bitmap.
        markerLayout.layout(0,0,width,height);
        int dw = markerLayout.getWidth();
        int dh = markerLayout.getHeight();
        ImageView markerImage = (ImageView) markerLayout.findViewById(R.id.imageView);
        TextView textView = (TextView) markerLayout.findViewById(R.id.textView);

        markerImage.setImageBitmap(customBitmap1);
        // The first position is checked first, so a single-stop trip is labelled START rather than
        // END.
        if(pos==1){
            textView.setText("("+pos+") START");
            textView.setBackgroundColor(context.getResources().getColor(R.color.dark_green));
            textView.setTextColor(Color.WHITE);
        }else if(String.valueOf(pos-1).equals(tripDataArray.get(tripDataArray.size()-1).SEQUENCE)){
            textView.setText("("+pos+") END");
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.WHITE);
        }else{
            textView.setText("("+pos+")");
        }



        // EXACTLY specs keep the measured size at dw×dh, so the second layout and the bitmap
        // agree.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(dh, View.MeasureSpec.EXACTLY);
        //specs for measuring with size exactly
        markerLayout.measure(measureWidth, measuredHeight);
        Log.e("TAG", "getViewBitmap: "+measureWidth+","+measuredHeight );
        //layout with specs
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
        Log.e("TAG", "getViewBitmap 1: "+dw+","+dh );
        // ARGB_8888 keeps transparency for the parts of the layout that are not drawn.
        Bitmap bitmap = Bitmap.createBitmap(dw, dh,  Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;


    }
}
