/*
 * Lists the push notifications stored in the local Table_Notification_messages table, newest
 * first, and keeps that list in step with incoming pushes. setDataToList rebuilds the adapter from
 * the table. It runs when the view is created and whenever a pushNotification local broadcast
 * arrives while the fragment is resumed. Tapping an unread row marks it read in both the table and
 * the adapter, and the Clear all text empties both the table and the list.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.myfleetvigil.adapter.NotificationListAdapter;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.model.NotificationModel;
import com.google.firebase.messaging.FirebaseMessaging;

public class AllNotificationFragment extends Fragment {

    /**
     * Created in onCreateView. setDataToList and the click listeners all use it, so none of them
     * may run before the view is created.
     */
    private NotificationListAdapter adapter = null;
    private Context context;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("gcm_notification");
            setDataToList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ListView list;
    private TextView textClearAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewObj = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();
        textClearAll = (TextView) viewObj.findViewById(R.id.textClearAll);
        list = (ListView) viewObj.findViewById(R.id.listViewMessage);
        // The adapter hook opens its own DBAdapter and makes Clear all visible only when the table
        // has at least one row, hiding it otherwise. A null cursor leaves the visibility as it
        // was.
        adapter = new NotificationListAdapter(context) {
            @Override
            public void checkListDataPresent() {
                DBAdapter dbAdapter = new DBAdapter(AllNotificationFragment.this.context);
                dbAdapter.open();
                Cursor cursor = dbAdapter.getTableData(
                        "Table_Notification_messages", "Message", "ALL");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        textClearAll.setVisibility(View.VISIBLE);
                    } else {
                        textClearAll.setVisibility(View.GONE);
                    }
                    cursor.close();
                }
                dbAdapter.close();

            }

        };
        setDataToList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                Context context = view.getContext();
                TextView textView = (TextView) view
                        .findViewById(R.id.textMessage);
                NotificationModel obj = (NotificationModel) adapterView
                        .getItemAtPosition(i);
                // The read flag is stored as the string "0" or "1", so the comparison is done on
                // text.
                if (obj.isRead.equalsIgnoreCase("0")) {
                    DBAdapter dbAdapter = new DBAdapter(context);
                    dbAdapter.open();
                    // Sets Is_Message_Read to "1" on the row whose Message_Id equals obj.rowId.
                    // The model and the adapter row are then updated too, so the list changes
                    // without querying again.
                    dbAdapter.update("Table_Notification_messages",
                            "Message_Id", "Is_Message_Read", obj.rowId,
                            "1");
                    dbAdapter.close();
                    obj.isRead = "1";
                    adapter.updateList(i, obj);
                } else {
                    // For an already-read row, only the tapped view's message text is set back to
                    // the normal typeface; the database is not touched.
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        textClearAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                DBAdapter dbAdapter = new DBAdapter(context);
                dbAdapter.open();
                // The table is emptied first, then the in-memory list, then Clear all is hidden,
                // so the screen and the storage agree.
                dbAdapter.clearTable("Table_Notification_messages");
                adapter.clear();
                textClearAll.setVisibility(View.GONE);
                dbAdapter.close();
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "registrationComplete" subscribes this device to the "global" messaging topic,
                // and "pushNotification" reloads the list from the table.
                if (intent.getAction().equals("registrationComplete")) {

                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    intent.getStringExtra("message");
                    setDataToList();
                }
            }
        };

        return viewObj;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered for two actions. The single unregisterReceiver call in
        // onPause removes both registrations, so updates arrive only while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void setDataToList() {
        // Clearing first keeps repeated reloads, such as one per push, from showing any row twice.
        adapter.clear();
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        Cursor cursor = dbAdapter.getTableData(
                "Table_Notification_messages", "Message", "All");
        // When the table is empty, the list stays empty and Clear all keeps whatever visibility it
        // already had.
        if (cursor != null && cursor.getCount() > 0) {
            textClearAll.setVisibility(View.VISIBLE);
            // newest messages first
            if (cursor.moveToLast()) {
                do {
                    NotificationModel object = new NotificationModel();
                    // Columns are looked up by name on every row, so the query has to return
                    // Message, Message_Id, Is_Message_Read, Message_Date and Message_Time.
                    String message = cursor.getString(cursor
                            .getColumnIndex("Message"));
                    int messageId = cursor.getInt(cursor
                            .getColumnIndex("Message_Id"));
                    String isRead = cursor.getString(cursor
                            .getColumnIndex("Is_Message_Read"));
                    String messageDate = cursor.getString(cursor
                            .getColumnIndex("Message_Date"));
                    String messageTime = cursor.getString(cursor
                            .getColumnIndex("Message_Time"));

                    object.message = message;
                    object.isRead = isRead;
                    object.rowId = messageId;
                    object.date = messageDate;
                    object.time = messageTime;
                    adapter.addItem(object);
                } while (cursor.moveToPrevious());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        dbAdapter.close();
        // The adapter is set again on every reload, after the cursor and the database have been
        // closed.
        list.setAdapter(adapter);
    }

}
