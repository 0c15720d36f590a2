/*
 * Holds app-wide shared state and helper routines for a driver tracking app. Mutable static fields
 * carry GPS fix, socket, distance and error state that other classes read and write. Static
 * methods format clock times, measure trip distance from stored GPS points, report device, network
 * and permission status, show dialogs and append to log files on external storage. Two methods run
 * an asynchronous Task against the server. callTripEvent sends a trip event, and when the device
 * is offline or the server replies with an error it stores the event in the local database
 * instead. getIPAddress saves the returned server links in preferences, and when the socket
 * address changes it restarts the socket and the periodic sending service. getDistance keeps its
 * previous point in static fields, so each call measures from wherever the last call left off.
 */
package com.belbevik.driver;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.gps.GpsManager;
import com.belbevik.driver.model.TripEventModel;
import com.belbevik.driver.network.GPRSManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.service.GlobalTouch;
import com.belbevik.driver.service.PerodicDataSendingService;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Has no instance state: every field and method is static, so the mutable fields behave as
 * process-wide variables. Services, activities and socket code share them, and none of the shown
 * code synchronizes access to them.
 */
public class Constant {
    public static boolean isDriverLogin = false;
    public static boolean activityStart = true;
    public static String uniqueKey = "0";

    /**
     * Passed as the request code to requestPermissions in checkPermission, so the activity's
     * permission callback must match on this same value.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static boolean isPhoneCallStart = false;

    /**
     * Starts at "A", the same letter as GPS_FIX.
     */
    public static String oldGpsValue = "A";

    public static String oldDateTime = "0";

    private static final String LOG_OUTPUT_FOLDER = "/ALogFolder/";
    public static final String INPUT_LOG_FILE = "LogFileIn.txt";
    public static final String OUTPUT_LOG_FILE = "LogFileOut.txt";
    public static final String OUTPUT_INPUT_MIX_LOG_FILE = "InputOutPutMixLogFile.txt";

    /**
     * Evaluated once when the class loads, so every log write in writeLogFileOut uses the storage
     * path as it was at that moment.
     */
    private static final String SDCARD_DIRECTORY_ABSOLUTE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String INSTALL_APP_NAME = "PanicAndTripsheet";
    public static final String MSG_NO_NETWORK = "Internet connection is not available. " +
            "Please check your internet connection and try again.";

    public static final String MSG_INVALID_MOBILE_NUMBER = "Please enter 10 digit vaild mobile number.";
    public static final String MSG_START_GPS_MANUALLY = "Please start GPS manually before using application.";
    public static final String MSG_START_GPRS_MANAUALLY = "Please start GPRS manually before using application";


    public static double trackingLatitude = 0;
    public static double trackingLongitude = 0;
    /**
     * Hold the last converted point used by getDistance. They start at 0, so the first call after
     * startup measures nothing and only seeds them.
     */
    public static double previousLatitudeValue;
    public static double previousLongitudeValue;
    public static double oldDistance = 0.0;

    //Socket Related Fields
    public static String IMEI_NO = "";
    public static String APP_Name="CSWM-DRIVER-APP";
    /**
     * getDistance reads these in degrees-and-minutes form and converts them through
     * convertedLatLonForGprmc, so writers must store that raw form, not decimal degrees.
     */
    public static double currentLatitudeValue = 0.0;
    public static double currentLongitudeValue = 0.0;

    public static int gpsNoFixCount = 0;
    public static String oldLatitudeValue = "00000000";
    public static String oldLongitudeValue = "00000000";
    public static boolean gpsIsFix = true;

    public static String currentDataSendStatus = "";
    public static String currentGPSStatus = "";

    /**
     * Three-character start and end markers placed around a framed message.
     */
    public static final String STX = "{($";
    public static final String ETX = "*)}";
    public static final String ADD_DELETE_CODE = "I3";
    public static final String REACHED_CODE = "I4";


    public static final String TEST1 = "teat1.txt";

    /**
     * DROP shares the value "D" with DELETE_CODE, and ADD_CODE shares "A" with GPS_FIX, so code
     * reading these letters has to tell them apart by where they appear in a message, not by
     * value.
     */
    public static final String DROP = "D";

    public static final String PICK_UP = "P";

    public static final String PANIC_CODE = "PP";

    public static final String GPS_CARRY_FORWARD = "C";

    public static final String LOCATION_CODE = "BL";

    public static String currentDataReceivedStatus = "";
    public static final String ADD_CODE = "A";
    public static final String GPS_FIX = "A";
    public static final String GPS_NOFIX = "V";
    public static final String PRESENT = "I1";
    public static final String ABSENT = "I2";
    public static final String DELETE_CODE = "D";
    public static final String NOTIFICATION_NAME = "CSWM-DRIVER-APP";

    public static final String TAG_TASK_PERODIC_DATA_SEND = "perodic_data_send";
    /**
     * Numeric ids 1 through 9, each distinct.
     */
    public static final int PID_AUTHENTICATE_USER = 1;
    public static final int PID_TRIP_SHEET = 2;
    public static final int PID_TRIP_ACKNOWLEDGEMENT = 3;
    public static final int PID_ADD_EMPLOYEE = 4;
    public static final int PID_DELETE_EMPLOYEE = 5;
    public static final int PID_TRIP_END_COMMAND = 6;
    public static final int PID_CALL_SMS_ACKNOWLEDGEMENT = 7;
    public static final int PID_GET_APK = 8;
    public static final int PID_AUTHENTICATE_DRIVER = 9;


