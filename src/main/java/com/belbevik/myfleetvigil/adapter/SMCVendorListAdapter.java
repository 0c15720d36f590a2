/*
 * Shows SMCWeighBridgeModel records in a RecyclerView as cards that carry weighbridge, zone,
 * vehicle type, vendor, truck, trip and net-weight labels. Records enter list1 through addItem or
 * by direct access, and the caller then notifies the adapter. The RecyclerView then binds each
 * visible position from list1. A tap on a card passes that record's vendorId to the subclass
 * through getSelectedRowDetail; the card itself shows the vendor's name.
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

public abstract class SMCVendorListAdapter extends RecyclerView.Adapter<SMCVendorListAdapter.ProductViewHolder> {

    Context context;

    /**
     * Public backing list, read by position when binding and sized by getItemCount.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    public SMCVendorListAdapter(Context activity) {

        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a notify call after adding
     * records.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }

    @Override
    public SMCVendorListAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.smc_vendor_list_adapter,null);
        return new SMCVendorListAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SMCVendorListAdapter.ProductViewHolder holder, final int position) {

        // The position must be a valid index into list1. A null field renders as the text null
        // after its label.
        final SMCWeighBridgeModel item1 = list1.get(position);

        holder.wb.setText("WeighBridge: "+item1.name);
        holder.zone.setText("Zone: "+item1.ZoneName);
        holder.veh_type.setText("Vehicle Type: "+item1.veh_type);
        // The field named areaoffice is bound to R.id.area and, in this adapter, shows the vendor
        // name rather than an RTO.
        holder.areaoffice.setText("Vendor: "+item1.vendorName);
        holder.n_trucks.setText("No. of trucks: "+item1.NoofTrucks);
        holder.n_trips.setText("No. of trips: "+item1.NoOfTrips);
        holder.n_weight.setText("Net weight: "+item1.NetWeight);

        // The listener is replaced on every bind and captures this bind's item1, so a reused card
        // reports the record it now shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over vendorId, which no label on the card displays, so the subclass gets
                // an id rather than the shown name.
                getSelectedRowDetail(item1.vendorId);
            }
        });



    }


    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Caches the seven TextViews and the card from the inflated row, so that onBindViewHolder only
     * sets text.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView wb,zone,veh_type,areaoffice,n_trucks,n_trips,n_weight;
        CardView cardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            wb=(TextView) itemView.findViewById(R.id.wb);
            zone=(TextView) itemView.findViewById(R.id.zone);
            veh_type=(TextView) itemView.findViewById(R.id.veh_type);
            areaoffice = (TextView) itemView.findViewById(R.id.area);
            n_trucks = (TextView) itemView.findViewById(R.id.a_trucks);
            n_trips = (TextView) itemView.findViewById(R.id.a_trips);
            n_weight = (TextView) itemView.findViewById(R.id.a_weight);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    public abstract void getSelectedRowDetail(String vid);

}
