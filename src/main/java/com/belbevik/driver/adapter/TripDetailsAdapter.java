/*
 * Shows a list of trip report records, one card per ReportModel, with route, vehicle, scheduled
 * start, actual start and end, and breakdown state. The list given to the constructor is held as
 * passed, so its size drives getItemCount and its order is the display order. Cards are inflated
 * from item_trip_details_new and their labels are cached in a holder, then filled by position on
 * each bind.
 */
package com.belbevik.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.driver.model.ReportModel;
import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;

public class TripDetailsAdapter extends RecyclerView.Adapter<TripDetailsAdapter.ProductViewHolder> {
    private Context mCtx;
    private LayoutInflater inflater;
    private ArrayList<ReportModel> productList;

    //getting the context and product list with constructor
    public TripDetailsAdapter(Context mCtx, ArrayList<ReportModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TripDetailsAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_trip_details_new, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns only the route name of the record at that position, not the record itself; a
     * position outside the list throws from ArrayList.get.
     */
    public Object getItem(int location) {

        return productList.get(location).ROUTE_NAME;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        //getting the product of the specified position
        holder.tvRouteName.setText(productList.get(position).ROUTE_NAME);
        holder.tvVehicleNumber.setText(productList.get(position).VEHICLE_NO);
        holder.tvScheduleTime.setText(productList.get(position).START_TIME);
        holder.tvActualStartTime.setText(productList.get(position).MOBILE_TRIP_START);
        holder.tvActualEndTime.setText(productList.get(position).MOBILE_TRIP_END);
        // The flag is shown after a fixed prefix, so a value of "Y" reads "BREAKDOWN - Y".
        holder.tvIsBreakdown.setText("BREAKDOWN - " + productList.get(position).IS_BREAKDOWN);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public long getItemId(int location) {
        return 0;
    }

    /**
     * Finds the six labels once per inflated card, so rebinding while scrolling only sets text.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRouteName, tvIsBreakdown, tvVehicleNumber, tvScheduleTime, tvActualStartTime, tvActualEndTime;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvRouteName = itemView.findViewById(R.id.tvRouteName);
            tvVehicleNumber = itemView.findViewById(R.id.tvVehicleNumber);
            tvScheduleTime = itemView.findViewById(R.id.tvScheduleTime);
            tvActualStartTime = itemView.findViewById(R.id.tvActualStartTime);
            tvActualEndTime = itemView.findViewById(R.id.tvActualEndTime);
            tvIsBreakdown = itemView.findViewById(R.id.tvIsBreakdown);
        }
    }
}
