package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid adapter over the fixed strings in labels, so the count is always six and each cell is a
 * plain TextView.
 */
public class PISDashboardAdapter extends BaseAdapter {
    private Context mContext;

    public PISDashboardAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return labels.length;
    }

    public Object getItem(int position) {
        return labels[position];
    }

    public long getItemId(int position) {
        return 0;
    }
    public String[] labels = {
            "Buses on road 45", "2", "3",
            "4", "5", "6"
    };
    // create a new TextView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setText(labels[position]);
        // AbsListView.LayoutParams sizes are in pixels, so each cell is 70x70 px at every screen
        // density.
        textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));

        return textView;
    }

}
