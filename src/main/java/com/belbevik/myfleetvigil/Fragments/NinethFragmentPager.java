/*
 * Shows a two-slice pie chart of vehicles not in action for seven days or more, split into TRACKED
 * and NRD counts read from shared preferences, and opens the vehicle list for a slice when it is
 * tapped. onCreateView reads three stored strings, turns the two slice counts into floats, and
 * pairs them with labels and colors by position. It fills the chart only when the stored
 * unavailable total is not "0". The slice labels also act as keys: onValueSelected compares the
 * tapped entry's label with the same strings to pick the listType extra, so a label must be
 * changed in both places.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.RILVehicleList;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class NinethFragmentPager extends Fragment implements OnChartValueSelectedListener {
     PieChart pieChart;
     Context context;
     /**
      * data and dataset are held as fields but are only written and read inside onCreateView.
      */
     PieData data;
     PieDataSet dataset;

    /**
     * Factory that puts the title into the arguments bundle under "msg", and the framework keeps
     * that bundle when it recreates the fragment.
     */
    public static NinethFragmentPager newInstance(String title) {
        NinethFragmentPager fragmentFirst = new NinethFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nineth_pager, container, false);
        // The activity supplies the context for the preference reads and color lookups; it exists
        // only while the fragment is attached.
        context = getActivity();
        pieChart = (PieChart) view.findViewById(R.id.chart1);
       // The two slice counts and the center total are read separately, so the number in the
       // center need not equal the sum of the slices.
       String trackedNotAction = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","tracked_not_in_action_gr_7_days");
       String nrdNotAction  = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","nrd_not_in_action_gr_7_days");
       String unavailableTT  = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","unavailable_tts");
        // xData, yData and colors are matched by index: index 0 is TRACKED and index 1 is NRD.
        ArrayList<String> xData = new ArrayList<>();
        xData.add("TRACKED Not in action (>=7 Days)");
        xData.add("NRD Not in action (>=7 Days)");

        ArrayList<Float> yData = new ArrayList<>();

        // A stored "null" string or an unsaved (empty) value counts as zero. Non-numeric text stops
        // parsing at that point, so yData can end up shorter than xData.
        try {
            if (!trackedNotAction.equalsIgnoreCase("null") && !trackedNotAction.isEmpty()) {
                yData.add((float)Integer.parseInt(trackedNotAction));
            }else {
                yData.add((float)Integer.parseInt("0"));
            }
            if (!nrdNotAction.equalsIgnoreCase("null") && !nrdNotAction.isEmpty()) {
                yData.add((float) Integer.parseInt(nrdNotAction));
            }else {
                yData.add((float)Integer.parseInt("0"));
            }

        }catch (Exception e ){

        }

        // Colors
        ArrayList<Integer> colors = new ArrayList<>();
        // PieDataSet applies colors to entries in order, so pie10 colors the TRACKED slice and
        // pie6 colors the NRD slice.
        colors.add(ContextCompat.getColor(context, R.color.pie10));
        colors.add(ContextCompat.getColor(context, R.color.pie6));



        ArrayList<PieEntry> yEntry = new ArrayList<>();

        // Each entry has its own try, so a short yData drops only the missing slice. With tracked
        // "12" and nrd "abc", yData is [12.0], index 1 throws, and the chart shows a single
        // TRACKED slice.
        for(int i =0 ; i<2 ; i++){
            try {
                yEntry.add(new PieEntry(yData.get(i), xData.get(i)));
            }catch (Exception e){

            }
        }

        dataset = new PieDataSet(yEntry,"");
        data = new PieData(dataset);
        // The chart gets data only when the stored unavailable count is not "0" (case ignored).
        // Otherwise it stays without data and no listener is attached.
        if(!unavailableTT.equalsIgnoreCase("0") &&
                !unavailableTT.equalsIgnoreCase(null)) {
            pieChart.setData(data);
            dataset.setColors(colors);
            // Zero decimal places, so a value such as 12.0 is drawn as "12".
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

            pieChart.setCenterText(generateCenterSpannableText(unavailableTT));

            Description description = pieChart.getDescription();
            description.setEnabled(false);

            // The slices animate in over 4000 ms. The hole and the transparent circle are
            // percentages of the pie radius, which leaves a 2% translucent ring around the center
            // text.
            pieChart.animateY(4000);
            pieChart.setHoleRadius(60);
            pieChart.setTransparentCircleRadius(62);
            pieChart.setEntryLabelColor(Color.BLACK);


            // Registered only inside this branch, so slice taps reach onValueSelected only when
            // the chart was filled.
            pieChart.setOnChartValueSelectedListener(this);
        }
        return view;
    }
    /**
     * Builds the two-line center caption. Index 16 is the length of "Unavailable TT's", so the
     * doubled size and bold start at the line break and cover the count. For "5" the text is
     * "Unavailable TT's\n 5" (19 chars), and the spans run from 16 to 19.
     */
    private SpannableString generateCenterSpannableText(String unavailableTT) {
        SpannableString s = new SpannableString("Unavailable TT's\n "+unavailableTT);
        s.setSpan(new RelativeSizeSpan(2f),16, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 16, s.length(), 0);
        return s;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
       // Stops the cast and the label calls below from running on a null entry.
       if (e == null)
            return;
        PieEntry pieEntry = ((PieEntry)e);
        Log.e("LABEL",pieEntry.getLabel());
        // The label is compared case-insensitively with the xData strings. A match opens
        // RILVehicleList with the matching listType extra, and any other label starts nothing.
        if(pieEntry.getLabel().equalsIgnoreCase("TRACKED Not in action (>=7 Days)")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","TRACKED_AND_NOT_IN_ACTION_GR_7_DAYS");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("NRD Not in action (>=7 Days)")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","NRD_NOT_IN_ACTION_GR_7_DAYS");
            startActivity(intent);
        }

    }

    /**
     * Clearing a selection needs no action.
     */
    @Override
    public void onNothingSelected() {

    }
}
