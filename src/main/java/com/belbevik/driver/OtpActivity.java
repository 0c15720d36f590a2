/*
 * Runs the OTP step of driver sign-up, taking the expected OTP, auth status, company credential,
 * client id and mobile number from the launching intent. sendOtp submits the typed or SMS-filled
 * code to a server chosen by credential prefix. On an "AUTH" reply it saves the returned addresses
 * and ids to shared preferences, opens LoginActivity and closes itself. Resend stays disabled
 * until the two-minute timer from resendOtp finishes. A resend that succeeds replaces responseOTP,
 * the code sendOtp compares against, and starts the timer again.
 */
package com.belbevik.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.model.AuthenticateModel;
import com.belbevik.driver.model.OtpAuthenticateModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.reciver.SmsListener;
import com.belbevik.driver.reciver.SmsReceiver;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtOtp;
    private Button btnRegister,btnReSendOtp;
    private TextView resendOtpCount;
    private CountDownTimer countDownTimer;
    /**
     * Expected OTP for the local check in sendOtp. It starts as the intent's "OTP" extra and is
     * overwritten when a resend returns "AUTH".
     */
    private String responseOTP;
    private String mobileNo;
    /**
     * authenticateReqStatus is passed unchanged to authenticateOtp. compCradential picks the
     * server URL and decides whether the local OTP comparison is skipped.
     */
    private String authenticateReqStatus,compCradential,clientId;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * The activity itself, kept as a final field so the anonymous tasks, dialogs and toasts below
     * can use it.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Authenticate</font>"));
        edtOtp = (EditText) findViewById(R.id.eTextOtp);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        btnReSendOtp = (Button) findViewById(R.id.btnReSendOtp);
        btnReSendOtp.setOnClickListener(this);


        responseOTP = getIntent().getStringExtra("OTP");
        // Resend is unlocked only by the countdown's onFinish, so the user must wait out the full
        // timer first.
        btnReSendOtp.setEnabled(false);

        authenticateReqStatus = getIntent().getStringExtra("AUTH_STATUS");
        compCradential = getIntent().getStringExtra("COMP_CRADENTIAL");
        clientId = getIntent().getStringExtra("CLIENT_ID");
        mobileNo = getIntent().getStringExtra("MOBILE_NO");

        TextView txtVersionCode = (TextView)findViewById(R.id.txtVersionCode);
        txtVersionCode.setText("Version "+Constant.getApplicationVersionCode(OtpActivity.this));

        // Starts the 120-second countdown as soon as the screen opens, so resend unlocks after two
        // minutes.
        resendOtp();
        // The whole incoming message text becomes the OTP and is submitted at once. Unless the
        // credential skips the local check, it goes through only when that text equals
        // responseOTP, ignoring case.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                edtOtp.setText(messageText);
                sendOtp();
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnRegister) {
            sendOtp();
        }

        if (view.getId() == R.id.btnReSendOtp) {
            // Read on the UI thread before the task runs; the anonymous task captures the value.
            String imeiNo = Constant.getImeiId(context);
            Task get = new Task(context, "Resend OTP..", "Please wait", false) {

                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    Api ser = new Api();
                    // Pick the authentication server by company credential prefix
                    String server_url = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.10:7000/Service.asmx", "auth_server_ip_address");
                    if (compCradential.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)) {
                        server_url = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.20:7070/Service1.asmx", "ibm_auth_server_ip_address");
                    } else if (compCradential.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)) {
                        server_url = prefrence.getSavedPrefrenceValue(context, "https://transport-uat.example:444/DRIVER_APP/Service1.asmx", "boa_auth_server_ip_address");
                    } else if (compCradential.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)) {
                        server_url = prefrence.getSavedPrefrenceValue(context, "https://driver-test.example/DRIVER_APP/Service1.asmx", "boa_test_auth_server_ip_address");
                    }
                    // The reply is XML, parsed into AuthenticateModel, which acts as the SAX
                    // content handler. A parse error is only printed, and whatever getAuthModel
                    // then returns becomes the task result.
                    String response = ser.authenticate(clientId, mobileNo, compCradential, imeiNo, "CSWM-DRIVER-APP", context, server_url);
                    AuthenticateModel authMdl = null;
                    try {
                        authMdl = new AuthenticateModel();
                        Xml.parse(response, authMdl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return authMdl.getAuthModel();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // A null result means no usable reply came back, so a cancelable server-error
                    // dialog is shown instead.
                    if (result != null) {
                        AuthenticateModel model = (AuthenticateModel) result;
                        // "AUTH" means a new OTP was sent. It becomes the value sendOtp checks
                        // against, and the countdown restarts from two minutes.
                        if (model.flag.equalsIgnoreCase("AUTH")) {
                            Constant.showAlertDialog(context, "Alert", "Please check your sms!");
                            responseOTP = model.otp;
                            resendOtp();
                        } else if (model.flag.equalsIgnoreCase("NAUTH")) {
                            Constant.showAlertDialog(context, "Alert", model.status);
                        }
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage("Server Error,Try agian Later");
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            };
            // equalsIgnoreCase("") here is just an emptiness test. All three identifiers must be
            // non-empty and the network must be up before the request goes out.
            if (!clientId.equalsIgnoreCase("") && !mobileNo.equalsIgnoreCase("") && !compCradential.equalsIgnoreCase("")) {
                boolean flag = NetworkAvailability.getInstance().checkNetworkStatus(context);
                if (flag) {
                    get.execute();
                } else {
                    Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Please enter all field", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch views or buttons after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    void resendOtp() {
        try {
            // Cancels any running countdown first, so a restart after a resend never leaves two
            // timers updating the same button.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 120000 ms in total, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(120000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (resendOtpCount != null) {
                        // Splits the remaining time into minutes and leftover seconds. For 95000
                        // ms, toMinutes gives 1 and toSeconds gives 95, so 95 − 60 = 35 and the
                        // text reads "1 min 35 sec".
                        resendOtpCount.setText("" + String.format("%d min %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    }
                }

                public void onFinish() {
                    if (resendOtpCount != null) {
                        resendOtpCount.setText("");
                    }
                    // The only place resend is enabled again.
                    btnReSendOtp.setEnabled(true);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendOtp() {
        // The field is read once, at submit time. The final local is what the background task
        // sends, even if the field changes later.
        final String otp = edtOtp.getText().toString();
        Task otpTask = new Task(context, "Authenticate", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api ser = new Api();
                // Pick the authentication server by company credential prefix
                String server_url = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.10:7000/Service.asmx", "auth_server_ip_address");
                if (compCradential.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)) {
                    server_url = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.20:7070/Service1.asmx", "ibm_auth_server_ip_address");
                } else if (compCradential.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)) {
                    server_url = prefrence.getSavedPrefrenceValue(context, "https://transport-uat.example:444/DRIVER_APP/Service1.asmx", "boa_auth_server_ip_address");
                } else if (compCradential.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)) {
                    server_url = prefrence.getSavedPrefrenceValue(context, "https://driver-test.example/DRIVER_APP/Service1.asmx", "boa_test_auth_server_ip_address");
                }
                // Returns the raw reply string, which onPostExecute parses as JSON.
                return ser.authenticateOtp(mobileNo, clientId, compCradential, otp, authenticateReqStatus, "CSWM-DRIVER-APP", context, server_url);
            }

            // Any exception from the cast, the JSON parsing or the model lookup is caught below
            // and shown as the generic retry toast.
            @SuppressWarnings("static-access")
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        String strResult = (String) result;
                        JSONObject obj = new JSONObject(strResult);
                        OtpAuthenticateModel model = OtpAuthenticateModel.getModel(obj);
                        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                        // On "AUTH" it stores the returned API, socket and profile addresses, the
                        // client id and the call URL, plus the mobile number, credential and auth
                        // time. is_driver_login is set to "0". LoginActivity is then started and
                        // this screen finished, so Back does not return here.
                        if (model.flag.equalsIgnoreCase("AUTH")) {
                            prefrence.setPrefrenceValue(context, model.api_url, "server_ip_address");
                            prefrence.setPrefrenceValue(context, model.socketIP, "socket_ip_port");
                            prefrence.setPrefrenceValue(context, model.e2eIp, "driver_profile_ip_address");
                            prefrence.setPrefrenceValue(context, model.clientID, "client_id");
                            prefrence.setPrefrenceValue(context, "0", "is_driver_login");
                            prefrence.setPrefrenceValue(context, mobileNo, "Mobile_number");
                            prefrence.setPrefrenceValue(context, compCradential, "company_credential");
                            prefrence.setPrefrenceValue(context, Constant.getCurrentSystemDateTime(), "last_server_auth_date");
                            prefrence.setPrefrenceValue(context, model.kookooUrl, "KookooApi");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(context, "OTP Authenticated Successfully !", Toast.LENGTH_LONG).show();
                        } else {
                            // A non-empty server message takes priority over the generic mismatch
                            // text, and return skips that fallback.
                            if (!model.message.equalsIgnoreCase("")) {
                                Toast.makeText(context, model.message, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(context, "Sorry OTP Not Match", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please try again later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Network status is read before the OTP checks, even when the field is empty.
        boolean flag = NetworkAvailability.getInstance().checkNetworkStatus(context);
        if (!otp.equalsIgnoreCase("")) {
            // Credentials with this prefix skip the local comparison, and the server alone
            // verifies the code.
            if (compCradential.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)) {
                if (flag) {
                    otpTask.execute();
                } else {
                    Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                }
            } else if (responseOTP.equalsIgnoreCase(otp)) {
                if (flag) {
                    otpTask.execute();
                } else {
                    Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "OTP is not matching", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Please Enter OTP!", Toast.LENGTH_LONG).show();
        }
    }
}
