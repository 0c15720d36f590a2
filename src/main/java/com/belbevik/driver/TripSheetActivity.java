/*
 * Runs the driver's trip sheet screen. It fetches the assigned trips through
 * Api.getTripSheetDetails, parses the XML reply into groups of TripDataModel rows, mirrors trip
 * status and geofence rows into the local database through DBAdapter, and shows the chosen trip's
 * stops in an expandable list. Driver actions (start, end, pause, resume, breakdown, SOS, adding
 * staff) are sent as server events inside Task background jobs. Several of these are written to
 * local event tables instead when the network is off or the server answers ERROR. The current trip
 * lives in tripDataArray, whose first row supplies the trip id, type, times and the
 * comma-separated PARMS settings, so most handlers need showCurrentTripDetails to have run first.
 * Button labels double as state, timers poll GPS and network and auto-close the sheet, and socket
 * and push messages trigger refetches while the screen is in the foreground.
 */
package com.belbevik.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.belbevik.driver.adapter.TripListAdapter;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.dialog.GpsOnOffDialog;
import com.belbevik.driver.handlers.SampleExpandableListAdapter;
import com.belbevik.driver.model.AdhocModel;
import com.belbevik.driver.model.FcmModel;
import com.belbevik.driver.model.KooKooResposeModel;
import com.belbevik.driver.model.LoginLogoutModel;
import com.belbevik.driver.model.PanicResponseModel;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.driver.model.TripEventModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.service.AppLocationService;
import com.belbevik.driver.service.GlobalTouch;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.socketcommuniction.ISocketResponse;
import com.belbevik.driver.socketcommuniction.SocketDataDispatcher;
import com.belbevik.driver.utils.SnackbarUtil;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ISocketResponse so SocketDataDispatcher can deliver socket text to onDataReceived. It
 * is also the click listener for the buttons wired in onCreate, and a touch listener whose
 * root-view case restarts the session service.
 */
public class TripSheetActivity extends AppCompatActivity implements ISocketResponse, View.OnClickListener, View.OnTouchListener {

