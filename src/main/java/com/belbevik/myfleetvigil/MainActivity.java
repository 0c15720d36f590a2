/*
 * Hosts the app's main screen. onCreate reads saved preference flags, the client id, the company
 * credential, the role and the mobile number, and builds the navigation drawer from two parallel
 * lists of titles and icons that always end with Logout. Drawer taps, the start-up choice, a
 * launch extra and some push messages all go through displayView, which switches on the entry
 * title to pick a fragment for the frame container or to start another activity. It then checks
 * the entry at the given position and takes the toolbar title from navNameList, so titles and
 * positions must stay in step. It also prompts to enable GPS and, while resumed, listens for local
 * pushNotification broadcasts that can force a logout or open the missed POI screen.
 */
package com.belbevik.myfleetvigil;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.myfleetvigil.CMC.Complaint_list_Fragment;
import com.belbevik.myfleetvigil.CMC.TPM_Assignment_Fragment;
import com.belbevik.myfleetvigil.EBL.ADANI_DASHBOARD;
import com.belbevik.myfleetvigil.EBL.EBLFragment;
import com.belbevik.myfleetvigil.EBL.EBLHistoryFragment;
import com.belbevik.myfleetvigil.EBL.LandingScreen;
import com.belbevik.myfleetvigil.SMCPOI.SMCPOI;
import com.belbevik.myfleetvigil.WBSEDCL.WBDashboard;
import com.belbevik.myfleetvigil.adapter.NavDrawerListAdapter;
import com.belbevik.myfleetvigil.model.NavDrawerItem;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_fragments.Main_Supervisor_Fragment;
import com.belbevik.myfleetvigil.utils.Constant;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/**
 * Single activity that swaps drawer-selected fragments into R.id.frame_container. Because
 * onBackPressed is empty, the back key does not leave this screen; the code exits it only through
 * Logout or a forced-logout push.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Built once in onCreate by pairing navNameList and iconList index by index, so item i of the
     * adapter has title navNameList.get(i).
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    protected LocationManager locationManager;
    /**
     * Holds the result of the last GPS provider check; it is set only in checkGPSMethod.
     */
    boolean checkGPS = false;
    private NavDrawerListAdapter adapter;
    private String supervisorFlag = "no";
    private SharedPrefrenceManager prefrence = null;
    /**
     * The fragment last chosen by displayView. It is kept between calls so that "View on Map" can
     * reuse the instance already shown, and so that an unknown title falls back to whatever was
     * shown before.
     */
    private Fragment fragment = null;
    /**
     * Ordered drawer titles. A title's index equals its list position, and displayView reads the
     * toolbar title from this list by position, so every entry needs a matching icon at the same
     * index.
     */
    private ArrayList<String> navNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefrence = SharedPrefrenceManager.getInstance();
        // Both start as the activity label. Only mTitle changes later, through the setTitle
        // override, and onDrawerClosed restores it.
        mTitle = mDrawerTitle = getTitle();

        String isFuel = prefrence.getSavedPrefrenceValue(this, "", "is_fuel");

        String getCameraImageFlag = prefrence.getSavedPrefrenceValue(this, "", "image_flag");
        String isVehicleChangeFlag = prefrence.getSavedPrefrenceValue(this, "", "vehicl_change_flag");
        String getConsultedReportMenu = prefrence.getSavedPrefrenceValue(this, "", "consulted_report_menu");
        String getGeofenceMenu = prefrence.getSavedPrefrenceValue(this, "", "geofence_menu");
        String getTripAssignmentMenu = prefrence.getSavedPrefrenceValue(this, "N", "trip_assignment");
        String getE2ETripAssignmentMenu = prefrence.getSavedPrefrenceValue(this, "N", "trip_assignment_for_e2e");
        String getSchoolTripSummaryMenu = prefrence.getSavedPrefrenceValue(this, "N", "school_trip_summary");
        String clientId = prefrence.getSavedPrefrenceValue(this, "N", "client_id");
        String companyCredentials = prefrence.getSavedPrefrenceValue(this, "N", "company_credential");
        String isSmcPOI = prefrence.getSavedPrefrenceValue(this, "N", "smc_poi");
        String isSmcPOIActivity = prefrence.getSavedPrefrenceValue(this, "N", "is_poiactivity");
        String getZoneSelectionMenu = prefrence.getSavedPrefrenceValue(this, "N", "smc_zone_selection");
        String getWeighbridgeMenu = prefrence.getSavedPrefrenceValue(this, "N", "smc_weighbridge");
        String getVehicleAvailabiltyMenu = prefrence.getSavedPrefrenceValue(this, "N", "smc_vehicle_availabiltiy");
        String menuProfile = prefrence.getSavedPrefrenceValue(this, "N", "menu_profile");
        String menuToolBooth = prefrence.getSavedPrefrenceValue(this, "N", "menu_tollbooth");
        String menuNewReports = prefrence.getSavedPrefrenceValue(this, "N", "menu_new_reports");
        String menuSettings = prefrence.getSavedPrefrenceValue(this, "N", "menu_settings");
        String isCreateRoute = prefrence.getSavedPrefrenceValue(this, "N", "is_createpoi");
        String getTPmenuflag = prefrence.getSavedPrefrenceValue(this, "N", "is_tpmassignment");
        // The same profile_role key is read again as role1 further down. Later checks use either
        // variable, and both hold the same value.
        String role = prefrence.getSavedPrefrenceValue(this, "", "profile_role");
        Log.e("TAG", "onCreate: " + role);
        String is_filter_on = prefrence.getSavedPrefrenceValue(this, "N", "is_filter_on");
        String wb_filter = prefrence.getSavedPrefrenceValue(this, "N", "wb_filter");
        // Parallel to navNameList. Every name added below is followed by exactly one icon add, and
        // the loop that builds drawer items would fail with an index error if the two lists ever
        // differed in length.
        ArrayList<Integer> iconList = new ArrayList<>();

        String mobileNumer = prefrence.getSavedPrefrenceValue(this, "", "Mobile_number");

        // The match is case-insensitive on the saved string. Logout is still appended after this
        // if/else, so these accounts see three entries, with Vehicle List at position 0.
        if (mobileNumer.equalsIgnoreCase("5550000001") ||
                mobileNumer.equalsIgnoreCase("5550000002") ||
                mobileNumer.equalsIgnoreCase("5550000003") ||
                mobileNumer.equalsIgnoreCase("5550000004") ||
                mobileNumer.equalsIgnoreCase("5550000005")) {
            // These accounts only get the vehicle list and profile
            navNameList.add("Vehicle List");
            iconList.add(R.drawable.vehicle_list);
            navNameList.add("Profile");
            iconList.add(R.drawable.profile);
        } else {
            // At most one dashboard entry is added, first match wins. The titles differ only by
            // trailing spaces ("Dashboard", "Dashboard ", "Dashboard  "), and displayView uses
            // those exact strings as keys to pick different fragments, so the spaces must not be
            // trimmed.
            if (clientId.equalsIgnoreCase("smc") ||
                    clientId.equalsIgnoreCase("cmc") ||
                    clientId.equalsIgnoreCase("swm") ||
                    clientId.equalsIgnoreCase("AMC") ||
                    clientId.equalsIgnoreCase("SMCVTS")) {
                navNameList.add("Dashboard");
                iconList.add(R.drawable.ic_home);
            } else if (is_filter_on.equalsIgnoreCase("Y")) {
                navNameList.add("Dashboard ");
                iconList.add(R.drawable.ic_home);
            } else if (wb_filter.equalsIgnoreCase("Y")) {
                // WB Dashboard
                navNameList.add("Dashboard WB");
                iconList.add(R.drawable.ic_home);
            } else if (companyCredentials.equalsIgnoreCase("adani")) {
                navNameList.add("Dashboard  ");
                iconList.add(R.drawable.ic_home);

            }

            // AMC and SMCVTS clients get three POI summary entries right after the dashboard, at
            // positions 1 to 3, which pushes Vehicle List to position 4 for them.
            if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")) {
                navNameList.add("POI Dashboard");
                iconList.add(R.drawable.icon_view_poi);

                navNameList.add("ZONE POI (%)");
                iconList.add(R.drawable.icon_view_poi);

                navNameList.add("VENDOR POI (%)");
                iconList.add(R.drawable.icon_view_poi);


            }


            // Vehicle List is always added in this branch. Only its icon varies: the vehicle icon
            // for the listed clients, the wb filter or the matching company credential, otherwise
            // the home icon.
            navNameList.add("Vehicle List");
            if (clientId.equalsIgnoreCase("smc") ||
                    clientId.equalsIgnoreCase("cmc") ||
                    clientId.equalsIgnoreCase("swm") ||
                    clientId.equalsIgnoreCase("AMC") ||
                    clientId.equalsIgnoreCase("SMCVTS")) {

                iconList.add(R.drawable.vehicle_list);

            } else if (wb_filter.equalsIgnoreCase("Y")) {
                iconList.add(R.drawable.vehicle_list);

            } else if (companyCredentials.equalsIgnoreCase("adani")) {

                iconList.add(R.drawable.vehicle_list);

            } else {

                iconList.add(R.drawable.ic_home);

            }
            // View on Map is hidden for the same company credential that gets the IN/OUT
            // OPERATIONS and History Trips entries below.
            if (!companyCredentials.equalsIgnoreCase("adani")) {
                navNameList.add("View on Map");
                iconList.add(R.drawable.ic_map);
            }

            if (menuProfile.equalsIgnoreCase("Y")) {
                navNameList.add("Profile");
                iconList.add(R.drawable.profile);
            }
            // SUPERVISOR gets QR Code Placer for every client. Other roles get it only for SWM,
            // AMC or SMCVTS clients, and never when the role is VENDOR.
            String role1 = prefrence.getSavedPrefrenceValue(this, "", "profile_role");
            if (role1.equalsIgnoreCase("SUPERVISOR")) {
                navNameList.add("QR Code Placer");
                iconList.add(R.drawable.qr_code_scan);

            } else {
                if (prefrence.getSavedPrefrenceValue(this, "", "client_id").equalsIgnoreCase("SWM") ||
                        prefrence.getSavedPrefrenceValue(this, "", "client_id").equalsIgnoreCase("AMC") ||
                        prefrence.getSavedPrefrenceValue(this, "", "client_id").equalsIgnoreCase("SWM") ||
                        prefrence.getSavedPrefrenceValue(this, "", "client_id").equalsIgnoreCase("SMCVTS")) {
                    if (role1.equalsIgnoreCase("VENDOR")) {
                    } else {
                        navNameList.add("QR Code Placer");
                        iconList.add(R.drawable.qr_code_scan);
                    }
                }
            }
            // Every client except smc gets Notifications.
            if (!clientId.equalsIgnoreCase("smc")) {
                navNameList.add("Notifications");
                iconList.add(R.drawable.ic_notifications);
            }
            if (companyCredentials.equalsIgnoreCase("adani")) {
                navNameList.add("IN/OUT OPERATIONS");
                iconList.add(R.drawable.ic_toll_booth);
            }

            if (companyCredentials.equalsIgnoreCase("adani")) {
                navNameList.add("History Trips");
                iconList.add(R.drawable.ic_trip_summary);
            }
            // The two Penalty checks cover different client ids, so a client gets at most one
            // Penalty entry. For AMC and SMCVTS it is hidden from VENDOR roles.
            if (clientId.equalsIgnoreCase("smc") ) {
                navNameList.add("Penalty");
                iconList.add(R.drawable.ic_pnlty_new);
            }

            if ((clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")) && !role1.equalsIgnoreCase("VENDOR")) {
                navNameList.add("Penalty");
                iconList.add(R.drawable.ic_pnlty_new);
            }

            // POI entries depend on the is_poiactivity flag for smc, AMC and SMCVTS. smc vendors
            // get none of the three. AMC and SMCVTS vendors get POI Activity and Scheduled Missed
            // POI but not Update POI.
            if (isSmcPOIActivity.equalsIgnoreCase("Y")) {
                if (clientId.toLowerCase().equalsIgnoreCase("smc")) {
                    if (role1.equalsIgnoreCase("VENDOR")) {

                    } else {
                        navNameList.add("POI Activity");
                        iconList.add(R.drawable.icon_view_poi);

                        navNameList.add("Update POI");
                        iconList.add(R.drawable.edit_poi);

                        navNameList.add("Scheduled Missed POI");
                        iconList.add(R.drawable.icon_view_poi);

                    }
                }
                if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")){

                    navNameList.add("POI Activity");
                    iconList.add(R.drawable.icon_view_poi);

                    if (role1.equalsIgnoreCase("VENDOR")) {

                    } else {
                        navNameList.add("Update POI");
                        iconList.add(R.drawable.edit_poi);

                    }

                    navNameList.add("Scheduled Missed POI");

                    iconList.add(R.drawable.icon_view_poi);
                }
            }

            // CMC clients get POI Activity and Scheduled Missed POI regardless of the
            // is_poiactivity flag, unless the role is VENDOR.
            if (clientId.equalsIgnoreCase("CMC")) {
                if (role1.equalsIgnoreCase("VENDOR")) {

                } else {
                    navNameList.add("POI Activity");
                    iconList.add(R.drawable.icon_view_poi);

                    navNameList.add("Scheduled Missed POI");
                    iconList.add(R.drawable.icon_view_poi);
                }
            }


            // With the smc_poi flag set, View POI is hidden from the Vendor role only for AMC, smc
            // and SMCVTS. Every other client gets it regardless of role.
            if (isSmcPOI.equalsIgnoreCase("Y")) {
                if (clientId.equalsIgnoreCase("AMC") || clientId.toLowerCase().equalsIgnoreCase("smc") || clientId.toLowerCase().equalsIgnoreCase("SMCVTS")) {
                    if (role.equalsIgnoreCase("Vendor")) {

                    } else {
                        navNameList.add("View POI");
                        iconList.add(R.drawable.icon_view_poi_dark);
                    }
                } else {
                    navNameList.add("View POI");
                    iconList.add(R.drawable.icon_view_poi_dark);
                }
            }
            // The same flag and client check guards two entries, Today's Route Assignment here and
            // TPM Assignment below, with Create Route placed between them. The route title has two
            // spaces in each gap, and it must match the displayView case exactly.
            if (getTPmenuflag.equalsIgnoreCase("Y") ) {
                if(clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")) {
                    navNameList.add("Today's  Route  Assignment");
                    iconList.add(R.drawable.complaint_icon_new);
                }
            }
            if (isCreateRoute.equalsIgnoreCase("Y") && (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS"))) {
                if (role.equalsIgnoreCase("Vendor")) {

                } else {
                    navNameList.add("Create Route");
                    iconList.add(R.drawable.route);
                }

            }

            if (getTPmenuflag.equalsIgnoreCase("Y") ) {
                if (clientId.equalsIgnoreCase("AMC") || clientId.equalsIgnoreCase("SMCVTS")) {
                    navNameList.add("TPM Assignment");
                    iconList.add(R.drawable.ic_trip_assignment);
                }
            }

            // From here on, each saved flag equal to Y (any case) appends one entry in this fixed
            // order, so turning a flag on shifts the positions of every later entry.
            if (menuNewReports.equalsIgnoreCase("Y")) {

                navNameList.add("New Reports");
                iconList.add(R.drawable.ic_report);
            }

            if (isFuel.equalsIgnoreCase("Y")) {
                navNameList.add("Fuel Refill");
                iconList.add(R.drawable.normal_tank);
            }

            if (getCameraImageFlag.equalsIgnoreCase("Y")) {

                navNameList.add("Vehicle Images");
                iconList.add(R.drawable.ic_camera_img);

            }

            if (isVehicleChangeFlag.equalsIgnoreCase("Y")) {

                navNameList.add("Vehicle Change");
                iconList.add(R.drawable.ic_vehicel_chng);

            }
            if (getConsultedReportMenu.equalsIgnoreCase("Y")) {

                navNameList.add("Reports");
                iconList.add(R.drawable.ic_report);
            }

            if (getGeofenceMenu.equalsIgnoreCase("Y")) {
                navNameList.add("Geofence");
                iconList.add(R.drawable.ic_geofence);
            }

            if (menuToolBooth.equalsIgnoreCase("Y")) {
                navNameList.add("Tollbooth");
                iconList.add(R.drawable.ic_toll_booth);
            }


            if (is_filter_on.equalsIgnoreCase("Y")) {

                navNameList.add("Alerts");
                iconList.add(R.drawable.alerts);
            }

            if (getTripAssignmentMenu.equalsIgnoreCase("Y")) {
                navNameList.add("Trip Assignment");
                iconList.add(R.drawable.ic_trip_assignment);
            }
            if (getE2ETripAssignmentMenu.equalsIgnoreCase("Y")) {
                navNameList.add("E2E Trip Assignment");
                iconList.add(R.drawable.ic_trip_assignment);
            }

            if (getSchoolTripSummaryMenu.equalsIgnoreCase("Y")) {
                navNameList.add("Trip Summary");
                iconList.add(R.drawable.ic_trip_summary);
            }


            if (getZoneSelectionMenu.equalsIgnoreCase("Y")) {
                navNameList.add("Zone Selection");
                iconList.add(R.drawable.icon_zone_dark);
            }

            if (getWeighbridgeMenu.equalsIgnoreCase("Y")) {
                navNameList.add("WeighBridge");
                iconList.add(R.drawable.icon_weighbridge_dark);
            }
            if (getVehicleAvailabiltyMenu.equalsIgnoreCase("Y")) {
                navNameList.add("Vehicle Availability");
                iconList.add(R.drawable.icon_vehicle_available);
            }
            if (menuSettings.equalsIgnoreCase("Y")) {

                navNameList.add("Settings");
                iconList.add(R.drawable.ic_setting);
            }

            if (supervisorFlag.equals("true")) {

                navNameList.add("Supervisor");
                iconList.add(R.drawable.supervisorlogo);
            }

            // CMC clients get Complaint List and Driver Dashboard for every role. PUBLIC and
            // VENDOR roles skip the three entries in between.
            if (clientId.equalsIgnoreCase("CMC")) {
                navNameList.add("Complaint List");
                iconList.add(R.drawable.complaint_icon_new);

                if(role1.equalsIgnoreCase("PUBLIC") || role1.equalsIgnoreCase("VENDOR")){

                }else{
                    navNameList.add("Today's  Route  Assignment");
                    iconList.add(R.drawable.complaint_icon_new);

                    navNameList.add("TPM Assignment");
                    iconList.add(R.drawable.ic_trip_assignment);

                    navNameList.add("Leave Approval");

                    iconList.add(R.drawable.attendance_icon);
                }
                navNameList.add("Driver Dashboard");
                iconList.add(R.drawable.ic_home);
            }
        }
        // Added after both branches, so Logout is always the last drawer entry.
        navNameList.add("Logout");
        iconList.add(R.drawable.ic_logout);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);
        navDrawerItems = new ArrayList<>();

        // Pairs each title with the icon at the same index. This is where the parallel-list
        // invariant is enforced at runtime.
        for (int indx = 0; indx < navNameList.size(); indx++) {

            navDrawerItems.add(new NavDrawerItem(navNameList.get(indx), iconList.get(indx)));

        }
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // The adapter receives the application context rather than the activity.
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Replaces the default up arrow with the drawer icon, so the home button reads as a drawer
        // opener.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // The toggle links the home button to the drawer. Opening the drawer shows the upper-cased
        // client id as the title, and closing it puts back mTitle, which setTitle keeps current.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);

                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                String clientID = prefrence.getSavedPrefrenceValue(MainActivity.this, "MyFleet", "client_id");
                getSupportActionBar().setTitle(clientID.toUpperCase());
                invalidateOptionsMenu();
            }
        };

        // Registers the toggle so its open and close callbacks run on drawer movement.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (savedInstanceState == null) {
            // The start screen follows the same precedence as the dashboard entries above. The
            // title is taken from navNameList at the index passed, not from the name passed in.
            if (clientId.equalsIgnoreCase("smc") || clientId.equalsIgnoreCase("cmc") ||
                    clientId.equalsIgnoreCase("swm") ||
                    clientId.equalsIgnoreCase("AMC") ||
                    clientId.equalsIgnoreCase("SMCVTS") ||
                    mobileNumer.equalsIgnoreCase("5550000001") ||
                    mobileNumer.equalsIgnoreCase("5550000002") ||
                    mobileNumer.equalsIgnoreCase("5550000003") ||
                    mobileNumer.equalsIgnoreCase("5550000004") ||
                    mobileNumer.equalsIgnoreCase("5550000005")) {
                if (mobileNumer.equalsIgnoreCase("5550000001") ||
                        mobileNumer.equalsIgnoreCase("5550000002") ||
                        mobileNumer.equalsIgnoreCase("5550000003") ||
                        mobileNumer.equalsIgnoreCase("5550000004") ||
                        mobileNumer.equalsIgnoreCase("5550000005")) {
                    // For these accounts Vehicle List is at index 0, as the reduced menu built
                    // above shows.
                    displayView("Vehicle List", 0);
                } else {
                    // For the listed clients the plain Dashboard title is always added first, so
                    // index 0 matches it.
                    displayView("Dashboard", 0);

                }
            } else {
                if (is_filter_on.equalsIgnoreCase("Y")) {
                    // Consumers open Vehicle List at its real index. For example, with only
                    // "Dashboard " ahead of it the index is 1. The else branch always adds Vehicle
                    // List, so indexOf cannot return -1 here.
                    if (role.toUpperCase().startsWith("CONSUMER"))
                        displayView("Vehicle List", navNameList.indexOf("Vehicle List"));
                    else
                        displayView("Dashboard ", 0);


                } else if (wb_filter.equalsIgnoreCase("Y")) {
                    displayView("Dashboard WB", 0);
                } else if (companyCredentials.equalsIgnoreCase("adani")) {
                    displayView("Dashboard  ", 0);
                } else {
                    // When no dashboard was added and the client is not AMC or SMCVTS, Vehicle
                    // List is the first entry, so index 0 is correct.
                    displayView("Vehicle List", 0);
                }
            }
        }


        // This runs whether or not there was saved state, so a launch extra can override the start
        // screen chosen above.
        if (getIntent().hasExtra("ACTIVITY")) {
            String str = getIntent().getStringExtra("ACTIVITY");
            Log.e("TAG", "onCreateNewData 2: " + str);
            if (str.equalsIgnoreCase("Scheduled Missed POI")) {
                displayView("Scheduled Missed POI", 0);
                // displayView set the title from navNameList at index 0, which is usually not this
                // entry, so the title is set again here by name.
                setTitle("Scheduled Missed POI");
            }
        }
        // Runs on every creation, including after rotation, because onConfigurationChanged only
        // forwards to the toggle.
        checkGPSMethod();
        // Only created here. It is registered in onResume and removed in onPause, so it reacts
        // only while the activity is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {

                    // new push notification is received
                    String message = intent.getStringExtra("message").toUpperCase();
                    // The message is upper-cased first, so both checks ignore case. FORCE LOGOUT
                    // is tested first, so a message containing both phrases logs out.
                    if (message.contains("FORCE LOGOUT")) {

                        // Unlike the drawer's Logout, which sets filter_flag, this path sets
                        // is_user_login to "0" before returning to LoginActivity and finishing.
                        Constant.resetLogoutFilter(MainActivity.this);
                        prefrence.setPrefrenceValue(MainActivity.this, "0", "is_user_login");
                        Intent intentlog = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intentlog);
                        finish();
                    } else if (message.contains("POI STATUS")) {
                        displayView("Scheduled Missed POI", 0);
                        setTitle("Scheduled Missed POI");
                    }
                }
            }
        };


    }

    private void checkGPSMethod() {
        // Only the GPS provider is checked, so network-based location being on does not prevent
        // the dialog.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        checkGPS = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!checkGPS) {
            showSettingsAlert();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Function to show settings alert dialog
     */
    public void showSettingsAlert() {
        // The dialog has only a positive button. Dismissing it in any other way leaves GPS off,
        // and it returns on the next onCreate.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is not Enabled!");

        // Setting Dialog Message
        alertDialog.setMessage("Please turn On GPS?");

        // On pressing OK open the location settings
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings screen. The activity keeps running underneath
                // and does not re-check GPS when the user comes back.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();


        // unregister the registered broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters again on destroy, mirroring onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home or up tap by opening or closing the drawer and reports true,
        // so the event is not passed on.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The title is read from the adapter item at the tapped position, so the routing key
            // and the position always come from the same entry.
            NavDrawerItem itemAtPosition = (NavDrawerItem) parent.getItemAtPosition(position);
            String title = itemAtPosition.getTitle();

            displayView(title, position);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * title is the routing key and must equal a drawer title. pos must be a valid index into
     * navNameList, because the title is read from it.
     */
    private void displayView(String title, int pos) {

        // Routing is by exact, case-sensitive title text, including spaces. A drawer title with no
        // matching case leaves the fragment field unchanged.
        switch (title) {
            case "Vehicle List":
                fragment = new VehicleListFragment();
                break;
            case "View on Map":
                // When the current fragment is already a ViewOnMapFragment, the instance is kept
                // instead of being replaced by a new one.
                if (!(fragment instanceof ViewOnMapFragment)) {
                    fragment = new ViewOnMapFragment();
                }
                break;
            case "Tollbooth":
                fragment = new TollPlazaFragment();
                break;
            case "Settings":
                fragment = new SettingFragment();
                break;
            case "IN/OUT OPERATIONS":

                // ebl_login "1" opens LandingScreen. "0", or any other value including an empty
                // one, opens EBLFragment.
                String ebl_login = prefrence.getSavedPrefrenceValue(this, "", "ebl_login");

                if (ebl_login.equalsIgnoreCase("0")) {
                    fragment = new EBLFragment();
                } else if (ebl_login.equalsIgnoreCase("1")) {
                    fragment = new LandingScreen();
                } else {
                    fragment = new EBLFragment();
                }
                break;

            case "History Trips":
                fragment = new EBLHistoryFragment();
                break;
            case "Fuel Refill":
                fragment = new NfcFragment();
                break;
            case "Notifications":
                fragment = new NotificationTabs();
                break;
            case "Profile":
                fragment = new SMCProfile();
                break;

            case "Reports":
                fragment = new ReportsFragment();
                break;

            case "New Reports":
                fragment = new NewReportsFragment();
                break;

            case "Trip Assignment":
                fragment = new TripAssignTabs();
                break;

            case "E2E Trip Assignment":
                fragment = new TripViewFragment();
                break;

            case "Trip Summary":
                fragment = new SchoolSummaryFragments();
                break;

            case "Geofence":
                fragment = new GeofenceFragments();
                break;
            // Start SMC Case

            case "Dashboard":
                fragment = new SMCDashboard();
                break;
            // One trailing space. This case is distinct from "Dashboard" and from the two-space
            // variant below.
            case "Dashboard ":
                fragment = new RILDashboard();
                break;
            case "Dashboard  ":
                fragment = new ADANI_DASHBOARD();
                break;
            case "Dashboard WB":
                fragment = new WBDashboard();
                break;
            case "POI Activity":
                fragment = new SMCPOI();
                break;
            case "View POI":
                fragment = new SMCGeofenceTabs();
                break;
            case "Vehicle Availability":
                fragment = new SMCVehicleAvailablity();
                break;
            case "Update POI":
                fragment = new UpdatePOI_Fragment();
                break;
            case "Zone Selection":
                fragment = new SMCZoneSelection();
                break;
            case "WeighBridge":
                fragment = new SMCWeighBridge();
                break;
            case "QR Code Placer":
                fragment = new QR_CodePlacer();
                break;
            case "Penalty":
                fragment = new SMCPenalty();
                break;
            case "Alerts":
                fragment = new Alerts();
                break;
            case "Vehicle Images":
                fragment = new SwipeimagesFragement();
                break;
            case "Vehicle Change":
                fragment = new VehicelChangeFragement();
                break;
            // Returns before the fragment handling, so the title and selection are not touched.
            // Clears the logout filter, sets filter_flag to "0", opens LoginActivity and finishes
            // this activity.
            case "Logout":
                Constant.resetLogoutFilter(MainActivity.this);
                prefrence.setPrefrenceValue(MainActivity.this, "0", "filter_flag");
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                return;
            case "Complaint List":
                fragment = new Complaint_list_Fragment();

                break;
            case "Today's  Route  Assignment":
                fragment = new CMCRouteAssignVehicleAvailability();
                break;


            case "Scheduled Missed POI":
                fragment = new MissedPOI_Tabs();
                break;
            case "Leave Approval":
                fragment = new AttendanceFragment();
                break;
            case "POI Dashboard":
                fragment = new POI_DashboardFragment();
                break;
            case "ZONE POI (%)":
                fragment = new POI_SummaryZonePerformance();
                break;
            case "VENDOR POI (%)":
                fragment = new POI_SummaryVendorPerformance();
                break;
            // Starts a separate activity instead of a fragment, closes the drawer and returns, so
            // the current fragment, title and checked item stay as they were.
            case "Create Route":
                startActivity(new Intent(MainActivity.this, AddRoutePOI.class));
                mDrawerLayout.closeDrawer(mDrawerList);
                return;

            case "Driver Dashboard":
                fragment = new DriverDashboardFragment();
                break;

            case "TPM Assignment":
                fragment = new TPM_Assignment_Fragment();
                break;


            case "Supervisor":
                fragment = new Main_Supervisor_Fragment();
                break;
            // With no match, the previous fragment is reused below. If nothing has been shown yet,
            // the null branch only logs.
            default:
                break;

        }
        if (fragment != null) {
            boolean state = fragment.isAdded();
            // An already-added MapFragments instance is not committed again. Only the checked
            // item, title and drawer are updated.
            if (fragment instanceof MapFragments && state) {
                // set the item as checked to be highlighted
                mDrawerList.setItemChecked(pos, true);
                mDrawerList.setSelection(pos);
                setTitle(navNameList.get(pos));
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Replaces whatever is in the frame container without adding to the back stack.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();

                // update selected item and title, then close the drawer
                mDrawerList.setItemChecked(pos, true);
                mDrawerList.setSelection(pos);
                // The title comes from navNameList at pos, not from the title argument, so pos
                // must be a valid index. A pos that points at a different entry shows the wrong
                // title.
                setTitle(navNameList.get(pos));
                mDrawerLayout.closeDrawer(mDrawerList);
            }

        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        // Stores the title so onDrawerClosed can restore it after onDrawerOpened has shown the
        // client id instead.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();


        // The filter names only the pushNotification action, so only broadcasts with that action
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Left empty without calling super, so the back key neither pops fragments nor finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
    }
}
