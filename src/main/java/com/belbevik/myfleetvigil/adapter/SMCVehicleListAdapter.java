/*
 * Shows SMCWeighBridgeModel records in a RecyclerView as cards, one card per record, with
 * weighbridge, zone, vehicle type, vendor, RTO, truck, trip and net-weight labels. Callers fill
 * list1, either through addItem or directly, and then notify the adapter. The RecyclerView then
 * calls getItemCount, onCreateViewHolder and onBindViewHolder for the positions it displays. A tap
 * on a card passes that record's rto to getSelectedRowDetail, which each concrete subclass
 * implements.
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

public abstract class SMCVehicleListAdapter extends RecyclerView.Adapter<SMCVehicleListAdapter.ProductViewHolder> {

    Context context;

    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount. It is public,
     * so code outside the adapter can also add to it or clear it.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    public SMCVehicleListAdapter(Context activity) {

        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method
     * afterwards or the new card does not appear.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }

    @Override
    public SMCVehicleListAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.smc_vehicle_list_adapter,null);
        return new SMCVehicleListAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SMCVehicleListAdapter.ProductViewHolder holder, final int position) {

        // The position comes from the RecyclerView and must be below list1.size(). Each label is
        // built by string concatenation, so a null field shows as the text null, for example
        // "Zone: null".
        final SMCWeighBridgeModel item1 = list1.get(position);
        holder.wb.setText("WeighBridge: "+item1.name);
        holder.zone.setText("Zone: "+item1.ZoneName);
        holder.veh_type.setText("Vehicle Type: "+item1.veh_type);

        holder.vendor.setText("Vendor: "+item1.vendorName);
        holder.areaoffice.setText("RTO: "+item1.rto);
        holder.n_trucks.setText("No. of trucks: "+item1.NoofTrucks);
        holder.n_trips.setText("No. of trips: "+item1.NoOfTrips);
        holder.n_weight.setText("Net weight: "+item1.NetWeight);

        // A new listener is set on every bind and captures this bind's item1, so a recycled card
        // reports the record it currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same value the card shows after "RTO:".
                getSelectedRowDetail(item1.rto);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Holds the eight TextViews and the card, looked up once per created view, so that binding
     * only sets text.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView wb,zone,veh_type,vendor,areaoffice,n_trucks,n_trips,n_weight;
        CardView cardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            wb=(TextView) itemView.findViewById(R.id.wb);
            zone=(TextView) itemView.findViewById(R.id.zone);
            veh_type=(TextView) itemView.findViewById(R.id.veh_type);
            vendor=(TextView) itemView.findViewById(R.id.vendor);
            areaoffice = (TextView) itemView.findViewById(R.id.area);
            n_trucks = (TextView) itemView.findViewById(R.id.a_trucks);
            n_trips = (TextView) itemView.findViewById(R.id.a_trips);
            n_weight = (TextView) itemView.findViewById(R.id.a_weight);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    public abstract void getSelectedRowDetail(String rid);

}
