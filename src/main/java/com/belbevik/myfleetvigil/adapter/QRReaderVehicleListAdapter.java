/*
 * Displays route playback summary points in a RecyclerView, one row per point, with its sequence
 * number, point name and its scheduled and actual times. The list given to the constructor is held
 * by reference in productList, and every count, bind and getItem call reads it directly. Changes
 * the caller makes to that list appear once the caller notifies the adapter. There is no filtering
 * here, and filteredData simply points at the same list.
 */
package com.belbevik.myfleetvigil.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.List;

public class QRReaderVehicleListAdapter  extends RecyclerView.Adapter<QRReaderVehicleListAdapter.ProductViewHolder> {
    private Context mCtx;
    private Activity mFragment;
    private List<Summary_Routeplayback_Model_New> productList;
    private List<Summary_Routeplayback_Model_New> productList_item = null;
    Summary_Routeplayback_Model_New product;
    private List<Summary_Routeplayback_Model_New> filteredData;
    private int row_index = -1;
    private SharedPrefrenceManager preference;
    private LayoutInflater inflater;




    /**
     * Keeps the caller's list itself rather than a copy, so productList and filteredData are one
     * object.
     */
    public QRReaderVehicleListAdapter(Context mCtx, List<Summary_Routeplayback_Model_New> productList, Activity mFragment) {
        this.mCtx = mCtx;
        this.mFragment=mFragment;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        preference = SharedPrefrenceManager.getInstance();
    }

    @NonNull
    @Override
    public QRReaderVehicleListAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.summary_routeplayback_adapter, parent, false);
        return new QRReaderVehicleListAdapter.ProductViewHolder(v);
    }


    /**
     * Returns the actual out time of the point at this position, the same value whose row text is
     * hidden in onBindViewHolder.
     */
    public Object getItem(int position) {
        return productList.get(position).getACTUAL_OUT_TIME();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull QRReaderVehicleListAdapter.ProductViewHolder holder, int position) {


        // The last bound item is kept in the product field; every text below is read from it.
        product = productList.get(position);

            // Each label is a fixed caption joined with the model value, so a null value shows as
            // the text "null".
            holder.sequence.setText("SEQ : - "+product.getSEQ());
            holder.textpointName.setText("Point Name : - "+product.getPOINT_NAME());
            holder.textViewSheduleInTime.setText("Schedule IN Time : - "+product.getSCHEDULED_IN_TIME());
            holder.textViewViewSheduleOutTime.setText("Schedule OUT Time : - "+product.getSCHEDULED_OUT_TIME());
            holder.textViewAtaulInTime.setText("Actual IN Time : - "+product.getACTUAL_REACH_TIME());
            holder.textViewAtaulOutTime.setText("Actual OUT Time : - "+ product.getACTUAL_OUT_TIME());
            // The actual out time is written and then hidden, so each row shows the in times and
            // the scheduled out time but not the actual out time.
            holder.textViewAtaulOutTime.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so its size is the row count at the moment
        // RecyclerView asks.
        return productList.size();
    }



    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView sequence,textpointName,textViewSheduleInTime,textViewViewSheduleOutTime,textViewAtaulInTime,textViewAtaulOutTime;
        RelativeLayout rl;

        public ProductViewHolder(View itemView) {
            super(itemView);
            sequence= itemView.findViewById(R.id.sequence);
            textpointName=itemView.findViewById(R.id.textpointName);
            textViewSheduleInTime= itemView.findViewById(R.id.textViewSheduleInTime);
            textViewViewSheduleOutTime= itemView.findViewById(R.id.textViewViewSheduleOutTime);
            textViewAtaulInTime= itemView.findViewById(R.id.textViewAtaulInTime);
            textViewAtaulOutTime= itemView.findViewById(R.id.textViewAtaulOutTime);
            rl= itemView.findViewById(R.id.rl);

        }
    }
}
