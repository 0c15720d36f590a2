/*
 * Shows a list of EBLHistoryModel records as history cards in a RecyclerView. Each bind hides
 * every text field whose value is exactly "-", then fills every field with a label and the value
 * rendered from HTML. Tapping a card's map icon passes that row's in time, out time, trip status
 * and RTO to onClickBtn, which a subclass must supply. The list is kept by reference and read on
 * every bind and count.
 */
package com.belbevik.myfleetvigil.EBL;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.EBLHistoryModel;

import java.util.List;

/**
 * Abstract only so the caller decides what a map tap does, by implementing onClickBtn.
 */
public abstract class EBLHistoryAdapter extends RecyclerView.Adapter<EBLHistoryAdapter.ProductViewHolder> {

    private Context mCtx;
    /**
     * Assigned, not copied, so later changes by the caller show up in getItemCount and
     * onBindViewHolder.
     */
    private List<EBLHistoryModel> productList;

    public EBLHistoryAdapter(Context mCtx, List<EBLHistoryModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Passing parent with attachToRoot false lets the layout params resolve against the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View view = inflater.inflate(R.layout.history_card_layout, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Final so the click listener below can capture this row's record; position indexes
        // productList directly.
        final EBLHistoryModel product = productList.get(position);


        // Both branches set visibility because holders are recycled: without the else, a field
        // hidden for one "-" row would stay hidden for the next row that has a value. A null from
        // any getter here throws NullPointerException, since equals is called on the value.
        if (product.getRTO().equals("-")) {
            holder.VNO.setVisibility(View.GONE);
        } else {
            holder.VNO.setVisibility(View.VISIBLE);
        }
        if (product.getIn_time().equals("-")) {
            holder.IN_TIME.setVisibility(View.GONE);
        } else {
            holder.IN_TIME.setVisibility(View.VISIBLE);
        }
        if (product.getOut_time().equals("-")) {
            holder.OUT_TIME.setVisibility(View.GONE);
        } else {
            holder.OUT_TIME.setVisibility(View.VISIBLE);
        }
        if (product.getDriver_name().equals("-")) {
            holder.DRVNM.setVisibility(View.GONE);
        } else {
            holder.DRVNM.setVisibility(View.VISIBLE);
        }
        if (product.getDriver_mobile().equals("-")) {
            holder.DRVMOB.setVisibility(View.GONE);
        } else {
            holder.DRVMOB.setVisibility(View.VISIBLE);
        }
        if (product.getAmount().equals("-")) {
            holder.AMOUNT.setVisibility(View.GONE);
        } else {
            holder.AMOUNT.setVisibility(View.VISIBLE);
        }

        if (product.getUNIT().equals("-")) {
            holder.UNIT.setVisibility(View.GONE);
        } else {
            holder.UNIT.setVisibility(View.VISIBLE);
        }
        /* km*/
        if (product.getKm().equals("-")) {
            holder.KM.setVisibility(View.GONE);
        } else {
            holder.KM.setVisibility(View.VISIBLE);
        }
        /* vehicleType*/
        if (product.getVehicle_type().equals("-")) {
            holder.VTYPE.setVisibility(View.GONE);
        } else {
            holder.VTYPE.setVisibility(View.VISIBLE);
        }
        /*Alerts*/
        if (product.getAlerts().equals("-")) {
            holder.ALERTS.setVisibility(View.GONE);
        } else {
            holder.ALERTS.setVisibility(View.VISIBLE);
        }
        /*Trip Status */
        if (product.getTrip_status().equals("-")) {
            holder.TRIP_STATUS.setVisibility(View.GONE);
        } else {
            holder.TRIP_STATUS.setVisibility(View.VISIBLE);
        }
        /*Voilation Count*/
        if (product.getVoilation().equals("-")) {
            holder.VOILATION.setVisibility(View.GONE);
        } else {
            holder.VOILATION.setVisibility(View.VISIBLE);
        }

        /*Speed Voilation Count*/
        if (product.getSpeed_voilation().equals("-")) {
            holder.SPEED_VOILATION.setVisibility(View.GONE);
        } else {
            holder.SPEED_VOILATION.setVisibility(View.VISIBLE);
        }

        /*Geo Voilation Count*/
        if (product.getGeo_voilation().equals("-")) {
            holder.GEO_VOILATION.setVisibility(View.GONE);
        } else {
            holder.GEO_VOILATION.setVisibility(View.VISIBLE);
        }
        /*Duration */
        if (product.getDuration().equals("-")) {
            holder.DURATION.setVisibility(View.GONE);
        } else {
            holder.DURATION.setVisibility(View.VISIBLE);
        }
        // Text is set even on hidden fields. Html.fromHtml returns a Spanned, and the string
        // concatenation turns it into plain text, so tags are dropped and entities decoded but
        // styling is lost, e.g. "<b>12</b>" shows as "RTO: 12".
        holder.VNO.setText("RTO: " + Html.fromHtml(String.valueOf(product.getRTO())));
        holder.IN_TIME.setText("IN TIME: " + Html.fromHtml(String.valueOf(product.getIn_time())));
        holder.OUT_TIME.setText("OUT TIME: " + Html.fromHtml(String.valueOf(product.getOut_time())));
        holder.DRVNM.setText("DRIVER NAME: " + Html.fromHtml(String.valueOf(product.getDriver_name())));
        holder.DRVMOB.setText("DRIVER MOBILE: " + Html.fromHtml(String.valueOf(product.getDriver_mobile())));
        holder.AMOUNT.setText("AMOUNT: " + Html.fromHtml(String.valueOf(product.getAmount())));
        holder.UNIT.setText("UNIT: " + Html.fromHtml(String.valueOf(product.getUNIT())));
        holder.DURATION.setText("DURATION: " + Html.fromHtml(String.valueOf(product.getDuration())));
        // Only this field gets a unit suffix after the value, e.g. a value of "40" shows as "KM:
        // 40 kmph".
        holder.KM.setText("KM: " + Html.fromHtml(String.valueOf(product.getKm()))+" kmph");
        holder.VTYPE.setText("VEHICLE TYPE: " + Html.fromHtml(String.valueOf(product.getVehicle_type())));
        holder.ALERTS.setText("ALERTS: " + Html.fromHtml(String.valueOf(product.getAlerts())));
        holder.TRIP_STATUS.setText("TRIP STATUS: " + Html.fromHtml(String.valueOf(product.getTrip_status())));
        holder.VOILATION.setText("VOILATIONS: " + Html.fromHtml(String.valueOf(product.getVoilation())));
        holder.SPEED_VOILATION.setText("SPEED VOILATION: " + Html.fromHtml(String.valueOf(product.getSpeed_voilation())));
        holder.GEO_VOILATION.setText("GEOFENCE VOILATION: " + Html.fromHtml(String.valueOf(product.getGeo_voilation())));
        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // so a tap always reports the record currently shown.
        holder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the raw getter values, not the labelled text shown on the card.
                onClickBtn(product.getIn_time(),product.getOut_time(),
                        product.getTrip_status(),product.getRTO());
            }
        });

    }

    /**
     * Called on the main thread from the map icon's click, with arguments in the order in time,
     * out time, trip status, RTO.
     */
    public abstract void onClickBtn(String in_time, String out_time,String tripStatus,String RTO);

    @Override
    public int getItemCount() {
        // Counts the list as it stands now, so the caller must notify the adapter after changing
        // it.
        return productList.size();
    }

    /**
     * Looks each view up once per inflated card, so binding only reads fields instead of searching
     * the view tree.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView VNO, DRVNM, DRVMOB, IN_TIME, OUT_TIME, AMOUNT, UNIT,DURATION,KM,VTYPE,ALERTS,TRIP_STATUS,VOILATION,SPEED_VOILATION,GEO_VOILATION;
        ImageView imageView,map;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in history_card_layout, the layout that onCreateViewHolder
            // inflates for every card.
            VNO = itemView.findViewById(R.id.v_id);
            DRVNM = itemView.findViewById(R.id.dName);
            DRVMOB = itemView.findViewById(R.id.dMOb);
            IN_TIME = itemView.findViewById(R.id.in_time);
            OUT_TIME = itemView.findViewById(R.id.out_time);
            UNIT = itemView.findViewById(R.id.unit);
            AMOUNT = itemView.findViewById(R.id.amount);
            DURATION = itemView.findViewById(R.id.duration);
            KM = itemView.findViewById(R.id.km);
            VTYPE = itemView.findViewById(R.id.vType);
            ALERTS = itemView.findViewById(R.id.alerts);
            TRIP_STATUS = itemView.findViewById(R.id.trip_status);
            VOILATION = itemView.findViewById(R.id.voilation);
            SPEED_VOILATION = itemView.findViewById(R.id.speed_voilation);
            GEO_VOILATION = itemView.findViewById(R.id.geo_voilation);
            map = itemView.findViewById(R.id.map);



        }
    }
}
