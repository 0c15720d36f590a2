/*
 * Shows vehicles with their TPM assignment details and narrows them by zone, ward, vendor and a
 * typed RTO or TPM name. onCreateView wires the views and starts the zone, ward and vendor
 * request. Its response fills the three spinners and then asks for the vehicle list. Spinner
 * selections and the search button update the shared filter fields and run the vehicle request
 * again. That request reads those fields in its background work and rebuilds the RecyclerView
 * adapter from the response, and the adapter's refresh callback runs the same request.
 */
package com.belbevik.myfleetvigil.CMC;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.TPM_AssignmentAdapter;
import com.belbevik.myfleetvigil.adapter.VehicleAvailabilityAdapter;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.model.VehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves all three spinners, and onItemSelected tells them apart by view id.
 */
public class TPM_Assignment_Fragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private Context context;
    /**
     * Both requests read the mobile number, client id and server address through this manager, and
     * the vehicle request also reads the profile id and role.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    ImageButton searchbtn;
    RadioGroup radioGroup;
    EditText eRtoTpmName;
    Button get_btn;
    RecyclerView listFreeVehicle;
    List<SMCSearchingVehicleModel> productList;
    RadioButton allRradioBtn, availablRradioBtn, notAvailradioBtn, sparRadioBtn;
    /**
     * isavailable, tpmStatus, vehicleTpmStatus, rtoOrTpmName and list_type go into every vehicle
     * request. onCreateView sets the first three to "0" and list_type to "T". rtoOrTpmName changes
     * only through the search button and the adapter's refresh callback.
     */
    String zoneId = "", vendorId = "", isavailable = "", tpmStatus = "", vehicleTpmStatus = "", rtoOrTpmName = "", list_type = "-";
    VehicleAvailabilityAdapter adapter;

    Spinner spinner_zone, spinner_ward, spinner_vendor;
    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;
    List<SMCVendorModel> vendor_list;
    String ward_id = "";
    Resources resources;
    /**
     * The vehicle request's background work writes sorttype and orderByType before each call to
     * the server.
     */
    String searchType, sorttype, orderByType;
    /**
     * is_free is copied into every row model that the vehicle response builds.
     */
    String A = "0", B = "0", C = "0", is_free = "", trip_id = "";

    /**
     * Empty until a selection sets them, and sent as-is until then. A zone selection also resets
     * selectedWardId to the first ward it lists.
     */
    String selectedVendorId = "", selectedWardId = "", selectedZoneId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity__tpm_assignment, container, false);

        // Spinner adapters, toasts and the zone request's preference reads all use this field, so
        // it must be set before getMyZoneWardList runs below.
        context = getActivity();
        resources = context.getResources();

        eRtoTpmName = (EditText) view.findViewById(R.id.eRtoTpmName);
        searchbtn = (ImageButton) view.findViewById(R.id.searchbtn);
        listFreeVehicle = (RecyclerView) view.findViewById(R.id.listFreeVehicle);
        listFreeVehicle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listFreeVehicle.setLayoutManager(layoutManager);

        spinner_zone = (Spinner) view.findViewById(R.id.spinner_zone);
        spinner_ward = (Spinner) view.findViewById(R.id.spinner_ward);
        spinner_vendor = (Spinner) view.findViewById(R.id.spinner_vendor);

        // Each spinner only reports selections once getMyZoneWardList's response has given it an
        // adapter.
        spinner_zone.setOnItemSelectedListener(this);
        spinner_ward.setOnItemSelectedListener(this);
        spinner_vendor.setOnItemSelectedListener(this);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured only on click, so typing without pressing search leaves the
                // stored name unchanged.
                rtoOrTpmName = eRtoTpmName.getText().toString();
                getVehicleAvailabiltyList(getActivity());
            }
        });

        // This request's response also calls getVehicleAvailabiltyList once the spinners are
        // filled.
        getMyZoneWardList();
        // These defaults are assigned before the vehicle request below is built, and its
        // background work reads them when it runs.
        isavailable = "0";

        tpmStatus = "0";
        vehicleTpmStatus = "0";
        list_type = "T";


        // No selection exists yet, so the zone, ward and vendor ids go out as empty strings.
        getVehicleAvailabiltyList(getActivity());

        return view;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        List<SMCZoneModel> zonelist = new ArrayList<>();
        List<SMCWardModel> wardList = new ArrayList<>();
        List<SMCVendorModel> vendorlist = new ArrayList<>();
        SMCWardModel wardModel;
        SMCVendorModel vendorModel;


        if (spinner.getId() == R.id.spinner_zone) {
            // The zone spinner's adapter is zone_list itself, so position i indexes it directly.
            // The ward and vendor spinners can't do this because their adapters are replaced with
            // filtered lists.
            selectedZoneId = zone_list.get(i).getZone_id();

            // Zone id "0" stands for every zone. In that case no "All" entry is added and every
            // ward and vendor is listed.
            if (!selectedZoneId.equalsIgnoreCase("0")) {
                wardModel = new SMCWardModel();
                wardModel.setWard_name("All");
                wardModel.setWard_id("0");
                wardList.add(wardModel);
            }

            // For example, with wards W1 (zone 2), W2 (zone 3) and W3 (zone 2), picking zone "2"
            // gives [All(0), W1, W3] and selectedWardId becomes "0". Picking zone "0" gives [W1,
            // W2, W3] and selectedWardId becomes W1's id. Ids are compared ignoring case.
            for (int j = 0; j < ward_list.size(); j++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    wardList.add(ward_list.get(j));
                } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(j).getZone_id())) {
                    wardList.add(ward_list.get(j));
                }


            }

            //Vendor filter
            if (!selectedZoneId.equalsIgnoreCase("0")) {
                vendorModel = new SMCVendorModel();
                vendorModel.setVendor_name("All");
                vendorModel.setVendor_id("0");
                vendorlist.add(vendorModel);
            }

            // Vendors are filtered the same way, by the zone id stored on each vendor.
            for (int j = 0; j < vendor_list.size(); j++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    vendorlist.add(vendor_list.get(j));
                } else if (selectedZoneId.equalsIgnoreCase(vendor_list.get(j).getZone_id())) {
                    vendorlist.add(vendor_list.get(j));
                }
            }


            // The filtered lists are new ArrayLists, so ward_list and vendor_list stay complete as
            // the source for the next zone change.
            ArrayAdapter dataAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, wardList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ward.setAdapter(dataAdapter);

            ArrayAdapter dataAdapter1 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, vendorlist);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_vendor.setAdapter(dataAdapter1);

            // selectedVendorId still holds the earlier selection here. It changes only when the
            // vendor spinner reports a selection.
            selectedWardId = wardList.isEmpty() ? "" : wardList.get(0).getWard_id();
            // The request sends the new zone with the reset ward.
            getVehicleAvailabiltyList(getActivity());

        }

        if (spinner.getId() == R.id.spinner_ward) {
            // The item is read from the current adapter because the ward list shown depends on the
            // last zone chosen.
            SMCWardModel wardModel_refresh = (SMCWardModel) spinner_ward.getItemAtPosition(i);

            selectedWardId = wardModel_refresh.getWard_id();
            getVehicleAvailabiltyList(getActivity());


        }


        if (spinner.getId() == R.id.spinner_vendor) {
            SMCVendorModel vendorModel_refresh = (SMCVendorModel) spinner_vendor.getItemAtPosition(i);
            // The id is read from the model's field directly, not through a getter.
            selectedVendorId = vendorModel_refresh.vendor_id;
            getVehicleAvailabiltyList(getActivity());
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Loads the zone, ward and vendor lists for the stored mobile number and client, fills the
     * three spinners, then requests the vehicle list. Parse errors are logged and shown as a toast.
     */
    private void getMyZoneWardList() {
        new Task(context, "Loading..", "Please wait", false) {
            // These preferences are read when the Task object is built, that is, when this method
            // is called.
            final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
            final String uname = "-";
            final String pwd = "-";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                return api.getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                String response = (String) result;
                // The three lists are replaced before parsing. A parse failure below leaves them
                // partly filled while the spinners keep their earlier adapters.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();
                SMCZoneModel zoneModel;
                SMCWardModel wardModel;
                SMCVendorModel vendorModel;


                try {
                    JSONObject json_resp = new JSONObject(response);
                    // Status is read but not tested, so any response that has all the expected
                    // keys is parsed. A missing key makes getString or getJSONArray throw, and the
                    // code jumps to the catch block.
                    String msg_status = json_resp.getString("Status");
                    String msg = json_resp.getString("MSG");
                    // ACCESS must be a non-empty array whose first object holds these four keys,
                    // or parsing stops here.
                    JSONArray accessArray = json_resp.getJSONArray("ACCESS");
                    JSONObject accessArrayObj = accessArray.getJSONObject(0);
                    String zone_access = accessArrayObj.getString("ZONE_ACCESS");
                    String ward_access = accessArrayObj.getString("WARD_ACCESS");
                    String current_zone = accessArrayObj.getString("CURRENT_ZONE");
                    String current_ward = accessArrayObj.getString("CURRENT_WARD");

                    JSONArray ZONE_array = json_resp.getJSONArray("ZONE");
                    JSONArray WARD_array = json_resp.getJSONArray("WARD");
                    JSONArray VENDOR_array = json_resp.getJSONArray("VENDOR");

                    // Zones keep the server's order, and position 0 becomes the zone spinner's
                    // first entry.
                    for (int j = 0; j < ZONE_array.length(); j++) {
                        zoneModel = new SMCZoneModel();

                        JSONObject zoneModelObj = ZONE_array.getJSONObject(j);
                        String zoneId = zoneModelObj.getString("ZN_ID");
                        String zoneName = zoneModelObj.getString("ZN_NM");

                        zoneModel.setZone_id(zoneId);
                        zoneModel.setZone_name(zoneName);
                        zone_list.add(zoneModel);
                    }


                    // Each ward keeps its zone id so that a later zone selection can filter by it.
                    for (int j = 0; j < WARD_array.length(); j++) {
                        wardModel = new SMCWardModel();
                        JSONObject wardModelObj = WARD_array.getJSONObject(j);
                        String wardId = wardModelObj.getString("WD_ID");
                        String wardName = wardModelObj.getString("WD_NM");
                        String zoneId = wardModelObj.getString("ZN_ID");

                        wardModel.setWard_id(wardId);
                        wardModel.setWard_name(wardName);
                        wardModel.setZone_id(zoneId);

                        ward_list.add(wardModel);
                    }

                    for (int j = 0; j < VENDOR_array.length(); j++) {
                        vendorModel = new SMCVendorModel();
                        JSONObject vendorModelObj = VENDOR_array.getJSONObject(j);
                        String vendorId = vendorModelObj.getString("VENDOR_ID");
                        String vendorName = vendorModelObj.getString("VNAME");
                        // The vendor's zone is read from the key ZONE_ID, unlike the ZN_ID key
                        // used for wards.
                        String zoneId = vendorModelObj.getString("ZONE_ID");


                        vendorModel.setVendor_id(vendorId);
                        vendorModel.setVendor_name(vendorName);
                        vendorModel.setZone_id(zoneId);

                        vendor_list.add(vendorModel);
                    }

                    ArrayAdapter dataAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, zone_list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(dataAdapter);

                    // At first the ward and vendor spinners show the full lists, with no "All"
                    // entry.
                    ArrayAdapter dataAdapter1 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, ward_list);
                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(dataAdapter1);

                    ArrayAdapter dataAdapter2 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, vendor_list);
                    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_vendor.setAdapter(dataAdapter2);

                    // The vehicle list is requested only after all three spinners have adapters.
                    getVehicleAvailabiltyList(getActivity());


                } catch (Exception e) {
                    // Any exception in parsing or adapter setup ends here: it is logged and a
                    // generic toast is shown.
                    e.printStackTrace();
                    Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                }


            }
        }.execute();
    }


    /**
     * Builds and starts one TPM list request from the current filter fields, then replaces the
     * list adapter from the response. onCreateView, the search button, every spinner selection,
     * the zone response and the row adapter's refresh callback all call it.
     */
    public void getVehicleAvailabiltyList(Context context) {
        try {
            new Task(getContext(), "Loading..", "Please wait", false) {
                // The preference values here are read when the Task is built. The filter fields
                // are read only inside backgroundTask, so they carry whatever values they hold
                // when it runs.
                final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");


                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
                final String profile_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "profile_id");
                final String profile_role = prefrence.getSavedPrefrenceValue(getActivity(), "", "profile_role");
                // The stored sort and order names are looked up under keys taken from string
                // resources. Another resource supplies the default when nothing is stored.
                String orderByValue = sharedpreferences.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                        resources.getString(R.string.order_by_default_filter_name_prefrence_key));
                String sortby = sharedpreferences.getString(resources.getString(R.string.sorting_filter_name_prefrence_key),
                        resources.getString(R.string.sorting_default_filter_name_prefrence_key));

                @Override
                public Object backgroundTask(Object... objects) throws Exception {
                    Api api = new Api();
                    // The order is always "DESC". The sort name maps ignoring case: "Date time" to
                    // "0", "Idle Time" to "1", "Speed" to "2", and any other value keeps "0". For
                    // example, a stored "speed" sends "2".
                    orderByType = "DESC";
                    sorttype = "0";
                    if (sortby.equalsIgnoreCase("Date time")) {
                        sorttype = "0";
                    } else if (sortby.equalsIgnoreCase("Idle Time")) {
                        sorttype = "1";
                    } else if (sortby.equalsIgnoreCase("Speed")) {
                        sorttype = "2";
                    }
                    // The arguments are all positional strings, so their order must match what
                    // getTPMList expects. Ids not yet chosen are sent as empty strings.
                    return api.getTPMList(ipAddress, client_id, mob_number, selectedZoneId, rtoOrTpmName, isavailable,
                            profile_id, profile_role, vehicleTpmStatus, tpmStatus, selectedVendorId, selectedWardId,
                            list_type, orderByType, sorttype, context);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);


                    String response = (String) result;
                    try {
                        JSONObject json_resp = new JSONObject(response);
                        String msg_status = json_resp.getString("Status");
                        String msg = json_resp.getString("MSG");

                        // Status is compared ignoring case. "TRUE" rebuilds the list, "FALSE"
                        // shows the server's MSG, and "Error" shows a generic toast. Any other
                        // value leaves the current list as it is, with no message.
                        if (msg_status.equalsIgnoreCase("TRUE")) {

                            // productList is replaced, not appended to, so each successful
                            // response fully replaces the rows.
                            productList = new ArrayList<>();
                            VehicleAvailablityModel vehicleAvailablityModel = new VehicleAvailablityModel();

                            // getModels is called on a new empty model to convert the DATA array.
                            // If DATA is missing, a JSONException is thrown and caught below.
                            ArrayList<VehicleAvailablityModel> data = vehicleAvailablityModel.getModels(json_resp.getJSONArray("DATA"));
                            int totalVehicle = data.size();
                            int availableVehicle = data.size();

                            // One row model is built per record, in the server's order.
                            for (int i = 0; i < data.size(); i++) {
                                SMCSearchingVehicleModel searchingVehicleModel = new SMCSearchingVehicleModel();

                                searchingVehicleModel.setRtoname(data.get(i).VEHICLE_RTO_NO);
                                searchingVehicleModel.setTpmname(data.get(i).TPM_NAME);
                                searchingVehicleModel.setVEHICLE_GPS_DATETIME(data.get(i).VEHICLE_GPS_DATETIME);
                                searchingVehicleModel.setZONE_NAME(data.get(i).ZONE_NAME);
                                searchingVehicleModel.setIS_AVLBL(data.get(i).IS_AVLBL);
                                searchingVehicleModel.setVehicle_ID(data.get(i).VEHICLE_ID);
                                searchingVehicleModel.setIS_Present(data.get(i).IS_PRESENT);
                                searchingVehicleModel.setVendor(data.get(i).VNAME);
                                searchingVehicleModel.setStart_Time(data.get(i).FROM_DATE);
                                searchingVehicleModel.setSpare_RTO_no(data.get(i).SPARE_RTO_NO);
                                searchingVehicleModel.setTrip_id(data.get(i).TRIP_ID);
                                searchingVehicleModel.setSpare_vehicle_id(data.get(i).SPARE_VEHICLE_ID);

                                searchingVehicleModel.setTPM_SCHEDULE_ID(data.get(i).TPM_SCHEDULE_ID);
                                searchingVehicleModel.setZONE_ID(data.get(i).ZONE_ID);
                                searchingVehicleModel.setZONE_NAME(data.get(i).ZONE_NAME);
                                searchingVehicleModel.setWARD_ID(data.get(i).WARD_ID);
                                searchingVehicleModel.setWARD_NAME(data.get(i).WARD_NAME);
                                searchingVehicleModel.setTrip_id(data.get(i).TRIP_ID);
                                searchingVehicleModel.setTRIP_NAME(data.get(i).TRIP_NAME);
                                searchingVehicleModel.setVENDORNAME(data.get(i).VNAME);
                                searchingVehicleModel.setSCHEDULE_TIME(data.get(i).SCHEDULE_TIME);

                                searchingVehicleModel.setVehicle_ID(data.get(i).VEHICLE_ID);
                                searchingVehicleModel.setDRIVER_ID(data.get(i).DRIVER_ID);
                                searchingVehicleModel.setDRIVER_NAME(data.get(i).DRIVER_NAME);
                                searchingVehicleModel.setDRIVER_MOB_NO(data.get(i).DRIVER_MOB_NO);
                                searchingVehicleModel.setVEHICLE_TYPE(data.get(i).VEHICLE_TYPE);
                                searchingVehicleModel.setVEHICLE_MODEL(data.get(i).VEHICLE_MODEL);
                                searchingVehicleModel.setHELPER_ID(data.get(i).HELPER_ID);
                                searchingVehicleModel.setHELPER_NAME(data.get(i).HELPER_NAME);
                                searchingVehicleModel.setHELPER_MOB_NO(data.get(i).HELPER_MOB_NO);


                                searchingVehicleModel.setIs_free(is_free);

                                productList.add(searchingVehicleModel);
                            }

                            // A new adapter is made for each response. Its onRefreshList hook lets
                            // row actions run this same request again with the current filters.
                            TPM_AssignmentAdapter assignmentAdapter = new TPM_AssignmentAdapter(context, productList) {
                                @Override
                                public void onRefreshList(String isAvailable, String selectType) {
                                    // This local copy hides the field. For "P" or "U" the box and
                                    // the stored search name are both cleared, so the refresh below
                                    // sends no name.
                                    String rtoOrTpmName = eRtoTpmName.getText().toString();
                                    if (selectType.equalsIgnoreCase("P") || selectType.equalsIgnoreCase("U")) {
                                        eRtoTpmName.setText("");
                                        TPM_Assignment_Fragment.this.rtoOrTpmName = "";
                                    }
                                    getVehicleAvailabiltyList(getActivity());
                                }

                            };
                            // Setting the adapter here replaces the rows from any earlier
                            // response.
                            listFreeVehicle.setAdapter(assignmentAdapter);

                        } else if (msg_status.equalsIgnoreCase("FALSE")) {
                            // The server's own MSG text is shown to the user.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        } else if (msg_status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Only malformed JSON reaches this catch, and it gets the same generic
                        // toast as an "Error" status.
                        e.printStackTrace();
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }


            }.execute();

        } catch (Exception ex) {
            // Exceptions thrown while building or starting the task are only logged, with no
            // toast.
            ex.printStackTrace();
        }
    }
}
