/*
 * Runs one tracking pass per intent. It may first bring the app to the foreground, then, depending
 * on saved settings and trip state, builds a position record and either pushes it over the socket
 * connection or posts it over HTTP. Socket records are one delimited string that is queued in a
 * periodic-data table when acknowledgement checking is on, when older rows are already waiting, or
 * when the socket send fails. HTTP records go through a background Task: a current ("C") record
 * that can't be delivered is saved as history ("H"), and an OK or ERROR reply to a history record
 * deletes its row. Coordinates, GPS status and the socket reconnect time live in static fields on
 * Constant and are shared with other components.
 */
package com.belbevik.driver.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * As an IntentService, onHandleIntent runs on a worker thread and handles queued intents one at a
 * time.
 */
public class TrackingService extends IntentService {

    /**
     * Set and released only by setPowerScreenOn, according to whether a trip is active.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Assigned at the start of every onHandleIntent; every other method reads it, so they must run
     * after that assignment.
     */
    private SharedPrefrenceManager prefrence;


    /**
     * The string given to super only names the worker thread.
     */
    public TrackingService() {
        super("Sampleservice");

    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Must come before checkAppOnTop and the senders, which all dereference prefrence.
        prefrence = SharedPrefrenceManager.getInstance();
        checkAppOnTop();

        // Each read passes a default first and a key second, so the Setting values apply when the
        // key was never saved.
        String isTrackingAllow = prefrence.getSavedPrefrenceValue(this, Setting.isTrackingAllow, "isTrackingEnable");
        String isTripBaseTrackEnable = prefrence.getSavedPrefrenceValue(this, Setting.isTripBaseTrackEnable, "isTripBaseTrack");
        // With trip-based tracking on, a record is sent only while is_trip_data is "1"; with it
        // off, one is sent on every pass.
        if (isTrackingAllow.equalsIgnoreCase("Y")) {
            if (isTripBaseTrackEnable.equalsIgnoreCase("Y")) {
                if (prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data").equalsIgnoreCase("1")) {
                    sendSocketData();
                }
            } else {
                sendSocketData();
            }
        }

        // The variable is reused for the network-tracking flag. The trip gating matches the socket
        // branch, but the flag passed to sendNetData differs.
        isTrackingAllow = prefrence.getSavedPrefrenceValue(this, Setting.isNetworkTrackingAllow, "isNetworkTrackingEnable");
         if (isTrackingAllow.equalsIgnoreCase("Y")) {
            if (isTripBaseTrackEnable.equalsIgnoreCase("Y")) {
                if (prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data").equalsIgnoreCase("1")) {
                    sendNetData(true);
                }
            } else {
                sendNetData(false);
            }
        }
    }

    /**
     * With true the record always goes out; with false it goes only when Constant.gpsStatus is
     * "V". So during an active trip, network data is sent whatever the GPS status.
     */
    private void sendNetData(boolean iswithSOS) {
        if (iswithSOS) {
            sendData();
        } else if (Constant.gpsStatus.equalsIgnoreCase("V")) {
            sendData();
        }
    }


