/*
 * Runs a login screen for the EBL flow. On creation it reads the server address from shared
 * preferences and posts a "GATE MASTER" request, whose reply fills the gate spinner. A tap on the
 * login button checks the two text fields, stores a login flag and the entered ID, then posts an
 * "EBL-LOGIN" request carrying the chosen gate, ID and password. Both are Volley form POSTs to the
 * same URL with a fixed set of keys, mostly "-", sent through one lazily built queue that
 * onDestroy stops and drops. A login reply with FLAG "true" stores the returned ACCESS_TYPE and
 * swaps a LandingScreen fragment into frame_container.
 */
package com.belbevik.myfleetvigil.EBL;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.belbevik.myfleetvigil.utils.BaseActivity;
import com.belbevik.myfleetvigil.utils.Constant;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between onCreate, the click listener and the asynchronous Volley
 * callbacks, which all run on the main thread.
 */
public class Activity_ebl_login extends BaseActivity {

    /**
     * Filled by getGateList; the text of its selected item is sent as P1 of the login request.
     */
    Spinner spinner;
    TextView txtPrivecyLink,txtVersionCode;
    /**
     * One shared preferences helper supplies the server address and mobile number and receives the
     * login flag, name and access type.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    /**
     * Backs the spinner adapter; a successful gate reply clears it and refills it in reply order.
     */
    private ArrayList<GateNameModel> gateList = new ArrayList<>();

