/*
 * Runs a screen for checking a vehicle out. It loads the vehicles currently "in" from one POST
 * endpoint, lets the user pick or barcode-scan an RTO number and a unit number, optionally
 * attaches two camera photos, and then sends the checkout in two steps. The "OUT SUMMARY" request
 * returns violation counts and a debit amount that fill a confirmation dialog. That dialog's
 * submit button sends "OUT V2" with debit-note, counselling and SMS flags, reloads the list and
 * clears the form. Photos travel from a camera file, through setPic1/setPic2 into the ImageViews,
 * then back out as Base64 strings in photo_one/photo_two, which both requests send as P21/P22; all
 * three requests share one lazily created Volley queue.
 */
package com.belbevik.myfleetvigil.EBL;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * The activity is the click listener for the clear links, the back button and the two photo
 * buttons; onClick tells them apart by view id. Scanner and camera results both come back through
 * onActivityResult.
 */
public class EBL_OUT_OPERATION extends Activity implements View.OnClickListener {

    /**
     * Absolute path of the file the camera was last told to write to. createImageFile sets it
     * before the capture starts, and setPic1/setPic2 read it after the capture returns, so a
     * capture must always be launched through dispatchTakePictureIntent. It is static so those
     * static methods can reach it.
     */
    static String mCurrentPhotoPath;

    /**
     * Request codes that let onActivityResult tell which ImageView a returned photo belongs to.
     * The zxing result parser only recognises its own request code, so these codes do not collide
     * with scan results.
     */
    static final int REQUEST_TAKE_PHOTO = 1, REQUEST_TAKE_SECOND_PHOTO = 2;
    /**
     * Backs the RTO dropdown. Each load rebuilds it together with unitList, row for row, so index
     * i in both lists comes from the same server row.
     */
    private ArrayList<INVehicleModel> gateList = new ArrayList<INVehicleModel>();
    /**
     * Holds the same rows as gateList but in the unit model type, and backs the UNIT dropdown, so
     * each field filters on its own model.
     */
    private ArrayList<INVehicleUnitModel> unitList = new ArrayList<INVehicleUnitModel>();

    ArrayList<String> arrayList = new ArrayList<String>();
    AutoCompleteTextView RTO, UNIT;
    /**
     * Holds "rto" or "unit" for the field the most recent barcode scan should fill. It is never
     * reset, so it keeps the last scan target until another scan starts.
     */
    String flag = "";
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    ArrayAdapter<INVehicleModel> rtoAdapter = null;
    ArrayAdapter<INVehicleUnitModel> unitAdapter = null;

    /**
     * Last JPEG produced by setPic1/setPic2, Base64-encoded, or "" when decoding failed. It is
     * shared by both methods, so it only reflects the most recent call.
     */
    static String encodedImage;
    /**
     * Static so the static setPic methods can draw into them. onDestroy clears them only when they
     * belong to the instance being destroyed.
     */
    static ImageView img1, img2;

    static ImageView backbtn;

    TextView clear_device, clear_rto;
    /**
     * "-" means no photo and is sent as-is in P21/P22. After a capture it holds the Base64 PNG of
     * the displayed image, and it returns to "-" on clear or after a submit.
     */
    String photo_one = "-";
    String photo_two = "-";

    Button in;

    LinearLayout ll;

    ImageView rtoBarcode, unitBarcode;

    LinearLayout ll_pics, ll_titles;

    static ImageView pic1, pic2;

    ImageView btnTrack;
    TextView tv_battery;
    String rto_no;
    /**
     * Single endpoint for every request on this screen. The action_name form field selects the
     * operation: "IN VEHICLE LIST", "OUT SUMMARY" or "OUT V2".
     */
    String AUTH_APP_USER = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";

    /**
     * The activity itself, used as the Context for dialogs and toasts inside anonymous listeners.
     * The scanner buttons cast it to Activity.
     */
    Context context = this;

    /**
     * Created on first use by getRequestQueue, and stopped and nulled in onDestroy.
     */
    private RequestQueue volleyQueue;

    int position_rto, position_device;

    List<ModelClass> cartRestaurantModel = new ArrayList<ModelClass>();

