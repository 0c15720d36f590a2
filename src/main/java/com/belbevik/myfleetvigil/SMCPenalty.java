/*
 * Collects a penalty against either a contractor or a vehicle and submits it with up to two camera
 * photos. When the view is created it loads zones, contractors and penalty rules from the server
 * in one request, then filters them locally. The zone spinner narrows the contractor list, and the
 * radio choice plus the vehicle type narrow the penalty list. In vehicle mode the registration
 * number comes from a search screen fed by a second request, and the chosen vehicle returns
 * through onActivityResult with request code 101, while photos return with codes 1 and 2.
 * Submitting checks the target, gathers the selections, remarks and shown images into one request,
 * and shows the reply's MSG.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.SMCPenaltyModel;
import com.belbevik.myfleetvigil.model.SMCVehicleTpmModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Handles its own clicks for the save button, the RTO field and both image views, while the
 * spinners and the radio group get separate listeners in onCreateView.
 */
public class SMCPenalty extends Fragment implements View.OnClickListener {
    private static final String TAG = "SMCPenalty";
    /**
     * Camera request codes: onActivityResult sends code 1 to img1 and code 2 to img2, and uses 101
     * for the vehicle search.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_TAKE_SECOND_PHOTO = 2;
   private Context context;
   private Spinner spinnerZoneName, spinnerVehicleType, spinnerContractorName, spinnerVehicle, spinnerPenaltyType, spinnerNoOfInstance;
   private TextView textVehicle, txtDate, textVehicleType, textIncreased_penalty_amt,textRtoNo ;
   private EditText eTextRemark,textPenaltyAmount;
   private RadioGroup radioGroup;
   private RadioButton radioButtonContractor, radioButtonVehicle;
   /**
    * Supplies client_id, Mobile_number and server_ip_address to every request; client_id also
    * picks the vehicle types and which penalty API variant is called.
    */
   private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
   /**
    * Full lists parsed from the single server load; zoneList backs the zone spinner directly.
    */
   private ArrayList<SMCZoneModel> zoneList = new ArrayList<>();
   private ArrayList<SMCVendorModel> vendorList = new ArrayList<>();
   /**
    * Contractors of the selected zone, rebuilt from vendorList by the zone listener; it backs the
    * contractor spinner.
    */
   private ArrayList<SMCVendorModel> tmpVendorList = new ArrayList<>();
   private ArrayList<SMCPenaltyModel> penaltyList = new ArrayList<>();
   /**
    * Penalty rules matching the current radio choice and vehicle type, rebuilt from penaltyList by
    * addPenaltyNameToSpinner.
    */
   private ArrayList<SMCPenaltyModel> tmpPenaltyList = new ArrayList<>();
   /**
    * Vehicles from the latest getRtoList reply, handed to the search screen.
    */
   private ArrayList<SMCVehicleTpmModel> vehicelTpmList = new ArrayList<>();
    private LinearLayout  increasedLayout;
    /**
     * Static so the static setPic1 and setPic2 can reach it: getPictureFile stores the path the
     * camera writes to, and the setPic methods decode that file after the capture returns.
     */
    static String mCurrentPhotoPath ;
    /**
     * The bitmaps these views show, not the capture files, are what APIforPenalty uploads.
     */
    static ImageView img1, img2;
    /**
     * Base64 JPEG of the last decoded capture, or "" after a failed decode; the upload encodes the
     * displayed bitmaps instead of reading this.
     */
    static String  photoBase64;
   static Button btn_photo_one, btn_photo_two, btnSubmit;
    private ImageView infoPenelaty ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_smc_penalty, container, false);
        // Taken before the calls below, which all use it for tasks, toasts and preferences.
        context = getActivity();
        spinnerZoneName=view.findViewById(R.id.spinnerZoneName);
        increasedLayout=view.findViewById(R.id.increasedLayout);
        spinnerContractorName=view.findViewById(R.id.spinnerContractorName);
        spinnerVehicleType=view.findViewById(R.id.spinnerVehicleType);
        spinnerVehicle=view.findViewById(R.id.spinnerVehicle);
        spinnerPenaltyType=view.findViewById(R.id.spinnerPenaltyType);
        spinnerNoOfInstance=view.findViewById(R.id.spinnerNoOfInstance);
        eTextRemark=view.findViewById(R.id.eTextRemarks);
        txtDate=view.findViewById(R.id.textSetDate);
        textIncreased_penalty_amt=view.findViewById(R.id.textIncreased_penalty_amt);
        textPenaltyAmount=view.findViewById(R.id.textPenaltyAmount);
        textVehicle=view.findViewById(R.id.textVehicle);
        textVehicleType=view.findViewById(R.id.textVehicleType);
        textRtoNo=view.findViewById(R.id.textRtoNo);
        textRtoNo.setOnClickListener(this);
        btnSubmit=view.findViewById(R.id.ButtonSave);
        btnSubmit.setOnClickListener(this);
        btn_photo_one = (Button)view.findViewById(R.id.photo_one);
        infoPenelaty = (ImageView) view.findViewById(R.id.infoPenelaty) ;
        btn_photo_one.setOnClickListener(this);
        btn_photo_two = (Button)view.findViewById(R.id.photo_two);
        btn_photo_two.setOnClickListener(this);
        img1 =  view.findViewById(R.id.img_one);
        img1.setOnClickListener(this);
        img2 =  view.findViewById(R.id.img_two);
        img2.setOnClickListener(this);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioButtonContractor = view.findViewById(R.id.radioButtonContractor);
        radioButtonVehicle =  view.findViewById(R.id.radioButtonVehicle);
        // The reply sets the zone and contractor adapters and calls addPenaltyNameToSpinner
        // itself, so the spinners fill whenever the reply arrives.
        getZoneContractorDetails();
        // Filled before setVisibleInVisible, because the penalty filter reads the selected vehicle
        // type.
        inItSpinner();
        // Applies the radio group's initial choice to the vehicle widgets and the penalty list.
        setVisibleInVisible();

        spinnerZoneName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SMCZoneModel zoneModel = (SMCZoneModel) spinnerZoneName.getItemAtPosition(position);
                String zone_id=zoneModel.getZone_id();
                // tmpVendorList is cleared and refilled in place; it is the same list object the
                // first contractor adapter was built on, and a fresh adapter is set below.
                tmpVendorList.clear();
                // A registration picked earlier came from a search filtered by the old zone, so it
                // is dropped.
                textRtoNo.setText("");
                try{
                    // zone "0" means all zones
                    for (SMCVendorModel model : vendorList){
                       if (zone_id.equalsIgnoreCase("0")){
                           tmpVendorList.add(model);
                       }else if (zone_id.equalsIgnoreCase(model.getZone_id())){
                           tmpVendorList.add(model);
                       }
                    }

                    // A new adapter puts the contractor selection back on the first matching
                    // entry; with no match the spinner is empty and getSelectedItem returns null,
                    // which APIforPenalty reports as no contractor chosen.
                    ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, tmpVendorList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerContractorName.setAdapter(adapter);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerContractorName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The vehicle search in getRtoList is filtered by contractor, so a number chosen
                // under another contractor is cleared.
                textRtoNo.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                textRtoNo.setText("");
                // Vehicle penalties are filtered by vehicle type, so the penalty spinner is
                // rebuilt for the new type after the stale registration is cleared.
                addPenaltyNameToSpinner();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerPenaltyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes the filtered tmpPenaltyList, so the item is the rule on
                // screen, not an entry of penaltyList at that index.
                final SMCPenaltyModel  temp = (SMCPenaltyModel) spinnerPenaltyType.getItemAtPosition(position);
                // amount "0" lets the user enter the amount
                if (temp.amount.equalsIgnoreCase("0")){
                     textPenaltyAmount.setEnabled(true);
                }
                else {
                    textPenaltyAmount.setEnabled(false);
                }
                // The field shows the rule's default amount in both cases; its text is sent only
                // for client SMCVTS, through setPenaltySMC.
                textPenaltyAmount.setText(temp.amount);
                // The increased amount row and the info icon are shown together, and hidden
                // together when the rule has no increased amount.
                if (temp.INCREASED_PENALTY_AMT != null ) {
                    increasedLayout.setVisibility(View.VISIBLE);
                    infoPenelaty.setVisibility(View.VISIBLE);
                    textIncreased_penalty_amt.setText(temp.INCREASED_PENALTY_AMT);

                } else {
                    increasedLayout.setVisibility(View.GONE);
                    infoPenelaty.setVisibility(View.GONE);
                }

                 // The click listener is replaced on every selection, so the popup shows the
                 // description of the rule selected now, captured through the final temp.
                 infoPenelaty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showPopup(view,temp.PENALTY_DESC);
                        }
                    });
                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Releasing a touch on the vehicle spinner runs the vehicle search; returning false leaves
        // the touch to the spinner's own handling.
        spinnerVehicle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getRtoList();
                }
                return false;
            }
        });

        // Switching between contractor and vehicle swaps the visible fields and rebuilds the
        // penalty list for the new target.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setVisibleInVisible();
            }
        });

        return  view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new SMCPenalty (the drawer entry tapped again) sets these in its onCreateView before
        // this one's onDestroyView runs, so they are cleared only while they are this view's.
        if (btnSubmit == getView().findViewById(R.id.ButtonSave)) {
            img1 = null;
            img2 = null;
            btn_photo_one = null;
            btn_photo_two = null;
            btnSubmit = null;
        }
    }

    /**
     * Shows msg in a dialog built from the info_windows layout, inflated with no parent because
     * the dialog takes it as its content view.
     */
    private void showPopup(View v,String msg) {

        LayoutInflater mInflater =  getLayoutInflater();
        final  View popupView  = mInflater.inflate(R.layout.info_windows, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(popupView);
        TextView popupTxt=popupView.findViewById(R.id.popup_text);
        popupTxt.setText(msg);
        builder.create().show();
    }


    /**
     * Starts the camera with its output going to a fresh file from getPictureFile; mode 1 or 2
     * picks the request code, and so which image view gets the result, and any other mode launches
     * nothing.
     */
    private void dispatchTakePictureIntent(int mode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extra.finishOnCompletion", true);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Installs a VM policy from an empty builder, which turns on no checks, in place of
            // whatever policy the process had.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            File photoFile = null;
            // If the file cannot be created, the exception is swallowed and photoFile stays null,
            // so no camera opens and the user sees no message.
            try {
                photoFile = getPictureFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws; the content URI lets the camera app write into this app's file.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.belbevik.myfleetvigil.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                if (mode == 1) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                } else if (mode == 2) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_SECOND_PHOTO);
                }
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures folder and records its
     * path in mCurrentPhotoPath for the setPic methods. createTempFile adds its own random part
     * after the JPEG_ and timestamp prefix, so two captures in the same second still get different
     * files.
     */
    private File getPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // getExternalFilesDir returns null when external storage is unavailable, and
        // createTempFile then uses the system temp folder.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  ".jpg",  storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.e(TAG, "getPictureFile: " + mCurrentPhotoPath );
        return image;
    }

    /**
     * Builds, but does not create, a path of JPEG_, a timestamp and an underscore plus .jpg in a
     * picupload folder at the external storage root, making that single folder level if absent,
     * and records the path in mCurrentPhotoPath.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/picupload");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = new File(storageDir + "/" + imageFileName + ".jpg");

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Loads the capture at mCurrentPhotoPath into img2 at reduced size and returns it as a Base64
     * JPEG.
     */
    public static String setPic2(){
        try {
            // Get the dimensions of the View
            int targetW = img2.getWidth();
            // The view must already be laid out: a width or height of 0 makes the division below
            // throw, and the catch turns that into an empty result.
            int targetH = img2.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            // Integer division, then doubled. Example: a 4000x3000 photo for a 500x400 view gives
            // min(8, 7) = 7, so inSampleSize is 14, which the decoder rounds down to the power of
            // two 8, giving a 500x375 bitmap. A photo smaller than the view gives 0, which the
            // decoder treats as 1.
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 60 JPEG of the bitmap before the turn below, so photoBase64 holds the
            // unrotated image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] byte_arr = stream.toByteArray();
            Log.e("the output is",""+byte_arr.length);
            photoBase64 = (Base64.encode(byte_arr));
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            // The pixels are turned 90 degrees clockwise and the view is then turned 90 degrees
            // back, so the photo looks as captured while the bitmap the view holds, which
            // APIforPenalty uploads, stays turned.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself when nothing changes, so the source is
            // recycled only when a separate bitmap was made, never the one about to be shown.
            if(rotatedBitmap != bitmap)
                bitmap.recycle();
            img2.setImageBitmap(rotatedBitmap);
            // The view's rotation is set to -90 degrees on every call, so repeated captures into
            // the same view are shown the same way.
            img2.setRotation(-90f);

        }catch(Exception e){
            e.printStackTrace();
            photoBase64 = "";
        }
        // Returns the Base64 JPEG, or "" after any failure. A failure also leaves the shared
        // photoBase64 as "".
        return photoBase64;
    }


    /**
     * Same steps as setPic2 but for img1; both write the shared photoBase64, so it holds whichever
     * capture was decoded last.
     */
    public static String setPic1(){
        Log.e(TAG, "setPic1: " );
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
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor << 1;
            bmOptions.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] byte_arr = stream.toByteArray();
            Log.e("the output is",""+byte_arr.length);
            photoBase64 = (Base64.encode(byte_arr));
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(rotatedBitmap != bitmap)
                bitmap.recycle();
            img1.setImageBitmap(rotatedBitmap);
            img1.setRotation(-90f);

        }catch(Exception e){
            e.printStackTrace();
            photoBase64 = "";
        }
        return photoBase64;
    }

    /**
     * Encodes a bitmap as PNG and then Base64; PNG is lossless and ignores the quality argument,
     * so the size depends only on the pixels, which for a shown capture are the downsampled,
     * turned bitmap.
     */
    public String BitMapToString(Bitmap userImage1) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImage1.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp1 = Base64.encode(b);
        return temp1;
    }

    /**
     * Save runs only with non-empty remarks, though a remark of only spaces passes this check;
     * tapping an image view retakes that photo.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ButtonSave){
            if (eTextRemark.getText().toString().equalsIgnoreCase("")){
             Constant.showToast(context,"Please enter something in Remarks.");
            }else {
                APIforPenalty();
            }
        }
        else  if (view.getId() == R.id.textRtoNo){
            getRtoList();
        } else  if (view.getId() == R.id.img_one){
            // The view is shown before the capture returns; onActivityResult then places the
            // picture in it.
            dispatchTakePictureIntent(1);
            img1.setVisibility(View.VISIBLE);
        } else  if (view.getId() == R.id.img_two){
            dispatchTakePictureIntent(2);
            img2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds the submit task, then runs it only if the network is up and the chosen target is
     * valid. remarks and selectedId are read here, while the selected spinner items, the RTO text
     * and the images are read inside backgroundTask when it runs.
     */
    private void APIforPenalty() {
        final String remarks=eTextRemark.getText().toString();
        final int selectedId = radioGroup.getCheckedRadioButtonId();
        Task task=new Task(context,"Apply Penalty","Please wait..",false) {
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api=new Api();
                String client_id = preference.getSavedPrefrenceValue(context,"","client_id");
                String rtoNumber ="";
                String applyTo ="";
                 // For contractor penalties the contractor id goes in the rtoNumber slot; for AMC
                 // and SMCVTS it is joined to the selected zone item's string form by a hyphen, so
                 // id 12 becomes 12- followed by that text.
                 if (selectedId==radioButtonContractor.getId()) {
                     SMCVendorModel vendorModel=(SMCVendorModel) spinnerContractorName.getSelectedItem();
                     if (client_id.equalsIgnoreCase("AMC") || client_id.equalsIgnoreCase("SMCVTS")){
                         rtoNumber= vendorModel.getVendor_id() + "-" + spinnerZoneName.getSelectedItem();
                         Log.e(TAG, "backgroundTask: " + rtoNumber );
                     }else {
                         rtoNumber=vendorModel.getVendor_id();
                     }
                     applyTo = "VENDOR";
                }
                 else {
                     // For vehicle penalties the number picked in the search screen is sent, and
                     // applyTo matches the APPLY_TO value the penalty list was filtered on.
                     rtoNumber = textRtoNo.getText().toString();
                     applyTo = "VEHICLE";
                 }
                 // The instance spinner holds the Strings 1 to 10 from inItSpinner, so this cast
                 // holds.
                 String noOfInstance = (String) spinnerNoOfInstance.getSelectedItem();
                 String mobileNumber = preference.getSavedPrefrenceValue(context,"","Mobile_number");
                 String server_ip = preference.getSavedPrefrenceValue(context,"","server_ip_address");
                 Bitmap image1 = null,image2=null;
                 try {
                     // An image view with no picture has a null drawable, so this line throws, the
                     // exception is only logged, and an empty string is sent for that photo.
                     image1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 String imgString1;
                 if (image1 != null) {
                     imgString1 = BitMapToString(image1);
                 } else {
                     imgString1 = "";
                 }
                 try {
                     image2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 String imgString2;
                 if (image2 != null) {
                     imgString2 = BitMapToString(image2);
                 } else {
                     imgString2 = "";
                 }
                 // The selected rule comes from tmpPenaltyList. Client SMCVTS uses setPenaltySMC,
                 // which also sends the amount field, and every other client uses setPenalty
                 // without it; the "-" arguments are passed unchanged in both.
                 SMCPenaltyModel sel = (SMCPenaltyModel) spinnerPenaltyType.getSelectedItem();
                 if (client_id.equalsIgnoreCase("SMCVTS")){
                   return  api.setPenaltySMC(client_id,mobileNumber,"-","-",
                            applyTo, sel.getId(),rtoNumber,noOfInstance,remarks,
                            imgString1,imgString2,server_ip,textPenaltyAmount.getText().toString(),context);


                 }else {
                   return  api.setPenalty(client_id,mobileNumber,"-","-",
                            applyTo, sel.getId(),rtoNumber,noOfInstance,remarks,
                            imgString1,imgString2,server_ip,context);
                 }
            }

            // The reply must be JSON with FLAG and MSG. MSG is shown either way, and only FLAG
            // TRUE clears the remarks and both images, so the next penalty starts without the old
            // photos. A null result asks the user to retry, and unparsable JSON is only logged.
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) o);
                        String flag = jsonObject.getString("FLAG");
                        String msg = jsonObject.getString("MSG");
                        if (flag.equalsIgnoreCase("TRUE")){
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            eTextRemark.setText("");
                            img1.setImageDrawable(null);
                            img2.setImageDrawable(null);
                        }else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The task is always built but executes only when the network check passes and the target
        // is valid: contractor mode needs a selected contractor whose id is not "0", and vehicle
        // mode needs a non-empty RTO field.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            if (selectedId==radioButtonContractor.getId()) {
                SMCVendorModel vendorModel=(SMCVendorModel) spinnerContractorName.getSelectedItem();
                // vendorModel is null when the selected zone has no contractors.
                if (vendorModel == null || vendorModel.getVendor_id().equalsIgnoreCase("0")){
                    Toast.makeText(context, "Please Select Contractor", Toast.LENGTH_LONG).show();
                }else {
                    try {
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                //vehicle is selected
                if (textRtoNo.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please Select Vehicle", Toast.LENGTH_LONG).show();
                }else {
                    try {
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context,"Please start gprs!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Code 101 carries the vehicle chosen in SearchListActivity under Result, and its RTO number
     * fills the field; codes 1 and 2 are the camera captures.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " +   resultCode + "," +  requestCode);
        // data is read only with RESULT_OK, so a search left without a choice keeps the previous
        // number.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            SMCVehicleTpmModel vehicleTpmModel = (SMCVehicleTpmModel) data.getSerializableExtra("Result");
           textRtoNo.setText(vehicleTpmModel.getRtoNo());
        }
        // A cancelled capture leaves the shown picture unchanged.
        if (requestCode==REQUEST_TAKE_PHOTO){
            if (resultCode==Activity.RESULT_OK){
                setPic1(); }
        }else if (requestCode==REQUEST_TAKE_SECOND_PHOTO) {
            if (requestCode==REQUEST_TAKE_SECOND_PHOTO) {
                if (resultCode == Activity.RESULT_OK) {
                    setPic2();
                }
            }
        }
    }

    /**
     * Fills the fixed vehicle type and instance spinners and shows today's date. The type labels
     * are compared, ignoring case, with each rule's VEHICLE_TYPE in addPenaltyNameToSpinner and
     * are sent to getRtoList, so a label the server does not use yields no vehicle penalties.
     */
    private void inItSpinner() {
        ArrayList<String> vehicleTypeList = new ArrayList<>();
        vehicleTypeList.add("DOOR TO DOOR");
        // Clients AMC and SMCVTS get DOOR TO DOOR, HOOK LIFTER and COMPACTOR; any other client
        // gets DOOR TO DOOR and DUMPER PLACER.
        if (preference.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("AMC")
                || preference.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("SMCVTS")){
            vehicleTypeList.add("HOOK LIFTER");
            vehicleTypeList.add("COMPACTOR");
        }else {
            vehicleTypeList.add("DUMPER PLACER");
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, vehicleTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVehicleType.setAdapter(adapter);

        ArrayList<String> instanceList = new ArrayList<>();
        // Ten choices, 1 to 10, stored as Strings; APIforPenalty sends the selected text as the
        // number of instances.
        for (int i=1;i<=10;i++){
            instanceList.add(String.valueOf(i));
        }
        ArrayAdapter instanceSpinnerAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, instanceList);
        instanceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNoOfInstance.setAdapter(instanceSpinnerAdapter);
        try {
            Calendar c = Calendar.getInstance();
            // Locale.US keeps the month abbreviation in English whatever the device language; the
            // date is only shown, not submitted.
            String currDate=new SimpleDateFormat("dd MMM yyyy", Locale.US).format(c.getTime());
            txtDate.setText(currDate);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the vehicle type and RTO widgets only in vehicle mode, then rebuilds the penalty list,
     * which depends on the same radio choice.
     */
    private void setVisibleInVisible() {
        if (radioGroup.getCheckedRadioButtonId() == radioButtonContractor.getId()) {
            textVehicle.setVisibility(View.GONE);
            textVehicleType.setVisibility(View.GONE);
            spinnerVehicleType.setVisibility(View.GONE);
            textRtoNo.setVisibility(View.GONE);
            addPenaltyNameToSpinner();
        } else {
            textVehicle.setVisibility(View.VISIBLE);
            textVehicleType.setVisibility(View.VISIBLE);
            spinnerVehicleType.setVisibility(View.VISIBLE);
            textRtoNo.setVisibility(View.VISIBLE);
            addPenaltyNameToSpinner();
        }
    }
    /**
     * Rebuilds tmpPenaltyList from penaltyList, ignoring case: rules with APPLY_TO VENDOR in
     * contractor mode, or with VEHICLE in vehicle mode whose VEHICLE_TYPE equals the selected
     * type. Example: in vehicle mode with COMPACTOR selected, a VEHICLE rule with type compactor
     * is kept, while one whose row had no VEHICLE_TYPE, stored as "", is dropped because no type
     * label is empty.
     */
    private void addPenaltyNameToSpinner() {
        try {
           String applyName = "";
           if (radioGroup.getCheckedRadioButtonId() == radioButtonContractor.getId()) {
               applyName = "VENDOR";
           }else {
               applyName = "VEHICLE";
           }
            tmpPenaltyList.clear();
            // Logs the whole unfiltered rule list as JSON on every rebuild.
            Log.e(TAG, "addPenaltyNameToSpinner: " + new Gson().toJson(penaltyList));
            for (SMCPenaltyModel model : penaltyList){
                if (model.getApplyTo().equalsIgnoreCase(applyName)){
                  if ( applyName.equalsIgnoreCase("VEHICLE")) {
                      String vType  = (String) spinnerVehicleType.getSelectedItem();
                      if (model.vehicle_type.equalsIgnoreCase(vType))
                        tmpPenaltyList.add(model);
                  } else {
                      tmpPenaltyList.add(model);
                  }
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, tmpPenaltyList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPenaltyType.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests zones, contractors and penalty rules in one call and builds all three lists from
     * the reply. Rows are appended to the lists without clearing them first.
     */
    private void getZoneContractorDetails() {

       Task task=new Task(context,"Loading","Please wait..",false) {
           @Override
           public Object backgroundTask(Object... objects) throws Exception {
             Api api= new Api();
               String client_id = preference.getSavedPrefrenceValue(context,"","client_id");
             String mobileNumber = preference.getSavedPrefrenceValue(context,"","Mobile_number");
             String server_ip = preference.getSavedPrefrenceValue(context,"","server_ip_address");
             return api.getMyVendorZoneWardList(server_ip,client_id, mobileNumber,"-","-",context);
           }

           @Override
           protected void onPostExecute(Object o) {
               super.onPostExecute(o);
                if (o != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) o);
                        // Success is signalled here by Status, not by the FLAG key that the submit
                        // reply uses.
                        String Status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");
                        if (Status.equalsIgnoreCase("TRUE")){
                            // All three arrays and each row's required keys must be present; a
                            // missing one throws, and the catch only logs it, leaving whatever
                            // rows were already added.
                            JSONArray zoneArray = jsonObject.getJSONArray("ZONE");
                            JSONArray vendorArray = jsonObject.getJSONArray("VENDOR");
                            JSONArray penaltyArray = jsonObject.getJSONArray("PENALTY");
                            for (int i = 0; i<zoneArray.length(); i++){
                                SMCZoneModel zoneModel = new SMCZoneModel();
                                JSONObject obj = zoneArray.getJSONObject(i);
                                String zone_id  = obj.getString("ZN_ID");
                                String zone_name = obj.getString("ZN_NM");
                                zoneModel.setZone_id(zone_id);
                                zoneModel.setZone_name(zone_name);
                                zoneList.add(zoneModel);
                            }
                            for (int i = 0; i<vendorArray.length(); i++){
                                SMCVendorModel vendorModel = new SMCVendorModel();
                                JSONObject obj = vendorArray.getJSONObject(i);
                                String vendor_id  = obj.getString("VENDOR_ID");
                                String vendor_name = obj.getString("VNAME");
                                String zone_id = obj.getString("ZONE_ID");
                                String zone_name = obj.getString("ZONE_NAME");
                                vendorModel.setVendor_id(vendor_id);
                                vendorModel.setVendor_name(vendor_name);
                                vendorModel.setZone_id(zone_id);
                                vendorModel.setZone_name(zone_name);
                                vendorList.add(vendorModel);
                                // Each contractor also goes into tmpVendorList, so the contractor
                                // spinner lists all of them until the zone listener filters it.
                                tmpVendorList.add(vendorModel);
                            }
                            for (int i = 0; i<penaltyArray.length(); i++){
                                SMCPenaltyModel penaltyModel = new SMCPenaltyModel();
                                JSONObject obj = penaltyArray.getJSONObject(i);
                                String id  = obj.getString("ID");
                                String penalty_type = obj.getString("PENALTY_TYPE");
                                String amount = obj.getString("DEFAULT_AMT");
                                String applyTo = obj.getString("APPLY_TO");
                                // VEHICLE_TYPE, INCREASED_PENALTY_AMT and PENALTY_DESC are
                                // optional: a rule without VEHICLE_TYPE gets "", and the other two
                                // setters run only when their key exists.
                                String increased_penalty_amt = "";
                                String vehicle_type = "";
                                if(obj.has("VEHICLE_TYPE")) {
                                    vehicle_type = obj.getString("VEHICLE_TYPE");
                                }
                                if(obj.has("INCREASED_PENALTY_AMT")) {
                                    increased_penalty_amt = obj.getString("INCREASED_PENALTY_AMT");
                                    penaltyModel.setINCREASED_PENALTY_AMT(increased_penalty_amt);
                                }

                                if(obj.has("PENALTY_DESC")) {
                                    penaltyModel.setPENALTY_DESC(obj.getString("PENALTY_DESC"));
                                }
                                penaltyModel.setId(id);
                                penaltyModel.setPenaltyType(penalty_type);
                                penaltyModel.setAmount(amount);
                                penaltyModel.setApplyTo(applyTo);
                                penaltyModel.setVehicle_type(vehicle_type);
                                penaltyList.add(penaltyModel);
                                tmpPenaltyList.add(penaltyModel);
                            }
                            // The zone adapter selects its first zone; when the zone listener
                            // fires for it, it narrows tmpVendorList to that zone and replaces the
                            // contractor adapter set just below.
                            ArrayAdapter zoneAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, zoneList);
                            zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerZoneName.setAdapter(zoneAdapter);

                            ArrayAdapter vendorAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, tmpVendorList);
                            vendorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerContractorName.setAdapter(vendorAdapter);
                            // Called here because penaltyList was still empty when onCreateView
                            // first filtered it.
                            addPenaltyNameToSpinner();
                        }else {
                            Toast.makeText(context, msg , Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
                }
           }
       };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        }else {
            Toast.makeText(context,"Please start gprs!",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Asks the server for vehicles matching the selected contractor, zone and vehicle type and
     * opens SearchListActivity with them; the pick comes back through onActivityResult with code
     * 101.
     */
    private void getRtoList() {
        Task task=new Task(context,"Getting vehicle and TPM details","Please wait..",false) {
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api=new Api();
                String client_id = preference.getSavedPrefrenceValue(context,"","client_id");
                String mobileNumber = preference.getSavedPrefrenceValue(context,"","Mobile_number");
                String server_ip = preference.getSavedPrefrenceValue(context,"","server_ip_address");
                // Read from the spinners when the task runs; the contractor and zone must have
                // selections, because their ids are read directly.
                SMCVendorModel vendorModel=(SMCVendorModel) spinnerContractorName.getSelectedItem();
                SMCZoneModel zoneModel = (SMCZoneModel) spinnerZoneName.getSelectedItem();
                String vehicleType=(String) spinnerVehicleType.getSelectedItem();

               return api.getRtoList(client_id,mobileNumber,vendorModel.getVendor_id(),"PENALTY VEHICLES",
                        zoneModel.getZone_id(),"0",vehicleType,"-",server_ip,context);
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    try {
                        String data = (String) o;
                        Log.e(TAG, "onPostExecute data: " + data );
                        JSONObject jsonObject = new JSONObject((String) o);
                        String Status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");
                        if(Status.equalsIgnoreCase("TRUE")){
                            // The previous results are dropped, so the search screen gets only
                            // this reply's rows, each of which must carry all five keys.
                            vehicelTpmList.clear();
                            JSONArray arr = jsonObject.getJSONArray("DATA1");
                            for (int i =0; i<arr.length(); i++){
                                SMCVehicleTpmModel tpmModel = new SMCVehicleTpmModel();
                                JSONObject obj = arr.getJSONObject(i);
                                String zoneName  = obj.getString("ZONE_NAME");
                                String vendorName = obj.getString("VENDOR_NAME");
                                String rtoNo = obj.getString("VEHICLE_RTO_NO");
                                String spareRtoNo = obj.getString("SPARE_VEHICLE_RTO_NO");
                                String routeName = obj.getString("ROUTE_NAME");
                                tpmModel.setRouteName(routeName);
                                tpmModel.setRtoNo (rtoNo);
                                tpmModel.setSpareVehicelRtoNo (spareRtoNo);
                                tpmModel.setZoneName (zoneName);
                                tpmModel.setVendorName (vendorName);
                                vehicelTpmList.add(tpmModel);
                            }
                            // The search list opens only when DATA1 has rows.
                            if (vehicelTpmList.size() > 0) {
                                Intent intent = new Intent(context, SearchListActivity.class);
                                intent.putExtra("LIST", vehicelTpmList);
                                // Request code 101 routes the chosen vehicle back to
                                // onActivityResult.
                                startActivityForResult(intent, 101);
                            }else {
                                Toast.makeText(context, "Vehicle Not Found", Toast.LENGTH_SHORT).show();
                            }
                            // MSG is shown after the search screen opens or after the not-found
                            // message.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Without a network connection nothing is requested and only a message is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context,"Please start gprs!",Toast.LENGTH_LONG).show();
        }

    }

}
