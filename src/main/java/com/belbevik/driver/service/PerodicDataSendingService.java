/*
 * Keeps the driver device reporting to the server for as long as this service lives. On creation
 * it moves to the foreground, starts several companion services and schedules up to six
 * TimerTasks, each on its own Timer thread. The tracking task builds a position record and either
 * writes it to the socket or queues it in Table_Perodic_Data. The per-minute task drains that
 * queue and resends stored general and trip events over the web API; in acknowledgement mode a
 * per-second task drains the queue instead. Other tasks keep the odometer total, drive virtual and
 * geofence trip states, play GPS and overspeed sounds, and raise employee geofence events, sharing
 * state through preferences, static fields of Constant and this class's static pass guards.
 */
package com.belbevik.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Xml;

import androidx.core.app.NotificationCompat;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.gps.GprmcListener;
import com.belbevik.driver.model.EmployeeEventModel;
import com.belbevik.driver.model.PanicResponseModel;
import com.belbevik.driver.model.TripEventModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.driver.socketcommuniction.SocketDataDispatcher;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.driver.webservice.IServerResponse;
import com.belbevik.myfleetvigil.R;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All periodic work is driven by the Timers created in onCreate and cancelled in onDestroy.
 * Requests already handed to a Task may still complete after the timers stop.
 */
public class PerodicDataSendingService extends Service implements IServerResponse {
    private final String TAG = PerodicDataSendingService.class.getSimpleName();
    static int ODOMETER_COUNT=0;
    /**
     * Each periodic job has its own Timer and so its own background thread. A slow pass, such as
     * the per-minute sender pausing 2 s before each row, does not delay the other jobs.
     */
    private Timer _timerForPersistantConnection = null;
    private Timer _timerForStoreData = null;
    private Timer _timerForSocketDataSend = null;
    private Timer _timerForDistanceCalculation = null;
    private Timer _timerForGpsGprsOffSoundPlay = null;
    private Timer _timerForGeofenceCheck = null;
    /**
     * Static pass guards: a task sets its flag false when it enters and back to true only after it
     * has closed its cursors. While the flag is false the task's body is skipped. If an exception
     * escapes before the reset, the flag stays false for that task's later ticks.
     */
    private static boolean _isAllDataSent = true;
    private static boolean _isSocketDataSent = true;
    /**
     * True until a record has been written in acknowledgement mode. It is set back to true after a
     * minute without an acknowledgement, which makes the socket task send the first queued row
     * again.
     */
    private boolean isFirstSend = true;
    private SharedPrefrenceManager prefrence;
    private MediaPlayer messageBeepPlayer;
    /**
     * Result of the last socket write in acknowledgement mode. When it is false, the next
     * acknowledged pass skips deleteSocketData before writing the following row.
     */
    private boolean isSend = true;
    /**
     * Pass guard for employeeGeofenceChecking: true means a new pass may start. The pass sets it
     * false and restores it after closing its cursor and adapter.
     */
    private static boolean _isGeofanceCheckRunning = true;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later a notification must belong to a channel, so a channel is created
        // before the foreground notification is built. On older versions the service is not moved
        // to the foreground at all. A failure here is printed and the rest of onCreate still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // "AotSocketDataSendingService" is used as the channel ID, and the app name as its
                // visible name.
                String NOTIFICATION_CHANNEL_ID = createNotificationChannel("AotSocketDataSendingService", getString(R.string.app_name));
                Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle("E-Tripsheet")
                        .setContentText("Do not close it")
                        .build();
                // startForeground ties notification id 1002 to this service, so the notification
                // stays visible while the service is in the foreground.
                startForeground(1002, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prefrence = SharedPrefrenceManager.getInstance();
        // The interval is a number of seconds stored as a string; Setting.TRACKING_INTERVAL_TIME
        // is the default when nothing has been saved.
        String trackingInterval = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, Setting.TRACKING_INTERVAL_TIME, "trackingInterval");
        _timerForPersistantConnection = new Timer();
        try {
            // Fixed-delay schedule that starts at once. For example, an interval of "10" gives a
            // 10000 ms timer period and a 10 s GCM period for TestService. A non-numeric interval
            // throws from parseInt before either is scheduled, so neither the tracking timer nor
            // the GCM task exists for this instance.
            _timerForPersistantConnection.schedule(timerTask, 0, Integer.parseInt(trackingInterval) * 1000L);
            GcmNetworkManager.getInstance(this).schedule(new PeriodicTask.Builder().setService(TestService.class)
                    .setTag(Constant.TAG_TASK_PERODIC_DATA_SEND).setPeriod(Long.parseLong(trackingInterval)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is static and outlives earlier instances of the service in the same process, so
        // it is reset before the first pass of the new timer.
        _isAllDataSent = true;
        _timerForStoreData = new Timer();
        // Queued records and stored events are resent once a minute, and the first pass runs
        // immediately.
        _timerForStoreData.schedule(timerTaskStroedData, 0, 60000L);
        // The acknowledgement sender exists only when Setting.isSocketAckCheck is set. In that
        // mode sendSocketData never writes to the socket directly, and the per-minute pass does
        // not send periodic rows.
        if (Setting.isSocketAckCheck) {
            _isSocketDataSent = true;
            _timerForSocketDataSend = new Timer();
            _timerForSocketDataSend.schedule(timerTaskSocketDataSend, 0, 1000L);
        }
        _timerForDistanceCalculation = new Timer();
        // Distance accumulation, geofence trip checks and overspeed checks share this one-second
        // timer.
        _timerForDistanceCalculation.schedule(_distanceCalculation, 0, 1000L);
        _timerForGpsGprsOffSoundPlay = new Timer();
        _timerForGpsGprsOffSoundPlay.schedule(timerTaskPlaySoundGpsGprsOff, 0, 1000L);
        // The flag is read once here, so turning employee geofence checking on or off takes effect
        // only when the service is created again.
        String isEmployeeGeofenceCheckEnable = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "N", "isEmployeeGeofenceCheck");
        if (isEmployeeGeofenceCheckEnable.equalsIgnoreCase("Y")) {
            _timerForGeofenceCheck = new Timer();
            _timerForGeofenceCheck.schedule(employeeGeofenceChecking, 0, 1000L);
        }
        // The timers start with delay 0, so their first passes can run before the GPRMC listener
        // and the helper services below are up.
        GprmcListener.getInstance().startGprmc(this);
        startService(new Intent(this, SocketDataReceivingService.class));
        startService(new Intent(this, NetworkService.class));
        startService(new Intent(this, GpsTrckingService.class));
        startService(new Intent(this, AEScreenOnOffService.class));
    }

    @Override
    public void onDestroy() {
        // Every timer created in onCreate is cancelled, and null checks cover timers that were
        // never created. Timer.cancel stops future passes but does not interrupt a pass that is
        // already running, such as the per-minute sender waiting between rows.
        if (_timerForPersistantConnection != null)
            _timerForPersistantConnection.cancel();
        if (_timerForStoreData != null)
            _timerForStoreData.cancel();
        if (_timerForDistanceCalculation != null)
            _timerForDistanceCalculation.cancel();
        if (_timerForGpsGprsOffSoundPlay != null)
            _timerForGpsGprsOffSoundPlay.cancel();
        if (_timerForGeofenceCheck != null)
            _timerForGeofenceCheck.cancel();
        if (Setting.isSocketAckCheck) {
            if (_timerForSocketDataSend != null)
                _timerForSocketDataSend.cancel();
        }
        super.onDestroy();
    }

    /**
     * Responses delivered through IServerResponse are dropped. This service handles its server
     * replies in the onPostExecute callbacks of its Tasks instead.
     */
    @Override
    public void onDataReceived(String data, int flag) {
    }


    /**
     * Creates a high-importance channel and returns its id. Creating a channel whose id already
     * exists does not fail. The id is returned even when creation throws, so the caller still
     * builds its notification against it.
     */
    private String createNotificationChannel(String channelId, String channelName) {
        try {
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            chan.setLightColor(Color.BLUE);
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            chan.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            return channelId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Tracking pass, run every trackingInterval seconds. It keeps TrackingService started, sends a
     * position record when tracking allows it, and then advances the virtual trip state kept in
     * preferences.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Calling startService on every tick restarts TrackingService if it has stopped; for a
            // service that is already running it only delivers another start command.
            startService(new Intent(PerodicDataSendingService.this, TrackingService.class));
            // old_distance is the odometer total maintained by _distanceCalculation, and it
            // travels as the distance field of each record.
            String distance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
            String isTrackingAllow = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, Setting.isTrackingAllow, "isTrackingEnable");
            String isTripBaseTrack = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, Setting.isTripBaseTrackEnable, "isTripBaseTrack");

            // A record is sent only when tracking is enabled. With trip-based tracking it is
            // further limited to ticks where is_trip_data is "1"; otherwise every tick sends.
            if (isTrackingAllow.equalsIgnoreCase("Y")) {
                if(isTripBaseTrack.equalsIgnoreCase("Y")){
                    String isTripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "is_trip_data");
                    if(isTripData.equalsIgnoreCase("1")) {
                        sendSocketData(distance);
                    }
                }else{
                    sendSocketData(distance);
                }
            }

