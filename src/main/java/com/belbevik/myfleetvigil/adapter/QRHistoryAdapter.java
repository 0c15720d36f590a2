/*
 * Shows a list of QR history records in a RecyclerView and lets callers narrow it with a text
 * query. The constructor points both productList and filteredData at the caller's list.
 * productList is what counting, binding and getItem read, while filteredData stays as the full
 * source. The filter from getFilter builds a matching subset from filteredData in
 * performFiltering, and publishResults swaps that subset into productList and redraws every row,
 * so each new query starts again from the full list.
 */
package com.belbevik.myfleetvigil.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.QRHistoryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.ArrayList;
import java.util.List;

public class QRHistoryAdapter extends RecyclerView.Adapter<QRHistoryAdapter.ProductViewHolder> implements Filterable {
    private Context mCtx;
    private Activity mFragment;
    /**
     * Rows currently shown; replaced by each filter result, so it may be a subset of the list
     * given to the constructor.
     */
    private List<QRHistoryModel> productList;
    private List<QRHistoryModel> productList_item = null;
    QRHistoryModel product;
    /**
     * Full list as passed in; it is never reassigned, which lets an empty query bring back every
     * row.
     */
    private List<QRHistoryModel> filteredData;
    private ValueFilter valueFilter;
    private int row_index = -1;
    private SharedPrefrenceManager preference;
    private LayoutInflater inflater;




    public QRHistoryAdapter(Context mCtx, List<QRHistoryModel> productList,Activity mFragment) {
        this.mCtx = mCtx;
        this.mFragment=mFragment;
        this.productList = productList;
        // Same list object as productList until the first filter result replaces productList.
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Builds the filter up front so that later getFilter calls hand back this one instance.
        getFilter();
        preference = SharedPrefrenceManager.getInstance();
    }

    @NonNull
    @Override
    public QRHistoryAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.item_qr_history, parent, false);
        return new QRHistoryAdapter.ProductViewHolder(v);
    }


    /**
     * Gives the ward name of the row at this position in the currently shown list, not in the full
     * list.
     */
    public Object getItem(int position) {
        return productList.get(position).getWARD_NAME();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull QRHistoryAdapter.ProductViewHolder holder, int position) {


        // Kept in the product field as the last bound row; each bind overwrites it.
        product = productList.get(position);

             // All five views are set on every bind because holders are recycled and would
             // otherwise keep the previous row's text.
             holder.tv_qrCode.setText(productList.get(position).getQR_CODE());
            holder.tv_houseNo.setText(productList.get(position).getHOUSE_NO());
            holder.tv_laneNo.setText(productList.get(position).getLANE_NO());
            holder.tv_Zone.setText(productList.get(position).getZONE_NAME());
            holder.tv_Ward.setText(productList.get(position).getWARD_NAME());


    }

    @Override
    public int getItemCount() {
        // After a filter has run this counts only the matching rows, so RecyclerView lays out just
        // those.
        return productList.size();
    }


    @Override
    public Filter getFilter() {
        // Builds one ValueFilter on first use and returns the same instance on every later call.
        try {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return valueFilter;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_qrCode,tv_houseNo,tv_laneNo,tv_Zone,tv_Ward;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tv_qrCode= itemView.findViewById(R.id.tv_qrCode);
            tv_houseNo=itemView.findViewById(R.id.tv_houseNo);
            tv_laneNo= itemView.findViewById(R.id.tv_laneNo);
            tv_Zone= itemView.findViewById(R.id.tv_Zone);
            tv_Ward= itemView.findViewById(R.id.tv_Ward);
        }
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and hands back the whole filteredData list.
            if (constraint != null && constraint.length() > 0) {

                List<QRHistoryModel> filterList = new ArrayList<>();
                for (int i = 0; i < filteredData.size(); i++) {
                    // Matching ignores case and looks for the query anywhere in the zone or ward
                    // name: the query "nor" becomes "NOR", which is found in zone "North"
                    // upper-cased to "NORTH", so that row is kept.
                    if ((filteredData.get(i).getZONE_NAME().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) ||
                            (filteredData.get(i).getWARD_NAME().toUpperCase()).contains(constraint.toString().toUpperCase()))
                    {
                        // Each hit is copied into a new model, and only the QR code, house, lane,
                        // coordinates, OS type, zone and ward are carried over.
                        QRHistoryModel product=new QRHistoryModel();
                        product.setQR_CODE(filteredData.get(i).getQR_CODE());
                        product.setHOUSE_NO(filteredData.get(i).getHOUSE_NO());
                        product.setLANE_NO(filteredData.get(i).getLANE_NO());
                        product.setLAT(filteredData.get(i).getLAT());
                        product.setLON(filteredData.get(i).getLON());
                        product.setOS_TYPE(filteredData.get(i).getOS_TYPE());

                        product.setZONE_NAME(filteredData.get(i).getZONE_NAME());
                        product.setWARD_NAME(filteredData.get(i).getWARD_NAME());

                        filterList.add(product);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                // The toast shows only when a non-empty query matches nothing; the empty result
                // still replaces the shown list.
                if (filterList.size() == 0)
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
            } else {
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list for the filter result and redraws all rows; filteredData is
            // left as it was.
            productList = (ArrayList<QRHistoryModel>) results.values;
            notifyDataSetChanged();

        }

    }

}