    //Socket Connection Time of ON an Off
    public static String SocketConnOnTime = "";
    public static String SocketConnOffTime = "";

    public static boolean isAckRecived = false;

    public static String lastGpsFixDateTime = "-";
    public static String lastDistanceCalculationDateTime = "-";
    public static String lastGpsFixDateTimeForSocket = "-";


    public static String employeeAddingString = "";
    public static String employeeDeleteString = "";
    public static int employeeDeletePosition = 0;


    /**
     * Starts as the "-" placeholder; getMinuteDiffrenseForGprmc overwrites it with the current
     * local time the first time it sees that placeholder.
     */
    public static String lastGprmcDataRecive = "-";
    public static int currentSpeed = 0;
    /**
     * Begins in the no-fix state ("V") until some caller records a fix.
     */
    public static String gpsStatus = GPS_NOFIX;
    public static int gpsFixSkipCount = 0;
    public static int gpsFixCount = 5;
    public static boolean isBootComplete = false;

    public static String socketConnectionDateTime = "";
    public static String ackReciveDateTime = "";

    public static String totalDistance = "";

    public static String directionAngle="0";


    public static double trackingNetLatitude = 0;
    public static double trackingNetLongitude = 0;
    public static boolean gprsDialogShow = true;

    public static float currentNetSpeed = 0.0f;
    public static float networkAccuracy = 0.0f;
    public static String networkDateTime = "";


    /**
     * getIPAddress sends this text to the server as the error detail on each address lookup.
     */
    public static String mServiceCallError = "";
    public static String mServiceCallErrorURL = "";
    public static String mServiceCallErrorMethodName = "";

    public static String IBM_CREDENTIAL = "IBM";
    public static String BOA_CREDENTIAL = "BACI";
    public static String BOA_TEST_CREDENTIAL = "AOTBACI";



    public static final String CLIENT_ID = "uhgdemo";


    public static String CURRENT_DATA = "C";
    public static String HISTORY_DATA = "H";

    /**
     * Only getDate and getCurrentTime use this zone; every other clock helper here formats local
     * device time, so GMT and local strings can differ by the zone offset.
     */
    private static final String TIME_ZONE = "GMT";

    /**
     * The vehicle number is meant to go between the first and second part.
     */
    public static final String SMS_MESSAGE_FIRST = "Vehicle No ";
    public static final String SMS_MESSAGE_SECOND=" is coming to pick you up";

    /**
     * Hands the file to the system package installer with an ACTION_VIEW intent and the APK MIME
     * type. The user confirms the install outside the app. No FLAG_ACTIVITY_NEW_TASK is set, so
     * con should be an Activity.
     */
    public static void installAPKFile(Context con, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        con.startActivity(intent);
    }

