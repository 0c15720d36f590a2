/*
 * A RecyclerView adapter that shows one card per vehicle with its RTO number, zone, availability
 * and presence, and lets the user change a vehicle's state on the server. Tapping a card whose
 * is_free value is not "free" opens an action dialog with three choices. Marking absent and
 * detaching a spare go straight to setVehicleSatus after a confirmation. Attaching a spare goes
 * through modify, which fetches free vehicles and passes them to showCreateRosterDialog, whose
 * Done button also ends in setVehicleSatus. Dialog selections are kept in adapter fields between
 * these steps, and a successful update is reported through the abstract onRefreshList so the
 * subclass can reload the list.
 */
package com.belbevik.myfleetvigil.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Abstract so that the hosting screen must implement onRefreshList, the only path by which a
 * successful status change reaches outside the adapter.
 */
public abstract class VehicleAvailabilityAdapter extends RecyclerView.Adapter<VehicleAvailabilityAdapter.ProductViewHolder> {

    private Context context;
    /**
     * The caller's list reference is stored as is, so clear() below empties the caller's list too.
     */
    private List<SMCSearchingVehicleModel> items;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Length of the current search text in the attach dialog. When it is 0, a spinner position
     * indexes the full free-vehicle list; otherwise it indexes the filtered list.
     */
    int textlength = 0;
    /**
     * The spare vehicle picked in the attach dialog's spinner. The Done button's confirmation
     * reads them later, so they must be set by a selection before Done is pressed.
     */
    String new_vehicle_id = "",new_vehicle_rto = "";
    /**
     * tripId is overwritten with the roster dialog's trip on each spinner selection and is sent
     * with the attach request.
     */
    String tripId,Ward_ID,Zone_ID,Vendor_ID;

