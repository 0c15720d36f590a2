/*
 * Runs the vehicle check-in ("IN") screen. The user fills in an RTO number and a unit number
 * (typed, picked from a server list, or scanned as a 1D barcode), picks a vehicle type, and may
 * add a driver name, a driver mobile and up to two camera photos. On create, getFreeUnit posts a
 * "FREE UNIT LIST" request and fills the unit suggestions and the vehicle-type spinner from the
 * reply. The IN button checks the inputs and calls commanAPI, which posts an "IN" action to the
 * same endpoint. On success it saves the entry as the last record, clears the form and calls
 * getFreeUnit again. Both requests go through one lazily created Volley queue that is stopped in
 * onDestroy.
 */
package com.belbevik.myfleetvigil.EBL;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class EBL_IN_OPERATION extends Activity implements View.OnClickListener{
    /**
     * RTO and UNIT are required before submit; their text goes out as P1 and P2. driverName and
     * driverMob are optional and become "-" when empty.
     */
    AutoCompleteTextView RTO,UNIT,driverName,driverMob;
    Button in,btn_last_record;
    LinearLayout ll,ll_pics,ll_titles;
    ImageView unitBarcode,rtoBarcode;
    String rto_no;
    /**
     * Request codes for the two camera captures. onActivityResult uses them to tell which preview
     * and which photo field to update.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_TAKE_SECOND_PHOTO = 2;
    /**
     * Static so that the static setPic1/setPic2 can reach the previews. They are shared by every
     * instance of this activity, so onDestroy releases them only when they still belong to the
     * instance being destroyed.
     */
    static ImageView img1,img2,pic1,pic2;
    Spinner spinner;
    /**
     * Base64 photo payloads sent as P21 and P22. "-" marks a photo that was never taken or was
     * cleared. They are reset to "-" after a successful submit and by the clear labels.
     */
    String photo_one="-",photo_two="-";
    TextView clear_device,clear_rto;
   ArrayList<String> arrayList_rto,arrayList_unit,vtype;
    /**
     * unitList holds the free units from "Data1" and backs the UNIT suggestions. vehicleList holds
     * the "Data2" vehicle types. Both are cleared and refilled on each successful getFreeUnit
     * reply.
     */
    private ArrayList<FreeUnitModel> unitList = new ArrayList<FreeUnitModel>();
    private ArrayList<FreeUnitModel> vehicleList = new ArrayList<FreeUnitModel>();
    TextView tv_battery;
    ImageView backbtn;
    ImageView btnTrack;
    String AUTH_APP_USER = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";
    Context context = this;
    List<ModelClass> cartRestaurantModel = new ArrayList<>();
    ModelClass modelClass =  new ModelClass();
    /**
     * Remembers which barcode field the pending scan is for: "rto", "unit" or "" when no scan is
     * pending. onActivityResult reads it and resets it to "".
     */
    String flag = "";
    /**
     * Stays null until the first successful free-unit reply. The UNIT item-click handler reads it
     * to find the picked unit's battery value.
     */
    ArrayAdapter<FreeUnitModel> unitAdapter = null;
    private RequestQueue volleyQueue;

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires every view. It starts the free-unit load at once so suggestions and vehicle types
        // are ready, and it installs the validation and submit logic on the IN button.
        setContentView(R.layout.activity_ebl__in__operation);

        clear_device = findViewById(R.id.clear_device);
        clear_rto = findViewById(R.id.clear_rto);
        // Both clear labels start hidden and are shown only after the matching photo has been
        // captured and encoded in onActivityResult.
        clear_device.setVisibility(View.INVISIBLE);
        clear_rto.setVisibility(View.INVISIBLE);
        clear_device.setOnClickListener(this);
        clear_rto.setOnClickListener(this);

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(this);

        RTO=findViewById(R.id.edit1);
        UNIT=findViewById(R.id.edit3);
        rto_no =  RTO.getText().toString();
       in = findViewById(R.id.in);
        ll = findViewById(R.id.linMain);
        rtoBarcode = findViewById(R.id.rtoBarcode);
        unitBarcode = findViewById(R.id.unitBarcode);

        ll_pics = findViewById(R.id.ll);
        ll_titles = findViewById(R.id.ll_titles);
        // The photo rows stay hidden until pic1 or pic2 is tapped, which shows both rows together.
        ll_pics.setVisibility(View.GONE);
        ll_titles.setVisibility(View.GONE);

        img1 = findViewById(R.id.img_one);
        img1.setVisibility(View.GONE);
        img2 = findViewById(R.id.img_two);
        img2.setVisibility(View.GONE);
        pic1 = findViewById(R.id.pic1);
        pic1.setOnClickListener(this);
        pic2 = findViewById(R.id.pic2);
        pic2.setOnClickListener(this);


        btn_last_record = findViewById(R.id.btn_last_record);

        // The last-record button is shown only once an "in_rto" value has been saved. Saving
        // happens in commanAPI after a successful submit, which also makes the button visible
        // without reopening the screen.
        if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_rto").equals("")) {
            btn_last_record.setVisibility(View.GONE);
        } else {
            btn_last_record.setVisibility(View.VISIBLE);
        }
        btn_last_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The title combines the three saved values (RTO, unit, vehicle type) from the
                // last successful submit.
                builder.setTitle("Last IN RTO: " + (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_rto"))
                        + " and Last IN ALIAS: " + (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_unit"))
                                        + " with Vehicle Type: " + (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_vehicle_type"))
                );
                builder.setMessage("Do you want to change existing vehicle type ?");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK copies back only the saved RTO and unit. The saved vehicle type is
                        // shown in the title but is not applied to the spinner.
                        RTO.setText(SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_rto"));
                        UNIT.setText(SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "in_unit"));
                        builder.create().dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        builder.create().dismiss();
                    }
                });
                builder.create().show();

            }
        });


        btnTrack = findViewById(R.id.trackButton);
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(EBL_IN_OPERATION.this, EBLTrackActivity.class);
                startActivity(intent);
            }
        });

        spinner = findViewById(R.id.spinner);

        // Starts the network load before the UNIT listeners are attached. Its reply comes back
        // later on the main thread, so the adapter is already in place by the time suggestions can
        // be picked.
        getFreeUnit();
        tv_battery =(TextView) findViewById(R.id.tv_battery);
        UNIT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            // The position refers to the adapter's current, possibly filtered, list, which is why
            // the item is read from unitAdapter and not from unitList.
            String battery = unitAdapter.getItem(pos).getBttry();
                // Maps the server's battery text to a colour, compared without regard to case.
                // "FULL", "70-80%", "80-90%" and "90-100%" are green; "50-60%" and "60-70%" are
                // light yellow; "40-50%" uses vehicle_red; "10-20%", "30-40%" and "LOW" are red.
                // Any other value, such as "20-30%", falls through to black.
                if (battery.equalsIgnoreCase("FULL")){
                    tv_battery.setTextColor(getResources().getColor(R.color.green));

                } else if (battery.equalsIgnoreCase("80-90%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.green));

                }else if (battery.equalsIgnoreCase("40-50%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.vehicle_red));

                }else if (battery.equalsIgnoreCase("60-70%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                }else if (battery.equalsIgnoreCase("90-100%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                } else if (battery.equalsIgnoreCase("30-40%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.red));

                }else if (battery.equalsIgnoreCase("10-20%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.red));
                }
                else if (battery.equalsIgnoreCase("50-60%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                }
                else if (battery.equalsIgnoreCase("70-80%")){
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                }
                else if (battery.equalsIgnoreCase("LOW")){
                    tv_battery.setTextColor(getResources().getColor(R.color.red));
                }else {
                    tv_battery.setTextColor(getResources().getColor(R.color.black));

                }

                tv_battery.setText("Battery : "+battery);

            }
        });

        UNIT.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Clearing the unit text also clears the battery label, so a stale reading is not
                // left next to an empty field.
                if (UNIT.getText().toString().equalsIgnoreCase("")){
                    tv_battery.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        driverName = findViewById(R.id.et_driverName);
        driverMob = findViewById(R.id.et_mobile);
        // Keeps the soft keyboard hidden when the screen opens. The submit handler sets the same
        // mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rtoBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity act = (Activity) context;
                IntentIntegrator integrator = new IntentIntegrator(act);
                // Limits the scanner to one-dimensional barcode formats.
                // setResultDisplayDuration(0) returns the scan result at once, without pausing on
                // a result screen.
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("SCAN RTO BARCODE");
                integrator.setResultDisplayDuration(0);
                integrator.setWide();
                integrator.setCameraId(0);
                integrator.initiateScan();
                // The flag is set right after the scan starts. That is early enough because the
                // result only comes back later, through onActivityResult.
                flag = "rto";
            }
        });
        unitBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity act = (Activity) context;
                IntentIntegrator integrator = new IntentIntegrator(act);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("SCAN UNIT BARCODE");
                integrator.setResultDisplayDuration(0);
                integrator.setWide();
                integrator.setCameraId(0);
                integrator.initiateScan();
                flag = "unit";
            }
        });

        // Asks for READ_PHONE_STATE with request code 1 if it is not yet granted. The request does
        // not wait for the answer, so the rest of setup goes ahead either way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

        }
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Checks run in order, and only the first failure is shown: unit, then RTO, then
                // vehicle type. A null spinner item means the type list has not loaded or came
                // back empty. "-" is treated as no selection.
                if (UNIT.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(ll, "Please enter Unit Number", Snackbar.LENGTH_SHORT).show();
                }
                else if (RTO.getText().toString().equalsIgnoreCase("")){
                    Snackbar.make(ll,"Please enter RTO Number",Snackbar.LENGTH_SHORT).show();
                }
                else if (spinner.getSelectedItem() == null || spinner.getSelectedItem().equals("-")){
                    Snackbar.make(ll,"Please select Vehicle Type",Snackbar.LENGTH_SHORT).show();
                }
                else {
                    String rtoNo = RTO.getText().toString();
                    String unitNo = UNIT.getText().toString();
                    arrayList_rto = new ArrayList<>();
                    arrayList_unit = new ArrayList<>();

                    // Device ids, the handset date-time and the current coordinates are gathered
                    // here. lat and lng are not passed on to commanAPI.
                    final String device_imei = Constant.getEmeiId(context);
                    final String device_imei2 = Constant.getImeiId2(context);
                    String dt = Constant.getCurrentSystemDateTime();
                    String lat = String.valueOf(Constant.current_latitude);
                    String lng = String.valueOf(Constant.current_longitude);
                    String mobile = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(EBL_IN_OPERATION.this, "", "Mobile_number");
                    String dri_name = driverName.getText().toString();
                    String dri_number = driverMob.getText().toString();

                    // Optional driver fields are sent as "-" rather than as empty strings, the
                    // same placeholder used for every unused parameter.
                    if (dri_name.equalsIgnoreCase("")){
                        dri_name = "-";
                    }
                    if (dri_number.equalsIgnoreCase("")){
                        dri_number = "-";
                    }
                    // The arguments are positional. rtoNo lands in p1, unitNo in p2, the driver
                    // name in p5, the driver mobile in p6, the spinner text in p9, the action is
                    // "IN", and the two photo strings go last. Everything else is a fixed value or
                    // "-".
                    commanAPI(mobile,"-","ADANI","EBLAPP","1","A",device_imei,device_imei2,"-",
                            "-",dt,
                            "-",
                            "-",
                            "-","-","-",rtoNo,
                            unitNo,
                            "-",
                            "-",
                            dri_name,
                            dri_number,
                            "-",
                            "-",
                            spinner.getSelectedItem().toString(),
                            "-",
                            "IN",
                            photo_one, photo_two);

                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the shared queue so no further requests are dispatched for this activity.
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        // The check matters because img1 and the other previews are static. If a newer instance of
        // this activity has already replaced them, its views must not be nulled out here.
        if (img1 != null && img1.getContext() == this) {
            img1 = null;
            img2 = null;
            pic1 = null;
            pic2 = null;
        }
        super.onDestroy();
    }

    /**
     * Creates one queue on first use and reuses it for both requests. The application context is
     * used so the queue does not hold onto the activity.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and the grant result is read but not acted on. The
        // screen behaves the same whether or not the permission is granted.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int phoneState = grantResults[0];
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bmap = null;
        // parseActivityResult runs for every result, not just scans. It returns null for request
        // codes other than the scanner's own, which is why the barcode branch below is guarded by
        // flag as well as by result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
                    // setPic1 decodes the file at mCurrentPhotoPath into img1. The photo that is
                    // sent is then re-encoded from img1's drawable as PNG through BitMapToString,
                    // so it is the rotated preview bitmap. If the drawable is not a
                    // BitmapDrawable, the cast fails, the exception is caught, and photo_one keeps
                    // its old value.
                    setPic1();
                    try {
                        bmap = ((BitmapDrawable) (img1).getDrawable()).getBitmap();
                    } catch (Exception I) {
                        I.printStackTrace();
                    }
                    if (bmap != null)
                        photo_one = BitMapToString(bmap);
                    // The clear label is shown even when encoding failed, as long as the camera
                    // returned RESULT_OK.
                    clear_device.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_TAKE_SECOND_PHOTO:
                if (requestCode == REQUEST_TAKE_SECOND_PHOTO && requestCode == REQUEST_TAKE_SECOND_PHOTO && resultCode == RESULT_OK) {
                    setPic2();
                    try {
                        bmap = ((BitmapDrawable) (img2).getDrawable()).getBitmap();
                    } catch (Exception I) {
                        I.printStackTrace();
                    }
                    if (bmap != null)
                        photo_two = BitMapToString(bmap);
                    clear_rto.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A pending scan fills the field that started it. If result is null, a toast is shown. The
        // flag is then reset, so a later camera result does not get routed into a barcode field.
        if (flag.equalsIgnoreCase("rto")){
            if(result != null) {
            String contents = result.getContents();
            String formatName = result.getFormatName();
            RTO.setText(contents);
        } else {
            Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
        }
        }
        else if (flag.equalsIgnoreCase("unit")){
            if(result != null) {
                String contents = result.getContents();
                String formatName = result.getFormatName();
                UNIT.setText(contents);
            } else {
                Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
            }
        }
        flag = "";
    }

    /**
     * Builds and queues one form-encoded POST. Each named argument maps to one request parameter
     * in getParams. The success callback runs on the main thread and reads the current view
     * contents, not the values that were passed in.
     */
    public void commanAPI(final String numer, final String cred, final String app, final String appName,
                          final String appVersion, final String osType, final String imei1, final String imei2,
                          final String fcmId, final String make, final String dt, final String token,
                          final String id, final String iccid1, final String iccid2, final String is_encryted,
                          final String p1, final String p2, final String p3, final String p4, final String p5,
                          final String p6, final String p7, final String p8, final String p9, final String p10,
                          final String action, final String pic1, final String pic2) {

        // A blocking spinner dialog, not cancellable, stays up until either the success or the
        // error listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(EBL_IN_OPERATION.this);
        pDialog.setTitle("Please wait");
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
        // The user name is read once, when the request is built. It is sent as P8 instead of the
        // p8 argument.
        final String user_name = SharedPrefrenceManager.getInstance().
                getSavedPrefrenceValue(context, "", "user_name");


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Date currentTime = new Date();
                        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss");
                        String str_Time = formatter2.format(currentTime);
                        try {
                            // The reply must be JSON with string fields "MSG" and "FLAG". A
                            // missing field or a reply that is not JSON throws JSONException and
                            // ends in the generic toast. Only a FLAG of "true", in any case,
                            // counts as success.
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("MSG");
                            String flag = jsonObject.getString("FLAG");
                            if (flag.equalsIgnoreCase("true")) {



                                new SweetAlertDialog(EBL_IN_OPERATION.this.context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Alert")
                                        .setContentText(message)
                                        .show();

                                // The last record is saved from the current field and spinner
                                // contents before they are cleared below. That order matters:
                                // reversing it would store empty strings.
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, RTO.getText().toString(), "in_rto");
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, UNIT.getText().toString(), "in_unit");
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, spinner.getSelectedItem().toString(), "in_vehicle_type");
                                btn_last_record.setVisibility(View.VISIBLE);

                                RTO.setText("");
                                UNIT.setText("");
                                driverName.setText("");
                                driverMob.setText("");
                                // The photo previews are blanked and hidden, and both payloads go
                                // back to "-", so the next submit does not resend the old photos.
                                img1.setImageResource(R.color.light_transparent);
                                img2.setImageResource(R.color.light_transparent);
                                photo_one = "-";
                                photo_two = "-";
                                img1.setVisibility(View.GONE);
                                img2.setVisibility(View.GONE);
                                clear_device.setVisibility(View.INVISIBLE);
                                clear_rto.setVisibility(View.INVISIBLE);

                                // Reloads the free units and vehicle types. Setting a new spinner
                                // adapter there also resets the vehicle-type selection.
                                getFreeUnit();

                            } else {

                                new SweetAlertDialog(EBL_IN_OPERATION.this.context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert")
                                        .setContentText(message)
                                        .show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                // NoConnectionError is a subclass of NetworkError in Volley, so it is excluded
                // here to let the later branch show its own message. An error that matches none of
                // these types shows no message; the dialog is still dismissed.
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The fields go out as form parameters. P8 carries the saved user name, and
                // P21/P22 carry the photo strings, which may be long Base64 text or "-". The id
                // fields and P11–P20 and P23–P25 are always "-".
                Map<String, String> params = new HashMap<String, String>();
                params.put("handset_dttm", dt);
                params.put("app_name", appName);
                params.put("os_type", osType);
                params.put("app_version", appVersion);
                params.put("is_encrypted", is_encryted);
                params.put("request_token", token);
                params.put("fcm_id", fcmId);
                params.put("imei_no1", imei1);
                params.put("imei_no2", imei2);
                params.put("os_id", id);
                params.put("iccid1", iccid1);
                params.put("iccid2", iccid2);
                params.put("credential", cred);
                params.put("client_id", app);
                params.put("action_name", action);
                params.put("mobile_number", numer);
                params.put("id1", "-");
                params.put("id2", "-");
                params.put("id3", "-");
                params.put("handset_make", make);
                params.put("P1", p1);
                params.put("P2", p2);
                params.put("P3", p3);
                params.put("P4", p4);
                params.put("P5", p5);
                params.put("P6", p6);
                params.put("P7", p7);
                params.put("P8", user_name);
                params.put("P9", p9);
                params.put("P10", p10);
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
                params.put("P21", pic1);
                params.put("P22", pic2);
                params.put("P23", "-");
                params.put("P24", "-");
                params.put("P25", "-");


                return params;
            }
        };

        RequestQueue requestQueue = getVolleyQueue();
        // Each attempt gets a 10000 ms timeout, with Volley's default retry count and backoff
        // multiplier. If retries run out, the TimeoutError branch of the error listener handles
        // it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Requests the "FREE UNIT LIST" action. On success it rebuilds the unit suggestion adapter and
     * the vehicle-type spinner, and it is called again after each successful submit. Unlike
     * commanAPI, it sends the real application version code and "-" for the user-name slot P8.
     */
    private void getFreeUnit() {
        final String mob = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(EBL_IN_OPERATION.this, "", "Mobile_number");
        final String imei = Constant.getEmeiId(context);
        final String imei2 = Constant.getImeiId2(context);
        final String dttm = Constant.getCurrentSystemDateTime();
        final String version = Constant.getApplicationVersionCode(context);

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setTitle("Please wait");
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.v("response In vehicles", response);
                        Date currentTime = new Date();
                        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss");
                        String str_Time = formatter2.format(currentTime);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String flag = jsonObject.getString("FLAG");
                            if (flag.equalsIgnoreCase("true")) {

                                // Both lists are cleared before they are refilled, so repeated
                                // calls replace the entries instead of adding to them.
                                unitList.clear();
                                String message = jsonObject.getString("MSG");
                                // Both "Data1" and "Data2" must be present as arrays. If either is
                                // missing, the JSONException path runs and the old adapters stay
                                // in place.
                                JSONArray jsonArray = jsonObject.getJSONArray("Data1");
                                JSONArray jsonArray1 = jsonObject.getJSONArray("Data2");
                                vtype = new ArrayList<>();
                                vehicleList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FreeUnitModel freeUnitModel = new FreeUnitModel();
                                    JSONObject eventOBJ = jsonArray.getJSONObject(i);
                                    // Each unit entry needs STATUS_DTTM, UNIT_NO and BATTERYFLAG
                                    // as strings. One missing key aborts the whole parse, leaving
                                    // unitList only partly rebuilt and its adapter unset.
                                    String dttm = eventOBJ.getString("STATUS_DTTM");
                                    String unit_no = eventOBJ.getString("UNIT_NO");
                                    String battery = eventOBJ.getString("BATTERYFLAG");
                                    freeUnitModel.setDttm(dttm);
                                    freeUnitModel.setUnit_no(unit_no);
                                    freeUnitModel.setBttry(battery);
                                    unitList.add(freeUnitModel);

                                }
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    FreeUnitModel freeUnitModel = new FreeUnitModel();
                                    JSONObject eventOBJ = jsonArray1.getJSONObject(i);
                                    String vehicleType = eventOBJ.getString("VEHICLE_TYPE_NAME");
                                    freeUnitModel.setVehicle_type(vehicleType);
                                    vehicleList.add(freeUnitModel);
                                    vtype.add(vehicleType);
                                }

                                // The suggestions show each FreeUnitModel through its toString,
                                // and the UNIT item-click handler reads the battery value from
                                // this same adapter.
                                unitAdapter = new ArrayAdapter<FreeUnitModel>(EBL_IN_OPERATION.this, android.R.layout.select_dialog_item, unitList);
                                UNIT.setAdapter(unitAdapter);

                                // The spinner shows the raw VEHICLE_TYPE_NAME strings. The
                                // selected string is what commanAPI sends as P9 and what the IN
                                // button checks against "-".
                                ArrayAdapter<String> vtypeAdapter = new ArrayAdapter<String>(EBL_IN_OPERATION.this, android.R.layout.simple_list_item_1, vtype);
                                spinner.setAdapter(vtypeAdapter);

                            }

                            // MSG is read even after a successful parse. If it is missing, the
                            // catch block shows the error toast even though the lists were filled.
                            String message = jsonObject.getString("MSG");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Oops. Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Apart from the handset date-time, version, device ids and mobile number, every
                // field is fixed. The action name is what tells the endpoint to return the
                // free-unit lists and not to record an entry.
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
                params.put("action_name", "FREE UNIT LIST");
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

        RequestQueue requestQueue = getVolleyQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }


    /**
     * Launches the camera with its output set to a new file from createImageFile. If no camera app
     * resolves the intent or the file cannot be created, nothing is launched and no message is
     * shown. The request code passed in decides which preview onActivityResult fills.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.belbevik.myfleetvigil.provider", photoFile));
                if (actionCode == REQUEST_TAKE_PHOTO) {

                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

                } else if (actionCode == REQUEST_TAKE_SECOND_PHOTO) {

                    startActivityForResult(takePictureIntent, REQUEST_TAKE_SECOND_PHOTO);

                }
            }
        }
    }

    /**
     * mCurrentPhotoPath links the file handed to the camera with the file decoded in
     * setPic1/setPic2. A second capture started before the first result arrives overwrites it.
     * encodedPic holds the last result of setPic1 or setPic2.
     */
    static String mCurrentPhotoPath, encodedPic;

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go into a "picupload" folder at the top of external storage. mkdir creates only
        // that last folder level, and its result is not checked.
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/picupload");
        if (!storageDir.exists())
            storageDir.mkdir();


        // The file is named "JPEG_" plus a second-resolution time stamp plus "_.jpg". Two captures
        // within the same second get the same name and path.
        File image = new File(storageDir + "/" + imageFileName + ".jpg");

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the captured file at a reduced size, Base64-encodes a JPEG (quality 60) of the
     * unrotated bitmap into encodedPic, and shows a 90°-rotated copy in img2. Any exception along
     * the way is printed and encodedPic becomes empty.
     */
    public static String setPic2() {
        // Get the dimensions of the View
        try {
            int targetW = img2.getWidth();
            int targetH = img2.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode reads only the image dimensions into bmOptions. No pixels are
            // loaded.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            // The sample size is twice the whole-number ratio of photo size to view size. For
            // example, a 4000×3000 photo in a 400×300 view gives min(10, 10) = 10, so the sample
            // size is 20. BitmapFactory rounds that down to 16, giving a 250×187 bitmap.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

            byte[] array = bos.toByteArray();
            Log.e("the output is", "" + array.length);
            encodedPic = Base64.encode(array);

            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            // Rotates by 90° with filtering. The source bitmap is recycled only when createBitmap
            // returned a new object, so the bitmap that ends up displayed is never recycled.
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);

            if (rotatedBitmap != bitmap)
                bitmap.recycle();

            img2.setImageBitmap(rotatedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            encodedPic = "";
        }
        return encodedPic;
    }

    /**
     * Does the same as setPic2 but for img1. It decodes the file at mCurrentPhotoPath at reduced
     * size, stores a Base64 JPEG (quality 60) of the unrotated bitmap in encodedPic, and shows a
     * 90°-rotated copy in img1.
     */
    public static String setPic1() {
        // Get the dimensions of the View
        try {
            int targetW = img1.getWidth();
            int targetH = img1.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            // The sample size works the same way as in setPic2: twice min(photoW/targetW,
            // photoH/targetH), which the decoder rounds down to a power of two.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

            byte[] array = bos.toByteArray();
            Log.e("the output is", "" + array.length);
            encodedPic = Base64.encode(array);

            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);

            if (rotatedBitmap != bitmap)
                bitmap.recycle();

            img1.setImageBitmap(rotatedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            encodedPic = "";
        }
        return encodedPic;
    }

    /**
     * Encodes the whole bitmap as lossless PNG and then as Base64 text. For a camera preview this
     * string is usually much larger than the JPEG in encodedPic, and it is what goes out as
     * P21/P22.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encode(b);
        return temp;
    }

    @Override
    public void onClick(View v) {
        // One handler for every view registered with this activity as its listener. The ids are
        // compared in order, and only the first match runs.
        int id = v.getId();
        if (id == R.id.img_one) {
            dispatchTakePictureIntent(REQUEST_TAKE_PHOTO);
            img1.setVisibility(View.VISIBLE);
        } else if (id == R.id.img_two) {
            dispatchTakePictureIntent(REQUEST_TAKE_SECOND_PHOTO);
            img2.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.clear_device) {
            // Clearing puts the "-" placeholder back, so the next submit sends no photo for this
            // slot. The preview view stays visible but is blanked.
            photo_one = "-";
            img1.setImageResource(R.color.light_transparent);
            clear_device.setVisibility(View.INVISIBLE);
        }
        else if (id == R.id.clear_rto) {
            photo_two = "-";
            img2.setImageResource(R.color.light_transparent);
            clear_rto.setVisibility(View.INVISIBLE);
        }
        else if (id == R.id.backbtn) {
            finish();
        }
        else if (id == R.id.pic1) {
            // Tapping pic1 or pic2 starts the capture for its slot and shows both photo rows at
            // once. The preview is made visible before any result comes back, even if the camera
            // is then cancelled.
            dispatchTakePictureIntent(REQUEST_TAKE_PHOTO);
            img1.setVisibility(View.VISIBLE);
            ll_pics.setVisibility(View.VISIBLE);
            ll_titles.setVisibility(View.VISIBLE);
        } else if (id == R.id.pic2) {
            dispatchTakePictureIntent(REQUEST_TAKE_SECOND_PHOTO);
            img2.setVisibility(View.VISIBLE);
            ll_pics.setVisibility(View.VISIBLE);
            ll_titles.setVisibility(View.VISIBLE);
        }
    }
}
