/*
 * Shows a per-route POI summary list for the selection passed in the launching Intent, and lets
 * the user narrow that list by typing. onCreate reads the VID, VTYPE and MODEL extras into fields
 * and wires the search box to the adapter's filter. It then calls DashBoardAPI, whose task sends
 * those values with the zone and ward IDs from the model, parses the JSON reply into
 * POISummaryModel rows and installs a new adapter. Until a reply has been parsed the adapter field
 * is null, so typing before then filters nothing. Failures end in a snackbar or toast instead of a
 * list.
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

import com.belbevik.myfleetvigil.adapter.POI_SummaryAdapter;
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

public class POI_SummaryRouteWiseActivity extends AppCompatActivity {

    /**
     * Rows from the latest parsed response; a new list replaces the old one on each reply rather
     * than being appended to.
     */
    private List<POISummaryModel> list;
    private RecyclerView recyclerView;
    private POI_SummaryAdapter poi_summaryAdapter;
    private EditText etSearchText;

    /**
     * Summary row handed over by the caller; only its zone and ward IDs are used, as request
     * parameters.
     */
    private POISummaryModel poiSummaryModel;

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private String selectedVID,selectedVTYPE;

    private static final String TAG = "POI_SummaryRouteWiseActivity.this";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_poi_summary);
        getSupportActionBar().setTitle("Route");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        etSearchText = findViewById(R.id.etSearchText);
        recyclerView = findViewById(R.id.rvPOI_Summary);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The three extras are read only when VID is present; otherwise selectedVID, selectedVTYPE
        // and poiSummaryModel keep their null defaults.
        if (getIntent().hasExtra("VID")){
            selectedVID = getIntent().getStringExtra("VID");
            selectedVTYPE = getIntent().getStringExtra("VTYPE");
            poiSummaryModel = (POISummaryModel) getIntent().getSerializableExtra("MODEL");
        }

        etSearchText.setHint("Search By RTO/Route Name");

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's Filter. The null
                // check skips keystrokes made before the first response has created the adapter.
                if (poi_summaryAdapter != null)
                    poi_summaryAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        DashBoardAPI();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one dashboard request through Task. backgroundTask builds the call from saved
     * preferences and the Intent values, and onPostExecute turns the reply into the list. Nothing
     * is sent when the network check fails.
     */
    private void DashBoardAPI() {

        Task dashboardTask = new Task(POI_SummaryRouteWiseActivity.this, "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api serverAPI = new Api();

                // Client ID, server address and mobile number come from saved preferences, each
                // read with an empty default argument.
                String client_id = preference.getSavedPrefrenceValue(POI_SummaryRouteWiseActivity.this, "", "client_id");
                String ip = preference.getSavedPrefrenceValue(POI_SummaryRouteWiseActivity.this, "", "server_ip_address");

                String mo_number = preference.getSavedPrefrenceValue(POI_SummaryRouteWiseActivity.this, "", "Mobile_number");

                // Zone and ward IDs are turned into strings by concatenating them with an empty
                // string. The request type string selects the route-wise dashboard.
                String response = serverAPI.dashboard(client_id, mo_number, selectedVID, "POI DASHBOARD V2 - ROUTEWISE",
                        poiSummaryModel.getZONE_ID()+"", poiSummaryModel.getWARD_ID()+"", selectedVTYPE, "-", "",POI_SummaryRouteWiseActivity.this, ip);

                Log.e(TAG, "backgroundTask: "+response );

                return response;
            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);

                // A null response is ignored without any message, leaving any earlier list on
                // screen.
                if (response != null) {


                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        String status = obj.getString("Status");
                        String message = obj.getString("MSG");

                        // The list is reset before the status check, but the adapter is replaced
                        // only on success. A false status therefore leaves the old adapter showing
                        // its previous rows.
                        list = new ArrayList<>();

                        if (status.equalsIgnoreCase("true")){

                            JSONArray jsonArray = obj.getJSONArray("DATA1");

                            for (int i = 0;i<jsonArray.length();i++){

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                POISummaryModel model = new POISummaryModel();

                                // Each row is tagged ROUTE. getString throws JSONException if any
                                // listed key is missing, which abandons the whole parse and shows
                                // the toast from the catch block.
                                model.setNAME("ROUTE");
                                model.setTRIP_ID(jsonObject.getString("TRIP_ID"));
                                model.setROUTE_NAME(jsonObject.getString("ROUTE_NAME"));
                                model.setVEHICLE_RTO_NO(jsonObject.getString("VEHICLE_RTO_NO"));
                                model.setVENDORID(jsonObject.getString("VENDORID"));
                                model.setVNAME(jsonObject.getString("VNAME"));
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

                            // A new adapter is built for each successful response. Its click
                            // listener is empty, so tapping a route row has no effect.
                            poi_summaryAdapter = new POI_SummaryAdapter(POI_SummaryRouteWiseActivity.this, list, new POI_SummaryAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, POISummaryModel model) {

                                }
                            });

                            recyclerView.setAdapter(poi_summaryAdapter);

                        } else {

                            // When Status is not "true" (case ignored), the server's MSG text
                            // becomes the snackbar message.
                            showSnackBar(message);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(POI_SummaryRouteWiseActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Any exception thrown while starting the task is printed and otherwise ignored.
        if (NetworkAvailability.getInstance().checkNetworkStatus(POI_SummaryRouteWiseActivity.this)) {
            try {
                dashboardTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(POI_SummaryRouteWiseActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a short snackbar anchored to the activity's content view, with its text recoloured
     * white through the Material snackbar_text view.
     */
    void showSnackBar(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }
}
