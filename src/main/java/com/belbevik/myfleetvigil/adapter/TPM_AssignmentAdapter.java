/*
 * Shows vehicle schedule rows as RecyclerView cards and runs the actions a user can take on them.
 * Binding fills each card from its model and sets the present and undo buttons by the attendance
 * status. Tapping a card opens a menu. Create and edit start TPM_AssignmntEditUpdateActivity with
 * a TYPE extra and the row model as OBJECT. Delete asks for confirmation and then calls
 * setVehicleSatus. modify fetches free vehicles and passes them to showCreateRosterDialog, a
 * searchable spinner whose selection is stored in the adapter's shared fields. Both network
 * methods read server and user values from saved preferences and run a Task only when the network
 * check passes. They report through toasts, and subclasses react through onRefreshList.
 */
package com.belbevik.myfleetvigil.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.CMC.TPM_AssignmntEditUpdateActivity;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.TpmNameModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TPM_AssignmentAdapter extends RecyclerView.Adapter<TPM_AssignmentAdapter.ProductViewHolder> {
    private Context context;
    private List<SMCSearchingVehicleModel> items;
    /**
     * Length of the current search text in the roster dialog. Zero means the spinner shows the
     * full list, so spinner positions index newArray; any other value means positions index the
     * filtered list. The field is shared by all dialogs this adapter opens, and
     * showCreateRosterDialog resets it.
     */
    int textlength = 0;
    String Zone_ID,Ward_ID,Vendor_ID;
    private SharedPrefrenceManager prefrence  = SharedPrefrenceManager.getInstance();
    /**
     * Set by the roster spinner's selection listener. Each selection first resets both vehicle
     * fields to "", so they stay empty when the filtered list has nothing to pick.
     */
    String new_vehicle_id = "",new_vehicle_rto = "",tripId;

    /**
     * The list is kept by reference, so clear() empties the caller's own list as well.
     */
    public TPM_AssignmentAdapter(Context context,List<SMCSearchingVehicleModel> items) {
        this.context = context;
        this.items = items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tpm_adapter_row, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        final SMCSearchingVehicleModel model =  items.get(position);
          // A spare RTO of "-" means there is no spare. Any other value is appended in
          // parentheses, so Rtoname "A1" with spare "B2" shows "A1 (B2)". equalsIgnoreCase is
          // called on the value itself, so a null spare throws.
          String rto_no = "";
          if(model.getSpare_RTO_no().equalsIgnoreCase("-"))
          {
              rto_no = "";
          }
          else{
               rto_no = " ("+model.getSpare_RTO_no()+")";
          }

        holder.vehicleRto.setText(model.getRtoname()+rto_no);
        holder.dateTime.setText(model.getSCHEDULE_TIME());
        holder.zone.setText(model.getZONE_NAME());
        holder.vendorName.setText(model.getVENDORNAME());
        holder.ward.setText(model.getWARD_NAME());
        holder.vehicleType.setText(model.getVEHICLE_TYPE());
        holder.vehicleModel.setText(model.getVEHICLE_MODEL());
        holder.driverName.setText(model.getDRIVER_NAME());
        holder.helperName.setText(model.getHELPER_NAME());
        holder.tripName.setText(model.getTRIP_NAME());

        // Only "Pending" and "Present" change the buttons. Any other status shows them enabled
        // and at full opacity.
        holder.btn_present.setEnabled(true);
        holder.btn_undo.setEnabled(true);
        holder.btn_present.setAlpha(1f);
        holder.btn_undo.setAlpha(1f);
        // The reset above is needed because holders are recycled. Without it, a holder reused from
        // a Pending or Present row would keep that row's disabled, dimmed button. The match
        // ignores case, so "PRESENT" counts as Present.
        if( model.getIS_Present().equalsIgnoreCase("Pending"))
        {
            holder.btn_present.setEnabled(true);
            holder.btn_undo.setEnabled(false);

            holder.btn_undo.setAlpha(.3f);
            holder.btn_present.setAlpha(1f);

        }
        if(model.getIS_Present().equalsIgnoreCase("Present"))
        {

            holder.btn_undo.setEnabled(true);
            holder.btn_present.setEnabled(false);

            holder.btn_present.setAlpha(.3f);
            holder.btn_undo.setAlpha(1f);

        }

        // Each tap builds a new menu dialog, and its buttons act on the model captured for this
        // position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                // Android requires the no-title feature to be requested before setContentView.
                // Calling it after the content is set throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_tpm_asssignmet);

                Button btn_CreateTPM  =  (Button) dialog.findViewById(R.id.btn_CreateTPM);
                Button btn_EditTPM  =  (Button) dialog.findViewById(R.id.btn_EditTPM);
                Button btn_DeleteTPM  =  (Button) dialog.findViewById(R.id.btn_DeleteTPM);

                btn_CreateTPM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context, TPM_AssignmntEditUpdateActivity.class);
                        in.putExtra("TYPE","CREATE");
                        // putExtra accepts the model only because its type is Serializable or
                        // Parcelable. The activity receives it under the OBJECT key together with
                        // TYPE "CREATE"; the edit button below sends "EDIT" instead.
                        in.putExtra("OBJECT",model);
                        context.startActivity(in);
                        dialog.dismiss();
                    }
                });
                btn_EditTPM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context, TPM_AssignmntEditUpdateActivity.class);
                        in.putExtra("TYPE","EDIT");
                        in.putExtra("OBJECT",model);
                        context.startActivity(in);
                        dialog.dismiss();
                    }
                });
                btn_DeleteTPM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Confirmation");
                        builder.setMessage("Are you sure you want to delete ("+model.getTRIP_NAME()+")");
                        builder.setCancelable(true);

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Delete sends the schedule id together with this row's zone,
                                // ward, trip, time, vehicle, driver and helper. The outcome is
                                // shown as a toast, and on TRUE the host also reloads the list.
                                setVehicleSatus(context,"DELETE",model.getTPM_SCHEDULE_ID(),model.getZONE_ID(),model.getWARD_ID(),model.getTrip_id(),model.getSCHEDULE_TIME(),model.getVehicle_ID(),model.getDRIVER_ID(),model.getHELPER_ID());
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The parameter dialog shadows the outer menu Dialog, so this
                                // cancels only the confirmation.
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                        // The menu closes as soon as the confirmation appears, so the confirmation
                        // stands alone and its buttons do not depend on the menu.
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every view once per holder, and onBindViewHolder reuses those references on every
     * bind.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto,dateTime,zone,ward,vehicleType,vehicleModel,driverName,helperName,isPresent,tripName,vendorName,StartTime,isVailable;
        Button ok,spareBtn,btn_present,btn_undo;
        CardView cardView;
        ImageView card_arrow;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tripName= (TextView) itemView.findViewById(R.id.setTripNameTpm);
            vendorName= (TextView) itemView.findViewById(R.id.setVendorNameTpm);
            vehicleRto= (TextView) itemView.findViewById(R.id.setVehicleRto);
            dateTime= (TextView) itemView.findViewById(R.id.setScheduleTimeTpm);
            zone= (TextView) itemView.findViewById(R.id.setZoneTpm);
            ward = (TextView) itemView.findViewById(R.id.setWardTPM);
            vehicleType = (TextView) itemView.findViewById(R.id.setVehicleTypeTpm);
            vehicleModel = (TextView) itemView.findViewById(R.id.setVehicleModelTpm);
            driverName = (TextView) itemView.findViewById(R.id.setDriverNameTpm);
            helperName = (TextView) itemView.findViewById(R.id.setHelperNameTpm);
             ok = (Button) itemView.findViewById(R.id.btnSet);
            spareBtn = (Button) itemView.findViewById(R.id.btnSpare);
            btn_present=(Button)itemView.findViewById(R.id.btn_present);
            btn_undo=(Button)itemView.findViewById(R.id.btn_undo_present);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            card_arrow = (ImageView) itemView.findViewById(R.id.card_arrow);
        }
    }

    /**
     * Asks the server for "FREE VEHICLES" using the saved vendor, zone and ward and the given
     * vehicle id. The reply flag is read from the "Status" key, whereas setVehicleSatus reads
     * "FLAG". On TRUE, the DATA1 array becomes TpmNameModel items and the roster dialog opens with
     * the trip, time and RTO passed through. FALSE shows the server MSG, and "Error" shows a fixed
     * text. A null result shows a retry toast, and malformed JSON is only logged.
     */
    public void modify(final String vehicle_id, final String trip_id, final String scheduled_time, final String RTO) {
        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String mob_num = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                // These three preferences are read inside the background task. The server address,
                // client id and mobile number are read before the task is built.
                String vendor_id = prefrence.getSavedPrefrenceValue(context, "", "vendor_id");
                String zone_id = prefrence.getSavedPrefrenceValue(context, "", "zone_id");
                String ward_id = prefrence.getSavedPrefrenceValue(context, "", "ward_id");
                return api.dashboard(client_id, mob_num, vendor_id, "FREE VEHICLES", zone_id, ward_id, "-", vehicle_id, "", context, ipAddress);
            }

            @Override
            protected void onPostExecute(Object object){
                super.onPostExecute(object);
                if(object != null){
                    String castedvalue = (String) object;
                    try{
                        JSONObject jObj= new JSONObject(castedvalue);
                        String flag = jObj.getString("Status");
                        String message = jObj.getString("MSG");
                        if(flag.equalsIgnoreCase("TRUE")){
                            new TpmNameModel();
                            // If DATA1 is missing, getJSONArray throws a JSONException, which the
                            // catch below only logs, so no dialog or toast appears.
                            ArrayList<TpmNameModel> newArray = TpmNameModel.getModels(jObj.getJSONArray("DATA1"));
                            showCreateRosterDialog(newArray,vehicle_id,trip_id,scheduled_time,RTO);
                        }
                        else if (flag.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                        else if (flag.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // When the network check fails, no request is sent and only the toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setVehicleSatus calls this with the server MSG as type and the action, such as "DELETE", as
     * value, in that order.
     */
    public abstract void onRefreshList(String type, String value);

    /**
     * Spinner positions match newArray positions while the search box is empty, because data is
     * built from newArray in the same order. Typing switches the spinner to a filtered list of
     * models instead.
     */
    public void showCreateRosterDialog(final ArrayList<TpmNameModel> newArray, String vehicle_id, final String trip_id, final String scheduled_time,final String RTO) {
        final Dialog rosterDialog = new Dialog(context);
        rosterDialog.setTitle("Attach spare vehicle");
        rosterDialog.setCancelable(true);
        rosterDialog.setContentView(R.layout.tpm_name_row);
        final Spinner TpmSinner = (Spinner) rosterDialog.findViewById(R.id.facilityTpm);
        final EditText text = (EditText) rosterDialog.findViewById(R.id.search_free_vehicle);

        final ArrayList<String> data = new ArrayList<>();
        final ArrayList<TpmNameModel> tempArrayList = new ArrayList<>();

        for (TpmNameModel model : newArray) {
            data.add(model.VEHICLE_RTO_NO);
        }
        // Resetting here makes a newly opened dialog start in unfiltered mode, even if an earlier
        // dialog left textlength non-zero.
        textlength = 0;

        ArrayAdapter<String> rtoAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, data);
        rtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TpmSinner.setAdapter(rtoAdapter);

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tempArrayList.clear();
                textlength = charSequence.length();
                try {

                    if (tempArrayList != null || data != null) {
                        for (TpmNameModel model : newArray) {
                            // Keeps models whose RTO contains the typed text, ignoring case. The
                            // query "ab1" keeps "XAB12" but not "XAB34". The length test only
                            // skips RTOs shorter than the query, which could not contain it
                            // anyway.
                            if (textlength <= model.VEHICLE_RTO_NO.length() && model.VEHICLE_RTO_NO.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                tempArrayList.add(model);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // textlength is updated before the adapter is swapped, because the selection
                // listener uses it to decide which list a spinner position refers to.
                if (textlength == 0) {
                    tempArrayList.clear();
                    ArrayAdapter rtoAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, data);
                    rtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    rtoAdapter.notifyDataSetChanged();
                    TpmSinner.setAdapter(rtoAdapter);
                } else {
                    // This adapter holds TpmNameModel objects rather than strings, so ArrayAdapter
                    // shows each model's toString() in the spinner rows.
                    ArrayAdapter rtoAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, tempArrayList);
                    rtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    rtoAdapter.notifyDataSetChanged();
                    TpmSinner.setAdapter(rtoAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        TpmSinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Maps the spinner position back to a model. With an empty search, position 2 reads
            // newArray.get(2). Otherwise it reads tempArrayList.get(2), and an empty filtered list
            // leaves both vehicle fields as "". tripId takes this dialog's trip_id on every
            // selection.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tripId= trip_id;
                new_vehicle_rto = "";
                new_vehicle_id = "";
                if (textlength == 0) {
                    TpmNameModel selectedModel=newArray.get(position);
                    new_vehicle_rto=selectedModel.VEHICLE_RTO_NO;
                    new_vehicle_id=selectedModel.VEHICLE_ID;
                } else {
                    if (tempArrayList.size() > 0) {
                    new_vehicle_rto= tempArrayList.get(position).VEHICLE_RTO_NO;
                    new_vehicle_id = tempArrayList.get(position).VEHICLE_ID;
               }
           }
                }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        Button done = (Button) rosterDialog.findViewById(R.id.btnDone);

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String selectedItem=String.valueOf(TpmSinner.getSelectedItem());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                // The message uses whatever the last selection stored, so it shows "()" for the
                // spare vehicle when that selection found nothing.
                builder.setMessage("Do you wish to attach spare vehicle ("+new_vehicle_rto+") to the primary vehicle ("+RTO+")?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rosterDialog.dismiss();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rosterDialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
        rosterDialog.show();
    }

    /**
     * Sends one TPM schedule action to the server; the card menu passes "DELETE". The server's MSG
     * is shown for TRUE and FALSE, a fixed text for "Error", and nothing for any other flag; TRUE
     * also has the host reload the list.
     */
    public void setVehicleSatus(final Context context, final String action_Type, final String tpm_schedule_id, final String zone_id, final String ward_id,
                                final String trip_id, final String schedule_time, final String vehicleId, final String driver_id , String helper_id) {
        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String mob_num = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

        final Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object[] params) throws Exception {
                Api api = new Api();
                // Runs off the main thread and passes all ten values to UpdateTPM unchanged.
                return api.UpdateTPM(context, ipAddress, client_id, mob_num,action_Type,tpm_schedule_id,zone_id,ward_id,trip_id,schedule_time,vehicleId,driver_id,helper_id);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                if (object == null) {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                    return;
                }
                String castedvalue = (String) object;
                try {
                    JSONObject jObj = new JSONObject(castedvalue);
                    // If FLAG or MSG is missing, getString throws, and the catch only logs it, so
                    // the user sees no toast.
                    String flag = jObj.getString("FLAG");
                    String message = jObj.getString("MSG");
                    if (flag.equalsIgnoreCase("TRUE")){
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        // The toast is shown first. Then the host is told, with the server message
                        // as the first argument and the action as the second.
                        onRefreshList(message, action_Type);
                    }
                    else if (flag.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if (flag.equalsIgnoreCase("Error")) {
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Without network, the request is not sent and only this toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }
}
