/*
 * Shows SMCWeighBridgeModel records in a RecyclerView using the smc_ward_list_adapter card layout.
 * Each card shows the weighbridge name, zone, vehicle type and the truck, trip and net-weight
 * figures. The caller fills list1 with addItem or directly and notifies the adapter, and the
 * RecyclerView then binds each visible position. A tap on a card passes that record's veh_type to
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

public abstract class SMCWardListAdapter extends RecyclerView.Adapter<SMCWardListAdapter.ProductViewHolder> {

    Context context;

    /**
     * Public backing list. Its size is the item count, and onBindViewHolder reads it by position.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    public SMCWardListAdapter(Context activity) {

        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only appends; it does not notify. A call to a notify method must follow, or the RecyclerView
     * keeps showing the old rows.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }

    @Override
    public SMCWardListAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.smc_ward_list_adapter, null);
        return new SMCWardListAdapter.ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final SMCWardListAdapter.ProductViewHolder holder, final int position) {

        // The position must be within list1. Labels are concatenated, so a null field appears as
        // "null".
        final SMCWeighBridgeModel item1 = list1.get(position);

        // The field named areaoffice is bound to R.id.reg and here carries the weighbridge name.
        holder.areaoffice.setText("WeighBridge: "+item1.name);
        holder.zone.setText("Zone: "+item1.ZoneName);
        holder.veh_type.setText("Vehicle Type: "+item1.veh_type);
        holder.n_trucks.setText("No. of trucks: "+item1.NoofTrucks);
        holder.n_trips.setText("No. of trips: "+item1.NoOfTrips);
        holder.n_weight.setText("Net weight: "+item1.NetWeight);


        // The listener captures the item1 of this bind, so a recycled card always reports its
        // current record.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the vehicle type string, the same value shown after "Vehicle Type:", as
                // the selection key.
                getSelectedRowDetail(item1.veh_type);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Looks up the views once, when the holder is made. In this layout the ids are reg, trucks,
     * trips and weight, unlike the a_-prefixed ids in the other card adapters.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView areaoffice, zone, veh_type, n_trucks, n_trips, n_weight;
        CardView cardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            areaoffice= (TextView) itemView.findViewById(R.id.reg);
            veh_type = (TextView) itemView.findViewById(R.id.veh_type);
            zone = (TextView) itemView.findViewById(R.id.zone);
            n_trucks = (TextView) itemView.findViewById(R.id.trucks);
            n_trips = (TextView) itemView.findViewById(R.id.trips);
            n_weight = (TextView) itemView.findViewById(R.id.weight);
            cardView= itemView.findViewById(R.id.cardview);
        }
    }
    public abstract void getSelectedRowDetail(String vehType);

}
