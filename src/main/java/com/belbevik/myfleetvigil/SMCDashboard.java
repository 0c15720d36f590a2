/*
 * Shows a dashboard of vehicle counts that can be narrowed by zone, ward and vendor, and opens a
 * detail list when a count tile is tapped. When the view is created it requests a messaging token,
 * binds the views and loads the zone, ward and vendor lists from the server. Once those lists
 * arrive, the zone spinner is filled and its listener drives the rest: picking a zone rebuilds the
 * ward and vendor spinners from the cached lists and calls DashBoardAPI, which sends the current
 * filter ids and fills four blocks of counts from the reply. The selected ids live in fields
 * shared by the request, the spinner listeners and onClick. statusFlag keeps the ward and vendor
 * listeners from sending requests until a dashboard reply has been handled.
 */
package com.belbevik.myfleetvigil;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every count tile and summary row registers this fragment as its click listener, so one onClick
 * handles them all by switching on the clicked view's id.
 */
public class SMCDashboard extends Fragment implements View.OnClickListener {

    /**
     * Summary rows whose clickability DashBoardAPI sets from the DATA4 counts, so a row can only
     * be tapped while its count is not "0".
     */
    private RelativeLayout rl_primary_TPM,rl_spare_TPM, rl_total_TPM,rl_primary_started,rl_primary_not_started,rl_spare_started,rl_spare_not_started;
    /**
     * Text views for the DATA4 summary: total, assigned, not assigned, and the primary, spare and
     * total assigned counts.
     */
    private TextView tv_Total_TPM, tv_assigned,tv_not_assigned, tv_TPM_primary, tv_TPM_spare, tv_TPM_Total;
    /**
     * Started and not-started counts from DATA4, one pair each for primary, spare and total.
     */
    private TextView tv_TPM_primary_started, tv_TPM_primary_not_started, tv_TPM_spare_started, tv_TPM_spare_not_started, tv_TPM_total_started, tv_TPM_total_not_started;
    /**
     * Assigned and not-assigned rows; DashBoardAPI sets their clickability from ASSIGNED and
     * NOT_ASSIGNED.
     */
    private LinearLayout ll_assigned,ll_not_assigned;
    /**
     * A zone pick filters the contents of the ward and vendor spinners. A ward or vendor pick only
     * changes the matching selected id and, once statusFlag is lowered, refreshes the counts.
     */
    private Spinner spinner_zone, spinner_ward, spinner_vendor;

    /**
     * Vehicle totals (CNT) for the TPM, primary and spare blocks, filled from DATA3, DATA1 and
     * DATA2 in that order.
     */
    private TextView tv_tpm_vehicles, tv_primary_vehicles, tv_spare_vehicles;
    /**
     * Values of the TPM block, taken from DATA3.
     */
    private TextView val_TPM_on_tpm, val_TPM_free, val_TPM_started, val_TPM_not_started;
    /**
     * Values of the primary block, taken from DATA1.
     */
    private TextView val_primary_on_tpm, val_primary_free, val_primary_started, val_primary_not_started;
    /**
     * Values of the spare block, taken from DATA2.
     */
    private TextView val_spare_on_tpm, val_spare_free, val_spare_started, val_spare_not_started;

    /**
     * Tappable tiles around the values above. DashBoardAPI makes a tile unclickable while its
     * count is "0", so it cannot open an empty list.
     */
    private LinearLayout TPM_on_tpm, TPM_free, TPM_started, TPM_not_started;
    private LinearLayout primary_on_tpm, primary_free, primary_started, primary_not_started;
    private LinearLayout spare_on_tpm, spare_free, spare_started, spare_not_started;

    /**
     * Set to the host activity in onCreateView and used for preferences and API calls, including
     * from the token callback and both Task callbacks.
     */
    private Context context;
    /**
     * Filled by getMyZoneWardList. zone_list starts with a local "All" entry whose id is "0".
     * ward_list and vendor_list hold only server rows and are filtered per zone in the zone
     * listener.
     */
    private List<SMCZoneModel> zone_list;
    /**
     * Each id stays empty until a selection sets it; DashBoardAPI replaces an empty id with the id
     * of the first entry in the matching list. The id "0" stands for the "All" entries built in
     * this class.
     */
    private String selectedVendorId = "", selectedWardId = "", selectedZoneId = "";
    private List<SMCWardModel> ward_list;
    private List<SMCVendorModel> vendor_list;
    /**
     * One preferences helper shared by DashBoardAPI for reading the saved login values and for
     * storing the filter ids it sends.
     */
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts true and is set true again on every zone pick; the first handled dashboard reply sets
     * it false. While it is true, ward and vendor selections update their ids without sending a
     * request, so swapping adapters in the zone listener does not fire extra calls.
     */
    private boolean statusFlag = true;

