/*
 * Lists trips in a RecyclerView, one card per POITripsModel in list1, each card showing thirteen
 * labelled values such as route, scheduled and actual times and the POI attendance counts. Rows
 * are appended with addItem. onCreateViewHolder inflates a card and caches its views, and
 * onBindViewHolder fills them and wires a click on the card to the abstract getSelectedRowDetail
 * with that trip's tripId, which a concrete subclass handles.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;

public abstract class POITripAdapter extends RecyclerView.Adapter<POITripAdapter.ProductViewHolder> {
    private LayoutInflater inflater;
    public ArrayList<POITripsModel> list1 = new ArrayList<>();
    Context context;
    public POITripAdapter(Context context) {
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Appends only and sends no change notice, so the caller must notify the adapter before new
     * rows appear.
     */
    public void addItem(POITripsModel p) {
        list1.add(p);
    }
    @Override
    public POITripAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root skips the XML root's layout_ attributes, so the layout
        // manager's defaults apply.
        View productView = LayoutInflater.from(context).inflate(R.layout.smc_poi_trips_adapter, null);
        POITripAdapter.ProductViewHolder productViewHolder = new POITripAdapter.ProductViewHolder(productView);
        return productViewHolder;
    }
    @Override
    public void onBindViewHolder(POITripAdapter.ProductViewHolder holder, int i){
        // Position i indexes list1 directly; each value is concatenated after its label, so a null
        // value shows as "null", e.g. "Late: null".
        final POITripsModel productModel = list1.get(i);
        holder.trips.setText("Trip No: " + productModel.tripId);
        holder.tripFrom.setText("Trip From-To: " + productModel.route);
        holder.scheduleIN.setText("Schedule In Time: " + productModel.startTime);
        holder.scheduleOut.setText("Schedule Out Time: " + productModel.endTime);
        holder.actualIn.setText("Actual In Time: " + productModel.actualStartTime);
        holder.actualOut.setText("Actual Out Time: " + productModel.actualEndTime);
        holder.totalpoi.setText("Total POI: " + productModel.total_poi);
        holder.totalattended.setText("Total Attended: " + productModel.total_attended);
        holder.intime.setText("In time: " + productModel.intime);
        holder.early.setText("Early: " + productModel.early);
        holder.late.setText("Late: " + productModel.late);
        holder.pending.setText("Pending: " + productModel.pending);
        holder.missed.setText("Missed: " + productModel.missed);
        // Each bind sets a fresh listener, replacing the one left from the row's previous position
        // when the view is recycled. The captured productModel ties the click to this position,
        // e.g. the card bound at position 3 reports list1.get(3).tripId.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedRowDetail(productModel.tripId);
            }
        });
    }
    /**
     * Called on the main thread when a card is tapped, receiving that row's tripId.
     */
    public abstract void getSelectedRowDetail(String selectedId);
    @Override
    public int getItemCount() {
        return list1.size();
    }
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView trips, tripFrom, scheduleIN, scheduleOut, actualIn, actualOut;
        TextView totalpoi,totalattended,intime,early,late,pending,missed,zone,contractor,vehicles,driver;
        CardView cardView;
        public ProductViewHolder(View productView) {
            super(productView);
            trips = productView.findViewById(R.id.trip);
            tripFrom = productView.findViewById(R.id.trip_from);
            scheduleIN = productView.findViewById(R.id.scheduledIn);
            scheduleOut = productView.findViewById(R.id.scheduledOut);
            actualIn = productView.findViewById(R.id.actualIn);
            actualOut = productView.findViewById(R.id.actualOut);
            totalpoi = productView.findViewById(R.id.total_poi);
            totalattended = productView.findViewById(R.id.attended_poi);
            intime = productView.findViewById(R.id.in_time);
            early = productView.findViewById(R.id.early);
            late = productView.findViewById(R.id.late);
            pending = productView.findViewById(R.id.pending);
            missed = productView.findViewById(R.id.missed);
            driver=productView.findViewById(R.id.driver);
            cardView=productView.findViewById(R.id.cardview);
        }
    }
}
