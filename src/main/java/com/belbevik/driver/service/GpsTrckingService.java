/*
 * Restarts GPS callbacks through GpsListener each time the service is started. onStart calls
 * startGpsCallBack with this service, then stopGpsCallBack, then startGpsCallbackAgain, in that
 * order. onBind returns null, so the service can be started but not bound.
 */
package com.belbevik.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belbevik.driver.gps.GpsListener;

public class GpsTrckingService extends Service {
    private GpsListener _gpsListener = GpsListener.getInstance();



    Context context;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        context=GpsTrckingService.this.getApplicationContext();

    }




    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        _gpsListener.startGpsCallBack(GpsTrckingService.this);
        _gpsListener.stopGpsCallBack();


        _gpsListener.startGpsCallbackAgain(this);

    }

}
