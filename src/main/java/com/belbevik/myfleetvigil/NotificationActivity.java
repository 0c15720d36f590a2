/*
 * Lists the notification messages stored in the local table Table_Notification_messages, in
 * reverse of the query order, and keeps the list in step with that table. setDataToList rebuilds
 * the adapter from the table. It runs when the view is created, on every onStart, and whenever a
 * "pushNotification" local broadcast arrives while the fragment is resumed. Tapping an unread row
 * marks it read in the table and in the adapter, and "Clear All" empties both and hides itself.
 * getTime and getDate are static helpers that format the current local time and the GMT date.
 */
package com.belbevik.myfleetvigil;

import android.app.Fragment;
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

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.adapter.NotificationListAdapter;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.model.NotificationModel;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;
import java.util.TimeZone;

public class NotificationActivity extends Fragment {
    private Context context;
    private TextView textClearAll;
    private ListView list;
    /**
     * Created in onCreateView before the first setDataToList call, which clears it and needs it
     * non-null.
     */
    private NotificationListAdapter adapter = null;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();
        textClearAll = (TextView) view.findViewById(R.id.textClearAll);
        list = (ListView) view.findViewById(R.id.listViewMessage);

        // The anonymous subclass supplies checkListDataPresent, which re-queries the table and
        // shows "Clear All" only while at least one row remains; when it is called is decided
        // inside NotificationListAdapter.
        adapter = new NotificationListAdapter(context) {
            @Override
            public void checkListDataPresent() {
                DBAdapter dbAdapter = new DBAdapter(NotificationActivity.this.context);

                // A separate DBAdapter is opened and closed for each check, so no connection is
                // held between calls.
                dbAdapter.open();
                Cursor cursor = dbAdapter.getTableData("Table_Notification_messages", "Message", "ALL");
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Context mcontext = view.getContext();
                TextView textMessage = (TextView) view.findViewById(R.id.textMessage);
                NotificationModel model = (NotificationModel) parent.getItemAtPosition(position);
                // Read state is stored as the strings "0" and "1". Only an unread row is written:
                // first to the table by Message_Id, then to the in-memory model, then back into
                // the adapter at the same position.
                if (model.isRead.equalsIgnoreCase("0")) {
                    // Mark the message as read
                    DBAdapter dbAdapter = new DBAdapter(mcontext);
                    dbAdapter.open();
                    dbAdapter.update("Table_Notification_messages", "Message_Id", "Is_Message_Read", model.rowId, "1");
                    dbAdapter.close();
                    model.isRead = "1";
                    adapter.updateList(position, model);

                } else {
                    // A row that is already read just has its message text set to normal weight.
                    textMessage.setTypeface(null, Typeface.NORMAL);
                }
            }
        });


        textClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                DBAdapter dbAdapter = new DBAdapter(context);
                dbAdapter.open();
                // The table is emptied before the adapter is cleared, so the list and the database
                // agree without a reload.
                dbAdapter.clearTable("Table_Notification_messages");
                adapter.clear();
                textClearAll.setVisibility(View.GONE);
                dbAdapter.close();
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The actions match the two filters registered in onResume. For a push, the list
                // is reloaded from the table, not from the "message" extra.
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
    public void onStart() {
        super.onStart();

        // Runs on every start as well as from onCreateView; setDataToList clears the adapter
        // first, so repeated loads do not duplicate rows.
        setDataToList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered once per action. The single unregisterReceiver call in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Uses the default time zone in 24-hour form with each part padded to two digits, so 9:05:03
     * in the morning gives "09:05:03" and in the evening gives "21:05:03".
     */
    public static String getTime() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        return new StringBuilder()
                .append(hour < 10 ? "0" : "")
                .append(hour).append(":")
                .append(minute < 10 ? "0" : "")
                .append(minute).append(":")
                .append((seconds < 10 ? "0" : ""))
                .append(seconds).toString();

    }

    public static String getDate() {

        // Unlike getTime, the date is taken in GMT, so near midnight it can differ from the local
        // date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so index 2 becomes 3 and is padded to "03"; day 7 becomes
        // "07", giving "07/03/" followed by the four-digit year.
        month++;
        int date = c.get(Calendar.DATE);
        return new StringBuilder()
                .append(date < 10 ? "0" : "")
                .append(date).append("/")
                .append((month) >= 10 ? "" : "0")
                .append(month).append("/")
                .append(year).toString();

    }

    /**
     * Each call rebuilds the list from scratch: clear the adapter, query, refill, then set the
     * adapter on the list again.
     */
    private void setDataToList() {
        adapter.clear();

        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();

        Cursor cursor = dbAdapter.getTableData("Table_Notification_messages", "Message", "ALL");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                textClearAll.setVisibility(View.VISIBLE);

                // Newest messages first
                if (cursor.moveToLast()) {
                    // Starting at the last row and stepping back with moveToPrevious adds rows in
                    // reverse of the query's order.
                    do {
                        NotificationModel model = new NotificationModel();
                        String message = cursor.getString(cursor.getColumnIndex("Message"));
                        // Message_Id is kept as rowId so that a tap can update that exact row.
                        final int rowId = cursor.getInt(cursor.getColumnIndex("Message_Id"));
                        String isRead = cursor.getString(cursor.getColumnIndex("Is_Message_Read"));
                        String date = cursor.getString(cursor.getColumnIndex("Message_Date"));
                        String time = cursor.getString(cursor.getColumnIndex("Message_Time"));

                        model.message = message;
                        model.isRead = isRead;
                        model.rowId = rowId;
                        model.date = date;
                        model.time = time;


                        adapter.addItem(model);
                    } while (cursor.moveToPrevious());
                }


            } else {
                // An empty table shows this toast on every load, including each onStart.
                Toast.makeText(context, "No Notification found", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        }
        dbAdapter.close();
        list.setAdapter(adapter);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("gcm_notification");
            setDataToList();
        }
    };


}
