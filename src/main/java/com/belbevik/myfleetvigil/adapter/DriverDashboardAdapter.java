/*
 * Shows per-date driver attendance summaries, one card per DriverModel, with date, total drivers
 * and the present, absent and on-leave counts. Tapping the present, absent or on-leave area opens
 * DriverDashboard_Activtiy_List for that date with an attendance type, but only when the tapped
 * count is not the string "0". Counts are strings and are compared as text, not as numbers.
 * Binding and the item count both read productList, the list the caller passed in.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.DriverDashboard_Activtiy_List;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.DriverModel;

import java.util.ArrayList;

public class DriverDashboardAdapter extends RecyclerView.Adapter<DriverDashboardAdapter.ProductViewHolder> {

    private Context mCtx;
    private ArrayList<DriverModel> productList;
    private ArrayList<DriverModel> filteredData;

    private LayoutInflater inflater;

    public DriverDashboardAdapter(Context mCtx, ArrayList<DriverModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList ;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params to
        // the card while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_driver_dashboard, parent, false);
        return new ProductViewHolder(view);
    }


    public Object getItem(int position) {
        return productList.get(position).getDRIVERS_ABSENT();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Labels are added here, e.g. TOTAL_DRIVERS "12" shows as "TOTAL DRIVERS - 12", while the
        // three counts below are shown without a label.
        holder.tvDate.setText("DATE - "+productList.get(position).getFROM_DATE());
        holder.tvTotalDriver.setText("TOTAL DRIVERS - "+productList.get(position).getTOTAL_DRIVERS());
        // The counts are Strings, as the equalsIgnoreCase checks below show, so setText displays
        // them as text.
        holder.tvPresent.setText(productList.get(position).getDRIVERS_PRESENT());
        holder.tvAbsent.setText(productList.get(position).getDRIVERS_ABSENT());
        holder.tvLeave.setText(productList.get(position).getDRIVERS_ON_LEAVE());

        // The listener reads productList at the position captured when the card was bound, so it
        // uses whatever item sits at that index when tapped.
        holder.cardPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of "0" ignores the tap, while e.g. "3" opens the list with
                // DRIVER_ATTENDANCE "PRESENT"; a null count throws a NullPointerException on tap.
                if(!productList.get(position).getDRIVERS_PRESENT().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(mCtx, DriverDashboard_Activtiy_List.class);
                    intent.putExtra("FROM_DATE", productList.get(position).getFROM_DATE());
                    // The keys FROM_DATE and DRIVER_ATTENDANCE and the values PRESENT, ABSENT and
                    // ON_LEAVE must match what the target screen reads.
                    intent.putExtra("DRIVER_ATTENDANCE", "PRESENT");
                    mCtx.startActivity(intent);
                }
            }
        });

        holder.lvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!productList.get(position).getDRIVERS_ABSENT().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(mCtx, DriverDashboard_Activtiy_List.class);
                    intent.putExtra("FROM_DATE", productList.get(position).getFROM_DATE());
                    intent.putExtra("DRIVER_ATTENDANCE", "ABSENT");
                    mCtx.startActivity(intent);
                }
            }
        });

        holder.lvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for leave: only a non-"0" count opens the list, here with ON_LEAVE.
                if(!productList.get(position).getDRIVERS_ON_LEAVE().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(mCtx, DriverDashboard_Activtiy_List.class);
                    intent.putExtra("FROM_DATE", productList.get(position).getFROM_DATE());
                    intent.putExtra("DRIVER_ATTENDANCE", "ON_LEAVE");
                    mCtx.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from productList, so it changes if the caller changes that list.
        return productList.size();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvTotalDriver;
        private TextView tvPresent;
        private TextView tvAbsent;
        private TextView tvLeave;
        private LinearLayout cardPresent;
        private LinearLayout lvAbsent;
        private LinearLayout lvLeave;
        public ProductViewHolder(View itemView) {
            super(itemView);


            tvDate = itemView.findViewById(R.id.tvDate);
            tvTotalDriver = itemView.findViewById(R.id.tvTotalDriver);
            tvPresent = itemView.findViewById(R.id.tvPresent);
            tvAbsent = itemView.findViewById(R.id.tvAbsent);
            tvLeave = itemView.findViewById(R.id.tvLeave);
            cardPresent = itemView.findViewById(R.id.cardPresent);
            lvAbsent = itemView.findViewById(R.id.lvAbsent);
            lvLeave = itemView.findViewById(R.id.lvLeave);
        }
    }
}
