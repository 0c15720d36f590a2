/*
 * Lets a user pick a zone, ward, route and point of interest from cascading spinners filled by
 * server calls, then edit that point's house and commercial counts, in time and halt time, and
 * either save those edits or re-record the point's coordinates from the device's network location
 * in a map dialog. The chain runs getMyZoneWardList, then getVehicleAvailabiltyList on a zone or
 * ward pick, then getPOINameList on a route pick, and each pick at a higher level resets the
 * levels below it. The selected-id and selected-POI string fields are the shared state: listeners
 * write them and every server call reads them when it runs. Each spinner keeps a placeholder at
 * position 0, so lookups either use the position directly against a list that also holds the
 * placeholder or subtract one against a list that does not. Saving goes through ApiForModify or
 * ApiForModifyInfo, and a successful save reloads the POI list.
 */
package com.belbevik.myfleetvigil;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belbevik.driver.gps.GpsTracker;
import com.belbevik.myfleetvigil.adapter.CustomSpinnerAdapter;
import com.belbevik.myfleetvigil.adapter.View_POI_ListAdapter;
import com.belbevik.myfleetvigil.model.POIListModel;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.model.VehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting this screen; it implements OnMapReadyCallback, but the map it drives is the one
 * inside the dialog built by dialog(), which has its own callback.
 */
public class UpdatePOI_Fragment extends Fragment implements OnMapReadyCallback {

    private MapView mMapView;
    /**
     * POIs for the selected route as loaded by getPOINameList, with a "Select POI" placeholder
     * model at index 0, so a spinner position indexes it directly.
     */
    private ArrayList<POIListModel> poiList;
    /**
     * Route names shown in the route spinner; "Select Route" sits at index 0 and the name at index
     * i + 1 belongs to productList entry i.
     */
    private ArrayList<String> list;
    private ImageView ivViewPOI_Loc;
    private View_POI_ListAdapter poi_listAdapter;
    /**
     * Request code passed to requestPermissions when fine location is not yet granted.
     */
    private int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    /**
     * Hosting activity, captured in onCreateView and used as the context for adapters, toasts,
     * dialogs and the location service.
     */
    private Context context;
    private Spinner spinner_zone,spinner_ward,spRoute,spinner_poi;
    /**
     * Zones from the server with a "Select Zone" placeholder whose id is "00000" at index 0; null
     * until getMyZoneWardList's response arrives.
     */
    private List<SMCZoneModel> zone_list;
    /**
     * Every ward the server returned, unfiltered; the zone listener builds a filtered copy for the
     * ward spinner from it.
     */
    private List<SMCWardModel> ward_list;
    /**
     * Route records for the selected zone and ward, without a placeholder, so route spinner
     * position p maps to index p - 1.
     */
    private List<SMCSearchingVehicleModel> productList;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * For each of these selection fields an empty string means nothing is chosen; they are sent to
     * the server as they stand when a request runs.
     */
    private String selectedVendorId="";
    private String selectedWardId="";
    private String selectedZoneId="";
    private String selectedRouteId="";
    private String selectedRouteName="";
    private String selectedPOI_Id="";
    /**
     * Kept as the server's strings; dialog() parses them with Double.parseDouble to place the
     * marker.
     */
    private String selectedPOI_Lat="";
    private String selectedPOI_LON="";
    private String selectedPOI_Name="";
    /**
     * Edited counts, prefilled from the chosen POI and reset to "0" when no POI is selected; their
     * text is sent as typed.
     */
    private EditText etHouses,etCommercials;
    /**
     * The out time is always derived as in time plus the halt minutes; the assigned-vehicle view
     * shows the chosen route's RTO number.
     */
    private TextView tvInTime,tvOutTime,tvAssignedVehicle;
    private Spinner spHaltTime;
    /**
     * Halt-time choices where entry i means i + 1 minutes, covering 1 to 30 minutes; the POI
     * listener rebuilds it and may append one larger value taken from the POI's stored halt.
     */
    private String[] inMinutesList = {"1 Min", "2 Min", "3 Min", "4 Min", "5 Min", "6 Min", "7 Min", "8 Min", "9 Min", "10 Min", "11 Min",
            "12 Min", "13 Min", "14 Min", "15 Min", "16 Min", "17 Min", "18 Min", "19 Min", "20 Min", "21 Min", "22 Min", "23 Min", "24 Min",
            "25 Min", "26 Min", "27 Min", "28 Min", "29 Min", "30 Min"};
    /**
     * Filled only by getLocation, from the GPS tracker.
     */
    private String lat = "", lon = "";
    private GpsTracker gpsTracker;
    /**
     * Opens the map dialog for a location update of the selected POI.
     */
    private Button btSaveAndNext;
    /**
     * Holds a spinner index just before the POI listener calls setSelection, and a minute count
     * after the halt spinner's listener has run; the out time is the in time plus this value.
     */
    private int haltPosition = 1;
    private GoogleMap googleMap;
    /**
     * Latest network fix from the map dialog's location listener, sent as the POI's new
     * coordinates by ApiForModify.
     */
    private String final_lat, final_long;
    /**
     * Names kept parallel to poiList, placeholder included.
     */
    private ArrayList<String> poiListName;
    /**
     * Tapping it starts the update that changes only counts and times.
     */
    private TextView updateInfo;

