/*
 * Lists the trips for one vehicle on one date, with scheduled and actual times and POI attendance
 * counts, and opens the point-level screen for a tapped trip. The vehicle number and date come
 * from intent extras "rto" and "date", read inside the background task on each getTripDetails
 * call. A request is sent on create and on each report-icon tap. Results are parsed into
 * POITripsModel rows shown through a new POITripAdapter. A row tap starts SMCPOI_FINAL with extras
 * "tripid" and "date", the keys that screen reads.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCPOI_Trips extends AppCompatActivity implements View.OnClickListener {

    Context context;

    EditText searchEditText;
    public ArrayList<POITripsModel> list = new ArrayList<>();
    RecyclerView list1;

    List<POITripsModel> productList;
    SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    ImageView getrport;

    /**
     * Both are set on the background thread in backgroundTask. date is read again by the row-tap
     * handler to pass it on to SMCPOI_FINAL.
     */
    String rto, date;
    private ImageView iv_back;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_poi_three);

        context = this;
        // Views must be bound before the first request reads the search field.
        findViewsById();

        getTripDetails(searchEditText.getText().toString());

        getrport = (ImageView) findViewById(R.id.get_report);
        getrport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getTripDetails(searchEditText.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void findViewsById() {

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        list1 = (RecyclerView) findViewById(R.id.listView);
        list1.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(layoutManager);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends the POI-TRIP request when the network is available, then replaces the list with the
     * parsed trips.
     */
    private void getTripDetails(String searchData) {

        Task task = new Task(SMCPOI_Trips.this, "", "Please wait", false) {

            private SharedPrefrenceManager preferece = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api restApi = new Api();
                Calendar calendar = Calendar.getInstance();

                // Missing extras give null values, which are sent in the request as they are.
                rto = getIntent().getStringExtra("rto");
                date = getIntent().getStringExtra("date");

                String client_id = preferece.getSavedPrefrenceValue(SMCPOI_Trips.this, "", "client_id");

                String path = preferece.getSavedPrefrenceValue(SMCPOI_Trips.this, "", "server_ip_address");
                // The user id uses the outer preference field, the same singleton as the task's
                // preferece.
                String user_id = preference.getSavedPrefrenceValue(SMCPOI_Trips.this, "", "Mobile_number");


                String Api_method = "POI-TRIP";
                String Api_key = "-";

                // For POI-TRIP, positions 5 to 7 carry the vehicle number (rto), then zone and
                // contractor as empty strings where the other POI methods use "-". The call is
                // positional.
                String zone = "";
                String contractor = "";

                return restApi.dashboard(client_id, user_id, Api_key, Api_method, rto, zone, contractor, searchData, date, context, path);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if (result != null) {

                    try {
                        // onPostExecute runs after backgroundTask, so rto and date are already set
                        // when a row can be tapped.
                        final JSONObject jsonObject = new JSONObject((String) result);
                        String Status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");

                        // Case-insensitive match on "true". Any other status clears the list and
                        // shows "No data found."
                        if (Status.equalsIgnoreCase("true")) {
                            productList = new ArrayList<>();

                            JSONArray jsonArray1 = jsonObject.getJSONArray("DATA1");

                            // Each row must contain all thirteen keys; one missing key throws and
                            // aborts the whole list.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                POITripsModel mdl = new POITripsModel();
                                JSONObject obj = jsonArray1.getJSONObject(i);

                                String tripID = obj.getString("TRIP_ID");
                                String routeName = obj.getString("ROUTE_NAME");
                                String scheduledStartTime = obj.getString("SCHEDULED_TRIP_START_DATETIME");
                                String scheduledEndTime = obj.getString("SCHEDULED_TRIP_END_DATETIME");
                                String startTime = obj.getString("ACTUAL_TRIP_START_DATETIME");
                                String endTime = obj.getString("ACTUAL_TRIP_END_DATETIME");
                                // This key contains a space, not an underscore.
                                String totalPOI = obj.getString("TOTAL POI");
                                String total_attended = obj.getString("ATTENDED");
                                String in_time = obj.getString("ONTIME");
                                String early = obj.getString("EARLY");
                                String delay = obj.getString("DELAY");
                                String pending = obj.getString("PENDING");
                                String missed = obj.getString("MISSED");


                                mdl.setTripId(tripID);
                                mdl.setRoute(routeName);
                                // The scheduled times go to the start and end setters; the actual
                                // times are stored separately further down.
                                mdl.setStartTime(scheduledStartTime);
                                mdl.setEndTime(scheduledEndTime);
                                mdl.setTotal_attended(total_attended);
                                mdl.setIntime(in_time);
                                mdl.setEarly(early);
                                // The DELAY value is stored through setLate.
                                mdl.setLate(delay);
                                mdl.setPending(pending);
                                mdl.setMissed(missed);
                                mdl.setTotal_poi(totalPOI);
                                mdl.setActualStartTime(startTime);
                                mdl.setActualEndTime(endTime);


                                productList.add(mdl);
                            }


                            POITripAdapter poiTripAdapter = new POITripAdapter(SMCPOI_Trips.this) {
                                @Override
                                public void getSelectedRowDetail(String tripId) {

                                    // Forwards the trip id of the tapped row together with the
                                    // date this screen received.
                                    Intent intent = new Intent(SMCPOI_Trips.this, SMCPOI_FINAL.class);
                                    intent.putExtra("tripid", tripId);
                                    intent.putExtra("date", date);
                                    startActivity(intent);
                                }
                            };

                            for (POITripsModel p : productList) {
                                poiTripAdapter.addItem(p);
                            }

                            list1.setAdapter(poiTripAdapter);


                        } else {

                            // Clears earlier rows so that a failed status does not leave them on
                            // screen.
                            list1.setAdapter(null);
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // When offline, the user sees only a toast and no request is sent.
        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();
        if (networkAvailability.checkNetworkStatus(this)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SMCPOI_Trips.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The activity never registers itself as a listener here, so this handler has no effect.
     */
    @Override
    public void onClick(View view) {

    }
}
