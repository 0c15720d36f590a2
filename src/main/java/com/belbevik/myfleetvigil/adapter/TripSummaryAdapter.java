/*
 * Backs a list of summary rows that callers fill through addItem, updateList and clear, each of
 * which calls notifyDataSetChanged so the list redraws. getView shows each row's title and text,
 * shades rows titled PICKUP or DROP, and forwards clicks on all other rows to onRowClicked. A
 * concrete subclass must supply onRowClicked. dateFormat is a standalone helper that turns a
 * 24-hour time string into a 12-hour one.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SchoolSummaryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class TripSummaryAdapter extends BaseAdapter {

    private ArrayList<SchoolSummaryModel> items = new ArrayList<>();

    private Context context;


    public TripSummaryAdapter(Context context) {
        this.context = context;

    }

    public void addItem(SchoolSummaryModel item) {
        items.add(item);
        notifyDataSetChanged();
    }
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift whenever rows are cleared and re-added.
        return i;
    }

    /**
     * The position must already exist, because ArrayList.set throws IndexOutOfBoundsException
     * otherwise; this replaces a row but cannot append one.
     */
    public void updateList(int position, SchoolSummaryModel model)
    {
        items.set(position, model);
        notifyDataSetChanged();
    }

   @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SchoolSummaryModel summary_task = items.get(i);
        View rowView = inflater.inflate(R.layout.summary_list_one_row, null);
        // The model is kept as the row's tag so code holding only the view can get back to its
        // record.
        rowView.setTag(summary_task);

        TextView textName = rowView.findViewById(R.id.textName);
        TextView textCount = rowView.findViewById(R.id.textCount);

        textName.setText(summary_task.TITLE);
        textCount.setText(summary_task.TXT);

        // The title match ignores case, so "Pickup" is shaded too. The same test in the click
        // listener below keeps these rows from reaching onRowClicked.
        if (summary_task.TITLE.equalsIgnoreCase("PICKUP") ||summary_task.TITLE.equalsIgnoreCase("DROP")) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.wallet_dim_foreground_holo_dark));
        }


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!summary_task.TITLE.equalsIgnoreCase("PICKUP") && !summary_task.TITLE.equalsIgnoreCase("DROP")) {
                    onRowClicked(summary_task);
                }
            }
        });



        return rowView;
    }

    /**
     * Called with the clicked row's model for every row whose title is neither PICKUP nor DROP,
     * ignoring case.
     */
    public abstract void onRowClicked(SchoolSummaryModel model);


    /**
     * Parses HH:mm:ss and reformats it as hh:mm a; for example, "14:05:00" becomes "02:05 PM" in
     * an English locale. A null or unparsable input throws inside the try, is caught, and "-" is
     * returned.
     */
    public String dateFormat (String time)
    {
        String timee = "-";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat time2 = new SimpleDateFormat("hh:mm a");
            Date time1 = sdf.parse(time);
            String date = time2.format(time1);
            timee = date;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return timee;
    }

}
