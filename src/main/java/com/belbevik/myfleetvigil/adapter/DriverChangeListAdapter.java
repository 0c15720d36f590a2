/*
 * Shows vehicle-change rows in a RecyclerView, one row per VehicleChangeListModel, with
 * registration number, driver name, mobile, pool flag and capacity. The class is abstract, so a
 * concrete subclass must supply onRefreshList, a callback that takes two strings. The list passed
 * in is held directly, so clear() empties the caller's list and then redraws.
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
import com.belbevik.myfleetvigil.model.VehicleChangeListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.List;

public abstract class DriverChangeListAdapter extends RecyclerView.Adapter<DriverChangeListAdapter.ProductViewHolder> {

    int textlength =0;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    private List<VehicleChangeListModel> items;
    public DriverChangeListAdapter(Context context, List<VehicleChangeListModel> list) {
        this.context = context;
        // The list is not copied, so the caller's later changes to it need a notify call to
        // appear.
        this.items =list;
    }


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Hook that each concrete subclass implements; what the two strings mean is decided there.
     */
    public abstract void onRefreshList(String productString, String modelString);

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row's root layout params are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.driver_change_list_row,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        VehicleChangeListModel product = items.get(position);
        holder.vehicleRto.setText(product.getRegNo());

        // Field names do not match their data: speed shows the driver name, loc the mobile, desc
        // the pool flag and dateTime the capacity, so changing a column means editing the field by
        // this mapping.
        holder.speed.setText(product.getDriverName());
        holder.loc.setText(product.getMobile());
        holder.desc.setText(product.getIsPool());
        holder.dateTime.setText(product.getCapacity());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

   class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto,dateTime,speed,desc,loc;

        RelativeLayout  relStartTime, relTpm,relVehicleRto,relVendor ;
        RelativeLayout  layDepot, layZone, layArea, layTerri, layDName, layDMobile, layOutTime, layInTime,layPresent,
                layVType, layBattery, layAvailabity;

        CardView cardView;

        public ProductViewHolder(View view) {
            super(view);

            // The view ids differ from the field names too, e.g. speed is bound to R.id.setDate,
            // so the layout's ids decide where each value appears.
            vehicleRto = view.findViewById(R.id.setVehicleRto);
            dateTime = view.findViewById(R.id.setPresnt);
            speed = view.findViewById(R.id.setDate);
            desc = view.findViewById(R.id.setDesc);
            loc = view.findViewById(R.id.setAvailabity);
        }
    }

}
