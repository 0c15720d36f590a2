/*
 * Shows the trip vehicles passed in the intent extra "tripsheetVehicleDetail" as a list and lets
 * the user swap the vehicle on a trip. Tapping a row whose status flag allows it runs
 * getFreevehicle, which fetches free vehicle numbers in a background Task and builds a dialog
 * offering either a spinner of those numbers or a manual entry field. Confirming in that dialog
 * calls setChangeVehicles, which reads the choice back from the dialog fields and posts the change
 * for that row's trip. The dialog fields are shared state, so setChangeVehicles depends on
 * getFreevehicle having built a dialog first.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.belbevik.myfleetvigil.adapter.TripSheetVehicleDetailAdapter;
import com.belbevik.myfleetvigil.model.ChangeVehicleResponseModel;
import com.belbevik.myfleetvigil.model.FreeVehiclesModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel;

import java.util.ArrayList;

public class TripSheetVehiclesDeatilSearchActivity extends Activity {

	

	/**
	 * Rows shown in the list; a clicked row's position indexes into this list to read its flag,
	 * vehicle number and trip id.
	 */
	private ArrayList<TripSheetVehicleDeatilsModel> vendorVehicleDetails = new ArrayList<>();
	private TripSheetVehicleDetailAdapter adapter;
	/**
	 * The dialog and the views below are reassigned each time a free-vehicle fetch succeeds, so
	 * setChangeVehicles always reads the most recently built dialog.
	 */
	private Dialog chgDialog;
	private Spinner freeVehicleSpinner;
	private EditText manualEditText;
	private LinearLayout layoutFree,layoutMautal;
	/**
	 * Free vehicle numbers from the last successful fetch; this list backs the spinner.
	 */
	private ArrayList<String> freeVehicleDetailModel=new ArrayList<String>();
	private Button btnBackVehicle;
	private ArrayList<String>freeVehicleList;
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tripsheet_vehicles_detail_search_list);

		ListView listViewEntry = (ListView) findViewById(R.id.list);

		// Without extras no adapter or click listener is set, so the screen shows an empty list.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) 
		{
			// The extra is cast unchecked to a list of trip vehicle models; the adapter and click
			// handler both share this list.
			vendorVehicleDetails = (ArrayList<TripSheetVehicleDeatilsModel>) extras.getSerializable("tripsheetVehicleDetail");


			adapter = new TripSheetVehicleDetailAdapter(TripSheetVehiclesDeatilSearchActivity.this, vendorVehicleDetails);
			int size = vendorVehicleDetails.size();
			boolean empty = adapter.isEmpty();

			listViewEntry.setAdapter(adapter);

			listViewEntry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										final int position, long id) {

					// Flags "0" and "1" both open the change flow, "2" reports a running trip, and
					// "3" and "4" report a completed trip; any other value does nothing.
					String statusFlag=vendorVehicleDetails.get(position).STATUSFLAG;

					if(statusFlag.equalsIgnoreCase("0")){
						getFreevehicle(position);
					}else if(statusFlag.equalsIgnoreCase("1")){
						getFreevehicle(position);

					}else if(statusFlag.equalsIgnoreCase("2")){

						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle couldn't Change,Trip is Running");
					}else if(statusFlag.equalsIgnoreCase("3")){

						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle couldn't Change,Trip is Complited");
					}else if(statusFlag.equalsIgnoreCase("4")){

						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle couldn't Change,Trip is Complited");
					}

				}
			});

		}

	}


	/**
	 * Loads free vehicles for the last searched shift time and, if there are any, shows the
	 * change-vehicle dialog for the row at position.
	 */
	private void getFreevehicle(final int position) {
		final String VehicleNo=vendorVehicleDetails.get(position).VEHICLE_NO;
		Task assignTask =new Task(TripSheetVehiclesDeatilSearchActivity.this,"Getting Trip Vehicles","Please Wait",false) {
			public Object backgroundTask(final Object... params) throws Exception {

				Api api = new Api();
				FreeVehiclesModel sfvr = null;

				// Client id and server address default to an empty string, while the shift time
				// defaults to "0" if it was never saved.
				String client_id = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "", "client_id");
				String baseUrl = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "", "server_ip_address");

				String facility = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "0", "last_search_facility");
				String shiftTime = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "0", "last_searded_shift_time");
				String pickupTime = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "0", "last_searded_pickup_time");

				String freeVehicleResponse=api.getFreeVehicles(client_id,shiftTime,baseUrl,TripSheetVehiclesDeatilSearchActivity.this);


				// The model is filled by XML parsing; on a parse error the exception is only
				// logged and the partly filled model is still returned.
				try {
					sfvr = new FreeVehiclesModel();
					Xml.parse(freeVehicleResponse,sfvr);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				return sfvr;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(result!=null){
					final FreeVehiclesModel response=(FreeVehiclesModel)result;
					freeVehicleDetailModel=response.getFreVehicleeModel();

					// An empty free-vehicle list shows a toast instead of opening the dialog.
					if(freeVehicleDetailModel.size()>0){
						chgDialog = new Dialog(TripSheetVehiclesDeatilSearchActivity.this);
						chgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						chgDialog.setContentView(R.layout.change_vehicle_dialog);


						layoutFree=(LinearLayout)chgDialog.findViewById(R.id.linearAutoFreeVehicle);
						layoutMautal=(LinearLayout)chgDialog.findViewById(R.id.linearManualEnterVehicle);

						// One listener serves both radio buttons and tells them apart by their
						// label text, so the label strings in the layout must match these literals
						// exactly.
						View.OnClickListener radio_listener = new View.OnClickListener(){
							public void onClick(View v) {
								RadioButton rb = (RadioButton)v;
								// Only one of the two input layouts is visible at a time;
								// setChangeVehicles uses the manual layout's visibility to decide
								// which input to read.
								if(rb.getText().equals("Free Vehicles")){

									int getVisible=layoutMautal.getVisibility();
									layoutMautal.setVisibility(View.GONE);
									layoutFree.setVisibility(View.VISIBLE);


								}else if(rb.getText().equals("Enter Manualy")){

									int getVisibles=layoutFree.getVisibility();
									layoutFree.setVisibility(View.GONE);
									layoutMautal.setVisibility(View.VISIBLE);


								}
							}
						};
						((RadioButton) chgDialog.findViewById(R.id.radioAuto)).setOnClickListener(radio_listener);
						((RadioButton) chgDialog.findViewById(R.id.radioManual)).setOnClickListener(radio_listener);


						Button btnChangeVehicle=(Button)chgDialog.findViewById(R.id.ChangeVehicleBtn);
						freeVehicleSpinner=(Spinner)chgDialog.findViewById(R.id.freeVehicleSpinner);

						manualEditText=(EditText)chgDialog.findViewById(R.id.enterVehicleNoEdit);

						//fill data in spinner
						ArrayAdapter adapter = new ArrayAdapter(TripSheetVehiclesDeatilSearchActivity.this,android.R.layout.simple_spinner_item,freeVehicleDetailModel);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						//Setting the ArrayAdapter data on the Spinner
						freeVehicleSpinner.setAdapter(adapter);


						// The change button opens a confirmation; only OK goes on to send the
						// request, using the row position captured from the list click.
						btnChangeVehicle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								AlertDialog.Builder  builder = new AlertDialog.Builder(TripSheetVehiclesDeatilSearchActivity.this);
								builder.setTitle("Are Change Vehicle");
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


									@Override
									public void onClick(DialogInterface dialog, int which) {
										setChangeVehicles(position);
									}
								});

								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {


									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								});

								AlertDialog alertDialog = builder.create();
								alertDialog.show();

							}
						});

						chgDialog.show();
					}else{
						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Respose getting Null");
					}


				}
			}
		};

		// task will not run if network is not available
		if (NetworkAvailability.getInstance()
				.checkNetworkStatus(TripSheetVehiclesDeatilSearchActivity.this)) {
			// Errors thrown when starting the task are logged and ignored.
			try {
				assignTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(TripSheetVehiclesDeatilSearchActivity.this,
					"Please start gprs!", Toast.LENGTH_LONG).show();
		}


	}


	/**
	 * Sends the vehicle chosen in the current dialog as the new vehicle for the trip at position,
	 * then reports the server's answer.
	 */
	private void setChangeVehicles(final int position) {
		Task assignTask =new Task(TripSheetVehiclesDeatilSearchActivity.this,"Vechicle Change","Please Wait",false) {
			public Object backgroundTask(final Object... params) throws Exception {
				String VEHICLENO;
				if(layoutMautal.getVisibility()==View.VISIBLE){
					VEHICLENO=manualEditText.getText().toString();
				}else{
					// String.valueOf turns a missing spinner selection into the text "null" rather
					// than throwing.
					VEHICLENO=String.valueOf(freeVehicleSpinner.getSelectedItem());
				}
				Api api = new Api();
				ChangeVehicleResponseModel sfvr = null;

				String clientId = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "", "client_id");
				// The row's unique trip id identifies which trip gets the new vehicle.
				String UNIQUETRIPID=vendorVehicleDetails.get(position).UNIQUETRIPID;
				String baseUrl = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilSearchActivity.this, "", "server_ip_address");

				String responseString=api.setChangeVehicle(clientId,UNIQUETRIPID,VEHICLENO,baseUrl,TripSheetVehiclesDeatilSearchActivity.this);


				// Unlike the free-vehicle call, a parse error is logged and no model is
				// returned.
				try {
					sfvr = new ChangeVehicleResponseModel();
					Xml.parse(responseString,sfvr);
				} catch (Exception e1) {
					e1.printStackTrace();
					// Setting the model to null makes onPostExecute show the failure toast.
					sfvr = null;
				}



				return sfvr;
			}


			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				if(result!=null){
					final ChangeVehicleResponseModel response=(ChangeVehicleResponseModel)result;
					String status=response.getResponseString();

					// Only "TRUE" and "FALSE" are recognised, ignoring case. Any other response
					// shows a failure message and leaves the dialog open.
					if("TRUE".equalsIgnoreCase(status)){

						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle chanhe Successfully");
						// Only success closes the dialog; the manual field is cleared so a
						// reopened dialog starts empty.
						chgDialog.dismiss();
						manualEditText.setText("");
					}else if("FALSE".equalsIgnoreCase(status)){
						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle not change,Please try gain later");
						manualEditText.setText("");
					}else{
						Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle not change,Please try gain later");
					}
				}else{
					// A null result means the response could not be parsed.
					Constant.showToast(TripSheetVehiclesDeatilSearchActivity.this, "Vehicle not change,Please try gain later");
				}


			}
		};

		// task will not run if network is not available
		if (NetworkAvailability.getInstance()
				.checkNetworkStatus(TripSheetVehiclesDeatilSearchActivity.this)) {
			try {
				assignTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(TripSheetVehiclesDeatilSearchActivity.this,
					"Please start gprs!", Toast.LENGTH_LONG).show();
		}


	}

}
