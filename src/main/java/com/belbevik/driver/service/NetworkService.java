/*
 * Keeps the latest network-provider fix in static fields of Constant. A listener registered in
 * onCreate copies the arrival time, accuracy, latitude, longitude and speed from every fix it
 * receives. On Android O and above, onCreate first puts the service in the foreground with an
 * ongoing notification on its own channel. onStartCommand returns START_STICKY, so the system
 * recreates the service after killing it. onDestroy removes the listener from the LocationManager.
 */
package com.belbevik.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cn.pedant.SweetAlert.R;

import com.belbevik.driver.Constant;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

public class NetworkService extends Service {


    public LocationManager locationManager = null;
    public LocationListener locationListener = null;
    public Location location = null;
    private SharedPrefrenceManager sharedPrefrence = SharedPrefrenceManager.getInstance();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The provider callbacks are empty. While the provider is disabled, no fixes arrive and the
     * Constant fields keep their last values.
     */
    public class mylocationlistener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {


            if (location != null) {
                // The timestamp is the device clock at the moment the fix is delivered, not
                // location.getTime().
                Constant.networkDateTime = Constant.getCurrentSystemDateTime();
                Constant.networkAccuracy = location.getAccuracy();
                Constant.trackingNetLatitude = location.getLatitude();
                Constant.trackingNetLongitude = location.getLongitude();
                Constant.currentNetSpeed = location.getSpeed();


            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.app_name);
                String channelId = "AotNetworkService";
                // Arguments go in as (id, name) to a method declared (channelID, channelNAME), and
                // the returned value is the id the builder uses.
                channelId = createNotificationChannel(channelId, channelName);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("E-Tripsheet")
                        .setContentText("Do not close it")
                        .build();
                // 10013 is this service's foreground notification id. It differs from the 10012
                // used by SocketDataReceivingService, so the two notifications do not replace each
                // other.
                startForeground(10013, notification);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // This runs even if the foreground setup above threw, because that exception is caught and
        // printed.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new mylocationlistener();

        // Requests updates at most every 10000 ms with a 0 m minimum distance. Without location
        // permission, the SecurityException from this call escapes onCreate.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                10000, 0, locationListener);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    /**
     * Called only behind the SDK check in onCreate, because NotificationChannel exists only from
     * API 26.
     */
    private String createNotificationChannel(String channelID, String channelNAME) {


        NotificationChannel chan = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelID;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;


    }

}
