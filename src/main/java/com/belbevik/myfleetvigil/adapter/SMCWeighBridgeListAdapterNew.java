/*
 * Shows SMCWeighBridgeModel records in a RecyclerView, one smc_wb_list_adapter card per
 * weighbridge, with labelled name, truck, trip and net-weight text. Callers fill list1 through
 * addItem or directly and notify the adapter. The RecyclerView then asks for the count and binds
 * each visible position from list1. A tap on a card passes the record's ID and name to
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

public abstract class SMCWeighBridgeListAdapterNew extends RecyclerView.Adapter<SMCWeighBridgeListAdapterNew.ProductViewHolder> {

    Context context;

    /**
     * Public backing list, shared by getItemCount and onBindViewHolder.
     */
    public ArrayList<SMCWeighBridgeModel> list1 = new ArrayList<>();
    private LayoutInflater inflater = null;


    public SMCWeighBridgeListAdapterNew(Context activity) {

        context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without a notify call, so the caller must notify the adapter before the new card
     * shows.
     */
    public void addItem(SMCWeighBridgeModel recommended) {
        list1.add(recommended);
    }

    @Override
    public SMCWeighBridgeListAdapterNew.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same smc_wb_list_adapter layout that SMCWeighBridgeListAdapter uses. Here
        // the layout must also contain a view with id cardview, since the holder looks it up.
        View view = LayoutInflater.from(context).inflate(R.layout.smc_wb_list_adapter,null);
        return new SMCWeighBridgeListAdapterNew.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SMCWeighBridgeListAdapterNew.ProductViewHolder holder, final int position) {

        // The position must be below list1.size(). A null field shows as "null" after its label,
        // for example "Net weight: null".
        final SMCWeighBridgeModel item1 = list1.get(position);
        holder.areaoffice.setText("WeighBridge: "+item1.name);
        holder.n_trucks.setText("No. of trucks: "+item1.NoofTrucks);
        holder.n_trips.setText("No. of trips: "+item1.NoOfTrips);
        holder.n_weight.setText("Net weight: "+item1.NetWeight);

        // Each bind sets a fresh listener that captures this bind's item1, so a recycled card
        // reports the record it currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the weighbridge's ID, which the card does not display, together with the
                // name that the card does display.
                getSelectedRowDetail(item1.ID,item1.name);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list1.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView areaoffice,n_trucks,n_trips,n_weight;
        CardView cardView;


        public ProductViewHolder(View itemView) {
            super(itemView);

            areaoffice = (TextView) itemView.findViewById(R.id.area);
            n_trucks = (TextView) itemView.findViewById(R.id.a_trucks);
            n_trips = (TextView) itemView.findViewById(R.id.a_trips);
            n_weight = (TextView) itemView.findViewById(R.id.a_weight);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    public abstract void getSelectedRowDetail(String wb_id,String wb_name);

}
