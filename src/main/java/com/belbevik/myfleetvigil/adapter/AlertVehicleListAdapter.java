/*
 * Abstract RecyclerView adapter listing RILAlertListModel alerts, one row per alert, showing the
 * vehicle RTO name, speed, location, description and date. The list passed to the constructor is
 * kept by reference, so rows reflect that list, and clear() empties it and refreshes the view.
 * Subclasses must supply onRefreshList, which this class does not call.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.RILAlertListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.List;

public abstract class AlertVehicleListAdapter extends RecyclerView.Adapter<AlertVehicleListAdapter.ProductViewHolder> {
    /**
     * The caller's own list object; clearing it here also empties it for the caller.
     */
    private List<RILAlertListModel> items;
    private Context context;

    int textlength = 0;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    String new_vehicle_rto = "";

    String Vendor_ID;
    String Zone_ID;
    String Ward_ID;
    String tripId;
    String new_vehicle_id = "";



    public AlertVehicleListAdapter(Context context, List<RILAlertListModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Notifies the adapter after emptying the list, so every row disappears at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AlertVehicleListAdapter.ProductViewHolder holder, int position) {
        final RILAlertListModel item = items.get(position);
        holder.vehicleRto.setText(item.getRtoname());
        // The unit is appended to the raw speed, so 42 is shown as "42 Kmph".
        holder.speed.setText( item.getSpeed()+" Kmph");
        holder.loc.setText(item.getLoc());
        holder.desc.setText(item.getDesc());
        holder.dateTime.setText(item.getDate());
    }


    @Override
    public AlertVehicleListAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder view;
        // Inflated without a parent, so layout_ attributes on the row layout's root are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.ril_alert_list_row, null);
        view = new ProductViewHolder(v);
        return view;
    }

    /**
     * Must be implemented by subclasses; nothing in this adapter calls it.
     */
    public abstract void onRefreshList(String vehicleRto, String new_vehicle_rto);

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto;
        TextView loc;
        TextView dateTime;
        TextView speed;
        TextView desc;
        CardView cardView;
        RelativeLayout relVehicleRto;
        RelativeLayout layAvailabity;
        RelativeLayout layPresent;
        RelativeLayout relStartTime;
        RelativeLayout layInTime;
        RelativeLayout layDName;
        RelativeLayout layDMobile;
        RelativeLayout layBattery;
        RelativeLayout layTerri;
        RelativeLayout layZone;
        RelativeLayout layVType;
        RelativeLayout relTpm;
        RelativeLayout layOutTime;
        RelativeLayout layDepot;
        RelativeLayout layArea;
        RelativeLayout relVendor;

        /**
         * The ids do not follow the field names: date goes into setPresnt, speed into setDate, and
         * location into setAvailabity.
         */
        public ProductViewHolder(View view) {
            super(view);
            this.vehicleRto = (TextView) view.findViewById(R.id.setVehicleRto);
            this.dateTime = (TextView) view.findViewById(R.id.setPresnt);
            this.speed = (TextView) view.findViewById(R.id.setDate);
            this.desc = (TextView) view.findViewById(R.id.setDesc);
            this.loc = (TextView) view.findViewById(R.id.setAvailabity);
        }
    }



}
