/*
 * Lists points of interest with a 1-based serial number, name and id, and supports searching by
 * name. filteredData keeps the full list passed to the constructor, and productList holds the rows
 * shown. The filter scans the full list, publishes a new productList, and the RecyclerView then
 * redraws. Rows implement the drag callback's holder interface: they turn light grey while
 * selected and go back to transparent when released.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.POIListModel;

import java.util.ArrayList;
import java.util.List;

public class View_POI_ListAdapter extends RecyclerView.Adapter<View_POI_ListAdapter.ProductViewHolder>
        implements Filterable {

    private Context mCtx;
    /**
     * productList is the shown list and is replaced by filtering; filteredData stays the
     * constructor's full list, which every search scans.
     */
    private List<POIListModel> productList, filteredData, productList_item = null;
    private LayoutInflater inflater;
    private ValueFilter valueFilter;

    public View_POI_ListAdapter(Context mCtx, List<POIListModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the single filter at construction, so getFilter returns that same instance
        // later.
        getFilter();


    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.view_item_poi_list, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Callback shape for reporting a tapped row by its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Returns the geofence id of the shown row, not the model; the position must lie within the
     * current productList.
     */
    public Object getItem(int position) {
        return productList.get(position).getGEO_ID();
    }


    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        holder.poi_name.setText(productList.get(position).getGEOFENCE_NAME());
        holder.poi_num.setText(productList.get(position).getGEO_ID());
        // The serial is the display position plus one, so the first row shows "1". After a search
        // it numbers the matching rows in order, not their place in the full list.
        holder.poi_sr.setText(""+(1+position));
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the view lookups for one row and gives the drag helper its highlight hooks.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder
            implements RecyclerRowMoveCallback.ItemTouchHelperViewHolder {

        LinearLayout layout;
        TextView poi_name, poi_num,poi_action,poi_sr;

        public ProductViewHolder(final View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            poi_name = itemView.findViewById(R.id.poi_name);
            poi_num = itemView.findViewById(R.id.poi_num);
            poi_action = itemView.findViewById(R.id.poi_action);
            poi_sr = itemView.findViewById(R.id.poi_sr);

        }
        @Override
        public void onItemSelected() {
            // Light grey marks the row while the drag helper has it selected.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent removes the highlight once the row is released.
            itemView.setBackgroundColor(Color.TRANSPARENT);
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


    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query goes to the else branch, which restores the full list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<POIListModel> filterList = new ArrayList<POIListModel>();
                for (int i = 0; i < filteredData.size(); i++) {

                    // Only the geofence name is searched, with both sides upper-cased; for
                    // example, "park" matches "CITY PARK".
                    if ((filteredData.get(i).getGEOFENCE_NAME().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        // Matches are copied into new models, so each row in a search result is a
                        // separate object from its source in filteredData.
                        POIListModel contacts = new POIListModel();
                        contacts.setGEO_ID(filteredData.get(i).getGEO_ID());
                        contacts.setGEOFENCE_NAME(filteredData.get(i).getGEOFENCE_NAME());
                        contacts.setLATITUDE(filteredData.get(i).getLATITUDE());
                        contacts.setLONGITUDE(filteredData.get(i).getLONGITUDE());
                        contacts.setRADIUS(filteredData.get(i).getRADIUS());
                        contacts.setGEOFENCE_TYPE(filteredData.get(i).getGEOFENCE_TYPE());
                        contacts.setSTART_END_LOCATION(filteredData.get(i).getSTART_END_LOCATION());
                        contacts.setPOI_TYPE_ID(filteredData.get(i).getPOI_TYPE_ID());
                        contacts.setZONE_ID(filteredData.get(i).getZONE_ID());
                        contacts.setWARD_ID(filteredData.get(i).getWARD_ID());
                        contacts.setHOUSES_IN_POI(filteredData.get(i).getHOUSES_IN_POI());
                        contacts.setSHOPS_IN_POI(filteredData.get(i).getSHOPS_IN_POI());
                        contacts.setIN_TIME(filteredData.get(i).getIN_TIME());
                        contacts.setOUT_TIME(filteredData.get(i).getOUT_TIME());
                        filterList.add(contacts);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                results.count = filteredData.size();
                // Publishes the same list object that was passed to the constructor.
                results.values = filteredData;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressLint("ResourceType")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result becomes the shown list, and notifyDataSetChanged redraws every row, which
            // also renumbers the serials.
            productList = (ArrayList<POIListModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
