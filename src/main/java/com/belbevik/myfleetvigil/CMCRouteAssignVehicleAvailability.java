/*
 * Shows a filterable list of vehicles and their availability, driven by a zone, a ward and a
 * vendor spinner plus a search box. onCreateView wires the views, starts getMyZoneWardList and
 * runs a first vehicle fetch. The zone/ward/vendor response fills all three spinners and triggers
 * another fetch. Each spinner choice or search tap updates the shared filter fields and calls
 * getVehicleAvailabiltyList, which sends them with saved login and sort preferences and rebuilds
 * the RecyclerView adapter from the reply. The adapter's refresh callback can clear the search and
 * fetch again.
 */
package com.belbevik.myfleetvigil;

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

import com.belbevik.myfleetvigil.adapter.CMCVehicleAvailabilityAdapter;
import com.belbevik.myfleetvigil.adapter.VehicleAvailabilityAdapter;
import com.belbevik.myfleetvigil.model.RouteAssignmentVehicleAvailablityModel;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the item-selected listener for all three spinners; onItemSelected tells
 * them apart by view id.
 */
public class CMCRouteAssignVehicleAvailability extends Fragment implements AdapterView.OnItemSelectedListener{
    /**
     * Supplies the saved mobile number, client id, server address and profile values read before
     * every request.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    Resources resources;

    RecyclerView listFreeVehicle;
    VehicleAvailabilityAdapter adapter;

    /**
     * Replaced with a new list on every successful vehicle response, so rows never accumulate
     * across reloads.
     */
    List<SMCSearchingVehicleModel> productList;

    String zoneId="", ward_id="";
    String vendorId="";
    EditText eRtoTpmName;
    ImageButton searchbtn;
    RadioGroup radioGroup;

    /**
     * These status fields and list_type go into every getTPMList call; onCreateView sets them to
     * "0" and "-" before the first fetch.
     */
    String isavailable="";
    String tpmStatus="";
    String vehicleTpmStatus="";
    String rtoOrTpmName="";
    RadioButton allRradioBtn,availablRradioBtn,sparRadioBtn,notAvailradioBtn;
    String searchType;
    String list_type="";

    String A="0",B="0",C="0";

    /**
     * orderByType and sorttype are rewritten inside each background request; is_free keeps its
     * empty start value in this class and is copied into every row model.
     */
    String orderByType,sorttype,is_free="",trip_id="";

    /**
     * Hold the full, unfiltered lists from the last zone/ward/vendor response; they are null until
     * that response is parsed.
     */
    List<SMCVendorModel> vendor_list;
    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;
    Spinner spinner_vendor,spinner_zone,spinner_ward;
    String current_ward_name,current_zone_name;
    /**
     * Sent as-is with every vehicle request, so fetches made before any spinner selection carry
     * empty ids.
     */
    String selectedVendorId = "",selectedWardId = "",selectedZoneId = "";

