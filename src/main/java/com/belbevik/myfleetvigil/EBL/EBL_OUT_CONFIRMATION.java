/*
 * An Activity that shows a confirmation layout and offers commanAPI, which posts a form of device,
 * login and action fields to one fixed HTTP endpoint through Volley and reports the outcome on
 * screen. While the request runs, a non-cancelable spinner blocks the screen. Volley then calls
 * exactly one of two listeners on the main thread. The response listener reads a JSON body and
 * shows a success or error alert. The error listener shows a toast chosen by the error type. A
 * single request queue is created on the first call, reused by later calls, and stopped in
 * onDestroy.
 */
package com.belbevik.myfleetvigil.EBL;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBL_OUT_CONFIRMATION extends Activity {
    TextView Speed_v,Geofence_v,Debit_amt;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    Context context = this;
    /**
     * Every request from commanAPI is posted to this address, over plain HTTP on port 7002.
     */
    String AUTH_APP_USER = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";
    /**
     * Null until the first commanAPI call creates it, and set back to null in onDestroy, so a call
     * after that builds a fresh queue.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebl_out_confirmation);

        Speed_v = findViewById(R.id.speed_v);
        Geofence_v = findViewById(R.id.geofence_v);

        Debit_amt = findViewById(R.id.debit_amt);



    }

    /**
     * Returns as soon as the request is queued; results reach the user only through the dialogs
     * and toasts in the listeners. Each argument is sent as a form field of the same name, except
     * that action is sent as action_name and P6 is replaced by the saved user name.
     */
    public void commanAPI(final String mobile_number, final String credential, final String client_id, final String app_name, final String app_version, final String os_type, final String imei_no1, final String imei_no2,
                          final String fcm_id, final String handset_make, final String handset_dttm, final String request_token, final String os_id, final String iccid1, final String iccid2,
                          final String is_encrypted, final String P1, final String P2, final String P3,
                          final String P4, final String P5, final String P6, final String P7, final String P8, final String P9, final String P10, final String action, final String pic1, final String pic2) {
        final ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setTitle("Please wait");
        progressdialog.setMessage("Loading...");
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss the spinner; each listener dismisses it, so it stays up until
        // Volley delivers a response or gives up after its retries.
        progressdialog.setCancelable(false);
        progressdialog.show();
        // Read once when the call is made, not when Volley builds the body, and sent as P6 in
        // place of the P6 argument.
        final String user_name = prefrence.getSavedPrefrenceValue(context, "", "user_name");

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressdialog.dismiss();
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");


                try {

                    // Keeps the soft keyboard hidden once a reply arrives, before any alert is
                    // shown.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    JSONObject jsonobject = new JSONObject(response);
                    // getString throws JSONException when FLAG or MSG is absent, which falls
                    // through to the generic alert in the catch block.
                    String flag = jsonobject.getString("FLAG");
                    String msg = jsonobject.getString("MSG");
                    // Any casing of "true" counts as success; any other FLAG value shows MSG as an
                    // error alert.
                    if (flag.equalsIgnoreCase("true")) {

                        JSONArray jsonArray = jsonobject.getJSONArray("Data1");
                        // Only the first element of Data1 is read. An empty array, or a missing
                        // AMT or DURATION, throws JSONException and ends in the catch block.
                        JSONObject jObject = jsonArray.getJSONObject(0);
                        String Amt = jObject.getString("AMT");
                        String Duration = jObject.getString("DURATION");

                        // For example, MSG "Done", AMT "50" and DURATION "2" display as "Done
                        // Amount: 50 Duration: 2".
                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Success")
                                .setContentText(msg+" Amount: "+Amt+" Duration: "+Duration)
                                .show();
                    }
                    else {
                        new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Alert")
                                .setContentText(msg)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    new cn.pedant.SweetAlert.SweetAlertDialog(context, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert")
                            .setContentText("Unable to read server response.")
                            .show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is excluded
                // here to reach its own branch below. An error that matches no branch only
                // dismisses the spinner, without a toast.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    Toast.makeText(context, "Oops. Network error!", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, "Oops. Server error!", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(context, "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(context, "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Volley calls getParams when it builds the POST body, so the values are sent
        // form-encoded.
        StringRequest postRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("handset_dttm", handset_dttm);
                params.put("app_name", app_name);
                params.put("os_type", os_type);
                params.put("app_version", app_version);
                params.put("is_encrypted", is_encrypted);
                params.put("request_token", request_token);
                params.put("fcm_id", fcm_id);
                params.put("imei_no1", imei_no1);
                params.put("imei_no2", imei_no2);
                params.put("os_id", os_id);
                params.put("iccid1", iccid1);
                params.put("iccid2", iccid2);
                params.put("credential", credential);
                params.put("client_id", client_id);
                params.put("action_name", action);
                params.put("mobile_number", mobile_number);
                // The id1 to id3 fields are always sent as "-".
                params.put("id1", "-");
                params.put("id2", "-");
                params.put("id3", "-");
                params.put("handset_make", handset_make);
                params.put("P1", P1);
                params.put("P2", P2);
                params.put("P3", P3);
                params.put("P3", P3);
                params.put("P4", P4);
                params.put("P5", P5);
                params.put("P6", user_name);
                params.put("P7", P7);
                params.put("P8", P8);
                params.put("P9", P9);
                params.put("P10", P10);
                // P11 through P20, and P23 through P25 below, are always sent as "-".
                params.put("P11", "-");
                params.put("P12", "-");
                params.put("P13", "-");
                params.put("P14", "-");
                params.put("P15", "-");
                params.put("P16", "-");
                params.put("P17", "-");
                params.put("P18", "-");
                params.put("P19", "-");
                params.put("P20", "-");
                // The two picture values travel as P21 and P22.
                params.put("P21", pic1);
                params.put("P22", pic2);
                params.put("P23", "-");
                params.put("P24", "-");
                params.put("P25", "-");


                return params;
            }
        };
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        // Each attempt gets a 10000 ms initial timeout, and Volley's default retry count and
        // backoff multiplier apply, so the same POST can be sent more than once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers when the screen is destroyed. Clearing the field
        // lets the lazy check in commanAPI build a new queue if it is called again.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

}
