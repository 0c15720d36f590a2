/*
 * Shows one vehicle's current status on a Google Map, with labels, alert rows, a speed bar chart
 * and links to related screens. onCreate reads the vehicle list from the "response" intent extra
 * and uses saved preferences to decide which rows are visible. It then waits for onMapReady, which
 * fills the labels and draws either a live marker or a six-hour route, depending on the
 * switch-backed `flag`. A Timer posts each tick to the main thread, where the live marker and
 * trail are redrawn or the route is fetched again. getVehicleDetailNew and speedGraph reload the
 * vehicle and chart for the date shown in `tv_date`. All of these share `vendorDeatils` (element 0
 * only), `mMap`, `mPolylineOptions`, `polylinesList` and `handler`.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.belbevik.myfleetvigil.adapter.PopupAdapter;
import com.belbevik.myfleetvigil.model.ImmobilizeModel;
import com.belbevik.myfleetvigil.model.RoutePlayBackModel;
import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.model.SpeedGraphModel;
import com.belbevik.myfleetvigil.model.VehicleSpeedDetailModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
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

/**
 * Acts as the map-ready callback, as the click handler for every action row registered with
 * `this`, and as the bar chart's selection listener. Its info-window click handler does nothing.
 */
public class SingleVehicleDetailOnMap extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnInfoWindowClickListener, OnChartValueSelectedListener {
    /**
     * Rows from the speed-graph service, one per speed value. The list is replaced whole when a
     * successful response arrives and onProgressChanged then turns it into bars; each row's
     * `speed` and `cnt` strings must parse as numbers.
     */
    public ArrayList<SpeedGraphModel> list = new ArrayList<SpeedGraphModel>();
    /**
     * Every reader uses element 0 only. The list is first set from the intent extra in onCreate
     * and is replaced only when getVehicleDetailNew gets a "TRUE" flag; an empty list makes the
     * first get(0) throw.
     */
    public ArrayList<SingleVehicleModel> vendorDeatils = new ArrayList<SingleVehicleModel>();
    private Context context;
    private GoogleMap mMap;
    private SharedPrefrenceManager prefrence;
    private TextView setDriverName, setEndTime, setStartTime,
            setAlise, setVehicleId, setMaxSpeed, setIdelAlert,
            setNoOfOverSpeed, setNoOfStopage, setKmTravel, setTripID,
            date, setrto, location, speed, ShareLocation, Direction, alert1, alert2, alert3, alert4, status_alert1, status_alert2, status_alert3, status_alert4;
    LinearLayout ll_co_driver, ll_driver;
    TextView driver_name, co_driver_name, driver_code, co_driver_code, driver_mobile, co_driver_mobile;
    private BarChart mChart;
    /**
     * Alert lines that onMapReady puts into the live marker's snippet between the location and the
     * date-time.
     */
    private String mapalrt = "";
    /**
     * Read once in onCreate to decide whether the call button starts visible; a usable driver
     * phone number also makes it visible.
     */
    boolean devFlag = false;
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * Mirrors the switch: false means live mode (one marker, refreshed by the timer), true means
     * route mode (the last six hours drawn point by point). onMapReady and every timer tick branch
     * on it, and it is passed to NewMapActivity.
     */
    boolean flag = false;
    /**
     * Created during construction on the main thread, so it is bound to the main looper. The Timer
     * thread posts through it so that all map and view calls run on the UI thread.
     */
    private Handler mTimerHandler = new Handler();
    private RelativeLayout layoutTripID, layoutOverSpeed, layNoOfStopage, layoutReport, newlayoutReport, layoutlink, layoutIMMobiliz, chart_layout, routePlayBackLayout, layoutSpeedPattern,
            layoutalert1, layoutalert2, layoutalert3, layoutalert4;
    /**
     * Set to "normal" or "satellite" by the map-type buttons. The icon lookups branch on it, but
     * both branches read the same preference key with the same default, so the chosen icon does
     * not depend on it.
     */
    String is_satellite = "normal";
    private ImageButton callToDriver;
    /**
     * Holds the day shown in `tv_date`; the left and right arrows move it one day at a time, and
     * getVehicleDetailNew and speedGraph read the resulting label text.
     */
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /**
     * Computed once at construction, so it starts as today's date in the "dd MMM yyyy" form, and
     * onClick updates it whenever `c` moves.
     */
    String formattedDate = df.format(c.getTime());
    private RelativeLayout viewRoute;
    private RelativeLayout viewRouteCompleted, viewSetIP_APN, viewFirmwareVersion;
    /**
     * Stays null until the first showTravelPath call creates it. Reset code that runs earlier and
     * calls removeCallbacksAndMessages on it throws, and the surrounding catch then skips the rest
     * of that reset block.
     */
    Handler handler = null;
    /**
     * Collects every polyline added by route drawing or by the live trail, so a later reset can
     * remove each one before a new path starts.
     */
    List<Polyline> polylinesList = new ArrayList<>();
    Polyline line;
    ImageView iv_mapZoom;
    /**
     * Chooses how showTravelPath draws: true adds every point in one pass, false adds one point
     * per second through the reposting runnable.
     */
    private boolean isPloatAllMarker = false;
    List<Polyline> polylinesListNew = new ArrayList<>();
    /**
     * Accumulates every point drawn so far. Each addPolyline call therefore creates a new polyline
     * holding the whole path up to that point. The field is replaced with a fresh instance in
     * showTravelPath and in the live branch of onMapReady so that a new path never joins the
     * previous one.
     */
    private PolylineOptions mPolylineOptions;
    private static final String TAG = "SingleVehicleDetailOnMap.this";

    private int mYear, mMonth, mDay, mHour, mMinute;
    private ImageView iv_left, iv_right;
    TextView tv_date;
    boolean isDownArrow = true;
    /**
     * The timer's first delay and its repeat period, in milliseconds; it is read when startTimer
     * schedules, so changes only affect later startTimer calls.
     */
    private int timerSec;
    String timer;
    SwitchCompat switchCompat;

