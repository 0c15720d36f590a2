/*
 * Shows the tracked and untracked vehicle counts from shared preferences as a two-slice pie chart,
 * with the total vehicle count in the centre, and opens a filtered vehicle list when a slice is
 * tapped. The counts are parsed in order inside one try block, and entries are built per index
 * inside their own try. A count that fails to parse therefore drops itself and any later count
 * from the chart instead of failing the view. Chart data, styling and the selection listener are
 * set only when the stored total is neither "0" nor "null".
 */
package com.belbevik.myfleetvigil.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.RILVehicleList;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class FirstFragmentPager extends Fragment implements OnChartValueSelectedListener {

    /**
     * The chart, data set and data are kept as fields but are reassigned on every onCreateView
     * call.
     */
    PieChart pieChart;
    Context context;

    PieDataSet dataset;
    PieData data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_pager, container, false);
        context = getActivity();
        pieChart = view.findViewById(R.id.chart1);

        // Empty strings are not replaced with "0" here, so a missing key reaches parseInt as "",
        // throws NumberFormatException and is caught below.
        String tracked = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "tracked");
        // The "untracked" count feeds the slice labelled "NRD".
        String not_tracked = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "untracked");
        String total_vehicle = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "total_tracked");

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Tracked");
        labels.add("NRD");

        ArrayList<Float> values = new ArrayList<>();
        try {
            // The text "null" counts as zero; with tracked "40" and untracked "abc", parsing stops
            // at the second value and values holds only 40.
            if (!tracked.equalsIgnoreCase("null")) {
                values.add(Float.valueOf(Integer.parseInt(tracked)));
            } else {
                values.add(Float.valueOf(Integer.parseInt("0")));
            }
            if (!not_tracked.equalsIgnoreCase("null")) {
                values.add(Float.valueOf(Integer.parseInt(not_tracked)));
            } else {
                values.add(Float.valueOf(Integer.parseInt("0")));
            }
        }catch (Exception ex){
            // unparsable counts leave the remaining values out
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.pie9));
        colors.add(ContextCompat.getColor(context, R.color.pie10));

        ArrayList<PieEntry> entries = new ArrayList<>();

        // values may hold fewer than two items; get(i) then throws and that slice is skipped, so
        // the example above charts a single "Tracked" slice of 40.
        for (int i = 0; i < 2; i++) {
            try {
                entries.add(new PieEntry(values.get(i), labels.get(i)));
            }catch (Exception ex){
                // no value for this slice
            }
        }

        dataset = new PieDataSet(entries, "");
        data = new PieData(dataset);

        // A missing total_tracked key returns "", which passes this test, so the chart is still
        // populated in that case.
        if (!total_vehicle.equalsIgnoreCase("0") && !total_vehicle.equalsIgnoreCase("null")) {

            pieChart.setData(data);
            dataset.setColors(colors);
            data.setValueFormatter(new DefaultValueFormatter(0));

            data.setValueTextSize(14f);

            Legend legend = pieChart.getLegend();
            legend.setTextSize(14f);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setTextColor(Color.BLACK);
            legend.setEnabled(true);


            // The stored total is shown in the centre even when slices have been dropped.
            pieChart.setCenterText(generateCenterSpannableText(total_vehicle));

            pieChart.getDescription().setEnabled(false);
            pieChart.animateY(4000);

            pieChart.setHoleRadius(60f);
            pieChart.setTransparentCircleRadius(62f);
            pieChart.setEntryLabelColor(Color.BLACK);

            pieChart.setOnChartValueSelectedListener(this);

        }


        return view;
    }

    public static FirstFragmentPager newInstance(String msg) {
        FirstFragmentPager fragmentFirst = new FirstFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    private SpannableString generateCenterSpannableText(String value) {
        // "Total Vehicles" has 14 characters, so the spans start at the newline; for "12" the
        // string has 18 characters and indices 14 to 18 cover the newline, the space and "12".
        SpannableString s = new SpannableString("Total Vehicles\n " + value);
        s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);
        return s;
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {


        // This handler returns early on a null entry before the cast.
        if (e == null)
            return;

        PieEntry pe = (PieEntry) e;
        Log.e("LABEL", pe.getLabel());

        // "Tracked" sends listType "tracked" and "NRD" sends "Not_Tracked"; these labels must stay
        // equal, ignoring case, to the ones added in onCreateView.
        if (pe.getLabel().equalsIgnoreCase("Tracked")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","tracked");
            startActivity(intent);
        }else if (pe.getLabel().equalsIgnoreCase("NRD")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","Not_Tracked");
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected() {

    }
}
