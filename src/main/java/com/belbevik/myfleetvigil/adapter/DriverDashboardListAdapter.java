/*
 * Lists per-driver attendance details and lets callers search them through Filterable. productList
 * is what binding and the item count read, and the filter swaps it out; filteredData keeps the
 * full list given to the constructor and is what every search scans, so a new search never narrows
 * an earlier result. A driver matches when the query appears, ignoring case, in the name or the
 * mobile number, and a null or empty query brings back the full list.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.DriverModel;

import java.util.ArrayList;

public class DriverDashboardListAdapter extends RecyclerView.Adapter<DriverDashboardListAdapter.ProductViewHolder> implements Filterable {

    private Context mCtx;
    private ArrayList<DriverModel> productList;
    private ArrayList<DriverModel> filteredData;
    private ValueFilter valueFilter;

    private LayoutInflater inflater;

    public DriverDashboardListAdapter(Context mCtx, ArrayList<DriverModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        // Both fields start on the same list; after a search productList points to a new list of
        // matches while filteredData still holds every driver.
        this.filteredData = productList ;
        // Creates the filter up front, so valueFilter is already set when a caller first asks for
        // it.
        getFilter();
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it twice.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_driver_list_dashboard, parent, false);
        return new ProductViewHolder(view);
    }


    public Object getItem(int position) {
        return productList.get(position).getDRIVERS_ABSENT();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // After a search, productList is the list of matches, so position refers to the filtered
        // results, not the full list.
        holder.tvDriverName.setText(productList.get(position).getDRIVER_NAME());
        holder.tvDriverMobile.setText(productList.get(position).getDRIVER_MOBILE_NO());
        holder.tvDayStatus.setText(productList.get(position).getDAY_STATUS());
        holder.tvLeaveFrom.setText(productList.get(position).getLEAVE_FROM());
        holder.tvLeaveTo.setText(productList.get(position).getLEAVE_TO());
        holder.tvLeaveReason.setText(productList.get(position).getLEAVE_REASON());
        holder.tvApprovedDTTM.setText(productList.get(position).getAPPROVE_DTTM());
        holder.tvApprovedBy.setText(productList.get(position).getAPPROVED_BY());
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDriverName;
        private TextView tvDriverMobile;
        private TextView tvDayStatus;
        private TextView tvLeaveFrom;
        private TextView tvLeaveTo;
        private TextView tvLeaveReason;
        private TextView tvApprovedDTTM;
        private TextView tvApprovedBy;
        public ProductViewHolder(View itemView) {
            super(itemView);


            tvDriverName = itemView.findViewById(R.id.tvDriverName);
            tvDriverMobile = itemView.findViewById(R.id.tvDriverMobile);
            tvDayStatus = itemView.findViewById(R.id.tvDayStatus);
            tvLeaveFrom = itemView.findViewById(R.id.tvLeaveFrom);
            tvLeaveTo = itemView.findViewById(R.id.tvLeaveTo);
            tvLeaveReason = itemView.findViewById(R.id.tvLeaveReason);
            tvApprovedDTTM = itemView.findViewById(R.id.tvApprovedDTTM);
            tvApprovedBy = itemView.findViewById(R.id.tvApprovedBy);
        }
    }

    /**
     * performFiltering builds the list of matches and publishResults makes that list the one the
     * adapter shows.
     */
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
           // Only a non-empty query filters, e.g. query "876" matches mobile "98765" while "x"
           // matches neither field of that driver.
           if(constraint != null && constraint.length()>0){
               ArrayList filterList = new ArrayList();
               for (int i=0; i<filteredData.size();i++){
                   // Both sides are upper-cased before contains, so case never matters; a null
                   // name or mobile throws a NullPointerException here.
                   if((filteredData.get(i).getDRIVER_NAME().toUpperCase()).contains(constraint.toString().toUpperCase()) ||
                            (filteredData.get(i).getDRIVER_MOBILE_NO().toUpperCase()).contains(constraint.toString().toUpperCase())){
                        // Each match is copied into a new DriverModel with only these eight
                        // fields, so any other DriverModel field is left unset in search results.
                        DriverModel driverModel = new DriverModel();
                        driverModel.setDRIVER_NAME(filteredData.get(i).getDRIVER_NAME());
                       driverModel.setDRIVER_MOBILE_NO(filteredData.get(i).getDRIVER_MOBILE_NO());
                       driverModel.setDAY_STATUS(filteredData.get(i).getDAY_STATUS());
                       driverModel.setLEAVE_FROM(filteredData.get(i).getLEAVE_FROM());
                       driverModel.setLEAVE_TO(filteredData.get(i).getLEAVE_TO());
                       driverModel.setLEAVE_REASON(filteredData.get(i).getLEAVE_REASON());
                       driverModel.setAPPROVE_DTTM(filteredData.get(i).getAPPROVE_DTTM());
                       driverModel.setAPPROVED_BY(filteredData.get(i).getAPPROVED_BY());
                       filterList.add(driverModel);
                    }
               }
               // count and values must describe the same list, here the matches.
               results.count = filterList.size();
               results.values = filterList;
               if(filterList.size() == 0)
                   Toast.makeText(mCtx,"No Item",Toast.LENGTH_SHORT).show();
           }
           else {
               // With no query the full list itself is returned, so clearing the search shows
               // every driver again.
               results.count = filteredData.size();
               results.values = filteredData;
           }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            // The cast holds because performFiltering always puts an ArrayList of DriverModel into
            // values.
            productList = (ArrayList<DriverModel> ) results.values;
            notifyDataSetChanged();
        }
    }
    @Override
    public Filter getFilter() {
        try {
            // The filter is made once and reused, so every getFilter call returns the same
            // ValueFilter.
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }
        return valueFilter;
    }

}
