package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.ConsulatedReportModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.Map;

/**
 * One report of one vehicle, opened with report_name, from_date, to_date ("-" for today),
 * vehicle_id and rto_no: the rows of get_myfleet_report_data, each a caption and its value.
 */
public class ConsulatedReportActivity extends AppCompatActivity {
    private Context context;
    private ListView listView;
    private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulated_report);
        context = this;
        getSupportActionBar().setTitle(getIntent().getStringExtra("report_name"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("rto_no"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        listView = findViewById(R.id.reportList);
        getReport();
    }

    private void getReport() {
        Task task = new Task(context, "Getting Report ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String clientId = prefrence.getSavedPrefrenceValue(context, "0", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                String response = new Api().getReort(getIntent().getStringExtra("report_name"), clientId,
                        getIntent().getStringExtra("vehicle_id"), mobileNo, "-", getIntent().getStringExtra("from_date"),
                        getIntent().getStringExtra("to_date"), "", "", "", "", "", "", "", "", serverIp, context);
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
                if (result != null) {
                    ConsulatedReportModel report = (ConsulatedReportModel) result;
                    if (report.status.equalsIgnoreCase("TRUE")) {
                        ArrayList<String> rows = new ArrayList<>();
                        for (Map.Entry<String, String> row : report.hm.entrySet()) {
                            rows.add(row.getKey() + " : " + row.getValue());
                        }
                        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
                    } else {
                        Constant.showAlertDialog(context, "Alert", report.msg);
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context))
            task.execute();
        else
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
