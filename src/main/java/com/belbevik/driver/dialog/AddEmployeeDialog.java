/*
 * Lets the driver add an employee or a marshal to a trip in two server steps. showDialog opens a
 * form; on Add it checks the network, a non-empty id and, through isEmployeeValid, that the id is
 * not already in the trip list. It then runs a Task that calls addEmployee with mode "V" and
 * parses the XML reply into an AdhocModel. A "TRUE" flag opens a confirmation; confirming runs a
 * second Task with mode "U" and shows the server's status. Both calls read rto_number,
 * Mobile_number, client_id and driver_profile_ip_address from saved preferences and the position
 * from Constant's tracking coordinates.
 */
package com.belbevik.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.driver.Constant;
import com.belbevik.driver.model.AdhocModel;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;

public class AddEmployeeDialog {

	/**
	 * Returns false as soon as an id in the list matches empID ignoring case, and true otherwise;
	 * an empty list gives true. For example, "e101" checked against a list holding "E101" returns
	 * false.
	 */
	public static boolean isEmployeeValid(String empID,
			ArrayList<TripDataModel> tripListData) {
		boolean isFree = true;
		for (int i = 0; i <= tripListData.size() - 1; i++) {
			if (empID.equalsIgnoreCase(tripListData.get(i).EMPLOYEEID)) {
				isFree = false;
				break;
			} else {
				isFree = true;
			}
		}

		return isFree;
	}

	/**
	 * A type of "E" selects employee wording. Any other value gets marshal wording and is passed
	 * unchanged to the server as the type argument.
	 */
	public static void showDialog(final Context context, final String tripId,
			final ArrayList<TripDataModel> tripListData, final String type) {
		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.add_employee_dialog_new);
		// Back does not close the form. It closes through the Cancel button or after the
		// validation request finishes.
		myDialog.setCancelable(false);

		final SharedPrefrenceManager prefrence = SharedPrefrenceManager
				.getInstance();
		final EditText empId = (EditText) myDialog.findViewById(R.id.employeeid);

		final EditText sequenceNo = (EditText) myDialog
				.findViewById(R.id.sequenceNo);
		TextView txtTittle = (TextView) myDialog
				.findViewById(R.id.txtDialogTittle);

		if (type.equalsIgnoreCase("E")) {
			txtTittle.setText("    Add Employee Detail   ");
			empId.setHint("Employee Id");
		} else {
			empId.setHint("Marshal Id");
			txtTittle.setText("    Add Marshal Detail    ");
		}

		Button addButton = (Button) myDialog.findViewById(R.id.addbutton);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed, so " 101 " is sent as "101", and a blank or spaces-only id
				// becomes empty and is refused below.
				final String employeeId = empId.getText().toString().trim();
				final String sequence = sequenceNo.getText().toString().trim();

