/*
 * Feeds a RecyclerView with route playback points, one row per point showing scheduled in and out
 * times, point name, actual reach and out times, and latitude and longitude. productList is the
 * list rows are bound from and clicks read from, while filteredData keeps the list passed to the
 * constructor. The ValueFilter swaps productList and triggers a redraw. Row clicks go through the
 * ViewHolder to the ItemClickListener with the adapter position and matching model. Each
 * ViewHolder also changes its background in response to the move helper's select and clear
 * callbacks.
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

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;

import java.util.ArrayList;
import java.util.List;

public class TripWiseDetailsAdapter extends RecyclerView.Adapter<TripWiseDetailsAdapter.ProductViewHolder> implements Filterable {

    private Context mCtx;
    /**
     * The list currently displayed. publishResults replaces it, so binding, item count and clicks
     * all follow the latest filter result.
     */
    private List<Summary_Routeplayback_Model_New> productList;
    /**
     * Keeps the constructor's list so that an empty constraint can bring every point back after
     * filtering.
     */
    private List<Summary_Routeplayback_Model_New> filteredData;
    private ItemClickListener mItemClickListener;
    private LayoutInflater inflater;
    private ValueFilter valueFilter;

    public TripWiseDetailsAdapter(Context mCtx, List<Summary_Routeplayback_Model_New> productList,
                                  ItemClickListener itemClickListener) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        mItemClickListener = itemClickListener;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the ValueFilter up front; later getFilter calls return this same instance.
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_tripwise_details_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int i) {
        return productList.get(i).getLAT();
    }

    /**
     * Replaces the listener given to the constructor. Passing null stops click delivery, because
     * the click handler checks for null.
     */
    public void addItemClickListener(ItemClickListener listener){
        mItemClickListener  = listener;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        // Reads from productList, so after filtering, the position refers to the filtered list,
        // not the constructor's list.
        holder.tvSchInTime.setText(productList.get(position).getSCHEDULED_IN_TIME());
        holder.tvSchOutTime.setText(productList.get(position).getSCHEDULED_OUT_TIME());
        holder.tvPointName.setText(productList.get(position).getPOINT_NAME());
        holder.tvActualReachTime.setText(productList.get(position).getACTUAL_REACH_TIME());
        holder.tvActualOutTime.setText(productList.get(position).getACTUAL_OUT_TIME());
        holder.tvPointLat.setText(productList.get(position).getLAT());
        holder.tvPointlon.setText(productList.get(position).getLON());

    }

    @Override
    public int getItemCount() {
        // Counts productList, so the row count tracks whichever list the filter last published.
        return productList.size();
    }

    /**
     * Receives the clicked row's adapter position and the model at that position in the displayed
     * list.
     */
    public interface ItemClickListener{
        void onItemClick(int position, Summary_Routeplayback_Model_New model);
    }

    @Override
    public Filter getFilter() {
        try {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return valueFilter;
    }

    /**
     * Per Android's Filter contract, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread.
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0 ) {
                ArrayList<Summary_Routeplayback_Model_New> filterList = new ArrayList<>();
                results.count = filterList.size();
                results.values = filterList;
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null or empty constraint returns the constructor's list; for example,
                // filter("") after a search restores every point.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replacing productList before notifyDataSetChanged lets getItemCount and
            // onBindViewHolder see the new list during the redraw.
            productList = (ArrayList<Summary_Routeplayback_Model_New>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once per holder, so onBindViewHolder only sets text on cached
     * references.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder
            implements RecyclerRowMoveCallback.ItemTouchHelperViewHolder {

        TextView tvSchInTime;
        TextView tvSchOutTime;
        TextView tvPointName;
        TextView tvActualReachTime;
        TextView tvActualOutTime;
        TextView tvPointLat;
        TextView tvPointlon;
        LinearLayout lvbg;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tvSchInTime = itemView.findViewById(R.id.tvSchInTime);
            tvSchOutTime = itemView.findViewById(R.id.tvSchOutTime);
            tvPointName = itemView.findViewById(R.id.tvPointName);
            tvActualReachTime = itemView.findViewById(R.id.tvActualReachTime);
            tvActualOutTime = itemView.findViewById(R.id.tvActualOutTime);
            tvPointLat = itemView.findViewById(R.id.tvPointLat);
            tvPointlon = itemView.findViewById(R.id.tvPointlon);
            lvbg = itemView.findViewById(R.id.lvbg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before layout, so the check avoids indexing productList with -1.
                    int position = getAdapterPosition();
                    if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(position, productList.get(position));
                    }
                }
            });

        }

        /**
         * Highlights the row while the move helper holds it. onItemClear resets the background to
         * transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Clearing to transparent drops the highlight that onItemSelected set, rather than
            // restoring any background from the layout.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
