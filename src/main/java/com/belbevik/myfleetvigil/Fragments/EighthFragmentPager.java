/*
 * A Fragment that draws a pie chart of three saved vehicle counts: tracked dehire, not in action
 * for 1 to 6 days, and not in action for 7 days or more. The total is shown in the centre. Tapping
 * a slice opens RILVehicleList with a listType extra chosen by the slice's label. The counts and
 * total are read from SharedPrefrenceManager each time the view is created. The chart is given
 * data and styling only when the total is non-empty and neither "0" nor "null"; otherwise it is
 * left without data. The slice labels built in onCreateView must match the strings compared in
 * onValueSelected, or a tap opens nothing.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class EighthFragmentPager extends Fragment implements OnChartValueSelectedListener {
    PieChart pieChart;
    PieData data;
    PieDataSet dataset;
    Context context;
    /**
     * Puts msg into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static EighthFragmentPager newInstance(String msg) {

        Bundle args = new Bundle();
        EighthFragmentPager fragment = new EighthFragmentPager();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_eighth_pager, container, false);
        // The host activity serves as the context for preference reads and colour lookups, so this
        // must run while the fragment is attached.
        context=getActivity();
       pieChart=v.findViewById(R.id.chart1);
        String Tracked_dehire = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "tracked_dehire");
        String Tracked_and_not_in_action_1_6 = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "tracked_not_in_action_1_6");
        String tracked_not_in_action_7 = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "tracked_not_in_action_7");
        String total_tracked_not_in_action = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "total_tracked_not_in_action");


        // These strings become the slice labels, and onValueSelected matches them by text; a
        // change here needs the same change there.
        ArrayList<String> xValueList = new ArrayList<>();
        xValueList.add("Tracked Dehire");
        xValueList.add("Not in Action(1-6 days)");
        xValueList.add("Not in Action(>=7 days)");


        ArrayList<Float> yValueList = new ArrayList<>();
        try {

            // Only the literal text "null" is mapped to 0. A null reference would throw inside
            // this try, leaving the list short of entries from that point on.
            if (!Tracked_dehire.equalsIgnoreCase("null")) {
                yValueList.add(parseCount(Tracked_dehire));
            } else {
                yValueList.add(Float.valueOf(Integer.parseInt("0")));
            }
            if (!Tracked_and_not_in_action_1_6.equalsIgnoreCase("null")) {
                yValueList.add(parseCount(Tracked_and_not_in_action_1_6));
            } else {
                yValueList.add(Float.valueOf(Integer.parseInt("0")));
            }
            if (!tracked_not_in_action_7.equalsIgnoreCase("null")) {
                yValueList.add(parseCount(tracked_not_in_action_7));
            } else {
                yValueList.add(Float.valueOf(Integer.parseInt("0")));
            }
        } catch (Exception e) {
        }

        // The colours line up with the slices by position: pie14 for tracked dehire, pie13 for 1
        // to 6 days, pie12 for 7 days or more.
        ArrayList<Integer> color = new ArrayList<>();
        color.add(ContextCompat.getColor(context, R.color.pie14));
        color.add(ContextCompat.getColor(context, R.color.pie13));
        color.add(ContextCompat.getColor(context, R.color.pie12));


       ArrayList<PieEntry> yEntry = new ArrayList<>();

        // Each index has its own try, so a missing count drops only that slice instead of the
        // whole chart.
        for (int i = 0; i < 3; i++) {
            try {
                yEntry.add(new PieEntry(yValueList.get(i), xValueList.get(i)));

            } catch (Exception e) {
            }
        }
        dataset = new PieDataSet(yEntry, "");
        data = new PieData(dataset);

        // For example, a total of "0" skips this block, so the chart is never given its data and
        // none of the styling or the tap listener is applied.
        if (!total_tracked_not_in_action.equalsIgnoreCase("0") && !total_tracked_not_in_action.equalsIgnoreCase("null") && !total_tracked_not_in_action.isEmpty()) {

            pieChart.setData(data);
            dataset.setColors(color);
            // Shows slice values with no decimals, so 12.0 is drawn as 12.
            data.setValueFormatter(new DefaultValueFormatter(0));
            data.setValueTextSize(14);
            Legend l = pieChart.getLegend();
            l.setTextSize(14);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setTextColor(Color.BLACK);
            l.setEnabled(true);
            pieChart.setCenterText(generateCenterSpannableText(total_tracked_not_in_action));

            //Hide the chart description
            pieChart.getDescription().setEnabled(false);
            pieChart.animateY(4000);
            // The hole takes 60 percent of the radius, and the translucent ring at 62 percent
            // forms a thin band around it.
            pieChart.setHoleRadius(60);
            pieChart.setTransparentCircleRadius(62);
            pieChart.setEntryLabelColor(Color.BLACK);

            //onClick
            pieChart.setOnChartValueSelectedListener(this);
        }
        return v;


    }

    private SpannableString generateCenterSpannableText(String total_tracked_not_in_action) {

        // For a total of "25" the text is "Total\n 25". Index 5 is just past "Total", so the size
        // and bold spans cover only the line break, space and number.
        SpannableString s = new SpannableString("Total\n " + total_tracked_not_in_action);

        // The number is drawn at twice the normal size.
        s.setSpan(new RelativeSizeSpan(2f), 5, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 5, s.length(), 0);
        return s;
    }

    private Float parseCount(String value) {
        try {
            // The value is parsed as an integer and then widened to a float, so "12" gives 12.0f,
            // while "3.5" or "" is logged and counted as 0.
            return Float.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Log.e("EighthFragmentPager", "Invalid count value: " + value, e);
            return 0f;
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        PieEntry selectedpie=(PieEntry) e;
        Log.e("LABEL",selectedpie.getLabel());
        // Labels are compared case-insensitively with the texts from xValueList; a label that
        // matches none of them starts nothing.
        if(selectedpie.getLabel().equalsIgnoreCase("Tracked Dehire")){
            Intent i = new Intent(getActivity(), RILVehicleList.class);
            i.putExtra("listType","TRACKED_DEHIRE");
            startActivity(i);
            }
            else if(selectedpie.getLabel().equalsIgnoreCase("Not in Action(1-6 days)")){
            Intent i = new Intent(getActivity(), RILVehicleList.class);
            i.putExtra("listType","TRACKED_AND_NOT_IN_ACTION_1_6_DAYS");
            startActivity(i);
        }
        else if(selectedpie.getLabel().equalsIgnoreCase("Not in Action(>=7 days)")){
            Intent i = new Intent(getActivity(), RILVehicleList.class);
            i.putExtra("listType","TRACKED_AND_NOT_IN_ACTION_GREATER_7_DAYS");
            startActivity(i);
        }

    }

    /**
     * Clearing the selection does nothing.
     */
    @Override
    public void onNothingSelected() {

    }
}
