/*
 * Runs a login screen whose user field is filled from a saved profile name and locked, then posts
 * a form-encoded request to one configured endpoint when a direction button is pressed. Each
 * button passes its label ("IN", "OUT" or "BOTH") to login, which gathers device and location
 * values and hands them, with fixed "-" filler fields, to commanAPI. A response whose FLAG is
 * "true" saves that label as the access type, saves a login marker and swaps this fragment for
 * LandingScreen. Both request methods share one lazily created Volley queue, which onDestroy
 * stops; a language dialog rebuilds the fragment after changing the resource locale.
 */
package com.belbevik.myfleetvigil.EBL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.Gps;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBLFragment extends Fragment {
    EditText eTextEmployeeId, eTextPassword;
    TextView txtVersionCode, txtPrivecyLink, tv_welcome, lang;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Gps gps;
    Spinner spinner;
    RelativeLayout rl;
    /**
     * Compared by reference in onConfigurationChanged; the dialog handlers in languageSelect
     * declare their own local Locale named locale, which shadows this field rather than assigning
     * it.
     */
    Locale locale;
    /**
     * Shared preference helper used both to read saved profile values (with "" passed as the
     * default) and to store login results under keys such as "name", "user_name", "access_type"
     * and "ebl_login".
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Filled by getGateList from the server's Data1 array and shown through the spinner's adapter;
     * cleared before each refill.
     */
    private ArrayList<GateNameModel> gateList = new ArrayList<>();
    Context context;
    /**
     * Created on the first request by commanAPI or getGateList and reused by both, so every
     * request from this fragment goes through one queue until onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * URL stays empty until onCreateView assigns it, so both request methods rely on the view
     * having been created first.
     */
    String gate_name = "", URL = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View mainView = inflater.inflate(R.layout.ebl_login, container, false);
        // Kept so the asynchronous response callbacks can show Toasts and write preferences
        // without asking the fragment again.
        context = getActivity();
        eTextEmployeeId = mainView.findViewById(R.id.eTextEmployeeId);
        eTextPassword = mainView.findViewById(R.id.eTextPassword);
        txtPrivecyLink = mainView.findViewById(R.id.txtPrivecyLink);
        txtVersionCode = mainView.findViewById(R.id.txtVersionCode);
        Button login = mainView.findViewById(R.id.btnLogin);
        lang = mainView.findViewById(R.id.lang);
        Button btnIN = mainView.findViewById(R.id.btnIN);
        Button btnOUT = mainView.findViewById(R.id.btnOUT);
        Button btnBOTH = mainView.findViewById(R.id.btnBOTH);
        rl = mainView.findViewById(R.id.rl);
        spinner = mainView.findViewById(R.id.spinner);
        tv_welcome = mainView.findViewById(R.id.welcome);

        URL = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";
        String is_ebl_login = prefrence.getSavedPrefrenceValue(getActivity(), "", "ebl_login");
        // The user name comes from the saved "profile_name" value; if nothing is saved the field
        // is empty and login stops at its username Snackbar, since the disabled field cannot be
        // typed into.
        String user_name = prefrence.getSavedPrefrenceValue(context, "", "profile_name");
        eTextEmployeeId.setText(user_name);
        eTextEmployeeId.setEnabled(false);
        tv_welcome = mainView.findViewById(R.id.welcome);
        // Built from a string resource, so the greeting follows whichever locale the resources
        // held when this instance was inflated.
        tv_welcome.setText(getResources().getString(R.string.welcome) + ", " + user_name + "..");
        // The password field is prefilled and disabled, so login's empty-password branch is not
        // reached from this screen and the prefilled text is what gets sent as P3.
        eTextPassword.setText("PASSWORD_PLACEHOLDER");
        eTextPassword.setEnabled(false);

        // Opens the language dialog; the language change itself happens in languageSelect.
        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSelect();
            }
        });

        // Each direction button calls login with its own label, which becomes both the P4 form
        // field and the access type stored on success, e.g. "IN" for this button.
        btnIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login("IN");
            }
        });

        btnBOTH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login("BOTH");
            }
        });

        btnOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login("OUT");
            }
        });

        return mainView;
    }

    /**
     * Reacts only when the new locale is the very same Locale instance as Locale.ENGLISH or as the
     * locale field, since == compares references; in either case it toasts the language name and
     * replaces this fragment with a fresh EBLFragment on the back stack so all views reinflate
     * with the new strings. When neither matches, nothing happens beyond the superclass call.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.locale == Locale.ENGLISH) {
            Toast.makeText(getActivity(), "English", Toast.LENGTH_SHORT).show();
            Fragment fragment = new EBLFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (newConfig.locale == locale) {
            Toast.makeText(getActivity(), "Hindi", Toast.LENGTH_SHORT).show();
            Fragment fragment = new EBLFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Shows a two-button dialog: the positive button switches resources to "hi", the negative one
     * to "en" with country "US". Each handler edits the shared Configuration in place, pushes it
     * with updateConfiguration, calls onConfigurationChanged directly, and then commits its own
     * replacement of this fragment with a new EBLFragment so text is reloaded in the chosen
     * language.
     */
    public void languageSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.selectLanguage)
                .setPositiveButton(R.string.btnHindi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String languageToLoad = "hi";
                        Locale locale = new Locale(languageToLoad);
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        // The Configuration is taken from the current Resources and modified in
                        // place, then written back on the next lines; updateConfiguration is what
                        // makes later getString calls return the new language.
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                        onConfigurationChanged(configuration);
                        Fragment fragment = new EBLFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                })
                .setNegativeButton(R.string.btnEnglish, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String languageToLoad = "en";
                        Locale locale = new Locale(languageToLoad, "US");
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        Configuration configuration = resources.getConfiguration();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                        onConfigurationChanged(configuration);
                        Fragment fragment = new EBLFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks only the GPS provider; when it is enabled nothing is shown. Otherwise a dialog offers
     * to open the system location settings, and answering No finishes the Activity passed in.
     */
    public void  checkGpsSettings(final Activity context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("GPS");
            builder.setMessage("Would you like to enable GPS?");
            // Not cancelable, so the user must pick Yes or No rather than dismissing the dialog by
            // tapping outside it.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(i);

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    context.finish();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Validates the two fields in order, username first, and on success stores the username under
     * both "name" and "user_name" before sending the request. The positional call maps mob to
     * mobile_number, version to app_version, dttm to handset_dttm, the gate label to P1, username
     * to P2, password to P3, loginType to P4, latitude to P5, longitude to P6, "EBL-LOGIN" to
     * action, and loginType again to access; every other slot is "-".
     */
    public void login(final String loginType) {
        // Only an empty string fails; equalsIgnoreCase("") has no case to ignore, and a value of
        // spaces passes.
        if (eTextEmployeeId.getText().toString().equalsIgnoreCase("")) {
            Snackbar.make(rl, "Please enter valid Username", Snackbar.LENGTH_SHORT).show();
            return;
        } else if (eTextPassword.getText().toString().equalsIgnoreCase("")) {
            Snackbar.make(rl, "Please enter valid Password", Snackbar.LENGTH_SHORT).show();
            return;
        } else {
            prefrence.setPrefrenceValue(getActivity(), eTextEmployeeId.getText().toString(), "name");
            String mob = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            String imei = Constant.getEmeiId(getActivity());
            String imei2 = Constant.getImeiId2(getActivity());
            String dttm = Constant.getCurrentSystemDateTime();
            String version = Constant.getApplicationVersionCode(getActivity());
            // Reads whatever the static coordinates in Constant hold at the moment of the call and
            // sends them as text; nothing here waits for a fresh location fix.
            String lattitude = String.valueOf(Constant.current_latitude);
            String longitude = String.valueOf(Constant.current_longitude);
            prefrence.setPrefrenceValue(context, eTextEmployeeId.getText().toString(), "user_name");
            commanAPI(mob, "-", "ADANI", "EBLAPP", version,
                    "A", imei, imei2, "-", "-", dttm, "-",
                    "-", "-", "-", "-",
                    "GATE NO 1", eTextEmployeeId.getText().toString(), eTextPassword.getText().toString(), loginType,
                    lattitude, longitude, "-", "-", "-", "-",
                    "EBL-LOGIN",loginType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // fragment is destroyed; nulling the field makes any later request build a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Shows a blocking progress dialog, builds a POST StringRequest whose getParams turns the
     * arguments into form fields, and adds it to the shared queue. Field names mostly match
     * parameter names; action is sent as action_name, while access is not sent at all and is used
     * only when a successful response is stored.
     */
    public void commanAPI(final String mobile_number, final String credential, final String client_id, final String app_name, final String app_version,
                          final String os_type, final String imei_no1, final String imei_no2, final String fcm_id, String handset_make, final String handset_dttm,
                          String request_token, String os_id, String iccid1, String iccid2, final String is_encrypted,
                          final String P1, final String P2, String P3, String P4, String P5, final String P6, final String P7, String P8, String P9, String P10,
                          final String action, final String access) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so a second login cannot be started while one is pending; both the
        // success and error listeners dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Date date = new Date();
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                        dateFormat.format(date);
                        try {
                            // The body must be a JSON object with string FLAG and MSG; a missing
                            // key throws JSONException and shows the generic message instead. MSG
                            // is toasted whether or not FLAG is "true".
                            JSONObject obj = new JSONObject(response);
                            final String flag = obj.getString("FLAG");
                            final String msg = obj.getString("MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            if (flag.equalsIgnoreCase("true")) {
                                // Data1 must hold at least one object with ACCESS_TYPE; these
                                // reads come before any preference write, so a malformed payload
                                // throws into the catch and leaves stored state and the current
                                // screen unchanged.
                                JSONArray jsonArray = obj.getJSONArray("Data1");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String accessType = jsonObject.getString("ACCESS_TYPE");
                                // Stores the label passed in as access, e.g. "OUT" when the OUT
                                // button started the login, under "access_type".
                                prefrence.setPrefrenceValue(context, access, "access_type");
                                // "1" under "ebl_login" records that this login succeeded.
                                prefrence.setPrefrenceValue(getActivity(), "1", "ebl_login");
                                // The landing screen replaces this fragment in frame_container and
                                // the transaction is added to the back stack, so Back returns to
                                // this login screen.
                                Fragment fragment = new LandingScreen();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // NoConnectionError is a subclass of NetworkError in Volley, so the first
                        // test excludes it to let it reach its own message further down. Any error
                        // type not in this chain still dismisses the dialog but shows no Toast.
                        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
                            Toast.makeText(context, "Oops. Network error!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(context, "Oops. Server error!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            Toast.makeText(context, "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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
                params.put("P6", P6);
                params.put("P7", P7);
                params.put("P8", P8);
                params.put("P9", P9);
                params.put("P10", P10);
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
                params.put("P21", "-");
                params.put("P22", "-");
                params.put("P23", "-");
                params.put("P24", "-");
                params.put("P25", "-");
                return params;
            }
        };
        // The queue is created on first use and shared with getGateList.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // Timeout of 10000 ms, one retry, multiplier 1.0: Volley grows the timeout by timeout
        // times multiplier, so the single retry waits 10000 + 10000 × 1.0 = 20000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

    /**
     * Requests the gate list with action_name "GATE MASTER", sending the device values read here
     * and "-" in every P field, then fills gateList and the spinner on success. Unlike commanAPI
     * it sets no retry policy, so Volley's default policy applies.
     */
    public void getGateList() {
        String mob = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
        String imei = Constant.getEmeiId(getActivity());
        String imei2 = Constant.getImeiId2(getActivity());
        // These values are read once, when the method is called, and captured by getParams below,
        // so they reflect the call time rather than the send time.
        String dttm = Constant.getCurrentSystemDateTime();
        String version = Constant.getApplicationVersionCode(getActivity());

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Date date = new Date();
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                        dateFormat.format(date);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("FLAG");
                            if (flag.equalsIgnoreCase("true")) {
                                // Cleared before refilling so repeated calls replace the list
                                // instead of appending duplicates.
                                gateList.clear();
                                String msg = obj.getString("MSG");
                                JSONArray jsonArray = obj.getJSONArray("Data1");
                                // Every element needs GATE_ID, GATE_TITLE and GATE_TYPE; a missing
                                // key throws mid-loop, leaving gateList partly refilled while the
                                // spinner keeps its previous adapter, because setAdapter runs only
                                // after the loop.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GateNameModel gateNameModel = new GateNameModel();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String gate_id = jsonObject.getString("GATE_ID");
                                    String gate_title = jsonObject.getString("GATE_TITLE");
                                    String gate_type = jsonObject.getString("GATE_TYPE");
                                    gateNameModel.setGate_id(gate_id);
                                    gateNameModel.setGate_name(gate_title);
                                    gateNameModel.setGate_type(gate_type);
                                    gateList.add(gateNameModel);
                                }
                                // ArrayAdapter shows each GateNameModel by its toString result in
                                // a simple list row; an empty Data1 gives the spinner an empty
                                // adapter.
                                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, gateList);
                                spinner.setAdapter(arrayAdapter);
                            }
                            String msg = obj.getString("MSG");
                        } catch (JSONException e) {
                            // Parse errors here are only logged; unlike commanAPI, no Toast tells
                            // the user the gate list failed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // Same error chain as commanAPI, with the NoConnectionError exclusion
                        // first, but it takes the Context from getContext() at the moment the
                        // error arrives.
                        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
                            Toast.makeText(getContext(), "Oops. Network error!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(getContext(), "Oops. Server error!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(getContext(), "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof ParseError) {
                            Toast.makeText(getContext(), "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            Toast.makeText(getContext(), "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
                        } else if (volleyError instanceof TimeoutError) {
                            Toast.makeText(getContext(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Only handset_dttm, app_version, imei_no1, imei_no2 and mobile_number vary
                // between calls; every other field is a constant.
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
                params.put("action_name", "GATE MASTER");
                params.put("mobile_number", mob);
                params.put("id1", "-");
                params.put("id2", "-");
                params.put("id3", "-");
                params.put("handset_make", "-");
                params.put("P1", "-");
                params.put("P2", "-");
                params.put("P3", "-");
                params.put("P3", "-");
                params.put("P4", "-");
                params.put("P5", "-");
                params.put("P6", "-");
                params.put("P7", "-");
                params.put("P8", "-");
                params.put("P9", "-");
                params.put("P10", "-");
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
                params.put("P21", "-");
                params.put("P22", "-");
                params.put("P23", "-");
                params.put("P24", "-");
                params.put("P25", "-");
                return params;
            }
        };
        // Reuses the queue from commanAPI if one exists, otherwise creates it, so both methods
        // share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(postRequest);
    }
}
