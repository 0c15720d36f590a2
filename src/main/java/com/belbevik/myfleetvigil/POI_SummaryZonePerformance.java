/*
 * Shows POI totals for a vendor and ward-spinner entry, chosen from two spinners filled from
 * server data. Loading runs as a chain. Creating the view fetches the vendor list and fills the
 * vendor spinner. That step starts the route request, which fills the ward spinner, and each ward
 * selection requests the dashboard rows shown in the recycler view. The fields hold the current
 * selections and the statusFlag gate. The gate stops vendor changes from requesting the dashboard
 * until a first dashboard response has been parsed. Tapping a row opens the zone-wise screen with
 * the vendor id and ward entry current at that moment.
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

import com.belbevik.myfleetvigil.adapter.POI_SummaryAdapter;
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

public class POI_SummaryZonePerformance extends Fragment {

    private static final String TAG = "POI_SummaryZonePerformance.this";
    private RecyclerView recyclerView;
    /**
     * Rows of the latest dashboard response; replaced, not appended, on each response.
     */
    private List<POISummaryModel> list;
    private Context context;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private Spinner spinner_ward, spinner_vendor;
    private List<SMCVendorModel> vendor_list;
    /**
     * Vendor id sent with the dashboard request; stays "0" until the vendor spinner reports a
     * selection, then is overwritten on every selection.
     */
    private String selectedVendorId = "0";
    /**
     * Ward spinner entry sent with the dashboard request and passed on as VTYPE; stays "-" until
     * the first ward selection, which also starts the first dashboard call.
     */
    private String selectedVehicleId = "-";
    /**
     * True until a dashboard response with Status and MSG has been parsed. While true, vendor
     * selections only record the id, so only the ward spinner's selection starts the first
     * dashboard request.
     */
    boolean statusFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_poi_summary, container, false);

        // Set before the views and requests below, which all use it for adapters, toasts and
        // preference reads.
        context = getActivity();

        findViewsById(view);

        // Starts the load chain; the ward spinner and the list are filled only after the vendor
        // response parses.
        getMyZoneWardList();

        return view;
    }

    /**
     * Must run before any request, since the response handlers write into these views.
     */
    private void findViewsById(View view) {

        spinner_ward = (Spinner) view.findViewById(R.id.spinner_ward);
        spinner_vendor = (Spinner) view.findViewById(R.id.spinner_vendor);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Fetches the vendor list in the background with the saved mobile number, client id and server
     * address, sending "-" for user name and password, then fills the vendor spinner. Any failure
     * while parsing shows a toast and stops the chain, leaving the ward spinner and list empty.
     * That includes a missing Status, MSG or VENDOR key.
     */
    private void getMyZoneWardList() {

        new Task(POI_SummaryZonePerformance.this.getActivity(), "Loading..", "Please wait", false) {

            // These preference reads run when the Task object is built, on the calling thread,
            // before execute.
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String uname = "-";
            final String pwd = "-";

            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                return new Api().getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);
            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);

                // Rebuilt on each response, so a repeated load does not append to earlier vendors.
                vendor_list = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // The values are discarded, but getString throws if either key is missing,
                    // which sends the response to the catch below.
                    jsonObject.getString("Status");
                    jsonObject.getString("MSG");
                    JSONArray arr = jsonObject.getJSONArray("VENDOR");
                    // vendors may repeat once per zone; keep each vendor only once
                    Set<String> setV = new HashSet<>();
                    for (int index = 0; index < arr.length(); index++) {
                        SMCVendorModel vendorModel = new SMCVendorModel();
                        JSONObject jArr = arr.getJSONObject(index);
                        String id = jArr.getString("VENDOR_ID");
                        // Example: rows with ids 5, 5, 7 give two entries, 5 and 7, and vendor 5
                        // keeps the name and zone id of its first row.
                        if (!setV.contains(id)) {
                            setV.add(id);
                            String myvendor_id = jArr.getString("VENDOR_ID");
                            String vname = jArr.getString("VNAME");
                            String zid = jArr.getString("ZONE_ID");
                            vendorModel.setVendor_id(myvendor_id);
                            vendorModel.setVendor_name(vname);
                            vendorModel.setZone_id(zid);
                            vendor_list.add(vendorModel);
                        }

                    }
                    // Reached only when the whole array parsed; it also starts the ward request.
                    setSpinnerData();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void setSpinnerData() {
        // ArrayAdapter shows each SMCVendorModel through its toString().
        ArrayAdapter<SMCVendorModel> adapter = new ArrayAdapter<SMCVendorModel>(getActivity(), android.R.layout.simple_spinner_item, vendor_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vendor.setAdapter(adapter);
        spinner_vendor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SMCVendorModel smcVendorModel = (SMCVendorModel) spinner_vendor.getItemAtPosition(i);
                selectedVendorId = smcVendorModel.getVendor_id();
                // Before the first dashboard response this only stores the id; afterwards every
                // vendor change reloads the list.
                if (!statusFlag) {
                    DashBoardAPI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The ward request starts right after the vendor adapter is set, without waiting for a
        // vendor selection.
        getRouteDetails();
    }

    /**
     * Requests the route list with the "VEHTYPEAMC" key, parses the XML into a RouteModel and,
     * when its flag is TRUE, fills the ward spinner. If the device reports no network the request
     * never runs, only a toast is shown, and no dashboard request follows.
     */
    private void getRouteDetails() {

        Task task = new Task(context, "Loading", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... voids) throws Exception {
                String response = new Api().getRouteRtoList(preference.getSavedPrefrenceValue(context, "", "Mobile_number"), "VEHTYPEAMC", preference.getSavedPrefrenceValue(context, "", "server_ip_address"), context);
                Log.e(TAG, "response is : " + response);
                RouteModel model = new RouteModel();
                // A parse error is only logged; whatever the model holds is still returned, and a
                // null result becomes the retry toast in onPostExecute.
                try {
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    RouteModel model = (RouteModel) o;

                    if (model.flag.equalsIgnoreCase("TRUE")) {

                        // Prepending "ALL;" makes ALL the first entry, so the spinner's initial
                        // selection at position 0 requests the dashboard for ALL. For routeList
                        // "A;B;" the split gives ALL, A, B, since split drops trailing empty
                        // strings.
                        String data = "ALL;" + model.routeList;

                        // Any occurrence of NO DATA in the route text skips filling the spinner,
                        // so no dashboard request is made.
                        if (data.contains("NO DATA")) {
                            Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
                        } else {
                            String[] vc = data.split(";");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, vc);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_ward.setAdapter(adapter);
                            spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The chosen string itself, such as ALL, is sent as the
                                    // vehicle id.
                                    selectedVehicleId = (String) spinner_ward.getItemAtPosition(i);
                                    // Each ward selection, including the initial one, requests the
                                    // dashboard again.
                                    DashBoardAPI();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the POI totals for the current vendor and ward entry and shows the rows in the
     * list. The selections are read inside backgroundTask, so the values current when the task
     * runs are sent.
     */
    private void DashBoardAPI() {

        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... voids) throws Exception {
                Api api = new Api();
                String clientId = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String ipAddress = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                // An empty selected vendor id falls back to the first loaded vendor's id;
                // otherwise the stored id, "0" by default, is sent as is.
                String response = api.dashboard(clientId,
                        preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number"),
                        !"".equals(selectedVendorId) ? selectedVendorId : vendor_list.get(0).getVendor_id(),
                        "POI DASHBOARD V2",
                        "0",
                        "0",
                        selectedVehicleId,
                        "-",
                        "",
                        context,
                        ipAddress
                );

                Log.e(TAG, "backgroundTask: " + response);
                return response;
            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // A null response leaves the list and statusFlag unchanged and shows no message.
                if (obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) obj);
                        String status = jsonObject.getString("Status");
                        jsonObject.getString("MSG");
                        // Set before the status check, so even a response whose Status is not true
                        // enables vendor-driven reloads.
                        statusFlag = false;
                        list = new ArrayList<>();
                        // When Status is not "true" the adapter is removed, so the list no longer
                        // shows the previous result.
                        if (status.equalsIgnoreCase("true")) {
                            JSONArray jsonDataArray = jsonObject.getJSONArray("DATA1");
                            for (int index = 0; index < jsonDataArray.length(); index++) {
                                JSONObject model = jsonDataArray.getJSONObject(index);
                                POISummaryModel objModel = new POISummaryModel();
                                // Name and zone are fixed to TOTAL and SWM for every row; the
                                // other fields are copied as strings, and any missing key throws
                                // and clears the list in the catch below.
                                objModel.setNAME("TOTAL");
                                objModel.setZONE_NAME("SWM");
                                objModel.setTOTAL_VEHICLE(model.getString("TOTAL_VEHICLE"));
                                objModel.setASSIGN_VEHICLE(model.getString("ASSIGN_VEHICLE"));
                                objModel.setTOTAL_POI(model.getString("TOTAL_POI"));
                                objModel.setPOI_ATTENDED(model.getString("POI_ATTENDED"));
                                objModel.setSCH_MISSED(model.getString("SCH_MISSED"));
                                objModel.setPENDING(model.getString("PENDING"));
                                objModel.setEARLY(model.getString("EARLY"));
                                objModel.setONTIME(model.getString("ONTIME"));
                                objModel.setDELAYED(model.getString("DELAYED"));
                                objModel.setPERFORMANCE(model.getString("PERFORMANCE"));
                                objModel.setMISSED(model.getString("MISSED"));
                                list.add(objModel);
                            }

                            POI_SummaryAdapter adapter = new POI_SummaryAdapter(context, list, new POI_SummaryAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel model) {
                                    Intent intent = new Intent(context, POI_SummaryZoneWiseActivity.class);
                                    // The extras are read when the row is tapped, so they carry
                                    // the selections at that moment, not when the adapter was
                                    // built.
                                    intent.putExtra("VID", selectedVendorId);
                                    intent.putExtra("VTYPE", selectedVehicleId);
                                    startActivity(intent);
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        } else {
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
        // Offline, no request is sent and the list keeps its previous rows.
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


}
