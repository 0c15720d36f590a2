/*
 * Holds the preference key strings used across the app, plus a lazily created shared object with
 * get and set helpers. Plain strings and string sets are stored in a private preferences file
 * named by PREFERENCE_NAME. The two "Fragment" readers instead read the default preferences store,
 * which is the store SharedPrefUtils encrypts into. Both setters use commit, so the write reaches
 * disk before they return. No value is encrypted or converted here; strings and sets are stored
 * exactly as passed.
 */
package com.belbevik.myfleetvigil.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefrenceManager {

    //keys
    public static final String NAME = "name";
    /**
     * Keys are matched exactly and are case-sensitive, so this entry is "Mobile_number" and a
     * lookup with "mobile_number" would miss it. For every constant, the string is what gets
     * stored, not the Java name. Renaming a constant keeps saved data, but changing its string
     * leaves earlier values under the old key.
     */
    public static final String MOBILE_NUMBER = "Mobile_number";
    public static final String ROLE = "role";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String IS_LOGIN = "is_user_login";
    public static final String IS_TPMASSIGNMENT = "is_tpmassignment";
    public static final String IS_QRCODEPLACER = "is_qrcodeplacer";
    public static final String IS_POIACTIVITY = "is_poiactivity";
    public static final String IS_CREATEPOI = "is_createpoi";
    public static final String IS_VIEWPOI = "is_viewpoi";
    public static final String PP_KS = "pp_ks";
    public static final String WB_FILTERS = "wb_filter";
    public static final String IS_NEW_SUMMARY_REPORT_AVAIL = "is_new_sumaary_report_avail";
    public static final String IN_UNIT = "in_unit";
    public static final String OLD_UNIT = "old_unit";
    public static final String OUT_UNIT = "out_unit";
    public static final String IN_RTO = "in_rto";
    public static final String OLD_RTO = "old_rto";
    public static final String ARR_RTO = "arr_rto";
    public static final String OUT_RTO = "out_rto";
    public static final String UNIT = "unit";
    public static final String RTO = "rto";
    public static final String AL = "a_l";
    public static final String GATE_NAME = "gate_name";
    public static final String AUTO_REFRESH_STRING = "auto_refresh_string";
    public static final String TIMER_AUTO_REFRESH = "timer_auto_refresh";
    public static final String IS_AUTO_REFRESH_ON = "is_auto_refresh_on";
    public static final String SERVER_IP_ADDRESS = "server_ip_address";
    public static final String AUTH_IP_ADDRESS = "auth_ip_address";
    public static final String NRD_LOADED = "nrd_loaded";
    public static final String NRD_DEHIRE = "nrd_dehire";

    public static final String CLIENT_ID = "client_id";
    /**
     * The stored key is "tokenId", whose form differs from the constant name; search by the string
     * when tracing saved data.
     */
    public static final String TOKEN = "tokenId";

    public static final String FLAG_FIRST_RUN = "first_run_flag";
    public static final String VEHICLE_CHANGE_FLAG = "vehicl_change_flag";
    public static final String IMAGE_FLAG = "image_flag";
    public static final String EBL_LOGIN = "ebl_login";
    public static final String SESSION_FLAG = "session_flag";

    public static final String FILTER_FLAG = "filter_flag";

    public static final String LATT = "lat";
    public static final String LONGI = "longi";


    public static final String VENDOR_ID = "vendor_id";
    public static final String UNTRACKED_VEHICLES = "untracked";
    public static final String LIVE_OFFROAD_VEHICLES = "live_offroad";
    public static final String TOTAL_TRACKED_VEHICLES = "total_tracked";
    public static final String TOTAL_TRACKED_NOT_IN_ACTION = "total_tracked_not_in_action";
    public static final String TOTAL_OFFROAD_VEHICLES = "total_offroad";
    /**
     * The TOTAL_ keys and their plain counterparts further down (for example "total_loaded" and
     * "loaded") are separate entries; writing one never updates the other.
     */
    public static final String TOTAL_LOADED_VEHICLES = "total_loaded";
    public static final String TOTAL_OPERATIONAL_VEHICLES = "total_operational";
    public static final String TOTAL_OUTAGE = "total_outage";
    public static final String  WARD_ID = "ward_id";
    public static final String  ZONE_ID = "zone_id";

    public static final String COMPANY_CREDENTIAL = "company_credential";
    /**
     * "clientId_password" here and "client_password" under CLIENT_PASSWORD are two distinct
     * entries.
     */
    public static final String CLIENT_ID_PASSWORD_DETAILS = "clientId_password";
    public static final String BRANCH_NEW = "branch_new";
    public static final String MENU_SETTINGS = "menu_settings";
    public static final String MENU_NEW_REPORTS = "menu_new_reports";
    public static final String MENU_PROFILE = "menu_profile";
    public static final String VENDOR_LIST = "vendors_list_3";
    public static final String VEHICLE_ROUTE_ASSIGNMENT = "vehicle_route_assignment";
    public static final String TRIP_ASSIGNMENT = "trip_assignment";
    public static final String SCHOOL_TRIP_SUMMARY = "school_trip_summary";
    public static final String COMPLAINT_LIST_SETTINGS = "complaint_settings";

    public static final String VEHICLE_IDEAL_TIME = "vehicle_ideal_time";
    public static final String UNLOADED_VEHICLES = "unloaded";
    public static final String OPERATIONAL_VEHICLES = "operational";
    public static final String NON_OPERATIONAL_VEHICLES = "non_operational";
    public static final String OFFROAD_VEHICLES = "offroad";
    public static final String LOADED_VEHICLES = "loaded";
    public static final String TRACKED_VEHICLES = "tracked";
    public static final String WAITING_TO_LOAD = "waiting_to_load";
    public static final String DEVICE_OUTAGE = "device_outage";
    public static final String OPERATIONAL_OUTAGE = "operational_outage";
    public static final String TOTAL_CONSUMER = "tot_consumer";
    public static final String AT_CONSUMER = "at_consumer";
    public static final String AT_CONSUMER_NORMAL = "at_normal";
    public static final String AT_DETAINED = "at_detained";
    public static final String FREE = "free";
    public static final String CONSULATE_REPORT_MENU = "consulted_report_menu";
    public static final String GEOFENCE_MENU = "geofence_menu";

    public static final String USER_NAME = "user_name";
    public static final String SERVICE_USER_NAME = "service_user_name";
    public static final String PROFILE_ID = "profile_id";
    public static final String ACCESS_TYPE = "access_type";

    public static final String CLIENT_PASSWORD = "client_password";
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_ROLE = "profile_role";
    public static final String PROFILE_WARD = "profile_ward";
    public static final String PROFILE_ZONE = "profile_zone";

    public static final String IN_RETUERN_LESS = "return_less";
    public static final String IN_RETURN_GREATER = "return_greater";
    public static final String ON_RETURN = "on_return";

    public static final String IS_OCCUPANCY_FULL = "is_occupancy_full";
    public static final String IN_VEHICLE_TYPE = "in_vehicle_type";
    public static final String IS_VEHICLE_TYPE_FILTER_ENABLE = "is_vehicle_type_filter_enable";
    public static final String IS_SINGLE_VEH_SUMMARY = "is_single_vehicle_summary";
    public static final String IS_SPEED_GRAPH = "is_speed_graph";

    public static final String FROMDATE = "fromdate";
    public static final String TODATE = "todate";

    /**
     * These strings differ from those of CLIENT_ID, VENDOR_ID and SERVER_IP_ADDRESS, so the E2E
     * values and the main ones coexist without overwriting each other.
     */
    public static final String E2E_CLIENT_ID = "e2e_client_id";
    public static final String E2E_VENDOR_ID = "e2e_vendor_id";
    public static final String E2E_IP_ADDRESS = "e2e_server_ip_address";
    /**
     * This key, TRACKED_NOT_IN_ACTION_7_DAYS ("tracked_not_in_action_7") and
     * TOTAL_TRACKED_NOT_IN_ACTION each use a different string and so each hold their own value.
     */
    public static final String TRACKED_AND_NOT_IN_ACTION_GR_7_DAYS = "tracked_not_in_action_gr_7_days";
    public static final String TRIP_ASSIGNMENT_FOR_E2E = "trip_assignment_for_e2e";
    public static final String IS_CHART_AVAIL = "is_chart_avail";

    /**
     * Twelve numbered pairs follow the pattern "dN_text"/"dN_value" for N from 1 to 12. A new pair
     * needs a string not already used, or it would share an existing entry.
     */
    public static final String D1_TEXT = "d1_text";
    public static final String D1_VALUE = "d1_value";
    public static final String D2_TEXT = "d2_text";
    public static final String D2_VALUE = "d2_value";
    public static final String D3_TEXT = "d3_text";
    public static final String D3_VALUE = "d3_value";
    public static final String D4_TEXT = "d4_text";
    public static final String D4_VALUE = "d4_value";
    public static final String D5_TEXT = "d5_text";
    public static final String D5_VALUE = "d5_value";
    public static final String D6_TEXT = "d6_text";
    public static final String D6_VALUE = "d6_value";
    public static final String D7_TEXT = "d7_text";
    public static final String D7_VALUE = "d7_value";
    public static final String D8_TEXT = "d8_text";
    public static final String D8_VALUE = "d8_value";
    public static final String D9_TEXT = "d9_text";
    public static final String D9_VALUE = "d9_value";
    public static final String D10_TEXT = "d10_text";
    public static final String D10_VALUE = "d10_value";
    public static final String D11_TEXT = "d11_text";
    public static final String D11_VALUE = "d11_value";
    public static final String D12_TEXT = "d12_text";
    public static final String D12_VALUE = "d12_value";

    public static final String IS_ROUTE_PLAYBACK = "is_route_playback";

    public static final String IS_GENERATE_WEB_LINK = "is_generate_web_link";
    public static final String IS_NOT_WORKING = "is_not_working";

    /**
     * Stored as "is_filter_on", which is a different entry from WB_FILTERS ("wb_filter") and
     * FILTER_FLAG ("filter_flag").
     */
    public static final String RIL_FILTERS = "is_filter_on";
    public static final String SMC_ZONE_SELECTION = "smc_zone_selection";
    public static final String SMC_WEIGHBRIDGE = "smc_weighbridge";
    public static final String LAST_SEARED_FACILITY = "last_search_facility";
    public static final String LAST_SEARED_PICKUP_TYPE = "last_searded_pickup_time";
    public static final String IS_NAVIGATION = "is_navigation";
    public static final String SMC_VEHICLE_AVAILABILITY = "smc_vehicle_availabiltiy";
    public static final String NRD_NOT_IN_ACTION_GR_7_DAYS = "nrd_not_in_action_gr_7_days";
    public static final String IS_IMMOBILIZER = "is_immobilizer";
    public static final String IS_FUEL = "is_fuel";
    public static final String TRACKED_NOT_IN_ACTION_7_DAYS = "tracked_not_in_action_7";

    public static final String TRACKED_NOT_IN_ACTION_1_6_DAYS = "tracked_not_in_action_1_6";
    public static final String MENU_TOLLBOOTH = "menu_tollbooth";


    public static final String TRACKED_DEHIRE = "tracked_dehire";
    public static final String SMC_POI = "smc_poi";
    public static final String RETURN_JOURNEY = "return_journey";
    public static final String LAST_SEARED_SHIFT_TIME = "last_searded_shift_time";
    public static final String SHOW_OTP_TIMER_FLAG = "show_otp_timer_flag";
    public static final String OTP_TIMER_INTERVAL = "otp_timer_interval";
    public static final String UNAVAILABLE_TTS = "unavailable_tts";
    public static final String IS_DRIVER_CHANGE = "is_driver_change";
    public static final String IS_SHARE_LOC = "is_share_loc";

    /**
     * Holds the shared object handed out by getInstance. The object carries no per-caller state,
     * so every caller reaches the same preferences file.
     */
    private static SharedPrefrenceManager refrence;
    /**
     * Name of the private preferences file used by the plain string and set methods. Changing it
     * would start an empty file and leave saved values in the old one.
     */
    private final String PREFERENCE_NAME = "myfleet_prefrence";

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static SharedPrefrenceManager getInstance() {
        if (refrence == null)
            refrence = new SharedPrefrenceManager();

        return refrence;
    }

    /**
     * Note the parameter order, defaultValue before key, which is the reverse of
     * SharedPreferences.getString. Returns defaultValue when the key is absent. getString throws
     * ClassCastException if the key holds a non-string, such as a set saved by
     * setArrayPrefrenceValue.
     */
    public String getSavedPrefrenceValue(Context context, String defaultValue, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return  sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Parameter order is value then key. A null value removes the entry, and commit blocks until
     * the write is on disk.
     */
    public void setPrefrenceValue(Context context, String value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();

    }


    /**
     * Reads the default store, not PREFERENCE_NAME. Keys written there by SharedPrefUtils.put come
     * back as Base64 ciphertext, not plain text.
     */
    public String getSavedPrefrenceFragmentValue(Context context, String defaultValue, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Reads a boolean from the default store. A key stored as a string there throws
     * ClassCastException rather than returning the default.
     */
    public boolean getSavedPrefrenceFragmentBooleanValue(Context context, boolean defaultValue, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Takes a raw Set, but putStringSet expects strings, so every element must be a String.
     */
    public void setArrayPrefrenceValue(Context context, Set value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * The default passed to getStringSet is null, not the value argument, so an absent key returns
     * null and callers must check for it.
     */
    public Set getArraySavedPrefrenceValue(Context context,HashSet<String> value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Set<String> filters = new HashSet<String>();
        return  sharedPreferences.getStringSet(key, null);
    }
}