    /**
     * Collects saved identifiers plus live device and fix state from Constant, then hands
     * everything to sendNetworkData as a current ("C") record.
     */
    private void sendData() {
        String mobileNumber = prefrence.getSavedPrefrenceValue(this, "", "Mobile_number");
        String vehicleId = prefrence.getSavedPrefrenceValue(this, "", "rto_number");
        String clientId = prefrence.getSavedPrefrenceValue(this, "", "client_id");
        String odomater = prefrence.getSavedPrefrenceValue(this, "", "old_distance");
        // This default address is used only when no server address has been saved.
        String serverIpAddr  = prefrence.getSavedPrefrenceValue(this, "http://203.0.113.10/", "server_ip_address");
        String locationMode = Constant.getLocationMode(this);

        boolean isInternetOn = NetworkAvailability.getInstance().checkNetworkStatus(this);
        // In the call below, the Y/N connectivity flag goes into the gprs slot, this Wi-Fi status
        // into the wifi slot, and the later internet slot gets an empty string.
        String gprsOnOff = Constant.getWifiStatus(this);
        String internet = "";

        if (isInternetOn) {
            internet = "Y";
        } else {
            internet = "N";
        }
        String flightMode = "";
        if (Constant.isAirplaneModeOn(this)) {
            flightMode = "Y";
        } else {
            flightMode = "N";
        }
        // The network fix (lat, lon, radius, speed) and the GPS fix (gpsLat, gpsLon) are both
        // sent, each with its own timestamp.
        String radius = Double.toString(Constant.networkAccuracy);
        String speed = Double.toString(Constant.currentNetSpeed);
        String lat = Double.toString(Constant.trackingNetLatitude);
        String lon = Double.toString(Constant.trackingNetLongitude);
        String gpsLat = Double.toString(Constant.trackingLatitude);
        String gpsLon = Double.toString(Constant.trackingLongitude);
        String batteryLevel = Double.toString(Constant.getBatteryLevel(this));
        String imeiNumber = Constant.getImeiId(this);
        // mysqlId "1" is read only when deleting history rows, and this record is "C", so it is
        // never used for a delete here. Lat and lon are "-" and gpsStatus is "N"; the real
        // coordinates travel in the gpsLat/gpsLon and netLat/netLon slots.
        sendNetworkData("1",mobileNumber,vehicleId,mobileNumber,"-","-",clientId,Constant.getCurrentSystemDateTime(),"","N",Constant.getApplicationVersionCode(this),""
        ,"A",internet,gprsOnOff,"",radius,speed,"","C",locationMode,"",
        "",flightMode,batteryLevel,imeiNumber,gpsLat,gpsLon,Constant.lastGpsFixDateTime,lat,lon,Constant.networkDateTime,odomater,serverIpAddr);
    }

