/*
 * Shows the gate landing screen for a logged-in user and sends gate IN, OUT and logout posts to
 * one common API endpoint. onCreateView reads the saved access type and name, shows the matching
 * gate buttons, restores the four registration fields and wires every click handler. The IN and
 * OUT icons check the RTO and unit fields, save all four back to preferences, then call commanAPI
 * with the action name. Logout gathers device details and calls commanAPILogout, which on a parsed
 * reply clears the login flag and swaps in the gate login fragment. Both calls share one lazily
 * created Volley queue that onDestroy stops and drops.
 */
package com.belbevik.myfleetvigil.EBL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.belbevik.myfleetvigil.utils.Constant;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingScreen extends Fragment {
    /**
     * View references are assigned in onCreateView; the click handlers read them later, so they
     * must not be used before the view is inflated.
     */
    TextView gate_info,welcome;
    Button logout,lang;
    ImageView in,out,imgView,imgView2,imgIn,imgOut;
    /**
     * Preference store used to read the user's profile and to keep the last entered RTO and unit
     * values between visits.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    String langu="hi";

    /**
     * Reassigned to the host activity in onCreateView; the IN/OUT handlers and the logout
     * callbacks use this field for device ids, toasts and preferences.
     */
    Context context = getActivity();
    /**
     * Read only by showProgressDialog and hideProgressDialog; both API methods build their own
     * local dialog under the same name, which shadows this field.
     */
    private ProgressDialog pDialog;
    /**
     * Created on the first API call and shared by both request methods; onDestroy stops it and
     * sets it back to null.
     */
    private RequestQueue requestQueue;
    /**
     * Set by setLocale and compared by identity in onConfigurationChanged.
     */
    Locale locale;

    /**
     * Going by the preference keys they are saved under: edit1 holds the RTO number, edit2 the old
     * RTO, edit3 the unit number, edit4 the old unit.
     */
    EditText edit1,edit2,edit3,edit4;
    /**
     * Root layout used as the anchor for every snackbar on this screen.
     */
    LinearLayout ll;
    /**
     * Both animations load the platform fade-in; only fadeIn is started, by the two swap handlers.
     */
    Animation slide_in_left,fadeIn;

    /**
     * Single endpoint for the IN, OUT and logout posts; the action_name parameter tells the calls
     * apart.
     */
    String AUTH_APP_USER ="http://203.0.113.10:7002/api/PIS/CommonAPI_V3";

    /**
     * Inflates the layout and fills it from preferences. Every handler is registered here, so a
     * new instance of this fragment is needed to pick up changed strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.landing_screen, container, false);
        context = getActivity();

        // Read once per view creation, so a changed access type shows only after the screen is
        // rebuilt.
        String ac_type = prefrence.getSavedPrefrenceValue(getActivity(),"","access_type");
        String user_name = prefrence.getSavedPrefrenceValue(getActivity(),"","name");


        welcome =  (TextView)view.findViewById(R.id.welcome);
        // The greeting is the localized welcome string, a comma, the saved name and two dots, e.g.
        // "Welcome, <name>..". It is fetched on each inflate, so a rebuilt fragment shows it in
        // the current locale.
        welcome.setText(getResources().getString(R.string.welcome) + ", " + user_name+"..");

        gate_info =  (TextView)view.findViewById(R.id.gate);
        logout = (Button)view.findViewById(R.id.logout);
        lang = (Button)view.findViewById(R.id.lang);
        in =(ImageView)view.findViewById(R.id.inbtn);
        out = (ImageView)view.findViewById(R.id.outbtn);

        imgView = (ImageView)view.findViewById(R.id.imgView);
        imgView2 = (ImageView)view.findViewById(R.id.imgView2);

        imgIn = (ImageView)view.findViewById(R.id.in);
        imgOut = (ImageView)view.findViewById(R.id.out);

        edit1 = (EditText)view.findViewById(R.id.edit1);
        edit2 = (EditText)view.findViewById(R.id.edit2);
        edit3 = (EditText)view.findViewById(R.id.edit3);
        edit4 = (EditText)view.findViewById(R.id.edit4);


        ll = (LinearLayout)view.findViewById(R.id.linMain);
        // Both calls load the same platform fade-in animation.
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeIn = AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in);


        // Restores the values last saved by a valid IN or OUT tap, so the fields reopen with what
        // was last sent.
        edit1.setText(prefrence.getSavedPrefrenceValue(getActivity(),"","rto"));
        edit2.setText(prefrence.getSavedPrefrenceValue(getActivity(),"","old_rto"));
        edit3.setText(prefrence.getSavedPrefrenceValue(getActivity(),"","unit"));
        edit4.setText(prefrence.getSavedPrefrenceValue(getActivity(),"","old_unit"));

        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSelect();
            }
        });

        // Matching ignores case. "IN" or "OUT" shows one button and sets the gate label; "BOTH"
        // shows both buttons and leaves the label as laid out. Any other value changes neither
        // visibility nor label.
        if(ac_type.equalsIgnoreCase("IN")){

            in.setVisibility(View.VISIBLE);   out.setVisibility(View.GONE);
            gate_info.setText("In Gate");
        }else if(ac_type.equalsIgnoreCase("OUT")){
            in.setVisibility(View.GONE);   out.setVisibility(View.VISIBLE);
            gate_info.setText("Out Gate");
        }else if(ac_type.equalsIgnoreCase("BOTH")){
            in.setVisibility(View.VISIBLE);   out.setVisibility(View.VISIBLE);
        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The mobile number is sent as mobile_number and the saved user_name as P2 of the
                // logout post.
                String Mobile_number = prefrence.getSavedPrefrenceValue(getActivity(),"","Mobile_number");
                String user_type = prefrence.getSavedPrefrenceValue(getActivity(),"","gate_name");
                String user_name = prefrence.getSavedPrefrenceValue(getActivity(), "", "user_name");

                String imei_no_1, imei_no_2;
                // Device identifiers and the timestamp are gathered on each tap, so the post
                // carries the time of the click.
                imei_no_1 = Constant.getEmeiId(getActivity());
                imei_no_2 = Constant.getImeiId2(getActivity());

                String datetime = Constant.getCurrentSystemDateTime();
                String appver = Constant.getApplicationVersionCode(getActivity());
                String latitude = String.valueOf(Constant.current_latitude);
                String longitude = String.valueOf(Constant.current_longitude);

                // Positional mapping into commanAPILogout: credential "-", a fixed client id, app
                // name "EBLAPP", the real version code, os_type "A", both IMEIs, handset_dttm from
                // datetime, P1 "GATE NO 1", P2 the user name, and action "EBL-LOGOUT". All other
                // slots are "-".
                commanAPILogout(Mobile_number,"-","ADANI","EBLAPP",appver,"A",imei_no_1,imei_no_2,"-","-",datetime,"-","-","-","-","-","GATE NO 1",user_name,"-","-","-","-","-","-","-","-","EBL-LOGOUT");

            }
        });

        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the IN operation activity with no extras; the new activity starts with no
                // data from this screen.
                Intent intent = new Intent(getActivity(), EBL_IN_OPERATION.class);
                startActivity(intent);

            }
        });
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the OUT operation activity the same way, also without extras.
                Intent intent = new Intent(getActivity(), EBL_OUT_OPERATION.class);
                startActivity(intent);


            }
        });

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the two RTO fields. With edit1 "A" and edit2 "B", the result is edit1 "B"
                // and edit2 "A". The swap is not saved until a valid IN or OUT tap.
                String one =edit1.getText().toString();
                String two = edit2.getText().toString();
                edit1.setText(two);
                edit2.setText(one);
                edit1.startAnimation(fadeIn);
                edit2.startAnimation(fadeIn);

            }
        });

        imgView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap for the unit pair, edit3 and edit4, also unsaved until IN or OUT.
                String one =edit3.getText().toString();
                String two = edit4.getText().toString();
                edit3.setText(two);
                edit4.setText(one);
                edit3.startAnimation(fadeIn);
                edit4.startAnimation(fadeIn);

            }
        });

        /****************************   in  *************************/

        imgIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RTO is checked before unit, so with both empty only the RTO message shows. Only
                // edit1 and edit3 are required; the old fields may be empty. A field holding only
                // spaces passes, since the test is just for the empty string.
                if(edit1.getText().toString().equalsIgnoreCase("")){
                    Snackbar snackbar = Snackbar.make(ll,"Please enter RTO No",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else if(edit3.getText().toString().equalsIgnoreCase("")){
                    Snackbar snackbar = Snackbar.make(ll,"Please enter Unit No",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else{
                // All four fields are saved before the request is sent, so they persist even if
                // the post later fails.
                prefrence.setPrefrenceValue(getActivity(),edit1.getText().toString(),"rto");
                prefrence.setPrefrenceValue(getActivity(),edit2.getText().toString(),"old_rto");
                prefrence.setPrefrenceValue(getActivity(),edit3.getText().toString(),"unit");
                prefrence.setPrefrenceValue(getActivity(),edit4.getText().toString(),"old_unit");

                String mobno="-";
                String imei_no_1, imei_no_2,requestToken,os_id,iccid1,iccid2;

                os_id = "-";
                iccid1 = "-";
                iccid2 = "-";
                requestToken = "-";
                // Uses the context field set in onCreateView, not a fresh getActivity() call.
                imei_no_1 = Constant.getEmeiId(context);
                imei_no_2 = Constant.getImeiId2(context);
                String formattedDate = Constant.getCurrentSystemDateTime();

                String rto = edit1.getText().toString();


                String unit_no =  edit3.getText().toString();


                // Positional mapping into commanAPI: mobile_number "-", client_id "EBL",
                // app_version the literal "1", os_type "A", handset_dttm from formattedDate, P1
                // the RTO, P2 the unit number, and action "IN". Every other slot is "-".
                commanAPI(mobno,"-","EBL","EBLAPP","1","A",imei_no_1,imei_no_2,"-","-",formattedDate,requestToken,os_id,iccid1,iccid2,"-",rto,unit_no,"-",
                        "-","-","-","-","-","-","-","IN");

                }

            }
        });

        /************************   OUT   ******************/

        imgOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation and saving as the IN handler; only the action sent at the end
                // differs.
                if(edit1.getText().toString().equalsIgnoreCase("")){
                    Snackbar snackbar = Snackbar.make(ll,"Please enter RTO No",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else if(edit3.getText().toString().equalsIgnoreCase("")){
                    Snackbar snackbar = Snackbar.make(ll,"Please enter Unit No",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else {
                    prefrence.setPrefrenceValue(getActivity(), edit1.getText().toString(), "rto");
                    prefrence.setPrefrenceValue(getActivity(), edit2.getText().toString(), "old_rto");
                    prefrence.setPrefrenceValue(getActivity(), edit3.getText().toString(), "unit");
                    prefrence.setPrefrenceValue(getActivity(), edit4.getText().toString(), "old_unit");

                    String mobno = "-";
                    String imei_no_1, imei_no_2, requestToken, os_id, iccid1, iccid2;

                    os_id = "-";
                    iccid1 = "-";
                    iccid2 = "-";
                    requestToken = "-";
                    imei_no_1 = Constant.getEmeiId(context);
                    imei_no_2 = Constant.getImeiId2(context);
                    String formattedDate = Constant.getCurrentSystemDateTime();

                    String rto = edit1.getText().toString();


                    String unit_no = edit3.getText().toString();


                    // Identical to the IN call except for the final action argument, "OUT".
                    commanAPI(mobno, "-", "EBL", "EBLAPP", "1", "A", imei_no_1, imei_no_2, "-", "-", formattedDate, requestToken, os_id, iccid1, iccid2, "-", rto, unit_no, "-",
                            "-", "-", "-", "-", "-", "-", "-", "OUT");

                }
            }
        });


        return view;
    }


    /**
     * Only request code 1 with a non-empty results array reaches the read of the first grant
     * result. Every other case falls through with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1){
            if(grantResults.length >0){
                int grantResult = grantResults[0];
            }
        }
    }




    /**
     * Shows a modal spinner and posts the form parameters. On a reply it shows the server's MSG
     * with the local time in a snackbar; on a failure it shows a toast. The request keeps the
     * queue's default retry policy, unlike the logout call.
     */
    public void commanAPI(final String mobile_number, final String credential, final String client_id, final String app_name, final String app_version, final String os_type, final String imei_no1, final String imei_no2, final String fcm_id, final String handset_make, final String handset_dttm, final String request_token, final String os_id, final String iccid1, final String iccid2, final String is_encrypted, final String P1, final String P2, final String P3, final String P4, final String P5, final String P6, final String P7, final String P8, final String P9, final String P10, final String action) {

        // The dialog cannot be cancelled, so it stays until one of the two listeners dismisses it;
        // each listener does this first.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle("Please wait");
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        // Volley delivers both listeners on the main thread, which is why they can touch dialogs,
        // snackbars and toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        Date today = new Date();
                        // "hh" is a 12-hour clock with no AM/PM marker, so 14:05:09 is shown as
                        // 02:05:09.
                        SimpleDateFormat dateFor = new SimpleDateFormat("hh:mm:ss");
                        String ftime = dateFor.format(today);


                        JSONObject json;
                        String msg;
                        try {
                            json = new JSONObject(response);
                            // getString throws JSONException when MSG is missing or the body is
                            // not JSON. The catch only prints the trace, so no snackbar appears.
                            msg = json.getString("MSG");


                            // Shows the time and message joined by five dashes, e.g.
                            // "02:05:09-----<MSG>".
                            Snackbar snackbar = Snackbar.make(ll,ftime+"-----"+msg,Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // In Volley, NoConnectionError is a subclass of NetworkError. It is
                        // excluded here so that it reaches its own branch below. An error type not
                        // listed shows no toast.
                        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                            Toast.makeText(getContext(), "Oops. Network error!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getContext(), "Oops. Server error!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getContext(), "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getContext(), "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(getContext(), "Oops. Network connection problem!", Toast.LENGTH_LONG).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(getContext(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded body. A HashMap keeps no
                // key order, so parameters can reach the server in any order.
                Map<String, String> parameters = new HashMap<String, String>();

                parameters.put("handset_dttm", handset_dttm);
                parameters.put("app_name", app_name);
                parameters.put("os_type", os_type);
                parameters.put("app_version", app_version);
                parameters.put("is_encrypted", is_encrypted);
                parameters.put("request_token", request_token);

                parameters.put("fcm_id", fcm_id);
                parameters.put("imei_no1", imei_no1);
                parameters.put("imei_no2", imei_no2);

                parameters.put("os_id", os_id);
                parameters.put("iccid1", iccid1);
                parameters.put("iccid2", iccid2);

                parameters.put("credential", credential);
                parameters.put("client_id", client_id);
                parameters.put("action_name", action);
                parameters.put("mobile_number", mobile_number);
                // id1 to id3 are always "-", as are P11 to P25 below.
                parameters.put("id1", "-");
                parameters.put("id2", "-");
                parameters.put("id3", "-");
                parameters.put("handset_make", handset_make);




                parameters.put("P1", P1);
                parameters.put("P2", P2);
                parameters.put("P3", P3);
                parameters.put("P3", P3);
                parameters.put("P4", P4);
                parameters.put("P5", P5);
                parameters.put("P6", P6);
                parameters.put("P7", P7);
                parameters.put("P8", P8);
                parameters.put("P9", P9);
                parameters.put("P10", P10);
                parameters.put("P11", "-");
                parameters.put("P12", "-");
                parameters.put("P13", "-");
                parameters.put("P14", "-");
                parameters.put("P15", "-");
                parameters.put("P16", "-");
                parameters.put("P17", "-");
                parameters.put("P18", "-");
                parameters.put("P19", "-");
                parameters.put("P20", "-");
                parameters.put("P21", "-");
                parameters.put("P22", "-");
                parameters.put("P23", "-");
                parameters.put("P24", "-");
                parameters.put("P25", "-");

                return parameters;
            }

        };
        //Creating a Request Queue
        if (requestQueue == null) {
            // Created on first use from the activity and reused by later calls until onDestroy
            // clears it.
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    /**
     * Shows the field dialog only when it is not already visible, so repeated calls do not stack.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * hide() keeps the dialog object, so showProgressDialog can show it again later.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.hide();
    }



    /**
     * Hindi is the positive button and English the negative one. Each button sets the locale on
     * the shared Resources, calls onConfigurationChanged directly, and then replaces this screen
     * with a new instance so the strings reload.
     */
    public void languageSelect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.selectLanguage);
        builder.setPositiveButton(R.string.btnHindi, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A new Locale object is never the same reference as Locale.ENGLISH or the locale
                // field. onConfigurationChanged therefore takes neither of its branches here, and
                // the replacement below is what rebuilds the screen.
                Locale locale= new Locale("hi");
                Resources resources=getResources();
                android.util.DisplayMetrics displayMetrics=resources.getDisplayMetrics();
                Configuration configuration=resources.getConfiguration();
                configuration.locale=locale;
                // updateConfiguration changes the Resources shared with the activity, so every
                // string loaded after this uses the new locale.
                resources.updateConfiguration(configuration,displayMetrics);
                onConfigurationChanged(configuration);

                // The new instance inflates again with the updated strings. Adding to the back
                // stack lets Back return to the previous instance.
                Fragment fragment = new LandingScreen();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        }).setNegativeButton(R.string.btnEnglish, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // English path, built the same way as the Hindi path with a different language
                // tag.
                Locale locale= new Locale("en_US");
                Resources resources=getResources();
                android.util.DisplayMetrics displayMetrics=resources.getDisplayMetrics();
                Configuration configuration=resources.getConfiguration();
                configuration.locale=locale;
                resources.updateConfiguration(configuration,displayMetrics);
                onConfigurationChanged(configuration);

                // Same rebuild as the Hindi path.
                Fragment fragment = new LandingScreen();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        AlertDialog al= builder.create();
        al.show();
    }


    /**
     * Follows the commanAPI pattern, but a parsed reply ends the gate session: it toasts MSG,
     * stores "0" under ebl_login, and opens the gate login fragment. It also sets a 10-second
     * timeout.
     */
    public void commanAPILogout(final String mobile_number, final String credential, final String client_id, final String app_name, final String app_version, final String os_type, final String imei_no1, final String imei_no2, final String fcm_id, final String handset_make, final String handset_dttm, final String request_token, final String os_id, final String iccid1, final String iccid2, final String is_encrypted, final String P1, final String P2, final String P3, final String P4, final String P5, final String P6, final String P7, final String P8, final String P9, final String P10, final String action) {

        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle("Please wait");
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        // The time is formatted here but does not appear in the toast below.
                        Date today = new Date();
                        SimpleDateFormat dateFor = new SimpleDateFormat("hh:mm:ss");
                        String ftime = dateFor.format(today);
                        JSONObject json;

                        String msg,flag;
                        try {
                            json = new JSONObject(response);

                            // FLAG and MSG must both be present. A missing key throws, which skips
                            // every logout step below and leaves ebl_login unchanged whatever the
                            // flag says.
                            flag = json.getString("FLAG");
                            msg = json.getString("MSG");

                            // Uses the context field captured at view creation, so the toast and
                            // the preference write still run after the fragment has left its
                            // activity.
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Stored before the activity check, so the session is marked ended
                            // even when no navigation follows.
                            prefrence.setPrefrenceValue(context, "0", "ebl_login");
                            // The screen may have been left before the answer came: the logout is
                            // kept, and the gate login opens only where the screen still is.
                            if (getActivity() == null) {
                                return;
                            }

                            // Replaces this screen with the gate login fragment and keeps it on
                            // the back stack.
                            Fragment fragment = new EBLFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragment);
                            transaction.addToBackStack(null);
                            // A late reply can arrive after the activity has saved its state,
                            // where commit() would throw an IllegalStateException;
                            // commitAllowingStateLoss avoids that.
                            transaction.commitAllowingStateLoss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast shows; ebl_login is untouched and the user stays
                        // on this screen.
                        pDialog.dismiss();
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
                }
        ) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Same parameter set as commanAPI, filled from this method's own arguments.
                Map<String, String> parameters = new HashMap<String, String>();

                parameters.put("handset_dttm", handset_dttm);
                parameters.put("app_name", app_name);
                parameters.put("os_type", os_type);
                parameters.put("app_version", app_version);
                parameters.put("is_encrypted", is_encrypted);
                parameters.put("request_token", request_token);

                parameters.put("fcm_id", fcm_id);
                parameters.put("imei_no1", imei_no1);
                parameters.put("imei_no2", imei_no2);

                parameters.put("os_id", os_id);
                parameters.put("iccid1", iccid1);
                parameters.put("iccid2", iccid2);

                parameters.put("credential", credential);
                parameters.put("client_id", client_id);
                parameters.put("action_name", action);
                parameters.put("mobile_number", mobile_number);
                parameters.put("id1", "-");
                parameters.put("id2", "-");
                parameters.put("id3", "-");
                parameters.put("handset_make", handset_make);




                parameters.put("P1", P1);
                parameters.put("P2", P2);
                parameters.put("P3", P3);
                parameters.put("P3", P3);
                parameters.put("P4", P4);
                parameters.put("P5", P5);
                parameters.put("P6", P6);
                parameters.put("P7", P7);
                parameters.put("P8", P8);
                parameters.put("P9", P9);
                parameters.put("P10", P10);
                parameters.put("P11", "-");
                parameters.put("P12", "-");
                parameters.put("P13", "-");
                parameters.put("P14", "-");
                parameters.put("P15", "-");
                parameters.put("P16", "-");
                parameters.put("P17", "-");
                parameters.put("P18", "-");
                parameters.put("P19", "-");
                parameters.put("P20", "-");
                parameters.put("P21", "-");
                parameters.put("P22", "-");
                parameters.put("P23", "-");
                parameters.put("P24", "-");
                parameters.put("P25", "-");

                return parameters;
            }

        };
        //Creating a Request Queue
        if (requestQueue == null) {
            // Shares the queue created by either method.
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // The initial timeout is 10,000 ms. With Volley's defaults of one retry and a backoff
        // multiplier of 1, the retry gets 10,000 + 10,000 × 1 = 20,000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Builds a fresh Configuration holding the Hindi locale and stores that locale in the field,
     * without touching Resources. Because newConfig.locale is then the same object as the field,
     * onConfigurationChanged takes its Hindi branch.
     */
    public void setLocale() {
        locale= new Locale("hi");
        Configuration configuration=new Configuration();
        configuration.locale=locale;

        onConfigurationChanged(configuration);

    }

    /**
     * Both tests compare by reference. Only Locale.ENGLISH itself, or the exact object held in the
     * locale field, triggers a toast and a replacement; any other configuration just passes to
     * super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The English branch toasts and replaces the screen with a new instance on the back stack.
        if(newConfig.locale==Locale.ENGLISH)
        {
            Toast.makeText(getActivity(),"English",Toast.LENGTH_SHORT).show();
            Fragment fragment = new LandingScreen();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
        else if(newConfig.locale==locale)
        {
            Toast.makeText(getActivity(),"Hindi",Toast.LENGTH_SHORT).show();
            Fragment fragment = new LandingScreen();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }





    /**
     * A SweetAlert version of the language picker, where cancel means English and confirm means
     * Hindi. Instead of replacing this screen, each choice detaches and reattaches the parent
     * fragment so that its views are rebuilt with the new locale.
     */
    private void _language_selcet() {


            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("EBL-CLIENTCO")
                    .setContentText(getResources().getString(R.string.selectLanguage))
                    .setConfirmText(getResources().getString(R.string.btnHindi))
                    .setCancelText(getResources().getString(R.string.btnEnglish))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Locale locale= new Locale("en_US");
                            Resources resources=getResources();
                            android.util.DisplayMetrics displayMetrics=resources.getDisplayMetrics();
                            Configuration configuration=resources.getConfiguration();
                            configuration.locale=locale;
                            resources.updateConfiguration(configuration,displayMetrics);

                            // Detaching and then attaching in one transaction destroys and
                            // recreates the parent's view, which reloads its localized strings.
                            getFragmentManager()
                                    .beginTransaction()
                                    .detach(getParentFragment())
                                    .attach(getParentFragment())
                                    .commit();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Locale locale= new Locale("hi");
                            Resources resources=getResources();
                            android.util.DisplayMetrics displayMetrics=resources.getDisplayMetrics();
                            Configuration configuration=resources.getConfiguration();
                            configuration.locale=locale;
                            resources.updateConfiguration(configuration,displayMetrics);


                            getFragmentManager()
                                    .beginTransaction()
                                    .detach(getParentFragment())
                                    .attach(getParentFragment())
                                    .commit();
                        }
                    })
                    .show();
        }

    /**
     * Stops the shared queue's dispatchers and clears the field, so a later call on this instance
     * builds a new queue instead of adding to a stopped one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }


}
