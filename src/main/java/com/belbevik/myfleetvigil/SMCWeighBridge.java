/*
 * Shows weighbridge totals and a per-weighbridge list for a date range inside a fragment. The two
 * date fields start at today, and a request for that range is sent as soon as the view is built;
 * the get-report icon sends it again after checking the range. findViewsById must run before
 * setDateTimeField, which fills fromdatedate and todatedate, and both must run before newData,
 * which sends those fields. newData saves the range in shared preferences, where
 * SMCWeighBridgeListActivity reads it back. It then fills the totals views and the RecyclerView
 * from the JSON reply, and tapping a row opens SMCZoneListActivity for that weighbridge.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.adapter.SMCWeighBridgeListAdapterNew;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCWeighBridgeModel;
import com.belbevik.myfleetvigil.model.SMCWeighModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.material.tabs.TabLayout;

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
 * The fragment itself is the click listener for both date fields, and onClick picks which picker
 * to open.
 */
public class SMCWeighBridge extends Fragment implements
        View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    ImageView getrport;
    Button set_btn;

    Spinner spinner_zone, spinner_ward;
    public ArrayList<SMCWeighModel> list=new ArrayList<>();

    TextView total,t_trucks,t_trips,t_weight;
    RecyclerView list1;
    /**
     * Rebuilt from scratch on every successful reply, so it only ever holds the rows of the latest
     * request.
     */
    List<SMCWeighBridgeModel> productList;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * One pattern serves three uses: showing the dates, parsing them back in the get-report check,
     * and sending them to the server.
     */
    private SimpleDateFormat dateFormatter;
    private TextView fromDateEtxt, toDateEtxt;
    /**
     * These are the values actually sent to the server, not the field text; they stay in step with
     * the text because setDateTimeField and both picker callbacks always write the field and its
     * text view together.
     */
    public String fromdatedate,todatedate;

    private Context context;

    String zone,ward,current_zone_name,current_ward_name,selected_zone_id,selected_ward_id;

    EditText tv_current_zone,tv_current_ward;

    List<SMCZoneModel> zone_list;
    List<SMCWardModel> ward_list;

    SharedPrefrenceManager preference=SharedPrefrenceManager.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.smc_weighbridge_list,
                container, false);


        context = getActivity();

        // Changing this pattern changes the displayed dates, the parsing in the get-report check
        // and the request parameters all at once.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Order matters: the views must exist before setDateTimeField fills them, and the date
        // fields must be set before newData sends them.
        findViewsById(rootView);

        setDateTimeField();
        newData(rootView);

        getrport= (ImageView) rootView.findViewById(R.id.get_report);
        getrport.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The range is checked on the displayed text, while newData sends fromdatedate and
                // todatedate, which hold the same strings.
                if (!fromDateEtxt.getText().toString().equalsIgnoreCase("")&& !toDateEtxt.getText().toString().equalsIgnoreCase("")) {
                    try {
                        Date fdate=dateFormatter.parse(fromDateEtxt.getText().toString());
                        Date tdate=dateFormatter.parse(toDateEtxt.getText().toString());
                        // A from date equal to or before the to date triggers a reload; a from
                        // date after the to date only shows an alert and sends nothing.
                        if (fdate.equals(tdate)) {
                            newData(rootView);
                        } else if (fdate.before(tdate)) {
                            newData(rootView);
                        } else if (fdate.after(tdate)) {
                            Constant.showAlertDialogConstant(context,
                                    "Alert","Date selection is wrong!");
                        } else {
                            newData(rootView);
                        }
                    }
                    catch (ParseException e) {

                        // Text that does not match the dd-MM-yyyy pattern ends up here, and then
                        // no request is sent.
                        e.printStackTrace();
                    }

                }
                else Toast.makeText(context,"Please enter From Date and To Date..",Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    private void newData(View rootView)
    {

        // The summary views are looked up from the given root on every call, so the reply handler
        // writes into that root's views.
        total= (TextView) rootView.findViewById(R.id.t_reg);
        t_trucks= (TextView) rootView.findViewById(R.id.t_trucks);
        t_trips= (TextView) rootView.findViewById(R.id.t_trips);
        t_weight= (TextView) rootView.findViewById(R.id.t_weight);

        String areaofice=getActivity().getIntent().getStringExtra("areaoffice");
        String region=getActivity().getIntent().getStringExtra("region");
        String ocp=getActivity().getIntent().getStringExtra("ocp");

        // backgroundTask sends the request and returns the raw reply string, and onPostExecute
        // receives that string and updates the views.
        Task t = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api webservice = new Api();
                Calendar c = Calendar.getInstance();

                String todate = todatedate;
                String fromdate =fromdatedate;
                // Saving the range under fromdate and todate lets SMCWeighBridgeListActivity
                // request the same range when a row leads there.
                preference.setPrefrenceValue(getActivity(),fromdate,"fromdate");
                preference.setPrefrenceValue(getActivity(),todate,"todate");

                // Arguments in order: client id, the report type WB, the range, five "-" fillers,
                // then the saved server address and mobile number; SMCWeighBridgeListActivity
                // sends zone and ward where the first two "-" go here.
                return webservice.getLiveStatusSummary(
                        preference.getSavedPrefrenceValue(getActivity(), "",
                                "client_id"),"WB",fromdate, todate,"-","-","-", "-","-",preference.getSavedPrefrenceValue(getActivity(),"","server_ip_address"),preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number"),context );

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null reply, or a Status other than true (case ignored), leaves the previous
                // totals and list on screen.
                if (result != null) {
                    String response = (String) result;
                    try {

                        JSONObject mainObject = new JSONObject(response);
                        String status = mainObject.getString("Status");
                        String msg = mainObject.getString("MSG");


                        if(status.equalsIgnoreCase("true"))
                        {
                            productList = new ArrayList<>();
                            JSONArray jsonArray = mainObject.getJSONArray("DATA");
                            JSONArray jsonArry1 = mainObject.getJSONArray("TOTAL");

                            String tvhs="";
                            String ttps="";
                            String tnwt="";

                            // Totals come from the first element of TOTAL: TVHS goes to the trucks
                            // view, TTPS to trips and TNWT to weight. An empty TOTAL, or a missing
                            // key here or in DATA, throws JSONException, which is caught below. If
                            // a DATA row fails, the totals are already updated but the list is
                            // not.
                            JSONObject jsonObject1 = jsonArry1.getJSONObject(0);
                            tvhs=jsonObject1.getString("TVHS");
                            ttps=jsonObject1.getString("TTPS");
                            tnwt=jsonObject1.getString("TNWT");
                            t_trips.setText(ttps);
                            t_trucks.setText(tvhs);
                            t_weight.setText(tnwt);


                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each DATA row maps WB_ID, WB, VHS, TPS and NWT onto one model,
                                // and the same three totals are copied into every row model.
                                SMCWeighBridgeModel model = new SMCWeighBridgeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.getString("WB_ID");
                                String name= jsonObject.getString("WB");
                                String noOfTrucks = jsonObject.getString("VHS");
                                String noOfTrips = jsonObject.getString("TPS");
                                String netWeight=jsonObject.getString("NWT");

                                model.setName(name);
                                model.setID(id);
                                model.setNoofTrucks(noOfTrucks);
                                model.setNoOfTrips(noOfTrips);
                                model.setNetWeight(netWeight);

                                model.setTvhs(tvhs);
                                model.setTtps(ttps);
                                model.setTntwt(tnwt);



                                productList.add(model);


                            }



                            // A new adapter is built on each successful reply and replaces the old
                            // one. A row tap starts SMCZoneListActivity with the callback's name
                            // as wb and its id as wb_id.
                            final SMCWeighBridgeListAdapterNew adapter = new SMCWeighBridgeListAdapterNew(getActivity()) {

                                @Override
                                public void getSelectedRowDetail(String id,String name) {

                                    Intent intent = new Intent(context, SMCZoneListActivity.class);

                                    intent.putExtra("wb", name);
                                    intent.putExtra("wb_id", id);
                                    context.startActivity(intent);
                                }
                            };
                            for (SMCWeighBridgeModel u : productList) {
                                adapter.addItem(u);
                            }
                            list1.setAdapter(adapter);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Without a network connection only a toast is shown and no request is made; an exception
        // thrown by execute is printed.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                t.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    private void findViewsById(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        total= (TextView) v.findViewById(R.id.t_reg);
        t_trucks= (TextView) v.findViewById(R.id.t_trucks);
        t_trips= (TextView) v.findViewById(R.id.t_trips);
        t_weight= (TextView) v.findViewById(R.id.t_weight);

        fromDateEtxt = (TextView) v.findViewById(R.id.etxt_fromdate);
        // TYPE_NULL keeps the soft keyboard from editing the dates, so they change only through
        // the pickers that onClick opens.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();

        toDateEtxt = (TextView) v.findViewById(R.id.etxt_todate);
        toDateEtxt.setInputType(InputType.TYPE_NULL);
        toDateEtxt.requestFocus();

        list1= (RecyclerView) v.findViewById(R.id.w_listView);
        // The list is vertical, and its size is declared fixed so that changes to its contents do
        // not resize the RecyclerView.
        list1.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Manage the items vertically
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(layoutManager);



    }

    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        // Today serves both as the starting value of each date field and as the day each picker
        // opens on.
        Calendar newCalendar = Calendar.getInstance();
        System.out.println("Current time => " + newCalendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
        String formattedDate = dateFormatter.format(newCalendar.getTime());

        // Text and field are set to the same string, so the first newData call and the get-report
        // check see the same date.
        fromDateEtxt.setText(formattedDate);
        fromdatedate=formattedDate;

        toDateEtxt.setText(formattedDate);
        todatedate=formattedDate;



        fromDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // onDateSet gives a zero-based month, which is what Calendar.set expects,
                        // so it passes through unchanged. The current time of day is kept, but the
                        // formatter drops it.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        fromdatedate = dateFormatter.format(newDate.getTime());
                        fromDateEtxt.setText(fromdatedate);
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        // Capping each picker at the current time stops future dates from being picked. The from
        // date can still end up later than the to date, and the get-report check rejects that.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());


        toDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);

                        todatedate = dateFormatter.format(newDate.getTime());
                        toDateEtxt.setText(todatedate);
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());



    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two date fields, and a click on any other view
        // is ignored.
        if (v == fromDateEtxt) {
            fromDatePickerDialog.show();
        } else if (v == toDateEtxt) {
            toDatePickerDialog.show();
        }
    }


}
