/*
 * Lists the gate's past trips. onCreateView binds a RecyclerView to an EBLHistoryAdapter over
 * historyList and calls getHistory. getHistory posts a form of device details and the action
 * "HISTORY TRIPS" through a Volley queue. The JSON reply refills historyList in place and notifies
 * the adapter; a failure shows a toast or a message in tv_no_data. The queue is created with the
 * first request and stopped in onDestroy.
 */
package com.belbevik.myfleetvigil.EBL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belbevik.myfleetvigil.model.EBLHistoryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer "History Trips" of the EBL gate: the trips of the gate (IN and OUT entries) from the same
 * CommonAPI_V3 service the IN/OUT screens post to, one card each (EBLHistoryAdapter). A card's map
 * icon opens the EBL tracking map, as the track buttons of the IN/OUT screens do.
 */
public class EBLHistoryFragment extends Fragment {

    String AUTH_APP_USER = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";
    RecyclerView recyclerView;
    TextView tv_no_data;
    Context context;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * The one list the adapter is built over; each reply clears and refills it rather than
     * replacing it.
     */
    private ArrayList<EBLHistoryModel> historyList = new ArrayList<>();
    /**
     * Created lazily on the first request and reused after that; onDestroy stops it and clears the
     * field.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ebl_history_fragment, container, false);
        context = getActivity();
        tv_no_data = view.findViewById(R.id.tv_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // An anonymous adapter subclass, so that a card's button can start an activity from this
        // fragment.
        recyclerView.setAdapter(new EBLHistoryAdapter(context, historyList) {
            @Override
            public void onClickBtn(String in_time, String out_time, String tripStatus, String RTO) {
                startActivity(new Intent(context, EBLTrackActivity.class));
            }
        });
        // The history loads every time the view is created, for example when the fragment comes
        // back from the back stack.
        getHistory();
        return view;
    }

    private void getHistory() {
        // These values are read once here and captured, so getParams sends what was current when
        // the request was built; an unsaved mobile number goes out as the empty default.
        final String mob = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        final String imei = Constant.getEmeiId(context);
        final String imei2 = Constant.getImeiId2(context);
        final String dttm = Constant.getCurrentSystemDateTime();
        final String version = Constant.getApplicationVersionCode(context);

        // Not cancelable, so the screen stays blocked until one of the two listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A form POST to AUTH_APP_USER: the success listener gets the reply body as a String, and
        // the error listener gets any VolleyError.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the reply
                        // cannot be read.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when FLAG or MSG is absent, which
                            // sends control to the catch below.
                            String flag = jsonObject.getString("FLAG");
                            String msg = jsonObject.getString("MSG");
                            // Cleared before filling so that a reload never duplicates rows; a
                            // FLAG other than "true" leaves the list empty.
                            historyList.clear();
                            if (flag.equalsIgnoreCase("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data1");
                                // Each trip needs all seventeen keys; one missing key throws, and
                                // the catch clears the list, so a partly parsed reply shows no
                                // rows at all.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject trip = jsonArray.getJSONObject(i);
                                    EBLHistoryModel model = new EBLHistoryModel();
                                    model.setRTO(trip.getString("RTO_NO"));
                                    model.setUNIT(trip.getString("UNIT_NO"));
                                    model.setIn_time(trip.getString("IN_TIME"));
                                    model.setOut_time(trip.getString("OUT_TIME"));
                                    model.setIn_battery(trip.getString("IN_BATTERY"));
                                    model.setOut_battery(trip.getString("OUT_BATTERY"));
                                    model.setAmount(trip.getString("AMT"));
                                    model.setDuration(trip.getString("DURATION"));
                                    model.setKm(trip.getString("KM"));
                                    model.setVehicle_type(trip.getString("VEHICLE_TYPE"));
                                    model.setAlerts(trip.getString("ALERTS"));
                                    model.setTrip_status(trip.getString("TRIP_STATUS"));
                                    model.setVoilation(trip.getString("VOILATIONS"));
                                    model.setSpeed_voilation(trip.getString("SPEED_VOILATIONS"));
                                    model.setGeo_voilation(trip.getString("GEOFENCE_VIOLATIONS"));
                                    model.setDriver_name(trip.getString("DRIVER_NAME"));
                                    model.setDriver_mobile(trip.getString("DRIVER_MOBILE"));
                                    historyList.add(model);
                                }
                            }
                            // The adapter set in onCreateView is notified rather than replaced, so
                            // the RecyclerView keeps the same binding.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            // MSG is always written to tv_no_data, but the view is shown only when
                            // no trips were parsed, so the server's message serves as the
                            // empty-state text.
                            tv_no_data.setText(msg);
                            tv_no_data.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            historyList.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            // Overwrites any earlier MSG so that the empty state reads as a
                            // failure.
                            tv_no_data.setText("Oops. Something went wrong!");
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Order matters: in Volley, NoConnectionError extends NetworkError, so it
                        // is tested first to get its own message. Any VolleyError not matched here
                        // only closes the dialog, with no toast.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(context, "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, "Oops. Network error!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, "Oops. Server error!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError || error instanceof ParseError) {
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("handset_dttm", dttm);
                params.put("app_name", "EBLAPP");
                params.put("os_type", "A");
                params.put("app_version", version);
                params.put("is_encrypted", "-");
                params.put("request_token", "-");
                params.put("fcm_id", "-");
                params.put("imei_no1", imei);
                params.put("imei_no2", imei2);
                params.put("os_id", "-");
                params.put("iccid1", "-");
                params.put("iccid2", "-");
                params.put("credential", "-");
                params.put("client_id", "ADANI");
                params.put("action_name", "HISTORY TRIPS");
                params.put("mobile_number", mob);
                params.put("id1", "-");
                params.put("id2", "-");
                params.put("id3", "-");
                params.put("handset_make", "-");
                // Adds P1 through P25, all "-", which with the 20 fixed fields gives 45 form
                // fields.
                for (int i = 1; i <= 25; i++) {
                    params.put("P" + i, "-");
                }
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // A 10 s first timeout, with Volley's default of one retry and a backoff multiplier of 1.
        // The retry's timeout becomes 10000 + 10000 × 1 = 20000 ms, so an unresponsive server gets
        // two attempts, about 30 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers, so requests still waiting are no longer
            // processed once the fragment is destroyed.
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
