/*
 * Lists the driver's leave requests and lets each one be edited or deleted. onCreate styles the
 * action bar and builds one LeaveAdapter whose onClick override reacts to "EDIT" and "DELETE",
 * then starts loadLeaveHistory. loadLeaveHistory asks Api.getDriverLastTripDetails for "LEAVE
 * HISTORY", parses the XML into a LeaveStatusModel and adds each entry to that shared adapter.
 * "EDIT" hands the model to LeaveActivity and closes this screen. "DELETE" sends the request again
 * with order sequence "D" through saveLeaveStatus, and on success the adapter is cleared and the
 * history reloaded.
 */
package com.belbevik.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Xml;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.adapter.LeaveAdapter;
import com.belbevik.driver.model.EmployeeEventModel;
import com.belbevik.driver.model.LeaveStatusModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

public class LeaveListActivity extends AppCompatActivity {



    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    /**
     * One instance for the screen's lifetime: loads only add entries with addItem, and the clear
     * before a reload after a delete is the only place entries are removed here.
     */
    LeaveAdapter adapter;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        Drawable upArrow = getResources().getDrawable(soup.neumorphism.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Leave Status</font>"));

        context = this;
        list= (ListView)findViewById(R.id.reportListView);
        // The adapter must exist before loadLeaveHistory runs, because the Task's onPostExecute
        // adds entries to it.
        adapter = new LeaveAdapter(context) {
            @Override
            public LeaveStatusModel onClick(LeaveStatusModel model, String actionClick) {
                if(actionClick.equalsIgnoreCase("EDIT")){
                    Intent intent = new Intent(context, LeaveActivity.class);
                    // The model goes to LeaveActivity as its "RES_MODEL" extra, which puts that
                    // screen into edit mode; its status button later opens a new list screen that
                    // loads afresh.
                    intent.putExtra("RES_MODEL", model);
                    startActivity(intent);
                    finish();
                }
                else if(actionClick.equalsIgnoreCase("DELETE")){
                    // The delete request is sent as soon as the action arrives, with no
                    // confirmation step here.
                    saveLeaveStatus(model);
                }
                return null;
            }
        };
        loadLeaveHistory();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow finishes the screen, yet every item is reported as handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }



    private void loadLeaveHistory(){
        final String driverMobNo = prefrence.getSavedPrefrenceValue(context, "", "driver_mobile_no");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String ipAddress =  prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String vehicleId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

        Task getLeaveHistory = new Task(context, "Loading", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String responce = null;
                LeaveStatusModel reportModel = null;
                // Reuses the trip-report API call with request type "LEAVE HISTORY" and an empty
                // date string.
                responce = new Api().getDriverLastTripDetails(clientId, driverMobNo, vehicleId,ipAddress,context, "LEAVE HISTORY","");
                try {
                    reportModel = new LeaveStatusModel();
                    // A parse failure is printed and execution goes on to getModels.
                    Xml.parse(responce, reportModel);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return reportModel.getModels();
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    LeaveStatusModel reportModel = (LeaveStatusModel) result;
                    // On "TRUE" each entry in tripList is appended to the shared adapter, and the
                    // adapter is attached again to the ListView.
                    if (reportModel.status.equalsIgnoreCase("TRUE")) {
                       for (LeaveStatusModel leaveStatusModel:reportModel.tripList){
                           adapter.addItem(leaveStatusModel);
                       }
                        list.setAdapter(adapter);
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    } else if(reportModel.status.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, "Please try again later..", Toast.LENGTH_LONG).show();
                }

            }

        };
        if(NetworkAvailability.getInstance().checkNetworkStatus(context)){
            getLeaveHistory.execute();
        }else{
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }


    // Sends the leave request again with order sequence "D" to delete it
    private void saveLeaveStatus(final LeaveStatusModel model) {
        // Identity values come from saved preferences, while the leave details come from the model
        // being deleted.
        final String mobile_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        final String rto_number = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String eventName = "LEAVE REQUEST";

        Task setLeaveReq = new Task(context, "Loading", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String responce = null;
                EmployeeEventModel resModel = null;
                // Sends the model's stored dates and reason with its IDNO and order sequence "D",
                // with the same fixed "-" and "0.0" arguments that LeaveActivity uses.
                responce = new Api().setEmployeeEvent(clientId, rto_number, eventName, "-", model.FROM_DATE, model.TO_DATE, Constant.getCurrentSystemDateTime(), model.REASON_REMARKS, model.IDNO,"D", mobile_number, "0.0", Constant.CURRENT_DATA, ipAddress,context);
                try {
                    resModel = new EmployeeEventModel();
                    Xml.parse(responce, resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resModel.getModels();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    EmployeeEventModel resModel = (EmployeeEventModel) result;
                    // On success the adapter is cleared before reloading, so the list shows only
                    // what the server returns after the delete.
                    if (resModel.flag.equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "" + resModel.status, Toast.LENGTH_LONG).show();
                        adapter.clear();
                        loadLeaveHistory();
                    } else if (resModel.flag.equalsIgnoreCase("FALSE") || resModel.flag.equalsIgnoreCase("ERROR")) {
                        Toast.makeText(context, "" + resModel.status, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
                }

            }
        };
        // Without a network the delete request is not sent and the list is left unchanged.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            setLeaveReq.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }
}
