/*
 * Binds each EmpAbsentDetailModel to a card inflated from absent_card_layout, showing the employee
 * id, name, status and status time. Each model field already holds HTML markup, so it goes through
 * Html.fromHtml to render the bold labels and colours. The row count is the size of the list given
 * at construction, which is kept by reference rather than copied.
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
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.EmpAbsentDetailModel;

import java.util.List;

public class EmployeeAbsentDetailAdapter extends RecyclerView.Adapter<EmployeeAbsentDetailAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<EmpAbsentDetailModel> productList;

    public EmployeeAbsentDetailAdapter(Context mCtx, List<EmpAbsentDetailModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.absent_card_layout, null);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EmployeeAbsentDetailAdapter.ProductViewHolder holder, int position) {
        // position runs from 0 to one less than the size that getItemCount reports for this same
        // list.
        EmpAbsentDetailModel model = productList.get(position);
        holder.ENO.setText(Html.fromHtml(String.valueOf(model.getEID())));
        holder.ENM.setText(Html.fromHtml(String.valueOf(model.getENM())));
        holder.ESTS.setText(Html.fromHtml(String.valueOf(model.getESTS())));
        holder.STSDTTM.setText(Html.fromHtml(String.valueOf(model.getESTS_DTTM())));

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView ENO, ENM, ESTS,STSDTTM;
        ImageView imageView;

        /**
         * Looks up the card's views once per holder, so each bind only sets text and does not
         * search the view tree.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            ENO = itemView.findViewById(R.id.e_id);
            ENM = itemView.findViewById(R.id.eName);
            ESTS = itemView.findViewById(R.id.status);
            STSDTTM=itemView.findViewById(R.id.dttm);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