	private TextView textType, tvShiftTime, textRtoNo, textKm, txtTest;
	private TextView new_textAttend, new_textPending, new_textTotal;
	/**
	 * Shared settings store; values are read with a default and a key. For example,
	 * getSavedPrefrenceValue(context, "0", "is_trip_data") yields "0" until setAdapter,
	 * showTripListDialog or showCurrentTripDetails writes "1", and "1" is what lets the start/end
	 * button act.
	 */
	public SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
	private TextView textPuDrDone, tvShiftDate, textPending, textAbsent, textOdometer, TripName;
	private Button btnPanic, btnCloseTrip, btnMap, btnStartEndTrip, btnDriverLogout, btnSync, btnNotification;
	private ImageView imageViewProfile, imageViewTakePhoto;
	private RelativeLayout coordinatorLayout;
	private final Handler tripSyncHandler = new Handler();
	/**
	 * Cleared when a trip fetch starts in the background and set again after a null reply shown
	 * with the retry snackbar. startTripSyncHandler schedules its delayed refetch only while this
	 * is true.
	 */
	private boolean isRunTripSyncHandler = true;
	/**
	 * One-shot delayed refetches are scheduled on this timer by startTripSyncHandler. mTimerTask
	 * holds the pending one so that a new call can cancel it first.
	 */
	private Timer syncTimer = new Timer();
	private TimerTask mTimerTask;
	private final Handler updateGpsDataHandler = new Handler();
	private AppLocationService appLocationService;
	/**
	 * Rows of the trip currently on screen, one per stop, in server order. Row 0 supplies the trip
	 * id, type, shift time and PARMS string for start, end, pause and menu actions.
	 * showCurrentTripDetails replaces this reference with the list it is given. The end-of-trip
	 * paths clear it, which also makes the auto-close check idle.
	 */
	private ArrayList<TripDataModel> tripDataArray = new ArrayList<>();
	private ExpandableListView _elvListView = null;
	/**
	 * Created in showCurrentTripDetails, so it stays null until the first trip has been displayed.
	 */
	private SampleExpandableListAdapter _samExpandableListAdapter = null;
	private Button cancelButton, loginButton;
	/**
	 * Remembers which photo source the driver picked, so onRequestPermissionsResult can open that
	 * source once the permission is granted.
	 */
	private String userChoosenTask;
	/**
	 * Progress dialog for the call request. It is set by showProgressDialog, so hideProgressDialog
	 * has to come after that call.
	 */
	private ProgressDialog pDialog;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Repeating check that ends the sheet after its end time; created in onCreate and cancelled in
	 * onDestroy.
	 */
	private Timer _timerForAutoCloseTripsheet = null;
	private TimerTask _autoCloseTripsheet;
	/**
	 * Request codes that onActivityResult uses to tell the SOS screen result apart from camera and
	 * gallery results.
	 */
	private final int PANIC_REQUEST_CODE = 1;
	private final int REQUEST_CAMERA = 2;
	private final int SELECT_FILE = 3;
	private LinearLayout newLayout;
	/**
	 * Trip id of the last trip shown through setAdapter or a picker row tap. The swipe refresh
	 * sends it as "TRIP-" + ETID, which is just "TRIP-" before any trip has been chosen.
	 */
	private String ETID = "";
	private String Tag = "TripsheetActivity";
	/**
	 * Trip id used by the start, pause, resume and breakdown events. It is set when a trip is
	 * shown and again when a start is confirmed.
	 */
	private String tripId = "";
	/**
	 * Base64 PNG of the pause photo. callPauseResumeRoute fills it for PAUSE ROUTE and empties it
	 * for other events before sending.
	 */
	String photoPic = "";
	/**
	 * The activity itself, kept so that anonymous callbacks and Task subclasses can pass it where
	 * a Context is needed.
	 */
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the platform rejects window features requested after the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tripsheet_new);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f2f2f2")));
		context = this;
		// Keeps the display awake while this screen is visible, so the phone does not lock during
		// a trip.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		textType = (TextView) findViewById(R.id.textType);
		tvShiftTime = (TextView) findViewById(R.id.textShift);
		tvShiftDate = (TextView) findViewById(R.id.textDate);
		textRtoNo = (TextView) findViewById(R.id.textRtoNo);
		textKm = (TextView) findViewById(R.id.textKm);

		new_textAttend = (TextView) findViewById(R.id.new_textAttend);
		new_textPending = (TextView) findViewById(R.id.new_textPending);
		new_textTotal = (TextView) findViewById(R.id.new_textTotal);

		textPuDrDone = (TextView) findViewById(R.id.textPuDrDone);
		textPending = (TextView) findViewById(R.id.textPending);
		textAbsent = (TextView) findViewById(R.id.textAbsent);
		textOdometer = (TextView) findViewById(R.id.textOdometer);

		txtTest = (TextView) findViewById(R.id.txtTest);
		TripName = (TextView) findViewById(R.id.TripName);
		newLayout = (LinearLayout) findViewById(R.id.newLayout);
		btnPanic = (Button) findViewById(R.id.btnPanic);
		// Every button in this block routes to this activity's onClick, which branches on the view
		// id.
		btnPanic.setOnClickListener(this);
		btnMap = (Button) findViewById(R.id.btnNavigation);
		btnMap.setOnClickListener(this);
		btnStartEndTrip = (Button) findViewById(R.id.btnStartEndTrip);
		btnStartEndTrip.setOnClickListener(this);
		btnDriverLogout = (Button) findViewById(R.id.btnDriverLogout);
		btnDriverLogout.setOnClickListener(this);
		btnSync = (Button) findViewById(R.id.btnSync);
		btnSync.setOnClickListener(this);
		btnNotification = (Button) findViewById(R.id.btnNotification);
		btnNotification.setOnClickListener(this);
		btnCloseTrip = (Button) findViewById(R.id.btnCloseTrip);
		btnCloseTrip.setOnClickListener(this);
		imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);
		imageViewProfile.setOnClickListener(this);

		// Ends the trip sheet once the last stop time plus the end buffer has passed
		_timerForAutoCloseTripsheet = new Timer();
		// Scheduled with no initial delay and a 6,000 ms period, so the first check runs at once.
		_timerForAutoCloseTripsheet.schedule(_autoCloseTripsheet = new TimerTask() {
			@Override
			public void run() {
				try {
					// Nothing happens while no trip is shown. The task keeps ticking and starts
					// acting once showCurrentTripDetails fills tripDataArray.
					if (tripDataArray != null && tripDataArray.size() > 0) {
						String tripSheetEndTime = "";

						String pickupTimeForTripSheetEndCalculation = tripDataArray.get(0).PICKUPTIME;
						String tripType = tripDataArray.get(0).TRIPTYPE;

						// A pickup trip ends at the first row's SHIFTTIME. Any other type ends at
						// the last row's PICKUPTIME, that is, the last stop.
						if (tripType.equalsIgnoreCase("P")) {
							tripSheetEndTime = tripDataArray.get(0).SHIFTTIME;

						} else {
							tripSheetEndTime = tripDataArray.get(tripDataArray.size() - 1).PICKUPTIME;
						}

						Calendar calendarForCurrentDateTime = Calendar.getInstance();
						Calendar calendarForEndTime = Calendar.getInstance();

						// Minutes added past the end time. The default is 60 when the key is
						// unset, and a saved value that is not an integer also falls back to 60.
						int tripEndBufferTime = 0;
						try {
							tripEndBufferTime = Integer.parseInt(prefrence.getSavedPrefrenceValue(context, "60", "tripEndBufferTime"));

						} catch (Exception e) {
							e.printStackTrace();
							tripEndBufferTime = 60;
						}

						// The stored time must match "yyyy-MM-dd HH:mm". A value that fails to
						// parse throws to the outer catch, so that tick is skipped and the next
						// one tries again.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date = format.parse(tripSheetEndTime);
						Calendar calendartripSheetEndTime = Calendar.getInstance();
						calendartripSheetEndTime.setTime(date);
						long timeInMillis = calendartripSheetEndTime.getTimeInMillis();

						// Adds the buffer in milliseconds. With an end time of 18:30 and the
						// default 60, the deadline is 18:30 + 3,600,000 ms = 19:30.
						calendartripSheetEndTime.setTime(new Date(timeInMillis + tripEndBufferTime * 60 * 1000));
						calendarForEndTime.setTime(calendartripSheetEndTime.getTime());
						// When the deadline is now or past, the reset is handed to
						// handlerToEndTripsheet, because this code runs on the Timer's background
						// thread and the reset touches views. The reset clears tripDataArray, so
						// the next tick finds an empty list and does nothing.
						if (calendarForEndTime.compareTo(calendarForCurrentDateTime) <= 0) {
							Message msg = new Message();
							msg.obj = "ok";
							handlerToEndTripsheet.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0, 1000 * 6);

		String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		String isDriverProfileEnableAtServer = prefrence.getSavedPrefrenceValue(context, "", "driverProfileEnableAtServer");
		// The profile picture is made visible only when the server setting saved under this key is
		// "Y"; otherwise it keeps its layout visibility.
		if (isDriverProfileEnableAtServer.equalsIgnoreCase("Y")) {
			imageViewProfile.setVisibility(View.VISIBLE);
		}

		textRtoNo.setText(rtoNo.toUpperCase());
		coordinatorLayout = (RelativeLayout) findViewById(R.id.root);

		// tripDataArray is still empty here, so the saved setting alone decides whether the panic
		// button shows before a trip is loaded. The same rule is reapplied after a trip is shown
		// or ended.
		String isPanicBtnShow = prefrence.getSavedPrefrenceValue(context, Setting.isPanicButtonShowWhenTripNotAssign, "isPanicBtnShow");
		if (tripDataArray != null && tripDataArray.size() > 0) {
			btnPanic.setVisibility(View.VISIBLE);
		} else {
			if (isPanicBtnShow.equalsIgnoreCase("Y")) {
				btnPanic.setVisibility(View.VISIBLE);

			} else {
				btnPanic.setVisibility(View.GONE);
			}
		}
		SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);

		// Swipe refresh uses the variant that shows the first trip directly instead of the trip
		// picker. The spinner is stopped at once because the Task shows its own progress.
		pullToRefresh.setOnRefreshListener(() -> {
			callTripDataWsSqipeRefresh();
			pullToRefresh.setRefreshing(false);
		});

		// The start/end and pause/resume rows are laid out from saved settings before the first
		// fetch; the fetch result then fills the trip list.
		checkServerSetting();
		callTripDataWs();

		com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(this, "-", "tokenId");

		// Handles local broadcasts for token registration and pushed messages. It is registered in
		// onResume and removed in onPause, so pushes are acted on only while this screen is in the
		// foreground.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("registrationComplete")) {
					// subscribe to the `global` topic to receive app wide notifications
					FirebaseMessaging.getInstance().subscribeToTopic("global");

				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received
					String message = intent.getStringExtra("message");
					// Upper-casing makes the keyword checks below case-insensitive, so "new trip"
					// and "NEW TRIP" both trigger a refetch.
					message = message.toUpperCase();

					if (message.contains("NEW TRIP") || message.contains("(REFRESH)")) {
						callTripDataWs();

					} else if (message.contains("SET IP")) {
						Constant.getIPAddress(context, "SET IP");
					}
					// Runs for every pushed message whatever its text, so the unread badge
					// reflects notifications stored meanwhile.
					setNotificationCount();
				}
			}
		};

	}


	@Override
	protected void onResume() {
		// Registers before super.onResume, so socket messages arriving as the screen resumes reach
		// onDataReceived. onPause and onDestroy deregister it.
		SocketDataDispatcher.getInstance().registerForSocketResponse(this);
		super.onResume();

		// The same receiver instance is registered for both actions, and the single
		// unregisterReceiver call in onPause removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

		// Refreshes the unread badge, which may have changed while another screen such as
		// NotificationActivity was open.
		setNotificationCount();

		SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
		String mobileNo = prefrence.getSavedPrefrenceValue(this, "", "Mobile_number");
		// Log writing is switched on when the saved mobile number contains this digit run; it is
		// not switched off here.
		if (mobileNo.contains("9999999")) {
			Setting.isLogWrite = true;
		}

		// Restores the breakdown label from the saved flag. That flag is written by the accepted
		// breakdown event and by showCurrentTripDetails.
		String is_vehicle_brakdown = prefrence.getSavedPrefrenceValue(this, "N", "is_vehicle_brakdown");
		if (is_vehicle_brakdown.equalsIgnoreCase("Y")) {
			textOdometer.setVisibility(View.VISIBLE);
			textOdometer.setText("Vehicle Breakdown");
		} else {
			textOdometer.setVisibility(View.GONE);
			textOdometer.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the cached profile image, or the bundled driver icon when none is stored.
		setProfileIcon();
		// The running km counter starts only when this build setting is on. It then updates each
		// second while the start/end button reads "End Trip".
		if (Setting.isTripKmShow) {
			showKmDistance(this);
		}
		// Repeats every 5 s from onStart until onStop removes the callbacks, showing network and
		// GPS on/off. The GPS label is green when GPS is on and Constant.gpsStatus is "A", black
		// when GPS is on with another status, and red when GPS is off.
		updateGpsDataHandler.post(new Runnable() {
			@Override
			public void run() {

				TextView textViewGps = (TextView) findViewById(R.id.txtGps);
				TextView textViewGprs = (TextView) findViewById(R.id.txtGprs);

				boolean gprsStatus = NetworkAvailability.getInstance().checkNetworkStatus(TripSheetActivity.this);
				boolean isGpsOn = Constant.isGpsOn(TripSheetActivity.this);

				if (gprsStatus) {
					textViewGprs.setText("ON");
					textViewGprs.setTextColor(TripSheetActivity.this.getResources().getColor(R.color.dark_green));
				} else {
					textViewGprs.setText("OFF");
					textViewGprs.setTextColor(Color.RED);
				}
				if (isGpsOn) {
					if (Constant.gpsStatus.equalsIgnoreCase("A")) {
						textViewGps.setTextColor(TripSheetActivity.this.getResources().getColor(R.color.dark_green));
					} else {
						textViewGps.setTextColor(TripSheetActivity.this.getResources().getColor(R.color.black));
					}
					textViewGps.setText("ON");
				} else {
					textViewGps.setText("OFF");
					textViewGps.setTextColor(Color.RED);
				}
				// With odometer display on, shows old_distance to at most three decimals; for
				// example "12.34567" becomes "12.346". A non-numeric value is caught and leaves
				// the previous text in place.
				if (Setting.isShowOdometer) {
					textOdometer.setVisibility(View.VISIBLE);
					String old_distance = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
					try {
						double k;
						k = Double.parseDouble(old_distance);
						DecimalFormat dform = new DecimalFormat("##.###");
						String format = dform.format(k);
						textOdometer.setText(format);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateGpsDataHandler.postDelayed(this, 5000);
			}
		});

		// Sets the start/end label from the locally stored trip status each time the screen
		// becomes visible.
		setTripStatus();
	}

	@Override
	protected void onPause() {

		SocketDataDispatcher.getInstance().deRegisterForSocketResponse(this);

		// Unregisters the receiver added in onResume, keeping registration and removal paired
		// across pause/resume cycles.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);


		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stops the status loop posted in onStart; a later onStart posts a fresh one.
		updateGpsDataHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SocketDataDispatcher.getInstance().deRegisterForSocketResponse(this);
		// Cancels the auto-close timer created in onCreate, so its task no longer posts to the
		// handler once the activity is gone.
		_timerForAutoCloseTripsheet.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so this screen cannot be left with it. It is left through the
		// logout and re-authentication paths that finish it, or by opening other screens from
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is cleared and rebuilt from saved server flags whenever the framework prepares
		// it, so flags changed by a fetch take effect the next time the menu opens. Breakdown and
		// leave are added unconditionally.
		menu.clear();
		String isAddhocEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isAddhocEnable, "driverAdhocEnableAtServer");
		String isMarshalEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isAddMarshalEnable, "driverAdhocMarshalEnableAtServer");
		String isDriverTripDetailReportEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isTripReportEnable, "driverTripDetailReportEnableAtServer");
		if (isAddhocEnableAtServer.equalsIgnoreCase("Y")) {
			menu.add(0, R.id.addemployee, 0, getString(R.string.addemployee)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		if (isMarshalEnableAtServer.equalsIgnoreCase("Y")) {
			menu.add(0, R.id.addeMarshal, 0, getString(R.string.addmarshal)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		if (isDriverTripDetailReportEnableAtServer.equalsIgnoreCase("Y")) {
			menu.add(0, R.id.viewReport, 0, getString(R.string.viewReport)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		menu.add(0, R.id.brekdown, 0, getString(R.string.breakdown)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(0, R.id.applyLeave, 0, getString(R.string.applyLeave)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case R.id.addemployee:
				// Rechecks the flag, because it may have changed between menu preparation and the
				// tap.
				String isAddhocEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isAddhocEnable, "driverAdhocEnableAtServer");

				if (isAddhocEnableAtServer.equalsIgnoreCase("Y")) {
					// Adding needs a loaded trip. Row 0's UNIQUETRIPID is the target, and "E"
					// marks an employee while "S" marks a marshal in showDialog.
					if (tripDataArray.size() > 0) {
						String tripId = tripDataArray.get(0).UNIQUETRIPID;
						showDialog(context, tripId, tripDataArray, "E");

					} else {
						Constant.showToast(this, "Trip data not available ");
					}
				} else {
					Constant.showToast(this, "Adhoc feature disable");

				}

				return true;

			case R.id.viewReport:

				String isDriverTripDetailReportEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isTripReportEnable, "driverTripDetailReportEnableAtServer");

				if (isDriverTripDetailReportEnableAtServer.equalsIgnoreCase("Y")) {
					Intent in = new Intent(context, DriverTripReportActivity.class);
					startActivity(in);
				} else {
					Constant.showToast(this, "Trip report feature disable ");

				}
				return true;

			case R.id.brekdown:

				// A breakdown is reported once. The saved flag becomes "Y" after the server
				// accepts it, and later taps only show a toast.
				boolean isVehicleBreakdown = prefrence.getSavedPrefrenceValue(this, "N", "is_vehicle_brakdown").equalsIgnoreCase("Y") ? true : false;
				if (!isVehicleBreakdown) {

					Dialog myDialog = new Dialog(context);
					myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog.setContentView(R.layout.general_message_dialog);
					myDialog.setCancelable(true);
					TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
					txtGenralMessage.setText("Are sure to vehicle mark as breakdown ?");
					Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
					btnDone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							// Sends the breakdown event through callPauseResumeRoute, which
							// attaches no photo to events other than PAUSE ROUTE.
							callPauseResumeRoute("VEHICLE BREAKDOWN", "-");
						}
					});
					Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
					myDialog.show();

				} else {
					Constant.showToast(this, "You already marked vehicle breakdown");
				}

				return true;

			case R.id.applyLeave:
				Intent applyLeave = new Intent(context, LeaveActivity.class);
				startActivity(applyLeave);
				return true;

			case R.id.addeMarshal:

				String isMarshalEnableAtServer = prefrence.getSavedPrefrenceValue(context, Setting.isAddMarshalEnable, "driverAdhocMarshalEnableAtServer");
				if (isMarshalEnableAtServer.equalsIgnoreCase("Y")) {
					if (tripDataArray.size() > 0) {
						String tripId = tripDataArray.get(0).UNIQUETRIPID;
						showDialog(context, tripId, tripDataArray, "S");
					} else {
						Constant.showToast(this, "Trip data not available ");

					}
				} else {
					Constant.showToast(this, "Add Marshal feature disable");
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Vibrates for 500 ms and plays the bundled beep. The player releases itself in its completion
	 * listener, so each call creates and frees its own instance.
	 */
	public void playPanicSound() {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

		final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.beep);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();

			}
		});
	}

	/**
	 * Returns the saved login state, or "2" when none was ever saved. The child-click handler
	 * treats anything other than "1" as signed out.
	 */
	public String getSharedPrfrencesDriverLoginValue() {
		SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
		return prefrence.getSavedPrefrenceValue(this, "2", "is_driver_login");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK result from PanicActivity sends the SOS; any other result only shows the cancel
		// toast.
		if (requestCode == PANIC_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Values are captured on the UI thread before the Task starts, so the background
				// call and the offline fallback send the same position and time.
				final String driverMobNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
				final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
				final String latitude = Double.toString(Constant.trackingLatitude);
				final String longitude = Double.toString(Constant.trackingLongitude);
				final String date = Constant.getCurrentSystemDateTime();

				// Runs Api.setDriverPanic in the background and returns the parsed
				// PanicResponseModel, or null, which onPostExecute treats as no reply.
				Task task = new Task(context, "SOS sending", "Please wait..", false) {
					@Override
					public Object backgroundTask(Object... params) throws Exception {
						Api api = new Api();
						String response = api.setDriverPanic(clientId, driverMobNo, rtoNo, latitude, longitude, date, Constant.CURRENT_DATA, ipAddress, context);
						PanicResponseModel model = new PanicResponseModel();
						try {
							Xml.parse(response, model);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return model.getModels();
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						if (result != null) {
							PanicResponseModel model = (PanicResponseModel) result;
							// Every flag shows the server status. ERROR additionally stores the
							// SOS as an event row of type "2" so that it can be sent later.
							if (model.flag.equalsIgnoreCase("TRUE")) {
								Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
							} else if (model.flag.equalsIgnoreCase("FALSE")) {
								Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
							} else if (model.flag.equalsIgnoreCase("ERROR")) {
								Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
								try {
									DBAdapter db = new DBAdapter(context);
									db.open();
									db.addEventData("2", clientId, "", "", latitude, longitude, date, "", "", "", driverMobNo, rtoNo, "");
									db.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
							}
						} else {
							// No reply: the SOS is queued locally. A returned row id of -1 is
							// treated as a failed insert, and the driver is asked to turn on
							// mobile data.
							Toast.makeText(context, "Please try agin later..", Toast.LENGTH_LONG).show();
							try {
								DBAdapter db = new DBAdapter(context);
								db.open();
								long insertRowId = db.addEventData("2", clientId, "", "", latitude, longitude, date, "", "", "", driverMobNo, rtoNo, "");
								db.close();

								if (insertRowId != -1) {
									Toast.makeText(context, "SOS alert will send when mobile internet is on", Toast.LENGTH_LONG).show();

								} else {
									Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				};

				// Offline: the SOS is queued in the same way without contacting the server.
				NetworkAvailability netAvailable = NetworkAvailability.getInstance();
				boolean isNetworkAvailable = netAvailable.checkNetworkStatus(context);
				if (isNetworkAvailable) {
					task.execute();

				} else {
					try {
						DBAdapter db = new DBAdapter(context);
						db.open();
						long insertRowId = db.addEventData("2", clientId, "", "", latitude, longitude, date, "", "", "", driverMobNo, rtoNo, "");
						db.close();

						if (insertRowId != -1) {
							Toast.makeText(context, "SOS alert will send when mobile internet is on!", Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, "SOS Alert Cancel", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == SELECT_FILE) {
			// Gallery and camera results fill the pause dialog's photo view through
			// imageViewTakePhoto.
			onSelectFromGalleryResult(data);
		} else if (requestCode == REQUEST_CAMERA) {
			onCaptureImageResult(data);
		}
	}

	@Override
	public void onDataReceived(final String receivedText, String returnKey) {

		// Socket callbacks are moved onto the UI thread because every branch touches views or
		// dialogs. Once the activity is finishing, the message is dropped.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (isFinishing()) {
					return;
				}

				{
					if (receivedText != null) {
						// Dispatch is by prefix. "DT" and "HISTORY_REFRESH" refetch trips, and
						// "PT" is accepted without action. "VTE" shows the virtual km total, "STE"
						// shows the raw text in an OK-only dialog, and "EGEO" shows returnKey in
						// the test label when odometer display is on.
						if (receivedText.startsWith("DT")) {
							callTripDataWs();
						} else if (receivedText.startsWith("PT")) {
						} else if (receivedText.startsWith("VTE")) {
							// Key 2 makes showTripKmDialog use the virtual-checking start and end
							// km instead of the driver's own.
							String isShowTripKmDialog = prefrence.getSavedPrefrenceValue(context, "N", "isShowTripKmDialog");
							if (isShowTripKmDialog.equalsIgnoreCase("Y")) {
								showTripKmDialog(2);
							}

						} else if (receivedText.startsWith("STE")) {

							// Non-cancelable and with the cancel button hidden, so the driver must
							// tap OK to close it.
							final Dialog myDialog = new Dialog(context);
							myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							myDialog.setContentView(R.layout.general_message_dialog);
							myDialog.setCancelable(false);
							TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
							txtGenralMessage.setText(receivedText);

							Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
							Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
							btnCancel.setVisibility(View.GONE);
							btnDone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
								}
							});
							myDialog.show();

						} else if (receivedText.startsWith("HISTORY_REFRESH")) {
							callTripDataWs();

						} else if (receivedText.startsWith("EGEO")) {
							if (Setting.isShowOdometer) {
								txtTest.setVisibility(View.VISIBLE);
								txtTest.setText(returnKey);
							}

						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Logout. It is blocked while the local database reports a started trip, and refused with
		// a toast when offline; otherwise Api.driverLoginLogout is sent with the "LO" action.
		if (v.getId() == R.id.btnDriverLogout) {

			final String vehicleId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
			final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
			final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
			final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
			final String latitude = Double.toString(Constant.trackingLatitude);
			final String longitude = Double.toString(Constant.trackingLongitude);

			final String appVersion = Constant.getApplicationVersionCode(context);
			final String imeiId = Constant.getImeiId(context);

			Task task = new Task(context, "Logout", "Please wait..", false) {
				@Override
				public Object backgroundTask(Object... params) throws Exception {
					Api api = new Api();
					String dateTime = Constant.getCurrentSystemDateTime();
					String response = api.driverLoginLogout(clientId, vehicleId, "LO", latitude, longitude, dateTime, rtoNo, appVersion, imeiId, ipAddress, context);

					LoginLogoutModel model = new LoginLogoutModel();
					try {
						Xml.parse(response, model);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return model.getModels();
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					if (result != null) {
						LoginLogoutModel model = (LoginLogoutModel) result;
						// On success the saved login flag becomes "0" and the RTO number "-". The
						// authentication screen then opens and this one finishes.
						if (model.flag.trim().equalsIgnoreCase("TRUE")) {
							Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
							prefrence.setPrefrenceValue(context, "0", "is_driver_login");
							prefrence.setPrefrenceValue(context, "-", "rto_number");
							Intent intent = new Intent(context, com.belbevik.myfleetvigil.AutenticateActivity.class);
							startActivity(intent);
							TripSheetActivity.this.finish();
						} else {
							Toast.makeText(context, "Server status: " + model.status, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "Please try agin later..", Toast.LENGTH_LONG).show();
					}
				}
			};

			{
				NetworkAvailability netAvail = NetworkAvailability.getInstance();
				boolean isNetworkAvailable = netAvail.checkNetworkStatus(context);
				if (isNetworkAvailable) {
					DBAdapter db = new DBAdapter(this);
					db.open();
					// Asks the local database whether a trip is recorded as started; such a trip
					// must be ended before logging out.
					boolean isTripRunning = db.isTripRunning("-", "is_driver_trip_start", true);
					db.close();

					if (isTripRunning) {
						Constant.showAlertDialog(context, "Alert", "Please close trip.");
					} else {
						task.execute();
					}

				} else {
					Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
				}
			}

		} else if (v.getId() == R.id.btnStartEndTrip) {
			// "1" is written when trip data is shown. While the flag is "0", the start/end button
			// only shows a toast.
			String is_trip_data = prefrence.getSavedPrefrenceValue(this, "0", "is_trip_data");
			if (is_trip_data.equalsIgnoreCase("1")) {

				// The button label is the trip state: "End Trip" means a trip is started, so this
				// branch ends it, and any other label starts one.
				if (btnStartEndTrip.getText().toString().equalsIgnoreCase("End Trip")) {
					try {
						// PARMS is a comma-separated list from the server. Fields used here are
						// [2] start buffer minutes, [3] action check enabled, [4] pickup check
						// flag, [5] drop check flag, [9] end buffer enabled and [10] end buffer
						// minutes. setAdapter saves [6] to [8] and [12] to [14] as settings.
						String array[] = tripDataArray.get(0).PARMS.split(",");
						// A one-field list skips straight to the plain confirmation. Lists of two
						// to five fields throw at the index reads, and the outer catch ends the
						// tap without a dialog.
						if (array != null && array.length > 1) {
							String checkFlag;
							String isTripEnableAtServer = array[3];
							String tripEndBufferTimeEnableAtServer = "N";
							String tripEndBufferTimeValueAtServer = "0";

							if (tripDataArray.get(0).TRIPTYPE.equalsIgnoreCase("P")) {
								checkFlag = array[4];
							} else {
								checkFlag = array[5];
							}

							// The end buffer fields are optional. When they are missing, the
							// defaults "N" and "0" stay, so no buffer check is made.
							try {
								tripEndBufferTimeEnableAtServer = array[9];
								tripEndBufferTimeValueAtServer = array[10];
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isTripEnableAtServer.equalsIgnoreCase("Y")) {

								// With the per-type check on, every stop needs a final status
								// before the trip can end.
								if (checkFlag.equalsIgnoreCase("Y")) {
									// Counts stops still without an action. A row counts unless
									// its event status is LOGIN, OUT, IN, LOGOUT or ABSENT, or its
									// employee status is NOT BOARDING. For statuses IN, OUT, "-"
									// and ABSENT the count is 1, so the blocking message appears.
									int count = 0;
									for (int i = 0; i < tripDataArray.size(); i++) {
										String strStatus = tripDataArray.get(i).EMPLOYEE_EVENT_STATUS;
										if (strStatus.equalsIgnoreCase("LOGIN") || strStatus.equalsIgnoreCase("OUT") || strStatus.equalsIgnoreCase("IN") || strStatus.equalsIgnoreCase("LOGOUT") || strStatus.equalsIgnoreCase("ABSENT") || tripDataArray.get(i).EMPLOYEE_STATUS.equalsIgnoreCase("NOT BOARDING")) {

										} else {
											count = count + 1;
										}
									}

									if (count >= 1) {

										// isOkDissmiss is true and cancel is hidden, so OK only
										// closes the dialog and the trip keeps running.
										tripEnd("  You have employee where action is not performed ", false, true);
									} else {
										if (tripEndBufferTimeEnableAtServer.equalsIgnoreCase("Y")) {
											// When the end buffer applies, isBufferTimeToTripEnd
											// decides between refusal and confirmation.
											isBufferTimeToTripEnd(tripEndBufferTimeEnableAtServer, tripEndBufferTimeValueAtServer);
										} else {
											tripEnd("  Are you sure to End this trip? ", true, false);
										}
									}
								} else {

									if (tripEndBufferTimeEnableAtServer.equalsIgnoreCase("Y")) {
										isBufferTimeToTripEnd(tripEndBufferTimeEnableAtServer, tripEndBufferTimeValueAtServer);
										return;
									} else {
										// Without the check the driver is warned but can still
										// confirm, which sends TRIP END.
										tripEnd("  You have employee where action is not performed do you still want to close the trip?", true, false);
									}
								}

							} else {
								if (tripEndBufferTimeEnableAtServer.equalsIgnoreCase("Y")) {
									isBufferTimeToTripEnd(tripEndBufferTimeEnableAtServer, tripEndBufferTimeValueAtServer);
								} else {
									tripEnd("  You have employee where action is not performed do you still want to close the trip?", true, false);
								}
							}

						} else {
							tripEnd("  Are you sure to End this trip?", true, false);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Start path: the confirmation dialog is built first and shown only after the
					// time checks below allow it.
					final Dialog myDialog = new Dialog(context);
					myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog.setContentView(R.layout.general_message_dialog);
					myDialog.setCancelable(false);
					TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
					txtGenralMessage.setText("  Are you sure to start this trip?  ");
					Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
					Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

					btnDone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
							final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
							final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
							final String driverMobNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

							// Row 0 of the shown trip supplies the id. With an empty list the
							// toast appears and the previous tripId stays in use.
							try {
								tripId = tripDataArray.get(0).UNIQUETRIPID;
							} catch (Exception e) {
								e.printStackTrace();
								Constant.showToast(context, "Trip ID");
							}

							final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
							final String latitude = Double.toString(Constant.trackingLatitude);
							final String longitude = Double.toString(Constant.trackingLongitude);
							final String dateTime = Constant.getCurrentSystemDateTime();
							final String gpsStatus = Constant.getGpsStatus(context);

							// Sends TRIP START. TRUE saves the current odometer as the start km,
							// relabels the button, and marks status "1" locally and in the
							// geofence table when that is enabled. ERROR queues the start through
							// tripStartStoreInDB, and FALSE only shows the server status.
							Task task = new Task(context, "Trip Start", "Please wait..", false) {
								@Override
								public Object backgroundTask(Object... params) throws Exception {

									Api api = new Api();
									String response = api.setTripEvent(clientId, rtoNo, driverMobNo, tripId, "TRIP START", dateTime, latitude, longitude, km, Constant.CURRENT_DATA, gpsStatus, ipAddress, context, "");
									TripEventModel model = null;
									try {
										model = new TripEventModel();
										Xml.parse(response, model);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return model.getModel();
								}

								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									if (result != null) {
										TripEventModel model = (TripEventModel) result;
										if (model.FLAG.equalsIgnoreCase("TRUE")) {
											String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
											prefrence.setPrefrenceValue(context, km, "tripStartKmByDriver");
											btnStartEndTrip.setText("End Trip");
											updateTripStatus(tripId, "1");

											if (prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck").equalsIgnoreCase("Y")) {
												DBAdapter db = new DBAdapter(context);
												db.open();
												db.updateTripStatus("Table_Trip_Data", "Unique_Trip_Id", "Trip_Start_Flag", tripId, "1");
												db.close();

											}

											Constant.showToast(context, model.STATUS);
										} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
											Constant.showToast(context, model.STATUS);
										} else if (model.FLAG.equalsIgnoreCase("ERROR")) {
											Constant.showToast(context, model.STATUS);
											tripStartStoreInDB(rtoNo, tripId, dateTime, latitude, longitude, km, gpsStatus);

										} else {
											Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
										}
									}
								}
							};
							// Offline, the start is stored locally and applied to the screen just
							// as an accepted start would be.
							NetworkAvailability netAvailable = NetworkAvailability.getInstance();
							boolean isAvail = netAvailable.checkNetworkStatus(context);

							if (isAvail) {
								task.execute();
							} else {
								tripStartStoreInDB(rtoNo, tripId, dateTime, latitude, longitude, km, gpsStatus);
							}
							myDialog.dismiss();

						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});

					// Start-time gating needs a loaded trip; with none, the tap does nothing
					// further.
					if (tripDataArray != null && tripDataArray.size() > 0) {

						String companyCredential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
						// Companies whose saved credential begins with this Constant prefix use
						// the buffer in PARMS[2]. All others use the saved tripStartBufferTime.
						boolean isIbmCredential = (companyCredential.toUpperCase()).startsWith(Constant.IBM_CREDENTIAL);
						if (isIbmCredential) {

							try {

								String pickupTimeForTripStartCalculation = tripDataArray.get(0).PICKUPTIME;

								String simulatedDateTime = "";
								String tripType = tripDataArray.get(0).TRIPTYPE;

								// Pickups are timed from the first pickup time, other trips from
								// the shift time.
								if (tripType.equalsIgnoreCase("P")) {
									simulatedDateTime = tripDataArray.get(0).PICKUPTIME;
								} else {
									simulatedDateTime = tripDataArray.get(0).SHIFTTIME;
								}

								String array[] = tripDataArray.get(0).PARMS.split(",");
								if (array != null && array.length > 1) {
									String strBufferTime = array[2];
									int bufferTime = Integer.parseInt(strBufferTime);

									// A negative Constant.getTimeDelay result for the reference
									// time and buffer refuses the start. The dialog then shows the
									// earliest allowed time from Constant.getBufferDateTime in the
									// saved 12- or 24-hour format.
									boolean isDelay = Constant.getTimeDelay(simulatedDateTime, bufferTime) < 0;
									if (isDelay) {
										final Dialog myDialogForMessage = new Dialog(context);
										myDialogForMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
										myDialogForMessage.setContentView(R.layout.general_message_dialog);
										myDialogForMessage.setCancelable(true);
										TextView txtMessage = (TextView) myDialogForMessage.findViewById(R.id.txtGenralMessage);

										String value = prefrence.getSavedPrefrenceValue(this, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");
										String datetime = Constant.getBufferDateTime(simulatedDateTime, bufferTime);
										String time = value.equalsIgnoreCase("Y") ? Constant.convertTime(datetime, "dd-MM-yyyy HH:mm") : Constant.convertTime(datetime, "dd-MM-yyyy hh:mm a");
										txtMessage.setText("  You can not Start Trip before " + time);

										Button btnMessageDone = (Button) myDialogForMessage.findViewById(R.id.btnDone);
										Button btnMessageCancel = (Button) myDialogForMessage.findViewById(R.id.btnCancel);
										btnMessageCancel.setVisibility(View.GONE);
										btnMessageDone.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												myDialogForMessage.dismiss();
											}
										});
										myDialogForMessage.show();
									} else {
										myDialog.show();
									}
								} else {
									// Fewer than two PARMS fields skip the timing check and go
									// straight to the confirmation.
									myDialog.show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {

							int tripStartBufferTime = 0;
							try {
								// The saved buffer is negated before use: a setting of 60 becomes
								// -60, and an unreadable value falls back to -60.
								tripStartBufferTime = Integer.parseInt(prefrence.getSavedPrefrenceValue(context, "60", "tripStartBufferTime"));
								tripStartBufferTime = -1 * tripStartBufferTime;

							} catch (Exception e) {
								e.printStackTrace();
								tripStartBufferTime = -60;
							}

							String pickupTime = tripDataArray.get(0).PICKUPTIME;
							String shiftTime = tripDataArray.get(0).SHIFTTIME;
							String tripType = tripDataArray.get(0).TRIPTYPE;

							String time = (tripType.equalsIgnoreCase("P")) ? pickupTime : shiftTime;
							// When Constant.isTimeDelay accepts the time with this buffer, the
							// start is still refused while the local database reports a started
							// trip.
							boolean isDelay = Constant.isTimeDelay(time, tripStartBufferTime);

							if (isDelay) {
								DBAdapter db = new DBAdapter(this);
								db.open();
								boolean isTripRunning = db.isTripRunning("-", "is_driver_trip_start", true);
								db.close();

								if (isTripRunning) {
									Constant.showToast(context, "Can not start trip,Please close first trip");
								} else {
									myDialog.show();
								}
							} else {
								// Too early: a toast gives the earliest start time from
								// Constant.getBufferDateTime in the saved time format.
								String value = prefrence.getSavedPrefrenceValue(this, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");
								String datetime = Constant.getBufferDateTime(time, tripStartBufferTime);
								String buftime = value.equalsIgnoreCase("Y") ? Constant.convertTime(datetime, "dd-MM-yyyy HH:mm") : Constant.convertTime(datetime, "dd-MM-yyyy hh:mm a");
								Constant.showToast(context, "  You can not Start Trip before " + buftime);
							}
						}
					}
				}
			} else {
				Constant.showToast(this, "Trip data not available ");
			}

		} else if (v.getId() == R.id.btnNavigation) {

			// The map screen receives the whole stop list as a serializable extra inside a bundle.
			if (tripDataArray != null && tripDataArray.size() > 0) {
				Intent in = new Intent(context, MapsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("TRIP_DATA", tripDataArray);
				in.putExtra("BUNDLE", b);
				startActivity(in);
			} else {
				Constant.showToast(context, "Trip data not available ");
			}

		} else if (v.getId() == R.id.btnPanic) {

			Intent intent = new Intent(this, PanicActivity.class);
			// The result returns to onActivityResult under PANIC_REQUEST_CODE, where an OK result
			// sends the SOS.
			startActivityForResult(intent, PANIC_REQUEST_CODE);

		} else if (v.getId() == R.id.btnSync) {
			// Manual sync runs the same fetch as a push or socket refresh, and so opens the trip
			// picker.
			callTripDataWs();
		} else if (v.getId() == R.id.btnNotification) {
			Intent in = new Intent(this, NotificationActivity.class);
			startActivity(in);

		} else if (v.getId() == R.id.imageViewProfile) {

			Intent intent = new Intent(this, ProfileActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.btnCloseTrip) {

			// Pause/resume needs a loaded trip that Constant.isTripRunning reports as running. The
			// button label, "PAUSE" or "RESUME", tells which action applies.
			if (tripDataArray != null && tripDataArray.size() > 0) {
				boolean isTripOn = Constant.isTripRunning(context, tripDataArray.get(0).UNIQUETRIPID);
				if (isTripOn) {
					if (btnCloseTrip.getText().toString().equalsIgnoreCase("PAUSE")) {
						final Dialog myDialog = new Dialog(context);
						myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						myDialog.setContentView(R.layout.pause_trip_dialog_new);
						myDialog.setCancelable(false);
						TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
						final EditText eTextComment = (EditText) myDialog.findViewById(R.id.eTextComment);
						txtGenralMessage.setText("Are are sure to pause trip?");
						// The field now points at this dialog's image view, so camera and gallery
						// results and callPauseResumeRoute all use the photo taken here.
						imageViewTakePhoto = (ImageView) myDialog.findViewById(R.id.imageViewTakeSign);
						imageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectImage();
							}
						});
						Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
						Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

						btnDone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								// The typed comment travels with the pause event, while resume
								// sends "-".
								callPauseResumeRoute("PAUSE ROUTE", eTextComment.getText().toString());
							}
						});
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
						myDialog.show();

					} else {
						final Dialog myDialog = new Dialog(context);
						myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						myDialog.setContentView(R.layout.general_message_dialog);
						myDialog.setCancelable(false);
						TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
						txtGenralMessage.setText("Are you sure to resume trip?");
						Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
						Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});

						btnDone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								callPauseResumeRoute("RESUME ROUTE", "-");
							}
						});
						myDialog.show();
					}
				} else {
					Constant.showToast(context, "Please start trip ");
				}
			} else {
				Constant.showToast(context, "Trip data not available ");
			}
		}
	}

	/**
	 * Sends PAUSE ROUTE, RESUME ROUTE or VEHICLE BREAKDOWN for tripId. It passes "0.0" for the
	 * position and km and puts the comment where other events pass the GPS status. On TRUE it
	 * updates the button label and row 0's IS_PAUSE_TRIP, or saves the breakdown flag. Unlike trip
	 * start and end, nothing is queued when offline.
	 */
	private void callPauseResumeRoute(final String eventName, final String comments) {

		try {
			if (eventName.equalsIgnoreCase("PAUSE ROUTE")) {
				// a pause is sent with the captured photo; an empty photo asks for confirmation first
				Bitmap bitmap = ((BitmapDrawable) imageViewTakePhoto.getDrawable()).getBitmap();
				photoPic = BitMapToString(bitmap);
				if (photoPic.equalsIgnoreCase("")){
					alertDialog(eventName, comments);
					return;
				}
			} else {
				// Other events send no photo, so a picture left over from an earlier pause is not
				// resent.
				photoPic = "";
			}
		} catch (Exception e) {
			// If the image view holds no bitmap drawable, the cast or getBitmap call throws; for a
			// pause this also leads to the no-photo confirmation in alertDialog.
			e.printStackTrace();
			if (eventName.equalsIgnoreCase("PAUSE ROUTE")) {
				alertDialog(eventName, comments);
				return;
			}
		}
		String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

		Task task = new Task(context, "Loading", "Please wait", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				String dateTime = Constant.getCurrentSystemDateTime();
				Api api = new Api();
				String response = api.setTripEvent(clientId, rtoNo, mobileNo, tripId, eventName, dateTime, "0.0", "0.0", "0.0", Constant.CURRENT_DATA, comments, ipAddress, context, photoPic);
				TripEventModel model = null;
				try {
					model = new TripEventModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					TripEventModel model = (TripEventModel) result;
					if (model.FLAG.equalsIgnoreCase("TRUE")) {
						Constant.showToast(context, model.STATUS);
						if (eventName.equalsIgnoreCase("PAUSE ROUTE")) {
							btnCloseTrip.setText("RESUME");
							// Updating row 0 keeps the label right when showCurrentTripDetails
							// rebuilds the screen from this list.
							tripDataArray.get(0).IS_PAUSE_TRIP = "Y";
						} else if (eventName.equalsIgnoreCase("RESUME ROUTE")) {
							btnCloseTrip.setText("PAUSE");
							tripDataArray.get(0).IS_PAUSE_TRIP = "N";
						} else if (eventName.equalsIgnoreCase("VEHICLE BREAKDOWN")) {
							prefrence.setPrefrenceValue(context, "Y", "is_vehicle_brakdown");
							textOdometer.setVisibility(View.VISIBLE);
							textOdometer.setText("Vehicle Breakdown");
						}
					} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
						Constant.showToast(context, model.STATUS);
					} else {
						Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);
		if (isAvail) {
			task.execute();
		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

	private void selectImage() {
		final CharSequence[] items = {"Take Photo", "Choose from Library",
				"Cancel"};
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// If Constant.checkPermission reports false, the choice is kept in userChoosenTask
				// and onRequestPermissionsResult opens it after the grant.
				boolean result = Constant.checkPermission(context);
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

	private void cameraIntent() {
		// Without an output URI the camera returns only a small thumbnail in the "data" extra,
		// which onCaptureImageResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void galleryIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lets the driver pick from apps offering image content; the result arrives
		// under SELECT_FILE.
		startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
	}

	private void onSelectFromGalleryResult(Intent data) {
		Bitmap bm = null;
		// A null result leaves bm null and clears the photo view, so a following pause asks for
		// confirmation without a photo.
		if (data != null) {
			try {
				bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		imageViewTakePhoto.setImageBitmap(bm);
	}

	private void onCaptureImageResult(Intent data) {
		// Returns without change when the camera result carries no extras, for example when the
		// capture is cancelled.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A JPEG copy at quality 90 is written to external storage, named by the current time in
		// milliseconds. Write errors are logged and the thumbnail is still shown.
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		File destination = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		FileOutputStream fo;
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
		imageViewTakePhoto.setImageBitmap(thumbnail);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage-permission request resumes a pending photo choice, and only when the
		// first result is a grant.
		if (requestCode == Constant.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (userChoosenTask.equals("Take Photo"))
					cameraIntent();
				else if (userChoosenTask.equals("Choose from Library"))
					galleryIntent();
			}
		}
	}

	/**
	 * Fetches trip sheets and routes by the reply flag. TRUE opens the trip picker, and FALSE
	 * clears local trip state. FORCE LOGOUT and REAUTH return to authentication, IP SET refreshes
	 * the server address, and ERROR shows the status. The fetch is held back while queued events
	 * remain in Table_General_Events.
	 */
	public void callTripDataWs() {
		final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		Log.e("TAG", "callTripDataWs: " + ipAddress);
		final Task task = new Task(context, "Fetching Trip Data", "Please wait..", false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				// Marks a fetch as in progress so that startTripSyncHandler schedules no other. It
				// is set back only in the snackbar branch of a null reply.
				isRunTripSyncHandler = false;
				Log.d(Tag, " SYNC " + Constant.getCurrentSystemDateTime());
				Api api = new Api();
				// The FCM token comes from the other package's preference manager, with "-" when
				// it is missing.
				String tokenId = com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(TripSheetActivity.this, "-", "tokenId");
				String imeiId = Constant.getImeiId(context);
				String appVersionCode = Constant.getApplicationVersionCode(context);
				String dateTime = Constant.getCurrentSystemDateTime();
				String response = api.getTripSheetDetails(clientId, rtoNo, imeiId, tokenId, mobileNo, appVersionCode, dateTime, ipAddress, context);
				TripDataModel model = null;
				try {
					model = new TripDataModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModel();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result != null)
				{
					TripDataModel model = (TripDataModel) result;
					boolean isUpdateShow = true;
					// An OLD version prompts for an upgrade but carries on; when the flag is TRUE,
					// the prompt comes after the picker is shown. EXPIRED opens the store and
					// skips the flag handling below.
					if (model.VERSION.equalsIgnoreCase("OLD"))
					{
						if (!model.FLAG.equalsIgnoreCase("TRUE"))
						{
							showOldVersionAlertDialog(false,context);
						}
					} else if (model.VERSION.equalsIgnoreCase("EXPIRED"))
					{
						isUpdateShow = false;
						launchMarket(context);
						Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
					} else
					{
						isUpdateShow = true;
					}

					if (isUpdateShow)
					{
						if (model.FLAG.equalsIgnoreCase("TRUE"))
						{
							ArrayList<ArrayList<TripDataModel>> array = model.tripListInit;
							if (array != null && array.size() > 0)
							{
								// The picker is skipped when the activity is finishing, since a
								// dialog cannot be shown on a closing window.
								if (!isFinishing())
								{
									showTripListDialog(array);
								}
								if (model.VERSION.equalsIgnoreCase("OLD"))
								{
									showOldVersionAlertDialog(false,context);
								}
							}
						} else if (model.FLAG.equalsIgnoreCase("FALSE"))
						{
							// No trip assigned: the trip status table is emptied and the screen is
							// reset through setTripEndData(false), which skips the km dialog.
							prefrence.setPrefrenceValue(context, "0", "is_trip_data");
							DBAdapter db = new DBAdapter(TripSheetActivity.this);
							db.open();
							db.deleteAllDataFromTripStatusTable();
							db.close();
							btnStartEndTrip.setText("Start Trip");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							setTripEndData(false);

						} else if (model.FLAG.equalsIgnoreCase("FORCE LOGOUT"))
						{
							// Force logout clears the login flag and the RTO number. REAUTH below
							// clears the mobile number and the login flag but keeps the RTO
							// number.
							prefrence.setPrefrenceValue(context, "0", "is_driver_login");
							prefrence.setPrefrenceValue(context, "", "rto_number");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(context, com.belbevik.myfleetvigil.AutenticateActivity.class);
							startActivity(intent);
							finish();
						} else if (model.FLAG.equalsIgnoreCase("REAUTH"))
						{
							prefrence.setPrefrenceValue(context, "", "Mobile_number");
							prefrence.setPrefrenceValue(context, "0", "is_driver_login");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(context, com.belbevik.myfleetvigil.AutenticateActivity.class);
							startActivity(intent);
							finish();
						} else if (model.FLAG.equalsIgnoreCase("IP SET"))
						{
							Constant.getIPAddress(context, "IP SET");
						} else if (model.FLAG.equalsIgnoreCase("ERROR"))
						{
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();

						} else
						{
							Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
						}
					}

				} else
				{

					Log.d(Tag, " NULL " + Constant.getCurrentSystemDateTime());
					if (Setting.isSnackbarShow)
					{
						// With snackbars on, the retry button reruns this fetch and the sync flag
						// is restored; otherwise a toast is shown.
						new SnackbarUtil(getString(R.string.msg_webservice_null_response), Snackbar.LENGTH_INDEFINITE, coordinatorLayout, getString(R.string.button_text_retry))
						{
							@Override
							public void snackbarButtonClick(boolean isClicked)
							{
								callTripDataWs();
							}
						}.show();
						isRunTripSyncHandler = true;
					} else
					{
						Toast.makeText(context, getString(R.string.msg_webservice_null_response), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);

		DBAdapter db = new DBAdapter(this);
		db.open();
		// Rows left in Table_General_Events mean events are still waiting to be sent, so the fetch
		// is postponed and the driver is told. With an empty table the fetch runs if online.
		Cursor cursor = db.getTableData("Table_General_Events");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (Setting.isSnackbarShow) {
					new SnackbarUtil(getString(R.string.msg_history_pending), Snackbar.LENGTH_LONG, coordinatorLayout) {
						@Override
						public void snackbarButtonClick(boolean isClicked) {
						}
					}.show();
				} else {
					Constant.showToast(this, getString(R.string.msg_history_pending));
				}
			} else {
				if (isAvail) {
					// Runs on AsyncTask's thread pool rather than the serial executor used by
					// plain execute, so this fetch need not wait behind other tasks.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (isAvail) {
				task.execute();
			} else {
				Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
			}
		}
		// The cursor and database are closed after the Task has been started; the Task itself does
		// not use them.
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * Same fetch and reply handling as callTripDataWs, with two differences. The token slot
	 * carries "TRIP-" plus ETID, and a TRUE reply goes straight to setAdapter, which shows the
	 * first trip without opening the picker.
	 */
	public void callTripDataWsSqipeRefresh() {
		final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		final Task task = new Task(context, "Fetching Trip Data", "Please wait..", false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				isRunTripSyncHandler = false;
				Log.d(Tag, " SYNC " + Constant.getCurrentSystemDateTime());
				Api api = new Api();
				com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(TripSheetActivity.this, "-", "tokenId");
				String imeiId = Constant.getImeiId(context);
				String appVersionCode = Constant.getApplicationVersionCode(context);
				String dateTime = Constant.getCurrentSystemDateTime();
				String response = api.getTripSheetDetails(clientId, rtoNo, imeiId, "TRIP-" + ETID, mobileNo, appVersionCode, dateTime, ipAddress, context);
				TripDataModel model = null;
				try {
					model = new TripDataModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					TripDataModel model = (TripDataModel) result;

					boolean isUpdateShow = true;
					if (model.VERSION.equalsIgnoreCase("OLD")) {
						if (!model.FLAG.equalsIgnoreCase("TRUE")) {
							showOldVersionAlertDialog(false,context);
						}
					} else if (model.VERSION.equalsIgnoreCase("EXPIRED")) {
						isUpdateShow = false;
						launchMarket(context);
						Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
					} else {
						isUpdateShow = true;
					}

					if (isUpdateShow) {
						if (model.FLAG.equalsIgnoreCase("TRUE")) {
							ArrayList<ArrayList<TripDataModel>> array = model.tripListInit;
							if (array != null && array.size() > 0) {
								if (!isFinishing()) {
									setAdapter(array);
								}
								if (model.VERSION.equalsIgnoreCase("OLD")) {
									showOldVersionAlertDialog(false,context);
								}
							}
						} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
							prefrence.setPrefrenceValue(context, "0", "is_trip_data");
							DBAdapter db = new DBAdapter(TripSheetActivity.this);
							db.open();
							db.deleteAllDataFromTripStatusTable();
							db.close();
							btnStartEndTrip.setText("Start Trip");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							setTripEndData(false);

						} else if (model.FLAG.equalsIgnoreCase("FORCE LOGOUT")) {
							prefrence.setPrefrenceValue(context, "0", "is_driver_login");
							prefrence.setPrefrenceValue(context, "", "rto_number");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(context, com.belbevik.myfleetvigil.AutenticateActivity.class);
							startActivity(intent);
							finish();
						} else if (model.FLAG.equalsIgnoreCase("REAUTH")) {
							prefrence.setPrefrenceValue(context, "", "Mobile_number");
							prefrence.setPrefrenceValue(context, "0", "is_driver_login");
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(context, com.belbevik.myfleetvigil.AutenticateActivity.class);
							startActivity(intent);
							finish();
						} else if (model.FLAG.equalsIgnoreCase("IP SET")) {
							Constant.getIPAddress(context, "IP SET");
						} else if (model.FLAG.equalsIgnoreCase("ERROR")) {
							Toast.makeText(context, model.STATUS, Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
						}
					}

				} else {

					Log.d(Tag, " NULL " + Constant.getCurrentSystemDateTime());
					if (Setting.isSnackbarShow) {
						new SnackbarUtil(getString(R.string.msg_webservice_null_response), Snackbar.LENGTH_INDEFINITE, coordinatorLayout, getString(R.string.button_text_retry)) {
							@Override
							public void snackbarButtonClick(boolean isClicked) {
								// The retry button calls the picker-based fetch, not this one.
								callTripDataWs();
							}
						}.show();
						isRunTripSyncHandler = true;
					} else {
						Toast.makeText(context, getString(R.string.msg_webservice_null_response), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);

		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor cursor = db.getTableData("Table_General_Events");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (Setting.isSnackbarShow) {
					new SnackbarUtil(getString(R.string.msg_history_pending), Snackbar.LENGTH_LONG, coordinatorLayout) {
						@Override
						public void snackbarButtonClick(boolean isClicked) {
						}
					}.show();
				} else {
					Constant.showToast(this, getString(R.string.msg_history_pending));
				}
			} else {
				if (isAvail) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (isAvail) {
				task.execute();
			} else {
				Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * Shows the first trip group directly and mirrors every group into the local tables. These are
	 * a Trip_Status row per trip, a start flag, settings from the first trip's PARMS, and stop and
	 * facility rows in Table_Trip_Data when geofence checking is on. Trip_Status rows for trips
	 * missing from the reply are removed afterwards.
	 */
	private void setAdapter(ArrayList<ArrayList<TripDataModel>> array) {
		TripName.setText(array.get(0).get(0).FACILITY_NAME);
		ETID = array.get(0).get(0).UNIQUETRIPID;
		final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		final String driverId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
		final String dateTime = Constant.getCurrentSystemDateTime();
		final String latitude = Double.toString(Constant.trackingLatitude);
		final String longitude = Double.toString(Constant.trackingLongitude);

		try {
			tripId = array.get(0).get(0).UNIQUETRIPID;

			// A TRIP_VIEW_FLAG of "-" marks a trip not yet recorded as seen, so TRIP SEEN is sent
			// or queued through callTripEvents.
			if (array.get(0).get(0).TRIP_VIEW_FLAG.equalsIgnoreCase("-")) {
				callTripEvents(context, clientId, rtoNo, driverId, tripId, "TRIP SEEN", dateTime, latitude, longitude, km, ipAddress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Makes the first group the current trip, replacing tripDataArray before the loop below
		// runs.
		showCurrentTripDetails(array.get(0));

		prefrence.setPrefrenceValue(context, "1", "is_trip_data");
		for (int i = 0; i < array.size(); i++) {
			ArrayList<TripDataModel> childrenArray = array.get(i);
			String tripId = childrenArray.get(0).UNIQUETRIPID;
			String tripType = childrenArray.get(0).TRIPTYPE;
			String iStartFlag = childrenArray.get(0).IS_TRIP_START;

			// Only the first group sends the receipt acknowledgment and supplies settings. An
			// acknowledgment id of "-" skips the acknowledgment.
			if (i == 0) {
				String acknowledgeUniqueId = childrenArray.get(0).ACKNOWLEDGE_UNIQUE_ID;

				if (!acknowledgeUniqueId.equalsIgnoreCase("-")) {
					sendTripRecviceAck(acknowledgeUniqueId);
				}

				if (childrenArray != null && childrenArray.size() > 0) {
					try {
						// PARMS fields saved as settings: [6] GPS mandatory, [7] network tracking,
						// [8] trip-based tracking, [12] geofence check, [13] its radius and [14]
						// its ETA buffer. If [6] is "Y" and GPS is not available, the GPS prompt
						// opens. A list too short for one index throws, and the keys after it stay
						// unchanged.
						String array1[] = childrenArray.get(0).PARMS.split(",");
						if (array1 != null && array1.length > 1) {

							prefrence.setPrefrenceValue(context, array1[6], "isGpsMandatory");
							if (array1[6].equalsIgnoreCase("Y")) {
								boolean setGpsAvailablity = Constant.setGpsAvailablity(context);
								if (!setGpsAvailablity) {
									Intent intent = new Intent(context, GpsOnOffDialog.class);
									startActivity(intent);
								}
							}
							prefrence.setPrefrenceValue(context, array1[7], "isNetworkTrackingEnable");
							prefrence.setPrefrenceValue(context, array1[8], "isTripBaseTrack");
							prefrence.setPrefrenceValue(context, array1[12], "isEmployeeGeofenceCheck");
							prefrence.setPrefrenceValue(context, array1[13], "employeeGeofenceCheckRadius");
							prefrence.setPrefrenceValue(context, array1[14], "employeeGeofenceEtaBufferTime");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (int j = 0; j < childrenArray.size(); j++) {
				TripDataModel model = childrenArray.get(j);
				String tripData = "";
				// Summary stored with the status row, in the form "P;<first pickup time>;<first
				// stop lat>,<first stop lon>;<last pickup time>". Non-pickup trips get a "D;"
				// prefix instead.
				if (tripType.equalsIgnoreCase("P")) {
					tripData = "P;" + (childrenArray.get(0).PICKUPTIME + ";" + childrenArray.get(0).LATITUDE + "," + childrenArray.get(0).LONGITUDE + ";" +
							childrenArray.get(childrenArray.size() - 1).PICKUPTIME);
				} else {
					tripData = "D;" + (childrenArray.get(0).PICKUPTIME + ";" + childrenArray.get(0).LATITUDE + "," + childrenArray.get(0).LONGITUDE + ";" +
							childrenArray.get(childrenArray.size() - 1).PICKUPTIME);
				}

				DBAdapter db = new DBAdapter(this);
				db.open();
				// The status row is inserted only when DBAdapter.isTripInDatabase reports the id
				// absent, so later rows of the same trip skip the insert.
				boolean isTripTable = db.isTripInDatabase(tripId);
				String iStartFlagTemp = "0";
				if (!isTripTable) {
					db.insertTripStatusData(tripId, "0", "0", tripData);
				}
				// A trip the server marks as started gets local status "1", and its geofence rows
				// below get start flag "1".
				if (iStartFlag.equalsIgnoreCase("Y")) {
					updateTripStatus(tripId, "1");
					iStartFlagTemp = "1";
				}
				String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
				int sequenceFromDB = 0;
				try {
					// A non-numeric SEQUENCE is stored as 0.
					sequenceFromDB = Integer.parseInt(model.SEQUENCE);
				} catch (Exception e) {
					e.printStackTrace();
					sequenceFromDB = 0;
				}
				if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
					// Geofence rows are added only for pickup stops whose GENDER is not "S" and
					// whose trimmed employee id is not yet in the table, so refetches add no
					// duplicates.
					if (model.TRIPTYPE.equalsIgnoreCase("P") && !model.GENDER.equalsIgnoreCase("S") && !db.isEmployeePresentInTable(model.EMPLOYEEID.trim())) {
						db.addTripData(model.UNIQUETRIPID, sequenceFromDB, model.EMPLOYEEID, model.PICKUPTIME, model.TRIPTYPE, model.LATITUDE, model.LONGITUDE, model.RTO_NO, "0", "", model.EMPLOYEE_EVENT_STATUS, iStartFlagTemp, "");

					}
					if (j == 0) {
						if (model.TRIPTYPE.equalsIgnoreCase("P")) {
							// The facility row is added once per trip, with the first row. For
							// pickups it sorts after all stops (5 stops give sequence 6); for
							// drops it goes before them at sequence 0.
							int sequence = childrenArray.size() + 1;
							String facilityName = model.TRIPTYPE + "-" + model.FACILITY_NAME;
							if (!db.isEmployeePresentInTable(facilityName)) {

								db.addTripData(model.UNIQUETRIPID, sequence, facilityName, model.SHIFTTIME, model.TRIPTYPE, model.FACILITY_LAT, model.FACILITY_LON, model.RTO_NO, "0", "", "", iStartFlagTemp, "");
							}
						} else {
							String facilityName = model.TRIPTYPE + "-" + model.FACILITY_NAME;
							if (!db.isEmployeePresentInTable(facilityName)) {
								db.addTripData(model.UNIQUETRIPID, 0, facilityName, model.SHIFTTIME, model.TRIPTYPE, model.FACILITY_LAT, model.FACILITY_LON, model.RTO_NO, "0", "", "", iStartFlagTemp, "");
							}
						}
						if (iStartFlag.equalsIgnoreCase("Y")) {
							DBAdapter dbAdapter = new DBAdapter(context);
							dbAdapter.open();
							dbAdapter.updateTripStatus("Table_Trip_Data", "Unique_Trip_Id", "Trip_Start_Flag", model.UNIQUETRIPID, "1");
							dbAdapter.close();
						}
					}
				}
				db.close();
			}
		}
		// drop stored trip status rows for trips the server no longer sends
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor cursor = db.getTableData("Trip_Status");
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String statusTripId = cursor.getString(cursor.getColumnIndex("trip_status_trip_id"));
				String rowId = cursor.getString(cursor.getColumnIndex("trip_status_row_id"));
				try {
					boolean isDataAvaliable = false;
					for (int i = 0; i < array.size(); i++) {
						ArrayList<TripDataModel> realData = array.get(i);
						String realTripId = realData.get(0).UNIQUETRIPID;
						// Trip ids are matched case-insensitively. An unmatched status row is
						// deleted, together with its geofence rows when checking is on.
						if (realTripId.equalsIgnoreCase(statusTripId)) {
							isDataAvaliable = true;
							break;
						}
					}
					if (!isDataAvaliable) {
						db.deleteTableRow("Trip_Status", "trip_status_row_id", rowId);
						String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
						if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
							db.deleteTableRow("Table_Trip_Data", "Unique_Trip_Id", statusTripId);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * Receives the auto-close signal from the timer thread. It is created on the main thread with
	 * the activity, so handleMessage already runs there. It sets the trip's local status to "3",
	 * clears the list and labels, reapplies the panic rule and empties the trip table.
	 */
	private Handler handlerToEndTripsheet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					prefrence.setPrefrenceValue(context, "0", "is_trip_data");
					DBAdapter db = new DBAdapter(context);
					db.open();
					updateTripStatus(tripDataArray.get(0).UNIQUETRIPID, "3");
					tripDataArray.clear();
					_samExpandableListAdapter.notifyDataSetChanged();
					textType.setText("");
					tvShiftTime.setText("");
					tvShiftDate.setText("");
					setTripStatusCount();
					// When RTO login is disabled, the RTO number came from the trip, so it is
					// cleared along with the trip.
					String isRtoLoginEnable = prefrence.getSavedPrefrenceValue(context, "Y", "isRtoLoginEnable");
					if (isRtoLoginEnable.equalsIgnoreCase("N")) {
						try {
							textRtoNo.setText("");
							prefrence.setPrefrenceValue(context, "", "rto_number");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String isPanicBtnShow = prefrence.getSavedPrefrenceValue(context, Setting.isPanicButtonShowWhenTripNotAssign, "isPanicBtnShow");
					if (tripDataArray != null && tripDataArray.size() > 0) {
						btnPanic.setVisibility(View.VISIBLE);
					} else {
						if (isPanicBtnShow.equalsIgnoreCase("Y")) {
							btnPanic.setVisibility(View.VISIBLE);

						} else {
							btnPanic.setVisibility(View.GONE);
						}
					}
					db.deleteAllDataFromTripTable();
					db.close();
				}
			});
		}
	};

	/**
	 * Resets the screen after a trip ends or when no trip is assigned. The current odometer is
	 * saved as the end km before the optional dialog, so showTripKmDialog(1) reports end minus
	 * start.
	 */
	private void setTripEndData(boolean isShowTripKmDialog) {
		btnStartEndTrip.setText("Start Trip");
		btnCloseTrip.setText("PAUSE");
		String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
		prefrence.setPrefrenceValue(context, km, "tripEndKmByDriver");
		prefrence.setPrefrenceValue(context, "0", "is_trip_data");
		try {
			// The list adapter is null until a trip has been shown; the catch covers that case.
			tripDataArray.clear();
			_samExpandableListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		textType.setVisibility(View.GONE);
		textType.setText("");
		tvShiftTime.setText("");
		tvShiftDate.setText("");
		setTripStatusCount();
		if (isShowTripKmDialog) {
			showTripKmDialog(1);
		}
		String isRtoLoginEnable = prefrence.getSavedPrefrenceValue(context, "Y", "isRtoLoginEnable");
		if (isRtoLoginEnable.equalsIgnoreCase("N")) {
			try {
				textRtoNo.setText("");
				prefrence.setPrefrenceValue(context, "", "rto_number");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String isPanicBtnShow = prefrence.getSavedPrefrenceValue(context, Setting.isPanicButtonShowWhenTripNotAssign, "isPanicBtnShow");
		if (tripDataArray != null && tripDataArray.size() > 0) {
			btnPanic.setVisibility(View.VISIBLE);
		} else {
			if (isPanicBtnShow.equalsIgnoreCase("Y")) {
				btnPanic.setVisibility(View.VISIBLE);

			} else {
				btnPanic.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the start/end row when actual trip checking is "Y", and the pause/resume row when trip
	 * close is "Y". Defaults come from Setting when the keys are unset.
	 */
	public void checkServerSetting() {
		final String tripChecking = prefrence.getSavedPrefrenceValue(this, Setting.isVirtualTripChecking, "isActualTripCheckingEnable");
		final String isSwipe = prefrence.getSavedPrefrenceValue(this, Setting.isDriverTripClose, "isTripClose");
		LinearLayout linearLayoutBtnStartTrip = (LinearLayout) findViewById(R.id.linearLayoutBtnStartTrip);
		LinearLayout linearLayoutBtnCloseTrip = (LinearLayout) findViewById(R.id.linearLayoutBtnCloseTrip);

		if ((tripChecking.equalsIgnoreCase("Y"))) {
			linearLayoutBtnStartTrip.setVisibility(View.VISIBLE);
		} else {
			linearLayoutBtnStartTrip.setVisibility(View.GONE);
		}

		if ((isSwipe.equalsIgnoreCase("Y"))) {
			linearLayoutBtnCloseTrip.setVisibility(View.VISIBLE);
		} else {
			linearLayoutBtnCloseTrip.setVisibility(View.GONE);
		}
	}

	/**
	 * Key 1 uses the driver's start and end km, and key 2 the virtual-checking ones. For example,
	 * a start of 120.5 and an end of 134.25 give " Total Trip Km 13.75". The dialog appears only
	 * when the saved isShowTripKmDialog is "Y", and its default is "N".
	 */
	public void showTripKmDialog(int key) {
		String tripStartKm = "0.0";
		String tripEndKm = "0.0";

		String newMessage = "";
		if (key == 1) {
			newMessage = " Total Trip Km ";
			tripStartKm = prefrence.getSavedPrefrenceValue(context, "0.0", "tripStartKmByDriver");
			tripEndKm = prefrence.getSavedPrefrenceValue(context, "0.0", "tripEndKmByDriver");
		} else if (key == 2) {
			newMessage = " Virtual Total Trip Km ";
			tripStartKm = prefrence.getSavedPrefrenceValue(context, "0.0", "tripStartKmByVirtualChecking");
			tripEndKm = prefrence.getSavedPrefrenceValue(context, "0.0", "tripEndKmByVirtualChecking");
		}
		double endKm = Double.parseDouble(tripEndKm);
		double startKm = Double.parseDouble(tripStartKm);
		double totalKmDriverDone = endKm - startKm;

		DecimalFormat dform = new DecimalFormat("###.###");
		String format = dform.format(totalKmDriverDone);

		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.general_message_dialog);
		myDialog.setCancelable(false);
		TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
		txtGenralMessage.setText(newMessage + format);
		Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
		Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.GONE);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		String isShowTripKmDialog = prefrence.getSavedPrefrenceValue(context, "N", "isShowTripKmDialog");
		if (isShowTripKmDialog.equalsIgnoreCase("Y")) {
			myDialog.show();
		}
	}

	/**
	 * Returns true when no row carries exactly this employee id, compared case-sensitively. An
	 * empty list gives true and a duplicate gives false.
	 */
	public static boolean isEmployeeValid(String employeeId, ArrayList<TripDataModel> tripDataArray) {
		boolean isValid = true;
		for (int i = 0; i <= tripDataArray.size() - 1; i++) {
			if (employeeId.equals(tripDataArray.get(i).EMPLOYEEID)) {
				return isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Loops every second on its own handler. While the start/end button reads "End Trip" it shows
	 * old_distance minus the saved start km, for example 134.25 − 120.5 = "13.75"; otherwise the
	 * label is hidden.
	 */
	public void showKmDistance(Context context) {
		final Handler myHanlder = new Handler();

		myHanlder.post(new Runnable() {
			@Override
			public void run() {
				if (btnStartEndTrip.getText().toString().equalsIgnoreCase("End Trip")) {
					String tripStartKm = prefrence.getSavedPrefrenceValue(context, "0.0", "tripStartKmByDriver");
					String oldDistance = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
					double endKm = Double.parseDouble(oldDistance);
					double startKm = Double.parseDouble(tripStartKm);
					double totalKmDriverDone = endKm - startKm;
					DecimalFormat dform = new DecimalFormat("###.###");
					String format = dform.format(totalKmDriverDone);
					textKm.setVisibility(View.VISIBLE);
					textKm.setText(format);
				} else {
					textKm.setVisibility(View.GONE);
				}
				myHanlder.postDelayed(this, 1000);
			}
		});

	}

	/**
	 * Replaces any pending refetch with a single one 60,000 ms later, but only while no fetch is
	 * marked in progress. The timer task calls callTripDataWs from the timer thread.
	 */
	public void startTripSyncHandler() {

		Log.d(Tag, " STATRT TIMER " + Constant.getCurrentSystemDateTime());

		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}

			if (isRunTripSyncHandler) {
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						callTripDataWs();
					}
				};

				syncTimer.schedule(mTimerTask, 60000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a non-cancelable picker of the fetched trips. Before the driver chooses, it stores the
	 * same local data as setAdapter: acknowledgment and PARMS settings from the first group,
	 * status and geofence rows for every group, and removal of stale status rows. Choosing a row
	 * makes that trip current.
	 */
	private void showTripListDialog(ArrayList<ArrayList<TripDataModel>> array) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.trip_list_dialog_new);
		dialog.setCancelable(false);
		ListView listView = (ListView) dialog.findViewById(R.id.listViewTrip);

		// Adapter row callback. Besides showing the trip, it records ETID and tripId and sends
		// TRIP SEEN when the view flag is "-".
		TripListAdapter tripListAdapter = new TripListAdapter(context) {
			@Override
			public void listRowClick(ArrayList<TripDataModel> array) {

				dialog.cancel();
				TripName.setText(array.get(0).FACILITY_NAME);
				ETID = array.get(0).UNIQUETRIPID;
				final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
				final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
				final String driverId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
				final String dateTime = Constant.getCurrentSystemDateTime();
				final String latitude = Double.toString(Constant.trackingLatitude);
				final String longitude = Double.toString(Constant.trackingLongitude);

				try {
					tripId = array.get(0).UNIQUETRIPID;

					if (array.get(0).TRIP_VIEW_FLAG.equalsIgnoreCase("-")) {
						callTripEvents(context, clientId, rtoNo, driverId, tripId, "TRIP SEEN", dateTime, latitude, longitude, km, ipAddress);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				showCurrentTripDetails(array);
			}
		};

		// Written before the driver picks; the start/end button checks this flag.
		prefrence.setPrefrenceValue(context, "1", "is_trip_data");
		for (int i = 0; i < array.size(); i++) {
			ArrayList<TripDataModel> childrenArray = array.get(i);
			tripListAdapter.addItem(childrenArray);
			String tripId = childrenArray.get(0).UNIQUETRIPID;
			String tripType = childrenArray.get(0).TRIPTYPE;
			String iStartFlag = childrenArray.get(0).IS_TRIP_START;

			if (i == 0) {
				String acknowledgeUniqueId = childrenArray.get(0).ACKNOWLEDGE_UNIQUE_ID;

				if (!acknowledgeUniqueId.equalsIgnoreCase("-")) {
					sendTripRecviceAck(acknowledgeUniqueId);
				}

				if (childrenArray != null && childrenArray.size() > 0) {
					try {
						String array1[] = childrenArray.get(0).PARMS.split(",");
						if (array1 != null && array1.length > 1) {

							prefrence.setPrefrenceValue(context, array1[6], "isGpsMandatory");
							if (array1[6].equalsIgnoreCase("Y")) {
								boolean setGpsAvailablity = Constant.setGpsAvailablity(context);
								if (!setGpsAvailablity) {
									Intent intent = new Intent(context, GpsOnOffDialog.class);
									startActivity(intent);
								}
							}
							prefrence.setPrefrenceValue(context, array1[7], "isNetworkTrackingEnable");
							prefrence.setPrefrenceValue(context, array1[8], "isTripBaseTrack");
							prefrence.setPrefrenceValue(context, array1[12], "isEmployeeGeofenceCheck");
							prefrence.setPrefrenceValue(context, array1[13], "employeeGeofenceCheckRadius");
							prefrence.setPrefrenceValue(context, array1[14], "employeeGeofenceEtaBufferTime");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Same per-stop storage as setAdapter, keyed by each group's own trip id.
			for (int j = 0; j < childrenArray.size(); j++) {
				TripDataModel model = childrenArray.get(j);
				String tripData = "";
				if (tripType.equalsIgnoreCase("P")) {
					tripData = "P;" + (childrenArray.get(0).PICKUPTIME + ";" + childrenArray.get(0).LATITUDE + "," + childrenArray.get(0).LONGITUDE + ";" +
							childrenArray.get(childrenArray.size() - 1).PICKUPTIME);
				} else {
					tripData = "D;" + (childrenArray.get(0).PICKUPTIME + ";" + childrenArray.get(0).LATITUDE + "," + childrenArray.get(0).LONGITUDE + ";" +
							childrenArray.get(childrenArray.size() - 1).PICKUPTIME);
				}

				DBAdapter db = new DBAdapter(this);
				db.open();
				boolean isTripTable = db.isTripInDatabase(tripId);
				String iStartFlagTemp = "0";
				if (!isTripTable) {
					db.insertTripStatusData(tripId, "0", "0", tripData);
				}
				if (iStartFlag.equalsIgnoreCase("Y")) {
					updateTripStatus(tripId, "1");
					iStartFlagTemp = "1";
				}
				String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
				int sequenceFromDB = 0;
				try {
					sequenceFromDB = Integer.parseInt(model.SEQUENCE);
				} catch (Exception e) {
					e.printStackTrace();
					sequenceFromDB = 0;
				}
				if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
					if (model.TRIPTYPE.equalsIgnoreCase("P") && !model.GENDER.equalsIgnoreCase("S") && !db.isEmployeePresentInTable(model.EMPLOYEEID.trim())) {
						db.addTripData(model.UNIQUETRIPID, sequenceFromDB, model.EMPLOYEEID, model.PICKUPTIME, model.TRIPTYPE, model.LATITUDE, model.LONGITUDE, model.RTO_NO, "0", "", model.EMPLOYEE_EVENT_STATUS, iStartFlagTemp, "");

					}
					if (j == 0) {
						if (model.TRIPTYPE.equalsIgnoreCase("P")) {
							int sequence = childrenArray.size() + 1;
							String facilityName = model.TRIPTYPE + "-" + model.FACILITY_NAME;
							if (!db.isEmployeePresentInTable(facilityName)) {

								db.addTripData(model.UNIQUETRIPID, sequence, facilityName, model.SHIFTTIME, model.TRIPTYPE, model.FACILITY_LAT, model.FACILITY_LON, model.RTO_NO, "0", "", "", iStartFlagTemp, "");
							}
						} else {
							String facilityName = model.TRIPTYPE + "-" + model.FACILITY_NAME;
							if (!db.isEmployeePresentInTable(facilityName)) {
								db.addTripData(model.UNIQUETRIPID, 0, facilityName, model.SHIFTTIME, model.TRIPTYPE, model.FACILITY_LAT, model.FACILITY_LON, model.RTO_NO, "0", "", "", iStartFlagTemp, "");
							}
						}
						if (iStartFlag.equalsIgnoreCase("Y")) {
							DBAdapter dbAdapter = new DBAdapter(context);
							dbAdapter.open();
							dbAdapter.updateTripStatus("Table_Trip_Data", "Unique_Trip_Id", "Trip_Start_Flag", model.UNIQUETRIPID, "1");
							dbAdapter.close();
						}
					}
				}
				db.close();
			}
		}
		// drop stored trip status rows for trips the server no longer sends
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor cursor = db.getTableData("Trip_Status");
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String statusTripId = cursor.getString(cursor.getColumnIndex("trip_status_trip_id"));
				String rowId = cursor.getString(cursor.getColumnIndex("trip_status_row_id"));
				try {
					boolean isDataAvaliable = false;
					for (int i = 0; i < array.size(); i++) {
						ArrayList<TripDataModel> realData = array.get(i);
						String realTripId = realData.get(0).UNIQUETRIPID;
						if (realTripId.equalsIgnoreCase(statusTripId)) {
							isDataAvaliable = true;
							break;
						}
					}
					if (!isDataAvaliable) {
						db.deleteTableRow("Trip_Status", "trip_status_row_id", rowId);
						String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
						if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
							db.deleteTableRow("Table_Trip_Data", "Unique_Trip_Id", statusTripId);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// The item click below shows the chosen group directly, without the ETID, tripId and TRIP
		// SEEN steps of listRowClick.
		listView.setAdapter(tripListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ArrayList<TripDataModel> array = (ArrayList<TripDataModel>) parent.getItemAtPosition(position);
				dialog.cancel();
				showCurrentTripDetails(array);
			}
		});
		dialog.show();
	}

	/**
	 * Makes the given stop list the current trip and rebuilds the screen from it. That covers the
	 * pause label, start/end label, type and shift time, RTO number, panic button, breakdown flag,
	 * counters and a new expandable list adapter. An empty or null list only shows "Trip not
	 * assigned".
	 */
	private void showCurrentTripDetails(ArrayList<TripDataModel> array) {
		if (array != null && array.size() > 0) {
			// The old list is cleared, then the field points at the given list itself, so later
			// edits such as IS_PAUSE_TRIP land in that list object.
			tripDataArray.clear();
			tripDataArray = array;
			String tripType;
			String tripTime;

			if (tripDataArray.get(0).IS_PAUSE_TRIP.equalsIgnoreCase("Y")) {
				btnCloseTrip.setText("RESUME");
			} else {
				btnCloseTrip.setText("PAUSE");
			}

			prefrence.setPrefrenceValue(context, "1", "is_trip_data");
			setTripStatus();
			prefrence.getSavedPrefrenceValue(this, Setting.isActualTripChecking, "isActualTripCheckingEnable");
			// Read once here and handed to the new adapter; it is read again each time a trip is
			// shown.
			boolean isTripOn = Constant.isTripRunning(context, tripDataArray.get(0).UNIQUETRIPID);
			tripType = tripDataArray.get(0).TRIPTYPE;
			tripTime = tripDataArray.get(0).SHIFTTIME;

			if (tripType.equalsIgnoreCase("P")) {
				textType.setText("PICK UP");

			} else {
				textType.setText("DROP");
			}
			String isShowInTwentyFourHoure = prefrence.getSavedPrefrenceValue(this, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");
			if (isShowInTwentyFourHoure.equalsIgnoreCase("Y")) {
				tvShiftTime.setText(Constant.convertTime(tripTime, "HH:mm"));
				tvShiftDate.setText(Constant.convertTime(tripTime, "dd-MM-yyyy"));
			} else {
				tvShiftTime.setText(Constant.convertTime(tripTime, "hh:mm a"));
				tvShiftDate.setText(Constant.convertTime(tripTime, "dd-MM-yyyy"));
			}

			String isRtoLoginEnable = prefrence.getSavedPrefrenceValue(context, "Y", "isRtoLoginEnable");

			// With RTO login disabled, the vehicle number comes from the trip and is saved as the
			// current one.
			if (isRtoLoginEnable.equalsIgnoreCase("N")) {
				try {
					String rtoNo = tripDataArray.get(0).RTO_NO;
					textRtoNo.setText(rtoNo.toUpperCase());
					prefrence.setPrefrenceValue(context, rtoNo, "rto_number");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String isPanicBtnShow = prefrence.getSavedPrefrenceValue(context, Setting.isPanicButtonShowWhenTripNotAssign, "isPanicBtnShow");
			if (tripDataArray != null && tripDataArray.size() > 0) {
				btnPanic.setVisibility(View.VISIBLE);
			} else {
				if (isPanicBtnShow.equalsIgnoreCase("Y")) {
					btnPanic.setVisibility(View.VISIBLE);

				} else {
					btnPanic.setVisibility(View.GONE);
				}
			}

			// The trip data decides the breakdown state: the saved flag is rewritten to match
			// IS_BREAKDOWN.
			boolean isVehicleBreakdown = tripDataArray.get(0).IS_BREAKDOWN.equalsIgnoreCase("Y") ? true : false;
			if (isVehicleBreakdown) {
				textOdometer.setVisibility(View.VISIBLE);
				textOdometer.setText("Vehicle Breakdown");
				prefrence.setPrefrenceValue(context, "Y", "is_vehicle_brakdown");
			} else {
				textOdometer.setVisibility(View.GONE);
				textOdometer.setText("");
				prefrence.setPrefrenceValue(context, "N", "is_vehicle_brakdown");
			}

			setTripStatusCount();
			_elvListView = (ExpandableListView) (findViewById(R.id.expandableList));
			// Overriding setStatusCount lets the adapter ask for the counters to be recomputed
			// from tripDataArray.
			_samExpandableListAdapter = new SampleExpandableListAdapter(TripSheetActivity.this, tripDataArray, isTripOn) {
				@Override
				public void setStatusCount() {
					setTripStatusCount();
				}
			};
			_elvListView.setAdapter(_samExpandableListAdapter);

			_elvListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
											int childPosition, long id) {
					// Only warns when the driver is not signed in; returning false still lets the
					// list handle the click.
					if (!getSharedPrfrencesDriverLoginValue().equals("1")) {
						Constant.showToast(TripSheetActivity.this, "Driver not Sign In");

					}
					return false;
				}
			});

			_elvListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
											long id) {
					// Returning false keeps the default expand/collapse after scrolling to the
					// group.
					parent.smoothScrollToPosition(groupPosition);
					return false;
				}
			});

		} else {
			Toast.makeText(context, "Trip not assigned", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With no trip loaded, the database is queried with an empty id. The answer picks the
	 * start/end label.
	 */
	private void setTripStatus() {
		String tripId = "";
		if (tripDataArray != null && tripDataArray.size() > 0) {
			tripId = tripDataArray.get(0).UNIQUETRIPID;
		}
		DBAdapter db = new DBAdapter(TripSheetActivity.this);
		db.open();
		boolean isTripOn = db.isTripRunning(tripId, "is_driver_trip_start", false);
		db.close();
		if (isTripOn) {
			btnStartEndTrip.setText("End Trip");
		} else {
			btnStartEndTrip.setText("Start Trip");
		}
	}

	/**
	 * Writes the trip's status in Trip_Status. The values used in this class are "1" after a start
	 * and "3" after an end.
	 */
	private void updateTripStatus(String tripId, String iStartFlag) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		db.updateTripStatus("Trip_Status", "trip_status_trip_id", "is_driver_trip_start", tripId, iStartFlag);
		db.close();
	}

	/**
	 * Registers the FCM token through Api.registerTokenId. A TRUE reply saves it as fcm_token_id,
	 * any other outcome shows a failure toast, and nothing is sent when offline.
	 */
	private void sendRegistrationTokenToServer(final String tokenId) {
		final String driverNo = prefrence.getSavedPrefrenceValue(TripSheetActivity.this, "", "Mobile_number");
		final String clientId = prefrence.getSavedPrefrenceValue(TripSheetActivity.this, "", "client_id");
		final String ipAddress = prefrence.getSavedPrefrenceValue(TripSheetActivity.this, "", "server_ip_address");

		Task task = new Task(getApplicationContext(), "", "", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String response = api.registerTokenId(clientId, driverNo, tokenId, ipAddress, TripSheetActivity.this.context);
				FcmModel model = null;
				try {
					model = new FcmModel();
					Xml.parse(response, model);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModels();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					FcmModel model = (FcmModel) result;
					if (model.flag.equalsIgnoreCase("TRUE")) {
						prefrence.setPrefrenceValue(TripSheetActivity.this, tokenId, "fcm_token_id");
					} else if (model.flag.equalsIgnoreCase("FALSE")) {
						Toast.makeText(TripSheetActivity.this, "Fcm fail to register " + model.status, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(TripSheetActivity.this, "Fcm fail to register ", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(TripSheetActivity.this, "Fcm fail to register", Toast.LENGTH_LONG).show();
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean getNetworkStatus = netAvailable.checkNetworkStatus(this);
		if (getNetworkStatus) {
			task.execute();
		} else {
			Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends TRIP ACK with the acknowledgment id in the trip-id slot. Any reply other than TRUE, no
	 * reply, or no network stores it in the trip event table instead.
	 */
	private void sendTripRecviceAck(final String acknowledged_Unique_Id) {
		String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
		String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		String driverId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		String oldKm = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
		String latitude = Double.toString(Constant.trackingLatitude);
		String longitude = Double.toString(Constant.trackingLongitude);
		String dateTime = Constant.getCurrentSystemDateTime();
		String gpsStatus = Constant.getGpsStatus(context);

		Task task = new Task(context, "", "", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String response = api.setTripEvent(clientId, rtoNo, driverId, acknowledged_Unique_Id, "TRIP ACK", dateTime, latitude, longitude, oldKm, Constant.CURRENT_DATA, gpsStatus, ipAddress, context, "");
				TripEventModel model = null;
				try {
					model = new TripEventModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					TripEventModel model = (TripEventModel) result;
					if (model.FLAG.equalsIgnoreCase("TRUE")) {
					} else {
						DBAdapter db = new DBAdapter(context);
						db.open();
						db.insertTripEventData(rtoNo, acknowledged_Unique_Id, "TRIP ACK", dateTime, latitude, longitude, oldKm, gpsStatus);
						db.close();
					}
				} else {
					DBAdapter db = new DBAdapter(context);
					db.open();
					db.insertTripEventData(rtoNo, acknowledged_Unique_Id, "TRIP ACK", dateTime, latitude, longitude, oldKm, gpsStatus);
					db.close();
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);
		if (isAvail) {
			task.execute();
		} else {
			DBAdapter db = new DBAdapter(context);
			db.open();
			db.insertTripEventData(rtoNo, acknowledged_Unique_Id, "TRIP ACK", dateTime, latitude, longitude, oldKm, gpsStatus);
			db.close();
		}
	}

	/**
	 * Downloads the profile photo from the address saved as driver_profile_ip_address. The reply
	 * is a Base64 image, shown when it decodes and saved as profile_image_url either way. Offline,
	 * nothing happens.
	 */
	private void getDriverPhoto() {

		final Task task = new Task(context, null, "", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				String driverNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");
				Api api = new Api();
				return api.getDriverPhoto(clientId, driverNumber, ipAddress, context);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					String response = (String) result;

					Bitmap profileImage = StringToBitMap(response);
					if (profileImage != null) {
						try {
							imageViewProfile.setImageBitmap(profileImage);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					prefrence.setPrefrenceValue(context, response, "profile_image_url");
				} else {
					Toast.makeText(context, "Download driver profile image failed,please try again later..", Toast.LENGTH_LONG).show();
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);

		if (isAvail) {
			task.execute();
		}
	}

	/**
	 * Encodes as PNG, where the quality value is ignored because the format is lossless, then as
	 * Base64 with DEFAULT flags, which insert line breaks every 76 characters.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String temp = Base64.encodeToString(b, Base64.DEFAULT);
		return temp;
	}

	/**
	 * Returns null when the text is not valid Base64; BitmapFactory also returns null when the
	 * bytes do not decode as an image.
	 */
	public Bitmap StringToBitMap(String image) {
		try {
			byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}


	/**
	 * The bundled driver icon, encoded, is the default value, so when no image is saved the icon
	 * itself is decoded and shown.
	 */
	private void setProfileIcon() {
		try {
			Bitmap icon;
			String profileImg;

			icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_driver);
			profileImg = BitMapToString(icon);
			profileImg = prefrence.getSavedPrefrenceValue(context, profileImg, "profile_image_url");
			Bitmap profileImage = StringToBitMap(profileImg);

			if (profileImage != null) {
				imageViewProfile.setImageBitmap(profileImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts rows in Table_Notification_messages whose Is_Message_Read is "0". A count of zero
	 * clears the badge text.
	 */
	private void setNotificationCount() {
		try {
			DBAdapter db = new DBAdapter(getApplicationContext());
			db.open();
			int count = db.getNotificationCount("Table_Notification_messages", "Is_Message_Read", "0");
			db.close();

			if (count > 0) {
				String notificationCount = String.valueOf(count);
				btnNotification.setText(notificationCount);
			} else {
				btnNotification.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one trip event and keeps it for later when it cannot be delivered. An ERROR flag, no
	 * reply, or no network writes it to the trip event table; TRUE and FALSE replies are not
	 * stored.
	 */
	public void callTripEvents(Context context, final String clientId, final String rtoNo, final String driverMobNo, final String ETID, final String tripEvent, final String dateTime, final String latitude, final String longitude, final String km, final String ipAddress) {
		final String gpsStatus = Constant.getGpsStatus(context);

		Task task = new Task(context, "", "", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String response = api.setTripEvent(clientId, rtoNo, driverMobNo, ETID, tripEvent, dateTime, latitude, longitude, km, Constant.CURRENT_DATA, gpsStatus, ipAddress, context, "");
				TripEventModel model = null;
				try {
					model = new TripEventModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					TripEventModel model = (TripEventModel) result;
					if (model.FLAG.equalsIgnoreCase("TRUE"))
					{
					} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
					} else if (model.FLAG.equalsIgnoreCase("ERROR")) {
						DBAdapter db = new DBAdapter(context);
						db.open();
						db.insertTripEventData(rtoNo, ETID, tripEvent, dateTime, latitude, longitude, km, gpsStatus);
						db.close();
					}
				} else {
					DBAdapter db = new DBAdapter(context);
					db.open();
					db.insertTripEventData(rtoNo, ETID, tripEvent, dateTime, latitude, longitude, km, gpsStatus);
					db.close();
				}
			}
		};
		NetworkAvailability netAvailable = NetworkAvailability.getInstance();
		boolean isAvail = netAvailable.checkNetworkStatus(context);
		if (isAvail) {
			task.execute();
		} else {
			DBAdapter db = new DBAdapter(context);
			db.open();
			db.insertTripEventData(rtoNo, ETID, tripEvent, dateTime, latitude, longitude, km, gpsStatus);
			db.close();
		}
	}

	/**
	 * Counts stops by PHYSICAL_STATUS. EARLY, DELAY and ONTIME count as attended, PENDING and
	 * MISSED as pending, and other statuses appear only in the total. Statuses EARLY, ONTIME,
	 * PENDING, MISSED and "-" give attended 2, pending 2, total 5.
	 */
	private void setTripStatusCount() {
		LinearLayout tripStatusCount;

		tripStatusCount = (LinearLayout) findViewById(R.id.tripStatusCount);

		if (tripDataArray != null && tripDataArray.size() > 0) {
			int attend = 0, pending = 0;
			for (int i = 0; i < tripDataArray.size(); i++) {
				String status = tripDataArray.get(i).PHYSICAL_STATUS;

				if ((status.equalsIgnoreCase("EARLY"))) {
					attend = attend + 1;

				} else if (status.equalsIgnoreCase("PENDING")) {
					pending = pending + 1;

				} else if (status.equalsIgnoreCase("DELAY") || status.equalsIgnoreCase("ONTIME")) {
					attend = attend + 1;

				} else if (status.equalsIgnoreCase("MISSED")) {
					pending = pending + 1;

				}
			}
			new_textAttend.setText("ATTENDED - " + attend);
			new_textPending.setText("PENDING - " + pending);
			new_textTotal.setText("TOTAL - " + tripDataArray.size());
			tripStatusCount.setVisibility(View.VISIBLE);
			newLayout.setVisibility(View.VISIBLE);
		} else {
			tripStatusCount.setVisibility(View.GONE);
			newLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts a placeholder row with GENDER "S" and fixed sample values at the top of the current
	 * trip, then refreshes the list. The adapter must already exist.
	 */
	private void addTmpEmp(String name, String id, String location) {

		TripDataModel tempModel = new TripDataModel();
		tempModel.GENDER = "S";
		tempModel.EMPLOYEENAME = name;
		tempModel.ADDRESS = "Sample Office";
		tempModel.CARDSTATUS = "-";
		tempModel.EMPLOYEEID = id;
		tempModel.OTP = "1234";
		tempModel.SEQUENCE = "0";
		tempModel.SHIFTTIME = location;

		tripDataArray.add(0, tempModel);
		_samExpandableListAdapter.notifyDataSetChanged();
	}

	/**
	 * Two-step add of an employee ("E") or marshal (other types) to tripId. The id is checked
	 * locally and validated with a "V" request. The driver then confirms using the name the server
	 * returns, and a "U" request commits it, after which the trip data is refetched.
	 */
	public void showDialog(final Context context, final String tripId,
						   final ArrayList<TripDataModel> tripListArray, final String type) {

		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.add_employee_dialog);
		myDialog.setCancelable(false);
		final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
		final EditText empId = (EditText) myDialog.findViewById(R.id.employeeid);
		final EditText sequenceNo = (EditText) myDialog.findViewById(R.id.sequenceNo);

		TextView dialogTittle = (TextView) myDialog.findViewById(R.id.txtDialogTittle);
		if (type.equalsIgnoreCase("E")) {
			dialogTittle.setText("    Add Employee Detail   ");
			empId.setHint("Employee Id");
		} else {
			empId.setHint("Marshal Id");
			dialogTittle.setText("    Add Marshal Detail    ");
		}

		Button addButton = (Button) myDialog.findViewById(R.id.addbutton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String employeeId = empId.getText().toString().trim();
				final String sequence = sequenceNo.getText().toString().trim();

				final Task task = new Task(context, "Validate", "Please wait..", false) {
					@Override
					public Object backgroundTask(Object... params) throws Exception {
						Api api = new Api();

						String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
						String driverNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
						String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
						String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");

						String dateTime = Constant.getCurrentSystemDateTime();
						String latitude = Double.toString(Constant.trackingLatitude);
						String longitude = Double.toString(Constant.trackingLongitude);
						String response = api.addEmployee(clientId, rtoNo, tripId, employeeId, sequence, driverNumber, latitude, longitude, dateTime, type, "V", ipAddress, context);
						AdhocModel model = null;
						try {
							model = new AdhocModel();
							Xml.parse(response, model);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return model.getModels();
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						if (result != null) {
							final AdhocModel model = (AdhocModel) result;
							if (model.flag.equalsIgnoreCase("TRUE")) {
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.general_message_dialog);
								dialog.setCancelable(true);
								TextView txtGenralMessage = (TextView) dialog.findViewById(R.id.txtGenralMessage);
								txtGenralMessage.setText("Are sure to add " + model.message.toUpperCase() + " ?");

								Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
								btnDone.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										Task task = new Task(context, "Update", "Please wait..", false) {
											@Override
											public Object backgroundTask(Object... params) throws Exception {
												Api api = new Api();

												String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
												String driverNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
												String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
												String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "driver_profile_ip_address");
												String dateTime = Constant.getCurrentSystemDateTime();
												String latitude = Double.toString(Constant.trackingLatitude);
												String longitude = Double.toString(Constant.trackingLongitude);
												String response = api.addEmployee(clientId, rtoNo, tripId, employeeId, sequence, driverNumber, latitude, longitude, dateTime, type, "U", ipAddress, context);
												AdhocModel newModel = null;
												try {
													newModel = new AdhocModel();
													Xml.parse(response, newModel);
												} catch (Exception e) {
													e.printStackTrace();
												}
												return newModel.getModels();
											}

											@Override
											protected void onPostExecute(Object result) {
												super.onPostExecute(result);
												if (result != null) {
													AdhocModel newModel = (AdhocModel) result;

													if (newModel.flag.equalsIgnoreCase("TRUE")) {
														Toast.makeText(context, newModel.status, Toast.LENGTH_LONG).show();
														callTripDataWs();

													} else {
														Toast.makeText(context, newModel.status, Toast.LENGTH_LONG).show();
													}

												} else {
													Toast.makeText(context, "Please try again later", Toast.LENGTH_LONG).show();
												}
												dialog.dismiss();
											}
										};

										NetworkAvailability netAvailable = NetworkAvailability.getInstance();
										boolean isAvail = netAvailable.checkNetworkStatus(context);
										if (isAvail) {
											task.execute();
										} else {
											Constant.showToast(context, "Please start gprs!");
										}

									}
								});
								Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
								btnCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							} else {
								Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(context, "Please try again later", Toast.LENGTH_LONG).show();
						}
						// The entry dialog closes once validation answers, whether or not the
						// confirmation follows.
						myDialog.dismiss();
					}
				};

				NetworkAvailability netAvailable = NetworkAvailability.getInstance();
				boolean isAvail = netAvailable.checkNetworkStatus(context);
				if (isAvail) {
					// The id must be non-empty and not already in the trip list before the
					// validation request is sent.
					if (employeeId != null && !employeeId.equalsIgnoreCase("")) {
						if (isEmployeeValid(employeeId, tripListArray)) {
							task.execute();
						} else {
							if (type.equalsIgnoreCase("E")) {
								Constant.showToast(context, "Employee already exists in this trip");
							} else {
								Constant.showToast(context, "Marshal already exists in this trip");
							}
						}

					} else {
						if (type.equalsIgnoreCase("E")) {
							Constant.showToast(context, "Please enter valid employee Id");
						} else {
							Constant.showToast(context, "Please enter valid marshal Id");

						}
					}

				} else {
					Constant.showToast(context, "Please start gprs!");
				}

			}
		});

		Button canceButton = (Button) myDialog.findViewById(R.id.cancelbutton);
		canceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	/**
	 * Local time as zero-padded HH:mm:ss; for example, 7:05:09 becomes "07:05:09".
	 */
	public static String getTime() {

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		String time = "";
		time = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "")
				+ minute + ":" + (second < 10 ? "0" : "") + second;

		return time;
	}


	/**
	 * Date in the GMT zone as dd/MM/yyyy. Calendar.MONTH counts from 0, hence the +1, so day 3 of
	 * month index 0 prints "03/01/" followed by the year.
	 */
	public static String getDate() {

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		String date = "";
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		date = (day < 10 ? "0" : "") + day + "/" + (month < 10 ? "0" : "")
				+ month + "/" + year;

		return date;
	}

	private boolean isAbsentPressAllow() {
		if (tripDataArray != null && tripDataArray.size() > 0) {
			int tripAbsentBufferTime = 0;
			try {
				// The saved absent buffer is negated as the start buffer is: 15 becomes -15, and
				// an unreadable value gives -60.
				tripAbsentBufferTime = Integer.parseInt(prefrence.getSavedPrefrenceValue(context, "0", "tripAbsentBufferTime"));
				tripAbsentBufferTime = -1 * tripAbsentBufferTime;

			} catch (Exception e) {
				e.printStackTrace();
				tripAbsentBufferTime = -60;
			}

			String pickupTime = tripDataArray.get(0).PICKUPTIME;
			String shiftTime = tripDataArray.get(0).SHIFTTIME;
			String tripType = tripDataArray.get(0).TRIPTYPE;

			String time = tripType.equalsIgnoreCase("P") ? pickupTime : shiftTime;
			Constant.isTimeDelay(time, tripAbsentBufferTime);

		}
		return false;
	}

	/**
	 * Shows a message dialog. isCancelButtonShow decides whether cancel is offered, and
	 * isOkDissmiss makes OK just close the dialog, which the refusal messages use. Otherwise OK
	 * sends TRIP END for row 0's trip.
	 */
	private void tripEnd(String message, boolean isCancelButtonShow, boolean isOkDissmiss) {

		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.general_message_dialog);
		myDialog.setCancelable(false);
		TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
		txtGenralMessage.setText(message);

		Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
		Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

		if (isCancelButtonShow) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOkDissmiss) {
					myDialog.dismiss();

				} else {
					myDialog.dismiss();
					final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
					final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
					final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
					final String driverMobNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
					prefrence.getSavedPrefrenceValue(context, "Y", "isShowTripKmDialog");
					final String tripId = tripDataArray.get(0).UNIQUETRIPID;
					final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
					final String dateTime = Constant.getCurrentSystemDateTime();
					final String latitude = Double.toString(Constant.trackingLatitude);
					final String longitude = Double.toString(Constant.trackingLongitude);
					final String gpsStatus = Constant.getGpsStatus(context);

					{
						Task task = new Task(context, "Trip End", "Please wait..", false) {
							@Override
							public Object backgroundTask(Object... params) throws Exception {
								Api api = new Api();
								String response = api.setTripEvent(clientId, rtoNo, driverMobNo, tripId, "TRIP END", dateTime, latitude, longitude, km, Constant.CURRENT_DATA, gpsStatus, ipAddress, context, "");
								TripEventModel model = null;
								try {
									model = new TripEventModel();
									Xml.parse(response, model);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return model.getModel();
							}

							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								if (result != null) {
									TripEventModel model = (TripEventModel) result;
									// Accepted end: local status becomes "3", geofence rows are
									// removed, and setTripEndData(true) resets the screen and may
									// show the km total.
									if (model.FLAG.equalsIgnoreCase("TRUE")) {
										Constant.showToast(context, model.STATUS);

										DBAdapter dbAdapter = new DBAdapter(context);
										dbAdapter.open();
										updateTripStatus(tripId, "3");
										String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
										if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
											dbAdapter.deleteTableRow("Table_Trip_Data", "Unique_Trip_Id", tripId);

										}
										dbAdapter.close();

										setTripEndData(true);

									} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
										Constant.showToast(context, model.STATUS);
									} else if (model.FLAG.equalsIgnoreCase("ERROR")) {
										// ERROR: the end is queued as a "Trip End" event and, if
										// stored, applied locally as if accepted. A FALSE reply
										// above leaves the trip running.
										Constant.showToast(context, model.STATUS);

										DBAdapter db = new DBAdapter(context);
										db.open();
										long insertRowId = db.insertTripEventData(rtoNo, tripId, "Trip End", dateTime, latitude, longitude, km, gpsStatus);
										db.close();

										if (insertRowId != -1) {
											Toast.makeText(context, "Trip end success", Toast.LENGTH_LONG).show();
											DBAdapter dbAdapter = new DBAdapter(context);
											dbAdapter.open();
											updateTripStatus(tripId, "3");
											String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
											if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
												dbAdapter.deleteTableRow("Table_Trip_Data", "Unique_Trip_Id", tripId);

											}
											dbAdapter.close();
											setTripEndData(true);
										} else {
											Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
										}

									} else {
										Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						NetworkAvailability netAvailable = NetworkAvailability.getInstance();
						boolean isAvail = netAvailable.checkNetworkStatus(context);

						// Offline ends follow the same queue-and-apply path as an ERROR reply.
						if (isAvail) {
							task.execute();
						} else {
							DBAdapter db = new DBAdapter(context);
							db.open();
							long insertRowId = db.insertTripEventData(rtoNo, tripId, "Trip End", dateTime, latitude, longitude, km, gpsStatus);
							db.close();

							if (insertRowId != -1) {
								Toast.makeText(context, "Trip end success", Toast.LENGTH_LONG).show();
								DBAdapter dbAdapter = new DBAdapter(context);
								dbAdapter.open();
								updateTripStatus(tripId, "3");
								String isEmployeeGeofenceCheck = prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck");
								if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")) {
									dbAdapter.deleteTableRow("Table_Trip_Data", "Unique_Trip_Id", tripId);

								}
								dbAdapter.close();
								setTripEndData(true);
							} else {
								Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
							}
						}
					}
				}

			}
		});
		myDialog.show();
	}

	/**
	 * Non-cancelable upgrade prompt: "Now" opens the store page and "Later" only closes it.
	 */
	private static void showOldVersionAlertDialog(final boolean isStartApp, final Context context) {


		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("Alert");
		builder.setMessage("Application new version is available,Do you wish to upgrade it?");
		builder.setIcon(R.drawable.delete);
		builder.setPositiveButton("Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				launchMarket(context);

			}
		});

		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (isStartApp) {
					dialog.cancel();
				}

			}
		});

		builder.show();

	}

	/**
	 * Opens this package's page in the store app by package name. When no app handles the intent,
	 * a toast is shown instead.
	 */
	private static void launchMarket(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Queues a "Trip START" event and, when the row is stored, applies an accepted start locally:
	 * start km saved, label "End Trip", status "1" and the geofence start flag. A row id of -1 is
	 * treated as failure.
	 */
	private void tripStartStoreInDB(String rtoNo, String tripId, String dateTime, String latitude, String longitude, String km, String gpsStatus) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		long insertRowId = db.insertTripEventData(rtoNo, tripId, "Trip START", dateTime, latitude, longitude, km, gpsStatus);
		db.close();

		if (insertRowId != -1) {
			String oldDistance = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
			prefrence.setPrefrenceValue(context, oldDistance, "tripStartKmByDriver");
			btnStartEndTrip.setText("End Trip");
			updateTripStatus(tripId, "1");

			if (prefrence.getSavedPrefrenceValue(context, "N", "isEmployeeGeofenceCheck").equalsIgnoreCase("Y")) {
				DBAdapter dbAdapter = new DBAdapter(context);
				dbAdapter.open();
				dbAdapter.updateTripStatus("Table_Trip_Data", "Unique_Trip_Id", "Trip_Start_Flag", tripId, "1");
				dbAdapter.close();
			}
			Toast.makeText(context, "Trip start success..", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Picks the end reference as the auto-close timer does: shift time for pickups, last pickup
	 * time otherwise. It then asks Constant.getTimeDelay with the PARMS buffer. A negative value
	 * refuses the end and shows the earliest allowed time; otherwise the normal confirmation
	 * opens.
	 */
	private void isBufferTimeToTripEnd(String tripEndBufferTimeEnableAtServer, String tripEndBufferTimeValueAtServer) {
		if (tripEndBufferTimeEnableAtServer.equalsIgnoreCase("Y")) {

			String pickupTimeForTripEndCaluclation = tripDataArray.get(0).PICKUPTIME;
			String simulatedTimeForTripEndCaluclation = "";
			String tripType = tripDataArray.get(0).TRIPTYPE;

			if (tripType.equalsIgnoreCase("P")) {
				simulatedTimeForTripEndCaluclation = tripDataArray.get(0).SHIFTTIME;
			} else {
				simulatedTimeForTripEndCaluclation = tripDataArray.get(tripDataArray.size() - 1).PICKUPTIME;
			}

			// A non-numeric buffer throws here; the catch around the caller in onClick absorbs it
			// and no dialog appears.
			int tripEndBufferTime = Integer.parseInt(tripEndBufferTimeValueAtServer);

			boolean isDelay = Constant.getTimeDelay(simulatedTimeForTripEndCaluclation, tripEndBufferTime) < 0;
			if (isDelay) {
				String value = prefrence.getSavedPrefrenceValue(this, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");
				String datetime = Constant.getBufferDateTime(simulatedTimeForTripEndCaluclation, tripEndBufferTime);
				String time = value.equalsIgnoreCase("Y") ? Constant.convertTime(datetime, "dd-MM-yyyy HH:mm") : Constant.convertTime(datetime, "dd-MM-yyyy hh:mm a");
				tripEnd("  You can not End Trip before " + time, false, true);
			} else {
				tripEnd("  Are you sure to End this trip?", true, false);
			}
		}
	}

	/**
	 * Requests a call between driver and employee with a GET to the given url. The driver number,
	 * employee number and dial action are passed as query parameters, and a progress dialog shows
	 * meanwhile. The message from the XML reply is shown as a toast.
	 */
	private void callKooKoo(final Context context, String message, String url, String driverNumber, String employeeId) {
		try {
			String callServiceUrl = url + "?driverNo=" + driverNumber + "&employeeNo=" + employeeId + "&action=Ivr_Dial";
			try {
				showProgressDialog(context, message);

				RequestQueue queue = Volley.newRequestQueue(context);
				StringRequest sr = new StringRequest(Request.Method.GET, callServiceUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						try {
							KooKooResposeModel model = new KooKooResposeModel();
							try {
								Xml.parse(response, model);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (model.getModels().status.equalsIgnoreCase("OK")) {
								String latitude = Double.toString(Constant.trackingLatitude);
								String longitude = Double.toString(Constant.trackingLongitude);
								Toast.makeText(context, "" + model.getModels().message, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "" + model.getModels().message, Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							hideProgressDialog();
							// Each call creates its own request queue, which is stopped once the
							// reply or error has been handled.
							queue.stop();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						queue.stop();
						// In Volley, NoConnectionError is a subclass of NetworkError, so it is
						// excluded here and reported by its own branch below.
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
				});

				// 10,000 ms timeout per attempt, with Volley's default retry count and backoff
				// multiplier.
				sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				queue.add(sr);

			} catch (Exception e) {
				e.printStackTrace();
				hideProgressDialog();
			}
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

	/**
	 * Creates a new dialog on each call and stores it in pDialog, replacing any earlier one.
	 */
	public void showProgressDialog(Context context, String message) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(message);
		pDialog.setCancelable(false);
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * Needs showProgressDialog to have run first, since pDialog is null before that.
	 */
	public void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
		pDialog.hide();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the root view restart the session service; returning false leaves the touch
		// to normal handling.
		if (v.getId() == R.id.root) {
			startSession();
		}
		return false;
	}

	/**
	 * With session checking on and a company credential starting with one of two Constant
	 * prefixes, GlobalTouch is stopped and started again.
	 */
	private void startSession() {
		if (Setting.isLogoutSessionCheck) {
			String compnayName = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
			if (compnayName.toUpperCase().startsWith(Constant.BOA_CREDENTIAL) || compnayName.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)) {
				Intent gpsservice = new Intent(getBaseContext(), GlobalTouch.class);
				stopService(gpsservice);
				startService(gpsservice);
			}
		}
	}

	/**
	 * Asks whether to send the event without a photo. Yes sends it with an empty photo field and
	 * handles the reply as callPauseResumeRoute does; No just closes the dialog.
	 */
	private void alertDialog(final String eventName, final String comments) {
		final Dialog leftDialog = new Dialog(context);
		leftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		leftDialog.setContentView(R.layout.alert_dialog_captured_photo_new);
		leftDialog.setCancelable(false);
		TextView textPopupClose = (TextView) leftDialog.findViewById(R.id.btNo);
		TextView textViewYes = (TextView) leftDialog.findViewById(R.id.btYes);
		textPopupClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftDialog.dismiss();
			}
		});
		textViewYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
				final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

				Task task = new Task(context, "Loading", "Please wait", false) {
					@Override
					public Object backgroundTask(Object... params) throws Exception {
						String dateTime = Constant.getCurrentSystemDateTime();
						Api api = new Api();
						String response = api.setTripEvent(clientId, rtoNo, mobileNo, tripId, eventName, dateTime, "0.0", "0.0", "0.0", Constant.CURRENT_DATA, comments, ipAddress, context, "");
						TripEventModel model = null;
						try {
							model = new TripEventModel();
							Xml.parse(response, model);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return model.getModel();
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						if (result != null) {
							TripEventModel model = (TripEventModel) result;
							if (model.FLAG.equalsIgnoreCase("TRUE")) {
								Constant.showToast(context, model.STATUS);
								if (eventName.equalsIgnoreCase("PAUSE ROUTE")) {
									btnCloseTrip.setText("RESUME");
									tripDataArray.get(0).IS_PAUSE_TRIP = "Y";
								} else if (eventName.equalsIgnoreCase("RESUME ROUTE")) {
									btnCloseTrip.setText("PAUSE");
									tripDataArray.get(0).IS_PAUSE_TRIP = "N";
								} else if (eventName.equalsIgnoreCase("VEHICLE BREAKDOWN")) {
									prefrence.setPrefrenceValue(context, "Y", "is_vehicle_brakdown");
									textOdometer.setVisibility(View.VISIBLE);
									textOdometer.setText("Vehicle Breakdown");
								}
							} else if (model.FLAG.equalsIgnoreCase("FALSE")) {
								Constant.showToast(context, model.STATUS);
							} else {
								Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
						}
					}
				};

				NetworkAvailability netAvailable = NetworkAvailability.getInstance();
				boolean isAvail = netAvailable.checkNetworkStatus(context);
				if (isAvail) {
					task.execute();
				} else {
					Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
				}
			}
		});
		leftDialog.show();

	}
}
