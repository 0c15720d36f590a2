/*
 * Shows the top-level, vendor-wise POI summary for a vehicle selection passed in as "VID" and
 * "VTYPE" extras. onCreate wires the search box, then DashBoardAPI requests the VENDORWISE report
 * with zone and ward set to "0". It turns each DATA1 entry into a POISummaryModel tagged "VENDOR"
 * and shows the rows through a POI_SummaryVendorAdapter. Tapping a vendor row opens
 * POI_SummaryVendorZoneWiseActivity, passing that row's VENDORID as "VID", the same VTYPE and the
 * row itself as "MODEL".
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

public class POI_SummaryVendorWiseActivity extends AppCompatActivity {

    private static final String TAG = "POI_SummaryVendorZoneWiseActivity.this";
    private EditText etSearchText;
    private RecyclerView recyclerView;
    /**
     * Recreated on every successful parse. It stays null until the first response arrives.
     */
    private List<POISummaryModel> list;
    /**
     * Sent with this screen's request. Child screens instead get the tapped row's vendor id as
     * their "VID".
     */
    private String selectedVID;
    private String selectedVTYPE;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private POI_SummaryVendorAdapter poi_summaryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);
        this.getSupportActionBar().setTitle("Vendor");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        etSearchText = findViewById(R.id.etSearchText);
        recyclerView = findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearchText.setHint("Search By Vendor Name");
        // VTYPE is read only when VID is present; without VID both stay null and are sent as such.
        if(getIntent().hasExtra("VID"))
        {
            selectedVID = getIntent().getStringExtra("VID");
            selectedVTYPE = getIntent().getStringExtra("VTYPE");
        }
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Until data loads the adapter is null, so search input is ignored; afterwards
                // each change refilters the rows.
                if(poi_summaryAdapter != null)
                {
                    poi_summaryAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Runs after the extras are stored, because backgroundTask sends selectedVID and
        // selectedVTYPE.
        DashBoardAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow triggers back navigation; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void DashBoardAPI() {
        Task task = new Task(POI_SummaryVendorWiseActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // Client id, server address and mobile number come from saved preferences on every
                // load.
                String user_id = preference.getSavedPrefrenceValue(POI_SummaryVendorWiseActivity.this, "", "client_id");
                String serverIP = preference.getSavedPrefrenceValue(POI_SummaryVendorWiseActivity.this, "", "server_ip_address");
                String mobile_number = preference.getSavedPrefrenceValue(POI_SummaryVendorWiseActivity.this, "", "Mobile_number");
                // At this top level no zone or ward is chosen yet, so both are sent as "0". Lower
                // screens replace them with IDs taken from the tapped rows.
                String jsonResponse = api.dashboard(user_id, mobile_number, selectedVID, "POI DASHBOARD V2 - VENDORWISE", "0", "0", selectedVTYPE, "-","",  POI_SummaryVendorWiseActivity.this, serverIP);
                Log.e(TAG, "backgroundTask: " + jsonResponse);
                return jsonResponse;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A null result skips parsing, leaving an empty screen with no message.
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) object);
                        String status = jsonObject.getString("Status");
                        String message = jsonObject.getString("MSG");
                        list = new ArrayList<>();
                        // Only a true Status (any case) builds rows. Otherwise the list stays
                        // empty and MSG is not shown.
                        if (status.equalsIgnoreCase("true"))
                        {
                            // getString throws JSONException on any missing key, so one incomplete
                            // entry cancels the whole list and ends in the toast below.
                            JSONArray jDATAArray = jsonObject.getJSONArray("DATA1");
                            for (int i = 0; i < jDATAArray.length(); i++)
                            {
                                JSONObject jObject = jDATAArray.getJSONObject(i);
                                POISummaryModel summaryModel = new POISummaryModel();
                                // Tags every row here "VENDOR"; the lower screens tag theirs
                                // "WARD" and "ROUTE".
                                summaryModel.setNAME("VENDOR");
                                // The response key here is "VENDOR_ID", while the route screen
                                // reads "VENDORID" for the same setter.
                                summaryModel.setVENDORID(jObject.getString("VENDOR_ID"));
                                summaryModel.setVNAME(jObject.getString("VNAME"));
                                summaryModel.setTOTAL_VEHICLE(jObject.getString("TOTAL_VEHICLE"));
                                summaryModel.setASSIGN_VEHICLE(jObject.getString("ASSIGN_VEHICLE"));
                                summaryModel.setTOTAL_POI(jObject.getString("TOTAL_POI"));
                                summaryModel.setPOI_ATTENDED(jObject.getString("POI_ATTENDED"));
                                summaryModel.setSCH_MISSED(jObject.getString("SCH_MISSED"));
                                summaryModel.setPENDING(jObject.getString("PENDING"));
                                summaryModel.setEARLY(jObject.getString("EARLY"));
                                summaryModel.setONTIME(jObject.getString("ONTIME"));
                                summaryModel.setDELAYED(jObject.getString("DELAYED"));
                                summaryModel.setPERFORMANCE(jObject.getString("PERFORMANCE"));
                                summaryModel.setMISSED(jObject.getString("MISSED"));
                                list.add(summaryModel);
                            }
                            // A new adapter is built for each response, and its click handler
                            // drives navigation one level down.
                            poi_summaryAdapter = new POI_SummaryVendorAdapter(POI_SummaryVendorWiseActivity.this, list, new POI_SummaryVendorAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel summaryModel) {
                                    Intent intent = new Intent(POI_SummaryVendorWiseActivity.this, POI_SummaryVendorZoneWiseActivity.class);
                                    // The child receives the tapped row's vendor id rather than
                                    // this screen's selectedVID. For example, tapping a row whose
                                    // VENDOR_ID is "12" opens the zone screen with VID "12".
                                    intent.putExtra("VID", summaryModel.getVENDORID());
                                    intent.putExtra("VTYPE", selectedVTYPE);
                                    // The whole row travels as a serializable extra so the next
                                    // screen can read its fields.
                                    intent.putExtra("MODEL", summaryModel);
                                    startActivity(intent);
                                }
                            });
                            recyclerView.setAdapter(poi_summaryAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(POI_SummaryVendorWiseActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Without a connection only the "Please start gprs!" toast appears and no request is made.
        if( NetworkAvailability.getInstance().checkNetworkStatus(this))
        {
            try {
                // An exception thrown while starting the task is printed and otherwise ignored.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

}
