/*
 * Replays a vehicle's recorded route over a chosen time window as an animation on a Google map.
 * onCreate sets the default window from midnight to now and requests the map. The date fields open
 * a date picker followed by a time picker, and Play runs getRoute, which checks the window and
 * fetches the points. On a TRUE flag, play clears the map, and a Handler adds one marker per
 * second while redrawing a growing polyline. play and onDestroy share that Handler, so restarting
 * or leaving the screen cancels a running playback.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.PopupAdapter;
import com.belbevik.myfleetvigil.model.RoutePlayBackModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays one vehicle's route between two times, opened with the vehicle under "vehicle_id". The
 * range starts as today from midnight to now; each end is picked with a date then a time dialog.
 * The points of the answer are drawn one a second, the path growing behind them.
 */
public class RoutePlayBackActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * One pattern serves the default end time, the picker output and getRoute's parsing, so all
     * three read each other's text. The start default is built to the same shape with " 12:00 AM".
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
    /**
     * Paces the playback; it is made when the activity is constructed, so it posts to the main
     * thread.
     */
    private final Handler handler = new Handler();
    private Context context;
    private SharedPrefrenceManager prefrence;
    /**
     * Null until onMapReady; play draws on it, so playback expects the map to be ready before the
     * route answer arrives.
     */
    private GoogleMap mMap;
    private TextView tvFromDate, tvToDate;
    private String vehicleId;
    /**
     * The path currently drawn. Each tick removes it and adds a new one that has one more point.
     */
    private Polyline line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_play_back);
        context = this;
        prefrence = SharedPrefrenceManager.getInstance();
        getSupportActionBar().setTitle("Route Playback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        vehicleId = getIntent().getStringExtra("vehicle_id");

        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        Date now = new Date();
        // The start default is midnight today in sdf's shape: the day, month and year, then "
        // 12:00 AM".
        tvFromDate.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(now) + " 12:00 AM");
        tvToDate.setText(sdf.format(now));
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        ((Button) findViewById(R.id.btnPlay)).setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
    }

    @Override
    public void onClick(View v) {
        // Any other view reaching here is one of the two date fields, since only they and Play are
        // given this listener.
        if (v.getId() == R.id.btnPlay) {
            getRoute(tvFromDate.getText().toString(), tvToDate.getText().toString());
        } else {
            pickDateTime((TextView) v);
        }
    }

    /**
     * A date dialog, then a time dialog; the field gets the chosen moment.
     */
    private void pickDateTime(final TextView field) {
        // One Calendar serves each pair of dialogs. The date dialog sets year, month and day, then
        // the time dialog sets hour and minute. Seconds stay as they were at the tap, and sdf
        // drops them. The false argument selects 12-hour display, matching sdf's "hh:mm a".
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, day) -> {
            c.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                field.setText(sdf.format(c.getTime()));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Both ends must be before now and the start before the end, as for the detail screen's path.
     */
    private void getRoute(final String fromDateTime, final String toDateTime) {
        Task task = new Task(context, "Getting route details ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                // The window strings are sent exactly as shown in the fields, in sdf's format.
                return new Api().getVehicleRoutePlayBackDetail(vehicleId, fromDateTime, toDateTime, serverIp, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is reported as a network error. JSON that lacks Flag or Status
                // lands in the catch.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        String flag = jsonObject.getString("Flag");
                        String status = jsonObject.getString("Status");
                        // A Flag other than TRUE, FALSE or ERROR falls through with no message.
                        if (flag.equalsIgnoreCase("TRUE")) {
                            play(RoutePlayBackModel.getModels(jsonObject));
                        } else if (flag.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", status);
                        } else if (flag.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constant.showToast(context, "Invalid response, Please Try Again Later...");
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // The task is built first but runs only after the network check and all three date checks
        // pass.
        if (!NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Date now = new Date();
            // A field not in "dd MMM yyyy hh:mm a" form throws here and shows the parsing toast.
            Date from = sdf.parse(fromDateTime);
            Date to = sdf.parse(toDateTime);
            // Each check is strict. With from and to both at 10:00 AM, the third check refuses,
            // because from is not before to.
            if (!from.before(now)) {
                Constant.showToast(context, "Start Date Time should be  <= current Date Time");
            } else if (!to.before(now)) {
                Constant.showToast(context, "End Date Time should be  <= current Date Time");
            } else if (!from.before(to)) {
                Constant.showToast(context, "Start Date Time should be <=  End Date Time");
            } else {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constant.showToast(context, "Date Parsing Exception");
        }
    }

    /**
     * Clears an earlier playback, then draws one point a second: a marker with its speed and time
     * (the first one "Start Point", the last one "Last Point") and the path up to it.
     */
    void play(final ArrayList<RoutePlayBackModel> list) {
        // Stops a running playback before anything is cleared, so two sequences never add markers
        // at the same time.
        handler.removeCallbacksAndMessages(null);
        mMap.clear();
        line = null;
        // These options collect every point drawn so far and are reused to build the line on each
        // tick.
        final PolylineOptions path = new PolylineOptions().width(5f).geodesic(true);
        handler.post(new Runnable() {
            // Index of the next point. It lives in the runnable, so each posting resumes where the
            // last one stopped.
            int i = 0;

            @Override
            public void run() {
                // Posting stops once every point is drawn; an empty list draws nothing.
                if (i >= list.size()) {
                    return;
                }
                RoutePlayBackModel model = list.get(i);
                LatLng position = new LatLng(Double.parseDouble(model.lat), Double.parseDouble(model.lon));
                // A one-point list gets only "Start Point", because index 0 is tested first.
                String title = i == 0 ? "Start Point" : i == list.size() - 1 ? "Last Point" : "";
                mMap.addMarker(new MarkerOptions().position(position).title(title)
                        .snippet("Speed :" + model.speed + "\n" + "Time:" + model.date_time));
                path.add(position);
                // The previous line is removed before the longer one is added, so only one path
                // stays on the map.
                if (line != null) {
                    line.remove();
                }
                line = mMap.addPolyline(path);
                // The camera jumps to each new point at zoom 16.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16.0f));
                i++;
                // Reposts itself one second later, so 60 points take about a minute to play.
                handler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable stops touching the map once the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
