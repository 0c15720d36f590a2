/*
 * Shows a vendor's trips for a chosen date, roster type and shift, and lets the user act on them
 * through server calls. The date text, the pick-up/drop radio group and the shift spinner together
 * make up the query: changing the date or roster type reloads the shift list, and a new shift
 * selection or status filter reloads the trips. Each server call is a Task subclass whose
 * backgroundTask reads the on-screen selections and saved preferences and calls Api, and whose
 * onPostExecute parses a JSON reply keyed by Response and Status. Row actions from TripAdapter
 * open confirmation dialogs that lead to vehicle assignment, assignment removal, the employee list
 * or a left-garage update, and most successful changes reload the trips. Swipe-to-refresh goes
 * through a Handler that reloads the trips and stops the refresh indicator after a delay.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.BACI_Driver_Mapping.DriverChangeVehicleList;
import com.belbevik.myfleetvigil.adapter.TripAdapter;
import com.belbevik.myfleetvigil.model.EmployeeModel;
import com.belbevik.myfleetvigil.model.VendorTripModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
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

public class TripViewFragment extends Fragment implements OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Preference store for the server address, client and vendor ids and the feature flags. Every
     * request looks these up again when it is built, so a changed preference takes effect on the
     * next call.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Set in onCreateView to the pattern dd-MMM-yyyy in Locale.US and reused by the date picker
     * callback, so the date text has that shape however it was set.
     */
    private SimpleDateFormat dateFormatter;
    private Context context;
    private TextView txtFromDate;
    private ListView listView;
    /**
     * Built at the end of onCreateView together with the row-action handler. The load tasks clear
     * it and add rows to it, and several paths rebind it to listView.
     */
    private TripAdapter adapter = null;
    private RadioGroup radioGroupFilterType, radioGroupRosterType;
    private Spinner spinner;
    private RadioButton radioButtonPickup,radioButtonDrop;
    private RadioButton radioButtonAll,radioButtonPending,radioButtonReject;
    private Button buttonOccupancyFull,buttonDriverChange;
    /**
     * Written only by the vehicle-assignment dialog just before it starts
     * FreeVehicleDetailActivity. The load tasks declare locals with the same names, so these
     * fields keep only the values from the last assignment.
     */
    private String shiftTime="", pickUpDrop = "";
    /**
     * Request code for FreeVehicleDetailActivity. onActivityResult reloads the trips only when
     * this code comes back with RESULT_OK.
     */
    private int REQUEST_FILTER = 121;
    /**
     * Last date picked in the dialog. It starts empty, so the first pick always reloads the
     * shifts, even when it matches the date already shown. Picking the same date again does
     * nothing more.
     */
    private String oldDate="";
    private SwipeRefreshLayout swipeView;
    /**
     * Flipped on each swipe refresh by the handler. Both values lead to the same reload.
     */
    boolean refreshToggle = true;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. onRefresh sends it an empty message, and it then reloads the trips
     * and rebinds the list. After a further one-second delay it shows a toast and hides the
     * refresh indicator. The indicator therefore spins for about two seconds, whether or not the
     * load has finished.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(refreshToggle){
                refreshToggle = false;
                getTripDetails();
            } else {
                refreshToggle = true;
                getTripDetails();
            }
            listView.setAdapter(adapter);
            swipeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The toast is skipped when the fragment is no longer attached, because
                    // getActivity then returns null. The indicator is stopped either way.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Refreshed", Toast.LENGTH_SHORT).show();
                    }
                    swipeView.setRefreshing(false);
                }
            },1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_view, container, false);
        // The hosting activity serves as the context for the dialogs, adapters, preference reads
        // and every Task created below.
        context = getActivity();
        listView = view.findViewById(R.id.listViewTrip);
        spinner = view.findViewById(R.id.spinnerShiftName);
        txtFromDate = view.findViewById(R.id.txtFromDate);
        buttonOccupancyFull = view.findViewById(R.id.buttonOccupancyFull);
        // This listener is replaced further down by the confirmation-dialog listener, so the
        // fragment's own onClick never receives clicks from this button.
        buttonOccupancyFull.setOnClickListener(this);
        buttonDriverChange = view.findViewById(R.id.buttonMapping);
        buttonDriverChange.setOnClickListener(this);

        radioGroupRosterType = view.findViewById(R.id.radioGroup);
        radioGroupFilterType = view.findViewById(R.id.radioGroupFilter);

        radioButtonPickup = view.findViewById(R.id.radioButtonPickUp);
        radioButtonDrop = view.findViewById(R.id.radioButtonDrop);

        radioButtonAll = view.findViewById(R.id.radioButtonAll);
        radioButtonPending = view.findViewById(R.id.radioButtonPending);
        radioButtonReject = view.findViewById(R.id.radioButtonReject);

        swipeView = view.findViewById(R.id.swipe_view);
        // Pulling down the list calls onRefresh on this fragment.
        swipeView.setOnRefreshListener(this);

        // Feature flag read from preferences, default N. Only Y, in any case, shows the button.
        // getTripDetails may later hide or show it again based on the trip data.
        String is_occupancy_full = prefrence.getSavedPrefrenceValue(context,"N","is_occupancy_full");
        if (is_occupancy_full.equalsIgnoreCase("Y")) {
            buttonOccupancyFull.setVisibility(View.VISIBLE);
        } else {
            buttonOccupancyFull.setVisibility(View.GONE);
        }

        // Same flag pattern for the driver-change button. Its clicks go to onClick, which opens
        // DriverChangeVehicleList.
        String is_driver_change = prefrence.getSavedPrefrenceValue(context,"N","is_driver_change");
        if (is_driver_change.equalsIgnoreCase("Y")) {
            buttonDriverChange.setVisibility(View.VISIBLE);
        } else {
            buttonDriverChange.setVisibility(View.GONE);
        }

        String companyCredential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
        if (companyCredential.toLowerCase().startsWith("baci")) {
        } else if (companyCredential.toLowerCase().startsWith("aotbaci")) {
        }

        // Locale.US keeps the month abbreviation in English on any device. Every request reads the
        // date text back, so this pattern sets the date part of the shiftTime sent to the server.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String currentDate = dateFormatter.format(new Date());
        txtFromDate.setText(currentDate);

        // First load. It fetches the shifts for today and the checked roster type, and when the
        // shifts arrive the spinner's selection listener goes on to load the trips.
        getShiftName();

        txtFromDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date each time, not on the date already shown.
                Calendar newCalendar = Calendar.getInstance();
                int year = newCalendar.get(Calendar.YEAR);
                int month = newCalendar.get(Calendar.MONTH);
                int day = newCalendar.get(Calendar.DAY_OF_MONTH);
                // The listener receives the picked values as its own year, month and day
                // parameters, which shadow the ones used to open the dialog.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        try {
                            // DatePicker months are zero-based, hence the +1. Day 5 with month
                            // index 2 gives the text 5-3-<year>. The dd-MM-yyyy parser accepts the
                            // single digits, and dateFormatter turns the result into
                            // 05-Mar-<year>.
                            String parseDate = day+"-"+(month+1)+"-"+year;
                            Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(parseDate);

                            String dt = dateFormatter.format(date);
                            txtFromDate.setText(dt);
                            // The shown text is updated in both cases, but the shifts are reloaded
                            // only when the date differs from the last one picked.
                            if(oldDate.equalsIgnoreCase(dt)) {

                            } else {
                                oldDate = dt;
                                getShiftName();
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged. Because it is thrown before setText,
                            // the shown date stays as it was.
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Replaces the listener set earlier. Confirming calls clearOccupancy for the current date,
        // shift and roster type. Cancel, or the back key since the dialog is cancelable, closes it
        // without a request.
        buttonOccupancyFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog confirmDialog = new Dialog(context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.general_message_dialog);
                confirmDialog.setCancelable(true);

                TextView message = confirmDialog.findViewById(R.id.txtGenralMessage);
                message.setText("Do you wish to mark occupancy full?");

                Button buttonDone = confirmDialog.findViewById(R.id.btnDone);
                buttonDone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearOccupancy();
                        confirmDialog.dismiss();
                    }
                });

                Button buttonCancel = confirmDialog.findViewById(R.id.btnCancel);
                buttonCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show();
            }
        });

        // Fires for user picks and also when getShiftName installs a new adapter and the first
        // shift becomes selected. Each new shift list therefore leads to one trip load.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getTripDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any change of the status filter reloads the trips. getTripDetails reads the checked
        // button itself, so the branch taken here does not change the request.
        radioGroupFilterType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == radioButtonAll.getId()) {
                    getTripDetails();
                } else if(checkedId == radioButtonPending.getId()) {
                    getTripDetails();
                } else if(checkedId == radioButtonReject.getId()){
                    getTripDetails();
                }
            }
        });

        // The shift list depends on the pick-up/drop choice, so either choice refetches the
        // shifts. That in turn reloads the trips through the spinner listener.
        radioGroupRosterType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == radioButtonPickup.getId()) {
                    getShiftName();
                } else {
                    getShiftName();
                }
            }
        });

        // Row buttons in TripAdapter report an action string, which is compared without regard to
        // case. Any action other than the four handled here does nothing.
        adapter = new TripAdapter(context) {
            @Override
            public void onRowClicked(final VendorTripModel model, final String action) {
                // Vehicle assignment. Confirming reads the current selections and opens
                // FreeVehicleDetailActivity for the clicked row.
                if(action.equalsIgnoreCase("TRIP_ASSIGN")) {
                    final Dialog confirmDialog = new Dialog(context);
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.general_message_dialog);
                    confirmDialog.setCancelable(true);
                    TextView message = confirmDialog.findViewById(R.id.txtGenralMessage);
                    message.setText("Do you wish to allocate vehicle for selected route ?");
                    Button buttonDone = confirmDialog.findViewById(R.id.btnDone);
                    buttonDone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The trip date comes from the date text, not from the row. It
                                // therefore matches the date the list was loaded for, because
                                // changing the date triggers a reload.
                                String tripDate = txtFromDate.getText().toString();
                                // getSelectedItem() is null when the spinner holds no shifts;
                                // toString() then throws. The catch below shows a message, and the
                                // dialog stays open.
                                String shiftName = spinner.getSelectedItem().toString();

                                // Anything other than the pick-up button, including no selection
                                // at all, counts as drop (DR).
                                int selectedId = radioGroupRosterType.getCheckedRadioButtonId();
                                if (selectedId == radioButtonPickup.getId()) {
                                    pickUpDrop = "PU";
                                } else {
                                    pickUpDrop = "DR";
                                }
                                // Same shape the load tasks build, for example 05-Mar-<year>
                                // followed by a space and the shift text from the spinner.
                                shiftTime = tripDate + " " + shiftName;

                                String selectedAddress = model.PUDRPLACE;
                                Intent intent = new Intent(context, FreeVehicleDetailActivity.class);
                                intent.putExtra("placeName", selectedAddress);
                                intent.putExtra("shiftTime", shiftTime);
                                intent.putExtra("selectedId", pickUpDrop);
                                intent.putExtra("tripId", model.TRIPID);
                                // The dialog closes only after the activity has started. The
                                // result comes back to onActivityResult with REQUEST_FILTER.
                                startActivityForResult(intent, REQUEST_FILTER);
                                confirmDialog.dismiss();
                            } catch (Exception e) {
                                Constant.showToast(context, "Please select a shift.");
                            }
                        }
                    });

                    Button buttonCancel =  confirmDialog.findViewById(R.id.btnCancel);
                    buttonCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if(action.equalsIgnoreCase("REMOVE_ASSIGNMENT")) {
                    final Dialog confirmDialog = new Dialog(context);
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Uses the reason layout, which has a text field instead of a fixed message.
                    confirmDialog.setContentView(R.layout.general_message_dialog_reason);
                    confirmDialog.setCancelable(true);

                    final EditText editTextReason = confirmDialog.findViewById(R.id.ettxtGenralMessage);

                    Button buttonDone = confirmDialog.findViewById(R.id.btnDone);
                    buttonDone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty reason keeps the dialog open and shows a toast. Any
                            // non-empty text is sent, together with the trip, to clearVehicle.
                            if(!editTextReason.getText().toString().equals("")) {
                                clearVehicle(model, editTextReason.getText().toString());
                                confirmDialog.dismiss();
                            } else {
                                Constant.showToast(context, "Please mention the reason.");
                            }
                        }
                    });

                    Button buttonCancel =  confirmDialog.findViewById(R.id.btnCancel);
                    buttonCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if(action.equalsIgnoreCase("EMPLOYEE")) {
                    // No dialog here: the employee list for this trip is fetched at once.
                    getEmployeeList(model);
                } else if(action.equalsIgnoreCase("LEFT_GARAGE")) {
                    final Dialog confirmDialog = new Dialog(context);
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.general_message_dialog);
                    confirmDialog.setCancelable(true);
                    TextView message = confirmDialog.findViewById(R.id.txtGenralMessage);
                    message.setText("Vehicle started from garage ?");
                    Button buttonDone = confirmDialog.findViewById(R.id.btnDone);
                    buttonDone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed right after the request starts.
                            // leftFromGarage reports the outcome with its own toast or alert.
                            leftFromGarage(model);
                            confirmDialog.dismiss();
                        }
                    });

                    Button buttonCancel =  confirmDialog.findViewById(R.id.btnCancel);
                    buttonCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        };

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the vehicle assignment screen uses this request code. A cancelled or failed result
        // leaves the list untouched.
        if(requestCode == REQUEST_FILTER) {
            if(resultCode == Activity.RESULT_OK) {
                getTripDetails();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the driver-change button is routed here, because the occupancy button's listener
        // was replaced in onCreateView.
        if(v.getId() == R.id.buttonMapping) {
            startActivity(new Intent(getActivity(), DriverChangeVehicleList.class));
        }
    }

    /**
     * These lifecycle overrides only call through to Fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Loads the trips for the current date, shift, roster type and status filter, and fills the
     * adapter with them. If no shift is selected (none fetched yet, or an empty list), it returns
     * before any request is made.
     */
    private void getTripDetails() {
        if (spinner.getSelectedItem() == null) {
            return;
        }
        Task task = new Task(context, "Loading", "Please Wait",false) {
            @Override
            public void preTask() throws Exception {
                super.preTask();
                // Clearing before the request keeps reloaded rows from being appended to the
                // previous ones.
                adapter.clear();
            }

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                String tripDate = txtFromDate.getText().toString();

                // All maps to ALL and Pending maps to Pending. Reject, and also no checked button,
                // map to Reject.
                int selectedId = radioGroupFilterType.getCheckedRadioButtonId();
                String filterType = "";
                String shiftName = spinner.getSelectedItem().toString();

                if(selectedId == radioButtonAll.getId()) {
                    filterType = "ALL";
                } else if(selectedId == radioButtonPending.getId()) {
                    filterType = "Pending";
                } else {
                    filterType = "Reject";
                }

                String pickUpDrop = "";
                int selectedRosterType = radioGroupRosterType.getCheckedRadioButtonId();
                if (selectedRosterType == radioButtonPickup.getId()) {
                    pickUpDrop = "PU";
                } else {
                    pickUpDrop = "DR";
                }

                String shiftTime = tripDate +" "+shiftName;

                Api manager = new Api();
                // Connection details and ids come from preferences with empty defaults. They are
                // passed to getVendorAssignTrip together with the built shiftTime, roster code and
                // filter.
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String driverMobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                // The response string is returned unparsed. onPostExecute casts the result back to
                // String and parses it.
                String response = manager.getVendorAssignTrip(e2eClientId, e2eVendorId, shiftTime, pickUpDrop, filterType, serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result gets the network toast. A reply that is not valid JSON, or that
                // lacks Response, Status or TRIPS, raises JSONException. That exception is only
                // logged, and the list stays cleared.
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        // Response is compared without regard to case. TRUE fills the list, FALSE
                        // and ERROR show Status in an alert with different titles, and any other
                        // value shows Status under ALERT.
                        if(Response.equalsIgnoreCase("TRUE")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("TRIPS");
                            ArrayList<VendorTripModel> assetArrayList = VendorTripModel.getModels(jsonArray);
                            if(assetArrayList!=null) {
                                for (int i = 0; i < assetArrayList.size(); i++) {
                                    adapter.addItem(assetArrayList.get(i));
                                }
                                listView.setAdapter(adapter);
                                // When the flag is Y, this scan leaves the occupancy button
                                // visible if some trip has an empty CABNO, and hidden if every
                                // trip has one. For cab numbers A, empty, B, it hides the button
                                // on A, then shows it on the second trip and returns. With the
                                // flag N, or an empty trip list, the button is left as it was.
                                if(assetArrayList!=null) {
                                    for (int i = 0; i < assetArrayList.size(); i++) {
                                        String is_occupancy_full = prefrence.getSavedPrefrenceValue(context, "N", "is_occupancy_full");
                                        if (is_occupancy_full.equalsIgnoreCase("Y")) {
                                            if(assetArrayList.get(i).CABNO.equalsIgnoreCase("")) {
                                                buttonOccupancyFull.setVisibility(View.VISIBLE);
                                                // Returning here ends onPostExecute. The adapter was
                                                // already bound above, so only the rest of the scan
                                                // is skipped.
                                                return;
                                            } else {
                                                buttonOccupancyFull.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Shown when the model list built from the TRIPS array is null.
                                // The list then stays empty after the clear in preTask.
                                Constant.showAlertDialog(context, "Alert", "No Pickup Data");
                            }
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // Offline, only a long toast is shown and no request runs. Clearing happens only once the
        // task starts, so the list keeps its current rows.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the shift times for the shown date and roster type and installs them in the spinner.
     * The spinner and status filter are shown on a TRUE reply. On FALSE, ERROR or no response,
     * they are hidden along with the occupancy button, and the list is cleared.
     */
    private void getShiftName() {
        Task task = new Task(context, "Getting Shift", "Please Wait",false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                String tripDate = txtFromDate.getText().toString();

                String pickUpDrop = "";
                int selectedRosterType = radioGroupRosterType.getCheckedRadioButtonId();
                if (selectedRosterType == radioButtonPickup.getId()) {
                    pickUpDrop = "PU";
                } else {
                    pickUpDrop = "DR";
                }

                Api manager = new Api();
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String driverMobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                // The shift request sends the client id, the date text and the roster code. Unlike
                // the trip request, it sends no vendor id and no shift.
                String response = manager.getShiftName(e2eClientId, tripDate, pickUpDrop, serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        // Same Response handling as the trip load, except that FALSE and ERROR
                        // also reset the screen.
                        if(Response.equalsIgnoreCase("TRUE")) {
                            // Each element's RosterTime becomes one spinner entry, in reply order.
                            // A missing RosterTime throws JSONException, which leaves the spinner
                            // as it was.
                            JSONArray jsonArray = jsonObject.getJSONArray("SHIFT_TM");
                            if(jsonArray!=null) {
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String rosterTime = object.getString("RosterTime");
                                    list.add(rosterTime);
                                }
                                // Setting a new adapter replaces the previous shift list and its
                                // selection. An empty array gives an empty spinner, after which
                                // getTripDetails returns without loading.
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(arrayAdapter);
                                spinner.setVisibility(View.VISIBLE);
                                radioGroupFilterType.setVisibility(View.VISIBLE);
                            } else {
                                Constant.showAlertDialog(context, "Alert", "No Data");
                            }
                            // Rebinds the trip list. Its rows are whatever the adapter holds until
                            // the next trip load clears it.
                            listView.setAdapter(adapter);
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            spinner.setVisibility(View.GONE);
                            radioGroupFilterType.setVisibility(View.GONE);
                            buttonOccupancyFull.setVisibility(View.GONE);
                            adapter.clear();
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            spinner.setVisibility(View.GONE);
                            radioGroupFilterType.setVisibility(View.GONE);
                            buttonOccupancyFull.setVisibility(View.GONE);
                            adapter.clear();
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no response, the screen is reset to the same empty state as a FALSE or
                    // ERROR reply.
                    spinner.setVisibility(View.GONE);
                    radioGroupFilterType.setVisibility(View.GONE);
                    buttonOccupancyFull.setVisibility(View.GONE);
                    adapter.clear();
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the vehicle from one trip by sending its TRIPID and the typed reason. On TRUE it
     * shows Status as a toast and reloads the trips so the row reflects the change. Other replies
     * only show an alert.
     */
    private void clearVehicle(final VendorTripModel model, final String reason) {
        Task task = new Task(context, "Clear vehicle", "Please Wait",false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api manager = new Api();
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String driverMobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                // TRIPID of the clicked row, captured as a final parameter so the Task can read
                // it.
                String response = manager.clearVehicle_v2(e2eClientId, e2eVendorId, model.TRIPID, reason, serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        // The reload goes through getTripDetails, so it is skipped if the spinner
                        // has no selection at that point.
                        if(Response.equalsIgnoreCase("TRUE")) {
                            Constant.showToast(context, Status);
                            getTripDetails();
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports that the trip's vehicle has left the garage by sending the fixed status text PARKING
     * START with the trip id. Unlike the other updates, a TRUE reply only shows a toast and does
     * not reload the trips.
     */
    private void leftFromGarage(final VendorTripModel model) {
        Task task = new Task(context, "Clear vehicle", "Please Wait",false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api manager = new Api();
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String response = manager.vehicleLeftFromGarage(e2eClientId, e2eVendorId, model.TRIPID, "PARKING START", serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        if(Response.equalsIgnoreCase("TRUE")) {
                            Constant.showToast(context, Status);
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the employees for one trip using the trip id plus the current date, shift and roster
     * type, and opens EmployeeListActivity with the result.
     */
    private void getEmployeeList(final VendorTripModel model) {
        Task task = new Task(context, "Get Employee", "Please Wait",false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                String tripDate = txtFromDate.getText().toString();
                // Shift, date and roster type are read from the screen when the task runs, not
                // when the row was clicked.
                String shiftName = spinner.getSelectedItem().toString();

                String pickUpDrop = "";
                int selectedRosterType = radioGroupRosterType.getCheckedRadioButtonId();
                if (selectedRosterType == radioButtonPickup.getId()) {
                    pickUpDrop = "PU";
                } else {
                    pickUpDrop = "DR";
                }

                String shiftTime = tripDate +" "+shiftName;

                Api manager = new Api();
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String driverMobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                // The trip is identified both by its TRIPID and by the shiftTime and roster code
                // rebuilt from the current screen.
                String response = manager.getEmployeeList(e2eClientId, e2eVendorId, model.TRIPID, shiftTime, pickUpDrop,serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        if(Response.equalsIgnoreCase("TRUE")) {
                            // The EMP array is parsed only to check that models come back. The
                            // whole raw reply string, not the parsed list, is passed to
                            // EmployeeListActivity under the Response extra, so that screen reads
                            // the same JSON again.
                            JSONArray jsonArray = jsonObject.getJSONArray("EMP");
                            ArrayList<?> assetArrayList = EmployeeModel.getModels(jsonArray);
                            if(assetArrayList!=null) {
                                Intent intent = new Intent(context, EmployeeListActivity.class);
                                intent.putExtra("Response", response);
                                startActivity(intent);
                            } else {
                                Constant.showAlertDialog(context, "Alert", "No Data");
                            }
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks occupancy full for the current date, shift and roster type. No row is involved, and
     * the third argument is the fixed string -. On TRUE it reloads the trips, which rechecks the
     * occupancy button's visibility, and then shows Status.
     */
    private void clearOccupancy() {
        Task task = new Task(context, "Occupancy Full", "Please Wait",false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                String tripDate = txtFromDate.getText().toString();
                String shiftName = spinner.getSelectedItem().toString();

                String pickUpDrop = "";
                int selectedRosterType = radioGroupRosterType.getCheckedRadioButtonId();
                if (selectedRosterType == radioButtonPickup.getId()) {
                    pickUpDrop = "PU";
                } else {
                    pickUpDrop = "DR";
                }

                String shiftTime = tripDate +" "+shiftName;

                Api manager = new Api();
                String serverUrl = prefrence.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = prefrence.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = prefrence.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String driverMobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String response = manager.clearOccupancy(e2eClientId, e2eVendorId, "-", shiftTime, pickUpDrop,serverUrl, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(result != null) {
                    String response = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Response = jsonObject.getString("Response");
                        String Status = jsonObject.getString("Status");
                        if(Response.equalsIgnoreCase("TRUE")) {
                            // The reload is started before the toast is shown. Both happen only on
                            // a TRUE reply.
                            getTripDetails();
                            Constant.showToast(context, Status);
                        } else if(Response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", Status);
                        } else if(Response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", Status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", Status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the spinner from the saved vendors_list_3 preference, one entry per
     * semicolon-separated part. With nothing saved, the default gives a single entry, All; a value
     * of A;B gives two entries. It replaces whatever adapter the spinner had, which is the same
     * spinner that holds the shift list.
     */
    private void addItemsOnSpinner() {
        String vendorList = prefrence.getSavedPrefrenceValue(context, "All", "vendors_list_3");
        String[] items = vendorList.split(";");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * The one-second delay comes before the indicator is forced on and the handler is messaged.
     * The reload therefore starts about a second after the swipe.
     */
    @Override
    public void onRefresh() {
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        },1000);
    }
}
