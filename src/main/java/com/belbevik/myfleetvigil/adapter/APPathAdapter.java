/*
 * Abstract RecyclerView adapter that draws ComplaintHistoryModel entries as a vertical path of
 * cards, each showing employee name, remark time and remark. Items come in through addItem, which
 * only appends, so the caller must notify the adapter before new rows appear. The line images
 * depend on position: the first row gets a start marker, the last row an end marker, and every
 * other row a center piece. getItemViewType returns the position, so RecyclerView keeps a separate
 * view type for each row. Subclasses must implement getSelectedRowDetail.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.custom_components.CustomTextView;
import com.belbevik.myfleetvigil.model.ComplaintHistoryModel;

import java.util.ArrayList;

public abstract class APPathAdapter extends RecyclerView.Adapter<APPathAdapter.ProductViewHolder> {
    /**
     * The public list behind the rows; it can be changed directly, and neither it nor addItem
     * notifies the adapter.
     */
    public ArrayList<ComplaintHistoryModel> list1 = new ArrayList<ComplaintHistoryModel>();
    private LayoutInflater inflater = null;
    Context context;


    public APPathAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final ComplaintHistoryModel item) {
        list1.add(item);
    }


    @Override
    public APPathAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder view;
        // Inflating with a null parent drops any layout_ attributes set on the layout's root
        // element.
        View v = LayoutInflater.from(context).inflate(R.layout.path_adapter, null);
        view = new ProductViewHolder(v);
        return view;
    }

    /**
     * Hook that subclasses must implement; this class never calls it.
     */
    public abstract void getSelectedRowDetail(String complaint_id, String complaint_no, String vehicleNo);

    @Override
    public void onBindViewHolder(final APPathAdapter.ProductViewHolder holder, int position) {
        final ComplaintHistoryModel item = list1.get(position);
        holder.route_name.setText(item.getEmp_name());
        holder.route_name_guj.setText(item.getRemark_time());
        holder.rout_remark.setText(item.getRemark());

        // The card gets a click listener whose body does nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The first row puts the start image in the last-half view and hides the full and
        // first-half views.
        if(position==0){
            // getIdentifier looks the drawable up by name at run time, inside this app's package.
            int res = context.getResources().getIdentifier("@drawable/first",null,context.getPackageName());
            Drawable drawable= context.getResources().getDrawable(res);
            holder.iv_path_last_half.setImageDrawable(drawable);
            holder.iv_path_full.setVisibility(View.GONE);
            holder.iv_path_first_half.setVisibility(View.GONE);
        }

        // With 3 items, rows 0 and 1 get the center image in the full view, and row 2 gets the end
        // image in the first-half view. With a single item, row 0 gets both the start and end
        // images.
        if(position==list1.size()-1){
            int res = context.getResources().getIdentifier("@drawable/last",null,context.getPackageName());
            Drawable drawable= context.getResources().getDrawable(res);
            holder.iv_path_first_half.setImageDrawable(drawable);
        }else {
            int res = context.getResources().getIdentifier("@drawable/center",null,context.getPackageName());
            Drawable drawable= context.getResources().getDrawable(res);
            holder.iv_path_full.setImageDrawable(drawable);
        }



    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }


    /**
     * Caches the three text views, three path images and the card of one row.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        CustomTextView route_name, route_name_guj,rout_remark;
        ImageView iv_path_full,iv_path_first_half,iv_path_last_half;
        CardView cardView;

        public ProductViewHolder(View view) {
            super(view);
            this.route_name = (CustomTextView) view.findViewById(R.id.route_name);
            this.route_name_guj = (CustomTextView) view.findViewById(R.id.rout_name_guj);
            this.rout_remark=(CustomTextView)view.findViewById(R.id.rout_remark);
            iv_path_full=(ImageView) view.findViewById(R.id.iv_path_full);
            iv_path_first_half=(ImageView) view.findViewById(R.id.iv_path_first_half);
            iv_path_last_half=(ImageView) view.findViewById(R.id.iv_path_last_half);
            cardView=(CardView)view.findViewById(R.id.cardview);
        }
    }
}
