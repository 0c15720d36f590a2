/*
 * Binds a list of route-playback summary entries to cards, one per position. Each card shows the
 * sequence number with an optional point status, the point name, and the scheduled and actual in
 * and out times. The class is abstract: a subclass must supply getRunningClick and
 * getStoppageCard, which the binding code here never calls. The list is held by reference and read
 * directly on every bind and count.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.Summary_Routeplayback_Model_New;

import java.util.List;

public abstract class Summary_RoutePlayback_Adapter extends RecyclerView.Adapter<Summary_RoutePlayback_Adapter.ProductViewHolder> {


    private Context mCtx;
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<Summary_Routeplayback_Model_New> productList;

    public Summary_RoutePlayback_Adapter(Context mCtx, List<Summary_Routeplayback_Model_New> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.summary_routeplayback_adapter, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        final Summary_Routeplayback_Model_New product = productList.get(position);
        Summary_Routeplayback_Model_New product1 = productList.get(position);
        Summary_Routeplayback_Model_New product2 = null;

        if (position != 0) {

            product2 = productList.get(position - 1);
        }
        // The status suffix is added only when getPOI_STATUS is non-null. For example, SEQ 3 with
        // status Reached shows "SEQ : - 3 (Reached)". Any exception in this step falls back to
        // showing the sequence alone.
        try {
            if (product.getPOI_STATUS() != null){
                holder.sequence.setText("SEQ : - " + product.getSEQ()+" ("+product.getPOI_STATUS()+")");
            }
            else{
                holder.sequence.setText("SEQ : - " + product.getSEQ());
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.sequence.setText("SEQ : - " + product.getSEQ());
        }

        // Each label concatenates its getter's result directly, so a null value appears as the
        // text "null".
        holder.textpointName.setText("Point Name : - " + product.getPOINT_NAME());
        holder.textViewSheduleInTime.setText("Schedule IN Time : - " + product.getSCHEDULED_IN_TIME());
        holder.textViewViewSheduleOutTime.setText("Schedule OUT Time : - " + product.getSCHEDULED_OUT_TIME());
        holder.textViewAtaulInTime.setText("Actual IN Time : - " + product.getACTUAL_REACH_TIME());
        holder.textViewAtaulOutTime.setText("Actual OUT Time : - " + product.getACTUAL_OUT_TIME());


    }

    /**
     * Left to the subclass. Nothing in this adapter invokes it, so when it runs, and with what
     * values, is decided outside this class.
     */
    public abstract void getRunningClick(String one_time, String one_date, String two_time, String two_date, String stoppageTime);

    /**
     * Also left to the subclass and not invoked from this adapter.
     */
    public abstract void getStoppageCard(String summary, String stoppageStart, String stoppageTime);


    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {


        TextView sequence, textpointName, textViewSheduleInTime, textViewViewSheduleOutTime, textViewAtaulInTime, textViewAtaulOutTime;
        RelativeLayout rl;
        public ProductViewHolder(View itemView) {
            super(itemView);


            // Each view is looked up once per holder, so binding only has to set text.
            sequence = itemView.findViewById(R.id.sequence);
            textpointName = itemView.findViewById(R.id.textpointName);
            textViewSheduleInTime = itemView.findViewById(R.id.textViewSheduleInTime);
            textViewViewSheduleOutTime = itemView.findViewById(R.id.textViewViewSheduleOutTime);
            textViewAtaulInTime = itemView.findViewById(R.id.textViewAtaulInTime);
            textViewAtaulOutTime = itemView.findViewById(R.id.textViewAtaulOutTime);
            rl = itemView.findViewById(R.id.rl);
        }
    }
}