    /**
     * URL is set once in onCreate and read by each request as it is built, so it must be assigned
     * before getGateList runs.
     */
    String gate_name = "",URL="";
    /**
     * Null until the first request and again after onDestroy; only obtainRequestQueue creates it.
     */
    private RequestQueue requestQueue;
     /**
      * Root layout used as the anchor view for every Snackbar on this screen.
      */
     RelativeLayout rl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.ebl_login);


        // Declared final so the anonymous click listener can read both fields when the button is
        // tapped.
        final EditText eTextEmployeeId=(EditText)findViewById(R.id.eTextEmployeeId);
        final EditText eTextPassword=(EditText)findViewById(R.id.eTextPassword);

        txtPrivecyLink=(TextView) findViewById(R.id.txtPrivecyLink) ;
        txtVersionCode=(TextView) findViewById(R.id.txtVersionCode);

        Button btnLogin=(Button)findViewById(R.id.btnLogin);
        rl=(RelativeLayout)findViewById(R.id.rl);
        spinner = (Spinner) findViewById(R.id.spinner);
        // Falls back to "" when no server address has been saved.
        URL = prefrence.getSavedPrefrenceValue(this, "", "server_ip_address");

        // The gate request goes out at once and fills the spinner later; a login tapped before
        // that sends "GATE NO 1" because no item is selected yet.
        getGateList();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName=eTextEmployeeId.getText().toString();
                String password = eTextPassword.getText().toString();

                // Only a truly empty field is caught here; text made of spaces passes on to the
                // request.
                if(userName.equalsIgnoreCase(""))
                {
                    Snackbar snackbar = Snackbar.make(rl, "Please enter valid Username", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else if(password.equalsIgnoreCase(""))
                {
                    Snackbar snackbar = Snackbar.make(rl, "Please enter valid Password", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else
                {
                        // The flag "1" and the entered ID are written before the request is sent,
                        // so they stay stored whatever the server answers.
                        prefrence.setPrefrenceValue(Activity_ebl_login.this,"1","ebl_login");
                        prefrence.setPrefrenceValue(Activity_ebl_login.this,eTextEmployeeId.getText().toString(),"name");
                        // Defaults to "" when no mobile number was saved, and is sent as
                        // mobile_number.
                        String mob = prefrence.getSavedPrefrenceValue(Activity_ebl_login.this, "", "Mobile_number");
                        String imei = getImeiId(Activity_ebl_login.this);
                        String imei2 = getImeiId2(Activity_ebl_login.this);

                        String dttm = Constant.getCurrentSystemDateTime();
                        String version = Constant.getApplicationVersionCode(Activity_ebl_login.this);


                    // Arguments bind to commanAPI in order: mobile number, credential "-", client,
                    // app name "EBLAPP", version, os type "A", both device IDs, then fcm and make
                    // as "-", the timestamp, five more "-", P1 the gate, P2 the ID, P3 the
                    // password, P4 to P10 "-", and the action "EBL-LOGIN".
                    commanAPI(
                                    mob,
                                    "-",
                                    "ADANI",
                                    "EBLAPP",
                                    version,
                                    "A",
                                    imei,
                                    imei2,//imei
                                    "-",//fcm
                                    "-",//handset_make
                                    dttm,//handset_dttm
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    spinner.getSelectedItem() != null ? spinner.getSelectedItem().toString() : "GATE NO 1",
                                    eTextEmployeeId.getText().toString(),
                                    eTextPassword.getText().toString(),
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    "-",
                                    "EBL-LOGIN"
                            );
                }


            }


        });

    }

    /**
     * Builds one POST from its arguments and queues it, returning before any reply; the outcome is
     * handled in the two listeners below. Each argument becomes a form field of the same name,
     * except that action is sent as action_name.
     */
    public void commanAPI(final String mobile_number,final String credential,final String client_id,
                                 final String app_name,final String app_version,final String os_type,
                                 final String imei_no1,final String imei_no2,final String fcm_id,final String handset_make,
                                 final String handset_dttm,final String request_token,final String os_id,final String iccid1,
                                 final String iccid2,final String is_encrypted,final String P1,final String P2,final String P3,
                                 final String P4,final String P5,final String P6,final String P7,final String P8,final String P9,
                                 final String P10,final String action) {

    // Reads the reply as a JSON object; FLAG and MSG must both be present, otherwise the
    // JSONException is caught, printed, and the user sees nothing.
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
            String currTime = df.format(c);
            try {

                JSONObject jo = new JSONObject(response);

                String  FLAG = jo.getString("FLAG");
                String  MSG = jo.getString("MSG");
                // MSG is shown for both outcomes, so a failed login is explained only by the
                // server's text.
                Toast.makeText(Activity_ebl_login.this, MSG, Toast.LENGTH_SHORT).show();
                // The comparison ignores case, so "TRUE" also logs in; any other value leaves the
                // form in place.
                if(FLAG.equalsIgnoreCase("true"))
                {
                    // Only the first Data1 entry is read. An empty array throws JSONException, so
                    // the toast still shows but the screen never moves on.
                    JSONArray jsonArray = jo.getJSONArray("Data1");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    // ACCESS_TYPE must be present in the first entry, or the catch below ends the
                    // handler before anything is stored.
                    String  AccessType = jsonObject1.getString("ACCESS_TYPE");


                    // LandingScreen is a fragment that reads access_type from the preferences; it
                    // takes the place of the login form in frame_container.
                    prefrence.setPrefrenceValue(Activity_ebl_login.this, AccessType, "access_type");
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new LandingScreen()).commit();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Picks a toast by Volley error type. NoConnectionError is a subclass of NetworkError, so it
    // has to be tested first to keep its own message; errors of none of these types show nothing.
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof NoConnectionError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Server error!", Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
            } else if (error instanceof NetworkError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Network error!", Toast.LENGTH_LONG).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(Activity_ebl_login.this, "Oops. Timeout error!", Toast.LENGTH_LONG).show();
            }
        }
    };
    // With POST, Volley calls getParams to build a URL-encoded form body.
    StringRequest sr = new StringRequest(Request.Method.POST, URL, listener, errorListener) {
        @Override
        protected Map<String, String> getParams() {
            // A HashMap keeps one value per key, so a key put twice is sent once, and the field
            // order in the body is not fixed.
            Map<String, String> params = new HashMap<>();

            params.put("handset_dttm",handset_dttm);
            params.put("app_name",app_name);
            params.put("os_type",os_type);
            params.put("app_version",app_version);
            params.put("is_encrypted",is_encrypted);
            params.put("request_token",request_token);
            params.put("fcm_id",fcm_id);
            params.put("imei_no1",imei_no1);
            params.put("imei_no2",imei_no2);
            params.put("os_id",os_id);
            params.put("iccid1",iccid1);
            params.put("iccid2",iccid2);
            params.put("credential",credential);
            params.put("client_id",client_id);
            params.put("action_name",action);
            params.put("mobile_number",mobile_number);
            // id1 to id3 and P11 to P25 are fixed "-" here and cannot be set through the method's
            // parameters.
            params.put("id1","-");
            params.put("id2","-");
            params.put("id3","-");
            params.put("handset_make",handset_make);
            params.put("P1",P1);
            params.put("P2",P2);
            params.put("P3",P3);
            params.put("P3",P3);
            params.put("P4",P4);
            params.put("P5",P5);
            params.put("P6",P6);
            params.put("P7",P7);
            params.put("P8",P8);
            params.put("P9",P9);
            params.put("P10",P10);
            params.put("P11","-");
            params.put("P12","-");
            params.put("P13","-");
            params.put("P14","-");
            params.put("P15","-");
            params.put("P16","-");
            params.put("P17","-");
            params.put("P18","-");
            params.put("P19","-");
            params.put("P20","-");
            params.put("P21","-");
            params.put("P22","-");
            params.put("P23","-");
            params.put("P24","-");
            params.put("P25","-");
            return params;

        }
    };
        // All requests share one request queue.
        obtainRequestQueue().add(sr);

    }

    /**
     * Asks the server for the gate master list and rebuilds the spinner from it. Called from
     * onCreate and again from the Retry action, and each call reads fresh device values and a new
     * timestamp.
     */
    public void getGateList() {

         // Captured once here and read later by getParams on the request thread; they are
         // effectively final, as the anonymous class requires.
         String mob = prefrence.getSavedPrefrenceValue(this, "", "Mobile_number");
         String imei = getImeiId(this);
         String imei2 = getImeiId2(this);
         String dttm = Constant.getCurrentSystemDateTime();
         String version = Constant.getApplicationVersionCode(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Date c = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
                        String currTime = df.format(c);
                        try {
                            JSONObject jo = new JSONObject(response);

                            String FLAG = jo.getString("FLAG");
                            // Only a "true" reply clears and refills the list; any other reply
                            // leaves the spinner as it was and shows no message.
                            if (FLAG.equalsIgnoreCase("true")) {
                                gateList.clear();
                                String MSG = jo.getString("MSG");
                                JSONArray jsonArray = jo.getJSONArray("Data1");
                                // Every entry needs GATE_ID, GATE_TITLE and GATE_TYPE; a missing
                                // key throws partway, after the list was cleared, and no new
                                // adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    GateNameModel model = new GateNameModel();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    String GATE_ID = jsonObject1.getString("GATE_ID");
                                    String GATE_TITLE = jsonObject1.getString("GATE_TITLE");
                                    String GATE_TYPE = jsonObject1.getString("GATE_TYPE");

                                    model.setGate_id(GATE_ID);
                                    model.setGate_name(GATE_TITLE);
                                    model.setGate_type(GATE_TYPE);

                                    gateList.add(model);
                                }


                                // ArrayAdapter labels each row with GateNameModel's toString(),
                                // and that same text is what the login later sends as the gate.
                                ArrayAdapter<GateNameModel> aa = new ArrayAdapter<GateNameModel>(Activity_ebl_login.this,
                                        android.R.layout.simple_list_item_1,
                                        gateList);
                                spinner.setAdapter(aa);


                            }

                            String MSG = jo.getString("MSG");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error text is shown, and the request is sent again when the user asks.
                        Toast.makeText(Activity_ebl_login.this, error.toString(), Toast.LENGTH_LONG).show();

                        // offer a retry until the gate list loads
                        Snackbar.make(rl, "Could not load gates", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Calls the whole method again, so the retry carries a new
                                        // timestamp and rereads the mobile number.
                                        getGateList();
                                    }
                                }).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // These values match the ones the login passes to commanAPI; only action_name and
                // the blank P1 to P3 differ.
                params.put("handset_dttm",dttm);
                params.put("app_name","EBLAPP");
                params.put("os_type","A");
                params.put("app_version",version);
                params.put("is_encrypted","-");
                params.put("request_token","-");
                params.put("fcm_id","-");
                params.put("imei_no1",imei);
                params.put("imei_no2",imei2);
                params.put("os_id","-");
                params.put("iccid1","-");
                params.put("iccid2","-");
                params.put("credential","-");
                params.put("client_id","ADANI");
                // This action name tells the server to return the gate list rather than handle a
                // login.
                params.put("action_name","GATE MASTER");
                params.put("mobile_number",mob);
                params.put("id1","-");
                params.put("id2","-");
                params.put("id3","-");
                params.put("handset_make","-");
                params.put("P1","-");
                params.put("P2","-");
                params.put("P3","-");
                params.put("P3","-");
                params.put("P4","-");
                params.put("P5","-");
                params.put("P6","-");
                params.put("P7","-");
                params.put("P8","-");
                params.put("P9","-");
                params.put("P10","-");
                params.put("P11","-");
                params.put("P12","-");
                params.put("P13","-");
                params.put("P14","-");
                params.put("P15","-");
                params.put("P16","-");
                params.put("P17","-");
                params.put("P18","-");
                params.put("P19","-");
                params.put("P20","-");
                params.put("P21","-");
                params.put("P22","-");
                params.put("P23","-");
                params.put("P24","-");
                params.put("P25","-");

                return params;
            }
        };


        obtainRequestQueue().add(stringRequest);
    }

    /**
     * Creates the queue on first use; after onDestroy clears it, the next call would build a new
     * one.
     */
    private RequestQueue obtainRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatcher threads, and clearing the field keeps a stopped
        // queue from being reused.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }



}
