/*
 * Backs a list of vehicle detail rows filled through addItem, updateList and clear, each followed
 * by notifyDataSetChanged so the list redraws. getView shows the record's RTO value and prefixes
 * the driver and conductor names with fixed labels. dateFormat converts a 24-hour time string to a
 * 12-hour one and is not called from getView.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SchoolSummaryDeatilsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TripSummaryDetailsAdapter extends BaseAdapter {

    private ArrayList<SchoolSummaryDeatilsModel> items = new ArrayList<>();

    private Context context;


    public TripSummaryDetailsAdapter(Context context) {
        this.context = context;

    }

    public void addItem(SchoolSummaryDeatilsModel item) {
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
        // The id equals the position, so it identifies a slot rather than a record.
        return i;
    }

    public void updateList(int position, SchoolSummaryDeatilsModel model)
    {
        // Replaces an existing row only; a position outside 0 to size minus 1 makes ArrayList.set
        // throw.
        items.set(position, model);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SchoolSummaryDeatilsModel summary_task = items.get(i);
        View rowView = inflater.inflate(R.layout.summary_details_list_one_row, null);
        // The tag lets code holding only the row view recover its SchoolSummaryDeatilsModel.
        rowView.setTag(summary_task);

        TextView textRto = rowView.findViewById(R.id.textRto);
        TextView textDriverName = rowView.findViewById(R.id.textDriverName);
        TextView textConductorName = rowView.findViewById(R.id.textConductorName);

        textRto.setText(summary_task.RTO);
        textDriverName.setText("Driver Name:"+summary_task.DRV_NAME);
        textConductorName.setText("Conductor Name:"+summary_task.CONDTR_NAME);

        return rowView;
    }

    /**
     * Same conversion as the summary adapter: "09:30:00" gives "09:30 AM" in an English locale.
     * Any parse failure, including null input, is caught and leaves the default "-".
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
