/*
 * Shows dashboard vehicles or complaints as clustered markers on a Google map, for today or for a
 * day the user picks. onCreate wires the date picker and the two mode buttons. Once the map is
 * ready, it builds a ClusterManager with a custom renderer and starts the first load. Each load
 * runs through a Task: preTask clears the map, backgroundTask queries the dashboard API with
 * stored credentials, filter preferences, the selected date and the list type, and onPostExecute
 * parses both the vehicle and complaint arrays but hands only the current mode's set to the
 * cluster manager. The mode string and the formatted date are fields shared by the button
 * handlers, the date callback, the request and the renderer, which picks each marker's icon from
 * the mode at draw time.
 */
package com.belbevik.myfleetvigil.WBSEDCL;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.CustomInfoViewAdapter;
import com.belbevik.myfleetvigil.model.MyItem;
import com.belbevik.myfleetvigil.model.WBComplaintListModel;
import com.belbevik.myfleetvigil.model.WBVehicleListModel;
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
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts its own MapView, so it must forward activity lifecycle callbacks to that view, as the
 * overrides below do.
 */
public class WBMap extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;
    MapView mMapView;
    private Context context;
    ImageView back;
    RelativeLayout rl_date;
    /**
     * Holds every marker a load adds; it is assigned only inside the map-ready callback, so it is
     * null before that.
     */
    private ClusterManager<MyItem> mClusterManager;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    TextView todaysDate;
    /**
     * Singleton taken once at construction, before a context exists; every read later passes the
     * activity context explicitly.
     */
    SharedPrefrenceManager preference;
    /**
     * Only redrawMap reads these two lists, and every load empties them in preTask.
     */
    ArrayList<Marker> mMarkers;
    ArrayList<Marker> mClusterMarkers;
    /**
     * Dashboard list type from the launching intent; it is sent with every request and decides
     * whether the date row is shown.
     */
    String list_type;
    /**
     * Chooses which of the two marker lists redrawMap makes visible; it starts true, so the
     * cluster list is shown.
     */
    boolean mIsClustered = true;
    private Resources resources;
    /**
     * Alert text of the vehicle row being parsed; a field reused across rows, so it is reset for
     * each row.
     */
    String mapalrt ="";
    /**
     * Selected day in dd-MMM-yyyy form, written by setDateTimeField and the picker callback and
     * read by each background request.
     */
    String formattedDate="";
    /**
     * Current mode, "vehicle" or "complaint"; read when a load finishes and each time the renderer
     * draws a marker.
     */
    String flag_vehicle_complaint = "vehicle";

    public WBMap() {
        preference =SharedPrefrenceManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // The listType extra is required: list_type is dereferenced unconditionally a few
            // lines below.
            list_type = (String) extras.get("listType");
        }
        rl_date = findViewById(R.id.dateSelection);
        back = findViewById(R.id.bg_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        todaysDate = (TextView) findViewById(R.id.etxt_fromdate);
        // For TODAY_OPEN or TODAY_CLOSED the date row is hidden, so formattedDate keeps the value
        // for today that setDateTimeField sets.
        if(list_type.equalsIgnoreCase("TODAY_OPEN") || list_type.equalsIgnoreCase("TODAY_CLOSED"))
        {
            rl_date.setVisibility(View.GONE);
        }
        else
        {
            rl_date.setVisibility(View.VISIBLE);
        }
        // fromDatePickerDialog is created later in onCreate by setDateTimeField; clicks can only
        // arrive after onCreate returns, so it exists by then.
        todaysDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();

            }
        });

        mMapView  =  findViewById(R.id.mapView);
        // MapView needs the saved state here and every lifecycle event afterwards, or the map does
        // not render or release its resources.
        mMapView.onCreate(savedInstanceState);
        // The pattern gives a two-digit day, a three-letter month and a four-digit year; Locale.US
        // keeps the month abbreviation English whatever the device locale.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        context=this;
        resources = getResources();
        mMarkers=new ArrayList<>();
        mClusterMarkers = new ArrayList<>();

        // Must come after todaysDate is looked up, since it writes today's date into that view.
        setDateTimeField();
        mMapView.onResume();

        try {
            // Initialising the Maps SDK early is needed before BitmapDescriptorFactory, which the
            // renderer uses; a failure is only logged.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Vehicle is the starting mode, so the vehicle button begins highlighted, matching the
        // initial flag value.
        final Button vehicle_view = findViewById(R.id.vehicle_view);
        final Button complaint_view = findViewById(R.id.complaint_view);
        vehicle_view.setBackground(getResources().getDrawable(R.drawable.button_round_red));
        vehicle_view.setTextColor(getResources().getColor(R.color.white));
        complaint_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
        complaint_view.setTextColor(getResources().getColor(R.color.black));
        vehicle_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the mode, swaps the highlight and reloads; the reload clears the map first,
                // so the other mode's markers disappear.
                flag_vehicle_complaint = "vehicle";
                vehicle_view.setBackground(getResources().getDrawable(R.drawable.button_round_red));
                vehicle_view.setTextColor(getResources().getColor(R.color.white));

                complaint_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                complaint_view.setTextColor(getResources().getColor(R.color.black));

                GetData();

            }
        });

        complaint_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the vehicle handler: complaint mode, swapped highlight, fresh load.
                flag_vehicle_complaint = "complaint";
                vehicle_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                vehicle_view.setTextColor(getResources().getColor(R.color.black));

                complaint_view.setBackground(getResources().getDrawable(R.drawable.button_round_red));
                complaint_view.setTextColor(getResources().getColor(R.color.white));

                GetData();
            }
        });

        // The map arrives asynchronously; the first load starts inside this callback because
        // onPostExecute needs googleMap and mClusterManager, which are only set here.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint({"MissingPermission", "PotentialBehaviorOverride"})
            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;
                // Location permission must already be granted; otherwise the Maps SDK throws a
                // SecurityException from this call.
                googleMap.setMyLocationEnabled(true);
                mClusterManager = new ClusterManager<>(context, googleMap);
                // Starting view at zoom 5 until data arrives; each successful load then animates
                // to westBengalCentre.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.75939, 74.602415), 5));
                mClusterManager = new ClusterManager<>(context, googleMap);
                // Camera-idle events let the cluster manager re-cluster after each zoom or pan,
                // and marker clicks are routed to it so clusters and single items are told apart.
                googleMap.setOnCameraIdleListener(mClusterManager);
                googleMap.setOnMarkerClickListener(mClusterManager);
                CustomClusterRenderer renderer = new CustomClusterRenderer(context, googleMap, mClusterManager);
                mClusterManager.setRenderer(renderer);
                mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoViewAdapter(LayoutInflater.from(context)));
                googleMap.setOnInfoWindowClickListener(mClusterManager);
                googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
                googleMap.setOnMarkerClickListener(mClusterManager);
                GetData();
            }
        });
        // Applies the mIsClustered choice to whatever markers the two lists hold at this moment.
        redrawMap();
    }

    /**
     * Sets formattedDate and the label to today and builds the picker, opened at today's date.
     */
    private void setDateTimeField() {

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        formattedDate= dateFormatter.format(calendar.getTime());

        todaysDate.setText(formattedDate);
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so the value passes through
                // unchanged; the time of day stays at now, but only the date is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                formattedDate= dateFormatter.format(newDate.getTime());
                todaysDate.setText(formattedDate);
                // Reloads for the new day, keeping the current vehicle or complaint mode.
                GetData();
            }

        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days after the current moment cannot be picked.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }


    /**
     * Adds one titled marker at a fixed point and centres on it; it reads the googleMap field
     * rather than its parameter, so that field must already be assigned.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        // For dropping a marker at a point on the Map
        LatLng sydney = new LatLng(-34, 151);
        googleMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }


    /**
     * The four overrides below forward onResume, onPause, onDestroy and onLowMemory to the
     * MapView, each after the matching super call.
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
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * First hides every marker in both lists, then shows only the list selected by mIsClustered.
     */
    private void redrawMap() {
        for (Marker marker : mMarkers) {
            marker.setVisible(false);
        }

        for (Marker marker : mClusterMarkers) {
            marker.setVisible(false);
        }

        if (mIsClustered) {
            for (Marker marker : mClusterMarkers) {
                marker.setVisible(true);
            }
        } else {
            for (Marker marker : mMarkers) {
                marker.setVisible(true);
            }
        }
    }

    /**
     * Loads markers for the current mode and date. When the network check fails, only a toast
     * appears: the task does not run, and markers from the previous load stay on the map.
     */
    private void GetData(){
        Task ssTask = new Task(WBMap.this, "", "Please wait",
                false) {
            @Override
            public void preTask() throws Exception {
                super.preTask();
                // googleMap.clear removes every marker from the map; the cluster manager keeps its
                // items until clearItems runs once data arrives.
                for (Marker marker : mClusterMarkers) {
                    marker.remove();
                }
                googleMap.clear();
                mMarkers.clear();
                mClusterMarkers.clear();

            }

            @Override
            public Object backgroundTask(Object... arg) throws Exception {
                Api api = new Api();
                String Client_id = preference.getSavedPrefrenceValue(context, "", "client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(context, "", "server_ip_address");
                String mobile_no = preference.getSavedPrefrenceValue(context, "", "Mobile_number");


                // Filter values live in the default shared preferences; each one falls back to its
                // default string resource when unset.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // retrieve the values
                String vendor_filter_value = sharedPref.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String zone_filter_value = (sharedPref.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key)));
                String area_filter_value = (sharedPref.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key)));
                String territory_filter_value = (sharedPref.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key)));
                String depot_filter_value = (sharedPref.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key)));
                // Sends the selected date, a fixed request tag, the zone, area, territory and
                // depot filters, and list_type; the result is passed to onPostExecute.
                return api.dashboard(Client_id, mobile_no,formattedDate,"DASHBOARD-WBSEDCL-MAP",zone_filter_value,area_filter_value,territory_filter_value,depot_filter_value,list_type, context, server_ip_address);
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result changes nothing more, so the map preTask cleared stays empty.
                if (result != null) {

                    try {
                        // Expects a JSON object string holding Status, MSG, DATA1 (vehicles) and
                        // DATA2 (complaints); a missing key throws JSONException, which is only
                        // logged, leaving the map empty.
                        JSONObject jsonObject = new JSONObject((String) result);
                        String Status = jsonObject.getString("Status");
                        String Msg = jsonObject.getString("MSG");

                        // Any Status other than "true", in any letter case, leaves the map empty
                        // and shows no message.
                        if (Status.equalsIgnoreCase("true")) {
                            // Both arrays are parsed on every load, whatever the mode; the mode
                            // only decides below which list reaches the map.
                            JSONArray cars = jsonObject.getJSONArray("DATA1");
                            JSONArray complaint = jsonObject.getJSONArray("DATA2");

                            List<MyItem> items = new ArrayList<MyItem>();
                            List<MyItem> complaint_items = new ArrayList<MyItem>();
                            for (int i = 0; i < cars.length(); i++) {
                                WBVehicleListModel listModel = new WBVehicleListModel();
                                JSONObject json_data = cars.getJSONObject(i);

                                String lat = (json_data.getString("LAT"));
                                String lon = (json_data.getString("LON"));
                                String GPSDTTM = (json_data.getString("GPS_DTTM"));
                                String speed = (json_data.getString("SPEED"));
                                String RTO = (json_data.getString("RTO"));
                                String loc = (json_data.getString("LOC"));
                                String mf_alert1 = (json_data.getString("MF_ALERT1"));
                                String mf_alert2 = (json_data.getString("MF_ALERT2"));
                                String mf_alert3 = (json_data.getString("MF_ALERT3"));
                                String mf_alert4 = (json_data.getString("MF_ALERT4"));
                                String mf_alert1_txt = (json_data.getString("MF_ALERT1_TXT"));
                                String mf_alert2_txt = (json_data.getString("MF_ALERT2_TXT"));
                                String mf_alert3_txt = (json_data.getString("MF_ALERT3_TXT"));
                                String mf_alert4_txt = (json_data.getString("MF_ALERT4_TXT"));


                                listModel.setLat(lat);
                                listModel.setLon(lon);
                                listModel.setLoc(loc);
                                listModel.setGPSDTTM(GPSDTTM);
                                listModel.setSpeed(speed);
                                listModel.setRTO(RTO);
                                listModel.setMF_ALERT1(mf_alert1);
                                listModel.setMF_ALERT2(mf_alert2);
                                listModel.setMF_ALERT3(mf_alert3);
                                listModel.setMF_ALERT4(mf_alert4);
                                listModel.setMF_ALERT1_TXT(mf_alert1_txt);
                                listModel.setMF_ALERT2_TXT(mf_alert2_txt);
                                listModel.setMF_ALERT3_TXT(mf_alert3_txt);
                                listModel.setMF_ALERT4_TXT(mf_alert4_txt);


                                mapalrt = "";
                                // Alerts are collected only when both coordinates are positive.
                                // Each slot whose text is not "-" adds "TXT:value". For example,
                                // ALERT1_TXT "-", ALERT2_TXT "A" with value "5" and the rest "-"
                                // gives "\nA:5"; the newline comes first because slots two to four
                                // always prefix one.
                                if ((Double.parseDouble(lat) > 0) && (Double.parseDouble(lon) > 0)) {
                                    if (!listModel.getMF_ALERT1_TXT().equalsIgnoreCase("-")) {
                                        mapalrt = listModel.getMF_ALERT1_TXT() + ":" + listModel.getMF_ALERT1();
                                    }
                                    if (!listModel.getMF_ALERT2_TXT().equalsIgnoreCase("-")) {
                                        mapalrt = mapalrt + "\n" + listModel.getMF_ALERT2_TXT() + ":" + listModel.getMF_ALERT2();
                                    }
                                    if (!listModel.getMF_ALERT3_TXT().equalsIgnoreCase("-")) {
                                        mapalrt = mapalrt + "\n" + listModel.getMF_ALERT3_TXT() + ":" + listModel.getMF_ALERT3();
                                    }
                                    if (!listModel.getMF_ALERT4_TXT().equalsIgnoreCase("-")) {
                                        mapalrt = mapalrt + "\n" + listModel.getMF_ALERT4_TXT() + ":" + listModel.getMF_ALERT4();
                                    }
                                }

                                Double.parseDouble(lat);
                                Double.parseDouble(lon);

                                // A vehicle row is added even when its coordinates are zero or
                                // negative; only the alert text depends on their sign. A
                                // non-numeric LAT or LON raises NumberFormatException, which is
                                // not a JSONException and so is not caught by the handler below.
                                items.add(new MyItem(Double.parseDouble(lat), Double.parseDouble(lon), "RTO No : " + RTO, " Location :" + loc + "\n" + mapalrt + "\nDate-Time :" + GPSDTTM, "",speed,  "", false));

                            }
                            for (int i = 0; i < complaint.length(); i++) {
                                WBComplaintListModel listModel = new WBComplaintListModel();
                                JSONObject json_data = complaint.getJSONObject(i);

                                String lat = (json_data.getString("LAT"));
                                String lon = (json_data.getString("LON"));
                                String consumer = (json_data.getString("CONSUMER"));
                                String desc = (json_data.getString("D_DESC"));
                                String status = (json_data.getString("D_STATUS"));
                                String create_dt = (json_data.getString("CREAT_DT"));

                                listModel.setLat(lat);
                                listModel.setLon(lon);
                                listModel.setConsumer(consumer);
                                listModel.setDesc(desc);
                                listModel.setStatus(status);
                                listModel.setCreate_dt(create_dt);

                                // A complaint is skipped only when both coordinates are "-"; if
                                // just one is "-", parseDouble throws on it.
                                if( lat.equalsIgnoreCase("-") && lon.equalsIgnoreCase("-")){}
                                else{
                                    // The complaint status goes in the argument position where
                                    // vehicle rows pass their speed.
                                    complaint_items.add(new MyItem(Double.parseDouble(lat), Double.parseDouble(lon), "Consumer : " + consumer, " Desc :" + desc + "\n\nDate-Time :" + create_dt, "", status,  "", false));
                                }

                            }

                            // Replaces all cluster items with the current mode's list; an empty
                            // list still clears the map and shows a dialog. Vehicles zoom to 7 and
                            // complaints to 6, both centred on westBengalCentre. If neither mode
                            // matches, nothing is added.
                            if (flag_vehicle_complaint.equalsIgnoreCase("vehicle")) {
                                mClusterManager.clearItems();
                                mClusterManager.addItems(items);
                                if (items.size() == 0) {
                                    Constant.showAlertDialogConstant(context, "No vehicles", "No vehicles for selected date..");
                                }
                                LatLng westBengalCentre = new LatLng(22.9868, 87.8550);
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(westBengalCentre).zoom(7).build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                            else if (flag_vehicle_complaint.equalsIgnoreCase("complaint")) {
                                mClusterManager.clearItems();
                                mClusterManager.addItems(complaint_items);
                                if (complaint_items.size() == 0) {
                                    Constant.showAlertDialogConstant(context, "No complaints", "No complaints for selected date..");
                                }
                                LatLng westBengalCentre = new LatLng(22.9868, 87.8550);
                                CameraPosition cameraPosition1 = new CameraPosition.Builder().target(westBengalCentre).zoom(6).build();
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The network check runs before the task starts, so when offline preTask never runs and
        // the map is not cleared.
        boolean net = NetworkAvailability.getInstance().checkNetworkStatus(context);
        if (net) {
            try {
                ssTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the bitmap for each single-item marker before it is drawn, reading the activity's
     * flag_vehicle_complaint at that moment, so icons follow the mode current at render time.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<MyItem>{
        private final Context mContext;

        public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);
            mContext = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String iconNm = "";
            String flag = item.getFlag();
            String speed_flag = item.getSpeed();

            String icon = "";
            // Sets a mode-specific fallback icon name, then reads the custom icon preference,
            // whose default also depends on the mode: icon_default for vehicles, icon_complaints
            // for complaints.
            if(flag_vehicle_complaint.equalsIgnoreCase("vehicle")) {
                iconNm = "ic_f_truck_map";
                icon = sharedPreferences.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default));
            }else if(flag_vehicle_complaint.equalsIgnoreCase("complaint")){
                iconNm = "ic_complaints";
                icon = sharedPreferences.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_complaints));
            }

            // Each known key uses entry 0 of its resource array when connected and entry 3 when
            // disconnected. The ic_f_bus_map, ic_f_truck_map and ic_f_car_map cases test flag for
            // both states; the others test speed_flag for CONNECTED and flag for DISCONNECTED. For
            // example, preference "ic_f_car_map" with flag "DISCONNECTED" gives entry 3 of
            // ic_f_car_map_array. Any other state keeps the fallback name.
            switch (icon) {
                case "ic_f_bus_map":
                    if (flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[3];
                    }
                    break;
                case "ic_f_truck_map":
                    if (flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_truck_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_truck_map_array)[3];
                    }
                    break;
                case "ic_s_vtruck_map":
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array)[3];
                    }
                    break;
                case "ic_s_truck_map":
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_truck_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_truck_map_array)[3];
                    }
                    break;
                case "ic_f_car_map":
                    if (flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_car_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_car_map_array)[3];
                    }
                    break;
                case "ic_s_bus_map":
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_bus_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_bus_map_array)[3];
                    }
                    break;
                case "ic_s_bus_map_one":
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array)[3];
                    }
                    break;
                case "ic_s_pickup_map":
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_pickup_map_array)[0];
                    } else if (flag.equalsIgnoreCase("DISCONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_s_pickup_map_array)[3];
                    }
                    break;

                // For an unknown key, entry 1 of the bus array is used only when speed_flag is
                // CONNECTED; otherwise the mode fallback stays, such as "ic_complaints".
                default:
                    if (speed_flag.equalsIgnoreCase("CONNECTED")) {
                        iconNm = context.getResources().getStringArray(R.array.ic_f_bus_map_array)[1];
                    }
                    break;
            }
            // Scales the icon to a fixed 100 by 100 pixels without keeping the aspect ratio.
            // iconNm must name an existing drawable: getIdentifier returns 0 for an unknown name,
            // and decodeResource then gives null.
            int height = 100;
            int width = 100;
            int identifier = context.getResources().getIdentifier(iconNm, "drawable", context.getPackageName());
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), identifier);
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        }
    }
}
