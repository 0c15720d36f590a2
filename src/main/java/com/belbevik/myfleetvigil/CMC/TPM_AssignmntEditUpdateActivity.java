/*
 * Lets the user create a new TPM schedule entry or update an existing one by choosing zone, ward,
 * trip, vehicle, driver, helper and a schedule time. onCreate reads the record and the mode from
 * the intent extras, then starts a background request for the master lists. When it returns, the
 * JSON is parsed into six model lists and setSpinnerData fills the spinners, with zone and ward
 * listeners narrowing the ward, trip and vehicle choices to the current selection. Touching the
 * time spinner opens a 12-hour time picker whose result replaces that spinner's only entry. The
 * submit handler sends the ids of the selected models through a second background request and
 * reports the server's FLAG and MSG as a toast.
 */
package com.belbevik.myfleetvigil.CMC;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.R;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TPM_AssignmntEditUpdateActivity extends AppCompatActivity {

    Context context=this;

    /**
     * Zone, ward, trip and vehicle spinners get new adapters whenever a selection changes; driver
     * and helper hold the full lists.
     */
    Spinner spinner_zone,spinner_ward,spinner_tripname,spinner_schedule_time,spinner_vehicle,spinner_drivername,spinner_helper;

    /**
     * Record from the OBJECT extra. onCreate and updateCreateButton call it in both modes, so the
     * activity needs it even for CREATE, where only its schedule id and schedule time are read and
     * neither ends up in the request.
     */
    SMCSearchingVehicleModel editDataModel=null;

    /**
     * Value of the TYPE extra, compared case-insensitively with EDIT; any other value, CREATE
     * included, takes the create path.
     */
    String ACTION_TYPE;

    Button btnUpdateCreate;
    String selectedVendorId = "";
    String selectedWardId = "";
    String selectedZoneId = "";

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    /**
     * Full lists parsed from the master response. Each response replaces them with new empty lists
     * before parsing, so they are null until the first response arrives.
     */
    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;
    List<CSWMVehicleModel> vehicle_list;
    List<CSWMTripModel> tripdetails_list;
    List<CSWMDriverModel> driver_list;
    List<CSWMHelperModel> helper_list;

    String EDIT="EDIT";
    String CREATE="CREATE";

    /**
     * Request ids. They start as copies from the record, the listeners overwrite zoneID and wardID
     * on each selection, and updateCreateButton reassigns all of them from the spinners before
     * sending.
     */
    String zoneID="0",wardID="0",scheduleID,vehicleID,driverID,helperID,tripID,scheduleTime;

    /**
     * Filtered lists backing the current adapters: temp holds the wards of the selected zone,
     * tempTrip the trips of that zone, temp_vehicle_list the vehicles of the last zone or ward
     * filter.
     */
    List<CSWMVehicleModel> temp_vehicle_list;
    List<SMCWardModel> temp;
    List<CSWMTripModel> tempTrip;

    /**
     * Replaced on each selection rather than updated in place.
     */
    ArrayAdapter<SMCWardModel> wardAdapter;
    ArrayAdapter<CSWMTripModel> tripAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpm_spinner_filtters);
        getSupportActionBar().setTitle("CREATE/EDIT TPM");
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));


        btnUpdateCreate=findViewById(R.id.btnUpdateCreate);
        spinner_zone=findViewById(R.id.spinner_zone);
        spinner_ward=findViewById(R.id.spinner_ward);
        spinner_tripname=findViewById(R.id.spinner_trip_name);
        spinner_schedule_time=findViewById(R.id.spinner_schedule_time);
        spinner_vehicle=findViewById(R.id.spinner_vehicle);
        spinner_drivername=findViewById(R.id.spinner_driverName);
        spinner_helper=findViewById(R.id.spinner_helper);


        // The code below relies on both extras: ACTION_TYPE at the next branch and editDataModel
        // when onCreate calls it further down.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editDataModel = (SMCSearchingVehicleModel) bundle.getSerializable("OBJECT");
            ACTION_TYPE=bundle.getString("TYPE");
        }

        // Only the button label depends on the mode here; the action sent to the server is chosen
        // again at submit.
        if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
            btnUpdateCreate.setText("UPDATE");
        }else{
            btnUpdateCreate.setText("CREATE");
        }




        //Set data to spinners
        getMyZoneWardList();
        // The master list request runs in the background, so the other spinners get their data
        // only later, when setSpinnerData runs after the response is parsed. In CREATE mode the
        // time passed here is ignored and the current time is shown instead.
        setDataonScheduleTimeSpinner(editDataModel.getSCHEDULE_TIME());

        // These two listeners make the schedule spinner open the time picker.
        spinner_schedule_time.setOnTouchListener(spinnerOnTouch);
        spinner_schedule_time.setOnKeyListener(spinnerOnKey);

        //Variable from edit model
        zoneID=editDataModel.getZONE_ID();
        // Copies from the record. The zone and ward listeners later overwrite zoneID and wardID,
        // and submit reassigns every field.
        wardID=editDataModel.getWARD_ID();
        tripID=editDataModel.getTrip_id();
        scheduleID=editDataModel.getTPM_SCHEDULE_ID();
        scheduleTime=editDataModel.getSCHEDULE_TIME();
        vehicleID=editDataModel.getVehicle_ID();
        driverID=editDataModel.getDRIVER_ID();
        helperID=editDataModel.getHELPER_ID();



    }


    /**
     * The given time is shown in EDIT mode or once a time has been picked; otherwise the list
     * holds the current time instead. The spinner always holds exactly one entry, and replacing
     * the adapter is how a newly picked time becomes the selected item.
     */
    void setDataonScheduleTimeSpinner(String time){
        List<String> list=new ArrayList<>();
        if(ACTION_TYPE.equalsIgnoreCase(EDIT) || timePicked){
            list.add(time);
        }else{
            // Pattern hh:mma, so at 15:45 the single entry is "03:45PM", formatted with the device
            // locale's symbols. A time from the picker reads like "3:45 PM" instead.
            list.add(new SimpleDateFormat("hh:mma", Locale.getDefault()).format(new Date()));

        }


        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter with one item makes that item the selection, which is the string
        // updateCreateButton reads.
        spinner_schedule_time.setAdapter(arrayAdapter);

    }




    /**
     * Fetches the form's master data in a background task, then parses it and calls
     * setSpinnerData. If the request or the parse fails, the spinners keep their previous
     * adapters.
     */
    private void getMyZoneWardList() {
        Task zone = new Task(context, "Loading..", "Please wait", false) {

            // Phone number, client id and server address come from saved preferences when the task
            // object is built; the user name and password sent are fixed dashes.
            final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
            final String uname = "-", pwd = "-";

            @Override
            public Object backgroundTask(Object... args) throws Exception {
                // The raw response string is returned and cast back to String in onPostExecute.
                String responce = new Api().GetTPM_MasterList(ipAddress, client_id, mob_number, uname, pwd, context);
                Log.e("TAG", "GetTPM_MasterList Responce: " + responce);
                return responce;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // Lists are replaced before parsing. A failure part way leaves them holding only
                // the entries read so far, and setSpinnerData is then skipped.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vehicle_list = new ArrayList<>();
                tripdetails_list = new ArrayList<>();
                driver_list = new ArrayList<>();
                helper_list= new ArrayList<>();

                // Current selections go back to the first item before any adapter is replaced.
                spinner_zone.setSelection(0);
                spinner_ward.setSelection(0);
                spinner_tripname.setSelection(0);
                spinner_schedule_time.setSelection(0);
                spinner_vehicle.setSelection(0);
                spinner_drivername.setSelection(0);
                spinner_helper.setSelection(0);

                try {
                    // A null or non-JSON response throws here. The catch below only prints the
                    // stack trace, so the form stays unfilled and no message is shown.
                    JSONObject jsonObject = new JSONObject((String) o);
                    System.out.println("Response :: " + jsonObject);

                    // The access fields are required in the response, their values are not used
                    JSONArray jsonArrayaccess = jsonObject.getJSONArray("ACCESS");
                    JSONObject jsonObjectACCESS = jsonArrayaccess.getJSONObject(0);
                    jsonObjectACCESS.getString("ZONE_ACCESS");
                    jsonObjectACCESS.getString("WARD_ACCESS");
                    jsonObjectACCESS.getString("CURRENT_ZONE");
                    jsonObjectACCESS.getString("CURRENT_WARD");


                    // All six arrays must be present; getJSONArray throws on a missing key, which
                    // aborts the whole parse.
                    JSONArray zoneArray = jsonObject.getJSONArray("ZONE");
                    JSONArray wardArray = jsonObject.getJSONArray("WARD");
                    JSONArray vehicleArray = jsonObject.getJSONArray("VEHICLE");
                    JSONArray tpmArray = jsonObject.getJSONArray("TPM");
                    JSONArray driverArray = jsonObject.getJSONArray("DRIVER");
                    JSONArray helperArray = jsonObject.getJSONArray("HELPER");




                    for (int i = 0; i < zoneArray.length(); i++) {
                        SMCZoneModel smcZoneModel = new SMCZoneModel();
                        JSONObject object1 = zoneArray.getJSONObject(i);
                        String zone_id = object1.getString("ZN_ID");
                        String zone_name = object1.getString("ZN_NM");
                        smcZoneModel.setZone_id(zone_id);
                        smcZoneModel.setZone_name(zone_name);
                        zone_list.add(smcZoneModel);
                    }

                    // Each ward keeps its ZN_ID so the zone listener can filter wards by the
                    // selected zone.
                    for (int i = 0; i < wardArray.length(); i++) {
                        SMCWardModel smcWardModel = new SMCWardModel();
                        JSONObject object1 = wardArray.getJSONObject(i);
                        String ward_id = object1.getString("WD_ID");
                        String ward_name = object1.getString("WD_NM");
                        String zoneid = object1.getString("ZN_ID");
                        smcWardModel.setWard_id(ward_id);
                        smcWardModel.setWard_name(ward_name);
                        smcWardModel.setZone_id(zoneid);
                        ward_list.add(smcWardModel);
                    }

                    // Vehicles keep zone and ward ids, read from ZONE_ID and WARDID, for both
                    // listeners' filters.
                    for (int i = 0; i < vehicleArray.length(); i++) {
                        CSWMVehicleModel cswmVehicleModel = new CSWMVehicleModel();
                        JSONObject object1 = vehicleArray.getJSONObject(i);
                        String vehicle_id = object1.getString("VEHICLE_ID");
                        String vehicle_rto_no = object1.getString("VEHICLE_RTO_NO");
                        String zone_id1 = object1.getString("ZONE_ID");
                        String ward_id1 = object1.getString("WARDID");
                        cswmVehicleModel.setVehicle_id(vehicle_id);
                        cswmVehicleModel.setVehicle_rto_no(vehicle_rto_no);
                        cswmVehicleModel.setZone_id(zone_id1);
                        cswmVehicleModel.setWard_id(ward_id1);
                        vehicle_list.add(cswmVehicleModel);
                    }

                    // The TPM array supplies the trips, each carrying the zone and ward ids used
                    // by both listeners.
                    for(int i=0;i<tpmArray.length();i++){
                        CSWMTripModel tripModel=new CSWMTripModel();
                        JSONObject object=tpmArray.getJSONObject(i);
                        String trip_id=object.getString("TRIP_ID");
                        String trip_name=object.getString("TRIP_NAME");
                        String zoneid=object.getString("ZONE_ID");
                        String wardid=object.getString("WARD_ID");
                        tripModel.setTrip_id(trip_id);
                        tripModel.setTrip_name(trip_name);
                        tripModel.setZoneId(zoneid);
                        tripModel.setWardId(wardid);
                        tripdetails_list.add(tripModel);
                    }

                    // Drivers and helpers carry no zone or ward and are never filtered.
                    for (int i = 0; i < driverArray.length(); i++) {
                        CSWMDriverModel cswmDriverModel=new CSWMDriverModel();
                        JSONObject object=driverArray.getJSONObject(i);
                        String driver_id=object.getString("DRIVER_ID");
                        String driver_name=object.getString("DRIVER_NAME");
                        cswmDriverModel.setDriver_id(driver_id);
                        cswmDriverModel.setDriver_name(driver_name);
                        driver_list.add(cswmDriverModel);
                    }

                    for (int i = 0; i < helperArray.length(); i++) {
                        CSWMHelperModel cswmHelperModel=new CSWMHelperModel();
                        JSONObject object=helperArray.getJSONObject(i);
                        String helper_id=object.getString("HELPER_ID");
                        String helper_name=object.getString("HELPER_NAME");
                        cswmHelperModel.setHelper_id(helper_id);
                        cswmHelperModel.setHelper_name(helper_name);
                        helper_list.add(cswmHelperModel);
                    }

                    // Reached only when every array parsed without an exception.
                    setSpinnerData();
                } catch (Exception e) {
                    e.printStackTrace();


                }


            }
        };

        zone.execute();
    }



    /**
     * Binds the parsed lists to the spinners and installs the cascading listeners: zone drives
     * ward, trip and vehicle, and ward narrows trip and vehicle further. In EDIT mode each spinner
     * is moved to the entry matching the record, by name for zone, ward, trip and driver, by RTO
     * number for vehicle and by id for helper; when nothing matches, position 0 stays selected.
     */
    private void setSpinnerData() {


        //set data to zone spinner
        ArrayAdapter<SMCZoneModel> zoneAdapter = new ArrayAdapter<SMCZoneModel>(context, android.R.layout.simple_spinner_item, zone_list);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // ArrayAdapter displays each model through its toString.
        spinner_zone.setAdapter(zoneAdapter);


        //if edit
        if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
            // Matched on zone name, not id, ignoring case, so a record zone name "North" selects
            // an item named "NORTH".
            int selection = 0;
            for (int i = 0; i < zoneAdapter.getCount(); i++) {
                String zone_id = zoneAdapter.getItem(i).getZone_name();
                if (editDataModel.getZONE_NAME().equalsIgnoreCase(zone_id)) {
                    selection = i;
                    break;
                }
            }
            spinner_zone.setSelection(selection);
        }


        // Runs for each zone selection, including the one the spinner reports after its adapter is
        // set. It rebuilds the ward, trip and vehicle lists from the full lists each time, so
        // earlier filters never accumulate.
        spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //get selected zone id
                SMCZoneModel zoneModel = (SMCZoneModel) spinner_zone.getSelectedItem();
                // zoneID is shared with the ward listener, which filters with it as well.
                zoneID = zoneModel.getZone_id();


                //Set Data To Ward Spinner
                temp = new ArrayList<>();
                // If no ward has this zone id, the ward spinner ends up with no selection and
                // submit is refused.
                for (int i = 0; i < ward_list.size(); i++) {
                    if (zoneID.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                        temp.add(ward_list.get(i));
                    }
                }


                wardAdapter = new ArrayAdapter<SMCWardModel>(context, android.R.layout.simple_spinner_item, temp);
                wardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // When the ward listener runs for the new selection, it replaces the trip and
                // vehicle adapters built below with ones filtered by ward as well.
                spinner_ward.setAdapter(wardAdapter);


                //if edit
                if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
                    Log.e("TAG", "setSpinnerData: "+temp.size() );
                    // Ward selection by name, searched only among the wards of this zone.
                    int selection = 0;
                    for (int i = 0; i < temp.size(); i++) {
                        String ward_id = temp.get(i).getWard_name();

                        if (editDataModel.getWARD_NAME().equalsIgnoreCase(ward_id)) {
                            selection = i;
                            break;
                        }
                    }
                    spinner_ward.setSelection(selection);


                }



                //Set Data to Trip Spinner
                tempTrip = new ArrayList<>();
                // Trips here are filtered by zone only; the EDIT-mode trip selection is made in
                // the ward listener.
                for (int i = 0; i < tripdetails_list.size(); i++) {
                    if (zoneID.equalsIgnoreCase(tripdetails_list.get(i).getZoneId())) {
                        tempTrip.add(tripdetails_list.get(i));
                    }
                }

                tripAdapter = new ArrayAdapter<CSWMTripModel>(context, android.R.layout.simple_spinner_item, tempTrip);
                tripAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_tripname.setAdapter(tripAdapter);




                //Set date to vehicle Spinner
                temp_vehicle_list = new ArrayList<>();
                for (int i = 0; i < vehicle_list.size(); i++) {
                    if (zoneID.equalsIgnoreCase(vehicle_list.get(i).getZone_id())) {
                        temp_vehicle_list.add(vehicle_list.get(i));
                    }
                }

                ArrayAdapter<CSWMVehicleModel> vehicleArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, temp_vehicle_list);
                vehicleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_vehicle.setAdapter(vehicleArrayAdapter);

                // Vehicle chosen by comparing each item's RTO number with the record's getRtoname.
                // The ward listener repeats this because it rebuilds the vehicle adapter.
                if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
                    int selection = 0;
                    for (int i = 0; i < vehicleArrayAdapter.getCount(); i++) {
                        String vehicle_id = vehicleArrayAdapter.getItem(i).getVehicle_rto_no();
                        if (editDataModel.getRtoname().equalsIgnoreCase(vehicle_id)) {
                            selection = i;
                            break;
                        }
                    }
                    spinner_vehicle.setSelection(selection);

                }






            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Runs for each ward selection and narrows trips and vehicles to both the current zoneID
        // and this ward.
        spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SMCWardModel wardModel=(SMCWardModel) spinner_ward.getSelectedItem();
                // A ward id of "0" keeps only items whose ward id is also "0"; submit rejects ward
                // "0" as ALL.
                wardID=wardModel.getWard_id();


                //Set Data to trip spinner
                List<CSWMTripModel> temp1=new ArrayList<>();
                for(int i=0;i<tripdetails_list.size();i++){
                    // String comparison ignoring case: with zoneID "2" and wardID "7", only trips
                    // whose ZONE_ID is "2" and WARD_ID is "7" stay, so a WARD_ID of "07" would not
                    // match.
                    if(zoneID.equalsIgnoreCase(tripdetails_list.get(i).getZoneId()) &&
                            wardID.equalsIgnoreCase(tripdetails_list.get(i).getWardId())){
                        temp1.add(tripdetails_list.get(i));
                    }
                }

                tripAdapter=new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,temp1);
                tripAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_tripname.setAdapter(tripAdapter);

                //Set date to vehicle Spinner
                temp_vehicle_list = new ArrayList<>();
                for (int i = 0; i < vehicle_list.size(); i++) {
                    if (zoneID.equalsIgnoreCase(vehicle_list.get(i).getZone_id()) && wardID.equalsIgnoreCase(vehicle_list.get(i).getWard_id())) {
                        temp_vehicle_list.add(vehicle_list.get(i));
                    }
                }

                ArrayAdapter<CSWMVehicleModel> vehicleArrayAdapter = new ArrayAdapter<CSWMVehicleModel>(context, android.R.layout.simple_spinner_item, temp_vehicle_list);
                vehicleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_vehicle.setAdapter(vehicleArrayAdapter);



                //if edit type
                if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
                    int selection = 0;
                    for (int i = 0; i < vehicleArrayAdapter.getCount(); i++) {
                        String vehicle_id = vehicleArrayAdapter.getItem(i).getVehicle_rto_no();
                        if (editDataModel.getRtoname().equalsIgnoreCase(vehicle_id)) {
                            selection = i;
                            break;
                        }
                    }
                    spinner_vehicle.setSelection(selection);
                }


                //if edit type
                if(ACTION_TYPE.equalsIgnoreCase(EDIT)) {
                    //Set Data to Trip Spinner
                    int selection = 0;
                    // Trip selected by name among the trips filtered for this zone and ward.
                    for (int i = 0; i < temp1.size(); i++) {
                        String trip_name = temp1.get(i).getTrip_name();
                        if (editDataModel.getTRIP_NAME().equalsIgnoreCase(trip_name)) {
                            selection = i;

                            break;
                        }
                    }
                    spinner_tripname.setSelection(selection);
                }




            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });







        //set driver name to spiner
        ArrayAdapter<CSWMDriverModel> driverArrayAdapter = new ArrayAdapter<CSWMDriverModel>(context, android.R.layout.simple_spinner_item, driver_list);
        driverArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set once with the full driver list; the zone and ward listeners never touch it.
        spinner_drivername.setAdapter(driverArrayAdapter);

        if(ACTION_TYPE.equalsIgnoreCase(EDIT)) {
            // Driver matched by name.
            int selection = 0;
            for (int i = 0; i < driverArrayAdapter.getCount(); i++) {
                String driver_id = driverArrayAdapter.getItem(i).getDriver_name();
                if (editDataModel.getDRIVER_NAME().equalsIgnoreCase(driver_id)) {
                    selection = i;
                    break;
                }
            }
            spinner_drivername.setSelection(selection);
        }




        //set helper to spinner

        ArrayAdapter<CSWMHelperModel> helperArrayAdapter=new ArrayAdapter<CSWMHelperModel>(context,android.R.layout.simple_spinner_item,helper_list);
        helperArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_helper.setAdapter(helperArrayAdapter);

        if(ACTION_TYPE.equalsIgnoreCase(EDIT)){
            // Helper matched by id. Only the item's id is trimmed, so a record id with surrounding
            // spaces finds no match and position 0 stays selected.
            int selection = 0;
            for(int i=0;i<helperArrayAdapter.getCount();i++){
                String helper_id=helperArrayAdapter.getItem(i).getHelper_id();
                if(editDataModel.getHELPER_ID().equalsIgnoreCase(helper_id.trim())){
                    selection = i;
                    break;
                }
            }
            spinner_helper.setSelection(selection);
        }



    }


    /**
     * Opens the picker when the finger lifts. Returning false lets the spinner's own touch
     * handling run as well.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                timePicker();
            }
            return false;
        }
    };

    /**
     * The D-pad center key opens the picker and is consumed; every other key passes through to the
     * spinner.
     */
    private View.OnKeyListener spinnerOnKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Open the time picker on a D-pad center key event
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                timePicker();
                return true;
            }
            return false;
        }
    };




    /* time picker for the schedule time */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Set by the dialog and never reset. From then on setDataonScheduleTimeSpinner shows the time
     * passed to it in both modes.
     */
    private boolean timePicked = false;

    /**
     * Opens a time picker starting at the current hour and minute; the final false argument
     * selects 12-hour mode.
     */
    void timePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        String dateTime = "";
                        // Show the selected time in the schedule time spinner
                        timePicked = true;

                        // Hours map 0 to 12 and 13 to 23 onto 1 to 11; only minutes up to 9 get a
                        // leading zero. For example, hour 21 and minute 5 give "9:05 PM", hour 0
                        // and minute 30 give "12:30 AM", and hour 12 and minute 15 give "12:15
                        // PM".
                        if (minute <= 9) {
                            dateTime += (hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + ":0" + minute
                                    + (hourOfDay >= 12 ? " PM" : " AM");
                            setDataonScheduleTimeSpinner(dateTime);
                        } else {
                            dateTime += (hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + ":" + minute
                                    + (hourOfDay >= 12 ? " PM" : " AM");
                            setDataonScheduleTimeSpinner(dateTime);
                        }
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }




     /**
      * Closes the form without sending anything.
      */
     public void cancelButton(View view) {
         finish();
    }

    /**
     * An empty filtered list returns null from getSelectedItem; if the zone, ward, trip, vehicle,
     * driver or helper spinner has no selection, a toast asks for all fields and nothing is sent.
     * The ids sent to the server come from these selections, not from the edit model copied in
     * onCreate.
     */
    public void updateCreateButton(View view) {
        SMCZoneModel zoneModel=(SMCZoneModel) spinner_zone.getSelectedItem();
        SMCWardModel smcWardModel=(SMCWardModel) spinner_ward.getSelectedItem();
        CSWMTripModel smcTripModel=(CSWMTripModel) spinner_tripname.getSelectedItem();
        CSWMVehicleModel smcVehicleModel=(CSWMVehicleModel) spinner_vehicle.getSelectedItem();
        CSWMDriverModel smcDriverModel=(CSWMDriverModel) spinner_drivername.getSelectedItem();
        CSWMHelperModel smcHelperModel=(CSWMHelperModel) spinner_helper.getSelectedItem();
        // Whatever string the time spinner holds: the current time in hh:mma form or the picked
        // time.
        String time=(String) spinner_schedule_time.getSelectedItem();
        if (zoneModel == null || smcWardModel == null || smcTripModel == null || smcVehicleModel == null
                || smcDriverModel == null || smcHelperModel == null) {
            Toast.makeText(context, "Please select all fields", Toast.LENGTH_LONG).show();
            return;
        }

        zoneID=zoneModel.getZone_id();
        wardID=smcWardModel.getWard_id();
        tripID=smcTripModel.getTrip_id();
        // Always read from the record; the CREATE branch below sends "0" instead.
        scheduleID=editDataModel.getTPM_SCHEDULE_ID();
        scheduleTime=time;
        vehicleID=smcVehicleModel.getVehicle_id();
        driverID=smcDriverModel.getDriver_id();
        helperID=smcHelperModel.getHelper_id();


        // Runs after the null check; a ward id of "0" only shows a toast and nothing is sent.
        if(wardID.equalsIgnoreCase("0")){
            Toast.makeText(context, "Select Ward , Ward Can't be \"ALL\"", Toast.LENGTH_LONG).show();
        }else {
            if (ACTION_TYPE.equalsIgnoreCase(EDIT)) {
                updateCreateTPM(context, "UPDATE", scheduleID, zoneID, wardID, tripID, scheduleTime, vehicleID, driverID, helperID);
            } else {
                // CREATE stores and sends a schedule id of "0".
                scheduleID = "0";
                updateCreateTPM(context, "CREATE", "0", zoneID, wardID, tripID, scheduleTime, vehicleID, driverID, helperID);

            }
        }






    }


    /**
     * Reads server address, client id and phone number from preferences, then runs the request
     * only if the network check passes. updateCreateButton passes ids into the parameters named
     * TripName, VehicleNo, DriverName and Helpername.
     */
    public void updateCreateTPM(Context context,String Action_Type,String TPM_ScheduleID,String ZoneID,String WardID,String TripName,String ScheduleTime,String VehicleNo,String DriverName,String Helpername){
        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        Task updateCreate=new Task(context,"Getting...","Please wait",false){


            @Override
            public Object backgroundTask(Object... args) throws Exception {
                // Arguments are forwarded in the order the parameters arrive; the response string
                // is handed to onPostExecute.
                return new Api().UpdateTPM(context,ipAddress,client_id,mob_number,Action_Type,TPM_ScheduleID,ZoneID,WardID,TripName,ScheduleTime,VehicleNo,DriverName,Helpername);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                String resultJsonObject=(String)o;



                try {
                    JSONObject jsonObject=new JSONObject(resultJsonObject);
                    // Both FLAG and MSG must be present. A missing key throws JSONException, which
                    // is only printed, so no toast appears.
                    String FLAG=jsonObject.getString("FLAG");
                    String MSG=jsonObject.getString("MSG");
                    // TRUE and FALSE both show the server's MSG, "Error" shows a fixed message,
                    // and any other flag shows nothing. The activity stays open in every case.
                    if(FLAG.equalsIgnoreCase("TRUE")){
                        Toast.makeText(context,MSG,Toast.LENGTH_LONG).show();
                    }else if(FLAG.equalsIgnoreCase("FALSE")){
                        Toast.makeText(context,MSG,Toast.LENGTH_LONG).show();
                    }else if(FLAG.equalsIgnoreCase("Error")){
                        Toast.makeText(context,"Error,Please try again later!",Toast.LENGTH_LONG).show();
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }


            }
        };

        // Without a network only a toast is shown and the task is never started.
        if(NetworkAvailability.getInstance().checkNetworkStatus(context)){
            updateCreate.execute();
        }else{
            Toast.makeText(context,"Please start GPRS!",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow triggers back navigation, and the item still goes on to the superclass
        // handler below.
        if (id == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }





}
