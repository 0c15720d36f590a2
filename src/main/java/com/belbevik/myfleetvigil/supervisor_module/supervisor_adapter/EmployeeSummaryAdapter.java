/*
 * Binds each EmpSummaryModel to a card from emp_card_layout. The card shows vehicle, vendor, start
 * and end location, driver name and mobile, absent count and shift, each rendered from HTML with
 * Html.fromHtml. The class is abstract: a subclass must supply onClickBtn, which receives the row
 * index when the card's ViewABS text is tapped and so decides what that tap does. The list is held
 * by reference, so the caller's later edits show up only after the adapter is notified.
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
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.EmpSummaryModel;

import java.util.List;

public abstract class EmployeeSummaryAdapter extends RecyclerView.Adapter<EmployeeSummaryAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<EmpSummaryModel> productList;

    public EmployeeSummaryAdapter(Context mCtx, List<EmpSummaryModel> employeeModelList) {
        this.mCtx = mCtx;
        this.productList = employeeModelList;
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.emp_card_layout, null);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EmployeeSummaryAdapter.ProductViewHolder holder, int position) {
        EmpSummaryModel model = productList.get(position);
        holder.VNO.setText(Html.fromHtml(String.valueOf(model.getVID())));
        holder.VNDR.setText(Html.fromHtml(String.valueOf(model.getVNDR())));
        holder.STARTLOC.setText(Html.fromHtml(String.valueOf(model.getSTRTLOC())));
        holder.ENDLOC.setText(Html.fromHtml(String.valueOf(model.getENDLOC())));
        holder.DRVNM.setText(Html.fromHtml(String.valueOf(model.getDNM())));
        holder.DRVMOB.setText(Html.fromHtml(String.valueOf(model.getDMOB())));
        holder.ABSCNT.setText(Html.fromHtml(String.valueOf(model.getABSENT())));
        holder.SHFT.setText(Html.fromHtml(String.valueOf(model.getShfit_time())));

        // Each bind sets a new listener that replaces the earlier one, since holders are recycled
        // across rows. The listener captures position at bind time, and that stored value is what
        // onClickBtn receives.
        holder.ViewABS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Receives an index into the list given to the constructor, taken when the row was last bound.
     */
    public abstract void onClickBtn(int position);


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView VNO, DRVNM, DRVMOB, VNDR, STARTLOC, ENDLOC, ABSCNT,SHFT,ViewABS;
        ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            VNO = itemView.findViewById(R.id.v_id);
            DRVNM = itemView.findViewById(R.id.dName);
            DRVMOB = itemView.findViewById(R.id.dMOb);
            VNDR = itemView.findViewById(R.id.vndr);
            STARTLOC = itemView.findViewById(R.id.strtLoc);
            ENDLOC = itemView.findViewById(R.id.endLoc);
            ABSCNT = itemView.findViewById(R.id.absent);
            SHFT = itemView.findViewById(R.id.shft);
            ViewABS=itemView.findViewById(R.id.view);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
