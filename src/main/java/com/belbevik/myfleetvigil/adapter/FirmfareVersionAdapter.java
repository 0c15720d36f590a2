/*
 * Binds a list of FirmfareVersion events to RecyclerView rows. Each row shows a coloured status
 * label, the event type with its time, and the vehicle location. The adapter keeps the caller's
 * list itself, so changes to that list appear once the RecyclerView is told to refresh.
 * onCreateViewHolder inflates item_firmfare_version and caches the three text views in
 * ProductViewHolder. onBindViewHolder then maps EVENT_TYPE to the label's text, size and colour.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.FirmfareVersion;

import java.util.ArrayList;

public class FirmfareVersionAdapter extends RecyclerView.Adapter<FirmfareVersionAdapter.ProductViewHolder> {


    private ArrayList<FirmfareVersion> productList;
    private ArrayList<FirmfareVersion> filteredData;
    private LayoutInflater inflater;
    private Context mCtx;

    /**
     * Both list fields point at the same list object passed in; no copy is made.
     */
    public FirmfareVersionAdapter(Context mCtx, ArrayList<FirmfareVersion> userList) {
        this.mCtx = mCtx;
        this.productList = userList;
        this.filteredData = userList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent. The RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_firmfare_version, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the event's EVENT_DTTM value for that position rather than the model object.
     */
    public Object getItem(int id) {
        return productList.get(id).getEVENT_DTTM();
    }

    /**
     * Every item reports id 0.
     */
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        // EVENT_TYPE is compared case-insensitively against four values. Any other type shows
        // an empty label with no colour.
        holder.tvStatus.setText("");
        holder.tvStatus.setTextSize(11);
        holder.tvStatus.setBackgroundColor(Color.TRANSPARENT);
        if (productList.get(position).getEVENT_TYPE().equalsIgnoreCase("ON Supply")) {
            holder.tvStatus.setText("Connected");
            holder.tvStatus.setTextSize(11);
            holder.tvStatus.setBackgroundColor(mCtx.getResources().getColor(R.color.green));
        } else if (productList.get(position).getEVENT_TYPE().equalsIgnoreCase("OFF Supply")) {
            holder.tvStatus.setText("Disconnected");
            // "Disconnected" (12 characters) gets size 9 against 11 for "Connected" (9
            // characters). The ignition branches keep the size 11 set above.
            holder.tvStatus.setTextSize(9);
            holder.tvStatus.setBackgroundColor(mCtx.getResources().getColor(R.color.red));
        } else if (productList.get(position).getEVENT_TYPE().equalsIgnoreCase("IGNITION ON")) {
            holder.tvStatus.setText("ON");
            holder.tvStatus.setBackgroundColor(mCtx.getResources().getColor(R.color.green));
        } else if (productList.get(position).getEVENT_TYPE().equalsIgnoreCase("IGNITION OFF")) {
            holder.tvStatus.setText("OFF");
            holder.tvStatus.setBackgroundColor(mCtx.getResources().getColor(R.color.red));
        }

        // For example, an IGNITION ON event reads "IGNITION ON (" followed by its EVENT_DTTM and
        // ")".
        holder.tvName.setText(productList.get(position).getEVENT_TYPE()+" "+"("+productList.get(position).getEVENT_DTTM()+")");
        holder.tvAddress.setText(productList.get(position).getVEH_LOC());

    }
    @Override
    public int getItemCount() {
        // The count comes from productList, the same list onBindViewHolder reads, so every bound
        // position has an entry.
        return productList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder  {

        private TextView tvName, tvAddress,tvStatus;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);

        }
    }
}
