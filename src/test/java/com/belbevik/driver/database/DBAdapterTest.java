/*
 * Checks DBAdapter against a real SQLite database under Robolectric, opening a fresh adapter
 * before each test and closing it after. Helpers count a table's rows, gather one column from a
 * cursor while closing it, and insert trip stops with fixed time, type, vehicle and client fields.
 * close() also sets Setting.isEmployeeGeofenceCheckWithSequence back to true, because one test
 * turns that static flag off and it would otherwise leak into later tests.
 */
package com.belbevik.driver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belbevik.driver.constants.Setting;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    private DBAdapter db;

    @Before
    public void open() {
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        Setting.isEmployeeGeofenceCheckWithSequence = true;
        db.close();
    }

    private int rows(String table) {
        // try-with-resources closes the cursor once its count is read.
        try (Cursor cursor = db.getTableData(table)) {
            return cursor.getCount();
        }
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // The helper takes ownership of the passed cursor and closes it, so each call needs a
        // fresh query.
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    private void stop(String trip, int sequence, String employee, String lat, String lon, String started) {
        // started is "1" for a trip that has begun and "0" otherwise, which decides whether the
        // geofence check considers its stops.
        db.addTripData(trip, sequence, employee, "08:00", "P", lat, lon, "WB01", "0", "acme", "-", started, "-");
    }

    @Test
    public void eachInsertTheAppMakesLandsInItsTable() {
        // Each insert returns the new row id, which is positive on success.
        assertTrue(db.addPerodicData("2024-05-01 10:00:00", "$GPRMC,...", "0") > 0);
        assertTrue(db.addEventData("2", "acme", "SOS", "-", "22.5", "88.3", "2024-05-01 10:00:00", "T1", "1", "1",
                "9800000001", "WB01", "1200") > 0);
        assertTrue(db.insertTripEventData("WB01", "T1", "TRIP START", "2024-05-01 10:00:00", "22.5", "88.3", "1200",
                "ON") > 0);
        assertTrue(db.insertOdometerData("2024-05-01 10:00:00", "1200") > 0);
        assertTrue(db.insertTripStatusData("T1", "1", "0", "<trip/>") > 0);
        assertTrue(db.insertNotification("Trip assigned", "0", "2024-05-01", "10:00") > 0);
        stop("T1", 1, "E1", "22.5", "88.3", "1");
        for (String table : new String[] { "Table_Perodic_Data", "Table_General_Events", "Trip_Start_End_Data",
                "Odometer", "Trip_Status", "Table_Notification_messages", "Table_Trip_Data" }) {
            // The table name is the assertion message, so a failure names the table with the wrong
            // count.
            assertEquals(table, 1, rows(table));
        }
    }

    @Test
    public void unreadNotificationsAreCountedUntilMarkedRead() {
        long first = db.insertNotification("Trip assigned", "0", "2024-05-01", "10:00");
        db.insertNotification("Trip changed", "0", "2024-05-01", "10:05");
        db.insertNotification("Old", "1", "2024-04-30", "09:00");
        // The row stored with "1" is already read and is not counted.
        assertEquals(2, db.getNotificationCount("Table_Notification_messages", "Is_Message_Read", "0"));

        // Marking by Message_Id changes exactly one row.
        assertEquals(1, db.update("Table_Notification_messages", "Message_Id", "Is_Message_Read", (int) first, "1"));
        assertEquals(1, db.getNotificationCount("Table_Notification_messages", "Is_Message_Read", "0"));
    }

    @Test
    public void onlySentSocketDataIsDeletedAndTheLastDeletedIdReturned() {
        // With nothing marked sent, "-1" comes back.
        assertEquals("-1", db.deleteSocketData());
        long sent = db.addPerodicData("2024-05-01 10:00:00", "A", "0");
        db.addPerodicData("2024-05-01 10:00:10", "B", "0");
        // Only row A is marked sent, so B must remain after the delete.
        assertEquals(1, db.updateSocketDataSendStatus(String.valueOf(sent)));

        assertEquals(String.valueOf(sent), db.deleteSocketData());
        assertEquals(List.of("B"), column(db.getTableData("Table_Perodic_Data"), "Perodic_Data"));
    }

    @Test
    public void rowsOlderThanTheGivenDateAreDeleted() {
        db.insertOdometerData("2024-04-30 23:59:59", "1100");
        db.insertOdometerData("2024-05-01 00:00:00", "1150");
        db.insertOdometerData("2024-05-02 08:00:00", "1200");
        // Only the row before the cutoff is removed, while the row at exactly 2024-05-01 00:00:00
        // stays, so the date bound is exclusive.
        assertEquals(1, db.deleteRowsFromTable("Odometer", "Odometer_Date_Time", "2024-05-01 00:00:00"));
        assertEquals(List.of("1150", "1200"), column(db.getTableData("Odometer"), "Odometer_Value"));
    }

    @Test
    public void geofenceCheckTakesStartedUnreachedStopsInNumericSequenceOrder() {
        stop("T1", 10, "E10", "22.60", "88.40", "1");
        stop("T1", 2, "E2", "22.50", "88.30", "1");
        stop("T1", 3, "E3", "22.55", "88.35", "1");
        // T2 has not started ("0"), so its stop never enters the geofence check.
        stop("T2", 1, "E9", "22.10", "88.10", "0");

        // With the sequence flag on, only the lowest pending sequence of the started trip is
        // checked.
        assertEquals(List.of("E2"), column(db.getTripTableDataToGeofenceCheck(), "Employee_Id"));
        Setting.isEmployeeGeofenceCheckWithSequence = false;
        // With the flag off, every started, unreached stop comes back ordered 2, 3, 10. Ordering
        // by text would put 10 before 2.
        assertEquals(List.of("E2", "E3", "E10"), column(db.getTripTableDataToGeofenceCheck(), "Employee_Id"));

        // Reaching sequence 3 marks every pending stop up to 3 (numerically, so not 10).
        assertEquals(2, db.updateGeofenceStatusWithEmployeeSequence("T1", "3", "3"));
        // After E2 and E3 are marked, only E10 remains to check.
        assertEquals(List.of("E10"), column(db.getTripTableDataToGeofenceCheck(), "Employee_Id"));
        // getTripTableData lists unreached stops of every trip, started or not, so T2's E9
        // appears.
        assertEquals(List.of("E10", "E9"), column(db.getTripTableData(), "Employee_Id"));
    }

    @Test
    public void reachingAStopAlsoMarksStopsOfTheTripAtTheSameLocation() {
        stop("T1", 1, "E1", "22.50", "88.30", "1");
        stop("T1", 2, "E2", "22.50", "88.30", "1");
        stop("T1", 3, "E3", "22.70", "88.50", "1");
        stop("T2", 1, "E4", "22.50", "88.30", "1");

        // E1 and E2 of T1 share the reached coordinates and are both marked. E4 has the same
        // coordinates but belongs to T2 and is left as it is.
        assertEquals(2, db.updateGeofenceStatus("T1", "22.50", "88.30", "E1"));
        assertEquals(List.of("E3", "E4"), column(db.getTripTableData(), "Employee_Id"));
    }

    @Test
    public void tripStatusTellsWhetherATripIsStoredAndRunningForARole() {
        // The second argument sets the driver start flag, so T1 is running for the driver and T2
        // is not.
        db.insertTripStatusData("T1", "1", "0", "<trip/>");
        db.insertTripStatusData("T2", "0", "0", "<trip/>");

        assertTrue(db.isTripInDatabase("T2"));
        assertFalse(db.isTripInDatabase("T3"));
        assertTrue(db.isTripRunning("T1", "is_driver_trip_start", false));
        assertFalse(db.isTripRunning("T2", "is_driver_trip_start", false));
        assertFalse(db.isTripRunning("T1", "is_virtual_trip_start", false));
        // With the final argument true, T2 reads as running for the driver even though it was
        // stored with "0".
        assertTrue(db.isTripRunning("T2", "is_driver_trip_start", true));
        // The virtual start flag reads false for T1 whichever way the final argument is set.
        assertFalse(db.isTripRunning("T1", "is_virtual_trip_start", true));
    }
}
