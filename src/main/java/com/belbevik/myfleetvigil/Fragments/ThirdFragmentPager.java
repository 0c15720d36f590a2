/*
 * Shows a two-slice pie chart of route deviation from counts saved in shared preferences, with
 * labels and centre caption that depend on a saved "is_filter_on" flag. onCreateView reads the two
 * slice counts and a total, builds the slices, and either fills and styles the chart or clears it
 * when the total is "0". generateCenterSpannableText and onValueSelected each read the flag again
 * at the time they run, so the caption and the tap handling follow its current value. A tap opens
 * RILVehicleList with a listType chosen by the tapped slice.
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

public class ThirdFragmentPager extends Fragment implements OnChartValueSelectedListener {
   /**
    * Assigned from getActivity() in onCreateView; the centre-text helper and the tap handler both
    * use it to read the filter flag.
    */
   Context context;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_third_pager, container, false);
      context=getActivity();
      PieChart pieChart = view.findViewById(R.id.chart3);
      // All three keys default to "", so a missing key gives an empty string. Unlike the slice
      // counts, the total is not normalised.
      String keyRouteDeviation = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "live_offroad");
      String Off_Road_at_RO = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "offroad");
      String totalKeyRouteDeviationVeh = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "total_offroad");
      ArrayList keyList = new ArrayList();
      // The flag defaults to "N", so only a saved "Y" (any case) selects the ETA labels. The slice
      // values come from the same two keys either way.
      if (SharedPrefrenceManager.getInstance().
              getSavedPrefrenceValue(context, "N", "is_filter_on").equalsIgnoreCase("Y")) {
         keyList.add("WITHIN ETA");
         keyList.add("MISSED ETA");
      } else {
         keyList.add("Live Off Route");
         keyList.add("Live On Route");
      }
      ArrayList value = new ArrayList();
      // Slice 0 takes "live_offroad" and slice 1 takes "offroad". The string "null" or an empty
      // value maps to 0; any other value must be an integer string or parseInt throws.
      if (!keyRouteDeviation.equalsIgnoreCase("null") && !keyRouteDeviation.isEmpty()) {
         value.add((float) (Integer.parseInt(keyRouteDeviation)));
      } else {
         value.add((float) (Integer.parseInt("0")));
      }
      if (!Off_Road_at_RO.equalsIgnoreCase("null") && !Off_Road_at_RO.isEmpty()) {
         value.add((float) (Integer.parseInt(Off_Road_at_RO)));
      } else {
         value.add((float) (Integer.parseInt("0")));
      }
      // pie5 colours slice 0 and pie6 colours slice 1, following the index order of keyList.
      ArrayList colors = new ArrayList<>();
      colors.add(ContextCompat.getColor(context, R.color.pie5));
      colors.add(ContextCompat.getColor(context, R.color.pie6));
      // creating a new array list
      ArrayList<PieEntry> pieEntries = new ArrayList<>();

      // creating a for loop for getting data from array
      for (int i = 0; i < 2; i++) {
         // Both lists always hold exactly two items at this point, so the loop bound of 2 matches
         // them.
         pieEntries.add(new PieEntry((float) value.get(i), (String) keyList.get(i)));
      }
      PieDataSet dataSet = new PieDataSet(pieEntries, "");
      PieData data = new PieData(dataSet);
      // Only an exact "0" clears the chart. An empty or "null" total still fills it, and the
      // centre text then shows that raw string.
      if (!totalKeyRouteDeviationVeh.equalsIgnoreCase("0")) {
         pieChart.setData(data);
         dataSet.setColors(colors);
         // Zero decimal places, so 3.0 is drawn as "3".
         data.setValueFormatter(new DefaultValueFormatter(0));
         data.setValueTextSize(14f);
         Legend l = pieChart.getLegend();
         l.setTextSize(14);
         l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
         l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
         l.setOrientation(Legend.LegendOrientation.VERTICAL);
         l.setDrawInside(false);
         l.setTextColor(Color.BLACK);
         l.setEnabled(true);
         pieChart.setCenterText(generateCenterSpannableText(totalKeyRouteDeviationVeh));
         Description description = pieChart.getDescription();
         description.setEnabled(false);
         pieChart.animateY(4000);
         pieChart.setEntryLabelColor(Color.BLACK);
         // The 62 percent transparent circle sits just outside the 60 percent hole and draws a
         // thin translucent ring around the centre text.
         pieChart.setHoleRadius(60f);
         pieChart.setTransparentCircleRadius(62f);
         pieChart.setOnChartValueSelectedListener(this);
      } else {
         // Removes any data so the chart shows its no-data state, and no selection listener is
         // attached.
         pieChart.clear();
      }
      return view;
   }


   /**
    * Stores text under "msg" in the arguments bundle so it survives the framework recreating the
    * fragment.
    */
   public static ThirdFragmentPager newInstance(String text) {
      ThirdFragmentPager f = new ThirdFragmentPager();
      Bundle b = new Bundle();
      b.putString("msg", text);
      f.setArguments(b);
      return f;
   }

   /**
    * The flag is read again here, so the caption follows its current value. "In Transit" is 10
    * characters and "Total Vehicles" is 14, so each span starts at the newline. For "25" with the
    * flag off, the text is "Total Vehicles\n 25" and characters 14 to 17 are drawn bold at double
    * size.
    */
   private SpannableString generateCenterSpannableText(String value) {
      SpannableString s;
      if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,
              "N", "is_filter_on").equalsIgnoreCase("Y")) {
         s = new SpannableString("In Transit\n " + value);
         s.setSpan(new RelativeSizeSpan(2f), 10, s.length(), 0);
         s.setSpan(new StyleSpan(Typeface.BOLD), 10, s.length(), 0);
      } else {
         s = new SpannableString("Total Vehicles\n " + value);
         s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
         s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);
      }
      return s;
   }
   @Override
   public void onValueSelected(Entry e, Highlight h) {
      PieEntry entry = (PieEntry) e;
      Log.e("LABEL", entry.getLabel());
      if (SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,
              "N", "is_filter_on").equalsIgnoreCase("Y")) {
         if (entry.getLabel().equalsIgnoreCase("WITHIN ETA")) {
            Intent mInetent = new Intent(getActivity(), RILVehicleList.class);
            mInetent.putExtra("listType", "Live_Off_Road");
            startActivity(mInetent);
         } else if (entry.getLabel().equalsIgnoreCase("MISSED ETA")) {
            Intent mInetent = new Intent(getActivity(), RILVehicleList.class);
            mInetent.putExtra("listType", "Off_Road_today");
            startActivity(mInetent);
         }
      } else {
         if (entry.getLabel().equalsIgnoreCase("Live Off Route")) {
            Intent mInetent = new Intent(getActivity(), RILVehicleList.class);
            mInetent.putExtra("listType", "Live_Off_Road");
            startActivity(mInetent);
         } else if (entry.getLabel().equalsIgnoreCase("Live On Route")) {
            Intent mInetent = new Intent(getActivity(), RILVehicleList.class);
            mInetent.putExtra("listType", "Off_Road_today");
            startActivity(mInetent);
         }
      }
   }

   /**
    * Clearing a selection needs no action.
    */
   @Override
   public void onNothingSelected() {

   }
}
