/*
 * Displays a driver profile with name, mobile number, licence number, photo and extra server
 * details, filled first from shared preferences and then refreshed from the server. onCreate reads
 * "Y"/"N" edit flags from preferences to lock inputs, then calls getDriverProfileInfo, whose
 * success chains into getDriverPhoto; each network call runs in a Task's backgroundTask and
 * updates views in onPostExecute. A new photo comes from camera or gallery through selectImage,
 * the permission callback and onActivityResult, and lives only in ivImage until the save task
 * re-encodes it as Base64 PNG. Preference keys such as driver_name, driver_licence_no and
 * profile_image_url hold the state these steps share.
 */
package com.belbevik.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.model.DriverProfileModel;
import com.belbevik.driver.model.ServerDriverProfile;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ProfileActivity extends AppCompatActivity {
    private Button save, btnStoreOdometer;
    private EditText driverName, editTextLicenceNo, mobileNumber;
    private EditText editTextDriverId, editTextLicenceExpiryDate, editTextVendorName, editTextActiveStatus, editTextAddress;
    private ImageView ivImage;
    private TextView btnChangeProfile, startOdoText, endOdoText, distText;
    /**
     * Remembers the dialog choice ("Take Photo" or "Choose from Library") so
     * onRequestPermissionsResult can resume it after the permission prompt.
     */
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
     * result (0) from a gallery result (1).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Set in onCreate to this activity and used by the Task callbacks, toasts and preference
     * calls.
     */
    Context context;
    /**
     * Shared preference helper; every cached profile value is read and written through it with a
     * fallback value and a key.
     */
    SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private TextInputLayout layoutDriverID, layoutLicenceExpiryDate, layoutVendorName, layoutActiveStatus, layoutAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        context = this;

        //actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        final Drawable upArrow = getResources().getDrawable(soup.neumorphism.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        String title1 = "<font color='#ffffff'>" + "Profile" + "</font>";
        getSupportActionBar().setTitle(Html.fromHtml(title1));

        btnStoreOdometer = findViewById(R.id.btnStore);
        save = findViewById(R.id.btnSave);
        btnChangeProfile = (TextView) findViewById(R.id.btnChangeProfile);
        ivImage = findViewById(R.id.imageView);
        driverName = findViewById(R.id.editTextName);
        editTextLicenceNo = findViewById(R.id.editTextLicenceNo);
        mobileNumber = findViewById(R.id.editTextMobileNo);

        editTextDriverId = findViewById(R.id.editTextDriverId);
        editTextLicenceExpiryDate = findViewById(R.id.editTextLicenceExpiryDate);
        editTextVendorName = findViewById(R.id.editVendorName);
        editTextActiveStatus = findViewById(R.id.editActiveStatus);
        editTextAddress = findViewById(R.id.editAddress);

        layoutDriverID = findViewById(R.id.layoutDriverID);
        layoutLicenceExpiryDate = findViewById(R.id.layoutLicenceExpiryDate);
        layoutVendorName = findViewById(R.id.layoutVendorName);
        layoutActiveStatus = findViewById(R.id.layoutActiveStatus);
        layoutAddress = findViewById(R.id.layoutAddress);

        startOdoText = findViewById(R.id.txtStartOdometer);
        endOdoText = findViewById(R.id.txtEndOdometer);
        distText = findViewById(R.id.txtDistance);
        TextView tvVersionCode = (TextView) findViewById(R.id.txtVersionCode);
        tvVersionCode.setText("Version " + Constant.getApplicationVersionCode(ProfileActivity.this));
        RelativeLayout testLayout = findViewById(R.id.testLayout);

        // The built-in driver icon, encoded the same way as uploaded photos, is passed as the
        // fallback when no profile_image_url is cached.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_driver);
        final String profilePic = BitMapToString(bm);
        final String profilePicServer = prefrence.getSavedPrefrenceValue(ProfileActivity.this, profilePic, "profile_image_url");
        String DName = prefrence.getSavedPrefrenceValue(ProfileActivity.this, "", "driver_name");
        String DMobileNo = prefrence.getSavedPrefrenceValue(ProfileActivity.this, "", "Mobile_number");
        String DLicenseNo = prefrence.getSavedPrefrenceValue(ProfileActivity.this, "", "driver_licence_no");

        // Each flag falls back to a value from Setting when nothing is cached. Only "N" locks a
        // field, while the photo click handlers act only on "Y", so any other value leaves the
        // fields editable but the photo unchangeable.
        final String isDriverEditProfilePic = prefrence.getSavedPrefrenceValue(ProfileActivity.this, Setting.isDriverEditProfilePic, "driverProfileEditPicEnableAtServer");
        final String isDriverEditName = prefrence.getSavedPrefrenceValue(ProfileActivity.this, Setting.isDriverEditName, "driverProfileEditNameEnableAtServer");
        final String isDriverLicenceNoEditEnable = prefrence.getSavedPrefrenceValue(ProfileActivity.this, Setting.isDriverLicenceNumberEdit, "isDriverLicenceNoEditEnable");

        if (isDriverEditProfilePic.equalsIgnoreCase("N")){
            btnChangeProfile.setVisibility(View.INVISIBLE);
        }
        if (isDriverEditName.equalsIgnoreCase("N")){
            // Removing the key listener makes the EditText read-only while still showing its text.
            driverName.setKeyListener(null);
        }
        if(isDriverLicenceNoEditEnable.equalsIgnoreCase("N")){
            editTextLicenceNo.setKeyListener(null);
        }
        // With every edit flag "N" there is nothing to upload, so the button is relabelled "OK";
        // the save handler checks this label and just closes the screen.
        if(isDriverEditProfilePic.equalsIgnoreCase("N") && isDriverEditName.equalsIgnoreCase("N") && isDriverLicenceNoEditEnable.equalsIgnoreCase("N")){
            save.setText("OK");
        }
        // The mobile number is never editable; the save and download calls read it from
        // preferences.
        mobileNumber.setKeyListener(null);
        driverName.setText(DName);
        mobileNumber.setText(DMobileNo);
        editTextLicenceNo.setText(DLicenseNo);

        // The odometer test panel appears only for the driver name "AOT" as cached at startup.
        if(DName.equalsIgnoreCase("AOT")){
            testLayout.setVisibility(View.VISIBLE);
            final String getOldDist = prefrence.getSavedPrefrenceValue(context, "0.0", "manualTripStart");
            String getOdometer = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
            try{
                // "###.###" keeps at most three decimals, so 12.34567 shows as "12.346". Distance
                // is current minus start: a start of 120.5 and current of 135.25 gives "Distance:
                // 14.75".
                DecimalFormat df = new DecimalFormat("###.###");
                double sStart = Double.parseDouble(getOldDist);
                startOdoText.setText("Start: " + df.format(sStart));
                double sEnd = Double.parseDouble(getOdometer);
                endOdoText.setText("Current: " + df.format(sEnd));
                String distance = df.format(Double.parseDouble(getOdometer) - Double.parseDouble(getOldDist));
                distText.setText("Distance: " + distance);

            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            testLayout.setVisibility(View.GONE);
        }
        // Runs after the fields are filled from preferences, so a successful download overwrites
        // them with server values.
        getDriverProfileInfo();

        btnChangeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDriverEditProfilePic.equalsIgnoreCase("Y")) {
                    selectImage();
                }
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDriverEditProfilePic.equalsIgnoreCase("Y")) {
                    selectImage();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The field text is read here on the UI thread and captured by the task, so later
                // edits do not change what is sent.
                final String name = driverName.getText().toString();
                final String DMobileNo = mobileNumber.getText().toString();
                final String DLicenseNo = editTextLicenceNo.getText().toString();
                Task task = new Task(ProfileActivity.this, "Profile Save", "Please wait..", false) {
                    @Override
                    public Object backgroundTask(Object... values) throws Exception {
                        DriverProfileModel serverDriverProfile = new DriverProfileModel();
                        String mobile_no = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                        String client_code = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                        String profile_ip_address = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");
                        Api dbObj = new Api();

                        // "-" is sent when the image view holds no usable bitmap. After a failed
                        // gallery pick the view is cleared, the encode step throws, the exception
                        // is caught, and "-" goes to the server.
                        String image = "-";
                        try {
                            Bitmap bm = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
                            image = BitMapToString(bm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String profileString = dbObj.updateDriverProfile(client_code, name, DMobileNo, image, DLicenseNo, profile_ip_address, context);
                        try {
                            // android.util.Xml.parse feeds the response to DriverProfileModel as a
                            // SAX handler. A parse failure is only logged, so whatever getModels
                            // returns still reaches onPostExecute.
                            Xml.parse(profileString, serverDriverProfile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return serverDriverProfile.getModels();
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            DriverProfileModel r = (DriverProfileModel) result;
                            // Only a "TRUE" flag updates the cached name, licence number and image
                            // value and closes the screen. Any other flag shows the server's
                            // status text and keeps the screen open.
                            if (r.flag.equalsIgnoreCase("TRUE")) {
                                // profilePicServer was read once in onCreate, so this writes back
                                // that earlier cached value, not the image just uploaded.
                                prefrence.setPrefrenceValue(ProfileActivity.this, profilePicServer, "profile_image_url");
                                prefrence.setPrefrenceValue(ProfileActivity.this, name, "driver_name");
                                prefrence.setPrefrenceValue(ProfileActivity.this, DLicenseNo, "driver_licence_no");
                                Toast.makeText(context, r.status, Toast.LENGTH_LONG).show();
                                finish();
                            } else if (r.flag.equalsIgnoreCase("FALSE")) {
                                Toast.makeText(context, r.status, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, r.status, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "Please try agin later..", Toast.LENGTH_LONG).show();
                        }

                    }
                };

                // The task is built before this check but runs only on the branches that call
                // execute.
                if(save.getText().toString().equalsIgnoreCase("OK")){
                    finish();
                }
                else {
                    if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                        // The licence number must be non-empty only when licence editing is
                        // enabled. With editing disabled, an empty number is sent as is.
                        if (prefrence.getSavedPrefrenceValue(ProfileActivity.this, Setting.isDriverLicenceNumberEdit, "isDriverLicenceNoEditEnable").equalsIgnoreCase("Y")) {
                            if (DLicenseNo.length() != 0 && !DLicenseNo.equals("")) {
                                task.execute();
                            } else {
                                Toast.makeText(context, "Please enter licence number", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            task.execute();
                        }
                    } else {
                        Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Marks a new manual trip start: the current odometer value (old_distance) is copied into
        // manualTripStart and the panel is redrawn.
        btnStoreOdometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getOdometer = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
                prefrence.setPrefrenceValue(context, getOdometer, "manualTripStart");

                // Both values are read back after the copy, so start equals current and the
                // distance shows "0" right after storing.
                final String getOldDist = prefrence.getSavedPrefrenceValue(context, "0.0", "manualTripStart");
                String getOdometerNew = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
                try{
                    DecimalFormat df = new DecimalFormat("###.###");
                    double sStart = Double.parseDouble(getOldDist);
                    startOdoText.setText("Start: " + df.format(sStart));
                    double sEnd = Double.parseDouble(getOdometerNew);
                    endOdoText.setText("Current: " + df.format(sEnd));
                    String distance = df.format(Double.parseDouble(getOdometerNew) - Double.parseDouble(getOldDist));
                    distText.setText("Distance: " + distance);
                    Constant.showToast(context, "STORE");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the Up/Home item closes the screen, but true is returned for every item, so no item
     * falls through to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only Constant.checkPermission's request is handled. On a grant, it starts whichever
            // action the user picked before the permission prompt.
            case Constant.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults array, which Android returns when the prompt is
                // interrupted, counts as a denial; nothing happens and the user must pick again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                }
                break;
            }
        }
    }

    /**
     * Offers camera, gallery or cancel. The pick is stored in userChoosenTask, and the action
     * starts now if permission is already granted, or later from onRequestPermissionsResult.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs for every choice, Cancel included, before the choice
                // is looked at.
                boolean result = Constant.checkPermission(ProfileActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Without an output URI, the camera app returns only a small bitmap in the "data" extra, which
     * onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current photo stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * The captured thumbnail is shown in ivImage, and a JPEG copy at quality 90 is written to the
     * external storage root as "<current millis>.jpg".
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        // A failed write is only logged; the thumbnail is still shown on the next step.
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ivImage.setImageBitmap(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ivImage.setImageBitmap(bm);
    }

    /**
     * Downloads the profile for the cached client id and mobile number when a network is
     * available, otherwise shows a toast. On success it fills the form and starts the photo
     * download.
     */
    private void getDriverProfileInfo() {
        Task task = new Task(this, "Download Profile Details", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... values) throws Exception {
                ServerDriverProfile serverDriverProfile = new ServerDriverProfile();
                String mobile_no = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String client_code = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                String profile_ip_address = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");
                Api dbObj = new Api();
                String profileString = dbObj.getDriverProfile(client_code, mobile_no, profile_ip_address, context);
                try {
                    Xml.parse(profileString, serverDriverProfile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return serverDriverProfile.getModels();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    // The download task's result is cast to ServerDriverProfile, the same type
                    // that handled the parsed XML.
                    ServerDriverProfile profile = (ServerDriverProfile) result;
                    if (profile.flag.equalsIgnoreCase("TRUE")) {
                        driverName.setText(profile.name);
                        editTextLicenceNo.setText(profile.licenceNo);

                        prefrence.setPrefrenceValue(ProfileActivity.this, profile.name, "driver_name");
                        prefrence.setPrefrenceValue(ProfileActivity.this, profile.licenceNo, "driver_licence_no");
                        // The server's mobile number is cached under "driver_mobile_no", a
                        // different key from the "Mobile_number" value used to build requests.
                        prefrence.setPrefrenceValue(ProfileActivity.this, profile.driverMobileNo, "driver_mobile_no");

                        // The server sends "-" for an absent value; a field is shown only when it
                        // holds something else. Surrounding spaces are trimmed, so " - " also
                        // counts as absent, and shown fields are made read-only.
                        if(!profile.driverId.trim().equalsIgnoreCase("-")){
                            layoutDriverID.setVisibility(View.VISIBLE);
                            editTextDriverId.setText(profile.driverId);
                            editTextDriverId.setKeyListener(null);
                        }

                        if(!profile.licenceExpiryDate.trim().equalsIgnoreCase("-")){
                            layoutLicenceExpiryDate.setVisibility(View.VISIBLE);
                            editTextLicenceExpiryDate.setText(profile.licenceExpiryDate);
                            editTextLicenceExpiryDate.setKeyListener(null);
                        }
                        if(!profile.vendorName.trim().equalsIgnoreCase("-")){
                            layoutVendorName.setVisibility(View.VISIBLE);
                            editTextVendorName.setText(profile.vendorName);
                            editTextVendorName.setKeyListener(null);
                        }
                        if(!profile.activeStatus.trim().equalsIgnoreCase("-")){
                        layoutActiveStatus.setVisibility(View.VISIBLE);
                        editTextActiveStatus.setText(profile.activeStatus);
                        editTextActiveStatus.setKeyListener(null);
                        }
                        if(!profile.driverAddress.trim().equalsIgnoreCase("-")){
                            layoutAddress.setVisibility(View.VISIBLE);
                            editTextAddress.setText(profile.driverAddress);
                            editTextAddress.setKeyListener(null);
                        }

                        Toast.makeText(context, profile.status, Toast.LENGTH_LONG).show();
                        // The photo is fetched only after a "TRUE" profile response, so a failed
                        // profile download leaves the cached or default image.
                        getDriverPhoto();
                    } else if (profile.flag.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, profile.status, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, profile.status, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later..", Toast.LENGTH_LONG).show();
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the driver photo as a Base64 string, shows it, and caches the raw string under
     * profile_image_url for later screens.
     */
    private void getDriverPhoto() {
        Task task = new Task(this, "Download Driver Photo", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... values) throws Exception {
                String mobile_no = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String client_code = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                String profile_ip_address = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");
                Api dbObj = new Api();
                String profileString = dbObj.getDriverPhoto(client_code, mobile_no, profile_ip_address, context);
                return profileString;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    String image = (String) result;
                    // A string that is not valid Base64 or not an image gives a null bitmap, which
                    // clears the view, but the string is still cached on the next lines.
                    Bitmap bitmap = StringToBitMap(image);
                    ivImage.setImageBitmap(bitmap);
                    prefrence.setPrefrenceValue(ProfileActivity.this, image, "profile_image_url");
                } else {
                    Toast.makeText(context, "Download driver profile image failed,please try again later..", Toast.LENGTH_LONG).show();
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT breaks the output
     * into lines, and StringToBitMap decodes with the same flag.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Returns null when the text is not valid Base64. BitmapFactory also returns null when the
     * decoded bytes are not an image, so callers must accept a null bitmap.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

}
