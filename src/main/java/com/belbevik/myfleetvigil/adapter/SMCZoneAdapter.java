/*
 * Shows SMCWeighBridgeModel records in a RecyclerView with the zone_custom card layout. Each card
 * carries labelled weighbridge name, zone, truck, trip and net-weight text. Callers add records
 * with addItem or directly to list1 and then notify the adapter, and the RecyclerView binds each
 * visible position from that list. A tap on a card passes the record's ZoneId and ZoneName to
 * getSelectedRowDetail, which a concrete subclass implements.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCWeighBridgeModel;

import java.util.ArrayList;

public abstract class SMCZoneAdapter extends RecyclerView.Adapter<SMCZoneAdapter.ProductViewHolder> {

    Context context;

    /**
     * Public backing list, read by position when binding and counted by getItemCount.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    public SMCZoneAdapter(Context activity) {

        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not notify the RecyclerView. The caller must follow additions with a notify call.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }

    @Override
    public SMCZoneAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The zone_custom layout must provide the reg, zone, trucks, trips, weight and cardview
        // ids that ProductViewHolder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.zone_custom, null);
        return new SMCZoneAdapter.ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final SMCZoneAdapter.ProductViewHolder holder, final int position) {

        // The position must be a valid index into list1. Concatenation turns a null field into the
        // text null.
        final SMCWeighBridgeModel item1 = list1.get(position);
        // The field named areaoffice is bound to R.id.reg and shows the weighbridge name.
        holder.areaoffice.setText("WeighBridge: "+item1.name);
        holder.zone.setText("Zone: "+item1.ZoneName);
        holder.n_trucks.setText("No. of trucks: "+item1.NoofTrucks);
        holder.n_trips.setText("No. of trips: "+item1.NoOfTrips);
        holder.n_weight.setText("Net weight: "+item1.NetWeight);


        // The listener is set on each bind and captures this bind's item1, so the click reports
        // the record currently shown.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Passes ZoneId together with ZoneName, which is shown as "Zone:" on this row.
            getSelectedRowDetail(item1.ZoneId,item1.ZoneName);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Resolves the five TextViews and the card once, when the holder is created.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView areaoffice, zone, n_trucks, n_trips, n_weight;
        CardView cardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            areaoffice= (TextView) itemView.findViewById(R.id.reg);
            zone = (TextView) itemView.findViewById(R.id.zone);
            n_trucks = (TextView) itemView.findViewById(R.id.trucks);
            n_trips = (TextView) itemView.findViewById(R.id.trips);
            n_weight = (TextView) itemView.findViewById(R.id.weight);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }
    public abstract void getSelectedRowDetail(String zoneid,String zonename);

}
