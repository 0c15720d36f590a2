/*
 * Binds each TripSummaryModel to a card from supervisor_trip_card_layout with thirteen text
 * fields. These cover the shift, first pickup place and time, driver name and mobile, vendor,
 * vehicle, actual in and left times, driver PIN and employee confirmation, and two status values.
 * Every field goes through Html.fromHtml, so model values may carry markup. Binding is wrapped in
 * a try block, so an exception in any field is printed instead of escaping into RecyclerView.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.TripSummaryModel;

import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<TripSummaryModel> productList;

    public SummaryAdapter(Context mCtx, List<TripSummaryModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.supervisor_trip_card_layout, null);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SummaryAdapter.ProductViewHolder holder, int position) {
        TripSummaryModel model = productList.get(position);
        // If any step throws, the remaining fields of this row are skipped. Because holders are
        // recycled, those skipped views keep the text from the row bound before.
        try {
            holder.shift_time.setText(Html.fromHtml(String.valueOf(model.getShift_time())));
            holder.first_pickup_loc.setText(Html.fromHtml(String.valueOf(model.getFirst_pickup_loc())));
            holder.first_pickup_time.setText(Html.fromHtml(String.valueOf(model.getFirst_pickup_time())));
            holder.driver_name.setText(Html.fromHtml(String.valueOf(model.getDriver_name())));
            holder.driver_mob.setText(Html.fromHtml(String.valueOf(model.getDriver_mobile())));
            holder.vendor.setText(Html.fromHtml(String.valueOf(model.getVendor())));
            holder.vehicle.setText(Html.fromHtml(String.valueOf(model.getVehicle())));
            holder.actual_in_time.setText(Html.fromHtml(String.valueOf(model.getActual_in_time())));
            holder.actual_left_time.setText(Html.fromHtml(String.valueOf(model.getActual_left_time())));
            holder.driver_pin_confirmation.setText(Html.fromHtml(String.valueOf(model.getDriver_pin_confirmation())));
            holder.employee_confirmation.setText(Html.fromHtml(String.valueOf(model.getEmp_confirmaion())));
            holder.status.setText(Html.fromHtml(String.valueOf(model.getStatus())));
            holder.tripStatus.setText(Html.fromHtml(String.valueOf(model.getTrip_status())));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current size on every call, so rows added to the shared list appear once the
        // adapter is notified.
        return productList.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView shift_time, first_pickup_loc, first_pickup_time, driver_name, driver_mob,
                vendor, vehicle, actual_in_time, actual_left_time, driver_pin_confirmation, employee_confirmation,
                status, tripStatus;
        ImageView imageView;

        /**
         * Resolves all thirteen text views and the image view once, when the holder is created.
         * findViewById gives null for an id not found in the inflated card, and setText on that
         * null would throw inside the try block in onBindViewHolder.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            shift_time = itemView.findViewById(R.id.shiftTime);
            first_pickup_loc = itemView.findViewById(R.id.firstPickup);
            first_pickup_time = itemView.findViewById(R.id.firstPickupTime);
            driver_name = itemView.findViewById(R.id.driverName);
            driver_mob = itemView.findViewById(R.id.driverMobile);
            vendor = itemView.findViewById(R.id.vendor);
            vehicle = itemView.findViewById(R.id.vehicle);
            actual_in_time = itemView.findViewById(R.id.actualInTime);
            actual_left_time = itemView.findViewById(R.id.actualLeftTime);
            driver_pin_confirmation = itemView.findViewById(R.id.driverPin);
            employee_confirmation = itemView.findViewById(R.id.emp_confirmation);
            status = itemView.findViewById(R.id.status);
            tripStatus = itemView.findViewById(R.id.tripStatus);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
