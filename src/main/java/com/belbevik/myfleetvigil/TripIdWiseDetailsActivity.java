/*
 * Shows the stop-by-stop timing of one trip. onCreate reads the trip from the intent, prepares the
 * RecyclerView and starts getTripsApiCall. That method runs a Task whose background step asks the
 * Api for the trip's geofence details, and whose onPostExecute parses the JSON reply into
 * Summary_Routeplayback_Model_New rows and binds them to TripWiseDetailsAdapter. The parsed list,
 * productList, is shared with the options menu. The map item opens TripIdWiseMapsActivity with the
 * trip and that list only after a load has produced at least one row.
 */
package com.belbevik.myfleetvigil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.TripWiseDetailsAdapter;
import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripIdWiseDetailsActivity extends AppCompatActivity {

    private static final String TAG = "TripIdWiseDetailsActivity.this";
    private RecyclerView recyclerView;
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Read on the background thread by getTripsApiCall for its tripID, and passed unchanged to the
     * map screen.
     */
    private SingleVehicleModel trip;
    /**
     * Stays null until a reply with Status true arrives, and is set back to null when parsing
     * fails; the map menu item checks it before opening the map.
     */
    private ArrayList<Summary_Routeplayback_Model_New> productList;
    private TripWiseDetailsAdapter.ItemClickListener mItemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_trip_id_wise_details);

        getSupportActionBar().setTitle("Trip Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // trip is set only when the TRIP_ID extra is present, and the request below reads its
        // tripID.
        if (getIntent().hasExtra("TRIP_ID")) {
            trip = (SingleVehicleModel) getIntent().getExtras().getSerializable("TRIP_ID");
        }

        recyclerView = findViewById(R.id.tvTripIdWiseList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The request starts only after the RecyclerView has its layout manager, because
        // onPostExecute sets the adapter on it directly.
        getTripsApiCall();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is not consumed here: after onBackPressed the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.menu_map) {
            // While the request is running, after a failed load, or when DATA was empty, tapping
            // the map item does nothing.
            if (productList != null && productList.size() != 0) {
                Intent intent = new Intent(this, TripIdWiseMapsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TRIP_ID", trip);
                // The map screen gets every parsed point, each with its POINT_LAT and POINT_LON
                // values stored as strings.
                bundle.putSerializable("GEOFENCE", productList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void getTripsApiCall() {
        Task task = new Task(this, "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api api = new Api();
                // If nothing is saved, the client id falls back to "0" and the server address to
                // an empty string.
                String clientId = prefrence.getSavedPrefrenceValue(TripIdWiseDetailsActivity.this, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(TripIdWiseDetailsActivity.this, "", "server_ip_address");
                prefrence.getSavedPrefrenceValue(TripIdWiseDetailsActivity.this, "", "Mobile_number");
                // The raw reply is returned unchanged, and onPostExecute casts it to String before
                // parsing.
                return api.getSmcGeofenceDetails(clientId, "TRIP DETAILS", trip.tripID, serverIp, TripIdWiseDetailsActivity.this);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is reported as a network error rather than as a parse failure.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        Log.e(TAG, "onPostExecute: "+jsonObject );
                        // getString throws if Status or MSG is absent; the catch below then
                        // reports it and the screen stays empty.
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");
                        // Status is compared ignoring case; only "true" fills the list, and other
                        // values show a dialog whose body is MSG.
                        if (status.equalsIgnoreCase("true")) {
                            // The list is assigned before the loop; a row missing a key clears it
                            // in the catch below, so no partial list is kept.
                            productList = new ArrayList<>();
                                JSONArray jsonArray=jsonObject.getJSONArray("DATA");
                                // Each DATA element becomes one row, in server order; for example,
                                // a DATA array of three stops gives three rows. The reply keys
                                // differ from the setters: ACTUAL_IN_TIME fills the reach time,
                                // and the SCH_ keys fill the scheduled times.
                                for (int i = 0;i < jsonArray.length(); i++) {
                                    Summary_Routeplayback_Model_New obj = new Summary_Routeplayback_Model_New();
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    obj.setSCHEDULED_IN_TIME(object.getString("SCH_IN_TIME"));
                                    obj.setSCHEDULED_OUT_TIME(object.getString("SCH_OUT_TIME"));
                                    obj.setPOINT_NAME(object.getString("POINT_NAME"));
                                    obj.setACTUAL_REACH_TIME(object.getString("ACTUAL_IN_TIME"));
                                    obj.setACTUAL_OUT_TIME(object.getString("ACTUAL_OUT_TIME"));
                                    obj.setLAT(object.getString("POINT_LAT"));
                                    obj.setLON(object.getString("POINT_LON"));
                                    productList.add(obj);
                                }
                            // The row click listener has an empty body, so tapping a row has no
                            // effect.
                            TripWiseDetailsAdapter adapter = new TripWiseDetailsAdapter(TripIdWiseDetailsActivity.this, productList, new TripWiseDetailsAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, Summary_Routeplayback_Model_New tripIdWiseModel) {
                                }
                            });
                            recyclerView.setAdapter(adapter);
                            // On success, the server's MSG is also shown as a short toast.
                            Toast.makeText(TripIdWiseDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(TripIdWiseDetailsActivity.this, "Alert", msg);
                        } else if (status.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(TripIdWiseDetailsActivity.this, "ERROR", msg);
                        } else {
                            Constant.showAlertDialog(TripIdWiseDetailsActivity.this, "ALERT", msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the list keeps the map menu item inactive after a bad reply.
                        productList = null;
                        Constant.showToast(TripIdWiseDetailsActivity.this, "Unable to load trip details, Please Try Again Later...");
                    }
                } else {
                    Constant.showToast(TripIdWiseDetailsActivity.this, "Network error, Please Try Again Later...");
                }
            }
        };
        // Without a network connection the Task is never executed, and only a toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this))
            task.execute();
        else
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
    }
}
