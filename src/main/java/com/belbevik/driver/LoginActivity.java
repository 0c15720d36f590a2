/*
 * Runs the driver login screen, which shows the saved client name, the app version and an optional
 * registration-number field, plus a barcode scan button that fills that field and then logs in.
 * login() gathers saved identifiers, the last tracked location and the entered number. On a
 * background Task it subscribes to a messaging topic named by the client id and sends an "LI"
 * call, then parses the XML reply into a LoginLogoutModel. The reply's flag and version decide
 * what happens next: save the server's feature switches and open TripSheetActivity, send the user
 * back to AutenticateActivity, or prompt for an update. A location service is created in onStart
 * and its updates are removed in onStop, and startApp may open a GPS prompt while a trip is in
 * progress.
 */
package com.belbevik.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.dialog.GpsOnOffDialog;
import com.belbevik.driver.model.LoginLogoutModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.service.AppLocationService;
import com.belbevik.driver.service.PerodicDataSendingService;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class LoginActivity extends AppCompatActivity {
	private Button btnLogin,btnBarCodeScan;
	private EditText eRtoNumber=null;
	private String TAG="LoginActivity";
	/**
	 * Shared singleton used for every read and write here; in reads the second argument is the
	 * value returned when nothing is stored under the key.
	 */
	private SharedPrefrenceManager prefrence=SharedPrefrenceManager.getInstance();
	/**
	 * Holds this activity once onCreate runs, and is used by the click listeners, the dialogs and
	 * the Task callbacks.
	 */
	private Context context=null;
	RelativeLayout layoutRto;
	/**
	 * A new instance is made on every onStart and its updates are removed in onStop, so the two
	 * calls must stay paired.
	 */
	private AppLocationService appLocationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Login</font>"));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the listeners and startApp below run, because they read this field.
		this.context = this;

		SharedPrefrenceManager instance = SharedPrefrenceManager.getInstance();

		eRtoNumber = (EditText) findViewById(R.id.eTextRtoNo);
		layoutRto = (RelativeLayout)findViewById(R.id.layoutRto);

		TextView txtVersionCode = (TextView)findViewById(R.id.txtVersionCode);
		TextView txtClientName = (TextView)findViewById(R.id.txtClientName);
		TextView txtTermsAndPermission = (TextView)findViewById(R.id.txtTermsAndPermission);


		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnBarCodeScan = (Button) findViewById(R.id.btnBarCodeScan);

		String mobileNumber = instance.getSavedPrefrenceValue(this, "", "Mobile_number");
		String clientNameToShow = prefrence.getSavedPrefrenceValue(context, "", "client_name_to_show");
		// Defaults to "Y", so the registration field is shown and required in login() until a
		// stored value says otherwise.
		String rtoLogin = instance.getSavedPrefrenceValue(this, "Y", "isRtoLoginEnable");

		// Setting.isLogWrite is only ever switched on here, never off, so it stays on for the rest
		// of the process.
		if(mobileNumber.contains("9999999")) {
			Setting.isLogWrite = true;
		}
		// Any stored value other than "-" makes the view visible, including the empty default,
		// which shows a blank line.
		if(!clientNameToShow.equalsIgnoreCase("-")){
			txtClientName.setText(clientNameToShow);
			txtClientName.setVisibility(View.VISIBLE);
		}
		if(rtoLogin.equalsIgnoreCase("Y")){
			layoutRto.setVisibility(View.VISIBLE);
		}else{
			layoutRto.setVisibility(View.GONE);
		}

		txtVersionCode.setText("Version "+Constant.getApplicationVersionCode(this));


		txtTermsAndPermission.setText(Html.fromHtml("<a href=\"http://www.google.com\">google</a> "));
		txtTermsAndPermission.setMovementMethod(LinkMovementMethod.getInstance());

		// Starts a scan limited to one-dimensional formats; the result comes back through
		// onActivityResult.
		btnBarCodeScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) context;
				IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
				intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
				intentIntegrator.setPrompt("SCAN RTO BAR CODE");
				intentIntegrator.setResultDisplayDuration(0);
				intentIntegrator.setWide();  // Wide scanning rectangle, may work better for 1D barcodes
				intentIntegrator.setCameraId(0);  // Use a specific camera of the device
				intentIntegrator.initiateScan();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});

		// Runs once per creation, after all views are bound, to check GPS when a trip is already
		// in progress.
		startApp();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		appLocationService = new AppLocationService(this.context);
	}

	@Override
	protected void onStop() {
		super.onStop();
		appLocationService.removeUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The dialog cannot be dismissed, so the user must pick a button. "Later" continues to
	 * TripSheetActivity only when isStartApp is true; otherwise it just closes and the user stays
	 * on this screen.
	 */
	private void showOldVersionAlertDialog(final boolean isStartApp) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);

		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setTitle("Alert");//IMP ==> explicitly set the title of the dialog

		alertDialogBuilder.setMessage("Application new version is available,Do you wish to upgrade it?");

		alertDialogBuilder.setIcon(R.drawable.delete);

		alertDialogBuilder.setPositiveButton("Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				launchMarket();
			}
		});

		alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				if (isStartApp) {
					Intent intent = new Intent(context, TripSheetActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		alertDialogBuilder.show();
	}


	/**
	 * Opens this package's store listing through a market URI. If no app handles that URI, a toast
	 * is shown instead of letting ActivityNotFoundException end the activity.
	 */
	private  void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		if (scanningResult != null) {
			String scanContent = scanningResult.getContents();
			scanningResult.getFormatName();

			eRtoNumber.setText(scanContent);
			login();

		}else{
			Toast toast = Toast.makeText(getApplicationContext(),
					"No scan data received!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}


	/**
	 * Every input is copied into final locals before the Task exists, so the background thread
	 * never reads views. The latitude and longitude are the values held at click time.
	 */
	private void login(){
		final String vehicleId = prefrence.getSavedPrefrenceValue(context,"","Mobile_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context,"","client_id");
		final String ipAddress = prefrence.getSavedPrefrenceValue(context,"","server_ip_address");
		final String rtoNumber = eRtoNumber.getText().toString().trim();
		final String imeiId = Constant.getImeiId(this);
		final String appVersion = Constant.getApplicationVersionCode(context);
		final String latitude = Double.toString(Constant.trackingLatitude);
		final String longitude = Double.toString(Constant.trackingLongitude);
		Task task = null;

		// The Task is always built, but it runs only if the checks at the end of this method pass.
		task = new Task(context,"Login","Please wait..",false){
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String response = "";

				// The subscription is repeated on every login attempt, using the saved client id
				// as the topic.
				FirebaseMessaging.getInstance().subscribeToTopic(clientId);

				response = api.driverLoginLogout(clientId,
												 vehicleId,
												 "LI",
												 latitude,
												 longitude,
												 Constant.getCurrentSystemDateTime(),
												 rtoNumber,
												 appVersion,
												 imeiId,
												 ipAddress,
												 LoginActivity.this.context);

				// Parse errors are printed and swallowed, and whatever getModels() then returns is
				// passed to onPostExecute.
				LoginLogoutModel loginLogoutModel = new LoginLogoutModel();
				try {
					Xml.parse(response, loginLogoutModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return loginLogoutModel.getModels();
			}

			@Override
			protected void onPostExecute(Object response) {
				super.onPostExecute(response);
				// A null result gives a generic retry toast and leaves the user on this screen.
				if(response != null){
					LoginLogoutModel loginLogoutModel = (LoginLogoutModel)response;
					if(loginLogoutModel.flag.trim().equalsIgnoreCase("TRUE")){

						prefrence.setPrefrenceValue(context, "1", "is_driver_login");
						prefrence.setPrefrenceValue(context, rtoNumber, "rto_number");

						// The values are positional: "Y,N,..." stores "Y" under isTrackingEnable
						// and "N" under isActualTripCheckingEnable. split drops trailing empty
						// fields, so "Y,N,," yields two items. If fewer than 28 items arrive, the
						// first out-of-range index throws, the exception is caught, and every
						// later key keeps its old value.
						String param[] = loginLogoutModel.params.split(",");
						if(param != null && param.length > 0){
							try {
								prefrence.setPrefrenceValue(context, param[0], "isTrackingEnable");
								prefrence.setPrefrenceValue(context, param[1], "isActualTripCheckingEnable");
								prefrence.setPrefrenceValue(context, param[2], "isVirtualTripCheckingEnable");
								prefrence.setPrefrenceValue(context, param[3], "isOtpCheckingEnable");
								prefrence.setPrefrenceValue(context, param[4], "isFemaleCallCheckingEnable");
								prefrence.setPrefrenceValue(context, param[5], "isShowTripKmDialog");
								prefrence.setPrefrenceValue(context, param[6], "tripStartBufferTime");
								prefrence.setPrefrenceValue(context, param[7], "tripEndBufferTime");
								prefrence.setPrefrenceValue(context, param[8], "driverProfileEnableAtServer");
								prefrence.setPrefrenceValue(context, param[9], "driverProfileEditPicEnableAtServer");
								prefrence.setPrefrenceValue(context, param[10], "driverProfileEditNameEnableAtServer");
								prefrence.setPrefrenceValue(context, param[11], "driverAdhocEnableAtServer");
								prefrence.setPrefrenceValue(context, param[12], "driverSpeedLimitAtServer");
								prefrence.setPrefrenceValue(context, param[13], "isEmployeePickupInOutEnable");
								prefrence.setPrefrenceValue(context, param[14], "isEmployeeDropInOutEnable");
								prefrence.setPrefrenceValue(context, param[15], "driverAdhocMarshalEnableAtServer");
								prefrence.setPrefrenceValue(context, param[16], "isTripClose");
								prefrence.setPrefrenceValue(context, param[17], "isCallMasking");
								prefrence.setPrefrenceValue(context, param[18], "isDateTimeFormat");
								prefrence.setPrefrenceValue(context, param[19], "isAppOnTop");

								// The old interval must be read before the next line overwrites
								// it; if the order were reversed, the two values would always
								// match and the service would never restart.
								String serverTrackingIntervalTime = param[20];
								String previousTrackingIntervalTime = prefrence.getSavedPrefrenceValue(context, Setting.TRACKING_INTERVAL_TIME, "trackingInterval");
								prefrence.setPrefrenceValue(context, param[20], "trackingInterval");

								// Restart the periodic sender so it picks up the new tracking interval
								if (!previousTrackingIntervalTime.equalsIgnoreCase(serverTrackingIntervalTime)) {

									Intent sendTripData = new Intent(context, PerodicDataSendingService.class);
									context.stopService(sendTripData);
									context.startService(sendTripData);



								}
								prefrence.setPrefrenceValue(context, param[21], "isShowMobileNumber");
								prefrence.setPrefrenceValue(context, param[22], "isPickupReachEnable");
								prefrence.setPrefrenceValue(context, param[23], "isDropReachEnable");
								prefrence.setPrefrenceValue(context, param[24], "isDriverLicenceNoEditEnable");
								prefrence.setPrefrenceValue(context, param[25], "isMarshalPhotoShow");
								prefrence.setPrefrenceValue(context, param[26], "isPanicBtnShow");
								prefrence.setPrefrenceValue(context, param[27], "isTripBaseTrack");

							}catch (Exception e){
								e.printStackTrace();
							}
						}

						// Only the first report value is used. A null reportParams throws here and
						// is caught, leaving the stored report switch unchanged.
						try {

							String reportParam[] = loginLogoutModel.reportParams.split(",");

							if (reportParam != null && reportParam.length > 0) {
								prefrence.setPrefrenceValue(context, reportParam[0], "driverTripDetailReportEnableAtServer");
							}
						}catch (Exception e){
							e.printStackTrace();
						}

						Toast.makeText(context, loginLogoutModel.status, Toast.LENGTH_LONG).show();
						// "OLD" shows the update dialog with isStartApp true, so "Later" still
						// opens the trip sheet. Any version other than "OLD" or "VALID" leaves the
						// user here after the toast.
						if(loginLogoutModel.version.equalsIgnoreCase("OLD")){
							showOldVersionAlertDialog(true);
						}else if(loginLogoutModel.version.equalsIgnoreCase("VALID")){
							Intent intent = new Intent(context, TripSheetActivity.class);
							startActivity(intent);
							finish();
						}
					}else if(loginLogoutModel.flag.trim().equalsIgnoreCase("REAUTH")){
						prefrence.setPrefrenceValue(context, "", "Mobile_number");
						prefrence.setPrefrenceValue(context, "0", "is_driver_login");

						Toast.makeText(context, loginLogoutModel.status, Toast.LENGTH_LONG).show();

						Intent intent = new Intent(context, AutenticateActivity.class);
						startActivity(intent);
						finish();
					}else{
						// For any other flag, "EXPIRED" opens the store at once, while "OLD" shows
						// the dialog with isStartApp false, so "Later" stays here. The server
						// status is shown in every case.
						if(loginLogoutModel.version.equalsIgnoreCase("EXPIRED")){
							launchMarket();
						}else if(loginLogoutModel.version.equalsIgnoreCase("OLD")){
							showOldVersionAlertDialog(false);
						}
						Toast.makeText(context, "Server status: "+loginLogoutModel.status, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "Please try agin later..", Toast.LENGTH_LONG).show();
				}
			}
		};




		// When RTO login is enabled, an empty trimmed number blocks the call. Both branches also
		// require a network connection before the Task starts.
		String RtoLoginEnable = prefrence.getSavedPrefrenceValue(this, "Y", "isRtoLoginEnable");
		if(RtoLoginEnable.equalsIgnoreCase("Y")) {
			if(!rtoNumber.equalsIgnoreCase("")) {
				if(NetworkAvailability.getInstance().checkNetworkStatus(context)) {
					task.execute();
				}else {
					Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(context, "Please Enter Registration Number", Toast.LENGTH_LONG).show();
			}

		}else {
			if(NetworkAvailability.getInstance().checkNetworkStatus(context)) {
				task.execute();
			}else {
				Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
			}
		}


	}


	/**
	 * Checks GPS only when GPS is mandatory or tracking is enabled, and the trip flag is "1". For
	 * example, "N", "Y" and "1" pass the check; if Constant.setGpsAvailablity then returns false,
	 * GpsOnOffDialog opens. Exceptions are printed and the screen continues.
	 */
	private void startApp() {

		String gpsMandatory = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "isGpsMandatory");
		String isTripStarted = prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data");
		String isLocationEnable = prefrence.getSavedPrefrenceValue(this, "N", "isTrackingEnable");

		if( ( gpsMandatory.equalsIgnoreCase("Y") || isLocationEnable.equalsIgnoreCase("Y") ) && isTripStarted.equalsIgnoreCase("1")) {

			try{
				boolean isGpsOnOffBoolean = Constant.setGpsAvailablity(context);

				if (!isGpsOnOffBoolean) {

					Intent locationStart = new Intent(context, GpsOnOffDialog.class);
					startActivity(locationStart);

				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}





}
