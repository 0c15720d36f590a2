/*
 * Shows a pie chart of vehicles on their return journey, split into up to 72 hours and over 72
 * hours, with the overall return count in the center. Tapping a slice opens the matching vehicle
 * list. onCreateView reads three counts from shared preferences, maps empty strings to "0", builds
 * two entries paired with labels and colors by index, and fills the chart only when the on_return
 * total is not "0". onValueSelected identifies a slice by its label text, so the labels in xData
 * and in the listener must match.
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

public class SeventhFragmentPager extends Fragment implements OnChartValueSelectedListener {
    /**
     * Set from the activity in onCreateView and used for the preference reads and color lookups.
     */
    Context context;

    /**
     * Factory that stores the title in the arguments bundle under "msg", which the framework keeps
     * across recreation.
     */
    public static SeventhFragmentPager newInstance(String title) {
        SeventhFragmentPager fragmentFirst = new SeventhFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seventh_pager, container, false);
        context = getActivity();
        PieChart pieChart = (PieChart) view.findViewById(R.id.chart7);

        // on_return drives only the center caption and the emptiness check. The slices come from
        // return_less and return_greater, so the caption need not equal their sum.
        String onreturn = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","on_return");
        String returnless  = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","return_less");
        String returngreater  = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"","return_greater");
        // An unsaved value (empty string) becomes "0"; for on_return this also keeps the chart
        // empty.
        if(onreturn.equalsIgnoreCase("")){
            onreturn = "0";
        }
        if(returnless.equalsIgnoreCase("")){
            returnless="0";
        }
        if(returngreater.equalsIgnoreCase("")){
            returngreater="0";
        }
        ArrayList<String> xData = new ArrayList<>();
        xData.add("In Return <= 72 Hrs");
        xData.add("In Return > 72 Hrs");

        ArrayList<Float> yData = new ArrayList<>();
        // A stored "null" string counts as zero. Any other non-numeric text makes parseInt throw,
        // and nothing here catches it, so onCreateView fails.
        if (!returnless.equalsIgnoreCase("null")) {
            yData.add((float) Integer.parseInt(returnless));
        } else {
            yData.add((float) Integer.parseInt("0"));
        }
        if (!returngreater.equalsIgnoreCase("null")) {
            yData.add((float) Integer.parseInt(returngreater));
        } else {
            yData.add((float) Integer.parseInt("0"));
        }

        // Colors
        ArrayList<Integer> colors = new ArrayList<>();
        // Following entry order, pie3 colors the <= 72 Hrs slice and pie4 the > 72 Hrs slice.
        colors.add(ContextCompat.getColor(context, R.color.pie3));
        colors.add(ContextCompat.getColor(context, R.color.pie4));



        ArrayList<PieEntry> yEntry = new ArrayList<>();

        // Both branches above add exactly one value each, so yData has indexes 0 and 1 and both
        // get calls find a value.
        for(int i =0 ; i<2 ; i++){
            yEntry.add(new PieEntry(yData.get(i), xData.get(i)));
        }

        PieDataSet dataset = new PieDataSet(yEntry,"");
        PieData data = new PieData(dataset);
        // Only a non-zero on_return fills the chart and attaches the listener; with "0" the chart
        // has no data.
        if(!onreturn.equalsIgnoreCase("0") &&
                !onreturn.equalsIgnoreCase(null)) {
            pieChart.setData(data);
            dataset.setColors(colors);
            // Zero decimals, so a value such as 3.0 shows as "3".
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

            pieChart.setCenterText(generateCenterSpannableText(onreturn));

            Description description = pieChart.getDescription();
            description.setEnabled(false);

            pieChart.animateY(4000);
            pieChart.setHoleRadius(60);
            pieChart.setTransparentCircleRadius(62);
            pieChart.setEntryLabelColor(Color.BLACK);


            pieChart.setOnChartValueSelectedListener(this);
        }
        return view;
    }

    /**
     * The heading "In Return Journey" is 17 characters, so the spans start at the line break and
     * enlarge and bold the count. For "9" the text is "In Return Journey\n 9", 20 chars, with
     * spans from 17 to 20.
     */
    private SpannableString generateCenterSpannableText(String onreturn) {
        SpannableString s = new SpannableString("In Return Journey\n " + onreturn);
        s.setSpan(new RelativeSizeSpan(2f), 17, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 17, s.length(), 0);
        return s;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The cast holds because every entry added in onCreateView is a PieEntry.
        PieEntry pieEntry = ((PieEntry)e);
        Log.e("LABEL",pieEntry.getLabel());
        // Each label maps to a fixed listType extra, IN_RETURN_LESS_72HR or
        // IN_RETURN_GREATER_72HR, and any other label starts nothing.
        if(pieEntry.getLabel().equalsIgnoreCase("In Return <= 72 Hrs")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","IN_RETURN_LESS_72HR");
            startActivity(intent);
        }else if(pieEntry.getLabel().equalsIgnoreCase("In Return > 72 Hrs")){
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType","IN_RETURN_GREATER_72HR");
            startActivity(intent);
        }
    }

    /**
     * Deselection needs no handling.
     */
    @Override
    public void onNothingSelected() {

    }

}
