/*
 * Shows the notification messages stored in the local table "Table_Notification_messages" that the
 * DBAdapter returns for the Message column and the word from kind(), newest first. Tapping a row
 * marks it read, and the Clear all text deletes every listed row. setDataToList rebuilds the
 * shared list adapter from a database cursor; it runs once when the view is created and again on
 * each "pushNotification" local broadcast received while the fragment is resumed. A subclass
 * overriding kind() gets the same screen for its own rows.
 */
package com.belbevik.myfleetvigil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.myfleetvigil.adapter.NotificationListAdapter;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.model.NotificationModel;
import com.google.firebase.messaging.FirebaseMessaging;

public class PanicNotificationFragment extends Fragment {
    private ListView list;
    private TextView textClearAll;
    /**
     * Backs the ListView and is read by the row click, Clear all and reload code; several methods
     * name a local DBAdapter "adapter" too, so they reach this field as
     * PanicNotificationFragment.this.adapter or this.adapter.
     */
    private NotificationListAdapter adapter = null;
    /**
     * Built in onCreateView, registered in onResume and unregistered in onPause, so it only reacts
     * while the fragment is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set to the hosting activity in onCreateView; onResume, onPause and setDataToList use it,
     * relying on the view having been created first.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();
        textClearAll = view.findViewById(R.id.textClearAll);
        list = view.findViewById(R.id.listViewMessage);
        // Overrides the adapter's checkListDataPresent hook so Clear all is toggled by re-counting
        // matching rows in the table, not by looking at the adapter's in-memory list.
        adapter = new NotificationListAdapter(context) {
            @Override
            public void checkListDataPresent() {
                DBAdapter adapter = new DBAdapter(PanicNotificationFragment.this.context);
                adapter.open();
                Cursor cursor = adapter.getTableData("Table_Notification_messages", "Message", kind());

                // A null cursor leaves the visibility as it was; zero rows hides Clear all.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        PanicNotificationFragment.this.textClearAll.setVisibility(View.VISIBLE);
                    } else {
                        PanicNotificationFragment.this.textClearAll.setVisibility(View.GONE);
                    }
                    cursor.close();
                }
                adapter.close();
            }
        };
        // Must follow the assignments above, because setDataToList uses both the adapter and
        // textClearAll.
        setDataToList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final Context context = view.getContext();
                TextView mTxtMesg = view.findViewById(R.id.textMessage);
                NotificationModel model = (NotificationModel) parent.getItemAtPosition(position);
                // isRead is a string flag: "0" means unread, so the row is written back with
                // Is_Message_Read "1" for its Message_Id, and the in-memory model is updated to
                // match so updateList can redraw the row without a new query.
                if (model.isRead.equalsIgnoreCase("0")) {
                    // mark the message as read
                    DBAdapter adapter = new DBAdapter(context);
                    adapter.open();
                    adapter.update("Table_Notification_messages", "Message_Id", "Is_Message_Read", model.rowId, "1");
                    adapter.close();
                    model.isRead = "1";
                    PanicNotificationFragment.this.adapter.updateList(position, model);
                } else {
                    // An already read row only has its message text reset to the normal typeface.
                    mTxtMesg.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        textClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                DBAdapter adapter = new DBAdapter(context);
                adapter.open();
                // Only this tab's rows go: each listed notification is deleted by its id.
                for (int i = 0; i < PanicNotificationFragment.this.adapter.getCount(); i++) {
                    // This must run before the clear() below, since the loop reads each row id
                    // from the adapter; with three listed rows, ids are deleted one by one for
                    // positions 0, 1 and 2.
                    adapter.deleteTableRow("Table_Notification_messages", "Message_Id", String.valueOf(((NotificationModel) PanicNotificationFragment.this.adapter.getItem(i)).rowId));
                }
                PanicNotificationFragment.this.adapter.clear();
                textClearAll.setVisibility(View.GONE);
                adapter.close();
            }
        });


        // One receiver serves both registered actions: "registrationComplete" subscribes to the
        // Firebase topic "global", and "pushNotification" rebuilds the list from the table rather
        // than from the intent.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete: subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    setDataToList();
                }
            }
        };
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the fragment will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    public void onPause() {
        // Broadcasts sent while paused are not delivered here, and onResume does not reload the
        // list.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /** The word the tab's messages contain; the Speed and Geofence tabs give their own. */
    protected String kind() {
        return "PANIC";
    }

    private void setDataToList() {
        // Clearing first lets repeated calls, one per push broadcast, replace the rows instead of
        // appending duplicates.
        adapter.clear();
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        Cursor cursor = adapter.getTableData("Table_Notification_messages", "Message", kind());
        // A null cursor adds nothing and shows no toast, but the adapter is still attached below.
        if (cursor != null) {
            int j = cursor.getCount();
            if (j > 0) {
                textClearAll.setVisibility(View.VISIBLE);
                // read from the last row backwards so the newest messages come first
                if (cursor.moveToLast()) {
                    do {
                        NotificationModel model = new NotificationModel();

                        String mesg = cursor.getString(cursor.getColumnIndex("Message"));
                        int rowId = cursor.getInt(cursor.getColumnIndex("Message_Id"));
                        String isRead = cursor.getString(cursor.getColumnIndex("Is_Message_Read"));
                        String date = cursor.getString(cursor.getColumnIndex("Message_Date"));
                        String time = cursor.getString(cursor.getColumnIndex("Message_Time"));

                        model.message = mesg;
                        model.isRead = isRead;
                        model.rowId = rowId;
                        model.date = date;
                        model.time = time;

                        this.adapter.addItem(model);
                    } while (cursor.moveToPrevious());
                }
            } else {
                // With zero rows only a toast is shown; the Clear all visibility is not changed on
                // this path.
                Toast.makeText(context, "No Notification found", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        }

        adapter.close();

        // The adapter is reattached on every reload, including when nothing was added.
        list.setAdapter(this.adapter);
    }

}
