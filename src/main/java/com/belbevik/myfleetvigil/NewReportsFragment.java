/*
 * Lets the user choose one of five summary reports and a date-time range, then opens
 * SingleConsulatedReport for that choice. onCreateView binds the views, fills the spinner and
 * presets the range to the previous day, from 00:00 AM to 11:59 PM. Tapping any of the four date
 * or time fields opens a picker whose callback writes a formatted string back into that field.
 * Picking a spinner entry is the only trigger for a report: onItemSelected reads the four fields,
 * converts them to the report's display format, checks both dates against today and starts the
 * report activity with the results as extras.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.utils.Constant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewReportsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context context;
    /**
     * Filled from the current clock just before each picker opens and used only as that picker's
     * starting value; the chosen value lives in the text views, not here.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Day-month-year pattern used for the default date text; onItemSelected parses the fields with
     * the same field order, so a change here must be matched there.
     */
    private SimpleDateFormat dateFormatter;
    private TextView fromDateEtxt, toDateEtxt;
    /**
     * Copies of the two date fields, taken in onItemSelected just before they are compared with
     * today.
     */
    private String Fromdate, Todate;
    private TextView fromtimeExt;
    private TextView totimeExt;
    private Spinner spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.reports_layout, container, false);
        // The spinner must be assigned before addItemsOnSpinner runs, because that method sets its
        // adapter directly.
        spinner = (Spinner) v.findViewById(R.id.osversions);
        addItemsOnSpinner();
        // Kept for the picker dialogs, toasts and the report intent, all of which run after
        // onCreateView has set it.
        context = getActivity();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDateEtxt = (TextView) v.findViewById(R.id.etxt_fromdate);
        fromtimeExt = (TextView) v.findViewById(R.id.etxt_fromtime);
        toDateEtxt = (TextView) v.findViewById(R.id.etxt_todate);
        totimeExt = (TextView) v.findViewById(R.id.etxt_totime);
        fromDateEtxt.setOnClickListener(this);
        fromtimeExt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        totimeExt.setOnClickListener(this);
        // Default range: the whole previous day
        Date currentDate = new Date();
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. Subtracting it
        // from now gives the same clock time one day earlier, and only the date part is shown.
        Date modifiedDate = new Date(currentDate.getTime() - (24 * 60 * 60 * 1000));
        String date = dateFormatter.format(modifiedDate);
        fromDateEtxt.setText(date);
        // Start and end times are fixed strings in the same "h:mm AM/PM" shape the time pickers
        // write, so onItemSelected parses defaults and picked values alike.
        fromtimeExt.setText("00:00 AM");

        toDateEtxt.setText(date);
        SimpleDateFormat s = new SimpleDateFormat("hh:mm a");
        String format = s.format(new Date());
        totimeExt.setText("11:59 PM");
        // Registered last, after all four fields have text, because onItemSelected reads them.
        spinner.setOnItemSelectedListener(this);

        return v;
    }

    // add items into spinner dynamically
    private void addItemsOnSpinner() {

        // Order matters: the 0-based position of each entry is sent as the "pos" extra. Inserting
        // or reordering entries changes what the report screen receives; for example "Stopage
        // Summary" is sent as "2".
        List<String> list = new ArrayList<>();
        list.add("Engine Idle Hrs Summary");
        list.add("Over Speed Summary");
        list.add("Stopage Summary");
        list.add("KMs Travelled Summary");
        list.add("Avg Speed Summary");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The visible label doubles as the report_name extra, so the label text itself reaches the
        // report screen.
        String item = spinner.getSelectedItem().toString();
        String pos = String.valueOf(position);
        // Joins each date field and its time field with a space so the pair can be read by the
        // single "dd-MM-yyyy hh:mm a" pattern below. Picker output such as "5-3-" plus the year
        // and "3:07 PM" is unpadded, which parsing accepts.
        String startD = fromDateEtxt.getText().toString() + " " + fromtimeExt.getText().toString();
        String endD = toDateEtxt.getText().toString() + " " + totimeExt.getText().toString();
        String f_date = "";
        String t_date = "";

        try {
            // Converts from the field format to "dd MMM yyyy hh:mm a", so day 5, month 3 at 3:07
            // PM becomes "05 Mar <year> 03:07 PM". If either field fails to parse, the outer catch
            // only prints the trace, and no message or report follows.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
            SimpleDateFormat outPutFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
            f_date = outPutFormat.format(inputFormat.parse(startD));
            t_date = outPutFormat.format(inputFormat.parse(endD));

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            // Today's date is formatted and parsed back through the date-only pattern, which gives
            // today at midnight. The checks below therefore compare whole days and ignore the
            // chosen times.
            String date = dateFormat.format(Calendar.getInstance().getTime());

            Fromdate = fromDateEtxt.getText().toString();
            Todate = toDateEtxt.getText().toString();

            try {

                Date currentDate = dateFormat.parse(date);
                Date fromDate = dateFormat.parse(Fromdate);
                Date toDate = dateFormat.parse(Todate);

                // Both dates must fall strictly before today. The default of yesterday passes,
                // while choosing today for either field shows the matching toast and opens
                // nothing.
                if (fromDate.before(currentDate)) {
                    if (toDate.before(currentDate)) {

                        // The extras carry the spinner label, both reformatted date-times and the
                        // spinner position as a string. Fixed "-" values are sent for vehicle_id
                        // and rto_no.
                        Intent intent = new Intent(context, SingleConsulatedReport.class);
                        intent.putExtra("report_name", item);
                        intent.putExtra("from_date", f_date);
                        intent.putExtra("to_date", t_date);
                        intent.putExtra("vehicle_id", "-");
                        intent.putExtra("rto_no", "-");
                        intent.putExtra("pos", pos);
                        startActivity(intent);

                    } else {
                        Constant.showToast(context, "End Date Time should be  < current Date Time");
                    }

                } else {
                    Constant.showToast(context, "Start Date Time should be  < current Date Time");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Constant.showToast(context, "Date Parsing Exception");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {

        if (v == fromDateEtxt) {
            // Open Date picker Dialog
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date every time, not on the date already in the field.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear from the picker is 0-based, hence the +1. Day and month are not
                    // zero-padded, so the 5th of March is written "5-3-" followed by the year,
                    // which the "dd-MM-yyyy" parse still reads.
                    String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                    fromDateEtxt.setText(date);


                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == fromtimeExt) {

            final Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            // The false argument asks for a 12-hour picker. The callback still receives hourOfDay
            // in 0–23 and converts it itself.
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    String am_pm = "";


                    // Minutes below 10 get a leading "0", so 7 becomes "07"; the hour is never
                    // padded.
                    if (minute <= 9) {
                        int hour;
                        // Hours 13–23 map to 1–11 PM (15 becomes "3:07 PM"), 12 stays "12 PM", and
                        // 0–11 stay as they are with AM, so midnight is written "0:xx AM".
                        if (hourOfDay > 12) {
                            hour = hourOfDay - 12;
                            am_pm = "PM";

                        } else {
                            hour = hourOfDay;
                            am_pm = hourOfDay == 12 ? "PM" : "AM";

                        }

                        fromtimeExt.setText(hour + ":" + "0" + minute + " " + am_pm);
                    } else {
                        int hour;
                        if (hourOfDay > 12) {
                            hour = hourOfDay - 12;
                            am_pm = "PM";

                        } else {
                            hour = hourOfDay;
                            am_pm = hourOfDay == 12 ? "PM" : "AM";

                        }

                        fromtimeExt.setText(hour + ":" + minute + " " + am_pm);
                    }
                }
            }, mHour, mMinute, false);
            timePickerDialog.show();
        }

        if (v == toDateEtxt) {
            // Open Date picker Dialog
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                    toDateEtxt.setText(date);


                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == totimeExt) {

            final Calendar c = Calendar.getInstance();
            // Same clock defaults and the same 12-hour conversion as the start-time picker,
            // written to the end-time field instead.
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    String am_pm = "";


                    if (minute <= 9) {
                        int hour;
                        if (hourOfDay > 12) {
                            hour = hourOfDay - 12;
                            am_pm = "PM";

                        } else {
                            hour = hourOfDay;
                            am_pm = hourOfDay == 12 ? "PM" : "AM";

                        }

                        totimeExt.setText(hour + ":" + "0" + minute + " " + am_pm);
                    } else {
                        int hour;
                        if (hourOfDay > 12) {
                            hour = hourOfDay - 12;
                            am_pm = "PM";

                        } else {
                            hour = hourOfDay;
                            am_pm = hourOfDay == 12 ? "PM" : "AM";

                        }

                        totimeExt.setText(hour + ":" + minute + " " + am_pm);
                    }

                }
            }, mHour, mMinute, false);
            timePickerDialog.show();
        }

    }
}