    /**
     * Builds ddMMyyyy in GMT with no separators and zero-pads day and month. For example, day 5
     * and month 3 give "0503" followed by the four-digit year.
     */
    public static String getDate() {
        String date = "";
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE));
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reads as 0 and needs the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        date = (day < 10 ? "0" : "") + day + "" + (month < 10 ? "0" : "") + month + String.valueOf(year);
        return date;
    }

    /**
     * Returns local time as "yyyy-MM-dd HH:mm:ss" with every field zero-padded.
     * getMinuteDiffrenseForGprmc and getTimeDiffInMinutes parse this string back with the same
     * pattern, so the format must stay in step with them.
     */
    public static String getCurrentSystemDateTime() {
        String currentDate = null, currentTime = null;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        currentDate = String.valueOf(year) + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        currentTime = currentDate + " " + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":"
                + (second < 10 ? "0" : "") + second;

        return currentTime;
    }

    /**
     * Returns the whole minutes from oldTime to now, truncated; 179 seconds gives 2. A time in the
     * future gives a negative number. On a parse failure it returns 0.
     */
    public static int getMinuteDiffrenseForGprmc(String oldTime) {
        int date = 0;
        // The "-" placeholder stamps lastGprmcDataRecive with now, but oldTime itself is still
        // "-", so the parse below fails and this call returns 0.
        if (oldTime.equalsIgnoreCase("-")) {
            lastGprmcDataRecive = getCurrentSystemDateTime();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date oldDate = null;
        try {
            oldDate = format.parse(oldTime);
            Date newDate = format.parse(getCurrentSystemDateTime());
            date = (int) ((newDate.getTime() - oldDate.getTime()) / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns hhmmss digits from Calendar.HOUR, which runs 0 to 11. For example, 15:07:09 gives
     * "030709", with no AM or PM marker.
     */
    public static String getTime() {
        String time = "";
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        time = (hour < 10 ? "0" : "") + hour + "" + (minute < 10 ? "0" : "") + minute + ""
                + (second < 10 ? "0" : "") + second;

        return time;
    }


    /**
     * Above Android 9 (API 29 and later) this returns the Settings.Secure ANDROID_ID. Otherwise it
     * returns TelephonyManager.getDeviceId, which needs READ_PHONE_STATE and throws
     * SecurityException without it.
     */
    public static String getImeiId(Context con) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return Settings.Secure.getString(con.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            return mTelephonyMgr.getDeviceId();
        }

    }

    /**
     * Returns a 24-hour HHmmss string in GMT.
     */
    public static String getCurrentTime() {
        Date date = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE)).getTime();
        DateFormat df = new SimpleDateFormat("HHmmss");
        // A Date carries no zone, so setting the zone on the Calendar alone would not change the
        // output. The formatter needs GMT itself, or it would print local time.
        df.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        return df.format(date);
    }

    /**
     * Same local yyyy-MM-dd form as the date part of getCurrentSystemDateTime.
     */
    public static String getCurrnentDate() {
        String date = "";
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        date = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        return date;
    }


    /**
     * Unlike getImeiId, this has no Android-version branch and always asks TelephonyManager.
     */
    public static String getDeviceID(Context con) {
        TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Looks up this app's own package and returns its versionName string, not the integer
     * versionCode.
     */
    public static String getApplicationVersionCode(Context con) {
        PackageInfo pinfo = null;
        try {
            pinfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pinfo.versionName;
    }


    /**
     * Returns false only when the GPS provider is off and GpsManager says it cannot toggle it.
     * When GPS is already on, or a toggle was attempted, it returns true without re-checking the
     * provider.
     */
    public static boolean setGpsAvailablity(final Context con) {

        boolean returnVal = true;

        LocationManager locationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GpsManager manager = GpsManager.getInstance();
            if (manager.canToggleGPS(con)) {
                manager.turnGPSOn(con);
            } else {
                returnVal = false;
            }
        }
        return returnVal;
    }


    /**
     * Formats local time as "dd MMM yyyy"; the month abbreviation follows the default locale. If
     * formatting throws, it returns null.
     */
    public static String getCurrentDate() {
        String currentDateTime = null;
        try {

            Calendar c1 = Calendar.getInstance();
            SimpleDateFormat dff = new SimpleDateFormat("dd MMM yyyy");
            String formattedDate = dff.format(c1.getTime());
            currentDateTime = formattedDate;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTime;

    }


    /**
     * Sends a GPS_ENABLED_CHANGE broadcast unconditionally. It then reads the comma-separated list
     * of allowed providers and shows it in a toast. If "gps" is not in that list, it also sends a
     * broadcast to the settings widget provider with data "3" and shows a second toast.
     */
    public static void turnGPSOn(Context con) {
        Intent poke = new Intent();
        poke.setAction("android.location.GPS_ENABLED_CHANGE");
        poke.putExtra("enabled", true);
        con.sendBroadcast(poke);

        String provider = Settings.Secure.getString(con.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        showToast(con, "" + provider);
        if (!provider.contains("gps")) { //if gps is disabled
            final Intent poke1 = new Intent();
            poke1.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke1.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke1.setData(Uri.parse("3"));
            con.sendBroadcast(poke1);
            showToast(con, "in loop");
        }
    }

    /**
     * Checks only the GPS provider, so network-based location being on still gives false.
     */
    public static boolean isGpsOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void showToast(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps isGpsOn to the label "GPS ON" or "GPS OFF".
     */
    public static String getGpsStatus(Context con) {
        String status = null;
        if (isGpsOn(con)) {
            status = "GPS ON";
        } else {
            status = "GPS OFF";
        }
        return status;
    }

    /**
     * Returns true straight away when NetworkAvailability reports a connection. Otherwise it asks
     * GPRSManager to enable mobile data and returns false only if that call throws.
     */
    public static boolean isGprsAvailable(Context con) {

        boolean returnVal = true;

        NetworkAvailability networkStatus = NetworkAvailability.getInstance();
        if (!networkStatus.checkNetworkStatus(con)) {

            GPRSManager gprsManager = GPRSManager.getInstance();
            // FROYO is API 8; devices at or below it use the older enabling call.
            if (Constant.getBuildVersion() <= android.os.Build.VERSION_CODES.FROYO) {
                try {
                    gprsManager.setMobileDataEnabledForLowerAndroidVersion(con, true);
                } catch (Exception e) {
                    returnVal = false;
                    e.printStackTrace();
                }
            } else {
                try {
                    gprsManager.setMobileDataEnabledForGreaterAndroidVersion(con, true);
                    // The network is not re-checked here, so true means the enable request raised
                    // no exception, not that data is flowing yet.
                    returnVal = true;
                } catch (Exception e) {
                    returnVal = false;
                    e.printStackTrace();
                }
            }
        }
        return returnVal;
    }

    public static int getBuildVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }

    /**
     * The Settings button opens the phone app's settings screen by explicit component. If that
     * screen cannot start, the exception is caught and a toast tells the user to change it by
     * hand. Cancel only dismisses the dialog.
     */
    public static void showNoConnectionDialog(final Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setCancelable(true);
        builder.setMessage(Constant.MSG_NO_NETWORK);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
                    con.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.showToast(con, "Unable to open settings screen. Please do it manually.");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Not cancelable, so the back key and outside taps do not close it; only the two buttons do.
     * AlertDialog buttons dismiss the dialog after their listener runs, so the negative button
     * closes it even with an empty handler.
     */
    public static void generalAlertDialog(String title, String message, String positiveString, String naegtiveString, final Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        final Timer timer2 = new Timer();

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                timer2.cancel();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(naegtiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    /**
     * Returns the kilometres between the stored previous point and the current point, after
     * filtering out noise, and moves the stored point forward. Each call changes shared state, so
     * calling it twice in a row gives 0 on the second call unless the position changed.
     */
    public static double getDistance() {
        double distance = 0.0;
        double prevlat = Constant.previousLatitudeValue;
        double prevlng = Constant.previousLongitudeValue;
        // Both current values go through convertedLatLonForGprmc, so the previous fields end up
        // holding converted degrees ready for the next call.
        double latitude = Constant.convertedLatLonForGprmc(currentLatitudeValue);
        double longitude = Constant.convertedLatLonForGprmc(currentLongitudeValue);

        // A zero or negative value in any of the four coordinates yields 0 for this step. That
        // covers the startup state, a failed conversion, and any point south of the equator or
        // west of the prime meridian.
        if (prevlat > 0 && prevlng > 0 && latitude > 0 && longitude > 0) {
            distance = distFrom(prevlat, prevlng, latitude, longitude);
        }
        // These fields are updated even when the step is zeroed below, so a rejected jump becomes
        // the new base and the next step is measured from it.
        Constant.previousLatitudeValue = latitude;
        Constant.previousLongitudeValue = longitude;
        // Jumps above 1.2 km are dropped; smaller steps only count while moving or when clearly large enough
        if (distance > 1.20 || !(Constant.currentSpeed > 5 || (distance > 0.25 && distance > 0.50) || (distance < 0.00426 && Constant.currentSpeed >= 1))) {
            distance = 0.0;
        }
        return distance;
    }

    /**
     * Haversine great-circle distance in kilometres, using a 6371 km earth radius; inputs are
     * decimal degrees. For example, 0.01 degree of latitude with equal longitude gives about 1.112
     * km.
     */
    public static double distFrom(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371;//kilometers
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = (earthRadius * c);

        return dist;
    }


    /**
     * Returns true when the package manager knows the package. Only NameNotFoundException maps to
     * false.
     */
    public static boolean isAppInstalled(Context con, String packageName) {
        PackageManager pm = con.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Compares now with pickDateTime plus delayMinute and returns Calendar.compareTo: -1 before
     * that moment, 0 at it, 1 after. For example, pickup 10:00 with delay 15 and now 10:20 gives
     * 1. Only the "yyyy-MM-dd HH:mm" prefix is parsed, so trailing seconds are ignored. On a parse
     * failure c keeps the time it was created, just after calendar2, so the result is 0 or -1.
     */
    public static int getTimeDelay(String pickDateTime, int delayMinute) {
        Calendar calendar2 = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date convertedDate = sdf.parse(pickDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertedDate);

            long time = cal.getTimeInMillis();
            // The product is computed in int before it is added to the long, so a delay above
            // 35791 minutes wraps around before the addition.
            long addedTime = time + (delayMinute * 60 * 1000);
            Date afterAddingMins2 = new Date(addedTime);
            cal.setTime(afterAddingMins2);

            c.setTime(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar2.compareTo(c);
    }

    /**
     * Same computation as getTimeDelay, reduced to true once now has reached pickDateTime plus
     * delayMinute. For example, pickup 10:00 with delay 15 gives false at 10:14 and true from
     * 10:15.
     */
    public static boolean isTimeDelay(String pickDateTime, int delayMinute) {
        Calendar calendar2 = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date convertedDate = sdf.parse(pickDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertedDate);

            long time = cal.getTimeInMillis();
            long addedTime = time + (delayMinute * 60 * 1000);
            Date afterAddingMins2 = new Date(addedTime);
            cal.setTime(afterAddingMins2);

            c.setTime(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startTimeDiff = calendar2.compareTo(c);
        if (startTimeDiff >= 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns pickDateTime shifted by delayMinute in the same minute-precision pattern, with the
     * date rolling over as needed; 23:50 plus 15 gives 00:05 on the next day. Seconds in the input
     * are dropped. If parsing fails, the input string comes back unchanged.
     */
    public static String getBufferDateTime(String pickDateTime, int delayMinute) {
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date convertedDate = sdf.parse(pickDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertedDate);

            long time = cal.getTimeInMillis();
            long addedTime = time + (delayMinute * 60 * 1000);
            Date afterAddingMins2 = new Date(addedTime);
            cal.setTime(afterAddingMins2);

            c.setTime(cal.getTime());
            pickDateTime = sdf.format(c.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return pickDateTime;
    }

    public static String getRemovedCharacterString(String address) {
        address = address.replace("{", "_");
        address = address.replace("(", "_");
        address = address.replace("$", "_");
        address = address.replace("*", "_");
        address = address.replace(")", "_");
        address = address.replace("}", "_");
        address = address.replace(",", "_");
        address = address.replace(" ", "_");
        return "";

    }


    /**
     * Appends one timestamped line to a file in the log folder under external storage, creating
     * the folder and file first when they are missing. It reads the entire file on every call, so
     * the cost grows with the file size.
     */
    public static void writeLogFileOut(String appendString, String fileName) {
        try {
            StringBuilder text = new StringBuilder();

            File folder = new File(SDCARD_DIRECTORY_ABSOLUTE_PATH + LOG_OUTPUT_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, fileName);

            if (!file.exists()) {
                file.createNewFile();
            }

            String line;
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append("\r\n");
                }
            }
            // The new entry ends without a line break. On the next call the read loop adds CRLF
            // after it and this line adds another, so entries end up separated by a blank line.
            text.append("\r\n");
            text.append(getCurrentSystemDateTime() + " " + appendString);

            // Rewrites from offset 0 without truncating. This works because the rebuilt text is
            // never shorter than what the file held: every line comes back with CRLF plus the new
            // entry. Bytes use the platform default charset.
            try (RandomAccessFile accessFile = new RandomAccessFile(file, "rw")) {
                accessFile.seek(0);
                accessFile.write(text.toString().getBytes());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button dialog; "Ok" only dismisses it.
     */
    public static void showAlertDialog(Context con, String title, String message) {
        new AlertDialog.Builder(con)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }


    /**
     * Turns a degrees-and-minutes value, with the minutes after the decimal point, into decimal
     * degrees. For example, 12.3456 gives whole part 12 and 1234.56 minus 1200 = 34.56 minutes,
     * and 34.56 / 60 = 0.576, so the result is 12.576.
     */
    public static double convertedLatLonForGprmc(double latLon) {
        double returnVal = 0.0;
        try {
            // The whole part is cut from the decimal string, so the sign is kept: -12.3456 gives
            // -12, and the minutes part also comes out negative, giving -12.576.
            double latOne = Double.valueOf(String.valueOf(latLon).split("\\.")[0]);

            double latTwo = Double.valueOf(latLon * 100);

            latTwo = latTwo - (latOne * 100);

            latTwo = latTwo / 60;

            returnVal = latOne + latTwo;
        } catch (Exception e) {
            // Any failure returns 0.0, which getDistance then treats as no usable point.
            return Double.valueOf("0.0");
        }
        return returnVal;

    }

    /**
     * Any exception leaves the result at 0. Whole days are truncated by integer division.
     */
    public static int getDayDiffrense(String pickupDate) {
        int days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date pickDate = sdf.parse(pickupDate);
            Date systemDate = df.parse(getCurrentSystemDateTime());
            days = (int) ((systemDate.getTime() - pickDate.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Returns the whole minutes from sysDate, in "yyyy-MM-dd HH:mm:ss", to now. It returns 0 if
     * parsing fails and a negative number for a time in the future.
     */
    public static int getTimeDiffInMinutes(String sysDate) {
        int mnts = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date systemDate = df.parse(sysDate);
            Date currentDate = df.parse(getCurrentSystemDateTime());
            // The subtraction and division are done on longs before conversion to double, so the
            // fraction is already lost: 125 seconds gives 2.
            double minutes = (currentDate.getTime() - systemDate.getTime()) / 60000;
            mnts = (int) minutes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mnts;
    }


    /**
     * Parses dateTime as "yyyy-MM-dd HH:mm" and reformats it with the pattern patter.
     * DateFormat.parse reads only the leading match, so trailing seconds are ignored. Any failure,
     * including an invalid output pattern, returns "-".
     */
    public static String convertTime(String dateTime, String patter) {
        String convertedDate = "-";
        try {
            String inputPattern = "yyyy-MM-dd HH:mm";
            String outputPattern = patter;
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            date = inputFormat.parse(dateTime);
            convertedDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedDate;
    }




    /*
     * Trip Event
     * */

    public static void callTripEvent(final Context con, String clientId, String rtoNumber, String driver_Phone_number,
                                     String tripId2, final String eventName, String systemCurrentTime, String curentDriverLatitude,
                                     String curentDriverLongitude, String trackingDistance, String currentOrHistory,  String gprsSetting, String ipAddress){
        // These final copies let the anonymous Task read the arguments. clientId,
        // driver_Phone_number, currentOrHistory and ipAddress go only to the server; the database
        // fallback stores the remaining event fields.
        final String clientId2 = clientId;
        final String rtoNumber2 = rtoNumber;
        final String driver_Phone_number2 = driver_Phone_number;
        final String trackingId2 = tripId2;
        final String systemCurrentTime2 = systemCurrentTime;
        final String curentDriverLatitude2 = curentDriverLatitude;
        final String curentDriverLongitude2 = curentDriverLongitude;
        final String trackingDistance2 = trackingDistance;
        final String currentOrHistory2 = currentOrHistory;
        final String gprsSetting2 = gprsSetting;
        final String ipAddress2 = ipAddress;
        final Context context = con;

            // The task is built before the network check but runs only when a connection is
            // reported. When offline, the event goes straight to the database below.
            Task setTripEvent = new Task(con,"","",false) {

                // Runs off the UI thread. It calls the trip-event API, parses the XML reply into a
                // TripEventModel through the SAX handler, and returns its getModel value. A parse
                // failure is printed, and getModel is still called on the partly filled model.
                public Object backgroundTask(Object... params) throws Exception {
                    String response = null;
                    TripEventModel mdl = null;
                    Api api = new Api();

                    response = api.setTripEvent(clientId2, rtoNumber2, driver_Phone_number2, trackingId2, eventName, systemCurrentTime2, curentDriverLatitude2,
                            curentDriverLongitude2, trackingDistance2, currentOrHistory2, gprsSetting2, ipAddress2, context, "");

                    try {
                        mdl = new TripEventModel();
                        Xml.parse(response, mdl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return mdl.getModel();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        TripEventModel setTripEvent = (TripEventModel) result;
                        if(!eventName.equalsIgnoreCase("PN ACK")) {
                            if (setTripEvent.FLAG.equalsIgnoreCase("TRUE")) {
                                Constant.showToast(con, setTripEvent.STATUS);
                            } else if (setTripEvent.FLAG.equalsIgnoreCase("FALSE")) {
                                Constant.showToast(con, setTripEvent.STATUS);
                            } else if (setTripEvent.FLAG.equalsIgnoreCase("ERROR")) {
                                // The DBAdapter is opened, written and closed within this branch,
                                // so no connection outlives the callback.
                                DBAdapter adapter = new DBAdapter(con);
                                adapter.open();
                                adapter.insertTripEventData(rtoNumber2, trackingId2, eventName, systemCurrentTime2, curentDriverLatitude2,
                                        curentDriverLongitude2, trackingDistance2, gprsSetting2);
                                adapter.close();
                            } else {
                                Toast.makeText(con, "Server Error. ", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        DBAdapter adapter = new DBAdapter(con);
                        adapter.open();
                        adapter.insertTripEventData(rtoNumber2, trackingId2, eventName, systemCurrentTime2, curentDriverLatitude2,
                                curentDriverLongitude2, trackingDistance2, gprsSetting2);
                        adapter.close();
                    }
                }
            };
            // Offline events are stored the same way as server errors, so queued rows mix both
            // causes.
            if (NetworkAvailability.getInstance().checkNetworkStatus(con)) {
                setTripEvent.execute();
            } else {
                DBAdapter adapter = new DBAdapter(con);
                adapter.open();
                adapter.insertTripEventData(rtoNumber2, trackingId2, eventName, systemCurrentTime2, curentDriverLatitude2,
                        curentDriverLongitude2, trackingDistance2, gprsSetting2);
                adapter.close();
            }

    }




    /**
     * Asks the server for the current service links using the saved mobile number, client id and
     * company credential plus version, device details and the last service error. It runs only
     * when a connection is reported. Otherwise it does nothing and preferences stay unchanged.
     */
    public static void getIPAddress(Context con, String PID) {

        final Context context = con;

        Task autenticateDriverTask = new Task(con, "", "", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String savedValue2 = "";
                SharedPrefrenceManager manager2 = SharedPrefrenceManager.getInstance();

                // These preference reads happen in the background task with "" as the default, so
                // a missing login sends empty values rather than failing.
                savedValue2 = manager2.getSavedPrefrenceValue(context, "", "Mobile_number");
                String client_id = manager2.getSavedPrefrenceValue(context, "", "client_id");
                String company_credential = manager2.getSavedPrefrenceValue(context, "", "company_credential");
                String response = api.getIP(Constant.APP_Name, client_id, savedValue2,
                        getApplicationVersionCode(context), mServiceCallError,
                        getDeviceDetails(context), PID, company_credential, context);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        String response = (String) result;
                        JSONObject jsonObject = new JSONObject(response);
                        // Any STATUS other than TRUE leaves every stored link untouched.
                        String Status = jsonObject.getString("STATUS");
                        if(Status.equalsIgnoreCase("TRUE")) {
                            final SharedPrefrenceManager manager2 = SharedPrefrenceManager.getInstance();
                            // All three getString calls run before any preference is written. If
                            // FV_LINK, E2E_LINK or SOCKET_IP is missing, the JSONException is
                            // caught outside and nothing is saved.
                            String fv_ip = jsonObject.getString("FV_LINK");
                            String e2e_ip = jsonObject.getString("E2E_LINK");
                            String socket_ip = jsonObject.getString("SOCKET_IP");
                            // CALL_API is optional; when it is absent, the stored value under
                            // "KookooApi" keeps its previous content.
                            if(jsonObject.has("CALL_API")) {
                                String KooKooApi = jsonObject.getString("CALL_API");
                                manager2.setPrefrenceValue(context, KooKooApi, "KookooApi");
                            }
                            manager2.setPrefrenceValue(context,fv_ip,"server_ip_address");
                            manager2.setPrefrenceValue(context,e2e_ip,"driver_profile_ip_address");
                            // The old address is read before the overwrite on the next line;
                            // reversing the two would make the change check below always see equal
                            // values.
                            String oldSocketIp = manager2.getSavedPrefrenceValue(context,"","socket_ip_port");
                            manager2.setPrefrenceValue(context,socket_ip,"socket_ip_port");

                            // The comparison ignores case, so an address differing only in letter
                            // case triggers no restart.
                            if(!socket_ip.equalsIgnoreCase(oldSocketIp)){
                                try {
                                    // Socket close and reconnect run on a new thread so the
                                    // network work stays off the UI thread that runs
                                    // onPostExecute.
                                    Thread socketThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            SocketConnection socketConnection = SocketConnection.getInstance(context);
                                            socketConnection.closeConnection();
                                            socketConnection.createSocketConnection(context);

                                        }
                                    });
                                    socketThread.start();

                                    /*
                                    * Service re-start
                                    * */

                                    Intent mServiceIntent = new Intent(context, PerodicDataSendingService.class);
                                    // Stopping before starting makes the service go through a
                                    // fresh creation. A plain startService on a running service
                                    // only delivers another start command.
                                    context.stopService(mServiceIntent);
                                    context.startService(mServiceIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        NetworkAvailability network = NetworkAvailability.getInstance();
        if (network.checkNetworkStatus(con)) {
            autenticateDriverTask.execute();
        }
    }


    /**
     * When the "isActualTripCheckingEnable" preference is "Y", it looks up the trip's start flag
     * in the database. With any other value it always reports the trip as running. The preference
     * default comes from Setting.isActualTripChecking.
     */
    public static boolean isTripRunning(Context context, String tripId){
        boolean isTripRunning = false;
        String isActualTripChecking = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, Setting.isActualTripChecking, "isActualTripCheckingEnable");
        if (isActualTripChecking.equalsIgnoreCase("Y")) {
            DBAdapter adapter = new DBAdapter(context);
            adapter.open();
            isTripRunning = adapter.isTripRunning(tripId, "is_driver_trip_start", false);
            adapter.close();
        }else{
            isTripRunning = true;
        }
        return isTripRunning;
    }



    /**
     * Returns true when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts a request
     * and returns false, so callers must redo their work from the permission result callback.
     */
    public static boolean checkPermission(final Context con) {
        final String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        int permissionCheck = 0;
        // Below Android 6.0 permissionCheck stays 0, which equals PERMISSION_GRANTED, so the
        // method returns true without asking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission(con, perm);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // con is cast to Activity here and below, so a non-Activity context throws
            // ClassCastException. The explanation dialog appears when the system reports that the
            // user has declined before.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con, perm)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) con, new String[]{perm}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {
                ActivityCompat.requestPermissions((Activity) con, new String[]{perm}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            // false means a request is pending. The answer arrives in the activity's
            // onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
            return false;
        }
        return true;

    }

    /**
     * Returns false when this app's package is the top activity of any of up to 30 running tasks,
     * and true otherwise, including for an empty list.
     */
    public static boolean checkApplicationRunInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks has been deprecated since API 21. From that level on it reports only the
        // caller's own tasks, which limits what this loop can see.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
        if(!taskList.isEmpty()){
            for(ActivityManager.RunningTaskInfo rti : taskList){
                if(rti.topActivity.getPackageName().equals(context.getPackageName())){
                    //is Foreground
                    isInBackground = false;
                    break;
                }
            }
        }
        return isInBackground;
    }

    //just reverse of checkApplicationRunInBackground
    public static boolean isApplicationRunInBackground(Context context) {
        // Returns true when this app's package tops any listed task; an empty list gives false.
        boolean isUnInBackground = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
        if(!taskList.isEmpty()){
            for(ActivityManager.RunningTaskInfo rti : taskList){
                if(rti.topActivity.getPackageName().equals(context.getPackageName())){
                    //is Foreground
                    isUnInBackground = true;
                    break;
                }
            }
        }
        return isUnInBackground;
    }

    /**
     * Looks only at the single most recent task. It returns true when that task's top activity
     * belongs to neither this app nor the Google Maps package, and false for an empty list.
     */
    public static boolean checkApplicationNotRunTop(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if(!topActivity.getPackageName().equals(context.getPackageName())
                    && !topActivity.getPackageName().equals("com.google.android.apps.maps")){
                isInBackground = true;
            }

        }
        return isInBackground;
    }

    /**
     * Brings the app forward by relaunching a screen. The trip sheet or login screen is chosen
     * when a listed task has that activity on top; otherwise the splash screen is launched.
     */
    public static void appSentToForground(Context con) {
        ActivityManager am = (ActivityManager)con.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
        if(!taskList.isEmpty()){
            for(ActivityManager.RunningTaskInfo rti : taskList){
                // Class names are compared as literal strings, and the first matching task in list
                // order decides which screen opens.
                if(rti.topActivity.getClassName().equals("com.belbevik.bpo.driver.TripSheetActivity")){
                    Intent in = new Intent(con.getApplicationContext(), TripSheetActivity.class);
                    // NEW_TASK is needed because the start goes through a context that may not be
                    // an Activity.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(in);
                    return;
                }else if(rti.topActivity.getClassName().equals("com.belbevik.bpo.driverapp.LoginActivity")){
                    Intent in=new Intent(con.getApplicationContext(),LoginActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(in);
                    return;
                }
            }
            // Reached only when no task matched. An empty task list skips this too, so nothing is
            // launched.
            Intent in=null;
            in=new Intent(con.getApplicationContext(),SplashActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(in);
        }
    }

    /**
     * Checks READ_PHONE_STATE, which getImeiId needs on Android 9 and below.
     */
    public static boolean checkPhoneStatePermission(Activity activity){
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Concatenates Build fields and the device id into one diagnostic string for the server.
     */
    public static String getDeviceDetails(Context con){
        String  hardWare= "Error Detail ";
        try {
            hardWare =    " VERSION.RELEASE : " + Build.VERSION.RELEASE +         " VERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL +
                    " VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT +        " BOARD : " + Build.BOARD +
                    " BOOTLOADER : " + Build.BOOTLOADER +
                    " BRAND : " + Build.BRAND +
                    " CPU_ABI : " + Build.CPU_ABI +
                    " CPU_ABI2 : " + Build.CPU_ABI2 +
                    " DISPLAY : " + Build.DISPLAY +
                    " FINGERPRINT : " + Build.FINGERPRINT +
                    " HARDWARE : " + Build.HARDWARE +
                    " HOST : " + Build.HOST +
                    " ID : " + Build.ID +
                    " MANUFACTURER : " + Build.MANUFACTURER +
                    " MODEL : " + Build.MODEL +
                    " RODUCT : " + Build.PRODUCT +
                    " ERIAL : " + Build.SERIAL +
                    " TAGS : " + Build.TAGS +
                    " TIME : " + Build.TIME +
                    " TYPE : " + Build.TYPE +
                    " UNKNOWN : " + Build.UNKNOWN +
                    " USER : " + Build.USER+" imei : "+getImeiId(con);

        } catch (Exception e) {
            e.printStackTrace();
            // The whole concatenation is evaluated before the assignment. If any part throws, for
            // example getImeiId without phone permission, hardWare still holds "Error Detail " and
            // gets the exception text appended.
            hardWare = hardWare + "Error" + e;
        }

        return hardWare;
    }


    /**
     * Returns a one-letter location mode, or "" when the value matches none of the cases.
     */
    public static String getLocationMode(final Context con){
        /*
        H (LOCATION_MODE_HIGH_ACCURACY)
        B (LOCATION_MODE_BATTERY_SAVING)
        G (LOCATION_MODE_SENSORS_ONLY)
        X (LOCATION_MODE_OFF)
        N (LOCATION_PROVIDERS_ALLOWED)
        * */
        String locationMode = "";
        try {
            int locationOn=0;
            // From KitKat on, LOCATION_MODE is read directly. Its constants run from OFF = 0 to
            // HIGH_ACCURACY = 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                try {
                    locationOn = Settings.Secure.getInt(con.getContentResolver(), Settings.Secure.LOCATION_MODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                String locationProviders = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!TextUtils.isEmpty(locationProviders)) {
                    // 4 lies outside the 0 to 3 range of the mode constants, so on older versions
                    // any non-empty provider list maps only to "N", and an empty one stays 0 and
                    // maps to "X".
                    locationOn = 4;
                }

            }
            // If reading the setting throws, locationOn stays 0, which equals LOCATION_MODE_OFF,
            // so the result is "X" rather than "".
            if(locationOn == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                locationMode = "H";
            else if(locationOn == Settings.Secure.LOCATION_MODE_BATTERY_SAVING)
                locationMode = "B";
            else if(locationOn == Settings.Secure.LOCATION_MODE_SENSORS_ONLY)
                locationMode = "G";
            else if(locationOn == 4)
                locationMode = "N";
            else if(locationOn == Settings.Secure.LOCATION_MODE_OFF)
                locationMode = "X";


        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationMode;

    }

    /**
     * Reads the System table with a default of 0, so a missing setting counts as off.
     */
    public static boolean isAirplaneModeOn(Context con) {
        return Settings.System.getInt(con.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;

    }

    /**
     * Returns "Y" or "N" for Wi-Fi connection. If anything throws, such as no Wi-Fi network info
     * at all, the empty string is returned.
     */
    public static String getWifiStatus(Context con){
        String wifiStatus = "";
        try {
            ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService (Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo.isConnected()) {
                wifiStatus = "Y";
            } else {
                wifiStatus = "N";
            }
        } catch (Exception e) {
        }
        return wifiStatus;
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns the last battery intent
     * without keeping a registration. The result is a percentage rounded down, for example level
     * 150 and scale 200 give 75.
     */
    public static int getBatteryLevel(Context con) {
        Intent batteryIntent = con.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Missing or zero readings count as an empty battery
        if(level <= 0 || scale <= 0) {
            return 0;
        }
        return level * 100 / scale;
    }

    /**
     * Builds a semicolon-separated diagnostic string. With no active network it reports only
     * flight mode and the battery-saver setting.
     */
    public static String getNetworkSettings(Context context){
        String networkSettings = "";
        ConnectivityManager connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connection.getActiveNetworkInfo();
        if (activeNetwork != null) {
            String extraInfo=activeNetwork.getExtraInfo();
            String reasonToDisconnect=activeNetwork.getReason();
            int networkType = activeNetwork.getType ();
            NetworkInfo.State state=activeNetwork.getState();
            boolean isAvailable=activeNetwork.isAvailable();
            boolean isConnected=activeNetwork.isConnected();
            boolean isRoaming=activeNetwork.isRoaming();
            // networkType is the ConnectivityManager TYPE_* number, for example 0 for mobile and 1
            // for Wi-Fi.
            networkSettings = "Internet Name:- "+extraInfo+";Reason to disconnect:- "+reasonToDisconnect+";Internet Type:- "+networkType+";State:- "+state+";Network Available:- "
                    +isAvailable+";isConnected:- "+isConnected+";isRoaming:- "+isRoaming+";isConnectToGoogle:- "+isConnectToGoogle()+";FlightMode:- "+isFlightModeEnabled(context)+";bgSettings:- "+getBatterySaverMode(context);
        }else{
            networkSettings = "Flight Mode:- "+isFlightModeEnabled(context)+";bgSettings:- "+getBatterySaverMode(context);
        }
        return networkSettings;

    }

    /**
     * Does a blocking DNS lookup of google.com and returns true when it completes without an
     * exception. On the main thread Android throws NetworkOnMainThreadException, which lands in
     * the catch and gives false.
     */
    private static boolean isConnectToGoogle() {
        boolean isConnected = false;
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            isConnected =  ipAddr.equals("");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return !isConnected;
    }

    /**
     * From API 17 the flag is read from the Global table; older versions use the System table. A
     * missing setting counts as off.
     */
    private static boolean isFlightModeEnabled(Context context){
        boolean isFlightModeEnabled = false;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isFlightModeEnabled = Settings.Global.getInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }else{
            isFlightModeEnabled = Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        return isFlightModeEnabled;
    }

    /**
     * Reads the "psm_switch" system setting, giving null when the key is absent and "" if the read
     * throws.
     */
    private static String getBatterySaverMode(Context context) {
        String bgSettings = "";
        try {
            bgSettings = Settings.System.getString(context.getContentResolver(), "psm_switch");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bgSettings;
    }


    /**
     * Acts only when the saved session flag is "TRUE". It then resets login preferences, wipes the
     * preference file, stops the GlobalTouch service and opens the authentication screen.
     */
    public static void autoLogout(SharedPrefrenceManager manager, Context context){

        String sessionFlag = manager.getSavedPrefrenceValue(context,"","session_flag");
        if(sessionFlag.equalsIgnoreCase("TRUE")){
            try{
                // The named keys are reset through the manager before the file-wide clear below.
                manager.setPrefrenceValue(context, "0", "is_driver_login");
                manager.setPrefrenceValue(context, "", "client_id");
                manager.setPrefrenceValue(context, "", "Mobile_number");
                manager.setPrefrenceValue(context, "", "company_credential");
                // Clears every key in the "driver_app_prefrence" file. commit writes
                // synchronously, so the file is already empty when the next screen starts.
                SharedPreferences.Editor editor = context.getSharedPreferences("driver_app_prefrence", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                context.stopService(new Intent(context, GlobalTouch.class));
                Intent nextAct = new Intent(context, AutenticateActivity.class);
                // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK removes the
                // existing activities so Back cannot return to logged-in screens.
                nextAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(nextAct);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
