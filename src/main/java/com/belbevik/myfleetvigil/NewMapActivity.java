/*
 * Shows a single vehicle on a Google map in one of two modes, chosen by the boolean flag that
 * comes from the intent and later from the switch. In live mode the vehicle from vendorDeatils is
 * drawn as a marker and a background detail request refreshes vendorDeatils. Each position drawn
 * in live mode is appended to the shared mPolylineOptions, so a trail grows. In playback mode
 * getTravelPath requests the last six hours of route points, and showTravelPath draws them one per
 * second with start, end and stoppage markers. onMapReady makes the first draw and starts a Timer
 * whose task moves to the main thread every 30 seconds and repeats the draw for whichever mode
 * flag holds then; toggling the switch calls getMapAsync again, so onMapReady runs again. The
 * Firebase messaging token is kept in preferences under tokenId, where the detail request reads
 * it.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.belbevik.myfleetvigil.adapter.PopupAdapter;
import com.belbevik.myfleetvigil.model.RoutePlayBackModel;
import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.model.ViewOnMapJsonModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    /**
     * Assigned only in onMapReady. The map-type buttons, the timer task and showTravelPath all
     * dereference it, so each of them needs onMapReady to have run first.
     */
    private GoogleMap mMap;
    /**
     * Holds either "normal" or "satellite", set by the two map-type buttons; the live drawing code
     * reads it before looking up the vehicle icon in preferences.
     */
    String is_satellite = "normal";
    /**
     * Built during construction on the main thread, so Runnables posted to it from the Timer's
     * background thread run on the main thread, where the map and view calls are made.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Picks how showTravelPath renders a route: true draws every point in one pass, false steps
     * through the points one per second.
     */
    private boolean isPloatAllMarker = false;
    private Context context;
    private SharedPrefrenceManager prefrence;
    /**
     * Holds the vehicle list from the intent's "id" extra and later the list returned by
     * getVehicleDetailNew. Every reader uses only element 0, and an empty or null list makes those
     * reads throw into the surrounding catch blocks.
     */
    public ArrayList<SingleVehicleModel> vendorDeatils = new ArrayList<>();
    /**
     * Date text from the intent's "tvDate" extra, passed unchanged to the vehicle detail request.
     */
    String tv_date;
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * Timer period in milliseconds: 30 * 1000 = 30000, so one refresh every 30 seconds.
     */
    private int timerSec = 30 * 1000;
    /**
     * false means live tracking and true means route playback. It is set from the intent and then
     * by the switch, and it is read on every timer tick, so a toggle changes what the next tick
     * draws.
     */
    boolean flag;
    List<ViewOnMapJsonModel> productList;
    int count;
    /**
     * Most recent polyline returned by addPolyline in either mode; showTravelPath removes it when
     * a new playback starts.
     */
    Polyline line;
    /**
     * Shared by live mode and route playback. Created in onCreate and again when each playback
     * starts. Points accumulate across live ticks and switch toggles, and each addPolyline call
     * draws the whole accumulated path.
     */
    private PolylineOptions mPolylineOptions;
    /**
     * Every polyline added in either mode, kept so showTravelPath can remove them before a new
     * playback. Each addPolyline draws the whole path so far, so the entries overlap, and the
     * newest covers all the earlier ones.
     */
    List<Polyline> polylinesList = new ArrayList<>();
    /**
     * Stays null until the first playback. Once it exists, showTravelPath treats its presence as a
     * sign that an earlier playback may still have steps pending that need cancelling.
     */
    Handler handler = null;
    SwitchCompat switchCompat;
    String id;
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;

    /**
     * Reads the intent, installs the button and switch listeners and asks for the map; all drawing
     * waits for onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_map_activity);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync delivers onMapReady later. That callback reads prefrence, context, flag and
        // vendorDeatils, which are assigned further down, so they must be set before it fires.
        mapFragment.getMapAsync(this);
        // Starts the asynchronous token fetch. The returned string is ignored here; the token
        // reaches getVehicleDetailNew through the tokenId preference once the fetch completes.
        returnMeFCMtoken();

        prefrence = SharedPrefrenceManager.getInstance();
        Intent intent = getIntent();

        // The "id" extra carries a serialized list of vehicles, not a single id. The cast is
        // unchecked, so a different payload fails only when an element is read.
        vendorDeatils = (ArrayList<SingleVehicleModel>) getIntent().getSerializableExtra("id");
        tv_date = intent.getStringExtra("tvDate");
        // A missing extra defaults to false, which starts the activity in live mode.
        flag = getIntent().getBooleanExtra("flag",false);

        mPolylineOptions = new PolylineOptions();
        switchCompat = (SwitchCompat) findViewById(R.id.switchButton);
        context = this;
        // The switch is set before its listener is installed further down, so this initial check
        // does not trigger a map reload; onMapReady takes the mode from flag directly.
        if (flag) {
            switchCompat.setChecked(true);
        }


        Button normal_view = (Button) findViewById(R.id.normal_view);
        Button satellite_view = (Button) findViewById(R.id.satellite_view);

        // Both buttons start with the transparent background, which the normal map type also uses.
        normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
        satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));


        normal_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mMap is null until onMapReady runs, so this click handler needs the map to have
                // loaded.
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                // Recorded for the live drawing code, which reads it before looking up the vehicle
                // icon.
                is_satellite = "normal";


            }
        });

        satellite_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // In hybrid mode both buttons take the white background; the normal-view handler
                // puts both back to transparent.
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                is_satellite = "satellite";
            }
        });


        // Both branches store the new state and call getMapAsync again, which delivers onMapReady
        // once more; that clears the map, draws the newly chosen mode and restarts the timer.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The timer task also reads flag, so a tick that fires before the new onMapReady
                // already draws the new mode.
                flag = b;
                if (flag)
                    mapFragment.getMapAsync(NewMapActivity.this);
                else {
                    mapFragment.getMapAsync(NewMapActivity.this);
                }

            }
        });

    }

    /**
     * Timer.cancel stops further runs and purge drops the cancelled task from the queue. mTimer1
     * keeps the cancelled Timer, so calling this again is harmless. A cancelled Timer cannot
     * schedule again, which is why startTimer always builds a new one.
     */
    private void stopTimer() {
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
    }


    /**
     * Each call cancels any previous Timer before creating a new one, so repeated calls leave a
     * single schedule running.
     */
    private void startTimer() {
        if (mTimer1 != null) {
            stopTimer();

        }
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            // Runs on the Timer's own background thread. The work is posted to mTimerHandler
            // because map and view objects must be used from the main thread.
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        // Any failure in a tick, such as an empty vehicle list, unparsable
                        // coordinates or a missing drawable, is printed and the tick is skipped.
                        // The Timer keeps running and the next tick tries again.
                        try {
                            if (!flag) {
                                // The request runs in the background and replaces vendorDeatils
                                // only in its onPostExecute. The marker drawn by this tick
                                // therefore uses the list left by the previous response, or the
                                // intent's list on the first ticks.
                                getVehicleDetailNew(vendorDeatils.get(0).vehicle_id);
                                // lat and lon are strings. A non-numeric value throws
                                // NumberFormatException here, which ends the tick through the
                                // catch below.
                                LatLng coordinate = new LatLng(Double.parseDouble(vendorDeatils.get(0).lat), Double.parseDouble(vendorDeatils.get(0).lon));
                                SharedPreferences prefs = PreferenceManager
                                        .getDefaultSharedPreferences(context);
                                int imageResource = 0;
                                Bitmap imageBitmap = null;
                                String mDrawableName = "";

                                if (is_satellite.equalsIgnoreCase("normal")) {
                                    mDrawableName = prefs.getString(context
                                                    .getResources().getString(R.string.custom_icon_key),
                                            context.getResources().getString(
                                                    R.string.icon_default_white));
                                } else if (is_satellite.equalsIgnoreCase("satellite")) {
                                    mDrawableName = prefs.getString(context
                                                    .getResources().getString(R.string.custom_icon_key),
                                            context.getResources().getString(
                                                    R.string.icon_default_white));
                                }
                                // getIdentifier returns 0 when no drawable has the stored name;
                                // the decode and scale steps that follow then fail into the catch
                                // below, and the tick is skipped.
                                imageResource = context.getResources().getIdentifier(mDrawableName,
                                        "drawable", context.getPackageName());
                                imageBitmap = BitmapFactory.decodeResource(context.getResources(),
                                        imageResource);
                                // Scaled to a fixed 100 by 100 pixels without filtering, whatever
                                // the size of the source drawable.
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 100, 100,
                                        false);
                                // clear() removes every marker and polyline, so only one vehicle
                                // marker is ever shown. The trail still survives because
                                // mPolylineOptions keeps every coordinate added since it was last
                                // created (onCreate or a playback start), and the path is added
                                // again below.
                                mMap.clear();
                                // The title and snippet built here are what PopupAdapter renders
                                // in the info window. The snippet packs location, GPS time and
                                // speed into one string, with a line break after the location.
                                mMap.addMarker(new MarkerOptions()
                                        .position(coordinate)
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(imageBitmap))
                                        .title("RTO No : "
                                                + vendorDeatils.get(0).vehicle_rto_no)
                                        .snippet("Location :"
                                                + vendorDeatils.get(0).location
                                                + "\n Date-Time :"
                                                + vendorDeatils.get(0).gps_date_time + " Speed :" + vendorDeatils.get(0).speed));
                                // Clicks on this info window go to onInfoWindowClick, which does
                                // nothing.
                                PopupAdapter adapter = new PopupAdapter(getLayoutInflater());
                                mMap.setInfoWindowAdapter(adapter);
                                mMap.setOnInfoWindowClickListener(NewMapActivity.this);
                                // The camera jumps to zoom 20 on the vehicle, then animates out to
                                // zoom 17 over 2000 ms, so every 30-second tick ends with the same
                                // zoom-out motion centred on the latest position.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 20));
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);

                                // The line style and the arrow end cap are set again on every
                                // tick. The cap's reference width of 16 means that on this 5-pixel
                                // line the arrow bitmap is drawn at about 5/16 of its own size.
                                mPolylineOptions
                                        .color(Color.BLUE)
                                        .width(5)
                                        .geodesic(true)
                                        .endCap(
                                                new CustomCap(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.arrow_green),
                                                        16)); // bit image
                                // The coordinate is appended even when it has not changed since
                                // the last tick, so a stationary vehicle adds repeated points at
                                // the same spot.
                                mPolylineOptions.add(coordinate);
                                // The returned polyline is kept in line and in polylinesList so
                                // that a later playback can remove it.
                                line = mMap.addPolyline(mPolylineOptions);
                                polylinesList.add(line);
                            } else {
                                // Playback branch: the route is fetched again on every tick, and
                                // showTravelPath restarts the animation from the beginning with
                                // each response.
                                mMap.clear();

                                // The route window: the six hours before now, its start with a date of its own.
                                final Calendar c = Calendar.getInstance();
                                // This pattern must match the one getTravelPath uses to parse the
                                // dates back; otherwise that parse throws and only a "Date Parsing
                                // Exception" toast appears.
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                                String getToDate = outputFormat.format(c.getTime());
                                // Example: at 03:10 PM the window runs from 09:10 AM to 03:10 PM
                                // on the same day; at 02:00 AM it starts at 08:00 PM on the
                                // previous day.
                                c.add(Calendar.HOUR_OF_DAY, -6);
                                String getFromDate = outputFormat.format(c.getTime());
                                getTravelPath(getFromDate, getToDate, vendorDeatils.get(0).vehicle_id);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // No initial delay and a 30000 ms period in fixed-delay mode. The first tick runs at once,
        // right after onMapReady's own draw, and each later tick follows 30 seconds after the
        // previous one actually started.
        mTimer1.schedule(mTt1, 0, timerSec);
    }

    /**
     * Builds the route request as a Task and runs it only if the network is up and the window
     * passes three date checks; otherwise a toast explains what failed and nothing is drawn.
     */
    private void getTravelPath(String frmDate, String toDate, String vehicle_id) {

        Task task = new Task(this, "Getting route details ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api_call = new Api();

                String ipaddress = prefrence.getSavedPrefrenceValue(NewMapActivity.this, "", "server_ip_address");
                String moboleNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String vendorId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                // Of the preference values read above, only the server address is passed on,
                // together with the vehicle id and the two date strings. The raw response string
                // becomes onPostExecute's argument.
                String response = api_call.getVehicleRoutePlayBackDetail(vehicle_id, frmDate, toDate, ipaddress, NewMapActivity.this);
                return response;
            }

            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);

                // A null response is treated as a network failure and only shows a toast; the map
                // keeps whatever is already on it.
                if (responseObject != null) {
                    String response = (String) responseObject;
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        // This local flag hides the activity's flag field inside onPostExecute; it
                        // holds the server's "Flag" text. A missing key throws JSONException into
                        // the catch below.
                        String flag = responseJSON.getString("Flag");
                        String status = responseJSON.getString("Status");

                        // Only "TRUE", in any letter case, draws the route. "FALSE", "ERROR" and
                        // any other value leave the map as it is, and after the mMap.clear() in
                        // the timer and onMapReady callers that map is empty.
                        if (flag.equalsIgnoreCase("TRUE")) {
                            // The parsed list goes straight to showTravelPath, which restarts
                            // playback from the first point even if an earlier playback is partway
                            // through.
                            ArrayList<RoutePlayBackModel> vehicleRoute = RoutePlayBackModel.getModels(responseJSON);
                                showTravelPath(vehicleRoute);

                        } else if (flag.equalsIgnoreCase("FALSE")) {

                        } else if (flag.equalsIgnoreCase("ERROR")) {

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {

                    Constant.showToast(NewMapActivity.this, "Network error, Please Try Again Later...");
                }

            }

        };

        // The network check comes first; when offline, a toast asks to start GPRS and the Task is
        // never executed.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this)) {

            Calendar calendar = Calendar.getInstance();
            Calendar selectCalendar = Calendar.getInstance();
            Calendar SelectToCalendar = Calendar.getInstance();
            // This is the same pattern the callers use to format the window, so the strings parse
            // back to the minute they were written for.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

            try {

                // An unparsable string throws ParseException here, which the catch below turns
                // into a "Date Parsing Exception" toast.
                selectCalendar.setTime(inputFormat.parse(frmDate));
                SelectToCalendar.setTime(inputFormat.parse(toDate));

                // Worked example: formatting drops the seconds, so at 03:10:25 PM the end string
                // parses to 03:10:00 PM, which is before the Calendar taken here. The start, 09:10
                // AM, is before both, so all three checks pass and the request runs.
                if (selectCalendar.compareTo(calendar) < 0) {

                    if (SelectToCalendar.compareTo(calendar) < 0) {
                        // All three comparisons are strict, so a start equal to the end, or an end
                        // equal to the current instant, is rejected.
                        if (selectCalendar.compareTo(SelectToCalendar) < 0) { //execute api
                            task.execute();

                        } else {
                            Constant.showToast(this, "Start Date Time should be <=  End Date Time");


                        }
                    } else {
                        Constant.showToast(this, "End Date Time should be  <= current Date Time");

                    }
                } else {
                    Constant.showToast(this, "Start Date Time should be  <= current Date Time");


                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the parsing or comparisons, not only ParseException, ends up in
                // this toast, and the request is not sent.
                Constant.showToast(this, "Date Parsing Exception");

            }


        } else {
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Animates a route response on the map. A second call first cancels every pending step of the
     * earlier playback through removeCallbacksAndMessages, then clears the map and the recorded
     * polylines. Any failure during that cleanup is printed, and the new playback still starts.
     */
    void showTravelPath(final ArrayList<RoutePlayBackModel> list) {
        if (handler == null) {
            handler = new Handler();
        } else {
            try {
                handler.removeCallbacksAndMessages(null);
                mMap.clear();
                line.remove();
                for (Polyline polyline : polylinesList) {
                    Log.d("Map", polyline.toString());
                    polyline.remove();
                    mMap.clear();
                }
                polylinesList.clear();   //remove all previous polylines
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh PolylineOptions starts the path empty, so the new route does not continue from
        // the live trail or from an earlier playback.
        mPolylineOptions = new PolylineOptions();
        handler.post(new Runnable() {
            // Index of the last point drawn. The step branch increments it before reading, so
            // index 0 is never drawn there and the first point drawn is index 1.
            int i = 0;

            public void run() {


                final SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(NewMapActivity.this);
                String mDrawableName = prefs.getString(getResources()
                                .getString(R.string.custom_map_icon_key),
                        getResources().getString(R.string.map_icon_default));

                final int resourceId = NewMapActivity.this.getResources().getIdentifier(
                        mDrawableName, "drawable", getPackageName());
                Bitmap imageBitma = BitmapFactory.decodeResource(getResources(),
                        resourceId);
                imageBitma = Bitmap.createScaledBitmap(imageBitma, 100, 100, false);
                // All-at-once branch: a single run of this Runnable walks the whole list starting
                // from i, which is still 0, and the Runnable is not posted again.
                if (isPloatAllMarker) {
                    // The bound size - 1 keeps list.get(j + 1) in range. With 5 points, j runs
                    // from 0 to 3, and the last point serves only as the "next" point for index 3.
                    for (int j = i; j < list.size() - 1; j++) {
                        RoutePlayBackModel model = list.get(j);
                        LatLng pos = new LatLng(Double.parseDouble(model.lat), Double.parseDouble(model.lon));
                        try {
                            // A speed that is not an integer string, such as "12.5", throws here.
                            // The catch at the end of the loop body skips only this point, with a
                            // toast, and the loop continues.
                            int speed = Integer.valueOf(model.speed);
                            RoutePlayBackModel nextModel = list.get(j + 1);
                            // Zero speed marks a halt. Index 1 gets the start icon, index size - 2
                            // gets the end icon, and any other halted point gets a flag titled
                            // with the stoppage time up to the next point.
                            if (speed == 0) {
                                if (j == 1) {
                                    int imageId = getResources().getIdentifier("green_start",
                                            "drawable", getPackageName());
                                    Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                            imageId);
                                    // Start and end icons are scaled to 70 by 70 pixels, smaller
                                    // than the 100-pixel live icon.
                                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                            false);

                                    Marker nearMakr = null;

                                    nearMakr = mMap.addMarker(new MarkerOptions()
                                            .position(pos)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(imageBitmap))
                                            .title("")
                                            .snippet(
                                                    "Start Point\n"
                                                            + "Speed :"
                                                            + model.speed
                                                            + "\n"
                                                            + "Time:"
                                                            + model.date_time));

                                    nearMakr.setVisible(true);

                                } else if (j == list.size() - 2) {
                                    int imageId = getResources().getIdentifier("red_stop",
                                            "drawable", getPackageName());
                                    Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                            imageId);
                                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                            false);

                                    Marker nearMakr = null;
                                    nearMakr = mMap.addMarker(new MarkerOptions()
                                            .position(pos)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(imageBitmap))
                                            .title("")
                                            .snippet(
                                                    "Last Point\n"
                                                            + "Speed :"
                                                            + model.speed
                                                            + "\n"
                                                            + "Time:"
                                                            + model.date_time));

                                    nearMakr.setVisible(true);

                                } else {
                                    // The gap between this point's time and the next point's time.
                                    // getStopageTime returns an empty string when either time
                                    // fails to parse, which leaves the title as just "Stoppage
                                    // Time:".
                                    String time = getStopageTime(model.date_time, nextModel.date_time);
                                    Marker marker = mMap.addMarker(new MarkerOptions()
                                            .position(pos)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.ic_flag))
                                            .title("Stoppage Time:" + time)
                                            .snippet(
                                                    "Speed :"
                                                            + model.speed
                                                            + "\n"
                                                            + "Time:"
                                                            + model.date_time).flat(true));

                                    marker.setVisible(true);


                                }
                                // The camera follows each point at zoom 14, so after the loop it
                                // rests on the last point drawn.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        pos, 14));
                                mPolylineOptions
                                        .color(Color.BLUE)
                                        .width(5)
                                        .geodesic(true);
                                // Each point adds another polyline holding the whole path so far.
                                // With points A, B and C, the map gets polylines A, A-B and A-B-C
                                // stacked on each other, and all three are recorded in
                                // polylinesList.
                                mPolylineOptions.add(pos);
                                line = mMap
                                        .addPolyline(mPolylineOptions);
                                polylinesList.add(line);

                            } else {
                                // Moving points: index 1 and index size - 2 still get the start
                                // and end icons, and every other moving point gets a small dot.
                                if (j == 1) {

                                    int imageId = getResources().getIdentifier("green_start",
                                            "drawable", getPackageName());
                                    Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                            imageId);
                                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                            false);

                                    Marker nearMakr = null;

                                    nearMakr = mMap.addMarker(new MarkerOptions()
                                            .position(pos)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(imageBitmap))
                                            .title("")
                                            .snippet(
                                                    "Start Point\n"
                                                            + "Speed :"
                                                            + model.speed
                                                            + "\n"
                                                            + "Time:"
                                                            + model.date_time));

                                    nearMakr.setVisible(true);

                                } else if (j == list.size() - 2) {
                                    int imageId = getResources().getIdentifier("red_stop",
                                            "drawable", getPackageName());
                                    Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                            imageId);
                                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                            false);

                                    Marker nearMakr = null;
                                    nearMakr = mMap.addMarker(new MarkerOptions()
                                            .position(pos)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(imageBitmap))
                                            .title("")
                                            .snippet(
                                                    "Last Point\n"
                                                            + "Speed :"
                                                            + model.speed
                                                            + "\n"
                                                            + "Time:"
                                                            + model.date_time));

                                    nearMakr.setVisible(true);

                                } else {


                                    // One specific company_credential value selects the
                                    // transparent-dot default, and any other value selects the
                                    // red-dot default. Both read the custom_map_icon_key
                                    // preference first, so the default applies only when no icon
                                    // name is stored there.
                                    if (prefrence.getSavedPrefrenceValue(
                                            NewMapActivity.this, "",
                                            "company_credential")
                                            .equalsIgnoreCase(
                                                    "ADANI")) {


                                        String prefImg = prefs
                                                .getString(
                                                        getResources()
                                                                .getString(
                                                                        R.string.custom_map_icon_key),
                                                        getResources()
                                                                .getString(
                                                                        R.string.transperent_dot));

                                        int imageId = getResources()
                                                .getIdentifier(prefImg, "drawable",
                                                        getPackageName());
                                        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                imageId);
                                        // Route dots are drawn at 10 by 10 pixels, far smaller
                                        // than the 70-pixel start and end icons.
                                        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 10, 10,
                                                false);

                                        Marker nearMakr = null;
                                        nearMakr = mMap.addMarker(new MarkerOptions()
                                                .position(pos)
                                                .icon(BitmapDescriptorFactory
                                                        .fromBitmap(imageBitmap))
                                                .title("")
                                                .snippet(
                                                        "Speed :"
                                                                + model.speed
                                                                + "\n"
                                                                + "Time:"
                                                                + model.date_time));

                                        nearMakr.setVisible(true);
                                    } else {
                                        String prefImg = prefs
                                                .getString(
                                                        getResources()
                                                                .getString(
                                                                        R.string.custom_map_icon_key),
                                                        getResources()
                                                                .getString(
                                                                        R.string.red_dot));

                                        int imageId = getResources()
                                                .getIdentifier(prefImg, "drawable",
                                                        getPackageName());
                                        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                imageId);
                                        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 10, 10,
                                                false);

                                        Marker nearMakr = null;
                                        nearMakr = mMap.addMarker(new MarkerOptions()
                                                .position(pos)
                                                .icon(BitmapDescriptorFactory
                                                        .fromBitmap(imageBitmap))
                                                .title("")
                                                .snippet(
                                                        "Speed :"
                                                                + model.speed
                                                                + "\n"
                                                                + "Time:"
                                                                + model.date_time));

                                        nearMakr.setVisible(true);
                                    }

                                }
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        pos, 14));
                                mPolylineOptions.color(Color.BLUE).width(5).geodesic(true);
                                mPolylineOptions.add(pos);
                                line = mMap
                                        .addPolyline(mPolylineOptions);
                                polylinesList.add(line);
                            }

                            // Set again for each point. getInfoContents fills R.layout.marker with
                            // the marker's title and snippet, and getInfoWindow returning null
                            // keeps the map's default window frame around those contents.
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                public View getInfoContents(Marker arg0) {
                                    View v = getLayoutInflater().inflate(
                                            R.layout.marker, null);

                                    TextView info_text_view, txt_rto_no;

                                    info_text_view = (TextView) v
                                            .findViewById(R.id.info);
                                    txt_rto_no = (TextView) v
                                            .findViewById(R.id.txt_rto_no);

                                    // Start, end and dot markers have an empty title, so only
                                    // stoppage flags show text in txt_rto_no.
                                    txt_rto_no.setText(arg0.getTitle());
                                    info_text_view.setText(arg0.getSnippet());

                                    return v;
                                }

                                @Override
                                public View getInfoWindow(Marker arg0) {
                                    return null;
                                }

                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(NewMapActivity.this,
                                    "oops! vehicle location not found",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                    // Removes any pending post of this Runnable. This branch never posts itself
                    // again, so the all-at-once drawing runs exactly once per showTravelPath call.
                    handler.removeCallbacks(this);
                } else {
                    // Step branch: each run draws at most one point and then posts itself again
                    // one second later.
                    try {
                        if (i < list.size()) {
                            // i is advanced before the read, so successive runs read indices 1, 2,
                            // 3 and so on.
                            RoutePlayBackModel model = list.get(i += 1);
                            double lat = Double.parseDouble(model.lat);
                            double log = Double.parseDouble(model.lon);
                            LatLng pos = new LatLng(lat, log);
                            int speed = Integer.valueOf(model.speed);
                            // The last element is only read as nextModel for the point before it;
                            // with 5 points the indices drawn are 1, 2 and 3.
                            if (i < list.size() - 1) {
                                RoutePlayBackModel nextModel = list.get(i + 1);
                                try {
                                    if (speed == 0) {
                                        // Same marker choice as in the all-at-once branch, decided
                                        // by i: index 1 gets the start icon, index size - 2 the
                                        // end icon, and other halts get a stoppage flag.
                                        if (i == 1) {

                                            int imageId = getResources().getIdentifier("green_start",
                                                    "drawable", getPackageName());
                                            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                    imageId);
                                            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                                    false);

                                            Marker nearMakr = null;

                                            nearMakr = mMap.addMarker(new MarkerOptions()
                                                    .position(pos)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromBitmap(imageBitmap))
                                                    .title("")
                                                    .snippet(
                                                            "Start Point\n"
                                                                    + "Speed :"
                                                                    + model.speed
                                                                    + "\n"
                                                                    + "Time:"
                                                                    + model.date_time));

                                            nearMakr.setVisible(true);

                                        } else if (i == list.size() - 2) {
                                            int imageId = getResources().getIdentifier("red_stop",
                                                    "drawable", getPackageName());
                                            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                    imageId);
                                            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                                    false);

                                            Marker nearMakr = null;
                                            nearMakr = mMap.addMarker(new MarkerOptions()
                                                    .position(pos)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromBitmap(imageBitmap))
                                                    .title("")
                                                    .snippet(
                                                            "Last Point\n"
                                                                    + "Speed :"
                                                                    + model.speed
                                                                    + "\n"
                                                                    + "Time:"
                                                                    + model.date_time));

                                            nearMakr.setVisible(true);

                                        } else {
                                            // As in the all-at-once branch, the flag title shows
                                            // the gap to the next point, or nothing after
                                            // "Stoppage Time:" when either time fails to parse.
                                            String time = getStopageTime(model.date_time, nextModel.date_time);
                                            Marker marker = mMap.addMarker(new MarkerOptions()
                                                    .position(pos)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.ic_flag))
                                                    .title("Stoppage Time:" + time)
                                                    .snippet(
                                                            "Speed :"
                                                                    + model.speed
                                                                    + "\n"
                                                                    + "Time:"
                                                                    + model.date_time).flat(true));

                                            marker.setVisible(true);


                                        }
                                    } else {
                                        if (i == 1) {

                                            int imageId = getResources().getIdentifier("green_start",
                                                    "drawable", getPackageName());
                                            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                    imageId);
                                            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                                    false);

                                            Marker nearMakr = null;

                                            nearMakr = mMap.addMarker(new MarkerOptions()
                                                    .position(pos)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromBitmap(imageBitmap))
                                                    .title("")
                                                    .snippet(
                                                            "Start Point\n"
                                                                    + "Speed :"
                                                                    + model.speed
                                                                    + "\n"
                                                                    + "Time:"
                                                                    + model.date_time));

                                            nearMakr.setVisible(true);

                                        } else if (i == list.size() - 2) {
                                            int imageId = getResources().getIdentifier("red_stop",
                                                    "drawable", getPackageName());
                                            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                    imageId);
                                            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 70, 70,
                                                    false);

                                            Marker nearMakr = null;
                                            nearMakr = mMap.addMarker(new MarkerOptions()
                                                    .position(pos)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromBitmap(imageBitmap))
                                                    .title("")
                                                    .snippet(
                                                            "Last Point\n"
                                                                    + "Speed :"
                                                                    + model.speed
                                                                    + "\n"
                                                                    + "Time:"
                                                                    + model.date_time));

                                            nearMakr.setVisible(true);

                                        } else {

                                            int imageId = 0;
                                            // The same company_credential test as in the
                                            // all-at-once branch chooses between the
                                            // transparent-dot and red-dot defaults; a stored
                                            // custom_map_icon_key value takes precedence over
                                            // both.
                                            if (prefrence.getSavedPrefrenceValue(
                                                    NewMapActivity.this, "",
                                                    "company_credential")
                                                    .equalsIgnoreCase(
                                                            "ADANI")) {


                                                String prefImg = prefs
                                                        .getString(
                                                                getResources()
                                                                        .getString(
                                                                                R.string.custom_map_icon_key),
                                                                getResources()
                                                                        .getString(
                                                                                R.string.transperent_dot));

                                                imageId = getResources()
                                                        .getIdentifier(prefImg, "drawable",
                                                                getPackageName());
                                                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                        imageId);
                                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 10, 10,
                                                        false);

                                                Marker nearMakr = null;
                                                nearMakr = mMap.addMarker(new MarkerOptions()
                                                        .position(pos)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromBitmap(imageBitmap))
                                                        .title("")
                                                        .snippet(
                                                                "Speed :"
                                                                        + model.speed
                                                                        + "\n"
                                                                        + "Time:"
                                                                        + model.date_time));

                                                nearMakr.setVisible(true);
                                            } else {
                                                String prefImg = prefs
                                                        .getString(
                                                                getResources()
                                                                        .getString(
                                                                                R.string.custom_map_icon_key),
                                                                getResources()
                                                                        .getString(
                                                                                R.string.red_dot));

                                                imageId = getResources()
                                                        .getIdentifier(prefImg, "drawable",
                                                                getPackageName());
                                                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                                                        imageId);
                                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 10, 10,
                                                        false);

                                                Marker nearMakr = null;
                                                nearMakr = mMap.addMarker(new MarkerOptions()
                                                        .position(pos)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromBitmap(imageBitmap))
                                                        .title("")
                                                        .snippet(
                                                                "Speed :"
                                                                        + model.speed
                                                                        + "\n"
                                                                        + "Time:"
                                                                        + model.date_time));

                                                nearMakr.setVisible(true);
                                            }
                                        }


                                    }

                                    // Step playback zooms closer, to 20, than the all-at-once
                                    // branch's 14, and centres on each new point as it appears.
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                            pos, 20));
                                    mPolylineOptions.color(Color.BLUE).width(5).geodesic(true);
                                    // As in the all-at-once branch, each step adds a polyline
                                    // holding the whole path so far, so after n steps
                                    // polylinesList holds n overlapping polylines from this
                                    // playback.
                                    mPolylineOptions.add(pos);
                                    line = mMap
                                            .addPolyline(mPolylineOptions);
                                    polylinesList.add(line);
                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                        @Override
                                        public View getInfoContents(Marker arg0) {
                                            View v = getLayoutInflater().inflate(
                                                    R.layout.marker, null);

                                            TextView info_text_view, txt_rto_no;

                                            info_text_view = (TextView) v
                                                    .findViewById(R.id.info);
                                            txt_rto_no = (TextView) v
                                                    .findViewById(R.id.txt_rto_no);

                                            txt_rto_no.setText(arg0.getTitle());
                                            info_text_view.setText(arg0.getSnippet());

                                            return v;
                                        }

                                        @Override
                                        public View getInfoWindow(Marker arg0) {
                                            return null;
                                        }

                                    });


                                } catch (Exception e) {
                                    // A failure on one step shows a toast, but the Runnable still
                                    // posts itself again, so playback moves on to the next index.
                                    e.printStackTrace();
                                    Toast.makeText(NewMapActivity.this,
                                            "oops! vehicle location not found",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    } catch (Exception e) {
                        // This outer catch covers reading and parsing the point itself. The
                        // failure is printed without a toast, and the repost below still happens.
                        e.printStackTrace();
                    }
                    // draw the next point after one second
                    handler.postDelayed(this, 1000);
                }
            }
        });

    }
    /**
     * Turns two timestamps in the "MMM dd yyyy hh:mma" pattern, with US month names, into a text
     * span. The millisecond difference is split into whole minutes mod 60 and whole hours mod 24,
     * so full days are dropped.
     */
    public String getStopageTime(String fromDate, String toDate) throws ParseException {
        String time = "";
        SimpleDateFormat simpleDateFormat = null;
        Date date1 = null;
        Date date2 = null;
        try {
            simpleDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US);
            date1 = simpleDateFormat.parse(fromDate);
            date2 = simpleDateFormat.parse(toDate);
            long difference = date2.getTime() - date1.getTime();
            // Worked example: from 10:15AM to 01:40PM on the same day the difference is 205
            // minutes. That gives 205 % 60 = 25 minutes and 3 hours, so the text is "3 hours  25
            // minutes". A gap of 26 hours 5 minutes gives "2 hours  5 minutes".
            long min = difference / (60 * 1000) % 60;
            long hour = difference / (60 * 60 * 1000) % 24;
            // Under one hour only minutes are shown, so a 45-minute gap gives "45 minutes". If
            // toDate is earlier than fromDate, both parts are zero or negative and hour is not
            // above 0, so only a negative minute count is shown.
            if (hour > 0) {
                time = String.valueOf(hour) + " hours  " + String.valueOf(min) + " minutes";
            } else {
                time = String.valueOf(min) + " minutes";
            }
        } catch (Exception e) {
            // Parse failures are printed and the empty string set at the start is returned, so
            // callers get text rather than an exception.
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Requests the Firebase Cloud Messaging token and stores it under the "tokenId" preference
     * when the fetch succeeds. A failed fetch changes nothing, so getVehicleDetailNew then sends
     * whatever token was stored earlier, or "-" if none was.
     */
    public String returnMeFCMtoken() {
        // A one-element array, so the anonymous listener can write into a local that must be
        // effectively final.
        String[] token = {""};

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        token[0] = task.getResult();

                        SharedPrefrenceManager.getInstance().setPrefrenceValue(NewMapActivity.this, token[0], "tokenId");

                        Log.e("AppConstants", "onComplete: new Token got");
                    }
                }
        );

        return token[0];
    }


    /**
     * Fetches the current details of one vehicle as XML in the background and replaces
     * vendorDeatils with the parsed list; the live-mode drawing uses that list on its next run.
     */
    public void getVehicleDetailNew(final String vehicle_id) {

        Task updatemaster = new Task(this, "Getting Vehicle Details ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... data) throws Exception {
                Api apiCall = new Api();
                SingleVehicleModel apiResponse = null;

                // Missing preferences fall back to "0" for the client id, empty strings for the
                // server address and mobile number, and "-" for the token.
                String client_id = prefrence.getSavedPrefrenceValue(NewMapActivity.this, "0", "client_id");
                String ipaddress = prefrence.getSavedPrefrenceValue(NewMapActivity.this, "", "server_ip_address");
                String mobile_number = prefrence.getSavedPrefrenceValue(NewMapActivity.this, "", "Mobile_number");
                String tokenId = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(NewMapActivity.this, "-", "tokenId");
                String response = apiCall.vehicleDetails(client_id, mobile_number, vehicle_id, tokenId, tv_date, ipaddress, context);
                try {
                    apiResponse = new SingleVehicleModel();
                    // SingleVehicleModel receives the parse events as the content handler. A parse
                    // failure is printed, and the partly filled model is still used for the
                    // result.
                    Xml.parse(response, apiResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return apiResponse.getResponseModel();

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    SingleVehicleModel myresult = (SingleVehicleModel) result;

                    // The list is replaced before the flag is checked, so a FALSE or ERROR
                    // response also overwrites vendorDeatils. An empty or null list then makes the
                    // next live draw fail into its catch.
                    vendorDeatils = myresult.vendorDeatils;

                    // A TRUE response needs no further work here; the assignment above is what the
                    // live drawing consumes.
                    if (myresult.flag.equalsIgnoreCase("TRUE")) {

                        String vehicleId = vendorDeatils.get(0).vehicle_id;


                    } else if (myresult.flag.equalsIgnoreCase("FALSE")) {

                        String msg = myresult.status;
                        // FALSE and ERROR both show the server's status text in a dialog, titled
                        // "Alert" and "ERROR" respectively; any other flag value shows nothing.
                        Constant.showAlertDialog(
                                NewMapActivity.this,
                                "Alert", myresult.status);

                    } else if (myresult.flag.equalsIgnoreCase("ERROR")) {

                        Constant.showAlertDialog(
                                NewMapActivity.this,
                                "ERROR", myresult.status);

                    }
                } else {

                    // A null result shows a retry toast and keeps the previous vendorDeatils, so
                    // the next live draw reuses the last known position.
                    Constant.showToast(NewMapActivity.this,
                            "Please try again");
                }
            }
        };
        // When offline, only a toast is shown and vendorDeatils stays as it was.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this)) {
            updatemaster.execute();

        } else {
            Toast.makeText(this, "Please check your network connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs after the first getMapAsync and after each switch toggle. It stores the map, draws the
     * mode selected by flag the same way a timer tick does, and then restarts the timer, whose
     * first run repeats this draw at once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.clear();


        try {

            if (!flag) {

                // On the first call vendorDeatils is still the intent's list, so the marker below
                // shows the position handed over by the caller, not the response to this request.
                getVehicleDetailNew(vendorDeatils.get(0).vehicle_id);
                LatLng coordinate = new LatLng(Double.parseDouble(vendorDeatils.get(0).lat), Double.parseDouble(vendorDeatils.get(0).lon));
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                int imageResource = 0;
                Bitmap imageBitmap = null;
                String mDrawableName = "";

                if (is_satellite.equalsIgnoreCase("normal")) {
                    mDrawableName = prefs.getString(context
                                    .getResources().getString(R.string.custom_icon_key),
                            context.getResources().getString(
                                    R.string.icon_default_white));
                } else if (is_satellite.equalsIgnoreCase("satellite")) {
                    mDrawableName = prefs.getString(context
                                    .getResources().getString(R.string.custom_icon_key),
                            context.getResources().getString(
                                    R.string.icon_default_white));
                }
                imageResource = context.getResources().getIdentifier(mDrawableName,
                        "drawable", context.getPackageName());
                imageBitmap = BitmapFactory.decodeResource(context.getResources(),
                        imageResource);
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 100, 100,
                        false);
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
                        .position(coordinate)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(imageBitmap))
                        .title("RTO No : "
                                + vendorDeatils.get(0).vehicle_rto_no)
                        .snippet("Location :"
                                + vendorDeatils.get(0).location
                                + "\n Date-Time :"
                                + vendorDeatils.get(0).gps_date_time + " Speed :" + vendorDeatils.get(0).speed));
                PopupAdapter adapter = new PopupAdapter(getLayoutInflater());
                mMap.setInfoWindowAdapter(adapter);
                mMap.setOnInfoWindowClickListener(NewMapActivity.this);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 20));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);

                mPolylineOptions
                        .color(Color.BLUE)
                        .width(5)
                        .geodesic(true)
                        .endCap(
                                new CustomCap(BitmapDescriptorFactory
                                        .fromResource(R.drawable.arrow_green),
                                        16)); // bit image
                // After a playback has run, mPolylineOptions holds that route's points, so
                // switching back to live appends the vehicle's position to the end of the route
                // path.
                mPolylineOptions.add(coordinate);
                line = mMap.addPolyline(mPolylineOptions);
                polylinesList.add(line);
            } else {
                // Playback branch, the same as the timer's: the map is cleared and the six-hour
                // route is requested, and showTravelPath draws only after the response arrives.
                mMap.clear();

                // The route window: the six hours before now, its start with a date of its own.
                final Calendar c = Calendar.getInstance();
                // Uses the same pattern that getTravelPath parses with, so the window strings
                // survive the round trip.
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                String getToDate = outputFormat.format(c.getTime());
                c.add(Calendar.HOUR_OF_DAY, -6);
                String getFromDate = outputFormat.format(c.getTime());
                getTravelPath(getFromDate, getToDate, vendorDeatils.get(0).vehicle_id);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // startTimer is called unconditionally, so the 30-second refresh runs whatever the
        // condition below says. When the condition holds, the second call cancels that timer and
        // starts an identical one.
        startTimer();
        // The condition holds when the "auto_refresh_string" preference is "true", or when
        // "company_credential" matches one of three specific values, compared without regard to
        // letter case.
        if (prefrence.getSavedPrefrenceValue(context, "", "auto_refresh_string").equalsIgnoreCase("true") || prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("adani") || prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("ril") || prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("hpgov")) {
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh timer first, so no further ticks are posted to mTimerHandler once the
        // activity is being destroyed.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Registered as the info window click listener in live mode; clicking an info window has no
     * effect.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
