/*
 * Loads one vehicle's firmware details with a single request when the screen opens. getEvents
 * builds a Task whose background step sends the saved client id and server address with the
 * vehicle id. Its onPostExecute parses the JSON answer, writes MSG into the version label and
 * fills a RecyclerView with one FirmfareVersion per DATA row. A false status shows MSG in an
 * alert. An unreadable answer gives a toast, and so does a null result. The Up arrow finishes the
 * screen.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.FirmfareVersionAdapter;
import com.belbevik.myfleetvigil.model.FirmfareVersion;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tracking device of one vehicle, opened with the vehicle under "VEHICLE_ID": its firmware
 * version (MSG) and its latest supply and ignition events, from the FIRMWARE VERSION list of
 * get_misc_data.
 */
public class FirmfareVersionActivity extends AppCompatActivity {
    /**
     * Shared accessor for the saved login values (client id, server address).
     */
    private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    private RecyclerView recyclerView;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmfare_version);
        context = this;
        getSupportActionBar().setTitle("Firmware Version");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tvVersion = findViewById(R.id.tvVersion);
        recyclerView = findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The vehicle id is passed through as received. No check is made here for a missing extra.
        getEvents(getIntent().getStringExtra("VEHICLE_ID"));
    }

    private void getEvents(final String vehicleId) {
        Task task = new Task(context, "Loading..", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // An unsaved client id goes out as "0", and an unsaved server address as an empty
                // string.
                String clientId = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                // The request is the generic miscellaneous-data call, narrowed to the firmware
                // list by the "FIRMWARE VERSION" kind and the vehicle id.
                return new Api().getSmcGeofenceDetails(clientId, "FIRMWARE VERSION", vehicleId, serverIp, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is reported as a network error. Any non-null result is treated as
                // JSON text.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        // getString throws when Status or MSG is absent. The catch below turns
                        // that into the load-failure toast.
                        String status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");
                        // Compared ignoring case, so "True" and "TRUE" both count as success. For
                        // any other status MSG is shown as an alert and no list is built.
                        if (status.equalsIgnoreCase("true")) {
                            tvVersion.setText(msg);
                            ArrayList<FirmfareVersion> events = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");
                            // Rows keep the server's order. If any row lacks one of the six keys,
                            // getString throws and no adapter is set, so no rows appear even if
                            // earlier rows were valid.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                FirmfareVersion event = new FirmfareVersion();
                                event.setEVENT_TYPE(object.getString("EVENT_TYPE"));
                                event.setEVENT_DTTM(object.getString("EVENT_DTTM"));
                                event.setVEH_GPS_DTTM(object.getString("VEH_GPS_DTTM"));
                                event.setVEH_LAT(object.getString("VEH_LAT"));
                                event.setVEH_LON(object.getString("VEH_LON"));
                                event.setVEH_LOC(object.getString("VEH_LOC"));
                                events.add(event);
                            }
                            // A fresh adapter is built for each successful load.
                            recyclerView.setAdapter(new FirmfareVersionAdapter(context, events));
                        } else {
                            Constant.showAlertDialog(context, "Alert", msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Constant.showToast(context, "Unable to load firmware details, Please Try Again Later...");
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // Without a network connection the task is never run and only a toast appears.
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
