/*
 * Shows the vehicles of one zone on one date with their trip and point counts, and opens a
 * vehicle's trips on tap. onCreate reads the "zone" and "date" extras and loads the list at once
 * with the search box's text. The report icon reloads it with whatever text is typed then. Each
 * load posts a POI-VEHICLE dashboard request, maps every DATA1 entry into a POIVehicleModel, and
 * installs a fresh adapter whose row callback opens SMCPOI_Trips.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity listing the vehicles of the "zone" extra on the "date" extra, as SMCPOI sends them. A
 * row tap opens SMCPOI_Trips with that vehicle's number as "rto" and the same date.
 */
public class SMCPOI_Vehicles extends AppCompatActivity {

    private Context context;
    private EditText searchEditText;
    private RecyclerView list1;
    private List<POIVehicleModel> productList;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Set once from the intent extras and reused by every reload and by the row callback, so the
     * trips screen always gets this list's date.
     */
    private String zone, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_poi_two);

        context = this;
        zone = getIntent().getStringExtra("zone");
        date = getIntent().getStringExtra("date");

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        list1 = (RecyclerView) findViewById(R.id.listView);
        list1.setHasFixedSize(true);
        list1.setLayoutManager(new LinearLayoutManager(this));

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The first load uses whatever text the search box holds when the screen is created.
        getVehicleDetails(searchEditText.getText().toString());

        ImageView getrport = (ImageView) findViewById(R.id.get_report);
        getrport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filtering happens only on this tap; typing alone sends nothing.
                getVehicleDetails(searchEditText.getText().toString());
            }
        });
    }

    /**
     * Requests POI-VEHICLE for the zone and date, filtered by searchData, and rebuilds the list
     * from the reply.
     */
    private void getVehicleDetails(String searchData) {

        Task task = new Task(SMCPOI_Vehicles.this, "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api restApi = new Api();
                // Client id, server address and mobile number fall back to empty strings when not
                // saved.
                String client_id = preference.getSavedPrefrenceValue(SMCPOI_Vehicles.this, "", "client_id");
                String path = preference.getSavedPrefrenceValue(SMCPOI_Vehicles.this, "", "server_ip_address");
                String user_id = preference.getSavedPrefrenceValue(SMCPOI_Vehicles.this, "", "Mobile_number");

                // Positional like the other POI screens: the zone goes in position 5, and the date
                // is the last value.
                return restApi.dashboard(client_id, user_id, "-", "POI-VEHICLE", zone, "-", "-", searchData, date, context, path);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result leaves the current list as it is, with no message.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        String Status = jsonObject.getString("Status");
                        // getString requires MSG. A reply without it throws, the catch only logs,
                        // and the list stays unchanged.
                        jsonObject.getString("MSG");

                        // A Status of "true", in any letter case, replaces the whole list. Any
                        // other value empties the view and shows "No data found.".
                        if (Status.equalsIgnoreCase("true")) {
                            // A new list on each load, so nothing from an earlier search carries
                            // over.
                            productList = new ArrayList<>();

                            JSONArray jsonArray1 = jsonObject.getJSONArray("DATA1");
                            // Every key below is required. A single absent key in any row throws,
                            // is only logged, and leaves the previous adapter in place.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                POIVehicleModel mdl = new POIVehicleModel();
                                JSONObject obj = jsonArray1.getJSONObject(i);

                                mdl.setVehicles(obj.getString("VEHICLE_RTO_NO"));
                                mdl.setDriver_name(obj.getString("DRIVER_NAME"));
                                mdl.setMob(obj.getString("DRIVER_MOB"));
                                mdl.setTrips(obj.getString("TRIPS"));
                                mdl.setTotal_poi(obj.getString("TOTAL_POI"));
                                mdl.setTotal_attended(obj.getString("ATTENDED"));
                                // The JSON keys differ from the model names here: ONTIME fills
                                // intime and DELAY fills late.
                                mdl.setIntime(obj.getString("ONTIME"));
                                mdl.setEarly(obj.getString("EARLY"));
                                mdl.setLate(obj.getString("DELAY"));
                                mdl.setPending(obj.getString("PENDING"));
                                mdl.setMissed(obj.getString("MISSED"));

                                productList.add(mdl);
                            }

                            // An anonymous subclass; the adapter hands the tapped row's vehicle
                            // number to getSelectedRowDetail.
                            POIVehiclesAdapter poiVehiclesAdapter = new POIVehiclesAdapter(SMCPOI_Vehicles.this) {
                                @Override
                                public void getSelectedRowDetail(String vehicleNo) {
                                    Intent intent = new Intent(SMCPOI_Vehicles.this, SMCPOI_Trips.class);
                                    intent.putExtra("rto", vehicleNo);
                                    intent.putExtra("date", date);
                                    startActivity(intent);
                                }
                            };

                            for (POIVehicleModel p : productList) {
                                poiVehiclesAdapter.addItem(p);
                            }

                            // Setting the new adapter replaces all rows from the previous load in
                            // one step.
                            list1.setAdapter(poiVehiclesAdapter);

                        } else {
                            // A null adapter clears the rows left from the previous search.
                            list1.setAdapter(null);
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // When offline, no request is made and the list is kept.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this)) {
            task.execute();
        } else {
            Toast.makeText(SMCPOI_Vehicles.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
