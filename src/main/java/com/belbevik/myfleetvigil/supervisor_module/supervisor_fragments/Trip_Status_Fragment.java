/*
 * Shows a supervisor a summary of trips for one trip type, shift date and shift time slot. Picking
 * Pickup or Drop in the type spinner, or a date in the date picker, calls getTimeSlotApi, which
 * fetches pickup in-times and drop out-times for that date and fills the slot spinner with the
 * list matching trip_type. The Proceed button checks that a date and a slot are set. It then calls
 * getTripsApiCall, which sends date, slot and type to the server and turns each returned row into
 * a TripSummaryModel of HTML label/value strings, shown through SummaryAdapter in the
 * RecyclerView. The fields trip_type and shift_time, and the text of txtDate, carry the user's
 * choices between these steps, so a trip request uses whatever was last selected. The messaging
 * token is requested when the view is created and saved in preferences, where the trip request
 * reads it.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_adapter.SummaryAdapter;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.OutTimeModel;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.TimeSlotModel;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.TripSummaryModel;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trip_Status_Fragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    RecyclerView recList;
    TextView txtDate,txtTime;
    private int mYear,mMonth,mDay,mHour,mMinute;
    Spinner spinner,spinnerTimeSlot;
    /**
     * Type options for the first spinner; the strings Pickup and Drop are later matched, ignoring
     * case, to choose the slot list and the labels in trip rows.
     */
    List<String> categories = new ArrayList<String>();
    /**
     * Filled from D_DATA and shown in the slot spinner when the type is Drop; a new list is made
     * on each slot response.
     */
    List<OutTimeModel> OutTimeSlotList;
    /**
     * Filled from P_DATA and shown in the slot spinner when the type is Pickup; a new list is made
     * on each slot response.
     */
    List<TimeSlotModel> InTimeSlotList;
    /**
     * Rows of the latest trip response; a new list is made before each parse.
     */
    List<TripSummaryModel> productList ;
    LinearLayout ll;
    Button btnProceed;
    /**
     * Set only by spinner selection events and null until one fires; trip_type chooses the slot
     * list and the row labels, and shift_time is appended to the date in the trip request.
     */
    String trip_type,shift_time;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Trip_Status_Fragment() {

    }

    /**
     * When a local broadcast carries the message extra REFRESH, asks Constant to refresh the app's
     * server address using the receiving context.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("message");
            if (text.equalsIgnoreCase("REFRESH")) {
                Constant.gettAppIP(context);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trip_status, container, false);
        // Starts the token request early so the token is more likely saved under tokenId before
        // Proceed is pressed; the return value is not used here.
        returnMeFCMtoken();
        // categories is a field and outlives the view, so without clearing, a recreated view would
        // list Pickup and Drop twice.
        categories.clear();
        categories.add("Pickup");
        categories.add("Drop");

        ll = (LinearLayout) view.findViewById(R.id.ll);
        btnProceed = (Button) view.findViewById(R.id.btnProceed);
        spinner = (Spinner) view.findViewById(R.id.spinnerType);
        spinnerTimeSlot =(Spinner) view.findViewById(R.id.et_shift_time);
        txtDate = (TextView) view.findViewById(R.id.et_shift_date);

        // Setting the type adapter below normally triggers an initial selection of position 0, so
        // trip_type becomes Pickup and a slot fetch runs while the date is still empty.
        spinner.setOnItemSelectedListener(this);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        txtDate.setOnClickListener(this);
        // An empty date makes Proceed refuse to load trips until a date is picked.
        txtDate.setText("");
        //creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, categories);
        //  Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        recList = (RecyclerView) view.findViewById(R.id.cardList);
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes need no full relayout.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);


        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the slot spinner has no adapter or no items, getSelectedItem() returns
                    // null, which is treated as no slot chosen.
                    if (spinnerTimeSlot.getSelectedItem()!=null && txtDate.getText().toString()!=null) {
                        // An empty slot or date text hides the list and prompts the user instead
                        // of calling the server. Any exception in this handler is swallowed, so a
                        // failure shows nothing.
                        if (spinnerTimeSlot.getSelectedItem().toString().equalsIgnoreCase("") || txtDate.getText().toString().equalsIgnoreCase("")) {
                            recList.setVisibility(View.GONE);
                            Snackbar.make(ll, "Please select shift date and time", Snackbar.LENGTH_LONG).show();
                        } else {
                            recList.setVisibility(View.VISIBLE);
                            // The list is made visible before the request; getTripsApiCall hides
                            // it again when the server reports no data or parsing fails.
                            getTripsApiCall();
                        }
                    }else{
                        recList.setVisibility(View.GONE);
                        Snackbar.make(ll, "Please select shift date and time", Snackbar.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                }
            }
        });


        return view;
    }

    @Override
    public void onPause() {
        // Stops REFRESH handling once the fragment leaves the foreground.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        if (v == txtDate) {
            try {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                // StackTrace Log
                e.printStackTrace();
            }
            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textBox
                            String day=""+dayOfMonth;
                            // Only the day is zero-padded, and the month is shown one-based
                            // without padding. For monthOfYear 2 and dayOfMonth 5 the text is
                            // year-3-05. This exact text goes to the slot request and, with the
                            // slot appended, to the trip request.
                            if(dayOfMonth<10){
                                day="0"+day;
                            }
                            txtDate.setText(year + "-" + (monthOfYear + 1) + "-" +  day);
                            // Picking a new date refetches the slots and replaces the slot
                            // spinner's list for the current trip_type.
                            getTimeSlotApi(txtDate.getText().toString());



                        }
                    }, mYear, mMonth, mDay);
            dpd.show();

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        Spinner s = (Spinner) parent;
        if (s.getId() == R.id.spinnerType) {

            // Stores the chosen type, then refetches slots for the current date text, which can
            // still be empty if no date has been picked.
            trip_type = s.getItemAtPosition(position).toString();

            getTimeSlotApi(txtDate.getText().toString());

        } else if (s.getId() == R.id.et_shift_time) {
            // Slot items are TimeSlotModel or OutTimeModel objects, so shift_time takes their
            // toString(), the same text the ArrayAdapter shows in each row.
            shift_time = s.getItemAtPosition(position).toString();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




    /**
     * Requests the current messaging token asynchronously. On success, and only while the fragment
     * is attached to an activity, it is saved in preferences under tokenId. The one-element array
     * lets the listener write the token, and the method returns the array's content at the moment
     * it returns.
     */
    public String returnMeFCMtoken() {

        final String[] token = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // Checking getActivity() keeps the preference write from running after the
                // fragment has detached, since it needs a context.
                if (task.isSuccessful() && getActivity() != null) {
                    token[0] = task.getResult();
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(getActivity(), token[0], "tokenId");

                    Log.e("AppConstants", "onComplete: new Token got");
                }
            }
        });
        return token[0];
    }


    /**
     * Loads the trip summary for the current selections. Preference values are read when the task
     * object is built, on the calling thread. The server call runs in backgroundTask, and
     * onPostExecute parses the reply as a JSON string.
     */
    private void getTripsApiCall() {

        new com.belbevik.myfleetvigil.utils.Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // Trip requests use the server_ip_address preference, whereas slot requests use
            // e2e_server_ip_address.
            final String base_url = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String emp_id = "-";
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            // Falls back to "-" when no token has been saved yet, for example if the token request
            // has not completed.
            String tokenId = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getActivity(),
                    "-", "tokenId");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // getting app current version code
                String appVersion = Constant.getApplicationVersionCode(getActivity());

                // The shift argument is the date text, a space, then the slot text, so year-3-05
                // followed by the slot. trip_type and the fixed TRIP SUMMARY label are sent with
                // it.
                return api.getTrips(base_url, client_id, emp_id, mob_number,
                        tokenId, "Android", appVersion,txtDate.getText().toString()+" "+shift_time,trip_type,"TRIP SUMMARY",getActivity());
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);


                // Using a fresh list for each response keeps rows from an earlier request out of
                // this one.
                productList = new ArrayList<TripSummaryModel>();
                try {

                    JSONObject jsonObj = new JSONObject((String) object);
                    // The value is discarded; the call only makes a reply without Status throw
                    // into the catch, which clears the list.
                    jsonObj.getString("Status");

                    String msg = jsonObj.getString("MSG");
                    // Only this exact message, ignoring case, hides the list on a white
                    // background; any other message shows it on gray. The message is shown as a
                    // toast in both cases.
                    if (msg.equalsIgnoreCase("No data found at server.")) {
                        recList.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                        recList.setVisibility(View.GONE);
                    }else {
                        recList.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                        recList.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    // A missing "DATA" array, or a missing key in any row, throws before the new
                    // adapter is set. In that case the previously loaded list is cleared.
                    JSONArray jsonArray = jsonObj.getJSONArray("DATA");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        TripSummaryModel tripSummary = new TripSummaryModel();
                        JSONObject data = jsonArray.getJSONObject(i);

                        String trip_status = "<font color=#000000><b>Trip Status  :  </b></font> <font color=#000000>" + data.getString("TRIP_STATUS") + "</font>";
                        String shift_time = "<font color=#000000><b>Shift Time  :  </b></font> <font color=#000000>" + data.getString("SHFT") + "</font>";
                        String first_pickup_loc = "";
                        String first_pickup_time = "";
                        // Drop trips read the same keys, 1ST_PKP_LOC and 1ST_PKP_TIME, but label
                        // them as last drop location and time; any type other than Pickup or Drop
                        // gets the pickup labels.
                        if (trip_type.equalsIgnoreCase("pickup")) {
                            first_pickup_loc = "<font color=#000000><b>1st Pickup Location: </b></font> <font color=#000000>" + data.getString("1ST_PKP_LOC") + "</font>";
                            first_pickup_time = "<font color=#000000><b>1st Pickup Time: </b></font> <font color=#000000>" + data.getString("1ST_PKP_TIME") + "</font>";
                        } else if (trip_type.equalsIgnoreCase("drop")) {
                            first_pickup_loc = "<font color=#000000><b>Last Drop Location: </b></font> <font color=#000000>" + data.getString("1ST_PKP_LOC") + "</font>";
                            first_pickup_time = "<font color=#000000><b>Last Drop Time: </b></font> <font color=#000000>" + data.getString("1ST_PKP_TIME") + "</font>";
                        } else {
                            first_pickup_loc = "<font color=#000000><b>1st Pickup Location: </b></font> <font color=#000000>" + data.getString("1ST_PKP_LOC") + "</font>";
                            first_pickup_time = "<font color=#000000><b>1st Pickup Time: </b></font> <font color=#000000>" + data.getString("1ST_PKP_TIME") + "</font>";
                        }

                        String driver_name = "<font color=#000000><b>Driver Name: </b></font> <font color=#000000>" + data.getString("DRV_NM") + "</font>";
                        String driver_mobile = "<font color=#000000><b>Driver Mobile: </b></font> <font color=#000000>" + data.getString("DRV_MOB") + "</font>";
                        String vendor = "<font color=#000000><b>Vendor: </b></font> <font color=#000000>" + data.getString("VNDR") + "</font>";
                        // Vehicle and Status use a different font color from every other field in
                        // the row.
                        String vehicle = "<font color=#ffffff><b>Vehicle: </b></font> <font color=#ffffff>" + data.getString("RTO") + "</font>";
                        String actual_in_time = "<font color=#000000><b>Actual Start Time: </b></font> <font color=#000000>" + data.getString("ACT_REACH_TM") + "</font>";
                        String actual_left_time = "<font color=#000000><b>Actual End Time: </b></font> <font color=#000000>" + data.getString("LEFT_TM") + "</font>";
                        String driver_pin_confirmation = "<font color=#000000><b>Driver Confirmation Time: </b></font> <font color=#000000>" + data.getString("DRV_CONF_TM") + "</font>";
                        String emp_confirmaion = "<font color=#000000><b>Employee Confirmation Time: </b></font> <font color=#000000>" + data.getString("EMP_CONF_TM") + "</font>";
                        String status = "<font color=#ffffff><b>Status: </b></font> <font color=#ffffff>" + data.getString("ONTIME_STATUS") + "</font>";

                        tripSummary.setTrip_status(trip_status);
                        tripSummary.setShift_time(shift_time);
                        tripSummary.setFirst_pickup_loc(first_pickup_loc);
                        tripSummary.setFirst_pickup_time(first_pickup_time);
                        tripSummary.setDriver_name(driver_name);
                        tripSummary.setDriver_mobile(driver_mobile);
                        tripSummary.setVendor(vendor);
                        tripSummary.setVehicle(vehicle);
                        tripSummary.setActual_in_time(actual_in_time);
                        tripSummary.setActual_left_time(actual_left_time);
                        tripSummary.setDriver_pin_confirmation(driver_pin_confirmation);
                        tripSummary.setEmp_confirmaion(emp_confirmaion);
                        tripSummary.setStatus(status);


                        productList.add(tripSummary);
                    }

                    // A new adapter replaces the previous one, and it is reached only when every
                    // row has parsed.
                    SummaryAdapter ca = new SummaryAdapter(getActivity(), productList);
                    recList.setAdapter(ca);

                } catch (Exception e) {
                    // On any parse failure the list is emptied and hidden, so trips from an
                    // earlier selection are not left on screen.
                    recList.setAdapter(null);
                    recList.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Fetches pickup and drop slots for the given date and fills the slot spinner with the list
     * that matches trip_type.
     */
    private void getTimeSlotApi(final String date) {

        new com.belbevik.myfleetvigil.utils.Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String base_url = prefrence.getSavedPrefrenceValue(getActivity(), "", "e2e_server_ip_address");
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String emp_id = "";
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();

                return api.getTimeSlot(base_url, client_id, "B", date, getActivity());
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);


                // Both lists are replaced before parsing; if parsing fails, the spinner keeps its
                // previous adapter, which still refers to the old lists.
                InTimeSlotList = new ArrayList<TimeSlotModel>();
                OutTimeSlotList = new ArrayList<OutTimeModel>();
                try {

                    JSONObject jsonObj = new JSONObject((String) object);
                    // Status and MSG are read only to require their presence; a missing key
                    // throws, and the spinner is left unchanged.
                    jsonObj.getString("Status");

                    jsonObj.getString("MSG");

                    JSONArray jsonArrayPickups = jsonObj.getJSONArray("P_DATA");
                    // Both arrays must be present even though only one is shown, so a missing
                    // D_DATA also discards the pickup slots.
                    JSONArray jsonArrayDrops = jsonObj.getJSONArray("D_DATA");
                    for (int i = 0; i < jsonArrayPickups.length(); i++) {

                        TimeSlotModel timeSlotModel = new TimeSlotModel();
                        JSONObject data = jsonArrayPickups.getJSONObject(i);
                        timeSlotModel.setInTime(data.getString("INTM"));


                        InTimeSlotList.add(timeSlotModel);
                    }

                    for (int i = 0; i < jsonArrayDrops.length(); i++) {

                        OutTimeModel outTimeModel = new OutTimeModel();
                        JSONObject dataDrop = jsonArrayDrops.getJSONObject(i);
                        outTimeModel.setOutTime(dataDrop.getString("OTTM"));


                        OutTimeSlotList.add(outTimeModel);
                    }
                    // A null trip_type throws here into the catch, so no slot list is shown, and a
                    // type other than Pickup or Drop leaves the old adapter in place. Setting a
                    // new adapter normally fires a selection event that sets shift_time to the
                    // first slot.
                    if (trip_type.equalsIgnoreCase("Pickup")) {
                        //creating adapter for spinner
                        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, InTimeSlotList);
                        //  Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // attaching data adapter to spinner
                        spinnerTimeSlot.setAdapter(dataAdapter);
                    } else if (trip_type.equalsIgnoreCase("Drop")) {
                        //creating adapter for spinner
                        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, OutTimeSlotList);
                        //  Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // attaching data adapter to spinner
                        spinnerTimeSlot.setAdapter(dataAdapter);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

}