            // Virtual trip checking moves isVirtualTripStart from "0" to "1" to "2". Each move
            // saves the current odometer under a start or end key and reports VIRTUAL START or
            // VIRTUAL END as current data. An end also notifies registered listeners with "VTE". A
            // value of "2" triggers nothing further.
            String isVirtualTripCheckingEnable = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, Setting.isVirtualTripChecking, "isVirtualTripCheckingEnable");
            if (isVirtualTripCheckingEnable.equalsIgnoreCase("Y")) {
                try {
                    String isTripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "is_trip_data");
                    String tripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "trip_data");
                    if (isTripData.equalsIgnoreCase("1")) {
                        String isVirtualTripStart = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "isVirtualTripStart");
                        // trip_data is expected as "mode;startTime;lat,lon;endTime". With the
                        // default "0" the split gives one element, dataArray[1] throws, and the
                        // catch at the bottom prints it, so the tick does nothing further. A
                        // malformed coordinate pair also throws here.
                        String[] dataArray = tripData.split(";");
                        String tripMode = dataArray[0];
                        String startTripTime = dataArray[1];
                        String dataArrayLatLon = dataArray[2];
                        String endTripTime = dataArray[3];
                        String[] latLonArray = dataArrayLatLon.split(",");
                        double triipLatitude = Double.valueOf(latLonArray[0]);
                        double tripLongitude = Double.valueOf(latLonArray[1]);

                        // Mode "P" uses the pickup buffers and any other mode uses the drop
                        // buffers. The buffer minutes go to Constant.isTimeDelay with the trip
                        // time, and the state moves on the first tick where that call returns
                        // true.
                        if (tripMode.equalsIgnoreCase("P")) {
                            if (isVirtualTripStart.equalsIgnoreCase("0")) {
                                boolean isStartTimeThen = Constant.isTimeDelay(startTripTime, Setting.PICKUP_TRIP_START_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    // The new state is saved before the web call, so the
                                    // transition happens only once even if the call fails. When
                                    // offline, callTripEventWebservice stores the event for the
                                    // per-minute resend.
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripStartKmByVirtualChecking");
                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    // Current events have no stored row, so rowId and gprsSetting
                                    // are passed empty.
                                    callTripEventWebservice(true, rtoNo, tripId, currentDistance, "VIRTUAL START", currentDate, lat, lon, "", "");
                                }
                            } else if (isVirtualTripStart.equalsIgnoreCase("1")) {
                                boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, Setting.PICKUP_TRIP_END_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "2", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByVirtualChecking");
                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    callTripEventWebservice(true, rtoNo, tripId, currentDistance, "VIRTUAL END", currentDate, lat, lon, "", "");
                                    // "VTE" is broadcast through SocketDataDispatcher to whatever
                                    // listeners are registered, right after the end event is
                                    // handed off.
                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("VTE", "");
                                }
                            }
                        } else {
                            if (isVirtualTripStart.equalsIgnoreCase("0")) {
                                boolean isStartTimeThen = Constant.isTimeDelay(startTripTime, Setting.DROP_TRIP_START_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripStartKmByVirtualChecking");
                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    // The drop start reads old_distance again, with default "", so
                                    // km normally equals currentDistance read just above.
                                    String km = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "old_distance");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    callTripEventWebservice(true, rtoNo, tripId, km, "VIRTUAL START", currentDate, lat, lon, "", "");
                                }
                            } else if (isVirtualTripStart.equalsIgnoreCase("1")) {
                                boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, Setting.DROP_TRIP_END_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "2", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByVirtualChecking");

                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    callTripEventWebservice(true, rtoNo, tripId, currentDistance, "VIRTUAL END", currentDate, lat, lon, "", "");

                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("VTE", "");
                                }
                            }
                        }
                    } else {
                        // Without active trip data, a virtual trip still in state "1" is closed
                        // once Constant.isTimeDelay returns true for the saved end time. This
                        // relies on trip_data still holding the last trip; with the default "0"
                        // the split throws and is caught. States "0" and "2" do nothing on this
                        // path.
                        String isVirtualTripStart = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "isVirtualTripStart");
                        if (isVirtualTripStart.equalsIgnoreCase("1")) {
                            String[] dataArray = tripData.split(";");
                            String tripMode = dataArray[0];
                            String startTripTime = dataArray[1];
                            String dataArrayLatLon = dataArray[2];
                            String endTripTime = dataArray[3];
                            String[] latLonArray = dataArrayLatLon.split(",");
                            double triipLatitude = Double.valueOf(latLonArray[0]);
                            double tripLongitude = Double.valueOf(latLonArray[1]);

                            if (tripMode.equalsIgnoreCase("P")) {
                                boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, Setting.PICKUP_TRIP_END_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "2", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByVirtualChecking");
                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    callTripEventWebservice(true, rtoNo, tripId, currentDistance, "VIRTUAL END", currentDate, lat, lon, "", "");

                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("VTE", "");
                                }
                            } else {
                                boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, Setting.DROP_TRIP_END_BUFFER_MIN);
                                if (isStartTimeThen) {
                                    String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, "2", "isVirtualTripStart");
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByVirtualChecking");

                                    String rtoNo = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "rto_number");
                                    String currentDate = Constant.getCurrentSystemDateTime();
                                    String tripId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Trip_id");
                                    String lat = Double.toString(Constant.trackingLatitude);
                                    String lon = Double.toString(Constant.trackingLongitude);
                                    callTripEventWebservice(true, rtoNo, tripId, currentDistance, "VIRTUAL END", currentDate, lat, lon, "", "");
                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("VTE", "");

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Per-minute sender. With network available it replays Table_Perodic_Data over the socket
     * (only outside acknowledgement mode), resends each stored general event and trip event
     * through the web API, and signals HISTORY_REFRESH once the general event table has drained.
     * Without network it only opens and closes the cursors.
     */
    private TimerTask timerTaskStroedData = new TimerTask() {
        @Override
        public void run() {

            if (_isAllDataSent) {
                _isAllDataSent = false;
                // The adapter is opened for each pass and closed at the end. The Tasks started in
                // the loops below open their own adapters when their responses arrive.
                DBAdapter adapter = new DBAdapter(PerodicDataSendingService.this);
                adapter.open();
                SocketConnection socketConnection = SocketConnection.getInstance(PerodicDataSendingService.this);
                String table_name = "Table_Perodic_Data";
                Cursor dataSocket = adapter.getTableData(table_name);
                String tableNameGenralEvent = "Table_General_Events";
                Cursor dataGeneralEvent = adapter.getTableData(tableNameGenralEvent);
                Cursor cursorTripData = adapter.getTableData("Trip_Start_End_Data");
                // ip_address is captured here for the anonymous Tasks below, which use it when
                // their requests run.
                String ip_address = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "server_ip_address");
                if (NetworkAvailability.getInstance().checkNetworkStatus(PerodicDataSendingService.this)) {

                    // Rows are replayed in cursor order. A row is deleted only after a successful
                    // write; the first failed write or lost network stops the loop, so the
                    // remaining rows keep their order for the next minute.
                    if (dataSocket != null && dataSocket.getCount() > 0) {
                        if (dataSocket.moveToFirst()) {
                            do {
                                try {
                                    // In acknowledgement mode the loop walks the rows without
                                    // sending anything, because timerTaskSocketDataSend drains
                                    // this table.
                                    if (!Setting.isSocketAckCheck) {
                                        // waiting for some millis
                                        Thread.sleep(2000);
                                        // With N queued rows a pass takes at least 2·N seconds.
                                        // Because the timer uses a fixed delay, the next pass
                                        // starts 60 s after this one ends rather than overlapping
                                        // it.
                                        String rowId = dataSocket.getString(dataSocket.getColumnIndex("Perodic_Data_Row_Id"));
                                        String dataToSend = dataSocket.getString(dataSocket.getColumnIndex("Perodic_Data"));
                                        if (NetworkAvailability.getInstance().checkNetworkStatus(PerodicDataSendingService.this)) {
                                            boolean isSent = socketConnection.sendDataOverSocket(dataToSend, PerodicDataSendingService.this);
                                            if (isSent) {
                                                // Deleting by Perodic_Data_Row_Id removes only the
                                                // row that was just written.
                                                adapter.deleteTableRow(table_name, "Perodic_Data_Row_Id", rowId);
                                            } else {
                                                // break leaves the do-while, and the cursors are
                                                // still closed after the network block as usual.
                                                break;
                                            }
                                        } else {
                                            break;
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (dataSocket.moveToNext());
                        }
                    }

                    // send history data from general event table
                    if (dataGeneralEvent != null) {
                        if (dataGeneralEvent.getCount() > 0) {
                            // Status "0" marks that history is pending. It returns to "1", with a
                            // HISTORY_REFRESH notification, only in the first pass that finds the
                            // table empty.
                            prefrence.setPrefrenceValue(PerodicDataSendingService.this, "0", "history_data_sending_status");
                            if (dataGeneralEvent.moveToFirst()) {
                                do {
                                    // Column values are copied into final locals because the
                                    // anonymous Task reads them when its request runs, after this
                                    // cursor has been closed.
                                    final String eventRowId = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Event_Row_Id"));
                                    final String eventTpye = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Event_Type"));
                                    final String clientId = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Client_Id"));
                                    final String eventName = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Event_Name"));
                                    final String employeeId = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Employee_ID"));
                                    final String latitide = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Latitude"));
                                    final String longitude = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Longitude"));
                                    final String eventDate = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Date_Time"));
                                    final String tripId = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Trip_Id"));
                                    final String orderSequense = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Sequence"));
                                    final String tripOrderSequense = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Order_Sequence"));
                                    final String driverMobileNumber = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Driver_Mobile_Number"));
                                    final String rtoNO = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("Rto_NO"));
                                    final String odometer = dataGeneralEvent.getString(dataGeneralEvent.getColumnIndex("odometer"));
                                    // Network is checked for each row, so rows met while offline
                                    // stay in the table for a later pass.
                                    if (NetworkAvailability.getInstance().checkNetworkStatus(PerodicDataSendingService.this)) {
                                        // Event_Type "1" goes to setEmployeeEvent and "2" goes to
                                        // setDriverPanic, both marked HISTORY_DATA. Rows of any
                                        // other type stay in the table untouched.
                                        if (eventTpye.equalsIgnoreCase("1")) {
                                            // general event
                                            Task task = new Task(PerodicDataSendingService.this, "", "", false) {
                                                @Override
                                                public Object backgroundTask(Object... params) throws Exception {
                                                    String response = new Api().setEmployeeEvent(clientId, rtoNO, eventName, employeeId,
                                                            latitide, longitude, eventDate, tripId, orderSequense, tripOrderSequense,
                                                            driverMobileNumber, odometer, Constant.HISTORY_DATA, ip_address, PerodicDataSendingService.this);
                                                    EmployeeEventModel model = null;
                                                    try {
                                                        model = new EmployeeEventModel();
                                                        // Xml.parse feeds the reply to the model as its SAX
                                                        // handler. A parse failure is printed, and
                                                        // getModels() on the partly filled model is still
                                                        // returned.
                                                        Xml.parse(response, model);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return model.getModels();
                                                }

                                                @Override
                                                protected void onPostExecute(Object o) {
                                                    // A null result leaves the row in place for a later
                                                    // pass.
                                                    if (o != null) {
                                                        EmployeeEventModel model = (EmployeeEventModel) o;
                                                        if (model.flag.equalsIgnoreCase("TRUE")) {
                                                            DBAdapter adapter = new DBAdapter(PerodicDataSendingService.this);
                                                            adapter.open();
                                                            // A new adapter is opened because the pass's own
                                                            // adapter may already be closed by the time the
                                                            // response arrives.
                                                            adapter.deleteTableRow("Table_General_Events", "Event_Row_Id", eventRowId);
                                                            adapter.close();
                                                        }
                                                    }

                                                }
                                            };
                                            task.execute();
                                        } else if (eventTpye.equalsIgnoreCase("2")) {
                                            // panic event
                                            Task task = new Task(PerodicDataSendingService.this, "", "", false) {
                                                @Override
                                                public Object backgroundTask(Object... params) throws Exception {
                                                    String response = new Api().setDriverPanic(clientId, driverMobileNumber, rtoNO, latitide, longitude, eventDate,
                                                            Constant.HISTORY_DATA, ip_address, PerodicDataSendingService.this);
                                                    PanicResponseModel model = new PanicResponseModel();
                                                    try {
                                                        Xml.parse(response, model);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return model.getModels();
                                                }

                                                @Override
                                                protected void onPostExecute(Object o) {
                                                    super.onPostExecute(o);
                                                    if (o != null) {
                                                        PanicResponseModel model = (PanicResponseModel) o;
                                                        // Panic rows are removed on either "TRUE" or
                                                        // "FALSE", so any reply carrying one of those flags
                                                        // ends the retries; other flag values keep the row.
                                                        if (model.flag.equalsIgnoreCase("TRUE") || model.flag.equalsIgnoreCase("FALSE")) {
                                                            DBAdapter adapter = new DBAdapter(PerodicDataSendingService.this);
                                                            adapter.open();
                                                            adapter.deleteTableRow("Table_General_Events", "Event_Row_Id", eventRowId);
                                                            adapter.close();
                                                        }
                                                    }
                                                }
                                            };
                                            task.execute();
                                        }
                                    }
                                } while (dataGeneralEvent.moveToNext());
                            }
                        } else {
                            // if remain event not available then notify to main screen
                            String historyDataSendingStatus = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "1", "history_data_sending_status");
                            if (historyDataSendingStatus.equalsIgnoreCase("0")) {
                                prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "history_data_sending_status");
                                SocketDataDispatcher.getInstance().notifyRegisteredUser("HISTORY_REFRESH", "");
                            }
                        }
                    }

                    // send Trip Start End event
                    if (cursorTripData != null && cursorTripData.getCount() > 0) {
                        if (cursorTripData.moveToFirst()) {
                            do {
                                final String rowId = cursorTripData.getString(cursorTripData.getColumnIndex("Id"));
                                final String tripId = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Unique_Id"));
                                final String uto_no = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Rto_No"));
                                final String tripLatitude = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Lat"));
                                final String tripLongitude = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Lon"));
                                final String tripDateTime = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Date_Time"));
                                final String tripOdometer = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Odometer"));
                                final String tripEvent = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Event_Name"));
                                final String gprsSetting = cursorTripData.getString(cursorTripData.getColumnIndex("Trip_Gprs_Settings"));
                                // The Id column becomes rowId, which is the key the success
                                // callback deletes by.
                                callTripEventWebservice(false, uto_no, tripId, tripOdometer, tripEvent, tripDateTime, tripLatitude, tripLongitude, rowId, gprsSetting);

                            } while (cursorTripData.moveToNext());
                        }
                    }
                }
                // The cursors and the database are closed even when the network check failed, and
                // the guard is restored last so the next pass can run.
                dataSocket.deactivate();
                dataSocket.close();
                dataGeneralEvent.deactivate();
                dataGeneralEvent.close();
                cursorTripData.deactivate();
                cursorTripData.close();
                adapter.close();
                _isAllDataSent = true;
            }

        }
    };

    /**
     * Builds one position record and delivers it. If Table_Perodic_Data already has rows, or
     * acknowledgement mode is on, the record is queued behind them; otherwise it is written to the
     * socket and queued only if the write fails. Before that, the socket is reopened when three
     * minutes have passed since the saved connection time.
     */
    private void sendSocketData(String distance) {
        // An empty connection time is set to now, so the first reconnect comes three minutes after
        // the first record.
        if(Constant.socketConnectionDateTime.equalsIgnoreCase("")){
            Constant.socketConnectionDateTime = getCurrentSystemDateTime();
        }

        int minuteDiff = getMinuteDiffrense(Constant.socketConnectionDateTime);
        // For example, a connection time of 10:00:00 and a current time of 10:03:05 give 3. The
        // socket is then closed and reopened, and isAckRecived is set so the acknowledgement
        // sender may write again on the new connection.
        if(minuteDiff>=3){
            Constant.socketConnectionDateTime = getCurrentSystemDateTime();
            Constant.isAckRecived = true;
            SocketConnection socketConnection = SocketConnection.getInstance(PerodicDataSendingService.this);
            socketConnection.closeConnection();
            socketConnection.createSocketConnection(this);
        }
        String imeiNumber = "";
        String appStatus = "";
        String finalPerodicDataString = "";
        String batteryLevel = String.valueOf(Constant.getBatteryLevel(PerodicDataSendingService.this));
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

        // TelephonyManager.getDeviceId requires the phone-state permission. Its result is
        // concatenated into the record as is, so a null becomes the text "null".
        imeiNumber = telephonyManager.getDeviceId();
        String mobileNumber = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Mobile_number");
        DecimalFormat decimalFormat1 = new DecimalFormat("##.####");
        String formatedDistance = "0";
        String formatedDirection = "0";
        try {
            // Distance keeps up to four decimals and direction none: 12.345678 gives "12.3457" and
            // a direction of 123.6 gives "124". If the distance does not parse, both fields stay
            // "0"; if only the direction fails, the distance is already formatted.
            formatedDistance = decimalFormat1.format(Double.parseDouble(distance));
            decimalFormat1 = new DecimalFormat("##");
            formatedDirection = decimalFormat1.format(Double.parseDouble(Constant.directionAngle));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each coordinate is padded with zeros, cut to 9 characters, and the dot removed. For
        // example, 18.5 becomes "18.500000000", then "18.500000", then "18500000", and 73.897337
        // becomes "73897337". A negative value keeps its sign within the 9 characters, so it
        // carries one digit fewer.
        String latitude = Double.toString(Constant.trackingLatitude) + "00000000";
        String longitude = Double.toString(Constant.trackingLongitude) + "00000000";
        latitude = latitude.substring(0, 9).replace(".", "");
        longitude = longitude.substring(0, 9).replace(".", "");

        // appStatus is "1" when Constant.checkApplicationRunInBackground returns true and "2"
        // otherwise. A trailing "0" is added when the last GPRMC sentence is more than one minute
        // old, giving "10" or "20".
        if(Constant.checkApplicationRunInBackground(this)){
            appStatus = "1";
        }else{
            appStatus = "2";
        }
        // The "-" marker means no GPRMC time has been recorded yet. It is set to now, so the first
        // record never carries the extra "0".
        if(Constant.lastGprmcDataRecive.equalsIgnoreCase("-")){
            Constant.lastGprmcDataRecive = Constant.getCurrentSystemDateTime();
        }
        int minuteDiffrenseForGprmcData = Constant.getMinuteDiffrenseForGprmc(Constant.lastGprmcDataRecive);
        if(minuteDiffrenseForGprmcData>1){
          appStatus += "0";
        }
        // Both branches build the same fields,
        // "{($mobile,imei,battery,BL,dateTime,fix,lat,lon,speed,distance,direction,status*)}", and
        // differ only in the fix flag "A" or "V". For any other gpsStatus the record stays an
        // empty string and is still queued or sent below.
        if (Constant.gpsStatus.equalsIgnoreCase("A")) {
            finalPerodicDataString = "{($" + mobileNumber + "," + imeiNumber + "," + batteryLevel + ",BL," +
                    Constant.getDate() + Constant.getCurrentTime() + ",A," + latitude + "," + longitude + "," +Constant.currentSpeed + "," + formatedDistance + ","+
                    formatedDirection + "," + appStatus +"*)}";

        }else if(Constant.gpsStatus.equalsIgnoreCase("V")){
            finalPerodicDataString = "{($" + mobileNumber + "," + imeiNumber + "," + batteryLevel + ",BL," +
                    Constant.getDate() + Constant.getCurrentTime() + ",V," + latitude + "," + longitude + "," +Constant.currentSpeed + "," + formatedDistance + ","+
                    formatedDirection + "," + appStatus +"*)}";
        }

        // A non-empty table means older records are waiting, so the new record is appended to keep
        // its place in line instead of overtaking them on the socket.
        DBAdapter adapter = new DBAdapter(PerodicDataSendingService.this);
        adapter.open();
        Cursor c = adapter.getTableData("Table_Perodic_Data");
        if (c != null && c.getCount() > 0) {
            adapter.addPerodicData(Constant.getCurrnentDate(), finalPerodicDataString, "0");
            c.close();
            adapter.close();
        } else {
            if (c != null)
                c.close();
            adapter.close();
            // In acknowledgement mode every record goes through the table, because
            // timerTaskSocketDataSend writes rows one at a time and waits for an acknowledgement
            // between them.
            if (Setting.isSocketAckCheck) {
                DBAdapter adapter1 = new DBAdapter(PerodicDataSendingService.this);
                adapter1.open();
                adapter1.addPerodicData(Constant.getCurrnentDate(), finalPerodicDataString, "0");
                adapter1.close();
            } else {
                SocketConnection socketConnection = SocketConnection.getInstance(PerodicDataSendingService.this);
                // Outside acknowledgement mode a direct write is attempted first; only a failed
                // write leaves the record in the table for the per-minute replay.
                boolean isSent = socketConnection.sendDataOverSocket(finalPerodicDataString, PerodicDataSendingService.this);
                if (!isSent) {
                    DBAdapter adapter1 = new DBAdapter(PerodicDataSendingService.this);
                    adapter1.open();
                    adapter1.addPerodicData(Constant.getCurrnentDate(), finalPerodicDataString, "0");
                    adapter1.close();
                }
            }
        }
    }
    /**
     * get current system date and time
     */
    public String getCurrentSystemDateTime() {

        // Builds "dd-MM-yyyy HH:mm:ss" in the device's default time zone by zero-padding each
        // field. For example, day 5, month 3, hour 9, minute 7 and second 3 give "05-03-", the
        // four-digit year, then " 09:07:03". getMinuteDiffrense parses exactly this layout.
        Calendar calendar = Calendar.getInstance();
        // Get year
        int s_year = calendar.get(Calendar.YEAR);

        // Get month
        int s_month = calendar.get(Calendar.MONTH) + 1;

        // Get day
        int s_day = calendar.get(Calendar.DAY_OF_MONTH);

        String tempMin = "", tempSecond = "";
        String dateString = "", timeString = "";

        tempMin = String.valueOf(s_year);

        if (s_day < 10)
            dateString = "0";

        dateString = dateString + s_day + "-";

        if (s_month < 10)
            dateString = dateString + "0";

        dateString = dateString + s_month + "-" + String.valueOf(s_year);

        Calendar cal = calendar;

        // Get hour

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Get minute
        int min = cal.get(Calendar.MINUTE);

        // Get seconds
        int seconds = cal.get(Calendar.SECOND);

        if (hour < 10) {
            timeString = timeString + "0";
        }
        timeString = timeString + hour + ":";
        if (min < 10) {
            timeString = timeString + "0";
        }
        timeString = timeString + min + ":";
        if (seconds < 10) {
            timeString = timeString + "0";
        }
        timeString = timeString + seconds;
        return dateString + " " + timeString;
    }

    /**
     * get diffrence between given date and current date and time (in minutes)
     */
    public int getMinuteDiffrense(String startDate) {
        long diff = 0;
        // Both times are parsed with the pattern that getCurrentSystemDateTime produces, and the
        // millisecond difference is cut down to whole minutes. For example, 2 min 59 s becomes 179
        // s and then 2. A start time in the future gives a negative result, and an unparsable
        // start gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            Date d1 = sdf.parse(startDate);
            Date d2 = sdf.parse(getCurrentSystemDateTime());

            diff = d2.getTime() - d1.getTime();
            diff = diff / 1000;
            diff = diff / 60;


        } catch (ParseException e) {

            diff = 0;
            e.printStackTrace();

        }
        return (int) diff;
    }

    /**
     * Acknowledgement-mode sender, run every second. It writes at most one new queued record per
     * acknowledgement, and after a minute without one it writes the first queued row again.
     * isAckRecived is cleared here after each write; in this class it is set true only by the
     * three-minute reconnect in sendSocketData.
     */
    TimerTask timerTaskSocketDataSend = new TimerTask() {

        @Override
        public void run() {

            if (_isSocketDataSent) {
                _isSocketDataSent = false;
                DBAdapter adapter = null;
                SocketConnection socketConnection = null;
                adapter = new DBAdapter(PerodicDataSendingService.this);
                adapter.open();

                Cursor PerodicDataCursor = adapter.getTableData("Table_Perodic_Data");
                // While an acknowledgement is awaited, nothing is sent. The wait clock starts when
                // it is first found empty. Once getMinuteDiffrense reaches 1, isFirstSend is set
                // so the next tick writes the first queued row, and the clock restarts.
                if (!Constant.isAckRecived && !isFirstSend) {
                    if(Constant.ackReciveDateTime.equalsIgnoreCase("")){
                        Constant.ackReciveDateTime = getCurrentSystemDateTime();
                    }
                    int minuteDiff = getMinuteDiffrense(Constant.ackReciveDateTime);
                    if(minuteDiff>=1){
                        isFirstSend = true;
                        Constant.ackReciveDateTime = getCurrentSystemDateTime();
                    }
                } else {
                    if (Setting.isSocketAckCheck) {
                        socketConnection = SocketConnection.getInstance(PerodicDataSendingService.this);
                        if (NetworkAvailability.getInstance().checkNetworkStatus(PerodicDataSendingService.this)) {
                            // At least two rows are required, because the acknowledged path reads
                            // the row after the first one. With a single queued row nothing is
                            // written until another record arrives.
                            if (PerodicDataCursor != null && PerodicDataCursor.getCount() >= 2) {
                                if (PerodicDataCursor.moveToFirst()) {
                                    String perodicData = "";
                                    String perodicDataRowId = "";

                                    try {
                                        // After an acknowledgement, deleteSocketData runs only if
                                        // the previous write succeeded. Then the second row of
                                        // this pass's cursor is written, its status is updated
                                        // through updateSocketDataSendStatus, and the flag is
                                        // cleared to wait again.
                                        if (Constant.isAckRecived) {
                                            // send next data
                                            if (isSend) {
                                                adapter.deleteSocketData();
                                            }
                                            try {
                                                PerodicDataCursor.moveToNext();
                                                perodicData = PerodicDataCursor.getString(PerodicDataCursor.getColumnIndex("Perodic_Data"));
                                                perodicDataRowId = PerodicDataCursor.getString(PerodicDataCursor.getColumnIndex("Perodic_Data_Row_Id"));
                                                isSend = socketConnection.sendDataOverSocket(perodicData, PerodicDataSendingService.this);
                                                isFirstSend = false;
                                                Constant.isAckRecived = false;
                                                adapter.updateSocketDataSendStatus(perodicDataRowId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The first-send path writes the cursor's first row. It
                                        // runs at start-up and after the one-minute timeout, and
                                        // it also runs right after the acknowledged path when
                                        // isFirstSend was still true, in which case two rows are
                                        // written in one tick.
                                        if (isFirstSend) {
                                            perodicDataRowId = PerodicDataCursor.getString(PerodicDataCursor.getColumnIndex("Perodic_Data_Row_Id"));
                                            isSend = socketConnection.sendDataOverSocket(PerodicDataCursor.getString(PerodicDataCursor.getColumnIndex("Perodic_Data")), PerodicDataSendingService.this);
                                            adapter.updateSocketDataSendStatus(perodicDataRowId);
                                            isFirstSend = false;
                                            Constant.isAckRecived = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // The cursor and the adapter are closed whichever branch ran, and the guard is
                // restored last.
                PerodicDataCursor.deactivate();
                PerodicDataCursor.close();
                adapter.close();
                _isSocketDataSent = true;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; that runs
        // onCreate again, which rebuilds the timers.
        return START_STICKY;
    }

    /**
     * Runs every second during a trip when GPS is mandatory or tracking is enabled, counting
     * consecutive ticks with gpsStatus "V". At 40 ticks, about 40 seconds, it resets the count and
     * plays gps_off if Constant.isGpsOn returns false, or no_gps_coverage otherwise, so the alert
     * repeats roughly every 40 s while no fix arrives. Any other status resets the count.
     */
    private TimerTask timerTaskPlaySoundGpsGprsOff = new TimerTask() {
        @Override
        public void run() {

            String isTripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "is_trip_data");
            // These defaults are "N", whereas the tracking task uses Setting.isTrackingAllow as
            // the default for isTrackingEnable.
            String isGpsMandatory = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "N","isGpsMandatory");
            String isTrackingAllow = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "N", "isTrackingEnable");

            if(isGpsMandatory.equalsIgnoreCase("Y") || isTrackingAllow.equalsIgnoreCase("Y")) {
                if (isTripData.equalsIgnoreCase("1")) {
                    if (Constant.gpsStatus.equalsIgnoreCase("V")) {
                        Constant.gpsNoFixCount = Constant.gpsNoFixCount + 1;
                        if (Constant.gpsNoFixCount >= 40) {
                            Constant.gpsNoFixCount = 0;
                            if (!Constant.isGpsOn(PerodicDataSendingService.this)) {
                                messageBeepPlayer = MediaPlayer.create(PerodicDataSendingService.this, R.raw.gps_off);
                            } else {
                                messageBeepPlayer = MediaPlayer.create(PerodicDataSendingService.this, R.raw.no_gps_coverage);
                            }
                            // Each player releases itself when playback completes;
                            // messageBeepPlayer is simply reassigned at the next alert.
                            messageBeepPlayer.start();
                            messageBeepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }

                            });
                        }
                    } else {
                        Constant.gpsNoFixCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Runs every second. It refreshes Constant.lastDistanceCalculationDateTime, totalDistance and
     * IMEI_NO. Once Constant.gpsFixSkipCount has reached Constant.gpsFixCount, it adds
     * Constant.getDistance() to the saved old_distance and runs the geofence trip and overspeed
     * checks. old_distance is the shared odometer read by the tracking, virtual trip and employee
     * geofence tasks.
     */
    private TimerTask _distanceCalculation = new TimerTask() {

        @Override
        public void run() {
            Constant.lastDistanceCalculationDateTime = getCurrentSystemDateTime();
            Constant.totalDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
            Constant.IMEI_NO = Constant.getImeiId(PerodicDataSendingService.this);

            // Below the skip threshold nothing is added, and neither the geofence trip check nor
            // the overspeed check runs on that tick.
            if (Constant.gpsFixSkipCount >= Constant.gpsFixCount) {
                double distanceBetweenLatLong = Constant.getDistance();

                // A NaN step is dropped so it cannot turn the stored total into NaN.
                if (!Double.isNaN(distanceBetweenLatLong)) {
                    double oldDistance;
                    oldDistance = Double.parseDouble(prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance"));
                    // A total above 16000 restarts from 0 before the new step is added. For
                    // example, 15999 plus 2 saves 16001, and the next tick stores 0 plus its own
                    // step.
                    if (oldDistance > 16000) {
                        oldDistance = 0;
                    }

                    oldDistance = oldDistance + distanceBetweenLatLong;
                    prefrence.setPrefrenceValue(PerodicDataSendingService.this, String.valueOf(oldDistance), "old_distance");
                }

                // Geofence trip checking switches isGeofenceCheckStartTrip between "0" and "1" and
                // saves the odometer into tripStartKmByGeofenceChecking or
                // tripEndKmByGeofenceChecking on each change. It only updates preferences and
                // sends no event. A trip_data value that does not split into four parts throws,
                // and the catch absorbs it.
                if(Setting.isGeofenceChecking){
                    String isTripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "is_trip_data");
                    if (isTripData.equalsIgnoreCase("1")) {
                        try {
                            String tripData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "trip_data");
                            String[] dataArray = tripData.split(";");
                            String tripMode = dataArray[0];
                            String startTripTime = dataArray[1];
                            String dataArrayLatLon = dataArray[2];
                            String endTripTime = dataArray[3];
                            String[] latLonArray = dataArrayLatLon.split(",");
                            double triipLatitude = Double.valueOf(latLonArray[0]);
                            double tripLongitude = Double.valueOf(latLonArray[1]);

                            // Mode "D" starts the trip when Constant.isTimeDelay(startTripTime, 0)
                            // returns true, or when the current position lies within a listed
                            // point's radius. It ends the trip only through Constant.isTimeDelay
                            // on the end time.
                            if (tripMode.equalsIgnoreCase("D")) {
                                String isGeofenceCheckStartDropTrip = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "isGeofenceCheckStartTrip");
                                if (isGeofenceCheckStartDropTrip.equalsIgnoreCase("0")) {
                                    List<String> geofenceLatitudes = new ArrayList<>();
                                    // Drop entries have the layout "latitude-longitude-radius" and
                                    // are split on "-". The distance is Constant.distFrom from
                                    // that point to the current GPRMC position, converted by
                                    // Constant.convertedLatLonForGprmc.
                                    geofenceLatitudes.add("18.481817-73.897337-0.500");
                                    boolean isStartTimeThen = Constant.isTimeDelay(startTripTime, 0);
                                    if (isStartTimeThen) {
                                        // trip start by time base
                                        String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "isGeofenceCheckStartTrip");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripStartKmByGeofenceChecking");
                                    } else {
                                        // Every entry within range saves the start state again;
                                        // with the single entry listed, that is at most one write
                                        // per tick.
                                        for (int k = 0; k <= geofenceLatitudes.size() - 1; k++) {
                                            String latlon = geofenceLatitudes.get(k);
                                            String[] latLonRadius = latlon.split("-");
                                            double geofenceLatitude = Double.valueOf(latLonRadius[0]);
                                            double geofenceLongitude = Double.valueOf(latLonRadius[1]);
                                            double radius = Double.valueOf(latLonRadius[2]);
                                            double distanceBetweenOrigionAndEmployee = Constant.distFrom(geofenceLatitude, geofenceLongitude, Constant.convertedLatLonForGprmc(Constant.currentLatitudeValue), Constant.convertedLatLonForGprmc(Constant.currentLongitudeValue));
                                            if (distanceBetweenOrigionAndEmployee <= radius) {
                                                String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                                prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "isGeofenceCheckStartTrip");
                                                prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripStartKmByGeofenceChecking");
                                            }
                                        }
                                    }
                                } else {
                                    boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, 0);
                                    if (isStartTimeThen) {
                                        // trip stop by time base
                                        String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, "0", "isGeofenceCheckStartTrip");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByGeofenceChecking");
                                    }
                                }
                            } else if (tripMode.equalsIgnoreCase("P")) {
                                // Mode "P" starts only by time. It ends when
                                // Constant.isTimeDelay(endTripTime, 60) returns true, or when the
                                // position falls within a listed point's radius.
                                String isGeofenceCheckStartDropTrip = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "isGeofenceCheckStartTrip");
                                if (isGeofenceCheckStartDropTrip.equalsIgnoreCase("0")) {
                                    boolean isStartTimeThen = Constant.isTimeDelay(startTripTime, 0);
                                    if (isStartTimeThen) {
                                        String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, "1", "isGeofenceCheckStartTrip");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripStartKmByGeofenceChecking");
                                    }
                                } else {
                                    List<String> geofenceLatitudes = new ArrayList<>();
                                    // Pickup entries use a different layout,
                                    // "latitude,longitude-radius": the split on "-" separates the
                                    // radius, and the split on "," separates the coordinates.
                                    geofenceLatitudes.add("18.481833,73.897224-0.500");
                                    boolean isStartTimeThen = Constant.isTimeDelay(endTripTime, 60);
                                    if (isStartTimeThen) {
                                        String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, "0", "isGeofenceCheckStartTrip");
                                        prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByGeofenceChecking");
                                    } else {
                                        for (int k = 0; k <= geofenceLatitudes.size() - 1; k++) {
                                            String latlon = geofenceLatitudes.get(k);
                                            String[] latLonRadius = latlon.split("-");
                                            String[] arrayLatlon = latLonRadius[0].split(",");
                                            double geofenceLatitude = Double.valueOf(arrayLatlon[0]);
                                            double geofenceLongitude = Double.valueOf(arrayLatlon[1]);
                                            double radius = Double.valueOf(latLonRadius[1]);
                                            double distanceBetweenOrigionAndEmployee = Constant.distFrom(geofenceLatitude, geofenceLongitude, Constant.convertedLatLonForGprmc(Constant.currentLatitudeValue), Constant.convertedLatLonForGprmc(Constant.currentLongitudeValue));
                                            if (distanceBetweenOrigionAndEmployee <= radius) {
                                                String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                                                prefrence.setPrefrenceValue(PerodicDataSendingService.this, "0", "isGeofenceCheckStartTrip");
                                                prefrence.setPrefrenceValue(PerodicDataSendingService.this, currentDistance, "tripEndKmByGeofenceChecking");
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // OverSpeed audio Check
                if(Setting.isPlayOverSpeedSound){
                    // The limit comes from driverSpeedLimitAtServer. The default "0" skips the
                    // check, and a non-numeric limit throws from Integer.valueOf into the outer
                    // catch, so no sound plays.
                    try {
                        String speedLimit = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "driverSpeedLimitAtServer");
                        int speedLimitOfDriver = Integer.valueOf(speedLimit);
                        if (speedLimitOfDriver > 0) {
                            // Reaching the limit exactly already counts as overspeed.
                            if (Constant.currentSpeed >= speedLimitOfDriver) {
                                String lastSoundPlayDateAndTime = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "last_overspeed_sound_play_time");
                                int minuteDiff = Constant.getTimeDiffInMinutes(lastSoundPlayDateAndTime);
                                // The sound plays the first time, then only when more than one whole
                                // minute has passed since the saved play time. The new time is saved
                                // before playing.
                                if(minuteDiff>1 || lastSoundPlayDateAndTime.equals("")){
                                    prefrence.setPrefrenceValue(PerodicDataSendingService.this,Constant.getCurrentSystemDateTime(),"last_overspeed_sound_play_time");
                                    try {
                                        messageBeepPlayer = MediaPlayer.create(PerodicDataSendingService.this, R.raw.overspeed);
                                        messageBeepPlayer.start();
                                        messageBeepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

        }
    };

    /**
     * Reports an employee event (GEO IN or GEO IN SKIP from this class) as current data. It stores
     * the event in the general event table with type "1" when offline, when the reply flag is not
     * "TRUE", or when no model comes back. timerTaskStroedData later resends such rows as history
     * data through the same setEmployeeEvent call.
     */
    private void callGeofenceEvent(final String clinetId, final String rtoNo, final String evnetType,
                                   final String employeeId, final String latitude, final String longitude,
                                   final String evnetDate, final String tripUniqueId, final String tripType, final String sequenceNumber,
                                   final String mobileNumber, final String curentDistance, final String ipAddress) {
        Task task = new Task(PerodicDataSendingService.this, null, null, false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String response = new Api().setEmployeeEvent(clinetId, rtoNo, evnetType, employeeId, latitude, longitude, evnetDate, tripUniqueId, sequenceNumber, tripType, mobileNumber, curentDistance, Constant.CURRENT_DATA, ipAddress, PerodicDataSendingService.this);
                EmployeeEventModel model = null;
                try {
                    model = new EmployeeEventModel();
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The model is created before parsing, so getModels() still runs on it when
                // Xml.parse fails.
                return model.getModels();
            }

            @Override
            protected void onPostExecute(Object o) {

                if (o != null) {
                    EmployeeEventModel model = (EmployeeEventModel) o;
                    // Any flag other than "TRUE" queues the event for a history resend.
                    if (!model.flag.equalsIgnoreCase("TRUE")) {
                        try {
                            DBAdapter adapter2 = new DBAdapter(PerodicDataSendingService.this);
                            adapter2.open();
                            adapter2.addEventData("1", clinetId, evnetType, employeeId, latitude, longitude, evnetDate, tripUniqueId, sequenceNumber, tripType, mobileNumber, rtoNo, curentDistance);
                            adapter2.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        DBAdapter adapter2 = new DBAdapter(PerodicDataSendingService.this);
                        adapter2.open();
                        adapter2.addEventData("1", clinetId, evnetType, employeeId, latitude, longitude, evnetDate, tripUniqueId, sequenceNumber, tripType, mobileNumber, rtoNo, curentDistance);
                        adapter2.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Network is checked before execute, so an event raised while offline is stored at once
        // and no request is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(PerodicDataSendingService.this)) {
            task.execute();
        } else {
            try {
                DBAdapter adapter2 = new DBAdapter(PerodicDataSendingService.this);
                adapter2.open();
                adapter2.addEventData("1", clinetId, evnetType, employeeId, latitude, longitude, evnetDate, tripUniqueId, sequenceNumber, tripType, mobileNumber, rtoNo, curentDistance);
                adapter2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a trip event through Api.setTripEvent, marked CURRENT_DATA when isCurrentData is true
     * and HISTORY_DATA otherwise. Current events found offline are inserted into
     * Trip_Start_End_Data. History events carry that table's row id and are deleted on a "TRUE"
     * reply. When online but with no saved client id, nothing is sent and nothing is stored.
     */
    public void callTripEventWebservice(final boolean isCurrentData, final String rtoNo, final String tripId, final String km, final String tripEvent, final String dateTime, final String latitude, final String longitude, final String rowId, final String gprsSetting) {
        final PerodicDataSendingService tmpContext = this;
        // These values are read once per call and captured by the Task, so preference changes made
        // afterwards do not affect this request.
        final String clientId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "client_id");
        final String ipAddress = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "server_ip_address");
        final String driverNumber = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Mobile_number");

        Task task = new Task(tmpContext, "", "", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String response = new Api().setTripEvent(clientId, rtoNo, driverNumber, tripId, tripEvent, dateTime, latitude, longitude, km, isCurrentData ? Constant.CURRENT_DATA : Constant.HISTORY_DATA, gprsSetting, ipAddress, tmpContext, "");
                TripEventModel model = null;
                try {
                    model = new TripEventModel();
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getModel();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    TripEventModel model = (TripEventModel) o;
                    // Current events were never stored, so only a history resend deletes a row.
                    if (model.FLAG.equalsIgnoreCase("TRUE")) {
                        if (!isCurrentData) {
                            DBAdapter adapter2 = new DBAdapter(PerodicDataSendingService.this);
                            adapter2.open();
                            adapter2.deleteTableRow("Trip_Start_End_Data", "Id", rowId);
                            adapter2.close();
                        }
                    }
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(tmpContext)) {
            // The client id is read again here, and an empty id skips the request without storing
            // the event.
            String clientId1 = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "client_id");
            if (!clientId1.equalsIgnoreCase("")) {
                task.execute();
            }
        } else {
            if (isCurrentData) {
                DBAdapter adapter2 = new DBAdapter(PerodicDataSendingService.this);
                adapter2.open();
                // The row is stored without an id of the caller's choosing. The per-minute sender
                // reads it back through its Id column and resends it as history.
                adapter2.insertTripEventData(rtoNo, tripId, tripEvent, dateTime, latitude, longitude, km, gprsSetting);
                adapter2.close();
            }
        }

    }

    /**
     * Runs every second when enabled. For each row from getTripTableDataToGeofenceCheck it
     * measures the distance from the tracking position to the employee's coordinates. Inside the
     * radius it marks the row and sends GEO IN. In sequence mode it also sends GEO IN SKIP for
     * employees whose id does not start with "P-" once Constant.isTimeDelay returns true for their
     * pickup time.
     */
    private TimerTask employeeGeofenceChecking = new TimerTask() {
        @Override
        public void run() {
            if (_isGeofanceCheckRunning) {
                _isGeofanceCheckRunning = false;
                DBAdapter adapter = new DBAdapter(PerodicDataSendingService.this);
                adapter.open();
                Cursor data = adapter.getTripTableDataToGeofenceCheck();
                if (data != null && data.getCount() > 0) {
                    if (data.moveToFirst()) {
                        do {
                            String employeeLatitude = data.getString(data.getColumnIndex("Employee_Latitude"));
                            String employeeLongitude = data.getString(data.getColumnIndex("Employee_Longitude"));
                            // The trimmed text is used both for parsing and as the coordinate
                            // values passed to updateGeofenceStatus.
                            employeeLatitude = employeeLatitude.trim();
                            employeeLongitude = employeeLongitude.trim();
                            final String rtoNo = data.getString(data.getColumnIndex("Rto_No"));
                            final String employeeId = data.getString(data.getColumnIndex("Employee_Id"));
                            final String tripUniqueId = data.getString(data.getColumnIndex("Unique_Trip_Id"));
                            final String tripMode = data.getString(data.getColumnIndex("Trip_Type"));
                            final String sequence = data.getString(data.getColumnIndex("Sequence_Number"));
                            final String employeePickupTime = data.getString(data.getColumnIndex("Employee_Pickup_Time"));
                            final String mobileNumber = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(PerodicDataSendingService.this, "", "Mobile_number");
                            String currentDistance = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "old_distance");
                            final String ipAddress = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "server_ip_address");
                            final String clientId = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "", "client_id");
                            String radiusData = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0.0", "employeeGeofenceCheckRadius");
                            double employeeCurrentLatitude = Constant.trackingLatitude;
                            double employeeCurrentLongitude = Constant.trackingLongitude;
                            String currentDate = Constant.getCurrentSystemDateTime();
                            double distace;
                            try {
                                // A coordinate that does not parse skips the row. Inside a
                                // do-while, continue jumps to the moveToNext() condition, so the
                                // loop still advances.
                                distace = Constant.distFrom(employeeCurrentLatitude, employeeCurrentLongitude, Double.parseDouble(employeeLatitude), Double.parseDouble(employeeLongitude));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // The saved radius is divided by 1000 before it is compared with
                            // Constant.distFrom. For example, "200" becomes 0.2, and a distance of
                            // 0.15 counts as inside. An unparsable radius leaves 0, so only a
                            // distance of exactly 0 matches.
                            double radius = 0;
                            try {
                                radius = Double.parseDouble(radiusData);
                                radius = radius / 1000;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // With Setting.isShowOdometer on, listeners receive "sequence :
                            // distance" with one decimal; for example, sequence 3 and a distance
                            // of 1.26 give "3 : 1.3".
                            if(Setting.isShowOdometer){
                                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                                String formatedDistace = decimalFormat.format(distace);
                                SocketDataDispatcher.getInstance().notifyRegisteredUser("EGEO",sequence+" : "+formatedDistace);
                            }
                            // The database is updated before the event is sent, and
                            // callGeofenceEvent stores the event itself whenever it cannot be
                            // delivered.
                            if (distace >= 0 && distace <= radius) {
                                // now send geofence event
                                if(Setting.isShowOdometer){
                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("EGEO",sequence+" : GEO IN");
                                }
                                try {
                                    DBAdapter adapter1 = new DBAdapter(PerodicDataSendingService.this);
                                    adapter1.open();
                                    long id = adapter1.updateGeofenceStatus(tripUniqueId,employeeLatitude,employeeLongitude,employeeId);
                                    // A timestamped note naming the match type and the id returned
                                    // by updateGeofenceStatus goes into the Commant column of the
                                    // employee's Table_Trip_Data rows.
                                    adapter1.updateTripStatus("Table_Trip_Data","Employee_Id","Commant",employeeId, Constant.getCurrentSystemDateTime() +" DISTANCE BASE GEO IN EVENT "+id);
                                    adapter1.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                callGeofenceEvent(clientId, rtoNo, "GEO IN", employeeId, Double.toString(employeeCurrentLatitude), Double.toString(employeeCurrentLongitude),
                                        currentDate, tripUniqueId, tripMode, sequence, mobileNumber, currentDistance, ipAddress);
                            }
                            // The buffer comes from employeeGeofenceEtaBufferTime as whole
                            // minutes. Employees whose trimmed id starts with "P-" are never
                            // skipped by time. A non-numeric buffer throws into the catch below,
                            // which skips the time check for that row only.
                            if(Setting.isEmployeeGeofenceCheckWithSequence){
                                int minuteDiff = 0;
                                try {
                                    String beforMinuteDiff = prefrence.getSavedPrefrenceValue(PerodicDataSendingService.this, "0", "employeeGeofenceEtaBufferTime");
                                    minuteDiff = Integer.parseInt(beforMinuteDiff);
                                    if(!employeeId.trim().startsWith("P-")){
                                        // This check runs even when the row matched GEO IN earlier
                                        // in the same pass, so both events can be sent for one
                                        // row.
                                        boolean isTimeDelay = Constant.isTimeDelay(employeePickupTime, minuteDiff);
                                        if(isTimeDelay){
                                            callGeofenceEvent(clientId, rtoNo, "GEO IN SKIP", employeeId, Double.toString(employeeCurrentLatitude), Double.toString(employeeCurrentLongitude),
                                                    currentDate, tripUniqueId, tripMode, sequence, mobileNumber, currentDistance, ipAddress);
                                            // change employee event status geo in by time
                                            try {
                                                if(Setting.isShowOdometer){
                                                    SocketDataDispatcher.getInstance().notifyRegisteredUser("EGEO",sequence+" : GEO TIME SKIP");
                                                }
                                                DBAdapter adapter1 = new DBAdapter(PerodicDataSendingService.this);
                                                adapter1.open();
                                                long id = adapter1.updateGeofenceStatus(tripUniqueId,employeeLatitude,employeeLongitude,employeeId);
                                                adapter1.updateTripStatus("Table_Trip_Data","Employee_Id","Commant",employeeId, Constant.getCurrentSystemDateTime() +" TIME BASE GEO IN EVENT "+id);
                                                adapter1.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } while (data.moveToNext());
                    }
                }
                // The cursor and the database are closed after the loop, and the guard is restored
                // last so the next tick can start a pass.
                data.deactivate();
                data.close();
                adapter.close();
                _isGeofanceCheckRunning = true;
            }
        }
    };
}
