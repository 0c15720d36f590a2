/*
 * Verifies a one-time password typed by the user and lets the user ask for a new one. The intent
 * supplies the expected code, status, credential, client id and mobile number, and a countdown
 * whose length comes from preferences keeps the resend button disabled until it ends. Register
 * checks the input, comparing it locally with the expected code unless the credential carries the
 * tested prefix. It then calls the server on a background Task and, on an AUTH reply, saves the
 * returned links and identity to preferences and opens LoginActivity. Resend restarts the
 * countdown and requests a fresh code, which replaces the expected code on success.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.AuthenticateModel;
import com.belbevik.myfleetvigil.model.OtpAuthenticateModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OtpActivity extends Activity implements View.OnClickListener {

    private EditText edtOtp;
    private Button btnRegister, btnReSendOtp;
    /**
     * responseOTP is the code compared locally on Register; a successful resend replaces it.
     */
    private String responseOTP, mobileNo, authenticateReqStatus, compCradential, clientId;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * The activity itself, captured by the anonymous timer and task classes for dialogs, toasts
     * and preferences.
     */
    final Context context = this;
    TextView textTimer;
    /**
     * Countdown length in milliseconds, derived from the saved interval in seconds.
     */
    int timer;
    String otp_time_interval;
    int time = 120;
    String flag_show_timer;
    RelativeLayout rl;
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        textTimer=(TextView)findViewById(R.id.timer);
        rl=(RelativeLayout)findViewById(R.id.rl);

        edtOtp = (EditText) findViewById(R.id.eTextOtp);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        btnReSendOtp = (Button) findViewById(R.id.btnReSendOtp);
        btnReSendOtp.setOnClickListener(this);

        // get data of intent
        responseOTP = getIntent().getStringExtra("OTP");
        // Stays disabled until the first countdown's onFinish, so a new code cannot be requested
        // right away.
        btnReSendOtp.setEnabled(false);
        authenticateReqStatus = getIntent().getStringExtra("AUTH_STATUS");
        compCradential = getIntent().getStringExtra("COMP_CRADENTIAL");
        clientId = getIntent().getStringExtra("CLIENT_ID");
        mobileNo = getIntent().getStringExtra("MOBILE_NO");

        // Timer text is shown only when this flag is "Y" in any case; a missing value defaults to
        // "N".
        flag_show_timer = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "show_otp_timer_flag");

        // otp time duration value
        otp_time_interval = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "otp_timer_interval");
        if (!TextUtils.isEmpty(otp_time_interval)) {
            // Seconds become milliseconds: a stored "90" gives 90000, and an empty value gives
            // 120000. A non-numeric value makes parseInt throw NumberFormatException.
            timer=Integer.parseInt(otp_time_interval)*1000;
        }else{
            timer=120000;
        }

        // Ticks every 1000 ms; the field keeps this timer so onDestroy can cancel it.
        countDownTimer = new CountDownTimer(timer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (flag_show_timer.equalsIgnoreCase("Y")) {
                    textTimer.setVisibility(View.VISIBLE);
                    // Whole minutes, then the remaining seconds: 75000 ms gives 1 min and 75 - 60
                    // = 15 sec, shown as "1 min, 15 sec".
                    textTimer.setText("" + String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished ),
                    TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished ) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished ))));
                    time--;
                }else{
                    textTimer.setVisibility(View.GONE);
                    textTimer.setText("");
                }
            }
            @Override
            public void onFinish() {
            textTimer.setVisibility(View.GONE);
            // Only a countdown's onFinish turns the resend button back on.
            btnReSendOtp.setEnabled(true);
            }
        }.start();

    }

    public String checkDigit(int number) {
        // Zero-pads single digits: 7 gives "07", 12 gives "12".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    // parse OTP method
    private String parseCode(String message) {
        // Word boundaries keep only standalone four-digit runs, so digits inside longer numbers do
        // not match.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        // Each match overwrites code, so the last run wins: "1234 then 5678" gives "5678"; no
        // match leaves an empty string.
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever timer the field holds last, so no tick touches the views after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnRegister) {

            final String otp = edtOtp.getText().toString();
            // The task is built up front but only executed after the checks below pass.
            Task otp_authenticate = new Task(context, "Register", "Please wait..", false) {
                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    Api api = new Api();
                    // The auth service address comes from preferences, with the literal as default
                    // when none is saved.
                    String result = api.authenticateOtp(prefrence.getSavedPrefrenceValue(context, "http://203.0.113.86:7000/Service.asmx", "auth_ip_address"), mobileNo, clientId, compCradential, otp,
                            authenticateReqStatus,Constant.APP_Name,context);
                    OtpAuthenticateModel otpObj = null;
                    try {
                        otpObj = new OtpAuthenticateModel();
                        // Each missing key becomes an empty string, so the model's fields are set
                        // even for partial replies; a parse failure returns null instead.
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("FLAG")) {
                            otpObj.setFlag(jsonObject.getString("FLAG"));
                        } else {
                            otpObj.setFlag("");
                        }

                        if (jsonObject.has("CLIENTID")) {
                            otpObj.setClientID(jsonObject.getString("CLIENTID"));
                        } else {
                            otpObj.setClientID("");
                        }

                        if (jsonObject.has("SERVERIP")) {
                            otpObj.setApi_url(jsonObject.getString("SERVERIP"));
                        } else {
                            otpObj.setApi_url("");
                        }

                        if (jsonObject.has("FV_LINK")) {
                            otpObj.setFv_url(jsonObject.getString("FV_LINK"));
                        } else {
                            otpObj.setFv_url("");
                        }

                        if (jsonObject.has("E2E_LINK")) {
                            otpObj.setE2e_url(jsonObject.getString("E2E_LINK"));
                        } else {
                            otpObj.setE2e_url("");
                        }

                        if (jsonObject.has("MSG")) {
                            otpObj.setMsg(jsonObject.getString("MSG"));
                        }else {
                            otpObj.setMsg("");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        otpObj = null;
                    }
                    return otpObj;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // A null result, from a reply that could not be parsed as JSON, ends in the
                    // retry toast.
                    if (result != null) {
                        OtpAuthenticateModel jObj = null;
                        try {
                            jObj = (OtpAuthenticateModel) result;
                            SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                            // The flag is compared ignoring case; any value other than AUTH,
                            // including empty, counts as an incorrect code.
                            if ("AUTH".equalsIgnoreCase(jObj.flag)) {
                                String url = jObj.api_url;
                                // The FV_LINK value is what gets stored as server_ip_address.
                                prefrence.setPrefrenceValue(context, jObj.fv_url, "server_ip_address");

                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, jObj.e2e_url, "e2e_server_ip_address");

                                prefrence.setPrefrenceValue(context, jObj.clientID, "client_id");
                                prefrence.setPrefrenceValue(context, "0", "is_user_login");
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, mobileNo, "Mobile_number");
                                prefrence.setPrefrenceValue(context, compCradential, "company_credential");
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                // finish removes this screen, so Back from LoginActivity does not
                                // return here.
                                finish();
                                Toast.makeText(context, "OTP Authenticated Successfully !!", Toast.LENGTH_LONG).show();
                            } else {
                                Constant.showAlertDialog(context, "Alert", "OTP is incorrect!!");
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                    }
                }

            };


            // Blank input is rejected first. When the credential carries the tested prefix the
            // server alone judges the code; otherwise the code must equal responseOTP, ignoring
            // case, before any network call.
            if (!otp.equalsIgnoreCase("")) {
                // This test accepts only the all-uppercase or all-lowercase prefix, while the
                // resend path lowercases first, so a mixed-case credential takes different
                // branches in the two paths.
                if (compCradential.startsWith("BACI")||compCradential.startsWith("baci")) {
                    if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                        otp_authenticate.execute();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (responseOTP.equalsIgnoreCase(otp)) {
                        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                            otp_authenticate.execute();
                        } else {
                            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "OTP is invalid, Please enter valid OTP", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(context, "OTP must not be blank, Please enter OTP", Toast.LENGTH_LONG).show();
            }

        }

        if (v.getId() == R.id.btnReSendOtp) {

            // otp time duration value
            if (!TextUtils.isEmpty(otp_time_interval)) {
                timer=Integer.parseInt(otp_time_interval)*1000;

            }else{
                timer=120000;

            }
            // A fresh countdown replaces the field's timer; it starts before the field checks
            // below, so the resend button is locked again even if no request is sent.
            countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabled on each tick, so the button stays off for the whole new countdown.
                    btnReSendOtp.setEnabled(false);
                    if (flag_show_timer.equalsIgnoreCase("Y")) {
                        textTimer.setVisibility(View.VISIBLE);
                        textTimer.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished ),
                        TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished ) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished ))));
                        time--;
                    }else{
                        textTimer.setVisibility(View.GONE);
                        textTimer.setText("");
                    }
                }

                @Override
                public void onFinish() {
                    textTimer.setVisibility(View.GONE);
                    // The resend countdown ends the same way as the first one, re-enabling the
                    // button.
                    btnReSendOtp.setEnabled(true);
                }
            }.start();

            // Read on the UI thread before the task starts and captured by the background code.
            final String emeiNo = Constant.getEmeiId(context);
            Task resendOtp = new Task(context, "Resending OTP..", "Please wait", false) {
                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    Api api = new Api();
                    String url = prefrence.getSavedPrefrenceValue(context, "http://203.0.113.86:7000/Service.asmx", "auth_ip_address");
                    String result = null;
                    // Lowercasing first makes the prefix test case-insensitive; that branch calls
                    // the v6 endpoint with the app version code instead of the client id and
                    // stored address.
                    if (compCradential.toLowerCase().startsWith("baci")) {
                        result = api.authenticate_v6(mobileNo, Constant.APP_Name, emeiNo, "A", Constant.getApplicationVersionCode(context), compCradential,context);
                    } else {
                        result = api.authenticate(context, clientId, mobileNo, compCradential, Constant.APP_Name, emeiNo,url);
                    }

                    AuthenticateModel aObj = null;
                    try {
                        aObj = new AuthenticateModel();
                        // AuthenticateModel serves as the SAX content handler and fills itself
                        // from the XML reply.
                        Xml.parse(result, aObj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // getAuthModel supplies the task result that onPostExecute casts back to
                    // AuthenticateModel.
                    return aObj.getAuthModel();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        AuthenticateModel aObj = (AuthenticateModel) result;
                        if (aObj.flag.equalsIgnoreCase("AUTH")) {
                            Constant.showAlertDialog(context, "Alert", "Please check your sms!");
                            // The newly sent code replaces the expected one, so later local checks
                            // on Register compare against it.
                            responseOTP = aObj.otp;
                        } else if (aObj.flag.equalsIgnoreCase("NAUTH")) {
                            // NAUTH shows the server's status text; any other flag shows nothing.
                            Constant.showAlertDialog(context, "Alert", aObj.status);
                        }

                    }else {
                        // A null result shows a cancelable dialog whose Ok button only closes it.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setMessage("Server Error,Try agian Later");
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = dialog.create();
                        alert11.show();
                    }
                }
            };

                // Prefixed credentials need only a mobile number and credential, while others also
                // need a client id; any empty field gives the same toast and sends no request.
                if (compCradential.toLowerCase().startsWith("baci")) {
                    if (mobileNo.equalsIgnoreCase("") || compCradential.equalsIgnoreCase("")) {
                        Toast.makeText(context, "Please enter all field", Toast.LENGTH_LONG).show();
                    }else {
                        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                            resendOtp.execute();
                        } else {
                            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (clientId.equalsIgnoreCase("")) {
                        Toast.makeText(context, "Please enter all field", Toast.LENGTH_LONG).show();
                    }else {
                        if (mobileNo.equalsIgnoreCase("")) {
                            Toast.makeText(context, "Please enter all field", Toast.LENGTH_LONG).show();
                        }else {
                            if (compCradential.equalsIgnoreCase("")) {
                                Toast.makeText(context, "Please enter all field", Toast.LENGTH_LONG).show();
                            }else {
                                if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                                    resendOtp.execute();
                                } else {
                                    Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
            }
        }
    }



}
