/*
 * Renders vehicle status rows in a RecyclerView from a list of chart models, with visibility
 * driven by two checks. Each bind first shows or hides six rows (driver mobile and name, vehicle
 * type, battery, in and out time) depending on whether the saved company_credential preference
 * equals one fixed value, ignoring case. It then makes ten common rows visible and hides any whose
 * model value is the "-" placeholder. Texts are filled in next, and the company-only fields and a
 * tap-to-call action on the driver mobile are set only when that same check passes. The class is
 * abstract, and subclasses supply onRefreshList.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.RILChartListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.List;

public abstract class RILVehicleListAdapter extends RecyclerView.Adapter<RILVehicleListAdapter.ProductViewHolder> {
    private  Context context;
     /**
      * The caller's list, held by reference; clear empties that same list object.
      */
     private List<RILChartListModel> items;
    String Zone_ID, Vendor_ID, Ward_ID,tripId;
    int textlength = 0;
    /**
     * Fetched once per adapter and asked for the company credential twice on every bind.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    String new_vehicle_id = "";
    String new_vehicle_rto = "";

    public RILVehicleListAdapter(Context c, List<RILChartListModel> i) {
        this.context = c;
        this.items = i;
    }

    /**
     * Removes every item from the shared list and redraws, leaving zero rows for the caller as
     * well.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the inflater does not apply layout parameters from the
        // row's root XML element.
        View view = LayoutInflater.from(context).inflate(R.layout.ril_vehicle_list_row,null);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        RILChartListModel item = items.get(position);


        // The six company-specific rows are switched both ways on each bind because a recycled
        // holder would otherwise keep the visibility of the row it showed before.
        if (prefrence.getSavedPrefrenceValue(context, "","company_credential").equalsIgnoreCase("ADANI")){
            holder.layDMobile.setVisibility(View.VISIBLE);
            holder.layDName.setVisibility(View.VISIBLE);
            holder.layVType.setVisibility(View.VISIBLE);
            holder.layBattery.setVisibility(View.VISIBLE);
            holder.layInTime.setVisibility(View.VISIBLE);
            holder.layOutTime.setVisibility(View.VISIBLE);
        }else {
            holder.layDMobile.setVisibility(View.GONE);
            holder.layDName.setVisibility(View.GONE);
            holder.layVType.setVisibility(View.GONE);
            holder.layBattery.setVisibility(View.GONE);
            holder.layInTime.setVisibility(View.GONE);
            holder.layOutTime.setVisibility(View.GONE);
        }

        // Common rows are reset to visible first, so a "-" check below can hide them without a
        // GONE state carrying over from an earlier row.
        holder.relVehicleRto.setVisibility(View.VISIBLE);
        holder.layZone.setVisibility(View.VISIBLE);
        holder.relTpm.setVisibility(View.VISIBLE);
        holder.layAvailabity.setVisibility(View.VISIBLE);
        holder.layPresent.setVisibility(View.VISIBLE);
        holder.relVendor.setVisibility(View.VISIBLE);
        holder.relStartTime.setVisibility(View.VISIBLE);
        holder.layArea.setVisibility(View.VISIBLE);
        holder.layTerri.setVisibility(View.VISIBLE);
        holder.layDepot.setVisibility(View.VISIBLE);

        // Hide rows whose value is the "-" placeholder
        try{
            // The checks run in order inside one try; if a getter returns null, equals throws, the
            // empty catch swallows it, and the remaining checks are skipped, leaving those rows as
            // set above.
            if (item.getRtoname().equals("-")){
                holder.relVehicleRto.setVisibility(View.GONE);
            }
            if (item.getZname().equals("-")){
                holder.layZone.setVisibility(View.GONE);
            }
            if (item.getVid().equals("-")){
                holder.relTpm.setVisibility(View.GONE);
            }if (item.getLoc().equals("-")){
                holder.layAvailabity.setVisibility(View.GONE);
            }
            if (item.getSpeed().equals("-")){
                holder.layPresent.setVisibility(View.GONE);
            }if (item.getVname().equals("-")){
                holder.relVendor.setVisibility(View.GONE);
            }
            if (item.getGpsDTTM().equals("-")){
                holder.relStartTime.setVisibility(View.GONE);
            }if (item.getAname().equals("-")){
                holder.layArea.setVisibility(View.GONE);
            }
            if (item.getTname().equals("-")){
                holder.layTerri.setVisibility(View.GONE);
            }
            if (item.getDname().equals("-")){
                holder.layDepot.setVisibility(View.GONE);
            }
            // These last six checks can only hide rows; when the company check failed the rows are
            // already gone, so for other companies the checks change nothing.
            if (item.getDriverName().equals("-")){
                holder.layDName.setVisibility(View.GONE);
            }
            if (item.getdMobile().equals("-")){
                holder.layDMobile.setVisibility(View.GONE);
            }
            if (item.getvType().equals("-")){
                holder.layVType.setVisibility(View.GONE);
            }
            if (item.getBattery().equals("-")){
                holder.layBattery.setVisibility(View.GONE);
            }
            if (item.getIn_time().equals("-")){
                holder.layInTime.setVisibility(View.GONE);
            }
            if (item.getOut_time().equals("-")){
                holder.layOutTime.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }


        // Texts are set even for rows hidden above, so a "-" value is written but not seen.
        holder.vehicleRto.setText(item.getRtoname());
        holder.zone.setText(item.getZname());
        holder.tpmName.setText(item.getVid());
        holder.isVailable.setText(item.getLoc());
        // Speed gets a " Kmph" suffix, so a value of 40 reads "40 Kmph".
        holder.isPresent.setText(item.getSpeed()+" Kmph");
        holder.Vendor.setText(item.getVname());
        holder.StartTime.setText(item.getGpsDTTM());
        holder.tv_zone.setText(item.getZname());
        holder.tv_terri.setText(item.getTname());
        holder.tv_area.setText(item.getAname());
        holder.tv_depot.setText(item.getDname());


        // Same preference check as above; for other companies the six fields and the click
        // listener are left as they were, since their rows were hidden earlier in this bind.
        if (prefrence.getSavedPrefrenceValue(context, "","company_credential").equalsIgnoreCase("ADANI")){
            holder.tv_dMob.setText(item.getdMobile());
            holder.tv_dName.setText(item.getDriverName());
            holder.tv_vType.setText(item.getvType());
            holder.tv_Battery.setText(item.getBattery());
            holder.tv_intime.setText(item.getIn_time());
            holder.tv_outtime.setText(item.getOut_time());
            // Tapping the driver mobile starts an ACTION_CALL intent with a tel: URI built from
            // the number, so mobile 12345 gives tel:12345.
            holder.tv_dMob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(Intent.ACTION_CALL);
                    myIntent.setData(Uri.parse("tel:"+item.getdMobile()));
                    context.startActivity(myIntent);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Each view is looked up once per inflated row; the buttons, card and arrow held here are left
     * as inflated by this adapter's binding.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto, dateTime, zone, tpmName, isVailable, isPresent, Vendor,StartTime,tv_zone,tv_area,tv_terri,tv_depot;
        Button ok, spareBtn,btn_present,btn_undo;
        CardView cardView;
        ImageView card_arrow;
        RelativeLayout relVehicleRto,relTpm,relStartTime,relVendor,layAvailabity,layPresent,layZone,layArea,layTerri,layDepot,layDMobile,layDName,layVType,layBattery,layInTime,layOutTime;
        TextView tv_intime,tv_outtime,tv_dName,tv_dMob,tv_vType,tv_Battery;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            vehicleRto = itemView.findViewById(R.id.setVehicleRto);
            dateTime = itemView.findViewById(R.id.setDateTime);
            zone = itemView.findViewById(R.id.setZone);
            tpmName = itemView.findViewById(R.id.setTpm);
            isVailable = itemView.findViewById(R.id.setAvailabity);
            isPresent = itemView.findViewById(R.id.setPresnt);
            Vendor = itemView.findViewById(R.id.setVendor);
            StartTime = itemView.findViewById(R.id.setStartTime);
            tv_zone = itemView.findViewById(R.id.setZoneName);
            tv_area = itemView.findViewById(R.id.setArea);
            tv_terri = itemView.findViewById(R.id.setTerri);
            tv_depot= itemView.findViewById(R.id.setDepot);
            ok = itemView.findViewById(R.id.btnSet);
            spareBtn = itemView.findViewById(R.id.btnSpare);
            btn_present = itemView.findViewById(R.id.btn_present);
            btn_undo = itemView.findViewById(R.id.btn_undo_present);
            cardView = itemView.findViewById(R.id.cardview);
            card_arrow = itemView.findViewById(R.id.card_arrow);
            relVehicleRto = itemView.findViewById(R.id.relVehicleRto);
            relTpm = itemView.findViewById(R.id.relTpm);
            relStartTime = itemView.findViewById(R.id.relStartTime);
            relVendor = itemView.findViewById(R.id.relVendor);
            layAvailabity = itemView.findViewById(R.id.layAvailabity);
            layPresent = itemView.findViewById(R.id.layPresent);
            layZone = itemView.findViewById(R.id.layZone);
            layArea = itemView.findViewById(R.id.layArea);
            layTerri = itemView.findViewById(R.id.layTerri);
            layDepot = itemView.findViewById(R.id.layDepot);
            layDMobile = itemView.findViewById(R.id.layDriverMobile);
            layDName = itemView.findViewById(R.id.layDriverName);
            layVType = itemView.findViewById(R.id.layVehicleType);
            layBattery = itemView.findViewById(R.id.layBattery);
            layInTime = itemView.findViewById(R.id.relInTime);
            layOutTime = itemView.findViewById(R.id.relOutTime);
            tv_intime = itemView.findViewById(R.id.setInTime);
            tv_outtime = itemView.findViewById(R.id.setOutTime);
            tv_dName = itemView.findViewById(R.id.setDname);
            tv_dMob = itemView.findViewById(R.id.setDMobile);
            tv_vType = itemView.findViewById(R.id.setVType);
            tv_Battery = itemView.findViewById(R.id.setBattery);
        }
    }




    /**
     * Supplied by each concrete subclass, which receives a vehicle number and an RTO.
     */
    public abstract void onRefreshList(String vehicleNo, String vehicleRto);

}
