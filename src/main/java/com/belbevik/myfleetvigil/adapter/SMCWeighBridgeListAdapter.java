/*
 * Feeds SMCWeighBridgeModel records to an AdapterView, such as a ListView, through BaseAdapter,
 * with one row per weighbridge. Each row shows the name and the truck, trip and net-weight values
 * without labels. Callers append with addItem or write to list1 directly; getCount and getItem
 * read the same list. A tap on a row passes that record's ID and name to the abstract
 * getSelectedRowDetail.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCWeighBridgeModel;

import java.util.ArrayList;

public abstract class SMCWeighBridgeListAdapter extends BaseAdapter {

    Context context;

    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    /**
     * Sets the inflater that getView uses. An instance must be constructed before any row
     * is drawn.
     */
    public SMCWeighBridgeListAdapter(Context activity) {

        context = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it after adding records.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }


    @Override
    public int getCount() {
        return list1.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside list1.
        return list1.get(position);

    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the row id.
        return i;
    }

    public class Holder
    {
        TextView areaoffice,n_trucks,n_trips,n_weight;

    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {


        // A new Holder and a new row view are built on every call. The passed view is not reused,
        // and the holder is only a local bundle of view references.
        final Holder holder=new Holder();
        View rowView = inflater.inflate(R.layout.smc_wb_list_adapter, null);

        holder.areaoffice= (TextView) rowView.findViewById(R.id.area);
        holder.n_trucks=(TextView) rowView.findViewById(R.id.a_trucks);
        holder.n_trips=(TextView) rowView.findViewById(R.id.a_trips);
        holder.n_weight=(TextView) rowView.findViewById(R.id.a_weight);


        // The position must index list1.
        final SMCWeighBridgeModel item = list1.get(position);
        holder.areaoffice.setText(item.ID);
        holder.areaoffice.setText(item.name);
        holder.n_trucks.setText(item.NoofTrucks);
        holder.n_trips.setText(item.NoOfTrips);
        holder.n_weight.setText(item.NetWeight);


        // The listener captures this call's item, so the click reports the record drawn in this
        // row.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedRowDetail(item.ID,item.name);

            }
        });

        return rowView;
    }


    public abstract void getSelectedRowDetail(String id,String name);

}
