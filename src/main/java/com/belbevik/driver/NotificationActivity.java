/*
 * Lists the stored notification messages from Table_Notification_messages, newest first. Tapping a
 * message marks it read, and the text link or the menu item clears them all. setDataToList
 * rebuilds the adapter from the database; it runs in onCreate and again whenever a local
 * "pushNotification" broadcast arrives. The broadcast receiver is registered in onResume and
 * removed in onPause, so the list refreshes only while the screen is in front. Each database
 * action opens its own DBAdapter and closes it afterwards.
 */
package com.belbevik.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.driver.adapter.NotificationListAdapter;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.NotificationModel;
import com.belbevik.myfleetvigil.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationActivity extends AppCompatActivity {
    TextView textClearAll ;
    private Context context;
    ListView list;
    NotificationListAdapter adapter = null;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra("gcm_notification");
            Log.d("receiver", "Got message: " + s);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        context  = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        Drawable upArrow = getResources().getDrawable(soup.neumorphism.R.drawable.abc_ic_ab_back_material);
        // Tints the standard back arrow white to match the white title on the dark bar.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle( Html.fromHtml("<font color='#ffffff'>Notifications</font>"));
        textClearAll = (TextView)findViewById(R.id.textClearAll);
        list = (ListView) findViewById(R.id.listViewMessage);
        adapter = new NotificationListAdapter(this)
        {
            @Override
            public void checkListDataPresent(){
                DBAdapter adapter = new DBAdapter(NotificationActivity.this);
                adapter.open();
                Cursor cursor = adapter.getTableData("Table_Notification_messages",
                        "Message_Date");
                if(cursor!=null){
                    cursor.getCount();
                }
            }
        };
        // Fills the list before the click listeners are attached.
        setDataToList();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = view.getContext();
                final TextView textView = (TextView) view.findViewById(R.id.textMessage);
                NotificationModel info = (NotificationModel) parent.getItemAtPosition(position);
                // "0" marks an unread row. update returns the number of rows changed, so a value
                // above 0 means the database row is now "1".
                if(info.isRead.equalsIgnoreCase("0")){
                    DBAdapter adapter = new DBAdapter(context);
                    adapter.open();
                    boolean isUpdate = adapter.update("Table_Notification_messages", "Message_Id", "Is_Message_Read",info.rowId,"1") > 0;
                    Log.d("Adapter","List row marked as read "+isUpdate);
                    adapter.close();
                    // Updates the model and the adapter row in memory as well, so the list matches
                    // the database without a reload.
                    info.isRead ="1";
                    NotificationActivity.this.adapter.updateList(position,info);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            textView.setTypeface(null, Typeface.NORMAL);
                        }
                    });

                }else{
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }
        });
        // Deletes every stored message, empties the list and hides this link.
        textClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                DBAdapter adapter = new DBAdapter(context);
                adapter.open();
                boolean isClear = adapter.clearTable("Table_Notification_messages");
                NotificationActivity.this.adapter.clear();
                textClearAll.setVisibility(View.GONE);
                Log.d("Adapter","Clear All data "+isClear);
                adapter.close();
            }
        });
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // "registrationComplete" subscribes the device to the "global" topic.
                // "pushNotification" reloads the list from the database, so a new message shows
                // only once it has been stored there.
                if (intent.getAction().equals("registrationComplete"))
                {
                    // subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification"))
                {
                    String message = intent.getStringExtra("message");
                    setDataToList();


                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Boolean isClear;
        item.getItemId();
        int id = item.getItemId();
        switch (id)
        {
            // Does the same as the clear-all link, except that textClearAll stays visible.
            case R.id.menu_clear_all :
                DBAdapter adapter = new DBAdapter(context);
                adapter.open();
                isClear = adapter.clearTable("Table_Notification_messages");
                this.adapter.clear();
                Log.d("Adapter","Clear All data "+isClear);
                adapter.close();
                return true;

            // The up arrow simply closes the activity.
            case android.R.id.home:
                finish();
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered for two actions; LocalBroadcastManager removes all of its
        // filters with the single unregister call in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Empties the adapter and then refills it from the notification table, adding rows from the
     * cursor's last to its first. An empty table shows a toast. The cursor and database are closed
     * before the adapter is attached to the list again.
     */
    private void setDataToList() {
        adapter.clear();
        NotificationModel notification ;
        DBAdapter adapter1 = new DBAdapter(NotificationActivity.this);
        adapter1.open();
        Cursor cursor = adapter1.getTableData("Table_Notification_messages", "Message_Date");
        if(cursor!=null){
            if (cursor.getCount() > 0) {
                // Walking backwards from moveToLast reverses the cursor order: rows r1, r2, r3
                // appear in the list as r3, r2, r1.
                if (cursor.moveToLast()) {
                    do {
                        notification = new NotificationModel();
                        String message = cursor.getString(cursor.getColumnIndex("Message"));
                        int messageId = cursor.getInt(cursor.getColumnIndex("Message_Id"));
                        String isRead = cursor.getString(cursor.getColumnIndex("Is_Message_Read"));
                        String date = cursor.getString(cursor.getColumnIndex("Message_Date"));
                        String time = cursor.getString(cursor.getColumnIndex("Message_Time"));

                        notification.message = message;
                        notification.isRead = isRead;
                        notification.rowId = messageId;
                        notification.date = date;
                        notification.time = time;
                        adapter.addItem(notification);
                    }
                    while (cursor.moveToPrevious());
                }
            } else{
                Toast.makeText(this,"No Notification found",Toast.LENGTH_LONG).show();
            }
            cursor.close();
        }
        adapter1.close();
        list.setAdapter(adapter);
    }
}
