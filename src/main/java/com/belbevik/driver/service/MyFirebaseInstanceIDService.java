package com.belbevik.driver.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.driver.model.FcmModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Passes each new FCM token to the rest of the app through a local broadcast and registers it
 * with the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    public MyFirebaseInstanceIDService() {
    }


    /**
     * Registers the FCM token and saves it locally when the response flag is TRUE.
     *
     * @param token The new token.
     */
    private void sendRegistrationTokenToServer(String token) {

        // Each value is an empty string when the preference has never been saved.
        String mobileNumber = prefrence.getSavedPrefrenceValue(this, "", "Mobile_number");
        String recivingClientId = prefrence.getSavedPrefrenceValue(this, "", "client_id");
        String serverIpAddress = prefrence.getSavedPrefrenceValue(this, "", "server_ip_address");

        // The token is written to "fcm_token_id" only when the reply flag is "TRUE". Any other
        // flag or a null result shows a failure toast and keeps the stored token.
        Task registerTokenTask = new Task(getApplicationContext(), "", "", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();

                FcmModel fcmModel = null;
                try {
                    // The model is created before parsing, so a parse failure still reaches
                    // getModels() on this fresh model.
                    fcmModel = new FcmModel();

                    Xml.parse(api.registerTokenId(recivingClientId, mobileNumber, token, serverIpAddress, MyFirebaseInstanceIDService.this), fcmModel);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return fcmModel.getModels();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if (result != null) {
                    FcmModel responseModel = (FcmModel) result;

                    if (responseModel.flag.equalsIgnoreCase("TRUE")) {
                        prefrence.setPrefrenceValue(MyFirebaseInstanceIDService.this, token, "fcm_token_id");
                        Toast.makeText(MyFirebaseInstanceIDService.this, "Fcm register ", Toast.LENGTH_LONG).show();

                    } else if (responseModel.flag.equalsIgnoreCase("FALSE")) {

                        // response from server is false
                        Toast.makeText(MyFirebaseInstanceIDService.this, "Fcm fail to register ", Toast.LENGTH_LONG).show();

                    } else {
                        // response from server is not proper

                        Toast.makeText(MyFirebaseInstanceIDService.this, "Fcm fail to register ", Toast.LENGTH_LONG).show();


                    }
                } else {

                    Toast.makeText(MyFirebaseInstanceIDService.this, "Fcm fail to register", Toast.LENGTH_LONG).show();
                }
            }

        };

        // Without a network the task never runs, and nothing is queued to retry it.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this)) {
            registerTokenTask.execute();
        } else {
            // onNewToken runs on a worker thread without a Looper, so the toast is shown from the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show());
        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Receivers must listen for action "registrationComplete" through LocalBroadcastManager;
        // the token travels in the "token" extra.
        Intent registrationComplete = new Intent("registrationComplete");

        // broadcast the new FCM token inside the app
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        sendRegistrationTokenToServer(s);
    }



}
