/*
 * Keeps runtime feature switches and limits as static fields that are not final, so they are
 * shared mutable state: any code may overwrite a value and every later reader sees it. The values
 * written here are only the defaults in place until something overwrites them. Switches come in
 * two forms, booleans and strings holding "Y" or "N", so each check has to use the right type and
 * compare against the exact letter.
 */
package com.belbevik.driver.constants;

public class Setting {

    public static String isMarshalPhotoShow="N";
    public static boolean isPlayOverSpeedSound=true;
    public static boolean isPlaySeatBeltSound=true;
    public static boolean isShowOdometer=false;
    public static boolean isEnableValidationOnTripStartEnd =true;
    /**
     * When true, the geofence query in DBAdapter adds LIMIT 1 and returns only the lowest-sequence
     * stop that is started and not yet reached; when false it returns all such stops, ordered by
     * sequence.
     */
    public static boolean isEmployeeGeofenceCheckWithSequence =true;

    public static boolean isTripKmShow=false;
    public static boolean isGeofenceChecking=false;

    public static boolean isSocketAckCheck=true;
    public static boolean isLogoutSessionCheck=false;

    public static String isAddhocEnable="N";
    public static int PICKUP_TRIP_END_BUFFER_MIN=60;
    public static int PICKUP_TRIP_START_BUFFER_MIN=-60;

    public static int DROP_TRIP_END_BUFFER_MIN=60;
    public static int DROP_TRIP_START_BUFFER_MIN=-60;
    public static String isDropReachEnable="Y";
    public static String isPickupReachEnable="Y";

    public static boolean isSnackbarShow=false;

    public static String isAddMarshalEnable="N";
    public static String isDriverLicenceNumberEdit="N";
    public static String isDriverEditProfilePic="N";
    public static String isDriverEditName="N";
    public static String isAppAlwaysTop="N";
    public static int OVERSPEED_LIMIT=80;
    public static String isFemaleCallAllow="N";

    public static String isOtpChecking="N";
    public static String isPanicButtonShowWhenTripNotAssign="Y";
    public static String isAccepctRejectTripEnable="N";
    public static String isTripReportEnable="N";
    public static String isShowInTwentyFourHoure="Y";

    public static String isActualTripChecking="N";
    public static String isShowMobileNumber="N";

    public static String isTrackingAllow="N"; // Default Tracking is off.
    public static String isNetworkTrackingAllow ="N";

    public static boolean isLogWrite =false;
    public static String isDriverTripClose="Y";
    public static String isVirtualTripChecking="N";

    public static String isTripBaseTrackEnable ="N";
    public static String isEmployeeInOutEnable ="N";
    /**
     * Stored as a String rather than an int, so readers must parse it before using it as a number.
     */
    public static String TRACKING_INTERVAL_TIME = "60";
    public static String isCallMasking = "Y";

}
