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

/**
 * The "Geofence" tab of NotificationTabs: the stored notifications whose message mentions a
 * geofence, newest first, as PanicNotificationFragment lists the panic ones.
 */
public class GeofenceNotificationFragment extends Fragment {
    private ListView list;
    private TextView textClearAll;
    private NotificationListAdapter adapter = null;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();
        textClearAll = view.findViewById(R.id.textClearAll);
        list = view.findViewById(R.id.listViewMessage);
        adapter = new NotificationListAdapter(context) {
            @Override
            public void checkListDataPresent() {
                DBAdapter adapter = new DBAdapter(GeofenceNotificationFragment.this.context);
                adapter.open();
                Cursor cursor = adapter.getTableData("Table_Notification_messages", "Message", "GEOFENCE");

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        GeofenceNotificationFragment.this.textClearAll.setVisibility(View.VISIBLE);
                    } else {
                        GeofenceNotificationFragment.this.textClearAll.setVisibility(View.GONE);
                    }
                }
            }
        };
        setDataToList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final Context context = view.getContext();
                TextView mTxtMesg = view.findViewById(R.id.textMessage);
                NotificationModel model = (NotificationModel) parent.getItemAtPosition(position);
                if (model.isRead.equalsIgnoreCase("0")) {
                    DBAdapter adapter = new DBAdapter(context);
                    adapter.open();
                    adapter.update("Table_Notification_messages", "Message_Id", "Is_Message_Read", model.rowId, "1");
                    adapter.close();
                    model.isRead = "1";
                    GeofenceNotificationFragment.this.adapter.updateList(position, model);
                } else {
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
                adapter.clearTable("Table_Notification_messages");
                GeofenceNotificationFragment.this.adapter.clear();
                textClearAll.setVisibility(View.GONE);
                adapter.close();
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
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
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    private void setDataToList() {
        adapter.clear();
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        Cursor cursor = adapter.getTableData("Table_Notification_messages", "Message", "GEOFENCE");
        if (cursor != null) {
            int j = cursor.getCount();
            if (j > 0) {
                textClearAll.setVisibility(View.VISIBLE);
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
                Toast.makeText(context, "No Notification found", Toast.LENGTH_LONG).show();
            }
        }

        adapter.close();

        list.setAdapter(this.adapter);
    }

}
