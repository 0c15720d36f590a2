/*
 * Runs a background thread that keeps reading from the connection returned by
 * SocketConnection.getInstance and reacts to each reply. A reply containing "@", "&" or "^"
 * refreshes Constant.socketConnectionDateTime. When Setting.isSocketAckCheck is on, an "&" also
 * records the acknowledgement time and sets Constant.isAckRecived. A reply framed by the
 * three-character start marker "{($" has both markers stripped and is passed to
 * SocketDataDispatcher. onStartCommand returns START_STICKY, and on Android O and above onCreate
 * also puts the service in the foreground. onDestroy interrupts the reader thread.
 */
package com.belbevik.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cn.pedant.SweetAlert.R;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.driver.socketcommuniction.SocketDataDispatcher;

import java.util.Calendar;

public class SocketDataReceivingService extends Service {

    private Thread mCommunicationThread = null;
    private String TAG = SocketDataReceivingService.class.getSimpleName();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // The reader thread starts before the foreground notification, so it keeps running
            // even if the foreground setup fails. The empty catch below discards any such
            // exception.
            mCommunicationThread = new Thread(new ReadDataFromSocket());
            mCommunicationThread.start();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.app_name);
                String channelId = "AotSocketDataReceivingService";
                channelId = createNotificationChannel(channelId, channelName);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("E-Tripsheet")
                        .setContentText("Do not close it")
                        .build();
                startForeground(10012, notification);

            }

        } catch (Exception e) {

        }

    }


    @Override
    public void onDestroy() {
        if (mCommunicationThread != null) {
            // interrupt only sets the flag that the loop checks. The loop ends after the current
            // receiveDataOverSocket call returns, unless that call itself reacts to interruption.
            mCommunicationThread.interrupt();
        }
        super.onDestroy();
    }


    /**
     * This is class to get commands from server side.
     * Thread is for read the message from socket.
     */
    private class ReadDataFromSocket implements Runnable {

        @Override
        public void run() {

            // Loops until the thread is interrupted or the field is null. There is no sleep
            // between reads, so the pace depends on how long receiveDataOverSocket blocks.
            while (mCommunicationThread != null
                    && !mCommunicationThread.isInterrupted()) {

                // run has no catch, so any exception from this call or from the checks below ends
                // the reading thread.
                String mDataReceivedFromServer = SocketConnection.getInstance(SocketDataReceivingService.this).receiveDataOverSocket();

                // socket health markers
                if (mDataReceivedFromServer.contains("@") || mDataReceivedFromServer.contains("&")
                        || mDataReceivedFromServer.contains("^")) {
                    // The timestamp is refreshed for any of the three markers, whichever branch
                    // follows. A reply can also match the framed-message check below.
                    Constant.socketConnectionDateTime = getCurrentSystemDateTime();
                    if (Setting.isSocketAckCheck) {
                        if (mDataReceivedFromServer.contains("&"))
                        {
                            Constant.ackReciveDateTime = getCurrentSystemDateTime();
                            Constant.isAckRecived = true;
                        }
                    } else {
                        Constant.socketConnectionDateTime = getCurrentSystemDateTime();
                    }

                }
                // notification message from server
                if (mDataReceivedFromServer.startsWith("{($") && mDataReceivedFromServer.length() >= 6) {
                    mDataReceivedFromServer = getMessage(mDataReceivedFromServer, 3);// 3 is the length of the start marker "{($"
                    mDataReceivedFromServer = mDataReceivedFromServer.substring(0, mDataReceivedFromServer.length() - 3);// drop the 3-character end marker
                    SocketDataDispatcher.getInstance().notifyRegisteredUser(mDataReceivedFromServer, "");
                }
            }
        }
    }


    /**
     * Returns the suffix from index to the end. An index equal to the length gives an empty
     * string, and a larger index throws StringIndexOutOfBoundsException.
     */
    public String getMessage(String dataSentToServer, int index) {
        String message = dataSentToServer.substring(index, dataSentToServer.length());

        return message;
    }

    /**
     * Returns the four characters at indices 1 to 4. Input shorter than 5 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getReturnKey(String dataSentToServer) {
        String message = dataSentToServer.substring(1, 5);

        return message;
    }

    /**
     * Called as (id, name), as in NetworkService; returns the id the builder uses.
     */
    private String createNotificationChannel(String channelID, String channelNAME) {


        NotificationChannel chan = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelID;
    }


    public String getCurrentSystemDateTime() {
        // Gets the system date and time; then format is dd-mm-yyyy hh:mm:ss

        String formattedDate = "";

        int year, month, day, hour, minute, second;

        // One Calendar reading gives both the date and the time below
        Calendar now = Calendar.getInstance();

        // Getting year
        year = now.get(Calendar.YEAR);
        // Getting month
        month = now.get(Calendar.MONTH) + 1;
        // Getting day
        day = now.get(Calendar.DATE);

        // Calendar.MONTH counts from 0, hence the +1 above. Day 7, MONTH 2 and 9 h 5 min 3 s give
        // "07-03-", then the year, then " 09:05:03".
        formattedDate = (day < 10 ? "0" : "") + day + "-"
                + (month < 10 ? "0" : "") + month + "-"
                + String.valueOf(year);

        String formattedTime = "";

        // Getting hour, minute and second
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);

        formattedTime = (hour < 10 ? "0" : "") + hour + ":"
                + (minute < 10 ? "0" : "") + minute + ":"
                + (second < 10 ? "0" : "") + second;

        return (formattedDate + " " + formattedTime);

    }

}