    /**
     * Binds views, applies preference-driven visibility and registers listeners, using the vehicle
     * from the intent. Labels and the map are filled only later, in onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later; until then `mMap` is null and the labels are still empty.
        mapFragment.getMapAsync(this);
        context = this;
        // Starts the asynchronous push-token fetch; the token is saved under "tokenId", which
        // getVehicleDetailNew sends with every vehicle request.
        returnMeFCMtoken();
        getSupportActionBar().setTitle("MyFleetvigil");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        // Singleton used for all reads below; getSavedPrefrenceValue takes the context, then the
        // default, then the key.
        prefrence = SharedPrefrenceManager.getInstance();
        layoutOverSpeed = (RelativeLayout) findViewById(R.id.layOverspeed);
        layNoOfStopage = (RelativeLayout) findViewById(R.id.layNoOfStopage);
        routePlayBackLayout = (RelativeLayout) findViewById(R.id.relativeRoutePlayBack);
        routePlayBackLayout.setOnClickListener(this);
        layoutIMMobiliz = (RelativeLayout) findViewById(R.id.layoutIMMobilizer);
        layoutIMMobiliz.setOnClickListener(this);
        layoutReport = (RelativeLayout) findViewById(R.id.layoutReport);
        layoutReport.setOnClickListener(this);
        newlayoutReport = (RelativeLayout) findViewById(R.id.layoutnewReport);
        newlayoutReport.setOnClickListener(this);
        layoutlink = (RelativeLayout) findViewById(R.id.weburl);
        layoutTripID = (RelativeLayout) findViewById(R.id.rvTripID);
        viewFirmwareVersion = (RelativeLayout) findViewById(R.id.viewFirmwareVersion);
        layoutlink.setOnClickListener(this);
        layoutTripID.setOnClickListener(this);
        layoutSpeedPattern = (RelativeLayout) findViewById(R.id.layoutSpeedPattern);
        layoutSpeedPattern.setOnClickListener(this);
        layoutalert1 = (RelativeLayout) findViewById(R.id.layout_alert1);
        layoutalert2 = (RelativeLayout) findViewById(R.id.layout_alert2);
        layoutalert3 = (RelativeLayout) findViewById(R.id.layout_alert3);
        layoutalert4 = (RelativeLayout) findViewById(R.id.layout_alert4);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_driver = findViewById(R.id.ll_driver);
        ll_co_driver = findViewById(R.id.ll_co_driver);
        driver_name = findViewById(R.id.d_name);
        co_driver_name = findViewById(R.id.co_d_name);
        driver_code = findViewById(R.id.d_code);
        co_driver_code = findViewById(R.id.co_d_code);
        driver_mobile = findViewById(R.id.d_mob);
        co_driver_mobile = findViewById(R.id.co_d_mob);
        mPolylineOptions = new PolylineOptions();
        viewRoute = (RelativeLayout) findViewById(R.id.viewRoute);
        viewRouteCompleted = (RelativeLayout) findViewById(R.id.viewRouteCompleted);
        viewSetIP_APN = (RelativeLayout) findViewById(R.id.viewSetIP_APN);
        viewRoute.setOnClickListener(this);
        viewRouteCompleted.setOnClickListener(this);
        viewSetIP_APN.setOnClickListener(this);

        String GV_company_credential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
        if (!GV_company_credential.toLowerCase().startsWith("baci")) {
            GV_company_credential.toLowerCase().startsWith("aotbaci");
        }

        // Defaults to "N" when unset; this flag controls both the left date arrow and the
        // speed-pattern row further down.
        String is_filter_on= prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "N", "is_filter_on");
        String GV_company_credential12 = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "N", "company_credential");

        iv_mapZoom = findViewById(R.id.iv_mapZoom);
        String auto_refresh_on = prefrence.getSavedPrefrenceValue(context, "", "is_auto_refresh_on");
        // The full-map button appears for one fixed company credential or when the auto-refresh
        // preference is "Y", compared case-insensitively.
        if (GV_company_credential12.equalsIgnoreCase("hpgov") || auto_refresh_on.equalsIgnoreCase("Y")) {
            iv_mapZoom.setVisibility(View.VISIBLE);
        } else {
            iv_mapZoom.setVisibility(View.GONE);
        }

        // Hiding the left arrow keeps the screen on today's date, because the left arrow is the
        // only control that moves the date backwards.
        if (is_filter_on.equalsIgnoreCase("Y"))
        {
            iv_left.setVisibility(View.GONE);
        }
        else {
            if (GV_company_credential12.equalsIgnoreCase("adani")) {
                iv_left.setVisibility(View.GONE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
            }
        }

        prefrence.getSavedPrefrenceValue(context, "", "branch_new");
        String GV_role = prefrence.getSavedPrefrenceValue(context, "", "role");
        prefrence.getSavedPrefrenceValue(context, "", "service_user_name");

        // The firmware row needs both a specific company credential and the role "SERVICE"; either
        // one alone hides it.
        if (GV_company_credential12.equalsIgnoreCase("RILVFS") && GV_role.equalsIgnoreCase("SERVICE")) {
            viewFirmwareVersion.setVisibility(View.VISIBLE);
        } else {
            viewFirmwareVersion.setVisibility(View.GONE);
        }

        tv_date = findViewById(R.id.date);
        System.out.println("Current time => " + c.getTime());
        // The label starts as today's date, and the right arrow is hidden because the date can
        // only move forward as far as today; the comparison always matches here because both sides
        // are the same string.
        tv_date.setText(formattedDate);
        if (tv_date.getText().toString().equalsIgnoreCase(formattedDate)) {
            iv_right.setVisibility(View.GONE);
        }
        chart_layout = (RelativeLayout) findViewById(R.id.chart_layout);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.dir);
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.shrloc);
        // The visibility toggles run in order, so an exception part of the way through leaves
        // every later row at its layout default; the empty catch hides such failures.
        try {
            String ischart = prefrence.getSavedPrefrenceValue(context, "N", "is_chart_avail");
            if (ischart.equalsIgnoreCase("Y")) {
                chart_layout.setVisibility(View.VISIBLE);
            } else {
                chart_layout.setVisibility(View.GONE);
            }
            String isplay = prefrence.getSavedPrefrenceValue(context, "N", "is_route_playback");
            if (isplay.equalsIgnoreCase("Y")) {
                routePlayBackLayout.setVisibility(View.VISIBLE);
            } else {
                routePlayBackLayout.setVisibility(View.GONE);
            }
            String IS_NAVIGATION = prefrence.getSavedPrefrenceValue(context, "N", "is_navigation");
            if (IS_NAVIGATION.equalsIgnoreCase("Y")) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            // This reads the same key again with a "Y" default only for the log line; it does not
            // affect visibility.
            String IS_NAVIGATION1 = prefrence.getSavedPrefrenceValue(context, "Y", "is_navigation");
            Log.e("IS_NAV", IS_NAVIGATION1 + "");
            String IS_SHARE_LOC = prefrence.getSavedPrefrenceValue(context, "N", "is_share_loc");
            if (IS_SHARE_LOC.equalsIgnoreCase("Y")) {
                layout1.setVisibility(View.VISIBLE);
            } else {
                layout1.setVisibility(View.GONE);
            }
            String is_newReport_available = prefrence.getSavedPrefrenceValue(context, "N", "is_new_sumaary_report_avail");
            if (is_newReport_available.equalsIgnoreCase("Y")) {
                newlayoutReport.setVisibility(View.VISIBLE);

            } else {
                newlayoutReport.setVisibility(View.GONE);
            }
            String generate_link = prefrence.getSavedPrefrenceValue(context, "N", "is_generate_web_link");
            if (generate_link.equalsIgnoreCase("Y")) {
                layoutlink.setVisibility(View.VISIBLE);
            } else {
                layoutlink.setVisibility(View.GONE);

            }
            // The route rows appear only for the four listed client ids, compared
            // case-insensitively; the "0" default matches none of them.
            String gvClient_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
            if (gvClient_id.equalsIgnoreCase("CMC") || gvClient_id.equalsIgnoreCase("SWM") || gvClient_id.equalsIgnoreCase("AMC") || gvClient_id.equalsIgnoreCase("SMCVTS")) {
                viewRoute.setVisibility(View.VISIBLE);
                viewRouteCompleted.setVisibility(View.VISIBLE);
            } else {
                viewRoute.setVisibility(View.GONE);
                viewRouteCompleted.setVisibility(View.GONE);
            }

            String branch = prefrence.getSavedPrefrenceValue(context, "", "branch_new");
            // The row needs a branch that is non-null, non-empty and not the literal text "null".
            if (branch != null && !branch.isEmpty() && !branch.equalsIgnoreCase(null) && !branch.equalsIgnoreCase("null")) {
                viewSetIP_APN.setVisibility(View.VISIBLE);
            } else {
                viewSetIP_APN.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        // A saved "timer_auto_refresh" value overrides the default period; an empty value is
        // treated the same as unset.
        if (prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh") != null && !prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh").equalsIgnoreCase("")) {
            timer = prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh");
        }
        if (timer != null && !timer.equalsIgnoreCase("")) {
            // The value must parse as an int of milliseconds, for example "60000" for one minute.
            timerSec = Integer.parseInt(timer);
        } else {
            // The default is 120000 ms, so the first tick comes two minutes after startTimer and
            // later ticks every two minutes.
            timerSec = 120000;
        }

        // startTimer reads timerSec when it schedules, so this timer runs at the preference or
        // default period. The 30000 ms value only applies to later startTimer calls, such as the
        // one onMapReady or the switch may make, and any such call cancels this timer.
        if (prefrence.getSavedPrefrenceValue(context, "N", "client_id").equalsIgnoreCase("HPGOV") || GV_company_credential12.equalsIgnoreCase("HPGOV")) {
            startTimer();
            timerSec = 30000;
        }

        switchCompat = (SwitchCompat) findViewById(R.id.switchButton);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on stops the live refresh and enters route mode; switching off
                // restarts the timer without checking the auto-refresh preferences.
                flag = isChecked;
                if (flag) {
                    // Calling getMapAsync on a map that is already loaded calls onMapReady again,
                    // which redraws for the new mode. onMapReady may start the timer again from
                    // preferences, and because it runs after this stopTimer call, its decision is
                    // the one that lasts.
                    mapFragment.getMapAsync(SingleVehicleDetailOnMap.this);
                    stopTimer();
                } else {
                    mapFragment.getMapAsync(SingleVehicleDetailOnMap.this);
                    startTimer();
                }
            }
        });


        final ScrollView mainScrollView = (ScrollView) findViewById(R.id.scroll);
        ImageView transparentImageView = (ImageView) findViewById(R.id.transparent_image);

        // The transparent image lies over the map inside the ScrollView. Returning false lets the
        // touch reach the map, and blocking interception stops the ScrollView from taking vertical
        // drags away from it.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        // Let the map underneath handle the touch
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        mainScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    // Other actions, such as cancel, are consumed here and are not passed to the
                    // map.
                    default:
                        return true;
                }
            }
        });

        final Button normal_view = (Button) findViewById(R.id.normal_view);
        final Button satellite_view = (Button) findViewById(R.id.satellite_view);
        // Both buttons share one style: normal mode makes both transparent, and satellite mode
        // makes both white.
        normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
        satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
        // map type buttons
        normal_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_transperent));
                is_satellite = "normal";
            }
        });
        satellite_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                normal_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                satellite_view.setBackground(getResources().getDrawable(R.drawable.button_round_white));
                is_satellite = "satellite";
            }
        });

        callToDriver = (ImageButton) findViewById(R.id.driverCall);
        callToDriver.setOnClickListener(this);
        if (devFlag) {
            callToDriver.setVisibility(View.VISIBLE);
        }

        //chart
        mChart = (BarChart) findViewById(R.id.chart1);

        // No pinch zoom, shadows, grid, description or legend; the x axis sits at the bottom and,
        // once data arrives, shows speed values.
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        // set listeners
        mChart.setOnChartValueSelectedListener(this);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        // Sets up a 2500 ms rise animation on the y axis; invalidate redraws the chart, which is
        // still empty at this point.
        mChart.animateY(2500);
        mChart.invalidate();

        String is_immob = prefrence.getSavedPrefrenceValue(context, "", "is_immobilizer");
        String is_single_vehical_avail = prefrence.getSavedPrefrenceValue(context, "N", "is_single_vehicle_summary");
        prefrence.getSavedPrefrenceValue(context, "", "is_speed_graph");

        if (is_immob.equalsIgnoreCase("Y")) {
            layoutIMMobiliz.setVisibility(View.VISIBLE);
        } else {
            layoutIMMobiliz.setVisibility(View.GONE);
        }
        if (is_single_vehical_avail.equalsIgnoreCase("Y")) {
            layoutReport.setVisibility(View.VISIBLE);
        } else {
            layoutReport.setVisibility(View.GONE);
        }

        // The speed-pattern row follows the filter flag rather than a preference of its own.
        if (is_filter_on.equalsIgnoreCase("Y")) {
            layoutSpeedPattern.setVisibility(View.VISIBLE);
        } else {
            layoutSpeedPattern.setVisibility(View.GONE);
        }

        // The intent must carry a serialized SingleVehicleModel whose list is non-empty; otherwise
        // the cast, the field access or the get(0) calls below throw and onCreate fails.
        vendorDeatils = ((SingleVehicleModel) getIntent().getSerializableExtra("response")).vendorDeatils;

        setVehicleId = (TextView) findViewById(R.id.setRTO);
        setAlise = (TextView) findViewById(R.id.setAlise);
        setMaxSpeed = (TextView) findViewById(R.id.setMaxSpeed);
        setIdelAlert = (TextView) findViewById(R.id.setIdelAlert);
        setTripID = (TextView) findViewById(R.id.setTripID);
        setDriverName = (TextView) findViewById(R.id.setDriverName);
        setStartTime = (TextView) findViewById(R.id.setStartTime);
        setEndTime = (TextView) findViewById(R.id.setEndTime);
        setNoOfOverSpeed = (TextView) findViewById(R.id.setNoOfOverSpeed);
        setNoOfStopage = (TextView) findViewById(R.id.setNoOfStopage);
        date = (TextView) findViewById(R.id.setDate);
        setrto = (TextView) findViewById(R.id.setRTO);
        location = (TextView) findViewById(R.id.setlocation);
        speed = (TextView) findViewById(R.id.setspeed);
        setKmTravel = (TextView) findViewById(R.id.setKmTravel);
        ShareLocation = (TextView) findViewById(R.id.textShareLocation);
        Direction = (TextView) findViewById(R.id.textDirection);
        alert1 = (TextView) findViewById(R.id.textalert1);
        alert2 = (TextView) findViewById(R.id.textalert2);
        alert3 = (TextView) findViewById(R.id.textalert3);
        alert4 = (TextView) findViewById(R.id.textalert4);
        status_alert1 = (TextView) findViewById(R.id.text_alert1);
        status_alert2 = (TextView) findViewById(R.id.text_alert2);
        status_alert3 = (TextView) findViewById(R.id.text_alert3);
        status_alert4 = (TextView) findViewById(R.id.text_alert4);

        // Captured once, so the firmware screen always gets the id from the intent, even after a
        // refresh replaces vendorDeatils.
        String vehicle_id = vendorDeatils.get(0).vehicle_id;

        viewFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FirmfareVersionActivity.class);
                intent.putExtra("VEHICLE_ID", vehicle_id);
                startActivity(intent);
            }
        });

        // An alert row appears only when its label text is neither "-" nor empty; the matching
        // status text fills the second view.
        if (!vendorDeatils.get(0).mf_al1_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al1_txt.equalsIgnoreCase("")) {
            layoutalert1.setVisibility(View.VISIBLE);
            alert1.setText(vendorDeatils.get(0).mf_al1_txt);
            status_alert1.setText(vendorDeatils.get(0).mf_al1);
        } else {
            layoutalert1.setVisibility(View.GONE);
        }

        if (!vendorDeatils.get(0).mf_al2_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al2_txt.equalsIgnoreCase("")) {
            layoutalert2.setVisibility(View.VISIBLE);
            alert2.setText(vendorDeatils.get(0).mf_al2_txt);
            status_alert2.setText(vendorDeatils.get(0).mf_al2);
        } else {
            layoutalert2.setVisibility(View.GONE);
        }

        if (!vendorDeatils.get(0).mf_al3_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al3_txt.equalsIgnoreCase("")) {
            layoutalert3.setVisibility(View.VISIBLE);
            alert3.setText(vendorDeatils.get(0).mf_al3_txt);
            status_alert3.setText(vendorDeatils.get(0).mf_al3);
        } else {
            layoutalert3.setVisibility(View.GONE);
        }

        if (!vendorDeatils.get(0).mf_al4_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al4_txt.equalsIgnoreCase("")) {
            layoutalert4.setVisibility(View.VISIBLE);
            alert4.setText(vendorDeatils.get(0).mf_al4_txt);
            status_alert4.setText(vendorDeatils.get(0).mf_al4);
        } else {
            layoutalert4.setVisibility(View.GONE);
        }

        // The call button is only ever made visible, here and on refresh; no code in this class
        // hides it again.
        if (!vendorDeatils.get(0).driverPhoneNo.equalsIgnoreCase("") && !vendorDeatils.get(0).driverPhoneNo.equalsIgnoreCase("-")) {
            callToDriver.setVisibility(View.VISIBLE);
        }

        // Saves the current id under "vehicle_id"; getVehicleDetailNew writes it again after each
        // successful refresh.
        prefrence.setPrefrenceValue(this, vehicle_id, "vehicle_id");

        // A count of "0" or "-" shows a toast; any other value loads today's overspeed details and
        // opens the map screen with them.
        layoutOverSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vendorDeatils.get(0).no_of_overspeed.equalsIgnoreCase("0") && !vendorDeatils.get(0).no_of_overspeed.equalsIgnoreCase("-")) {
                    getVehicleDetail("overspeed");
                } else {
                    Toast.makeText(context, "Over speed details not available..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new Task(context, "Getting Detail ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                String gvClient_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String ServerIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String vehicleID = vendorDeatils.get(0).vehicle_id;
                String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                SimpleDateFormat sdff = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Date c = new Date();
                String formattedDate = sdff.format(c);
                String formattedDate1 = sdf.format(new Date()) + " 00:00 AM";
                String response = api.speedGraph("SPEED GRAPH", gvClient_id, vehicleID, mobileNo, "-", formattedDate1, formattedDate, "", "", "", "", "", "", "", "", ServerIp, context);
                SpeedGraphModel model = null;
                try {
                    model = new SpeedGraphModel();
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    SpeedGraphModel responseModel = (SpeedGraphModel) result;
                    if (responseModel.status.equalsIgnoreCase("TRUE") && responseModel.msg.equalsIgnoreCase("SUCCESS")) {
                        try {
                            list = responseModel.speedetails;
                            onProgressChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // This only warns; each request method below checks the network again before it runs.
        if (!NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

        // Works the same way as the overspeed row, but with the stoppage count and type.
        layNoOfStopage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vendorDeatils.get(0).no_of_stoppage.equalsIgnoreCase("-") && !vendorDeatils.get(0).no_of_stoppage.equalsIgnoreCase("0")) {
                    getVehicleDetail("stoppage");

                } else {
                    Toast.makeText(context, "No stoppages available..", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Shares plain text with the RTO number, alias, date-time, speed and location, each on its
        // own line after the first, through any app that accepts ACTION_SEND.
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rtono = "RTO No : " + vendorDeatils.get(0).vehicle_rto_no;
                String alias = "\n Vehicle Alise :" + vendorDeatils.get(0).vehicle_alias;
                String datetime = "\n Date-Time :" + vendorDeatils.get(0).gps_date_time;
                String speedl = "\n Speed :" + vendorDeatils.get(0).speed;
                String locatioon = "\n Location :" + vendorDeatils.get(0).location;

                String Address = rtono + alias + datetime + speedl + locatioon;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Address);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });
        // Opens the Google Maps app with the vehicle's coordinates as the start address;
        // setPackage limits the intent to that app.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + vendorDeatils.get(0).lat + "," + vendorDeatils.get(0).lon);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);


            }

        });
        // Hands over the whole vehicle list, the shown date text and the current mode flag.
        iv_mapZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleVehicleDetailOnMap.this, NewMapActivity.class);
                intent.putExtra("id", vendorDeatils);
                intent.putExtra("tvDate", tv_date.getText().toString());
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks the requested range against the current time, fetches the route JSON in the
     * background and hands the parsed points to showTravelPath. `source` is only logged.
     */
    private void getTravelPath(String fromDateTime, String toDateTime, String vehicleId,String source) {
        Log.e(TAG, "getTravelPath: " + source);
        Task getDataTask = new Task(this, "Getting route details ",
                "Please Wait", false) {

            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                String responseString = null;

                Api apiHit = new Api();
                String ServerIp = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "server_ip_address");
                prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                prefrence.getSavedPrefrenceValue(context, "", "client_id");

                // The raw response string is returned unchanged; onPostExecute treats a null
                // result as a network error.
                responseString = apiHit.getVehicleRoutePlayBackDetail(vehicleId, fromDateTime, toDateTime, ServerIp, SingleVehicleDetailOnMap.this);

                return responseString;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // getString throws JSONException when "Flag" or "Status" is missing, so a
                        // malformed response only prints a stack trace.
                        JSONObject jsonObject11 = new JSONObject((String) result);
                        String st = jsonObject11.getString("Flag");
                        jsonObject11.getString("Status");

                        // Only "TRUE" draws anything; "FALSE", "ERROR" and any other value leave
                        // the map as it is.
                        if (st.equalsIgnoreCase("TRUE")) {
                            ArrayList<RoutePlayBackModel> gvRoutePlayBackModelList1 = RoutePlayBackModel.getModels(jsonObject11);
                            showTravelPath(gvRoutePlayBackModelList1);
                        } else if (st.equalsIgnoreCase("FALSE")) {
                        } else if (st.equalsIgnoreCase("ERROR")) {
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else
                    Constant.showToast(SingleVehicleDetailOnMap.this, "Network error, Please Try Again Later...");
            }
        };
        // Date3 holds the moment of the check. The task runs only when start is before now, end is
        // before now, and start is strictly before end.
        if (NetworkAvailability.getInstance().checkNetworkStatus(SingleVehicleDetailOnMap.this)) {
            Calendar Date1 = Calendar.getInstance();
            Calendar Date2 = Calendar.getInstance();
            Calendar Date3 = Calendar.getInstance();

            Log.e(TAG, "fromDateTime: " + fromDateTime);
            Log.e(TAG, "toDateTime: " + toDateTime);

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                // Both strings must match "dd MMM yyyy hh:mm a" in the US locale; any mismatch
                // lands in the catch and shows "Date Parsing Exception".
                Date1.setTime(sdf.parse(fromDateTime));
                Date2.setTime(sdf.parse(toDateTime));

                // In the callers, the end is the current time cut to the minute, so it passes: at
                // 10:15:42 the end parses as 10:15:00, which is before now. The start is six hours
                // earlier. Equal start and end times fail the strict check.
                if (Date1.compareTo(Date3) < 0) {
                    if (Date2.compareTo(Date3) < 0) {
                        if (Date1.compareTo(Date2) < 0) {
                            getDataTask.execute();
                        } else {
                            Constant.showToast(SingleVehicleDetailOnMap.this, "Start Date Time should be <=  End Date Time");
                        }

                    } else {
                        Constant.showToast(SingleVehicleDetailOnMap.this, "End Date Time should be  <= current Date Time");
                    }

                } else {

                    Constant.showToast(SingleVehicleDetailOnMap.this, "Start Date Time should be  <= current Date Time");
                }

            } catch (Exception e) {

                e.printStackTrace();
                Constant.showToast(SingleVehicleDetailOnMap.this, "Date Parsing Exception");
            }

        } else {
            Toast.makeText(SingleVehicleDetailOnMap.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws a list of route points on the map, either all at once or one per second, depending on
     * isPloatAllMarker. Each point gets a start, end, stoppage-flag or dot marker and extends one
     * growing blue line.
     */
    void showTravelPath(ArrayList<RoutePlayBackModel> list) {
        // The first call only creates the handler. Later calls cancel any pending step and wipe
        // the previous route before the new one starts.
        if (handler == null)
            handler = new Handler();
        else {
            try {
                // If `line` is still null, line.remove() throws, and the catch then skips removing
                // the remaining polylines and clearing the list.
                handler.removeCallbacksAndMessages(null);
                mMap.clear();
                line.remove();
                for (Polyline polyline : polylinesList) {
                    Log.d("Map", polyline.toString());
                    polyline.remove();
                    mMap.clear();
                }
                polylinesList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh options object keeps the new route from continuing the old line.
        mPolylineOptions = new PolylineOptions();
        // `j` lives in the runnable itself, so each reposted run picks up where the last one
        // stopped.
        handler.post(new Runnable() {
            int j = 0;

            @Override
            public void run() {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SingleVehicleDetailOnMap.this);
                String iconAdd = sharedPrefs.getString(getResources().getString(R.string.custom_map_icon_key), getResources().getString(R.string.map_icon_default));
                int resourceId = getResources().getIdentifier(iconAdd, "drawable", getPackageName());
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                Bitmap iconresize = Bitmap.createScaledBitmap(iconBitmap, 100, 100, false);

                // All-at-once mode: one pass adds every marker and line segment, and the runnable
                // then removes itself.
                if (isPloatAllMarker) {
                    // The loop covers indexes from j up to size-2, because every point needs a
                    // next point. For five points it draws indexes 0 to 3: index 1 gets the start
                    // icon and index 3 the end icon.
                    for (int i = j; i < list.size() - 1; i++) {
                        RoutePlayBackModel currentModel = list.get(i);
                        LatLng newPositionLatLng = new LatLng(Double.parseDouble(currentModel.lat), Double.parseDouble(currentModel.lon));
                        try {

                            // A speed that is not an integer, such as "12.5", throws here; the
                            // catch shows a toast for that point and the loop moves on.
                            int speed = Integer.valueOf(currentModel.speed);

                            // The next point is used only for the stoppage time of a stopped
                            // point; moving points ignore it.
                            RoutePlayBackModel nextModel = list.get(i + 1);
                            if (speed != 0) {
                                Marker marker = null;
                                // Index 1, not 0, gets the start icon in both branches.
                                if (i == 1) {

                                    int startPointId = getResources().getIdentifier("green_start", "drawable", getPackageName());
                                    Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), startPointId);
                                    Bitmap startPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                    marker = mMap.addMarker(new MarkerOptions()
                                            .position(newPositionLatLng)
                                            .icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap))
                                            .title("")
                                            .snippet("Start Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                } else {

                                    // size-2 is the last index the loop reaches, so it gets the
                                    // end icon.
                                    if (i == list.size() - 2) {

                                        int endPointId = getResources().getIdentifier("red_stop", "drawable", getPackageName());
                                        Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), endPointId);
                                        Bitmap endPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                        marker = mMap.addMarker(new MarkerOptions()
                                                .position(newPositionLatLng)
                                                .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap))
                                                .title("")
                                                .snippet("Last Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));

                                    } else {
                                        String iconAdd2 = "";

                                        // For one company credential the dots are transparent; a
                                        // saved custom icon preference overrides either default.
                                        if (prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "company_credential").equalsIgnoreCase("ADANI")) {
                                            iconAdd2 = sharedPrefs.getString(getResources().getString(R.string.custom_map_icon_key), getResources().getString(R.string.transperent_dot));
                                        } else {
                                            iconAdd2 = sharedPrefs.getString(getResources().getString(R.string.custom_map_icon_key), getResources().getString(R.string.red_dot));
                                        }
                                        int resourceId2 = getResources().getIdentifier(iconAdd2, "drawable", getPackageName());
                                        Bitmap iconBitmap3 = BitmapFactory.decodeResource(getResources(), resourceId2);
                                        // Dots are scaled to 10x10 pixels, while the start and end
                                        // icons use 70x70.
                                        Bitmap dotBitmap = Bitmap.createScaledBitmap(iconBitmap3, 10, 10, false);

                                        marker = mMap.addMarker(new MarkerOptions()
                                                .position(newPositionLatLng)
                                                .icon(BitmapDescriptorFactory.fromBitmap(dotBitmap))
                                                .title("")
                                                .snippet("Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                    }
                                }

                                marker.setVisible(true);
                                // Every point moves the camera at zoom 14, so after the loop the
                                // last point's animation decides the final view.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPositionLatLng, 14.0f));
                                mPolylineOptions.color(Color.BLUE).width(5f).geodesic(true);
                                mPolylineOptions.add(newPositionLatLng);
                                // Each call adds a new polyline holding all points so far, and the
                                // list keeps them so a reset can remove them.
                                line = mMap.addPolyline(mPolylineOptions);
                                polylinesList.add(line);
                            } else {
                                Marker marker = null;
                                if (i == 1) {
                                    int startPointId = getResources().getIdentifier("green_start", "drawable", getPackageName());
                                    Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), startPointId);
                                    Bitmap startPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                    marker = mMap.addMarker(new MarkerOptions()
                                            .position(newPositionLatLng)
                                            .icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap))
                                            .title("")
                                            .snippet("Start Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                } else {
                                    if (i == list.size() - 2) {
                                        int endPointId = getResources().getIdentifier("red_stop", "drawable", getPackageName());
                                        Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), endPointId);
                                        Bitmap endPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                        marker = mMap.addMarker(new MarkerOptions()
                                                .position(newPositionLatLng)
                                                .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap))
                                                .title("")
                                                .snippet("Last Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                    } else {
                                        // The stop lasts from this point's timestamp to the next
                                        // one's, and the result goes into the marker title.
                                        String stoppageTime = getStopageTime(currentModel.date_time, nextModel.date_time);
                                        marker = mMap.addMarker(new MarkerOptions()
                                                .position(newPositionLatLng)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag))
                                                .title("Stoppage Time:" + stoppageTime)
                                                .snippet("Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time)
                                                .flat(true));
                                    }
                                }

                                marker.setVisible(true);
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPositionLatLng, 14.0f));
                                mPolylineOptions.color(Color.BLUE).width(5f).geodesic(true);
                                mPolylineOptions.add(newPositionLatLng);
                                line = mMap.addPolyline(mPolylineOptions);
                                polylinesList.add(line);
                            }

                            // getInfoWindow returns null, so the map keeps its default frame and
                            // uses getInfoContents for the body: the title goes in the top view
                            // and the snippet in the one below. Each point installs the adapter
                            // again, replacing the previous one.
                            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                @Override
                                public View getInfoWindow(Marker marker) {
                                    return null;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    View v = getLayoutInflater().inflate(R.layout.marker, null);
                                    TextView tv = (TextView) v.findViewById(R.id.info);
                                    TextView tvrto = (TextView) v.findViewById(R.id.txt_rto_no);
                                    tvrto.setText(marker.getTitle());
                                    tv.setText(marker.getSnippet());
                                    return v;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SingleVehicleDetailOnMap.this, "oops! vehicle location not found", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Removes any copy of this runnable that is still queued; in this mode it has
                    // already done all its drawing.
                    handler.removeCallbacks(this);
                } else {
                    Log.e(TAG, "showTravelPath: called");

                    try {
                        // Stepwise mode draws one point per run. With five points it draws indexes
                        // 1, 2 and 3 over three runs and then stops reposting; index 0 and index 4
                        // are never drawn. Lists of fewer than three points draw nothing.
                        if (j < list.size()) {
                            // The pre-increment skips index 0. When j reaches size-1, get(size)
                            // throws, and the outer catch handles it.
                            RoutePlayBackModel currentModel = list.get(++j);


                            double lat = Double.parseDouble(currentModel.lat);
                            double lon = Double.parseDouble(currentModel.lon);

                            LatLng newPositionLatLng = new LatLng(lat, lon);
                            // A non-integer speed throws outside the inner try; the outer catch
                            // prints it, and the repost check below still runs.
                            int speed = Integer.valueOf(currentModel.speed);
                            try {

                                // A point is drawn only when a next point exists, which keeps the
                                // stoppage-time lookup in range.
                                if (j < list.size() - 1) {
                                    RoutePlayBackModel nextModel = list.get(j + 1);
                                    // Stopped points get the flag icon with their stoppage time,
                                    // unless the index is 1 or size-2, where the start or end icon
                                    // takes priority.
                                    if (speed == 0) {
                                        Marker marker = null;
                                        if (j == 1) {
                                            int startPointId = getResources().getIdentifier("green_start", "drawable", getPackageName());
                                            Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), startPointId);
                                            Bitmap startPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap))
                                                    .title("")
                                                    .snippet("Start Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));

                                        } else if (j == list.size() - 2) {
                                            int endPointId = getResources().getIdentifier("red_stop", "drawable", getPackageName());
                                            Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), endPointId);
                                            Bitmap endPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap))
                                                    .title("")
                                                    .snippet("Last Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                        } else {
                                            String stoppageTime = getStopageTime(currentModel.date_time, nextModel.date_time);
                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag))
                                                    .title("Stoppage Time:" + stoppageTime)
                                                    .snippet("Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time)
                                                    .flat(true));
                                        }
                                        // The marker is always assigned in the branches above, so
                                        // this call is reached with a marker unless addMarker
                                        // itself fails.
                                        marker.setVisible(true);
                                    } else {
                                        Marker marker = null;
                                        if (j == 1) {
                                            int startPointId = getResources().getIdentifier("green_start", "drawable", getPackageName());
                                            Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), startPointId);
                                            Bitmap startPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap))
                                                    .title("")
                                                    .snippet("Start Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                        } else if (j == list.size() - 2) {
                                            int endPointId = getResources().getIdentifier("red_stop", "drawable", getPackageName());
                                            Bitmap iconBitmap2 = BitmapFactory.decodeResource(getResources(), endPointId);
                                            Bitmap endPointBitmap = Bitmap.createScaledBitmap(iconBitmap2, 70, 70, false);

                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap))
                                                    .title("")
                                                    .snippet("Last Point" + "\n" + "Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                        } else {
                                            String iconAdd2 = "";
                                            if (prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "company_credential").equalsIgnoreCase("ADANI")) {
                                                iconAdd2 = sharedPrefs.getString(getResources().getString(R.string.custom_map_icon_key), getResources().getString(R.string.transperent_dot));
                                            } else {
                                                iconAdd2 = sharedPrefs.getString(getResources().getString(R.string.custom_map_icon_key), getResources().getString(R.string.red_dot));
                                            }
                                            int resourceId2 = getResources().getIdentifier(iconAdd2, "drawable", getPackageName());
                                            Bitmap iconBitmap2;
                                            iconBitmap2 = BitmapFactory.decodeResource(getResources(), resourceId2);
                                            Bitmap dotBitmap = Bitmap.createScaledBitmap(iconBitmap2, 10, 10, false);

                                            marker = mMap.addMarker(new MarkerOptions()
                                                    .position(newPositionLatLng)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(dotBitmap))
                                                    .title("")
                                                    .snippet("Speed :" + currentModel.speed + "\n" + "Time:" + currentModel.date_time));
                                        }
                                        marker.setVisible(true);
                                    }

                                    //move map camera

                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPositionLatLng, 20.0f));

                                    // Each second adds one point to the growing line and a new
                                    // polyline that contains the whole path so far.
                                    mPolylineOptions.color(Color.BLUE).width(5f).geodesic(true);
                                    mPolylineOptions.add(newPositionLatLng);
                                    line = mMap.addPolyline(mPolylineOptions);
                                    polylinesList.add(line);
                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                        @Override
                                        public View getInfoWindow(Marker marker) {
                                            return null;
                                        }

                                        @Override
                                        public View getInfoContents(Marker marker) {
                                            View v = getLayoutInflater().inflate(R.layout.marker, null);
                                            TextView tv = (TextView) v.findViewById(R.id.info);
                                            TextView tvrto = (TextView) v.findViewById(R.id.txt_rto_no);
                                            tvrto.setText(marker.getTitle());
                                            tv.setText(marker.getSnippet());
                                            return v;
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SingleVehicleDetailOnMap.this, "oops! vehicle location not found", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The runnable reposts itself every 1000 ms until the last drawable point has
                    // been drawn, showTravelPath is called again or the live branch of onMapReady
                    // removes the handler's callbacks.
                    if (j < list.size() - 2) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    /**
     * Formats the time between two route timestamps as hours and minutes; both must match "MMM dd
     * yyyy hh:mma" in the US locale.
     */
    public String getStopageTime(String date_time, String dat_time) throws ParseException {
        String result = "";
        String oldFormat = "MMM dd yyyy hh:mma";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.US);

            Date d1 = sdf.parse(date_time);
            Date d2 = sdf.parse(dat_time);
            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Each part is taken modulo its unit. From 09:10AM to 10:40AM the difference is
            // 5,400,000 ms, giving 30 minutes and 1 hour. A gap of 25 hours 5 minutes gives 1 hour
            // and 5 minutes, because the day is dropped.
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;

            // Output has a double space between the parts, for example "1 hours  30 minutes"; gaps
            // under an hour give only "30 minutes".
            if (diffHours > 0) {
                String hour = String.valueOf(diffHours);
                String min = String.valueOf(diffMinutes);
                result = hour + " hours  " + min + " minutes";
            } else {
                String min = String.valueOf(diffMinutes);
                result = min + " minutes";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Stops the refresh timer and drops any queued route step, so no posted work touches the map
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The timer is stopped whenever the screen leaves view; onResume does not restart it, so the
     * next onMapReady call or a switch toggle must start it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * cancel discards the scheduled task, and purge frees cancelled tasks from the queue. The
     * field still points to the cancelled Timer, which the next startTimer call replaces.
     */
    private void stopTimer() {
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    /**
     * Replaces any running timer with a new one whose first tick comes after timerSec and which
     * then repeats every timerSec. Each tick posts to the main thread and either refreshes the
     * live marker or fetches the last six hours of route, depending on `flag`.
     */
    private void startTimer() {
        if (mTimer1 != null) {
            mTimer1.cancel();
        }
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the map work is posted to
                // the handler bound to the main looper.
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        try {
                            if (!flag) {
                                String vehicleId = vendorDeatils.get(0).vehicle_id;
                                // The request is asynchronous, so the marker below is drawn from
                                // the data already in vendorDeatils. The response to this tick is
                                // shown on the next tick. The request uses the date in `tv_date`,
                                // so an earlier selected day is refetched.
                                getVehicleDetailNew(vehicleId, "1");

                                LatLng newPositionLatLng_NEW = new LatLng(Double.parseDouble(vendorDeatils.get(0).lat), Double.parseDouble(vendorDeatils.get(0).lon));

                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                                String iconAdd = "";

                                if (is_satellite.equalsIgnoreCase("normal")) {
                                    iconAdd = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default_white));
                                } else if (is_satellite.equalsIgnoreCase("satellite")) {
                                    iconAdd = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default_white));
                                }

                                int resourceId = context.getResources().getIdentifier(iconAdd, "drawable", context.getPackageName());
                                Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                                Bitmap iconresize = Bitmap.createScaledBitmap(iconBitmap, 100, 100, false);

                                // clear removes the earlier trail polylines as well. The trail
                                // then comes back whole, because mPolylineOptions still holds
                                // every point added by previous ticks.
                                mMap.clear();

                                mMap.addMarker(new MarkerOptions().position(newPositionLatLng_NEW).icon(BitmapDescriptorFactory.fromBitmap(iconresize)).title("RTO No : " + vendorDeatils.get(0).vehicle_rto_no)
                                        .snippet("Location :" + vendorDeatils.get(0).location + "\n" + " Date-Time :" + vendorDeatils.get(0).gps_date_time + " Speed :" + vendorDeatils.get(0).speed));

                                mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
                                mMap.setOnInfoWindowClickListener(SingleVehicleDetailOnMap.this);
                                // The camera jumps to zoom 20 on the vehicle and then animates out
                                // to 17 over 2000 ms.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newPositionLatLng_NEW, 20.0f));
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f), 2000, null);


                                // The custom cap draws an arrow at the newest point; 16 is the
                                // reference width for scaling the cap bitmap.
                                mPolylineOptions.color(Color.BLUE).width(5f).geodesic(true).endCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.arrow_green), 16));
                                mPolylineOptions.add(newPositionLatLng_NEW);
                                line = mMap.addPolyline(mPolylineOptions);
                                polylinesList.add(line);
                            } else {
                                // In route mode each tick clears the map and requests a fresh
                                // route; showTravelPath then cancels the previous animation before
                                // drawing the new one.
                                mMap.clear();
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                                String currentDate = sdf.format(c.getTime());

                                try {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                                    // Formatting and parsing back cuts the current time to the
                                    // minute, which is the precision the route request uses.
                                    Date date1 = sdf.parse(sdf.format(c.getTime()));
                                    // Subtracting six hours gives the start of the window; if it
                                    // falls before midnight, Calendar moves to the previous day,
                                    // so 03:00 becomes 21:00 the day before.
                                    String hours6 = sdf.format(addHoursToJavaUtilDate(date1,-6));
                                    getTravelPath(hours6,currentDate,vendorDeatils.get(0).vehicle_id,"1");
                                } catch (Exception a) {
                                    a.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Runs every timerSec milliseconds at a fixed delay after each run, starting one period
        // from now rather than immediately.
        mTimer1.schedule(mTt1, timerSec, timerSec);
    }

    /**
     * Turns `list` into bars on the chart: the first time it builds the data set, and after that
     * it swaps the values in place.
     */
    private void onProgressChanged() {
        try {

            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
            for (int i = 0; i < list.size(); i++) {
                // x is the speed and y the count, so a row with speed "40" and cnt "12" becomes a
                // bar of height 12 at x 40. One unparseable row ends the whole update in the
                // catch, and the chart keeps its previous bars.
                values.add(new BarEntry(Integer.parseInt(list.get(i).speed.trim()), Float.parseFloat(list.get(i).cnt.trim())));
            }

            // Once data exists, set 0 takes the new values, and both notify calls are needed
            // before invalidate so the chart recomputes its bounds.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.invalidate();
            } else {
                // The first data set uses a fixed color template and hides the value labels on the
                // bars; setFitBars fits the x range to the bars.
                BarDataSet set1 = new BarDataSet(values, "Data Set");
                set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
                set1.setDrawValues(false);

                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);

                mChart.setData(data);
                mChart.setFitBars(true);

                mChart.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after getMapAsync, both at start-up and on every switch toggle. It stores the map,
     * fills the labels from element 0, draws the live marker or requests the six-hour route,
     * starts or stops the timer according to the preferences, and reloads the vehicle for the
     * shown date.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setVehicleId.setText(vendorDeatils.get(0).vehicle_rto_no);
        setAlise.setText(vendorDeatils.get(0).vehicle_alias);
        setMaxSpeed.setText(vendorDeatils.get(0).max_speed + " Km/h");
        setIdelAlert.setText(vendorDeatils.get(0).ideal_alert_in + " min");
        setDriverName.setText(vendorDeatils.get(0).driver_name);
        setStartTime.setText(vendorDeatils.get(0).start_time);
        setEndTime.setText(vendorDeatils.get(0).end_time);
        setNoOfOverSpeed.setText(vendorDeatils.get(0).no_of_overspeed);
        date.setText(vendorDeatils.get(0).gps_date_time);
        speed.setText(vendorDeatils.get(0).speed + " Km/h");
        location.setText(vendorDeatils.get(0).location);
        setNoOfStopage.setText(vendorDeatils.get(0).no_of_stoppage);
        setKmTravel.setText(vendorDeatils.get(0).day_km + " Km");

        // The trip row appears only when the trip id is non-empty.
        if (!vendorDeatils.get(0).tripID.equalsIgnoreCase("")) {
            setTripID.setText(vendorDeatils.get(0).tripID);
            layoutTripID.setVisibility(View.VISIBLE);
        } else
            layoutTripID.setVisibility(View.GONE);
        try {
            // Coordinates that do not parse jump straight to the outer catch, which skips the
            // marker and the route but still lets the timer decision and the refresh below run.
            LatLng latLng = new LatLng(Double.parseDouble(vendorDeatils.get(0).lat), Double.parseDouble(vendorDeatils.get(0).lon));

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String iconAdd = "";

            if (is_satellite.equalsIgnoreCase("normal")) {
                iconAdd = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default_white));
            } else if (is_satellite.equalsIgnoreCase("satellite")) {
                iconAdd = sharedPrefs.getString(context.getResources().getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default_white));
            }

            int resourceId = context.getResources().getIdentifier(iconAdd, "drawable", context.getPackageName());
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            Bitmap iconresize = Bitmap.createScaledBitmap(iconBitmap, 100, 100, false);

            // The first alert replaces the text and the others append on new lines, as
            // "label:status". These checks skip only "-", so an empty label still adds a ":status"
            // line.
            if (!vendorDeatils.get(0).mf_al1_txt.equalsIgnoreCase("-")) {
                mapalrt = vendorDeatils.get(0).mf_al1_txt + ":" + vendorDeatils.get(0).mf_al1;
            }
            if (!vendorDeatils.get(0).mf_al2_txt.equalsIgnoreCase("-")) {
                mapalrt += "\n" + vendorDeatils.get(0).mf_al2_txt + ":" + vendorDeatils.get(0).mf_al2;
            }
            if (!vendorDeatils.get(0).mf_al3_txt.equalsIgnoreCase("-")) {
                mapalrt += "\n" + vendorDeatils.get(0).mf_al3_txt + ":" + vendorDeatils.get(0).mf_al3;
            }
            if (!vendorDeatils.get(0).mf_al4_txt.equalsIgnoreCase("-")) {
                mapalrt += "\n" + vendorDeatils.get(0).mf_al4_txt + ":" + vendorDeatils.get(0).mf_al4;
            }

            // Live mode removes any route animation and lines first. On the first call `handler`
            // is still null, so this block throws at once and the catch lets drawing carry on.
            if (!flag) {
                try {
                    handler.removeCallbacksAndMessages(null);
                    mMap.clear();
                    line.remove();
                    for (Polyline polyline : polylinesList) {
                        Log.d("Map", polyline.toString());
                        polyline.remove();
                        mMap.clear();
                    }
                    polylinesList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh options object means the timer's trail starts at the vehicle's current
                // position.
                mPolylineOptions = new PolylineOptions();
                // PopupAdapter renders this marker's info window, with the alert lines between the
                // location and the date-time.
                mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(iconresize)).title("RTO No : " + vendorDeatils.get(0).vehicle_rto_no)
                        .snippet("Location :" + vendorDeatils.get(0).location + "\n" + mapalrt + "\n Date-Time :" + vendorDeatils.get(0).gps_date_time + " Speed :" + vendorDeatils.get(0).speed));

                mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
                mMap.setOnInfoWindowClickListener(this);
                // The camera jumps to zoom 20 and then animates to 17 over 2000 ms, the same as
                // each live timer tick.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20.0f));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f), 2000, null);
            } else {
                // Route mode wipes the map and asks for the six hours up to now; the route draws
                // when the request returns.
                mMap.clear();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                String currentDate = sdf.format(c.getTime());

                try {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                    sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                    Date date1 = sdf.parse(sdf.format(c.getTime()));
                    String hours6 = sdf.format(addHoursToJavaUtilDate(date1,-6));

                    getTravelPath(hours6,currentDate,vendorDeatils.get(0).vehicle_id,"2");
                    Log.e("TAG", "onCreate 1: "+currentDate);
                    Log.e("TAG", "onCreate 2: "+hours6);
                } catch (Exception a) {
                    a.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String auto_refresh_on = prefrence.getSavedPrefrenceValue(context, "", "is_auto_refresh_on");
        String auto_refresh_string = prefrence.getSavedPrefrenceValue(context, "", "auto_refresh_string");
        String gV_company_credential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");

        // Any one of these preferences turns on periodic refresh; otherwise the timer is stopped,
        // and that includes a timer the switch had just started.
        if (auto_refresh_on.equalsIgnoreCase("Y") || auto_refresh_string.equalsIgnoreCase("true") || gV_company_credential.equalsIgnoreCase("adani") || gV_company_credential.equalsIgnoreCase("ril")) {
            startTimer();
        } else {
            stopTimer();
        }

        try {
            // Reloads the vehicle for the date in `tv_date`; on success this also reloads the
            // speed graph.
            getVehicleDetailNew(vendorDeatils.get(0).vehicle_id, "2");
        } catch (Exception e) {
        }

    }

    /**
     * Calendar.add handles day and month rollover, and a negative value moves backwards.
     */
    public Date addHoursToJavaUtilDate(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * Fetches overspeed or stoppage details and opens MapsActivity with the parsed response;
     * `type` chooses both the progress text and the server query.
     */
    public void getVehicleDetail(final String type) {
        String msg = "Getting Details";
        if (type.equalsIgnoreCase("overspeed")) {
            msg = "Getting Overspeed Details";
        } else if (type.equalsIgnoreCase("stoppage")) {
            msg = "Getting Stoppage Details";
        }
        Task getDataTask = new Task(context, msg, "Please Wait", false) {

            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                String gvClient_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String vehicleID = vendorDeatils.get(0).vehicle_id;
                SimpleDateFormat sdff = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Date c = new Date();
                String formattedDate = sdff.format(c);
                // The window always runs from midnight today to now, whatever date `tv_date`
                // shows.
                String formattedDate1 = sdf.format(new Date()) + " 00:00 AM";
                String response = api.vehicleSpeedDetails(gvClient_id, vehicleID, formattedDate1, formattedDate, type, serverIp, context);
                VehicleSpeedDetailModel model = null;
                try {
                    model = new VehicleSpeedDetailModel();
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    VehicleSpeedDetailModel responseModel = (VehicleSpeedDetailModel) result;
                    // Only "TRUE" opens the detail map; "FALSE" and "ERROR" are dropped with no
                    // message.
                    if (responseModel.flag.equalsIgnoreCase("TRUE")) {
                        Intent intent = new Intent(SingleVehicleDetailOnMap.this, MapsActivity.class);
                        intent.putExtra("response", responseModel);
                        intent.putExtra("type", type);
                        intent.putExtra("rto", vendorDeatils.get(0).vehicle_rto_no);
                        intent.putExtra("alias", vendorDeatils.get(0).vehicle_alias);
                        startActivity(intent);
                    } else if (responseModel.flag.equalsIgnoreCase("FALSE")) {
                    } else if (responseModel.flag.equalsIgnoreCase("ERROR")) {
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            getDataTask.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String GV_company_credential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
        if (!GV_company_credential.toLowerCase().startsWith("baci")) {
            GV_company_credential.toLowerCase().startsWith("aotbaci");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes every action row and arrow registered with `this` by view id; most rows open another
     * screen with the id of element 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relativeRoutePlayBack) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, RoutePlayBackActivity.class);
            intent.putExtra("vehicle_id", vendorDeatils.get(0).vehicle_id);
            startActivity(intent);
        } else if (v.getId() == R.id.layoutIMMobilizer) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, ImMobilizerActivity.class);
            intent.putExtra("VEHICLE_ID", vendorDeatils.get(0).vehicle_id);
            intent.putExtra("LAT", vendorDeatils.get(0).lat);
            intent.putExtra("LON", vendorDeatils.get(0).lon);
            intent.putExtra("RTO_NO", vendorDeatils.get(0).vehicle_rto_no);
            intent.putExtra("LAST_IMMOB_STS", vendorDeatils.get(0).lastEmmobilizeStatus);
            intent.putExtra("LAST_IMMOB_STS_DTTM", vendorDeatils.get(0).lastEmmobilizeDateTime);
            startActivity(intent);
        } else if (v.getId() == R.id.layoutSpeedPattern) {
            // Sends the "SPEED PATTERN" command for this vehicle with its current coordinates, and
            // shows the server's status text in a dialog.
            Task sendingCommand = new Task(SingleVehicleDetailOnMap.this, "Sending Command", "Please Wait", false) {

                @Override
                public Object backgroundTask(Object[] arg0) throws Exception {
                    Api api = new Api();
                    String ServerIP = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "server_ip_address");
                    String Client_id = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "client_id");
                    prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "Mobile_number");
                    String action = "SPEED PATTERN";
                    String Vehicle_id = vendorDeatils.get(0).vehicle_id;
                    String lat = vendorDeatils.get(0).lat;
                    String lon = vendorDeatils.get(0).lon;
                    String lock = "G";
                    String responseString = api.sendCommand(Client_id, Vehicle_id, action, lat, lon, lock, ServerIP, SingleVehicleDetailOnMap.this);
                    ImmobilizeModel responseModel = null;
                    try {
                        responseModel = new ImmobilizeModel();
                        Xml.parse(responseString, responseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return responseModel.getResponseModel();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);

                    if (result != null) {
                        ImmobilizeModel responseModel = (ImmobilizeModel) result;

                        // Both "TRUE" and "FALSE" show the status under "Alert"; only "ERROR"
                        // changes the dialog title.
                        if (responseModel.flag.equalsIgnoreCase("TRUE")) {
                            Constant.showAlertDialog(SingleVehicleDetailOnMap.this, "Alert", responseModel.status);
                        } else if (responseModel.flag.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(SingleVehicleDetailOnMap.this, "Alert", responseModel.status);
                        } else if (responseModel.flag.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(SingleVehicleDetailOnMap.this, "ERROR", responseModel.status);
                        }
                    } else {
                        Constant.showToast(SingleVehicleDetailOnMap.this, "Network error, Please Try Again Later...");
                    }
                }

            };

            if (NetworkAvailability.getInstance().checkNetworkStatus(SingleVehicleDetailOnMap.this)) {
                sendingCommand.execute();
            } else {
                Toast.makeText(SingleVehicleDetailOnMap.this, "Please start gprs!", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.layoutReport) {
            // Opens the summary report with "-" placeholders for both dates.
            Intent intent = new Intent(context, ConsulatedReportActivity.class);
            intent.putExtra("report_name", "Single Vehicle Summary");
            intent.putExtra("from_date", "-");
            intent.putExtra("to_date", "-");
            intent.putExtra("vehicle_id", vendorDeatils.get(0).vehicle_id);
            intent.putExtra("rto_no", vendorDeatils.get(0).vehicle_rto_no);
            startActivity(intent);
        } else if (v.getId() == R.id.weburl) {
            Intent intent = new Intent(context, GenerateLink.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layoutnewReport) {
            Intent intent = new Intent(context, SingelVehicleReport.class);
            intent.putExtra("report_name", "Single Vehicle Summary");
            intent.putExtra("from_date", "-");
            intent.putExtra("to_date", "-");
            intent.putExtra("vehicle_id", vendorDeatils.get(0).vehicle_id);
            intent.putExtra("rto_no", vendorDeatils.get(0).vehicle_rto_no);
            startActivity(intent);
        } else if (v.getId() == R.id.driverCall) {
            try {
                // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it the
                // resulting SecurityException is caught and printed.
                if (!vendorDeatils.get(0).driverPhoneNo.equalsIgnoreCase("-")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + vendorDeatils.get(0).driverPhoneNo.trim()));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(context, "Mobile Number is not available", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_left) {
            // Moves the field calendar back one day and shows its date; getVehicleDetailNew then
            // reloads with that date.
            c.add(Calendar.DAY_OF_MONTH, -1);
            formattedDate = df.format(c.getTime());
            Log.v("PREVIOUS DATE : ", formattedDate);
            tv_date.setText(formattedDate);

            // These locals hide the fields of the same name and hold today's date for the check
            // below.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            String currentdate = df.format(c.getTime());

            if (tv_date.getText().toString() != currentdate) {
                iv_right.setVisibility(View.VISIBLE);
            }

            try {
                String vehicleId = vendorDeatils.get(0).vehicle_id;
                getVehicleDetailNew(vehicleId, "3");
            } catch (Exception e) {
            }

        } else if (v.getId() == R.id.iv_right) {
            // Moves forward one day; when the label reaches today the right arrow hides, so the
            // date never goes past today.
            c.add(Calendar.DAY_OF_MONTH, 1);
            formattedDate = df.format(c.getTime());
            Log.v("NEXT DATE : ", formattedDate);
            tv_date.setText(formattedDate);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            String currentdate = df.format(c.getTime());

            if (tv_date.getText().toString().equalsIgnoreCase(currentdate)) {
                iv_right.setVisibility(View.GONE);
            }
            try {
                String vehicleId = vendorDeatils.get(0).vehicle_id;
                getVehicleDetailNew(vehicleId, "4");
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.viewRoute) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, Summary_RoutePlayBackActivity.class);
            intent.putExtra("VEHICLE_ID", vendorDeatils.get(0).vehicle_id);
            startActivity(intent);
        } else if (v.getId() == R.id.viewRouteCompleted) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, Summary_RoutePlayBackCompletedActivity.class);
            intent.putExtra("VEHICLE_ID", vendorDeatils.get(0).vehicle_id);
            startActivity(intent);
        } else if (v.getId() == R.id.viewSetIP_APN) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, SetIPandOwnNumberActivity.class);
            // Passes the whole first model, serialized, as the "ITEM" extra.
            intent.putExtra("ITEM", vendorDeatils.get(0));
            startActivity(intent);
        } else if (v.getId() == R.id.rvTripID) {
            Intent intent = new Intent(SingleVehicleDetailOnMap.this, TripIdWiseDetailsActivity.class);

            Bundle bundle = new Bundle();
            // The trip screen gets the whole first model under "TRIP_ID", not only the trip id
            // text.
            bundle.putSerializable("TRIP_ID", vendorDeatils.get(0));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    // chart ---------
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;

        // The shared RectF is filled in place by getBarBounds, so no new rectangle is created on
        // each tap.
        RectF bounds = mOnValueSelectedRectF;
        mChart.getBarBounds((BarEntry) e, bounds);

        MPPointF position = mChart.getPosition(e, YAxis.AxisDependency.LEFT);


        Log.i("bounds", bounds.toString());
        Log.i("position", position.toString());

        Log.i("x-index",
                "low: " + mChart.getLowestVisibleX() + ", high: "
                        + mChart.getHighestVisibleX());

        // getPosition returns a pooled point, and recycling it after logging returns it to the
        // pool.
        MPPointF.recycleInstance(position);
    }


    @Override
    public void onNothingSelected() {
    }

    /**
     * Reusable output rectangle for onValueSelected.
     */
    protected RectF mOnValueSelectedRectF = new RectF();

    /**
     * Requests the push token and saves it under "tokenId" when the request succeeds. The listener
     * runs later, so token[0] has not been set yet when this method returns.
     */
    public String returnMeFCMtoken() {
        final String[] token = {""};

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<String> task) {
                if (task.isSuccessful()) {
                    token[0] = task.getResult();
                    SharedPrefrenceManager.getInstance().setPrefrenceValue((Context) SingleVehicleDetailOnMap.this, token[0], "tokenId");
                    Log.e("AppConstants", "onComplete: new Token got");
                }
            }
        });
        return token[0];
    }

    /**
     * Fetches the vehicle for the date in `tv_date` and, on a "TRUE" flag, replaces vendorDeatils,
     * refreshes the alert rows and labels, saves the id and reloads the speed graph. `flagg` only
     * tags the log line.
     */
    public void getVehicleDetailNew(final String vehicle_id, String flagg) {
        Log.e(TAG, "getVehicleDetailNew: " + flagg);
        Task getDataTask = new Task(this, "Getting Vehicle Details ", "Please Wait", false) {

            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                String gvClient_id = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "server_ip_address");
                String mobile_number = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "", "Mobile_number");
                // Defaults to "-" when no token has been saved yet, for example before the token
                // request completes.
                String tokenID = prefrence.getSavedPrefrenceValue(SingleVehicleDetailOnMap.this, "-", "tokenId");
                Log.e("AppConstants", "onComplete: new Token got print");
                // The date label text is sent as given, so the request follows the arrows.
                String response = api.vehicleDetails(gvClient_id, mobile_number, vehicle_id, tokenID, tv_date.getText().toString(), serverIp, context);
                // vendorDeatils keeps its current list until onPostExecute assigns the parsed list.
                SingleVehicleModel responseModel = null;
                try {
                    responseModel = new SingleVehicleModel();
                    Xml.parse(response, responseModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return responseModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    SingleVehicleModel responseModel = (SingleVehicleModel) result;
                    // The new list is taken and the fields below are refreshed only for "TRUE".
                    if (responseModel.flag.equalsIgnoreCase("TRUE")) {
                        vendorDeatils = responseModel.vendorDeatils;
                        String vehicleId = vendorDeatils.get(0).vehicle_id;

                        if (!vendorDeatils.get(0).mf_al1_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al1_txt.equalsIgnoreCase("")) {
                            layoutalert1.setVisibility(View.VISIBLE);
                            alert1.setText(vendorDeatils.get(0).mf_al1_txt);
                            status_alert1.setText(vendorDeatils.get(0).mf_al1);
                        } else {
                            layoutalert1.setVisibility(View.GONE);
                        }
                        if (!vendorDeatils.get(0).mf_al2_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al2_txt.equalsIgnoreCase("")) {
                            layoutalert2.setVisibility(View.VISIBLE);
                            alert2.setText(vendorDeatils.get(0).mf_al2_txt);
                            status_alert2.setText(vendorDeatils.get(0).mf_al2);
                        } else {
                            layoutalert2.setVisibility(View.GONE);
                        }
                        if (!vendorDeatils.get(0).mf_al3_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al3_txt.equalsIgnoreCase("")) {
                            layoutalert3.setVisibility(View.VISIBLE);
                            alert3.setText(vendorDeatils.get(0).mf_al3_txt);
                            status_alert3.setText(vendorDeatils.get(0).mf_al3);
                        } else {
                            layoutalert3.setVisibility(View.GONE);
                        }
                        if (!vendorDeatils.get(0).mf_al4_txt.equalsIgnoreCase("-") && !vendorDeatils.get(0).mf_al4_txt.equalsIgnoreCase("")) {
                            layoutalert4.setVisibility(View.VISIBLE);
                            alert4.setText(vendorDeatils.get(0).mf_al4_txt);
                            status_alert4.setText(vendorDeatils.get(0).mf_al4);
                        } else {
                            layoutalert4.setVisibility(View.GONE);
                        }
                        setVehicleId.setText(vendorDeatils.get(0).vehicle_rto_no);
                        setAlise.setText(vendorDeatils.get(0).vehicle_alias);
                        setMaxSpeed.setText(vendorDeatils.get(0).max_speed + " Km/h");
                        setIdelAlert.setText(vendorDeatils.get(0).ideal_alert_in + " min");
                        setStartTime.setText(vendorDeatils.get(0).start_time);
                        setEndTime.setText(vendorDeatils.get(0).end_time);
                        setNoOfOverSpeed.setText(vendorDeatils.get(0).no_of_overspeed);
                        date.setText(vendorDeatils.get(0).gps_date_time);
                        speed.setText(vendorDeatils.get(0).speed + " Km/h");
                        location.setText(vendorDeatils.get(0).location);
                        setNoOfStopage.setText(vendorDeatils.get(0).no_of_stoppage);
                        setKmTravel.setText(vendorDeatils.get(0).day_km + " Km");

                        if (!vendorDeatils.get(0).driverPhoneNo.equalsIgnoreCase("") && !vendorDeatils.get(0).driverPhoneNo.equalsIgnoreCase("-")) {
                            callToDriver.setVisibility(View.VISIBLE);
                        }
                        if (!vendorDeatils.get(0).tripID.equalsIgnoreCase("")) {
                            layoutTripID.setVisibility(View.VISIBLE);
                            setTripID.setText(vendorDeatils.get(0).tripID);
                        } else
                            layoutTripID.setVisibility(View.GONE);

                        // Saves the id under "vehicle_id" again after each successful refresh.
                        prefrence.setPrefrenceValue(SingleVehicleDetailOnMap.this, vehicleId, "vehicle_id");

                        // refresh the speed graph for the selected date
                        speedGraph();

                    } else if (responseModel.flag.equalsIgnoreCase("FALSE")) {
                        String status = responseModel.status;
                        // The server's status text is shown in an alert dialog; `status` is only a
                        // local copy.
                        Constant.showAlertDialog(SingleVehicleDetailOnMap.this, "Alert", responseModel.status);
                    } else if (responseModel.flag.equalsIgnoreCase("ERROR")) {
                        Constant.showAlertDialog(SingleVehicleDetailOnMap.this, "ERROR", responseModel.status);
                    }
                } else {
                    // A null result shows a retry toast, and the current data stays on screen.
                    Constant.showToast(SingleVehicleDetailOnMap.this, "Please try again");
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(SingleVehicleDetailOnMap.this)) {
            getDataTask.execute();
        } else {
            Toast.makeText(SingleVehicleDetailOnMap.this, "Please check your network connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches speed counts for the whole day shown in `tv_date` and passes them to
     * onProgressChanged; a failed or non-success reply leaves the chart unchanged.
     */
    public void speedGraph() {
        Task task = new Task(context, "Getting Detail ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                String gvClient_id = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String ServerIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String vehicleID = vendorDeatils.get(0).vehicle_id;
                String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                SimpleDateFormat sdff = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                sdff.format(new Date());
                sdf.format(new Date());
                // The range is the selected day from "00:00 AM" to "23:59 PM", using the label
                // text as its date.
                String response1 = api.speedGraph("SPEED GRAPH", gvClient_id, vehicleID, mobileNo, "-",
                        tv_date.getText().toString() + " 00:00 AM", tv_date.getText().toString() + " 23:59 PM", "", "", "", "", "",
                        "", "", "",
                        ServerIp, context);
                SpeedGraphModel model = null;
                try {
                    model = new SpeedGraphModel();
                    Xml.parse(response1, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    SpeedGraphModel responseModel = (SpeedGraphModel) result;
                    // Both checks must pass: status "TRUE" and msg "SUCCESS"; anything else keeps
                    // the previous bars.
                    if (responseModel.status.equalsIgnoreCase("TRUE") && responseModel.msg.equalsIgnoreCase("SUCCESS")) {
                        try {
                            list = responseModel.speedetails;
                            onProgressChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

}
