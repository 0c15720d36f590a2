/*
 * Shows vehicle availability records as cards and lets the user change a vehicle's status for the
 * day through dialogs. onBindViewHolder fills each card from an SMCSearchingVehicleModel. For
 * vehicles not marked free, tapping the card opens a menu dialog; each action either starts the
 * assignment activity or, after a confirmation, calls setVehicleSatus. modify fetches free
 * vehicles from the server and hands them to showCreateRosterDialog, where the user filters, picks
 * one and confirms an attach request through setVehicleSatus. When the server reports success,
 * setVehicleSatus calls the abstract onRefreshList so the owning subclass can reload; the pick
 * dialog's listeners share their state through adapter fields rather than locals.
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

import com.belbevik.myfleetvigil.CMC.Vehicle_driver_AssignmntEditUpdateActivity;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.TpmNameModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because each user of the adapter must supply onRefreshList, the hook run after a
 * successful status change; it is the class's only abstract member.
 */
public abstract class CMCVehicleAvailabilityAdapter extends RecyclerView.Adapter<CMCVehicleAvailabilityAdapter.ProductViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so clear() also empties the caller's list, and changes the
     * caller makes appear once the adapter is notified.
     */
    private List<SMCSearchingVehicleModel> items;
    /**
     * The zone and ward given to the constructor; they are only forwarded to the assignment
     * activity, while server requests read zone and ward from saved preferences instead.
     */
    private String zone_ID;
    private String ward_ID;
    String Zone_ID, Ward_ID, Vendor_ID;
    int textlength = 0;
    /**
     * Singleton preference store; every server call here reads the server address, client id and
     * mobile number from it at the moment the call is made.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * The vehicle currently picked in the attach dialog. onItemSelected sets both fields and the
     * confirm button reads them, so both stay empty strings when a filtered list has nothing to
     * pick.
     */
    String new_vehicle_id = "";
    String new_vehicle_rto = "";
    /**
     * Copied from the trip passed to showCreateRosterDialog each time a spinner item is selected,
     * and read when the attach is confirmed.
     */
    String tripId;

    public CMCVehicleAvailabilityAdapter(Context context, List<SMCSearchingVehicleModel> items, String zone_ID, String ward_ID) {
        this.context = context;
        this.items = items;
        this.zone_ID = zone_ID;
        this.ward_ID = ward_ID;
    }

    /**
     * Empties the shared list and redraws every row, leaving the view with no cards.
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder holder = null;
        View mView = LayoutInflater.from(context).inflate(R.layout.vehicle_availability_row, null);
        holder = new ProductViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // The model is final so the click listeners created below capture this row's record, not
        // whatever the holder shows later.
        final SMCSearchingVehicleModel model = items.get(position);

        String secondary_vehcile_rto;
        // A spare RTO of "-" means no spare is attached and adds nothing; otherwise the spare is
        // appended in brackets, so primary "RTO1" with spare "RTO2" shows as "RTO1 (RTO2)".
        if (model.getSpare_RTO_no().equalsIgnoreCase("-")) {
            secondary_vehcile_rto = "";
        } else {
            secondary_vehcile_rto = " (" + model.getSpare_RTO_no() + ")";
        }
        holder.vehicleRto.setText(model.getRtoname() + secondary_vehcile_rto);
        holder.dateTime.setText(model.getVEHICLE_GPS_DATETIME());
        holder.zone.setText(model.getZONE_NAME());
        holder.tpmName.setText(model.getTpmname());
        holder.isPresent.setText(model.getIS_Present());
        holder.StartTime.setText(model.getStart_Time());
        holder.Vendor.setText(model.getVendor());
        holder.vehicleType.setText(model.getVEHICLE_TYPE());
        holder.vehicleModel.setText(model.getVEHICLE_MODEL());
        holder.isVailable.setText(model.getDRIVER_NAME() + "( " + model.getDRIVER_MOB_NO() + " )");
        // Both buttons are reset to enabled and opaque first because holders are reused across
        // rows. The checks below then dim one of them, and a status other than Pending or Present
        // leaves both enabled.
        holder.btn_present.setEnabled(true);
        holder.btn_undo.setEnabled(true);
        holder.btn_present.setAlpha(1.0f);
        holder.btn_undo.setAlpha(1.0f);
        if (model.getIS_Present().equalsIgnoreCase("Pending")) {
            holder.btn_present.setEnabled(true);
            holder.btn_undo.setEnabled(false);
            holder.btn_undo.setAlpha(0.3f);
            holder.btn_present.setAlpha(1.0f);
        }
        if (model.getIS_Present().equalsIgnoreCase("Present")) {
            holder.btn_undo.setEnabled(true);
            holder.btn_present.setEnabled(false);
            holder.btn_present.setAlpha(0.3f);
            holder.btn_undo.setAlpha(1.0f);
        }
        String is_avlbl = model.getIS_AVLBL();
        // Only "Not Available" shows Assign TPM and the standby button. Available, Spare and any
        // other value all show Remove TPM and hide the standby button.
        if (model.getIS_AVLBL().equalsIgnoreCase("Available")) {
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        } else if (model.getIS_AVLBL().equalsIgnoreCase("Spare")) {
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        } else if (model.getIS_AVLBL().equalsIgnoreCase("Not Available")) {
            holder.spareBtn.setVisibility(View.VISIBLE);
            holder.ok.setText("Assign TPM");
            holder.spareBtn.setText("Mark as Standby");
        } else {
            holder.ok.setText("Remove TPM");
            holder.spareBtn.setVisibility(View.GONE);
        }

        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.spareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.btn_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Free vehicles get no detail arrow, and their driver text turns green only when
        // availability is AVAILABLE. Every card that is not free shows the arrow with black text.
        if (model.getIs_free().equalsIgnoreCase("free")) {
            holder.card_arrow.setVisibility(View.GONE);
            if (model.getIS_AVLBL().equalsIgnoreCase("AVAILABLE")) {
                holder.isVailable.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.isVailable.setTextColor(context.getResources().getColor(R.color.black));
            }


        } else {
            holder.card_arrow.setVisibility(View.VISIBLE);
            holder.isVailable.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Clearing the listener matters because a recycled holder may still carry the menu
        // listener from a non-free row it showed before.
        if (model.getIs_free().equalsIgnoreCase("free")) {
            holder.cardView.setOnClickListener(null);
        } else {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /* Dialog box listing absent assign modify */
                    final Dialog dialog = new Dialog(context);
                    // A new menu dialog is built on every tap. All three of its buttons act on the
                    // model captured when this row was bound.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.cmc_dialog_tpm);
                    Button btnAbsent = (Button) dialog.findViewById(R.id.btn_absent);
                    Button btnAssignSpareVehicle = (Button) dialog.findViewById(R.id.btn_assign_spare);
                    Button btnDetachSpareVehicle = (Button) dialog.findViewById(R.id.btn_detach_spare_vehicle);

                    // Users whose saved profile_role is vendor never see the Absent action; every
                    // other role does.
                    if (prefrence.getSavedPrefrenceValue(context, "", "profile_role")
                            .equalsIgnoreCase("vendor")) {
                        btnAbsent.setVisibility(View.GONE);
                    } else {
                        btnAbsent.setVisibility(View.VISIBLE);
                    }

                    if (model.getIS_Present().equalsIgnoreCase("present")) {
                        btnAbsent.setEnabled(true);
                        btnAbsent.setAlpha(1.0f);
                    } else {
                        btnAbsent.setEnabled(false);
                        btnAbsent.setAlpha(0.5f);
                    }
                    // This check runs after the one above and decides the state the button keeps:
                    // disabled and faded only when the status is "absent", enabled for any other
                    // status.
                    if (model.getIS_Present().equalsIgnoreCase("absent")) {
                        btnAbsent.setEnabled(false);
                        btnAbsent.setAlpha(0.5f);
                    } else {
                        btnAbsent.setEnabled(true);
                        btnAbsent.setAlpha(1.0f);
                    }
                    btnAbsent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                            dialogBox.setTitle("Confirmation");
                            dialogBox.setMessage("Do you wish to mark " + model.getRtoname() + " as Absent for today?");
                            dialogBox.setCancelable(true);
                            dialogBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends ABSENT for this vehicle and passes its
                                    // trip, start time and spare details unchanged.
                                    setVehicleSatus(model.getVehicle_ID(), "ABSENT", model.getTrip_id(), model.getStart_Time(), model.getSpare_vehicle_id(), model.getSpare_RTO_no());
                                }
                            });
                            dialogBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = dialogBox.create();
                            alertDialog.show();
                            // The menu closes at once, while the confirmation dialog stays open on
                            // its own.
                            dialog.dismiss();

                        }
                    });
                    btnAssignSpareVehicle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The model travels as an Intent extra, so SMCSearchingVehicleModel
                            // must be Serializable or Parcelable. The zone and ward sent are the
                            // constructor's values.
                            Intent intent = new Intent(context, Vehicle_driver_AssignmntEditUpdateActivity.class);
                            intent.putExtra("OBJECT", model);
                            intent.putExtra("ZONE", zone_ID);
                            intent.putExtra("WARD", ward_ID);
                            context.startActivity(intent);
                            dialog.dismiss();

                        }
                    });

                    btnDetachSpareVehicle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                            dialogBox.setTitle("Confirmation");
                            dialogBox.setMessage("Do you wish to detach spare vehicle (" + model.getSpare_RTO_no() + ") from the primary vehicle (" + model.getRtoname() + ")?");
                            dialogBox.setCancelable(true);
                            dialogBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends DETACH VEHICLE together with the spare's
                                    // current id and RTO, so the server can tell which spare to
                                    // release.
                                    setVehicleSatus(model.getVehicle_ID(), "DETACH VEHICLE", model.getTrip_id(), model.getStart_Time(), model.getSpare_vehicle_id(), model.getSpare_RTO_no());
                                }
                            });
                            dialogBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = dialogBox.create();
                            alertDialog.show();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        }
    }

    /**
     * Looks up every view once per holder, so binding only sets values and listeners.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleRto, StartTime, dateTime, zone, tpmName, isVailable, isPresent, Vendor, vehicleType, vehicleModel;
        Button ok, spareBtn, btn_present, btn_undo;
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
            vehicleType = (TextView) itemView.findViewById(R.id.setVehicleType);
            vehicleModel = (TextView) itemView.findViewById(R.id.setVehicleModel);
            ok = (Button) itemView.findViewById(R.id.btnSet);
            spareBtn = (Button) itemView.findViewById(R.id.btnSpare);
            btn_present = (Button) itemView.findViewById(R.id.btn_present);
            btn_undo = (Button) itemView.findViewById(R.id.btn_undo_present);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            card_arrow = (ImageView) itemView.findViewById(R.id.card_arrow);

        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so it reflects caller changes once notified.
        return items.size();
    }

    //vehicle assignment tpm modify
    public void modify(final String vehicle_id, final String trip_id, final String scheduled_time, final String RTO) {

        // The connection settings are read once, before the task is built; the vendor, zone and
        // ward are read later, inside backgroundTask.
        String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // Asks the dashboard service for FREE VEHICLES, scoped by the saved vendor, zone
                // and ward and by this vehicle's id.
                return new Api().dashboard(clientId, mob_number, prefrence.getSavedPrefrenceValue(
                                context, "", "vendor_id"), "FREE VEHICLES",
                        prefrence.getSavedPrefrenceValue(context, "", "zone_id"),
                        prefrence.getSavedPrefrenceValue(context, "", "ward_id"),
                        "-", vehicle_id, "", context, ipAddress);
            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // A null result, for example from a failed request, only shows a retry message.
                if (obj != null) {
                    String response = (String) obj;

                    try {
                        JSONObject json = new JSONObject(response);
                        // This reply uses a Status key, whereas setVehicleSatus reads FLAG. TRUE
                        // opens the pick dialog with DATA1 parsed into TpmNameModel entries. FALSE
                        // shows the server's message, Error shows a generic one, and any other
                        // value does nothing.
                        String status = json.getString("Status");
                        String msg = json.getString("MSG");
                        if (status.equalsIgnoreCase("TRUE")) {
                            TpmNameModel model = new TpmNameModel();
                            JSONArray jsonarray = json.getJSONArray("DATA1");
                            final ArrayList<TpmNameModel> newArray = model.getModels(jsonarray);
                            showCreateRosterDialog(newArray, vehicle_id, trip_id, scheduled_time, RTO);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks Status or MSG gives the same retry
                        // message as a null result.
                        e.printStackTrace();
                        Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The request starts only when NetworkAvailability reports a connection. Otherwise the
        // user is asked to turn on mobile data, and nothing is sent.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only after setVehicleSatus gets a TRUE flag, with the server's message and the action
     * string that was sent.
     */
    public abstract void onRefreshList(String msg, String isAvaialble);

    /**
     * The dialog holds the vehicle, trip, time and primary RTO in its listeners until the user
     * confirms. A confirmed attach goes to setVehicleSatus as an ATTACH VEHICLE request.
     */
    public void showCreateRosterDialog(final ArrayList<TpmNameModel> newArray, final String vehicle_id, final String trip_id, final String scheduled_time, final String RTO) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Attach spare vehicle");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.tpm_name_row);
        final Spinner TpmSinner = (Spinner) dialog.findViewById(R.id.facilityTpm);
        EditText SearchEditText = (EditText) dialog.findViewById(R.id.search_free_vehicle);
        // data keeps newArray's order, so while no filter is active spinner position p maps to
        // newArray.get(p).
        final ArrayList<String> data = new ArrayList<>();
        // Holds the models matching the current search text; it is refilled on every keystroke and
        // indexed by onItemSelected whenever textlength is non-zero.
        final ArrayList<TpmNameModel> tempArrayList = new ArrayList<TpmNameModel>();

        for (TpmNameModel model : newArray) {
            data.add(model.VEHICLE_RTO_NO);
        }
        // Resets the search length so a search left over from an earlier dialog cannot make
        // onItemSelected index the filtered list.
        textlength = 0;
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TpmSinner.setAdapter(adapter);
        SearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempArrayList.clear();
                // textlength is an adapter field rather than a local because onItemSelected reads
                // it to know which list the spinner is showing. It holds the length of the last
                // search typed in this dialog and is reset to 0 when the dialog opens.
                textlength = s.length();
                try {
                    if (tempArrayList != null || data != null) {
                        for (TpmNameModel c : newArray) {
                            // Keeps the entries whose RTO number contains the typed text, ignoring
                            // case. Typing "ab" keeps "XAB12" and "ab9" but not "A9". The length
                            // check skips RTO numbers shorter than the text, since those cannot
                            // contain it.
                            if (textlength <= c.VEHICLE_RTO_NO.length()) {
                                if (c.VEHICLE_RTO_NO.toLowerCase().contains(s.toString().toLowerCase())) {
                                    tempArrayList.add(c);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Empty text restores the full string list. Any other text gives the spinner a
                // fresh adapter over the filtered models.
                if (textlength == 0) {
                    tempArrayList.clear();
                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapter.notifyDataSetChanged();
                    TpmSinner.setAdapter(adapter);
                } else {
                    // This adapter holds TpmNameModel objects, so the spinner shows each one's
                    // toString() text, and getSelectedItem returns a model rather than a string.
                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, tempArrayList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapter.notifyDataSetChanged();
                    TpmSinner.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TpmSinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked values are cleared first, so an earlier pick never survives a
                // selection that cannot be resolved.
                tripId = trip_id;
                new_vehicle_rto = "";
                new_vehicle_id = "";
                // position indexes whichever list the spinner was last given: newArray when the
                // search is empty, tempArrayList otherwise. With full list [A, B, C], typing "c"
                // leaves [C], so position 0 resolves to C.
                if (textlength == 0) {
                    TpmNameModel model = newArray.get(position);
                    new_vehicle_rto = model.VEHICLE_RTO_NO;
                    new_vehicle_id = model.VEHICLE_ID;
                } else {
                    if (tempArrayList.size() > 0) {
                        new_vehicle_rto = tempArrayList.get(position).VEHICLE_RTO_NO;
                        new_vehicle_id = tempArrayList.get(position).VEHICLE_ID;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty spinner, whether the server sent no free vehicles or the search matched
                // nothing, has no selected item. The user is asked to pick one, and no
                // confirmation appears.
                if (TpmSinner.getSelectedItem() == null) {
                    Toast.makeText(context, "Please select spare vehicle", Toast.LENGTH_SHORT).show();
                    return;
                }
                String vehicleRTO = TpmSinner.getSelectedItem().toString();
                AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                dialogBox.setTitle("Confirmation");
                // The message shows new_vehicle_rto, the value onItemSelected stored, next to the
                // primary vehicle's RTO.
                dialogBox.setMessage("Do you wish to attach spare vehicle (" + new_vehicle_rto + ") to the primary vehicle (" + RTO + ")?");
                dialogBox.setCancelable(true);
                dialogBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Yes sends ATTACH VEHICLE for the primary vehicle with the picked spare's
                        // id and RTO, then closes both the pick dialog and the confirmation. No
                        // closes both without sending anything.
                        setVehicleSatus(vehicle_id, "ATTACH VEHICLE", tripId, scheduled_time, new_vehicle_id, new_vehicle_rto);
                        dialog.dismiss();
                        di.dismiss();
                    }
                });
                dialogBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = dialogBox.create();
                alertDialog.show();
            }
        });

        dialog.show();

    }

    /**
     * Sends one status change for a vehicle and reports the outcome to the user. The callers here
     * pass ABSENT, DETACH VEHICLE or ATTACH VEHICLE as is_available.
     */
    public void setVehicleSatus(String vehicleId, final String is_available, final String trip_id, final String schedule_time, final String new_v_id, final String new_v_rto) {

        final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        Task task = new Task(context, "Getting...", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The action, trip, schedule time and spare details are passed to the assignment
                // service as given; the saved connection values were read once, when this method
                // was called.
                return new Api().setTPMVehicleAssignmentV2(ipAddress, clientId, mob_number, vehicleId, is_available, trip_id, schedule_time, new_v_id, new_v_rto, context);

            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                // A null result returns early with a retry message, so the parsing below always
                // has a string.
                if (obj == null) {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                    return;
                }
                String response = (String) obj;
                try {
                    JSONObject json = new JSONObject(response);
                    String flag = json.getString("FLAG");
                    String msg = json.getString("MSG");
                    // Only a TRUE flag shows the server message and calls onRefreshList. FALSE
                    // shows the message and Error a generic one; both leave the list as it was.
                    if (flag.equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        onRefreshList(msg, is_available);
                    } else if (flag.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } else if (flag.equalsIgnoreCase("Error")) {
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks FLAG or MSG is only logged; the user gets
                    // no message.
                    e.printStackTrace();
                }
            }
        };
        // Same connection check as in modify: with no network the change is not sent, and the list
        // is not refreshed.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start GPRS!", Toast.LENGTH_LONG).show();
        }
    }


}
