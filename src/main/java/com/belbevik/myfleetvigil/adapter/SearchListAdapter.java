/*
 * Lists SMCVehicleTpmModel records in an AdapterView, one search_list_one_row per record, showing
 * the RTO number, any spare vehicle RTO number and the route name. Every method that changes the
 * list calls notifyDataSetChanged, so the view redraws from items. A tap on a row hands its model
 * to the abstract onRowClicked.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCVehicleTpmModel;

import java.util.ArrayList;

public abstract class SearchListAdapter extends BaseAdapter {

    private ArrayList<SMCVehicleTpmModel> items ;
    private Context context;

    public SearchListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addItem(SMCVehicleTpmModel item) {
        items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself instead of copying it. Later calls to addItem, clear or
     * updateList therefore change the caller's list as well.
     */
    public void addAllItem(ArrayList<SMCVehicleTpmModel> list) {
        items = list;
        this.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the entry at position. An out-of-range position throws IndexOutOfBoundsException
     * from ArrayList.set.
     */
    public void updateList(int position, SMCVehicleTpmModel item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int positioned, View view, ViewGroup parent) {
        final SMCVehicleTpmModel list = items.get(positioned);
        // The row is inflated anew on each call, and the passed view is not reused.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder")
        View newView = inflater.inflate(R.layout.search_list_one_row, null);
        // Stores the model on the row view, so code holding the view can get its record back.
        newView.setTag(list);

        TextView txtName = (TextView) newView.findViewById(R.id.txtName);
        String txt = list.getRtoNo();
        // getSpareVehicelRtoNo and getRouteName must not return null, because equalsIgnoreCase is
        // called on them. A value of "-" means absent and is replaced by a line break. For
        // example, RTO "A1", spare "-" and route "R1" give "A1\n\nR1". RTO "A1", spare "B2" and
        // route "-" give "A1 B2\n".
        if(!list.getSpareVehicelRtoNo().equalsIgnoreCase("-"))
            txt = txt +" "+list.getSpareVehicelRtoNo();
        else
            txt = txt+"\n";
        if(!list.getRouteName().equalsIgnoreCase("-"))
            txt = txt+"\n"+list.getRouteName();
        else
            txt = txt +"\n";
        txtName.setText(txt);

        RelativeLayout layoutListRow = (RelativeLayout) newView.findViewById(R.id.layoutListRow);
        layoutListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(list);
            }
        });

        return newView;
    }

    public abstract void onRowClicked(SMCVehicleTpmModel list);
}
