/*
 * Displays saved geofence points on a Google map, grouped by a ClusterManager, and lets the user
 * register a new point at the map centre through a form dialog. When the map is ready, the code
 * checks location permission, moves the camera to the first network location and loads the
 * existing points with getGeofenceDetail; CustomClusterRenderer then draws each point with an icon
 * chosen from its snippet text. With permission granted, setUpMapIfNeeded makes each my-location
 * update arm a one-off camera-idle step. That step reverse-geocodes the camera target into tv_loc
 * and stores it in final_lat/final_long. The add-location dialog fills its zone, ward and route
 * spinners from getMyZoneWardList and getVehicleAvailabiltyList, and keeps the choices in the
 * selected*Id fields. It then submits a CREATE request through ApiForModify, which reloads the
 * points when the server reports success.
 */
package com.belbevik.myfleetvigil;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.MyItem;
import com.belbevik.myfleetvigil.model.POIListModel;
import com.belbevik.myfleetvigil.model.SMCGeofenceModel;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.model.VehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for marker drags, spinner selections and GoogleApiClient connection
 * callbacks. The dialog spinners get their own anonymous listeners, so the class-level
 * onItemSelected runs only for a spinner that is given this fragment as its listener.
 */
public class SMCGeofenceFragment extends Fragment implements
        GoogleMap.OnMarkerDragListener,
        AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Views found inside the add-location dialog; they are rebound every time the dialog opens and
     * shown only when the saved client id is AMC or SMCVTS.
     */
    LinearLayout amcLayout,ll_route;
    private MapView mMapView;
    /**
     * Rebound to the newest dialog on each opening. getMyZoneWardList and
     * getVehicleAvailabiltyList set adapters on these fields when their responses arrive, so a
     * response lands in whichever dialog was opened last.
     */
    Spinner spinner_zone, spinner_ward, spinner_vendor,spRoute;
    Button btn_adGps;
    private GoogleMap googleMap;
    /**
     * Created in onMapReady. It receives marker clicks and camera-idle events, except while a
     * geocoding step is pending, and getGeofenceDetail clears and refills its items.
     */
    private ClusterManager<MyItem> mClusterManager;
    private Context context;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private double dragLatitude, dragLongitude;
    int flag = 0;
    /**
     * Filled by getMyZoneWardList and null until its first response. The zone spinner's position
     * indexes zone_list directly, so the zone adapter must be built from this list in the same
     * order.
     */
    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;
    List<SMCVendorModel> vendor_list;
    private ArrayList<POIListModel> poiList;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * reply to the location request.
     */
    private int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    LinearLayout amcLayout1;
    TextView tv_loc;
    RadioButton radioButtonAll, radioButtonPending;
    RadioGroup radioGroup;
    /**
     * An empty selectedRouteId means no route is chosen, and it blocks opening the POI list.
     * flag_radiobtn holds "1" or "2" from the radio group and is sent with the create request.
     */
    String flag_radiobtn,selectedVendorId="",selectedWardId="",selectedZoneId="",selectedRouteId="",selectedRouteName = "";
    /**
     * dragLat/dragLong follow location updates and marker drags. final_lat/final_long hold the
     * camera target from the latest geocoding step and stay 0.0 until the first one runs; they are
     * the coordinates ApiForModify sends.
     */
    double dragLat,dragLong,final_lat,final_long;
    /**
     * productList and list are filled together. list carries an extra "Select Route" entry at
     * index 0, so spinner position i corresponds to productList index i - 1.
     */
    List<SMCSearchingVehicleModel> productList;
    ArrayList<String> list;
    EditText etInTime,etOutTime,etHouse,etShop;
    int addMinuteTime = 5;
    /**
     * Cleared together with the map and the cluster items whenever getGeofenceDetail starts a
     * reload.
     */
    ArrayList<Marker> mMarkers;
    private Location currentLocation;
    /**
     * Kept in a field so onRequestPermissionsResult can start network updates after a late grant
     * and onDestroy can unregister them.
     */
    private LocationListener networkListener;

    /**
     * Ignores null locations; otherwise it records the location in currentLocation and shows its
     * coordinates in a short toast.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            currentLocation = location;
            Toast.makeText(getActivity(), "Updated Location: " + latitude + longitude, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor, so any setup
     * data has to come from elsewhere, not from constructor parameters.
     */
    public SMCGeofenceFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the map layout, starts the MapView and its asynchronous map setup, and wires the
     * add-location button that opens the create dialog. The returned view hosts the map, the
     * address label and the buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smc_geofence, container, false);
        mMapView = (MapView) view.findViewById(R.id.mapView);
        tv_loc = (TextView) view.findViewById(R.id.tv_loc);

        // MapView needs its lifecycle calls forwarded. onCreate must run before getMapAsync, and
        // the onResume, onPause, onDestroyView and onLowMemory overrides below forward the rest.
        mMapView.onCreate(savedInstanceState);
        // Captured once; the map callback, dialogs and Tasks below all use this stored reference.
        this.context = getActivity();
        mMarkers = new ArrayList<Marker>();

        Button addloc = (Button) view.findViewById(R.id.addLoc);
        btn_adGps = (Button) view.findViewById(R.id.addGPSmarker);

        // The argument order is value first, then key, as in the lat/longi writes below, so the
        // key written here is "first_run_flag".
        prefrence.setPrefrenceValue(context, "first_run", "first_run_flag");

        // googleMap stays null until this callback runs. That is why marker loading and the
        // geocoding setup are started from inside it rather than directly in onCreateView.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // The permission request is asynchronous, so the location calls below run only
                // when it is already granted; onRequestPermissionsResult starts them otherwise.
                final boolean granted = checkLocationPermission();
                if (granted) {
                    googleMap.setMyLocationEnabled(true);
                }
                // The cluster manager has to exist before it is registered as marker-click and
                // camera-idle listener and before getGeofenceDetail adds items to it.
                mClusterManager = new ClusterManager<MyItem>(context, googleMap);
                mClusterManager = new ClusterManager<MyItem>(context, googleMap);
                // Starts at the fixed fallback coordinates at zoom 6; the first network location
                // replaces this view.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(21.190431, 72.8207633), 6));

                googleMap.setOnMarkerClickListener(mClusterManager);
                final LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Centres the camera at zoom 14 on the first non-null location and then
                // unregisters itself. Later updates therefore don't pull the camera away while the
                // user pans to choose a point.
                LocationListener loc_listener = new LocationListener() {
                    public void onLocationChanged(Location l) {
                        if (l != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(l.getLatitude(), l.getLongitude()), 14));
                            mlocManager.removeUpdates(this);
                        } else {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(21.190431, 72.8207633), 6));
                        }
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                };
                // Stored in a field so the same listener can be registered after a late permission
                // grant and removed in onDestroy.
                networkListener = loc_listener;
                if (granted) {
                    // A zero minimum time and distance deliver every update, but the listener
                    // removes itself after the first one.
                    mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, loc_listener);
                }

                if (granted) {
                    // setMyLocationEnabled throws SecurityException without the location
                    // permission. The my-location layer and its geocoding step are therefore set
                    // up only when the permission is held.
                    setUpMapIfNeeded();
                }
                // Clusters are re-rendered after zoom and pan from this listener. setUpMapIfNeeded
                // swaps it out for one geocoding step and then puts it back.
                googleMap.setOnCameraIdleListener(mClusterManager);
                // The renderer is installed before getGeofenceDetail adds items, so each marker
                // gets its type icon on the first render.
                CustomClusterRenderer renderer = new CustomClusterRenderer(context, googleMap, mClusterManager);
                mClusterManager.setRenderer(renderer);

                // Points are loaded whether or not the location permission was granted.
                getGeofenceDetail();

            }
        });

        // In this file tv_loc is written only by the geocoding step in setUpMapIfNeeded. An empty
        // label therefore keeps the dialog closed until that step has run at least once.
        addloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_loc.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please check your gps or zoom the screen properly to get the exact location..", Toast.LENGTH_SHORT).show();
                } else {
                    // A new dialog is built on every click, and all the dialog view fields are
                    // rebound to it.
                    final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dilog_create);
                    spinner_zone = (Spinner) dialog.findViewById(R.id.spinner_zone);
                    spRoute = (Spinner) dialog.findViewById(R.id.spRoute);
                    spinner_ward = (Spinner) dialog.findViewById(R.id.spinner_ward);
                    etInTime = (EditText) dialog.findViewById(R.id.etInTime);
                    etOutTime = (EditText) dialog.findViewById(R.id.etOutTime);
                    etHouse = (EditText) dialog.findViewById(R.id.etHouseNo);
                    etShop = (EditText) dialog.findViewById(R.id.etShops);
                    amcLayout = (LinearLayout) dialog.findViewById(R.id.amcLayout);
                    amcLayout1 = (LinearLayout) dialog.findViewById(R.id.amcLayout1);
                    ll_route = (LinearLayout) dialog.findViewById(R.id.ll_route);
                    Button btPOIList = (Button) dialog.findViewById(R.id.btViewPOI);
                    final TextView tvAssignedVehicle = (TextView) dialog.findViewById(R.id.tvAssignedVehicle);

                    // The POI list screen needs a route. The ward, zone and route ids and the
                    // route name chosen in this dialog are passed as extras.
                    btPOIList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedRouteId.equalsIgnoreCase("")){
                                Toast.makeText(context,"Please select Route",Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(context, ViewPOIList.class);
                                intent.putExtra("wardID",selectedWardId);
                                intent.putExtra("zoneID",selectedZoneId);
                                intent.putExtra("routeID",selectedRouteId);
                                intent.putExtra("routeName",selectedRouteName);
                                startActivity(intent);
                            }
                        }
                    });

                    // Read once per dialog. It decides the layout, the out-time behaviour, whether
                    // route lists are fetched and which create request is sent.
                    final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");

                    radioButtonAll = (RadioButton) dialog.findViewById(R.id.radioButtonAll);
                    radioButtonPending = (RadioButton) dialog.findViewById(R.id.radioButtonPending);

                    // For these two client ids the route and extra layouts are shown and the
                    // pending option is hidden. The out-time field is filled from the in-time
                    // picker instead of being editable.
                    if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){
                        ll_route.setVisibility(View.VISIBLE);
                        amcLayout.setVisibility(View.VISIBLE);
                        amcLayout1.setVisibility(View.VISIBLE);
                        radioButtonAll.setVisibility(View.VISIBLE);
                        radioButtonPending.setVisibility(View.GONE);
                        etOutTime.setEnabled(false);
                    }else{
                        etOutTime.setEnabled(true);
                        ll_route.setVisibility(View.GONE);
                        amcLayout.setVisibility(View.GONE);
                        amcLayout1.setVisibility(View.GONE);
                        radioButtonAll.setVisibility(View.VISIBLE);
                        radioButtonPending.setVisibility(View.VISIBLE);
                    }

                    // Opens a 24-hour picker at the current time. The chosen time is written with
                    // a padded minute but an unpadded hour, then parsed back and moved forward one
                    // minute to fill the out time.
                    etInTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);

                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                                    if (selectedMinute < 10) {
                                        etInTime.setText(selectedHour + ":" + "0" + selectedMinute);
                                    } else {
                                        etInTime.setText(selectedHour + ":" + selectedMinute);
                                    }
                                    // HH:mm parsing accepts the one-digit hour written above, and
                                    // formatting pads it. Picking 9:05 therefore shows "9:05" as
                                    // the in time and "09:06" as the out time, and 23:59 rolls
                                    // over to "00:00".
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    try {
                                        Date date = simpleDateFormat.parse(etInTime.getText().toString());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);
                                        calendar.add(Calendar.MINUTE, 1);
                                        String newTime = simpleDateFormat.format(calendar.getTime());
                                        etOutTime.setText(newTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, hour, minute, true);//Yes 24 hour time
                            mTimePicker.show();
                        }
                    });

                    // Opens the picker at the current time, not at the field's current value. It
                    // is reached only by a click, which the disabled field doesn't deliver for the
                    // AMC and SMCVTS client ids.
                    etOutTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);

                            String text1 = etOutTime.getText().toString();

                            text1 = text1.replace(" ", "").replace("pm", "").replace("am", "");
                            text1.split(":");


                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                                    // Minutes below 10 get a leading zero, so hour 14 and minute 7
                                    // become "14:07"; hours are written unpadded.
                                    if (selectedMinute < 10) {
                                        etOutTime.setText(selectedHour + ":" + "0" + selectedMinute);
                                    } else {
                                        etOutTime.setText(selectedHour + ":" + selectedMinute);
                                    }
                                }
                            }, hour, minute, true);//Yes 24 hour time
                            mTimePicker.show();
                        }
                    });


                    // Rebuilds the ward spinner for the chosen zone. Zone id "0" lists every ward
                    // with no extra entry. Any other id lists an "All" ward with id "0" followed
                    // by the wards whose zone id matches, so zone "3" over wards in zones 3, 5, 3
                    // yields All plus the first and third wards.
                    spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                            Spinner spinner = (Spinner) adapterView;

                            List<SMCWardModel> new_wardList = new ArrayList<>();
                            // The position indexes zone_list, so this relies on the zone adapter
                            // having been built from zone_list in getMyZoneWardList.
                            selectedZoneId = zone_list.get(pos).getZone_id();
                            if (!selectedZoneId.equalsIgnoreCase("0")) {
                                SMCWardModel w = new SMCWardModel();
                                w.setWard_name("All");
                                w.setWard_id("0");
                                new_wardList.add(w);
                            }

                            for (int i = 0; i < ward_list.size(); i++) {
                                if (selectedZoneId.equalsIgnoreCase("0")) {
                                    new_wardList.add(ward_list.get(i));
                                } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                                    new_wardList.add(ward_list.get(i));
                                }
                            }

                            ArrayAdapter<SMCWardModel> spinnerArrayAdapter = new ArrayAdapter<SMCWardModel>(getActivity(),
                                    android.R.layout.simple_spinner_item, new_wardList);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_ward.setAdapter(spinnerArrayAdapter);
                            // For these client ids the route list depends on zone and ward, so it
                            // is fetched again with the new selectedZoneId.
                            if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){
                                getVehicleAvailabiltyList(context);
                            }
                        }


                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // Position 0 is the "Select Route" placeholder, so a real route at position i
                    // is productList index i - 1; picking position 2 reads index 1. Going back to
                    // the placeholder clears the route id and shows "-" in the vehicle label.
                    spRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            Spinner spinner = (Spinner) adapterView;
                            if (i !=0){
                                selectedRouteId = productList.get(i-1).getTrip_id();
                                selectedRouteName = productList.get(i-1).getTRIP_NAME();
                                // The vehicle label shows getRtoname of the chosen route's record.
                                tvAssignedVehicle.setText(productList.get(i-1).getRtoname());
                                Log.e("TAG", "onItemSelected: "+ selectedRouteId );
                            }else {
                                selectedRouteId = "";
                                tvAssignedVehicle.setText("-");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                            // The ward is read from the spinner's adapter rather than from
                            // ward_list. The zone listener may have installed a filtered list with
                            // an "All" entry first, so positions in the two lists differ.
                            SMCWardModel selectedWard = (SMCWardModel) spinner_ward.getItemAtPosition(pos);
                            selectedWardId = selectedWard.getWard_id();
                            // For these client ids a ward change also refreshes the route list,
                            // using the new selectedWardId.
                            if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){
                                getVehicleAvailabiltyList(context);
                            }
                        }


                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Zones and wards are fetched afresh for each dialog. The spinners stay empty
                    // until the response sets their adapters.
                    getMyZoneWardList();

                    radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                    // The default choice is set before the change listener is attached, so that
                    // listener never sees it; flag_radiobtn is set to match by hand.
                    radioGroup.clearCheck();
                    radioGroup.check(R.id.radioButtonAll);
                    flag_radiobtn = "1";

                    // Maps the checked button's label to the request flag: "Waste Collection"
                    // gives "1" and "Bin Collection" gives "2". Any other label leaves the flag as
                    // it was, so renaming a button in the layout changes what is sent.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) group.findViewById(checkedId);
                            if (null != rb && checkedId > -1) {
                                if (rb.getText().equals("Waste Collection")) {
                                    flag_radiobtn = "1";
                                } else if (rb.getText().equals("Bin Collection")) {
                                    flag_radiobtn = "2";
                                }
                            }
                        }
                    });
                    final EditText text = (EditText) dialog.findViewById(R.id.textDialog);
                    text.setEnabled(true);

                    Button dialogButton = (Button) dialog.findViewById(R.id.okButton);
                    dialog.show();

                    // Validates the dialog before sending a CREATE request with id "0". These
                    // client ids also need both times filled in, while other clients need only the
                    // name. ApiForModify dismisses the dialog on success.
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){
                                if (!etInTime.getText().toString().equalsIgnoreCase("") && !etOutTime.getText().toString().equalsIgnoreCase("")
                                        && !text.getText().toString().equalsIgnoreCase("") && String.valueOf(final_lat) != null
                                        && String.valueOf(final_long) != null) {
                                    String id = "0";
                                    ApiForModify("CREATE", id, text.getText().toString(), flag_radiobtn, dialog);
                                } else {
                                    Toast.makeText(context, "Please enter valid inputs", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if (text.getText().toString().equalsIgnoreCase("") || String.valueOf(final_lat) == null
                                || String.valueOf(final_long) == null) {
                                    Toast.makeText(context, "Please give the proper name..", Toast.LENGTH_SHORT).show();
                                } else {
                                    String id = "0";
                                    ApiForModify("CREATE", id, text.getText().toString(), flag_radiobtn, dialog);
                                }
                            }
                        }
                    });
                }
            }
        });


        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    /**
     * Needs a ready map and the location permission. It enables the my-location layer, and on each
     * my-location update it records the location in dragLat/dragLong and arms a one-off
     * camera-idle listener that reverse-geocodes the map centre.
     */
    private void setUpMapIfNeeded() {
        if (googleMap != null) {

            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {

                    // Fallback coordinates, used when the update carries no location.
                    dragLat = 21.190431;
                    dragLong = 72.8207633;

                    if (location != null) {
                        dragLat = location.getLatitude();
                        dragLong = location.getLongitude();
                    }


                    // Each update replaces the cluster listener with this one. It runs on the next
                    // camera idle and then restores mClusterManager, so clustering skips one idle
                    // event per location update.
                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            // The camera target is the map centre, so the user chooses the point
                            // to register by panning the map beneath it.
                            LatLng latLng = googleMap.getCameraPosition().target;
                            final_lat = latLng.latitude;
                            final_long = latLng.longitude;
                            // Stored as strings under the keys "lat" and "longi", in
                            // value-then-key order.
                            prefrence.setPrefrenceValue(context, String.valueOf(final_lat), "lat");
                            prefrence.setPrefrenceValue(context, String.valueOf(final_long), "longi");
                            // getFromLocation runs synchronously and throws IOException when the
                            // geocoding service can't be reached. In that case tv_loc keeps its
                            // previous text, and the cluster listener is still restored below.
                            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                            try {
                                List<Address> addresses = geocoder.getFromLocation(final_lat, final_long, 1);

                                if (null != addresses && addresses.size() > 0) {
                                    String address = addresses.get(0).getAddressLine(0);
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String postalCode = addresses.get(0).getPostalCode();
                                    String knownName = addresses.get(0).getFeatureName();
                                    String premises = addresses.get(0).getPremises();

                                    // Only the first address line is shown in the label.
                                    tv_loc.setText(address);
                                } else {
                                    // A non-empty message is written when nothing is found, which
                                    // also lets the add-location button open the dialog.
                                    tv_loc.setText("Select the proper location..");
                                }


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            googleMap.setOnCameraIdleListener(mClusterManager);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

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

    /**
     * Unregisters the network listener, so the LocationManager stops calling into this fragment's
     * map after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(networkListener);
        }
    }

    /**
     * The MapView belongs to the fragment's view, so it is destroyed with the view rather than in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * The request is made from onMapReady, after googleMap is set and shortly before
     * networkListener is stored, so both normally exist when the grant arrives. The grant then
     * sets up the my-location layer and geocoding, and starts the network updates that onMapReady
     * skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && googleMap != null && networkListener != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpMapIfNeeded();
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Clears the map and reloads all geofence points from the server. A TRUE status turns each
     * record into a cluster item; FALSE, ERROR and any other status show MSG in an alert.
     * googleMap and mClusterManager must already be set, since the pre-step uses both.
     */
    public void getGeofenceDetail(){


        Task task = new Task(context,"Get Details ","Please Wait",false) {
            @Override
            public void preTask() throws Exception {
                super.preTask();
                // Clearing the map drops every marker, so the cluster items and mMarkers are
                // cleared too to stay in step with what is drawn.
                googleMap.clear();
                mMarkers.clear();
                mClusterManager.clearItems();
            }

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api api = new Api();

                // The server address, client id and mobile number come from saved preferences,
                // with "" as the default.
                String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

                String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");

                String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                String response = api.getSmcGeofenceDetails(clientId,"SMC GEOFENCE LIST",mob_number,ipAddress,context);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is treated as a network failure and reported with a toast instead
                // of an alert.
                if (result!=null){
                    try{
                        String respString = (String) result;
                        JSONObject jsonObject = new JSONObject(respString);
                        String FLAG = jsonObject.getString("Status");
                        String MSG = jsonObject.getString("MSG");
                        if (FLAG.equalsIgnoreCase("TRUE")) {
                            // A null model list draws nothing, which leaves the map empty after
                            // the clear in preTask.
                            ArrayList<SMCGeofenceModel> pointDetailsModels = SMCGeofenceModel.getModels(jsonObject.getJSONArray("DATA"));

                            if ( pointDetailsModels != null){
                                List<MyItem> items = new ArrayList<MyItem>();
                                for (int i = 0; i<pointDetailsModels.size();i++){
                                    SMCGeofenceModel pointDetailsModel1 = pointDetailsModels.get(i);

                                    // Parsing happens per record, so a missing or malformed LAT or
                                    // LON skips only that record and the rest are still drawn.
                                    try{
                                        double  d = Double.parseDouble(pointDetailsModel1.LAT);
                                        double  d1 = Double.parseDouble(pointDetailsModel1.LON);
                                        // For POI_NM "Disposal Site", ZN_NM "N" and WD_NM "W1",
                                        // the text built here reads "Type: Disposal Site\n Zone:
                                        // N\n Area: W1".
                                        items.add(new MyItem(d,d1,pointDetailsModel1.GNM,"Type: " + pointDetailsModel1.POI_NM + "\n"+ " Zone: " +pointDetailsModel1.ZN_NM+"\n Area: "+pointDetailsModel1.WD_NM,"","","",false));
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // cluster() is called after the bulk add to render the new items.
                                mClusterManager.addItems(items);
                                mClusterManager.cluster();
                            }
                        }else if (FLAG.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", MSG);
                        }else if (FLAG.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", MSG);
                        }else  {
                            Constant.showAlertDialog(context, "ALERT", MSG);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // When there is no network, the task is not started and a toast asks the user to turn on
        // mobile data.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context,"Please start gprs!",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Dispatches on the spinner id. The zone spinner gets the same zone-to-ward filtering as the
     * dialog listener, without fetching routes, and the ward spinner updates selectedWardId from
     * its adapter item.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        Spinner spinner = (Spinner) adapterView;
        List<String> zoneList = new ArrayList<>();
        List<String> wardList = new ArrayList<>();
        List<SMCWardModel> new_wardList = new ArrayList<>();
        List<String> new_vendorList = new ArrayList<>();

        if (spinner.getId() == R.id.spinner_zone) {
            selectedZoneId = zone_list.get(pos).getZone_id();
            if (!selectedZoneId.equalsIgnoreCase("0")) {
                SMCWardModel w = new SMCWardModel();
                w.setWard_name("All");
                w.setWard_id("0");
                new_wardList.add(w);
            }

            for (int i = 0; i < ward_list.size(); i++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    new_wardList.add(ward_list.get(i));
                } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                    new_wardList.add(ward_list.get(i));
                }
            }

            ArrayAdapter<SMCWardModel> spinnerArrayAdapter = new ArrayAdapter<SMCWardModel>(getActivity(),
                    android.R.layout.simple_spinner_item, new_wardList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ward.setAdapter(spinnerArrayAdapter);

        }
        if (spinner.getId() == R.id.spinner_ward) {
            SMCWardModel selectedWard = (SMCWardModel) spinner_ward.getItemAtPosition(pos);
            selectedWardId = selectedWard.getWard_id();
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Tracks the marker's position on every drag step.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        LatLng latLng = marker.getPosition();
        dragLat = latLng.latitude;
        dragLong = latLng.longitude;
    }

    /**
     * Records the marker's final position in dragLat/dragLong.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

        LatLng latLng = marker.getPosition();
        dragLat = latLng.latitude;
        dragLong = latLng.longitude;

        double currentLatitude = googleMap.getMyLocation().getLatitude();
        double currentLongitude = googleMap.getMyLocation().getLongitude();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Picks each item's marker icon by searching its snippet for a type name. The first match
     * wins, in the order Bin Location, Disposal Site, Transfer Stations, and anything else gets
     * the ic_bin_location drawable. Every icon is scaled to 50 by 50 pixels.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<MyItem> {

        private final Context mContext;

        public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            mContext = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem point, MarkerOptions markerOptions) {
            int iconId = 0;
            // The named drawables must exist in this package. getIdentifier returns 0 for an
            // unknown name, and decoding then yields no bitmap to scale.
            if( point.getSnippet().contains("Bin Location")) {
                iconId = context.getResources().getIdentifier("ic_disposable_location", "drawable", context.getPackageName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), iconId), 50, 50, false)));
            } else if( point.getSnippet().contains("Disposal Site")) {
                iconId = context.getResources().getIdentifier("disposal_site", "drawable", context.getPackageName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), iconId), 50, 50, false)));
            } else if( point.getSnippet().contains("Transfer Stations")) {
                iconId = context.getResources().getIdentifier("transfer_station", "drawable", context.getPackageName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), iconId), 50, 50, false)));
            } else  {
                iconId = context.getResources().getIdentifier("ic_bin_location", "drawable", context.getPackageName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), iconId), 50, 50, false)));
            }
        }
    }

    /**
     * A standalone drag listener that prints each phase. On drag end it stores the final position
     * in dragLat/dragLong.
     */
    public GoogleMap.OnMarkerDragListener dragmarker = new GoogleMap.OnMarkerDragListener() {

        @Override
        public void onMarkerDrag(Marker marker) {
            System.out.println("here1!!");

        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            System.out.println("here2!!");
            LatLng dragPosition = marker.getPosition();
            dragLat = dragPosition.latitude;
            dragLong = dragPosition.longitude;
            System.out.println("halatlng: " + dragLat + " " + dragLong);
            marker.setPosition(dragPosition);
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
            System.out.println("here3!!");
        }
    };

    /**
     * Sends a geofence create or modify request with the map-centre coordinates and the dialog
     * selections; AMC and SMCVTS also send the house and shop fields, both times and the route id.
     * The reply is a JSON array, and the first object's MSG is toasted. FLAG TRUE reloads the
     * points and dismisses the dialog; otherwise the dialog stays open for another attempt.
     */
    private void ApiForModify(final String req_OP_FLAG,final String id, final String geoName,final String flag_radiobtn, final Dialog dialog){
        new Task(getActivity(), "Loading..", "Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // A missing client id reads as "0" here, which matches neither client id and so
                // leads to the basic request.
                String clientId = prefrence.getSavedPrefrenceValue(getActivity(), "0", "client_id");
                String ipaddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String Mob_num = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                String lat = prefrence.getSavedPrefrenceValue(context,"","lat");
                String longi = prefrence.getSavedPrefrenceValue(context,"","longi");

                Log.e("TAG", "backgroundTask: "+ clientId );
                String response;
                if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){
                     // The coordinates come from final_lat/final_long, so the submitted point is
                     // the camera target from the last geocoding step, not a dragged marker
                     // position.
                     response = api.ModifyOrDelete1(clientId,Mob_num,req_OP_FLAG,id, geoName, String.valueOf(final_lat), String.valueOf(final_long), flag_radiobtn,
                             selectedZoneId,selectedWardId,ipaddress,context,etHouse.getText().toString(),etShop.getText().toString(),etInTime.getText().toString(),etOutTime.getText().toString(),selectedRouteId);
                    Log.e("TAG", "backgroundTask: "+ response);
                }else{
                     response = api.ModifyOrDelete(clientId,Mob_num,req_OP_FLAG,id, geoName, String.valueOf(final_lat),
                      String.valueOf(final_long), flag_radiobtn,selectedZoneId,selectedWardId,ipaddress,context);
                }

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {

                    String response = (String) result;
                    // Unlike the other calls in this class, this reply is parsed as a JSON array.
                    // A reply of another shape, or a null result, is caught below and leaves the
                    // dialog open with no message.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String FLAG = jsonObject.getString("FLAG");
                    String MSG = jsonObject.getString("MSG");
                    Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();

                    // Only a TRUE flag reloads the map points and closes the dialog.
                    if (FLAG.equalsIgnoreCase("TRUE")) {
                        getGeofenceDetail();
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Adds a draggable marker at the given point with a hint snippet. Its drag events go to
     * whichever drag listener the map has been given.
     */
    private void addMarker(double latitude,double longitude){
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(latitude, longitude);
        markerOptions.snippet("Long press & move location point,save it for future pickup/drop");
        markerOptions.draggable(true);
        markerOptions.position(latLng);
        googleMap.addMarker(markerOptions);
    }


    /**
     * Loads the zone, ward and vendor lists for the dialog and sets the zone and ward spinner
     * adapters. The preference values are read when the Task object is created, on the calling
     * thread, and uname and pwd are sent as they stand.
     */
    private void getMyZoneWardList(){
        new Task(getActivity(), "Loading..", "Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String uname = "cmc";
            final String pwd = "-";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String response = api.getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd,context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The lists are replaced before parsing, so a repeat call never duplicates entries
                // and a failed parse leaves them empty.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("MSG");

                    JSONArray accessArray = jsonObject.getJSONArray("ACCESS");
                    JSONObject accessObject = accessArray.getJSONObject(0);
                    String zone = accessObject.getString("ZONE_ACCESS");
                    String ward = accessObject.getString("WARD_ACCESS");
                    String current_zone = accessObject.getString("CURRENT_ZONE");
                    String current_ward = accessObject.getString("CURRENT_WARD");

                    JSONArray zoneArray = jsonObject.getJSONArray("ZONE");
                    JSONArray wardArray = jsonObject.getJSONArray("WARD");
                    JSONArray vendorArray = jsonObject.getJSONArray("VENDOR");

                    // Each JSON entry must carry every key read here. A missing key throws, the
                    // catch logs it, and the spinners keep their previous adapters because those
                    // are set only after all three loops.
                    for (int i = 0; i < zoneArray.length(); i++) {
                        SMCZoneModel zone_model = new SMCZoneModel();
                        JSONObject object = zoneArray.getJSONObject(i);
                        String znID = object.getString("ZN_ID");
                        String znNM = object.getString("ZN_NM");

                        zone_model.setZone_id(znID);
                        zone_model.setZone_name(znNM);
                        zone_list.add(zone_model);
                    }

                    for (int i = 0; i < wardArray.length(); i++) {
                        SMCWardModel ward_model = new SMCWardModel();
                        JSONObject object1 = wardArray.getJSONObject(i);
                        String wdID = object1.getString("WD_ID");
                        String wdName = object1.getString("WD_NM");
                        String znID = object1.getString("ZN_ID");


                        ward_model.setWard_id(wdID);
                        ward_model.setWard_name(wdName);
                        ward_model.setZone_id(znID);
                        ward_list.add(ward_model);
                    }

                    for (int i = 0; i < vendorArray.length(); i++) {
                        SMCVendorModel vendor_model = new SMCVendorModel();
                        JSONObject object = vendorArray.getJSONObject(i);
                        String vendorId = object.getString("VENDOR_ID");
                        String vendorName = object.getString("VNAME");
                        String znID = object.getString("ZONE_ID");

                        vendor_model.setVendor_id(vendorId);
                        vendor_model.setVendor_name(vendorName);
                        vendor_model.setZone_id(znID);
                        vendor_list.add(vendor_model);
                    }

                    // ArrayAdapter shows each model through its toString.
                    ArrayAdapter<SMCZoneModel> spinnerArrayAdapter = new ArrayAdapter<SMCZoneModel>(getActivity(),
                            android.R.layout.simple_spinner_item, zone_list);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(spinnerArrayAdapter);

                    // The ward spinner starts with the full ward list; the zone listener replaces
                    // it with a filtered list when a zone is selected.
                    ArrayAdapter<SMCWardModel> spinnerArrayAdapter1 = new ArrayAdapter<SMCWardModel>(getActivity(),
                            android.R.layout.simple_spinner_item, ward_list);
                    spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(spinnerArrayAdapter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }
    /**
     * Fetches the route list for the current zone, ward and vendor selections and fills spRoute
     * with a placeholder followed by each TRIP_NAME; productList keeps the matching records. A
     * FALSE status toasts the server message and "Error" toasts a fixed message; other statuses
     * change nothing.
     */
    public void getVehicleAvailabiltyList(final Context context){
        try {

            new Task(getContext(), "Loading..", "Please wait", false) {
                // These preference values are read when the Task is created, so each call uses the
                // values saved at that moment.
                final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String profile_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "profile_id");
                String profile_role = prefrence.getSavedPrefrenceValue(getActivity(), "", "profile_role");

                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    Api api = new Api();
                    // The fixed arguments are passed as they stand, alongside the selected zone,
                    // vendor and ward ids.
                    String response = api.getTPMList(
                            ipAddress,
                            client_id,
                            mob_number,
                            selectedZoneId,
                            "",
                            "0",
                            profile_id,
                            profile_role,
                            "0",
                            "0",
                            selectedVendorId,
                            selectedWardId,
                            "T",
                            "DESC",
                            "0", context);
                    return response;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);

                    try {
                        String response = (String) result;
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");
                        if (status.equalsIgnoreCase("TRUE")) {
                            // Both lists are rebuilt on each success, so the route spinner
                            // reflects the latest zone and ward.
                            productList = new ArrayList<>();
                            list = new ArrayList<>();

                            VehicleAvailablityModel vehicleAvailablityModel = new VehicleAvailablityModel();
                            ArrayList<VehicleAvailablityModel> vehicleAvailablityModelArrayList = VehicleAvailablityModel.getModels(jsonObject.getJSONArray("DATA"));
                            int count = vehicleAvailablityModelArrayList.size();
                            int countt = vehicleAvailablityModelArrayList.size();

                            // The placeholder shifts every route one position down, which the
                            // spRoute listener undoes with i - 1.
                            list.add("Select Route");
                            for (int i = 0; i < vehicleAvailablityModelArrayList.size(); i++) {
                                SMCSearchingVehicleModel m = new SMCSearchingVehicleModel();
                                m.setRtoname(vehicleAvailablityModelArrayList.get(i).VEHICLE_RTO_NO);
                                m.setTpmname(vehicleAvailablityModelArrayList.get(i).TPM_NAME);
                                m.setVEHICLE_GPS_DATETIME(vehicleAvailablityModelArrayList.get(i).VEHICLE_GPS_DATETIME);
                                m.setZONE_NAME(vehicleAvailablityModelArrayList.get(i).ZONE_NAME);
                                m.setIS_AVLBL(vehicleAvailablityModelArrayList.get(i).IS_AVLBL);
                                m.setVehicle_ID(vehicleAvailablityModelArrayList.get(i).VEHICLE_ID);
                                m.setIS_Present(vehicleAvailablityModelArrayList.get(i).IS_PRESENT);
                                m.setVendor(vehicleAvailablityModelArrayList.get(i).VNAME);
                                m.setStart_Time(vehicleAvailablityModelArrayList.get(i).FROM_DATE);

                                m.setSpare_RTO_no(vehicleAvailablityModelArrayList.get(i).SPARE_RTO_NO);
                                m.setTrip_id(vehicleAvailablityModelArrayList.get(i).TRIP_ID);
                                m.setSpare_vehicle_id(vehicleAvailablityModelArrayList.get(i).SPARE_VEHICLE_ID);

                                m.setTPM_SCHEDULE_ID(vehicleAvailablityModelArrayList.get(i).TPM_SCHEDULE_ID);
                                m.setZONE_ID(vehicleAvailablityModelArrayList.get(i).ZONE_ID);
                                m.setZONE_NAME(vehicleAvailablityModelArrayList.get(i).ZONE_NAME);
                                m.setWARD_ID(vehicleAvailablityModelArrayList.get(i).WARD_ID);
                                m.setWARD_NAME(vehicleAvailablityModelArrayList.get(i).WARD_NAME);

                                m.setTrip_id(vehicleAvailablityModelArrayList.get(i).TRIP_ID);
                                m.setTRIP_NAME(vehicleAvailablityModelArrayList.get(i).TRIP_NAME);
                                m.setVENDORNAME(vehicleAvailablityModelArrayList.get(i).VNAME);
                                m.setSCHEDULE_TIME(vehicleAvailablityModelArrayList.get(i).SCHEDULE_TIME);
                                m.setVehicle_ID(vehicleAvailablityModelArrayList.get(i).VEHICLE_ID);
                                m.setDRIVER_ID(vehicleAvailablityModelArrayList.get(i).DRIVER_ID);
                                m.setDRIVER_NAME(vehicleAvailablityModelArrayList.get(i).DRIVER_NAME);
                                m.setDRIVER_MOB_NO(vehicleAvailablityModelArrayList.get(i).DRIVER_MOB_NO);
                                m.setVEHICLE_TYPE(vehicleAvailablityModelArrayList.get(i).VEHICLE_TYPE);
                                m.setVEHICLE_MODEL(vehicleAvailablityModelArrayList.get(i).VEHICLE_MODEL);

                                m.setHELPER_ID(vehicleAvailablityModelArrayList.get(i).HELPER_ID);
                                m.setHELPER_NAME(vehicleAvailablityModelArrayList.get(i).HELPER_NAME);
                                m.setHELPER_MOB_NO(vehicleAvailablityModelArrayList.get(i).HELPER_MOB_NO);
                                m.setIs_free("");

                                // The spinner label for each route is its TRIP_NAME, added in the
                                // same order as productList.
                                list.add(vehicleAvailablityModelArrayList.get(i).TRIP_NAME);

                                productList.add(m);

                            }
                            // context here is the method parameter; the dialog listeners pass the
                            // fragment's stored context.
                            ArrayAdapter<String> trip_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);
                            spRoute.setAdapter(trip_list);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }.execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the fine-location permission is already held. Otherwise it requests the
     * permission and returns false, and the answer arrives later in onRequestPermissionsResult.
     * Both branches send the same request, and the fragment's own requestPermissions routes the
     * reply to this fragment.
     */
    public boolean checkLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                //No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }


}
