/*
 * Records a vehicle fuel refill against an NFC tag and uploads it. The read button opens the
 * NcfReader activity, and the tag string it returns goes to callNfCAuth. That call checks the tag
 * with the server and, for an operational tag, shows the form. setAuthResponse fills the read-only
 * history views, and calculate copies the chosen baseline into the working fields. Typing litres
 * reruns calculateAvg. Submit asks for confirmation and posts through setNfcValuse. A 60-second
 * countdown then hides the form again. The TextViews hold the shared state, and the string fields
 * are snapshots read back from them.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevik.myfleetvigil.model.FuelRefillSummaryModel;
import com.belbevik.myfleetvigil.model.NfcAuthenticationModel;
import com.belbevik.myfleetvigil.model.NfcResponseModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles the read-tag, submit and summary buttons itself through onClick; the full-tank checkbox
 * and the litres field get their own anonymous listeners in onCreateView.
 */
public class NfcFragment extends Fragment implements View.OnClickListener
{
	private NfcAdapter mNfcAdapter;
	View rootView;
	/**
	 * Tag string from the most recent reader result; the summary button sends it as is, so it is
	 * null until a tag has been read.
	 */
	String message;
	private TextView mTextView;
	private NdefMessage mNdefMessage;
	private TextView timerText;
	private TextView textView, textView11;
	/**
	 * Static, so it is shared by every instance; each onCreateView assigns it again from the
	 * singleton.
	 */
	private static SharedPrefrenceManager prefrence;
	private Context context;
	private Button submitBtn, summarylBtn, cancelBtn, btag;

	private ScrollView scroll;
	private TextView rtoNo;
	private TextView setCurreOdometer;
	private TextView setCurreOdometersssDttm;
	private TextView set_refil_Dttm;
	private TextView set_last_current_Odometer;
	private TextView set_last_curreOdometerDttm;
	private TextView set_last_Prv_Odometer;
	private TextView set_last_Prv_OdometerDttm;
	private TextView set_Refil_Avg;
	private TextView set_Refil_liters, set_partial_Refil_liters, set_partial_litrs, set_partial_fill_total_litrs;
	private TextView set_refil_Full_Dttm;
	private TextView set_last_current_Full_Odometer;
	private TextView set_last_curre_Full_OdometerDttm;
	private TextView set_last_Prv_full_Odometer;
	private TextView set_last_Prv_Full_OdometerDttm;
	private TextView set_Refil_full_Avg;
	private TextView set_Refil_full_liters;
	private TextView set_current_Odometer_date;
	private TextView set_current_Odometer;
	private EditText set_current_fill_litrs;
	private TextView set_Refil_patial_full_liters;
	private TextView set_current_refill_Avg;
	private TextView set_pvsLiters;
	private TextView set_prv_Odometer;
	private CheckBox set_currentIsFullTank;
	private RelativeLayout relReadNFCTag, relCurrenytRefill, relCurrentOdoMeter1, relLastOdoMeter, relLastFullOdoMeter;
	private String tag_no;
	/**
	 * Snapshots of the form, rewritten by the litres watcher and again on submit; the confirm
	 * dialog reads them when Yes is tapped.
	 */
	String prv_Odometer,pvsLiters, prv_Odometer_datetime, current_Odometer, current_Odometer_date, current_fill_litrs, refill_Avg;
	ListView list;
	/**
	 * Partial litres plus entered litres, the divisor of the average; calculateAvg resets it to 0
	 * on rejected input.
	 */
	Double totalPatrial;
	protected FragmentManager fragmentManager;
	/**
	 * Null until an operational tag is authenticated; onDestroyView cancels it so onFinish cannot
	 * touch views that are gone.
	 */
	private CountDownTimer countDownTimer;

	public NfcFragment()
	{
		// Required empty public constructor
	}

	/**
	 * onCreateView passes getFragmentManager() here.
	 */
	public void setFragmentManager(FragmentManager fragmentManager)
	{
		this.fragmentManager = fragmentManager;
	}

	
	
