/*
 * Lets the user replace the vehicle and driver on one scheduled trip. The trip's current
 * assignment arrives as a serialized SMCSearchingVehicleModel under the "OBJECT" extra, with zone
 * and ward IDs beside it. onCreate fills the header labels and starts getMyZoneWardList, which
 * loads vehicle and driver lists from the server into vehicle_list and driver_list. The two
 * searchable popups read those lists, and each click stores the chosen IDs and names in fields.
 * updateCreateButton reads those fields, asks for confirmation and hands them to setVehicleSatus,
 * which sends the reassignment and closes the screen once the server reports success.
 */
package com.belbevik.myfleetvigil.CMC;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.SearchableSpinnerDriverAdapter;
import com.belbevik.myfleetvigil.adapter.SearchableSpinnerVehicleAdapter;
import com.belbevik.myfleetvigil.model.CSWMDriverModel;
import com.belbevik.myfleetvigil.model.CSWMHelperModel;
import com.belbevik.myfleetvigil.model.CSWMTripModel;
import com.belbevik.myfleetvigil.model.CSWMVehicleModel;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle_driver_AssignmntEditUpdateActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = Vehicle_driver_AssignmntEditUpdateActivity.class.getSimpleName();
    /**
     * The activity itself, used as the context for toasts, dialogs, adapters, preference reads and
     * the background tasks.
     */
    private Context context = this;

    private TextView tv_vehicle, tv_driverName, tvTPM_Name, tvSCH_Time, tvVehicleRTO, tvDriver,
            tvDriverMobile, tvVehicleModel, searchableVehicle, searchableDriver;
    private Spinner spinner_schedule_time, spinner_ward, spinner_zone, spinner_helper, spinner_vehicle, spinner_drivername, spinner_tripname;
    private Button btnUpdateCreate;

    private List<CSWMTripModel> tripdetails_list;
    private List<CSWMVehicleModel> vehicle_list;
    private List<CSWMDriverModel> driver_list;
    private List<CSWMHelperModel> helper_list;
    private List<SMCWardModel> ward_list;
    private List<SMCZoneModel> zone_list;

    /**
     * Holds the trip's current assignment from the intent, and stays null when no extras were
     * passed.
     */
    private SMCSearchingVehicleModel dataModel = null;

    private String selectedVendorId = "", selectedWardId = "", selectedZoneId = "";

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    private String zoneID, wardID;
    private int mYear, mMonth, mDay, mHour, mMinute;
    private String ACTION_TYPE, EDIT = "EDIT", CREATE = "CREATE";

    private SearchableSpinnerVehicleAdapter adapter;
    private SearchableSpinnerDriverAdapter adapter1;
    /**
     * Filled only by the popup click listeners and read by updateCreateButton. driverId holds the
     * driver's number, not the driver ID (see openWindow1).
     */
    private String DriverName,vehicleId, vehicleNumber, driverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vehicle_driver_assign_spinner_filtters);


        // ZONE and WARD are kept only to be sent as the credentials for AMC and SMCVTS clients
        // when the lists are loaded.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            dataModel = (SMCSearchingVehicleModel) b.getSerializable("OBJECT");
            zoneID = b.getString("ZONE");
            wardID = b.getString("WARD");
        }

        getSupportActionBar().setTitle("EDIT/CREATE");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tvTPM_Name = (TextView) findViewById(R.id.tvTPM_Name);
        tvSCH_Time = (TextView) findViewById(R.id.tvSCH_Time);
        tvVehicleRTO = (TextView) findViewById(R.id.tvVehicleRTO);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvDriverMobile = (TextView) findViewById(R.id.tvDriverMobile);
        tvVehicleModel = (TextView) findViewById(R.id.tvVehicleModel);

        // These labels read dataModel directly, so this screen relies on the caller having put the
        // OBJECT extra in the intent.
        tvTPM_Name.setText(dataModel.getTpmname());
        tvSCH_Time.setText(dataModel.getSCHEDULE_TIME());
        tvVehicleRTO.setText(dataModel.getRtoname());
        tvDriver.setText(dataModel.getDRIVER_NAME());
        tvDriverMobile.setText(dataModel.getDRIVER_MOB_NO());
        tvVehicleModel.setText(dataModel.getVEHICLE_MODEL());

        btnUpdateCreate = (Button) findViewById(R.id.btnUpdateCreate);
        spinner_vehicle = (Spinner) findViewById(R.id.spinner_vehicle);
        spinner_drivername = (Spinner) findViewById(R.id.spinner_driverName);
        tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
        searchableVehicle = (TextView) findViewById(R.id.searchableVehicle);
        searchableDriver = (TextView) findViewById(R.id.searchableDriver);
        tv_driverName = (TextView) findViewById(R.id.tv_driverName);

        spinner_vehicle.setOnItemSelectedListener(this);
        spinner_drivername.setOnItemSelectedListener(this);


        // Shows the current value beside the field label; for example, RTO name "AB01" gives
        // "Vehicle* ( AB01 )".
        tv_vehicle.setText("Vehicle*" + " ( " + dataModel.getRtoname() + " )");
        tv_driverName.setText("Driver Name*" + " ( " + dataModel.getDRIVER_NAME() + " )");

        searchableVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A load that finished without an exception holds at least the current vehicle at
                // index 0. An empty list means the parse failed before that entry was added, for
                // instance because the VEHICLE array was missing.
                if (vehicle_list.size() != 0)
                    openWindow();
                else
                    Toast.makeText(context, "No Vehicle Available", Toast.LENGTH_SHORT).show();
            }
        });
        searchableDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driver_list.size() != 0) {
                    openWindow1();
                } else
                    Toast.makeText(context, "No Driver Available", Toast.LENGTH_SHORT).show();
            }
        });

        // Starts loading the lists in the background. The popups and spinners are filled only when
        // this request returns.
        getMyZoneWardList();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button. The call still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    void setDataonScheduleTimeSpinner(String time_) {
        List<String> list = new ArrayList<String>();
        if (ACTION_TYPE.equalsIgnoreCase(EDIT))
            list.add(time_);
        else {
            // "hh:mma" gives a 12-hour time with an AM/PM marker, for example "09:05PM" in an
            // English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            list.add(currentDateandTime);
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_schedule_time.setAdapter(dataAdapter);
    }

    private void getMyZoneWardList() {
        new Task(context, "Loading..", "Please wait", false) {

            // These preferences are read when the Task is built on the UI thread, and each
            // defaults to an empty string when unset.
            final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

            // The server receives "-" for both values unless the client ID is AMC or SMCVTS. For
            // those two, the zone and ward IDs from the intent are sent instead.
            String uname = "-", pwd = "-";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();

                if (client_id.equalsIgnoreCase("AMC") || client_id.equalsIgnoreCase("SMCVTS")) {
                    uname = zoneID;
                    pwd = wardID;
                }

                // The returned string is the raw JSON that onPostExecute parses.
                return api.Get_Trip_MasterList(ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object trip_details_result) {
                super.onPostExecute(trip_details_result);

                // Both lists are rebuilt on every load, so the popups only ever see the items from
                // the latest response.
                vehicle_list = new ArrayList<>();
                driver_list = new ArrayList<>();

                spinner_vehicle.setSelection(0);
                spinner_drivername.setSelection(0);

                try {
                    // The result is cast to a String. A missing VEHICLE or DRIVER array throws and
                    // ends up in the catch below.
                    JSONObject main_jobj = new JSONObject((String) trip_details_result);
                    // Status and MSG are read but not used. A missing key gives an empty string.
                    String FLAG = main_jobj.optString("Status");
                    String MSG = main_jobj.optString("MSG");

                    JSONArray VEHICLE = main_jobj.getJSONArray("VEHICLE");
                    JSONArray DRIVER = main_jobj.getJSONArray("DRIVER");

                    // set vehicle data ..
                    for (int i = 0; i < VEHICLE.length(); i++) {
                        CSWMVehicleModel data = new CSWMVehicleModel();

                        JSONObject VEHICLE_obj = VEHICLE.getJSONObject(i);

                        // getString throws when a key is missing, so one incomplete vehicle stops
                        // the whole parse. Vehicles already added stay in the list, but the
                        // current vehicle and all drivers are not added.
                        String VEHICLE_ID = VEHICLE_obj.getString("VEHICLE_ID");
                        String VEHICLE_RTO_NO = VEHICLE_obj.getString("VEHICLE_RTO_NO");
                        String ZoneID = VEHICLE_obj.getString("ZONE_ID");
                        // WARDID is not stored. A vehicle without it gives an empty string.
                        String Ward_ID = VEHICLE_obj.optString("WARDID");

                        data.setVehicle_id(VEHICLE_ID);
                        data.setVehicle_rto_no(VEHICLE_RTO_NO);
                        data.setZone_id(ZoneID);

                        vehicle_list.add(data);
                    }
                    // the currently assigned vehicle goes first
                    CSWMVehicleModel data = new CSWMVehicleModel();
                    data.setVehicle_id(dataModel.getVehicle_ID());
                    data.setVehicle_rto_no(dataModel.getRtoname());
                    data.setZone_id(dataModel.getZONE_ID());
                    vehicle_list.add(0, data);

                    // A plain ArrayAdapter shows each model through its toString().
                    ArrayAdapter<CSWMVehicleModel> _vehicle_adapter = new ArrayAdapter<CSWMVehicleModel>(context, android.R.layout.simple_spinner_item, vehicle_list); //selected item will look like a spinner set from XML
                    _vehicle_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_vehicle.setAdapter(_vehicle_adapter);

                    // set driver data..
                    for (int i = 0; i < DRIVER.length(); i++) {
                        CSWMDriverModel driverData = new CSWMDriverModel();

                        JSONObject DRIVER_obj = DRIVER.getJSONObject(i);

                        // DRIVER_MOBILE is stored as the driver's number, and that number is later
                        // sent as the driver identifier.
                        String DRIVER_ID = DRIVER_obj.getString("DRIVER_ID");
                        String DRIVER_NAME = DRIVER_obj.getString("DRIVER_NAME");
                        String DRIVER_MOBILE = DRIVER_obj.getString("DRIVER_MOBILE");

                        driverData.setDriver_id(DRIVER_ID);
                        driverData.setDriver_name(DRIVER_NAME);
                        driverData.setDriver_number(DRIVER_MOBILE);

                        driver_list.add(driverData);
                    }
                    // the currently assigned driver goes first
                    CSWMDriverModel driver = new CSWMDriverModel();
                    driver.setDriver_id(dataModel.getDRIVER_ID());
                    driver.setDriver_name(dataModel.getDRIVER_NAME());
                    driver.setDriver_number(dataModel.getDRIVER_MOB_NO());
                    driver_list.add(0, driver);

                    ArrayAdapter<CSWMDriverModel> _driver_adapter = new ArrayAdapter<CSWMDriverModel>(context, android.R.layout.simple_spinner_item, driver_list); //selected item will look like a spinner set from XML
                    _driver_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_drivername.setAdapter(_driver_adapter);

                } catch (Exception r) {
                    r.printStackTrace();
                    Toast.makeText(context, "Unable to load vehicle and driver list", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;

        List<CSWMTripModel> updateTripStatusModels = new ArrayList<>();
        List<CSWMVehicleModel> updateVehicleModels = new ArrayList<>();
        List<CSWMDriverModel> updateDriverModels = new ArrayList<>();
        List<CSWMHelperModel> updateHelperModels = new ArrayList<>();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Closes the screen without sending anything.
     */
    public void cancelButton(View view) {
        finish();
    }

    /**
     * The vehicle is validated before the driver. A blank label means its popup has not been used,
     * because each popup click sets the label text and the matching ID and name fields together.
     */
    public void updateCreateButton(View view) {
        if (searchableVehicle.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(context, "Please select Vehicle", Toast.LENGTH_SHORT).show();
        } else if (searchableDriver.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(context, "Please select Driver", Toast.LENGTH_SHORT).show();
        } else {

            // trim() strips stray whitespace from the values picked in the popups before they are
            // sent.
            String new_vehicle_id = vehicleId.trim();
            String new_rto = vehicleNumber.trim();
            String driver_id = driverId.trim();
            String driver_name = DriverName.trim();
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.cmc_dialog_tpm);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Confirmation");
            builder.setMessage("Do you wish to change?");

            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Sends the trip's old vehicle ID from dataModel, the fixed status
                            // "ATTACH MAIN VEHICLE", the trip ID and schedule time, then the new
                            // vehicle ID, RTO, driver name and driver number.
                            setVehicleSatus(dataModel.getVehicle_ID(), "ATTACH MAIN VEHICLE", dataModel.getTrip_id(), dataModel.getSCHEDULE_TIME(), new_vehicle_id, new_rto, driver_name, driver_id);
                        }
                    });

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // "No" only closes the confirmation, and the current picks stay in
                            // place.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();

            dialog.dismiss();
        }
    }

    /**
     * Sends one reassignment request. The last parameter receives the driver number stored in
     * driverId.
     */
    public void setVehicleSatus(String vehicleId, String is_available, String trip_id, String schedule_time, String new_v_id, String new_v_rto, String new_driver_name, String new_driver_mobile) {
        final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

        // The task is built first but only executed after the network check below.
        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // The request uses the same three stored preferences as the list load.
                return api.setTripVehicleAssignmentV2(ipAddress, clientId, mob_number, vehicleId, is_available, trip_id, schedule_time, new_v_id, new_v_rto, context, new_driver_name, new_driver_mobile);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                String response = (String) result;

                try {

                    JSONObject mainObj = new JSONObject(response);
                    // getString throws JSONException when FLAG or MSG is missing. The catch below
                    // only prints it, so the user sees nothing.
                    String FLAG = mainObj.getString("FLAG");
                    String MSG = mainObj.getString("MSG");

                    // FLAG is compared ignoring case. TRUE shows the server message and closes the
                    // activity, FALSE shows the server message and stays open, and Error shows a
                    // fixed retry message. Any other value is ignored.
                    if (FLAG.equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();

                        finish();

                    } else if (FLAG.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();

                    } else if (FLAG.equalsIgnoreCase("Error")) {
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // With no network, only a toast is shown and no request is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context))
            task.execute();
        else
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();

    }

    /**
     * Opens a dialog with a searchable RecyclerView over vehicle_list. A new adapter is built each
     * time, so it always reflects the latest loaded list.
     */
    private void openWindow() {
        Dialog popupView = new Dialog(context);
        popupView.setContentView(R.layout.popup_window_search);
        popupView.setCancelable(true);
        popupView.show();
        final RecyclerView listView =  popupView.findViewById(R.id.listView);
        //LinearLayoutManager is used here, this will layout the elements in a similar fashion
//to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
//elements are laid out.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setVisibility(View.VISIBLE);
        EditText search = popupView.findViewById(R.id.searchEditText);
        search.setHint("Search Vehicle RTO Number");

        final SearchableSpinnerVehicleAdapter.OnItemClickListener listener = new SearchableSpinnerVehicleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CSWMVehicleModel str) {
                // The label, the ID and the RTO number are set together, and updateCreateButton
                // relies on that. The dialog closes after each pick.
                searchableVehicle.setText(str.getVehicle_rto_no());
                vehicleId = str.getVehicle_id();
                vehicleNumber = str.getVehicle_rto_no();
                popupView.dismiss();
            }
        };

        adapter = new SearchableSpinnerVehicleAdapter(context,
                vehicle_list, listener);
        listView.setAdapter(adapter);

        // Every keystroke re-runs the adapter's filter with the whole current text.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                (adapter).getFilter().filter(s);
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
    }
    /**
     * Works like openWindow, but over driver_list through the driver adapter, with a driver-name
     * search hint.
     */
    private void openWindow1() {
        Dialog popupView = new Dialog(context);
        popupView.setContentView(R.layout.popup_window_search);
        popupView.setCancelable(true);
        popupView.show();
        final RecyclerView listView =  popupView.findViewById(R.id.listView);
        //LinearLayoutManager is used here, this will layout the elements in a similar fashion
//to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
//elements are laid out.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setVisibility(View.VISIBLE);
        EditText search = popupView.findViewById(R.id.searchEditText);
        search.setHint("Search Driver Name");

        final SearchableSpinnerDriverAdapter.OnItemClickListener listener = new SearchableSpinnerDriverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CSWMDriverModel str) {
                searchableDriver.setText(str.getDriver_name());
                // The driver's number, not the driver ID, is stored here and later sent as the
                // driver identifier.
                driverId = str.getDriver_number();
                DriverName = str.getDriver_name();
                popupView.dismiss();
            }
        };

        adapter1 = new SearchableSpinnerDriverAdapter(context,
                driver_list, listener);
        listView.setAdapter(adapter1);

        // As in the vehicle popup, each text change refilters the driver list with the full
        // current query.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                (adapter1).getFilter().filter(s);
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
    }
}
