/*
 * Runs the driver login screen. It pre-fills the phone number from the SIM, checks that the
 * account id, mobile number and credential are filled in, and checks network state. It then runs a
 * Task that picks an authentication endpoint from the credential's prefix, calls Api.authenticate
 * and parses the XML reply into an AuthenticateModel. On an AUTH flag it saves client settings and
 * hands the entered values and the OTP to OtpActivity. On an NAUTH flag it shows the server's
 * status text, and on a null result it shows an error dialog.
 */
package com.belbevik.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.model.AuthenticateModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;
import com.google.android.material.textfield.TextInputLayout;

public class AutenticateActivity extends AppCompatActivity {

    /**
     * Shared preference store used both to read the endpoint overrides and to save the client
     * settings returned by a successful login.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private EditText accountId, empMobileNo, clientCredintial;
    private TextInputLayout inputLayoutClientId, inputLayoutMobile, inputLayoutCredential;


    /**
     * Wires up the views and the button handler; all network work starts from the button click,
     * not here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autenticate_new);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + "MCC SWM " + "Driver" + "</font>"));
        final AutenticateActivity context = this;

        accountId = (EditText) findViewById(R.id.eTextclientId);
        empMobileNo = (EditText) findViewById(R.id.eTextMobileNo);
        // getSimNo may return the number without its +91 prefix, an empty string, or whatever the
        // telephony service gave back.
        empMobileNo.setText(getSimNo());
        clientCredintial = (EditText) findViewById(R.id.eTextClientCredential);

        TextView tv = (TextView) findViewById(R.id.txtTermsAndPermission);
        tv.setText(Html.fromHtml("By continuing you agree to the <a href=\"http://www.tracking-portal.example:9090/mobileapp/legal/permissions/driverapp.html\">" +
               "permissions</a>  used by this app " +
                "and <a href=\"http://www.tracking-portal.example:9090/mobileapp/legal/privacy/driverapp.html\">Northwind Telematics Privacy Statement</a>. "));
        // LinkMovementMethod is what makes the anchor tags in the HTML text clickable; without it
        // the links render but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The IMEI is read once at creation and captured by the click handler, so every attempt
        // from this screen sends the same value.
        final String imeiNo = Constant.getImeiId(this);

        TextView textView = (TextView) findViewById(R.id.txtVersionCode);
        String versionText = "Version " + Constant.getApplicationVersionCode(this);
        textView.setText(versionText);

        Button b = (Button) findViewById(R.id.btnAuth);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Field values are read at click time and held in final locals so the anonymous
                // Task can use them.
                final String account_Id = accountId.getText().toString();
                final String mobileNo = empMobileNo.getText().toString();
                final String client_Credintial = clientCredintial.getText().toString();

                Task authTask = new Task(context, "Registration..", "Please wait", false) {
                    @Override
                    public Object backgroundTask(Object... params) throws Exception {
                        AuthenticateModel model = null;
                        String msg = "";
                        // The auth server depends on the credential prefix
                        String auth_server_ip = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.10:7000/Service.asmx", "auth_server_ip_address");

                        // Prefixes are compared case-insensitively, because the credential is
                        // upper-cased before startsWith. The checks run in order, so a credential
                        // matching more than one prefix uses the first match. One with no known
                        // prefix keeps the default endpoint.
                        if (client_Credintial.toUpperCase().startsWith(Constant.IBM_CREDENTIAL))
                            auth_server_ip = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.20:7070/Service1.asmx", "ibm_auth_server_ip_address");
                        else if (client_Credintial.toUpperCase().startsWith(Constant.BOA_CREDENTIAL))
                            auth_server_ip = prefrence.getSavedPrefrenceValue(context, "https://transport-uat.customer-portal.example:444/DRIVER_APP/Service1.asmx", "boa_auth_server_ip_address");
                        else if (client_Credintial.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL))
                            auth_server_ip = prefrence.getSavedPrefrenceValue(context, "https://e2e.tracking-portal.example/DRIVER_APP/Service1.asmx", "boa_test_auth_server_ip_address");
                        // The fixed app identifier string and the chosen endpoint are passed with
                        // the user's fields. The reply in msg is XML text.
                        msg = new Api().authenticate(account_Id, mobileNo, client_Credintial, imeiNo, "CSWM-DRIVER-APP", context, auth_server_ip);
                        try {
                            model = new AuthenticateModel();
                            // AuthenticateModel acts as the SAX handler, filling its fields as
                            // Xml.parse walks the reply. A parse error is only logged, so a partly
                            // filled model is still returned below.
                            Xml.parse(msg, model);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return model.getAuthModel();
                    }

                    // A null result means the call produced no model and is shown as a server
                    // error dialog; otherwise the flag decides the outcome.
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (o != null) {
                            final AuthenticateModel model = (AuthenticateModel) o;
                            // Only AUTH and NAUTH are handled; any other flag value leaves the
                            // screen as it is, with no message.
                            if (model.flag.equalsIgnoreCase("AUTH")) {
                                   Toast.makeText(AutenticateActivity.this, "Please check your sms!", Toast.LENGTH_LONG).show();
                                 // Client name, GPS-mandatory and RTO-login settings from the
                                 // reply are stored under fixed keys before leaving this screen.
                                 prefrence.setPrefrenceValue(context, model.clientName, "client_name_to_show");
                                 prefrence.setPrefrenceValue(context, model.gpsMandatory, "isGpsMandatory");
                                 prefrence.setPrefrenceValue(context, model.rtoLogin, "isRtoLoginEnable");

                                   Intent intent = new Intent(context, OtpActivity.class);
                                final String otp = model.otp;
                                // OtpActivity receives everything needed to continue: credential,
                                // client id, mobile number, status text and the OTP from the
                                // reply.
                                intent.putExtra("COMP_CRADENTIAL", client_Credintial);
                                intent.putExtra("CLIENT_ID", account_Id);
                                intent.putExtra("MOBILE_NO", mobileNo);
                                intent.putExtra("AUTH_STATUS", model.status);
                                intent.putExtra("OTP", model.otp);
                                startActivity(intent);
                                // finish() removes this screen from the back stack, so pressing
                                // back from the OTP screen does not return here.
                                finish();
                            } else if (model.flag.equalsIgnoreCase("NAUTH")) {
                                Toast.makeText(AutenticateActivity.this, model.status, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AutenticateActivity.this);
                            alertDialogBuilder
                                    .setMessage("Server Error,Try Agian Later")
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show alert
                            alertDialog.show();
                        }
                    }
                };

                // Only exactly empty fields are rejected; a field holding only spaces passes this
                // check, since the text is not trimmed.
                if (!account_Id.equalsIgnoreCase("") && !mobileNo.equalsIgnoreCase("") && !client_Credintial.equalsIgnoreCase("")) {
                        boolean isGprsOn = NetworkAvailability.getInstance().checkNetworkStatus(context);
                        if (isGprsOn) {
                            // Credentials with either of the two BOA_ prefixes require Android 5.0
                            // (API 21, LOLLIPOP) or later. Older devices get a toast and no
                            // request is made. Other credentials run on any version.
                            if (client_Credintial.toUpperCase().startsWith(Constant.BOA_CREDENTIAL) || client_Credintial.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    authTask.execute();
                                } else {
                                    Toast.makeText(context, " Android version not compatible ", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                authTask.execute();
                            }
                        } else {
                            Toast.makeText(context, "Please Start Gprs", Toast.LENGTH_LONG).show();
                        }
                } else {
                    Toast.makeText(context, "Please Enter All Field", Toast.LENGTH_LONG).show();
                }
            }


        });
    }


    /**
     * Trims the mobile field. If it is empty, shows an error on its TextInputLayout, focuses it
     * and returns false; otherwise clears the error and returns true.
     */
    private boolean validateMobile() {
        String mobile = empMobileNo.getText().toString().trim();
        if (mobile.isEmpty()) {
            inputLayoutMobile.setError(getString(R.string.err_msg_mobile_no));
            requestFocus(empMobileNo);
            return false;
        } else {
            inputLayoutMobile.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same pattern as validateMobile, applied to the client id field and its layout.
     */
    private boolean validateClientId() {
        String clientId = accountId.getText().toString().trim();
        if (clientId.isEmpty()) {
            inputLayoutClientId.setError(getString(R.string.err_msg_client_id));
            requestFocus(accountId);
            return false;
        } else {
            inputLayoutClientId.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same pattern as validateMobile, applied to the credential field and its layout.
     */
    private boolean validateCredential() {
        String clientCredential = clientCredintial.getText().toString().trim();
        if (clientCredential.isEmpty()) {
            inputLayoutCredential.setError(getString(R.string.err_msg_credential));
            requestFocus(clientCredintial);
            return false;
        } else {
            inputLayoutCredential.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Puts the response under the key AutenticateActivity and a fixed API name into a new Bundle.
     */
    private void sendFirebaseAnalytics(String response) {
        Bundle bundle = new Bundle();

        bundle.putString("AutenticateActivity", response);
        bundle.putString("API_NAME", "client_authentication");
    }

    /**
     * Re-validates one field after each edit, choosing the validator by the id of the view it was
     * built with.
     */
    public class MyTextWatcher implements TextWatcher {

        private View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // Views with any other id fall through the switch and are not validated.
            switch (view.getId()) {
                case R.id.eTextMobileNo:
                    validateMobile();
                    break;
                case R.id.eTextClientCredential:
                    validateCredential();
                    break;
                case R.id.eTextclientId:
                    validateClientId();
                    break;
            }
        }

    }

    /**
     * Asks the TelephonyManager for the line number and removes every "+91" it contains. For
     * example, "+919812345678" becomes "9812345678". Any exception is logged and the value held at
     * that point is returned, "" if the lookup itself threw.
     */
    private String getSimNo() {
        String simNo = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            simNo = telephonyManager.getLine1Number();
            // The null check matters because getLine1Number can return null. In that case null is
            // returned unchanged.
            if (simNo != null && simNo.contains("+91")) {
                simNo = simNo.replace("+91", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simNo;
    }
}
