/*
 * Shows zone-wise POI rows for the vendor id and ward entry passed in the VID and VTYPE extras,
 * fetched once when the activity is created. The rows go into a POI_SummaryAdapter that the search
 * box filters by the typed text. Tapping a row opens the ward-wise screen with the same extras
 * plus the tapped row.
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

public class POI_SummaryZoneWiseActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<POISummaryModel> list;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private EditText etSearchText;
    private static final String TAG = "POI_SummaryZoneWiseActivity.this";
    /**
     * Copied from the VID and VTYPE extras; both stay null when VID is absent, and null is then
     * passed to the request.
     */
    private String selectedVID, selectedVTYPE;
    /**
     * Null until the first successful response; the search listener checks it before filtering.
     */
    private POI_SummaryAdapter poi_summaryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);
        getSupportActionBar().setTitle("Zone");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        etSearchText = findViewById(R.id.etSearchText);
        recyclerView = (RecyclerView) findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(POI_SummaryZoneWiseActivity.this));
        etSearchText.setHint("Search By Zone Name");
        // VTYPE is read only when VID is present.
        if(getIntent().hasExtra("VID")){
            selectedVID = getIntent().getStringExtra("VID");
            selectedVTYPE = getIntent().getStringExtra("VTYPE");
        }

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Before the rows load the adapter is null and typing is ignored; text typed then
                // is not applied when the adapter is later created.
                if(poi_summaryAdapter != null)
                    poi_summaryAdapter.getFilter().filter(cs.toString());
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        DashBoardAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen through back handling, and super still runs and
                // supplies the return value.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the "POI DASHBOARD V2 - ZONEWISE" request with the saved client id, mobile number and
     * server address plus the two extras, and builds one row per DATA1 entry. Offline, only a
     * toast is shown and no request is made.
     */
    private void DashBoardAPI() {

        Task task = new Task(POI_SummaryZoneWiseActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... voids) throws Exception {
                Api api = new Api();
                String clientId = preference.getSavedPrefrenceValue(POI_SummaryZoneWiseActivity.this, "", "client_id");
                String ipAddress = preference.getSavedPrefrenceValue(POI_SummaryZoneWiseActivity.this, "", "server_ip_address");
                String response = api.dashboard(clientId,
                        preference.getSavedPrefrenceValue(POI_SummaryZoneWiseActivity.this, "", "Mobile_number"),
                        selectedVID,
                        "POI DASHBOARD V2 - ZONEWISE",
                        "0",
                        "0",
                        selectedVTYPE,
                        "-",
                        "",
                        POI_SummaryZoneWiseActivity.this,
                        ipAddress
                );

                Log.e(TAG, "backgroundTask: " + response);
                return response;
            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // A null response does nothing. A Status other than true only empties the list
                // field and leaves any adapter already set in place.
                if (obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) obj);
                        String status = jsonObject.getString("Status");
                        // The value is discarded, but getString throws if MSG is missing, which
                        // leads to the toast below.
                        jsonObject.getString("MSG");
                        list = new ArrayList<>();
                        if (status.equalsIgnoreCase("true")) {
                            JSONArray jsonDataArray = jsonObject.getJSONArray("DATA1");
                            for (int index = 0; index < jsonDataArray.length(); index++) {
                                JSONObject model = jsonDataArray.getJSONObject(index);
                                POISummaryModel objModel = new POISummaryModel();
                                // NAME is fixed to ZONE, while ZONE_NAME and ZONE_ID come from
                                // each row; any missing key throws JSONException, the toast below
                                // is shown and no adapter is set.
                                objModel.setNAME("ZONE");
                                objModel.setZONE_NAME(model.getString("ZONE_NAME"));
                                objModel.setZONE_ID(model.getString("ZONE_ID"));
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

                            poi_summaryAdapter = new POI_SummaryAdapter(POI_SummaryZoneWiseActivity.this, list, new POI_SummaryAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel model) {
                                    Intent intent = new Intent(POI_SummaryZoneWiseActivity.this, POI_SummaryWardWiseActivity.class);
                                    intent.putExtra("VID", selectedVID);
                                    intent.putExtra("VTYPE", selectedVTYPE);
                                    // The tapped row travels as an extra, so POISummaryModel must
                                    // be Serializable or Parcelable for this putExtra call to
                                    // compile.
                                    intent.putExtra("MODEL", model);
                                    startActivity(intent);
                                }
                            });
                            // A new adapter replaces the old one, so any earlier filter text is no
                            // longer applied.
                            recyclerView.setAdapter(poi_summaryAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(POI_SummaryZoneWiseActivity.this, "Unable to load zone data", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(POI_SummaryZoneWiseActivity.this)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(POI_SummaryZoneWiseActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


}
