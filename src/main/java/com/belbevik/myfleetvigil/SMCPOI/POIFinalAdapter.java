/*
 * Shows a RecyclerView card for each POIFinalModel held in list1, writing ten of its string fields
 * into labelled text views. Callers fill the list with addItem; RecyclerView then calls
 * onCreateViewHolder to inflate a row and cache its views, and onBindViewHolder to copy one
 * model's values in. Concrete subclasses must implement getSelectedRowDetail.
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

public abstract class POIFinalAdapter extends RecyclerView.Adapter<POIFinalAdapter.ProductViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing rows, indexed by adapter position; getItemCount returns its size, so an empty list
     * shows no cards.
     */
    public ArrayList<POIFinalModel> list1 = new ArrayList<>();
    Context context;

    public POIFinalAdapter(Context context) {
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Appends to the end only and does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method before new rows are shown.
     */
    public void addItem(POIFinalModel p) {
        list1.add(p);
    }
    @Override
    public POIFinalAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the XML root are not applied, and the layout
        // manager supplies default layout params instead.
        View productView = LayoutInflater.from(context).inflate(R.layout.smc_poi_final_adapter, null);
        POIFinalAdapter.ProductViewHolder productViewHolder = new POIFinalAdapter.ProductViewHolder(productView);
        return productViewHolder;
    }
    @Override
    public void onBindViewHolder(POIFinalAdapter.ProductViewHolder holder, int i){
        // A null field prints as the word null after its label, e.g. a model whose status is unset
        // shows "Status: null".
        final POIFinalModel productModel = list1.get(i);
        holder.stop.setText("Stop No: "+productModel.stopNo);
        holder.name.setText("POI Name: "+productModel.POIName);
        holder.scheduleIN.setText("Schedule In Time: "+productModel.scheduleIntime);
        holder.scheduleOut.setText("Schedule Out Time: "+productModel.scheduleOuttime);
        holder.actualIn.setText("Actual In Time: "+productModel.actualIntime);
        holder.actualOut.setText("Actual Out Time: "+productModel.actualOuttime);
        holder.status.setText("Status: "+productModel.status);
        holder.house.setText("Total Households: "+productModel.total_houseHolds);
        holder.residential.setText("Residential: "+productModel.residential);
        holder.shop.setText("Shop: "+productModel.shop);
    }
    public abstract void getSelectedRowDetail(String selectedId);
    @Override
    public int getItemCount() {
        return list1.size();
    }
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView stop,name,scheduleIN,scheduleOut,actualIn,actualOut;
        TextView house,residential,shop,status;
        CardView cardView;
        public ProductViewHolder(View productView) {
            super(productView);
            stop = productView.findViewById(R.id.stop);
            name=productView.findViewById(R.id.poi_name);
            scheduleIN=productView.findViewById(R.id.scheduledIn);
            scheduleOut=productView.findViewById(R.id.scheduledOut);
            actualIn=productView.findViewById(R.id.actualIn);
            actualOut=productView.findViewById(R.id.actualOut);
            status=productView.findViewById(R.id.status);
            house=productView.findViewById(R.id.house);
            residential=productView.findViewById(R.id.residential);
            shop=productView.findViewById(R.id.shop);
            cardView=productView.findViewById(R.id.cardview);
        }
    }
}
