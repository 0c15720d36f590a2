/*
 * Backs a searchable driver picker. A RecyclerView lists CSWMDriverModel names, and a Filter
 * narrows the list by a typed text. The constructor keeps the full list in filteredData and the
 * shown list in productList; both start as the same list. Filtering always scans filteredData and
 * replaces productList with the result, so the count, binding and getItem all follow the latest
 * filter. A tap on a name calls the optional OnItemClickListener with that driver.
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
import com.belbevik.myfleetvigil.model.CSWMDriverModel;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinnerDriverAdapter extends RecyclerView.Adapter<SearchableSpinnerDriverAdapter.ProductViewHolder> implements Filterable {

    private Context mCtx;
    /**
     * The list that is currently displayed. publishResults replaces it, so after a search it holds
     * only the matching drivers.
     */
    private List<CSWMDriverModel> productList;
    private OnItemClickListener listener;
    private ValueFilter valueFilter;
    /**
     * The full driver list, kept as given to the constructor. Filtering always starts from it, so
     * a narrower search cannot lose matches that an earlier search dropped.
     */
    private List<CSWMDriverModel> filteredData;
    private LayoutInflater inflater = null;

    public interface OnItemClickListener {
        void onItemClick(CSWMDriverModel acModel);
    }

    public SearchableSpinnerDriverAdapter(Context mCtx, List<CSWMDriverModel> productList, OnItemClickListener listener) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        this.listener = listener;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the ValueFilter at construction time, so getFilter returns the same instance
        // afterwards.
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_searchable, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int pos) {
        // Reads the filtered list, so the position is an index into what is shown, not into the
        // full list.
        return productList.get(pos);
    }


    @Override
    public int getItemCount() {
        // Returns 0 when no list is set.
        return productList == null ? 0 : productList.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.tvVendorName.setText(productList.get(position).getDriver_name());

        holder.tvVendorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a tap does nothing. The driver is read
                // from productList at click time, using the position captured at bind time.
                if (listener != null)
                    listener.onItemClick(productList.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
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
        // Returns one shared ValueFilter for every call.
        return valueFilter;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView tvVendorName;


        public ProductViewHolder(View itemView) {
            super(itemView);

            tvVendorName = itemView.findViewById(R.id.tvVendor);

        }
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is case-insensitive: both the name and the constraint are upper-cased and a
            // substring test is applied. For example, the constraint "ab" becomes "AB" and matches
            // the names "Abc" and "Cab". Every driver name must be non-null, or toUpperCase
            // throws.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CSWMDriverModel> filterList = new ArrayList<CSWMDriverModel>();
                CSWMDriverModel filterModel;
                for (int i = 0; i < filteredData.size(); i++) {
                    if ((filteredData.get(i).getDriver_name().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        filterModel = filteredData.get(i);
                        filterList.add(filterModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                // An empty result still replaces productList, so the list becomes empty while the
                // "No Item" toast appears.
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty or null constraint returns the full list, which restores every driver.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result replaces productList and the adapter redraws. filteredData is left
            // untouched and keeps the full list.
            productList = (ArrayList<CSWMDriverModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
