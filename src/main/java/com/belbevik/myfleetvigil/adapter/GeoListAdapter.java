/*
 * Shows named geofence entries in a RecyclerView with modify and delete buttons on each card. The
 * adapter holds the caller's list and reads it directly for count and binding. Taps are reported
 * to the subclass through onClickBtn with the action word, the entry's name and its id. What
 * modify and delete actually do is left to the subclass.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.GeoListModel;

import java.util.List;

public abstract class GeoListAdapter extends RecyclerView.Adapter<GeoListAdapter.ProductViewHolder> {


    private List<GeoListModel> productList;

    private Context mCtx;

    public GeoListAdapter(Context mCtx, List<GeoListModel> userList) {
        this.mCtx = mCtx;
        this.productList = userList;

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.card_layout, null);
        return new ProductViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled. Each new listener
        // captures the model now at this position, so a tap never reports an earlier entry.
        final GeoListModel product = productList.get(position);
        holder.tv_name.setText(product.getName());

        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn("modify",product.getName(),product.getId());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn("delete",product.getName(),product.getId());
            }
        });
    }
    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder  {

        TextView tv_name;
        Button delete,modify;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.Geoname);
            delete = (Button) itemView.findViewById(R.id.delete);
            modify = (Button) itemView.findViewById(R.id.modify);
        }
    }
    /**
     * action is "modify" or "delete" from the two buttons here; name and id come from the
     * GeoListModel of the tapped row.
     */
    public abstract void onClickBtn(String action, String name, String id);
}
