/*
 * Handles incoming FCM data messages. Each message text is stored in the local notification table
 * and shown as a system notification with a sound. When an "arya_id" is present, the message is
 * acknowledged to the server as a "PN ACK" trip event carrying the last tracked coordinates. While
 * the app is in the foreground, the text is also sent as a "pushNotification" local broadcast.
 * Some message contents trigger follow-up work: "((REFRESH))" is passed to Constant.getIPAddress,
 * and "CONNECT" restarts PerodicDataSendingService.
 */
package com.belbevik.driver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.driver.Constant;
import com.belbevik.driver.SplashActivity;
import com.belbevik.driver.TripSheetActivity;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NotificationUtils;
import com.belbevik.myfleetvigil.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.TimeZone;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * This field is overwritten by each showNotificationMessage call; handleNotification creates
     * its own local instances instead.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The message is stored and shown before the ids are read. A missing
                // "arya_message" makes get return null, so toString throws before anything is
                // stored. A missing "arya_id" or "trip_id" throws only after the notification is
                // shown. In both cases the catch below swallows the exception and no
                // acknowledgement is sent.
                handleNotification(remoteMessage.getData().get("arya_message").toString());
                String aryaId = remoteMessage.getData().get("arya_id").toString();
                String tripId = remoteMessage.getData().get("trip_id").toString();

                if (!aryaId.equalsIgnoreCase("")) {

                    SharedPrefrenceManager sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
                    String rtoNo = sharedPrefrenceManager.getSavedPrefrenceValue(getApplicationContext(), "", "rto_number");
                    String clientId = sharedPrefrenceManager.getSavedPrefrenceValue(getApplicationContext(), "", "client_id");
                    String serverIpAddress = sharedPrefrenceManager.getSavedPrefrenceValue(getApplicationContext(), "", "server_ip_address");
                    String mobileNumber = sharedPrefrenceManager.getSavedPrefrenceValue(getApplicationContext(), "", "Mobile_number");

                    String systemDate = Constant.getCurrentSystemDateTime();

                    String trackingLatitude = Double.toString(Constant.trackingLatitude);
                    String trackingLongitude = Double.toString(Constant.trackingLongitude);
                    // All connection details come from saved preferences, each defaulting to an
                    // empty string. The event ties tripId and aryaId together under the "PN ACK"
                    // type.
                    Constant.callTripEvent(getApplicationContext(), clientId, rtoNo, mobileNumber, tripId, "PN ACK", systemDate, trackingLatitude, trackingLongitude, aryaId, Constant.CURRENT_DATA,  "", serverIpAddress);



                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores, displays and then acts on one message, in that order. The database row is written
     * first, so the message is recorded even if showing the notification or starting the service
     * throws into the caller's catch.
     */
    private void handleNotification(String message) {
        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        dbAdapter.open();

        // The row is stored with "0" in its second field, plus the date as dd/MM/yyyy and the time
        // as HH:mm:ss from the helpers below.
        dbAdapter.insertNotification(message, "0", getDate(), getTime());
        dbAdapter.close();


        // Only the foreground branch sends the local broadcast. Both branches post a notification
        // and play a sound; they differ only in the intent handed to showNotification.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            String CHANNEL_ID = "";
            if (TextUtils.isEmpty(CHANNEL_ID)) {
                /*This notification is used for if app is in foreground*/
                showNotification(getApplicationContext(), "CSWM-DRIVER-APP", message, pushNotification);
            } else {
                showNotification(getApplicationContext(), "CSWM-DRIVER-APP", message, pushNotification);
            }

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {

            // app is in background, show the notification in notification tray
            Intent resultIntent = new Intent(getApplicationContext(), TripSheetActivity.class);
            resultIntent.putExtra("message", message);


            String CHANNEL_ID = "";
            if (TextUtils.isEmpty(CHANNEL_ID)) {
                /* This notification is used for if app is in background*/
                showNotification(getApplicationContext(), "CSWM-DRIVER-APP", message, resultIntent);
            } else {
                showNotification(getApplicationContext(), "CSWM-DRIVER-APP", message, resultIntent);
            }

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }

        // These are substring tests and only one branch runs. A message containing both
        // "((REFRESH))" and "CONNECT" triggers only the refresh.
        if (message.contains("((REFRESH))")) {
            Constant.getIPAddress(this, "((REFRESH))");
        } else if (message.contains("CONNECT")) {
            Intent serviceIntent = new Intent(MyFirebaseMessagingService.this, PerodicDataSendingService.class);
            // From Android O onward, a start from the background needs startForegroundService.
            // Stopping first means the service is created again instead of only receiving another
            // start, unless something else keeps it bound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopService(serviceIntent);
                startForegroundService(serviceIntent);
            } else {
                stopService(serviceIntent);
                startService(serviceIntent);
            }
        }
    }

    /**
     * Sets NEW_TASK and CLEAR_TASK on the caller's intent, so tapping the notification starts its
     * target in a fresh task. The bit-image variant below does the same and also passes an image
     * URL.
     */
    private void showNotificationMessage(Context context, String id, String title, String message,
                                         Intent intent) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage("E-TRIPSHEET", title, message, intent);

    }

    private void showNotificationMessageWithBigImage(Context context, String id, String title, String message, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage("E-TRIPSHEET", title, message, intent, imageUrl);
    }

    /**
     * Registers a high-importance, vibrating channel with the fixed id "Channel_id" and returns
     * that id. Registering an id that already exists does not reset the importance the user chose.
     * Below O it returns null, which NotificationCompat.Builder accepts because channels are
     * ignored there.
     */
    public static String createNotificationChannel(Context context) {
        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id of the channel.
            String channelId = "Channel_id";
            // The user-visible name of the channel.
            CharSequence channelName = "CSWM-DRIVER-APP";
            // The user-visible description of the channel.
            String channelDescription = "E-Tripsheet Alert";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Configure the notification channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableVibration(true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            return channelId;
        } else {
            // Returns null for pre-O (26) devices.
            return null;
        }


    }

    /**
     * Every call posts with notification id 1, so each new message replaces the previous
     * notification instead of adding another. Tapping opens SplashActivity through request code 0
     * with FLAG_MUTABLE, and auto-cancel removes the notification once it is tapped.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificaitonChannelId = createNotificationChannel(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificaitonChannelId)
                .setSmallIcon(R.drawable.small_aryalogo)
                .setColor(ContextCompat.getColor(this, R.color.counter_text_color))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_MUTABLE));
        notificationManager.notify(1, notificationBuilder.build());
    }


    /**
     * Pads each part to two digits, as HH:mm:ss: 9 h 5 min 3 s gives "09:05:03".
     */
    public static String getTime() {
        Calendar now = Calendar.getInstance();
        String formattedTime;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        formattedTime = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;

        return formattedTime;
    }

    /**
     * Local date as dd/MM/yyyy. Calendar.MONTH counts from 0, hence the increment: day 5 and
     * MONTH 2 give "05/03/" followed by the year.
     */
    public static String getDate() {
        Calendar now = Calendar.getInstance();
        String formattedDate;
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        month++;
        formattedDate = (day < 10 ? "0" : "") + day + "/" + (month < 10 ? "0" : "") + month + "/" + year;

        return formattedDate;
    }
}
