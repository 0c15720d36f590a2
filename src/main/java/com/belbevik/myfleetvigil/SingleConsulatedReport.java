/*
 * Loads one consolidated report for a period and lists it as text rows. onCreate reads the extras,
 * shows the name and period in the header, and hands them to getReport, which runs the request in
 * a Task. In backgroundTask the XML reply is parsed into a ConsulatedReportModel. onPostExecute
 * then either fills the list with one "key : value" row per map entry or shows the reply's
 * message.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.ConsulatedReportModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one consolidated report: its value for each vehicle over a period. NewReportsFragment
 * opens it for all vehicles, ReportsFragment for one. The extras name the report ("report_name",
 * its place in the report list as "pos"), the period ("from_date", "to_date", as
 * "dd MMM yyyy hh:mm a") and the vehicle ("vehicle_id", "rto_no", "-" for all).
 */
public class SingleConsulatedReport extends Activity {

    private Context context;
    private ListView reportList;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_consulated_report);
        context = this;

        Intent intent = getIntent();
        String reportName = intent.getStringExtra("report_name");
        String fromDate = intent.getStringExtra("from_date");
        String toDate = intent.getStringExtra("to_date");
        ((TextView) findViewById(R.id.reportName)).setText(reportName);
        ((TextView) findViewById(R.id.reportPeriod)).setText(fromDate + " - " + toDate);
        reportList = (ListView) findViewById(R.id.reportList);

        // The vehicle id, registration number and report position go to the request unchanged, the
        // "-" of the all-vehicles case included.
        getReport(reportName, fromDate, toDate, intent.getStringExtra("vehicle_id"), intent.getStringExtra("rto_no"),
                intent.getStringExtra("pos"));
    }

    private void getReport(final String reportName, final String fromDate, final String toDate, final String vehicleId,
                           final String rtoNo, final String pos) {
        Task task = new Task(context, "Loading", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // Arguments are positional: report name, saved client id, vehicle id, saved mobile
                // number, "-", the two dates, registration number, position, six empty slots, then
                // the saved server address.
                String response = new Api().getReort(reportName,
                        prefrence.getSavedPrefrenceValue(context, "", "client_id"), vehicleId,
                        prefrence.getSavedPrefrenceValue(context, "", "Mobile_number"), "-", fromDate, toDate, rtoNo, pos, "", "", "", "", "", "",
                        prefrence.getSavedPrefrenceValue(context, "", "server_ip_address"), context);
                // The model is the SAX content handler that Xml.parse fills. A parse failure is
                // only logged, and the model, filled as far as parsing got, is still returned.
                ConsulatedReportModel model = new ConsulatedReportModel();
                try {
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getEnginereporteModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // With no result the list stays empty and only a toast shows.
                if (result == null) {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                    return;
                }
                ConsulatedReportModel model = (ConsulatedReportModel) result;
                // Success is the status text TRUE in any case; any other value shows the reply's
                // own message instead of rows.
                if (model.status.equalsIgnoreCase("TRUE")) {
                    // One row per vehicle: its registration number and the report's value.
                    List<String> rows = new ArrayList<>();
                    // Rows follow the iteration order of model.hm. For a key "A1" with value "12"
                    // the row reads "A1 : 12".
                    for (Map.Entry<String, String> row : model.hm.entrySet()) {
                        rows.add(row.getKey() + " : " + row.getValue());
                    }
                    reportList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
                } else {
                    Constant.showAlertDialog(context, "Alert", model.msg);
                }
            }
        };

        // Offline, the request is never made and the screen keeps only its header.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
