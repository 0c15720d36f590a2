/*
 * Shows missed points of interest in a RecyclerView and narrows them with a text search. Rows are
 * bound from productList, while filteredData keeps the list given to the constructor. Each search
 * in ValueFilter scans that full list and builds a new list of matching copies, and publishResults
 * swaps it in as productList before redrawing. An empty or null search puts the full list back, so
 * searches never build on earlier results.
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
import com.belbevik.myfleetvigil.model.MissedPOI;

import java.util.ArrayList;
import java.util.List;

public class MissedPOIAdapter extends RecyclerView.Adapter<MissedPOIAdapter.ProductViewHolder> implements Filterable {
    private LayoutInflater inflater;

    private Context mCtx;
    private ValueFilter valueFilter;
    /**
     * Rows currently shown. It starts as the constructor's list and is replaced by each filter
     * result, so positions in getItem and onBindViewHolder refer to the filtered order.
     */
    private ArrayList<MissedPOI> productList;

    public MissedPOIAdapter(Context mCtx, ArrayList<MissedPOI> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        // Both fields start as the same list, but only productList is reassigned later, so
        // filteredData stays the unfiltered source for every search.
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the single ValueFilter here, and later getFilter calls return that same
        // instance.
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_missed_poi_list, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int position) {
        // Returns the point name, not the model, for the row at that position in the currently
        // shown list.
        return productList.get(position).getPOINT_NAME();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.tvPointName.setText(productList.get(position).getPOINT_NAME());
        holder.tvShopsNo.setText(productList.get(position).getSHOPS_IN_POI());
        holder.tv_houseNo.setText(productList.get(position).getHOUSES_IN_POI());
        holder.tvScheduleIn.setText(productList.get(position).getSCHEDULED_IN_TIME());
        holder.tvScheduleOut.setText(productList.get(position).getSCHEDULED_OUT_TIME());

        // The route name gets a fixed label, so route "R12" is shown as "ROUTE : R12".
        holder.tvRouteName.setText("ROUTE : "+productList.get(position).getROUTE_NAME());
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPointName;
        private TextView tvShopsNo;
        private TextView tv_houseNo;
        private TextView tvScheduleIn;
        private TextView tvScheduleOut;
        private TextView tvRouteName;

        public ProductViewHolder(View view) {
            super(view);

            tvPointName = view.findViewById(R.id.tvPointName);
            tvShopsNo = view.findViewById(R.id.tvShopsNo);
            tv_houseNo = view.findViewById(R.id.tv_houseNo);
            tvScheduleIn = view.findViewById(R.id.tvScheduleIn);
            tvScheduleOut = view.findViewById(R.id.tvScheduleOut);
            tvRouteName = view.findViewById(R.id.tvRouteName);

        }
    }

    @Override
    public Filter getFilter() {
        try {
            if (valueFilter == null) {

                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return valueFilter;
    }

    /**
     * Unfiltered source list shared with the constructor's caller. Filtering reads it but never
     * changes it.
     */
    private ArrayList<MissedPOI> filteredData;

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                List<MissedPOI> filterList = new ArrayList<>();

                for (int i = 0; i < filteredData.size(); i++) {

                    // Case-insensitive substring match on point name or route name, and either one
                    // matching is enough. For example, the search "lab" matches point "Main Lab"
                    // because "MAIN LAB" contains "LAB".
                    if ((filteredData.get(i).getPOINT_NAME().toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            ||
                            (filteredData.get(i).getROUTE_NAME().toUpperCase())
                                    .contains(constraint.toString().toUpperCase())) {


                        // Matches are copied field by field into new MissedPOI objects, so the
                        // filtered list holds separate objects rather than the source entries.
                        MissedPOI mp = new MissedPOI();
                        mp.setROUTE_NAME(filteredData.get(i).getROUTE_NAME());
                        mp.setPOINT_INDEX(filteredData.get(i).getPOINT_INDEX());
                        mp.setPOINT_NAME(filteredData.get(i).getPOINT_NAME());
                        mp.setSCHEDULED_IN_TIME(filteredData.get(i).getSCHEDULED_IN_TIME());
                        mp.setSCHEDULED_OUT_TIME(filteredData.get(i).getSCHEDULED_OUT_TIME());
                        mp.setTRIP_STATUS(filteredData.get(i).getTRIP_STATUS());
                        mp.setHOUSES_IN_POI(filteredData.get(i).getHOUSES_IN_POI());
                        mp.setRESIDENTIAL(filteredData.get(i).getRESIDENTIAL());
                        mp.setSHOPS_IN_POI(filteredData.get(i).getSHOPS_IN_POI());
                        mp.setACTUAL_REACH_TIME(filteredData.get(i).getACTUAL_REACH_TIME());
                        mp.setACTUAL_OUT_TIME(filteredData.get(i).getACTUAL_OUT_TIME());
                        mp.setPOINT_LAT(filteredData.get(i).getPOINT_LAT());
                        mp.setPOINT_LON(filteredData.get(i).getPOINT_LON());
                        mp.setVEHICLE_ID(filteredData.get(i).getVEHICLE_ID());

                        filterList.add(mp);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;

                // An empty match set still replaces the shown list, which leaves the view empty,
                // and also shows a short message.
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }

            } else {

                // With no search text, the full source list is returned as it is.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {


            // The cast holds because both branches put an ArrayList into values. The result
            // replaces productList and the whole view is redrawn.
            productList = (ArrayList<MissedPOI>) results.values;
            notifyDataSetChanged();
        }

    }
}
