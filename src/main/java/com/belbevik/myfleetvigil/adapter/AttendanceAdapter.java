/*
 * Shows leave requests in a searchable RecyclerView list and lets the user approve or reject
 * pending ones. Each row is bound from productList. That list starts as the one passed to the
 * constructor and is replaced by ValueFilter's results, while filteredData keeps the original list
 * so every search starts from the full set. Tapping a pending row opens a full-screen dialog whose
 * two buttons call setLeaveApproval with APPROVED or REJECTED and the typed remark.
 * setLeaveApproval sends the decision on a background Task using values saved in preferences; on
 * success it asks the owning AttendanceFragment to reload pending requests and closes the dialog.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.AttendanceFragment;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.AttendanceModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ProductViewHolder> implements Filterable {
    /**
     * Rows currently shown; getItemCount, getItem and onBindViewHolder all read this list, so
     * after a search they index into the filtered results rather than the original list.
     */
    private List<AttendanceModel> productList;
    private List<AttendanceModel> productList_item = null;
    /**
     * Keeps the list given to the constructor and is never reassigned, so each filter pass, and
     * clearing the search, works from the full set.
     */
    private List<AttendanceModel> filteredData;
    /**
     * Set on each bind to the model of the most recently bound row.
     */
    AttendanceModel product;
    private Context mCtx;
    private ValueFilter valueFilter;
    private LayoutInflater inflater;
    private Fragment mFragment;
    private SharedPrefrenceManager preference;


    private int row_index = -1;

    public AttendanceAdapter(Context mCtx, List<AttendanceModel> productList, Fragment mFragment) {
        this.mCtx = mCtx;
        this.mFragment = mFragment;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates the single ValueFilter up front so later getFilter calls return the same
        // instance.
        getFilter();
        preference = SharedPrefrenceManager.getInstance();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.list_attendance_adapter, parent, false);

        return new ProductViewHolder(view);
    }

    public Object getItem(final int position) {
        // Returns the row's approval date-time string rather than the model itself.
        return productList.get(position).getAPPROVAL_DTTM();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        product = productList.get(position);
        holder.tvREQ_IDNO.setText(productList.get(position).getREQ_IDNO());
        holder.tvDRIVER_NAME.setText(productList.get(position).getDRIVER_NAME());
        holder.tvDRIVER_MOB_NO.setText(productList.get(position).getDRIVER_MOB_NO());
        holder.tvZONE.setText(productList.get(position).getZONE());
        holder.tvWARD.setText(productList.get(position).getWARD());
        holder.tvREQ_DTTM.setText(productList.get(position).getREQ_DTTM());
        holder.tvFROM_DTTM.setText(productList.get(position).getFROM_DTTM());
        holder.tvTO_DTTM.setText(productList.get(position).getTO_DTTM());
        holder.tvREASON.setText(productList.get(position).getREASON());

        holder.tvAPPROVAL_DTTM.setText(productList.get(position).getAPPROVAL_DTTM());
        holder.tvAPPROVED_EMP_NAME.setText(productList.get(position).getAPPROVED_EMP_NAME());
        holder.tvRemarks.setText(productList.get(position).getAPPROVED_REMARKS());

        // An empty remark is shown as " - " so the remarks row never appears blank.
        if (holder.tvRemarks.getText().toString().equalsIgnoreCase("")) {
            holder.tvRemarks.setText(" - ");
        }

        // approval details are only shown once the request has been decided
        if (productList.get(position).getLEAVE_STATUS().equalsIgnoreCase("Pending")) {
            holder.approvedLayout.setVisibility(View.GONE);
            holder.remarksLayout.setVisibility(View.GONE);
        } else if (productList.get(position).getLEAVE_STATUS().equalsIgnoreCase("Approved")) {
            holder.approvedLayout.setVisibility(View.VISIBLE);
            holder.remarksLayout.setVisibility(View.VISIBLE);
        } else if (productList.get(position).getLEAVE_STATUS().equalsIgnoreCase("Rejected")) {
            holder.approvedLayout.setVisibility(View.VISIBLE);
            holder.remarksLayout.setVisibility(View.VISIBLE);
        }
        holder.item_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only pending requests can be acted on; tapping an approved or rejected row does
                // nothing.
                if (productList.get(position).getLEAVE_STATUS().equalsIgnoreCase("Pending")) {
                    final Dialog dialog = new Dialog(mCtx, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Setting the window layout to MATCH_PARENT in both directions makes the
                    // dialog fill the screen.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.item_attendance_action);
                    final TextView titleView = (TextView) dialog.findViewById(R.id.TvTitle);
                    final EditText etRemark = (EditText) dialog.findViewById(R.id.etRemark);
                    Button btnAttendance = (Button) dialog.findViewById(R.id.btnAttendance);
                    Button btnRejected = (Button) dialog.findViewById(R.id.btnRejected);

                    titleView.setText("Driver Name : " + productList.get(position).getDRIVER_NAME().toUpperCase() + " " + "(Request ID: " + productList.get(position).getREQ_IDNO() + ")");

                    btnAttendance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A blank remark is sent as "-", so the server always receives a
                            // non-empty remark.
                            if (etRemark.getText().toString().equalsIgnoreCase("")) {
                                setLeaveApproval(productList.get(position).getREQ_IDNO(), "APPROVED", "-", dialog);
                            } else {
                                setLeaveApproval(productList.get(position).getREQ_IDNO(), "APPROVED", "" + etRemark.getText().toString(), dialog);

                            }
                        }
                    });
                    btnRejected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (etRemark.getText().toString().equalsIgnoreCase("")) {
                                setLeaveApproval(productList.get(position).getREQ_IDNO(), "REJECTED", "-", dialog);
                            } else {
                                setLeaveApproval(productList.get(position).getREQ_IDNO(), "REJECTED", "" + etRemark.getText().toString(), dialog);
                            }
                        }
                    });
                    dialog.show();
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        try {
            // Created lazily and reused, so every caller shares one filter instance.
            if (valueFilter == null) {

                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return valueFilter;
    }

    //the class is holding individual views
    class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView tvREQ_IDNO, tvDRIVER_NAME, tvDRIVER_MOB_NO, tvZONE, tvRemarks, tvWARD, tvREQ_DTTM, tvFROM_DTTM,
                tvTO_DTTM, tvREASON, tvAPPROVAL_DTTM, tvAPPROVED_EMP_NAME;
        private LinearLayout item_row, approvedLayout, remarksLayout;

        /**
         * Looks up every child view once when the row is inflated, so binding a recycled row only
         * sets text and visibility.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            item_row = itemView.findViewById(R.id.item_row);
            approvedLayout = itemView.findViewById(R.id.approvedLayout);
            remarksLayout = itemView.findViewById(R.id.remarksLayout);
            tvREQ_IDNO = itemView.findViewById(R.id.tvREQ_IDNO);
            tvDRIVER_NAME = itemView.findViewById(R.id.tvDRIVER_NAME);
            tvDRIVER_MOB_NO = itemView.findViewById(R.id.tvDRIVER_MOB_NO);
            tvZONE = itemView.findViewById(R.id.tvZONE);
            tvRemarks = itemView.findViewById(R.id.tvRemarks);
            tvWARD = itemView.findViewById(R.id.tvWARD);
            tvREQ_DTTM = itemView.findViewById(R.id.tvREQ_DTTM);
            tvFROM_DTTM = itemView.findViewById(R.id.tvFROM_DTTM);
            tvTO_DTTM = itemView.findViewById(R.id.tvTO_DTTM);
            tvREASON = itemView.findViewById(R.id.tvREASON);
            tvAPPROVAL_DTTM = itemView.findViewById(R.id.tvAPPROVAL_DTTM);
            tvAPPROVED_EMP_NAME = itemView.findViewById(R.id.tvAPPROVED_EMP_NAME);

        }
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty constraint skips matching and returns the full original list, which
            // restores every row when the search box is cleared.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AttendanceModel> filterList = new ArrayList<>();

                for (int i = 0; i < filteredData.size(); i++) {
                    // Case-insensitive substring match on driver name or mobile number; for
                    // example, typing "ram" matches a driver named "Ramesh" because "RAMESH"
                    // contains "RAM", and typing "98" matches any number containing 98.
                    if ((filteredData.get(i).getDRIVER_NAME().toUpperCase()).contains(constraint.toString().toUpperCase()) || (filteredData.get(i).getDRIVER_MOB_NO().toUpperCase()).contains(constraint.toString().toUpperCase())) {

                        // Each match is copied field by field into a new AttendanceModel, so the
                        // filtered list holds separate objects rather than the originals.
                        AttendanceModel AttendanceModel = new AttendanceModel();
                        AttendanceModel.setREQ_IDNO(filteredData.get(i).getREQ_IDNO());
                        AttendanceModel.setDRIVER_NAME(filteredData.get(i).getDRIVER_NAME());
                        AttendanceModel.setDRIVER_MOB_NO(filteredData.get(i).getDRIVER_MOB_NO());
                        AttendanceModel.setZONE(filteredData.get(i).getZONE());
                        AttendanceModel.setWARD(filteredData.get(i).getWARD());
                        AttendanceModel.setREQ_DTTM(filteredData.get(i).getREQ_DTTM());
                        AttendanceModel.setFROM_DTTM(filteredData.get(i).getFROM_DTTM());
                        AttendanceModel.setTO_DTTM(filteredData.get(i).getTO_DTTM());
                        AttendanceModel.setREASON(filteredData.get(i).getREASON());
                        AttendanceModel.setLEAVE_STATUS(filteredData.get(i).getLEAVE_STATUS());
                        AttendanceModel.setAPPROVAL_DTTM(filteredData.get(i).getAPPROVAL_DTTM());
                        AttendanceModel.setAPPROVED_BY_EMP_ID(filteredData.get(i).getAPPROVED_BY_EMP_ID());
                        AttendanceModel.setAPPROVED_EMP_NAME(filteredData.get(i).getAPPROVED_EMP_NAME());
                        AttendanceModel.setAPPROVED_REMARKS(filteredData.get(i).getAPPROVED_REMARKS());

                        filterList.add(AttendanceModel);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;

                if (filterList.size() == 0) {
                    Toast.makeText(mCtx, "No Item", Toast.LENGTH_SHORT).show();
                }
            } else {
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing productList and notifying the adapter redraws the list from the filter
            // results; positions captured by row click listeners now refer to this new list.
            productList = (ArrayList<AttendanceModel>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the approve or reject call off the main thread, then reacts to the server's JSON reply
     * on the main thread; mDialog stays open unless the server reports success.
     */
    private void setLeaveApproval(final String reqId, final String ApprovalStatus, final String Remarks, final Dialog mDialog) {
        Task task = new Task(mCtx, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // Client ID, mobile number and server address come from values saved in
                // preferences, with an empty string passed as the lookup's first argument.
                String clientId = preference.getSavedPrefrenceValue(mCtx, "", "client_id");
                String Mobile_Number = preference.getSavedPrefrenceValue(mCtx, "", "Mobile_number");
                String serverIpAddress = preference.getSavedPrefrenceValue(mCtx, "", "server_ip_address");

                return api.setLeaveApproval(clientId, Mobile_Number, "" + reqId, "" + ApprovalStatus, "" + Remarks, serverIpAddress, mCtx);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result leaves the dialog open and shows nothing.
                if (result != null) {

                    try {
                        JSONObject object = new JSONObject((String) result);
                        // The reply must contain both FLAG and MSG; if either is missing, or the
                        // text is not JSON, getString or the constructor throws, the exception is
                        // only printed and the dialog stays open.
                        String FLAG = object.getString("FLAG");
                        Log.e("TAG", "onPostExecute: " + FLAG);
                        String MSG = object.getString("MSG");
                        if (FLAG.equalsIgnoreCase("true")) {
                            // reload the pending requests
                            ((AttendanceFragment) mFragment).DashBoardAPI("PENDING");
                            mDialog.dismiss();
                        } else {
                            // On failure the server's MSG is shown and the dialog stays open so
                            // the user can try again.
                            Toast.makeText(mCtx, "" + MSG, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The request is only started when a network is available; otherwise the user sees a
        // message and no call is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(mCtx)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mCtx, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
