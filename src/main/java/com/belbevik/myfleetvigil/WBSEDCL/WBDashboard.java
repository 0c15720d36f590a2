/*
 * Shows a dashboard fragment with a total vehicle count and two pie charts. One chart holds
 * today's open and closed counts and the other holds the all-time open and closed counts.
 * DashBoardAPI runs when the view is created and again whenever the filter screen returns
 * RESULT_OK. It reads the client, server and user values and the zone, area, territory and depot
 * filters from preferences, then calls Api.dashboard in a background task and parses the JSON
 * reply in onPostExecute. The three data arrays of the reply feed the text view, Piechart1 and
 * Piechart2. Tapping a slice opens WBMap with a listType chosen from that slice's label.
 */
package com.belbevik.myfleetvigil.WBSEDCL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the value-selected listener of both pie charts, so onValueSelected receives slice taps
 * from either chart.
 */
public class WBDashboard extends Fragment implements OnChartValueSelectedListener {
    private LinearLayout ll_dots;
    ViewPager pager;
    TextView tv_total_vehicles;
    private Context context;
    private Resources resources;
    private TextView[] dots;
    /**
     * Each Piechart call replaces these objects, and each chart keeps its own copy through
     * setData.
     */
    PieDataSet dataset;
    PieData data;
    PieChart pieChart1,pieChart2;
    int page_position = 0;

    /**
     * Request code that links the filter activity's result back to onActivityResult; only this
     * code triggers a reload.
     */
    private final int REQUEST_FILTER = 121;

    SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = inflater.inflate(R.layout.wb_dashboard, container, false);

