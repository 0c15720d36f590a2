/*
 * Lets a supervisor choose a trip type (Pickup or Drop), a shift date and a shift time slot, then
 * fetches a per-vehicle absence summary and shows it as a list whose rows open a detail screen.
 * Picking a date, or changing the type spinner, calls getTimeSlotApi, which fills the time-slot
 * spinner with in-times for Pickup or out-times for Drop. The proceed button calls
 * getTripsApiCall, which sends the date text, the chosen slot and the type, then builds the list
 * from the reply. The spinner callbacks write trip_type and shift_time, and both background calls
 * read them, so the type must be chosen before slot results arrive and a slot before proceeding.
 * Both calls run in the shared Task helper: the server request runs in backgroundTask, and the
 * reply is parsed in onPostExecute.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_fragments;

import android.app.DatePickerDialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_activities.View_Absent_activity;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_adapter.EmployeeSummaryAdapter;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.EmpSummaryModel;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.OutTimeModel;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.TimeSlotModel;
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

/**
 * Both spinners and the date field use this one instance as their listener, so onClick and
 * onItemSelected tell the source apart by comparing views or their ids.
 */
public class Employee_Status_Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Spinner spinner,spinnerTimeSlot;
    /**
     * A field, not a local, so it outlives a view being rebuilt; onCreateView clears it before
     * filling it again.
     */
    List<String> categories = new ArrayList<String>();
    LinearLayout ll;
    RecyclerView recList;
    Button btnProceed;
    TextView txtDate,txtTime;
    List<EmpSummaryModel> productList;
    /**
     * Only mYear, mMonth and mDay are written, each time the date field is clicked, to set the
     * picker's starting date.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    TextView tv_noData;
    List<TimeSlotModel> InTimeSlotList;
    List<OutTimeModel> OutTimeSlotList;
    /**
     * Holds the text of the selected type-spinner item, either "Pickup" or "Drop", and
     * getTimeSlotApi compares it ignoring case to choose which slot list to show.
     */
    String trip_type;
    /**
     * Holds the toString of the selected slot model, which is also the text the ArrayAdapter shows
     * for it.
     */
    String shift_time;
    /**
     * Overwritten for each row parsed, so it ends up holding the last row's id; row clicks read
     * the id from each model instead.
     */
    String trip_Id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_employee_status, container, false);
        // Starts the token request early so that the token is already saved in preferences before
        // a trip query reads it.
        returnMeFCMtoken();
        // Without clearing, rebuilding the view on the same fragment instance would add "Pickup"
        // and "Drop" a second time.
        categories.clear();
        categories.add("Pickup");
        categories.add("Drop");

        ll = (LinearLayout) rootview.findViewById(R.id.ll_emp);
        btnProceed = (Button)rootview.findViewById(R.id.btnProceed);
        spinner = (Spinner)rootview.findViewById(R.id.spinnerType);
        spinnerTimeSlot = (Spinner)rootview.findViewById(R.id.et_shift_time);
        txtDate = (TextView)rootview.findViewById(R.id.et_shift_date);
        tv_noData = (TextView)rootview.findViewById(R.id.tv_no_data);
        spinner.setOnItemSelectedListener(this);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        txtDate.setOnClickListener(this);
        // An empty date makes the proceed button show the "select shift date and time" message
        // until a date is picked.
        txtDate.setText("");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        recList = (RecyclerView) rootview.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // When no slots have loaded, getSelectedItem returns null and toString throws,
                    // so the catch below shows the "not valid" message instead.
                    if(spinnerTimeSlot.getSelectedItem().toString() != null && txtDate.getText().toString() != null){
                        if(spinnerTimeSlot.getSelectedItem().toString().equalsIgnoreCase("") || txtDate.getText().toString().equalsIgnoreCase("")){
                            recList.setVisibility(View.GONE);
                            Snackbar.make(ll,"Please select shift date and time",Snackbar.LENGTH_LONG).show();
                        }
                        else{
                            recList.setVisibility(View.VISIBLE);
                            getTripsApiCall();
                        }
                    }
                    else{
                        recList.setVisibility(View.VISIBLE);
                        getTripsApiCall();
                    }
                }
                catch (Exception e){
                    Snackbar.make(ll,"Entered Data is not valid..",Snackbar.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because txtDate is the exact view that was registered with
        // this listener.
        if (v == txtDate) {
            try{
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

            }catch (Exception e ){
                e.printStackTrace();
            }
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            String day = dayOfMonth+"";
                            if(dayOfMonth<10){
                                day = "0" + day ;
                            }
                            txtDate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + day);
                            // A new date reloads the slot list, since the available times depend
                            // on the date.
                            getTimeSlotApi(txtDate.getText().toString());
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the type reloads slots for whatever date text is present, which may still be
        // the empty string before a date is picked.
        if (((Spinner) parent).getId() == R.id.spinnerType) {
            trip_type = ((Spinner) parent).getItemAtPosition(position).toString();
            getTimeSlotApi(txtDate.getText().toString());
        } else if (((Spinner) parent).getId() == R.id.et_shift_time) {
            // This value is only read when the proceed button sends the trip query.
            shift_time = ((Spinner) parent).getItemAtPosition(position).toString();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * The token arrives asynchronously through the listener, so the fetched value's real
     * destination is the "tokenId" preference written on success.
     */
    public String returnMeFCMtoken(){
        final String[] token = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // The fragment may be detached by the time the task completes; the getActivity
                // check skips the preference write then, and a failed task writes nothing.
                if(task.isSuccessful() && getActivity() != null){
                    token[0] = task.getResult();
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(getActivity(),token[0],"tokenId");
                    Log.e("AppConstants", "onComplete: new Token got");
                }
            }
        });
        return token[0];
    }
    private void getTripsApiCall(){

        // Fields of this anonymous Task are set when it is built on the calling thread, so
        // preferences are read at click time, before the background work starts.
        new com.belbevik.myfleetvigil.utils.Task(getActivity(),"Loading..","Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // Trip queries use the "server_ip_address" preference, while slot queries use
            // "e2e_server_ip_address".
            final String base_url = prefrence.getSavedPrefrenceValue(getActivity(),"","server_ip_address");
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(),"","Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(),"","client_id");
            final String emp_id = "";
            // Defaults to "-" when no token has been saved yet.
            String tokenId = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getActivity(),"-","tokenId");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api webservice = new Api();
                String AppVersion = Constant.getApplicationVersionCode(getActivity());
                // The shift time sent is the date text, a space, then shift_time; the type and the
                // "EMP NOSHOW SUMMARY" label tell the server which summary to build.
                String response = webservice.getEmpStatus(base_url,client_id,"",mob_number,tokenId,"Android",AppVersion,txtDate.getText().toString() + " "+shift_time,
                        trip_type, "EMP NOSHOW SUMMARY", getActivity());
                return (response);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A new list is made for every response, and the row-click handler below reads
                // this field, so it follows the list given to the current adapter.
                productList = new ArrayList<EmpSummaryModel>();
                try {
                    JSONObject mJsonResponse = new JSONObject((String) result);
                    // The value is unused, but a missing "Status" key throws and ends in the
                    // catch, which hides the list.
                    mJsonResponse.getString("Status");
                    String MSG = mJsonResponse.getString("MSG");
                    Toast.makeText(getActivity(),MSG,Toast.LENGTH_SHORT).show();
                    // Visibility depends on this exact message text. "DATA" is still read
                    // afterwards, and a missing array throws into the catch. In that case no new
                    // adapter is set and the old one is cleared.
                    if (MSG.equalsIgnoreCase("No data found at server.")) {
                        recList.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                        recList.setVisibility(View.GONE);
                    } else {
                        recList.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                        recList.setVisibility(View.VISIBLE);
                    }
                    JSONArray mJsonArray = mJsonResponse.getJSONArray("DATA");
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        EmpSummaryModel empSummaryModel = new EmpSummaryModel();
                        JSONObject Cid = mJsonArray.getJSONObject(i);
                        // Each display field is stored as an HTML snippet with a bold black label
                        // and a black value, so the model holds formatted markup rather than raw
                        // values; only TID is kept raw.
                        String VID = "<font color=#000000><b>Vehicle:  </b></font> <font color=#000000>"+ Cid.getString("VNO") + "</font>";
                        String DNM = "<font color=#000000><b>Driver Name: </b></font> <font color=#000000>"+ Cid.getString("DRVNM") + "</font>";
                        String DMOB = "<font color=#000000><b>Driver Mobile: </b></font> <font color=#000000>"+ Cid.getString("DRVMOB") + "</font>";
                        String VNDR = "<font color=#000000><b>Vendor: </b></font> <font color=#000000>"+ Cid.getString("VNDR") + "</font>";
                        String STRTLOC = "<font color=#000000><b>Start Location: </b></font> <font color=#000000>"+ Cid.getString("STARTLOC") + "</font>";
                        String ENDLATLONG = "<font color=#000000><b>End Location: </b></font> <font color=#000000>"+ Cid.getString("ENDLOC") + "</font>";
                        String Absent = "<font color=#000000><b>Absent Count: </b></font> <font color=#000000>"+ Cid.getString("ABSCNT") + "</font>";
                        String shift = "<font color=#000000><b>Shift Time: </b></font> <font color=#000000>"+ Cid.getString("SHFTM") + "</font>";
                        // Every key read with getString must exist on each row; one missing key
                        // aborts the whole parse, and the catch hides the list.
                        trip_Id = Cid.getString("TID");
                        empSummaryModel.setVID(VID);
                        empSummaryModel.setDNM(DNM);
                        empSummaryModel.setDMOB(DMOB);
                        empSummaryModel.setVNDR(VNDR);
                        empSummaryModel.setSTRTLOC(STRTLOC);
                        empSummaryModel.setENDLOC(ENDLATLONG);
                        empSummaryModel.setABSENT(Absent);
                        empSummaryModel.setShfit_time(shift);
                        empSummaryModel.setTID(trip_Id);
                        productList.add(empSummaryModel);
                    }
                    // Row taps open the absence detail screen for that row's trip, passed under
                    // the "Trip_id" extra.
                    EmployeeSummaryAdapter productAdapter = new EmployeeSummaryAdapter(getActivity(), productList) {

                        @Override
                        public void onClickBtn(int position) {
                            Intent intent = new Intent(getActivity(), View_Absent_activity.class);
                            intent.putExtra("Trip_id",productList.get(position).getTID());
                            startActivity(intent);
                        }
                    };
                    recList.setAdapter(productAdapter);
                } catch (Exception e) {
                    // Clearing the adapter keeps rows from an earlier query from showing after a
                    // failed or empty parse.
                    recList.setAdapter(null);
                    recList.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void getTimeSlotApi(String date){

        // Runs the slot query in the same Task pattern, with its own preferences read when the
        // task is built.
        new com.belbevik.myfleetvigil.utils.Task(getActivity(),"Loading..","Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String base_url = prefrence.getSavedPrefrenceValue(getActivity(),"","e2e_server_ip_address");
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(),"","Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(),"","client_id");
            final String emp_id = "";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api webservice = new Api();
                // The date may be an empty string when the type spinner fires before any date is
                // chosen.
                String response = webservice.getTimeSlot(base_url,client_id,"B",date, getActivity());
                return (response);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Both lists are rebuilt on each response, while the spinner keeps its old adapter
                // until one of the branches below replaces it.
                InTimeSlotList = new ArrayList<>();
                OutTimeSlotList = new ArrayList<>();
                try {
                    JSONObject mJsonResponse = new JSONObject((String) result);
                    mJsonResponse.getString("Status");
                    String MSG = mJsonResponse.getString("MSG");
                    // Both the "P_DATA" and "D_DATA" arrays must be present; if either is missing
                    // the parse throws and the spinner stays unchanged.
                    JSONArray mJsonArray = mJsonResponse.getJSONArray("P_DATA");
                    JSONArray mJsonArray1 = mJsonResponse.getJSONArray("D_DATA");
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        TimeSlotModel timeSlotModel = new TimeSlotModel();
                        JSONObject Cid = mJsonArray.getJSONObject(i);
                        // Pickup slots come from "INTM" and drop slots from "OTTM"; both lists are
                        // parsed whatever the current type.
                        String InTime = Cid.getString("INTM");
                        timeSlotModel.setInTime(InTime);
                        InTimeSlotList.add(timeSlotModel);
                    }
                    for (int i = 0; i < mJsonArray1.length(); i++) {
                        OutTimeModel outTime = new OutTimeModel();
                        JSONObject Cid = mJsonArray1.getJSONObject(i);
                        String OutTime = Cid.getString("OTTM");
                        outTime.setOutTime(OutTime);
                        OutTimeSlotList.add(outTime);
                    }
                    // A null trip_type throws here and is caught, and a type matching neither
                    // branch leaves the spinner unchanged.
                    if(trip_type.equalsIgnoreCase("Pickup")){
                        ArrayAdapter<TimeSlotModel> InTimeSlot = new ArrayAdapter<TimeSlotModel>(getActivity(), android.R.layout.simple_spinner_item, InTimeSlotList);
                        InTimeSlot.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerTimeSlot.setAdapter(InTimeSlot);
                    }else if(trip_type.equalsIgnoreCase("Drop")){
                        ArrayAdapter<OutTimeModel> OutTimeSlot = new ArrayAdapter<OutTimeModel>(getActivity(), android.R.layout.simple_spinner_item, OutTimeSlotList);
                        OutTimeSlot.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerTimeSlot.setAdapter(OutTimeSlot);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
