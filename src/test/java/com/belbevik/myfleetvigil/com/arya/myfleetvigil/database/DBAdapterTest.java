/*
 * Opens a DBAdapter on the test application's database before each test and closes it afterwards.
 * The tests check the notification table through the adapter's calls: inserts, reads filtered by
 * the saved client and by message kind, unread counts, the read-flag update and deletion by date,
 * plus one insert and delete on the image table. messages() reads the Message column from a
 * returned cursor and closes it.
 */
package com.belbevik.myfleetvigil.com.arya.myfleetvigil.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    private static final String TABLE = "Table_Notification_messages";

    private final Application app = RuntimeEnvironment.getApplication();
    private DBAdapter db;

    @Before
    public void open() {
        db = new DBAdapter(app).open();
    }

    @After
    public void close() {
        db.close();
    }

    private static List<String> messages(Cursor cursor) {
        List<String> values = new ArrayList<>();
        // Try-with-resources closes the cursor even if the column lookup throws.
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow("Message")));
            }
        }
        return values;
    }

    @Test
    public void notificationsAreReadBackForTheSavedClientByKind() {
        // The client id is saved first because the reads return only that client's rows; the row
        // saved under another client is missing from ALL.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(app, "acme", SharedPrefrenceManager.CLIENT_ID);
        long panic = db.insertNotification("PANIC from WB01", "0", "2024-05-01", "10:00", "acme");
        db.insertNotification("Speed 92 km/h by WB02", "0", "2024-05-01", "10:05", "acme");
        db.insertNotification("PANIC from XY09", "0", "2024-05-01", "10:06", "other");

        assertEquals(List.of("PANIC from WB01", "Speed 92 km/h by WB02"),
                messages(db.getTableData(TABLE, "Message", "ALL")));
        // PANIC and SPEED each match one of the two messages of the saved client.
        assertEquals(List.of("PANIC from WB01"), messages(db.getTableData(TABLE, "Message", "PANIC")));
        assertEquals(List.of("Speed 92 km/h by WB02"), messages(db.getTableData(TABLE, "Message", "SPEED")));

        // All three unread rows are counted, the other client's included, so this count does not
        // filter by client.
        assertEquals(3, db.getNotificationCount(TABLE, "Is_Message_Read", "0"));
        // update returns the number of rows changed; the insert's row id is cast to int to select
        // the row by Message_Id.
        assertEquals(1, db.update(TABLE, "Message_Id", "Is_Message_Read", (int) panic, "1"));
        assertEquals(2, db.getNotificationCount(TABLE, "Is_Message_Read", "0"));
    }

    @Test
    public void rowsOlderThanTheGivenDateAreDeletedAndImagesStored() {
        db.insertNotification("a", "0", "2024-04-30", "10:00", "acme");
        db.insertNotification("b", "0", "2024-05-01", "10:00", "acme");
        // Only the row dated before the cutoff is removed; the row dated on the cutoff stays.
        assertEquals(1, db.deleteRowsFromTable(TABLE, "Message_Date", "2024-05-01"));
        assertEquals(List.of("b"), messages(db.getTableData(TABLE)));

        // A positive return means the image row was inserted under id 101, which is then deleted
        // by that id.
        assertTrue(db.insertImages("101", "http://img/1.jpg", "http://img/2.jpg") > 0);
        assertTrue(db.deleteTableRow("Table_image", "id", "101"));
    }
}