        // context and resources are kept in fields because the background request and the chart
        // builders use them after onCreateView returns.
        context = getActivity();
        resources = context.getResources();
        pieChart1 = root.findViewById(R.id.chart1);
        pieChart2 = root.findViewById(R.id.chart2);
        tv_total_vehicles=root.findViewById(R.id.tv_total_vehicles);

        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filter screen is started for a result, so a confirmed filter change can
                // reload the dashboard.
                Intent i= new Intent(context,WBFilterActivity.class);
                startActivityForResult(i,REQUEST_FILTER);
            }
        });
        // Fetches on every view creation, so a recreated view loads fresh data rather than
        // restoring the old charts.
        DashBoardAPI();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        switch (requestCode) {
            case REQUEST_FILTER:
                // A cancelled or other result keeps the current charts; only RESULT_OK fetches
                // again with the newly saved filter values.
                if (resultCode == Activity.RESULT_OK) {
                    DashBoardAPI();
                }
                break;
        }
    }

    private void DashBoardAPI() {
        // The task's backgroundTask makes the network call and its onPostExecute updates the
        // views; the task runs only if the network check at the end of this method passes.
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();

                String client_id = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String user_name = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                // Filters come from the default shared preferences, keyed by string resources, and
                // each key falls back to its resource default when unset; the territory value is
                // the one WBDivisionListPreference saves.
                String zoneFilter = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String areaFilter = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String territoryFilter = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String depotFilter = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));

                // strip line breaks from the filter values
                String zone = zoneFilter.replaceAll("(\\r|\\n)","");
                String terriotry = territoryFilter.replaceAll("(\\r|\\n)","");
                String area = areaFilter.replaceAll("(\\r|\\n)","");
                String depot = depotFilter.replaceAll("(\\r|\\n)","");

                // The feature name and the "-" single-vehicle value are the same on every request;
                // only the four filter strings change between reloads.
                String feature = "DASHBOARD-WBSEDCL";
                String single_vehicle = "-";

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "untracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "total_tracked");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "non_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "total_operational");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "live_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "total_offroad");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "loaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "unloaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "total_loaded");

                // Area is passed before territory here. onPostExecute casts its argument to String
                // and parses it as JSON, so this return value must be the raw reply text.
                return api.dashboard(client_id, user_name, "-", feature, zone, area, terriotry, depot, single_vehicle, context, server_ip_address);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);

                // A null result skips all updates, and the previous count and charts stay on
                // screen.
                if (object != null) {
                    try {
                        JSONObject jobject = new JSONObject((String) object);
                        // Status is compared case-insensitively with "true". Any other value
                        // changes no views, and a missing key throws JSONException, which also
                        // changes no views.
                        String status = jobject.getString("Status");

                        jobject.getString("MSG");

                        if (status.equalsIgnoreCase("true")) {
                            JSONArray data1 = jobject.getJSONArray("DATA1");
                            // Only the first object of each DATA array is read. An empty array
                            // throws JSONException into the catch below, and views set before that
                            // point keep their new values. For example, an empty DATA2 leaves the
                            // new total shown with the old charts.
                            JSONObject jobject1 = data1.getJSONObject(0);

                            String total_vehicles = jobject1.getString("TOTAL_VEHICLES");
                            tv_total_vehicles.setText(total_vehicles);

                            JSONArray data2 = jobject.getJSONArray("DATA2");
                            JSONObject jobject2 = data2.getJSONObject(0);

                            // Counts stay as strings; Piechart1 and Piechart2 map the text "null"
                            // to 0 and parse the rest.
                            String today_open = jobject2.getString("TODAY_OPEN");
                            String today_closed = jobject2.getString("TODAY_CLOSED");
                            String total_today = jobject2.getString("TOTAL_TODAY");

                            JSONArray data3 = jobject.getJSONArray("DATA3");
                            JSONObject jobject3 = data3.getJSONObject(0);

                            String all_open = jobject3.getString("ALL_OPEN");
                            String all_closed = jobject3.getString("ALL_CLOSED");
                            String total_all = jobject3.getString("TOTAL_ALL");

                            // Piechart1 runs before Piechart2, so after a refresh the dataset and
                            // data fields hold the all-time chart's objects.
                            Piechart1(today_open,today_closed,total_today);
                            Piechart2(all_open,all_closed,total_all);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Without a network connection no request is made and only a toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                // An exception while starting the task is printed and otherwise ignored.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the all-time chart from two entries labelled "All Open" and "All Closed";
     * onValueSelected matches these labels to choose the WBMap list type.
     */
    private void Piechart2(String all_open,String all_closed,String total_all) {
        ArrayList label = new ArrayList();
        label.add("All Open");
        label.add("All Closed");

        ArrayList dat = new ArrayList();
        // The text "null", which org.json's getString gives for a JSON null, becomes 0. For
        // example, all_open "null" with all_closed "5" gives slices of 0 and 5. Any other
        // non-integer text makes Integer.parseInt throw NumberFormatException.
        if(!all_open.equalsIgnoreCase("null")) {
            dat.add(Float.valueOf(Integer.parseInt(all_open)));
        } else {
            dat.add(Float.valueOf(Integer.parseInt("0")));
        }

        if(!all_closed.equalsIgnoreCase("null")) {
            dat.add(Float.valueOf(Integer.parseInt(all_closed)));
        } else {
            dat.add(Float.valueOf(Integer.parseInt("0")));
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context,R.color.pie13));
        colors.add(ContextCompat.getColor(context,R.color.pie14));

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Pairs dat and label by index; both lists hold exactly two items here.
        for (int i = 0; i < 2; i++) {
            entries.add(new PieEntry((Float) (dat.get(i)), (String) label.get(i)));
        }

        dataset = new PieDataSet(entries, "");
        data = new PieData(dataset);
        if (!total_all.equalsIgnoreCase("0") || !total_all.equalsIgnoreCase(null)) {
            pieChart2.setData(data);
            dataset.setColors(colors);

            // Draws slice values with no decimals, so 5.0 shows as 5.
            data.setValueFormatter(new DefaultValueFormatter(0));

            Legend l = pieChart2.getLegend();
            l.setTextSize(14f);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setTextColor(Color.BLACK);
            // With the legend off, the black entry labels drawn on the slices are the only labels.
            l.setEnabled(false);

            // The center shows the server's total string as given, not the sum of the two slices.
            pieChart2.setCenterText(generateCenterSpannableText2(total_all));
            pieChart2.getDescription().setEnabled(false);
            pieChart2.animateY(4000);
            // A hole of 70 percent of the radius leaves room for the center text, and the
            // transparent circle at 72 draws a thin band around it.
            pieChart2.setHoleRadius(70f);
            pieChart2.setTransparentCircleRadius(72f);
            pieChart2.setEntryLabelColor(Color.BLACK);
            pieChart2.setOnChartValueSelectedListener(this);
        }
    }

    /**
     * Same layout as Piechart2, but for today's counts, with labels "Open" and "Closed" and colors
     * pie4 and pie5. These labels must stay distinct from Piechart2's, because onValueSelected
     * tells the charts apart only by label.
     */
    private void Piechart1(String today_open,String today_closed,String total_today) {
        ArrayList label = new ArrayList();
        label.add("Open");
        label.add("Closed");

        ArrayList dat = new ArrayList();
        // Same mapping as in Piechart2: "null" becomes 0, and any other non-integer text makes
        // parseInt throw.
        if(!today_open.equalsIgnoreCase("null")) {
            dat.add(Float.valueOf(Integer.parseInt(today_open)));
        } else {
            dat.add(Float.valueOf(Integer.parseInt("0")));
        }

        if(!today_closed.equalsIgnoreCase("null")) {
            dat.add(Float.valueOf(Integer.parseInt(today_closed)));
        } else {
            dat.add(Float.valueOf(Integer.parseInt("0")));
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context,R.color.pie4));
        colors.add(ContextCompat.getColor(context,R.color.pie5));

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < 2; i++) {
            entries.add(new PieEntry((Float) (dat.get(i)), (String) label.get(i)));
        }

        dataset = new PieDataSet(entries, "");
        data = new PieData(dataset);
        if (!total_today.equalsIgnoreCase("0") || !total_today.equalsIgnoreCase(null)) {
            pieChart1.setData(data);
            dataset.setColors(colors);

            data.setValueFormatter(new DefaultValueFormatter(0));

            Legend l = pieChart1.getLegend();
            l.setTextSize(14f);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setTextColor(Color.BLACK);
            l.setEnabled(false);

            // Center text shows total_today under a "Today's" heading.
            pieChart1.setCenterText(generateCenterSpannableText1(total_today));
            pieChart1.getDescription().setEnabled(false);
            pieChart1.animateY(4000);
            pieChart1.setHoleRadius(70f);
            pieChart1.setTransparentCircleRadius(72f);
            pieChart1.setEntryLabelColor(Color.BLACK);
            pieChart1.setOnChartValueSelectedListener(this);
        }

    }

    /**
     * "Today's" is 7 characters, so the spans start at the line break and enlarge and bold only
     * the number. With str "12" the text is "Today's\n 12" (length 11), and indexes 7 to 11 cover
     * "\n 12".
     */
    private SpannableString generateCenterSpannableText1(String str) {
        SpannableString s = new SpannableString("Today's\n "+str);
        s.setSpan(new RelativeSizeSpan(2f), 7, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 7, s.length(), 0);
        return s;
    }

    /**
     * "Total" is 5 characters, so with str "40" the text "Total\n 40" has spans from 5 to 9
     * covering the line break and the number.
     */
    private SpannableString generateCenterSpannableText2(String str) {
        SpannableString s = new SpannableString("Total\n "+str);
        s.setSpan(new RelativeSizeSpan(2f), 5, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 5, s.length(), 0);
        return s;
    }

    /**
     * Opens WBMap with a listType equal to the reply key behind the tapped slice. Renaming a label
     * in Piechart1 or Piechart2 without changing it here makes taps on that slice do nothing.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;

        // The cast holds because both charts are built only from PieEntry objects.
        PieEntry pieEntry = (PieEntry) e;

        Log.e("LABEL", pieEntry.getLabel());

        if(pieEntry.getLabel().equalsIgnoreCase("Open")) {
            Intent intent = new Intent(getActivity(), WBMap.class);
            intent.putExtra("listType", "TODAY_OPEN");
            startActivity(intent);
        } else if(pieEntry.getLabel().equalsIgnoreCase("Closed")) {

            Intent intent = new Intent(getActivity(), WBMap.class);
            intent.putExtra("listType", "TODAY_CLOSED");
            startActivity(intent);
        } else if(pieEntry.getLabel().equalsIgnoreCase("All Open")) {

            Intent intent = new Intent(getActivity(), WBMap.class);
            intent.putExtra("listType", "ALL_OPEN");
            startActivity(intent);
        } else if(pieEntry.getLabel().equalsIgnoreCase("All Closed")) {

            Intent intent = new Intent(getActivity(), WBMap.class);
            intent.putExtra("listType", "ALL_CLOSED");
            startActivity(intent);
        }
    }

    /**
     * Clearing a highlight needs no action.
     */
    @Override
    public void onNothingSelected() {

    }
}
