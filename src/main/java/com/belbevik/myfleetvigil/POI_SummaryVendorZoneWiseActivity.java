/*
 * Shows a searchable list of zone rows for one vehicle selection, fetched from the dashboard web
 * service. onCreate reads the VID, VTYPE and MODEL extras, wires a search box to the list
 * adapter's filter, then calls DashBoardAPI. That method runs a Task whose backgroundTask sends
 * the "VENDOR_ZONE_WISE" dashboard request and returns the raw response string. onPostExecute
 * parses that string into POISummaryModel rows and installs a new adapter. Tapping a row opens the
 * vendor ward-wise screen with the same VID and VTYPE and the tapped row as MODEL.
 */
package com.belbevik.myfleetvigil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.POI_SummaryVendorAdapter;
import com.belbevik.myfleetvigil.model.POISummaryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI_SummaryVendorZoneWiseActivity extends AppCompatActivity {
    private static final String TAG = "POI_SummaryVendorZoneWiseActivity.this";
    private EditText etSearchText;
    private RecyclerView recyclerView;
    /**
     * Rows built from the latest response; it is replaced on every parsed response and handed to
     * the adapter.
     */
    private List<POISummaryModel> list;
    /**
     * Stays null until a response with a true Status is parsed, which is why the text watcher
     * checks it before filtering.
     */
    private POI_SummaryVendorAdapter poi_summaryAdapter;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private String selectedVID;
    private String selectedVTYPE;
    private POISummaryModel poiSummaryModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);

        getSupportActionBar().setTitle("Zone");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        etSearchText = findViewById(R.id.etSearchText);
        recyclerView = findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        etSearchText.setHint("Search By Zone Name");

        // The extras are read only when VID is present; otherwise VID, VTYPE and the model stay
        // null, and the null VID and VTYPE go into the request as they are.
        if (getIntent().hasExtra("VID")) {
            selectedVID = getIntent().getStringExtra("VID");
            selectedVTYPE = getIntent().getStringExtra("VTYPE");
            poiSummaryModel = (POISummaryModel) getIntent().getSerializableExtra("MODEL");
        }


        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first successful load is ignored. It is also not applied
                // once the adapter appears, because filtering only runs on a text change.
                if (poi_summaryAdapter != null) {
                    poi_summaryAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        DashBoardAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back, but super is still called and its result returned, so the
        // item is not reported as consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the request task and starts it only if the network check passes.
     */
    private void DashBoardAPI() {

        Task task = new Task(POI_SummaryVendorZoneWiseActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... urls) throws Exception {

                Api web = new Api();
                // Client id, mobile number and server address come from saved preferences, looked
                // up by key each time the task runs.
                String clntid = preference.getSavedPrefrenceValue(POI_SummaryVendorZoneWiseActivity.this, "", "client_id");
                String Mblnumber = preference.getSavedPrefrenceValue(POI_SummaryVendorZoneWiseActivity.this, "", "Mobile_number");
                String server_ip_address = preference.getSavedPrefrenceValue(POI_SummaryVendorZoneWiseActivity.this, "", "server_ip_address");
                // At zone level, "0" is sent in both slots after the report name. The ward screen
                // sends the chosen zone's ZONE_ID in the first of these slots.
                String res = web.dashboard(clntid, Mblnumber, selectedVID, "POI DASHBOARD V2 - VENDOR_ZONE_WISE", "0", "0", selectedVTYPE, "-", "", POI_SummaryVendorZoneWiseActivity.this, server_ip_address);

                Log.e(TAG, "backgroundTask: " + res);
                return res;
            }


            @Override
            protected void onPostExecute(Object result) {

                super.onPostExecute(result);
                // A null result ends here with no toast, so the list simply stays as it was.
                if (result != null) {

                    try {
                        JSONObject object = new JSONObject((String) result);
                        String status = object.getString("Status");
                        // The value is discarded, but getString still throws JSONException when
                        // "MSG" is missing. The catch below then reports it and no rows appear.
                        object.getString("MSG");

                        // The list is replaced before the status check. When Status is not true,
                        // this empty list is never given to an adapter, so the RecyclerView keeps
                        // whatever adapter it had, and on the first load that is none.
                        list = new ArrayList<>();
                        // The comparison ignores case, so "true", "True" and "TRUE" all load rows;
                        // any other value shows nothing and raises no error.
                        if (status.equalsIgnoreCase("true")) {

                            JSONArray data1Array = object.getJSONArray("DATA1");

                            // Each field is read with getString, so one row missing any key throws
                            // JSONException and no adapter is set for the whole response. An empty
                            // DATA1 array still installs an adapter with zero rows.
                            for (int i = 0; i < data1Array.length(); i++) {

                                JSONObject jsonObject = data1Array.getJSONObject(i);
                                POISummaryModel poiSummaryModel = new POISummaryModel();


                                // Every row from this screen is tagged "ZONE", and the tag travels
                                // with the model passed to the next screen.
                                poiSummaryModel.setNAME("ZONE");
                                poiSummaryModel.setVNAME(jsonObject.getString("VNAME"));
                                poiSummaryModel.setZONE_NAME(jsonObject.getString("ZONE_NAME"));
                                poiSummaryModel.setZONE_ID(jsonObject.getString("ZONE_ID"));
                                poiSummaryModel.setTOTAL_VEHICLE(jsonObject.getString("TOTAL_VEHICLE"));
                                poiSummaryModel.setASSIGN_VEHICLE(jsonObject.getString("ASSIGN_VEHICLE"));
                                poiSummaryModel.setTOTAL_POI(jsonObject.getString("TOTAL_POI"));
                                poiSummaryModel.setPOI_ATTENDED(jsonObject.getString("POI_ATTENDED"));
                                poiSummaryModel.setSCH_MISSED(jsonObject.getString("SCH_MISSED"));
                                poiSummaryModel.setPENDING(jsonObject.getString("PENDING"));
                                poiSummaryModel.setEARLY(jsonObject.getString("EARLY"));
                                poiSummaryModel.setONTIME(jsonObject.getString("ONTIME"));
                                poiSummaryModel.setDELAYED(jsonObject.getString("DELAYED"));
                                poiSummaryModel.setPERFORMANCE(jsonObject.getString("PERFORMANCE"));
                                poiSummaryModel.setMISSED(jsonObject.getString("MISSED"));
                                list.add(poiSummaryModel);
                            }


                            // A fresh adapter is created on each successful response, replacing
                            // the previous one together with any filter it held.
                            poi_summaryAdapter = new POI_SummaryVendorAdapter(POI_SummaryVendorZoneWiseActivity.this, list, new POI_SummaryVendorAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel item) {

                                    // open POI ward view
                                    Intent pageIntent = new Intent(POI_SummaryVendorZoneWiseActivity.this, POI_SummaryVendorWardWiseActivity.class);
                                    // VID and VTYPE are forwarded unchanged so the next level
                                    // queries the same selection; the tapped row is sent as a
                                    // Serializable extra under "MODEL".
                                    pageIntent.putExtra("VID", selectedVID);
                                    pageIntent.putExtra("VTYPE", selectedVTYPE);
                                    pageIntent.putExtra("MODEL", item);
                                    startActivity(pageIntent);
                                }
                            });
                            recyclerView.setAdapter(poi_summaryAdapter);


                        }

                    } catch (JSONException e) {
                        // Parse failures are printed and reported with a toast, and the screen
                        // stays empty.
                        e.printStackTrace();
                        Toast.makeText(POI_SummaryVendorZoneWiseActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }

                }
            }
        };
        // When offline, only a toast is shown; the request is neither queued nor retried.
        if (NetworkAvailability.getInstance().checkNetworkStatus(POI_SummaryVendorZoneWiseActivity.this)) {
            try {
                task.execute();
            } catch (Exception e) {
                // A failure to start the task is only printed, and the user sees no message.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(POI_SummaryVendorZoneWiseActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }
}
