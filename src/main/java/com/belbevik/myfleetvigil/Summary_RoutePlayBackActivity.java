/*
 * Fetches one vehicle's route list as JSON and shows it in a RecyclerView. onCreate passes the
 * VEHICLE_ID extra to getSummary, whose Task calls getSmcGeofenceDetails with the list name from
 * dataType. onPostExecute turns each DATA entry into a Summary_Routeplayback_Model_New, in reply
 * order, and hands the list to Summary_RoutePlayback_Adapter. A subclass changes which list is
 * fetched only by overriding dataType, as the completed-route screen does.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.Summary_RoutePlayback_Adapter;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The route summary of one vehicle, opened with the vehicle under "VEHICLE_ID": each point of the
 * day's route in sequence, with its status and its scheduled and actual in and out times (the
 * ROUTE SUMMARY list of get_misc_data).
 */
public class Summary_RoutePlayBackActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Context context;
    private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_route_play_back);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = findViewById(R.id.rvRouteSummary);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The extra is passed as read, so a missing one reaches the request as null.
        getSummary(getIntent().getStringExtra("VEHICLE_ID"));
    }

    /**
     * The list this screen asks for.
     */
    protected String dataType() {
        // Called inside backgroundTask, so an override takes effect for the request without any
        // change to getSummary.
        return "ROUTE SUMMARY";
    }

    private void getSummary(final String vehicleId) {
        Task task = new Task(context, "Loading..", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The defaults differ: a missing client id sends "0", while a missing server
                // address sends an empty string.
                String clientId = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                return new Api().getSmcGeofenceDetails(clientId, dataType(), vehicleId, serverIp, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        // The status key here is "Status", not "STATUS". JSON lookups are
                        // case-sensitive, so a reply with the other spelling throws and lands in
                        // the catch below.
                        String status = jsonObject.getString("Status");
                        // MSG is read before the status check, so a successful reply without MSG
                        // also fails as a whole.
                        String msg = jsonObject.getString("MSG");
                        if (status.equalsIgnoreCase("true")) {
                            ArrayList<Summary_Routeplayback_Model_New> productList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");
                            // Rows keep the order of DATA; an empty array gives an empty list, not
                            // the error toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Summary_Routeplayback_Model_New obj = new Summary_Routeplayback_Model_New();
                                obj.setSEQ(object.getString("SEQ"));
                                obj.setPOI_STATUS(object.getString("POI_STATUS"));
                                obj.setPOINT_NAME(object.getString("POINT_NAME"));
                                // The reply's keys and the setters use different names:
                                // SCH_IN_TIME and SCH_OUT_TIME feed the scheduled times,
                                // ACTUAL_IN_TIME feeds the actual reach time, and POINT_LAT and
                                // POINT_LON feed the coordinates.
                                obj.setSCHEDULED_IN_TIME(object.getString("SCH_IN_TIME"));
                                obj.setSCHEDULED_OUT_TIME(object.getString("SCH_OUT_TIME"));
                                obj.setACTUAL_REACH_TIME(object.getString("ACTUAL_IN_TIME"));
                                obj.setACTUAL_OUT_TIME(object.getString("ACTUAL_OUT_TIME"));
                                // Coordinates are kept as the reply's strings, unparsed.
                                obj.setLAT(object.getString("POINT_LAT"));
                                obj.setLON(object.getString("POINT_LON"));
                                productList.add(obj);
                            }
                            // The adapter's two callbacks get empty bodies, so this screen reacts
                            // to neither.
                            recyclerView.setAdapter(new Summary_RoutePlayback_Adapter(context, productList) {
                                @Override
                                public void getRunningClick(String one_time, String one_date, String two_time, String two_date, String stoppageTime) {
                                }

                                @Override
                                public void getStoppageCard(String summary, String stoppageStart, String stoppageTime) {
                                }
                            });
                        } else {
                            Constant.showAlertDialog(context, "Alert", msg);
                        }
                    } catch (Exception e) {
                        // A missing key in any row drops the whole list, since the adapter is set
                        // only after the loop ends.
                        e.printStackTrace();
                        Constant.showToast(context, "Unable to load route summary, Please Try Again Later...");
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // Offline, getSmcGeofenceDetails is never called.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this))
            task.execute();
        else
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