    /**
     * Inflates the layout, binds the views, wires every listener and then starts the zone and ward
     * download, so the listeners are already registered when the download sets its adapters.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_update_poi, container, false);
        context = getActivity();
        ivViewPOI_Loc = rootView.findViewById(R.id.ivViewPOI_Loc);
        spinner_zone = rootView.findViewById(R.id.spinner_zone);
        spinner_ward = rootView.findViewById(R.id.spinner_ward);
        spRoute = rootView.findViewById(R.id.spinner_route);
        spinner_poi = rootView.findViewById(R.id.spinner_poi);
        etHouses = rootView.findViewById(R.id.etHouses);
        etCommercials = rootView.findViewById(R.id.etCommercials);
        tvInTime = rootView.findViewById(R.id.tvInTime);
        tvOutTime = rootView.findViewById(R.id.tvOutTime);
        spHaltTime = rootView.findViewById(R.id.spHaltTime);
        tvAssignedVehicle = rootView.findViewById(R.id.tvAssignedVehicle);
        btSaveAndNext = rootView.findViewById(R.id.btSaveAndNext);
        updateInfo = rootView.findViewById(R.id.updateInfo);

        spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Wards offered for the chosen zone; filled below from ward_list.
                List<SMCWardModel> tempWardList = new ArrayList<SMCWardModel>();

                // The position indexes zone_list directly because the placeholder is part of both
                // the list and its adapter.
                selectedZoneId = zone_list.get(position).getZone_id();
                // A real zone gets a "Select Ward" placeholder at the top and triggers a route
                // fetch for that zone.
                if (!selectedZoneId.equalsIgnoreCase("00000")) {
                    SMCWardModel item = new SMCWardModel();
                    item.setWard_name("Select Ward");
                    item.setWard_id("00000");
                    tempWardList.add(item);
                    getVehicleAvailabiltyList(context);
                } else {
                    // For the zone placeholder the route spinner is emptied and the POI spinner
                    // reduced to its placeholder, so no stale route or POI stays selectable.
                    tempWardList.clear();
                    tempWardList = new ArrayList<SMCWardModel>();
                    productList = new ArrayList<>();
                    list = new ArrayList<>();
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);
                    spRoute.setAdapter(dataAdapter1);
                    poiList = new ArrayList<>();
                    poiListName = new ArrayList<>();
                    POIListModel selectPOI = new POIListModel();
                    selectPOI.setGEOFENCE_NAME("Select POI");
                    selectPOI.setIS_NEW("OLD");
                    poiList.add(selectPOI);
                    poiListName.add("Select POI");
                    CustomSpinnerAdapter adapter_poi = new CustomSpinnerAdapter(context, poiList);
                    spinner_poi.setAdapter(adapter_poi);
                }

                // A zone id of "0" takes every ward; any other id takes only wards carrying that
                // zone id, so for the "00000" placeholder only wards whose zone id is "00000"
                // would be listed.
                for (int i = 0; i < ward_list.size(); i++) {
                    if (selectedZoneId.equalsIgnoreCase("0")) {
                        tempWardList.add(ward_list.get(i));
                    } else {
                        if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id()))
                            tempWardList.add(ward_list.get(i));
                    }
                }
                ArrayAdapter<SMCWardModel> arrayAdapter2 = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, tempWardList);
                arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_ward.setAdapter(arrayAdapter2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Save requires a chosen POI before the map dialog opens.
        btSaveAndNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty POI name means no real POI is chosen, because the POI and route
                // listeners clear it when their placeholders are picked.
                if (selectedPOI_Name.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please select POI", Toast.LENGTH_SHORT).show();
                } else {
                    // The ward placeholder id "00000" is sent as "0" in the update request.
                    if (selectedWardId.equalsIgnoreCase("00000"))
                        selectedWardId = "0";
                    // Opens the map dialog where the new location is captured and submitted.
                    dialog();
                }
            }
        });

        spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The ward adapter holds SMCWardModel objects, so the item is read from the
                // spinner instead of indexing ward_list, which is unfiltered and would not line up
                // with the filtered positions.
                SMCWardModel selectedWard = (SMCWardModel) spinner_ward.getItemAtPosition(position);
                selectedWardId = selectedWard.getWard_id();
                // Routes are refetched with the new ward id, and the POI spinner drops back to its
                // placeholder until a route is chosen.
                getVehicleAvailabiltyList(context);
                poiList = new ArrayList<>();
                poiListName = new ArrayList<>();
                POIListModel selectPOI = new POIListModel();
                selectPOI.setGEOFENCE_NAME("Select POI");
                selectPOI.setIS_NEW("OLD");
                poiList.add(selectPOI);
                poiListName.add("Select POI");
                CustomSpinnerAdapter adapter_poi = new CustomSpinnerAdapter(context, poiList);
                spinner_poi.setAdapter(adapter_poi);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spHaltTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Route picks drive POI loading and the assigned-vehicle text.
        spRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // Position 0 is the "Select Route" placeholder
                if (position != 0) {
                    // Position p maps to productList index p - 1; for example position 3 reads
                    // productList.get(2). Route id and name are kept for the POI fetch and the map
                    // dialog title.
                    selectedRouteId = productList.get(position - 1).getTrip_id();
                    selectedRouteName = productList.get(position - 1).getTRIP_NAME();
                    tvAssignedVehicle.setText(productList.get(position - 1).getRtoname());
                    // Loads this route's POIs with the current zone, ward and route ids.
                    getPOINameList();
                } else {
                    // Picking the placeholder clears the route, the POI selection and every edit
                    // field, and empties the halt spinner.
                    selectedRouteId = "";
                    selectedPOI_Id = "";
                    selectedPOI_Lat = "";
                    selectedPOI_LON = "";
                    selectedPOI_Name = "";
                    tvAssignedVehicle.setText("");
                    etHouses.setText("0");
                    etCommercials.setText("0");
                    tvInTime.setText("");
                    tvOutTime.setText("");
                    String[] list_time = {};
                    ArrayAdapter<String> arrayAdapterTime2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list_time);
                    arrayAdapterTime2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spHaltTime.setAdapter(arrayAdapterTime2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Turns the chosen halt entry into minutes and recomputes the out time from the in time.
        spHaltTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A value above 29 occurs after the POI listener selected the appended entry at
                // index 30, or after an earlier parse left more than 29; the minutes are then read
                // from the entry text, so "45 Min" gives 45. Otherwise the minutes are position +
                // 1, so position 9 gives 10.
                if (haltPosition > 29) {
                    Log.e("TAG", "onItemSelected: " + position);
                    String selectedMIN = inMinutesList[position];
                    selectedMIN = selectedMIN.replace(" Min", "");
                    haltPosition = Integer.parseInt(selectedMIN);
                } else {
                    haltPosition = position + 1;
                }
                // With an in time set, the out time becomes in time plus the halt minutes, e.g.
                // "09:50" with 15 gives "10:05"; only hours and minutes are formatted, so "23:50"
                // plus 15 shows "00:05".
                if (!tvInTime.getText().toString().equalsIgnoreCase("")) {

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    try {
                        Date d = sdf.parse(tvInTime.getText().toString());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);
                        cal.add(Calendar.MINUTE, haltPosition);
                        String newTime = sdf.format(cal.getTime());
                        tvOutTime.setText(newTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Saves counts and times while keeping the POI's stored coordinates.
        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected POI name together with a non-empty in time is what marks a POI as
                // loaded here, because picking a placeholder clears both.
                if (!selectedPOI_Name.equalsIgnoreCase("") && !tvInTime.getText().toString().equalsIgnoreCase("")) {
                    // Confirms an update that sends the edited counts and times with the POI's
                    // existing location.
                    new AlertDialog.Builder(context)
                            .setTitle("Alert")
                            .setMessage("Do you want to Update Only No.of Houses & No.of Commercials")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    // The POI id serves as both the geo id and the POI id of the
                                    // request.
                                    ApiForModifyInfo("UPDATE POI LOCATION", selectedPOI_Id,
                                            selectedPOI_Name, selectedPOI_Id);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                } else {
                    Toast.makeText(context, "Please select Details", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Loads the chosen POI's stored values into the edit fields and builds the halt spinner
        // around its halt minutes.
        spinner_poi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // Position 0 is the "Select POI" placeholder
                if (position != 0) {
                    // The list is reset to the base 30 entries on every real POI pick, so an entry
                    // appended for a previous POI does not carry over.
                    inMinutesList = new String[]{};
                    inMinutesList = new String[]{"1 Min", "2 Min", "3 Min", "4 Min", "5 Min", "6 Min", "7 Min", "8 Min", "9 Min", "10 Min", "11 Min",
                            "12 Min", "13 Min", "14 Min", "15 Min", "16 Min", "17 Min", "18 Min", "19 Min", "20 Min", "21 Min", "22 Min", "23 Min", "24 Min",
                            "25 Min", "26 Min", "27 Min", "28 Min", "29 Min", "30 Min"};
                    // poiList holds the placeholder at index 0 like the spinner, so the position
                    // indexes it directly.
                    selectedPOI_Id = poiList.get(position).getGEO_ID();
                    selectedPOI_Lat = poiList.get(position).getLATITUDE();
                    selectedPOI_LON = poiList.get(position).getLONGITUDE();
                    selectedPOI_Name = poiList.get(position).getGEOFENCE_NAME();
                    // The stored in and out times, counts and halt minutes become the starting
                    // point for edits.
                    tvInTime.setText(poiList.get(position).getIN_TIME());
                    tvOutTime.setText(poiList.get(position).getOUT_TIME());
                    etHouses.setText(poiList.get(position).getHOUSES_IN_POI());
                    etCommercials.setText(poiList.get(position).getSHOPS_IN_POI());
                    // A stored halt above 30 minutes has no entry in the base list, so one entry
                    // for it is appended; toArray receives a too-small array and returns a new
                    // one, e.g. 45 gives 31 entries ending in "45 Min".
                    if (Integer.parseInt(poiList.get(position).getHALT_MINS()) > 30) {
                        List<String> list = new ArrayList<>(Arrays.asList(inMinutesList));
                        list.add(poiList.get(position).getHALT_MINS() + " Min");
                        inMinutesList = list.toArray(inMinutesList);
                    }
                    ArrayAdapter<String> dataAdapterMIN = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, inMinutesList);
                    dataAdapterMIN.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spHaltTime.setAdapter(dataAdapterMIN);
                    // Chooses the index to select: the appended last entry for halts above 30,
                    // otherwise minutes - 1, so 10 minutes selects index 9; the halt listener then
                    // turns the index back into minutes.
                    if (Integer.parseInt(poiList.get(position).getHALT_MINS()) > 30) {
                        haltPosition = inMinutesList.length - 1;
                    } else {
                        haltPosition = Integer.parseInt(poiList.get(position).getHALT_MINS()) - 1;
                    }
                    spHaltTime.setSelection(haltPosition);
                } else {
                    // The placeholder clears the POI fields and empties the halt spinner so
                    // nothing from the previous POI can be saved.
                    selectedPOI_Id = "";
                    selectedPOI_Lat = "";
                    selectedPOI_LON = "";
                    selectedPOI_Name = "";
                    etHouses.setText("0");
                    etCommercials.setText("0");
                    tvInTime.setText("");
                    tvOutTime.setText("");
                    String[] list_time = {};
                    ArrayAdapter<String> arrayAdapterTime2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list_time);
                    arrayAdapterTime2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spHaltTime.setAdapter(arrayAdapterTime2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ivViewPOI_Loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the selected POI's stored coordinates as a toast; does nothing while no
                // POI is selected.
                if (!selectedPOI_Lat.equalsIgnoreCase("")) {
                    Toast.makeText(context, "" + selectedPOI_Lat + "," + selectedPOI_LON,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fetches zones and wards; the listeners above are registered before its adapters are set.
        getMyZoneWardList();

        // Lets the user choose the in time and moves the out time along with it.
        tvInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time in 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes below 10 get a leading zero; the hour is not padded, so 9:05
                        // shows as "9:05", which the HH:mm parser below still reads.
                        if (selectedMinute < 10) {
                            tvInTime.setText(selectedHour + ":0" + selectedMinute);
                        } else {
                            tvInTime.setText(selectedHour + ":" + selectedMinute);
                        }
                        // The out time follows the new in time by the current halt minutes, the
                        // same rule the halt listener applies.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        try {

                            Date d = sdf.parse(tvInTime.getText().toString());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            cal.add(Calendar.MINUTE, haltPosition);
                            String newTime = sdf.format(cal.getTime());
                            tvOutTime.setText(newTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.show();
            }
        });

        return rootView;
    }

    /**
     * Shows a full-screen map dialog with the route and POI names, a marker at the POI's stored
     * position and the device's live network location; its submit area stays hidden until the
     * first fix, and a confirmed submit calls ApiForModify with that fix and this dialog so a
     * successful save can close it.
     */
    private void dialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_on_map);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MapView mapView = dialog.findViewById(R.id.mapView);
        TextView tvRouteName = dialog.findViewById(R.id.tvRouteName);
        TextView tvPOI_Name = dialog.findViewById(R.id.tvPOI_Name);
        TextView tvCurrentLoc = dialog.findViewById(R.id.tvCurrentLoc);
        Button btSubmit = dialog.findViewById(R.id.btSubmit);
        LinearLayout layoutSubmit = dialog.findViewById(R.id.layoutSubmit);
        // Hidden so nothing can be submitted before final_lat and final_long hold a fix.
        layoutSubmit.setVisibility(View.GONE);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        tvRouteName.setText("ROUTE NAME :- " + selectedRouteName);
        tvPOI_Name.setText("POI NAME :- " + selectedPOI_Name);

        // MapView needs its lifecycle calls forwarded by hand: created and resumed here, paused
        // and destroyed when the dialog is dismissed.
        MapsInitializer.initialize(getActivity());
        mapView.onCreate(dialog.onSaveInstanceState());
        mapView.onResume();
        // One-element array so the dismiss listener, created before the map is ready, can see the
        // listener assigned later in onMapReady.
        final LocationListener[] locationListener = new LocationListener[1];
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Stops location updates when the dialog closes, since LocationManager keeps
                // delivering to a registered listener until removeUpdates is called.
                if (locationListener[0] != null) {
                    ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener[0]);
                }
                mapView.onPause();
                mapView.onDestroy();
            }
        });
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {
                googleMap = mMap;
                // Stays true until the first fix, so the camera jumps to the device only once and
                // later fixes do not pull the view away.
                final Boolean[] flag = {true};
                // When permission is missing this requests it and returns false at once; then only
                // the POI marker is shown and, with no location listener, the submit area never
                // appears in this dialog.
                boolean locationGranted = checkLocationPermission();
                if (locationGranted)
                    googleMap.setMyLocationEnabled(true);
                // Starts from a fixed wide view at zoom 6 before any fix arrives.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.1904310, 72.8207633), 6));
                // Parses the POI's stored coordinate strings; Save only opens this dialog once a
                // POI is selected.
                LatLng poiPosition = new LatLng(Double.parseDouble(selectedPOI_Lat), Double.parseDouble(selectedPOI_LON));
                googleMap.addMarker(new MarkerOptions().position(poiPosition).title("" + selectedPOI_Name));

                if (!locationGranted) {
                    return;
                }
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationListener[0] = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                if (location != null) {
                                    // Each fix reveals the submit area, shows coordinates,
                                    // accuracy and time, and overwrites final_lat and final_long,
                                    // so a submit sends the latest fix.
                                    layoutSubmit.setVisibility(View.VISIBLE);
                                    tvCurrentLoc.setText("YOUR LOCATION :- (" + location.getLatitude() + "," + location.getLongitude() + ") Accuracy : " + location.getAccuracy()
                                            + "\n" + "Last Location Time :- " + Constant.getCurrentSystemDateTime());
                                    // Showing the current location in Google Map
                                    if (flag[0])
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));

                                    final_lat = "" + location.getLatitude();
                                    final_long = "" + location.getLongitude();
                                    flag[0] = false;
                                } else {
                                    // Falls back to the fixed wide view.
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.1904310, 72.8207633), 6));
                                }
                            }

                            @Override
                            public void onStatusChanged(String s, int i, Bundle bundle) {

                            }

                            @Override
                            public void onProviderEnabled(String s) {

                            }

                            @Override
                            public void onProviderDisabled(String s) {

                            }
                        };
                // Network provider with zero minimum time and distance, so every update the
                // provider delivers reaches the listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener[0]);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second confirmation before the location is sent.
                final Dialog dialog_new = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog_new.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_new.setContentView(R.layout.alert_dialog_update_poi);
                dialog_new.setCancelable(false);
                dialog_new.setCanceledOnTouchOutside(false);
                TextView btnYes = dialog_new.findViewById(R.id.btnYes);
                TextView btnNo = dialog_new.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_new.dismiss();
                        // Passes the map dialog along so the success handler can dismiss it.
                        ApiForModify("UPDATE POI LOCATION", selectedPOI_Id,
                                selectedPOI_Name, selectedPOI_Id,dialog);
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_new.dismiss();
                    }
                });
                dialog_new.show();

            }
        });

    }

    /**
     * Reads a position from GpsTracker into lat and lon; a latitude string of "0.0" or empty is
     * retried by calling itself, building a new tracker each time. When the tracker reports
     * location unavailable, its settings alert is shown instead.
     */
    public void getLocation() {
        gpsTracker = new GpsTracker(context);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // \n is for new line
            lat = String.valueOf(latitude);
            lon = String.valueOf(longitude);
            Log.e("TAG", "getLocation: " + lat + "\n" + lon);
            if (lat.equalsIgnoreCase("0.0") || lat.equalsIgnoreCase("")) {
                getLocation();
            }
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Shows a modal alert with the message and one OK button that only closes it; touching outside
     * does not close it.
     */
    public void doSomethingAlert(String msg, final String option) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }

    /**
     * Downloads the zones, wards and vendors the user can access and fills the zone and ward
     * spinners; the two credential arguments are fixed "-" strings, while client id, phone number
     * and server address come from saved preferences.
     */
    private void getMyZoneWardList() {
        final String uname = "-";
        final String pwd = "-";
        new Task(getActivity(), "Loading..", "Please wait", false) {
            // These field initializers run when the task object is built on the calling thread,
            // before execute.
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                return new Api().getMyVendorZoneWardList( ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object s) {
                super.onPostExecute(s);
                String Status = "";
                String message = "";
                // Fresh lists on each response, so after a failed parse they are empty rather than
                // null.
                zone_list = new ArrayList<SMCZoneModel>();
                ward_list = new ArrayList<SMCWardModel>();
                try {
                    // Any missing key, including ACCESS, ZONE, WARD or VENDOR, throws and skips to
                    // the catch, leaving both spinners without new adapters.
                    JSONObject jobj = new JSONObject((String) s);
                     Status = jobj.getString("Status");
                     message = jobj.getString("MSG");

                    // Only the first ACCESS entry is read.
                    JSONArray jsonArray = jobj.getJSONArray("ACCESS");
                    JSONObject object = jsonArray.getJSONObject(0);
                    String zoneAccess = object.getString("ZONE_ACCESS");
                    String wardAccess = object.getString("WARD_ACCESS");
                    String currentZone = object.getString("CURRENT_ZONE");
                    String currentWard = object.getString("CURRENT_WARD");

                    JSONArray zonArray = jobj.getJSONArray("ZONE");
                    JSONArray wardArray = jobj.getJSONArray("WARD");
                    JSONArray vendArray = jobj.getJSONArray("VENDOR");
                    // Placeholder with id "00000" at index 0, which the zone listener recognises
                    // as no zone chosen.
                    SMCZoneModel item12 = new SMCZoneModel();
                    item12.setZone_id("00000");
                    item12.setZone_name("Select Zone");
                    zone_list.add(item12);
                    for (int i = 0; i < zonArray.length(); i++) {
                        SMCZoneModel item = new SMCZoneModel();
                        JSONObject object2 = zonArray.getJSONObject(i);
                        String zone_id = object2.getString("ZN_ID");
                        String zone_name = object2.getString("ZN_NM");
                        item.setZone_id(zone_id);
                        item.setZone_name(zone_name);
                        zone_list.add(item);
                    }

                    // Wards get no placeholder here; the zone listener adds one when it builds the
                    // filtered ward list.
                    for (int i = 0; i < wardArray.length(); i++) {
                        SMCWardModel item = new SMCWardModel();
                        JSONObject object2 = wardArray.getJSONObject(i);
                        String ward_id = object2.getString("WD_ID");
                        String ward_name = object2.getString("WD_NM");
                        String zn_id = object2.getString("ZN_ID");
                        item.setWard_id(ward_id);
                        item.setWard_name(ward_name);
                        item.setZone_id(zn_id);
                        ward_list.add(item);
                    }

                    ArrayAdapter<SMCZoneModel> arrayAdapter1 = new ArrayAdapter<SMCZoneModel>(getActivity(), android.R.layout.simple_spinner_item, zone_list);
                    arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(arrayAdapter1);

                    // The ward spinner starts with every ward until a zone is picked.
                    ArrayAdapter<SMCWardModel> arrayAdapter2 = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, ward_list);
                    arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(arrayAdapter2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * Shows a success-type SweetAlertDialog with the given message.
     */
    public void successMessage(String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success")
                .setContentText(msg);

        pDialog.show();
    }

    /**
     * Shows an error-type SweetAlertDialog with the given message.
     */
    public void errorMessage(String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText(msg);

        pDialog.show();
    }

    /**
     * Fetches the route (trip) records for the current zone and ward ids and fills the route
     * spinner; the context argument is used for the request and for the adapter.
     */
    public void getVehicleAvailabiltyList(final Context context) {
        try {
            new Task(getContext(), "Loading..", "Please wait", false) {
                final String mob_number = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                final String client_id = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                final String ipAddress = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String profile_id = preference.getSavedPrefrenceValue(getActivity(), "", "profile_id");
                String profile_role = preference.getSavedPrefrenceValue(getActivity(), "", "profile_role");

                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    // The zone, vendor and ward selections are read when the background call runs,
                    // not when the task was built.
                    return new Api().getTPMList(ipAddress, client_id, mob_number, selectedZoneId, "", "0", profile_id, profile_role, "0", "0", selectedVendorId, selectedWardId, "U", "DESC", "0", context);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    final String data = (String) o;
                    try {
                        JSONObject jobj = new JSONObject(data);
                        String Status = jobj.getString("Status");
                        String message = jobj.getString("MSG");
                        // Only "TRUE" rebuilds the route list; "FALSE" shows the server message,
                        // "Error" a generic one, and any other status changes nothing, so in those
                        // cases the route spinner keeps its previous entries.
                        if (Status.equalsIgnoreCase("TRUE")) {
                            productList = new ArrayList<>();
                            list = new ArrayList<String>();
                            VehicleAvailablityModel item_List = new VehicleAvailablityModel();
                            JSONArray jsonArray = jobj.getJSONArray("DATA");
                            ArrayList<VehicleAvailablityModel> items = item_List.getModels(jsonArray);

                            // Placeholder first, then one name per record in the same order as
                            // productList, keeping the position p to index p - 1 mapping.
                            list.add("Select Route");
                            for (int i = 0; i < items.size(); i++) {
                                // Copies each availability record into a SMCSearchingVehicleModel;
                                // this screen reads back the trip id, trip name and RTO number.
                                SMCSearchingVehicleModel item = new SMCSearchingVehicleModel();
                                item.setRtoname(items.get(i).VEHICLE_RTO_NO);
                                item.setTpmname(items.get(i).TPM_NAME);
                                item.setVEHICLE_GPS_DATETIME(items.get(i).VEHICLE_GPS_DATETIME);
                                item.setZONE_NAME(items.get(i).ZONE_NAME);
                                item.setIS_AVLBL(items.get(i).IS_AVLBL);
                                item.setVehicle_ID(items.get(i).VEHICLE_ID);
                                item.setIS_Present(items.get(i).IS_PRESENT);
                                item.setVendor(items.get(i).VNAME);
                                item.setStart_Time(items.get(i).FROM_DATE);
                                item.setSpare_RTO_no(items.get(i).SPARE_RTO_NO);
                                item.setTrip_id(items.get(i).TRIP_ID);
                                item.setSpare_vehicle_id(items.get(i).SPARE_VEHICLE_ID);
                                item.setTPM_SCHEDULE_ID(items.get(i).TPM_SCHEDULE_ID);
                                item.setZONE_ID(items.get(i).ZONE_ID);
                                item.setZONE_NAME(items.get(i).ZONE_NAME);
                                item.setWARD_ID(items.get(i).WARD_ID);
                                item.setWARD_NAME(items.get(i).WARD_NAME);
                                item.setTrip_id(items.get(i).TRIP_ID);
                                item.setTRIP_NAME(items.get(i).TRIP_NAME);
                                item.setVENDORNAME(items.get(i).VNAME);
                                item.setSCHEDULE_TIME(items.get(i).SCHEDULE_TIME);
                                item.setVehicle_ID(items.get(i).VEHICLE_ID);
                                item.setDRIVER_ID(items.get(i).DRIVER_ID);
                                item.setDRIVER_NAME(items.get(i).DRIVER_NAME);
                                item.setDRIVER_MOB_NO(items.get(i).DRIVER_MOB_NO);
                                item.setVEHICLE_TYPE(items.get(i).VEHICLE_TYPE);
                                item.setVEHICLE_MODEL(items.get(i).VEHICLE_MODEL);
                                item.setHELPER_ID(items.get(i).HELPER_ID);
                                item.setHELPER_NAME(items.get(i).HELPER_NAME);
                                item.setHELPER_MOB_NO(items.get(i).HELPER_MOB_NO);
                                item.setIs_free("");
                                list.add(items.get(i).TRIP_NAME);

                                productList.add(item);
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);
                            spRoute.setAdapter(dataAdapter);
                        } else if (Status.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else if (Status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response leaves the route spinner as it was.
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the selected route's POIs and rebuilds the POI spinner with a "Select POI"
     * placeholder first.
     */
    private void getPOINameList() {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                // Sends the zone, ward and route ids current when the background call runs, under
                // the action "GET TRIP POI".
                String poi_list = new Api().getPOINameList("GET TRIP POI", ipAddress, client_id, mob_number, selectedZoneId, selectedWardId, selectedRouteId, getActivity());
                Log.e("POI_LIST", "backgroundTask: " + poi_list);
                return poi_list;
            }

            @Override
            protected void onPostExecute(Object s) {
                super.onPostExecute(s);
                String Status = "";
                String message = "";
                // The old list is cleared before being replaced; the placeholder and each DATA1
                // entry are then added in server order.
                if(poiList != null)
                    poiList.clear();
                poiList = new ArrayList<POIListModel>();
                poiListName = new ArrayList<>();

                try {
                    JSONObject jobj = new JSONObject((String) s);
                    Status = jobj.getString("Status");
                    message = jobj.getString("MSG");
                    JSONArray jsonArray = jobj.getJSONArray("DATA1");
                    POIListModel item = new POIListModel();
                    item.setGEOFENCE_NAME("Select POI");
                    item.setIS_NEW("OLD");
                    poiList.add(item);
                    poiListName.add("Select POI");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        POIListModel item1 = new POIListModel();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Server keys map onto the model: POI_ID to GEO_ID, POINT_NAME, POINT_LAT
                        // and POINT_LON to name and coordinates, HOUSES and SHOPS to the counts,
                        // and IN_TIME, OUT_TIME and HALT_MINS as stored.
                        item1.setGEO_ID(object.getString("POI_ID"));
                        item1.setGEOFENCE_NAME(object.getString("POINT_NAME"));
                        item1.setLATITUDE(object.getString("POINT_LAT"));
                        item1.setLONGITUDE(object.getString("POINT_LON"));
                        item1.setRADIUS(object.getString("POINT_RADIUS"));
                        item1.setHOUSES_IN_POI(object.getString("HOUSES"));
                        item1.setSHOPS_IN_POI(object.getString("SHOPS"));
                        item1.setIN_TIME(object.getString("IN_TIME"));
                        item1.setOUT_TIME(object.getString("OUT_TIME"));
                        item1.setHALT_MINS(object.getString("HALT_MINS"));
                        item1.setIS_NEW(object.getString("IS_NEW"));
                        poiListName.add(object.getString("POINT_NAME"));
                        poiList.add(item1);
                    }

                    // An empty DATA1 still yields a spinner holding only the placeholder.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getActivity(), "POI not available", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "POI List Received.", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("TAG", "onItemSelected Before: " + poiList.size());
                    CustomSpinnerAdapter adapter_poi = new CustomSpinnerAdapter(context, poiList);
                    spinner_poi.setAdapter(adapter_poi);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing key in one entry, discards the partly built
                    // list and leaves only the placeholder, so no half-loaded POI can be selected.
                    poiList = new ArrayList<POIListModel>();
                    poiListName = new ArrayList<>();
                    POIListModel selectPOI = new POIListModel();
                    selectPOI.setGEOFENCE_NAME("Select POI");
                    selectPOI.setIS_NEW("OLD");
                    poiList.add(selectPOI);
                    poiListName.add("Select POI");
                    spinner_poi.setAdapter(new CustomSpinnerAdapter(context, poiList));
                    Toast.makeText(getActivity(), "Error,Please try again later!", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }

    /**
     * Returns true only when fine location is already granted; otherwise it asks for it and
     * returns false without waiting for the answer, so callers treat false as not available for
     * now. Both branches make the same request.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Required by OnMapReadyCallback; the map in use belongs to dialog() and is handled by that
     * method's own callback.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Sends an "UPDATE POI LOCATION" request with the map dialog's device fix as the new
     * coordinates, together with the edited counts, times and the zone, ward and route ids; the
     * passed dialog is the map dialog to close on success.
     */
    private void ApiForModify(final String action, final String geo_id, final String geo_name,
                              final String poi_id,
                              final  Dialog dialog) {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "0",
                        "client_id");
                String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "",
                        "server_ip_address");
                String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "",
                        "Mobile_number");
                Log.e("TAG", "backgroundTask: " + client_id);
                // final_lat and final_long are set by this point, because the submit button only
                // becomes visible after a fix.
                return api.ModifyOrDelete1(client_id, mob_number
                        , action, geo_id,
                        geo_name, String.valueOf(final_lat), String.valueOf(final_long),
                        poi_id, selectedZoneId, selectedWardId,
                        ipAddress, context, etHouses.getText().toString(),
                        etCommercials.getText().toString(),
                        tvInTime.getText().toString(),
                        tvOutTime.getText().toString(),
                        selectedRouteId);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try {
                    // The response is a JSON array whose first object carries FLAG and MSG; MSG is
                    // toasted whatever the flag.
                    JSONArray jsonarray = new JSONArray((String) o);
                    JSONObject jb = jsonarray.getJSONObject(0);
                    String Flag = jb.getString("FLAG");
                    String MSG = jb.getString("MSG");
                    Toast.makeText(context, "" + MSG, Toast.LENGTH_LONG).show();
                    // On success the OK button closes both the alert and the map dialog and
                    // reloads the POI list so a new pick reads the saved values; any other flag
                    // leaves the map dialog open for another try.
                    if (Flag.equalsIgnoreCase("TRUE")) {
                        new AlertDialog.Builder(context)
                                .setTitle("Success")
                                .setMessage(MSG)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog1, int whichButton) {
                                        dialog.dismiss();
                                        dialog1.cancel();
                                        getPOINameList();
                                    }
                                }).setCancelable(false).show();
                    }
                } catch (Exception e) {
                    // A response that is not a JSON array with those keys is only logged.
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Same request as ApiForModify but with the POI's stored coordinates, so only the counts and
     * times change on the server.
     */
    private void ApiForModifyInfo(final String action, final String geo_id, final String geo_name,
                                  final String poi_id) {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "0",
                        "client_id");
                String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "",
                        "server_ip_address");
                String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "",
                        "Mobile_number");
                Log.e("TAG", "backgroundTask: " + client_id);
                return api.ModifyOrDelete1(client_id, mob_number
                        , action, geo_id,
                        geo_name, String.valueOf(selectedPOI_Lat), String.valueOf(selectedPOI_LON),
                        poi_id, selectedZoneId, selectedWardId,
                        ipAddress, context, etHouses.getText().toString(),
                        etCommercials.getText().toString(),
                        tvInTime.getText().toString(),
                        tvOutTime.getText().toString(),
                        selectedRouteId);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try {
                    JSONArray jsonarray = new JSONArray((String) o);
                    JSONObject jb = jsonarray.getJSONObject(0);
                    String Flag = jb.getString("FLAG");
                    String MSG = jb.getString("MSG");
                    Toast.makeText(context, "" + MSG, Toast.LENGTH_LONG).show();
                    // On success, OK closes the alert and reloads the POI list so a new pick reads
                    // the saved values.
                    if (Flag.equalsIgnoreCase("TRUE")) {
                        new AlertDialog.Builder(context)
                                .setTitle("Success")
                                .setMessage(MSG)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                        getPOINameList();
                                    }
                                }).setCancelable(false).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }
}