    Button get_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_cmc_tpmavailability, container, false);

        // The host activity is the context for spinners, adapters and toasts; resources is kept
        // for reading the sort preference keys later.
        context = getActivity();
        resources = context.getResources();

        eRtoTpmName = (EditText)view.findViewById(R.id.eRtoTpmName);
        searchbtn = (ImageButton) view.findViewById(R.id.searchbtn);

        listFreeVehicle = (RecyclerView) view.findViewById(R.id.listFreeVehicle);
        // The list's own size does not depend on its contents, so RecyclerView can skip relayouts
        // when the adapter changes.
        listFreeVehicle.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listFreeVehicle.setLayoutManager(llm);

        spinner_zone = (Spinner) view.findViewById(R.id.spinner_zone);
        spinner_ward = (Spinner) view.findViewById(R.id.spinner_ward);
        spinner_vendor = (Spinner) view.findViewById(R.id.spinner_vendor);

        spinner_zone.setOnItemSelectedListener(this);
        spinner_ward.setOnItemSelectedListener(this);
        spinner_vendor.setOnItemSelectedListener(this);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The search term is copied into rtoOrTpmName here and cleared with the box on a
                // refresh callback. Every other reload reuses the last value copied.
                rtoOrTpmName = eRtoTpmName.getText().toString();
                getVehicleAvailabiltyList(getActivity());
            }
        });

        // Runs asynchronously, so the fetch below goes out before the spinners exist and uses the
        // empty selected ids.
        getMyZoneWardList();

        // Must be set before the first fetch below, because the request reads these fields
        // directly.
        isavailable="0";
        tpmStatus="0";
        vehicleTpmStatus="0";
        list_type="-";
        getVehicleAvailabiltyList(getActivity());

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment returns to the foreground; on first display this request
        // is made in addition to the one in onCreateView.
        getVehicleAvailabiltyList(getActivity());
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
        // The three id checks are separate ifs, but a spinner has only one id, so only one branch
        // runs per call.
        Spinner spinner = (Spinner)parent;
        List<SMCWardModel> myWardList = new ArrayList<>();
        List<SMCWardModel> myWardList2 = new ArrayList<>();

        List<SMCVendorModel> myVendorList = new ArrayList<>();
        List<SMCVendorModel> myVendorList2 = new ArrayList<>();

        if(spinner.getId() == R.id.spinner_zone)
        {
            // position indexes zone_list directly, which holds because the zone spinner's adapter
            // is built from that same list.
            selectedZoneId = zone_list.get(position).getZone_id();

            // A specific zone gets an "All" entry on top of its wards and vendors
            if(!selectedZoneId.equalsIgnoreCase("0"))
            {
                SMCWardModel wardModel = new SMCWardModel();
                wardModel.setWard_name("All");
                wardModel.setWard_id("0");
                myWardList.add(wardModel);
            }

            // Zone "0" keeps every ward; any other zone keeps only wards whose zone id matches,
            // ignoring case. For zone "3" the list becomes "All" (id "0") followed by the wards of
            // zone "3".
            for (int i = 0; i < ward_list.size(); i++)
            {
                if(selectedZoneId.equalsIgnoreCase("0"))
                {
                    myWardList.add(ward_list.get(i));
                }
                else if(selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id()))
                {
                    myWardList.add(ward_list.get(i));
                }
            }



            if(!selectedZoneId.equalsIgnoreCase("0"))
            {
                SMCVendorModel vendorModel = new SMCVendorModel();
                vendorModel.setVendor_name("All");
                vendorModel.setVendor_id("0");

                myVendorList.add(vendorModel);
            }

            // Vendors are filtered by the same rule as wards, including the leading "All" entry
            // for a specific zone.
            for (int i = 0; i < vendor_list.size(); i++)
            {
                if(selectedZoneId.equalsIgnoreCase("0"))
                {
                    myVendorList.add(vendor_list.get(i));
                }
                else if(selectedZoneId.equalsIgnoreCase(vendor_list.get(i).getZone_id()))
                {
                    myVendorList.add(vendor_list.get(i));
                }
            }


            // New adapters replace the filtered ones, while ward_list and vendor_list stay whole,
            // so each zone change filters again from the full lists.
            ArrayAdapter<SMCWardModel> dataAdapter = new ArrayAdapter<SMCWardModel>(context, android.R.layout.simple_spinner_item, myWardList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ward.setAdapter(dataAdapter);

            ArrayAdapter<SMCVendorModel> dataAdapter2 = new ArrayAdapter<SMCVendorModel>(context, android.R.layout.simple_spinner_item, myVendorList);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_vendor.setAdapter(dataAdapter2);

            // The ward filter resets to the first entry: "0" for a specific zone, the first ward's
            // id for zone "0", or "" when no wards match. selectedVendorId is not reset here and
            // keeps its last value.
            selectedWardId = myWardList.isEmpty() ? "" : myWardList.get(0).getWard_id();
            getVehicleAvailabiltyList(getActivity());
        }

        if( spinner.getId() == R.id.spinner_ward)
        {
            // Reads from the spinner's current adapter, so position refers to the filtered list
            // set by the zone branch, not to ward_list.
            selectedWardId = ((SMCWardModel)spinner_ward.getItemAtPosition(position)).getWard_id();
            getVehicleAvailabiltyList(getActivity());

        }

        if( spinner.getId() == R.id.spinner_vendor)
        {
            // Reads the vendor_id field directly rather than through a getter.
            selectedVendorId = ((SMCVendorModel) spinner_vendor.getItemAtPosition(position)).vendor_id;
            getVehicleAvailabiltyList(getActivity());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Loads zone, ward and vendor lists, fills the three spinners with the unfiltered lists, then
     * fetches vehicles so the list matches the new spinners.
     */
    private void getMyZoneWardList() {
        new Task(context, "Loading..", "Please wait", false) {
            final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

            // Fixed placeholder credentials; the request identifies the user by mobile number and
            // client id.
            final String uname = "-";
            final String pwd = "-";


            @Override
            public Object backgroundTask(Object... arg0) throws Exception {

                Api api = new Api();

                return api.getMyVendorZoneWardList(ipAddress, client_id, mob_number,uname,pwd,context);

            }


            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // New empty lists are made before parsing, so if parsing fails the lists are empty
                // rather than null.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();

                String ret_resp = (String) result;
                try
                {
                    JSONObject main_jsnobj = new JSONObject(ret_resp);
                    // Status, MSG and the ACCESS values are not used further, but getString throws
                    // on a missing key, which stops parsing and leaves the spinners without
                    // adapters.
                    String RET_STATUS = main_jsnobj.getString("Status");
                    String RET_MESSAGE = main_jsnobj.getString("MSG");

                    JSONArray ACCESS_arr = main_jsnobj.getJSONArray("ACCESS");
                    // Throws if ACCESS is an empty array, with the same result as a missing key.
                    JSONObject ACCESS_json = ACCESS_arr.getJSONObject(0);

                    String ZONE_ACCESS_REQUIRED = ACCESS_json.getString("ZONE_ACCESS");
                    String WARD_ACCESS_REQUIRED = ACCESS_json.getString("WARD_ACCESS");
                    String CURRENT_ZONE_NAME = ACCESS_json.getString("CURRENT_ZONE");
                    String CURRENT_WARD_NAME = ACCESS_json.getString("CURRENT_WARD");

                    JSONArray ZONE_arr = main_jsnobj.getJSONArray("ZONE");
                    JSONArray WARD_arr = main_jsnobj.getJSONArray("WARD");
                    JSONArray VENDOR_arr = main_jsnobj.getJSONArray("VENDOR");


                    // Every zone entry must carry ZN_ID and ZN_NM; one missing key stops the whole
                    // parse at that point.
                    for (int i = 0; i < ZONE_arr.length(); i++)
                    {
                        SMCZoneModel smcZoneModel = new SMCZoneModel();
                        JSONObject json = ZONE_arr.getJSONObject(i);
                        String id = json.getString("ZN_ID");
                        String name = json.getString("ZN_NM");

                        smcZoneModel.setZone_id(id);
                        smcZoneModel.setZone_name(name);
                        zone_list.add(smcZoneModel);
                    }

                    for (int i = 0; i < WARD_arr.length(); i++)
                    {
                        SMCWardModel smcWardModel = new SMCWardModel();
                        JSONObject json = WARD_arr.getJSONObject(i);
                        String id = json.getString("WD_ID");
                        String name = json.getString("WD_NM");
                        String zone_id = json.getString("ZN_ID");

                        smcWardModel.setWard_id(id);
                        smcWardModel.setWard_name(name);
                        smcWardModel.setZone_id(zone_id);
                        ward_list.add(smcWardModel);
                    }

                    for (int i = 0; i < VENDOR_arr.length(); i++)
                    {
                        SMCVendorModel smcVendorModel = new SMCVendorModel();
                        JSONObject json = VENDOR_arr.getJSONObject(i);
                        String id = json.getString("VENDOR_ID");
                        String name = json.getString("VNAME");
                        String zone_id = json.getString("ZONE_ID");

                        smcVendorModel.setVendor_id(id);
                        smcVendorModel.setVendor_name(name);
                        smcVendorModel.setZone_id(zone_id);

                        vendor_list.add(smcVendorModel);
                    }


                    // The spinners start with the full lists; narrowing happens only when
                    // onItemSelected handles a zone choice.
                    ArrayAdapter<SMCZoneModel> dataAdapter = new ArrayAdapter<SMCZoneModel>(context, android.R.layout.simple_spinner_item, zone_list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(dataAdapter);


                    ArrayAdapter<SMCWardModel> dataAdapter2 = new ArrayAdapter<SMCWardModel>(context, android.R.layout.simple_spinner_item, ward_list);
                    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(dataAdapter2);

                    ArrayAdapter<SMCVendorModel> dataAdapter3 = new ArrayAdapter<SMCVendorModel>(context, android.R.layout.simple_spinner_item, vendor_list);
                    dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_vendor.setAdapter(dataAdapter3);

                    // Refetches so the vehicle list is requested once the spinners are filled.
                    getVehicleAvailabiltyList(getActivity());


                } catch (Exception e) {
                    // Any parse failure is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * Requests the vehicle list for the current filters and sort preference and replaces the
     * RecyclerView adapter with the rows from the response. The context parameter is used for the
     * sort preferences, the API call, the row adapter and toasts; the saved login values are read
     * through getActivity().
     */
    public void getVehicleAvailabiltyList(final Context context) {
        try {
            new Task(getContext(), "Loading..", "Please wait", false) {
                // These field initialisers run when the Task object is created on the calling
                // thread, so each request uses the preference values current at that moment.
                final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

                String profile_id = prefrence.getSavedPrefrenceValue(getActivity(), "","profile_id");
                String profile_role = prefrence.getSavedPrefrenceValue(getActivity(), "","profile_role");

                // Both settings come from default SharedPreferences, using string resources as
                // keys and defaults, so resources must be set before this runs.
                String orderby = pref.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                        resources.getString(R.string.order_by_default_filter_name_prefrence_key));

                String sortby = pref.getString(resources.getString(R.string.sorting_filter_name_prefrence_key),
                        resources.getString(R.string.sorting_default_filter_name_prefrence_key));

                @Override
                public Object backgroundTask(Object... arg0) throws Exception {

                    Api api = new Api();

                    // Maps the display text to the server keyword: "Descending" gives "DESC", and
                    // any other value, including "Ascending", gives "ASC".
                    orderByType = "ASC";
                    if(orderby.equalsIgnoreCase("Ascending"))
                    {
                        orderByType = "ASC";
                    }else if(orderby.equalsIgnoreCase("Descending"))
                    {
                        orderByType = "DESC";
                    }

                    // "Idle Time" gives "1", "Speed" gives "2", and "Date time" or any unknown
                    // value gives "0".
                    sorttype = "0";
                    if(sortby.equalsIgnoreCase("Date time"))
                    {
                        sorttype = "0";
                    }else if(sortby.equalsIgnoreCase("Idle Time"))
                    {
                        sorttype = "1";
                    }else if(sortby.equalsIgnoreCase("Speed"))
                    {
                        sorttype = "2";
                    }

                    // The filter fields are read here, at request time, so a change made after the
                    // call started is not included.
                    return api.getTPMList(ipAddress,client_id,mob_number,selectedZoneId,rtoOrTpmName,isavailable,profile_id,
                            profile_role,vehicleTpmStatus,tpmStatus,selectedVendorId,selectedWardId,list_type,orderByType,sorttype,context);

                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);

                    String ret_resp = (String) result;

                    try {

                        JSONObject main_jsnobj = new JSONObject(ret_resp);

                        String RET_STATUS = main_jsnobj.getString("Status");
                        String RET_MESSAGE = main_jsnobj.getString("MSG");

                        // Only "TRUE", "FALSE" and "Error" are handled, ignoring case; any other
                        // status leaves the current list and shows nothing.
                        if(RET_STATUS.equalsIgnoreCase("TRUE"))
                        {
                            productList = new ArrayList<SMCSearchingVehicleModel>();
                            RouteAssignmentVehicleAvailablityModel modelTest = new RouteAssignmentVehicleAvailablityModel();

                            JSONArray DATA_arr = main_jsnobj.getJSONArray("DATA");
                            ArrayList<RouteAssignmentVehicleAvailablityModel> arrayList = RouteAssignmentVehicleAvailablityModel.getModels(DATA_arr);

                            int totalCountList = 0,alocatedFree = 0;

                            totalCountList = arrayList.size();
                            alocatedFree = arrayList.size();

                            // COUNT is not used further, but a missing or empty COUNT array throws
                            // before the adapter is replaced, so the old list stays on screen.
                            JSONArray COUNT_arr = main_jsnobj.getJSONArray("COUNT");
                            JSONObject COUNT_json = COUNT_arr.getJSONObject(0);

                            // Copies each parsed DATA item into a row model; FROM_DATE fills both
                            // the start time and the schedule time.
                            for (int i = 0; i < arrayList.size(); i++) {

                                SMCSearchingVehicleModel model = new SMCSearchingVehicleModel();
                                model.setRtoname(arrayList.get(i).VEHICLE_RTO_NO);
                                model.setTpmname(arrayList.get(i).TPM_NAME);
                                model.setVEHICLE_GPS_DATETIME(arrayList.get(i).VEHICLE_GPS_DATETIME);
                                model.setZONE_NAME(arrayList.get(i).ZONE_NAME);
                                model.setIS_AVLBL(arrayList.get(i).IS_AVLBL);
                                model.setVehicle_ID(arrayList.get(i).VEHICLE_ID);

                                model.setIS_Present(arrayList.get(i).IS_PRESENT);
                                model.setVendor(arrayList.get(i).VNAME);
                                model.setStart_Time(arrayList.get(i).FROM_DATE);
                                model.setSCHEDULE_TIME(arrayList.get(i).FROM_DATE);
                                model.setSpare_RTO_no(arrayList.get(i).SPARE_RTO_NO);
                                model.setTrip_id(arrayList.get(i).TRIP_ID);
                                model.setSpare_vehicle_id(arrayList.get(i).SPARE_VEHICLE_ID);
                                model.setDRIVER_NAME(arrayList.get(i).DRIVER_NAME);
                                model.setDRIVER_MOB_NO(arrayList.get(i).DRIVER_MOBILE);

                                model.setVEHICLE_TYPE(arrayList.get(i).VEHICLE_TYPE);
                                model.setVEHICLE_MODEL(arrayList.get(i).VEHICLE_MODEL);
                                model.setIs_free(is_free);

                                productList.add(model);
                            }

                            // A new adapter is built for every response and gets the zone and ward
                            // ids that were current when the response arrived.
                            CMCVehicleAvailabilityAdapter adapter = new CMCVehicleAvailabilityAdapter(context,productList,selectedZoneId,selectedWardId) {
                                @Override
                                public void onRefreshList(String etResult,String type) {
                                    String et_result = eRtoTpmName.getText().toString();
                                    // Types "P" and "U" clear both the search box and the stored
                                    // search term before reloading; any other type reloads with
                                    // the search term unchanged.
                                    if(type.equalsIgnoreCase("P"))
                                    {
                                        eRtoTpmName.setText("");
                                        rtoOrTpmName = "";
                                    }else if(type.equalsIgnoreCase("U"))
                                    {
                                        eRtoTpmName.setText("");
                                        rtoOrTpmName = "";
                                    }
                                    getVehicleAvailabiltyList(getActivity());
                                }
                            };

                            // Replaces the previous adapter, together with its refresh callback.
                            listFreeVehicle.setAdapter(adapter);
                        }
                        else if(RET_STATUS.equalsIgnoreCase("FALSE"))
                        {
                            // Shows the server's own MSG text for a FALSE status.
                            Toast.makeText(context,RET_MESSAGE,Toast.LENGTH_LONG).show();
                        }
                        else if(RET_STATUS.equalsIgnoreCase("Error"))
                        {
                            Toast.makeText(context,"Error,Please try again later!",Toast.LENGTH_LONG).show();
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.execute();

        } catch (Exception e) {
            // Catches failures raised while creating or starting the task; parse errors are
            // handled inside onPostExecute.
            e.printStackTrace();
        }
    }



}
