/*
 * Shows a grid of alert-count tiles filled from the dashboard web service, and opens a vehicle
 * list for the alert type the user taps. onCreateView binds the tiles and starts DashBoardAPI. A
 * floating button opens FilterActivity, and a RESULT_OK return runs DashBoardAPI again with the
 * saved filters. DashBoardAPI reads account and filter values from preferences and calls the
 * service inside a Task. It stores each count in a D*_value field and also writes it into the
 * matching tile's text. onClick reads those same fields, so a tap can only open a list after a
 * response has filled them.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alerts extends Fragment  implements View.OnClickListener{
	/**
	 * Clickable tile containers. Each ll_dN pairs with tv_dN of the same number, and onClick tells
	 * them apart by view id.
	 */
	LinearLayout  ll_d10, ll_d11, ll_d12, ll_d13, ll_d14,ll_d15,ll_d16,ll_d4 ,
			ll_d5, ll_d6, ll_d7, ll_d8, ll_d9  ;
	TextView tv_d10, tv_d11, tv_d12, tv_d13, tv_d14,tv_d15,tv_d16, tv_d4,
			tv_d5, tv_d6, tv_d7, tv_d8, tv_d9;
	String D1_text, D2_text, D3_text, D4_text, D5_text, D6_text, D7_text,
			D8_text, D9_text, D10_text, D11_text, D12_text;
	/**
	 * Counts from the last successful response, kept as strings and null until one arrives. The
	 * tile numbered N shows D(N-3)_value; for example, tv_d6 shows D3_value for Speed.
	 */
	String D1_value, D2_value, D3_value, D4_value, D5_value, D6_value, D7_value,
			D8_value, D9_value, D10_value, D11_value, D12_value,D13_value ,D14_value ,D15_value,D16_value ;
	private Context context;
	private Resources resources;
    /**
     * Request code for the filter screen; onActivityResult compares against it to tell this result
     * apart from others.
     */
    private int REQUEST_FILTER = 121;

	SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.alerts, container, false);
		context = getActivity();

		findViewsById(view);

		resources = context.getResources();

		// The first fetch runs as soon as the views exist. Until the response arrives, the tiles
		// keep their layout text.
		DashBoardAPI();

		FloatingActionButton fab = view.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FilterActivity.class);
				// This is the fragment's own startActivityForResult, so the result is delivered to
				// this fragment's onActivityResult below.
				startActivityForResult(intent, REQUEST_FILTER);
			}
		});

		return view;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a filter result with RESULT_OK triggers a new fetch; a cancelled filter screen
		// leaves the current counts in place.
		if (requestCode == REQUEST_FILTER) {
			if (resultCode == Activity.RESULT_OK) {
				DashBoardAPI();
			}
		}
	}

	/**
	 * Binds the 13 tile containers and their text views, and registers this fragment as the click
	 * listener of each container. It must run before DashBoardAPI, because the response handler
	 * writes into the tv_d* fields.
	 */
	private void findViewsById(View viewObj) {

		ll_d4 = viewObj.findViewById(R.id.LL_D4);
		ll_d5 = viewObj.findViewById(R.id.LL_D5);
		ll_d6 = viewObj.findViewById(R.id.LL_D6);
		ll_d7 = viewObj.findViewById(R.id.LL_D7);
		ll_d8 = viewObj.findViewById(R.id.LL_D8);
		ll_d9 = viewObj.findViewById(R.id.LL_D9);
		ll_d10 = viewObj.findViewById(R.id.LL_D10);
		ll_d11 = viewObj.findViewById(R.id.LL_D11);
		ll_d12 = viewObj.findViewById(R.id.LL_D12);
		ll_d13 = viewObj.findViewById(R.id.LL_D13);
		ll_d14 = viewObj.findViewById(R.id.LL_D14);
		ll_d15 = viewObj.findViewById(R.id.LL_D15);
		ll_d16 = viewObj.findViewById(R.id.LL_D16);

		ll_d4.setOnClickListener(this);
		ll_d5.setOnClickListener(this);
		ll_d6.setOnClickListener(this);
		ll_d7.setOnClickListener(this);
		ll_d8.setOnClickListener(this);
		ll_d9.setOnClickListener(this);
		ll_d10.setOnClickListener(this);
		ll_d11.setOnClickListener(this);
		ll_d12.setOnClickListener(this);
		ll_d13.setOnClickListener(this);
		ll_d14.setOnClickListener(this);
		ll_d15.setOnClickListener(this);
		ll_d16.setOnClickListener(this);

		tv_d4 = viewObj.findViewById(R.id.tv_d4);
		tv_d5 = viewObj.findViewById(R.id.tv_d5);
		tv_d6 = viewObj.findViewById(R.id.tv_d6);
		tv_d7 = viewObj.findViewById(R.id.tv_d7);
		tv_d8 = viewObj.findViewById(R.id.tv_d8);
		tv_d9 = viewObj.findViewById(R.id.tv_d9);
		tv_d10 = viewObj.findViewById(R.id.tv_d10);
		tv_d11 = viewObj.findViewById(R.id.tv_d11);
		tv_d12 = viewObj.findViewById(R.id.tv_d12);
		tv_d13 = viewObj.findViewById(R.id.tv_d13);
		tv_d14 = viewObj.findViewById(R.id.tv_d14);
		tv_d15 = viewObj.findViewById(R.id.tv_d15);
		tv_d16 = viewObj.findViewById(R.id.tv_d16);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The LL_D4, LL_D5 and LL_D11 tiles always show the "No Vehicles" dialog, whatever
			// count they display.
			case R.id.LL_D4:
				try {
					Constant.showAlertDialog(context,"Alert","No Vehicles");
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D5:
				try {
					Constant.showAlertDialog(context,"Alert","No Vehicles");
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D6:
				try {
					// A count of "0" shows the dialog instead of opening the list. Before any
					// response, D3_value is null, so equals throws a NullPointerException and the
					// catch shows the timeout toast instead.
					if (!D3_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						// The listType extra carries the category name that AlertVehicleList
						// receives. Each tile passes its own label here.
						intent.putExtra("listType", "Speed");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D7:
				try {
					// Same pattern as the Speed tile, guarded by D4_value, which holds the Power
					// count from COUNTDC.
					if (!D4_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Power");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D8:
				try {
					if (!D5_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Stoppage");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D9:
				try {
					if (!D6_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Route");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D10:
				try {
					if (!D7_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Vehicle Tilt");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D11:
				try {
					Constant.showAlertDialog(context,"Alert","No Vehicles");
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D12:
				try {
					if (!D9_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Device Tempered");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D13:
				try {
					if (!D10_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Harsh Break");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D14:
				try {
					if (!D11_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d12_text");
						intent.putExtra("listType", "Night Driving");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D15:
				try {
					if (!D12_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Continuous Driving");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.LL_D16:
				try {
					if (!D13_value.equals("0")) {
						Intent intent = new Intent(getActivity(),
								AlertVehicleList.class);
						intent.putExtra("listType", "Master Switch");
						startActivity(intent);
					}else
					{
						Constant.showAlertDialog(context,"Alert","No Vehicles");
					}
				} catch (Exception e) {
					Toast.makeText(this.context,
							"Server Timeout, Please reload the page.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	private void DashBoardAPI() {
		// backgroundTask builds and sends the request, and the value it returns reaches
		// onPostExecute as result.
		Task task = new Task(getActivity(), "", "Please wait",
				false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				String res = "";
				Api api = new Api();

				// Account values saved under these keys select the client, the server address and
				// the user sent with the request.
				String client_id = preference.getSavedPrefrenceValue(getActivity(),
						"", "client_id");
				String url = preference.getSavedPrefrenceValue(getActivity(), "",
						"server_ip_address");
				String mobile = preference.getSavedPrefrenceValue(getActivity(),
						"", "Mobile_number");
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);

				// Each of the six filters is read from the default shared preferences. When no
				// filter has been saved, for example before FilterActivity has ever returned, the
				// default resource string is used instead.
				String vendor = preferences.getString(resources.getString(R.string.vendor_name_prefrence_key),
						resources.getString(R.string.vendor_default_filter_name_prefrence_key));
				String zone = preferences.getString(resources.getString(R.string.zone_list_prefrence_key),
						resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
				String area = preferences.getString(resources.getString(R.string.area_list_prefrence_key),
						resources.getString(R.string.area_list_default_filter_name_prefrence_key));
				String territory = preferences.getString(resources.getString(R.string.territory_list_prefrence_key),
						resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
				String depot = preferences.getString(resources.getString(R.string.depot_list_prefrence_key),
						resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
				String vehicle_type = preferences.getString(resources.getString(R.string.vehicle_type_prefrence_key),
						resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));

				// The fixed report name, the six filter values and the server address go to
				// Api.dashboard, and its string response is returned unchanged.
				res = api.dashboard(client_id, mobile, vendor, "ALERT-DASHBOARD-V2",
						zone, area, territory, depot, vehicle_type, context, url);
				return res;
			}

			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);
				// An empty result or a null result both end in the network-error toast, and the
				// tiles keep their previous values.
				if (result == "") {
					Toast.makeText(context,
							"Network error, Please try again later",
							Toast.LENGTH_SHORT).show();
				} else if (result != null) {

					try {
						// A missing Status or MSG key throws JSONException, which the catch below
						// only prints. A Status other than "true" leaves every field and tile
						// untouched and shows no message.
						JSONObject istr = new JSONObject((String) result);
						String status = istr.getString("Status");
						istr.getString("MSG");
						if (status.equalsIgnoreCase("true")) {
							JSONArray jsonArray = istr.getJSONArray("DATA1");
							// Only the first object in DATA1 is read. Each COUNT key is copied
							// into the D*_value field in the order the tiles use.
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							D1_value = jsonObject.getString("COUNTED");
							D2_value = jsonObject.getString("COUNTGEO");
							D3_value = jsonObject.getString("COUNTSP");
							D4_value = jsonObject.getString("COUNTDC");
							D5_value = jsonObject.getString("COUNTST");
							D6_value = jsonObject.getString("COUNTRD");
							D7_value = jsonObject.getString("COUNTI3");
							D8_value = jsonObject.getString("COUNTAC");
							D9_value = jsonObject.getString("COUNTIG");
							D10_value = jsonObject.getString("COUNTHB");
							D11_value = jsonObject.getString("COUNTND");
							D12_value = jsonObject.getString("COUNTRT");
							D13_value = jsonObject.getString("COUNTMS");

							// The Finger Scanner, Geofence and Voice Box tiles always display 0
							// here, whatever counts the response holds for them.
							tv_d4.setText("Finger Scanner" + "\n" + 0);

							if (Integer.parseInt(D2_value) > 99)
								tv_d5.setText("Geofence" + "\n" + 0);
							else
								tv_d5.setText("Geofence" + "\n" + 0);

							// Tile text is the label, a newline, then the count. For example,
							// D3_value "7" becomes "Speed\n7".
							tv_d6.setText("Speed" + "\n" + D3_value);
							tv_d7.setText("Power" + "\n" + D4_value);
							tv_d8.setText("Stoppage" + "\n" + D5_value);
							tv_d9.setText("Route" + "\n" + D6_value);
							tv_d10.setText("Vehicle Tilt" + "\n" + D7_value);

							if (Integer.parseInt(D8_value) > 99)
								tv_d11.setText("Voice Box" + "\n" + 0);
							else
								tv_d11.setText("Voice Box" + "\n" + 0);
							tv_d12.setText("Device Tempered" + "\n" + D9_value);
							tv_d13.setText("Harsh Break" + "\n" + D10_value);
							tv_d14.setText("Night Driving" + "\n" + D11_value);
							tv_d15.setText("Continuous Driving" + "\n" + D12_value);
							tv_d16.setText("Master Switch" + "\n" + D13_value);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context,
							"Network error, Please try again later",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Connectivity is checked before executing. When offline, a toast is shown, no request is
		// sent and the existing counts stay.
		NetworkAvailability connect = NetworkAvailability.getInstance();
		boolean isconnectedToInternet = connect.checkNetworkStatus(getActivity());
		if (isconnectedToInternet) {
			try {
				// Any exception thrown while starting the task is only printed, so the tiles
				// simply do not refresh.
				task.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "Please start gprs!",
					Toast.LENGTH_LONG).show();
		}
	}

}
