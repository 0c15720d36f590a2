/*
 * Shows fleet vehicles on a Google map, loaded from the server and filtered by a vendor spinner, a
 * status spinner or a search text, and refreshed every minute by a timer. Each load goes through
 * getVehicleLatLon. Its Task clears the map, calls the Api in the background, parses the XML reply
 * into a VehiclePlotOnMapModel, and then feeds MyItem objects to the ClusterManager.
 * CustomClusterRenderer picks each marker icon from the item's connection flag and speed. The map,
 * the cluster manager, the spinners and the is_satellite mode are shared by the spinner listeners,
 * the search button and the timer. Loads need googleMap to be set first, so the first load starts
 * in onMapReady and the timer skips its runs until then.
 */
package com.belbevik.myfleetvigil.EBL;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.CustomInfoViewAdapter;
import com.belbevik.myfleetvigil.model.MyItem;
import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.muratonnet.map.markerclusterer.MarkerCluster;
import com.muratonnet.map.markerclusterer.MarkerClusterer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen tracking screen. It handles the search button click itself, and its onCameraChange
 * animates the camera to whatever position it is given.
 */
public class EBLTrackActivity extends Activity implements View.OnClickListener, GoogleMap.OnCameraChangeListener {

    /**
     * Null until onMapReady runs; getVehicleLatLon's preTask and the map-type buttons dereference
     * it, so they depend on the map being ready.
     */
    private GoogleMap googleMap;


    private Context context;
    LinearLayout ll;

    MapView mMapView;

    protected FragmentManager fragmentManager;

    private Resources resources;
    private SharedPrefrenceManager prefrence;

    /**
     * Replaced by the server's list on each successful load and cleared before each new load; the
     * camera code reads its first entry.
     */
    ArrayList<VehiclePlotOnMapModel> vehiclelist = new ArrayList<VehiclePlotOnMapModel>();

    private AsyncTask<Void, Void, List<VehiclePlotOnMapModel>> fetchAsyncTask;

    /**
     * Zoom level last seen by the camera listener that setupMap installs; a zoom change triggers a
     * rebuild of the hand-made clusters.
     */
    float mCurrentZoom;
    /**
     * When true, redrawMap shows the markers in mClusterMarkers; when false, it shows the
     * individual markers in mMarkers.
     */
    boolean mIsClustered = true;
    /**
     * Makes setupMap run its body at most once; it is cleared after the first call.
     */
    boolean mMapNeedsSetup = true;

    /**
     * Alert text for the vehicle being processed; it is rebuilt from scratch for every vehicle in
     * onPostExecute.
     */
    String mapalrt="";

    /**
     * Markers drawn by createClusterMarkers: either a single original marker or a count bubble;
     * preTask removes them from the map and empties the list.
     */
    ArrayList<Marker> mClusterMarkers;
    /**
     * Individual vehicle markers that createClusterMarkers groups; emptied before every load.
     */
    ArrayList<Marker> mMarkers;

    private ClusterManager<MyItem> mClusterManager;

    private Spinner  spinner1,spinner2;
    EditText searchEdit;

    Button btnSearchVehicle;
    ImageView backBtn;

    /**
     * Read from preferences with default "N"; only "Y" adds the WORKING and NOT WORKING options to
     * the status spinner.
     */
    String isNotWorking="";

    /**
     * The timer thread only posts work, through mTimerHandler, which was created on the main
     * thread during construction. Map, spinner and text reads therefore happen on the main thread.
     */
    private Timer mTimer1;
    private TimerTask mTt1;
    private Handler mTimerHandler = new Handler();


