/*
 * Charts vehicle loading states from shared preferences as a pie chart whose slices depend on the
 * stored "is_filter_on" flag: five slices when it is "Y" in any case, otherwise two. The five
 * counts are always parsed into one ordered list, and each mode picks from that list by index,
 * pairing labels, colours and values by position. onValueSelected reads the flag again and maps
 * the tapped label to a listType for RILVehicleList; each slice opens the list named after the
 * count it charts. Chart setup runs only when the stored total_loaded is neither "0" nor "null".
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

public class FourthFragmentPager extends Fragment implements OnChartValueSelectedListener {

    /**
     * Set in onCreateView and also read by onValueSelected for the filter flag, so taps depend on
     * the view having been created first.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fourth_pager, container, false);
        context = getActivity();

        PieChart chart = view.findViewById(R.id.chart4);

        String loaded = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "loaded");
        String unloaded = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "unloaded");
        String waiting_to_load = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "waiting_to_load");
        String free = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "free");
        // The "nrd_loaded" key supplies the NRD-but-loaded count.
        String nrd_but_loaded = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "nrd_loaded");
        String total_loaded = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "total_loaded");

        ArrayList<String> labels = new ArrayList<>();

        // The flag defaults to "N", so a missing key selects the two-label mode.
        if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
            // In this mode label i pairs with data index i: "Waiting to Load" shows loaded, "Empty
            // TT's" shows waiting_to_load, "Loaded" shows unloaded, "Loaded TT's" shows free and
            // "NRD but Loaded" shows nrd_but_loaded.
            labels.add("Waiting to Load");
            labels.add("Empty TT's");
            labels.add("Loaded");
            labels.add("Loaded TT's");
            labels.add("NRD but Loaded");
        } else {
            labels.add("Loaded");
            labels.add("Unloaded");
        }

        // All five values are always collected, in the order loaded, waiting_to_load, unloaded,
        // free, nrd_but_loaded; each mode's entries below pick them by data index.
        ArrayList<Float> data = new ArrayList<>();
        // For example, loaded "5", waiting_to_load "" and unloaded "" give data [5, 0], because
        // parsing "" for unloaded throws before any later value is added.
        try {
            if (!loaded.equalsIgnoreCase("null")) {
                data.add(Float.valueOf(Integer.parseInt(loaded)));
            } else {
                data.add(Float.valueOf(Integer.parseInt("0")));
            }

            // Only waiting_to_load also treats "" as zero; for the other four, an empty string
            // makes parseInt throw and ends collection.
            if (!waiting_to_load.equalsIgnoreCase("null") && !waiting_to_load.equalsIgnoreCase("")) {
                data.add(Float.valueOf(Integer.parseInt(waiting_to_load)));
            } else {
                data.add(Float.valueOf(Integer.parseInt("0")));
            }
            if (!unloaded.equalsIgnoreCase("null")) {
                data.add(Float.valueOf(Integer.parseInt(unloaded)));
            } else {
                data.add(Float.valueOf(Integer.parseInt("0")));
            }

            if (!free.equalsIgnoreCase("null")) {
                data.add(Float.valueOf(Integer.parseInt(free)));
            } else {
                data.add(Float.valueOf(Integer.parseInt("0")));
            }
            if (!nrd_but_loaded.equalsIgnoreCase("null")) {
                data.add(Float.valueOf(Integer.parseInt(nrd_but_loaded)));
            } else {
                data.add(Float.valueOf(Integer.parseInt("0")));
            }


        }catch (Exception ex){
            // unparsable counts leave the remaining values out
        }


        ArrayList<Integer> colors = new ArrayList<>();


        // Five colours for the filtered mode and two otherwise, matched to entries by position.
        if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
            colors.add(ContextCompat.getColor(context, R.color.message_read));
            colors.add(ContextCompat.getColor(context, R.color.vehiclelowlightpink));
            colors.add(ContextCompat.getColor(context, R.color.light_yellow));
            colors.add(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            colors.add(ContextCompat.getColor(context, R.color.light_transparent));

        } else {
            colors.add(ContextCompat.getColor(context, R.color.message_read));
            colors.add(ContextCompat.getColor(context, R.color.vehiclelowlightpink));
        }



        ArrayList<PieEntry> entries = new ArrayList<>();
        try {
            if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
                // With the example data [5, 0], get(2) throws, so the filtered chart shows only
                // the first two slices and the catch below prints the stack trace.
                for (int i = 0; i < 5; i++) {
                    entries.add(new PieEntry(data.get(i), labels.get(i)));
                }

            } else {
                // The unfiltered mode charts data indices 0 (loaded) and 2 (unloaded).
                for (int i = 0; i < 2; i++) {
                    // With data [5, 0], i=0 charts 5 as "Loaded", then get(2) throws and
                    // "Unloaded" is left out.
                    entries.add(new PieEntry(data.get(i * 2), labels.get(i)));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        PieDataSet dataset = new PieDataSet(entries, "");
        PieData pieData = new PieData(dataset);

        // A missing total_loaded key returns "", which passes this test and still populates the
        // chart.
        if (!total_loaded.equalsIgnoreCase("0") && !total_loaded.equalsIgnoreCase("null")) {

            chart.setData(pieData);
            dataset.setColors(colors);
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


            // The centre shows total_loaded as stored, not a sum of the slices.
            chart.setCenterText(generateCenterSpannableText(total_loaded));
            chart.getDescription().setEnabled(false);
            chart.animateY(4000);

            chart.setHoleRadius(60f);
            chart.setTransparentCircleRadius(62f);
            chart.setEntryLabelColor(Color.BLACK);

            chart.setOnChartValueSelectedListener(this);
        }


        return view;
    }

    private SpannableString generateCenterSpannableText(String value) {
        // "At Terminal" has 11 characters, so the spans start at the newline; for "8" the string
        // has 14 characters and indices 11 to 14 cover the newline, the space and "8".
        SpannableString s = new SpannableString("At Terminal\n " + value);
        s.setSpan(new RelativeSizeSpan(2f), 11, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 11, s.length(), 0);
        return s;
    }

    /**
     * Factory that creates the fragment with msg stored in its arguments under the key "msg".
     */
    public static FourthFragmentPager newInstance(String msg) {
        FourthFragmentPager fragmentFirst = new FourthFragmentPager();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Casts without a null check, relying on every entry in this chart being a PieEntry.
        PieEntry pe = (PieEntry) e;
        Log.e("LABEL", pe.getLabel());

        // The flag is read again instead of keeping the mode from onCreateView, so the label set
        // only matches while the flag is unchanged since the view was built.
        if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
            // Each label's listType names the count its slice holds: "Waiting to Load" holds
            // loaded and sends "Loaded", and "Loaded" holds unloaded and sends "Unloaded".
            if (pe.getLabel().equalsIgnoreCase("Waiting to Load")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "Loaded");
                startActivity(intent);
            } else if (pe.getLabel().equalsIgnoreCase("Loaded")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "Unloaded");
                startActivity(intent);
            } else if (pe.getLabel().equalsIgnoreCase("Empty TT's")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "WAITING_TO_LOAD");
                startActivity(intent);
            } else if (pe.getLabel().equalsIgnoreCase("Loaded TT's")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "FREE");
                startActivity(intent);
            } else if (pe.getLabel().equalsIgnoreCase("NRD but loaded")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "NRD_BUT_LOADED");
                startActivity(intent);
            }
        } else {
            // Here labels pair directly with their counts, so "Loaded" sends "Loaded" and
            // "Unloaded" sends "Unloaded".
            if (pe.getLabel().equalsIgnoreCase("Loaded")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "Loaded");
                startActivity(intent);
            } else if (pe.getLabel().equalsIgnoreCase("Unloaded")) {
                Intent intent = new Intent(getActivity(), RILVehicleList.class);
                intent.putExtra("listType", "Unloaded");
                startActivity(intent);
            }
        }
    }

    /**
     * Deselecting a slice has no effect.
     */
    @Override
    public void onNothingSelected() {

    }
}
