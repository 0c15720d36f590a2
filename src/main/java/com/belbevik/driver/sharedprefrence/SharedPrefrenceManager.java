/*
 * Keeps the driver app's settings as string entries in one private SharedPreferences file, reached
 * through a shared instance. Callers take the instance from getInstance, then pass a Context and
 * one of the key constants to getSavedPrefrenceValue or setPrefrenceValue. The instance keeps no
 * values of its own, so every read goes back to the file and sees the last committed write.
 * SocketConnection, for one, reads its server host from the SOCKET_IP entry.
 */
package com.belbevik.driver.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrenceManager {
    /**
     * Single shared instance, created lazily; getInstance is the only place it is set.
     */
    private static SharedPrefrenceManager refrence;
    String masterKeyAlias;
    /**
     * Name of the one preferences file that every key below lives in; changing it hides all values
     * saved under the old name, since neither method looks anywhere else.
     */
    public static final String PREFRENCE_NAME = "driver_app_prefrence";
    /**
     * Each constant's string value, not its Java name, is the entry name in the file, so renaming
     * a constant is harmless but editing its value orphans data already saved. Values must also
     * stay distinct, because two constants with one value would read and write the same entry.
     */
    public static final String  IS_DRIVER_LOGIN_PREFRENCE_KEY  = "is_driver_login";
    public static final String SESSION_FLAG  = "session_flag";
    public static final String SERVER_IP_ADDRESS_PREFRENCE_KEY  = "server_ip_address";
    public static final String AUTHENTICATE_SERVER_IP_ADDRESS  = "auth_server_ip_address";
    public static final String BOA_AUTHENTICATE_SERVER_IP_ADDRESS  = "boa_auth_server_ip_address";
    public static final String BOA_TEST_AUTHENTICATE_SERVER_IP_ADDRESS  = "boa_test_auth_server_ip_address";
    public static final String IBM_AUTHENTICATE_SERVER_IP_ADDRESS  = "ibm_auth_server_ip_address";
    public static final String COMPANY_CRANDENTIAL_PREFRENCE_KEY  = "company_credential";
    public static final String CLIENT_ID_PREFRENCE_KEY  = "client_id";
    public static final String CLIENT_NAME_TO_SHOW  = "client_name_to_show";
    public static final String DRIVER_LICENCE_NUMBER = "driver_licence_no";
    public static final String DRIVER_MOBILE_NUMBER="driver_mobile_no";
    /**
     * Entry names are case-sensitive: this one is "Mobile_number" and is a separate entry from
     * "driver_mobile_no" under DRIVER_MOBILE_NUMBER.
     */
    public static final String MOBILE_NUMBER_PREFRENCE_KEY  = "Mobile_number";
    public static final String RTO_NUMBER_PREFRENCE_KEY  = "rto_number";
    public static final String TRIP_ID_KEY  = "Trip_id";
    public static final String DRIVER_PROFILE_IMAGE_PATH = "profile_image_url";

    public static final String DRIVER_PROFILE_NAME="driver_name";
    public static final String IS_TRIPSHEET_DATA_AVAILABLE="is_trip_data";
    public static final String TRIPSHEET_DATA="trip_data";
    public static final String OLD_DISTANCE="old_distance";
    public static final String KOO_KOO_API_URL="KookooApi";
    public static final String IS_VEHICLE_BREAKDOWN="is_vehicle_brakdown";
    public static final String HISTORY_DATA_PENDING_STATUS="history_data_sending_status";
    public static final String DRIVER_PROFILE_IP_ADDRESS = "driver_profile_ip_address";
    public static final String FCM_TOKEN_ID = "fcm_token_id";
    public static final String IS_APP_ALWAYS_ON_TOP = "isAppOnTop";
    public static final String IS_PICKUP_REACH_ENABLE = "isPickupReachEnable";
    public static final String IS_DROP_REACH_ENABLE = "isDropReachEnable";
    public static final String IS_DRIVER_LICENCE_NUMBER_EDIT = "isDriverLicenceNoEditEnable";
    /**
     * Holds the host that SocketConnection.createSocketConnection connects to; the port is not
     * stored here but fixed in that class.
     */
    public static final String SOCKET_IP = "socket_ip_port";
    public static final String MANUAL_TRIP_START = "manualTripStart";
    public static final String IS_TRIP_CLOSE_ENABLE_AT_SERVER = "isTripClose";
    public static final String IS_TRIP_START_VIRTUAL = "isVirtualTripStart";
    public static final String IS_GPS_MANDATORY = "isGpsMandatory";
    public static final String IS_CALL_MASKING = "isCallMasking";
    public static final String IS_SHOW_TRIP_KM_DIALOG_ENABLE_AT_SERVER = "isShowTripKmDialog";
    public static final String IS_RTO_LOGIN_ENABLE="isRtoLoginEnable";
    public static final String TRIP_START_KM_BY_DRIVER = "tripStartKmByDriver";
    public static final String TRIP_END_KM_BY_DRIVER = "tripEndKmByDriver";
    public static final String TRIP_START_KM_BY_GEOFENCE_CHECKING = "tripStartKmByGeofenceChecking";
    public static final String TRIP_END_KM_BY_GEOFENCE_CHECKING = "tripEndKmByGeofenceChecking";
    public static final String TRIP_START_KM_BY_VIRTUAL = "tripStartKmByVirtualChecking";
    public static final String TRIP_END_KM_BY_VIRTUAL = "tripEndKmByVirtualChecking";
    public static final String DRIVER_ADHOC_ENABLE_AT_SERVER = "driverAdhocEnableAtServer";
    public static final String DRIVER_ADHOC_MARSHAL_ENABLE_AT_SERVER = "driverAdhocMarshalEnableAtServer";
    public static final String EMPLOEE_ABSENT_BUFFER_TIME_AT_SERVER = "tripAbsentBufferTime";
    public static final String DRIVER_TRIP_DETAIL_REPORT_ENABLE_AT_SERVER = "driverTripDetailReportEnableAtServer";
    public static final String DRIVER_PROFILE_ENABLE_AT_SERVER = "driverProfileEnableAtServer";
    public static final String IS_SHOW_MOBILE_NUMBER = "isShowMobileNumber";
    public static final String IS_MARSHAL_PHOTO_SHOW = "isMarshalPhotoShow";
    public static final String IS_OTP_CHECKING_ENABLE_AT_SERVER = "isOtpCheckingEnable";
    public static final String IS_FEMALE_CALL_ALLOW_CHECKING_ENABLE_AT_SERVER = "isFemaleCallCheckingEnable";
    public static final String IS_VIRTUAL_TRIP_CHECKING_ENABLE_AT_SERVER = "isVirtualTripCheckingEnable";
    /**
     * The stored name "isDateTimeFormat" says nothing of 24 hours; only this value decides which
     * entry is used, whatever the constant is called.
     */
    public static final String IS_DATE_TIME_FORMAT_24_HOUR = "isDateTimeFormat";
    public static final String IS_TRIP_BASE_TRACKING_ENABLE_AT_SERVER = "isTripBaseTrack";
    public static final String IS_EMPLOYEE_PICKUP_IN_OUT_ENABLE_AT_SERVER = "isEmployeePickupInOutEnable";
    public static final String IS_EMPLOYEE_DROP_IN_OUT_ENABLE_AT_SERVER = "isEmployeeDropInOutEnable";
    public static final String IS_PANIC_BUTTON_SHOW_WHEN_TRIP_NOT_ASSIGN = "isPanicBtnShow";
    public static final String TRIP_START_END_BY_DRIVER = "isDriverStartTrip";
    public static final String TRIP_START_END_BY_GEOFENCE_CHECKING = "isGeofenceCheckStartTrip";
    public static final String DRIVER_PROFILE_EDIT_NAME_ENABLE_AT_SERVER = "driverProfileEditNameEnableAtServer";
    public static final String DRIVER_PROFILE_EDIT_PIC_ENABLE_AT_SERVER = "driverProfileEditPicEnableAtServer";
    public static final String LAST_OVERSPEED_SOUND_PLAY_TIME = "last_overspeed_sound_play_time";
    public static final String EMPLOYEE_GEOFENCE_RADIUS = "employeeGeofenceCheckRadius";
    public static final String EMPLOYEE_GEOFENCE_ETA_BUFFER_TIME = "employeeGeofenceEtaBufferTime";
    public static final String LAST_98_SERVER_AUTH_DATE = "last_server_auth_date";
    public static final String IS_EMPLOYEE_GEOFENCE_CHECK = "isEmployeeGeofenceCheck";
    public static final String IS_ACTUAL_TRIP_CHECKING_ENABLE_AT_SERVER = "isActualTripCheckingEnable";
    public static final String DRIVER_SPEED_LIMIT_AT_SERVER = "driverSpeedLimitAtServer";
    public static final String IS_NETWORK_TRACKING_ENABLE_AT_SERVER = "isNetworkTrackingEnable";
    public static final String LAST_GPS_STATUS = "last_gps_status";
    public static final String LAST_GPRS_STATUS = "last_gprs_status";
    public static final String TRIP_START_BUFFER_TIME_AT_SERVER = "tripStartBufferTime";
    public static final String TRIP_END_BUFFER_TIME_AT_SERVER = "tripEndBufferTime";
    public static final String TRACKING_INTERVAL_AT_SERVER = "trackingInterval";
    public static final String IS_TRACKING_ENABLE_AT_SERVER = "isTrackingEnable";

    /**
     * Creates the instance on the first call and returns that same one afterwards; since it holds
     * no stored values, every instance would behave alike.
     */
    public static SharedPrefrenceManager getInstance()
    {
        if(refrence == null)
             refrence = new SharedPrefrenceManager();

        return refrence;
    }

    /**
     * Returns the string saved under key, or defaultValue when the file has no such entry; note
     * that the default comes before the key in the argument list.
     */
    public String getSavedPrefrenceValue(Context context, String defaultValue, String key)
    {
        // MODE_PRIVATE limits the file to this app; the file is looked up again on each call
        // rather than kept in a field.
        SharedPreferences prefs = context.getSharedPreferences(PREFRENCE_NAME,
                Context.MODE_PRIVATE);
        // getString throws ClassCastException if the entry under this key holds a non-string type;
        // values written by setPrefrenceValue are always strings.
        return prefs.getString(key, defaultValue);
    }

    /**
     * Stores value under key, replacing any earlier value; the order is value then key, mirroring
     * the default-then-key order of getSavedPrefrenceValue.
     */
    public void setPrefrenceValue(Context context, String value, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFRENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so a read right after sees the new value; its
        // boolean result is dropped, so a failed write is not reported to the caller.
        editor.commit();
    }

}
