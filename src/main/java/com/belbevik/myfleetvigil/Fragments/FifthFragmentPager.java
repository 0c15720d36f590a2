/*
 * Reads three outage counts and a total from shared preferences and draws the counts as a
 * three-slice pie chart, with the total in the centre; tapping a slice opens a vehicle list
 * filtered to that slice. onCreateView builds parallel label and value lists, pairs them by index
 * into PieEntry objects, and attaches them to the chart only when the stored total is neither "0"
 * nor "null". Otherwise the chart is left without data. The fragment registers itself as the
 * selection listener in that same branch, so onValueSelected only fires on a populated chart,
 * where it maps each label to a listType extra for RILVehicleList.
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

public class FifthFragmentPager extends Fragment implements OnChartValueSelectedListener {

    /**
     * Set from getActivity() in onCreateView and used there for the preference reads and colour
     * lookups.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout and chart id (chart4) as FourthFragmentPager.
        View view = inflater.inflate(R.layout.fragment_fourth_pager, container, false);
        context = getActivity();

        PieChart chart = view.findViewById(R.id.chart4);

        // Each read passes "" as the default, so a missing key comes back as the empty string
        // handled just below.
        String device_outage = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "device_outage");
        String operational_outage = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "operational_outage");
        String nrd_Dehire = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "nrd_dehire");
        String total_outage = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "total_outage");

        // Empty values become "0" so parseInt and the total check see a number; without this an
        // empty total would pass the "0"/"null" test below and populate the chart.
        if (device_outage.equalsIgnoreCase("")) {
            device_outage = "0";
        }
        if (operational_outage.equalsIgnoreCase("")) {
            operational_outage = "0";
        }
        if (nrd_Dehire.equalsIgnoreCase("")) {
            nrd_Dehire = "0";
        }
        if (total_outage.equalsIgnoreCase("")) {
            total_outage = "0";
        }

        // Label order must match the data and colour order, because entries pair them by index and
        // onValueSelected matches these exact texts, ignoring case.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Device Outage");
        labels.add("Operational Outage");
        labels.add("NRD Dehire");

        ArrayList<Float> data = new ArrayList<>();
        // The literal text "null" counts as zero; for example, stored values "3", "null" and "7"
        // give slices of 3, 0 and 7.
        if (!device_outage.equalsIgnoreCase("null")) {
            data.add(Float.valueOf(Integer.parseInt(device_outage)));
        } else {
            data.add(Float.valueOf(Integer.parseInt("0")));
        }
        if (!operational_outage.equalsIgnoreCase("null")) {
            data.add(Float.valueOf(Integer.parseInt(operational_outage)));
        } else {
            data.add(Float.valueOf(Integer.parseInt("0")));
        }
        if (!nrd_Dehire.equalsIgnoreCase("null")) {
            data.add(Float.valueOf(Integer.parseInt(nrd_Dehire)));
        } else {
            data.add(Float.valueOf(Integer.parseInt("0")));
        }

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.pie9));
        colors.add(ContextCompat.getColor(context, R.color.pie10));
        colors.add(ContextCompat.getColor(context, R.color.pie11));

        ArrayList<PieEntry> entries = new ArrayList<>();

        // Labels, data and colors each hold exactly three items here, so get(i) stays in range for
        // the three fixed slices.
        for (int i = 0; i < 3; i++) {
            entries.add(new PieEntry(data.get(i), labels.get(i)));
        }

        PieDataSet dataset = new PieDataSet(entries, "");
        PieData pieData = new PieData(dataset);

        // A total of "0" or "null" skips all chart setup, including the listener; the individual
        // slice values are not checked here.
        if (!total_outage.equalsIgnoreCase("0") && !total_outage.equalsIgnoreCase("null")) {

            chart.setData(pieData);
            dataset.setColors(colors);
            // Zero decimal places, so a value of 12.0 displays as 12.
            pieData.setValueFormatter(new DefaultValueFormatter(0));

            pieData.setValueTextSize(14f);

            Legend legend = chart.getLegend();
            legend.setTextSize(14f);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setTextColor(Color.BLACK);
            legend.setEnabled(true);

            chart.setCenterText(generateCenterSpannableText(total_outage));
            chart.getDescription().setEnabled(false);
            // Slices grow in over 4000 ms.
            chart.animateY(4000);

            chart.setHoleRadius(60f);
            // The translucent ring at 62 percent sits just outside the 60 percent hole.
            chart.setTransparentCircleRadius(62f);
            chart.setEntryLabelColor(Color.BLACK);

            chart.setOnChartValueSelectedListener(this);
        }


        return view;
    }

    /**
     * "Total Outage" has 12 characters, so index 14 is the first character after the newline and
     * space; for value "25" the string has 16 characters and both spans cover only "25".
     */
    private SpannableString generateCenterSpannableText(String value) {
        SpannableString s = new SpannableString("Total Outage\n " + value);
        s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);
        return s;
    }

    /**
     * Factory that creates the fragment with msg stored in its arguments under the key "msg".
     */
    public static FifthFragmentPager newInstance(String msg) {
        FifthFragmentPager fragmentFirst = new FifthFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Casts without a null check, relying on every entry in this chart being a PieEntry; the
        // label is logged at error level under the tag "LABEL".
        PieEntry pe = (PieEntry) e;
        Log.e("LABEL", pe.getLabel());

        // Each label sends a listType spelled differently from the label, for example "NRD Dehire"
        // sends "NRD_DEHIRE"; a label renamed in onCreateView must be renamed here too, or tapping
        // that slice does nothing.
        if (pe.getLabel().equalsIgnoreCase("Device Outage")) {
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType", "Device_Outage");
            startActivity(intent);
        } else if (pe.getLabel().equalsIgnoreCase("Operational Outage")) {
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType", "Operational_Outage");
            startActivity(intent);
        } else if (pe.getLabel().equalsIgnoreCase("NRD Dehire")) {
            Intent intent = new Intent(getActivity(), RILVehicleList.class);
            intent.putExtra("listType", "NRD_DEHIRE");
            startActivity(intent);
        }
    }

    /**
     * Deselecting a slice has no effect.
     */
    @Override
    public void onNothingSelected() {

    }
}
