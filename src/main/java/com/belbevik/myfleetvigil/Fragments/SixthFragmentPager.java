/*
 * Shows a two-slice pie chart of vehicles at RO/Consumer, split into normal wait and detained,
 * from counts saved in shared preferences. onCreateView reads three saved strings, turns the two
 * slice counts into floats, and fills and styles the chart only when the consumer total is not
 * "0". The total goes into the chart's centre text through generateCenterSpannableText. Once data
 * is set, the fragment listens for slice taps and opens RILVehicleList with a listType chosen by
 * the tapped slice's label.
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

public class SixthFragmentPager extends Fragment implements OnChartValueSelectedListener {
   /**
    * Set from getActivity() in onCreateView and used for preference reads and colour lookups, so
    * it is null until the view is created.
    */
   Context context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sixth_pager, container, false);
        context=getActivity();
        PieChart mChart = (PieChart) view.findViewById(R.id.chart6);
        // Each key is read with default "", so a missing key yields an empty string rather than
        // null.
        String cosumberPieChart = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "at_consumer");
        String normalPieChart = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "at_normal");
        String detainedPieChart = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "at_detained");
        // An empty value becomes "0" so the later parseInt calls get a number; the literal string
        // "null" is handled separately below.
        if (cosumberPieChart.equalsIgnoreCase("")){
            cosumberPieChart="0";
        }
        if (normalPieChart.equalsIgnoreCase("")){
            normalPieChart="0";
        }
        if (detainedPieChart.equalsIgnoreCase("")){
            detainedPieChart="0";
        }
        // Raw lists matched by index: keyList[i] labels value[i] and takes colors[i]. The loop
        // reads exactly two of each.
        ArrayList keyList = new ArrayList();
        keyList.add("Normal Wait");
        keyList.add("Detained");
        ArrayList value = new ArrayList();
        // Example: "7" becomes 7.0f and "null" becomes 0f, but any other non-integer text such as
        // "7.5" makes parseInt throw during view creation.
        if (!normalPieChart.equalsIgnoreCase("null")) {
            value.add((float) (Integer.parseInt(normalPieChart)));
        } else {
            value.add((float) (Integer.parseInt("0")));
        }
        if (!detainedPieChart.equalsIgnoreCase("null")) {
            value.add((float) (Integer.parseInt(detainedPieChart)));
        } else {
            value.add((float) (Integer.parseInt("0")));
        }
        ArrayList colors = new ArrayList();
        colors.add(ContextCompat.getColor(context, R.color.pie1));
        colors.add(ContextCompat.getColor(context, R.color.pie2));
        // creating a new array list
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // creating a for loop for getting data from array
        for (int i = 0; i < 2; i++) {
            // on below line we are adding
            // data to our pie entries array
            pieEntries.add(new PieEntry(((float) value.get(i)), (String) keyList.get(i)));
        }
        // below line is to add data for pie
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        PieData data = new PieData(dataSet);
        // The consumer total only decides whether the chart is filled and supplies the centre
        // text. It is not a slice, so the two slices need not add up to it. When it is "0", the
        // chart gets no data and no listener.
        if (!cosumberPieChart.equalsIgnoreCase("0") && !cosumberPieChart.equalsIgnoreCase(null)) {

            mChart.setData(data);
            dataSet.setColors(colors);
            // Zero decimal places, so a slice value of 7.0 is drawn as "7".
            data.setValueFormatter(new DefaultValueFormatter(0));
            data.setValueTextSize(14f);
            Legend l = mChart.getLegend();
            l.setTextSize(14);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setTextColor(Color.BLACK);
            l.setEnabled(true);
            mChart.setCenterText(generateCenterSpannableText(cosumberPieChart));
            Description description = mChart.getDescription();
            description.setEnabled(false);
            // Slices grow in along the Y axis over 4000 ms.
            mChart.animateY(4000);
            // The transparent circle is slightly larger than the hole (62 vs 60 percent of the
            // radius), which draws a thin translucent ring around the centre text.
            mChart.setHoleRadius(60f);
            mChart.setTransparentCircleRadius(62f);
            mChart.setEntryLabelColor(Color.BLACK);
            mChart.setOnChartValueSelectedListener(this);
        }
        return view;
    }
    /**
     * "At RO/Consumer" is 14 characters, so both spans start at the newline and cover the newline,
     * the space and the value. For "12", the text is 18 characters long and characters 14 to 17
     * are drawn bold at double size.
     */
    private SpannableString generateCenterSpannableText(String value) {
        SpannableString s = new SpannableString("At RO/Consumer\n "+value);
        s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);

        return s;
    }


    /**
     * Stores text under "msg" in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static SixthFragmentPager newInstance(String text) {
        SixthFragmentPager f = new SixthFragmentPager();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        PieEntry entry = (PieEntry) e;
        Log.e("LABEL", entry.getLabel());
            if (entry.getLabel().equalsIgnoreCase("Normal Wait")) {
                Intent mInetent=new Intent(getActivity(), RILVehicleList.class);
                mInetent.putExtra("listType","AT_CONSUMER_NORMAL_WAIT");
                startActivity(mInetent);
            }
            else if (entry.getLabel().equalsIgnoreCase("Detained")) {
                Intent mInetent=new Intent(getActivity(), RILVehicleList.class);
                mInetent.putExtra("listType","AT_CONSUMER_DETAINED");
                startActivity(mInetent);
            }


    }

    @Override
    public void onNothingSelected() {

    }
}
