/*
 * Shows the vehicles the server reports as free for one trip and lets the user allocate one of
 * them. onCreate reads the place, shift time, pick-up/drop id and trip id from the launching
 * Intent, and getFreeVehicleList fetches matching vehicles using client, vendor and server values
 * saved in preferences. The result fills the list through a FreeVehicleListAdapter. Typing in the
 * search box rebuilds the adapter from the full list, filtered by registration code. Tapping a row
 * opens a confirmation dialog whose Done button calls assignVehicle, and a TRUE reply there closes
 * the activity with RESULT_OK.
 */
package com.belbevik.myfleetvigil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.FreeVehicleListAdapter;
import com.belbevik.myfleetvigil.model.FreeVehicleModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeVehicleDetailActivity extends AppCompatActivity {

    /**
     * Shared preference singleton, read inside both background tasks for the server address and
     * the client and vendor ids.
     */
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private String TRIP_ID;
    private String PLACE_NAME;
    private String SHIFT_TIME;
    private String TRIP_TYPE;
    private Context context;
    private ListView listView;
    /**
     * Full, unfiltered vehicle list from the last TRUE fetch, and null until then. The search
     * filter always starts from this list, so successive keystrokes never narrow an already
     * narrowed result.
     */
    private ArrayList<FreeVehicleModel> list;
    /**
     * Never mutated after it is shown; each fetch and each search keystroke builds a new adapter
     * and sets it on the list view.
     */
    private FreeVehicleListAdapter adapter;
    private LinearLayout ll;
    private String placeName;
    /**
     * Filled from Intent extras in onCreate and sent unchanged with both the fetch and the assign
     * request.
     */
    private String pickUpDrop, tripId, shiftTime;
    /**
     * Length of the current search text, refreshed on every change and used to pick between the
     * full list and the filtered one.
     */
    private int textlength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_vehicle_detail);
        context = this;
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setVisibility(View.VISIBLE);
        // Each extra is kept only when non-empty; a missing or empty extra becomes "", so none of
        // these fields is null when the requests are built.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("placeName")))
            placeName = getIntent().getStringExtra("placeName");
        else
            placeName = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shiftTime")))
            shiftTime = getIntent().getStringExtra("shiftTime");
        else
            shiftTime = "";
        // The extra is named selectedId but is stored as pickUpDrop and sent as the pick-up/drop
        // argument of both requests.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("selectedId")))
            pickUpDrop = getIntent().getStringExtra("selectedId");
        else
            pickUpDrop = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tripId")))
            tripId = getIntent().getStringExtra("tripId");
        else
            tripId = "";

        // The fetch starts straight away; the list view only fills once its response has been
        // handled.
        getFreeVehicleList(shiftTime, pickUpDrop, tripId);
        getSupportActionBar().setTitle(placeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
        EditText search = (EditText) findViewById(R.id.etFreeVehicleSearch);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the search box, so filtering is live rather than tied to a
                // submit action.
                textlength = s.length();
                // Filter vehicles by registration code
                ArrayList<FreeVehicleModel> tempArrayList = new ArrayList<FreeVehicleModel>();
                try {
                    // Case-insensitive substring match: typing "ab12" keeps a vehicle coded
                    // "MH12AB1234", because "mh12ab1234" contains "ab12".
                    for (FreeVehicleModel model : list) {
                        // A code shorter than the query cannot contain it, so such codes are
                        // skipped before the contains test.
                        if (textlength <= model.VREGISTRATIONCODE.length()) {
                            if (model.VREGISTRATIONCODE.toLowerCase().contains(s.toString().toLowerCase())) {
                                tempArrayList.add(model);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If typing starts before any TRUE fetch, list is still null and the loop
                    // throws; the exception is caught here and tempArrayList stays empty.
                    e.printStackTrace();
                }

                // An empty query rebuilds from the full list. Its Done button also starts a fresh
                // fetch after assigning, which the filtered branch below does not do.
                if (textlength == 0) {
                    try {

                        // The anonymous subclass supplies onRowClicked, and the adapter passes it
                        // the tapped vehicle's model.
                        adapter = new FreeVehicleListAdapter(context) {
                            @Override
                            public void onRowClicked(final FreeVehicleModel freeCabModel, String pickUpDropId) {
                                final Dialog confirmDialog = new Dialog(FreeVehicleDetailActivity.this.context);
                                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confirmDialog.setContentView(R.layout.general_message_dialog);
                                // Cancelable, so back or an outside tap closes the dialog without
                                // assigning.
                                confirmDialog.setCancelable(true);

                                TextView txtGenralMessage = (TextView) confirmDialog.findViewById(R.id.txtGenralMessage);
                                Button btnDone = (Button) confirmDialog.findViewById(R.id.btnDone);
                                Button btnCancel = (Button) confirmDialog.findViewById(R.id.btnCancel);
                                txtGenralMessage.setText("Do you wish to allocate vehicle " + freeCabModel.VREGISTRATIONCODE + " for your seleted route ?");
                                btnDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The assign request and a new fetch are started one after
                                        // the other and run independently. A TRUE assign reply
                                        // finishes the activity whatever the fetch returns.
                                        assignVehicle(freeCabModel);
                                        getFreeVehicleList(shiftTime, pickUpDrop, tripId);
                                        confirmDialog.dismiss();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();

                            }
                        };
                        // Every model from the full list is copied into the new adapter, which
                        // then replaces the one currently on the list view.
                        for (int i = 0; i < list.size(); i++)
                            adapter.addItem(list.get(i));
                        listView.setAdapter(adapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // Same confirmation dialog as the empty-query case, but Done only assigns
                        // and does not refetch the list.
                        adapter = new FreeVehicleListAdapter(context) {
                            @Override
                            public void onRowClicked(final FreeVehicleModel freeCabModel, String pickUpDropId) {
                                final Dialog confirmDialog = new Dialog(FreeVehicleDetailActivity.this.context);
                                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confirmDialog.setContentView(R.layout.general_message_dialog);
                                confirmDialog.setCancelable(true);

                                TextView txtGenralMessage = (TextView) confirmDialog.findViewById(R.id.txtGenralMessage);
                                Button btnDone = (Button) confirmDialog.findViewById(R.id.btnDone);
                                Button btnCancel = (Button) confirmDialog.findViewById(R.id.btnCancel);
                                txtGenralMessage.setText("Do you wish to allocate vehicle " + freeCabModel.VREGISTRATIONCODE + " for your seleted route ?");
                                btnDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        assignVehicle(freeCabModel);
                                        confirmDialog.dismiss();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();

                            }
                        };

                        // Only the vehicles that matched the query are added, so clearing the box
                        // later is what brings the rest back.
                        for (int i = 0; i < tempArrayList.size(); i++)
                            adapter.addItem(tempArrayList.get(i));
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        listView = (ListView) findViewById(R.id.listViewFreeVehicle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow enabled in onCreate closes this screen. Every item, including home,
        // still reaches super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Do Nothing
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the free vehicles for the given shift, pick-up/drop id and trip id, and replaces list
     * and adapter when the reply is TRUE. Nothing runs when the device reports no network.
     */
    private void getFreeVehicleList(final String shiftTime, final String pickUpDrop, final String tripId) {

        Task task = new Task(context, "Free vehicle", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api api = new Api();
                // Connection and account values come from preferences saved under these keys, not
                // from the Intent.
                String ip = preference.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = preference.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = preference.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                preference.getSavedPrefrenceValue(context, "", "Mobile_number");

                // The third argument is always sent as "", and the trip values come from this
                // method's parameters.
                return api.getFreeVehicleList(e2eClientId, e2eVendorId, "", tripId, pickUpDrop, shiftTime, ip, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is treated as a network failure, shown as a toast.
                if (result != null) {
                    String responseData = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // getString throws JSONException when Response or Status is missing. That
                        // is caught below, where the stack trace is printed and no message is
                        // shown.
                        String response = jsonObject.getString("Response");
                        String status = jsonObject.getString("Status");
                        if (response.equalsIgnoreCase("TRUE")) {
                            // list is reset before parsing, so a TRUE reply without VEHICLES
                            // leaves an empty list for the search filter instead of the previous
                            // vehicles.
                            list = new ArrayList<>();
                            // optJSONArray returns null when VEHICLES is absent or not an array,
                            // which leads to the "No Data" alert.
                            if (!(jsonObject.optJSONArray("VEHICLES") == null)) {
                                try {
                                    list = FreeVehicleModel.getModels(jsonObject.getJSONArray("VEHICLES"));
                                    // Its Done button assigns without refetching, the same as in
                                    // the filtered search adapter.
                                    adapter = new FreeVehicleListAdapter(context) {
                                        @Override
                                        public void onRowClicked(final FreeVehicleModel freeCabModel, String pickUpDropId) {
                                            final Dialog confirmDialog = new Dialog(FreeVehicleDetailActivity.this.context);
                                            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            confirmDialog.setContentView(R.layout.general_message_dialog);
                                            confirmDialog.setCancelable(true);

                                            TextView txtGenralMessage = (TextView) confirmDialog.findViewById(R.id.txtGenralMessage);
                                            Button btnDone = (Button) confirmDialog.findViewById(R.id.btnDone);
                                            Button btnCancel = (Button) confirmDialog.findViewById(R.id.btnCancel);
                                            txtGenralMessage.setText("Do you wish to allocate vehicle " + freeCabModel.VREGISTRATIONCODE + " for your seleted route ?");
                                            btnDone.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    assignVehicle(freeCabModel);
                                                    confirmDialog.dismiss();
                                                }
                                            });
                                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    confirmDialog.dismiss();
                                                }
                                            });
                                            confirmDialog.show();

                                        }
                                    };

                                    for (int i = 0; i < list.size(); i++)
                                        adapter.addItem(list.get(i));
                                    listView.setAdapter(adapter);


                                } catch (Exception e) {
                                    // A parse or adapter failure is only printed. list may then be
                                    // the freshly reset empty list, or the models parsed before
                                    // the failure.
                                    e.printStackTrace();
                                }
                            } else {
                                Constant.showAlertDialog(context, "Alert", "No Data");
                            }
                            // Runs whether or not VEHICLES was present; in the absent case adapter
                            // is still whatever instance was assigned last.
                            listView.setAdapter(adapter);
                        } else if (response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", status);
                        } else if (response.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // Connectivity is checked before the task starts; when offline only a toast appears and no
        // request is sent.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to allocate the chosen vehicle to this trip. On a TRUE reply it ends the
     * activity with RESULT_OK; otherwise it stays open and shows the server's Status.
     */
    private void assignVehicle(final FreeVehicleModel model) {
        Task task = new Task(context, "Assign vehicle", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api api = new Api();
                String ip = preference.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = preference.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = preference.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                // Combines the trip values taken from the Intent with the vehicle's type, main
                // mobile, main driver, registration code and cab number.
                return api.assignVehicle(e2eClientId, e2eVendorId, tripId, pickUpDrop, shiftTime, model.VTYPE, model.MAINMOBILE, model.MAINDRIVER, model.VREGISTRATIONCODE, model.VCABNO, ip, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    String responseData = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        String response = jsonObject.getString("Response");
                        String status = jsonObject.getString("Status");
                        // On success the Status text is toasted, an empty result Intent with
                        // RESULT_OK is set, and the screen closes, so the calling activity
                        // receives OK without extra data.
                        if (response.equalsIgnoreCase("TRUE")) {
                            Constant.showToast(context, status);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (response.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", status);
                        } else if (response.equalsIgnoreCase("ERROR")) {
                            // Same Response-to-title mapping as in getFreeVehicleList; the Status
                            // text is the message in every case.
                            Constant.showAlertDialog(context, "ERROR", status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the list fetch, a malformed reply here is reported to the user
                        // with a dialog, not just logged.
                        Constant.showAlertDialog(context, "ERROR", "Unable to confirm vehicle allocation, Please Try Again Later...");
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // The same connectivity gate as the fetch; when offline the assignment is not sent and the
        // dialog is already gone.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


}
