/*
 * Handles Firebase data messages for the app. For each data payload it reads arya_message,
 * arya_id, client_id and trip_id. It then sends an acknowledgement through Api on a background
 * Task. The message is processed further only when its client_id matches the one saved in
 * preferences. Processing runs control keywords (IP refresh or forced logout), stores the message
 * in DBAdapter with the current date and time, broadcasts it locally under "pushNotification",
 * posts a system notification and plays a sound. getDate and getTime supply the stored timestamps,
 * and createNotificationChannel supplies the channel used by showNotification.
 */
package com.belbevik.myfleetvigil.service;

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

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.SplashActivity;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.NotificationUtils;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.TimeZone;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Set only by the two showNotificationMessage helpers; every other method creates its own
     * local NotificationUtils.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        System.out.println("From: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;

        remoteMessage.getNotification();


        // Only the data map is read; a notification-only payload with an empty data map does
        // nothing.
        if (remoteMessage.getData().size() > 0) {
            String message = remoteMessage.getData().get("arya_message");
            String id = "";
            String client_id = "";
            String trip = "";
            // Missing or empty keys leave their variable as "", so the acknowledgement below still
            // runs with blank values.
            if(!TextUtils.isEmpty(remoteMessage.getData().get("arya_id"))){
                id = remoteMessage.getData().get("arya_id").toString();
            }
            if(!TextUtils.isEmpty(remoteMessage.getData().get("client_id"))){
                client_id = remoteMessage.getData().get("client_id").toString();
            }
            if(!TextUtils.isEmpty(remoteMessage.getData().get("trip_id"))){
                trip = remoteMessage.getData().get("trip_id").toString();
            }
            // The acknowledgement is sent for every data message, before the client check, so it
            // is also sent for messages meant for another client.
            register(id, trip);

         String username =  SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(MyFirebaseMessagingService.this,"","client_id");
         // The saved value defaults to "". So when nothing is saved, only messages with a missing
         // or empty client_id pass. The comparison ignores case.
         if(username.equalsIgnoreCase(client_id) && message != null) {
             handleDataMessage(message, client_id);
         }
        }
    }
    /**
     * Collects the saved client id, mobile number and server address, plus the device id from
     * Constant. It then calls Api.notification with "PN ACK" and the given id and trip inside a
     * Task's backgroundTask. onPostExecute does nothing beyond the base call, so the result is
     * discarded.
     */
    public void register(String id,String trip) {

        String user_name = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getApplicationContext(), "", "client_id");
        String mobile_number = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getApplicationContext(),"","Mobile_number");

        String imeiNo = Constant.getEmeiId(getApplicationContext());
        String ipaddress = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getApplicationContext(), "", "server_ip_address");
        try {
            Task task = new Task(MyFirebaseMessagingService.this, "Authenticating", "Please wait", false) {
                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    return new Api().notification("PN ACK",user_name,imeiNo,mobile_number,id,trip,ipaddress,MyFirebaseMessagingService.this.getApplicationContext());
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                }
            };
            // When the network check fails, the acknowledgement is dropped rather than kept for
            // later.
            if (NetworkAvailability.getInstance().checkNetworkStatus(getApplicationContext())) {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the message with an empty client id and the current date and time. A local broadcast
     * goes out only when the app is in the foreground; the sound plays in both states.
     */
    private void handleNotification(String message) {
        DBAdapter sUserDB = new DBAdapter(getApplicationContext());
        sUserDB.open();
        sUserDB.insertNotification(message,"0", getDate(), getTime(),"");
        sUserDB.close();
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Log.d("Forground","Forground");

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {
            Log.d("back","back");

            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }




    /**
     * Stores the pushed message and shows it as a notification
     */
    private void handleDataMessage(String message,String client_id) {

        Log.e(TAG, "push json: ");
        if(message!=null){
            // Keyword checks are exclusive: a message containing both "((REFRESH))" and "FORCE
            // LOGOUT" only triggers the refresh.
            if(message.contains("((REFRESH))"))
            {

                Constant.gettAppIP(MyFirebaseMessagingService.this);

            }
            else if(message.contains("FORCE LOGOUT")){
                Constant.resetLogoutFilter(MyFirebaseMessagingService.this);
                // Setting is_user_login to "0" happens after Constant.resetLogoutFilter, so that
                // preference is the last change made for a forced logout.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(MyFirebaseMessagingService.this,"0","is_user_login");
            }

        }
        // The broadcast is sent here in the background case and again in the foreground branch
        // below, so listeners get it in either state.
        if(message!=null && NotificationUtils.isAppIsInBackground(getApplicationContext())){
            // app is in background, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }
        DBAdapter sUserDB = new DBAdapter(getApplicationContext());
        sUserDB.open();
        SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(MyFirebaseMessagingService.this, "", "user_name");
        // The message is saved with status "0", the current date and time, and the sender's client
        // id. This happens before any notification is shown.
        sUserDB.insertNotification(message,"0", getDate(), getTime(),client_id);


        sUserDB.close();
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

            Log.e(TAG, "payload forground ");

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // TextUtils.isEmpty("") is always true, and both branches make the same call, so this
            // test does not change the result.
            if (TextUtils.isEmpty("")) {


                showNotification(getApplicationContext(), "MyFleetvigil", message,
                        pushNotification );

            } else {
                showNotification(getApplicationContext(), "MyFleetvigil", message,
                        pushNotification );

            }

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {

            Log.e(TAG, "payload back ");
            // app is in background. show the message in notification try
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // Reaching this branch requires the outer null check, because handleDataMessage is
            // only called with a non-null message.
            if (message.contains("POI STATUS"))
                intent.putExtra("DATA_CHECK", "Scheduled Missed POI");
            intent.putExtra("message", message);

            if (TextUtils.isEmpty("")) {


                showNotification(getApplicationContext(), "MyFleetvigil", message,
                        intent );

            } else {
                showNotification(getApplicationContext(), "MyFleetvigil", message,
                        intent );

            }
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }



    /**
     * Builds an auto-cancelling notification on the channel from createNotificationChannel.
     * Tapping it opens SplashActivity through a PendingIntent, which carries the DATA_CHECK extra
     * for "POI STATUS" messages.
     */
    public void showNotification(Context mContext,String title,String message, Intent intent)
    {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String Channel_id = createNotificationChannel(mContext);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Channel_id)
                .setSmallIcon(R.drawable.small_aryalogo)
                .setColor(ContextCompat.getColor(this, R.color.counter_text_color))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntentWithParentStack(intent);

        Intent addIntent = new Intent(MyFirebaseMessagingService.this,
                SplashActivity.class);

        Log.e(TAG, "showNotification: "+message );
        // Same "POI STATUS" rule as in handleDataMessage, applied to the intent that the tap
        // actually launches.
        if (message.contains("POI STATUS"))
            addIntent.putExtra("DATA_CHECK", "Scheduled Missed POI");
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification's extras replace
        // those of the previous pending intent. FLAG_MUTABLE sets the mutability explicitly, which
        // newer Android versions require.
        builder.setContentIntent(PendingIntent.getActivity(MyFirebaseMessagingService.this, 0,
                addIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        // The fixed id 1 makes each new notification replace the one currently shown instead of
        // adding another.
        notificationManager.notify( 1, builder.build());
    }

    /**
     * On API 26 and above, it registers the fixed channel "Channel_id" with high importance and
     * vibration, then returns its id. Calling it again with the same id does not add a second
     * channel. Below API 26 it returns null, which NotificationCompat ignores because channels do
     * not exist there.
     */
    public static String createNotificationChannel(Context mContext) {

        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel ID
            String channelId =  "Channel_id";

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId,"MyFleetvigil", importance);
            channel. setDescription("Application_name Alert");
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return channelId;
        } else {

            return null;
        }

    }
    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String tag, String title, String message, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes a launch from this intent start in a fresh task,
        // replacing any existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage("MyFleetvigil", title, message, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String tag, String title, String message, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage("MyFleetvigil", title, message, intent, imageUrl);
    }

    /**
     * Returns the current local date as dd/MM/yyyy. Calendar.MONTH counts from 0, hence the +1.
     * For example, month index 2 and day 5 give "05/03/" followed by the year.
     */
    public static String getDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int date = c.get(Calendar.DATE);

        String myFormatString = (date < 10 ? "0":"")+date+"/"+(month<10?"0":"")+month+"/"+year;
        return myFormatString;
    }

    /**
     * Returns the current local time as 24-hour HH:mm:ss, zero-padding each part. For example,
     * hour 9, minute 7 and second 30 give "09:07:30".
     */
    public static String getTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        String myFormatString = (hour < 10 ? "0":"") + hour +":"+ (minute<10?"0":"") + minute+":"+(second<10?"0":"")+second;
        return myFormatString;
    }
}
