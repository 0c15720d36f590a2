/*
 * Shows a numbered list of geofence points of interest that can be reordered or removed through
 * the move and dismiss methods of RecyclerRowMoveCallback.ItemTouchHelperAdapter. Moves and
 * removals change productList in place, and that is the same list object the caller passed in, so
 * the caller sees the new order. Taps on a row's action view go to the registered
 * ItemClickListener with the row's position.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.POIListModel;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class POI_ListAdapter extends RecyclerView.Adapter<POI_ListAdapter.ProductViewHolder> implements RecyclerRowMoveCallback.ItemTouchHelperAdapter {
    private LayoutInflater inflater;
    private Context mCtx;
    private static final DecimalFormat df = new DecimalFormat("0.00");
    private POIListModel product;
    private ItemClickListener mItemClickListener;
    private final RecyclerRowMoveCallback.OnStartDragListener mDragStartListener;
    /**
     * Shared with the caller and not copied, so reordering here also reorders the caller's list.
     */
    private List<POIListModel> productList;

    public POI_ListAdapter(Context mCtx, List<POIListModel> productList, RecyclerRowMoveCallback.OnStartDragListener dragStartListener) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        mDragStartListener = dragStartListener;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private List<POIListModel> productList_item = null;

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_poi_list, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int position) {
        // Returns the row's GEO_ID, not the model.
        return productList.get(position).getGEO_ID();
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void addItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private int row_index = -1;

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        product = productList.get(position);
        holder.poi_name.setText(productList.get(position).getGEOFENCE_NAME());
        holder.poi_num.setText(productList.get(position).getGEO_ID());
        // The serial number is the one-based position, so the first row shows "1".
        holder.poi_sr.setText("" + (position + 1));


        // position is fixed when the row is bound, and it is the value the listener receives.
        holder.poi_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been added.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both indexes must be below the list size, or nothing moves. true is returned either way.
        if (fromPosition < productList.size() && toPosition < productList.size()) {
            // Repeated adjacent swaps shift the rows in between by one place. Moving 1 to 3 swaps
            // (1,2) then (2,3), so the item ends at 3 and the former rows 2 and 3 move to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(productList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(productList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the shared list and tells the RecyclerView which row went, so only
        // that row is updated.
        productList.remove(position);
        notifyItemRemoved(position);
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
     * Callback for a tap on a row's action view. It receives the position captured when the row
     * was bound.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements RecyclerRowMoveCallback.ItemTouchHelperViewHolder {
        LinearLayout layout;
        TextView poi_num, poi_name, poi_action, poi_sr;

        public ProductViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.layout);
            poi_name = view.findViewById(R.id.poi_name);
            poi_num = view.findViewById(R.id.poi_num);
            poi_action = view.findViewById(R.id.poi_action);
            poi_sr = view.findViewById(R.id.poi_sr);
        }


        /**
         * Highlights the row while it is being dragged. onItemClear resets the background to
         * Color.TRANSPARENT.
         */
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    private List<POIListModel> filteredData;
}
