/*
 * Shows a searchable list of ward rows inside one zone, fetched from the dashboard web service.
 * onCreate reads the VID, VTYPE and MODEL extras and wires the search box to the adapter's filter.
 * It then calls DashBoardAPI, whose Task sends the "WARDWISE" request scoped by the ZONE_ID of the
 * passed model. onPostExecute parses the response into POISummaryModel rows tagged "WARD" and
 * installs a new adapter. Tapping a row opens the route-wise screen with the same VID and VTYPE
 * and the tapped row as MODEL.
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

import com.belbevik.myfleetvigil.adapter.POI_SummaryAdapter;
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

public class POI_SummaryWardWiseActivity extends AppCompatActivity {
    private static final String TAG = "POI_SummaryWardWiseActivity.this";
    private EditText etSearchText;
    private RecyclerView recyclerView;
    /**
     * Holds the rows from the latest parsed response and is reassigned on every response.
     */
    private List<POISummaryModel> list;
    /**
     * Null until a response with a true Status is parsed; the search watcher relies on this check.
     */
    private POI_SummaryAdapter poi_summaryAdapter;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private String selectedVID;
    private String selectedVTYPE;
    /**
     * Only its ZONE_ID is used, to scope the ward request to the zone the user picked.
     */
    private POISummaryModel poiSummaryModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);

        getSupportActionBar().setTitle("Ward");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        etSearchText = findViewById(R.id.etSearchText);
        etSearchText.setHint("Search By Ward Name");
        recyclerView = findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The request reads ZONE_ID from the MODEL extra, so this screen expects to be opened with
        // both VID and MODEL present.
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
                // Typing before data arrives does nothing, and that text is not reapplied once the
                // adapter is created.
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
        // Up behaves like Back, and super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the ward request only when the network check passes; otherwise it shows a toast.
     */
    private void DashBoardAPI() {

        Task task = new Task(POI_SummaryWardWiseActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... urls) throws Exception {

                Api web = new Api();
                // Preference values are fetched by key on every run, so changes saved elsewhere
                // take effect on the next load.
                String clntid = preference.getSavedPrefrenceValue(POI_SummaryWardWiseActivity.this, "", "client_id");
                String Mblnumber = preference.getSavedPrefrenceValue(POI_SummaryWardWiseActivity.this, "", "Mobile_number");
                String server_ip_address = preference.getSavedPrefrenceValue(POI_SummaryWardWiseActivity.this, "", "server_ip_address");
                // Appending "" turns the zone id into a string: "7" stays "7", and a null ZONE_ID
                // becomes the text "null".
                String res = web.dashboard(clntid, Mblnumber, selectedVID, "POI DASHBOARD V2 - WARDWISE", poiSummaryModel.getZONE_ID() + "", "0", selectedVTYPE, "-", "", POI_SummaryWardWiseActivity.this, server_ip_address);
                Log.e(TAG, "backgroundTask: " + res);
                return res;
            }


            @Override
            protected void onPostExecute(Object result) {

                super.onPostExecute(result);
                // A null response is dropped without any message.
                if (result != null) {

                    try {
                        JSONObject object = new JSONObject((String) result);
                        String status = object.getString("Status");
                        object.getString("MSG");

                        // When Status is not true, this new empty list never reaches an adapter,
                        // so the screen keeps its previous contents.
                        list = new ArrayList<>();
                        // Matching ignores case, so "TRUE" loads rows just as "true" does.
                        if (status.equalsIgnoreCase("true")) {

                            JSONArray data1Array = object.getJSONArray("DATA1");

                            // A row missing any of the keys read below throws JSONException and
                            // stops the whole load. An empty DATA1 array yields an adapter with no
                            // rows.
                            for (int i = 0; i < data1Array.length(); i++) {

                                JSONObject jsonObject = data1Array.getJSONObject(i);
                                POISummaryModel poiSummaryModel = new POISummaryModel();

                                // Ward rows carry WARD_ID and WARD_NAME and the "WARD" tag, where
                                // the zone screen reads VNAME instead.
                                poiSummaryModel.setNAME("WARD");
                                poiSummaryModel.setWARD_ID(jsonObject.getString("WARD_ID"));
                                poiSummaryModel.setWARD_NAME(jsonObject.getString("WARD_NAME"));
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


                            // A new adapter is built on each successful load, which discards any
                            // filter applied to the previous one.
                            poi_summaryAdapter = new POI_SummaryAdapter(POI_SummaryWardWiseActivity.this, list, new POI_SummaryAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel item) {

                                    Intent pageIntent = new Intent(POI_SummaryWardWiseActivity.this, POI_SummaryRouteWiseActivity.class);
                                    // The selection extras are passed on unchanged, and the tapped
                                    // ward row becomes MODEL for the route-wise screen.
                                    pageIntent.putExtra("VID", selectedVID);
                                    pageIntent.putExtra("VTYPE", selectedVTYPE);
                                    pageIntent.putExtra("MODEL", item);
                                    startActivity(pageIntent);
                                }
                            });
                            recyclerView.setAdapter(poi_summaryAdapter);


                        }

                    } catch (JSONException e) {
                        // Malformed JSON is printed and reported with a toast, leaving the list
                        // empty.
                        e.printStackTrace();
                        Toast.makeText(POI_SummaryWardWiseActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }

                }
            }
        };
        // Offline, the user gets a toast and nothing is queued or retried.
        if (NetworkAvailability.getInstance().checkNetworkStatus(POI_SummaryWardWiseActivity.this)) {
            try {
                task.execute();
            } catch (Exception e) {
                // Start-up failures are only printed to the log.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(POI_SummaryWardWiseActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }
}
