/*
 * Binds POI summary rows to a RecyclerView, including vendor-level rows, and lets a text query
 * filter them. A row's NAME value (TOTAL, ZONE, WARD, VENDOR or ROUTE) decides which name columns
 * are filled, and the first row's NAME picks one of three layouts for all holders. The list given
 * to the constructor stays in filteredData as the search source, while productList holds what is
 * displayed and is replaced by each filter result. Binding stores the row type in NAME, and the
 * filter reads it to choose the matched field, so a query only matches after at least one row has
 * been bound. Card clicks reach the ItemClickListener with the index and row.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.POISummaryModel;

import java.util.ArrayList;
import java.util.List;

public class POI_SummaryVendorAdapter extends RecyclerView.Adapter<POI_SummaryVendorAdapter.ProductViewHolder> implements Filterable {

    /**
     * Row type of the most recently bound row. It starts empty and ValueFilter reads it to choose
     * the field a query is compared with.
     */
    private String NAME="";
    /**
     * Rows currently displayed and counted by getItemCount. Each filter result replaces this list.
     */
    private List<POISummaryModel> productList;
    /**
     * Holds the full list passed to the constructor and is never replaced. Every query searches
     * it, and an empty query hands it back whole.
     */
    private List<POISummaryModel> filteredData;
    private ValueFilter valueFilter;
    private ItemClickListener mItemClickListener;

    //getting the context and product list with constructor
    private Context mCtx;
    private LayoutInflater inflater;

    public POI_SummaryVendorAdapter(Context mCtx, List<POISummaryModel> productList,ItemClickListener itemClickListener) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        this.mItemClickListener = itemClickListener;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the single ValueFilter now, so every later getFilter call returns the same
        // instance.
        getFilter();
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        ProductViewHolder holder;

        View view;
        // One layout serves all holders and is chosen from the first row, so the list must be
        // non-empty when holders are created. ROUTE gives the route layout, ZONE or WARD give the
        // zone/ward layout, and TOTAL, VENDOR or any other value give the general layout. For
        // example, a first row of WARD inflates item_poi_zone_ward_summary_list.
        if (productList.get(0).getNAME().equalsIgnoreCase("ROUTE"))
            view = inflater.inflate(R.layout.item_poi_summary_route_list, parent, false);
        else if (!productList.get(0).getNAME().equalsIgnoreCase("ZONE") && !productList.get(0).getNAME().equalsIgnoreCase("WARD"))
            view = inflater.inflate(R.layout.item_poi_summary_list, parent, false);
        else
            view = inflater.inflate(R.layout.item_poi_zone_ward_summary_list, parent, false);
        holder = new ProductViewHolder(view);
        return holder;
    }
    /**
     * Returns the delayed count of the displayed row at position, not the row model.
     */
    public Object getItem(int position) {
        return productList.get(position).getDELAYED();
    }
    /**
     * Replaces the listener set in the constructor, since only one is held.
     */
    public void addItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    //binding the data with the viewholder views
    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {



        // Stores this row's type for ValueFilter. After scrolling it holds the type of whichever
        // row was bound last.
        NAME = productList.get(position).getNAME();

        // TOTAL rows show the zone name with vehicle counts but no vendor.
        if (productList.get(position).getNAME().equalsIgnoreCase("TOTAL")) {
            holder.tvName.setText(productList.get(position).getZONE_NAME());
            holder.tvVehiclesPOI.setText(productList.get(position).getTOTAL_VEHICLE());
            holder.tvAssignedVehiclePOI.setText(productList.get(position).getASSIGN_VEHICLE());
        }
        else if (productList.get(position).getNAME().equalsIgnoreCase("ZONE")) {
            holder.tvVendor.setText(productList.get(position).getVNAME());
            holder.tvName.setText(productList.get(position).getZONE_NAME());
            holder.tvVehiclesPOI.setText(productList.get(position).getTOTAL_VEHICLE());
            holder.tvAssignedVehiclePOI.setText(productList.get(position).getASSIGN_VEHICLE());
            holder.tvAssignedVehiclePOI.setText(productList.get(position).getASSIGN_VEHICLE());
        }
        else if (productList.get(position).getNAME().equalsIgnoreCase("WARD")) {
            holder.tvVendor.setText(productList.get(position).getVNAME());
            holder.tvName.setText(productList.get(position).getWARD_NAME());
            holder.tvVehiclesPOI.setText(productList.get(position).getTOTAL_VEHICLE());
            holder.tvAssignedVehiclePOI.setText(productList.get(position).getASSIGN_VEHICLE());
        }
        else if (productList.get(position).getNAME().equalsIgnoreCase("VENDOR")) {
            holder.tvName.setText(productList.get(position).getVNAME());
            holder.tvVehiclesPOI.setText(productList.get(position).getTOTAL_VEHICLE());
            holder.tvAssignedVehiclePOI.setText(productList.get(position).getASSIGN_VEHICLE());
        } else if (productList.get(position).getNAME().equalsIgnoreCase("ROUTE")) {
            holder.tvName.setText(productList.get(position).getROUTE_NAME());
            holder.tvVendor.setText(productList.get(position).getVNAME());
            holder.tvRTO.setText(productList.get(position).getVEHICLE_RTO_NO());
        }

        // These POI counts are set for every row type, whichever branch ran above.
        holder.tvTotalPOI.setText(productList.get(position).getTOTAL_POI());
        holder.tvAttendedPOI.setText(productList.get(position).getPOI_ATTENDED());
        holder.tvEarlyPOI.setText(productList.get(position).getEARLY());
        holder.tvOntimePOI.setText(productList.get(position).getONTIME());
        holder.tvDelayPOI.setText(productList.get(position).getDELAYED());
        holder.tvMissedPOI.setText(productList.get(position).getMISSED());
        holder.tvSCH_MissedPOI.setText(productList.get(position).getSCH_MISSED());
        holder.tvPendingPOI.setText(productList.get(position).getPENDING());
        // A percent sign is appended, so a performance of 92 displays as 92%.
        holder.tvPerformancePOI.setText(productList.get(position).getPERFORMANCE() + "%");

        holder.cardSummaryPOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // position is the index captured at bind time, and the row is read from
                    // productList when clicked. The listener therefore gets whatever row the
                    // current list holds at that index.
                    mItemClickListener.onItemClick(position, productList.get(position));
                }

            }
        });

    }

    @Override
    public Filter getFilter() {
        try {

            // Creates the filter on first use. Because the constructor already calls this method,
            // later calls just return the stored filter.
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return valueFilter;
    }



    /**
     * Case-insensitive substring filter over filteredData, whose matched field is chosen from
     * NAME.
     */
    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<POISummaryModel> filterList = new ArrayList<>();
                // Walks the full list rather than the displayed one, so narrowing a query still
                // considers every row.
                for (int i = 0; i < filteredData.size(); i++) {
                    // Which field is matched depends on NAME. TOTAL rows match on the zone name
                    // they show. While NAME is empty a non-empty query yields an empty list.
                    if (NAME.equalsIgnoreCase("VENDOR")) {
                        // Both sides are upper-cased before comparing. A query of dep keeps a
                        // vendor named North Depot because NORTH DEPOT contains DEP.
                        if ((filteredData.get(i).getVNAME().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(filteredData.get(i));
                        }
                    }
                    else if (NAME.equalsIgnoreCase("ZONE") || NAME.equalsIgnoreCase("TOTAL")) {
                        if ((filteredData.get(i).getZONE_NAME().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(filteredData.get(i));
                        }
                    }
                    else if (NAME.equalsIgnoreCase("WARD")) {
                        if ((filteredData.get(i).getWARD_NAME().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(filteredData.get(i));
                        }
                    }
                    else if (NAME.equalsIgnoreCase("ROUTE")) {
                        // A ROUTE row is kept when either its RTO value or its route name contains
                        // the query.
                        if ((filteredData.get(i).getVEHICLE_RTO_NO().toUpperCase())
                                .contains(constraint.toString().toUpperCase()) || (filteredData.get(i).getROUTE_NAME().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(filteredData.get(i));
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                // An empty match list is still published, so the list goes blank, and a short No
                // Item toast is shown.
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null or empty query returns the full list itself, restoring every row.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only productList is replaced, so filteredData still holds the full set for the next
            // query. notifyDataSetChanged redraws every row.
            productList = (ArrayList<POISummaryModel>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up every field once per holder. The same class serves all three layouts chosen in
     * onCreateViewHolder.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements RecyclerRowMoveCallback.ItemTouchHelperViewHolder {

        private LinearLayout cardSummaryPOI;
        private TextView tvName, tvTotalPOI, tvAttendedPOI, tvEarlyPOI, tvOntimePOI, tvDelayPOI,
                tvMissedPOI, tvSCH_MissedPOI, tvPendingPOI, tvPerformancePOI,
                tvVehiclesPOI, tvAssignedVehiclePOI, tvVendor, tvRTO;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRTO = itemView.findViewById(R.id.tvRTO);
            tvVendor = itemView.findViewById(R.id.tvVendor);
            cardSummaryPOI = itemView.findViewById(R.id.cardSummaryPOI);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvVehiclesPOI = (TextView) itemView.findViewById(R.id.tvVehiclesPOI);
            tvAssignedVehiclePOI = (TextView) itemView.findViewById(R.id.tvAssignedVehiclePOI);
            tvTotalPOI = (TextView) itemView.findViewById(R.id.tvTotalPOI);
            tvAttendedPOI = (TextView) itemView.findViewById(R.id.tvAttendedPOI);
            tvEarlyPOI = (TextView) itemView.findViewById(R.id.tvEarlyPOI);
            tvOntimePOI = (TextView) itemView.findViewById(R.id.tvOntimePOI);
            tvDelayPOI = (TextView) itemView.findViewById(R.id.tvDelayPOI);
            tvMissedPOI = (TextView) itemView.findViewById(R.id.tvMissedPOI);

            tvSCH_MissedPOI = (TextView) itemView.findViewById(R.id.tvSCH_MissedPOI);
            tvPendingPOI = (TextView) itemView.findViewById(R.id.tvPendingPOI);
            tvPerformancePOI = (TextView) itemView.findViewById(R.id.tvPerformancePOI);
        }

        @Override
        public void onItemSelected() {
            // Greys the row while the touch helper has it selected. onItemClear resets it to
            // transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent clears the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public interface ItemClickListener {
        /**
         * Called from the card click handler with the bound index and the row read from the
         * current list.
         */
        void onItemClick(int position, POISummaryModel POIItem);
    }
    @Override
    public int getItemCount() {
        // Counts the displayed rows, so after a query it equals the number of matches.
        return productList.size();
    }


}
