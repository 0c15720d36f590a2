/*
 * Shows a list of vehicles as rows of their vehicle_rto_no text and lets a caller narrow them by
 * typed text through the Filterable interface. The constructor keeps the full list in filteredData
 * and the shown list in productList. The filter always matches against filteredData, and
 * publishResults swaps productList, which every bind, count and click then reads. A tap on a row
 * hands that row's model to the OnItemClickListener.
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
import com.belbevik.myfleetvigil.model.CSWMVehicleModel;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinnerVehicleAdapter extends RecyclerView.Adapter<SearchableSpinnerVehicleAdapter.ProductViewHolder> implements Filterable {
    private Context mCtx;
    /**
     * The rows currently shown. It starts as the full list and is replaced by each filter result,
     * so positions from onBindViewHolder and getItem index into this list.
     */
    private List<CSWMVehicleModel> productList;
    private LayoutInflater inflater;
    private ValueFilter valueFilter;
    /**
     * The full list the filter searches. It is never reassigned after the constructor, so a
     * shorter query after a longer one still finds every match instead of searching the already
     * narrowed list.
     */
    private List<CSWMVehicleModel> filteredData;
    private OnItemClickListener listener;

    public SearchableSpinnerVehicleAdapter(Context mCtx, List<CSWMVehicleModel> productList, OnItemClickListener listener) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        this.listener = listener;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the filter up front, so valueFilter exists before any caller asks for it.
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_searchable, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int i) {
        return productList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return  productList == null ? 0 : productList.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.tvVendorName.setText(productList.get(position).getVehicle_rto_no());
        // On click, the model is read from productList at that moment, using the position captured
        // when the row was bound.
        holder.tvVendorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(productList.get(position));
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        try {
            // Created once and reused, so every query goes through the same Filter instance.
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return valueFilter;
    }

    public interface OnItemClickListener {
        void onItemClick(CSWMVehicleModel product);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvVendorName;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvVendorName = (TextView) itemView.findViewById(R.id.tvVendor);
        }
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and restores the full list.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<CSWMVehicleModel> filterList = new ArrayList<CSWMVehicleModel>();
                for (int i = 0; i < filteredData.size(); i++) {
                    // Both sides are upper-cased, so this is a case-insensitive substring test:
                    // the query "ab1" matches "MH12AB123".
                    if ((filteredData.get(i).getVehicle_rto_no().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        filterList.add(filteredData.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                // A query with no matches still publishes an empty list, so the view clears, and a
                // short toast reports it.
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result. The new count and rows take effect once
            // notifyDataSetChanged triggers a rebind.
            productList = (ArrayList<CSWMVehicleModel>) results.values;
            notifyDataSetChanged();
        }

    }

}
