/*
 * Fragment that shows an overall POI performance summary filtered by vendor and by route, and
 * opens a vendor-wise screen when a row is tapped. The calls run as a chain: onCreateView loads
 * the vendor list, and a successful parse calls setSpinnerData. setSpinnerData fills the vendor
 * spinner and then requests the route list, and a selection in the route spinner triggers
 * DashBoardAPI. The spinners, the dashboard request and the row click all share selectedVendorId
 * and selectedVehicleId. statusFlag stays true until the first dashboard reply, so the vendor
 * spinner's automatic first selection does not send its own request.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.POI_SummaryVendorAdapter;
import com.belbevik.myfleetvigil.model.POISummaryModel;
import com.belbevik.myfleetvigil.model.RouteModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI_SummaryVendorPerformance extends Fragment {

    /**
     * Summary rows from the latest dashboard reply.
     */
    private List<POISummaryModel> list;
    /**
     * Vendors from the first request with duplicate IDs removed; also the vendor spinner's backing
     * data.
     */
    private List<SMCVendorModel> vendor_list;

    private RecyclerView recyclerView;
    private Spinner spinner_ward, spinner_vendor;
    private Context context;
    /**
     * True until a dashboard response has been parsed; while it is true, vendor selections only
     * record the ID.
     */
    boolean statusFlag = true;

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Starts at "0", and the route value starts at "-". Both are sent as request parameters until
     * a spinner selection replaces them.
     */
    private String selectedVendorId = "0";
    private String selectedVehicleId = "-";

    private static final String TAG = "POI_SummaryVendorPerformance.this";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_poi_summary, container, false);
        context = getActivity();

        // Views must be bound before the vendor request starts, because its callback fills
        // spinner_vendor.
        findViewsById(rootView);

        getMyZoneWardList();

        return rootView;
    }

    private void findViewsById(View rootView) {
        spinner_ward = rootView.findViewById(R.id.spinner_ward);
        spinner_vendor = rootView.findViewById(R.id.spinner_vendor);
        recyclerView = rootView.findViewById(R.id.rvPOI_Summary);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getMyZoneWardList() {

        Task myzonewardListTask = new Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // These fields are initialised when the Task object is constructed inside
            // getMyZoneWardList, so the preferences are read before execute is called.
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String uname = "-";
            final String pwd = "-";
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api userAPI = new Api();
                return userAPI.getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object response) {
                // Any failure here, including a null response, is logged and reported with a
                // message. In that case the vendor spinner stays empty and the route request is
                // never sent.
                super.onPostExecute(response);
                // vendor_list is replaced before parsing starts, so a reply that fails to parse
                // leaves it empty.
                vendor_list = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String status = obj.getString("Status");
                    String message = obj.getString("MSG");

                    // Status and MSG are read but never checked. A missing VENDOR array throws and
                    // ends in the catch block.
                    JSONArray jsonArray = obj.getJSONArray("VENDOR");

                    List<String> list = new ArrayList<>();

                    Set<String> strings = new HashSet<>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        SMCVendorModel model = new SMCVendorModel();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String vendor_id__ = jsonObject.getString("VENDOR_ID");

                        // The HashSet keeps only the first entry for each VENDOR_ID. For example,
                        // IDs 5, 7, 5 give two vendors, 5 then 7, in reply order.
                        if (!strings.contains(vendor_id__)){
                            strings.add(vendor_id__);
                            String vendor_id = jsonObject.getString("VENDOR_ID");
                            String vendor_name = jsonObject.getString("VNAME");
                            String zone_id = jsonObject.getString("ZONE_ID");

                            model.setVendor_id(vendor_id);
                            model.setVendor_name(vendor_name);
                            model.setZone_id(zone_id);

                            vendor_list.add(model);
                        }

                    }
                    // Reached only after the whole array has parsed, so the spinner and the route
                    // request start only after a good vendor reply.
                    setSpinnerData();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };
        myzonewardListTask.execute();
    }


    /**
     * Binds vendor_list to the vendor spinner, installs its selection listener, and only then
     * starts the route request. The route spinner and the dashboard depend on this order.
     */
    private void setSpinnerData() {

        ArrayAdapter<SMCVendorModel> vendor_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, vendor_list);
        vendor_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vendor.setAdapter(vendor_adapter);
        spinner_vendor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The selected item is the SMCVendorModel itself, so its ID is read directly.
                // Setting the adapter makes the spinner report a first selection at position 0,
                // which only stores the ID while statusFlag is true.
                SMCVendorModel vendor_list_item = (SMCVendorModel) spinner_vendor.getItemAtPosition(i);
                selectedVendorId = vendor_list_item.getVendor_id();

                if (!statusFlag) {
                    // After the first dashboard reply, picking a vendor reloads the summary with
                    // the current route value.
                    DashBoardAPI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getRouteDetails();
    }

    /**
     * Requests the route/RTO list as XML using the fixed type VEHTYPEAMC, and fills the route
     * spinner from the parsed model.
     */
    private void getRouteDetails() {

        Task routeTask = new Task(context, "Loading", "Please wait..", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api userAPI = new Api();
                String mob_number = preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                String ip_address = preference.getSavedPrefrenceValue(context, "", "server_ip_address");

                String response = userAPI.getRouteRtoList(mob_number, "VEHTYPEAMC", ip_address,
                        context);

                Log.e(TAG, "response is : " + response);

                RouteModel parser = new RouteModel();

                try {
                    // A parse error is printed and swallowed. Whatever the handler has collected
                    // is still returned and handed to onPostExecute.
                    Xml.parse(response, parser);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return parser.getResponseModel();

            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);

                if (response != null) {

                    RouteModel responseModel = (RouteModel) response;

                    if (responseModel.flag.equalsIgnoreCase("TRUE")) {

                        // ALL is prefixed as the first choice. For example, routeList "R1;R2"
                        // becomes "ALL;R1;R2", and the spinner items are ALL, R1 and R2.
                        String routewards_list = "ALL;" + responseModel.routeList;

                        // If the combined text contains NO DATA anywhere, the route spinner gets
                        // no adapter and only a toast is shown.
                        if (!routewards_list.contains("NO DATA")) {

                            String[] route_details_array = routewards_list.split(";");
                            ArrayAdapter<String> route_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, route_details_array);
                            route_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_ward.setAdapter(route_adapter);
                            spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The chosen route string, including ALL, becomes
                                    // selectedVehicleId and is sent as the vehicle type. The
                                    // spinner's automatic first selection of ALL is what sends the
                                    // first dashboard request.
                                    selectedVehicleId = (String) spinner_ward.getItemAtPosition(i);
                                    DashBoardAPI();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                        } else {
                            Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // When the flag is not TRUE, the model's status text is shown as the
                        // toast.
                        Toast.makeText(context, responseModel.status, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {

            routeTask.execute();

        } else {

            Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the overall dashboard request with zone and ward fixed at "0" plus the current vendor
     * and route selections. A successful reply replaces the list and the adapter.
     */
    private void DashBoardAPI() {

        Task dashboardTask = new Task(getActivity(), "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api serverAPI = new Api();

                String client_id = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String ip = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");

                String mo_number = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                // The first vendor's ID is used only when selectedVendorId is the empty string.
                // Otherwise the stored value is sent, which is "0" before any vendor selection.
                String response = serverAPI.dashboard(client_id, mo_number, !"".equals(selectedVendorId) ?
                        selectedVendorId : vendor_list.get(0).getVendor_id(), "POI DASHBOARD V2",
                        "0", "0", selectedVehicleId, "-", "",context, ip);

                Log.e(TAG, "backgroundTask: "+response );

                return response;
            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);

                if (response != null) {


                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        String status = obj.getString("Status");
                        String message = obj.getString("MSG");

                        // statusFlag is cleared on any parsable reply, whether its status is true
                        // or not, which enables vendor-triggered reloads from then on.
                        statusFlag = false;
                        list = new ArrayList<>();

                        if (status.equalsIgnoreCase("true")){

                            JSONArray jsonArray = obj.getJSONArray("DATA1");

                            for (int i = 0;i<jsonArray.length();i++){

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                POISummaryModel model = new POISummaryModel();

                                // Every row is labelled TOTAL with zone name SWM. A missing key
                                // throws, and the catch block clears the list view.
                                model.setNAME("TOTAL");
                                model.setZONE_NAME("SWM");
                                model.setTOTAL_VEHICLE(jsonObject.getString("TOTAL_VEHICLE"));
                                model.setASSIGN_VEHICLE(jsonObject.getString("ASSIGN_VEHICLE"));
                                model.setTOTAL_POI(jsonObject.getString("TOTAL_POI"));
                                model.setPOI_ATTENDED(jsonObject.getString("POI_ATTENDED"));
                                model.setSCH_MISSED(jsonObject.getString("SCH_MISSED"));
                                model.setPENDING(jsonObject.getString("PENDING"));
                                model.setEARLY(jsonObject.getString("EARLY"));
                                model.setONTIME(jsonObject.getString("ONTIME"));
                                model.setDELAYED(jsonObject.getString("DELAYED"));
                                model.setPERFORMANCE(jsonObject.getString("PERFORMANCE"));
                                model.setMISSED(jsonObject.getString("MISSED"));
                                list.add(model);
                            }

                            POI_SummaryVendorAdapter poi_summaryAdapter = new POI_SummaryVendorAdapter(context, list, new POI_SummaryVendorAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel model) {

                                    // The click ignores which row was tapped. It passes the
                                    // current vendor and route selections to the vendor-wise
                                    // screen as VID and VTYPE.
                                    Intent intent = new Intent(context, POI_SummaryVendorWiseActivity.class);
                                    intent.putExtra("VID",selectedVendorId);
                                    intent.putExtra("VTYPE",selectedVehicleId);
                                    startActivity(intent);

                                }
                            });

                            recyclerView.setAdapter(poi_summaryAdapter);

                        } else {
                            // A false status clears the list without showing any message.
                            recyclerView.setAdapter(null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        recyclerView.setAdapter(null);
                        Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Without a network connection the request is skipped and a toast asks the user to turn on
        // mobile data.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                dashboardTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


}
