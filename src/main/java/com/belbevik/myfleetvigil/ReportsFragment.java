/*
 * Lets the user pick a vehicle, a report type and a date range, then opens SingleConsulatedReport
 * with those choices. onCreateView fills the report spinner from a string-array resource, sets
 * both dates to yesterday and starts getVehicleList. That fetches the registration numbers as XML
 * and fills the vehicle spinner from their semicolon-separated text. The date fields open a
 * picker. Show runs showReport, which requires a vehicle and two dates before today and turns the
 * dd-MM-yyyy text into whole-day bounds.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.RouteModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The consolidated report of one vehicle (drawer "Reports"): the vehicle, the report and the days
 * are chosen here, and "Show" opens SingleConsulatedReport with them, as NewReportsFragment does
 * for all vehicles. The vehicles are the client's registration numbers (RTO list).
 */
public class ReportsFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private Spinner vehicleSpinner, reportSpinner;
    private TextView fromDateEtxt, toDateEtxt;
    /**
     * One format serves the defaults, the picker output and showReport's parsing. Parsing also
     * takes unpadded numbers, so "5-3" for day and month reads the same as "05-03".
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reports, container, false);
        context = getActivity();
        vehicleSpinner = (Spinner) v.findViewById(R.id.vehicleSpinner);
        reportSpinner = (Spinner) v.findViewById(R.id.reportSpinner);
        ArrayAdapter<CharSequence> reports = ArrayAdapter.createFromResource(context, R.array.report_names,
                android.R.layout.simple_spinner_item);
        reports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reportSpinner.setAdapter(reports);

        // Default period: the previous day.
        String yesterday = dateFormatter.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        fromDateEtxt = (TextView) v.findViewById(R.id.etxt_fromdate);
        toDateEtxt = (TextView) v.findViewById(R.id.etxt_todate);
        // Both ends start at yesterday, which passes showReport's before-today checks without any
        // edit.
        fromDateEtxt.setText(yesterday);
        toDateEtxt.setText(yesterday);
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        v.findViewById(R.id.btnShowReport).setOnClickListener(this);

        // The list loads asynchronously. Until it arrives the vehicle spinner has no selection,
        // and showReport refuses with a toast.
        getVehicleList();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Both date fields share this branch, and the tapped field is captured so the chosen date
        // goes back into it. The dialog opens on today's date, not on the field's current text.
        if (v == fromDateEtxt || v == toDateEtxt) {
            final TextView field = (TextView) v;
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear counts from zero, hence the +1. The text is not zero-padded, so
                    // day 5 with month index 2 gives "5-3-" plus the year, which dateFormatter
                    // still parses.
                    field.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.btnShowReport) {
            showReport();
        }
    }

    private void showReport() {
        // No selection means the list has not loaded, failed, or came back empty.
        if (vehicleSpinner.getSelectedItem() == null) {
            Constant.showToast(context, "No vehicle to report on");
            return;
        }
        try {
            // Formatting and then parsing cuts the current time to midnight, so "today" is the
            // start of today and a range ending yesterday passes.
            Date today = dateFormatter.parse(dateFormatter.format(new Date()));
            Date fromDate = dateFormatter.parse(fromDateEtxt.getText().toString());
            Date toDate = dateFormatter.parse(toDateEtxt.getText().toString());
            // As in NewReportsFragment, the period must end before today.
            if (!fromDate.before(today)) {
                Constant.showToast(context, "Start Date Time should be  < current Date Time");
            } else if (!toDate.before(today)) {
                Constant.showToast(context, "End Date Time should be  < current Date Time");
            } else {
                SimpleDateFormat outPutFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Intent intent = new Intent(context, SingleConsulatedReport.class);
                intent.putExtra("report_name", reportSpinner.getSelectedItem().toString());
                // Whole days become times: a from date of 5 March becomes "05 Mar", the year and "
                // 12:00 AM", and the to date ends at 11:59 PM. No check orders the two dates
                // against each other here.
                intent.putExtra("from_date", outPutFormat.format(fromDate) + " 12:00 AM");
                intent.putExtra("to_date", outPutFormat.format(toDate) + " 11:59 PM");
                // The vehicle is identified by its registration number under rto_no, with
                // vehicle_id sent as "-".
                intent.putExtra("vehicle_id", "-");
                intent.putExtra("rto_no", vehicleSpinner.getSelectedItem().toString());
                // pos is the chosen report's index in report_names, passed as a string.
                intent.putExtra("pos", String.valueOf(reportSpinner.getSelectedItemPosition()));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when a date field does not match dd-MM-yyyy.
            Constant.showToast(context, "Date Parsing Exception");
        }
    }

    private void getVehicleList() {
        Task task = new Task(context, "Loading", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The mobile number and "ALL" select the list. The XML reply is read by Xml.parse,
                // with RouteModel acting as the handler.
                String response = new Api().getRouteRtoList(prefrence.getSavedPrefrenceValue(context, "", "Mobile_number"),
                        "ALL", prefrence.getSavedPrefrenceValue(context, "", "server_ip_address"), context);
                RouteModel model = new RouteModel();
                try {
                    // A parse error is only logged, and the task returns whatever getResponseModel
                    // holds; onPostExecute treats null as a failure.
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                } else if (((RouteModel) result).flag.equalsIgnoreCase("TRUE") && !((RouteModel) result).rtoList.contains("NO DATA")) {
                    vehicleSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                            ((RouteModel) result).rtoList.split(";")));
                } else {
                    // Otherwise the model's status text is shown, and the spinner keeps any
                    // adapter it already had.
                    Toast.makeText(context, ((RouteModel) result).status, Toast.LENGTH_LONG).show();
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