				// First validates the id with the server ("V"), then asks for confirmation before updating ("U")
				final Task task = new Task(context, "Validate",
						"Please wait..", false) {

					@Override
					public Object backgroundTask(Object... params)
							throws Exception {
						Api api = new Api();
						String rto_no = prefrence.getSavedPrefrenceValue(
								context, "", "rto_number");
						String driver_no = prefrence.getSavedPrefrenceValue(
								context, "", "Mobile_number");
						String clientId = prefrence.getSavedPrefrenceValue(
								context, "", "client_id");
						String ipAddress = prefrence.getSavedPrefrenceValue(
								context, "",
								"driver_profile_ip_address");

						String currentDate = Constant.getCurrentSystemDateTime();
						// Double.toString gives plain decimals such as "12.9716" but switches to
						// E-notation below 0.001, so 0.0005 becomes "5.0E-4".
						String lat = Double
								.toString(Constant.trackingLatitude);
						String lon = Double
								.toString(Constant.trackingLongitude);

						String responsedMessage = api.addEmployee(clientId,
								rto_no, tripId, employeeId, sequence,
								driver_no, lat, lon, currentDate, type, "V",
								ipAddress, context);

						AdhocModel m = null;
						try {
							m = new AdhocModel();
							// android.util.Xml.parse runs a SAX parse of the reply with AdhocModel
							// as the content handler, filling its fields. A parse exception is
							// printed, and the partly filled model is still returned.
							Xml.parse(responsedMessage, m);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return m.getModels();
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);

						// A null result is reported with a generic retry message; otherwise flag
						// decides between confirming and just showing the server's status.
						if (result != null) {
							final AdhocModel m = (AdhocModel) result;
							// The flag is compared ignoring case, so "true" also counts. Any other
							// value, including an empty one, shows m.status instead.
							if (m.flag.equalsIgnoreCase("TRUE")) {
								final Dialog dialogConfirm = new Dialog(context);
								dialogConfirm
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogConfirm
										.setContentView(R.layout.general_message_dialog);
								dialogConfirm.setCancelable(true);
								TextView txtMessage = (TextView) dialogConfirm
										.findViewById(R.id.txtGenralMessage);
								// The question shows the server's returned message in upper case
								// rather than the typed id.
								txtMessage.setText("Are sure to add "
										+ m.message.toUpperCase() + " ?");

								Button btnDone = ((Button) dialogConfirm
										.findViewById(R.id.btnDone));
								btnDone.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										Task task = new Task(context,
												"Update", "Please wait..",
												false) {

											@Override
											public Object backgroundTask(
													Object... params)
													throws Exception {
												Api api = new Api();
												String rto_no = prefrence
														.getSavedPrefrenceValue(
																context, "",
																"rto_number");
												String driver_no = prefrence.getSavedPrefrenceValue(
														context, "",
														"Mobile_number");
												String clientId = prefrence.getSavedPrefrenceValue(
														context, "",
														"client_id");
												String ipAddress = prefrence.getSavedPrefrenceValue(
														context, "",
														"driver_profile_ip_address");

												// Time and coordinates are read again here, so the
												// "U" request carries values from the moment of
												// confirmation, not those sent with "V".
												String currentDate = Constant
														.getCurrentSystemDateTime();
												String lat = Double
														.toString(Constant.trackingLatitude);
												String lon = Double
														.toString(Constant.trackingLongitude);
												String responsedMessage = api
														.addEmployee(
																clientId,
																rto_no,
																tripId,
																employeeId,
																sequence,
																driver_no,
																lat,
																lon,
																currentDate,
																type, "U",
																ipAddress,
																context);

												AdhocModel m = null;
												try {
													m = new AdhocModel();
													Xml.parse(
															responsedMessage, m);
												} catch (Exception e) {
													e.printStackTrace();
												}

												return m.getModels();
											}

											@Override
											protected void onPostExecute(
													Object result) {
												super.onPostExecute(result);

												if (result != null) {
													AdhocModel m = (AdhocModel) result;
													if (m.flag.equalsIgnoreCase("TRUE")) {
														Toast.makeText(context,
																m.status,
																Toast.LENGTH_LONG)
																.show();
													} else {
														Toast.makeText(context,
																m.status,
																Toast.LENGTH_LONG)
																.show();
													}

												} else {
													Toast.makeText(
															context,
															"Please try again later",
															Toast.LENGTH_LONG)
															.show();
												}

												// The confirmation closes after every update
												// attempt, whatever the outcome.
												dialogConfirm.dismiss();
											}

										};
										// The network is checked again at confirm time. If it has
										// dropped since validation, no request is sent and the
										// confirmation stays open.
										if (NetworkAvailability.getInstance()
												.checkNetworkStatus(context)) {
											task.execute();
										} else {
											Constant.showToast(context,
													"Please start gprs!");
										}
									}
								});

								Button btnCancel = ((Button) dialogConfirm
										.findViewById(R.id.btnCancel));
								btnCancel
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogConfirm.dismiss();
											}
										});

								dialogConfirm.show();
							} else {
								Toast.makeText(context, m.status,
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(context, "Please try again later",
									Toast.LENGTH_LONG).show();
						}
						// The form is dismissed after every validation attempt, accepted or not,
						// while the confirmation stays on screen on its own. A rejected id means
						// reopening the form.
						myDialog.dismiss();
					};
				};

				// Checks run in order: network, non-empty id, then duplicate in the trip. The Task
				// is built first but runs only when all three pass, and each failure shows its own
				// toast.
				if (NetworkAvailability.getInstance().checkNetworkStatus(
						context)) {
					if (employeeId != null
							&& !employeeId.equalsIgnoreCase("")) {
						if (isEmployeeValid(employeeId, tripListData)) {
							task.execute();
						} else {
							if (type.equalsIgnoreCase("E")) {
								Constant.showToast(context,
										"Employee already exists in this trip");
							} else {
								Constant.showToast(context,
										"Marshal already exists in this trip");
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
		Button cancleButton = (Button) myDialog.findViewById(R.id.cancelbutton);
		cancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		myDialog.show();

	}

	@SuppressWarnings("unused")
	private TripDataModel addEmp(String eName, String id) {
		TripDataModel model = new TripDataModel();
		model.GENDER = "S";
		model.EMPLOYEENAME = eName;
		model.ADDRESS = "Sample Fleet Services";
		model.CARDSTATUS = "-";
		model.EMPLOYEEID = id;
		model.OTP = "1234";
		model.SEQUENCE = "0";

		return model;
	}

}
