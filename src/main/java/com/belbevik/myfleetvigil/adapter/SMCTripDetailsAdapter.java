/*
 * Lists weighbridge trip records in a RecyclerView and reports taps back through an abstract
 * callback. Records are appended one at a time with addItem into the adapter's own list1. Each
 * bound row shows fixed captions followed by model fields, and tapping a row's card passes that
 * record's rto to getSelectedRowDetail, which a subclass implements.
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

public abstract class SMCTripDetailsAdapter extends RecyclerView.Adapter<SMCTripDetailsAdapter.ProductViewHolder> {

    Context context;
    /**
     * Owned by the adapter and public, so callers can also read or change it directly; every count
     * and bind reads it.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<SMCWeighBridgeModel>();
    private LayoutInflater inflater = null;

    public SMCTripDetailsAdapter(Context mCtx) {
        this.context = mCtx;

        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only appends, with no redraw, so the caller has to notify the adapter after adding before
     * new rows appear.
     */
    public void addItem(SMCWeighBridgeModel list) {
        list1.add(list);
    }
    @NonNull
    @Override
    public SMCTripDetailsAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.smc_trip_list_adapter, null);
        return new SMCTripDetailsAdapter.ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SMCTripDetailsAdapter.ProductViewHolder holder, int position) {

            SMCWeighBridgeModel model = list1.get(position);

            // Captions do not follow the view names: n_trucks shows gross weight, n_trips shows
            // tare weight, n_weight shows net weight, and areaoffice shows the RTO.
            holder.wb.setText("WeighBridge: "+model.name);
            holder.zone.setText("Zone: "+model.ZoneName);
            holder.veh_type.setText("Vehicle Type: "+model.veh_type);
            holder.vendor.setText("Vendor: "+model.vendorName);
            holder.areaoffice.setText("RTO: "+model.rto);
            holder.n_trucks.setText("Gross Weight: "+model.groswt);
            holder.n_trips.setText("Tare Weight: "+model.tarewt);
            holder.n_weight.setText("Net weight: "+model.netwt);

            // A new listener is set on every bind, so a recycled card reports the rto of the
            // record it now shows, captured from this bind's model.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getSelectedRowDetail(model.rto);
                }
            });

    }

    @Override
    public int getItemCount() {
        return list1.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView wb,zone,veh_type,vendor,areaoffice,n_trucks,n_trips,n_weight;
        CardView cardView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            wb = itemView.findViewById(R.id.wb);
            zone =itemView.findViewById(R.id.zone);
            veh_type= itemView.findViewById(R.id.veh_type);
            vendor =  itemView.findViewById(R.id.vendor);
            areaoffice =  itemView.findViewById(R.id.area);
            n_trucks =  itemView.findViewById(R.id.a_trucks);
            n_trips =  itemView.findViewById(R.id.a_trips);
            n_weight =  itemView.findViewById(R.id.a_weight);
            cardView= itemView.findViewById(R.id.cardview);
        }
    }

    public abstract void getSelectedRowDetail(String vehicleRTO);

}
