/*
 * Lets the user set a new status and remark for one complaint. The source id and current status
 * arrive as intent extras. On creation the screen fetches the complaint history and fills the
 * status spinner from its second data table, preselecting the entry that matches the current
 * status. Submit checks for a non-empty remark and a selected status, then sends the update in a
 * background Task and closes the screen when the server reports success. Both server calls read
 * the client id, mobile number and server address from shared preferences. Each runs only when
 * NetworkAvailability reports a connection; otherwise a toast is shown.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.ComplaintStatusModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	public TextView numberText;
	public EditText complaintEditText;
	public Spinner spinner_Status;
	public Button submit;
	private Context context;
	public ImageButton btnHistory;
	String other_soruce_id, pending_status;
	String complaint_status;
	private SharedPrefrenceManager preference = SharedPrefrenceManager
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.complaint_action);

		// Without extras both ids stay null and are passed on as null to the display and both
		// server calls.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			other_soruce_id = extras.getString("source_id");
			pending_status = extras.getString("pending_status");
		}

		// init must run first because the history callback fills spinner_Status, which init looks
		// up.
		init();
		ComplaintHistoryAction();
	}
	
	public void init() {
		numberText = (TextView) findViewById(R.id.numberText);
		complaintEditText = (EditText) findViewById(R.id.complaintEditText);
		spinner_Status = (Spinner) findViewById(R.id.spinner_zone);
		submit = (Button) findViewById(R.id.btnSubmit);

		numberText.setText(other_soruce_id);

		submit.setOnClickListener(this);
		spinner_Status.setOnItemSelectedListener(this);

	}

	private void ComplaintActionAPI() {
		// Remark and selection are read here on the UI thread, so the background task works on
		// final copies.
		final String remark = complaintEditText.getText().toString();
		final ComplaintStatusModel selected = (ComplaintStatusModel) spinner_Status
				.getSelectedItem();
		// The spinner has no items when the history load failed or has not finished, so this
		// blocks submitting without a status.
		if (selected == null) {
			Toast.makeText(context, "Please select a status",
					Toast.LENGTH_LONG).show();
			return;
		}
		Task task = new Task(context, "", "Please wait", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String username = preference.getSavedPrefrenceValue(
						ComplaintActionActivity.this.context, "", "client_id");
				String sessionId = preference.getSavedPrefrenceValue(
						ComplaintActionActivity.this.context, "",
						"Mobile_number");
				// Arguments go in the order server address, client id, mobile number, source id,
				// remark, then the status text rather than its id.
				return api
						.setUpdateComplaintSataus(
								preference.getSavedPrefrenceValue(
										ComplaintActionActivity.this.context,
										"", "server_ip_address"),
								username,
								sessionId,
								other_soruce_id,
								remark,
								selected.getCompaint_status(), context);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// The update response must carry both FLAG and MSG; a missing key throws
				// JSONException, which is printed and shows nothing.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject((String) result);
						String status = jsonObject.getString("FLAG");
						String statusMsg = jsonObject.getString("MSG");

						// "true" in any case shows the message and closes the screen, "FALSE"
						// shows it and stays, and any other flag is ignored silently.
						if (status.equalsIgnoreCase("true")) {
							Toast.makeText(context, statusMsg,
									Toast.LENGTH_LONG).show();

							finish();
						} else if (status.equalsIgnoreCase("FALSE")) {
							Toast.makeText(context, statusMsg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
					.show();
		}

	}

	private void ComplaintHistoryAction() {
		Task task = new Task(context, "", "Please wait", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {

				Api api = new Api();
				String username = preference.getSavedPrefrenceValue(
						ComplaintActionActivity.this.context, "", "client_id");

				String sessionId = preference.getSavedPrefrenceValue(
						ComplaintActionActivity.this.context, "",
						"Mobile_number");
				String server_ip = preference.getSavedPrefrenceValue(
						ComplaintActionActivity.this.context, "",
						"server_ip_address");

				Object result = api.dashboard(username, sessionId,
						other_soruce_id, "GET COMPLAINT HISTORY", "-", "-", "-",
						"-", "-", context, server_ip);
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ArrayList<ComplaintStatusModel> complaintStatusLst = new ArrayList<ComplaintStatusModel>();

				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject((String) result);
						// The history response uses the key Status, not the FLAG key of the update
						// response.
						String status = jsonObject.getString("Status");
						String statusMsg = jsonObject.getString("MSG");
						if (status.equalsIgnoreCase("true")) {
							JSONArray table1 = jsonObject
									.getJSONArray("DATA1");
							JSONArray table2 = jsonObject
									.getJSONArray("DATA2");
							// An empty DATA2 makes this throw, so the catch leaves the spinner
							// without an adapter.
							JSONObject data = table2.getJSONObject(0);
							// Each DATA2 row becomes one spinner item holding its status id and
							// status text.
							for (int i = 0; i < table2.length(); i++) {
								ComplaintStatusModel model = new ComplaintStatusModel();
								JSONObject temp = table2.getJSONObject(i);
								String complaint_status_id = temp
										.getString("COMPLAINT_STATUS_ID");
								String complaint_status = temp
										.getString("COMPLAINT_STATUS");

								model.setCompaint_status_id(complaint_status_id);
								model.setCompaint_status(complaint_status);

								complaintStatusLst.add(model);
							}

							// The adapter shows each item through the model's toString(), the same
							// value the preselection loop compares.
							ArrayAdapter<ComplaintStatusModel> dataAdapter = new ArrayAdapter<ComplaintStatusModel>(
									context, android.R.layout.simple_spinner_item,
									complaintStatusLst);

							dataAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							spinner_Status.setAdapter(dataAdapter);

							// Preselect the status the complaint currently has
							for(int m=0; m<complaintStatusLst.size();m++)
							{
								// With no break, the last match wins. A null or unmatched
								// pending_status leaves the spinner on its first item.
								if(complaintStatusLst.get(m).toString().equalsIgnoreCase(pending_status))
								{
									spinner_Status.setSelection(m);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Nothing is stored on selection; the submit path reads getSelectedItem at click time.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void onClick(View view) {
		if (view.getId() == R.id.btnSubmit) {
			// Only an exactly empty remark is rejected, so a remark of spaces alone is still sent.
			if (complaintEditText.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(context, "Please Enter Remark Text",
						Toast.LENGTH_LONG).show();
			} else {
				ComplaintActionAPI();
			}
		}
	}
}
