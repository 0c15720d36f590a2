/*
 * Lists zones in a RecyclerView, one card per POIZoneModel in list1, with zone, contractor,
 * vehicle and trip counts and POI attendance figures under fixed labels. addItem fills the list,
 * and onCreateViewHolder inflates a card and caches its views. onBindViewHolder writes eleven
 * values and sends a tap on the card to the abstract getSelectedRowDetail with that row's zone.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;

public abstract class POIZoneAdapter extends RecyclerView.Adapter<POIZoneAdapter.ProductViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing rows, indexed by adapter position; getItemCount returns its size.
     */
    public ArrayList<POIZoneModel> list1 = new ArrayList<>();
    Context context;
    public POIZoneAdapter(Context context) {
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Appends without any change notice, so the caller must notify the adapter for the new card to
     * appear.
     */
    public void addItem(POIZoneModel p) {
        list1.add(p);
    }
    @Override
    public POIZoneAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the XML root's layout_ attributes do not apply, and the
        // lint check is suppressed.
        @SuppressLint("InflateParams") View productView = LayoutInflater.from(context).inflate(R.layout.smc_poi_zone_adapter, null);
        POIZoneAdapter.ProductViewHolder productViewHolder = new POIZoneAdapter.ProductViewHolder(productView);
        return productViewHolder;
    }
    @Override
    public void onBindViewHolder(POIZoneAdapter.ProductViewHolder holder, int i){
        // Each value follows its label by string concatenation, so a null field shows "null", e.g.
        // "Contractor: null".
        final POIZoneModel productModel = list1.get(i);
        holder.zone.setText("Zone: " + productModel.zone);
        holder.contractor.setText("Contractor: " + productModel.contractor);
        holder.vehicles.setText("Vehicles: " + productModel.vehicles);
        holder.trips.setText("Trips: " + productModel.trips);
        holder.totalpoi.setText("Total POI: " + productModel.total_poi);
        holder.totalattended.setText("Total Attended: " + productModel.total_attended);
        holder.intime.setText("In time: " + productModel.intime);
        holder.early.setText("Early: " + productModel.early);
        holder.late.setText("Late: " + productModel.late);
        holder.pending.setText("Pending: " + productModel.pending);
        holder.missed.setText("Missed: " + productModel.missed);
        // A new listener replaces the one from the view's previous binding; it reports
        // productModel.zone, so the card at position 0 reports list1.get(0).zone.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedRowDetail(productModel.zone);
            }
        });
    }
    /**
     * Subclasses implement this to act on the tapped row, which arrives as its zone string.
     */
    public abstract void getSelectedRowDetail(String selectedId);
    @Override
    public int getItemCount() {
        return list1.size();
    }
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView zone, contractor, trips, vehicles;
        TextView totalpoi,totalattended,intime,early,late,pending,missed;
        CardView cardView;
        public ProductViewHolder(View productView) {
            super(productView);
            zone = productView.findViewById(R.id.zone);
            contractor = productView.findViewById(R.id.contractor);
            trips = productView.findViewById(R.id.trips);
            vehicles = productView.findViewById(R.id.vehicles);
            totalpoi = productView.findViewById(R.id.total_poi);
            totalattended = productView.findViewById(R.id.attended_poi);
            intime = productView.findViewById(R.id.in_time);
            early = productView.findViewById(R.id.early);
            late = productView.findViewById(R.id.late);
            pending = productView.findViewById(R.id.pending);
            missed = productView.findViewById(R.id.missed);
            cardView=productView.findViewById(R.id.cardview);
        }
    }
}