    /**
     * Stops the minute refresh when the user backs out; onDestroy also calls stopTimer, which has
     * no effect once the timer is cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        stopTimer();
    }


    /**
     * Sets up the widgets and spinner adapters, starts the asynchronous map setup, attaches the
     * spinner and button listeners, and finally starts the refresh timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_ebltrack);

        // initialize ui widgets and include google map api
        mMapView = (MapView) findViewById(R.id.mapView);
        // MapView needs every lifecycle call forwarded to it, starting with onCreate and the saved
        // state; the overrides below forward the others.
        mMapView.onCreate(savedInstanceState);
        // store activity context
        context = this;
        //store resource manager
        resources = getResources();
        //store shared prefrence manager reference
        prefrence = SharedPrefrenceManager.getInstance();
        //initialize ui widgets

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        searchEdit = (EditText) findViewById(R.id.searchEditText);

        ll=(LinearLayout)findViewById(R.id.ll);

        // Must be read before addItemsOnSpinner2, which decides from it whether the list has three
        // or five entries.
        isNotWorking=prefrence.getSavedPrefrenceValue(context,"N","is_not_working");

        //call method to show data of spinner 1
        addItemsOnSpinner1();
        // The adapters are set before the listeners are attached further down; Android still
        // reports an initial selection once the spinners are laid out, which the selection
        // counters absorb.
        addItemsOnSpinner2();

        mMarkers = new ArrayList<Marker>();
        mClusterMarkers = new ArrayList<Marker>();

        backBtn=(ImageView) findViewById(R.id.backbtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView btnsearch=(ImageView)findViewById(R.id.btnsearch);

        btnsearch.setOnClickListener(this);
        // Resumes the map view right away so the map can render before the activity's own
        // onResume.
        mMapView.onResume();

        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that needs the GoogleMap runs in this callback, including the first data
        // load, so nothing touches googleMap before it exists.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMyLocationEnabled(true);

                mClusterManager = new ClusterManager<MyItem>(context, googleMap);

                // Starting camera: a fixed point at zoom 5, before any client-specific position is
                // applied below.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(18.75939, 74.602415), 5));

                // Initialize the manager with the context and the map.
                mClusterManager = new ClusterManager<MyItem>(context, googleMap);

                // The cluster manager reclusters when the camera stops moving and receives marker
                // clicks, so clusters follow zoom changes.
                googleMap.setOnCameraIdleListener(mClusterManager);
                googleMap.setOnMarkerClickListener(mClusterManager);
                // Set custom renderer for cluster icon according to vehicle icon
                CustomClusterRenderer renderer = new CustomClusterRenderer(context, googleMap, mClusterManager);
                // The custom renderer chooses each vehicle's icon from its status and speed at
                // render time.
                mClusterManager.setRenderer(renderer);
                // Set custom adapter for custom info window view
                mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoViewAdapter(LayoutInflater.from(context)));

                googleMap.setOnInfoWindowClickListener(mClusterManager);
                // The map asks the cluster manager's marker manager for info windows; that manager
                // passes the request to the adapter set on the marker collection above.
                googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

                // Set ClusterManager as the OnMarkerClickListener so that it can search for
                // the marker the user clicks on.
                googleMap.setOnMarkerClickListener(mClusterManager);

                // First load: every vendor, mode 2 (the ALL status), record slot "0" and no search
                // term ("-").
                getVehicleLatLon("all","2","-","0","-");


                // The camera target comes from preferences, checked in this order: the first
                // client id match, then wb_filter "Y", then the second client id. With none of
                // them, the camera stays at the starting point.
                String wb_filter=prefrence.getSavedPrefrenceValue(context,"","wb_filter");

                if (prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("smc")) {

                    LatLng latLng = new LatLng(21.1591425, 72.6822085);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng).zoom(9f).build();
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                } else if (wb_filter.equalsIgnoreCase("Y")) {
                    LatLng latLng = new LatLng(22.9868, 87.855);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng).zoom(11f).build();
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                } else if (prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("adani")) {

                    LatLng latLng = new LatLng(22.745116, 69.6986252);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng).zoom(7f).build();
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }


            }
        });
        // Status spinner: turns the selected label into a mode code and reloads with the vendor
        // currently selected in the other spinner.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                        // The counter runs on every call, including the first one fired when the
                        // adapter is set; clearItems runs once the cluster manager exists. The
                        // counter never resets, so every later selection reaches the query.
                        seconselection++;

                        // Removes the current vehicle items at once, so old markers are not
                        // redrawn while the new load runs; it is skipped if the map is not ready
                        // yet.
                        if (mClusterManager != null) {
                            mClusterManager.clearItems();
                        }

                        // skip the selection fired while the spinner is being set up
                        if(seconselection>=2) {


                            String action = spinner2.getSelectedItem().toString();
                            String v_type = spinner1.getSelectedItem().toString();

                            // Label to mode mapping: ALL=2, RUNNING=3, STATIONARY=4, WORKING=5,
                            // NOT WORKING=6; any other label keeps 2.
                            String mode="2";

                            if(action.equalsIgnoreCase("ALL"))
                            {
                                mode="2";
                            }
                            else if (action.equalsIgnoreCase("RUNNING"))
                            {
                                mode="3";
                            }
                            else if (action.equalsIgnoreCase("STATIONARY"))
                            {
                                mode="4";
                            }
                            else if (action.equalsIgnoreCase("WORKING"))
                            {
                                mode="5";
                            }
                            else if (action.equalsIgnoreCase("NOT WORKING"))
                            {
                                mode="6";
                            }

                            // Clearing the search box makes later timer runs and button clicks use
                            // the spinner filters instead of the old search text.
                            searchEdit.setText("");

                            // Record slot is "" here, while the first load and text searches pass
                            // "0".
                            getVehicleLatLon(v_type,mode,"-","","-");
                        }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        // Vendor spinner: same reload as the status spinner, but it does not clear the cluster
        // items first; they are replaced when the new data arrives.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Incremented on every callback and never reset; the first callback is the setup
                // selection, so only the second and later ones reach the query.
                firstselection++;

                // skip the selection fired while the spinner is being set up
                if(firstselection>=2) {

                    String action = spinner2.getSelectedItem().toString();
                    String v_type = spinner1.getSelectedItem().toString();

                    String mode="2";

                    if(action.equalsIgnoreCase("ALL"))
                    {
                        mode="2";
                    }
                    else if (action.equalsIgnoreCase("RUNNING"))
                    {
                        mode="3";
                    }
                    else if (action.equalsIgnoreCase("STATIONARY"))
                    {
                        mode="4";
                    }
                    else if (action.equalsIgnoreCase("WORKING"))
                    {
                        mode="5";
                    }
                    else if (action.equalsIgnoreCase("NOT WORKING"))
                    {
                        mode="6";
                    }

                    searchEdit.setText("");

                    getVehicleLatLon(v_type,mode,"-","","-");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        redrawMap();

        // Map type toggle. Each button switches the tiles and records the mode in is_satellite,
        // which onPostExecute reads.
        final Button normal_view=(Button) findViewById(R.id.normal_view);
        final Button satellite_view=(Button) findViewById(R.id.satellite_view);

        normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
        satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));

        normal_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // NORMAL draws the road map; the satellite button below uses HYBRID, which is
                // satellite imagery with labels.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));

                is_satellite="normal";
            }
        });
        satellite_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));

                is_satellite="satellite";
            }
        });

        // The first timer run comes at once, usually before the map is ready; its guard then
        // returns, and the load from onMapReady takes over.
        startTimer();

    }

    /**
     * Cancel stops future runs and purge drops the cancelled task from the queue. A cancelled
     * Timer cannot be scheduled again, so startTimer always makes a new one.
     */
    private void stopTimer(){
        if(mTimer1 != null){
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    /**
     * Schedules a repeating refresh that repeats whichever query the screen currently shows: the
     * search text if there is one, otherwise the two spinner filters.
     */
    private void startTimer(){
        if(mTimer1 != null){
            mTimer1 = new Timer();
        }

        //initialize the TimerTask's job
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {
                // TimerTask.run runs on the timer's own thread, so the work is posted to the
                // main-thread handler before it touches widgets or the map.
                mTimerHandler.post(new Runnable() {
                    public void run() {

                        // onMapReady starts the first load itself once the map exists.
                        if (googleMap == null) {
                            return;
                        }

                        String SearchEdit=searchEdit.getText().toString();

                        // A non-empty search box wins: the query asks for all vendors in mode 2,
                        // with the text as the search term.
                        if(!SearchEdit.equalsIgnoreCase("")) {

                            getVehicleLatLon("all", "2", "-", "0", SearchEdit);
                        } else {

                            String action = spinner2.getSelectedItem().toString();
                            String v_type = spinner1.getSelectedItem().toString();

                            String mode = "2";

                            if (action.equalsIgnoreCase("ALL")) {
                                mode = "2";
                            } else if (action.equalsIgnoreCase("RUNNING")) {
                                mode = "3";
                            } else if (action.equalsIgnoreCase("STATIONARY")) {
                                mode = "4";
                            } else if (action.equalsIgnoreCase("WORKING")) {
                                mode = "5";
                            } else if (action.equalsIgnoreCase("NOT WORKING")) {
                                mode = "6";
                            }


                            getVehicleLatLon(v_type, mode, "-", "", "-");
                        }
                    }
                });
            }
        };
        //start at once, then update the markers on the map every minute
        mTimer1.schedule(mTt1, 0, 1000 * 60);
    }

    /**
     * Reverse-geocodes a coordinate with the device locale and returns the country name of the
     * first match. It returns null when there is no match or the geocoder throws an IOException.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        String countryName = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryName();
            }
        } catch (IOException ignored) {
        }
        return countryName;
    }

    /**
     * Loads vehicle positions for a vendor (vendor_name), a mode code (filter_type) and a search
     * term (Searchby, "-" for none), and replaces the map content with the results. The
     * no_of_record and record_slot values go to the API call as given.
     */
    public void getVehicleLatLon(final String vendor_name, final String filter_type, final String no_of_record, final String record_slot,
                                 final String Searchby){

        //set up task getting vehicle details from server
        Task task = new Task(context, "Getting Vehicle Details ", "Please Wait", false) {
            // setup task and put some values in it
            @Override
            public void preTask() throws Exception {
                super.preTask();

                // Cluster markers must be removed from the map one by one before their list is
                // emptied; once the list is clear, no reference to them is left.
                for (Marker marker : mClusterMarkers) {
                    marker.remove();
                }

                // clear data in the list.
                googleMap.clear();
                mMarkers.clear();
                mClusterMarkers.clear();
                vehiclelist.clear();




            }

            // set doinbackground and return response
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {

                // web servise class
                Api api = new Api();

                // store shared prefrence value
                String client_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIpAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String mob_no = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String Version = Constant.getApplicationVersionCode(context);

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);



                String zone_id= sharedPrefs.getString(resources.getString(R.string.zone_list_prefrence_key),
                        resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String area_id= sharedPrefs.getString(resources.getString(R.string.area_list_prefrence_key),
                        resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String territory_id= sharedPrefs.getString(resources.getString(R.string.territory_list_prefrence_key),
                        resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String depot_id= sharedPrefs.getString(resources.getString(R.string.depot_list_prefrence_key),
                        resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                String order_by= sharedPrefs.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                        resources.getString(R.string.order_by_default_filter_name_prefrence_key));

                // The saved sort label becomes the API code: "Ascending" gives ASC, "Descending"
                // gives DESC, and any other value falls back to ASC.
                if(order_by.equalsIgnoreCase("Ascending")){
                    order_by ="ASC";
                } else if(order_by.equalsIgnoreCase("Descending")){
                    order_by ="DESC";
                } else {
                    order_by ="ASC";
                }

                // to get current emei id method
                String emei_id = Constant.getEmeiId(context);

                // Besides the caller's filters, the search term, mobile number, app version,
                // device id and sort order, the call passes fixed values: "0", "A", "0", "All",
                // "All" and four "ALL" values.
                String response= api.getVehiclePlotOnMap(client_id, vendor_name,filter_type,no_of_record,record_slot , "0",
                        Searchby, mob_no, Version, "A", "0", "All", "All", emei_id, "ALL", "ALL", "ALL", "ALL",order_by,
                        serverIpAddress , context);

                // store parsed class object in this variable
                VehiclePlotOnMapModel vehiclePlotOnMapModel = null;
                try {

                    // parsed xml in class object
                    vehiclePlotOnMapModel  = new VehiclePlotOnMapModel();
                    // Xml.parse streams the response through the model, which acts as a SAX
                    // ContentHandler and fills its fields. A parse error is caught and printed,
                    // and whatever was filled before the error stays in the model.
                    Xml.parse(response, vehiclePlotOnMapModel);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The model is created before parsing, so it is not null here even when parsing
                // failed; what reaches onPostExecute depends on getResponseModel.
                return vehiclePlotOnMapModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // if response not equall to null
                if (object != null) {

                    VehiclePlotOnMapModel vehiclePlotOnMapModel=(VehiclePlotOnMapModel)object;

                    String flag=vehiclePlotOnMapModel.flag;

                    // if response flag equal to true
                    if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("TRUE")){

                        vehiclelist=vehiclePlotOnMapModel.vehiclelist;


                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

                        // The icon name is resolved and scaled here, but the marker icons
                        // themselves are picked per item by CustomClusterRenderer.
                        String custom_map_icon_name = sharedPrefs.getString(context.getResources().getString(R.string.custom_map_icon_key),
                                context.getResources().getString(R.string.map_icon_default));

                        if (is_satellite.equalsIgnoreCase("normal")) {
                            custom_map_icon_name = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key),
                                    context.getResources().getString(R.string.icon_default_white));
                        } else if (is_satellite.equalsIgnoreCase("satellite")) {
                            custom_map_icon_name = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key),
                                    context.getResources().getString(R.string.icon_default_white));
                        }


                        // getIdentifier looks the drawable up by name at runtime and returns 0
                        // when no drawable has that name.
                        int redId = context.getResources().getIdentifier(custom_map_icon_name, "drawable",
                                context.getPackageName());

                        // Resize the bitmap to 100x100 (width x height)
                        Bitmap bitmap_old = BitmapFactory.decodeResource(context.getResources(), redId);
                        Bitmap bitm_g = Bitmap.createScaledBitmap(bitmap_old, 100, 100, false);

                        // An empty vehicle list leaves the map as preTask cleared it, and no
                        // message is shown.
                        if(vehiclelist.size()>0){

                            try {
                                List<MyItem> items = new ArrayList<MyItem>();
                                double clusterCount =vehiclelist.size();
                                if (clusterCount > 0) {

                                    // looping though each vehicle

                                    for (int i = 0; i < vehiclelist.size(); i++) {
                                        // retrive vehicle details one by one from array Parsed in VehiclePlotOnMapModel
                                        double lat = Double.parseDouble(vehiclelist.get(i).lat);
                                        double lon = Double.parseDouble(vehiclelist.get(i).lon);
                                        double speed = Double.parseDouble(vehiclelist.get(i).speed);

                                        VehiclePlotOnMapModel vehiclePlot_OnMapModel;

                                        //if lat lon greter than zero them add content
                                        if ((lat > 0) && (lon > 0)) {
                                            vehiclePlot_OnMapModel = vehiclelist.get(i);

                                            // Builds one line per alert whose label is not "-".
                                            // Example: alert1 label "Fuel", value "20" and alert2
                                            // label "Temp", value "40" give "Fuel:20\nTemp:40". If
                                            // alert1 is "-", the text starts with a newline.
                                            mapalrt = "";

                                            if (!vehiclePlot_OnMapModel.mf_alert1_txt.equalsIgnoreCase("-")) {
                                                mapalrt = vehiclePlot_OnMapModel.mf_alert1_txt + ":" + vehiclePlot_OnMapModel.mf_alert1;
                                            }

                                            if (!vehiclePlot_OnMapModel.mf_alert2_txt.equalsIgnoreCase("-")) {
                                                mapalrt = mapalrt + "\n" + vehiclePlot_OnMapModel.mf_alert2_txt + ":" + vehiclePlot_OnMapModel.mf_alert2;
                                            }
                                            if (!vehiclePlot_OnMapModel.mf_alert3_txt.equalsIgnoreCase("-")) {
                                                mapalrt = mapalrt + "\n" + vehiclePlot_OnMapModel.mf_alert3_txt + ":" + vehiclePlot_OnMapModel.mf_alert3;
                                            }

                                            if (!vehiclePlot_OnMapModel.mf_alert4_txt.equalsIgnoreCase("-")) {
                                                mapalrt = mapalrt + "\n" + vehiclePlot_OnMapModel.mf_alert4_txt + ":" + vehiclePlot_OnMapModel.mf_alert4;
                                            }



                                            String rtoNo = vehiclePlot_OnMapModel.rto_no;
                                            String date = vehiclePlot_OnMapModel.date_time;
                                            String status = vehiclePlot_OnMapModel.conctecdFlag;
                                            String speed_v = vehiclePlot_OnMapModel.speed;
                                            String location = vehiclePlot_OnMapModel.location;


                                            // The title and snippet feed the info window, and
                                            // status and speed_v feed the renderer's icon choice.
                                            // Because speed is a double, a raw "40" is shown as
                                            // "Speed: 40.0 km/h".
                                            items.add(new MyItem(lat, lon, "RTO No : " + rtoNo, "Speed: " + speed + " km/h" + "\nLocation :" + location + "\n"+mapalrt+ "\nDate-Time :" + date, status, speed_v,"",false));
                                        }
                                    }
                                    // Clearing, adding and then clustering replaces the whole item
                                    // set in one step, so items from the previous load do not stay
                                    // behind.
                                    mClusterManager.clearItems();

                                    mClusterManager.addItems(items);

                                    mClusterManager.cluster();



                                    // After each load the camera follows the same preference order
                                    // as onMapReady, but for wb_filter "Y" it uses zoom 6 here
                                    // instead of 11.
                                    String wb_filter=prefrence.getSavedPrefrenceValue(context,"","wb_filter");

                                    if (prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("smc")) {

                                        LatLng latLng = new LatLng(21.1591425, 72.6822085);
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng).zoom(9f).build();
                                        googleMap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(cameraPosition));

                                    } else if (wb_filter.equalsIgnoreCase("Y")) {
                                        LatLng latLng = new LatLng(22.9868, 87.855);
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng).zoom(6f).build();
                                        googleMap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(cameraPosition));
                                    } else if (prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("adani")) {


                                        // For this client the camera moves only while a search
                                        // term is set: it zooms to 15 on the first returned
                                        // vehicle, and a parse failure leaves the camera where it
                                        // was.
                                        String SearchEdit=searchEdit.getText().toString();

                                        if(!SearchEdit.equalsIgnoreCase("")) {
                                            try {

                                                LatLng latLng = new LatLng(Double.parseDouble(vehiclelist.get(0).lat), Double.parseDouble(vehiclelist.get(0).lon));
                                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                                        .target(latLng).zoom(15f).build();
                                                googleMap.animateCamera(CameraUpdateFactory
                                                        .newCameraPosition(cameraPosition));
                                            } catch (Exception e) {

                                            }

                                        }

                                    }
                                    else {

                                        // For all other clients the camera centres on the first
                                        // entry of the server list at zoom 6. That entry can be
                                        // one the positive-coordinate filter skipped.
                                        LatLng latLng = new LatLng(Double.parseDouble(vehiclelist.get(0).lat), Double.parseDouble(vehiclelist.get(0).lon));
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng).zoom(6f).build();
                                        googleMap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(cameraPosition));

                                        mClusterManager.cluster();

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    else if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("FALSE")){
                        // A status of "-" carries no message, so "No vehicle" is shown instead;
                        // FALSE and ERROR are handled the same way.
                        if (vehiclePlotOnMapModel.status.equalsIgnoreCase("-")) {
                            Snackbar.make(ll, "No vehicle", Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(ll, vehiclePlotOnMapModel.status, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else  if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("ERROR")){
                        if (vehiclePlotOnMapModel.status.equalsIgnoreCase("-")) {
                            Snackbar.make(ll, "No vehicle", Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(ll, vehiclePlotOnMapModel.status, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // Reached when the background step returned null.
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // checking if network is availble
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {

            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up one vehicle by RTO number with the search API. It clears the map and places a
     * single plain marker at the first returned vehicle.
     */
    public void getVehicleDetail(final String rtoNo){

        //set up task getting vehicle details from server
        Task task = new Task(context, "Get Vehicle Details ", "Please Wait", false) {
            // setup task and put some values in it
            @Override
            public void preTask() throws Exception {
                super.preTask();

                // clear data in the list.
                googleMap.clear();
                mMarkers.clear();
                mClusterMarkers.clear();
                vehiclelist.clear();

            }

            // set doinbackground and return response
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {

                // web servise class
                Api api = new Api();

                // store shared prefrence value
                String client_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIpAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String mob_no = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

                // Only the client id, the RTO number and the server address are sent; mob_no is
                // read but not passed to this call.
                String response= api.searchvehicle(client_id, rtoNo, serverIpAddress , context);

                // store parsed class object in this variable
                VehiclePlotOnMapModel vehiclePlotOnMapModel = null;
                try {

                    // parsed xml in class object
                    vehiclePlotOnMapModel  = new VehiclePlotOnMapModel();
                    Xml.parse(response, vehiclePlotOnMapModel);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                return vehiclePlotOnMapModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // if response not equall to null
                if (object != null) {
                    // store parsed class object in this variable
                    VehiclePlotOnMapModel vehiclePlotOnMapModel=(VehiclePlotOnMapModel)object;

                    // if response flag equal to true
                    if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("TRUE")){

                        // When several vehicles are returned, only the first is used.
                        if(vehiclePlotOnMapModel.vehiclelist.size()>0){
                            List<LatLng> items = new ArrayList<LatLng>();

                            // retrive details of the first vehicle Parsed in VehiclePlotOnMapModel
                            double lat = Double.parseDouble(vehiclePlotOnMapModel.vehiclelist.get(0).lat);
                            double lon = Double.parseDouble(vehiclePlotOnMapModel.vehiclelist.get(0).lon);
                            String location = "";
                            String date_time = "";
                            String vehicleRtoNo = "";

                            // The text fields are read inside a try, so a failure here still
                            // places the marker with empty strings; the coordinates above are
                            // parsed outside it.
                            try {
                                location = vehiclePlotOnMapModel.vehiclelist.get(0).location;
                                date_time = vehiclePlotOnMapModel.vehiclelist.get(0).date_time;
                                vehicleRtoNo = vehiclePlotOnMapModel.vehiclelist.get(0).rto_no;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //add single marker for the vehicle
                            LatLng latLng = new LatLng(lat, lon);
                            // The marker is added directly to the map, not to the cluster manager,
                            // so it is not clustered and the next googleMap.clear removes it.
                            googleMap.addMarker(
                                    new MarkerOptions()
                                            .position(latLng)
                                            .title("RTO No : " + vehicleRtoNo)
                                            .snippet(" Location :" + location + " " + "Date-Time :" + date_time));

                        }

                    }
                    else if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("FALSE")){
                        String status =vehiclePlotOnMapModel.status;

                        // Unlike the list load, failures here open an alert dialog instead of a
                        // snackbar.
                        Constant.showAlertDialog(context, "Alert", vehiclePlotOnMapModel.status);
                    }
                    else  if(vehiclePlotOnMapModel.flag.equalsIgnoreCase("ERROR")){
                        Constant.showAlertDialog(context, "ERROR", vehiclePlotOnMapModel.status);
                    }

                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // checking if network is availble
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {

            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Renderer that gives each vehicle item an icon based on the saved icon set, the connection
     * flag and the speed, scaled to 100x100 pixels.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<MyItem> {
        private final Context mContext;

        public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);
            mContext = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            String isconnectedf = item.getFlag();
            String   speed = item.getSpeed();
            // Integer.valueOf accepts only whole-number text, so the speed string in each item
            // must be an integer such as "0" or "45"; other text throws NumberFormatException.
            int speedInt = Integer.valueOf(speed);

            // Names the icon set chosen in settings; each known set has a string array whose
            // entries are drawable names.
            String image = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key),
                    context.getResources().getString(R.string.icon_default));

            // For a known set: CONNECTED and speed above 0 take entry 1, CONNECTED and speed 0
            // take entry 0, DISCONNECTED takes entry 3. Any other flag keeps "ic_f_bus_map".
            // Example: set "ic_f_truck_map", CONNECTED, speed "0" gives ic_f_truck_map_array[0].
            String custom_map_icon_name = "ic_f_bus_map";
            switch (image){
                case "ic_f_car_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_car_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_car_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_car_map_array)[3];
                    }

                }break;
                case "ic_f_bus_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[3];
                    }

                }break;
                case "ic_s_bus_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_array)[3];
                    }

                }break;
                case "ic_s_bus_map_one" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array)[3];
                    }

                }break;
                case "ic_s_pickup_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_pickup_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_pickup_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_pickup_map_array)[3];
                    }

                }break;case "ic_f_truck_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_truck_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_truck_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_truck_map_array)[3];
                    }

                }break;
                case "ic_s_vtruck_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array)[3];
                    }

                }break;case "ic_s_truck_map" :{
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        if(speedInt>0){
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_truck_map_array)[1];
                        }else{
                            custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_truck_map_array)[0];
                        }
                    }
                    else if(isconnectedf.equalsIgnoreCase("DISCONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_s_truck_map_array)[3];
                    }

                }break;

                // For an unknown set, a CONNECTED vehicle gets entry 1 of the bus array whatever
                // its speed; any other flag keeps the "ic_f_bus_map" default.
                default: {
                    if(isconnectedf.equalsIgnoreCase("CONNECTED")){
                        custom_map_icon_name = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[1];
                    }
                }
                break;
            }



            // The icon is resolved by name, decoded and scaled for every item rendered, with no
            // cached bitmap.
            int redId = context.getResources().getIdentifier(custom_map_icon_name, "drawable",
                    context.getPackageName());

            // Resize the bitmap to 100x100 (width x height)
            Bitmap bitmap_old = BitmapFactory.decodeResource(context.getResources(), redId);
            Bitmap bitm_g = Bitmap.createScaledBitmap(bitmap_old, 100, 100, false);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitm_g));
        }
    }


    /**
     * Either "normal" or "satellite", set by the map-type buttons.
     */
    String is_satellite = "normal";

    /**
     * Selection counters for the vendor and status spinners; a value of 2 or more means the user
     * has made a real selection.
     */
    int firstselection=0;
    int seconselection=0;

    //method used to redraw current map
    private void redrawMap() {

        //set all marker from list to not visible
        for (Marker marker : mMarkers) {

            // hide marker
            marker.setVisible(false);
        }

        // set all cluster marker from cluster list to not visible
        for (Marker marker : mClusterMarkers) {

            // hide cluster marker
            marker.setVisible(false);
        }

        //if boolean inclustered is true then show cluster markers
        if (mIsClustered) {

            for (Marker marker : mClusterMarkers) {

                marker.setVisible(true);
            }
        } else {

            // show each marker from marker list because inCluster is false
            for (Marker marker : mMarkers) {

                //set visible true
                marker.setVisible(true);
            }
        }
    }

    //method used to setup map
    private void setupMap() {

        // if map needs setup
        if (mMapNeedsSetup) {

            // if map not equal to null
            if (googleMap != null) {

                //get updated zoom
                mCurrentZoom = googleMap.getCameraPosition().zoom;

                //get updated zoom
                float zoom = googleMap.getCameraPosition().zoom;

                //SetOnCameraChangeListener when camera change
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                        //if in clustered change
                        if (mIsClustered && mCurrentZoom != cameraPosition.zoom) {
                            //recreate cluser
                            recreateClusterMarkers();

                            //redraw map
                            redrawMap();
                        }

                        // assign updated zoom
                        mCurrentZoom = cameraPosition.zoom;
                    }
                });
            }
            mMapNeedsSetup = false;
        }
    }

    //recreate cluster marker
    private void recreateClusterMarkers() {

        // for each marker in clustered marker list
        for (Marker marker : mClusterMarkers) {

            //remove marker
            marker.remove();
        }

        // clear arraylist
        mClusterMarkers.clear();

        // again create cluster
        createClusterMarkers();
    }

    //createClusterMarkers
    private void createClusterMarkers() {
        // Groups the markers in mMarkers with MarkerClusterer and turns each group into a marker.
        if (mClusterMarkers.size() == 0) {

            //markerArr array of marker
            Marker[] markerArr = mMarkers.toArray(new Marker[mMarkers.size()]);

            List<MarkerCluster> markerClusters = new MarkerClusterer(googleMap, markerArr, 100, false).createMarkerClusters();

            for (MarkerCluster cluster : markerClusters) {
                MarkerOptions markerOptions;
                int clusterMarkerCount = cluster.markers.size();

                // A group of one reuses its original marker. A larger group gets a new marker at
                // the group centre, showing the count, for example "7" for seven vehicles.
                if (clusterMarkerCount == 1) {
                    // if cluster marker count is 1 then add default marker to cluster list
                    mClusterMarkers.add(cluster.markers.get(0));
                } else {
                    // cluster icon for each cluster container
                    View clusterCustomViewItem = View.inflate(context, R.layout.cluster_marker_view, null);

                    TextView clusterMarkerCountTv = (TextView) clusterCustomViewItem.findViewById(R.id.marker_count);
                    clusterMarkerCountTv.setText(String.valueOf(clusterMarkerCount));

                    markerOptions = new MarkerOptions()
                            .position(cluster.center)
                            .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(clusterCustomViewItem)))
                            .visible(false);

                    // Added hidden; redrawMap makes it visible when clustering is on.
                    Marker m = googleMap.addMarker(markerOptions);
                    mClusterMarkers.add(m);
                }
            }
        }
    }

    //create drawbale from view
    public static Bitmap createDrawableFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache(true);
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }

    // add items into spinner dynamically
    private void addItemsOnSpinner2() {



        // These labels must match the strings checked in the mode mapping used by the listeners,
        // the timer and the search button.
        List<String> list = new ArrayList<String>();
        list.add("ALL");
        list.add("RUNNING");
        list.add("STATIONARY");

        if(isNotWorking.equalsIgnoreCase("Y")) {
            list.add("WORKING");
            list.add("NOT WORKING");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }


    // add items into spinner dynamically
    private void addItemsOnSpinner1() {

        // The saved vendor list is split on ";". Example: "All;A;B" gives three entries, while the
        // default "All" gives one. The selected text is sent as vendor_name.
        String VENDOR_LIST = prefrence.getSavedPrefrenceValue(context, "All", "vendors_list_3");
        String[] retjson = VENDOR_LIST.split(";");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, retjson);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);

    }

    /**
     * Forwards the lifecycle to the MapView, which the map view requires to render and release
     * resources correctly.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Destroys the map view and stops the refresh, so no more timer runs post work to this
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        stopTimer();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Search button: hides the keyboard, then reloads with the search text if there is one,
     * otherwise with the spinner filters.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnsearch) {


            // to hide soft keyboard

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // The keyboard is hidden through the focused view's window token; with nothing
            // focused, only the soft input mode is changed.
            View view1 = getCurrentFocus();

            if (view1 != null) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);

            }
            String SearchEdit=searchEdit.getText().toString();

            if(!SearchEdit.equalsIgnoreCase("")) {

                getVehicleLatLon("all", "2", "-", "0", SearchEdit);
            } else {

                String action = spinner2.getSelectedItem().toString();
                String v_type = spinner1.getSelectedItem().toString();

                String mode = "2";

                if (action.equalsIgnoreCase("ALL")) {
                    mode = "2";
                } else if (action.equalsIgnoreCase("RUNNING")) {
                    mode = "3";
                } else if (action.equalsIgnoreCase("STATIONARY")) {
                    mode = "4";
                } else if (action.equalsIgnoreCase("WORKING")) {
                    mode = "5";
                } else if (action.equalsIgnoreCase("NOT WORKING")) {
                    mode = "6";
                }


                getVehicleLatLon(v_type, mode, "-", "", "-");
            }
        }
    }


    /**
     * Animates the camera to the position passed in.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

}
