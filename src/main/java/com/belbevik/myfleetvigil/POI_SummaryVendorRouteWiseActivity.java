/*
 * Shows a route-level summary of POI visits for one vehicle selection, opened from the ward-wise
 * screen with extras "VID", "VTYPE" and "MODEL". onCreate reads those extras and wires the search
 * box, then calls DashBoardAPI. DashBoardAPI requests the VENDOR_ROUTE_WISE report using the zone
 * and ward IDs of the passed-in row. It turns each entry of the DATA1 array into a POISummaryModel
 * and shows the rows in the RecyclerView through a POI_SummaryVendorAdapter. Typed search text
 * filters that adapter once it exists, and a failed load is reported through showSnackBar.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.POI_SummaryVendorAdapter;
import com.belbevik.myfleetvigil.model.POISummaryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI_SummaryVendorRouteWiseActivity extends AppCompatActivity {

    private static final String TAG = "POI_SummaryVendorRouteWiseActivity.this";
    private EditText etSearchText;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every successful parse and handed to the adapter. It stays null
     * until the first response arrives.
     */
    private List<POISummaryModel> list;
    /**
     * Vehicle selection forwarded unchanged from the parent screen and sent with the request. It
     * stays null if the intent lacks "VID".
     */
    private String selectedVID;
    private String selectedVTYPE;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Row tapped on the ward-wise screen. Its ZONE_ID and WARD_ID scope the request, so it must be
     * set before DashBoardAPI runs its background step.
     */
    private POISummaryModel poiSummaryModel;
    private POI_SummaryVendorAdapter poi_summaryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);
        this.getSupportActionBar().setTitle("Route");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        etSearchText = findViewById(R.id.etSearchText);
        recyclerView = findViewById(R.id.rvPOI_Summary);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All three extras are read only when "VID" is present; "VTYPE" and "MODEL" are not
        // checked separately.
        if(getIntent().hasExtra("VID"))
        {
            selectedVID = getIntent().getStringExtra("VID");
            selectedVTYPE = getIntent().getStringExtra("VTYPE");
            poiSummaryModel = (POISummaryModel) getIntent().getSerializableExtra("MODEL");
        }
        etSearchText.setHint("Search By RTO/Route Name");
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is created only after data loads, so anything typed before then is
                // not applied. Text typed later filters the rows on each keystroke.
                if(poi_summaryAdapter!= null)
                {
                    poi_summaryAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Runs after the views and extras are ready, because backgroundTask reads selectedVID,
        // selectedVTYPE and poiSummaryModel.
        DashBoardAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action-bar Up arrow like the back key. The call still falls through to
        // super, whose return value is passed back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void DashBoardAPI() {
        Task task = new Task(POI_SummaryVendorRouteWiseActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // The client id, server address and mobile number are read from saved preferences
                // on each load, so updated values take effect the next time the screen opens.
                String user_id = preference.getSavedPrefrenceValue(POI_SummaryVendorRouteWiseActivity.this, "", "client_id");
                String serverIP = preference.getSavedPrefrenceValue(POI_SummaryVendorRouteWiseActivity.this, "", "server_ip_address");
                String mobile_number = preference.getSavedPrefrenceValue(POI_SummaryVendorRouteWiseActivity.this, "", "Mobile_number");
                // The "" + prefixes turn the model's zone and ward IDs into strings whatever type
                // the getters return. For example, a ward row carrying ZONE_ID "3" and WARD_ID
                // "17" sends "3" and "17".
                String jsonResponse = api.dashboard(user_id, mobile_number, selectedVID, "POI DASHBOARD V2 - VENDOR_ROUTE_WISE", ""+poiSummaryModel.getZONE_ID(), ""+poiSummaryModel.getWARD_ID(), selectedVTYPE, "-","",  POI_SummaryVendorRouteWiseActivity.this, serverIP);
                Log.e(TAG, "backgroundTask: " + jsonResponse);
                return jsonResponse;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A null result skips parsing entirely, so nothing is shown and no message
                // appears.
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) object);
                        String status = jsonObject.getString("Status");
                        String message = jsonObject.getString("MSG");
                        list = new ArrayList<>();
                        // equalsIgnoreCase accepts "true", "TRUE" or "True". A JSON boolean true
                        // also passes, because getString turns it into "true".
                        if (status.equalsIgnoreCase("true"))
                        {
                            // Every field is read with getString, which throws JSONException if a
                            // key is missing. One incomplete entry therefore drops the whole list
                            // and jumps to the catch below.
                            JSONArray jDATAArray = jsonObject.getJSONArray("DATA1");
                            for (int i = 0; i < jDATAArray.length(); i++)
                            {
                                JSONObject jObject = jDATAArray.getJSONObject(i);
                                POISummaryModel summaryModel = new POISummaryModel();
                                // Every row built here is tagged "ROUTE"; the ward and vendor
                                // screens tag theirs "WARD" and "VENDOR".
                                summaryModel.setNAME("ROUTE");
                                summaryModel.setTRIP_ID(jObject.getString("TRIP_ID"));
                                summaryModel.setROUTE_NAME(jObject.getString("ROUTE_NAME"));
                                summaryModel.setVEHICLE_RTO_NO(jObject.getString("VEHICLE_RTO_NO"));
                                summaryModel.setVENDORID(jObject.getString("VENDORID"));
                                summaryModel.setVNAME(jObject.getString("VNAME"));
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
                            // The click listener is empty, so tapping a route row opens nothing
                            // further.
                            poi_summaryAdapter = new POI_SummaryVendorAdapter(POI_SummaryVendorRouteWiseActivity.this, list, new POI_SummaryVendorAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel summaryModel) {
                                }
                            });
                            // Attaching the adapter here is what makes the search box's filtering
                            // take effect.
                            recyclerView.setAdapter(poi_summaryAdapter);
                        }
                        else
                        {
                            // On a non-true Status, the server's MSG text is shown and the list
                            // stays empty.
                            POI_SummaryVendorRouteWiseActivity.this.showSnackBar(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        POI_SummaryVendorRouteWiseActivity.this.showSnackBar("Unable to load data, please try again");
                    }
                }
            }
        };
        // Without a network connection the task is never started, and only the toast appears.
        if( NetworkAvailability.getInstance().checkNetworkStatus(this))
        {
            try {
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

    /**
     * Anchors the snackbar to the activity's root content view and recolours its message text
     * white via the snackbar's own text view.
     */
    void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

}
