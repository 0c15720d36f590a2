/*
 * Shows a filtered list of complaints, chosen by zone, ward, complaint status and a from/to
 * date-time range. Each time the view is created and each time the fragment resumes,
 * getMyZoneWardList fetches zones, wards and statuses in a background Task, fills the three
 * spinners, and then calls DashBoardAPI. Spinner selections and the report button call
 * DashBoardAPI again. DashBoardAPI reads the four date/time fields and the selected ids, sends
 * them to the server, and shows the parsed complaints in the RecyclerView through
 * ComplaintAdapter. The fields selectedZoneId and selectedWardId, and the lists filled by the
 * loader, are shared state that the selection handler and the request both read.
 */
package com.belbevik.myfleetvigil.CMC;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.ComplaintAdapter;
import com.belbevik.myfleetvigil.model.ComplaintModel;
import com.belbevik.myfleetvigil.model.ComplaintStatusModel;
import com.belbevik.myfleetvigil.model.SMCVendorModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the four date/time fields and the report button, and
 * its own selection listener for all three spinners.
 */
public class Complaint_list_Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Context context;
    private TextView fromDateEtxt, toDateEtxt, fromtimeExt, totimeExt;
    private Button get_report;
    /**
     * Starting values for the pickers, overwritten with the current date or time each time a
     * picker opens.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private SimpleDateFormat dateFormatter, dateFormatter1;
    private String fromTime;
    private Spinner spinner_zone, spinner_ward, spinner_vendor;
    /**
     * These lists are replaced with new instances on every load, and DashBoardAPI reads zone_list
     * and ward_list as fallbacks.
     */
    private List<SMCZoneModel> zone_list;
    private List<SMCWardModel> ward_list;
    private List<SMCVendorModel> vendor_list;
    private List<ComplaintStatusModel> status_list;
    private ComplaintAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * An empty id means nothing has been chosen yet. A zone id of "0" makes onItemSelected keep
     * every ward.
     */
    private String selectedVendorId = "", selectedWardId = "", selectedZoneId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.complaint_list, container, false);
        // The activity is kept as the context for the picker dialogs, the adapters and the Api
        // calls.
        context = getActivity();
        init(v);

        // onResume calls this loader too, so the lists also load each time the fragment comes back
        // to the foreground.
        getMyZoneWardList();

        return v;
    }

    public void init(View v) {
        // Only the starting date text uses this zero-padded pattern. The picker callbacks build
        // dates by hand without padding, and convertdateFormat can parse both forms.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDateEtxt = v.findViewById(R.id.etxt_fromdate);
        fromtimeExt = v.findViewById(R.id.etxt_fromtime);
        toDateEtxt = v.findViewById(R.id.etxt_todate);
        totimeExt = v.findViewById(R.id.etxt_totime);

        spinner_zone = v.findViewById(R.id.spinner_zone);
        spinner_ward = v.findViewById(R.id.spinner_ward);
        spinner_vendor = v.findViewById(R.id.spinner_vendor);

        spinner_zone.setOnItemSelectedListener(this);
        spinner_ward.setOnItemSelectedListener(this);
        spinner_vendor.setOnItemSelectedListener(this);

        Button date = (Button) v.findViewById(R.id.date);
        // Constant.getCurrentSystemDate is parsed as yyyy-MM-dd and shown as dd MMM yyyy. If
        // parsing fails, the button keeps its layout text.
        SimpleDateFormat new_current_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat req_date = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String cuurent_new_date = Constant.getCurrentSystemDate();
        try {
            date.setText(req_date.format(new_current_date.parse(cuurent_new_date)));
        } catch (ParseException e) {
        }
        get_report = v.findViewById(R.id.get_report);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        fromDateEtxt.setOnClickListener(this);
        fromtimeExt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        totimeExt.setOnClickListener(this);
        get_report.setOnClickListener(this);
        // The list is sized by the RecyclerView itself and not by its items, so item changes need
        // no relayout of the parent.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Both dates start as today, so the first request covers today only.
        String current_date = dateFormatter.format(new Date());
        fromDateEtxt.setText(current_date);
        // Both branches set the same text, so the from-time always starts at midnight.
        if (fromtimeExt.getText().toString().contains("a.m.")) {
            fromtimeExt.setText("00:00 AM");
        } else {
            fromtimeExt.setText("00:00 AM");
        }
        toDateEtxt.setText(current_date);

        Date date1 = new Date();
        // The AM/PM marker is formatted in Locale.US. A "p.m." marker is rewritten to
        // "PM" so the to-time reads like the text set by the pickers.
        SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a", Locale.US);
        // The to-time starts at the current time in 12-hour form, e.g. 14:05 becomes "02:05 PM".
        String dateText = df2.format(date1);
        if (dateText.contains("p.m.")) {
            String replace = dateText.replace("p.m.", "PM");
            totimeExt.setText(replace);
        } else {
            totimeExt.setText(dateText);
        }
    }

    @Override
    public void onClick(View v) {
        // The branches compare the clicked view by reference, so at most one of them runs for a
        // click.
        if (v == fromDateEtxt) {
            // The picker opens on today's date, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are zero-based, hence the +1. Day and month are not
                    // padded, so day 5 with month index 2 gives text starting "5-3-".
                    String date1 = day + "-" + (month + 1) + "-" + year;
                    fromDateEtxt.setText(date1);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == fromtimeExt) {
            final Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            // The false argument opens the picker in 12-hour mode. The callback builds the text
            // itself.
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Minutes 0 to 9 get a '0' prefix. After the string concatenation starts, the
                    // char adds the digit, not its code, so 9 h 5 min gives "9:05 AM".
                    if (minute <= 9) {
                        String am_pm = null;
                        if (hourOfDay >= 12) {
                            // Hours 13 to 23 become 1 to 11, and 12 stays as "12 PM". Hour 0 is
                            // not changed, so 0:30 gives "0:30 AM".
                            if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
                            am_pm = "PM";
                        } else am_pm = "AM";
                        fromTime = hourOfDay + ":" + '0' + minute + " " + am_pm;

                        if (fromTime.contains("a.m.")) {
                            fromTime = fromTime.replace("a.m.", "AM");
                        } else if (fromTime.contains("p.m.")) {
                            fromTime = fromTime.replace("p.m.", "PM");
                        }

                        fromtimeExt.setText(fromTime);
                    } else {
                        String am_pm = null;
                        if (hourOfDay >= 12) {
                            if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
                            am_pm = "PM";
                        } else am_pm = "AM";

                        // Two-digit minutes need no padding, e.g. 18:45 gives "6:45 PM".
                        String time = hourOfDay + ":" + minute + " " + am_pm;

                        if (time.contains("a.m.")) {
                            time = time.replace("a.m.", "AM");
                        } else if (time.contains("p.m.")) {
                            time = time.replace("p.m.", "PM");
                        }

                        fromtimeExt.setText(time);
                    }
                }
            }, mHour, mMinute, false);
            timePickerDialog.show();
        }
        if (v == toDateEtxt) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    String date1 = day + "-" + (month + 1) + "-" + year;
                    toDateEtxt.setText(date1);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == totimeExt) {
            // Process to get Current Time
            final Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Same formatting as the from-time picker: pad minutes below 10, shift hours
                    // after 12 down, and mark 12 and later PM.
                    if (minute <= 9) {
                        // Hour 14 with minute 7 gives "2:07 PM".
                        String time = null;
                        String am_pm = null;
                        if (hourOfDay >= 12) {
                            if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
                            am_pm = "PM";
                        } else am_pm = "AM";

                        time = hourOfDay + ":" + '0' + minute + " " + am_pm;
                        totimeExt.setText(time);
                    } else {
                        String time = null;
                        String am_pm = null;
                        if (hourOfDay >= 12) {
                            if (hourOfDay > 12) hourOfDay = hourOfDay - 12;
                            am_pm = "PM";
                        } else am_pm = "AM";
                        time = hourOfDay + ":" + minute + " " + am_pm;
                        totimeExt.setText(time);
                    }
                }
            }, mHour, mMinute, false);
            timePickerDialog.show();
        }
        // The report button resends the request with whatever the fields and spinners now hold.
        if (v == get_report) {
            DashBoardAPI();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three spinners share this handler, and it branches on the view id. Setting a new
        // adapter on the ward and status spinners below can raise their own selection events, and
        // each of those calls DashBoardAPI again.
        Spinner spinner = (Spinner) parent;
        List<SMCVendorModel> filterVendorList = new ArrayList<>();
        List<SMCWardModel> filterWardList = new ArrayList<>();
        if (spinner.getId() == R.id.spinner_zone) {
            // The spinners get non-empty adapters only after zone_list, ward_list and status_list
            // are filled, so a selection event always finds the lists loaded.
            selectedZoneId = zone_list.get(position).getZone_id();

            // For a specific zone, an "All" ward with id "0" goes first. For zone "0", the full
            // server list is used with no extra entry.
            if (!selectedZoneId.equalsIgnoreCase("0")) {
                SMCWardModel smcWardModel = new SMCWardModel();
                smcWardModel.setWard_name("All");
                smcWardModel.setWard_id("0");
                filterWardList.add(smcWardModel);
            }
            // Ward zone ids are compared without regard to case, so zone "3" keeps exactly the
            // wards whose zone id is "3".
            for (int i = 0; i < ward_list.size(); i++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    filterWardList.add(ward_list.get(i));
                } else if (selectedZoneId.equalsIgnoreCase(ward_list.get(i).getZone_id())) {
                    filterWardList.add(ward_list.get(i));
                }
            }

            // The ward id is reset to the first entry: "0" for a specific zone, the first server
            // ward for zone "0", or empty if the filter found nothing.
            selectedWardId = filterWardList.isEmpty() ? "" : filterWardList.get(0).getWard_id();

            if (!selectedZoneId.equalsIgnoreCase("0")) {
                SMCVendorModel smcVendorModel = new SMCVendorModel();
                smcVendorModel.setVendor_name("All");
                smcVendorModel.setVendor_id("0");
                filterVendorList.add(smcVendorModel);
            }

            for (int i = 0; i < vendor_list.size(); i++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    filterVendorList.add(vendor_list.get(i));
                } else if (selectedZoneId.equalsIgnoreCase(vendor_list.get(i).getZone_id())) {
                    filterVendorList.add(vendor_list.get(i));
                }
            }

            // The ward spinner is rebuilt from the filtered list, so later ward selections index
            // into this list and not into ward_list.
            ArrayAdapter<SMCWardModel> ward_adp = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, filterWardList);
            ward_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ward.setAdapter(ward_adp);

            // The "vendor" spinner shows complaint statuses
            ArrayAdapter<ComplaintStatusModel> vendor_adp = new ArrayAdapter<ComplaintStatusModel>(getActivity(), android.R.layout.simple_spinner_item, status_list);
            vendor_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_vendor.setAdapter(vendor_adp);
            // The zone change triggers a fetch right away, using the reset ward id.
            DashBoardAPI();
        }
        if (spinner.getId() == R.id.spinner_ward) {
            // The ward is read from the spinner's current adapter, so the position matches the
            // filtered list, which may start with "All".
            SMCWardModel smcWardModel = (SMCWardModel) spinner_ward.getItemAtPosition(position);
            selectedWardId = smcWardModel.getWard_id();
            DashBoardAPI();
        }
        if (spinner.getId() == R.id.spinner_vendor) {
            // Changing status only refetches. DashBoardAPI reads the selected status item itself.
            DashBoardAPI();
        }
    }

    private void getMyZoneWardList() {
        new Task(getActivity(), "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // The anonymous class initializes these values when the task object is built, on the
            // calling thread, before backgroundTask runs. uname is read from the same client_id
            // key as client_id.
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            final String uname = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
            final String pwd = "-";

            public Object backgroundTask(Object... parms) throws Exception {
                Api api = new Api();
                // The server address and the user values come from saved preferences, and the
                // password argument is a fixed "-".
                String response = api.getMyVendorZoneWardList(ipAddress, client_id, mob_number, uname, pwd, context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // New empty lists are made before parsing. If parsing fails partway, the catch
                // clears and shows them instead of keeping the previous load.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();
                vendor_list = new ArrayList<>();
                status_list = new ArrayList<>();
                try {
                    // A null result, a missing key or an empty ACCESS array throws here. The catch
                    // below then empties the lists and the spinners and tells the user.
                    // ZONE, WARD, VENDOR and COMPLAINT_STATUS must all be present even though
                    // VENDOR is not parsed.
                    JSONObject overalslist = new JSONObject((String) result);
                    String STATUS = overalslist.getString("Status");
                    String MSG = overalslist.getString("MSG");

                    JSONArray ACCESS = overalslist.getJSONArray("ACCESS");
                    JSONObject ACCESS1 = ACCESS.getJSONObject(0);
                    String ZONE_ACCESS = ACCESS1.getString("ZONE_ACCESS");
                    String WARD_ACCESS = ACCESS1.getString("WARD_ACCESS");
                    String CURRENT_ZONE = ACCESS1.getString("CURRENT_ZONE");
                    String CURRENT_WARD = ACCESS1.getString("CURRENT_WARD");

                    JSONArray ZONE = overalslist.getJSONArray("ZONE");
                    JSONArray WARD = overalslist.getJSONArray("WARD");
                    JSONArray VENDOR = overalslist.getJSONArray("VENDOR");
                    JSONArray COMPLAINT_STATUS = overalslist.getJSONArray("COMPLAINT_STATUS");

                    // Every zone entry must have ZN_ID and ZN_NM as strings, or the whole load
                    // falls into the catch.
                    for (int i = 0; i < ZONE.length(); i++) {
                        SMCZoneModel zoneModel = new SMCZoneModel();
                        JSONObject zone = ZONE.getJSONObject(i);
                        String ZN_ID = zone.getString("ZN_ID");
                        String ZN_NM = zone.getString("ZN_NM");
                        zoneModel.setZone_id(ZN_ID);
                        zoneModel.setZone_name(ZN_NM);
                        zone_list.add(zoneModel);
                    }

                    // Each ward keeps its ZN_ID so that onItemSelected can filter wards by the
                    // chosen zone.
                    for (int i = 0; i < WARD.length(); i++) {
                        SMCWardModel smcWardModel = new SMCWardModel();
                        JSONObject ward = WARD.getJSONObject(i);
                        String WD_ID = ward.getString("WD_ID");
                        String WD_NM = ward.getString("WD_NM");
                        String ZN_ID = ward.getString("ZN_ID");

                        smcWardModel.setWard_id(WD_ID);
                        smcWardModel.setWard_name(WD_NM);
                        smcWardModel.setZone_id(ZN_ID);
                        ward_list.add(smcWardModel);
                    }

                    // Each status keeps both id and text, but DashBoardAPI sends only the text as
                    // the action.
                    for (int i = 0; i < COMPLAINT_STATUS.length(); i++) {
                        ComplaintStatusModel statusModel = new ComplaintStatusModel();
                        JSONObject status = COMPLAINT_STATUS.getJSONObject(i);
                        String COMPAINT_STATUS_ID1 = status.getString("COMPLAINT_STATUS_ID");
                        String COMPAINT_STATUS1 = status.getString("COMPLAINT_STATUS");
                        statusModel.setCompaint_status_id(COMPAINT_STATUS_ID1);
                        statusModel.setCompaint_status(COMPAINT_STATUS1);
                        status_list.add(statusModel);
                    }

                    // The zone spinner gets the full list. The ward spinner starts unfiltered
                    // until a zone selection rebuilds it.
                    ArrayAdapter<SMCZoneModel> adapter = new ArrayAdapter<SMCZoneModel>(getActivity(), android.R.layout.simple_spinner_item, zone_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(adapter);

                    ArrayAdapter<SMCWardModel> ward_adp = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, ward_list);
                    ward_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(ward_adp);

                    ArrayAdapter<ComplaintStatusModel> compStatusList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, status_list);
                    compStatusList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_vendor.setAdapter(compStatusList);

                    // The first fetch can run before any selection, so DashBoardAPI falls back to
                    // the first zone and ward.
                    DashBoardAPI();
                } catch (Exception e) {
                    e.printStackTrace();
                    zone_list.clear();
                    ward_list.clear();
                    status_list.clear();
                    // The spinners get adapters over the now empty lists, so they show nothing and
                    // no selection event can index into them.
                    spinner_zone.setAdapter(new ArrayAdapter<SMCZoneModel>(getActivity(), android.R.layout.simple_spinner_item, zone_list));
                    spinner_ward.setAdapter(new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, ward_list));
                    spinner_vendor.setAdapter(new ArrayAdapter<ComplaintStatusModel>(getActivity(), android.R.layout.simple_spinner_item, status_list));
                    Toast.makeText(getActivity(), "Unable to load zones and wards", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Builds the complaint request on the background side from the field text and the selections,
     * and rebuilds the list in onPostExecute. It runs only when the network check passes.
     */
    private void DashBoardAPI() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            public Object backgroundTask(Object... parms) throws Exception {
                Api api = new Api();
                String client_id = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String Mobile_number = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                // Each end of the range is the converted date plus the time text. E.g.
                // "05-03-YYYY" with "9:05 AM" becomes "05 Mar YYYY 9:05 AM".
                String from_date = convertdateFormat(fromDateEtxt.getText().toString()) + " " + fromtimeExt.getText().toString();
                String to_date = convertdateFormat(toDateEtxt.getText().toString()) + " " + totimeExt.getText().toString();
                // An id still holding the empty initial text is replaced by the first entry of the
                // loaded list.
                String zoneId = selectedZoneId != "" ? selectedZoneId : zone_list.get(0).getZone_id();
                // The action sent is the status text of the selected item in the spinner called
                // vendor.
                String action = ((ComplaintStatusModel) spinner_vendor.getSelectedItem()).getCompaint_status();

                String wardId = selectedWardId != "" ? selectedWardId : ward_list.get(0).getWard_id();
                // The ids actually sent are saved under the keys zone_id and ward_id on every
                // request.
                preference.setPrefrenceValue(context, zoneId, "zone_id");
                preference.setPrefrenceValue(context, wardId, "ward_id");

                // The request type is fixed to "GET COMPLAINT LIST", and the argument after the
                // date range is always empty.
                String resp = api.dashboard(client_id, Mobile_number, action, "GET COMPLAINT LIST",
                        zoneId, wardId, from_date, to_date, "",
                        context, server_ip_address);
                return resp;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result leaves the shown list as it was.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        String STATUS = jsonObject.getString("Status");
                        String MSG = jsonObject.getString("MSG");

                        // Status "true" replaces the list and "false" empties it. Any other value
                        // changes nothing.
                        if (STATUS.equalsIgnoreCase("true")) {
                            JSONArray DATA1 = jsonObject.getJSONArray("DATA1");
                            // Reading element 0 makes an empty DATA1 array throw a JSONException.
                            // The catch below logs it, and the previous list stays.
                            JSONObject jsonObject2 = DATA1.getJSONObject(0);

                            ArrayList<ComplaintModel> list = new ArrayList<>();
                            // Every complaint field is read with getString, so one missing key in
                            // any item throws and drops the whole response.
                            for (int j = 0; j < DATA1.length(); j++) {
                                ComplaintModel complaintModel = new ComplaintModel();
                                JSONObject complaintObj = DATA1.getJSONObject(j);

                                String OTHER_SOURCE_CALL_ID = complaintObj.getString("OTHER_SOURCE_CALL_ID");
                                String COMPLAINT_ID = complaintObj.getString("COMPLAINT_ID");
                                String COMPLAINT_DTTM = complaintObj.getString("COMPLAINT_DTTM");
                                String MESSAGE_TEXT = complaintObj.getString("MESSAGE_TEXT");
                                String COMPLAINT_ADDRESS = complaintObj.getString("COMPLAINT_ADDRESS");
                                String NEARBY_POI = complaintObj.getString("NEARBY_POI");
                                String COMPLAINT_LAT = complaintObj.getString("COMPLAINT_LAT");
                                String COMPLAINT_LON = complaintObj.getString("COMPLAINT_LON");
                                String COMPLAINT_STATUS = complaintObj.getString("COMPLAINT_STATUS");
                                String STATUS_TIME = complaintObj.getString("STATUS_TIME");
                                String SENDER_NAME = complaintObj.getString("SENDER_NAME");
                                String SENDER_NUMBER = complaintObj.getString("SENDER_NUMBER");
                                String ZONE_NAME = complaintObj.getString("ZONE_NAME");
                                String WARD_NAME = complaintObj.getString("WARD_NAME");

                                complaintModel.setOther_source_call_id(OTHER_SOURCE_CALL_ID);
                                complaintModel.setComplaintNo(COMPLAINT_ID);
                                complaintModel.setDate(COMPLAINT_DTTM);
                                complaintModel.setCom_msg(MESSAGE_TEXT);
                                complaintModel.setComp_address(COMPLAINT_ADDRESS);
                                complaintModel.setNear_by_poi(NEARBY_POI);
                                complaintModel.setComp_lat(COMPLAINT_LAT);
                                complaintModel.setComp_lon(COMPLAINT_LON);
                                complaintModel.setComp_status(COMPLAINT_STATUS);
                                complaintModel.setStatusDateTime(STATUS_TIME);
                                complaintModel.setComp_sender_name(SENDER_NAME);
                                complaintModel.setComp_sender_mobileNo(SENDER_NUMBER);
                                complaintModel.setZone(ZONE_NAME);
                                complaintModel.setWard(WARD_NAME);
                                list.add(complaintModel);
                            }

                            // A new adapter is built for each response instead of updating the old
                            // one. The field keeps it for the "false" branch.
                            adapter = new ComplaintAdapter(context, list);
                            recyclerView.setAdapter(adapter);

                            JSONArray DATA2 = jsonObject.getJSONArray("DATA2");
                        } else if (STATUS.equalsIgnoreCase("false")) {
                            try {
                                // The adapter stays null until a first successful load, so before
                                // that a "false" status only shows the toast.
                                if (adapter != null) {
                                    adapter.clear();
                                }
                                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Without a network, the task is never executed, and only the toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses day-month-year text, padded or not, and returns it as "dd MMM yyyy", e.g. "5-3-YYYY"
     * gives "05 Mar YYYY". The parser is lenient, so out-of-range values roll over. Text that
     * cannot be parsed yields an empty string.
     */
    public String convertdateFormat(String dob1) {
        Date date;
        String dob12 = "";

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat req_date = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        try {
            date = sdf.parse(dob1);

            dob12 = req_date.format(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return dob12;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        getMyZoneWardList();
    }
}
