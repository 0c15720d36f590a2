/*
 * Lists stored notifications, splitting each message into a title and a body and drawing unread
 * ones bold and black. The user can delete a notification through a confirmation dialog. Items
 * live in an in-memory list changed by addItem, updateList and clear. A delete removes the
 * matching database row and the list entry, then calls checkListDataPresent, which subclasses
 * implement to react to the new contents. Each row's delete area opens the dialog for that row's
 * item and position.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class NotificationListAdapter extends BaseAdapter {
    /**
     * Backing list for the rows. Each method that changes it calls notifyDataSetChanged so the
     * list view redraws.
     */
    private ArrayList<NotificationModel> items = new ArrayList<NotificationModel>();
    private Context context;


    public NotificationListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void addItem(NotificationModel item) {
        items.add(item);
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

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    /**
     * Replaces the entry at pos in place. pos must already exist in items, or List.set throws.
     */
    public void updateList(int pos, NotificationModel item) {
        items.set(pos, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NotificationModel item = items.get(position);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call and convertView is ignored, so no row view is
        // reused.
        @SuppressLint("ViewHolder") View v = layoutInflater.inflate(R.layout.notification_one_row, null);
        v.setTag(item);
        TextView msg = v.findViewById(R.id.textMessage);
        TextView time = v.findViewById(R.id.textDateTime);
        LinearLayout msgDelete = v.findViewById(R.id.layoutDeleteMsg);
        TextView tvTitile = v.findViewById(R.id.textMessageTitle);

        String fontPath = "font/OpenSans-Regular.ttf";
        String fontPath1 = "font/helvetica_normal.ttf";
        String fontPath2 = "font/CaviarDreams.ttf";

        Typeface tfHeading = Typeface.createFromAsset(context.getAssets(), fontPath);
        Typeface tfContent = Typeface.createFromAsset(context.getAssets(), fontPath1);
        Typeface tfButton = Typeface.createFromAsset(context.getAssets(), fontPath2);


        try {
            String newText = item.message;
            // Text before the first colon becomes the title and the next piece becomes the body,
            // so "Alert:Bus late" gives title "Alert" and body "Bus late". Only the second piece
            // is shown, so "A:B:C" shows body "B".
            String[] splited = newText.split(":");
            msg.setText(splited[1]);
            msg.setTypeface(tfContent);

            tvTitile.setText(splited[0]);
            tvTitile.setTypeface(tfContent);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            msg.setText(item.message);
        }


       // Shows the stored date followed by the time converted by dateFormat, so "14:05:00" appears
       // as "02:05 PM".
       time.setText(item.date + "  " + dateFormat(item.time));
        time.setTypeface(tfContent);


        // An isRead value of "0" marks an unread notification, drawn bold and black. Any other
        // value is drawn normal and gray.
        if (item.isRead.equalsIgnoreCase("0")) {
            msg.setTypeface(tfContent, Typeface.BOLD);
            msg.setTextColor(context.getResources().getColor(R.color.black));

            tvTitile.setTypeface(tfContent, Typeface.BOLD);
            tvTitile.setTextColor(context.getResources().getColor(R.color.black));

            time.setTypeface(tfContent, Typeface.BOLD);
            time.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            msg.setTypeface(tfContent, Typeface.NORMAL);
            msg.setTextColor(context.getResources().getColor(R.color.gray));

            tvTitile.setTypeface(tfContent, Typeface.NORMAL);
            tvTitile.setTextColor(context.getResources().getColor(R.color.gray));

            time.setTypeface(tfContent, Typeface.NORMAL);
            time.setTextColor(context.getResources().getColor(R.color.gray));
        }



        // The click handler captures this row's item and position for the delete dialog.
        msgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openDialog1(v, item, position);


            }


        });


        return v;

    }

    /**
     * Called after a row is deleted and the list is updated, so the subclass can react to the new
     * contents, for example an empty list.
     */
    public abstract void checkListDataPresent();

    /**
     * Converts 24-hour "HH:mm:ss" text to 12-hour "hh:mm a" in the default locale. If parsing
     * fails, the result stays "-".
     */
    public String dateFormat(String expDate_sub) {
        String dateForm = "-";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat inputparser = new SimpleDateFormat("HH:mm:ss");
            dateForm = formatter.format(inputparser.parse(expDate_sub));
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return dateForm;
    }


    /**
     * Shows the delete confirmation. Only a tap on textView1 deletes anything.
     */
    public void openDialog1(View v, final NotificationModel item, final int pos) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbrand_layout);

        TextView t = (TextView) dialog.findViewById(R.id.textView1);


        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DBAdapter db = new DBAdapter(context);
                db.open();
                // Deletes the database row whose Message_Id equals the item's rowId, then drops
                // the in-memory entry at pos. The list entry is removed whatever the database call
                // returns.
                boolean b = db.deleteTableRow("Table_Notification_messages", "Message_Id", Integer.toString(item.rowId));

                items.remove(pos);
                notifyDataSetChanged();

                dialog.dismiss();

                checkListDataPresent();

                System.out.println(b);


            }
        });


        dialog.show();


    }

    /**
     * Builds the same dialog layout with a transparent background that closes when touched
     * outside. It writes the given x and y into its window attributes with gravity cleared.
     */
    public void showDialog(Context activity, int xaxis, int yaxis) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialogbrand_layout);


        dialog.setCanceledOnTouchOutside(true);
        //for dismissing anywhere you touch
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.NO_GRAVITY;
        wlp.x = xaxis;   //x position
        wlp.y = yaxis;   //y position


        dialog.show();
    }


}