    /**
     * Empties the backing list and redraws, so getItemCount returns 0 afterwards.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public VehicleAvailabilityAdapter(Context context, List<SMCSearchingVehicleModel> items) {
        this.context = context;
        this.items = items;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto, dateTime, zone, tpmName,isVailable,isPresent,StartTime,Vendor;
        Button ok,spareBtn,btn_present,btn_undo;
        ImageView card_arrow;
        CardView cardView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            vehicleRto = (TextView) itemView.findViewById(R.id.setVehicleRto);
            dateTime = (TextView) itemView.findViewById(R.id.setDateTime);
            zone = (TextView) itemView.findViewById(R.id.setZone);
            tpmName = (TextView) itemView.findViewById(R.id.setTpm);
            isVailable = (TextView) itemView.findViewById(R.id.setAvailabity);
            isPresent = (TextView) itemView.findViewById(R.id.setPresnt);
            Vendor = (TextView) itemView.findViewById(R.id.setVendor);
            StartTime = (TextView) itemView.findViewById(R.id.setStartTime);
            ok =(Button) itemView.findViewById(R.id.btnSet);
            spareBtn =(Button) itemView.findViewById(R.id.btnSpare);
            btn_present =(Button) itemView.findViewById(R.id.btn_present);
            btn_undo =(Button) itemView.findViewById(R.id.btn_undo_present);
            cardView =(CardView) itemView.findViewById(R.id.cardview);
            card_arrow =(ImageView)itemView.findViewById(R.id.card_arrow);

        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.vehicle_availability_row, null);
        ProductViewHolder holder = new ProductViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int i) {
        // Each string getter used below is called directly, so every row must carry non-null
        // values for them.
        final SMCSearchingVehicleModel product = items.get(i);

        String rto;
        // A "-" spare number means no spare is attached. For example, an RTO "AB12" with spare
        // "CD34" shows "AB12 (CD34)", and with spare "-" shows just "AB12".
        if (product.getSpare_RTO_no().equalsIgnoreCase("-")){
            rto = "";
        }else {
            rto = " ("+product.getSpare_RTO_no()+")";
        }
        holder.vehicleRto.setText( product.getRtoname()+rto);
        holder.dateTime.setText( product.getVEHICLE_GPS_DATETIME());
        holder.zone.setText( product.getZONE_NAME());
        holder.tpmName.setText( product.getTpmname());
        holder.isVailable.setText( product.getIS_AVLBL());
        holder.isPresent.setText( product.getIS_Present());
        holder.StartTime.setText( product.getStart_Time());
        holder.Vendor.setText(product.getVendor());

        // "Pending" and "Present" change the button state; any other value shows both enabled.
        holder.btn_present.setEnabled(true);
        holder.btn_undo.setEnabled(true);
        holder.btn_present.setAlpha(1f);
        holder.btn_undo.setAlpha(1f);
        // Both comparisons ignore case and test different words, so at most one of them applies.
        // The reset just above stops a recycled holder from keeping the previous row's disabled or
        // faded buttons.
        if (product.getIS_Present().equalsIgnoreCase("Pending")){
            holder.btn_present.setEnabled(true);
            holder.btn_undo.setEnabled(false);
            holder.btn_undo.setAlpha(.3f);
            holder.btn_present.setAlpha(1f);
        }
        if (product.getIS_Present().equalsIgnoreCase("Present")){
            holder.btn_undo.setEnabled(true);
            holder.btn_present.setEnabled(false);
            holder.btn_present.setAlpha(.3f);
            holder.btn_undo.setAlpha(1f);
        }

        // Any status other than "Not Available" shows "Remove TPM" with the spare button hidden.
        if (product.getIS_AVLBL().equalsIgnoreCase("Available")){
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        }else if (product.getIS_AVLBL().equalsIgnoreCase("Spare")){
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        }else if (product.getIS_AVLBL().equalsIgnoreCase("Not Available")){
            holder.spareBtn.setVisibility(View.VISIBLE);
            holder.ok.setText("Assign TPM");
            holder.spareBtn.setText("Mark as Standby");

        }else {
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        }

        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.spareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.btn_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Only free rows set the availability colour: green for "AVAILABLE" in any case, black for
        // anything else. Free rows also hide the arrow that marks a card as tappable.
        if (product.getIs_free().equalsIgnoreCase("free")){
            holder.card_arrow.setVisibility(View.GONE);
            if (product.getIS_AVLBL().equalsIgnoreCase("AVAILABLE")){
                holder.isVailable.setTextColor(context.getResources().getColor(R.color.green));
            }else {
                holder.isVailable.setTextColor(context.getResources().getColor(R.color.black));
            }
        }else {
            holder.card_arrow.setVisibility(View.VISIBLE);
        }

        // Setting a null listener removes one left on a recycled card by an earlier non-free row,
        // so free cards do nothing when tapped.
        if (product.getIs_free().equalsIgnoreCase("free")){
            holder.cardView.setOnClickListener(null);
        }else {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new untitled dialog is built on every tap. Its buttons capture this row's
                    // product, so each action works on the vehicle that was tapped.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_tpm);
                    final Button btnMarkAsAbsent = (Button) dialog.findViewById(R.id.btn_absent);
                    final Button btnAssignSpareVehicle = (Button) dialog.findViewById(R.id.btn_assign_spare);
                    final Button btnDetachSpareVehicle = (Button) dialog.findViewById(R.id.btn_detach_spare_vehicle);

                    // A missing profile_role reads as the empty default, which is not "vendor", so
                    // the absent button stays visible.
                    if (prefrence.getSavedPrefrenceValue(context,"","profile_role").equalsIgnoreCase("vendor")){
                        btnMarkAsAbsent.setVisibility(View.GONE);
                    }else {
                        btnMarkAsAbsent.setVisibility(View.VISIBLE);
                    }

                    if (product.getIS_AVLBL().equalsIgnoreCase("primary")){
                        btnDetachSpareVehicle.setEnabled(false);
                        btnDetachSpareVehicle.setAlpha(.5f);
                        btnAssignSpareVehicle.setEnabled(true);
                        btnAssignSpareVehicle.setAlpha(1f);
                    }else {
                        btnDetachSpareVehicle.setEnabled(true);
                        btnDetachSpareVehicle.setAlpha(1f);
                        btnAssignSpareVehicle.setEnabled(false);
                        btnAssignSpareVehicle.setAlpha(.5f);
                    }

                    // With the check above, a row whose IS_AVLBL is "spare" ends with detach
                    // enabled and assign disabled. Any other value, "primary" included, ends with
                    // assign enabled and detach disabled, before the client check further down.
                    if (product.getIS_AVLBL().equalsIgnoreCase("spare")){
                        btnDetachSpareVehicle.setEnabled(true);
                        btnDetachSpareVehicle.setAlpha(1f);
                        btnAssignSpareVehicle.setEnabled(false);
                        btnAssignSpareVehicle.setAlpha(.5f);
                    }else {
                        btnDetachSpareVehicle.setEnabled(false);
                        btnDetachSpareVehicle.setAlpha(.5f);
                        btnAssignSpareVehicle.setEnabled(true);
                        btnAssignSpareVehicle.setAlpha(1f);
                    }

                    if (product.getIS_Present().equalsIgnoreCase("present")){
                        btnMarkAsAbsent.setEnabled(true);
                        btnMarkAsAbsent.setAlpha(1f);
                    }else {
                        btnMarkAsAbsent.setEnabled(false);
                        btnMarkAsAbsent.setAlpha(.5f);
                    }

                    // With the check above, the absent button ends disabled only when IS_Present
                    // is "absent" in any case. "present", "Pending" and any other value leave it
                    // enabled.
                    if (product.getIS_Present().equalsIgnoreCase("absent")){
                        btnMarkAsAbsent.setEnabled(false);
                        btnMarkAsAbsent.setAlpha(.5f);
                    }else {
                        btnMarkAsAbsent.setEnabled(true);
                        btnMarkAsAbsent.setAlpha(1f);
                    }

                    // Runs last, so client "cmc" disables assign whatever the status. A missing
                    // client_id reads as "N" and enables it unless the row is spare.
                    if (prefrence.getSavedPrefrenceValue(context, "N", "client_id").equalsIgnoreCase("cmc")) {
                        btnAssignSpareVehicle.setEnabled(false);
                        btnAssignSpareVehicle.setAlpha(.5f);
                    } else if (!product.getIS_AVLBL().equalsIgnoreCase("spare")) {
                        btnAssignSpareVehicle.setEnabled(true);
                        btnAssignSpareVehicle.setAlpha(1f);
                    }

                    // Asks for confirmation first. Yes sends an "ABSENT" status with the row's
                    // trip, start time and current spare details. The action dialog is dismissed
                    // right after the confirmation is shown, so only the confirmation stays on
                    // screen.
                    btnMarkAsAbsent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Confirmation");
                            builder.setMessage("Do you wish to mark "+product.getRtoname()+" as Absent for today?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setVehicleSatus(product.getVehicle_ID(),"ABSENT",product.getTrip_id(),
                                            product.getStart_Time(),product.getSpare_vehicle_id(),product.getSpare_RTO_no());
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancelling only closes the confirmation; no request is sent.
                                    dialogInterface.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            dialog.dismiss();
                        }
                    });

                    // Assigning takes two steps: modify first loads the free vehicles from the
                    // server, and only a TRUE response opens the picker dialog. The action dialog
                    // closes at once, whatever the result.
                    btnAssignSpareVehicle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            modify(product.getVehicle_ID(),product.getTrip_id(),product.getStart_Time(),product.getRtoname());
                            dialog.dismiss();
                        }
                    });

                    //status=spare
                    btnDetachSpareVehicle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Confirmation");
                            builder.setMessage("Do you wish to detach spare vehicle ("+product.getSpare_RTO_no()
                                    +") from the primary vehicle ("+product.getRtoname()+")?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setVehicleSatus(product.getVehicle_ID(),"DETACH VEHICLE",product.getTrip_id(),
                                            product.getStart_Time(),product.getSpare_vehicle_id(),product.getSpare_RTO_no());
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fetches the list of free vehicles for this vehicle and trip, then opens the attach picker.
     * The client, mobile number and server address are read before the task is built; the vendor,
     * zone and ward ids are read inside backgroundTask. A missing preference becomes the empty
     * default.
     */
    public void modify(final String vehicleId, final String trip_id, final String start_time, final String rtoname) {

        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String clientId = prefrence.getSavedPrefrenceValue(context,"","client_id");
        final String mob_number = prefrence.getSavedPrefrenceValue(context,"","Mobile_number");
        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api api = new Api();
                String vendorId = prefrence.getSavedPrefrenceValue(context,"","vendor_id");
                String zoneId = prefrence.getSavedPrefrenceValue(context,"","zone_id");
                String wardId = prefrence.getSavedPrefrenceValue(context,"","ward_id");
                // The "FREE VEHICLES" mode and this vehicle's id are sent with the user's vendor,
                // zone and ward. The response string comes back to onPostExecute as o.
                return api.dashboard(clientId,mob_number,vendorId,"FREE VEHICLES",zoneId,wardId,
                        "-", vehicleId, "", context,ipAddress);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null result means no response was obtained, and only a generic retry toast is
                // shown.
                if (o != null) {
                    String responseString = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // This endpoint reports its outcome in "Status". A status other than TRUE,
                        // FALSE or Error shows nothing. A missing key or bad JSON lands in the
                        // catch, which only logs it.
                        String status = jsonObject.getString("Status");
                        String MSG = jsonObject.getString("MSG");
                        if (status.equalsIgnoreCase("TRUE")) {
                            TpmNameModel model = new TpmNameModel();
                            // The free vehicles arrive in the "DATA1" array. That list is handed
                            // to the picker along with the trip details that the attach request
                            // will need.
                            ArrayList<TpmNameModel> newArray = model.getModels(jsonObject.getJSONArray("DATA1"));
                            showCreateRosterDialog(newArray, vehicleId, trip_id, start_time,rtoname);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();

                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The task runs only when a network is available; otherwise the user is asked to switch on
        // data and no request is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the picker for a spare vehicle. A spinner lists the free vehicles' RTO numbers, a
     * search box narrows them, and Done confirms the attach. The choice is stored in the adapter
     * fields new_vehicle_id and new_vehicle_rto, which the confirmation reads.
     */
    public void showCreateRosterDialog(final ArrayList<TpmNameModel> newArray, final String vehicle_id, final String trip_id, final String scheduled_time, final String rtoname) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Attach spare vehicle");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.tpm_name_row);

        final Spinner TpmSinner = (Spinner) dialog.findViewById(R.id.facilityTpm);
        EditText search_free_vehicle = (EditText) dialog.findViewById(R.id.search_free_vehicle);
        final ArrayList<String> data = new ArrayList<>();
        final ArrayList<TpmNameModel> tempArrayList = new ArrayList<>();

        // data holds the RTO numbers in the same order as newArray, so position n in the
        // unfiltered spinner is newArray.get(n). onItemSelected relies on this.
        for (TpmNameModel r : newArray) {
            data.add(r.VEHICLE_RTO_NO);
        }
        // textlength is shared by every dialog this adapter opens, so it is reset here. Otherwise
        // a search left in an earlier dialog would make selections index the filtered list.
        textlength = 0;

        ArrayAdapter rtoAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
        rtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TpmSinner.setAdapter(rtoAdapter);

        search_free_vehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke rebuilds the filtered list from the full newArray with a
                // case-insensitive substring match. For example, "12" keeps "AB12CD". A query
                // longer than an RTO number, such as 7 characters against a 6-character RTO, is
                // skipped without comparing.
                tempArrayList.clear();
                textlength = charSequence.length();
                try {
                    if (tempArrayList != null || data != null) {
                        for (TpmNameModel r : newArray) {
                            if (textlength <= r.VEHICLE_RTO_NO.length()) {
                                if (r.VEHICLE_RTO_NO.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                    tempArrayList.add(r);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty query restores the plain RTO strings and discards the filtered list.
                // This keeps the spinner and newArray aligned by position again.
                if (textlength == 0) {
                    tempArrayList.clear();
                    ArrayAdapter rtoAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
                    rtoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    rtoAdapter.notifyDataSetChanged();
                    TpmSinner.setAdapter(rtoAdapter);
                } else {
                    // This adapter holds TpmNameModel objects rather than strings, so ArrayAdapter
                    // shows each one's toString(). Positions here match tempArrayList.
                    ArrayAdapter rtoAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, tempArrayList);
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
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The chosen vehicle is cleared first, so a search with no matches leaves it empty
                // instead of keeping an earlier pick.
                tripId = trip_id;

                new_vehicle_rto = "";
                new_vehicle_id="";

                // textlength decides which list pos refers to. With an empty search it is
                // newArray, matching data's order; with a search it is the filtered list, and only
                // if that list has entries.
                if (textlength == 0) {
                    TpmNameModel r = newArray.get(pos);
                    new_vehicle_rto = r.VEHICLE_RTO_NO;
                    new_vehicle_id = r.VEHICLE_ID;
                } else {
                    if (tempArrayList.size() > 0) {
                        new_vehicle_rto = tempArrayList.get(pos).VEHICLE_RTO_NO;
                        new_vehicle_id = tempArrayList.get(pos).VEHICLE_ID;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected item, for example after a search that matched nothing, Done
                // does nothing and the dialog stays open.
                if (TpmSinner.getSelectedItem() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                builder.setMessage("Do you wish to attach spare vehicle ("+new_vehicle_rto +") to the primary vehicle ("+rtoname+")?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sends "ATTACH VEHICLE" for the primary vehicle with the picked spare's
                        // id and RTO, as set by the last selection. The picker closes along with
                        // the confirmation.
                        setVehicleSatus(vehicle_id,"ATTACH VEHICLE",tripId,scheduled_time,new_vehicle_id,new_vehicle_rto);

                        dialog.dismiss();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Answering No also closes the picker, so the user has to start the assign
                        // flow again from the card.
                        dialogInterface.dismiss();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Sends one status change for a vehicle. is_available carries the action: "ABSENT", "DETACH
     * VEHICLE" or "ATTACH VEHICLE" in the calls shown. new_v_id and new_v_rto name the spare
     * vehicle involved. Preferences are read the same way as in modify.
     */
    public void setVehicleSatus(final String vehicleId, final String is_available, final String trip_id,
                                final String schedule_time, final String new_v_id, final String new_v_rto) {

        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String clientId = prefrence.getSavedPrefrenceValue(context,"","client_id");
        final String mob_number = prefrence.getSavedPrefrenceValue(context,"","Mobile_number");
        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {

                Api api = new Api();

                return api.setVehicleSatusV2(ipAddress,clientId, mob_number,vehicleId, is_available, trip_id, schedule_time,
                        new_v_id,new_v_rto,context);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null result means no response was obtained, so only a retry toast is shown and
                // the list is not refreshed.
                if (o == null) {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                    return;
                }
                String responseString = (String) o;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Unlike the free-vehicle call, this endpoint reports its outcome in "FLAG".
                    // Only TRUE triggers a refresh; FALSE shows the server's message, and Error
                    // shows a generic one.
                    String status = jsonObject.getString("FLAG");
                    String MSG = jsonObject.getString("MSG");
                    if (status.equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();
                        // The server message is passed first and the action string second,
                        // matching onRefreshList's parameter order.
                        onRefreshList(MSG,is_available);

                    } else if (status.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, MSG, Toast.LENGTH_LONG).show();

                    } else if (status.equalsIgnoreCase("Error")) {
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // As in modify, the request is made only when a network is available.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Called only after a TRUE response from setVehicleSatus. The first argument is the server's
     * MSG text and the second is the action sent, such as "ABSENT". The subclass uses it to reload
     * or update the rows.
     */
    public abstract void onRefreshList(String is_available_status,String is_avlbl);

}