    ArrayList<String> arrayList_rto = new ArrayList<String>();
    ArrayList<String> arrayList_unit = new ArrayList<String>();
    ModelClass modelClass = new ModelClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebl__out__operation);

        // Keeps the soft keyboard from opening on entry, even though the screen starts with two
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        clear_device = (TextView) findViewById(R.id.clear_device);
        clear_rto = (TextView) findViewById(R.id.clear_rto);
        // The clear links stay invisible until onActivityResult has stored a photo. INVISIBLE
        // rather than GONE keeps their space in the layout.
        clear_device.setVisibility(View.INVISIBLE);
        clear_rto.setVisibility(View.INVISIBLE);
        clear_device.setOnClickListener(this);
        clear_rto.setOnClickListener(this);

        backbtn = (ImageView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(this);

        RTO = (AutoCompleteTextView) findViewById(R.id.edit1);
        UNIT = (AutoCompleteTextView) findViewById(R.id.edit3);
        rto_no = RTO.getText().toString();

        in = (Button) findViewById(R.id.in);

        ll = (LinearLayout) findViewById(R.id.linMain);

        rtoBarcode = (ImageView) findViewById(R.id.rtoBarcode);
        unitBarcode = (ImageView) findViewById(R.id.unitBarcode);

        img1 = (ImageView) findViewById(R.id.img_one);
        img2 = (ImageView) findViewById(R.id.img_two);

        ll_pics = (LinearLayout) findViewById(R.id.ll);
        ll_titles = (LinearLayout) findViewById(R.id.ll_titles);

        // The photo row and its titles stay hidden until the user taps pic1 or pic2 in onClick.
        ll_pics.setVisibility(View.GONE);
        ll_titles.setVisibility(View.GONE);

        pic1 = (ImageView) findViewById(R.id.pic1);
        pic1.setOnClickListener(this);
        pic2 = (ImageView) findViewById(R.id.pic2);
        pic2.setOnClickListener(this);

        btnTrack = (ImageView) findViewById(R.id.trackButton);

        // Opens the tracking screen. It has its own listener instead of going through onClick.
        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EBL_OUT_OPERATION.this, EBLTrackActivity.class);
                startActivity(i);
            }
        });

        // Queues the vehicle list request. Its response arrives on the main thread after onCreate
        // returns, so every listener below is in place before the adapters are attached.
        getINVehicles();

        // Picking an RTO suggestion copies the paired unit number into UNIT and colours the
        // battery label. getItem reads from the adapter's filtered list, so position refers to the
        // suggestion the user actually tapped.
        RTO.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String unit_no = rtoAdapter.getItem(position).getUnit_no();
                UNIT.setText(unit_no);
                String battery = rtoAdapter.getItem(position).getBattery();
                // Maps the BATTERYFLAG text, ignoring case, to a colour: FULL and every band from
                // 70% up are green, 50-70% bands are light yellow, 40-50% is vehicle_red, and
                // 30-40%, 10-20% and LOW are red. Any other text is black; for example "60-70%"
                // gives light_yellow and "20-30%" gives black.
                if (battery.equalsIgnoreCase("FULL")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                } else if (battery.equalsIgnoreCase("80-90%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                } else if (battery.equalsIgnoreCase("40-50%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.vehicle_red));
                } else if (battery.equalsIgnoreCase("60-70%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                } else if (battery.equalsIgnoreCase("90-100%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                } else if (battery.equalsIgnoreCase("30-40%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.red));
                } else if (battery.equalsIgnoreCase("10-20%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.red));
                } else if (battery.equalsIgnoreCase("50-60%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                } else if (battery.equalsIgnoreCase("70-80%")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.green));
                } else if (battery.equalsIgnoreCase("LOW")) {
                    tv_battery.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_battery.setTextColor(getResources().getColor(R.color.black));
                }
                tv_battery.setText("Battery : " + battery);
            }
        });

        // The listener above only reads tv_battery on a later user selection, by which time this
        // lookup has run, so it has to stay inside onCreate.
        tv_battery = (TextView) findViewById(R.id.tv_battery);

        // Mirror of the RTO listener: picking a unit fills RTO with its paired number and applies
        // the same battery colours. Any exception here is printed and the selection is ignored.
        UNIT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String rto_no = unitAdapter.getItem(position).getRto_no();
                    RTO.setText(rto_no);
                    String battery = unitAdapter.getItem(position).getBattery();
                    if (battery.equalsIgnoreCase("FULL")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.green));
                    } else if (battery.equalsIgnoreCase("80-90%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.green));
                    } else if (battery.equalsIgnoreCase("40-50%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.vehicle_red));
                    } else if (battery.equalsIgnoreCase("60-70%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                    } else if (battery.equalsIgnoreCase("90-100%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.green));
                    } else if (battery.equalsIgnoreCase("30-40%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.red));
                    } else if (battery.equalsIgnoreCase("10-20%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.red));
                    } else if (battery.equalsIgnoreCase("50-60%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.light_yellow));
                    } else if (battery.equalsIgnoreCase("70-80%")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.green));
                    } else if (battery.equalsIgnoreCase("LOW")) {
                        tv_battery.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tv_battery.setTextColor(getResources().getColor(R.color.black));
                    }

                    tv_battery.setText("Battery : " + battery);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Starts the zxing scanner limited to 1D barcodes, in the wide layout, on camera 0, with
        // no result display delay. flag is set after initiateScan returns, which is still before
        // the result can arrive in onActivityResult.
        rtoBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("SCAN RTO BARCODE");
                integrator.setResultDisplayDuration(0);
                integrator.setWide();
                integrator.setCameraId(0);
                integrator.initiateScan();
                flag = "rto";
            }
        });

        // Same scanner setup as for RTO, but it marks the result for the UNIT field.
        unitBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = (Activity) context;
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("SCAN UNIT BARCODE");
                integrator.setResultDisplayDuration(0);
                integrator.setWide();
                integrator.setCameraId(0);
                integrator.initiateScan();
                flag = "unit";

            }
        });

        // Asks for READ_PHONE_STATE with request code 1, which onRequestPermissionsResult matches.
        // The request is asynchronous and does not block the rest of onCreate.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }

        // Checks RTO first and then UNIT, stopping at the first empty one. Only a truly empty
        // string fails, so text made only of spaces passes.
        in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (RTO.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(ll, "Please enter RTO Number", Snackbar.LENGTH_SHORT).show();
                } else if (UNIT.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(ll, "Please enter Unit Number", Snackbar.LENGTH_SHORT).show();
                } else {

                    // Device ids, handset time and the saved mobile number are read at tap time,
                    // not at screen start.
                    String imei_1 = Constant.getEmeiId(context);
                    String imei_2 = Constant.getImeiId2(context);
                    String current_date_time = Constant.getCurrentSystemDateTime();
                    String mob = prefrence.getSavedPrefrenceValue(EBL_OUT_OPERATION.this, "", "Mobile_number");

                    String rto = RTO.getText().toString();
                    String unit = UNIT.getText().toString();

                    // Maps the form onto the request fields: RTO goes to P1, UNIT to P2, the
                    // action is "OUT SUMMARY" and the current photo strings become P21/P22. Every
                    // other optional field is "-".
                    commanAPI(mob, "-", "ACME", "EBLAPP", "1", "A", imei_1, imei_2,
                            "-", "-", current_date_time, "-", "-", "-",
                            "-", "-", rto, unit, "-", "-", "-",
                            "-", "-", "-", "-", "-", "OUT SUMMARY", photo_one, photo_two);


                }
            }
        });


    }

    /**
     * Loads the vehicles that are currently in and rebuilds both dropdowns. It runs at startup,
     * right after a submit in the confirmation dialog, and again after a successful confirmation.
     */
    private void getINVehicles() {
        String mob = prefrence.getSavedPrefrenceValue(EBL_OUT_OPERATION.this, "", "Mobile_number");
        String imei_1 = Constant.getEmeiId(EBL_OUT_OPERATION.this);
        String imei_2 = Constant.getImeiId2(EBL_OUT_OPERATION.this);
        String date = Constant.getCurrentSystemDateTime();
        String version = Constant.getApplicationVersionCode(context);
        // A non-cancelable spinner blocks the screen until the request finishes. Both the success
        // and error listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseregister) {
                        progressDialog.dismiss();

                        Log.v("response In vehicles", responseregister);
                        Date dateis = new Date();
                        String getTime = new SimpleDateFormat("hh:mm:ss").format(dateis);
                        try {
                            JSONObject jobj = new JSONObject(responseregister);
                            String flag = jobj.getString("FLAG");

                            // Lists and adapters are replaced only when FLAG is "true" (any case).
                            // Otherwise the previous suggestions stay. A missing key raises a
                            // JSONException, which is printed, and the dropdowns keep their old
                            // contents.
                            if (flag.equalsIgnoreCase("true")) {
                                // Clearing before refilling keeps repeated loads from duplicating
                                // rows.
                                gateList.clear();
                                unitList.clear();

                                String msgis = jobj.getString("MSG");

                                JSONArray jarray = jobj.getJSONArray("Data1");
                                // Each row of Data1 produces one model of each type with the same
                                // four values, keeping gateList and unitList index-aligned.
                                for (int i = 0; i < jarray.length(); i++) {
                                    final INVehicleModel model = new INVehicleModel();
                                    final INVehicleUnitModel model_unit = new INVehicleUnitModel();

                                    JSONObject job = jarray.getJSONObject(i);

                                    String rto_no = job.getString("RTO_NO");
                                    String unit_no = job.getString("UNIT_NO");
                                    String in_time = job.getString("IN_TIME");
                                    String battery = job.getString("BATTERYFLAG");


                                    model.setRto_no(rto_no);
                                    model.setUnit_no(unit_no);
                                    model.setIn_time(in_time);
                                    model.setBattery(battery);

                                    model_unit.setRto_no(rto_no);
                                    model_unit.setUnit_no(unit_no);
                                    model_unit.setIn_time(in_time);
                                    model_unit.setBattery(battery);

                                    gateList.add(model);
                                    unitList.add(model_unit);
                                    arrayList.add(EBL_OUT_OPERATION.this.rto_no);
                                }


                                // Fresh adapters replace the old ones on every successful load.
                                // ArrayAdapter renders and filters each item by its toString.
                                rtoAdapter = new ArrayAdapter<INVehicleModel>(EBL_OUT_OPERATION.this, android.R.layout.select_dialog_item, gateList);
                                RTO.setAdapter(rtoAdapter);

                                unitAdapter = new ArrayAdapter<INVehicleUnitModel>(EBL_OUT_OPERATION.this, android.R.layout.select_dialog_item, unitList);
                                UNIT.setAdapter(unitAdapter);

                            }
                            // MSG is read on both paths. If it is missing, the caught
                            // JSONException is raised only after the adapters are already set.
                            String msgis = jobj.getString("MSG");
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Volley's NoConnectionError is a subclass of NetworkError, so it is
                        // excluded here to let its own message further down be reached. An error
                        // of any other type only dismisses the dialog and shows no toast.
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


            // Volley calls this to build the form-encoded POST body. Every field is fixed except
            // the time, version, device ids and mobile number, which were captured when
            // getINVehicles was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                params.put("handset_dttm", date);
                params.put("app_name", "EBLAPP");
                params.put("os_type", "A");
                params.put("app_version", version);
                params.put("is_encrypted", "-");
                params.put("request_token", "-");
                params.put("fcm_id", "-");
                params.put("imei_no1", imei_1);
                params.put("imei_no2", imei_2);
                params.put("os_id", "-");
                params.put("iccid1", "-");
                params.put("iccid2", "-");
                params.put("credential", "-");
                params.put("client_id", "ACME");
                params.put("action_name", "IN VEHICLE LIST");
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
        RequestQueue requestQueue = getRequestQueue();
        // The first attempt times out after 10000 ms; retry count and backoff keep Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Only request code 1, the phone-state request from onCreate, is handled. Granted or denied,
     * nothing further happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
                return;
            }
        }
    }

    /**
     * Handles camera and scanner results in one place. Photos are chosen by request code, and
     * scans by the flag field combined with a non-null parse result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parsed up front for every result. It returns null for request codes that are not the
        // scanner's, so photo results never reach the field updates below.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        Bitmap bitmap_one = null, bitmap_two = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {

            // A cancelled capture, where the result is not RESULT_OK, leaves photo_one and the
            // ImageView as they were.
            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
                // setPic1 decodes the new file into img1, and its bitmap is then read back from
                // the view. If img1 still shows the colour placeholder, the cast to BitmapDrawable
                // throws and is caught, bitmap_one stays null and photo_one keeps its old value.
                setPic1();
                try {

                    Drawable drawable = img1.getDrawable();
                    bitmap_one = ((BitmapDrawable) drawable).getBitmap();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap_one != null) {
                    // The displayed image, already downsampled and rotated, is re-encoded as PNG.
                    // That string is what gets uploaded, not the JPEG that setPic1 returns.
                    photo_one = BitMapToString(bitmap_one);
                }

                // clear_device is the clear link for the first photo; clicking it resets photo_one
                // in onClick.
                clear_device.setVisibility(View.VISIBLE);


            }

        } else if (requestCode == REQUEST_TAKE_SECOND_PHOTO && requestCode == REQUEST_TAKE_SECOND_PHOTO && resultCode == RESULT_OK) {
            // Same path as the first photo, but it fills img2 and photo_two and reveals clear_rto.
            setPic2();
            try {

                Drawable drawable = img2.getDrawable();
                bitmap_two = ((BitmapDrawable) drawable).getBitmap();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap_two != null) {
                photo_two = BitMapToString(bitmap_two);
            }

            clear_rto.setVisibility(View.VISIBLE);

        }


        // The flag still holds the last scan target after the scan, but scanningResult is null for
        // camera results, so this only writes a field when a scan result is actually being
        // delivered.
        if (flag.equalsIgnoreCase("rto")) {
            if (scanningResult != null) {

                String scanContent = scanningResult.getContents();
                String scanFormat = scanningResult.getFormatName();
                // Overwrites RTO with the scanned contents as-is. Nothing here validates them
                // against the loaded list.
                RTO.setText(scanContent);


            }
        } else if (flag.equalsIgnoreCase("unit")) {
            if (scanningResult != null) {

                String scanContent = scanningResult.getContents();
                String scanFormat = scanningResult.getFormatName();
                UNIT.setText(scanContent);

            }
        }
    }

    /**
     * Starts the camera app, writing to a new file under picupload. Nothing happens if no camera
     * app resolves the intent, if the file cannot be prepared, or if code is neither of the two
     * photo codes.
     */
    private void dispatchTakePictureIntent(int code) {


        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared for this app, or
                // getUriForFile throws. The camera app writes the full-size image through this
                // URI.
                Uri photoURI = FileProvider.getUriForFile(this, "com.belbevik.myfleetvigil.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                if (code == REQUEST_TAKE_PHOTO) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                } else if (code == REQUEST_TAKE_SECOND_PHOTO) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_SECOND_PHOTO);
                }
            }
        }
    }

    /**
     * Builds the path "picupload/JPEG_<yyyyMMdd>_<HHmmss>_.jpg" under external storage and records
     * it in mCurrentPhotoPath. The file itself is not created here; the camera writes it. mkdir
     * creates only the last directory level, and two captures within the same second get the same
     * name.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";


        String fullPath = Environment.getExternalStorageDirectory() + "/picupload";
        File file = new File(fullPath);

        if (!file.exists()) {
            file.mkdir();
        }


        File imageFullPath = new File(fullPath + "/" + imageFileName + ".jpg");

        mCurrentPhotoPath = imageFullPath.getAbsolutePath();

        return imageFullPath;
    }

    /**
     * Decodes mCurrentPhotoPath into a downsampled bitmap sized to img2, Base64-encodes it as a
     * JPEG into encodedImage, rotates it 90 degrees and shows it in img2. It must run after the
     * camera has finished writing the file.
     */
    public static String setPic2() {
        try {


            // Get the dimensions of the View
            int targetW = img2.getWidth();
            int targetH = img2.getHeight();

                    /* Get the size of the image */
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the image size is read and no pixels are
            // allocated; outWidth and outHeight then feed the scale calculation.
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

                    /* Figure out which way needs to be reduced less */
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                    /* Set bitmap options to scale the image decode target */
            bmOptions.inJustDecodeBounds = false;
            // Doubles the smaller of the two size ratios. For a 4000x3000 photo in a 400x300 view
            // both ratios are 10, so 20 is requested; BitmapFactory rounds down to a power of two
            // and decodes at 1/16, giving 250x187.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;

                    /* Decode the JPEG file into a Bitmap */
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality-60 JPEG is encoded before rotation, so encodedImage holds the unrotated
            // image while the view shows the rotated one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] imageBytes = baos.toByteArray();
            Log.e("the output is", "" + imageBytes.length);
            encodedImage = Base64.encode(imageBytes);
            Matrix matrix = new Matrix();
            // Rotates 90 degrees clockwise. createBitmap can return the same object when nothing
            // changes, so the source is recycled only when a new bitmap was actually made.
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }


                    /* Associate the Bitmap to the ImageView */
            img2.setImageBitmap(bitmap);

        } catch (Exception e) {
            // Any failure, such as a view not yet measured (zero width divides by zero) or an
            // unreadable file, leaves the ImageView unchanged and returns "".
            e.printStackTrace();
            encodedImage = "";
        }
        return encodedImage;
    }

    /**
     * Same decode, encode, rotate and display sequence as setPic2, but for img1; it shares
     * mCurrentPhotoPath and encodedImage with setPic2.
     */
    public static String setPic1() {
        try {

            // Get the dimensions of the View
            int targetW = img1.getWidth();
            int targetH = img1.getHeight();

                    /* Get the size of the image */
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

                    /* Figure out which way needs to be reduced less */
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                    /* Set bitmap options to scale the image decode target */
            bmOptions.inJustDecodeBounds = false;
            // Same scaling as in setPic2: twice the smaller size ratio, rounded down by
            // BitmapFactory to a power of two.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;

                    /* Decode the JPEG file into a Bitmap */
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] imageBytes = baos.toByteArray();
            Log.e("the output is", "" + imageBytes.length);
            encodedImage = Base64.encode(imageBytes);
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;

            }

            /* Associate the Bitmap to the ImageView */
            img1.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            encodedImage = "";
        }
        return encodedImage;
    }


    /**
     * Encodes a bitmap as PNG and returns it as Base64 text. PNG is lossless, so the quality value
     * 100 is ignored. The string becomes photo_one or photo_two.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encode(b);
        return temp;
    }


    /**
     * First checkout step: posts action "OUT SUMMARY" and, when FLAG is "true", opens a
     * confirmation dialog built from the first Data1 row. The dialog's submit button sends the
     * second step through commanAPIForOutConfirmation. The parameters map one-to-one onto form
     * fields, except that P6 is always the saved user_name.
     */
    public void commanAPI(final String mobile_number, final String credential, final String client_id, final String app_name,
                          final String app_version, final String os_type, final String imei_no1,
                          final String imei_no2, final String fcm_id, final String handset_make, final String handset_dttm,
                          final String request_token, final String os_id, final String iccid1, final String iccid2,
                          final String is_encrypted, final String p1, final String p2, final String p3, final String p4,
                          final String p5, final String p6, final String p7, final String p8, final String p9, final String p10, final String action,
                          final String pic1, final String pic2) {



        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Read once when the request is built and sent as P6 in place of the p6 argument.
        String user_name = prefrence.getSavedPrefrenceValue(context, "", "user_name");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseregister) {
                        progressDialog.dismiss();

                        Date dateis = new Date();
                        String getTime = new SimpleDateFormat("hh:mm:ss").format(dateis);
                        try {

                            // Keeps the keyboard hidden again before the dialog with its editable
                            // amount appears.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            JSONObject jobj = new JSONObject(responseregister);
                            String flag = jobj.getString("FLAG");
                            String msgis = jobj.getString("MSG");

                            // Only Data1[0] is used. An empty or missing array raises a caught
                            // JSONException, so no dialog appears; the spinner has already been
                            // dismissed.
                            if (flag.equalsIgnoreCase("true")) {

                                JSONArray jarray = jobj.getJSONArray("Data1");

                                JSONObject job = jarray.getJSONObject(0);

                                String amt = job.getString("AMT");
                                String duration = job.getString("DURATION");
                                // The violation counts arrive as strings and are compared as text
                                // below, not as numbers.
                                String text_speed_voliation = job.getString("SPEED_VOILATIONS");
                                String text_geofence_voilation = job.getString("GEOFENCE_VIOLATIONS");
                                String debit_note_amt = job.getString("DEBIT_NOTE_AMT");

                                final View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_ebl_out_confirmation, null);

                                final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
                                dialogBuilder.setView(dialogView);

                                final Button button = (Button) dialogView.findViewById(R.id.submitBtn);

                                TextView speed = (TextView) dialogView.findViewById(R.id.speed_v);
                                TextView geofence = (TextView) dialogView.findViewById(R.id.geofence_v);

                                final TextView label_amt = (TextView) dialogView.findViewById(R.id.label_amt);
                                final EditText debit_amt = (EditText) dialogView.findViewById(R.id.debit_amt);
                                final LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.ll_debit);
                                // The debit amount block stays hidden until the debit-note
                                // checkbox is ticked.
                                ll.setVisibility(View.GONE);

                                final CheckBox debit_note = (CheckBox) dialogView.findViewById(R.id.checkBox);
                                final CheckBox counselling = (CheckBox) dialogView.findViewById(R.id.checkBox2);
                                final CheckBox sms = (CheckBox) dialogView.findViewById(R.id.checkBox3);


                                final AlertDialog alertDialog = dialogBuilder.create();
                                alertDialog.show();
                                // A vehicle counts as having no violations only when both counts
                                // are exactly "0". For example "0" and "2" shows the debit-note
                                // and counselling options, while "0" and "0" hides them.
                                if (text_speed_voliation.equalsIgnoreCase("0") && text_geofence_voilation.equalsIgnoreCase("0")) {
                                    debit_note.setVisibility(View.GONE);
                                    label_amt.setVisibility(View.GONE);
                                    debit_amt.setVisibility(View.GONE);
                                    counselling.setVisibility(View.GONE);
                                } else {
                                    debit_note.setVisibility(View.VISIBLE);
                                    debit_amt.setVisibility(View.VISIBLE);
                                    label_amt.setVisibility(View.VISIBLE);
                                    counselling.setVisibility(View.VISIBLE);
                                }

                                // Shows the amount label, field and container while debit_note is
                                // ticked, and hides them again when it is unticked.
                                debit_note.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (debit_note.isChecked()) {
                                            label_amt.setVisibility(View.VISIBLE);
                                            debit_amt.setVisibility(View.VISIBLE);
                                            ll.setVisibility(View.VISIBLE);

                                        } else {
                                            label_amt.setVisibility(View.GONE);
                                            debit_amt.setVisibility(View.GONE);
                                            ll.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                speed.setText("Total Speed Voilation : " + text_speed_voliation);
                                geofence.setText("Total Geofence Voilation : " + text_geofence_voilation);
                                // Pre-fills the server's suggested debit amount. The user can edit
                                // it before submitting.
                                debit_amt.setText(debit_note_amt);

                                // Submit is allowed when counselling is ticked, or when both
                                // violation counts are "0" (in which case the counselling box is
                                // hidden). Otherwise a toast asks for the counselling box.
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (counselling.isChecked()) {

                                            String imei_1 = Constant.getEmeiId(context);
                                            String imei_2 = Constant.getImeiId2(context);
                                            String date = Constant.getCurrentSystemDateTime();
                                            String mob = prefrence.getSavedPrefrenceValue(EBL_OUT_OPERATION.this, "", "Mobile_number");

                                            String flag = "N";
                                            String flag2 = "N";
                                            String flag3 = "N";

                                            // Each ticked checkbox turns its flag from "N" to "Y":
                                            // debit note goes to P7, counselling to P9 and SMS to
                                            // P10.
                                            if (debit_note.isChecked()) {
                                                flag = "Y";
                                            }

                                            // The amount field's text is sent as P8 whether or not
                                            // the debit note is ticked.
                                            String amt = debit_amt.getText().toString();

                                            if (counselling.isChecked()) {
                                                flag2 = "Y";
                                            }

                                            if (sms.isChecked()) {
                                                flag3 = "Y";
                                            }

                                            // Same device fields as the summary request, but with
                                            // action "OUT V2". P1 and P2 are read from the fields
                                            // here, before they are cleared below.
                                            commanAPIForOutConfirmation(mob, "-", "ACME", "EBLAPP", "1", "A", imei_1, imei_2, "-",
                                                    "-", date, "-", "-", "-", "-", "-",
                                                    RTO.getText().toString(), UNIT.getText().toString(), "-", "-", "-", "-", flag, amt, flag2, flag3, "OUT V2", photo_one, photo_two);

                                            // Starts a list reload at once, alongside the
                                            // confirmation request; a successful confirmation
                                            // triggers another reload.
                                            getINVehicles();

                                            // Resetting the form after the request is queued is
                                            // harmless, because the request's getParams uses the
                                            // captured argument values, including the old photo
                                            // strings.
                                            RTO.setText("");
                                            UNIT.setText("");
                                            img1.setImageResource(R.color.light_transparent);
                                            img2.setImageResource(R.color.light_transparent);
                                            photo_one = "-";
                                            photo_two = "-";

                                            // Hides both previews again; tapping pic1 or pic2
                                            // makes them visible the next time.
                                            img1.setVisibility(View.GONE);
                                            img2.setVisibility(View.GONE);

                                            clear_device.setVisibility(View.INVISIBLE);
                                            clear_rto.setVisibility(View.INVISIBLE);

                                            alertDialog.dismiss();


                                        } else if (text_speed_voliation.equalsIgnoreCase("0") && text_geofence_voilation.equalsIgnoreCase("0")) {
                                            // Same submission and form reset as the counselling
                                            // branch above. It serves vehicles with no violations,
                                            // where the counselling box is hidden and cannot be
                                            // ticked.
                                            String imei_1 = Constant.getEmeiId(context);
                                            String imei_2 = Constant.getImeiId2(context);
                                            String date = Constant.getCurrentSystemDateTime();
                                            String mob = prefrence.getSavedPrefrenceValue(EBL_OUT_OPERATION.this, "", "Mobile_number");

                                            String flag = "N";
                                            String flag2 = "N";
                                            String flag3 = "N";

                                            if (debit_note.isChecked()) {
                                                flag = "Y";
                                            }

                                            String amt = debit_amt.getText().toString();

                                            if (counselling.isChecked()) {
                                                flag2 = "Y";
                                            }

                                            if (sms.isChecked()) {
                                                flag3 = "Y";
                                            }

                                            commanAPIForOutConfirmation(mob, "-", "ACME", "EBLAPP", "1", "A", imei_1, imei_2, "-",
                                                    "-", date, "-", "-", "-", "-", "-",
                                                    RTO.getText().toString(), UNIT.getText().toString(), "-", "-", "-", "-", flag, amt, flag2, flag3, "OUT V2", photo_one, photo_two);

                                            getINVehicles();

                                            RTO.setText("");
                                            UNIT.setText("");
                                            img1.setImageResource(R.color.light_transparent);
                                            img2.setImageResource(R.color.light_transparent);
                                            photo_one = "-";
                                            photo_two = "-";

                                            img1.setVisibility(View.GONE);
                                            img2.setVisibility(View.GONE);

                                            clear_device.setVisibility(View.INVISIBLE);
                                            clear_rto.setVisibility(View.INVISIBLE);

                                            alertDialog.dismiss();


                                        } else {
                                            // Reached when there are violations but counselling is
                                            // not ticked; the dialog stays open.
                                            Toast.makeText(EBL_OUT_OPERATION.this, "Please check the councelling done checkbox first..", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                });

                            } else {

                                // When FLAG is not "true", the server's MSG is shown in an error
                                // dialog and no confirmation dialog opens.
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert")
                                        .setContentText(msgis)
                                        .show();
                            }

                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Builds the form-encoded POST body from the method's arguments, except P6, which
                // comes from user_name, and the fixed "-" fields.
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
                params.put("P1", p1);
                params.put("P2", p2);
                params.put("P3", p3);
                params.put("P3", p3);
                params.put("P4", p4);
                params.put("P5", p5);
                params.put("P6", user_name);
                params.put("P7", p7);
                params.put("P8", p8);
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
                // The two photo strings, either "-" or Base64 PNG, travel as P21 and P22.
                params.put("P21", pic1);
                params.put("P22", pic2);
                params.put("P23", "-");
                params.put("P24", "-");
                params.put("P25", "-");

                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Second checkout step: posts the confirmed checkout with action "OUT V2". On success it
     * reloads the vehicle list and shows the server message with the amount and duration;
     * otherwise it shows the message as an error.
     */
    public void commanAPIForOutConfirmation(final String mobile_number, final String credential, final String client_id, final String app_name,
                                            final String app_version, final String os_type, final String imei_no1,
                                            final String imei_no2, final String fcm_id, final String handset_make, final String handset_dttm,
                                            final String request_token, final String os_id, final String iccid1, final String iccid2,
                                            final String is_encrypted, final String p1, final String p2, final String p3, final String p4,
                                            final String p5, final String p6, final String p7, final String p8, final String p9, final String p10, final String action,
                                            final String pic1, final String pic2) {


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String user_name = prefrence.getSavedPrefrenceValue(context, "", "user_name");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AUTH_APP_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseregister) {
                        progressDialog.dismiss();

                        Date dateis = new Date();
                        String getTime = new SimpleDateFormat("hh:mm:ss").format(dateis);
                        try {

                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            JSONObject jobj = new JSONObject(responseregister);
                            final String flag = jobj.getString("FLAG");
                            final String msgis = jobj.getString("MSG");

                            if (flag.equalsIgnoreCase("true")) {

                                // Reloads the list so the vehicle just checked out drops out of
                                // the suggestions, assuming the server no longer reports it as in.
                                getINVehicles();

                                JSONArray jarray = jobj.getJSONArray("Data1");
                                JSONObject job = jarray.getJSONObject(0);

                                String amount = job.getString("AMT");
                                String duration = job.getString("DURATION");

                                // Appends the first Data1 row to the message. For example MSG
                                // "Done", AMT "150" and DURATION "2h" display as "Done Amount: 150
                                // Duration: 2h".
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText(msgis+" Amount: "+amount+" Duration: "+duration)
                                        .show();

                            } else {

                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert")
                                        .setContentText(msgis)
                                        .show();
                            }

                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Identical field mapping to commanAPI's body, including P6 taken from user_name
                // and the photos sent in P21/P22.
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
                params.put("P1", p1);
                params.put("P2", p2);
                params.put("P3", p3);
                params.put("P3", p3);
                params.put("P4", p4);
                params.put("P5", p5);
                params.put("P6", user_name);
                params.put("P7", p7);
                params.put("P8", p8);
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
        RequestQueue requestQueue = getRequestQueue();
        // Same timeout policy as the other requests: a 10000 ms first attempt with Volley's
        // default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Creates one queue per activity instance on first use, bound to the application context.
     * After onDestroy nulls it, a later call would create a new one.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue drops pending work, so no response callback touches this activity's
        // views after it is gone.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        // The image views are static, so a newer instance may already have replaced them. They are
        // cleared only when backbtn belongs to this instance, so an older instance being destroyed
        // does not wipe the current screen's views.
        if (backbtn != null && backbtn.getContext() == this) {
            img1 = null;
            img2 = null;
            backbtn = null;
            pic1 = null;
            pic2 = null;
        }
    }


    /**
     * Dispatches by view id. The photo buttons launch the camera for the matching slot and reveal
     * its preview, and the clear links reset one photo.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_one) {
            dispatchTakePictureIntent(REQUEST_TAKE_PHOTO);
            img1.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.img_two) {
            dispatchTakePictureIntent(REQUEST_TAKE_SECOND_PHOTO);
            img2.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.clear_device) {
            // Resets only the first photo: its upload value goes back to "-", the preview shows
            // the transparent colour and the link hides again.
            photo_one = "-";
            img1.setImageResource(R.color.light_transparent);
            clear_device.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.clear_rto) {
            // Resets the second photo in the same way as the first.
            photo_two = "-";
            img2.setImageResource(R.color.light_transparent);
            clear_rto.setVisibility(View.INVISIBLE);

        } else if (view.getId() == R.id.backbtn) {
            // Closes the screen; onDestroy then stops the request queue.
            finish();
        } else if (view.getId() == R.id.pic1) {
            dispatchTakePictureIntent(REQUEST_TAKE_PHOTO);
            img1.setVisibility(View.VISIBLE);

            // Reveals the photo row and titles that onCreate hid. This happens straight away,
            // before the camera returns or even if it fails to start.
            ll_pics.setVisibility(View.VISIBLE);
            ll_titles.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.pic2) {
            dispatchTakePictureIntent(REQUEST_TAKE_SECOND_PHOTO);
            img2.setVisibility(View.VISIBLE);

            ll_pics.setVisibility(View.VISIBLE);
            ll_titles.setVisibility(View.VISIBLE);
        }
    }


}
