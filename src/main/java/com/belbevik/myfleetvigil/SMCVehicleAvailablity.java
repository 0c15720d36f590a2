/*
 * Shows vehicle availability for a chosen zone. It first fetches the zone list from the server
 * into a spinner, and each zone selection or search-button press then fetches that zone's vehicles
 * with search type "3". A successful vehicle response replaces productList, fills the count labels
 * and radio-button captions, and binds a new VehicleAvailabilityAdapter. Typing in the RTO/TPM
 * field filters the last fetched productList locally, with no network call. selected_zone_id is
 * shared state: the spinner sets it, and the search button and every adapter refresh callback read
 * it later.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.VehicleAvailabilityAdapter;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.model.VehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SMCVehicleAvailablity extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Zones in the order they were added to the spinner adapter, so a spinner position indexes
     * straight into this list.
     */
    List<SMCZoneModel> zone_list;
    RecyclerView listFreeVehicle;
    Spinner spinner_zone;
    /**
     * selected_zone_id holds the zone id of the current spinner selection and stays null until
     * onItemSelected first runs.
     */
    String selected_ward_id, selected_zone_id, current_zone_name, current_ward_name, searchType;
    /**
     * Replaced with a new empty list on each zone-list response; onItemSelected scans it for wards
     * of the selected zone.
     */
    List<SMCWardModel> ward_list;
    EditText eRtoTpmName;
    ImageButton searchbtn;
    TextView tv_avl, tv_na, tv_spare, tv_tpm_present, tv_tpm_pending, tv_stndby_present, tv_stndby_pending;
    Button get_btn;
    /**
     * Length of the search text at the last change, used to skip RTO numbers shorter than the
     * query.
     */
    int textlength = 0;
    TimerTask mTt1;
    Handler mTimerHandler = new Handler();
    Timer mTimer1;
    VehicleAvailabilityAdapter adapter;
    /**
     * Last vehicle list returned by the server; it is rebuilt on each successful fetch and is the
     * unfiltered source for the text filter.
     */
    List<SMCSearchingVehicleModel> productList;
    RadioGroup radioGroup;
    RadioButton allRradioBtn, availablRradioBtn, notAvailradioBtn, sparRadioBtn;
    private Context context;

    public SMCVehicleAvailablity() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.smc_vehicle_availabilty, container, false);
        context = getActivity();
        get_btn = view.findViewById(R.id.get_btn);
        spinner_zone = (Spinner) view.findViewById(R.id.spinner_zone);
        searchbtn = view.findViewById(R.id.searchbtn);
        tv_avl = view.findViewById(R.id.t_avl);
        tv_na = view.findViewById(R.id.t_na);
        tv_spare = view.findViewById(R.id.t_spare);
        tv_tpm_present = view.findViewById(R.id.tpm_present);
        tv_tpm_pending = view.findViewById(R.id.tpm_pending);
        tv_stndby_present = view.findViewById(R.id.stndby_present);
        tv_stndby_pending = view.findViewById(R.id.stndby_pending);
        listFreeVehicle = view.findViewById(R.id.listFreeVehicle);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        listFreeVehicle.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        listFreeVehicle.setLayoutManager(layoutManager);
        // Zone selections are routed to this fragment's onItemSelected, which starts each vehicle
        // fetch.
        spinner_zone.setOnItemSelectedListener(this);
        eRtoTpmName = view.findViewById(R.id.eRtoTpmName);
        radioGroup = view.findViewById(R.id.radioGroup);
        allRradioBtn = view.findViewById(R.id.radioAll);
        availablRradioBtn = view.findViewById(R.id.radioAvailable);
        notAvailradioBtn = view.findViewById(R.id.radioNonAvailable);
        sparRadioBtn = view.findViewById(R.id.radioSpare);
        // Only the zone request starts here; the vehicle list is normally first requested from
        // onItemSelected once the spinner has zones.
        getZoneWardList();
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zone_id = selected_zone_id;
                String pvtName = eRtoTpmName.getText().toString();
                // Searches on the server with the typed text and the current zone, unlike the text
                // watcher, which only filters the list already loaded.
                getVehicleAvailabiltyList(zone_id, pvtName, "3");
            }
        });

        eRtoTpmName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is a case-insensitive substring match on the RTO number. For example,
                // typing "ab" keeps "MH12AB34", while any RTO number shorter than two characters
                // is skipped before the match is even tested.
                textlength = s.length();
                List<SMCSearchingVehicleModel> tempName = new ArrayList<>();
                try {
                    for (SMCSearchingVehicleModel c : productList) {
                        if (textlength <= c.getRtoname().length()) {
                            if (c.getRtoname().toLowerCase().contains(s.toString().toLowerCase())) {
                                tempName.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty query shows the full productList rather than the empty tempName.
                if (textlength == 0) {
                    // Each adapter subclass supplies onRefreshList; statuses "P" and "U" clear the
                    // search text before refetching, so the refetch covers the whole zone.
                    VehicleAvailabilityAdapter adapter = new VehicleAvailabilityAdapter(getActivity(), productList) {
                        @Override
                        public void onRefreshList(String type, String status) {
                            String zone_id = selected_zone_id;
                            String pvtName = eRtoTpmName.getText().toString();
                            if (status.equalsIgnoreCase("P") || status.equalsIgnoreCase("U")) {
                                pvtName = "";
                                // Clearing the field fires this same watcher with empty text,
                                // which rebinds the old productList until the new fetch replaces
                                // it.
                                eRtoTpmName.setText(pvtName);
                            }
                            getVehicleAvailabiltyList(zone_id, pvtName, "3");

                        }
                    };
                    listFreeVehicle.setAdapter(adapter);
                } //if LiveEdt length is is zero and time is update it render data to filter.
                else {
                    // A non-empty query binds only the matches, and the refresh callback behaves
                    // as in the unfiltered branch.
                    VehicleAvailabilityAdapter adapter = new VehicleAvailabilityAdapter(getActivity(), tempName) {
                        @Override
                        public void onRefreshList(String type, String status) {
                            String zone_id = selected_zone_id;
                            String pvtName = eRtoTpmName.getText().toString();
                            if (status.equalsIgnoreCase("P") || status.equalsIgnoreCase("U")) {
                                pvtName = "";
                                eRtoTpmName.setText(pvtName);
                            }
                            getVehicleAvailabiltyList(zone_id, pvtName, "3");
                        }
                    };
                    listFreeVehicle.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        List<String> arrWard_Id = new ArrayList<>();
        List<SMCWardModel> wardList = new ArrayList<>();
        // Only the zone spinner updates the zone; for any other spinner selected_zone_id keeps its
        // value and the fetch below still runs.
        if (spinner.getId() == R.id.spinner_zone) {
            current_zone_name = spinner_zone.getItemAtPosition(position).toString();
            // Relies on the spinner adapter having been built from zone_list in the same order.
            selected_zone_id = zone_list.get(position).getZone_id();

            // Collects the wards whose zone id matches the selected one, together with their ids;
            // both collected lists exist only for this call.
            for (int i = 0; i < ward_list.size(); i++) {
                SMCWardModel modal = ward_list.get(i);

                if (modal.getZone_id().equals(selected_zone_id)) {
                    modal.setWard_name(ward_list.get(i).getWard_name());
                    modal.setWard_id(ward_list.get(i).getWard_id());
                    wardList.add(modal);
                    arrWard_Id.add(modal.getWard_id());
                }

            }
        }

        // Each selection, including the one the spinner reports after its adapter is set, triggers
        // a server fetch using the current search text.
        getVehicleAvailabiltyList(selected_zone_id, eRtoTpmName.getText().toString(), "3");

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Requests the zone list and fills the zone spinner from the ZONE array of the JSON reply.
     */
    private void getZoneWardList() {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            // These field initializers run when the Task is constructed, reading the mobile
            // number, client id and server address saved in preferences under these keys.
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                return new Api().getVendorZoneList(ipAddress, client_id, mob_number, SMCVehicleAvailablity.this.context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // Both lists are replaced before parsing, so a malformed reply leaves them empty
                // rather than holding the previous response.
                zone_list = new ArrayList<SMCZoneModel>();
                ward_list = new ArrayList<SMCWardModel>();
                try {

                    JSONObject jsonObject = new JSONObject((String) result);

                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("MSG");

                    JSONArray jsonArray_ACCESS = jsonObject.getJSONArray("ACCESS");

                    // Only the first ACCESS entry is read; on an empty array getJSONObject(0)
                    // throws, the catch below prints it, and the spinner gets no adapter.
                    JSONObject c = jsonArray_ACCESS.getJSONObject(0);
                    String zone_access = c.getString("ZONE_ACCESS");
                    String ward_access = c.getString("WARD_ACCESS");
                    String CURRENT_ZONE = c.getString("CURRENT_ZONE");
                    String CURRENT_WARD = c.getString("CURRENT_WARD");

                    JSONArray json_Array_Zone = jsonObject.getJSONArray("ZONE");
                    JSONArray json_Array_Ward = jsonObject.getJSONArray("WARD");

                    // Each ZONE entry maps ZN_ID and ZN_NM onto one SMCZoneModel; a missing key
                    // throws JSONException and stops the whole parse.
                    for (int zoneIndex = 0; zoneIndex < json_Array_Zone.length(); zoneIndex++) {
                        SMCZoneModel zoneModel = new SMCZoneModel();

                        JSONObject zoneObject = json_Array_Zone.getJSONObject(zoneIndex);
                        String ZN_ID = zoneObject.getString("ZN_ID");
                        String ZN_NM = zoneObject.getString("ZN_NM");

                        zoneModel.setZone_id(ZN_ID);
                        zoneModel.setZone_name(ZN_NM);
                        zone_list.add(zoneModel);
                    }

                    // ArrayAdapter shows each SMCZoneModel through its toString(), and that text
                    // is what onItemSelected stores as current_zone_name.
                    ArrayAdapter<SMCZoneModel> adapter = new ArrayAdapter<SMCZoneModel>(getActivity(), android.R.layout.simple_spinner_item, zone_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Fetches availability for a zone, filtered by an RTO/TPM name and a search type, and on
     * success rebuilds the counts and the vehicle list. It is called from the spinner, the search
     * button and every adapter refresh callback, always with search type "3".
     */
    public void getVehicleAvailabiltyList(String zone_id, String rtoOrTpmName, String searchType) {
        try {

            new Task(getActivity(), "Loading..", "Please wait", false) {
                private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                final String vendorId = prefrence.getSavedPrefrenceValue(SMCVehicleAvailablity.this.context, "", "e2e_vendor_id");


                @Override
                public Object backgroundTask(Object... objects) throws Exception {
                    return new Api().setVehicleAvailablity(ipAddress, client_id, mob_number, zone_id, rtoOrTpmName, searchType, SMCVehicleAvailablity.this.context);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);

                    try {
                        String response = (String) result;
                        // The reply must be a JSON object with Status and MSG. Status is compared
                        // case-insensitively against TRUE, FALSE and Error, and any other value
                        // leaves the screen unchanged.
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");

                        if (status.equalsIgnoreCase("TRUE")) {

                            // productList is replaced only on success, so a FALSE or Error reply
                            // keeps the previous list for the text filter.
                            productList = new ArrayList<>();

                            VehicleAvailablityModel vehicleAvailablityModel = new VehicleAvailablityModel();

                            ArrayList<VehicleAvailablityModel> AvlbleVehicle = vehicleAvailablityModel.getModels(jsonObject.getJSONArray("DATA"));
                            int TPMPresentCount = AvlbleVehicle.size();
                            int TPMPendingCount = AvlbleVehicle.size();

                            JSONArray jsonArray_COUNT = jsonObject.getJSONArray("COUNT");

                            // Counts come as strings from the first COUNT entry and are shown
                            // verbatim; for example, TOTAL "12" and AVLBL "8" give the captions
                            // "ALL(12)" and "Available(8)".
                            JSONObject values = jsonArray_COUNT.getJSONObject(0);

                            String TOTAL = values.getString("TOTAL");
                            String AVLBL = values.getString("AVLBL");
                            String NOT_AVLBL = values.getString("NOT_AVLBL");
                            String SPARE = values.getString("SPARE");

                            String AVLBL_PRESENT = values.getString("AVLBL_PRESENT");
                            String AVLBL_PENDING = values.getString("AVLBL_PENDING");
                            String SPARE_PRESENT = values.getString("SPARE_PRESENT");
                            String SPARE_PENDING = values.getString("SPARE_PENDING");

                            allRradioBtn.setText("ALL(" + TOTAL + ")");
                            availablRradioBtn.setText("Available(" + AVLBL + ")");
                            notAvailradioBtn.setText("Not Available(" + NOT_AVLBL + ")");
                            sparRadioBtn.setText("Spare(" + SPARE + ")");

                            tv_avl.setText(AVLBL);
                            tv_na.setText(NOT_AVLBL);
                            tv_spare.setText(SPARE);

                            tv_tpm_present.setText(AVLBL_PRESENT);
                            tv_tpm_pending.setText(AVLBL_PENDING);
                            tv_stndby_present.setText(SPARE_PRESENT);
                            tv_stndby_pending.setText(SPARE_PENDING);


                            // Copies each parsed row field by field into the search model the
                            // adapter uses; is_free is always set to an empty string.
                            for (int i = 0; i < AvlbleVehicle.size(); i++) {
                                SMCSearchingVehicleModel smdm = new SMCSearchingVehicleModel();

                                smdm.setRtoname(AvlbleVehicle.get(i).VEHICLE_RTO_NO);
                                smdm.setTpmname(AvlbleVehicle.get(i).TPM_NAME);
                                smdm.setVEHICLE_GPS_DATETIME(AvlbleVehicle.get(i).VEHICLE_GPS_DATETIME);
                                smdm.setZONE_NAME(AvlbleVehicle.get(i).ZONE_NAME);
                                smdm.setIS_AVLBL(AvlbleVehicle.get(i).IS_AVLBL);
                                smdm.setVehicle_ID(AvlbleVehicle.get(i).VEHICLE_ID);
                                smdm.setIS_Present(AvlbleVehicle.get(i).IS_PRESENT);
                                smdm.setVendor(AvlbleVehicle.get(i).VNAME);
                                smdm.setStart_Time(AvlbleVehicle.get(i).FROM_DATE);
                                smdm.setSpare_RTO_no(AvlbleVehicle.get(i).SPARE_RTO_NO);
                                smdm.setTrip_id(AvlbleVehicle.get(i).TRIP_ID);
                                smdm.setSpare_vehicle_id(AvlbleVehicle.get(i).SPARE_VEHICLE_ID);
                                smdm.setIs_free("");

                                productList.add(smdm);

                            }

                            // A fresh adapter is bound for every successful reply. Its refresh
                            // callback refetches the currently selected zone rather than the
                            // zone_id this call received, because the local zone_id shadows the
                            // parameter.
                            VehicleAvailabilityAdapter adapter = new VehicleAvailabilityAdapter(getActivity(), productList) {
                                @Override
                                public void onRefreshList(String type, String status) {
                                    String zone_id = selected_zone_id;
                                    String pvtName = eRtoTpmName.getText().toString();
                                    if (status.equalsIgnoreCase("P") || status.equalsIgnoreCase("U")) {
                                        pvtName = "";
                                        eRtoTpmName.setText(pvtName);
                                    }
                                    getVehicleAvailabiltyList(zone_id, pvtName, "3");

                                }
                            };
                            listFreeVehicle.setAdapter(adapter);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            // FALSE shows the server's MSG text, while Error shows a fixed
                            // message.
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(getActivity(), "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();


        } catch (Exception e) {

        }
    }

    /**
     * Required by View.OnClickListener; the search button uses its own listener, set in
     * onCreateView.
     */
    @Override
    public void onClick(View v) {

    }
}
