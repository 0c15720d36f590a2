/*
 * Registers the device with the server from a form holding a client id, a mobile number and a
 * client credential. On each button press the fields are trimmed and checked, and a Task sends the
 * authentication call and parses the XML reply into an AuthenticateModel. The result then either
 * opens OtpActivity with the reply's status and OTP, shows the server's refusal, or raises an
 * error dialog when no parsed reply came back. The device id is read once when the screen is
 * created and reused for every press.
 */
package com.belbevik.myfleetvigil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.AuthenticateModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

/**
 * Device authentication of the fleet app: the client id, mobile number and client credential are
 * sent, the server texts an OTP and OtpActivity checks it. A BACI credential is authenticated
 * without a client id (MOBILE_AUTHENTICATE_V6), as OtpActivity's resend does.
 */
public class AutenticateActivity extends AppCompatActivity {

    /**
     * Holds the auth server address, read before each non-BACI call, and the OTP timer settings,
     * written after a successful one.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private EditText accountId, empMobileNo, clientCredintial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autenticate);
        // Kept final so the anonymous click listener and Task can use the activity as their
        // Context.
        final AutenticateActivity context = this;

        accountId = (EditText) findViewById(R.id.eTextclientId);
        empMobileNo = (EditText) findViewById(R.id.eTextMobileNo);
        clientCredintial = (EditText) findViewById(R.id.eTextClientCredential);

        TextView textView = (TextView) findViewById(R.id.txtVersionCode);
        // The version shown here is the same value sent with a BACI authentication.
        textView.setText("Version " + Constant.getApplicationVersionCode(this));
        // Read once here; every press reuses this device id instead of reading it again.
        final String imeiNo = Constant.getEmeiId(this);

        Button b = (Button) findViewById(R.id.btnAuth);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final String account_Id = accountId.getText().toString().trim();
                final String mobileNo = empMobileNo.getText().toString().trim();
                final String client_Credintial = clientCredintial.getText().toString().trim();
                // The BACI test ignores case, so "Baci-01" and "BACI-01" both take the path that
                // needs no client id.
                final boolean isBaci = client_Credintial.toLowerCase().startsWith("baci");

                // Built on every press but executed only after the field and network checks below
                // pass.
                Task authTask = new Task(context, "Registration..", "Please wait", false) {
                    @Override
                    public Object backgroundTask(Object... params) throws Exception {
                        Api api = new Api();
                        String msg;
                        // The credential alone picks the call; a BACI credential never reads the
                        // saved auth server address.
                        if (isBaci) {
                            msg = api.authenticate_v6(mobileNo, Constant.APP_Name, imeiNo, "A",
                                    Constant.getApplicationVersionCode(context), client_Credintial, context);
                        } else {
                            // A non-BACI call goes to the address saved under auth_ip_address, or
                            // to the built-in default when none has been saved.
                            String authIp = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.10:7000/Service.asmx", "auth_ip_address");
                            msg = api.authenticate(context, account_Id, mobileNo, client_Credintial, Constant.APP_Name, imeiNo, authIp);
                        }
                        AuthenticateModel model = new AuthenticateModel();
                        try {
                            // AuthenticateModel is the SAX handler that fills itself from the
                            // reply. A malformed reply is only logged, and whatever getAuthModel
                            // returns afterwards is still passed on to onPostExecute.
                            Xml.parse(msg, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return model.getAuthModel();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // A null result means there was no usable reply and raises the dialog; a
                        // non-null one is judged only by its flag.
                        if (o != null) {
                            AuthenticateModel model = (AuthenticateModel) o;
                            // Flags are compared ignoring case; a flag other than AUTH or NAUTH
                            // leaves the screen as it is, with no message.
                            if (model.flag.equalsIgnoreCase("AUTH")) {
                                Toast.makeText(context, "Please check your sms!", Toast.LENGTH_LONG).show();
                                // OtpActivity's resend timer
                                prefrence.setPrefrenceValue(context, model.show_timer_flag, "show_otp_timer_flag");
                                // Both timer values are saved before OtpActivity is started, so
                                // they are already stored when that screen opens.
                                prefrence.setPrefrenceValue(context, model.otp_interval_seceonds, "otp_timer_interval");

                                Intent intent = new Intent(context, OtpActivity.class);
                                // The extras carry what was typed and what the server returned;
                                // for a BACI login CLIENT_ID holds whatever was in the client id
                                // field, possibly empty.
                                intent.putExtra("COMP_CRADENTIAL", client_Credintial);
                                intent.putExtra("CLIENT_ID", account_Id);
                                intent.putExtra("MOBILE_NO", mobileNo);
                                intent.putExtra("AUTH_STATUS", model.status);
                                intent.putExtra("OTP", model.otp);
                                startActivity(intent);
                                // Finishing removes this form from the back stack, so Back from
                                // the OTP screen does not return here.
                                finish();
                            } else if (model.flag.equalsIgnoreCase("NAUTH")) {
                                // For NAUTH the reply's status text is the message shown to the
                                // user.
                                Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder
                                    .setMessage("Server Error,Try Agian Later")
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            alertDialogBuilder.create().show();
                        }
                    }
                };

                // The mobile number and the credential are always required, the client id only
                // when the credential is not BACI. Example: credential "baci7" with an empty
                // client id passes, while "abc7" with an empty client id stops here.
                if (mobileNo.equalsIgnoreCase("") || client_Credintial.equalsIgnoreCase("")
                        || (!isBaci && account_Id.equalsIgnoreCase(""))) {
                    Toast.makeText(context, "Please Enter All Field", Toast.LENGTH_LONG).show();
                } else if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                    authTask.execute();
                } else {
                    // Offline, a press shows a toast and sends nothing.
                    Toast.makeText(context, "Please Start Gprs", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
