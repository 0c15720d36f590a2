/*
 * Lets the user send a fuel or ignition immobilize/mobilize command for one vehicle, in GPRS or
 * SMS mode. onCreate reads the vehicle id, coordinates, registration number and last command
 * status from the launching intent's extras and shows the last status. Pressing send opens a
 * password dialog. Only when the typed password matches the stored client password and the network
 * check passes does a Task call the Api, parse the XML reply into an ImmobilizeModel and show its
 * status in an alert.
 */
package com.belbevik.myfleetvigil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.ImmobilizeModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

public class ImMobilizerActivity extends AppCompatActivity implements View.OnClickListener {
    private SharedPrefrenceManager prefrence;
    /**
     * Copied from the intent extras in onCreate and read later by the task when it builds the
     * command request.
     */
    private String vehicleId, lat, lon, rtoNo;
    private String lastEmmobilizeStatus, lastEmmobilizeDateTime;
    private Context context;
    private RadioGroup radioGroup, radioGroupCommandMode;
    private RadioButton radioButtonFuelImmobilize, radioButtonFuelMobilize, radioButtonIgnitionImmobilize, radioButtonIgnitionMbilize, radioButtonGprs, radioButtonSms;
    boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_mobilizer);
        context = this;
        ((Button) findViewById(R.id.ButtonSendCommand)).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroupCommandMode = (RadioGroup) findViewById(R.id.radioGroupMode);
        radioButtonFuelImmobilize = (RadioButton) findViewById(R.id.radioButtonFuelImmobilize);
        radioButtonFuelMobilize = (RadioButton) findViewById(R.id.radioButtonFuelMobilize);
        radioButtonIgnitionImmobilize = (RadioButton) findViewById(R.id.radioButtonIgnitionImmobilize);
        radioButtonIgnitionMbilize = (RadioButton) findViewById(R.id.radioButtonIgnitionMbilize);
        radioButtonGprs = (RadioButton) findViewById(R.id.radioButtonGprs);
        radioButtonSms = (RadioButton) findViewById(R.id.radioButtonSms);

        getSupportActionBar().setTitle("Immobilize/Mobilize");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
        prefrence = SharedPrefrenceManager.getInstance();
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        // getString returns null for a missing key, and that null is shown as "null" in the status
        // text or passed unchanged to the Api call.
        vehicleId = getIntent().getExtras().getString("VEHICLE_ID");
        lat = getIntent().getExtras().getString("LAT");
        lon = getIntent().getExtras().getString("LON");
        rtoNo = getIntent().getExtras().getString("RTO_NO");
        lastEmmobilizeStatus = getIntent().getExtras().getString("LAST_IMMOB_STS");
        lastEmmobilizeDateTime = getIntent().getExtras().getString("LAST_IMMOB_STS_DTTM");
        ((TextView) findViewById(R.id.textViewEmmobilizeStatus)).setText("Last Command Status :" + lastEmmobilizeStatus);
        ((TextView) findViewById(R.id.textViewEmmobilizeDateTime)).setText("Last Command Date Time :" + lastEmmobilizeDateTime);


    }

    @Override
    public void onClick(View v) {
        // onCreate registers only the send button with this listener, and the id check keeps any
        // other view from triggering a send.
        if (v.getId() == R.id.ButtonSendCommand)
            sendCommand();

    }

    /**
     * Maps the checked button of the command group to the command code sent to the server. For
     * example, with the ignition-immobilize button checked, getCheckedRadioButtonId equals its id
     * and "IGN IMB" is returned.
     */
    String getSelectedCommand() {
        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        if (radioButtonID == radioButtonFuelImmobilize.getId()) {
            return "FUEL IMB";
        } else if (radioButtonID == radioButtonFuelMobilize.getId()) {
            return "FUEL MB";
        } else if (radioButtonID == radioButtonIgnitionImmobilize.getId()) {
            return "IGN IMB";
        } else if (radioButtonID == radioButtonIgnitionMbilize.getId()) {
            return "IGN MB";
        }
        // Reached when nothing is checked (getCheckedRadioButtonId returns -1). The empty string
        // is still passed to the Api, because sendCommand does not check it.
        return "";
    }

    /**
     * Same mapping for the transport group: "G" for GPRS, "S" for SMS, and an empty string when
     * neither is checked.
     */
    String getSelectedCommandMode() {
        int radioButtonID = radioGroupCommandMode.getCheckedRadioButtonId();

        if (radioButtonID == radioButtonGprs.getId()) {
            return "G";
        } else if (radioButtonID == radioButtonSms.getId()) {

            return "S";
        }
        return "";
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Handles the up arrow enabled in onCreate by closing this screen. The call still falls
        // through to super so other items get default handling.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a non-cancelable password dialog that shows the vehicle's registration number. The
     * command is sent only from the confirm button's handler, and the cancel button just closes
     * the dialog.
     */
    void sendCommand() {

        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.password_confirmation_dialog);
        myDialog.setCancelable(false);
        final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        // Read once when the dialog opens, and the typed text is later compared against this
        // value.
        final String pass = prefrence.getSavedPrefrenceValue(context, "", "client_password");

        final EditText password = (EditText) myDialog.findViewById(R.id.etextPassword);


        ((TextView) myDialog.findViewById(R.id.textRtoConfirm)).setText(rtoNo);

        Button addButton = (Button) myDialog.findViewById(R.id.addbutton);
        Button cancelButton = (Button) myDialog.findViewById(R.id.cancelbutton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed and compared ignoring case, so " Secret " matches a stored
                // "secret". On a mismatch the dialog stays open so the user can try again.
                if (password.getText().toString().trim().equalsIgnoreCase(pass)) {
                    myDialog.dismiss();

                    Task task = new Task(context, "Send Command", "Please Wait", false) {

                        @Override
                        public Object backgroundTask(Object... args) throws Exception {
                            Api api = new Api();
                            ImmobilizeModel immobilizeModel = null;
                            String responseString;
                            // The server address and client id come from shared preferences at the
                            // moment the task runs.
                            String serverIpAdress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                            String user_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                            String mobileNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                            // The radio selections are read when this line runs, not when the
                            // confirm button was pressed.
                            responseString = api.sendCommand(user_id, vehicleId, getSelectedCommand(), lat, lon, getSelectedCommandMode(), serverIpAdress, context);
                            // A parse failure is only logged. The model was created before
                            // parsing, so getResponseModel is still called on it and its result is
                            // returned.
                            try {
                                immobilizeModel = new ImmobilizeModel();
                                Xml.parse(responseString, immobilizeModel);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return immobilizeModel.getResponseModel();
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);

                            // A null result is reported to the user as a network error toast.
                            if (result != null) {
                                ImmobilizeModel immobilizeModel = (ImmobilizeModel) result;
                                // The flag chooses the dialog title: "TRUE" and "FALSE" both use
                                // "Alert", and "ERROR" uses "ERROR". The comparison ignores case,
                                // and any other flag value shows nothing.
                                if (immobilizeModel.flag.equalsIgnoreCase("TRUE")) {
                                    Constant.showAlertDialog(context, "Alert", immobilizeModel.status);


                                } else if (immobilizeModel.flag.equalsIgnoreCase("FALSE")) {
                                    Constant.showAlertDialog(context, "Alert", immobilizeModel.status);

                                } else if (immobilizeModel.flag.equalsIgnoreCase("ERROR")) {
                                    Constant.showAlertDialog(context, "ERROR", immobilizeModel.status);
                                }
                            } else {
                                Constant.showToast(context, "Network error, Please Try Again Later...");
                            }
                        }


                    };
                    // Connectivity is checked only after the password matched. Without a network
                    // the task is never executed, and the user is told to start GPRS.
                    boolean networkAvailable = NetworkAvailability.getInstance().checkNetworkStatus(context);
                    if (networkAvailable) {
                        task.execute();
                    } else {
                        Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Constant.showToast(context, "Enter correct password");
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }
}
