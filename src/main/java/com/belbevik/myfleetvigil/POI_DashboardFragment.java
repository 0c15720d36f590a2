/*
 * Shows a point-of-interest dashboard: it loads the zones, wards and vendors available for the
 * saved mobile number, fills three filter spinners, and shows vehicle and POI counts for the
 * chosen filter. onCreateView binds the views and starts getMyZoneWardList. The result of that
 * call fills the zone spinner, and setSpinnerData then attaches the listeners. Choosing a zone
 * rebuilds the ward and vendor spinners and calls DashBoardAPI, whose response writes the counts
 * into the text views. The selected ids and statusFlag are shared by the listeners and the
 * dashboard task, and statusFlag stops the ward and vendor spinners from sending requests while a
 * zone change resets them.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI_DashboardFragment extends Fragment {

    /**
     * The ward and vendor spinners get new adapters on every zone choice, so their positions index
     * the filtered lists built there, not ward_list or vendor_list.
     */
    Spinner spinner_zone, spinner_ward, spinner_vendor;
    /**
     * These are the full lists from the last load, replaced as a whole on each load. zone_list
     * starts with an added "All" entry whose id is "0"; ward_list and vendor_list hold only server
     * entries.
     */
    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;
    List<SMCVendorModel> vendor_list;
    /**
     * Set to the host activity in onCreateView and passed to the Api calls and preference writes.
     */
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tvTotalVehicle, tvAssignedVehicle, tvTotalPOI, tvAttendedPOI, tvSCH_Missed, tvPendingPOI,
            tvPerformance, tvEarly, tvOntime, tvDelay;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * True from a zone selection until a dashboard response arrives. While it is true, ward and
     * vendor selections only record their id and send no request. It starts true, so the first
     * adapters' initial callbacks do not send requests.
     */
    boolean statusFlag = true;
    /**
     * Selected ids, where "0" means All. While an id still holds its initial empty value,
     * DashBoardAPI falls back to the first entry of the matching list.
     */
    String selectedVendorId = "";
    String selectedWardId = "";
    String selectedZoneId = "";

    /**
     * Fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public POI_DashboardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_poi, container, false);
        context = getActivity();

        spinner_zone = view.findViewById(R.id.spinner_zone);
        spinner_ward = view.findViewById(R.id.spinner_ward);
        spinner_vendor = view.findViewById(R.id.spinner_vendor);
        tvTotalVehicle = view.findViewById(R.id.tvTotalVehicle);
        tvAssignedVehicle = view.findViewById(R.id.tvAssignedVehicle);
        tvTotalPOI = view.findViewById(R.id.tvTotalPOI);
        tvAttendedPOI = view.findViewById(R.id.tvAttendedPOI);
        tvSCH_Missed = view.findViewById(R.id.tvSCH_Missed);
        tvPendingPOI = view.findViewById(R.id.tvPendingPOI);
        tvPerformance = view.findViewById(R.id.tvPerformance);
        tvEarly = view.findViewById(R.id.tvEarly);
        tvOntime = view.findViewById(R.id.tvOntime);
        tvDelay = view.findViewById(R.id.tvDelay);
        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.swipe);

        // A pull resends the dashboard request with the current selections; it does not reload the
        // zone, ward or vendor lists.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DashBoardAPI("4");
                // The refresh indicator is cleared at once, not when the response arrives; the
                // request keeps running.
                pullToRefresh.setRefreshing(false);
            }
        });

        // The lists reload each time the view is created. Spinner listeners are attached only
        // after this load succeeds, so no dashboard request can start before it.
        getMyZoneWardList();


        return view;
    }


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


    //****************************************MY ZONE AND MY WARD API***********************************************

    private void getMyZoneWardList() {
        // The field initializers below run when the Task is constructed on this thread, before
        // execute, so the preference values are read before any background work. The "-" user name
        // and password are sent as they are.
        final Task task = new Task(getActivity(), "Loading..", "Please wait", false) {
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String uname = "-";
            final String pwd = "-";

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {

                return new Api().getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // The lists are replaced before parsing. If parsing fails partway, they keep
                // whatever was added, and the spinners stay without adapters or listeners.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();

                try {
                    // A missing key or a wrong type makes getString or getJSONArray throw. The
                    // catch below turns any such failure into a toast.
                    JSONObject jsonObject = new JSONObject((String) result);
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("MSG");

                    // ACCESS must have at least one element; an empty array makes getJSONObject(0)
                    // throw and ends in the catch.
                    JSONArray accessArray = jsonObject.getJSONArray("ACCESS");
                    JSONObject aJsonObj = accessArray.getJSONObject(0);
                    String zone_access = aJsonObj.getString("ZONE_ACCESS");
                    String ward_access = aJsonObj.getString( "WARD_ACCESS" );
                    String current_zone = aJsonObj.getString( "CURRENT_ZONE" );
                    String current_ward = aJsonObj.getString( "CURRENT_WARD" );

                    JSONArray zoneArray = jsonObject.getJSONArray("ZONE");
                    JSONArray wardArray = jsonObject.getJSONArray("WARD");
                    JSONArray vendorArray = jsonObject.getJSONArray("VENDOR");

                    // The added "All" entry with id "0" sits at index 0, and the zone listener
                    // treats "0" as no zone filter. For example, two zones in ZONE give three
                    // spinner entries.
                    SMCZoneModel sModel = new SMCZoneModel();
                    sModel.setZone_id("0");
                    sModel.setZone_name("All");
                    zone_list.add(sModel);

                    for (int i = 0; i < zoneArray.length(); i++) {
                        SMCZoneModel smcZoneModel = new SMCZoneModel();
                        JSONObject zoneObj = zoneArray.getJSONObject(i);
                        String zone_id = zoneObj.getString("ZN_ID");
                        String zone_name = zoneObj.getString("ZN_NM");

                        smcZoneModel.setZone_id(zone_id);
                        smcZoneModel.setZone_name(zone_name);
                        zone_list.add(smcZoneModel);
                    }

                    // Each ward and vendor keeps its zone id so the zone listener can filter by
                    // it.
                    for (int i = 0; i < wardArray.length(); i++) {
                        SMCWardModel model = new SMCWardModel();
                        JSONObject jObjWard = wardArray.getJSONObject(i);
                        String wardId = jObjWard.getString("WD_ID");
                        String wardName = jObjWard.getString("WD_NM");
                        String zone_id = jObjWard.getString("ZN_ID");
                        model.setWard_id(wardId);
                        model.setWard_name(wardName);
                        model.setZone_id( zone_id );
                        ward_list.add(model);
                    }

                    for (int i = 0; i < vendorArray.length(); i++) {
                        SMCVendorModel vendorModel = new SMCVendorModel();
                        JSONObject jObjWard = vendorArray.getJSONObject(i);
                        String vendor_id = jObjWard.getString("VENDOR_ID");
                        String vendorName = jObjWard.getString("VNAME");
                        String zone_id = jObjWard.getString("ZONE_ID");
                        vendorModel.setVendor_id(vendor_id);
                        vendorModel.setVendor_name(vendorName);
                        vendorModel.setZone_id( zone_id );
                        vendor_list.add(vendorModel);
                    }

                    // ArrayAdapter renders each model through its string form.
                    ArrayAdapter<SMCZoneModel> zoneAdapter = new ArrayAdapter<SMCZoneModel>(getActivity(),
                            android.R.layout.simple_spinner_item, zone_list);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(zoneAdapter);

                    // Listeners are attached after the zone adapter is set. Once laid out, the
                    // spinner reports its initial selection (position 0, All) to the new listener,
                    // which sends the first dashboard request.
                    setSpinnerData();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (context != null) {
                        Toast.makeText(context, "Unable to load zone and ward list", Toast.LENGTH_LONG).show();
                    }
                }
            }


        };
        task.execute();
    }

    //****************************************SET SPINNER DATA***********************************************
    private void setSpinnerData() {

        //--------------------------ZONE SETTER-----------------------------
        spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<SMCWardModel> smcWardModelList = new ArrayList<>();
                List<SMCWardModel> selectList = new ArrayList<>();
                List<SMCVendorModel> selectList1 = new ArrayList<>();
                // position indexes zone_list directly because the zone adapter is built on that
                // list.
                SMCZoneModel model = zone_list.get(position);
                selectedZoneId = model.getZone_id();

                // Each rebuild creates a fresh "All" entry at the top of the ward list, and the
                // vendor list gets the same treatment below.
                SMCWardModel sModel = new SMCWardModel();
                sModel.setWard_name("All");
                sModel.setWard_id("0");
                selectList.add(sModel);

                // Zone "0" keeps every ward. Otherwise the zone ids must match, ignoring case; for
                // example, choosing zone "3" keeps only wards whose ZN_ID is "3". The vendor loop
                // below filters the same way.
                for (int i = 0; i < ward_list.size(); i++) {
                    if (selectedZoneId.equalsIgnoreCase("0")) {
                        selectList.add(ward_list.get(i));
                    } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                        selectList.add(ward_list.get(i));
                    }
                }

                SMCVendorModel vModel = new SMCVendorModel();
                vModel.setVendor_name( "All" );
                vModel.setVendor_id( "0" );
                selectList1.add( vModel );

                for (int i = 0; i < vendor_list.size(); i++) {
                    if (selectedZoneId.equalsIgnoreCase("0")) {
                        selectList1.add( vendor_list.get( i ) );
                    } else if (selectedZoneId.equalsIgnoreCase(vendor_list.get(i).getZone_id())) {
                        selectList1.add( vendor_list.get( i ) );
                    }
                }

                // Reset to "0" to match the All entry that each new adapter starts at, so the
                // request below filters by zone alone.
                selectedWardId = "0";
                selectedVendorId = "0";

                // The flag is raised before the adapters are replaced, so the ward and vendor
                // callbacks for the new adapters' initial selection send no extra requests. The
                // dashboard response clears it.
                statusFlag = true;

                //---------------WARD SETTER----------------------
                ArrayAdapter<SMCWardModel> wardAdapter = new ArrayAdapter<SMCWardModel>(getActivity(),
                        android.R.layout.simple_spinner_item, selectList);
                wardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_ward.setAdapter(wardAdapter);

                //---------------VENDOR SETTER----------------------
                ArrayAdapter<SMCVendorModel> vendorAdapter = new ArrayAdapter<SMCVendorModel>(getActivity(),
                        android.R.layout.simple_spinner_item, selectList1);
                vendorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_vendor.setAdapter(vendorAdapter);

                //--------------Dashboard API                         -------------------------
                DashBoardAPI("1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //--------------------------WARD SETTER-----------------------------
        spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the spinner's current adapter because position refers to
                // the filtered list, not ward_list.
                SMCWardModel wardSpinModel_ = (SMCWardModel) spinner_ward.getItemAtPosition(position);
                selectedWardId = wardSpinModel_.getWard_id();

                // No request is sent while statusFlag is still raised by a zone change.
                if (!statusFlag)
                    DashBoardAPI("2");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //--------------------------VENDOR SETTER-----------------------------
        spinner_vendor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SMCVendorModel vendorSpinModel_ = (SMCVendorModel) spinner_vendor.getItemAtPosition(position);
                selectedVendorId = vendorSpinModel_.vendor_id;

                if (!statusFlag)
                    DashBoardAPI("3");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    //*******************************************DASHBOARD API*********************************************
    private void DashBoardAPI(final String loc) {
        // The loc value names the caller: "1" zone, "2" ward, "3" vendor, "4" pull-to-refresh.
        Log.e( "TAG" , "onItemSelected: called"+loc);
        Task task = new Task( getActivity(), "", "Please wait", false ) {

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api api = new Api();
                String client_id = prefrence.getSavedPrefrenceValue( getActivity(), "", "client_id" );
                String serverIp = prefrence.getSavedPrefrenceValue( getActivity(), "", "server_ip_address" );
                String number = prefrence.getSavedPrefrenceValue( getActivity(), "", "Mobile_number" );
                // An empty selection falls back to the first list entry. For zones that is the All
                // entry "0"; for wards and vendors it is the first server entry, because those
                // lists have no All entry.
                String zone_id = !selectedZoneId.equals( "" ) ? selectedZoneId : zone_list.get( 0 ).getZone_id();
                String vendor_id = selectedVendorId != "" ? selectedVendorId : vendor_list.get( 0 ).getVendor_id();
                String ward_id = selectedWardId != "" ? selectedWardId : ward_list.get( 0 ).getWard_id();
                // The chosen ids are saved to preferences before the request, whether or not it
                // succeeds.
                prefrence.setPrefrenceValue( context, zone_id, "zone_id" );
                prefrence.setPrefrenceValue( context, vendor_id, "vendor_id" );
                prefrence.setPrefrenceValue( context, ward_id, "ward_id" );
                return api.dashboard( client_id, number , vendor_id, "POI DASHBOARD", zone_id, ward_id, "-", "-", "", context, serverIp );
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute( result );
                // Cleared on every response, including a null result or a false status, so later
                // ward and vendor changes send requests again.
                statusFlag = false;
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject( (String) result );
                        String status = jsonObject.getString( "Status" );
                        String msg = jsonObject.getString( "MSG" );
                        // When Status is not "true", the text views keep their previous values.
                        if (status.equalsIgnoreCase( "true" )) {
                            JSONArray dataArray = jsonObject.getJSONArray( "DATA1" );
                            // Only the first element of DATA1 is shown.
                            JSONObject object = dataArray.getJSONObject( 0 );
                            tvTotalVehicle.setText( object.getString("TOTAL_VEHICLE") );
                            tvAssignedVehicle.setText( object.getString("ASSIGN_VEHICLE" ) );
                            tvTotalPOI.setText( object.getString("TOTAL_POI" ) );
                            tvAttendedPOI.setText( object.getString("POI_ATTENDED" ) );
                            tvSCH_Missed.setText( object.getString("SCH_MISSED" ) );
                            tvPendingPOI.setText( object.getString("PENDING") );
                            tvEarly.setText( object.getString("EARLY") );
                            tvOntime.setText( object.getString("ONTIME") );
                            tvDelay.setText( object.getString("DELAYED" ) );
                            // A "%" sign is appended to the value; for example, "85" shows as
                            // "85%".
                            tvPerformance.setText(object.getString( "PERFORMANCE") +"%");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        // Without a network only a toast shows and the task never runs, so statusFlag keeps its
        // value. After a zone change it stays true, and ward and vendor changes send no request
        // until a later dashboard response, such as one from a pull-to-refresh, clears it.
        if (NetworkAvailability.getInstance().checkNetworkStatus( getActivity() )) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText( getActivity(), "Please start gprs!", Toast.LENGTH_LONG );
            toast.show();
        }
    }

}
