/*
 * Shows complaint records as cards in a RecyclerView, filling each card's text views from one
 * ComplaintModel and letting the card's info button open ComplaintDetailsActivity for that
 * complaint. The adapter holds the caller's list directly, so clear() empties that same list and
 * redraws, and size() and getItemCount() both report its current length. The view holder looks up
 * each card's views once when it is created, and onBindViewHolder reuses those references whenever
 * a card is recycled for another position.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.ComplaintDetailsActivity;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.ComplaintModel;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ProductViewHolder> {

    private Context context;
    private List<ComplaintModel> items;
    String source_id;

    public ComplaintAdapter(Context context, List<ComplaintModel> list) {
        this.context = context;
        // The list reference is stored as passed, so changes the caller makes to it show up here,
        // but the caller must then call a notify method itself.
        this.items =list;
    }


    public void clear() {
        items.clear();
        // Without this notify, RecyclerView keeps the cards of the removed items on screen.
        notifyDataSetChanged();
    }

    public int size(){
        return items.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params of the card's root view are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.complaint_card_view,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ComplaintModel product = items.get(position);

        holder.editTextComplaintNumber.setText(product.getComplaintNo());
        holder.editTextDate.setText(product.getDate());
        // Sender name and mobile share one line, e.g. name "Sender" and mobile "12345" show as
        // "Sender(12345)".
        holder.editTextMobileNumber.setText(product.getComp_sender_name()+"("+product.getComp_sender_mobileNo()+")");
        holder.editTextZone.setText(product.getZone());
        holder.editTextWard.setText(product.getWard());
        holder.editTextStatus.setText(product.getComp_status());
        holder.editTextStatusDateTime.setText(product.getStatusDateTime());
        holder.editComplaintText.setText(product.getCom_msg());
        holder.editComplaintAddress.setText(product.getComp_address());
        holder.editComplaintPOI.setText(product.getNear_by_poi());

        // A new listener replaces the recycled card's old one on each bind, and it captures this
        // item, so a tap always opens details for the item currently shown on the card.
        holder.imgeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ComplaintDetailsActivity.class);
                // The id travels under the key "source_id", so the receiving screen has to read
                // that same key.
                intent.putExtra("source_id",product.getOther_source_call_id());
                context.startActivity(intent);
            }
        });
        source_id= product.getOther_source_call_id();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView editTextComplaintNumber, editTextWard, editTextZone, editTextDate,editComplaintPOI,editTextStatusDateTime,
                editTextMobileNumber,editTextStatus,editComplaintAddress,editComplaintText;
        ImageButton imgeInfo;

        public ProductViewHolder(View view) {
            super(view);
           editTextComplaintNumber = view.findViewById(R.id.editTextComplaintNumber);
           editTextDate = view.findViewById(R.id.editTextDate);
            editTextMobileNumber = view.findViewById(R.id.editMobileNumber);
            editComplaintText = view.findViewById(R.id.editComplaintText);
            editTextZone = view.findViewById(R.id.editTextZone);
            editTextWard = view.findViewById(R.id.editTextWard);
            editTextStatus = view.findViewById(R.id.editTextStatus);
            editTextStatusDateTime = view.findViewById(R.id.editStatusDateTime);
            editComplaintAddress = view.findViewById(R.id.editComplaintAddress);
            editComplaintPOI = view.findViewById(R.id.editComplaintPOI);
            imgeInfo = view.findViewById(R.id.imgeInfo);

        }
    }

}
