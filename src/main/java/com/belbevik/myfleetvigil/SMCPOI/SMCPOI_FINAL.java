/*
 * Lists the individual points of one trip, with scheduled and actual in/out times, trip status and
 * house and shop counts. The trip id and date arrive as intent extras "tripid" and "date" and are
 * read inside the background task each time getTripPointDetails runs. A request is sent on create
 * and again on each report-icon tap, carrying the search text. The JSON reply becomes
 * POIFinalModel rows in a new adapter, whose row-selection hook does nothing.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import android.content.Context;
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

public class SMCPOI_FINAL extends AppCompatActivity implements View.OnClickListener {

    private Context context;

    private EditText searchEditText;
    public ArrayList<POIFinalModel> list = new ArrayList<>();
    private RecyclerView list1;

    private List<POIFinalModel> productList;

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private ImageView getrport;

    /**
     * Filled from the intent extras on the background thread at each request, not at creation.
     */
    private String tripID;
    private String date;
    private ImageView iv_back;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_poi_four);

        context = SMCPOI_FINAL.this;
        // Views must be bound first, because the request below reads the search field and its
        // result is set on list1.
        findViewsById();

        getTripPointDetails(searchEditText.getText().toString());

        // The listener is attached after the first request starts; taps before this point do not
        // trigger a reload.
        getrport = (ImageView) findViewById(R.id.get_report);
        getrport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getTripPointDetails(searchEditText.getText().toString());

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
        // The back icon only closes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Runs the POI-TRIP-POI request off the UI thread when the network is available, then replaces
     * the list with the parsed points.
     */
    private void getTripPointDetails(String searchData) {

        Task task = new Task(SMCPOI_FINAL.this, "", "Please wait", false) {

            private SharedPrefrenceManager preferece = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api restApi = new Api();
                Calendar calendar = Calendar.getInstance();

                // A missing extra yields null, which is passed to dashboard as it is.
                tripID = getIntent().getStringExtra("tripid");
                date = getIntent().getStringExtra("date");

                String client_id = preferece.getSavedPrefrenceValue(SMCPOI_FINAL.this, "", "client_id");

                String path = preferece.getSavedPrefrenceValue(SMCPOI_FINAL.this, "", "server_ip_address");
                // Uses the outer preference field rather than the task's own preferece; both come
                // from SharedPrefrenceManager.getInstance().
                String user_id = preference.getSavedPrefrenceValue(SMCPOI_FINAL.this, "", "Mobile_number");


                String Api_method = "POI-TRIP-POI";
                String Api_key = "-";

                // Placeholders "-" for the two time slots this method does not use.
                String starttime = "-";
                String end_time = "-";

                // The arguments are positional: the trip id goes in the fifth slot, the search
                // text in the eighth and the date in the ninth.
                return restApi.dashboard(client_id, user_id, Api_key, Api_method, tripID, starttime, end_time, searchData, date, context, path);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result leaves the list as it was, without a message.
                if (result != null) {

                    try {
                        final JSONObject jsonObject = new JSONObject((String) result);
                        String Status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");

                        // Case-insensitive match on "true". Any other status clears the list and
                        // shows "No data found."
                        if (Status.equalsIgnoreCase("true")) {
                            productList = new ArrayList<>();

                            JSONArray jsonArray1 = jsonObject.getJSONArray("DATA1");

                            // Every key read below must exist in each row, including the ones that
                            // are not stored in the model. A missing key makes getString throw,
                            // and the whole list is abandoned.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                POIFinalModel mdl = new POIFinalModel();
                                JSONObject obj = jsonArray1.getJSONObject(i);

                                String point_num = obj.getString("POINT_INDEX");
                                String point_name = obj.getString("POINT_NAME");
                                String scheduleIntime = obj.getString("SCHEDULED_IN_TIME");
                                String scheduleOutTime = obj.getString("SCHEDULED_OUT_TIME");
                                String totalHouses = obj.getString("HOUSES_IN_POI");
                                String totalshops = obj.getString("SHOPS_IN_POI");
                                String residential =obj.getString("RESIDENTIAL");
                                String lat = obj.getString("POINT_LAT");
                                String lng = obj.getString("POINT_LON");
                                String vdn = obj.getString("VEHICLE_ID");
                                String status = obj.getString("TRIP_STATUS");
                                String actualInTime = obj.getString("ACTUAL_REACH_TIME");
                                String actualOutTime = obj.getString("ACTUAL_OUT_TIME");


                                mdl.setStopNo(point_num);
                                mdl.setPOIName(point_name);
                                mdl.setScheduleIntime(scheduleIntime);
                                mdl.setScheduleOuttime(scheduleOutTime);
                                mdl.setActualIntime(actualInTime);
                                mdl.setActualOuttime(actualOutTime);
                                mdl.setStatus(status);
                                mdl.setTotal_houseHolds(totalHouses);
                                mdl.setShop(totalshops);
                                mdl.setResidential(residential);


                                productList.add(mdl);
                            }


                            // The selection hook is empty, so tapping a point has no effect.
                            POIFinalAdapter poiFinalAdapter = new POIFinalAdapter(SMCPOI_FINAL.this) {
                                @Override
                                public void getSelectedRowDetail(String tripId) {
                                }
                            };

                            for (POIFinalModel p : productList) {
                                poiFinalAdapter.addItem(p);
                            }

                            list1.setAdapter(poiFinalAdapter);


                        } else {

                            // Clears earlier rows so they do not stay visible after a failed
                            // status.
                            list1.setAdapter(null);
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // When offline, only a toast appears and no request is sent.
        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();
        if (networkAvailability.checkNetworkStatus(this)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SMCPOI_FINAL.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View view) {

    }
}