	/**
	 * Inflates the layout, binds every view and wires the listeners; the form's starting
	 * visibility comes from the layout, and callNfCAuth and countDowntimer change it later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.setFragmentManager(getFragmentManager());
		rootView = inflater.inflate(R.layout.fragment_nfc, container, false);
		context = getActivity();
		prefrence = SharedPrefrenceManager.getInstance();

		submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		summarylBtn = (Button) rootView.findViewById(R.id.summarylBtn);
		summarylBtn.setOnClickListener(this);
		set_currentIsFullTank = (CheckBox) rootView.findViewById(R.id.set_currentIsFullTank);

		set_pvsLiters = (TextView) rootView.findViewById(R.id.set_pvsLiters);
		set_prv_Odometer = (TextView) rootView.findViewById(R.id.set_prv_Odometer);
		set_current_Odometer_date = (TextView) rootView.findViewById(R.id.set_current_Odometer_date);
		set_current_Odometer = (TextView) rootView.findViewById(R.id.set_current_Odometer);
		set_current_fill_litrs = (EditText) rootView.findViewById(R.id.set_current_fill_litrs);
		// Puts the cursor after any text the layout preset, so typing appends to it.
		set_current_fill_litrs.setSelection(set_current_fill_litrs.getText().length());
		set_partial_litrs = (TextView) rootView.findViewById(R.id.set_partial_litrs);
		set_partial_fill_total_litrs = (TextView) rootView.findViewById(R.id.set_partial_fill_total_litrs);
		
		
		set_current_refill_Avg = (TextView) rootView.findViewById(R.id.set_current_refill_Avg);
		setCurreOdometer = (TextView) rootView.findViewById(R.id.setCurreOdometer);
		setCurreOdometersssDttm = (TextView) rootView.findViewById(R.id.setCurreOdometersssDttm);
		
		
		set_refil_Dttm = (TextView) rootView.findViewById(R.id.set_refil_Dttm);
		set_last_current_Odometer = (TextView) rootView.findViewById(R.id.set_last_current_Odometer);
		
		set_last_curreOdometerDttm = (TextView) rootView.findViewById(R.id.set_last_curreOdometerDttm);
		set_last_Prv_Odometer = (TextView) rootView.findViewById(R.id.set_last_Prv_Odometer);
		set_last_Prv_OdometerDttm = (TextView) rootView.findViewById(R.id.set_last_Prv_OdometerDttm);
		set_Refil_Avg = (TextView) rootView.findViewById(R.id.set_Refil_Avg);
		set_Refil_liters = (TextView) rootView.findViewById(R.id.set_Refil_liters);
		set_partial_Refil_liters = (TextView) rootView.findViewById(R.id.set_partial_Refil_liters);
		set_refil_Full_Dttm = (TextView) rootView.findViewById(R.id.set_refil_Full_Dttm);
		set_last_current_Full_Odometer = (TextView) rootView.findViewById(R.id.set_last_current_Full_Odometer);
		set_last_curre_Full_OdometerDttm = (TextView) rootView.findViewById(R.id.set_last_curre_Full_OdometerDttm);
		set_last_Prv_full_Odometer = (TextView) rootView.findViewById(R.id.set_last_Prv_full_Odometer);
		set_last_Prv_Full_OdometerDttm = (TextView) rootView.findViewById(R.id.set_last_Prv_Full_OdometerDttm);
		set_Refil_full_Avg = (TextView) rootView.findViewById(R.id.set_Refil_full_Avg);
		set_Refil_full_liters = (TextView) rootView.findViewById(R.id.set_Refil_full_liters);
		set_Refil_patial_full_liters = (TextView) rootView.findViewById(R.id.set_Refil_patial_full_liters);
		scroll = (ScrollView) rootView.findViewById(R.id.scroll);
		relReadNFCTag = (RelativeLayout) rootView.findViewById(R.id.relReadNFCTag);
		relCurrenytRefill = (RelativeLayout) rootView.findViewById(R.id.relCurrenytRefill);
		relCurrentOdoMeter1 = (RelativeLayout) rootView.findViewById(R.id.relCurrentOdoMeter1);

		relLastOdoMeter = (RelativeLayout) rootView.findViewById(R.id.relLastOdoMeter);
		relLastFullOdoMeter = (RelativeLayout) rootView.findViewById(R.id.relLastFullOdoMeter);

		// Only afterTextChanged does work. It also runs when code sets the text, for example the
		// "0" written on over-limit input; "0" fails the greater-than-zero test, so that nested
		// run only resets fields and stops.
		set_current_fill_litrs.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Read from the field rather than from s; both hold the same text here.
				String enteredLitres = set_current_fill_litrs.getText().toString();
				String partialLits=set_partial_litrs.getText().toString();
				// An emptied field clears the shown total and the average but leaves the snapshot
				// fields as they were.
				if (s.length() != 0)
				{
					
					
					// The full-tank baseline takes its previous date from the last full-tank
					// current reading. The partial baseline takes it from the last refill's
					// current reading. Submit repeats this same choice.
					if (set_currentIsFullTank.isChecked())
					{	
						
						pvsLiters = set_pvsLiters.getText().toString();
						String fullTankPrev_Odo = prv_Odometer = set_prv_Odometer.getText().toString();
						prv_Odometer_datetime = set_last_curre_Full_OdometerDttm.getText().toString();
						String fulltankCurr_odm = current_Odometer = set_current_Odometer.getText().toString();
						current_fill_litrs = set_current_fill_litrs.getText().toString();
						refill_Avg="0";
						totalPatrial = 0.0;
						set_partial_fill_total_litrs.setText("0");
						// A lone "." skips the calculation, but the snapshots above are already
						// updated. Example in full-tank mode: previous 1000, current 1300, litres
						// since the last full fill 10, entered 5 gives 300 / 15 = 20, shown as "20
						// Km/1 ltr".
						if(!enteredLitres.equals(".") && Double.parseDouble(enteredLitres) > 0.0)
						{
							// This accepts only values below 250, the same range that calculateAvg
							// accepts.
							if (Double.parseDouble(enteredLitres) < 250.0)
							{
								String currentFilledAverage = calculateAvg(fulltankCurr_odm,
										fullTankPrev_Odo, enteredLitres,partialLits);
								set_current_refill_Avg.setText(currentFilledAverage + " Km/1 ltr");
								
							} else
							{
								// Rejected amounts clear the total and average, then reset the
								// field to "0", which fires this watcher once more.
								set_partial_fill_total_litrs.setText("0");
								totalPatrial = 0.0;
								set_current_refill_Avg.setText("0 Km/1 ltr");
								Constant.showAlertDialogConstant(context, "Alert",
										"Please Enter Liters Below Than 250");
								set_current_fill_litrs.setText("0");
								set_current_fill_litrs.setSelection(set_current_fill_litrs.getText().length());
							}
							
						}
					} else // partial condtion
					{
					
						pvsLiters = set_pvsLiters.getText().toString();
						String prvtankPrev_Odo = prv_Odometer = set_prv_Odometer.getText().toString();
						prv_Odometer_datetime = set_last_curreOdometerDttm.getText().toString();
						String prvtankCurr_odm = current_Odometer = set_current_Odometer.getText().toString();
						current_fill_litrs = set_current_fill_litrs.getText().toString();
						refill_Avg="0";
						totalPatrial = 0.0;
						set_partial_fill_total_litrs.setText("0");
						
						if(!enteredLitres.equals(".") && Double.parseDouble(enteredLitres) > 0.0)
						{
							
							if (Double.parseDouble(enteredLitres) < 250.0)
							{
								String currentFilledAverage = calculateAvg(prvtankCurr_odm,
										prvtankPrev_Odo, enteredLitres,partialLits);
								set_current_refill_Avg.setText(currentFilledAverage + " Km/1 ltr");
								
							} else
							{
								set_partial_fill_total_litrs.setText("0");
								totalPatrial = 0.0;
								set_current_refill_Avg.setText("0 Km/1 ltr");
								Constant.showAlertDialogConstant(context, "Alert",
										"Please Enter Liters Below Than 250");
								set_current_fill_litrs.setText("0");
								set_current_fill_litrs.setSelection(set_current_fill_litrs.getText().length());
							}
							
							
						}}
				}else
					{
					set_partial_fill_total_litrs.setText("0");
					set_current_refill_Avg.setText("0 Km/1 ltr");
				}
			}
		});

		// Switches the working baseline between last full-tank values and last refill values, the
		// same copies calculate makes. It then resets litres, total and average so no average from
		// the other mode stays on screen.
		set_currentIsFullTank.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (set_currentIsFullTank.isChecked())
				{
					set_pvsLiters.setText(set_Refil_full_liters.getText().toString());
					set_prv_Odometer.setText(set_last_current_Full_Odometer.getText().toString());
					set_current_Odometer.setText(setCurreOdometer.getText().toString());
					set_partial_litrs.setText(set_Refil_patial_full_liters.getText().toString());
					set_current_fill_litrs.setText("0");
					set_partial_fill_total_litrs.setText("0");
					set_current_refill_Avg.setText("0 Km/1 ltr");
					

				} else
				{
					set_pvsLiters.setText(set_Refil_liters.getText().toString());
					set_prv_Odometer.setText(set_last_current_Odometer.getText().toString());
					set_current_Odometer.setText(setCurreOdometer.getText().toString());
					// Partial mode never carries litres over from earlier refills.
					set_partial_litrs.setText("0");
					set_partial_litrs.setText("0");
					set_current_fill_litrs.setText("0");
					set_partial_fill_total_litrs.setText("0");
					set_current_refill_Avg.setText("0 Km/1 ltr");
				}
			}
		});

		textView11 = (TextView) rootView.findViewById(R.id.textView11);
		rtoNo = (TextView) rootView.findViewById(R.id.rtoNo);
		textView = (TextView) rootView.findViewById(R.id.textView1);
		timerText = (TextView) rootView.findViewById(R.id.timerText);
		btag = (Button) rootView.findViewById(R.id.ReadNfcTag);
		btag.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Dispatches by view id; the three buttons share this listener.
	 */
	@Override
	public void onClick(View v)
	{

		if (v.getId() == R.id.ReadNfcTag)
		{
			// The reader's answer comes back in onActivityResult under this same request code 2.
			startActivityForResult(new Intent(context, NcfReader.class), 2);
		} else if (v.getId() == R.id.submitBtn)
		{
			// Snapshots are taken again here because the checkbox may have been toggled after the
			// last edit, and the watcher only refreshes them when the litres text changes.
			String isTank;
			if (set_currentIsFullTank.isChecked())
			{
				isTank = "Y";
				pvsLiters = set_pvsLiters.getText().toString();
				prv_Odometer = set_prv_Odometer.getText().toString();
				prv_Odometer_datetime = set_last_curre_Full_OdometerDttm.getText().toString();
				current_Odometer = set_current_Odometer.getText().toString();
				current_fill_litrs = set_current_fill_litrs.getText().toString();
			} else
			{
				isTank = "N";
				pvsLiters = set_pvsLiters.getText().toString();
				prv_Odometer = set_prv_Odometer.getText().toString();
				prv_Odometer_datetime = set_last_curreOdometerDttm.getText().toString();
				current_Odometer = set_current_Odometer.getText().toString();
				current_fill_litrs = set_current_fill_litrs.getText().toString();
			}

			// Takes the text between the first and second colon of the "Tag No :" label set in
			// onActivityResult, e.g. "Tag No :1234" gives "1234".
			final String tag_no = textView11.getText().toString().split(":")[1];
			final String rto = rtoNo.getText().toString();
			final String current_ODM_Dttm = setCurreOdometersssDttm.getText().toString();
			String currentAvg = set_current_refill_Avg.getText().toString();

			// Keeps the text before the first "K" of the shown average, e.g. "20 Km/1 ltr" gives
			// "20 " with its trailing space.
			refill_Avg = currentAvg.split("K")[0];
			final String isFullTank = isTank;

			// The builder is made in every case, but it is shown only when litres parse to more
			// than zero; other input gets the alert instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you want to submit Details");
			builder.setCancelable(true);

			// Checked for empty or a lone "." first, because Double.parseDouble throws on both.
			if (!current_fill_litrs.equalsIgnoreCase("") && !current_fill_litrs.equals("."))
			{
				if (Double.parseDouble(current_fill_litrs) > 0.0)
				{
					
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The tag, registration, date and tank flag are captured finals. The
							// other arguments are instance fields read at the moment Yes is
							// tapped.
							setNfcValuse(tag_no,rto,isFullTank,current_fill_litrs,refill_Avg,current_Odometer,
									current_ODM_Dttm,prv_Odometer,prv_Odometer_datetime,pvsLiters);
						}
					});

					builder.setNegativeButton("No", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							dialog.cancel();
						}
					});
					final AlertDialog alert = builder.create();

					alert.show();
				
				} else
				{
					Constant.showAlertDialog(context, "Alert", "Please Enter Fill Liters!!!");
				}

			} else
			{
				Constant.showAlertDialog(context, "Alert", "Please Enter Fill Liters!!!");
			}
		}else if (v.getId() == R.id.summarylBtn)
		{

			// Uses message, the last raw tag string, rather than the label text that submit
			// parses.
			historySummary(message);
		}

	}

	/**
	 * Acts only on a result that is not cancelled, carries data, and has request code 2; any other
	 * request code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED)
		{
			if (data != null)
			{
				switch (requestCode)
				{
				case 2:
					// The reader returns the tag under the "MESSAGE" extra.
					String Tag_no = data.getStringExtra("MESSAGE");
					message = Tag_no;
					textView.setText(Tag_no);
					textView11.setText("Tag No :" + Tag_no);
					// Shows the tag until setAuthResponse replaces it with the server's
					// registration number.
					rtoNo.setText(Tag_no);
					// Each new tag starts a fresh authentication, even while a form is already
					// shown.
					callNfCAuth(Tag_no);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Builds an NFC Forum Text record payload: one status byte, the language code bytes, then the
	 * text. Example: language "en" with UTF-8 gives status 2 followed by "en" and the UTF-8 text.
	 * It reads no fragment state.
	 */
	public static NdefRecord createNewTextRecord(String text, Locale locale, boolean encodeInUtf8)
	{

		final byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
		final Charset utfEncoding = encodeInUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
		final byte[] textBytes = text.getBytes(utfEncoding);

		// Bit 7 of the status byte flags UTF-16 text. The low bits carry the language code length,
		// e.g. 0x80 + 2 for "en" in UTF-16.
		final int utfBit = encodeInUtf8 ? 0 : (1 << 7);
		final char status = (char) (utfBit + langBytes.length);

		final byte[] data = new byte[1 + langBytes.length + textBytes.length];

		data[0] = (byte) status;
		System.arraycopy(langBytes, 0, data, 1, langBytes.length);
		System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

		// Well-known TNF with the Text type and an empty id.
		final NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
		return record;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// The timer exists only after a successful operational authentication, hence the null
		// check.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Calls call nfc authentication.....
	 */
	public void callNfCAuth(final String nfcTag)
	{
		// The device id and saved preferences are read on the calling thread before the task is
		// built.
		final String imeiNo = Constant.getEmeiId(context);
		final String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		Task task = new Task(context, "NFC Authentication..", "Please wait", false)
		{
			@Override
			public Object backgroundTask(Object... params) throws Exception
			{
				// The background work calls the server and parses its XML reply into the model.
				String responseString = new Api().authenticatinNFC(nfcTag, imeiNo, clientId, mobileNo, serverIp,
						context);
				Log.d("TransportLoginActivity", "---------" + responseString);
				NfcAuthenticationModel model = null;
				try
				{
					model = new NfcAuthenticationModel();
					Xml.parse(responseString, model);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return model.getNfcAuthModel();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				// A null result is reported as a network error.
				if (result != null)
				{
					NfcAuthenticationModel model = (NfcAuthenticationModel) result;

					final String nfcServerAuthResponse = model.status;
					// Only SUCCESS with tag state OPERATIONAL opens the form. BLOCKED and GARAGE
					// show the tag state, and INVALID TAG, INVALID USER and ERROR show the status.
					// Any other value shows nothing.
					if (model.status.equalsIgnoreCase("SUCCESS"))
					{
						if (model.status_tag.equalsIgnoreCase("OPERATIONAL"))
						{
							btag.setVisibility(View.GONE);
							relReadNFCTag.setVisibility(View.GONE);
							textView11.setVisibility(View.VISIBLE);
							rtoNo.setVisibility(View.VISIBLE);
							scroll.setVisibility(View.VISIBLE);
							timerText.setVisibility(View.VISIBLE);
							// Order matters: setAuthResponse must fill the history views before
							// calculate copies them into the baseline fields. Submit is then
							// enabled and the 60-second window starts.
							setAuthResponse(model);
							calculate();
							submitBtn.setEnabled(true);
							countDowntimer();

						} else if (model.status_tag.equalsIgnoreCase("BLOCKED"))
						{
							Constant.showAlertDialog(context, "Alert", model.status_tag);
						} else if (model.status_tag.equalsIgnoreCase("GARAGE"))
						{
							Constant.showAlertDialog(context, "Alert", model.status_tag);
						}

					} else if (model.status.equalsIgnoreCase("INVALID TAG"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
					} else if (model.status.equalsIgnoreCase("INVALID USER"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
					} else if (model.status.equalsIgnoreCase("ERROR"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
					}

				} else
				{
					Constant.showAlertDialog(context, "Alert", "Network error, Please Try Again Later...");
				}
			}
		};

		// Without a network the task is never run and only a toast appears.
		if (NetworkAvailability.getInstance().checkNetworkStatus(context))
		{
			try
			{
				task.execute();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the fuel refill summary for the tag.
	 */
	public void historySummary(final String tag_no)
	{
		final String imeiNo = Constant.getEmeiId(context);
		final String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		Task task = new Task(context, "Summary..", "Please wait", false)
		{
			@Override
			public Object backgroundTask(Object... params) throws Exception
			{
				// Same pattern as authentication, against the summary call, parsed into a list of
				// summary entries.
				String responseString = new Api().fuelRefillSummary(tag_no, imeiNo, clientId, mobileNo, serverIp,
						context);
				Log.d("TransportLoginActivity", "---------" + responseString);
				FuelRefillSummaryModel model = null;
				try
				{

					model = new FuelRefillSummaryModel();
					Xml.parse(responseString, model);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return model.getNfcAuthModel();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result != null)
				{
					// The first entry carries the request status for the whole list, which is why
					// each branch reads index 0.
					ArrayList<FuelRefillSummaryModel> model = (ArrayList<FuelRefillSummaryModel>) result;

					final String request_satuts = model.get(0).request_satuts;
					int size=model.size();
					
					if (model.get(0).request_satuts.equalsIgnoreCase("OK"))
					{
							String isFulltank=model.get(0).is_full_tank;
							String Avg= model.get(0).avrage;
							// On OK the whole list goes to ActivityFuelSummary under the "value"
							// extra.
							Intent intent=new Intent(context,ActivityFuelSummary.class);
							intent.putExtra("value",model);
							startActivity(intent);
						
					}else if (model.get(0).request_satuts.equalsIgnoreCase("INVALID USER"))
					{
						Constant.showAlertDialog(context, "Alert", model.get(0).request_satuts);
					} else if (model.get(0).request_satuts.equalsIgnoreCase("INVALID CLIENT"))
					{
						Constant.showAlertDialog(context, "Alert", model.get(0).request_satuts);
					}else if (model.get(0).request_satuts.equalsIgnoreCase("INVALID TAG"))
					{
						Constant.showAlertDialog(context, "Alert", model.get(0).request_satuts);
					}else if (model.get(0).request_satuts.equalsIgnoreCase("ERROR"))
					{
						Constant.showAlertDialog(context, "Alert", model.get(0).request_satuts);
					}
				} else
				{
					Constant.showAlertDialog(context, "Alert", "Network error, Please Try Again Later...");
				}
			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context))
		{
			try
			{
				task.execute();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Posts one refill with its current and previous readings, litres and average. Only SUCCESS
	 * changes the form, by disabling submit; the other listed statuses just alert.
	 */
	public void setNfcValuse(final String tag_no, final String rto_no, final String isFullTank,
			final String filledLtrs, final String filledAvg, final String current_ODM, final String current_ODM_Dttm,
			final String prev_ODM, final String prev_ODM_Dttm, final String prev_Ltrs )
	{
		final String imeiNo = Constant.getEmeiId(context);
		final String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
		final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
		final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
		Task task = new Task(context, "Submiting", "Please wait", false)
		{
			@Override
			public Object backgroundTask(Object... params) throws Exception
			{

				// Argument order must match the Api call: identity values first, then the refill
				// values, then the server address.
				String responseString = new Api().setNfcFuelData(tag_no, imeiNo,
						clientId, mobileNo,rto_no,isFullTank, filledLtrs, filledAvg,
						current_ODM,current_ODM_Dttm,prev_ODM,prev_ODM_Dttm,prev_Ltrs,serverIp,context);
				Log.d("TransportLoginActivity", "---------" + responseString);
				NfcResponseModel model = null;

				try
				{

					model = new NfcResponseModel();
					Xml.parse(responseString, model);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				return model.getNfcResponseModel();
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (result != null)
				{
					NfcResponseModel model = (NfcResponseModel) result;

					final String nfcServiceAuthResponse = model.status;
					if (model.status.equalsIgnoreCase("SUCCESS"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
						// One successful submission closes the form for further submits until
						// the next tag is authenticated.
						submitBtn.setEnabled(false);
					
					} else if (model.status.equalsIgnoreCase("INVALID TAG"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
					} else if (model.status.equalsIgnoreCase("ERROR"))
					{
						Constant.showAlertDialog(context, "Alert", model.status);
					}
				} else
				{
					Constant.showAlertDialog(context, "Alert", "Network error, Please Try Again Later...");
				}
			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context))
		{
			try
			{
				task.execute();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Copies the server's history into the read-only views: the current reading and its time, the
	 * last refill block, and the last full-tank block. calculate and the submit handler later read
	 * these views back as text.
	 */
	public void setAuthResponse(NfcAuthenticationModel model)
	{
		String currentOdomentre = model.current_odm;
		rtoNo.setText(model.rto_no);
		setCurreOdometer.setText(model.current_odm);
		String store_currentOdometer = setCurreOdometer.getText().toString();
		setCurreOdometersssDttm.setText(model.current_odm_dttm);
		set_current_Odometer_date.setText(model.current_odm_dttm);
		set_refil_Dttm.setText(model.last_rf_dttm);
		set_last_current_Odometer.setText(model.last_rf_current_odm);
		String last_CurOdm = set_last_current_Odometer.getText().toString();
		set_last_curreOdometerDttm.setText(model.last_rf_cuurrent_odm_dttm);
		set_last_Prv_Odometer.setText(model.last_rf_prv_odm);
		set_last_Prv_OdometerDttm.setText(model.last_rf_prv_odm_dttm);
		set_Refil_Avg.setText(model.last_rf_avg);
		set_Refil_liters.setText(model.last_rf_ltr);
		// The partial litres shown for a plain refill are always "0"; only the full-tank block
		// carries litres since the last fill.
		set_partial_Refil_liters.setText("0");
		set_refil_Full_Dttm.setText(model.last_fullTank_dttm);
		set_last_current_Full_Odometer.setText(model.last_fullTank_current_odm);
		String fullTank_lastCurrentODM = set_last_current_Full_Odometer.getText().toString();

		set_last_curre_Full_OdometerDttm.setText(model.last_fullTank_current_odm_dttm);
		set_last_Prv_full_Odometer.setText(model.last_fullTank_prv_odm);
		set_last_Prv_Full_OdometerDttm.setText(model.last_fullTank_prv_odm_dttm);
		set_Refil_full_Avg.setText(model.last_fullTank_avg);
		set_Refil_full_liters.setText(model.last_fullTank_litrs);

		String last_fuellitrAfterFull = model.last_fullTank_total_lts_after_last_fill;
		// Litres added since the last full fill; calculate copies this into set_partial_litrs in
		// full-tank mode, and it is added to the entered litres.
		set_Refil_patial_full_liters.setText(model.last_fullTank_total_lts_after_last_fill);
	}

	/**
	 * Picks the baseline by the checkbox. Full tank uses the last full-tank litres, reading and
	 * litres since then; partial uses the last refill's litres and reading with zero extra litres.
	 * The current reading is the same in both.
	 */
	public void calculate()
	{
		if (set_currentIsFullTank.isChecked())
		{
			set_pvsLiters.setText(set_Refil_full_liters.getText().toString());
			set_prv_Odometer.setText(set_last_current_Full_Odometer.getText().toString());
			set_current_Odometer.setText(setCurreOdometer.getText().toString());
			set_partial_litrs.setText(set_Refil_patial_full_liters.getText().toString());
		} else
		{
			set_pvsLiters.setText(set_Refil_liters.getText().toString());
			set_prv_Odometer.setText(set_last_current_Odometer.getText().toString());
			set_current_Odometer.setText(setCurreOdometer.getText().toString());
			set_partial_litrs.setText("0");
		}
	}

	/**
	 * Returns the distance per litre as text, at most two decimals. It also writes totalPatrial
	 * and the total-litres view as side effects. A previous reading of zero or less skips every
	 * branch and returns "0" without touching the views.
	 */
	public String calculateAvg(String store_currentOdometer, String last_CurOdm, String current_fill_litrs,String partialLits )
	{

		double avgValue = 0.0;
		if (Double.parseDouble(last_CurOdm) > 0.0)
		{
			// A lone "." cannot be parsed, so it falls to the reset branch.
			if (!current_fill_litrs.equalsIgnoreCase(".") )
			{
				
				// Same 0-to-250 window as the watcher, so a direct call cannot bypass it.
				if (Double.parseDouble(current_fill_litrs) > 0.0 && Double.parseDouble(current_fill_litrs) < 250.0)
				{
					totalPatrial = 0.0;
					// Example: 10 litres since the last full fill plus 5 entered gives a total of
					// 15.
					totalPatrial = Double.parseDouble(partialLits) + Double.parseDouble(current_fill_litrs);
					set_partial_fill_total_litrs.setText(String.valueOf(totalPatrial));

					if (Double.parseDouble(store_currentOdometer) > Double.parseDouble(last_CurOdm))
					{
						// Distance since the baseline reading divided by total litres, e.g. (1300
						// - 1000) / 15 = 20.
						double currentAvg = (Double.parseDouble(store_currentOdometer) - Double.parseDouble(last_CurOdm));
						currentAvg = currentAvg / (totalPatrial);
						avgValue = currentAvg;
					} else
					{

						// A previous reading within 500 of 16000 is treated as an odometer rollover
						if ((16000.0 - Double.parseDouble(last_CurOdm)) > 0.0
								&& (16000.0 - Double.parseDouble(last_CurOdm)) <= 500.0)
						{
							// Example: previous 15800, current 100, total 10 gives (200 + 100) /
							// 10 = 30. A previous reading of 15400 is 600 away, outside the
							// window, so it falls to the reset branch and gives 0.
							double maxpositiveVlue = 16000.0 - Double.parseDouble(last_CurOdm);
							double currentAvg = maxpositiveVlue + Double.parseDouble(store_currentOdometer);
							double currentFilledAverage = currentAvg / (totalPatrial);
							avgValue = currentFilledAverage;
						}

						else
						{
							// A current reading not above the previous one, outside the window,
							// resets the total and the average to zero.
							totalPatrial = 0.0;
							avgValue = 0.0;
							set_current_refill_Avg.setText("0 Km/1 ltr");
							set_partial_fill_total_litrs.setText("0");

						}
					}
				} else
				{
					totalPatrial = 0.0;
					avgValue = 0.0;
					set_current_refill_Avg.setText("0 Km/1 ltr");
					set_partial_fill_total_litrs.setText("0");
				}
			} else
			{
				totalPatrial = 0.0;
				avgValue = 0.0;
				set_current_refill_Avg.setText("0 Km/1 ltr");
				set_partial_fill_total_litrs.setText("0");
			}
		}
		// The pattern keeps at most two fraction digits and drops trailing zeros, e.g. 20.3333
		// gives "20.33" and 0.0 gives "0".
		DecimalFormat precision = new DecimalFormat("##.##");

		return String.valueOf(precision.format(avgValue));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Counts down 60 seconds in 1-second ticks. When it ends, the form and the timer hide and the
	 * read button shows again. Submit's enabled state is left as it was.
	 */
	public void countDowntimer()
	{
		countDownTimer = new CountDownTimer(60000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Shows whole seconds left, e.g. 59999 ms left shows 59.
				timerText.setText("Remaining Time: " + millisUntilFinished / 1000);

			}

			@Override
			public void onFinish()
			{
				textView11.setVisibility(View.GONE);
				rtoNo.setVisibility(View.GONE);
				scroll.setVisibility(View.GONE);
				btag.setVisibility(View.VISIBLE);
				relReadNFCTag.setVisibility(View.VISIBLE);
				timerText.setVisibility(View.GONE);

			}
		}.start();
		
	}
	/**
	 * Empties the history views that setAuthResponse fills and resets partial refill litres to
	 * "0". The working baseline fields, litres and average are left unchanged.
	 */
	public void clear(){
		rtoNo.setText("");
		setCurreOdometer.setText("");
		String store_currentOdometer = setCurreOdometer.getText().toString();
		setCurreOdometersssDttm.setText("");
		set_current_Odometer_date.setText("");
		set_refil_Dttm.setText("");
		set_last_current_Odometer.setText("");
		String last_CurOdm = set_last_current_Odometer.getText().toString();
		set_last_curreOdometerDttm.setText("");
		set_last_Prv_Odometer.setText("");
		set_last_Prv_OdometerDttm.setText("");
		set_Refil_Avg.setText("");
		set_Refil_liters.setText("");
		set_partial_Refil_liters.setText("0");
		set_refil_Full_Dttm.setText("");
		set_last_current_Full_Odometer.setText("");
		String fullTank_lastCurrentODM = set_last_current_Full_Odometer.getText().toString();
		
		set_last_curre_Full_OdometerDttm.setText("");
		set_last_Prv_full_Odometer.setText("");
		set_last_Prv_Full_OdometerDttm.setText("");
		set_Refil_full_Avg.setText("");
		set_Refil_full_liters.setText("");
		set_Refil_patial_full_liters.setText("");
		}
		
}
