/*
 * Shows a paged list of fleet vehicles fetched from a server, with optional timed auto refresh, a
 * text search, a filter screen and row taps that open one vehicle's details. onCreateView reads
 * saved preferences to choose the refresh period and whether the Timer runs, then builds the list
 * adapter: its onScrollNext callback asks loadVehicelList for the next page, and its row callback
 * binds VehiclePlotOnMapModel fields to views. loadVehicelList copies the filter preferences into
 * fields on the UI thread and maps them to server codes in the background. It then parses the XML
 * reply and appends the rows, advancing the shared page counter COUNT, while tot_vehicle, taken
 * from the first page, decides when paging stops. The timer, the search button and a confirmed
 * filter result all set COUNT back to 1 and clear the adapter before the list is loaded again.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ca.weixiao.widget.InfiniteScrollListView;

import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.infinitescroll.DemoListAdapter;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gpfreetech.awesomescanner.ui.GpCodeScanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as its own click listener so the search button is handled in onClick. Its fields are shared
 * between the lifecycle callbacks, the timer task, the adapter callbacks and the async fetches,
 * all of which read and reset the paging state.
 */
public class VehicleListFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private DemoListAdapter demoListAdapter;
	/**
	 * Holds the latest list or search fetch. The timer reads its status so that it does not start
	 * a refresh while a fetch is still running.
	 */
	private AsyncTask<Object, Object, Object> fetchAsyncTask;
	/**
	 * Fixed at SCROLL_TO_BOTTOM, so every result handler takes its addEntriesToBottom branch and
	 * new pages are appended below the rows already shown.
	 */
	private final InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	private final InfiniteScrollListView.StopPosition stopPosition = InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED;
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
	/**
	 * One-based page number sent as PAGE_NO. It is incremented after each valid page and set back
	 * to 1 whenever the list is cleared, so the first fetch sends "1" and leaves COUNT at 2.
	 */
	private int COUNT = 1;
	private static final String FORCE_LOGOUT = "FORCE LOGOUT";
	private Timer mTimer1;
	private TimerTask mTt1;
	private EditText searchEdit;
	public String Vendor_name;
	private Resources resources;
	private Spinner spinner1, spinner2, spinner3, spinner4;
	/**
	 * Static, so the values outlive this instance. loadVehicelList writes them, and the search
	 * request in onClick reuses whatever values the last list load left here.
	 */
	public static String tripStatus, orderByType, vehicelType, routeName, filterType, sorttype;
	/**
	 * Filter text and codes read by loadVehicelList. tripStatusFilter starts at "0", the same code
	 * that the trip status "All" maps to.
	 */
	public String tripStatusFilter = "0", filtervalue, orderByValue, sortby;
	private String timer;
	/**
	 * Refresh period in milliseconds, used both as the first delay and as the repeat interval when
	 * the Timer is scheduled.
	 */
	private int timerSec;
	/**
	 * Request code passed with the FilterActivity launch and matched again in onActivityResult.
	 */
	private int REQUEST_FILTER = 121;
	private ViewSkeletonScreen skeletonScreen;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private ImageView img;
	private final Timer _timerForDistanceCalculation = null;
	/**
	 * Created with the looper of the thread that constructs the fragment. Timer ticks post their
	 * work to it, so the list is touched on that thread instead of the Timer thread.
	 */
	private final Handler mTimerHandler = new Handler();
	private TextView totalVehicleCount;
	private GpCodeScanner mCodeScanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_vehivle_detail, container, false);
		context = getActivity();
		resources = getResources();

		// Starts an asynchronous token request and ignores the returned value. The token reaches
		// the rest of the code through the tokenId preference once the request completes.
		returnMeFCMtoken();

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final InfiniteScrollListView listview = (InfiniteScrollListView) view.findViewById(R.id.vehicle_list_view);
		spinner1 = (Spinner) view.findViewById(R.id.spinner1);
		spinner2 = (Spinner) view.findViewById(R.id.spinner2);
		spinner3 = (Spinner) view.findViewById(R.id.spinner3);
		spinner4 = (Spinner) view.findViewById(R.id.spinner4);

		// Cancels any timer left over from an earlier view before deciding whether to start a new
		// one.
		stopTimer();
		// The saved timer_auto_refresh value is read as milliseconds, so "30000" gives a 30-second
		// period. A missing or empty value falls back to 60000. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if(prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh") != null && !prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh").equalsIgnoreCase("")){
			timer = prefrence.getSavedPrefrenceValue(context,"","timer_auto_refresh");
		}
		if(timer != null && !timer.equalsIgnoreCase("")){
			timerSec = Integer.parseInt(timer);
		}
		else{
			timerSec = 60000;
		}
		String client_id = prefrence.getSavedPrefrenceValue(context, "N", "client_id");

		// Auto refresh runs at timerSec when auto_refresh_string is "true" or company_credential
		// matches either listed value. Otherwise a client_id of HPGOV forces a 30000 ms period,
		// and every other case keeps the timer stopped. For example, a matching credential with no
		// saved timer refreshes every 60000 ms.
		if(prefrence.getSavedPrefrenceValue(context, "", "auto_refresh_string").equalsIgnoreCase("true")|| prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("ril")||prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("hpgov"))
		{
			startTimer();
		}
		else if (client_id.equalsIgnoreCase("HPGOV"))
		{
			timerSec = 30000;
			startTimer();
		}
		else
		{
			stopTimer();
		}
		String nm2 = prefrence.getSavedPrefrenceValue(getActivity(), "", "company_credential");
		if (nm2.toLowerCase().startsWith("baci")) {
		} else if (nm2.toLowerCase().startsWith("aotbaci")) {
		}
		searchEdit = (EditText) view.findViewById(R.id.searchEditText);
		totalVehicleCount = view.findViewById(R.id.textViewTotalVehicleCount);
		// Fills the four spinners; each adapter is built from preferences or fixed lists.
		addItemsOnSpinner1();
		addItemsOnSpinner2();
		addItemsOnSpinner3();
		addItemsOnSpinner4();
		FloatingActionButton fab = view.findViewById(R.id.fab);
		// Opens the filter screen for a result, and onActivityResult resets the list when it
		// returns RESULT_OK.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent a = new Intent(context, FilterActivity.class);
				startActivityForResult(a, REQUEST_FILTER);
			}
		});

		ImageView btnsearch = (ImageView) view.findViewById(R.id.btnsearch);

		listview.setLoadingMode(loadingMode);
		// Footer view that the list shows while a page is loading.
		final View refresh = inflater.inflate(R.layout.loading_view_demo, null);
		listview.setLoadingView(refresh);
		listview.setDividerHeight(4);

		btnsearch.setOnClickListener(this);

		String token = prefrence.getSavedPrefrenceValue(context, "-", "tokenId");
		System.out.println("Token:" + token);

		// Registered in onResume for two local actions and unregistered in onPause. The
		// "registrationComplete" action subscribes this device to the FCM topic "global".
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// subscribe to the `global` topic to receive app wide notifications
					FirebaseMessaging.getInstance().subscribeToTopic("global");

				} else if (intent.getAction().equals("pushNotification")) {

					// The message extra is upper-cased so that the contains checks below match
					// regardless of case.
					String intent_message = intent.getStringExtra("message").toUpperCase();

					if (intent_message.contains("NEW TRIP") || intent_message.contains("(REFRESH)")) {
					}
				}
			}
		};

		// onScrollNext decides whether another page is requested, and getInfiniteScrollListView
		// binds one row. Both read the same adapter and the tot_vehicle field.
		demoListAdapter = new DemoListAdapter(new DemoListAdapter.NewPageListener() {
			@Override
			public void onScrollNext() {
				Log.e("TAG", "`onScrollNext`: "+demoListAdapter.getCount()+","+tot_vehicle);

				// An empty adapter always requests a page. Otherwise a page is requested only
				// while fewer rows are shown than tot_vehicle: with tot_vehicle at 25, 20 rows
				// load the next page, while 30 rows end the list. The string passed to
				// loadVehicelList is only written to the log.
				if (demoListAdapter.getCount() > 0){
					if(demoListAdapter.getCount()<tot_vehicle){
						Log.e("TAG", "onScrollNext: called Running");
						demoListAdapter.notifyHasMore();
						loadVehicelList("5");
					}else{
						Log.e("TAG", "onScrollNext: called End");
						demoListAdapter.notifyEndOfList();
					}
				}
				else {
					demoListAdapter.notifyHasMore();
					loadVehicelList("1");
				}
			}

			@Override
			public View getInfiniteScrollListView(final int position, View rowView, ViewGroup arg2) {
				View vi = rowView;
				// Reuses rowView when the list recycles one and inflates a fresh row only when
				// none is given.
				if (vi == null) {
					vi = inflater.inflate(R.layout.new_vendor_vehicle_deatil_row, null);
				}

				final VehiclePlotOnMapModel model = (VehiclePlotOnMapModel) demoListAdapter.getItem(position);

				final TextView setRto = (TextView) vi.findViewById(R.id.setVehicleRto);
				final TextView setVehiclealias = (TextView) vi.findViewById(R.id.setVehiclealias);
				final TextView setlocation = (TextView) vi.findViewById(R.id.setlocation);
				final TextView setdattime = (TextView) vi.findViewById(R.id.setdattime);
				final TextView setspeed = (TextView) vi.findViewById(R.id.speed);
				final TextView setingstatus = (TextView) vi.findViewById(R.id.setingstatus);
				final TextView setacstatus = (TextView) vi.findViewById(R.id.setacstatus);
				final TextView setdcstatus = (TextView) vi.findViewById(R.id.setdcstatus);
				final TextView setfuelstatus = (TextView) vi.findViewById(R.id.setfuelstatus);
				ImageView imgQR = vi.findViewById(R.id.imgQR);
				ImageView imgIgnition = vi.findViewById(R.id.ignition_on_off);

				// Only the three listed client ids show the QR icon. Tapping it opens
				// QR_ScanActivity with this row's model as the "item" extra.
				if (prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("SWM") || prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("AMC") || prefrence.getSavedPrefrenceValue(context, "", "client_id").equalsIgnoreCase("SMCVTS")) {
					imgQR.setVisibility(View.VISIBLE);
				} else {
					imgQR.setVisibility(View.GONE);
				}

				// The img field is reassigned for each row bound, so it refers to the most
				// recently bound row. The icon drawable is looked up by the name saved under
				// custom_icon_key, and getIdentifier returns 0 when no drawable has that name.
				img = (ImageView) vi.findViewById(R.id.filtertype);
				SharedPreferences prefrences = PreferenceManager.getDefaultSharedPreferences(context);
				String name = prefrences.getString(context.getResources()
						.getString(R.string.custom_icon_key), context.getResources().getString(R.string.icon_default));
				int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				img.setImageResource(resourceId);

				final LinearLayout layfiltertype = (LinearLayout) vi.findViewById(R.id.layfiltertype);
				final String getVehicleAlias = model.alias;
				setRto.setText(model.rto_no);
				// event_status1 takes priority. A null or "-" value falls back to event_status2,
				// and when both are absent the alias is shown alone with the ignition icon hidden.
				if (model.event_status1 != null && !model.event_status1.equalsIgnoreCase("-")) {
					setIgnitionStatus(model.event_status1, model.alias, setVehiclealias, imgIgnition);
				} else if (model.event_status2 != null && !model.event_status2.equalsIgnoreCase("-")){
					setIgnitionStatus(model.event_status2, model.alias, setVehiclealias, imgIgnition);
				} else {
					setVehiclealias.setText(model.alias);
					imgIgnition.setVisibility(View.GONE);
				}
				imgQR.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent ii = new Intent(context, QR_ScanActivity.class);
						ii.putExtra("item", model);
						startActivity(ii);
					}
					});
				// Each mf_alert field uses "-" to mean no alert: the label is hidden for "-" and
				// otherwise shown with the alert text.
				if (!model.mf_alert1.equalsIgnoreCase("-")) {
					setingstatus.setVisibility(View.VISIBLE);
					setingstatus.setText(model.mf_alert1);
				} else {
					setingstatus.setVisibility(View.GONE);
				}
				if (!model.mf_alert2.equalsIgnoreCase("-")) {
					setacstatus.setVisibility(View.VISIBLE);
					setacstatus.setText(model.mf_alert2);
				} else {
					setacstatus.setVisibility(View.GONE);
				}
				if (!model.mf_alert3.equalsIgnoreCase("-")) {
					setdcstatus.setVisibility(View.VISIBLE);
					setdcstatus.setText(model.mf_alert3);
				} else {
					setdcstatus.setVisibility(View.GONE);
				}
				if (!model.mf_alert4.equalsIgnoreCase("-")) {
					setfuelstatus.setVisibility(View.VISIBLE);
					setfuelstatus.setText(model.mf_alert4);
				} else {
					setfuelstatus.setVisibility(View.GONE);
				}
				// A speed of exactly "0" shows the idle time instead of the speed. A non-zero
				// speed also gives the row a sky blue background, which the connection check below
				// may replace.
				if(model.speed.equalsIgnoreCase("0"))
				{
					setspeed.setText("IDLE:\n" + model.ideal_time);
				}
				else
				{
					setspeed.setText("SPEED:\n" + model.speed + " Km/h");
					layfiltertype.setBackgroundColor(getResources().getColor(R.color.sky_blue));
				}

				setlocation.setText(model.location);

				setdattime.setText(model.date_time);

				final String vehicle_id = model.vehicle_id;
				final String vehiclealias = model.vehicle_id;
				// Tapping a row requests the full details of this vehicle through
				// getVehicleDetail.
				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String selected = model.vehicle_id;
						getVehicleDetail(model.vehicle_id);
					}
				});

				// A CONNECTED vehicle gets a green background when its speed is above 0 and the
				// speed-zero colour otherwise; a DISCONNECTED vehicle gets red. Any other or null
				// flag keeps the background set above. Integer.valueOf throws
				// NumberFormatException for a speed such as "12.5".
				if (model.conctecdFlag != null && model.conctecdFlag.equalsIgnoreCase("CONNECTED")) {
						if (Integer.valueOf(model.speed) > 0) {

							img.setColorFilter(ContextCompat.getColor(context, R.color.white));
							layfiltertype.setBackgroundResource(R.color.green);
						} else {
								img.setColorFilter(ContextCompat.getColor(context, R.color.white));
								layfiltertype.setBackgroundResource(R.color.vehicle_speed_zero);
						}
				} else if (model.conctecdFlag != null && model.conctecdFlag.equalsIgnoreCase("DISCONNECTED")) {
					img.setColorFilter(ContextCompat.getColor(context, R.color.white));
					layfiltertype.setBackgroundResource(R.color.vehicle_red);
				}
				setspeed.setTextColor(getResources().getColor(R.color.white));
				return vi;
			}
		});
		listview.setAdapter(demoListAdapter);
		// The adapter starts empty, so the first data arrives when onResume calls onScrollNext.
		demoListAdapter.clearEntries();

		return view;
	}

	/**
	 * Only the exact statuses "IGNITION OFF" and "IGNITION ON" (ignoring case) pick an icon. Any
	 * other status is appended to the alias in parentheses and the icon is hidden, so "BUS 4" with
	 * "TOWED" reads "BUS 4 (TOWED)".
	 */
	private void setIgnitionStatus(String event_status1, String alias, TextView setVehiclealias, ImageView imgIgnition) {
		setVehiclealias.setText(alias);
		imgIgnition.setVisibility(View.VISIBLE);
		if (event_status1.equalsIgnoreCase("IGNITION OFF")) {
			imgIgnition.setImageResource(R.drawable.ignition_off);
		} else if (event_status1.equalsIgnoreCase("IGNITION ON")) {
			imgIgnition.setImageResource(R.drawable.ignition_on);
		} else {
			setVehiclealias.setText(setVehiclealias.getText()+" ("+ event_status1+")");
			imgIgnition.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a modal alert with one OK button that only dismisses it; touching outside the dialog
	 * does not close it.
	 */
	public void doSomethingAlert(String messageBody, String uname) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Alert");// set dialog title

		alertDialog.setMessage(messageBody);// set dialog message

		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); // Dismiss the dialog
			}

		});
		alertDialog.show();
	}

	/**
	 * Once a Timer is cancelled it cannot be scheduled again, which is why startTimer always
	 * creates a new one.
	 */
	private void stopTimer() {
		if (mTimer1 != null) {
			mTimer1.cancel();
			mTimer1.purge();
		}
	}

	private void startTimer() {
		if (mTimer1 != null) {
			mTimer1 = new Timer();
		}

		// Each tick is posted to mTimerHandler so that the adapter is changed off the Timer
		// thread. A tick is skipped while a fetch is RUNNING; otherwise the list goes back to page
		// 1, is cleared and is reloaded.
		mTimer1 = new Timer();
		mTt1 = new TimerTask() {
			public void run() {
				mTimerHandler.post(new Runnable() {
					public void run() {
						if (fetchAsyncTask != null && fetchAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						COUNT = 1;
						demoListAdapter.clearEntries();
						demoListAdapter.notifyHasMore();
						loadVehicelList("2");
					}

				});
			}

		};
		// The first run comes after one period and then repeats every timerSec, so 60000 refreshes
		// one minute after start and every minute after that.
		mTimer1.schedule(mTt1, timerSec, timerSec);
	}

	@Override
	public void onStop() {
		super.onStop();
		// startTimer is called only from onCreateView, so once the timer is stopped here auto
		// refresh stays off until the view is created again.
		stopTimer();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopTimer();
	}

	/**
	 * Local time as HH:mm:ss with zero padding, so 9 h 5 min 3 s becomes "09:05:03".
	 */
	public static String getTime() {
		Calendar mcurrentTime = Calendar.getInstance();
		int hours = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		int second = mcurrentTime.get(Calendar.SECOND);

		String time = ((hours < 10) ? "0" : "") + hours + ":" + ((minute < 10) ? "0" : "") + minute + ":"
				+ ((second < 10) ? "0" : "") + second;
		return time;
	}

	public static String getDate() {
		// The date is taken in GMT, so near midnight it can name a different day than the local
		// time from getTime.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added: day 7 of January gives "07/01/" followed by
		// the four-digit year.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String date = ((day < 10) ? "0" : "") + day + "/" + ((month < 10) ? "0" : "") + month + "/" + year;
		return date;
	}

	private void displayFirebaseRegId() {
		// Reads the stored registration id from the ah_firebase preference file, with null when
		// none is stored.
		SharedPreferences pref = context.getSharedPreferences("ah_firebase", 0);
		String regId = pref.getString("regId", null);
	}

	/**
	 * onPreExecute copies the filter preferences into fields on the UI thread. doInBackground maps
	 * them to server codes, calls the API and parses the XML reply. onPostExecute appends the
	 * rows, or reacts to the version and user status carried in the reply.
	 */
	private void loadVehicelList(final String line) {
		Log.e("TAG", "loadVehicelList: "+line);
		fetchAsyncTask = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				demoListAdapter.lock();
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				Vendor_name = sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key),
						resources.getString(R.string.vendor_default_filter_name_prefrence_key));

				// When is_not_working is "Y", the connection filter is read from a second
				// preference key. Both keys share the same default value.
				String is_not_working = prefrence.getSavedPrefrenceValue(context, "N", "is_not_working");
				if(is_not_working.equalsIgnoreCase("Y")){
					filtervalue = sharedPreferences.getString(resources.getString(R.string.connection_status_filter_name_prefrence_key_new), resources.getString(R.string.connection_default_filter_name_prefrence_key));
				}else{
					filtervalue = sharedPreferences.getString(resources.getString(R.string.connection_status_filter_name_prefrence_key), resources.getString(R.string.connection_default_filter_name_prefrence_key));

				}
				orderByValue = sharedPreferences.getString(resources.getString(R.string.order_by_filter_name_prefrence_key), resources.getString(R.string.order_by_default_filter_name_prefrence_key));
				sortby = sharedPreferences.getString(resources.getString(R.string.sorting_filter_name_prefrence_key), resources.getString(R.string.sorting_default_filter_name_prefrence_key));
				tripStatus = sharedPreferences.getString(resources.getString(R.string.trip_status_filter_name_prefrence_key), resources.getString(R.string.trip_status_default_filter_name_prefrence_key));
				routeName = sharedPreferences.getString(resources.getString(R.string.route_name_prefrence_key), resources.getString(R.string.route_default_filter_name_prefrence_key));
				vehicelType = sharedPreferences.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));


			}

			@Override
			protected Object doInBackground(Object... arg0) {
				String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

				Api api = new Api();
				String current_time = Constant.getCurrentSystemDate();
				// Connection filter codes are All 2, Connected 1, Working 5 and Not working 6.
				// Disconnected gives 5 only for client ids AMC and SMCVTS and otherwise keeps the
				// initial 1, so "Disconnected" for another client sends "1". Unknown text also
				// sends "1".
				filterType = "1";
				if (filtervalue.equalsIgnoreCase("All")) {
					filterType = "2";
				}
				else if (filtervalue.equalsIgnoreCase("Connected")) {
					filterType = "1";
				}
				else if (filtervalue.equalsIgnoreCase("Working")) {
					filterType = "5";
				}
				else if (filtervalue.equalsIgnoreCase("Not working")) {
					filterType = "6";
				}
				else if(filtervalue.equalsIgnoreCase("Disconnected"))
				{
					if(client_id.equalsIgnoreCase("AMC")||client_id.equalsIgnoreCase("SMCVTS")) {
						filterType = "5";
					}
				}else {
					filterType = "1";
				}
				// Order defaults to DESC, and only "Ascending", ignoring case, changes it to ASC.
				orderByType = "DESC";
				if (orderByValue.equalsIgnoreCase("Ascending")) {
					orderByType = "ASC";
				} else if (orderByValue.equalsIgnoreCase("Descending")) {
					orderByType = "DESC";
				}
				// Sort codes are Date time 0, Idle Time 1 and Speed 2, and any other text sends 0.
				sorttype = "0";
				if (sortby.equalsIgnoreCase("Date time")) {
					sorttype = "0";
				} else if (sortby.equalsIgnoreCase("Idle Time")) {
					sorttype = "1";
				} else if (sortby.equalsIgnoreCase("Speed")) {
					sorttype = "2";
				}
				// Trip status text maps to codes 0 to 6, and unmatched text keeps 0, the same code
				// as "All".
				tripStatusFilter = "0";
				if (tripStatus.equalsIgnoreCase("All")) {
					tripStatusFilter = "0";
				} else if (tripStatus.equalsIgnoreCase("Operational")) {
					tripStatusFilter = "1";
				} else if (tripStatus.equalsIgnoreCase("Intransit")) {
					tripStatusFilter = "2";
				} else if (tripStatus.equalsIgnoreCase("Delay")) {
					tripStatusFilter = "3";
				} else if (tripStatus.equalsIgnoreCase("Waiting")) {
					tripStatusFilter = "4";
				} else if (tripStatus.equalsIgnoreCase("Reached")) {
					tripStatusFilter = "5";
				}else if (tripStatus.equalsIgnoreCase("Not Knows")) {
					tripStatusFilter = "6";
				}

				String Mobile_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				String vnames = Vendor_name;
				// The page size is fixed at 10 rows, and PAGE_NO is taken from COUNT at the moment
				// the request is built.
				String TOT_No = "10";
				String PAGE_NO = String.valueOf(COUNT);
				String ID = "A";
				String versionCode = Constant.getApplicationVersionCode(context);
				String IMEI_NO = Constant.getEmeiId(context);


				String zone = "" ;
				String area = "" ;
				String territory = "" ;
				String depot = "" ;
				if (PreferenceManager.getDefaultSharedPreferences(context) != null) {
					SharedPreferences sharPrefrence = PreferenceManager
							.getDefaultSharedPreferences(context);

					// Zone, area, territory and depot come from default preferences with resource
					// defaults. The search request reads the same four keys.
					zone = sharPrefrence.getString(resources.getString(R.string.zone_list_prefrence_key),resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
					area = sharPrefrence.getString(resources.getString(R.string.area_list_prefrence_key),resources.getString(R.string.area_list_default_filter_name_prefrence_key));
					territory = sharPrefrence.getString(resources.getString(R.string.territory_list_prefrence_key),resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
					depot = sharPrefrence.getString(resources.getString(R.string.depot_list_prefrence_key),resources.getString(R.string.depot_list_default_filter_name_prefrence_key));

				}

				// The list load sends "-" in the slot where the search request sends the typed
				// text.
				String response = api.getVehiclePlotOnMap(client_id, vnames, filterType, TOT_No, PAGE_NO, sorttype,
						"-", Mobile_number, versionCode, ID, tripStatusFilter, routeName, vehicelType, IMEI_NO,zone,area,territory,depot, orderByType, ipAddress, context);

				Log.e("TAG", "doInBackground: "+response );
				VehiclePlotOnMapModel model = null;
				// A parse exception is only printed, and getResponseModel is still called on the
				// handler.
				try {
					model = new VehiclePlotOnMapModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getResponseModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				// A cancelled task or a null result ends paging and asks the user to try again.
				if (!isCancelled() && result != null) {
						try {
							VehiclePlotOnMapModel model = (VehiclePlotOnMapModel) result;

							String v_status = model.v_status;
							String v_message = model.v_message;
							String message = model.status;
							// With flag TRUE, an EXPIRED version shows a dialog that cannot be
							// cancelled, whose OK opens the app's store listing. An OLD version
							// offers YES to update or NO to carry on, and only NO appends the
							// page. A valid version appends the page at once.
							if (model.flag.equalsIgnoreCase("TRUE")) {
								if (v_status.equalsIgnoreCase("EXPIRED")) {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
									alertDialogBuilder.setMessage(v_message);
									alertDialogBuilder.setCancelable(false);
									alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
											startActivity(intent);
										}
									});
									alertDialogBuilder.show();
								} else if (v_status.equalsIgnoreCase("OLD")) {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
									alertDialogBuilder.setMessage(v_message);
									alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
											startActivity(intent);
										}
									});
									alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {

											// The total is read only while COUNT is still 1,
											// before it is incremented, so only the first page
											// sets it. A first page with totalVehicle "25" sets
											// tot_vehicle to 25 and leaves COUNT at 2.
											if (COUNT == 1) {
												totalVehicleCount.setText("Total vehicles: " + model.totalVehicle);
												tot_vehicle = Integer.parseInt(model.totalVehicle);

											}
											COUNT++;
											ArrayList<VehiclePlotOnMapModel> list = model.vehiclelist;

											if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
												demoListAdapter.addEntriesToTop(list);
												demoListAdapter.notifyHasMore();
											} else {
												// Rows go to the bottom because loadingMode is
												// fixed, and notifyHasMore lets scrolling ask for
												// the following page.
												demoListAdapter.addEntriesToBottom(list);
												demoListAdapter.notifyHasMore();

											}
										}
									});
									alertDialogBuilder.show();
								} else if (v_status.equalsIgnoreCase("valid")) {
									// Same page handling as the NO button above, applied
									// immediately for a valid version.
									if (COUNT == 1) {
										totalVehicleCount.setText("Total vehicles: " + model.totalVehicle);
										tot_vehicle = Integer.parseInt(model.totalVehicle);

									}
									COUNT++;
									ArrayList<VehiclePlotOnMapModel> list = model.vehiclelist;

									if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
										demoListAdapter.addEntriesToTop(list);
										demoListAdapter.notifyHasMore();
									} else {
										demoListAdapter.addEntriesToBottom(list);
										demoListAdapter.notifyHasMore();

									}
								}
								// User status is checked after the version handling. FORCE LOGOUT,
								// ignoring case, opens LoginActivity, and REAUTH, compared
								// case-sensitively, opens AutenticateActivity; both finish the
								// host activity.
								if (model.u_status.equalsIgnoreCase(FORCE_LOGOUT)) {
									Intent intent;
									intent = new Intent(getActivity(), LoginActivity.class);
									Toast.makeText(context, "You are already registered with another handset..", Toast.LENGTH_SHORT).show();
									startActivity(intent);
									getActivity().finish();
								} else if (model.u_status.equals("REAUTH")) {
									Intent intent = new Intent(getActivity(), AutenticateActivity.class);
									Toast.makeText(context, "User Master not available..", Toast.LENGTH_SHORT).show();
									startActivity(intent);
									getActivity().finish();
								}
							} else if (model.flag.equalsIgnoreCase("FALSE")) {
								if (v_status.equalsIgnoreCase("EXPIRED")) {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
									alertDialogBuilder.setMessage(v_message);
									alertDialogBuilder.setCancelable(false);
									alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
											startActivity(intent);
										}
									});
									alertDialogBuilder.show();
								} else if (v_status.equalsIgnoreCase("OLD")) {
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
									alertDialogBuilder.setMessage(v_message);
									alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
											startActivity(intent);
										}
									});
									alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Constant.showToast(context, message);
											if (message.trim().equalsIgnoreCase("NO VEHICLE DETAILS FOUND")) {
												demoListAdapter.notifyEndOfList();
												if (COUNT == 1) {
													totalVehicleCount.setText("Total vehicles: " + model.totalVehicle);
													tot_vehicle = Integer.parseInt(model.totalVehicle);

												}
											}

										}
									});
									alertDialogBuilder.show();
								} else if (v_status.equalsIgnoreCase("valid")) {
									// A total below 10 fits on one page, so the list ends:
									// totalVehicle "4" calls notifyEndOfList. A non-numeric total
									// throws here and is caught by the outer handler.
									if (Integer.parseInt(model.totalVehicle) < 10) {
										demoListAdapter.notifyEndOfList();
									}
									// A message of "-" on the first page means there are no
									// vehicles. The early return also skips the user status checks
									// below.
									if (message.equalsIgnoreCase("-") && COUNT==1) {
										demoListAdapter.notifyEndOfList();
										totalVehicleCount.setText("Total vehicles: - ");
										Constant.showAlertDialogConstant(context, "Alert", "No Vehicles");
										return;
									}
									 else if(!message.equalsIgnoreCase("-")) {

										Constant.showToast(context, message);
										// The "NO VEHICLE DETAILS FOUND" message is compared after
										// trimming and ignoring case, and it ends the list.
										if (message.trim().equalsIgnoreCase("NO VEHICLE DETAILS FOUND")) {
											demoListAdapter.notifyEndOfList();
											if (COUNT == 1) {
												totalVehicleCount.setText("Total vehicles: " + model.totalVehicle);
												tot_vehicle = Integer.parseInt(model.totalVehicle);
											}
										}
									}

								}
								if (model.u_status.equalsIgnoreCase(FORCE_LOGOUT)) {
									Intent intent;
									intent = new Intent(getActivity(), LoginActivity.class);
									Toast.makeText(context, "You are already registered with another handset..", Toast.LENGTH_SHORT).show();
									startActivity(intent);
									getActivity().finish();
								} else if (model.u_status.equals("REAUTH")) {
									Intent intent = new Intent(getActivity(), AutenticateActivity.class);
									Toast.makeText(context, "Reauthentication Required", Toast.LENGTH_SHORT).show();
									startActivity(intent);
									getActivity().finish();
								}
							} else if (model.flag.equalsIgnoreCase("ERROR")) {
								// An ERROR flag only shows the message and leaves paging as it is.
								Constant.showToast(context, message);
							}

						} catch (Exception e) {
							// Any exception while handling the reply, including a failed parse of
							// totalVehicle, is only printed and leaves the list as it stands.
							e.printStackTrace();
						}
				} else {

					demoListAdapter.notifyEndOfList();
					Constant.showToast(context, "Please try again.");
				}

			}

			@Override
			protected void onCancelled() {
				// A cancelled fetch stops the list from asking for further pages.
				demoListAdapter.notifyEndOfList();

			}
		};

		try {
			NetworkAvailability network = NetworkAvailability.getInstance();
			// The task runs only when the network check passes. Otherwise fetchAsyncTask stays
			// PENDING, so the timer's RUNNING check does not block later ticks.
			if (network.checkNetworkStatus(context)) {
				fetchAsyncTask.execute();
			} else {
				Constant.showToast(context, "No Internet Connection,Please try Again later");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addItemsOnSpinner1() {
		String vendorList = prefrence.getSavedPrefrenceValue(context, "All", "vendors_list_3");
		// The vendor list is stored as one semicolon-separated string, so "All;North;South" gives
		// three entries. With nothing stored it shows the single entry "All".
		String[] items = vendorList.split(";");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				items);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);

	}

	private void addItemsOnSpinner2() {

		List<String> list = new ArrayList<String>();
		// Fixed connection choices, starting with the entry "Status".
		list.add("Status");
		list.add("Connected");
		list.add("Disconnected");
		list.add("All");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter);
	}

	private void addItemsOnSpinner3() {
		List<String> list = new ArrayList<String>();
		// Fixed sort choices, starting with the entry "SortBy". The other three match the names
		// that loadVehicelList maps to sort codes.
		list.add("SortBy");
		list.add("Date time");
		list.add("Idle Time");
		list.add("Speed");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner3.setAdapter(dataAdapter);
	}

	private void addItemsOnSpinner4() {
		List<String> list = new ArrayList<String>();
		// Lists the trip statuses mapped in loadVehicelList, except "Not Knows".
		list.add("All");
		list.add("Operational");
		list.add("Intransit");
		list.add("Delay");
		list.add("Waiting");
		list.add("Reached");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(dataAdapter);
	}

	public String returnMeFCMtoken() {
		// A one-element array lets the listener write the token. The listener runs after this
		// method returns when it is called from the main thread, as onCreateView does, so the
		// value returned there is "" and the token arrives through the tokenId preference.
		final String[] token = {""};
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (task.isSuccessful()) {

					token[0] = task.getResult();
					SharedPrefrenceManager.getInstance().setPrefrenceValue(context, token[0], "tokenId");
					Log.e("AppConstants", "onComplete: new Token got: " + token[0]);
				}
			}
		});
		return token[0];
	}

	// Vehicle Deatil Code ........

	public void getVehicleDetail(final String vehicleId) {
		// backgroundTask builds the request and parses the XML reply into a SingleVehicleModel.
		// onPostExecute opens the map screen or shows the status message.
		com.belbevik.myfleetvigil.utils.Task task = new com.belbevik.myfleetvigil.utils.Task(getActivity(), "Getting Vehicle Details ", "Please Wait", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {

				Api api = new Api();

				String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "0", "client_id");
				String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
				String mobile = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
				// tid falls back to "-" when no token has been stored yet.
				String tid = prefrence.getSavedPrefrenceValue(context, "-", "tokenId");
				Calendar mCalendar = Calendar.getInstance();
				// The current date is formatted with the US locale, such as "07 Jan" followed by
				// the year, whatever the device language.
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
				String currentDate = mSimpleDateFormat.format(mCalendar.getTime());
				String response = api.vehicleDetails(client_id, mobile, vehicleId, tid, currentDate, ipAddress,
						context);
				Log.e("TAG", "backgroundTaskSingle: " + response);
				SingleVehicleModel model = null;
				try {
					model = new SingleVehicleModel();
					Xml.parse(response, model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return model.getResponseModel();

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				if (result != null) {
					SingleVehicleModel model = (SingleVehicleModel) result;
					// On TRUE the idle time is saved under vehicle_ideal_time and the parsed model
					// is passed to SingleVehicleDetailOnMap. FALSE and ERROR show model.status in
					// a dialog.
					if (model.flag.equalsIgnoreCase( "TRUE")) {
						String sttime = model.end_time;
						String location = model.location;
						String iddletime = model.ideal_time;
						prefrence.setPrefrenceValue(context, iddletime, "vehicle_ideal_time");
						Intent ii = new Intent(getActivity(), SingleVehicleDetailOnMap.class);
						ii.putExtra("response", model);
						startActivity(ii);
					} else if (model.flag.equalsIgnoreCase( "FALSE")){
						String status = model.status;
						Constant.showAlertDialog(getActivity(), "Alert", model.status);
					} else if (model.flag.equalsIgnoreCase( "ERROR")){
						Constant.showAlertDialog(getActivity(), "ERROR", model.status);
					}

				}else{
					Constant.showToast(getActivity(), "Please try again");
				}

			}

		};

		NetworkAvailability network = NetworkAvailability.getInstance();
		// No task is started without a network connection; the user gets a long toast instead.
		if (network.checkNetworkStatus(getActivity())) {
			task.execute();
		} else {
			Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling onScrollNext directly fetches page 1 whenever the adapter is empty, which is how
		// the list first loads and how it reloads after a filter change. When rows are already
		// shown, it follows the same page-or-end rule as scrolling.
		demoListAdapter.onScrollNext();
		// Both actions go to the same receiver, so the single unregister call in onPause removes
		// both.
		LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
		LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
		// Stops auto refresh as onStop does, and resuming does not restart it.
		stopTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the auto refresh timer if one exists.
		stopTimer();
		if (_timerForDistanceCalculation != null) {
			_timerForDistanceCalculation.cancel();
		}

	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
			case R.id.btnsearch:
				final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
				final String searchText = searchEdit.getText().toString();
				final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
				// Non-empty text runs a one-shot search. It returns to page 1, clears the rows and
				// ends the list so that scrolling does not request further pages. The filter codes
				// sent are those left by the last loadVehicelList.
				if (!searchText.equalsIgnoreCase("")) {
					fetchAsyncTask = new AsyncTask<Object, Object, Object>() {
						@Override
						protected void onPreExecute() {
							COUNT = 1;
							demoListAdapter.clearEntries();
							demoListAdapter.notifyEndOfList();

						}

						@Override
						protected Object doInBackground(Object... arg0) {


							String mobile = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
							Api api = new Api();
							String versionCode = Constant.getApplicationVersionCode(context);
							String IMEI_NO = Constant.getEmeiId(context);

							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
							String zone = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
							String area = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
							String territory = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
							String depot = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));


							// The typed text goes where the list load sends "-", with the page
							// size fixed at 10.
							String response = api.getVehiclePlotOnMap(clientId, Vendor_name, filterType, "10",
									String.valueOf(COUNT), sorttype, searchText, mobile, versionCode, "A", tripStatusFilter, routeName, vehicelType, IMEI_NO,zone,area,territory,depot, orderByType, ipAddress, context);

							Log.e("TAG", "doInBackground: " + response);
							VehiclePlotOnMapModel model = null;
							try {
								model = new VehiclePlotOnMapModel();
								Xml.parse(response, model);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return model.getResponseModel();
						}

						@Override
						protected void onPostExecute(Object result) {

							if (result != null) {

								VehiclePlotOnMapModel model = (VehiclePlotOnMapModel) result;
								if (model.flag.equalsIgnoreCase("TRUE")) {

									// COUNT stays 1 during a search, so the total label is always
									// updated from the search reply.
									if (COUNT == 1) {
										totalVehicleCount.setText("Total vehicles: " + model.totalVehicle);
										tot_vehicle = Integer.parseInt(model.totalVehicle);

									}

									if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
										ArrayList<VehiclePlotOnMapModel> list = model.vehiclelist;
										demoListAdapter.addEntriesToTop(model.vehiclelist);
										demoListAdapter.notifyEndOfList();
										// The search box is cleared once results are shown.
										searchEdit.setText("");

									} else {
										ArrayList<VehiclePlotOnMapModel> list = model.vehiclelist;
										demoListAdapter.addEntriesToBottom(model.vehiclelist);
										demoListAdapter.notifyEndOfList();
										searchEdit.setText("");
									}

								} else if (model.flag.equalsIgnoreCase("FALSE")) {
									// FALSE and ERROR both end the list and show the server's
									// status text.
									demoListAdapter.notifyEndOfList();
									Constant.showAlertDialog(context, "Alert", model.status);


								} else if (model.flag.equalsIgnoreCase("ERROR")) {
									demoListAdapter.notifyEndOfList();
									Constant.showAlertDialog(context, "Alert", model.status);
								}

							} else {
								Constant.showToast(getActivity(), "Network error, Please Try Again Later...");
							}
						}
					};
					fetchAsyncTask.execute();
				} else {
					// Empty search text reloads the normal list from page 1 and clears the box.
					COUNT = 1;
					demoListAdapter.clearEntries();
					demoListAdapter.notifyHasMore();
					loadVehicelList("4");
					searchEdit.setText("");
				}

				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (requestCode == REQUEST_FILTER) {
			// Only a RESULT_OK clears the rows and resets the page, and nothing is fetched here.
			// onActivityResult runs before onResume, whose onScrollNext call then loads page 1
			// with the new filters.
			if (resultCode == Activity.RESULT_OK) {
				demoListAdapter.clearEntries();
				COUNT = 1;

			}
		}
	}
	
	private void QR_Reader(String vehicle_id, String rto_no, String alias){
		// The preference values are read when the Task is created, before execute runs. The reply
		// is parsed as JSON and its MSG is shown whether FLAG is "True" or not, and a reply
		// missing either key is only printed.
		new com.belbevik.myfleetvigil.utils.Task(getActivity(), "Loading..", "Please wait", false) {
			private SharedPrefrenceManager prefrence = SharedPrefrenceManager
					.getInstance();
			final String mob_number = prefrence.getSavedPrefrenceValue(
					getActivity(), "", "Mobile_number");
			final String client_id = prefrence.getSavedPrefrenceValue(
					getActivity(), "", "client_id");
			final String ipAddress = prefrence.getSavedPrefrenceValue(
					getActivity(), "", "server_ip_address");
			final String uname = "-";
			final String pwd = "-";

			@Override
			public Object backgroundTask(Object... params) throws Exception {

				Api api = new Api();
				Log.e("TAG", "backgroundTask: " + vehicle_id);
				Log.e("TAG", "backgroundTask1: " + rto_no);
				Log.e("TAG", "backgroundTask2: " + alias);

				String response = api.QR_Reader(ipAddress, client_id,
						mob_number, vehicle_id, rto_no, alias, "", "", "", context);

				return response;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				try {
					JSONObject jb = new JSONObject((String) result);
					String flag = jb.getString("FLAG");
					String msg = jb.getString("MSG");
					if (flag.equalsIgnoreCase("True")) {
						Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();

	}

	/**
	 * Vehicle total reported by the first page of a load or search. It stays 0 until a page sets
	 * it and bounds paging in onScrollNext.
	 */
	private int tot_vehicle=0;
	/**
	 * Resets to page 1, clears the rows and ends the list before loading again, printing any
	 * exception instead of letting it leave run().
	 */
	private TimerTask _distanceCalculation = new TimerTask() {
		@Override
		public void run() {
			try {
				COUNT = 1;
				demoListAdapter.clearEntries();
				demoListAdapter.notifyEndOfList();
				loadVehicelList("3");

			}catch (Exception e){
				e.printStackTrace();
			}

		}

	};


}
