/*
 * Loads a school trip summary for the saved client, shows it as one list with pickup and drop
 * sections, and opens a details screen when a row is tapped. onCreateView builds the adapter and
 * starts getSummary, and the adapter's row click calls getSummaryDetails with that row's model.
 * Both requests read the server address and client id from shared preferences, run through Task,
 * and read the JSON reply the same way: a Flag of TRUE means data is present, while FALSE, ERROR
 * or any other value shows the Status text in an alert.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.adapter.TripSummaryAdapter;
import com.belbevik.myfleetvigil.model.SchoolSummaryDeatilsModel;
import com.belbevik.myfleetvigil.model.SchoolSummaryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSummaryFragments extends Fragment {

    /**
     * Set from getActivity in onCreateView and used by both tasks for preferences, dialogs, toasts
     * and intents, so it is null until the view has been created.
     */
    private Context context;
    ListView listView;

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Created anew in each onCreateView, so rows from an earlier view are not carried into the new
     * list; it is attached to listView only once a summary reply with a TRUE flag arrives.
     */
    TripSummaryAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_school_summary,container,false);
        context=getActivity();

        listView = view.findViewById(R.id.listViewSummaryName);

        // The anonymous subclass sends each row tap to getSummaryDetails with the tapped row's
        // model.
        adapter = new TripSummaryAdapter(context) {
            @Override
            public void onRowClicked(SchoolSummaryModel model1) {

                getSummaryDetails(model1);

            }
        };

        // Started only after the adapter exists, because the reply fills this adapter.
        getSummary();
        return view;
    }

    /**
     * These lifecycle overrides only defer to the superclass; the summary is loaded once per
     * onCreateView, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Fetches the pickup and drop summaries and adds them to the adapter as two titled sections.
     */
    private void getSummary() {

        Task task = new Task(context, "Loading", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api webservices = new Api();

                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                return webservices.getSchoolSummary(prefrence.getSavedPrefrenceValue(context, "", "client_id"), "test", serverIp, context);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if (result != null) {
                    String jsonResp = (String) result;

                    try {

                        JSONObject jsonObj = new JSONObject(jsonResp);
                        // Both "Flag" and "Status" must be present. getString throws JSONException
                        // if either is missing, which shows an alert and leaves the list empty.
                        String flag = jsonObj.getString("Flag");
                        String status = jsonObj.getString("Status");


                        if (flag.equalsIgnoreCase("TRUE")) {

                            // Both arrays are read before any row is added, so a reply without
                            // DROP_SUMMARY throws JSONException and adds nothing, not even the
                            // pickup rows.
                            ArrayList<SchoolSummaryModel> pickupList = SchoolSummaryModel.getModels(jsonObj.getJSONArray("PKP_SUMMARY"));
                            ArrayList<SchoolSummaryModel> dropList = SchoolSummaryModel.getModels(jsonObj.getJSONArray("DROP_SUMMARY"));

                            if (pickupList != null) {
                                // A model with only TITLE set acts as a section header. With 2
                                // pickup and 3 drop entries the list gets 7 rows: PICKUP, 2
                                // pickups, DROP, 3 drops.
                                SchoolSummaryModel summaryModel=new SchoolSummaryModel();
                                summaryModel.TITLE="PICKUP";
                                adapter.addItem(summaryModel);

                                for (int i = 0; i < pickupList.size(); i++) {
                                    adapter.addItem(pickupList.get(i));
                                }

                            } else {
                                // A null pickup list only raises an alert; the drop section is
                                // still handled below.
                                Constant.showAlertDialog(context, "Alert", "No Pickup Data");
                            }

                            if (dropList !=null) {

                                SchoolSummaryModel dropmodel=new SchoolSummaryModel();
                                dropmodel.TITLE="DROP";
                                adapter.addItem(dropmodel);

                                for (int i = 0; i < dropList.size(); i++) {
                                    adapter.addItem(dropList.get(i));
                                }

                            } else {
                                Constant.showAlertDialog(context, "Alert", "No Drop Data");
                            }
                            // The adapter is attached even when both lists were null, which leaves
                            // an empty list on screen behind the alerts.
                            listView.setAdapter(adapter);

                        } else if (flag.equalsIgnoreCase("FALSE")) {

                            Constant.showAlertDialog(context, "Alert", status);

                        } else if (flag.equalsIgnoreCase("ERROR")) {

                            Constant.showAlertDialog(context, "ERROR", status);

                        } else {

                            Constant.showAlertDialog(context, "ALERT", status);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Also reached when the reply is not valid JSON or lacks an expected key
                        // or array.
                        Constant.showAlertDialog(context, "ERROR", "Invalid response, Please Try Again Later...");
                    }

                } else {

                    // A null result is treated as a network failure and shown as a toast, not an
                    // alert.
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // When offline no request is made and only a toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests details for one summary row, keyed by its PORD and IDX, and on success opens
     * TripSummaryDetails.
     */
    private void getSummaryDetails(final SchoolSummaryModel model) {

        Task task = new Task(context, "Loading", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api webservices = new Api();

                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                return webservices.getTripSummaryDetails(prefrence.getSavedPrefrenceValue(context, "", "client_id"), "", model.PORD, model.IDX, serverIp, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if (result != null) {
                    String jsonResp = (String) result;

                    try {

                        JSONObject jsonObj = new JSONObject(jsonResp);
                        String flag = jsonObj.getString("Flag");
                        String status = jsonObj.getString("Status");


                        if (flag.equalsIgnoreCase("TRUE")) {

                            // The parsed list serves only as a non-null check; the next screen
                            // gets the raw reply instead.
                            ArrayList<SchoolSummaryDeatilsModel> summaryModel = SchoolSummaryDeatilsModel.getModels(jsonObj.getJSONArray("DATA"));

                            if (summaryModel != null ) {

                                Intent i = new Intent(context, TripSummaryDetails.class);
                                // The whole JSON string goes under "Response", so
                                // TripSummaryDetails parses the reply itself.
                                i.putExtra("Response", jsonResp);
                                startActivity(i);

                            } else {
                                Constant.showAlertDialog(context, "Alert", "No Data");
                            }
                            // Attaches the same adapter again; this request does not change the
                            // summary rows.
                            listView.setAdapter(adapter);

                        } else if (flag.equalsIgnoreCase("FALSE")) {

                            Constant.showAlertDialog(context, "Alert", status);

                        } else if (flag.equalsIgnoreCase("ERROR")) {

                            Constant.showAlertDialog(context, "ERROR", status);

                        } else {

                            Constant.showAlertDialog(context, "ALERT", status);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constant.showAlertDialog(context, "ERROR", "Invalid response, Please Try Again Later...");
                    }

                } else {

                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // Same connectivity gate as getSummary: when offline only a toast is shown and no request
        // is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

}
