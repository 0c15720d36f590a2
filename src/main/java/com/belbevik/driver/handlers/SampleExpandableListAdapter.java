/*
 * Binds a list of trip rows to an expandable list in which each group is one person on the trip
 * and each group has exactly one child holding that person's action buttons (login or in/out,
 * reach, skip/absent, call). The child buttons open dialogs and, once the trip is running, route
 * every event through callEmployeeEventWs. That method posts the event when the network is up and
 * otherwise hands it to employeeEventStoreInDB. Both paths write the new status into the shared
 * TripDataModel objects, redraw through notifyDataSetChanged and then call the subclass's
 * setStatusCount. The group row shows status colours and navigation, and on the marshal row
 * (GENDER "S") it can download and cache a photo. The first element of _tripData is read as the
 * source of the trip id and pause flag for the whole list.
 */
package com.belbevik.driver.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.EmployeeEventModel;
import com.belbevik.driver.model.KooKooResposeModel;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Abstract only because setStatusCount must come from a subclass; it is called after every event
 * that is recorded on the server or stored offline.
 */
public abstract class SampleExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Set once in the constructor from the activity's inflater service and reused to inflate both
	 * group and child rows.
	 */
	private LayoutInflater layoutInflator = null;
	private Context _context;
	/**
	 * Replaced by each showProgressDialog call; hideProgressDialog dereferences it, so it must not
	 * run before showProgressDialog has been called at least once.
	 */
	private ProgressDialog pDialog;
	private static final int GROUP_ITEM_RESOURCE = R.layout.parent_holder_new;
	private static final int CHILD_ITEM_RESOURCE = R.layout.child_holder_new;
	/**
	 * The constructor replaces this default with the caller's list reference, so status edits made
	 * here are seen by the caller. Element 0 is read as the trip-wide source of UNIQUETRIPID and
	 * IS_PAUSE_TRIP, so every button handler needs a non-empty list.
	 */
	private ArrayList<TripDataModel> _tripData = new ArrayList<TripDataModel>();
	/**
	 * Marshal photo decoded by getMarshalPhoto; getGroupView reapplies it on each bind of a GENDER
	 * "S" row so the photo survives redraws.
	 */
	private Bitmap icon;
	/**
	 * The constructor value is overwritten by each button handler from Constant.isTripRunning
	 * before it is checked, so the handlers always use the current state.
	 */
	private boolean isTripRunning;
	/**
	 * Holder of the row view that most recently bound a GENDER "S" model; getMarshalPhoto draws
	 * the downloaded photo into it.
	 */
	private GroupViewHolder globalHolder = null;

	/**
	 * The Activity is kept as a plain Context for dialogs, toasts, preferences and starting
	 * intents.
	 */
	public SampleExpandableListAdapter(Activity context, ArrayList<TripDataModel> tripdetailData, boolean isTripRunning) {
		this._tripData = tripdetailData;
		this.isTripRunning = isTripRunning;
		this._context = context;
		layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Stored as the child row's tag and passed into callEmployeeEventWs, so the result handler can
	 * hide sections on the same row that raised the event.
	 */
	public class ChildViewHolder {
		public TextView uniqueId = null;
		public TextView sequence = null;
		public TextView employeeId = null;
		public TextView employeeCardId = null;
		public TextView employeeName = null;
		public TextView employeeContactNo = null;
		public TextView address = null;
        public TextView pickUpTime = null;
		public TextView tripTime = null;
		public TextView shiftTime = null;
		public TextView textViewEmpLogin = null;
		public Button btnEployeeLogin = null;
		public Button btnReachEmployeeLocation = null;
		public Button btnEmployeeAbsent = null;
		public Button btnEmployeeCall = null;
		public LinearLayout linearLayoutLogin;
		public LinearLayout linearLayoutAbsent;
		public LinearLayout linearLayoutReach;
		public LinearLayout linearLayoutCall;
	}

	/**
	 * childPosition is ignored because getChildrenCount is always 1, so the child always shows the
	 * same TripDataModel as its group.
	 */
	@Override
	public TripDataModel getChild(int groupPosition, int childPosition) {
		return this._tripData.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds the action row for one person: it derives the visibility of the four action sections
	 * from the event status, sequence, gender and preference flags, then attaches click handlers
	 * that capture this row's model, holder and groupPosition.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


		final TripDataModel tripdetailDataHolder = getChild(groupPosition, childPosition);
		final ChildViewHolder childViewHolder;
		// Inflates only when there is no recycled view; the holder travels with the view through
		// its tag so a recycled row keeps its holder.
		if (convertView == null) {
			convertView = layoutInflator.inflate(CHILD_ITEM_RESOURCE, parent, false);
			childViewHolder = new ChildViewHolder();
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		
		// Views are looked up again on every bind, so a recycled row's holder always points at the
		// views of the row being bound.
		childViewHolder.employeeId = (TextView) convertView.findViewById(R.id.employeeid);
		childViewHolder.textViewEmpLogin = (TextView) convertView.findViewById(R.id.textViewEmpLogin);
		childViewHolder.btnReachEmployeeLocation = (Button) convertView.findViewById(R.id.btnReachEmpLocation);
		childViewHolder.btnEployeeLogin = (Button) convertView.findViewById(R.id.btnEmpLogin);
		childViewHolder.btnEmployeeAbsent = (Button) convertView.findViewById(R.id.btnEmpAbsent);
		childViewHolder.btnEmployeeCall = (Button) convertView.findViewById(R.id.btnEmpCall);
		childViewHolder.linearLayoutLogin = (LinearLayout) convertView.findViewById(R.id.layoutEmpLogin);
		childViewHolder.linearLayoutAbsent = (LinearLayout) convertView.findViewById(R.id.layoutAbsent);
		childViewHolder.linearLayoutReach = (LinearLayout) convertView.findViewById(R.id.layoutReach);
		childViewHolder.linearLayoutCall = (LinearLayout) convertView.findViewById(R.id.layoutCall);

		// Each field is set in its own try block so that an exception in one setText is logged and
		// the remaining fields are still bound.
		try {
			childViewHolder.uniqueId.setText(tripdetailDataHolder.UNIQUETRIPID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			childViewHolder.sequence.setText(tripdetailDataHolder.SEQUENCE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			childViewHolder.employeeId.setText(tripdetailDataHolder.EMPLOYEEID);
		} catch (Exception e) {
			e.printStackTrace();
		}

        try {
            childViewHolder.employeeCardId.setText(tripdetailDataHolder.EMPLOYEECARDID);
        } catch (Exception e) {
            e.printStackTrace();
        }
		try {
			// Shows name and gender together, for example a model with EMPLOYEENAME "NAME" and
			// GENDER "F" displays "NAME (F)".
			childViewHolder.employeeName.setText(tripdetailDataHolder.EMPLOYEENAME + " (" + tripdetailDataHolder.GENDER + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			childViewHolder.employeeContactNo.setText(tripdetailDataHolder.EMPLOYEECONTACTNUMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The label is the next event the driver can send, from getEmployeeStatus; for example, a
        // pickup trip with in/out enabled and a status starting "IN" shows "OUT".
        childViewHolder.textViewEmpLogin.setText(getEmployeeStatus(tripdetailDataHolder.TRIPTYPE, tripdetailDataHolder.EMPLOYEE_EVENT_STATUS));
		String marshalGeofenceStatus = tripdetailDataHolder.EMPLOYEE_EVENT_STATUS;
		// A status starting with LOGIN, LOGOUT, ABSENT or OUT counts as finished for this person,
		// so login, absent and reach are hidden. This also resets a recycled row that had them
		// visible.
		if (tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.startsWith("LOGIN") || tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.startsWith("LOGOUT") || tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.startsWith("ABSENT") || tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.startsWith("OUT")) {
			childViewHolder.linearLayoutLogin.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
		} else {

			// For a person not yet finished, login and absent are shown and reach depends on the
			// pickup or drop reach flag for this trip type.
			String isReachSetting = isReachSettigVisible(tripdetailDataHolder.TRIPTYPE);

			if (isReachSetting.equalsIgnoreCase("Y")) {
				childViewHolder.linearLayoutReach.setVisibility(View.VISIBLE);
			} else {
				childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
			}

			childViewHolder.linearLayoutLogin.setVisibility(View.VISIBLE);
			childViewHolder.linearLayoutAbsent.setVisibility(View.VISIBLE);
		}

		// Once REACH is recorded its button is hidden so the same event is not sent twice.
		if (tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.startsWith("REACH")) {
			childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
		}

		// contains matches any status holding the letters IN, so "IN" and "LOGIN" both hide absent
		// and reach here.
		if (tripdetailDataHolder.EMPLOYEE_EVENT_STATUS.contains("IN")) {
			childViewHolder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
		}

		// A SEQUENCE starting with "0" hides reach and removes absent from the layout entirely
		// (GONE rather than INVISIBLE).
		if (tripdetailDataHolder.SEQUENCE.startsWith("0")) {
			childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutAbsent.setVisibility(View.GONE);
		}

		// For GENDER "F", call is shown only when the female-call preference is "Y"; every other
		// gender shows call.
		if (tripdetailDataHolder.GENDER.equalsIgnoreCase("F")) {
			SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
			String isFemaleCallEnable = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isFemaleCallAllow, "isFemaleCallCheckingEnable");
			if (isFemaleCallEnable.equalsIgnoreCase("Y")) {
				childViewHolder.linearLayoutCall.setVisibility(View.VISIBLE);
			} else {
				childViewHolder.linearLayoutCall.setVisibility(View.INVISIBLE);
			}
		} else {
			childViewHolder.linearLayoutCall.setVisibility(View.VISIBLE);
		}

		SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
		String isEmpCall = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isCallMasking, "isCallMasking");
		// Call masking "D" hides call for every row, overriding the gender decision just above.
		if (isEmpCall.equalsIgnoreCase("D")) {
			childViewHolder.linearLayoutCall.setVisibility(View.INVISIBLE);
		}

		// A NOT BOARDING person gets no actions at all, whatever the event status decided earlier.
		if (tripdetailDataHolder.EMPLOYEE_STATUS.equalsIgnoreCase("NOT BOARDING")) {
			childViewHolder.linearLayoutLogin.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutReach.setVisibility(View.INVISIBLE);
			childViewHolder.linearLayoutCall.setVisibility(View.INVISIBLE);
		}
		
		// call and login sections are always hidden
        childViewHolder.linearLayoutCall.setVisibility(View.GONE);
        childViewHolder.linearLayoutLogin.setVisibility(View.GONE);


		// Listeners are attached on every bind even though the login and call sections end up
		// GONE. Each listener captures this bind's model and holder, so a recycled row always acts
		// on the person it currently shows.
		childViewHolder.btnEployeeLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Not cancelable, so only the Cancel button or a matching entry closes it.
				final Dialog myDialog;
				myDialog = new Dialog(_context);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.employee_detail_dialog_new);
				myDialog.setCancelable(false);
				
				TextView textViewHeader =(TextView)myDialog.findViewById(R.id.textLoginLogoutHeader);
				textViewHeader.setText(""+tripdetailDataHolder.EMPLOYEENAME.toUpperCase());

				final Button loginButton = (Button) myDialog.findViewById(R.id.btn_login);
				Button cancle_btn = (Button) myDialog.findViewById(R.id.btn_cancel);

				final EditText editText = (EditText) myDialog.findViewById(R.id.edit_emp_id);

				SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
				// The OTP preference only changes the keyboard and hint; in both modes the entry
				// is compared against the model's OTP fields below.
				String isOtpChecking = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isOtpChecking, "isOtpCheckingEnable");
				if (isOtpChecking.equalsIgnoreCase("Y")) {

					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}

				// The dialog's confirm button carries the same label as the row, for example "IN"
				// or "LOGOUT".
				loginButton.setText(getEmployeeStatus(tripdetailDataHolder.TRIPTYPE, tripdetailDataHolder.EMPLOYEE_EVENT_STATUS));

				if (isOtpChecking.equalsIgnoreCase("Y")) {
					editText.setHint(R.string.enter_employee_otp);
				} else {
					editText.setHint(R.string.enter_employee_id);
				}

				cancle_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});

				loginButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Coordinates come from Constant's static tracking fields at the moment of
						// the tap, not when the dialog opened.
						String trackingLatitude = Double.toString(Constant.trackingLatitude);
						String trackingLongitude = Double.toString(Constant.trackingLongitude);
						
						String employeeOtp = editText.getText().toString().trim();
						// The status is recomputed on tap so it reflects any event recorded since
						// the dialog opened.
						String employeeLoginstatus = getEmployeeStatus(tripdetailDataHolder.TRIPTYPE, tripdetailDataHolder.EMPLOYEE_EVENT_STATUS);

                        // OUT uses the separate out OTP when one is set
                        String empCheckOtp ="";
                        if(employeeLoginstatus.equalsIgnoreCase("OUT")) {
                            // Example: for OUT with OTP_OUT equal to "" the check falls back to
                            // OTP; every status other than OUT always checks OTP.
                            if (tripdetailDataHolder.OTP_OUT.equalsIgnoreCase("")) {
                                empCheckOtp = tripdetailDataHolder.OTP;
                            } else {
                                empCheckOtp = tripdetailDataHolder.OTP_OUT;
                            }
                        }else {
                            empCheckOtp = tripdetailDataHolder.OTP;
                        }

						// The comparison ignores case, so an entry differing only in letter case
						// is accepted.
						if(employeeOtp.equalsIgnoreCase(empCheckOtp)) {
							// The seat-belt sound plays only for LOGIN or IN, and playSound also
							// requires Setting.isPlaySeatBeltSound.
							if(employeeLoginstatus.equalsIgnoreCase("LOGIN")||employeeLoginstatus.equalsIgnoreCase("IN")) {
								playSound();
							}
							// Passing the holder and model lets the result handler hide sections
							// on this exact row and update its status fields.
							callEmployeeEventWs(employeeLoginstatus, tripdetailDataHolder.EMPLOYEEID, trackingLatitude, trackingLongitude, Constant.getCurrentSystemDateTime(), tripdetailDataHolder.UNIQUETRIPID, tripdetailDataHolder.SEQUENCE, tripdetailDataHolder.TRIPTYPE, childViewHolder, tripdetailDataHolder, groupPosition);
							myDialog.dismiss();
						}else {
							// On a mismatch a beep plays through the shared player field, which
							// releases itself on completion, and the dialog stays open so the
							// driver can retry.
							messageBeepPlayer = MediaPlayer.create(_context, R.raw.beep);
							if (messageBeepPlayer != null) {
								try {
									messageBeepPlayer.prepareAsync();
								} catch (Exception e) {
									e.printStackTrace();
								}
								messageBeepPlayer.start();
								messageBeepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
							}
							SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();

							String isOtpChecking = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isOtpChecking, "isOtpCheckingEnable");
							// The toast wording follows the same OTP preference that set the hint,
							// asking for a PIN or for an employee ID.
							if (isOtpChecking.equalsIgnoreCase("Y")) {
								Toast.makeText(_context, "Please Enter Valid PIN ", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(_context, "Please enter valid employee ID ", Toast.LENGTH_LONG).show();
							}
						}


					}
				});
				// The dialog is shown only while the trip, identified by the first row's
				// UNIQUETRIPID, is running; otherwise only a toast appears.
				isTripRunning = Constant.isTripRunning(_context, _tripData.get(0).UNIQUETRIPID);
				if (isTripRunning) {
					myDialog.show();
				} else {

					Constant.showToast(_context, "Please start trip ");
				}
			}

		});

		childViewHolder.btnReachEmployeeLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog myDialog;
				myDialog = new Dialog(_context);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.general_message_dialog);
				myDialog.setCancelable(true);
				
				TextView textViewHeader =(TextView)myDialog.findViewById(R.id.txtGenralMessage);
				 // For a drop trip (TRIPTYPE "D") the question is about the facility, because the
				 // REACH handler then marks every row at once.
				 if(tripdetailDataHolder.TRIPTYPE.equalsIgnoreCase("D")){
					 textViewHeader.setText("Have you reached facility location?");
				 }else{
					 textViewHeader.setText("Have you reached "+tripdetailDataHolder.EMPLOYEENAME.toUpperCase()+"'s location?");
				 }

				

				Button doneButton = (Button) myDialog.findViewById(R.id.btnDone);
				doneButton.setText("Yes");
				doneButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						String trackingLatitude = Double.toString(Constant.trackingLatitude);
						String trackingLongitude = Double.toString(Constant.trackingLongitude);
						// REACH carries no OTP check; confirming the dialog alone sends the event.
						callEmployeeEventWs("REACH", tripdetailDataHolder.EMPLOYEEID, trackingLatitude, trackingLongitude, Constant.getCurrentSystemDateTime(), tripdetailDataHolder.UNIQUETRIPID, tripdetailDataHolder.SEQUENCE, tripdetailDataHolder.TRIPTYPE, childViewHolder, tripdetailDataHolder, groupPosition);
						myDialog.dismiss();
					}
				});

				Button cancelButton = (Button) myDialog.findViewById(R.id.btnCancel);
				cancelButton.setText("No");
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.dismiss();
					}
				});
				// Reach requires a running trip that is not paused; a paused trip (IS_PAUSE_TRIP
				// "Y" on the first row) only shows a toast.
				isTripRunning = Constant.isTripRunning(_context, _tripData.get(0).UNIQUETRIPID);
				if (isTripRunning) {
					if (!_tripData.get(0).IS_PAUSE_TRIP.equalsIgnoreCase("Y")) {
						myDialog.show();
					} else {
						Constant.showToast(_context, "Please Resume Trip ");
					}
				} else {
					Constant.showToast(_context, "Please start trip ");
				}


			}

		});

		childViewHolder.btnEmployeeAbsent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog myDialog;
				myDialog = new Dialog(_context);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.general_message_dialog);
				myDialog.setCancelable(true);
				
				TextView textViewHeader =(TextView)myDialog.findViewById(R.id.txtGenralMessage);
				// Confirming sends an ABSENT event; the group row later shows this status as
				// "SKIP".
				textViewHeader.setText("  Are you sure that you want to skip " + tripdetailDataHolder.EMPLOYEENAME.toUpperCase() + " location?  ");

				Button doneButton = (Button) myDialog.findViewById(R.id.btnDone);
				doneButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						String trackingLatitude = Double.toString(Constant.trackingLatitude);
						String trackingLongitude = Double.toString(Constant.trackingLongitude);
						callEmployeeEventWs("ABSENT", tripdetailDataHolder.EMPLOYEEID, trackingLatitude, trackingLongitude, Constant.getCurrentSystemDateTime(), tripdetailDataHolder.UNIQUETRIPID, tripdetailDataHolder.SEQUENCE, tripdetailDataHolder.TRIPTYPE, childViewHolder, tripdetailDataHolder, groupPosition);

						myDialog.dismiss();
					}

				});

				Button cancelButton = (Button) myDialog.findViewById(R.id.btnCancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.dismiss();
					}
				});
				isTripRunning = Constant.isTripRunning(_context, _tripData.get(0).UNIQUETRIPID);
				if (isTripRunning) {

					// When the stored company credential, upper-cased, starts with the credential
					// prefix constant, the dialog is gated by a time check instead of the pause
					// check used in the else branch.
					String companyCredential = savedPrefrence.getSavedPrefrenceValue(_context, "", "company_credential");

					if (companyCredential.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)) {

						// check mark absent before pickup time or shift time
						String tripReferenceTime = tripdetailDataHolder.SHIFTTIME;
						// The reference time is the pickup time for pickup trips ("P") and the
						// shift time for every other trip type.
						if (tripdetailDataHolder.TRIPTYPE.equalsIgnoreCase("P")) {
							tripReferenceTime = tripdetailDataHolder.PICKUPTIME;
						} else {
							tripReferenceTime = tripdetailDataHolder.SHIFTTIME;
						}

						// PARMS is split on commas and its first part is parsed as the buffer
						// passed to Constant.getTimeDelay. The check runs only when there are at
						// least two parts; with one part neither dialog opens. A non-numeric first
						// part throws from parseInt.
						String[] parms = tripdetailDataHolder.PARMS.split(",");
						if (parms != null) {
							if (parms.length > 1) {
								int bufferTime = Integer.parseInt(parms[0]);
								int timeDelay = Constant.getTimeDelay(tripReferenceTime, bufferTime);
								// A negative delay means the buffered reference time has not yet
								// passed, so an informational dialog replaces the confirmation.
								if (timeDelay < 0) {
									final Dialog mydialog;
									mydialog = new Dialog(_context);
									mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									mydialog.setContentView(R.layout.general_message_dialog);
									mydialog.setCancelable(true);

									TextView textViewHeader1 = (TextView) mydialog.findViewById(R.id.txtGenralMessage);

									String isDateTimeFormat = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");

									// The earliest allowed time is formatted by the 24-hour
									// preference, for example "dd-MM-yyyy HH:mm" when "Y" and
									// "dd-MM-yyyy hh:mm a" otherwise.
									String bufferTimeStr = Constant.getBufferDateTime(tripReferenceTime, bufferTime);
									String absentMessage = null;
									if (isDateTimeFormat.equalsIgnoreCase("Y")) {
										String convertTimeFormat = Constant.convertTime(bufferTimeStr, "dd-MM-yyyy HH:mm");
										absentMessage = "  You can not mark absent before " + convertTimeFormat;
									} else {
										String convertTimeFormat = Constant.convertTime(bufferTimeStr, "dd-MM-yyyy hh:mm a");
										absentMessage = "  You can not mark absent before " + convertTimeFormat;

									}

									textViewHeader1.setText(absentMessage);

									Button doneButton1 = (Button) mydialog.findViewById(R.id.btnDone);
									Button cancelButton1 = (Button) mydialog.findViewById(R.id.btnCancel);
									// With Cancel removed, the message dialog has a single button
									// that only dismisses it.
									cancelButton1.setVisibility(View.GONE);

									doneButton1.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											mydialog.dismiss();
										}
									});
									mydialog.show();

								} else {
									myDialog.show();

								}
							}
						}

					} else {
						// Outside the credential-prefix case, absent behaves like reach: it is
						// blocked while the trip is paused.
						if (!_tripData.get(0).IS_PAUSE_TRIP.equalsIgnoreCase("Y")) {
							myDialog.show();
						} else {
							Constant.showToast(_context, "Please Resume Trip ");
						}
					}
				} else {
					Constant.showToast(_context, "Please start trip ");
				}
			}
		});

		childViewHolder.btnEmployeeCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trackingLatitude;
				String trackingLongitude;
				// Call has three modes chosen by the call-masking preference. "Y" sends an EMP
				// CALL event to the server, "K" asks the IVR endpoint to connect driver and
				// employee, and any other value places a direct call.
				isTripRunning = Constant.isTripRunning(_context, _tripData.get(0).UNIQUETRIPID);
				if (isTripRunning) {
					SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
					String isCallMasking = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isCallMasking, "isCallMasking");
					if (isCallMasking.equalsIgnoreCase("Y")) {

						trackingLatitude = Double.toString(Constant.trackingLatitude);
						trackingLongitude = Double.toString(Constant.trackingLongitude);

						callEmployeeEventWs("EMP CALL", tripdetailDataHolder.EMPLOYEEID, trackingLatitude, trackingLongitude, Constant.getCurrentSystemDateTime(), tripdetailDataHolder.UNIQUETRIPID, tripdetailDataHolder.SEQUENCE, tripdetailDataHolder.TRIPTYPE, childViewHolder, tripdetailDataHolder, groupPosition);

					} else if (isCallMasking.equalsIgnoreCase("K")) {
						String employeeNumber = tripdetailDataHolder.EMPLOYEECONTACTNUMBER.trim();
						String driverNumber = tripdetailDataHolder.DRIVER_NO.trim();
						// The IVR base URL is read from preferences under "KookooApi"; callKooKoo
						// appends the query itself.
						String kookooApi = savedPrefrence.getSavedPrefrenceValue(_context, "https://ivr.example:8443/ivr/service", "KookooApi");

						callKooKoo(_context, "Please Wait", kookooApi, driverNumber, employeeNumber, tripdetailDataHolder, childViewHolder, groupPosition);

					} else {
						// ACTION_CALL dials without user confirmation and needs the CALL_PHONE
						// permission on Android.
						String url = "tel:" + tripdetailDataHolder.EMPLOYEECONTACTNUMBER.trim();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse(url));
						_context.startActivity(intent);
					}

				} else {
					Constant.showToast(_context, "Please start trip ");
				}
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group; getChild and getChildView depend on this.
		return 1;
	}

	@Override
	public TripDataModel getGroup(int groupPosition) {
		return this._tripData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups instead of throwing.
		if (_tripData != null) {
			return this._tripData.size();
		} else {
			return 0;
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Tagged onto each group row view; a reference to it is kept in globalHolder for the marshal
	 * row so the photo download can draw into it later.
	 */
	public class GroupViewHolder {
		public TextView groupEmployeeName = null;
		public TextView groupEmployeeAddress = null;
		public ImageView employeeNevigation = null;
		public TextView employeeSequenceNumber = null;
		public TextView employeePickDropTime = null;
		public TextView textApprovalStatus = null;
		public TextView employeePhysicalStatus = null;
		public TextView employeeMobileNumber = null;
		public TextView empMarkStatus = null;
		public TextView ECRDNO = null;
		public ImageView employeeGender = null;
		public RelativeLayout layoutParentHolder = null;
		public RelativeLayout layoutSeqNumber = null;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final TripDataModel tripDataHolder = getGroup(groupPosition);
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = layoutInflator.inflate(GROUP_ITEM_RESOURCE, parent, false);
			groupViewHolder = new GroupViewHolder();
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// gender "S" marks the marshal row
		if (tripDataHolder.GENDER.equalsIgnoreCase("S")) {
			// Overwritten whenever a marshal model binds, so with view recycling it points at
			// whichever row view last showed the marshal.
			globalHolder = groupViewHolder;
		}

		// Lookups repeat on every bind, as in getChildView, so the holder always refers to the
		// current row's views.
		groupViewHolder.layoutParentHolder = (RelativeLayout) convertView.findViewById(R.id.layoutParentHolder);
		groupViewHolder.layoutSeqNumber = (RelativeLayout) convertView.findViewById(R.id.layoutSeqNumber);
		groupViewHolder.groupEmployeeName = (TextView) convertView.findViewById(R.id.employeenamegroup);
		groupViewHolder.groupEmployeeAddress = (TextView) convertView.findViewById(R.id.employeeAddress);
		groupViewHolder.employeeSequenceNumber = (TextView) convertView.findViewById(R.id.textSeqNumber);
		groupViewHolder.employeePickDropTime = (TextView) convertView.findViewById(R.id.textEta);
		groupViewHolder.textApprovalStatus = (TextView) convertView.findViewById(R.id.textApprovalStatus);
		groupViewHolder.employeePhysicalStatus = (TextView) convertView.findViewById(R.id.employeePhysicalStatus);
		groupViewHolder.employeeMobileNumber = (TextView) convertView.findViewById(R.id.textMobileNo);
		groupViewHolder.empMarkStatus = (TextView) convertView.findViewById(R.id.empMarkStatus);
		groupViewHolder.ECRDNO = (TextView) convertView.findViewById(R.id.ECRDNO);

		groupViewHolder.employeeNevigation = (ImageView) convertView.findViewById(R.id.imageViewEmployeeNevigation);
		groupViewHolder.employeeGender = (ImageView) convertView.findViewById(R.id.imageGender);



		// NOT BOARDING gets a highlighted background and an absent gender icon: the male icon for
		// "M" and the female icon for any other gender.
		if (tripDataHolder.EMPLOYEE_STATUS.equalsIgnoreCase("NOT BOARDING")) {
			groupViewHolder.layoutParentHolder.setBackgroundColor(_context.getResources().getColor(R.color.counter_text_color));

			if(tripDataHolder.GENDER.equalsIgnoreCase("M")){
				groupViewHolder.employeeGender.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_male_absent));
			}else{
				groupViewHolder.employeeGender.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_female_absent));
			}
		}

		// Each known physical status colours both the sequence badge background and the status
		// text; any other value sets no colour here.
		if (tripDataHolder.PHYSICAL_STATUS.equalsIgnoreCase("EARLY")) {
			groupViewHolder.layoutSeqNumber.setBackgroundColor(_context.getResources().getColor(R.color.sky_blue));
			groupViewHolder.employeePhysicalStatus.setTextColor(_context.getResources().getColor(R.color.sky_blue));
		} else if (tripDataHolder.PHYSICAL_STATUS.equalsIgnoreCase("PENDING")) {
			groupViewHolder.layoutSeqNumber.setBackgroundColor(_context.getResources().getColor(R.color.light_yellow));
			groupViewHolder.employeePhysicalStatus.setTextColor(_context.getResources().getColor(R.color.light_yellow));
		} else if (tripDataHolder.PHYSICAL_STATUS.equalsIgnoreCase("DELAY")) {
			groupViewHolder.layoutSeqNumber.setBackgroundColor(_context.getResources().getColor(R.color.light_red));
			groupViewHolder.employeePhysicalStatus.setTextColor(_context.getResources().getColor(R.color.light_red));
		} else if (tripDataHolder.PHYSICAL_STATUS.equalsIgnoreCase("ONTIME")) {
			groupViewHolder.layoutSeqNumber.setBackgroundColor(_context.getResources().getColor(R.color.green));
			groupViewHolder.employeePhysicalStatus.setTextColor(_context.getResources().getColor(R.color.green));
		} else if (tripDataHolder.PHYSICAL_STATUS.equalsIgnoreCase("MISSED")) {
			groupViewHolder.layoutSeqNumber.setBackgroundColor(_context.getResources().getColor(R.color.dark_red));
			groupViewHolder.employeePhysicalStatus.setTextColor(_context.getResources().getColor(R.color.dark_red));
		}

		groupViewHolder.employeePhysicalStatus.setText(tripDataHolder.PHYSICAL_STATUS);
		groupViewHolder.ECRDNO.setText(tripDataHolder.ECRDNO);

		// "-" means no row colour; any other value is passed to Color.parseColor, for example
		// "#FF0000". Because it runs after the NOT BOARDING block, it overrides that background.
		if (!tripDataHolder.LIST_ROW_COLOR.equalsIgnoreCase("-")) {
			groupViewHolder.layoutParentHolder.setBackgroundColor(Color.parseColor(tripDataHolder.LIST_ROW_COLOR));

		}
		// An exception anywhere in this block stops the remaining label bindings for this row and
		// is only logged.
		try {
			groupViewHolder.groupEmployeeName.setText(tripDataHolder.EMPLOYEENAME.toUpperCase());
			groupViewHolder.groupEmployeeAddress.setText(tripDataHolder.ADDRESS.toUpperCase());
			groupViewHolder.employeeSequenceNumber.setText(tripDataHolder.SEQUENCE);

			SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
			String isTwentyFourHoureFormat = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");
			// The pickup time is shown as "HH:mm" when the 24-hour preference is "Y", otherwise as
			// "hh:mm a".
			if (isTwentyFourHoureFormat.equalsIgnoreCase("Y")) {
				String pickupTime = Constant.convertTime(tripDataHolder.PICKUPTIME, "HH:mm");
				groupViewHolder.employeePickDropTime.setText(pickupTime);
			} else {
				String pickupTime = Constant.convertTime(tripDataHolder.PICKUPTIME, "hh:mm a");
				groupViewHolder.employeePickDropTime.setText(pickupTime);
			}
			groupViewHolder.textApprovalStatus.setText(tripDataHolder.SC_STS);


			String isShowMobileNumber = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isShowMobileNumber, "isShowMobileNumber");

			// The mobile number is shown only when the preference is "Y"; otherwise it is removed
			// from the layout.
			if (isShowMobileNumber.equalsIgnoreCase("Y")) {
				groupViewHolder.employeeMobileNumber.setText(tripDataHolder.EMPLOYEECONTACTNUMBER);
				groupViewHolder.employeeMobileNumber.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.employeeMobileNumber.setVisibility(View.GONE);
			}

			if (tripDataHolder.SEQUENCE.equalsIgnoreCase("18")) {
				String cardStatus = tripDataHolder.CARDSTATUS;
			}
			tripDataHolder.CARDSTATUS = tripDataHolder.CARDSTATUS;
			// The mark label is derived in two passes, and the second pass can override the first.
			// Traces: "ABSENT" gives "SKIP"; "LOGIN" gives "LOGIN" because the IN branch excludes
			// LOGIN; "IN" gives "IN".
			if (tripDataHolder.CARDSTATUS.contains("ABSENT")) {
				groupViewHolder.empMarkStatus.setText("SKIP");
			} else if (tripDataHolder.CARDSTATUS.contains("LOGIN")) {
				groupViewHolder.empMarkStatus.setText("LOGIN");
			} else if (tripDataHolder.CARDSTATUS.contains("LOGOUT")) {
				groupViewHolder.empMarkStatus.setText("LOGOUT");
			}

			if (tripDataHolder.CARDSTATUS.contains("OUT")) {
				groupViewHolder.empMarkStatus.setText("OUT");
			} else if(tripDataHolder.CARDSTATUS.contains("IN")&&!tripDataHolder.CARDSTATUS.contains("LOGIN")){
				groupViewHolder.empMarkStatus.setText("IN");
			}

			// These exact-match checks run last: "-" clears the label and "REACH" sets it.
			if (tripDataHolder.CARDSTATUS.equalsIgnoreCase("-")) {
				groupViewHolder.empMarkStatus.setText("");
			}
			if (tripDataHolder.CARDSTATUS.equalsIgnoreCase("REACH")) {
				groupViewHolder.empMarkStatus.setText("REACH");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		groupViewHolder.employeeNevigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// LATITUDE and LONGITUDE are parsed at tap time; a value that does not parse
				// throws from Double.valueOf.
				double decimalLatiude = Double.valueOf(tripDataHolder.LATITUDE);
				double decimalLongitude = Double.valueOf(tripDataHolder.LONGITUDE);

				// Zero or negative values in either coordinate are taken to mean the person has no
				// geocoded location.
				if (decimalLatiude <= 0 || decimalLongitude <= 0) {
					Constant.showToast(_context, "Employee has not geocoded him/her self");

				} else {

					// A navigation intent is built from the raw coordinate strings;
					// FLAG_ACTIVITY_NEW_TASK lets the adapter's context start it. A failure to
					// launch, such as no app handling the URI, is caught and logged.
					final String uri = "google.navigation:q=" + tripDataHolder.LATITUDE + "," + tripDataHolder.LONGITUDE;

					try {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						_context.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		
		// Tapping the sequence badge of the marshal row fetches the photo when the preference is
		// "Y". The result is drawn into globalHolder, not necessarily into the tapped view's
		// holder.
		groupViewHolder.layoutSeqNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


					SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
					String isMarshalPhotoEnable = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isMarshalPhotoShow, "isMarshalPhotoShow");
					if (isMarshalPhotoEnable.equalsIgnoreCase("Y")) {


						if (tripDataHolder.GENDER.equalsIgnoreCase("S")) {
							getMarshalPhoto(tripDataHolder.EMPLOYEEID, tripDataHolder.UNIQUETRIPID, globalHolder);
						}
					}


			}
			});

		// The cached icon is reapplied to the marshal row on every bind, using the same 140 by 100
		// pixel size and hidden sequence number as getMarshalPhoto.
		if(tripDataHolder.GENDER.equalsIgnoreCase("S")){

			if (icon != null) {
				try {
					groupViewHolder.employeeGender.requestLayout();
					groupViewHolder.employeeGender.getLayoutParams().height = 140;
					groupViewHolder.employeeGender.getLayoutParams().width = 100;

					groupViewHolder.employeeSequenceNumber.setVisibility(View.GONE);
					groupViewHolder.employeeGender.setImageBitmap(icon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves (getGroupId and getChildId), which stay stable only
		// while the list is not reordered.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Records one person event such as LOGIN, IN, OUT, REACH, ABSENT or EMP CALL. Preferences are
	 * read first on the calling thread and captured as finals for the task and the offline path.
	 * With network the Task posts the event and onPostExecute applies the reply; without network
	 * the event goes straight to employeeEventStoreInDB.
	 */
	public void callEmployeeEventWs(final String employeeStatus, final String employeeId, final String trackingLatitude, final String trackingLongitude, final String employeeDate, final String uniqueTripId, final String seqno, final String tripType, final ChildViewHolder holder, final TripDataModel tripDataHolder, final int groupPosition) {
		SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
		final String mob = savedPrefrence.getSavedPrefrenceValue(_context,"", "Mobile_number");
		final String usernumber = savedPrefrence.getSavedPrefrenceValue(_context,"", "rto_number");
		final String clientId= savedPrefrence.getSavedPrefrenceValue(_context,"", "client_id");
		// Odometer is the stored "old_distance" value, sent alongside the event.
		final String odometer= savedPrefrence.getSavedPrefrenceValue(_context,"0.0", "old_distance");
		final String ipAddress = savedPrefrence.getSavedPrefrenceValue(_context, "", "server_ip_address");
		// The Task is given the context, a title, a message and false, and is only executed if the
		// network check below passes.
		Task task = new Task(_context, "Loading", "Please wait..", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {

				 // The XML reply is parsed by android.util.Xml into EmployeeEventModel, which
				 // therefore acts as a SAX ContentHandler; getModels() is what reaches
				 // onPostExecute.
				 String response=new Api().setEmployeeEvent(clientId,usernumber,employeeStatus,employeeId,trackingLatitude,trackingLongitude,employeeDate,uniqueTripId,seqno,tripType,mob,odometer,Constant.CURRENT_DATA,ipAddress,_context);
				EmployeeEventModel employeeEvent = null;
				try {
					employeeEvent = new EmployeeEventModel();
					Xml.parse(response, employeeEvent);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				return employeeEvent.getModels();
			}

			@Override
			protected void onPostExecute(Object r) {
				super.onPostExecute(r);
				// A null result shows a retry toast and changes nothing on the row.
				if (r != null) {
					final EmployeeEventModel employeeEvent = (EmployeeEventModel) r;
					String status = employeeEvent.flag;
					// The reply flag decides the outcome: "TRUE" applies the event, "FALSE" only
					// shows the server message, and "ERROR" shows it and then stores the event
					// offline. Any other flag shows a generic server error.
					if (status.equalsIgnoreCase("TRUE")) {

						// EMP CALL is informational only: it shows the server message and changes
						// no status or visibility.
						if (employeeStatus.equalsIgnoreCase("EMP CALL")) {
							Constant.showToast(_context, employeeEvent.status);
						} else {
							Toast.makeText(_context, employeeEvent.status, Toast.LENGTH_LONG).show();
							// After IN the row label switches to OUT, the next event for this
							// person.
							if (employeeStatus.equalsIgnoreCase("IN")) {
								holder.textViewEmpLogin.setText("OUT");
							}
							// Terminal statuses hide login, absent and reach immediately, before
							// the redraw re-derives them from the model.
							if (employeeStatus.equalsIgnoreCase("LOGIN") || employeeStatus.equalsIgnoreCase("LOGOUT") || employeeStatus.equalsIgnoreCase("ABSENT") || employeeStatus.equalsIgnoreCase("OUT")) {
								holder.linearLayoutLogin.setVisibility(View.INVISIBLE);
								holder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
								holder.linearLayoutReach.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
							}

							// REACH on a drop trip (the tapped row's TRIPTYPE "D") marks every
							// row. Otherwise it marks only rows whose LATITUDE and LONGITUDE
							// strings equal the tapped row's; for example, two rows both at
							// "1.5","2.5" are marked together.
							if (employeeStatus.equalsIgnoreCase("REACH")) {
								holder.linearLayoutReach.setVisibility(View.INVISIBLE);


								for (int i = 0; i < _tripData.size(); i++) {
									TripDataModel tripDataModel = _tripData.get(i);
									if (tripDataHolder.TRIPTYPE.equalsIgnoreCase("D")) {
										tripDataModel.EMPLOYEE_EVENT_STATUS = employeeStatus;
										tripDataModel.CARDSTATUS = employeeStatus;
										notifyDataSetChanged();
									} else {
										if (tripDataHolder.LATITUDE.equalsIgnoreCase(tripDataModel.LATITUDE) && tripDataHolder.LONGITUDE.equalsIgnoreCase(tripDataModel.LONGITUDE)) {
											tripDataModel.EMPLOYEE_EVENT_STATUS = employeeStatus;
											tripDataModel.CARDSTATUS = employeeStatus;
											notifyDataSetChanged();
										}
									}

								}
							}

							if (employeeStatus.equalsIgnoreCase("IN")) {
								holder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
								holder.linearLayoutReach.setVisibility(View.INVISIBLE);
							}

							// The tapped row's own model is updated last, so it holds the new
							// status even when the REACH loop did not match it. The redraw then
							// lets getChildView re-derive visibility from the stored status.
							tripDataHolder.EMPLOYEE_EVENT_STATUS = employeeStatus;
							tripDataHolder.CARDSTATUS = employeeStatus;
							notifyDataSetChanged();
							setStatusCount();
							SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
							// When the employee geofence preference is "Y", every event except
							// REACH is also written to the local trip table; with
							// Setting.isEmployeeGeofenceCheckWithSequence a note for the sequence
							// is written too. The adapter is closed in finally even if an update
							// throws.
							String isEmployeeGeofenceCheck = savedPrefrence.getSavedPrefrenceValue(_context, "N", "isEmployeeGeofenceCheck");
							if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")&&!employeeStatus.equalsIgnoreCase("REACH")) {
								DBAdapter adapter = new DBAdapter(_context);
								try {
									adapter.open();
									adapter.updateTripStatus("Table_Trip_Data", "Employee_Id", "Employee_Status", employeeId, employeeStatus);

									// dynamic geofence with employee
									if (Setting.isEmployeeGeofenceCheckWithSequence) {

										String tripNote = Constant.getCurrentSystemDateTime() + " Driver mark as " + employeeStatus + " " + employeeId;
										adapter.updateGeofenceStatusWithEmployeeSequence(uniqueTripId, seqno, tripNote);

									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									adapter.close();
								}
							}

						}


					} else if (status.equalsIgnoreCase("FALSE")) {
						Toast.makeText(_context, "" + employeeEvent.status, Toast.LENGTH_LONG).show();
					} else if (status.equalsIgnoreCase("ERROR")) {
						Toast.makeText(_context, "" + employeeEvent.status, Toast.LENGTH_LONG).show();
						employeeEventStoreInDB(employeeStatus, clientId, employeeId, trackingLatitude, trackingLongitude, employeeDate, uniqueTripId, seqno, tripType, mob, usernumber, odometer, holder, tripDataHolder);
					} else {
						Toast.makeText(_context, "Server Error. ", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(_context, "Please try again later !!", Toast.LENGTH_LONG).show();
				}
			}
		};
		// The network check is the only switch between the online path and the offline store.
		if (NetworkAvailability.getInstance().checkNetworkStatus(_context)) {
			task.execute();
		} else {
			employeeEventStoreInDB(employeeStatus, clientId, employeeId, trackingLatitude, trackingLongitude, employeeDate, uniqueTripId, seqno, tripType, mob, usernumber, odometer, holder, tripDataHolder);
		}

	}

	/**
	 * Offline fallback used when there is no network or the server reply flag is ERROR. EMP CALL
	 * is never stored and only prompts the user to enable data. Every other event is queued with
	 * addEventData, and the row receives the same status, visibility and count updates as the
	 * online success path.
	 */
	private void employeeEventStoreInDB(final String employeeStatus, String clientId, final String employeeId, String trackingLatitude, String trackingLongitude, String employeeDate, final String uniqueTripId, final String seqno, String tripType, String contactNo, String rtoNo, String odometer, final ChildViewHolder holder, final TripDataModel tripDataHolder) {

		if (employeeStatus.equalsIgnoreCase("EMP CALL")) {
			Constant.showToast(_context, "Please start gprs");
		} else {
			DBAdapter adapter = new DBAdapter(_context);
			adapter.open();
			adapter.addEventData("1", clientId, employeeStatus, employeeId, trackingLatitude, trackingLongitude, employeeDate, uniqueTripId, seqno, tripType, contactNo, rtoNo, odometer);
			SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
			// The same geofence rule as the online path: everything except REACH updates the trip
			// table, plus the sequence note when enabled.
			String isEmployeeGeofenceCheck = savedPrefrence.getSavedPrefrenceValue(_context, "N", "isEmployeeGeofenceCheck");
			if (isEmployeeGeofenceCheck.equalsIgnoreCase("Y")&&!employeeStatus.equalsIgnoreCase("REACH")) {
				try {
						adapter.updateTripStatus("Table_Trip_Data", "Employee_Id", "Employee_Status", employeeId, employeeStatus);
							// dynamic geofence with employee
							if (Setting.isEmployeeGeofenceCheckWithSequence) {

								String tripNote = Constant.getCurrentSystemDateTime() + " Driver mark as " + employeeStatus + " " + employeeId;
								adapter.updateGeofenceStatusWithEmployeeSequence(uniqueTripId, seqno, tripNote);

							}

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
			// Closed here rather than in finally, after the optional geofence updates.
			adapter.close();

			if (employeeStatus.equalsIgnoreCase("IN")) {
				holder.textViewEmpLogin.setText("OUT");
			}
			if (employeeStatus.equalsIgnoreCase("LOGIN") || employeeStatus.equalsIgnoreCase("LOGOUT") || employeeStatus.equalsIgnoreCase("ABSENT") || employeeStatus.equalsIgnoreCase("OUT")) {
				holder.linearLayoutLogin.setVisibility(View.INVISIBLE);
				holder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
				holder.linearLayoutReach.setVisibility(View.INVISIBLE);
				notifyDataSetChanged();
			}
			// The same REACH propagation as the online path: all rows for a drop trip, otherwise
			// only rows with identical coordinate strings.
			if (employeeStatus.equalsIgnoreCase("REACH")) {
				holder.linearLayoutReach.setVisibility(View.INVISIBLE);


				for (int i = 0; i < _tripData.size(); i++) {

					TripDataModel tripDataModel = _tripData.get(i);
					if (tripDataHolder.TRIPTYPE.equalsIgnoreCase("D")) {
						tripDataModel.EMPLOYEE_EVENT_STATUS = employeeStatus;
						tripDataModel.CARDSTATUS = employeeStatus;
						notifyDataSetChanged();
					} else {
						if (tripDataHolder.LATITUDE.equalsIgnoreCase(tripDataModel.LATITUDE) && tripDataHolder.LONGITUDE.equalsIgnoreCase(tripDataModel.LONGITUDE)) {
							tripDataModel.EMPLOYEE_EVENT_STATUS = employeeStatus;
							tripDataModel.CARDSTATUS = employeeStatus;
							notifyDataSetChanged();
						}
					}

				}


			}

			if (employeeStatus.equalsIgnoreCase("IN")) {
				holder.linearLayoutAbsent.setVisibility(View.INVISIBLE);
				holder.linearLayoutReach.setVisibility(View.INVISIBLE);
			}

			tripDataHolder.EMPLOYEE_EVENT_STATUS = employeeStatus;
			tripDataHolder.CARDSTATUS = employeeStatus;
			notifyDataSetChanged();
			setStatusCount();

			// "Done.." confirms local storage; the server is not contacted on this path.
			Toast.makeText(_context, "Done..", Toast.LENGTH_LONG).show();
		}
	}

	public abstract void setStatusCount();


	/**
	 * Returns the next event label for a person. The in/out flag is read per trip type ("P" uses
	 * the pickup flag, anything else the drop flag). With in/out on, a status starting "IN" gives
	 * "OUT" and anything else gives "IN". With it off, the label is "LOGIN" for pickup and
	 * "LOGOUT" otherwise.
	 */
	private String getEmployeeStatus(String tripType, String employeeStatus) {

		String isOpen;
		SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();

		if (tripType.equalsIgnoreCase("P")) {
			isOpen = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isEmployeeInOutEnable, "isEmployeePickupInOutEnable");
		} else {
			isOpen = savedPrefrence.getSavedPrefrenceValue(_context, Setting.isEmployeeInOutEnable, "isEmployeeDropInOutEnable");
		}

		if (tripType.equalsIgnoreCase("P")) {

			if (isOpen.equalsIgnoreCase("Y")) {
				if (employeeStatus.startsWith("IN")) {
					return "OUT";
				} else {
					return "IN";
				}

			} else {
				return "LOGIN";
			}
		} else {
			if (isOpen.equalsIgnoreCase("Y")) {
				if (employeeStatus.startsWith("IN")) {
					return "OUT";
				} else {
					return "IN";
				}
			} else {
				return "LOGOUT";
			}
		}

	}

	/**
	 * Returns the raw reach preference for the trip type; getChildView compares it with "Y",
	 * ignoring case.
	 */
	private String isReachSettigVisible(String tripType) {
		SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
		if (tripType.equalsIgnoreCase("P")) {
			return savedPrefrence.getSavedPrefrenceValue(_context, Setting.isPickupReachEnable, "isPickupReachEnable");
		} else {
			return savedPrefrence.getSavedPrefrenceValue(_context, Setting.isDropReachEnable, "isDropReachEnable");

		}
	}

	/**
	 * Decodes a Base64 image string into a Bitmap; a Base64 error is caught and gives null, and
	 * BitmapFactory also returns null for bytes it cannot decode.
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


	/**
	 * Checks are tried in order ABSENT, OUT, LOGIN, LOGOUT, and the first match wins; for example
	 * "ABSENT" gives "ABSENT" here, while getGroupView shows "SKIP" for the same status.
	 */
	void updateEmployeeMarkStatus(GroupViewHolder groupViewHolder, String status) {
		if (status.contains("ABSENT")) {

			groupViewHolder.empMarkStatus.setText("ABSENT");
		} else if (status.contains("OUT")) {
			groupViewHolder.empMarkStatus.setText("OUT");
		} else if (status.contains("LOGIN")) {
			groupViewHolder.empMarkStatus.setText("LOGIN");
		} else if (status.contains("LOGOUT")) {
			groupViewHolder.empMarkStatus.setText("LOGOUT");
		}	}

	/**
	 * Shared by the mismatch beep and the seat-belt sound; each use creates a new player that
	 * releases itself when playback completes.
	 */
	MediaPlayer messageBeepPlayer = null;

	/**
	 * Plays only when Setting.isPlaySeatBeltSound is set; any failure to create or start the
	 * player is caught and logged.
	 */
	private void playSound() {
		if (Setting.isPlaySeatBeltSound) {
			try {
				messageBeepPlayer = MediaPlayer.create(_context, R.raw.seat_belt_sound);
				messageBeepPlayer.start();
				messageBeepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Downloads the marshal's photo as a Base64 string, caches it in icon and draws it into the
	 * given holder. Without network it only shows a toast and sends no request.
	 */
	void getMarshalPhoto(final String empId, final String tripId, final GroupViewHolder groupViewHolder) {
		SharedPrefrenceManager savedPrefrence = SharedPrefrenceManager.getInstance();
		Task task = new Task(_context, "Download Marshal Photo", "Please wait", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {

				// Preferences are read inside backgroundTask through the captured manager rather
				// than before the task starts.
				String mob = savedPrefrence.getSavedPrefrenceValue(_context, "", "Mobile_number");
				String clientId = savedPrefrence.getSavedPrefrenceValue(_context, "", "client_id");
				String driverProfileIp = savedPrefrence.getSavedPrefrenceValue(_context, "", "driver_profile_ip_address");

				// Constant.getImeiId is passed for two separate parameters of the request.
				String response = new Api().getMarshalPhoto(clientId, mob, empId, tripId, Constant.getCurrentSystemDateTime(), Constant.getImeiId(_context), Constant.getImeiId(_context), driverProfileIp, _context);
				return response;
			}

			@Override
			protected void onPostExecute(Object r) {
				super.onPostExecute(r);
				if (r != null) {
					String photo = (String) r;
					// icon is replaced even when decoding fails, so a failed download clears the
					// cached photo used by getGroupView.
					icon = StringToBitMap(photo);
					try {

						if (icon != null) {
							groupViewHolder.employeeGender.requestLayout();
							// The requestLayout call comes before the size change; the image is
							// then resized in place and replaces the sequence number.
							groupViewHolder.employeeGender.getLayoutParams().height = 140; // In pixels.
							groupViewHolder.employeeGender.getLayoutParams().width = 100; // In pixels.

							groupViewHolder.employeeSequenceNumber.setVisibility(View.GONE);
							groupViewHolder.employeeGender.setImageBitmap(icon);
						} else {
							Toast.makeText(_context, "Download marshal photo failed,please try again later", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(_context, "Download marshal photo failed,please try again later..", Toast.LENGTH_LONG).show();
				}
			}
		};
		if (NetworkAvailability.getInstance().checkNetworkStatus(_context)) {
			task.execute();
		} else {
			Toast.makeText(_context, "Please start gprs!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks the IVR endpoint to connect driver and employee with a GET such as url + "?driverNo=" +
	 * no1 + "&employeeNo=" + no2 + "&action=Ivr_Dial". A new Volley queue is created per call and
	 * stopped after the response or the error.
	 */
	private void callKooKoo(Context context, String message, String url, String no1, String no2, final TripDataModel tripdetailDataHolder, final ChildViewHolder childViewHolder, final int groupPosition) {
		try {
			url = url + "?driverNo=" + no1 + "&employeeNo=" + no2 + "&action=Ivr_Dial";

			showProgressDialog(context, message);
			RequestQueue queue = Volley.newRequestQueue(context);
			StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					hideProgressDialog();
					try {
						KooKooResposeModel model = new KooKooResposeModel();
						try {
							Xml.parse(response , model);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A status containing "queued" means the call was accepted: the call
						// button is locked for a minute and an EMP CALL event is recorded. Any
						// other status only shows the returned message.
						String status = model.getModels().status;
						if (status.contains("queued")) {

							String trackingLatitude = Double.toString(Constant.trackingLatitude);
							String trackingLongitude = Double.toString(Constant.trackingLongitude);

							hideCallButton(childViewHolder);
							// the call message is sent in place of the latitude
							callEmployeeEventWs("EMP CALL", tripdetailDataHolder.EMPLOYEEID, model.getModels().message, trackingLongitude, Constant.getCurrentSystemDateTime(), tripdetailDataHolder.UNIQUETRIPID, tripdetailDataHolder.SEQUENCE, tripdetailDataHolder.TRIPTYPE, childViewHolder, tripdetailDataHolder, groupPosition);

						} else {
							Toast.makeText(context, "" + model.getModels().message, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// finally also hides the dialog and stops the queue when parsing or
						// reading the model throws.
						hideProgressDialog();
						queue.stop();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					queue.stop();
					// In Volley NoConnectionError extends NetworkError, so it is excluded here and
					// reaches its own branch below.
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
			// 10000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry
			// also waits 10 seconds.
			strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
			queue.add(strRequest);

		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * A new dialog is created on every call, so the isShowing check always passes and the dialog
	 * is shown.
	 */
	public void showProgressDialog(Context context, String progressDialogMessage) {

		pDialog = new ProgressDialog(context);
		pDialog.setMessage(progressDialogMessage);
		pDialog.setCancelable(false);
		if (!pDialog.isShowing()) {
			pDialog.show();
		}

	}

	public void hideProgressDialog() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		pDialog.hide();
	}

	/**
	 * Disables the call button and shows a countdown ticking every second; onFinish clears the
	 * text and re-enables the button. The displayed value is the whole seconds left, truncated, so
	 * 59500 ms shows "59".
	 */
	void hideCallButton(final ChildViewHolder childViewHolder) {
		try {
			childViewHolder.btnEmployeeCall.setEnabled(false);

			// show a one-minute countdown on the call button before re-enabling it
			CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

				public void onTick(long millisUntilFinished) {
					childViewHolder.btnEmployeeCall.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
					childViewHolder.btnEmployeeCall.setTextColor(_context.getResources().getColor(R.color.red));

				}

				public void onFinish() {
					childViewHolder.btnEmployeeCall.setText("");
					childViewHolder.btnEmployeeCall.setEnabled(true);
					childViewHolder.btnEmployeeCall.setVisibility(View.VISIBLE);

				}
			}.start();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}



}
