/*
 * Shows one card per vehicle with its point-of-interest visit counts (total, attended, missed,
 * pending, early, on time, delayed), route, name and a performance percentage, and opens a detail
 * list when a count is tapped. The adapter keeps two lists: filteredData holds the full list given
 * to the constructor, and productList is what gets bound and counted. Each time the filter
 * publishes, productList is replaced. Binding, counting and every click handler read productList,
 * so after a search they all see only the matching rows. The search matches text in the
 * registration number, route name and vehicle name.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.MissedPOI_Activtiy_List;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.VEHICLE_MISSED_POI;

import java.util.ArrayList;

public class VehicleMissedPOIAdapter extends RecyclerView.Adapter<VehicleMissedPOIAdapter.ProductViewHolder> implements Filterable {

    /**
     * Used to inflate rows, show toasts and start the detail activity, so it has to be a context
     * that can start activities.
     */
    private Context mCtx;
    /**
     * Rows currently shown; starts as the very same list as filteredData and is swapped for the
     * filter's result list in publishResults.
     */
    private ArrayList<VEHICLE_MISSED_POI> productList;
    private LayoutInflater inflater;
    private VehicleMissedPOIAdapter.ValueFilter valueFilter;
    /**
     * Full unfiltered list; every search scans this one, so each new query starts again from all
     * vehicles instead of narrowing the previous result.
     */
    private ArrayList<VEHICLE_MISSED_POI> filteredData;

    public VehicleMissedPOIAdapter(Context mCtx, ArrayList<VEHICLE_MISSED_POI> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        filteredData=productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the shared ValueFilter up front, so later getFilter calls hand back this same
        // instance.
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_missed_vehicle_poi, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the attended count text of the shown row at that position, not the model itself;
     * position must lie within the current productList.
     */
    public Object getItem(int position) {
        return productList.get(position).getATTENDED();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {


        // Count getters return strings, as the equalsIgnoreCase checks in the click handlers also
        // require, so they go straight into setText.
        holder.tvTotal.setText(productList.get(position).getTOTAL_POI());
        holder.tvAttended.setText(productList.get(position).getATTENDED());
        holder.tvMissed.setText(productList.get(position).getMISSED());
        holder.tvPending.setText(productList.get(position).getPENDING());
        holder.tvVehicleNumber.setText(productList.get(position).getVEHICLE_RTO_NO());
        holder.tvEarly.setText(productList.get(position).getEARLY());
        holder.tvOntime.setText(productList.get(position).getONTIME());
        holder.tvDelay.setText(productList.get(position).getDELAY());
        holder.tvRouteName.setText(productList.get(position).getROUTE_NAME());
        holder.tvVname.setText(productList.get(position).getVNAME());
        // The percent sign is appended to the raw value, so "85" shows as "85%".
        holder.tvPerformance.setText(productList.get(position).getPERFORMANCE()+"%");

        // The bound position is captured here, and the list is read at that index only when the
        // tap happens, so it uses whichever productList is current at that moment.
        holder.lvMissedPOI.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

              // Opens the list only when the missed count is not the text "0": for example, "3"
              // starts MissedPOI_Activtiy_List with TYPE "MISSED", while "0" does nothing. The
              // check compares text, so only the exact string "0" is skipped.
              if(!productList.get(position).getMISSED().equalsIgnoreCase("0")){
                  // The receiving activity gets the vehicle registration as VEHICLE_RTO and a TYPE
                  // naming which count was tapped.
                  Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                  in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                  in.putExtra("TYPE","MISSED");
                  mCtx.startActivity(in);
              }
            }
        });

        // The remaining handlers follow the missed pattern: a count other than "0" opens the same
        // activity with TYPE TOTAL, ATTENDED, PENDING, EARLY, ONTIME or DELAY.
        holder.lvTotal.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getTOTAL_POI().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","TOTAL");
                    mCtx.startActivity(in);
                }
            }
        });

        holder.lvAttended.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getATTENDED().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","ATTENDED");
                    mCtx.startActivity(in);
                }
            }
        });

        holder.lvPending.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getPENDING().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","PENDING");
                    mCtx.startActivity(in);
                }
            }
        });


        holder.lvEarly.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getEARLY().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","EARLY");
                    mCtx.startActivity(in);
                }
            }
        });

        holder.lvOntime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getONTIME().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","ONTIME");
                    mCtx.startActivity(in);
                }
            }
        });


        holder.lvDelay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {

                if(!productList.get(position).getDELAY().equalsIgnoreCase("0")){
                    Intent in=new Intent(mCtx, MissedPOI_Activtiy_List.class);
                    in.putExtra("VEHICLE_RTO",productList.get(position).getVEHICLE_RTO_NO());
                    in.putExtra("TYPE","DELAY");
                    mCtx.startActivity(in);
                }
            }
        });
    }


    /**
     * Looks up every text field and tappable container once per inflated row, so binding only has
     * to set text and listeners.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTotal, tvAttended, tvMissed,tvPending,tvVehicleNumber,tvEarly,tvOntime,tvDelay,tvRouteName,tvVname,tvPerformance;
        private LinearLayout lvMissedPOI, lvTotal, lvAttended, lvPending, lvEarly, lvOntime, lvDelay;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvAttended = itemView.findViewById(R.id.tvAttended);
            tvMissed = itemView.findViewById(R.id.tvMissed);
            tvPending = itemView.findViewById(R.id.tvPending);
            tvVehicleNumber = itemView.findViewById(R.id.tvVehicleNumber);
            tvEarly = itemView.findViewById(R.id.tvEarly);
            tvOntime = itemView.findViewById(R.id.tvOntime);
            tvDelay = itemView.findViewById(R.id.tvDelay);
            tvRouteName = itemView.findViewById(R.id.tvRouteName);
            tvVname = itemView.findViewById(R.id.tvVname);
            tvPerformance = itemView.findViewById(R.id.tvPerformance);


            lvMissedPOI = itemView.findViewById(R.id.lvMissedPOI);
            lvTotal = itemView.findViewById(R.id.lvTotal);
            lvAttended = itemView.findViewById(R.id.lvAttended);
            lvPending = itemView.findViewById(R.id.lvPending);
            lvEarly = itemView.findViewById(R.id.lvEarly);
            lvOntime = itemView.findViewById(R.id.lvOntime);
            lvDelay = itemView.findViewById(R.id.lvDelay);
        }
    }

    @Override
    public int getItemCount() {
        // Counts productList, so after a search the list shows only the matching vehicles.
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {

        try {
            // Created lazily once; because the constructor calls this method, the filter normally
            // exists already.
            if (valueFilter == null) {

                valueFilter = new VehicleMissedPOIAdapter.ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return valueFilter;
    }


    /**
     * Searches the full list off the UI thread and hands back a new list for display.
     */
    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            // A null or empty query takes the else branch, which brings back the full list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<VEHICLE_MISSED_POI> filterList = new ArrayList<VEHICLE_MISSED_POI>();
                for (int i = 0; i < filteredData.size(); i++) {

                    // Example: the query "ab" becomes "AB" and matches a row whose registration is
                    // "MH12AB", or whose route or vehicle name contains "ab" in any case. A row
                    // needs to match only one of the three fields.
                    if ((filteredData.get(i).getVEHICLE_RTO_NO().toUpperCase() )
                            .contains(constraint.toString().toUpperCase()) || (filteredData.get(i).getROUTE_NAME().toUpperCase() )
                            .contains(constraint.toString().toUpperCase()) || (filteredData.get(i).getVNAME().toUpperCase() )
                            .contains(constraint.toString().toUpperCase()) ) {
                        // Each matching row is copied field by field into a new object, so the
                        // rows shown after a search are separate from the originals in
                        // filteredData, and any field not copied here would be missing from search
                        // results.
                        VEHICLE_MISSED_POI contacts = new VEHICLE_MISSED_POI();
                        contacts.setVEHICLE_RTO_NO(filteredData.get(i).getVEHICLE_RTO_NO());
                        contacts.setTRIPS(filteredData.get(i).getTRIPS());
                        contacts.setTOTAL_POI(filteredData.get(i).getTOTAL_POI());
                        contacts.setMISSED(filteredData.get(i).getMISSED());
                        contacts.setDELAY(filteredData.get(i).getDELAY());
                        contacts.setONTIME(filteredData.get(i).getONTIME());
                        contacts.setPENDING(filteredData.get(i).getPENDING());
                        contacts.setEARLY(filteredData.get(i).getEARLY());
                        contacts.setDRIVER_NAME(filteredData.get(i).getDRIVER_NAME());
                        contacts.setDRIVER_MOB(filteredData.get(i).getDRIVER_MOB());
                        contacts.setATTENDED(filteredData.get(i).getATTENDED());
                        contacts.setROUTE_NAME(filteredData.get(i).getROUTE_NAME());
                        contacts.setVNAME(filteredData.get(i).getVNAME());
                        contacts.setPERFORMANCE(filteredData.get(i).getPERFORMANCE());

                        filterList.add(contacts);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                // A toast reports that nothing matched, while the empty list is still published so
                // the list clears.
                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                results.count = filteredData.size();
                // The very same list object as filteredData is published, so productList again
                // refers to the full list.
                results.values = filteredData;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressLint("ResourceType")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Swaps in the result list and redraws every row; publishResults runs on the UI
            // thread, so the RecyclerView can be notified here.
            productList = (ArrayList<VEHICLE_MISSED_POI>) results.values;
            notifyDataSetChanged();
        }
    }


}
