/*
 * Shows a pie chart of fleet operational state from counts stored in shared preferences, in one of
 * two layouts chosen by the is_filter_on preference. A stored "Y" gives four slices (At Terminal,
 * In Transit, At RO/Consumer, In Return Journey); anything else gives Active and Non-Active.
 * onCreateView picks the layout, converts the stored strings to floats, pairs them with labels and
 * colors by index, and fills the chart only when total_operational is neither "0" nor "null".
 * generateCenterSpannableText reads the same flag again to choose its caption. onValueSelected
 * maps each tapped label back to a listType extra for RILVehicleList, so the labels in both
 * methods must stay identical.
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

public class SecondFragmentPager extends Fragment implements OnChartValueSelectedListener {
    PieChart pieChart;
    private Context context;

    /**
     * Factory that stores the title in the arguments bundle under "msg", which the framework keeps
     * across fragment recreation.
     */
    public static SecondFragmentPager newInstance(String title) {
        SecondFragmentPager fragmentFirst = new SecondFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_pager, container, false);
        // Get context from Activity
        context = getActivity();
        PieChart pieChart = (PieChart) view.findViewById(R.id.chart2);
        // All five values arrive as strings. total_operational feeds only the emptiness check and
        // the center caption, never a slice.
        String Operational = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","operational");
        String NonOperational = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","non_operational");
        String atConsumer = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","at_consumer");
        String returnJourney = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","return_journey");
        String totalOperational = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","total_operational");
        ArrayList<String> xData = new ArrayList<>();

        // The flag is read with "N" as the second argument, and only a stored "Y" (any case)
        // selects the four-slice layout.
        if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
            xData.add("At Terminal");
            xData.add("In Transit");
            xData.add("At RO/Consumer");
            xData.add("In Return Journey");
            // In this layout operational becomes the At Terminal slice and non_operational the In
            // Transit slice, followed by at_consumer and return_journey.
            ArrayList<Float> yData = new ArrayList<>();
            // add yData
            try {
                if (!Operational.equalsIgnoreCase("null") && !Operational.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt(Operational));
                } else {
                    yData.add((float) Integer.parseInt("0"));
                }
                if (!NonOperational.equalsIgnoreCase("null") && !NonOperational.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt(NonOperational));
                } else {
                    yData.add((float) Integer.parseInt("0"));
                }
                if (!atConsumer.equalsIgnoreCase("null") && !atConsumer.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt(atConsumer));
                } else {
                    yData.add((float) Integer.parseInt("0"));
                }
                if (!returnJourney.equalsIgnoreCase("null") && !returnJourney.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt(returnJourney));
                } else {
                    yData.add((float) Integer.parseInt("0"));
                }


            } catch (Exception e) {

            }

            // Colors
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // Colors apply to slices in order: pie8 At Terminal, pie2 In Transit, pie3 At
            // RO/Consumer, pie4 In Return Journey.
            colors.add(ContextCompat.getColor(context, R.color.pie8));
            colors.add(ContextCompat.getColor(context, R.color.pie2));
            colors.add(ContextCompat.getColor(context, R.color.pie3));
            colors.add(ContextCompat.getColor(context, R.color.pie4));

            ArrayList<PieEntry> yEntry = new ArrayList<>();

            // Any failure while building the entries skips the chart setup
            try {
                // A short yData makes get(i) throw. With non_operational "x", yData holds only the
                // operational value, so index 1 fails and everything after the loop is skipped.
                for (int i = 0; i < 4; i++) {
                    yEntry.add(new PieEntry(yData.get(i), xData.get(i)));
                }

                PieDataSet dataset = new PieDataSet(yEntry,"");
                PieData data = new PieData(dataset);
                // An empty total passes this check, so the chart is filled and the caption shows
                // no number.
                if (!totalOperational.equalsIgnoreCase("0") && !totalOperational.equalsIgnoreCase("null")) {
                    pieChart.setData(data);
                    dataset.setColors(colors);
                    // Zero decimals, so 7.0 prints as "7". Only this layout sets the value text
                    // size to 14.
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

                    pieChart.setCenterText(generateCenterSpannableText(totalOperational));

                    Description description = pieChart.getDescription();
                    description.setEnabled(false);

                    // Animates for 4000 ms, twice as long as the unfiltered layout.
                    pieChart.animateY(4000);
                    pieChart.setHoleRadius(60);
                    pieChart.setTransparentCircleRadius(62);
                    pieChart.setEntryLabelColor(Color.BLACK);
                    // The listener is attached only when data is set, so a chart with no data
                    // never calls onValueSelected.
                    pieChart.setOnChartValueSelectedListener(this);

                }
            } catch (Exception e) {

            }
        } else {
            // Unfiltered layout: operational is the Active slice and non_operational the
            // Non-Active slice.
            xData.add("Active");
            xData.add("Non-Active");
            ArrayList<Float> yData = new ArrayList<>();

                // Unlike the filtered branch, these parses sit outside any try, so a non-numeric
                // stored value throws out of onCreateView.
                if (Operational.equalsIgnoreCase("null") || Operational.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt("0"));
                } else {
                    yData.add((float) Integer.parseInt(Operational));
                }

                if (NonOperational.equalsIgnoreCase("null") || NonOperational.equalsIgnoreCase("")) {
                    yData.add((float) Integer.parseInt("0"));
                } else {
                    yData.add((float) Integer.parseInt(NonOperational));
                }

            // Colors
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // pie11 colors the Active slice and pie12 the Non-Active slice.
            colors.add(ContextCompat.getColor(context, R.color.pie11));
            colors.add(ContextCompat.getColor(context, R.color.pie12));

            ArrayList<PieEntry> yEntry = new ArrayList<>();

            // Each branch above either adds one value or throws, so yData holds exactly two
            // entries here and the loop needs no guard.
            for (int i = 0; i < 2; i++) {
                yEntry.add(new PieEntry(yData.get(i), xData.get(i)));
            }

            PieDataSet dataset = new PieDataSet(yEntry,"");
            PieData data = new PieData(dataset);
            if (!totalOperational.equalsIgnoreCase("0") && !totalOperational.equalsIgnoreCase("null")) {
                pieChart.setData(data);
                dataset.setColors(colors);
                // No value text size is set in this layout, so the library default applies.
                data.setValueFormatter(new DefaultValueFormatter(0));

                Legend legend = pieChart.getLegend();
                legend.setTextSize(14f);
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(Legend.LegendOrientation.VERTICAL);
                legend.setDrawInside(false);

                legend.setTextColor(Color.BLACK);
                legend.setEnabled(true);

                pieChart.setCenterText(generateCenterSpannableText(totalOperational));

                Description description = pieChart.getDescription();
                description.setEnabled(false);

                // 2000 ms, half the filtered layout's animation time.
                pieChart.animateY(2000);
                pieChart.setHoleRadius(60);
                pieChart.setTransparentCircleRadius(62);
                pieChart.setEntryLabelColor(Color.BLACK);
                pieChart.setOnChartValueSelectedListener(this);

            }
        }

        return view;
    }

    /**
     * Re-reads is_filter_on so the caption matches the layout drawn. The span start equals the
     * heading length ("Total" is 5, "Total Vehicles" is 14), so the larger bold text begins at the
     * line break. For an unfiltered total of "40" the text is "Total Vehicles\n 40", 18 chars,
     * with spans from 14 to 18.
     */
    private SpannableString generateCenterSpannableText(String totalOperational) {
        SpannableString s ;
        if(SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
           s  = new SpannableString("Total\n " + totalOperational);
            s.setSpan(new RelativeSizeSpan(2f), 5, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 5, s.length(), 0);
        }else {
           s  = new SpannableString("Total Vehicles\n " + totalOperational);
            s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);
        }
        return s;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The cast holds because every entry added to this chart in onCreateView is a PieEntry.
        PieEntry pieEntry = ((PieEntry)e);
        Log.e("LABEL",pieEntry.getLabel());
        // Active and Non-Active send the fixed values "Operational" and "Not_Operational". The
        // four filtered labels are passed through unchanged as listType, so renaming one of them
        // changes what RILVehicleList receives.
        if(pieEntry.getLabel().equalsIgnoreCase("Active")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","Operational");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("Non-Active")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","Not_Operational");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("At Terminal")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","At Terminal");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("In Transit")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","In Transit");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("At RO/Consumer")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","At RO/Consumer");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("In Return Journey")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","In Return Journey");
            startActivity(intent);
        }

    }

    /**
     * Nothing to do when a selection is cleared.
     */
    @Override
    public void onNothingSelected() {

    }
}