    /**
     * Inflates the dashboard layout and starts the token request and the list load. No dashboard
     * request is made here: the first one comes from the zone spinner's selection, which can only
     * reach a listener after getMyZoneWardList has installed it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.smc_new_dashboard, container, false);
        // Assigned before any other call, because the token callback, findViewsById's neighbours
        // and both Tasks pass context on to preferences and the API.
        context = getActivity();
        returnMeFCMtoken();
        // Must run before getMyZoneWardList, because that method's callback uses the spinner
        // fields found here.
        findViewsById(view);

        getMyZoneWardList();


        // Pull-to-refresh sends the dashboard request again with the current filters. The
        // indicator is cleared at once; the Task is built with its own "Please wait" message.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            DashBoardAPI("4");
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /**
     * Looks up every view in the inflated layout and registers this fragment as click listener on
     * each tile and summary row. It must finish before any dashboard reply is applied, because
     * that reply writes to the fields set here.
     */
    private void findViewsById(View view) {
        spinner_zone = view.findViewById(R.id.spinner_zone);
        spinner_ward = view.findViewById(R.id.spinner_ward);
        spinner_vendor = view.findViewById(R.id.spinner_vendor);
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        // The date button shows today's date and is not kept in a field, since nothing changes it
        // later.
        Button tv_current_date = view.findViewById(R.id.date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdfSet = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        // The system date string is parsed as yyyy-MM-dd and shown as day, short English month
        // name and year, so month 03 appears as "Mar". Locale.US keeps the month names the same on
        // every device. If parsing fails, the stack trace is printed and the button keeps its
        // layout text.
        String currentDate = Constant.getCurrentSystemDate();

        try {
            Date d = sdf.parse(currentDate);
            String formattedTime = sdfSet.format(d);
            tv_current_date.setText(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tv_tpm_vehicles = view.findViewById(R.id.count_tpm_vehicles);
        tv_primary_vehicles = view.findViewById(R.id.primary_vehicles);
        tv_spare_vehicles = view.findViewById(R.id.spare_vehicles);

        val_TPM_on_tpm = view.findViewById(R.id.val_on_tpm);
        val_TPM_free = view.findViewById(R.id.val_tpm_free);
        val_TPM_started = view.findViewById(R.id.val_TPM_started);
        val_TPM_not_started = view.findViewById(R.id.val_TPM_not_started);

        val_primary_on_tpm = view.findViewById(R.id.val_primary_on_tpm);
        val_primary_free = view.findViewById(R.id.val_primary_free);
        val_primary_started = view.findViewById(R.id.val_primary_started);
        val_primary_not_started = view.findViewById(R.id.val_primary_not_started);

        val_spare_on_tpm = view.findViewById(R.id.val_spare_on_tpm);
        val_spare_free = view.findViewById(R.id.val_spare_free);
        val_spare_started = view.findViewById(R.id.val_spare_started);
        val_spare_not_started = view.findViewById(R.id.val_spare_not_started);

        // Each tile is stored and given this fragment as listener, because DashBoardAPI later
        // changes its clickability and onClick matches its id.
        TPM_on_tpm = view.findViewById(R.id.TPM_on_tpm);
        TPM_on_tpm.setOnClickListener(this);
        TPM_free = view.findViewById(R.id.TPM_free);
        TPM_free.setOnClickListener(this);
        TPM_started = view.findViewById(R.id.TPM_started);
        TPM_started.setOnClickListener(this);
        TPM_not_started = view.findViewById(R.id.TPM_not_started);
        TPM_not_started.setOnClickListener(this);

        primary_on_tpm = view.findViewById(R.id.primary_on_tpm);
        primary_on_tpm.setOnClickListener(this);
        primary_free = view.findViewById(R.id.primary_free);
        primary_free.setOnClickListener(this);
        primary_started = view.findViewById(R.id.primary_started);
        primary_started.setOnClickListener(this);
        primary_not_started = view.findViewById(R.id.primary_not_started);
        primary_not_started.setOnClickListener(this);

        spare_on_tpm = view.findViewById(R.id.spare_on_tpm);
        spare_on_tpm.setOnClickListener(this);
        spare_free = view.findViewById(R.id.spare_free);
        spare_free.setOnClickListener(this);
        spare_started = view.findViewById(R.id.spare_started);
        spare_started.setOnClickListener(this);
        spare_not_started = view.findViewById(R.id.spare_not_started);
        spare_not_started.setOnClickListener(this);

        rl_primary_TPM = view.findViewById(R.id.rl_primary_TPM);
        rl_primary_TPM.setOnClickListener(this);
        rl_spare_TPM = view.findViewById(R.id.rl_spare_TPM);
        rl_spare_TPM.setOnClickListener(this);
        rl_total_TPM = view.findViewById(R.id.rl_total_TPM);
        rl_total_TPM.setOnClickListener(this);
        rl_primary_started = view.findViewById(R.id.rl_primary_started);
        rl_primary_started.setOnClickListener(this);
        rl_primary_not_started = view.findViewById(R.id.rl_primary_not_started);
        rl_primary_not_started.setOnClickListener(this);
        rl_spare_started = view.findViewById(R.id.rl_spare_started);
        rl_spare_started.setOnClickListener(this);
        rl_spare_not_started = view.findViewById(R.id.rl_spare_not_started);
        rl_spare_not_started.setOnClickListener(this);
        // Kept only as locals, because nothing else in this class uses these two rows after their
        // listener is set.
        RelativeLayout rl_total_started = view.findViewById(R.id.rl_total_started);
        rl_total_started.setOnClickListener(this);

        RelativeLayout rl_total_not_started = view.findViewById(R.id.rl_total_not_started);
        rl_total_not_started.setOnClickListener(this);

        tv_Total_TPM = view.findViewById(R.id.Total_TPM);
        tv_assigned = view.findViewById(R.id.tv_assigned);
        tv_not_assigned = view.findViewById(R.id.tv_not_assigned);
        tv_TPM_primary = view.findViewById(R.id.val_primary);
        tv_TPM_spare = view.findViewById(R.id.val_spare);
        tv_TPM_Total = view.findViewById(R.id.val_total);

        tv_TPM_primary_started = view.findViewById(R.id.val_TPM_primary_started);
        tv_TPM_primary_not_started = view.findViewById(R.id.val_TPM_primary_not_started);
        tv_TPM_spare_started = view.findViewById(R.id.val_TPM_spare_started);
        tv_TPM_spare_not_started = view.findViewById(R.id.val_TPM_spare_not_started);
        tv_TPM_total_started = view.findViewById(R.id.val_total_started);
        tv_TPM_total_not_started = view.findViewById(R.id.val_TPM_total_not_started);

        // The assigned rows take part in onClick and in the DATA4 clickability checks.
        ll_assigned = view.findViewById(R.id.ll_assigned);
        ll_assigned.setOnClickListener(this);
        ll_not_assigned = view.findViewById(R.id.ll_not_assigned);
        ll_not_assigned.setOnClickListener(this);

    }

    /**
     * Fetches the zone, ward and vendor lists for the saved client id, mobile number and server
     * address, then fills the zone spinner and installs the spinner listeners. If parsing fails,
     * the lists stay empty, no listener is set and a toast is shown.
     */
    private void getMyZoneWardList() {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // These values are read when the anonymous Task object is built, that is before
            // execute() is called, not inside backgroundTask.
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String uname = "-", pwd = "-";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // The API call gets context along with the saved values; its result is handled as
                // a JSON string in onPostExecute.
                return api.getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                SMCZoneModel model_objz;
                SMCWardModel model_objw;
                SMCVendorModel model_objv;
                // The three lists are replaced before parsing starts, so a parse failure leaves
                // them empty rather than null and drops any entries from an earlier load.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();

                try {
                    // The reply must contain Status, MSG, an ACCESS array with at least one
                    // object, and ZONE, WARD and VENDOR arrays, with every key read below.
                    // getString and getJSONArray throw on a missing key, which lands in the catch
                    // below and shows the toast.
                    JSONObject jMainObj = new JSONObject((String) result);

                    String local_status = jMainObj.getString("Status");
                    String local_msg = jMainObj.getString("MSG");

                    JSONArray jCPTArray = jMainObj.getJSONArray("ACCESS");

                    JSONObject jobject = jCPTArray.getJSONObject(0);
                    String ZONE_ACCESS = jobject.getString("ZONE_ACCESS");
                    String WARD_ACCESS = jobject.getString("WARD_ACCESS");
                    String CURRENT_ZONE = jobject.getString("CURRENT_ZONE");
                    String CURRENT_WARD = jobject.getString("CURRENT_WARD");

                    JSONArray jZoneArray = jMainObj.getJSONArray("ZONE");
                    JSONArray jWardArray = jMainObj.getJSONArray("WARD");
                    JSONArray jVendorArray = jMainObj.getJSONArray("VENDOR");

                    // Index 0 of zone_list is a local "All" entry with id "0". The zone listener
                    // treats "0" as no zone filter, and DashBoardAPI falls back to index 0 while
                    // no zone has been picked.
                    model_objz = new SMCZoneModel();
                    model_objz.setZone_id("0");
                    model_objz.setZone_name("All");
                    zone_list.add(model_objz);

                    // Server zones follow the "All" entry in reply order, so a server zone at
                    // array index i sits at spinner position i + 1.
                    for (int i = 0; i < jZoneArray.length(); i++) {
                        model_objz = new SMCZoneModel();
                        JSONObject jPrdDtRoute = jZoneArray.getJSONObject(i);
                        String ZN_ID = jPrdDtRoute.getString("ZN_ID");
                        String ZN_NM = jPrdDtRoute.getString("ZN_NM");
                        model_objz.setZone_id(ZN_ID);
                        model_objz.setZone_name(ZN_NM);
                        zone_list.add(model_objz);
                    }
                    // Each ward keeps its ZN_ID so the zone listener can filter wards locally
                    // without another request.
                    for (int i = 0; i < jWardArray.length(); i++) {
                        model_objw = new SMCWardModel();
                        JSONObject jPrdDtRoute = jWardArray.getJSONObject(i);
                        String WD_ID = jPrdDtRoute.getString("WD_ID");
                        String WD_NM = jPrdDtRoute.getString("WD_NM");
                        String ZN_ID = jPrdDtRoute.getString("ZN_ID");
                        model_objw.setWard_id(WD_ID);
                        model_objw.setWard_name(WD_NM);
                        model_objw.setZone_id(ZN_ID);
                        ward_list.add(model_objw);
                    }

                    // Vendors carry their ZONE_ID for the same local filtering; note the key names
                    // differ from the ZONE and WARD arrays.
                    for (int i = 0; i < jVendorArray.length(); i++) {
                        model_objv = new SMCVendorModel();
                        JSONObject jPrdDtRoute = jVendorArray.getJSONObject(i);

                        String V_id = jPrdDtRoute.getString("VENDOR_ID");
                        String VNAME = jPrdDtRoute.getString("VNAME");
                        String ZN_ID = jPrdDtRoute.getString("ZONE_ID");

                        model_objv.setVendor_id(V_id);
                        model_objv.setVendor_name(VNAME);
                        model_objv.setZone_id(ZN_ID);
                        vendor_list.add(model_objv);
                    }

                    // The adapter shows each model through its toString, since ArrayAdapter with a
                    // plain item layout renders objects that way.
                    ArrayAdapter<SMCZoneModel> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, zone_list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(dataAdapter);
                    // Position 1 is the first server zone, so the dashboard starts filtered to
                    // that zone rather than to "All".
                    spinner_zone.setSelection(1);
                    // The listeners are attached only after the lists are filled, because the zone
                    // listener indexes zone_list and reads ward_list and vendor_list.
                    setSpinnerData();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a reply that is not a String, ends here; the spinners
                    // stay empty and no dashboard request follows.
                    Toast.makeText(getActivity(), "Unable to load zone list", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Installs the three spinner listeners. The zone listener rebuilds the other two spinners and
     * always requests the dashboard. The ward and vendor listeners request it only while
     * statusFlag is false.
     */
    private void setSpinnerData() {
        spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // New lists on every zone pick, so filters from an earlier zone never build up.
                List<SMCWardModel> ward_list_temp = new ArrayList<>();
                List<SMCVendorModel> vendor_list_ward = new ArrayList<>();

                // position indexes zone_list directly, because the zone adapter was built over
                // that same list.
                selectedZoneId = zone_list.get(position).getZone_id();

                // A specific zone gets its own "All" ward entry with id "0" at the top. For the
                // "All" zone no such entry is added and every ward is shown. Example: picking zone
                // "5" when wards belong to zones "5" and "7" gives [All, wards of zone 5].
                if (!selectedZoneId.equalsIgnoreCase("0")) {
                    SMCWardModel model_objw1 = new SMCWardModel();
                    model_objw1.setWard_name("All");
                    model_objw1.setWard_id("0");
                    ward_list_temp.add(model_objw1);
                }

                // Zone ids are compared as strings, ignoring case, against each ward's stored zone
                // id.
                for (int i = 0; i < ward_list.size(); i++) {
                    if (selectedZoneId.equalsIgnoreCase("0")) {
                        ward_list_temp.add(ward_list.get(i));
                    } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                        ward_list_temp.add(ward_list.get(i));
                    }
                }

                // Vendors follow the same rule as wards: an "All" entry plus the vendors of the
                // picked zone, or every vendor when the zone is "0".
                if (!selectedZoneId.equalsIgnoreCase("0")) {
                    SMCVendorModel model_objw1 = new SMCVendorModel();
                    model_objw1.setVendor_name("All");
                    model_objw1.setVendor_id("0");
                    vendor_list_ward.add(model_objw1);
                }

                for (int i = 0; i < vendor_list.size(); i++) {
                    if (selectedZoneId.equalsIgnoreCase("0")) {
                        vendor_list_ward.add(vendor_list.get(i));
                    } else if (selectedZoneId.equalsIgnoreCase(vendor_list.get(i).getZone_id())) {
                        vendor_list_ward.add(vendor_list.get(i));
                    }
                }

                // Ward and vendor reset to "All". When the new adapters below report their first
                // item, the ward and vendor listeners can overwrite these ids with that item's id.
                selectedWardId = "0";
                selectedVendorId = "0";
                // Raised so that the selections caused by swapping the adapters below only update
                // ids. Handling the reply to the request sent here lowers it again.
                statusFlag = true;

                ArrayAdapter<SMCWardModel> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ward_list_temp);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_ward.setAdapter(dataAdapter);

                ArrayAdapter<SMCVendorModel> dataAdapterV = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, vendor_list_ward);
                dataAdapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_vendor.setAdapter(dataAdapterV);

                // The argument is only logged; the request always sends the selected id fields.
                DashBoardAPI("1");


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the spinner's current adapter, which holds the list filtered
                // for the picked zone, not the full ward_list.
                SMCWardModel lstproduct = (SMCWardModel) spinner_ward.getItemAtPosition(position);
                selectedWardId = lstproduct.getWard_id();
                // While the first reply after a zone pick is still pending, only the id is stored;
                // that pending request or a later one sends it.
                if (!statusFlag) {
                    DashBoardAPI("2");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_vendor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the vendor from the current filtered adapter, in the same way as the ward
                // listener.
                SMCVendorModel lstproduct = (SMCVendorModel) spinner_vendor.getItemAtPosition(position);
                selectedVendorId = lstproduct.getVendor_id();
                if (!statusFlag) {
                    DashBoardAPI("3");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Asks Firebase Messaging for the device token and saves it under "tokenId", where
     * DashBoardAPI reads it for every request. The completion listener runs after this method
     * returns, so the value returned is whatever the array holds at that moment; onCreateView
     * ignores it. The one-element array lets the anonymous listener write to a local of this
     * method.
     */
    public String returnMeFCMtoken() {

        final String[] token = {""};
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                        // The token is stored when the task completes successfully.
                        if (task.isSuccessful()) {
                            token[0] = task.getResult();
                            // Only a successful task stores a token; on failure the preference
                            // keeps any earlier value.
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, token[0], "tokenId");
                            Log.e("AppConstants", "onComplete: new Token got: " + token[0]);
                        }
                    }
                });
        return token[0];
    }

    /**
     * Sends the current zone, ward and vendor filters with the saved client id, mobile number,
     * server address and token, then fills all four count blocks from the reply. Without a network
     * connection nothing is sent and the user gets a toast instead.
     */
    private void DashBoardAPI(final String param) {
        Log.e("TAG", "onItemSelected: called" + param);
        Task task = new Task(getActivity(), "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String uid = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String ipAddress = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String mobileNo = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                // These locals hide the fields of the same names; the class-qualified reads below
                // reach the fields. Each empty field falls back to the first entry of its list.
                // For example, with no zone picked yet the zone id becomes "0" from the local
                // "All" entry.
                String selectedZoneId = "", seletedVendorId = "", seletedWardId = "";

                if (!SMCDashboard.this.selectedZoneId.equals(""))
                    selectedZoneId = SMCDashboard.this.selectedZoneId;
                else
                    selectedZoneId = zone_list.get(0).getZone_id();

                if (selectedVendorId != "")
                    seletedVendorId = selectedVendorId;
                else
                    seletedVendorId = vendor_list.get(0).getVendor_id();

                if (SMCDashboard.this.selectedWardId != "")
                    seletedWardId = SMCDashboard.this.selectedWardId;
                else
                    seletedWardId = ward_list.get(0).getWard_id();

                // The ids actually sent are also stored under "zone_id", "vendor_id" and "ward_id"
                // before the call.
                preference.setPrefrenceValue(context, selectedZoneId, "zone_id");
                preference.setPrefrenceValue(context, seletedVendorId, "vendor_id");
                preference.setPrefrenceValue(context, seletedWardId, "ward_id");

                // The token is read from preferences when the request is made, so a request sent
                // before returnMeFCMtoken's callback has run carries whatever "tokenId" held then.
                return api.dashboard(uid, mobileNo, seletedVendorId, "DASHBOARD", selectedZoneId, seletedWardId, "-", "" + (SharedPrefrenceManager.getInstance()
                        .getSavedPrefrenceValue(context, "-", "tokenId")), "", context, ipAddress);
            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);

                // Lowered for any reply, including a null one or one with a false Status. From
                // then on, ward and vendor picks send their own requests.
                statusFlag = false;
                if (response != null) {

                    try {
                        JSONObject jRootObject = new JSONObject((String) response);

                        String status = jRootObject.getString("Status");
                        String msg = jRootObject.getString("MSG");

                        // Only a Status of "true", in any case, updates the screen; any other
                        // value leaves the previous counts in place.
                        if (status.equalsIgnoreCase("true")) {

                            // Each DATA array's first object holds the counts as strings. DATA1
                            // fills the primary block, DATA2 the spare block, DATA3 the TPM block
                            // and DATA4 the assigned summary.
                            JSONArray DATA1 = jRootObject.getJSONArray("DATA1");

                            JSONObject oDATA1 = DATA1.getJSONObject(0);
                            String str_CNT = oDATA1.getString("CNT");
                            String str_ON_TPM = oDATA1.getString("ON_TPM");
                            String str_FREE = oDATA1.getString("FREE");
                            String str_ON_TPM_STARTED = oDATA1.getString("ON_TPM_STARTED");
                            String str_ON_TPM_NOT_STARTED = oDATA1.getString("ON_TPM_NOT_STARTED");
                            String str_FREE_UNDER_GARAGE = oDATA1.getString("FREE_UNDER_GARAGE");
                            String str_FREE_AVAIL = oDATA1.getString("FREE_AVAIL");

                            // A tile is clickable only when its count text is not "0". The check
                            // compares strings, so only the exact text "0" disables a tile.
                            if (str_ON_TPM.equalsIgnoreCase("0")) {
                                primary_on_tpm.setClickable(false);
                            } else {
                                primary_on_tpm.setClickable(true);
                            }
                            if (str_FREE.equalsIgnoreCase("0")) {
                                primary_free.setClickable(false);
                            } else {
                                primary_free.setClickable(true);
                            }
                            if (str_ON_TPM_STARTED.equalsIgnoreCase("0")) {
                                primary_started.setClickable(false);
                            } else {
                                primary_started.setClickable(true);
                            }
                            if (str_ON_TPM_NOT_STARTED.equalsIgnoreCase("0")) {
                                primary_not_started.setClickable(false);
                            } else {
                                primary_not_started.setClickable(true);
                            }

                            // The strings are shown exactly as received; no number parsing takes
                            // place.
                            tv_primary_vehicles.setText(str_CNT);

                            val_primary_on_tpm.setText(str_ON_TPM);
                            val_primary_free.setText(str_FREE);
                            val_primary_started.setText(str_ON_TPM_STARTED);
                            val_primary_not_started.setText(str_ON_TPM_NOT_STARTED);

                            // DATA2 fills the spare block with the same keys and clickability rule
                            // as DATA1.
                            JSONArray DATA2 = jRootObject.getJSONArray("DATA2");
                            JSONObject oDATA2 = DATA2.getJSONObject(0);
                            String s_CNT = oDATA2.getString("CNT");
                            String s_ON_TPM = oDATA2.getString("ON_TPM");
                            String s_FREE = oDATA2.getString("FREE");
                            String s_ON_TPM_STARTED = oDATA2.getString("ON_TPM_STARTED");
                            String s_ON_TPM_NOT_STARTED = oDATA2.getString("ON_TPM_NOT_STARTED");
                            String s_FREE_UNDER_GARAGE = oDATA2.getString("FREE_UNDER_GARAGE");
                            String s_FREE_AVAIL = oDATA2.getString("FREE_AVAIL");

                            if (s_ON_TPM.equalsIgnoreCase("0")) {
                                spare_on_tpm.setClickable(false);
                            } else {
                                spare_on_tpm.setClickable(true);
                            }
                            if (s_FREE.equalsIgnoreCase("0")) {
                                spare_free.setClickable(false);
                            } else {
                                spare_free.setClickable(true);
                            }
                            if (s_ON_TPM_STARTED.equalsIgnoreCase("0")) {
                                spare_started.setClickable(false);
                            } else {
                                spare_started.setClickable(true);
                            }
                            if (s_ON_TPM_NOT_STARTED.equalsIgnoreCase("0")) {
                                spare_not_started.setClickable(false);
                            } else {
                                spare_not_started.setClickable(true);
                            }

                            tv_spare_vehicles.setText(s_CNT);

                            val_spare_on_tpm.setText(s_ON_TPM);
                            val_spare_free.setText(s_FREE);
                            val_spare_started.setText(s_ON_TPM_STARTED);
                            val_spare_not_started.setText(s_ON_TPM_NOT_STARTED);

                            // DATA3 fills the TPM block with the same keys and clickability rule.
                            JSONArray DATA3 = jRootObject.getJSONArray("DATA3");
                            JSONObject oDATA3 = DATA3.getJSONObject(0);
                            String t_CNT = oDATA3.getString("CNT");
                            String t_ON_TPM = oDATA3.getString("ON_TPM");
                            String t_FREE = oDATA3.getString("FREE");
                            String t_ON_TPM_STARTED = oDATA3.getString("ON_TPM_STARTED");
                            String t_ON_TPM_NOT_STARTED = oDATA3.getString("ON_TPM_NOT_STARTED");
                            String t_FREE_UNDER_GARAGE = oDATA3.getString("FREE_UNDER_GARAGE");
                            String t_FREE_AVAIL = oDATA3.getString("FREE_AVAIL");

                            if (t_ON_TPM.equalsIgnoreCase("0")) {
                                TPM_on_tpm.setClickable(false);
                            } else {
                                TPM_on_tpm.setClickable(true);
                            }
                            if (t_FREE.equalsIgnoreCase("0")) {
                                TPM_free.setClickable(false);
                            } else {
                                TPM_free.setClickable(true);
                            }
                            if (t_ON_TPM_STARTED.equalsIgnoreCase("0")) {
                                TPM_started.setClickable(false);
                            } else {
                                TPM_started.setClickable(true);
                            }
                            if (t_ON_TPM_NOT_STARTED.equalsIgnoreCase("0")) {
                                TPM_not_started.setClickable(false);
                            } else {
                                TPM_not_started.setClickable(true);
                            }

                            tv_tpm_vehicles.setText(t_CNT);

                            val_TPM_on_tpm.setText(t_ON_TPM);
                            val_TPM_free.setText(t_FREE);
                            val_TPM_started.setText(t_ON_TPM_STARTED);
                            val_TPM_not_started.setText(t_ON_TPM_NOT_STARTED);

                            // DATA4 has its own keys: overall totals, assigned by primary, spare
                            // and total, and started and not-started counts for each.
                            JSONArray DATA4 = jRootObject.getJSONArray("DATA4");
                            JSONObject oDATA4 = DATA4.getJSONObject(0);
                            String TOTAL = oDATA4.getString("TOTAL");
                            String ASSIGNED = oDATA4.getString("ASSIGNED");
                            String NOT_ASSIGNED = oDATA4.getString("NOT_ASSIGNED");
                            String ASSIGNED_PRIMARY = oDATA4.getString("ASSIGNED_PRIMARY");
                            String ASSIGNED_SPARE = oDATA4.getString("ASSIGNED_SPARE");
                            String ASSIGNED_TOTAL = oDATA4.getString("ASSIGNED_TOTAL");
                            String ASSIGNED_PRIMARY_STARTED = oDATA4.getString("ASSIGNED_PRIMARY_STARTED");
                            String ASSIGNED_PRIMARY_NOT_STARTED = oDATA4.getString("ASSIGNED_PRIMARY_NOT_STARTED");
                            String ASSIGNED_SPARE_STARTED = oDATA4.getString("ASSIGNED_SPARE_STARTED");
                            String ASSIGNED_SPARE_NOT_STARTED = oDATA4.getString("ASSIGNED_SPARE_NOT_STARTED");
                            String ASSIGNED_TOTAL_STARTED = oDATA4.getString("ASSIGNED_TOTAL_STARTED");
                            String ASSIGNED_TOTAL_NOT_STARTED = oDATA4.getString("ASSIGNED_TOTAL_NOT_STARTED");

                            // The same "0" rule applies to the summary rows. The total started and
                            // not-started rows are not covered by these checks.
                            if (ASSIGNED.equalsIgnoreCase("0")) {
                                ll_assigned.setClickable(false);
                            } else {
                                ll_assigned.setClickable(true);
                            }
                            if (NOT_ASSIGNED.equalsIgnoreCase("0")) {
                                ll_not_assigned.setClickable(false);
                            } else {
                                ll_not_assigned.setClickable(true);
                            }
                            if (ASSIGNED_PRIMARY.equalsIgnoreCase("0")) {
                                rl_primary_TPM.setClickable(false);
                            } else {
                                rl_primary_TPM.setClickable(true);
                            }
                            if (ASSIGNED_SPARE.equalsIgnoreCase("0")) {
                                rl_spare_TPM.setClickable(false);
                            } else {
                                rl_spare_TPM.setClickable(true);
                            }
                            if (ASSIGNED_TOTAL.equalsIgnoreCase("0")) {
                                rl_total_TPM.setClickable(false);
                            } else {
                                rl_total_TPM.setClickable(true);
                            }

                            if (ASSIGNED_PRIMARY_STARTED.equalsIgnoreCase("0")) {
                                rl_primary_started.setClickable(false);
                            } else {
                                rl_primary_started.setClickable(true);
                            }
                            if (ASSIGNED_PRIMARY_NOT_STARTED.equalsIgnoreCase("0")) {
                                rl_primary_not_started.setClickable(false);
                            } else {
                                rl_primary_not_started.setClickable(true);
                            }
                            if (ASSIGNED_SPARE_STARTED.equalsIgnoreCase("0")) {
                                rl_spare_started.setClickable(false);
                            } else {
                                rl_spare_started.setClickable(true);
                            }
                            if (ASSIGNED_SPARE_NOT_STARTED.equalsIgnoreCase("0")) {
                                rl_spare_not_started.setClickable(false);
                            } else {
                                rl_spare_not_started.setClickable(true);
                            }

                            // Labels are set only after all clickability checks, so a missing key
                            // above leaves this block's text unchanged.
                            tv_Total_TPM.setText(TOTAL);
                            tv_assigned.setText(ASSIGNED);
                            tv_not_assigned.setText(NOT_ASSIGNED);

                            tv_TPM_primary.setText(ASSIGNED_PRIMARY);
                            tv_TPM_spare.setText(ASSIGNED_SPARE);
                            tv_TPM_Total.setText(ASSIGNED_TOTAL);

                            tv_TPM_primary_started.setText(ASSIGNED_PRIMARY_STARTED);
                            tv_TPM_primary_not_started.setText(ASSIGNED_PRIMARY_NOT_STARTED);
                            tv_TPM_spare_started.setText(ASSIGNED_SPARE_STARTED);
                            tv_TPM_spare_not_started.setText(ASSIGNED_SPARE_NOT_STARTED);
                            tv_TPM_total_started.setText(ASSIGNED_TOTAL_STARTED);
                            tv_TPM_total_not_started.setText(ASSIGNED_TOTAL_NOT_STARTED);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The network check runs on the calling thread before execute(). Without a network the
        // Task is never started, so statusFlag stays as it was.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens SMCTPMAvailability for the tapped tile, passing the current zone, vendor and ward ids
     * plus codes that select the list. Only tiles whose count was not "0" can reach here, because
     * DashBoardAPI disables the others.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Code pattern across the cases: isavailable is "1" for primary tiles, "2" for spare tiles
        // and "0" for TPM, total and assigned tiles. tpmStatus is "1" for started, "2" for not
        // started and "0" otherwise. listType is "t" for the rl_ and ll_ rows and "v" for the
        // block tiles.
        switch (v.getId()) {
            // Summary row for primary started: isavailable "1", tpmStatus "1", listType "t".
            case R.id.rl_primary_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "1");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.rl_primary_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "2");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The block tile for primary started sends the same codes as rl_primary_started,
            // except for listType "v".
            case R.id.primary_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "1");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.primary_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "2");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The spare rows repeat the primary pattern with isavailable "2".
            case R.id.rl_spare_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "1");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.rl_spare_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "2");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The spare block tiles are the "v" counterparts of the spare rows.
            case R.id.spare_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "1");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.spare_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "2");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The two total rows send "0" for all three status codes and no listType extra; they
            // are the only cases that leave it out.
            case R.id.rl_total_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "0");
                intent.putExtra("ward_id", selectedWardId);

                startActivity(intent);
                break;
            case R.id.rl_total_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "0");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // TPM block tiles use isavailable "0"; their tpmStatus and vehicleTpmStatus follow the
            // same pattern as the primary and spare tiles.
            case R.id.TPM_on_tpm:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // Free tiles send vehicleTpmStatus "2" and an extra "free" value; the other block
            // tiles send vehicleTpmStatus "1".
            case R.id.TPM_free:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "2");
                intent.putExtra("listType", "v");
                intent.putExtra("free", "free");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.TPM_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "1");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.TPM_not_started:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "2");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // ll_assigned and ll_not_assigned differ only in vehicleTpmStatus, "1" against "2".
            // ll_assigned sends the same codes as rl_total_TPM.
            case R.id.ll_assigned:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.ll_not_assigned:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "2");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.rl_total_TPM:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "0");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The primary and spare assigned rows match rl_total_TPM apart from isavailable "1" or
            // "2".
            case R.id.rl_primary_TPM:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.rl_spare_TPM:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "t");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // primary_on_tpm is the "v" counterpart of rl_primary_TPM.
            case R.id.primary_on_tpm:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.primary_free:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "1");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "2");
                intent.putExtra("listType", "v");
                intent.putExtra("free", "free");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // The spare on-TPM and free tiles mirror the primary ones with isavailable "2".
            case R.id.spare_on_tpm:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "1");
                intent.putExtra("listType", "v");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            case R.id.spare_free:
                intent = new Intent(getActivity(), SMCTPMAvailability.class);
                intent.putExtra("zone", selectedZoneId);
                intent.putExtra("vendor", selectedVendorId);
                intent.putExtra("isavailable", "2");
                intent.putExtra("tpmStatus", "0");
                intent.putExtra("vehicleTpmStatus", "2");
                intent.putExtra("listType", "v");
                intent.putExtra("free", "free");
                intent.putExtra("ward_id", selectedWardId);
                startActivity(intent);
                break;
            // Any other id registered with this listener does nothing.
            default:
                break;
        }
    }
}
