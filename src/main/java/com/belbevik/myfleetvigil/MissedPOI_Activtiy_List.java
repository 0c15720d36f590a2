/*
 * Shows the missed points of interest for one vehicle and type as a searchable list. onCreate
 * reads the vehicle and type from the launching intent, styles the action bar, wires the views and
 * starts the first load. Each swipe-to-refresh repeats that load. getVehicleNotification fetches
 * the server response in a background task. onPostExecute then parses the DATA1 rows into
 * MissedPOI items, swaps in a new adapter and chooses between the list layout and the
 * empty-message layout. The search box filters whichever adapter is current.
 */
package com.belbevik.myfleetvigil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.adapter.MissedPOIAdapter;
import com.belbevik.myfleetvigil.model.MissedPOI;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissedPOI_Activtiy_List extends AppCompatActivity {
	private static final String TAG = "MissedPOI_fragment";

	private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
	private ArrayList<MissedPOI> list;
	private MissedPOIAdapter adapter;
	/**
	 * mSwipeRefreshLayout wraps the list and mSwipeRefreshLayout1 wraps the empty message; after a
	 * successful load onPostExecute makes one visible and hides the other.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout, mSwipeRefreshLayout1;
	private RecyclerView recyclerView;
	private EditText etSearchText;
	private TextView tvMsg;
	/**
	 * Both stay empty when the intent has no VEHICLE_RTO extra, so the title then reads "- POI"
	 * and the request carries an empty vehicle and type.
	 */
	private String VEHICLE_RTO = "", TYPE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_missed_poi);

		// TYPE is only read when VEHICLE_RTO is present, so an intent carrying just TYPE still
		// leaves both empty.
		if (getIntent().hasExtra("VEHICLE_RTO")) {
			VEHICLE_RTO = getIntent().getStringExtra("VEHICLE_RTO");
			TYPE = getIntent().getStringExtra("TYPE");
		}
		getSupportActionBar().setTitle(VEHICLE_RTO + "-" + TYPE + " POI");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new
				ColorDrawable(Color.parseColor("#CC0000")));

		findViewsById();
		// Runs after findViewsById because onPostExecute writes to tvMsg, the refresh layouts and
		// recyclerView.
		getVehicleNotification(VEHICLE_RTO, TYPE);
	}

	private void findViewsById() {
		recyclerView = findViewById(R.id.recyclerview);
		tvMsg = findViewById(R.id.tvMsg);
		etSearchText = findViewById(R.id.etSearchText);
		mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout1 = findViewById(R.id.mSwipeRefreshLayout1);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		etSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// adapter stays null until the first successful load, so typing before then
				// filters nothing; afterwards the filter applies to the adapter from the latest
				// load.
				if (adapter != null) {
					adapter.getFilter().filter(charSequence.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		///Set the OnRefreshListener on the SwipeRefreshLayout
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The load finishes later in onPostExecute, so the spinner is cleared straight
				// after starting it, not when the response arrives.
				getVehicleNotification(VEHICLE_RTO, TYPE);
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		///Set the OnRefreshListener on the SwipeRefreshLayout
		mSwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the search first means the reloaded list is shown unfiltered; the text
				// change also runs an empty filter on the old adapter.
				etSearchText.setText("");
				getVehicleNotification(VEHICLE_RTO, TYPE);
				if (mSwipeRefreshLayout1.isRefreshing()) {
					mSwipeRefreshLayout1.setRefreshing(false);
				}
			}
		});
	}
	/**
	 * The parameters shadow the fields of the same name; both callers pass the fields, so the task
	 * uses the activity's current vehicle and type.
	 */
	private void getVehicleNotification(String VEHICLE_RTO, String TYPE) {
		Task task = new Task(MissedPOI_Activtiy_List.this, "", "Please wait", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				// Preferences are read inside the background work, so each load uses the client
				// id, server address and mobile number saved at that moment.
				String clientnumber = preference.getSavedPrefrenceValue(MissedPOI_Activtiy_List.this, "", "client_id");
				String server_ip_address = preference.getSavedPrefrenceValue(MissedPOI_Activtiy_List.this, "", "server_ip_address");
				String response = api.dashboard(clientnumber, preference.getSavedPrefrenceValue(MissedPOI_Activtiy_List.this, "", "Mobile_number"),
						"-", "SCH MISSED POI-LIST","-","-","-",VEHICLE_RTO, ""+TYPE,
						MissedPOI_Activtiy_List.this, server_ip_address);
				Log.e(TAG, "backgroundTaskMiss: " + response);
				return response;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null response is ignored with no message, leaving the previous list on screen.
				if (result != null) {
					try {
						JSONObject obj = new JSONObject((String) result);
						String Status = obj.getString("Status");
						String Msg = obj.getString("MSG");
						// Any status other than "true" (in any letter case) only shows a toast;
						// the old list and title stay.
						if (Status.equalsIgnoreCase("true")) {
							// list is replaced before parsing; if a row lacks a key, getString
							// throws, the catch shows "Unable to load data." and the adapter keeps
							// its earlier list.
							list = new ArrayList<>();
							JSONArray jsonArray = obj.getJSONArray("DATA1");
							for (int i = 0; i < jsonArray.length(); i++) {
								MissedPOI item = new MissedPOI();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								item.setROUTE_NAME(jsonObject.getString("ROUTE_NAME"));
								item.setPOINT_INDEX(jsonObject.getString("POINT_INDEX"));
								item.setPOINT_NAME(jsonObject.getString("POINT_NAME"));
								item.setSCHEDULED_IN_TIME(jsonObject.getString("SCHEDULED_IN_TIME"));
								item.setSCHEDULED_OUT_TIME(jsonObject.getString("SCHEDULED_OUT_TIME"));
								item.setTRIP_STATUS(jsonObject.getString("TRIP_STATUS"));
								item.setHOUSES_IN_POI(jsonObject.getString("HOUSES_IN_POI"));
								item.setRESIDENTIAL(jsonObject.getString("RESIDENTIAL"));
								item.setSHOPS_IN_POI(jsonObject.getString("SHOPS_IN_POI"));
								item.setACTUAL_REACH_TIME(jsonObject.getString("ACTUAL_REACH_TIME"));
								item.setACTUAL_OUT_TIME(jsonObject.getString("ACTUAL_OUT_TIME"));
								item.setPOINT_LAT(jsonObject.getString("POINT_LAT"));
								item.setPOINT_LON(jsonObject.getString("POINT_LON"));
								item.setVEHICLE_ID(jsonObject.getString("VEHICLE_ID"));
								list.add(item);
							}
							// The count comes from the raw array, e.g. three rows give
							// "<vehicle>-<type> POI(3)".
							getSupportActionBar().setTitle(VEHICLE_RTO + "-" + TYPE + " POI(" + jsonArray.length() + ")");
							// An empty DATA1 shows the server's MSG in the message layout instead
							// of an empty list.
							if (list.size() == 0) {
								tvMsg.setText(Msg);
								mSwipeRefreshLayout1.setVisibility(View.VISIBLE);
								mSwipeRefreshLayout.setVisibility(View.GONE);
							} else {
								mSwipeRefreshLayout1.setVisibility(View.GONE);
								mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							}
							// A new adapter is built on every load, so text already in the search
							// box is not applied to it until the text changes again.
							adapter = new MissedPOIAdapter(MissedPOI_Activtiy_List.this, list);
							recyclerView.setAdapter(adapter);
						} else {
							Toast.makeText(MissedPOI_Activtiy_List.this, "No data found.", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MissedPOI_Activtiy_List.this, "Unable to load data.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// When offline no task is started and only a long toast is shown; an exception from
		// execute is printed and otherwise ignored.
		if (NetworkAvailability.getInstance().checkNetworkStatus(MissedPOI_Activtiy_List.this)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MissedPOI_Activtiy_List.this, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow acts as Back, and the event is still passed on to the superclass
		// afterwards.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


}
