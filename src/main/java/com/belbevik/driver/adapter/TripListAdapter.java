/*
 * Backs a ListView of assigned trips in which each entry is one trip, given as the list of its
 * legs, and lets the driver open, accept or reject a trip. getView builds a row from the first and
 * last legs, colours the status bar from the local database's running flag, and formats times by a
 * saved preference. Accept and reject each open a confirmation dialog whose confirm button passes
 * saved preferences, the current time and the tracked position to callTripEvent. callTripEvent
 * sends the event only when a connection is present, then restyles the two buttons from the parsed
 * reply. Subclasses supply listRowClick to handle taps on a row.
 */
package com.belbevik.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.NotificationModel;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.driver.model.TripEventModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class TripListAdapter extends BaseAdapter {


    /**
     * Each element is one trip's legs; getCount counts trips, and the number of legs in a trip is
     * what the row shows as its employee count.
     */
    private ArrayList<ArrayList<TripDataModel>> items = new ArrayList();
    private Context context;
    /**
     * Read both for display settings and for the identity fields sent with trip events.
     */
    public SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    public TripListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends one trip and refreshes at once, so adding trips in a loop redraws the list once per
     * trip.
     */
    public void addItem(ArrayList<TripDataModel> it) {
        items.add(it);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ArrayList<TripDataModel> list = items.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so each row's
        // listeners and tag belong to that row alone.
        View rowView = inflater.inflate(R.layout.trip_list_one_row_new, null);

        LinearLayout layoutTripStatus = rowView.findViewById(R.id.layoutTripStatus);
        RelativeLayout layoutListRow = rowView.findViewById(R.id.layoutListRow);
        final TextView textStartTime = rowView.findViewById(R.id.textStartTime);
        final TextView textEndTime = rowView.findViewById(R.id.textEndTime);
        TextView textFacilityName = rowView.findViewById(R.id.textFacilityName);
        final TextView textEmployeeCount = rowView.findViewById(R.id.textEmployeeCount);
        final TextView textTripStatus = rowView.findViewById(R.id.textTripStatus);
        TextView textDialogRtoNo = (TextView) rowView.findViewById(R.id.textDialogRtoNo);
        final Button btnTripAccept = rowView.findViewById(R.id.btnAcceptTrip);
        final Button btnTripReject = rowView.findViewById(R.id.btnRejectTrip);

        // Nothing in getView makes this label visible again, so the Pickup or Drop text set below
        // stays hidden unless other code shows it.
        textTripStatus.setVisibility(View.GONE);//by default hide trip status


        // The row click listener reads the trip back from this tag, so the tag must hold the same
        // list that is passed to listRowClick.
        rowView.setTag(list);
        String shiftTime = "", facilityName, pickUpTime = "", tripType = null, acceptTripFlag = null, uniqueTripId = "", rtoNo = "";
        final View row = rowView;

        // A null or empty trip leaves the row with its layout defaults, yet the click and button
        // listeners below are still attached.
        if (list != null && list.size() > 0) {

            tripType = list.get(0).TRIPTYPE;
            facilityName = list.get(0).FACILITY_NAME;
            acceptTripFlag = list.get(0).TRIP_ACCEPT_REJECT_FLAG;

            textFacilityName.setText(facilityName);

            // A trip of three legs shows 3 here, one per leg in the group.
            int empCount = list.size();
            for (int i = 0; i < list.size(); i++) {

                TripDataModel tripData = list.get(i);


                //first leg gives trip id and RTO number
                //for pickup trips start time is the first pickup time and end time is the shift time
                if (i == 0) {
                    uniqueTripId = tripData.UNIQUETRIPID;
                    rtoNo = tripData.RTO_NO;
                    // For a pickup trip of three legs only leg 0 sets the times: its PICKUPTIME
                    // becomes the start and its SHIFTTIME the end. The type is compared ignoring
                    // case, and a type other than P or D leaves both times empty.
                    if (tripType.equalsIgnoreCase("P")) {
                        textTripStatus.setText("Pickup");
                        shiftTime = tripData.SHIFTTIME;
                        pickUpTime = tripData.PICKUPTIME;
                    }
                }

                //for drop trips start time is the last shift time and end time is the last pickup time
                if (i == (list.size() - 1)) {

                    // For a drop trip of three legs only leg 2 sets the times, its SHIFTTIME shown
                    // as start and its PICKUPTIME as end; with a single leg, both index checks
                    // apply to that same leg.
                    if (tripType.equalsIgnoreCase("D")) {
                        textTripStatus.setText("Drop");
                        pickUpTime = tripData.SHIFTTIME;
                        shiftTime = tripData.PICKUPTIME;
                    }
                }
            }


            DBAdapter dbAdapter = new DBAdapter(context);
            dbAdapter.open();

            // Asks the local database whether this trip id is marked as started by the driver; the
            // connection is opened and closed around this one query for every row drawn.
            boolean flag = dbAdapter.isTripRunning(uniqueTripId, "is_driver_trip_start", false);
            if (flag) {
                layoutTripStatus.setBackgroundResource(R.color.green);
            } else {
                layoutTripStatus.setBackgroundResource(R.color.sky_blue);
            }
            dbAdapter.close();

            // A saved value of "Y" selects 24-hour output such as 14:30; any other value selects
            // the 12-hour form such as 02:30 PM.
            if (prefrence.getSavedPrefrenceValue(context, Setting.isShowInTwentyFourHoure, "isDateTimeFormat").equalsIgnoreCase("Y")) {
                textStartTime.setText(Constant.convertTime(pickUpTime, "HH:mm"));
                textEndTime.setText(Constant.convertTime(shiftTime, "HH:mm"));
            } else {
                textStartTime.setText(Constant.convertTime(pickUpTime, "hh:mm a"));
                textEndTime.setText(Constant.convertTime(shiftTime, "hh:mm a"));
            }
            textEmployeeCount.setText(String.valueOf(empCount));

            //if flag is Y
            if (Setting.isAccepctRejectTripEnable.equalsIgnoreCase("Y")) {
                btnTripAccept.setVisibility(View.VISIBLE);
                btnTripReject.setVisibility(View.VISIBLE);

                //check Accept & Reject Flag
                //A = Accepted Trip
                //R = Reject Trip
                if (acceptTripFlag.equalsIgnoreCase("A")) {

                    btnTripAccept.setClickable(false);
                    btnTripAccept.setBackground(context.getResources().getDrawable(R.drawable.ic_trip_accept_light));
                    btnTripReject.setVisibility(View.INVISIBLE);
                } else if (acceptTripFlag.equalsIgnoreCase("R")) {

                    btnTripReject.setClickable(false);
                    btnTripReject.setBackground(context.getResources().getDrawable(R.drawable.ic_trip_reject_light));
                    btnTripAccept.setVisibility(View.INVISIBLE);
                }
            } else {
                btnTripAccept.setVisibility(View.INVISIBLE);
                btnTripReject.setVisibility(View.INVISIBLE);
            }


            // With the setting at "N", which is also the value passed when nothing is saved, the
            // first leg's RTO number is shown in upper case. A null number makes toUpperCase
            // throw; that is caught and printed, and the label stays visible with its layout text.
            String isRtoLoginEnable = prefrence.getSavedPrefrenceValue(context, "N", "isRtoLoginEnable");
            if (isRtoLoginEnable.equalsIgnoreCase("N")) {
                try {
                    textDialogRtoNo.setVisibility(View.VISIBLE);
                    textDialogRtoNo.setText(rtoNo.toUpperCase());  //show vehicle number
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        layoutListRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<TripDataModel> tripList = (ArrayList<TripDataModel>) row
                        .getTag();
                listRowClick(tripList);

            }
        });


        btnTripAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are read when the button is tapped, so the event time is the moment
                // of the tap, not of the confirmation; the distance falls back to "0.0" when none
                // is saved.
                final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
                final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                final String driverNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
                final String dateTime = Constant.getCurrentSystemDateTime();
                final String latitude = Double.toString(Constant.trackingLatitude);
                final String longitude = Double.toString(Constant.trackingLongitude);
                ArrayList<TripDataModel> tripList = (ArrayList<TripDataModel>) row
                        .getTag();
                // The trip id comes from the first leg of the group this row was built from.
                final String tripId = list.get(0).UNIQUETRIPID;
                final Dialog myDialog = new Dialog(context);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                myDialog.setContentView(R.layout.general_message_dialog);

                // Not cancelable, so the dialog closes only through Done or Cancel.
                myDialog.setCancelable(false);
                TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
                txtGenralMessage.setText("  Are you sure to Accept this trip?  ");
                Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
                Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog closes first, then the event is sent; the two buttons passed
                        // along are restyled only after the server confirms.
                        myDialog.dismiss();
                        callTripEvent(context, clientId, rtoNo, driverNumber, tripId, "ACCEPT", dateTime, latitude, longitude
                                , km, ipAddress, btnTripAccept, btnTripReject);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                myDialog.show();
            }
        });

        btnTripReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same values as in the accept handler; only the dialog text and the event name
                // differ.
                final String rtoNo = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
                final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                final String driverNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                final String km = prefrence.getSavedPrefrenceValue(context, "0.0", "old_distance");
                final String dateTime = Constant.getCurrentSystemDateTime();
                final String latitude = Double.toString(Constant.trackingLatitude);
                final String longitude = Double.toString(Constant.trackingLongitude);
                ArrayList<TripDataModel> tripList = (ArrayList<TripDataModel>) row
                        .getTag();
                final String tripId = list.get(0).UNIQUETRIPID;
                final Dialog myDialog = new Dialog(context);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                myDialog.setContentView(R.layout.general_message_dialog);

                myDialog.setCancelable(false);
                TextView txtGenralMessage = (TextView) myDialog.findViewById(R.id.txtGenralMessage);
                txtGenralMessage.setText("  Are you sure to Reject this trip?  ");
                Button btnDone = (Button) myDialog.findViewById(R.id.btnDone);
                Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        myDialog.dismiss();
                        callTripEvent(context, clientId, rtoNo, driverNumber, tripId, "REJECT", dateTime, latitude, longitude
                                , km, ipAddress, btnTripAccept, btnTripReject);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                myDialog.show();
            }
        });

        return rowView;
    }


    /**
     * Called with the tapped trip's legs; subclasses decide what opening a trip does.
     */
    public abstract void listRowClick(ArrayList<TripDataModel> tripList);

    /**
     * Turns a 24-hour time into a 12-hour one, for example "14:05:00" into "02:05 PM"; unparsable
     * or null input gives "-". The AM/PM text follows the default locale.
     */
    public String dateFormat(String str) {

        DateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String outputText = null;
        try {
            Date date = inputFormat.parse(str);
            outputText = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            outputText = "-";
        }
        return outputText;
    }


    /**
     * After textView1 is tapped, deletes the row of Table_Notification_messages whose Message_Id
     * equals the model's rowId, then removes the entry at index from this adapter's items and
     * refreshes. Index must be within items or the removal throws.
     */
    public void openDialog1(View v, final NotificationModel model, final int index) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbrand_layout);
        TextView tv = (TextView) dialog.findViewById(R.id.textView1);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBAdapter db = new DBAdapter(context);
                db.open();
                db.deleteTableRow("Table_Notification_messages", "Message_Id", Integer.toString(model.rowId));
                db.close();
                items.remove(index);
                notifyDataSetChanged();
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Shows dialogbrand_layout on a transparent background that closes on a touch outside it; x
     * and y are written into the window's layout attributes just before showing.
     */
    public void showDialog(Context context, int x, int y) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogbrand_layout);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.NO_GRAVITY;
        wmlp.x = x;   //x position
        wmlp.y = y;   //y position
        dialog.show();
    }

    /**
     * Sends eventName for tripId and restyles the given buttons from the reply; every argument is
     * captured by the task below, so none may be reassigned in this method.
     */
    public void callTripEvent(Context context, String clientId, String rtoNo, String driverNumber, String tripId,
                              String eventName, String dateTime, String latitude, String longitude
            , String km, final String ipAddress, View btnTripAccept, View btnTripReject) {

        // The task is only built here; it runs only if the network check at the end succeeds.
        Task eventTaskBgTask = new Task(context, "Loading", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... arguments) throws Exception {
                // run in background to do network handling
                // call trip event web service here with the required arguments

                String response = new Api().setTripEvent(clientId, rtoNo, driverNumber, tripId, eventName, dateTime, latitude, longitude
                        , km, Constant.CURRENT_DATA, "", ipAddress, context, "");

                // parsing trip event response to trip event model
                TripEventModel logmodel = null;
                try {
                    logmodel = new TripEventModel();
                    // Xml.parse pushes the reply's SAX events into the model, which acts as the
                    // content handler; a parse error is printed and the model keeps whatever it
                    // had filled so far.
                    Xml.parse(response, logmodel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // returning trip event model object to onPostExecute for further
                // use.

                return logmodel.getModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result means no usable reply, and only a retry message is shown.
                if (result != null) {
                    TripEventModel resultObj = (TripEventModel) result;

                    // FLAG is compared ignoring case: "TRUE" shows the server's STATUS and locks
                    // the chosen button as getView does; "FALSE" shows STATUS and leaves both
                    // buttons active; any other value gives a generic server error.
                    if (resultObj.FLAG.equalsIgnoreCase("TRUE")) {

                        Constant.showToast(context, resultObj.STATUS);
                        // Any event name other than ACCEPT is handled as a rejection here.
                        if (eventName.equalsIgnoreCase("ACCEPT")) {
                            btnTripAccept.setClickable(false);
                            btnTripAccept.setBackground(context.getResources().getDrawable(R.drawable.ic_trip_accept_light));
                            btnTripReject.setVisibility(View.INVISIBLE);

                        } else {
                            btnTripReject.setClickable(false);
                            btnTripReject.setBackground(context.getResources().getDrawable(R.drawable.ic_trip_reject_light));
                            btnTripAccept.setVisibility(View.INVISIBLE);
                        }

                    } else if (resultObj.FLAG.equalsIgnoreCase("FALSE")) {
                        Constant.showToast(context, resultObj.STATUS);
                    } else {
                        Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
                }
            }
        };
        NetworkAvailability network = NetworkAvailability.getInstance();
        // Without a connection only a toast appears, nothing is sent and the buttons stay as they
        // were, so the driver has to tap and confirm again.
        if (network.checkNetworkStatus(context)) {
            eventTaskBgTask.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