    /**
     * Keeps the periodic sender and socket alive, formats one fix as a bracketed comma-separated
     * record, and either sends it now or queues it in Table_Perodic_Data with status "0".
     */
    private void sendSocketData() {

        try {
            // If the last distance calculation is at least 2 minutes old,
            // PerodicDataSendingService is stopped and started again. Android O and later need
            // startForegroundService to start a service from the background.
            int diffrence = getMinuteDiffrense(Constant.lastDistanceCalculationDateTime);
            if (diffrence >= 2) {
                Intent dialogIntent = new Intent(this, PerodicDataSendingService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopService(dialogIntent);
                    startForegroundService(dialogIntent);
                } else {
                    stopService(dialogIntent);
                    startService(dialogIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SOCKET CONNECTION RECREATE
        if (Constant.socketConnectionDateTime.equalsIgnoreCase("")) {
            // Seeds the timestamp on the first pass, so the difference below is 0 and no reconnect
            // happens then.
            Constant.socketConnectionDateTime = this.getCurrentSystemDateTime();
        }
        // Every 3 minutes or more, the socket is closed and recreated and isAckRecived is reset to
        // true. The timestamp is written with getCurrentSystemDateTime, whose format matches what
        // getMinuteDiffrense parses.
        int diffrence = this.getMinuteDiffrense(Constant.socketConnectionDateTime);
        if (diffrence >= 3) {
            Constant.socketConnectionDateTime = this.getCurrentSystemDateTime();
            Constant.isAckRecived = true;
            SocketConnection socketConnection = SocketConnection.getInstance(this);
            socketConnection.closeConnection();
            socketConnection.createSocketConnection(this);
        }
        String finalDataToSend = "";
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID becomes the second field of the record.
        String imeiNo = telephonyManager.getDeviceId();
        // Despite the variable name, the record's first field is the saved mobile number.
        String vehicleId = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(this, "", "Mobile_number");
        // "##.####" keeps at most four decimals, e.g. 12.345678 becomes "12.3457". "##" rounds the
        // direction to a whole number, e.g. 187.6 becomes "188".
        DecimalFormat decimalFormat = new DecimalFormat("##.####");
        DecimalFormat decimalFormatDirection = new DecimalFormat("##");
        String direction = "0";
        String distance = "0";
        String oldDistance = prefrence.getSavedPrefrenceValue(this, "0.0", "old_distance");

        // If old_distance fails to parse, the direction is never tried and both stay "0". If only
        // the direction fails, the distance is kept.
        try {
            distance = decimalFormat.format(Double.parseDouble(oldDistance));
            direction = decimalFormatDirection.format(Double.parseDouble(Constant.directionAngle));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pads with zeros, keeps 9 characters and drops the point, giving fixed-width digits. For
        // example, 12.9716 becomes "12.971600000000", then "12.971600", then "12971600". Digits
        // after the ninth character are cut off, not rounded.
        String Latiude = Double.toString(Constant.trackingLatitude) + "00000000";
        String Longitude = Double.toString(Constant.trackingLongitude) + "00000000";
        Latiude = Latiude.substring(0, 9);
        Latiude = Latiude.replace(".", "");
        Longitude = Longitude.substring(0, 9);
        Longitude = Longitude.replace(".", "");

        // The base status is "3" when checkApplicationRunInBackground is true and "4" otherwise. A
        // "0" is appended when the last GPRMC data is over a minute old, e.g. "30".
        String runStatus = "";
        if (Constant.checkApplicationRunInBackground(this)) {
            runStatus = "3";
        } else {
            runStatus = "4";
        }
        // "-" marks that no GPRMC data has been seen yet. Seeding it with now keeps the "0" suffix
        // off the first record.
        if (Constant.lastGprmcDataRecive.equalsIgnoreCase("-")) {
            Constant.lastGprmcDataRecive = Constant.getCurrentSystemDateTime();
        }
        if (Constant.getMinuteDiffrenseForGprmc(Constant.lastGprmcDataRecive) > 1) {
            runStatus += "0";
        }

        // Layout: mobile, device ID, battery, literal BL, date and time, status A or V, latitude,
        // longitude, speed, distance, direction and run status, wrapped in "{($" and "*)}". Any
        // other GPS status leaves the string empty, and the code below still queues or sends it.
        if (Constant.gpsStatus.equalsIgnoreCase("A")) {
            finalDataToSend = "{($" + vehicleId + "," + imeiNo + "," + Constant.getBatteryLevel(this) + ",BL," + Constant.getDate() + Constant.getCurrentTime()
                    + ",A," + Latiude + "," + Longitude + "," + Constant.currentSpeed + "," + distance + "," + direction + "," + runStatus + "*)}";
        } else if (Constant.gpsStatus.equalsIgnoreCase("V")) {
            finalDataToSend = "{($" + vehicleId + "," + imeiNo + "," + Constant.getBatteryLevel(this) + ",BL," + Constant.getDate() + Constant.getCurrentTime()
                    + ",V," + Latiude + "," + Longitude + "," + Constant.currentSpeed + "," + distance + "," + direction + "," + runStatus + "*)}";
        }

        // The cursor is used only to check whether queued rows exist.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        Cursor cursor = dbAdapter.getTableData("Table_Perodic_Data");
        // With acknowledgement checking on, the record is never sent here, only stored with status
        // "0".
        if (Setting.isSocketAckCheck) {
            if (cursor != null) {
                cursor.close();
            }
            dbAdapter.close();
            DBAdapter dbAdapter1 = new DBAdapter(this);
            dbAdapter1.open();
            dbAdapter1.addPerodicData(Constant.getCurrnentDate(), finalDataToSend, "0");
            dbAdapter1.close();
        } else if (cursor != null && cursor.getCount() > 0) {
            dbAdapter.addPerodicData(Constant.getCurrnentDate(), finalDataToSend, "0");
            cursor.close();
            dbAdapter.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            dbAdapter.close();
            boolean isSendOverSocket = SocketConnection.getInstance(this).sendDataOverSocket(finalDataToSend, this);
            if (!isSendOverSocket) {
                DBAdapter dbAdapter1 = new DBAdapter(this);
                dbAdapter1.open();
                dbAdapter1.addPerodicData(Constant.getCurrnentDate(), finalDataToSend, "0");
                dbAdapter1.close();
            }
        }


    }


    /**
     * Sends one network-tracking record over HTTP, or stores it when that isn't possible.
     * historyOrCurrent decides the outcome: "C" records are saved as "H" on any failure, and "H"
     * records are deleted by mysqlId once the server answers OK or ERROR.
     */
    private void sendNetworkData(final String mysqlId, final String driverMobileNo, final String rtoNumber, final String vehicleId, final String lat
            , final String lon, final String clientId, final String currentDateTime, final String valueToUpload, final String gpsStatus, final String version, final String gcmid
            , final String appType, final String gprs, final String wifi, final String network, final String radius, final String speed, final String gpsSeeting, final String historyOrCurrent,
                                 final String location, final String lastDateTime, final String internet, final String flightMode, final String batteryPercentage, final String imeiNumber,
                                 final String gpsLat, final String gpsLon, final String gpsDate, final String netLat, final String netLon, final String netDate, final  String odoMeter,final String ipAddress) {

        // backgroundTask makes the Api call; onPostExecute handles its string reply.
        Task task = new Task(this, "", "", false) {

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                return new Api().sendNetworkData(driverMobileNo, rtoNumber, vehicleId, lat
                        , lon, clientId, currentDateTime, valueToUpload, gpsStatus, version, gcmid
                        , appType, gprs, wifi, network, radius, speed, gpsSeeting, historyOrCurrent,
                        location, lastDateTime, internet, flightMode, batteryPercentage, imeiNumber,
                        gpsLat, gpsLon, gpsDate, netLat, netLon, netDate,odoMeter,ipAddress,TrackingService.this);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    String response = (String) result;
                    // Both OK and ERROR count as a final answer. For a history record, its
                    // Table_Network_Tracking row is deleted so it isn't sent again; a current
                    // record needs nothing more.
                    if (response.equalsIgnoreCase("OK") || response.equalsIgnoreCase("ERROR")) {
                        if (historyOrCurrent.equalsIgnoreCase("H")) {
                            try {
                                DBAdapter dbAdapter = new DBAdapter(TrackingService.this);
                                dbAdapter.open();
                                dbAdapter.deleteTableRow("Table_Network_Tracking", "network_Tracking_Periodic_Id", mysqlId);
                                dbAdapter.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any other reply stores a current record as history ("H") for a later
                        // retry. A history record keeps its existing row.
                        if (historyOrCurrent.equalsIgnoreCase("C")) {
                            DBAdapter dbAdapter = new DBAdapter(TrackingService.this);
                            dbAdapter.open();
                            dbAdapter.insertNetworkTrackingData(driverMobileNo, rtoNumber, vehicleId, lat
                                    , lon, clientId, currentDateTime, valueToUpload, gpsStatus, version, gcmid
                                    , appType, gprs, wifi, network, radius, speed, gpsSeeting, "H",
                                    location, lastDateTime, internet, flightMode, batteryPercentage, imeiNumber,
                                    gpsLat, gpsLon, gpsDate, netLat, netLon, netDate,odoMeter,ipAddress);
                            dbAdapter.close();
                        }
                    }
                } else {
                    // A null result is handled like an unexpected reply: only current records are
                    // saved.
                    if (historyOrCurrent.equalsIgnoreCase("C")) {
                        DBAdapter dbAdapter = new DBAdapter(TrackingService.this);
                        dbAdapter.open();
                        dbAdapter.insertNetworkTrackingData(driverMobileNo, rtoNumber, vehicleId, lat
                                , lon, clientId, currentDateTime, valueToUpload, gpsStatus, version, gcmid
                                , appType, gprs, wifi, network, radius, speed, gpsSeeting, "H",
                                location, lastDateTime, internet, flightMode, batteryPercentage, imeiNumber,
                                gpsLat, gpsLon, gpsDate, netLat, netLon, netDate,odoMeter,ipAddress);
                        dbAdapter.close();
                    }
                }
            }
        };

        // Connectivity is checked before starting the task. When offline, a current record goes
        // straight to the table and a history record is left untouched.
        boolean isInternetOn = NetworkAvailability.getInstance().checkNetworkStatus(this);
        if (isInternetOn) {
            task.execute();
        } else {
            if (historyOrCurrent.equalsIgnoreCase("C")) {
                DBAdapter dbAdapter = new DBAdapter(this);
                dbAdapter.open();
                dbAdapter.insertNetworkTrackingData(driverMobileNo, rtoNumber, vehicleId, lat
                        , lon, clientId, currentDateTime, valueToUpload, gpsStatus, version, gcmid
                        , appType, gprs, wifi, network, radius, speed, gpsSeeting, "H",
                        location, lastDateTime, internet, flightMode, batteryPercentage, imeiNumber,
                        gpsLat, gpsLon, gpsDate, netLat, netLon, netDate,odoMeter,ipAddress);
                dbAdapter.close();
            }
        }
    }


    /**
     * Builds "dd-MM-yyyy HH:mm:ss" by hand, zero-padding each part below 10, e.g. hour 9 and
     * minute 7 give "09:07". Calendar.MONTH counts from 0, hence the +1.
     */
    public String getCurrentSystemDateTime() {

        String dateTime = "";

        Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        int monthNew = month + 1;

        String date = "";

        if (day < 10) {
            date = "0";
        }
        date += (day) + "-";
        if (monthNew < 10) {
            date += "0";
        }
        date += (monthNew) + "-" + String.valueOf(year);

        // Reusing the same Calendar means the date and time come from one instant.
        Calendar c = cal;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int secound = c.get(Calendar.SECOND);

        String time = "";

        if (hour < 10) {
            time = "0";
        }
        time += (hour) + ":";

        if (minute < 10) {
            time += "0";
        }
        time += (minute) + ":";

        if (secound < 10) {
            time += "0";
        }
        time += (secound);

        dateTime = date + " " + time;
        return dateTime;
    }

    /**
     * Parses both timestamps with the same pattern and returns whole minutes, truncated by integer
     * division, so 2 minutes 59 seconds gives 2. An unparseable input returns 0, which callers
     * read as "too recent to act on", and a future timestamp gives a negative value.
     */
    public int getMinuteDiffrense(String lastDateTime) {


        String format = "dd-MM-yyyy HH:mm:ss";
        long minutes = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date lastDate = simpleDateFormat.parse(lastDateTime);
            Date currentDate = simpleDateFormat.parse(this.getCurrentSystemDateTime());
            long difference = currentDate.getTime() - lastDate.getTime();
            minutes = difference / (1000 * 60);
        } catch (ParseException e) {
            minutes = 0;
            e.printStackTrace();
        }
        return ((int) minutes);
    }

    /**
     * When the always-on-top setting is "Y", brings the app forward. It does so at once if
     * isApplicationRunInBackground is false. Otherwise it waits until GPRMC data is stale, 2
     * minutes during trip-based tracking or 3 minutes without it, and GPS is on. With trip-based
     * tracking on, nothing happens unless is_trip_data is "1".
     */
    private void checkAppOnTop() {
        String isAppAlwaysTop = prefrence.getSavedPrefrenceValue(this, Setting.isAppAlwaysTop, "isAppOnTop");
        String istrip_data = prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data");
        String isTripBaseTrackEnable = prefrence.getSavedPrefrenceValue(this, Setting.isTripBaseTrackEnable, "isTripBaseTrack");
        if (isAppAlwaysTop.equalsIgnoreCase("Y")) {
            if (isTripBaseTrackEnable.equalsIgnoreCase("Y")) {
                if (istrip_data.equalsIgnoreCase("1")) {
                    if (!Constant.isApplicationRunInBackground(this)) {
                        Constant.appSentToForground(this);
                    } else {
                        int diffrence = Constant.getMinuteDiffrenseForGprmc(Constant.lastGprmcDataRecive);
                        if (diffrence >= 2) {
                            if (Constant.isGpsOn(this)) {
                                Constant.appSentToForground(this);
                            }
                        }
                    }
                }
            } else {
                if (!Constant.isApplicationRunInBackground(this)) {
                    Constant.appSentToForground(this);
                } else {
                    int diffrence = Constant.getMinuteDiffrenseForGprmc(Constant.lastGprmcDataRecive);
                    if (diffrence >= 3) {
                        if (Constant.isGpsOn(this)) {
                            Constant.appSentToForground(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * While is_trip_data is "1", takes a full wake lock that also turns the screen on; otherwise
     * it tries to release the lock held in wakeLock.
     */
    private void setPowerScreenOn() {
        String istrip_data = prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data");
        if (istrip_data.equalsIgnoreCase("1")) {
            try {
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "E-Tripsheet");
                // acquire is given no timeout, so the lock stays held until it is released.
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (wakeLock == null) {
                    wakeLock.release();
                }
                // release is called only while the lock is held; any exception is caught and
                // printed.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
