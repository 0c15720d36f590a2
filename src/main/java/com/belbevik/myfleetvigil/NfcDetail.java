/*
 * Shows the fuel and odometer history for a scanned NFC tag and holds the call that sends new
 * refill data for a tag to the server. onCreate expects a serialized NfcAuthenticationModel under
 * the "data" extra and copies its current-odometer, last-refill and last-full-tank values into
 * text views. setNfcValuse reads the device id and the stored server address, mobile number and
 * client id, and sends the values through Api.setNfcFuelData inside a Task. It then parses the XML
 * reply into a model and branches on its status fields. An OPERATIONAL reply opens this activity
 * again with the new model, and setNfcValuse relies on context and prefrence having been set by
 * onCreate.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.NfcAuthenticationModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

public class NfcDetail extends Activity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; onCreate assigns it and setNfcValuse reads it.
     */
    private static SharedPrefrenceManager prefrence;
    private Context context;

    /**
     * Display fields for the current reading, the last refill and the last full-tank refill; the
     * ones in these groups are filled from matching model fields in onCreate.
     */
    private TextView setCurreOdometer,setCurreOdometersssDttm,set_refil_Dttm,set_last_current_Odometer,set_last_curreOdometerDttm;
    private TextView set_last_Prv_Odometer,set_last_Prv_OdometerDttm,set_Refil_Avg,set_Refil_liters,set_refil_Full_Dttm;
    private TextView set_last_current_Full_Odometer, set_last_curre_Full_OdometerDttm;
    private TextView set_last_Prv_full_Odometer,set_last_Prv_Full_OdometerDttm,set_Refil_full_Avg,set_Refil_full_liters;
    private TextView set_current_fill_litrs,set_current_refill_Avg,set_prv_Odometer,set_pvsLiters,set_current_Odometer;

    private CheckBox set_currentIsFullTank;
    private Button submitBtn, cancelBtn;
    /**
     * Copied from the "tag_no" extra. setNfcValuse takes its own tag_no parameter, which shadows
     * this field.
     */
    private String tag_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_details);
        prefrence = SharedPrefrenceManager.getInstance();
        context = NfcDetail.this;

        // The "data" extra must be present, because the model is dereferenced below without a null
        // check; starting this activity without it fails during onCreate.
        NfcAuthenticationModel getting_nfcData = (NfcAuthenticationModel) getIntent().getSerializableExtra("data");
        tag_no = getIntent().getStringExtra("tag_no");

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn = (Button)findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        set_currentIsFullTank = (CheckBox)findViewById(R.id.set_currentIsFullTank);
        set_pvsLiters = (TextView)findViewById(R.id.set_pvsLiters);
        set_prv_Odometer = (TextView)findViewById(R.id.set_prv_Odometer);
        set_current_Odometer = (TextView)findViewById(R.id.set_current_Odometer);
        set_current_fill_litrs = (TextView)findViewById(R.id.set_current_fill_litrs);
        set_current_refill_Avg = (TextView)findViewById(R.id.set_current_refill_Avg);

        //General Data
        setCurreOdometer = (TextView) findViewById(R.id.setCurreOdometer);
        setCurreOdometersssDttm = (TextView) findViewById(R.id.setCurreOdometersssDttm);
        set_refil_Dttm = (TextView) findViewById(R.id.set_refil_Dttm);
        set_last_current_Odometer = (TextView) findViewById(R.id.set_last_current_Odometer);
        set_last_curreOdometerDttm = (TextView) findViewById(R.id.set_last_curreOdometerDttm);
        set_last_Prv_Odometer = (TextView) findViewById(R.id.set_last_Prv_Odometer);
        set_last_Prv_OdometerDttm = (TextView) findViewById(R.id.set_last_Prv_OdometerDttm);
        set_Refil_Avg = (TextView) findViewById(R.id.set_Refil_Avg);
        set_Refil_liters = (TextView) findViewById(R.id.set_Refil_liters);

        //Last Full Tank Data
        set_refil_Full_Dttm = (TextView) findViewById(R.id.set_refil_Full_Dttm);
        set_last_current_Full_Odometer = (TextView) findViewById(R.id.set_last_current_Full_Odometer);
        set_last_curre_Full_OdometerDttm = (TextView) findViewById(R.id.set_last_curre_Full_OdometerDttm);
        set_last_Prv_full_Odometer = (TextView) findViewById(R.id.set_last_Prv_full_Odometer);
        set_last_Prv_Full_OdometerDttm = (TextView) findViewById(R.id.set_last_Prv_Full_OdometerDttm);
        set_Refil_full_Avg = (TextView) findViewById(R.id.set_Refil_full_Avg);
        set_Refil_full_liters = (TextView) findViewById(R.id.set_Refil_full_liters);

        // render Cureent refill Data
        setCurreOdometer.setText(getting_nfcData.current_odm);
        // Values are shown exactly as the model holds them; this class applies no formatting or
        // unit conversion.
        setCurreOdometersssDttm.setText(getting_nfcData.current_odm_dttm);

        //render last to last refill Details data
        set_refil_Dttm.setText(getting_nfcData.last_rf_dttm);
        set_last_current_Odometer.setText(getting_nfcData.last_rf_current_odm);
        set_last_curreOdometerDttm.setText(getting_nfcData.last_rf_cuurrent_odm_dttm);
        set_last_Prv_Odometer.setText(getting_nfcData.last_rf_prv_odm);
        set_last_Prv_OdometerDttm.setText(getting_nfcData.last_rf_prv_odm_dttm);
        set_Refil_Avg.setText(getting_nfcData.last_rf_avg);
        set_Refil_liters.setText(getting_nfcData.last_rf_ltr);

        //render last to last refill Full Tank data
        set_refil_Full_Dttm.setText(getting_nfcData.last_fullTank_dttm);
        set_last_current_Full_Odometer.setText(getting_nfcData.last_fullTank_current_odm);
        set_last_curre_Full_OdometerDttm.setText(getting_nfcData.last_fullTank_current_odm_dttm);
        set_last_Prv_full_Odometer.setText(getting_nfcData.last_fullTank_prv_odm);
        set_last_Prv_Full_OdometerDttm.setText(getting_nfcData.last_fullTank_prv_odm_dttm);
        set_Refil_full_Avg.setText(getting_nfcData.last_fullTank_avg);
        set_Refil_full_liters.setText(getting_nfcData.last_fullTank_litrs);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn:


                break;
            case R.id.cancelBtn:

                break;
        }
    }

    public void setNfcValuse(final String tag_no, final String rto_no, final String isFullTank, final String filledLtrs, final String filledAvg, final String current_ODM, final String current_ODM_Dttm, final String prev_ODM, final String prev_ODM_Dttm, final String prev_Ltrs){
        // All four settings are read when setNfcValuse is called and captured as finals, so the
        // background work uses the values as they stood at that moment.
        final String emeiId = Constant.getEmeiId(context);
        final String server_ip = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String mobile_num = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        final String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");

        final Task task = new Task(context, "NFC Authentication..", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                NfcAuthenticationModel result = null;
                Api nfcAuthentication = new Api();
                // The reply comes back as a raw XML string, which is parsed below.
                String res = nfcAuthentication.setNfcFuelData(tag_no,emeiId,client_id,mobile_num,rto_no,isFullTank,filledLtrs,filledAvg,current_ODM,current_ODM_Dttm,prev_ODM,prev_ODM_Dttm,prev_Ltrs,server_ip,NfcDetail.this.context);
                try {

                    // The model is the SAX content handler that Xml.parse fills. On a parse error
                    // the exception is logged and null is returned.
                    result = new NfcAuthenticationModel();
                    Xml.parse(res, result);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                // After a successful parse the result is whatever getNfcAuthModel returns; a null
                // there is handled the same way as a parse failure.
                return result.getNfcAuthModel();
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result, whether from a parse error or from getNfcAuthModel, always shows
                // the network-error alert.
                if (result != null) {
                    NfcAuthenticationModel res = (NfcAuthenticationModel) result;
                    String statusTag = res.status;
                    // status is checked first, case-insensitively, and only SUCCESS looks at
                    // status_tag. A SUCCESS with a tag other than OPERATIONAL, BLOCKED or GARAGE,
                    // or any status other than the three listed, shows nothing.
                    if (res.status.equalsIgnoreCase("SUCCESS")) {
                        if (res.status_tag.equalsIgnoreCase("OPERATIONAL")) {
                            // Starts a new NfcDetail with the reply under "data", the extra
                            // onCreate reads. No "tag_no" extra is added, so the new screen's
                            // tag_no field is null.
                            Intent intent = new Intent(NfcDetail.this.context, NfcDetail.class);
                            intent.putExtra("data", res);
                            startActivity(intent);
                        } else if (res.status_tag.equalsIgnoreCase("BLOCKED")) {
                            // BLOCKED and GARAGE both show the tag state itself as the alert
                            // message.
                            Constant.showAlertDialog(NfcDetail.this.context, "Alert", res.status_tag);
                        } else if(res.status_tag.equalsIgnoreCase("GARAGE")){
                            Constant.showAlertDialog(NfcDetail.this.context, "Alert", res.status_tag);
                        }
                    } else if (res.status.equalsIgnoreCase("INVALID TAG")) {
                        // INVALID TAG and ERROR show the status text itself as the alert message.
                        Constant.showAlertDialog(NfcDetail.this.context, "Alert", res.status);
                    } else if (res.status.equalsIgnoreCase("ERROR")) {
                        Constant.showAlertDialog(NfcDetail.this.context, "Alert", res.status);
                    }
                } else {
                    Constant.showAlertDialog(NfcDetail.this.context, "Alert", "Network error, Please Try Again Later...");
                }
            }
        };

        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();

        // The task runs only when the network check passes; otherwise a toast asks the user to
        // turn on mobile data and no request is made.
        if (networkAvailability.checkNetworkStatus(context)) {
            try {
                // Exceptions thrown while starting the task are printed and otherwise ignored, so
                // the user sees no message for them.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }
}
