package com.belbevik.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbevik.driver.constants.Setting;

/**
 * Wraps one SQLite database. Call open() before any query, because _sqliteDB is only assigned
 * there. After close() the helper is null, so this instance cannot be reopened and a new adapter
 * is needed.
 */
public class DBAdapter {

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising the version from 1 runs onUpgrade, which drops the stored tables.
            super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("Create Table if not exists Table_Perodic_Data(Perodic_Data_Row_Id Integer primary key autoincrement, "
                    + "Perodic_Data_Date text not null, Is_Send text not null, "
                    + "Perodic_Data text not null);");

            // Every column is text not null. A null value makes insert return -1 instead of
            // writing the row.
            db.execSQL("Create Table if not exists Table_General_Events"
                    + "(Event_Row_Id Integer primary key autoincrement, "
                    + "Event_Type text not null, Client_Id text not null, "
                    + "Event_Name text not null, Employee_ID text not null, "
                    + "Latitude text not null, Longitude text not null, "
                    + "Date_Time text not null, Trip_Id text not null, "
                    + "Sequence text not null, Order_Sequence text not null, "
                    + "Driver_Mobile_Number text not null, "
                    + "odometer text not null, Rto_NO text not null);");

            // Sequence_Number is the only integer column, so ORDER BY and "<=" compare it
            // numerically. Geofence_Status is '0' until reached and '1' after. Trip_Start_Flag is
            // '1' once started. The geofence query reads Employee_Status '-' or 'REACH'.
            db.execSQL("Create Table if not exists Table_Trip_Data"
                    + "(Trip_Data_Row_Id Integer primary key autoincrement, "
                    + "Unique_Trip_Id text not null, Sequence_Number Integer not null, "
                    + "Trip_Type text not null, Employee_Id text not null,"
                    + " Rto_No text not null, Geofence_Status text not null,"
                    + " Client_Id text not null, Employee_Pickup_Time text not null, "
                    + "Employee_Status text not null,"
                    + " Trip_Start_Flag text not null, "
                    + "Employee_Latitude text not null, Commant text not null,"
                    + " Employee_Longitude text not null);");

            db.execSQL(DatabaseConstants.CREATE_TRIP_ON_OFF_DATA_TABLE);
            db.execSQL(DatabaseConstants.CREATE_NETWORK_TRACKING_DATA_TABLE);

            db.execSQL("Create Table if not exists Odometer(Odometer_Id Integer primary key"
                    + " autoincrement, Odometer_Date_Time text not null,"
                    + " Odometer_Value text not null);");

            db.execSQL("Create Table if not exists Table_Notification_messages"
                    + "(Message_Id Integer primary key autoincrement, Message text not null, "
                    + "Is_Message_Read text not null, "
                    + "Message_Date text not null,"
                    + " Message_Time text not null);");

            // The is_driver_trip_start and is_virtual_trip_start columns hold '1' when started.
            // isTripRunning takes one of these names as driverRole.
            db.execSQL("Create Table if not exists Trip_Status"
                    + "(trip_status_row_id Integer primary key autoincrement, "
                    + "trip_data text not null, "
                    + "trip_status_trip_id text not null, "
                    + "is_driver_trip_start text not null, "
                    + "is_virtual_trip_start text not null);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping every table discards unsent periodic rows, events and trip data on any
            // version change.
            db.execSQL("DROP TABLE IF EXISTS " + "Table_Perodic_Data");
            db.execSQL("DROP TABLE IF EXISTS " + "Table_General_Events");
            db.execSQL("DROP TABLE IF EXISTS " + "Table_Trip_Data");

            db.execSQL("DROP TABLE IF EXISTS " + "Trip_Start_End_Data");
            db.execSQL("DROP TABLE IF EXISTS " + "Odometer");
            db.execSQL("DROP TABLE IF EXISTS " + "Table_Notification_messages");
            db.execSQL("DROP TABLE IF EXISTS " + "Trip_Status");
            onCreate(db);

        }

    }

    private final Context _context;

    private DatabaseHelper _databaseHelper;
    private SQLiteDatabase _sqliteDB;

    /**
     * Constructor
     *
     * @param context
     */
    public DBAdapter(Context context) {
        _context = context;
        _databaseHelper = new DatabaseHelper(_context);
    }

    /**
     * DB open method
     *
     * @return DBAdapter
     * @throws SQLException
     */
    public DBAdapter open() throws SQLException {

        // The first call creates the file and runs onCreate, or runs onUpgrade on a version
        // change. It throws if the database cannot be opened.
        _sqliteDB = _databaseHelper.getWritableDatabase();
        return this;
    }

    /**
     * DB close method
     */
    public void close() {
        // Closing the helper closes the database that _sqliteDB points to, so later calls on this
        // adapter fail.
        _databaseHelper.close();
        _databaseHelper = null;
    }

    /**
     * Get SQLite Database Path
     *
     * @return DB Path
     */
    public String DataBasePath() {
        return _sqliteDB.getPath();
    }

    // ==================================================================================
    // DELETE TABLE ROW
    // ==================================================================================
    /**
     * This function used to delete table row
     *
     * @param tableName
     * @param column
     * @param rowValue
     * @return true/false
     */
    public boolean deleteTableRow(String tableName, String column,
                                  String rowValue) {
        // True only when at least one row matched. The column name is concatenated into SQL, so it
        // must be a real column, while the value is bound.
        return (_sqliteDB.delete(tableName, column + "=?", new String[]{String.valueOf(rowValue)}) > 0);
    }


    /**
     * delete socket data that is already sent
     *
     * @return (Perodic_Data_Row_id) of the last deleted row, or "-1"
     */
    public String deleteSocketData() {
        // Deletes sent rows one by one. The return is the id of the last row deleted in cursor
        // order, or "-1" when none were sent.
        String query = "SELECT * FROM " + "Table_Perodic_Data"
                + " WHERE " + "Is_Send" + " = " + "'1'";

        String perodicId = "-1";
        Cursor cursor = _sqliteDB.rawQuery(query, null);
        if (cursor != null)
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String rowId = cursor.getString(cursor
                            .getColumnIndex("Perodic_Data_Row_Id"));

                    // rowId comes from the integer primary key, so concatenating it yields a plain
                    // numeric condition.
                    if (_sqliteDB
                            .delete("Table_Perodic_Data",
                                    "Perodic_Data_Row_Id"
                                            + "=" + rowId, null) > 0) {
                        perodicId = rowId;
                    }
                } while (cursor.moveToNext());
            }

        if (cursor != null)
            cursor.close();
        return perodicId;
    }

    /**
     * update socket data send status based on row id.
     *
     * @param rowId
     * @return
     */
    public long updateSocketDataSendStatus(String rowId) {
        // Returns the number of rows updated, which is 0 when the id is absent.
        String where = " " + "Perodic_Data_Row_Id" + " = ?";

        ContentValues cValues = new ContentValues();
        cValues.put("Is_Send", "1");

        return _sqliteDB.update("Table_Perodic_Data", cValues, where,
                new String[]{String.valueOf(rowId)});
    }

    /**
     * delete table row based on given values
     *
     * @param tableName
     * @param rowName
     * @param value
     * @return
     */
    public long DeleteRow(String tableName, String rowName, String value) {
        // The result is always -1, whatever was deleted.
        _sqliteDB.delete(tableName, rowName + "=?", new String[]{value});
        return -1;
    }

    public boolean clearTable(String tableName) {
        // A null where clause removes all rows. Returns true only if the table held rows.
        return _sqliteDB.delete(tableName, null, null) > 0;
    }

    // ============================================================
    // SOCKET DATA INSERT
    // ============================================================
    public long addPerodicData(String date, String data, String isSend) {

        // isSend "1" stores the row as already sent. Any other value leaves it for
        // updateSocketDataSendStatus and later deletion by deleteSocketData.
        ContentValues cValues = new ContentValues();
        cValues.put("Is_Send", isSend);
        cValues.put("Perodic_Data_Date", date);
        cValues.put("Perodic_Data", data);

        return _sqliteDB.insert("Table_Perodic_Data", null, cValues);

    }

    // ============================================================
    // Trip on and off stats
    // ============================================================
    /**
     * This method insert trip on and off stat for driver and marshal.
     *
     * @param unique_id
     * @param driver_status
     * @param added_status
     * @param trip_data
     * @return
     */

    public long insertTripStatusData(String unique_id, String driver_status, String added_status, String trip_data) {
        // Nothing is unique on trip_status_trip_id, so repeated calls add duplicate rows.
        // isTripInDatabase can check first.
        ContentValues cValues = new ContentValues();
        cValues.put("trip_status_trip_id", unique_id);
        cValues.put("is_driver_trip_start", driver_status);
        cValues.put("is_virtual_trip_start", added_status);
        cValues.put("trip_data", trip_data);

        return _sqliteDB.insert("Trip_Status", null, cValues);
    }

    /**
     * This method insert odometer reading on database
     *
     * @param dateTime
     * @param odometerReading
     * @return
     */
    public long insertOdometerData(String dateTime, String odometerReading) {
        ContentValues cValues = new ContentValues();

        cValues.put("Odometer_Date_Time", dateTime);
        cValues.put("Odometer_Value", odometerReading);

        return _sqliteDB.insert("Odometer", null, cValues);
    }

    // ============================================================
    // TRIP START AND END DATA INSERT
    // ============================================================

    /**
     * This method insert trip start and end data on database
     *
     * @param rtoNo
     * @param tripUniqueId
     * @param tripName
     * @param tripTime
     * @param latitude
     * @param longitude
     * @param odometer
     * @param gprsSettings
     * @return
     */
    public long insertTripEventData(String rtoNo, String tripUniqueId,
                                    String tripName, String tripTime, String latitude,
                                    String longitude, String odometer, String gprsSettings) {

        // The keys must match the Trip_Start_End_Data columns. insert returns -1 rather than
        // throwing when the row cannot be written.
        ContentValues cValues = new ContentValues();
        cValues.put("Trip_Unique_Id", tripUniqueId);
        cValues.put("Trip_Rto_No", rtoNo);
        cValues.put("Trip_Lat", latitude);
        cValues.put("Trip_Lon", longitude);
        cValues.put("Trip_Date_Time", tripTime);
        cValues.put("Trip_Odometer", odometer);
        cValues.put("Trip_Event_Name", tripName);
        cValues.put("Trip_Gprs_Settings", gprsSettings);

        return _sqliteDB.insert("Trip_Start_End_Data", null,
                cValues);

    }

    // ===============================================================================
    // EVENT DATA INSERT
    // ===============================================================================

    /**
     * This function insert general event
     *
     * @param eventType
     * @param clientId
     * @param eventName
     * @param employeeId
     * @param latitude
     * @param longitude
     * @param eventTime
     * @param tripId
     * @param sequence
     * @param orderSequence
     * @param driverMobileNumber
     * @param rtoNo
     * @param odometer
     * @return long
     */
    public long addEventData(String eventType, String clientId,
                             String eventName, String employeeId, String latitude,
                             String longitude, String eventTime, String tripId,
                             String sequence, String orderSequence,
                             String driverMobileNumber, String rtoNo, String odometer) {

        // All thirteen columns are not null, so every argument must be non-null for the insert to
        // succeed.
        ContentValues cValues = new ContentValues();
        cValues.put("Event_Type", eventType);
        cValues.put("Client_Id", clientId);
        cValues.put("Event_Name", eventName);
        cValues.put("Employee_ID", employeeId);
        cValues.put("Latitude", latitude);
        cValues.put("Longitude", longitude);
        cValues.put("Date_Time", eventTime);
        cValues.put("Trip_Id", tripId);
        cValues.put("Sequence", sequence);
        cValues.put("Order_Sequence", orderSequence);
        cValues.put("Driver_Mobile_Number", driverMobileNumber);
        cValues.put("Rto_NO", rtoNo);
        cValues.put("odometer", odometer);

        return _sqliteDB.insert("Table_General_Events", null, cValues);

    }


    /**
     * This function returns table row data
     *
     * @param tableName
     * @return cursor
     */
    public Cursor getTableData(String tableName) {

        // The table name is concatenated into SQL. The caller owns the returned cursor and must
        // close it.
        String selectQuery = "SELECT * from " + tableName;
        Cursor cursor = _sqliteDB.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * delete rows based on given table name and date
     *
     * @param tableName
     * @param dateColumn
     * @param date
     * @return
     */
    public long deleteRowsFromTable(String tableName, String dateColumn,
                                    String date) {
        // Text compares lexicographically, so dates must be zero-padded and ordered largest unit
        // first. "09" sorts before "10", but "9" sorts after "10".
        String where = " " + dateColumn + " < ?";
        // Returns the number of rows deleted, or -1 if the delete threw.
        long status = -1;

        try {
            status = _sqliteDB.delete(tableName, where, new String[]{String.valueOf(date)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * This function insert trip data into .
     *
     * @param tripId
     * @param sequence
     * @param employeeId
     * @param employeeTime
     * @param tripType
     * @param latitude
     * @param longitude
     * @param RTONo
     * @param geofenceStatus
     * @param clientId
     * @param employeeDropStatus
     * @param tripStartFlag
     * @param comment
     * @return
     */
    public long addTripData(String tripId, int sequence, String employeeId,
                            String employeeTime, String tripType, String latitude,
                            String longitude, String RTONo, String geofenceStatus,
                            String clientId, String employeeDropStatus,
                            String tripStartFlag, String comment) {

        // Stored as an integer so the sequence filters and ordering in the geofence queries work
        // numerically.
        ContentValues cValues = new ContentValues();
        cValues.put("Unique_Trip_Id", tripId);
        cValues.put("Sequence_Number", sequence);
        cValues.put("Employee_Id", employeeId);
        cValues.put("Employee_Pickup_Time", employeeTime);
        cValues.put("Trip_Type", tripType);
        cValues.put("Employee_Latitude", latitude);
        cValues.put("Employee_Longitude", longitude);
        cValues.put("Rto_No", RTONo);
        cValues.put("Geofence_Status", geofenceStatus);
        cValues.put("Client_Id", clientId);
        cValues.put("Employee_Status", employeeDropStatus);
        cValues.put("Trip_Start_Flag", tripStartFlag);
        cValues.put("Commant", comment);

        return _sqliteDB.insert("Table_Trip_Data", null, cValues);
    }
    /**
     * insert network tracking database.
     *
     * @param driverMobileNo
     * @param rtoNumber
     * @param vehicleId
     * @param lat
     * @param lon
     * @param clientId
     * @param currentDateTime
     * @param valueToUpload
     * @param gpsStatus
     * @param version
     * @param gcmid
     * @param appType
     * @param gprs
     * @param wifi
     * @param network
     * @param radius
     * @param speed
     * @param gpsSetting
     * @param lastOrCurrent
     * @param location
     * @param lastDateTime
     * @param internet
     * @param flightMode
     * @param batterPercentage
     * @param imeiNumber
     * @return
     */
    public long insertNetworkTrackingData(String driverMobileNo, String rtoNumber, String vehicleId, String lat,
                                          String lon, String clientId, String currentDateTime,
                                          String valueToUpload, String gpsStatus, String version,
                                          String gcmid, String appType, String gprs,
                                          String wifi, String network, String radius,
                                          String speed, String gpsSetting,
                                          String lastOrCurrent, String location,
                                          String lastDateTime, String internet, String flightMode,
                                          String batterPercentage, String imeiNumber, String gpslat, String gpslng,
                                          String gpstime, String netlat, String netlng, String nettime,
                                          String odoMeter, String ipAddress) {

        // The keys must match the column names of Table_Network_Tracking exactly as spelled there.
        // Returns -1 if the row cannot be written.
        ContentValues cValues = new ContentValues();
        cValues.put("driver_Mobile_No", driverMobileNo);
        cValues.put("rtoNumber", rtoNumber);
        cValues.put("vehicleId", vehicleId);
        cValues.put("lat", lat);
        cValues.put("lon", lon);
        cValues.put("clientId", clientId);
        cValues.put("currentDateTime", currentDateTime);
        cValues.put("valueToUpload", valueToUpload);
        cValues.put("gpsStatus", gpsStatus);
        cValues.put("version", version);
        cValues.put("gcmid", gcmid);
        cValues.put("appType", appType);
        cValues.put("gprs", gprs);
        cValues.put("wifi", wifi);
        cValues.put("network", network);
        cValues.put("radius", radius);
        cValues.put("speed", speed);
        cValues.put("gpsSeeting", gpsSetting);
        cValues.put("lastOrCurrent", lastOrCurrent);
        cValues.put("location", location);
        cValues.put("lastDateTime", lastDateTime);
        cValues.put("internet", internet);
        cValues.put("flightMode", flightMode);
        cValues.put("batteryPercentage", batterPercentage);
        cValues.put("imeiNumber", imeiNumber);
        cValues.put("gpsLat", gpslat);
        cValues.put("gpsLon", gpslng);
        cValues.put("gpsDate", gpstime);
        cValues.put("netLat", netlat);
        cValues.put("netLon", netlng);
        cValues.put("netDate", nettime);
        cValues.put("odoMeter", odoMeter);
        cValues.put("ipAddress", ipAddress);

        return _sqliteDB.insert("Table_Network_Tracking", null, cValues);

    }

    /**
     * update the given column of the trip table for the given employee
     *
     * @param columnName
     * @param EmployeeStatus
     * @param empId
     * @return
     */
    public long updateTripSheet(String columnName, String EmployeeStatus,
                                String empId) {

        // Updates every row for that employee, in every stored trip. columnName is concatenated
        // into SQL, so it must be a real column.
        String where = " " + "Employee_Id" + " = ?";

        ContentValues cValues = new ContentValues();
        cValues.put(columnName, EmployeeStatus);
        return _sqliteDB.update("Table_Trip_Data", cValues, where,
                new String[]{String.valueOf(empId)});
    }

    /**
     * delete all data from database table.
     */
    public void deleteAllDataFromTripTable() {
        _sqliteDB.delete("Table_Trip_Data", null, null);
    }


    public void deleteAllDataFromTripStatusTable() {
        _sqliteDB.delete("Trip_Status", null, null);
    }

    /**
     * This function return Trip table rows whose geofence is not reached yet.
     *
     * @return Cursor
     */
    public Cursor getTripTableData() {

        // Concatenation produces Geofence_Status = '0', a text comparison that matches the '0'
        // stored for unreached stops.
        String query = "SELECT * FROM " + "Table_Trip_Data"
                + " WHERE " + "Geofence_Status" + " = " + "'"
                + 0 + "'";

        Cursor cursor = _sqliteDB.rawQuery(query, null);

        return cursor;
    }

    /**
     * This function return started, not yet reached trip stops ordered by sequence;
     * only the first one when geofence checking follows the sequence.
     *
     * @return Cursor
     */
    public Cursor getTripTableDataToGeofenceCheck() {

        // Only started stops with status '-' or 'REACH' qualify. With sequence checking, LIMIT 1
        // yields just the next such stop. Otherwise all of them are returned, lowest sequence
        // first.
        String where = Setting.isEmployeeGeofenceCheckWithSequence?
                " ( Geofence_Status = '0'  AND Trip_Start_Flag = '1' ) AND ( Employee_Status = '-' OR Employee_Status = 'REACH' ) ORDER BY Sequence_Number ASC LIMIT 1"
                : " ( Geofence_Status = '0'  AND Trip_Start_Flag = '1' ) AND ( Employee_Status = '-' OR Employee_Status = 'REACH' ) ORDER BY Sequence_Number ASC";

        String query = "SELECT * FROM " + "Table_Trip_Data"
                + " WHERE " + where;

        Cursor cursor = _sqliteDB.rawQuery(query, null);

        return cursor;
    }

    /**
     * insert notification data.
     *
     * @param message
     * @param isReadStatus
     * @param messageDate
     * @param messageTime
     * @return
     */
    public long insertNotification(String message, String isReadStatus,
                                   String messageDate, String messageTime) {

        ContentValues cValues = new ContentValues();
        cValues.put("Message", message);
        cValues.put("Is_Message_Read", isReadStatus);
        cValues.put("Message_Date", messageDate);
        cValues.put("Message_Time", messageTime);

        long insertId = _sqliteDB.insert("Table_Notification_messages",
                null, cValues);

        return insertId;
    }

    public int getNotificationCount(String tableName, String conditionColumnName,
                                    String conditionValue) {
        int notificationCount = 0;
        Cursor cursor = _sqliteDB.rawQuery("SELECT * FROM " + tableName
                + " WHERE " + conditionColumnName + " = ? ", new String[]{conditionValue});

        // Counts by fetching every matching row. Returns 0 when none match.
        notificationCount = cursor.getCount();
        cursor.close();

        return notificationCount;

    }

    public long update(String tableName, String whereIdColumnName, String updateColumnName,
                       int id, String updateValue) {

        ContentValues cValues = new ContentValues();
        cValues.put(updateColumnName, updateValue);
        // id is bound as text. An integer-affinity column converts it, so "5" matches row 5.
        // Returns the updated row count.
        long updatedId = _sqliteDB.update(tableName, cValues,
                whereIdColumnName + " = ?", new String[]{String.valueOf(id)});

        return updatedId;

    }

    public long updateTripStatus(String tableName, String whereIdColumnName, String updateColumnName,
                                 String whereId, String updateValue) {

        long updatedId = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put(updateColumnName, updateValue);
             // Returns the rows updated, or -1 if the update threw.
             updatedId = _sqliteDB.update(tableName, cValues,
                    whereIdColumnName + " = ?", new String[]{whereId});
        } catch (Exception e) {
            e.printStackTrace();
        }


        return updatedId;

    }

    /*
     * Marks the employee's stop, and any stop of the trip at the same location, as reached.
     */
    public long updateGeofenceStatus(String tripId, String employeeLatitude, String employeeLongitude, String employeeId) {
        long status = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("Geofence_Status", "1");
            // Also marks stops of the same trip at identical coordinates. Coordinates compare as
            // exact text, so "12.50" and "12.5" do not match.
            String where = " ( Unique_Trip_Id = ? AND Employee_Id = ? )  OR (Unique_Trip_Id = ?  AND Employee_Latitude = ?  AND Employee_Longitude = ? ) ";
            status = _sqliteDB.update("Table_Trip_Data", cValues,
                    where, new String[]{tripId, employeeId, tripId, employeeLatitude, employeeLongitude});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }
    /*
     * Marks every unreached stop of the trip up to the given sequence as reached.
     */
    public long updateGeofenceStatusWithEmployeeSequence(String tripId, String employeeSequence, String tripSequence) {
        long status = -1;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("Geofence_Status", "1");
            // Commant is overwritten with tripSequence on every row this call marks.
            cValues.put("Commant", tripSequence);
            // The bound sequence is compared numerically against the integer column, so "3" marks
            // pending stops 1 to 3. Rows already at '1' are left out of the returned count.
            String where = " Unique_Trip_Id = ? AND Sequence_Number <= ? AND Geofence_Status = '0' ";
            status = _sqliteDB.update("Table_Trip_Data", cValues,
                    where, new String[]{tripId, employeeSequence});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }
    /**
     * This method returns all rows of the given table; the second argument is not used.
     * @param tableName
     * @param tripId
     * @return
     */
    public Cursor getTableData(String tableName, String tripId) {

        String selectQuery = "SELECT * FROM " + tableName;

        return _sqliteDB.rawQuery(selectQuery, null);
    }

    /**
     * This method check trip is running or not based on the given status column,
     * for the given trip while (isAnyTripRunning is false) and for any trip while (true)
     * @param tripId
     * @param driverRole
     * @param isAnyTripRunning
     * @return
     */
    public boolean isTripRunning(String tripId, String driverRole, boolean isAnyTripRunning) {
        boolean status = false;

        Cursor cursor;

        if(isAnyTripRunning) {
            // driverRole is concatenated as a column name, so it must be a Trip_Status status
            // column.
            String selectQuery = "SELECT * FROM " + "Trip_Status"
                    + " WHERE "+ " " + driverRole +" = '1' ";
            cursor = _sqliteDB.rawQuery(selectQuery, null);

        }else {
            String selectQuery = "SELECT * FROM " + "Trip_Status"
                    + " WHERE "+" trip_status_trip_id = ?"+
                    " AND "+ driverRole +" = '1' ";
            cursor = _sqliteDB.rawQuery(selectQuery, new String[]{String.valueOf(tripId)});
        }

        // True as soon as any matching row exists, regardless of how many.
        if(cursor != null) {
            if(cursor.getCount() > 0) {
                status = true;
            }
            cursor.close();
        }
        return status;
    }


    /**
     * check trip is in database or not based on trip_id.
     * @param tripId
     * @return
     */
    public boolean isTripInDatabase(String tripId) {
        boolean status = false;

        // Any row for the trip counts, whatever its start flags hold.
        String selectQuery = "SELECT * FROM " + "Trip_Status"
                + " WHERE "+" trip_status_trip_id = ? ";


        Cursor cursor = _sqliteDB.rawQuery(selectQuery, new String[]{String.valueOf(tripId)});

        if(cursor != null) {
            if(cursor.getCount() > 0) {
                status = true;
            }
            cursor.close();
        }
        return status;
    }

    public boolean isEmployeePresentInTable(String employeeId) {
        boolean status = false;

        // A row for the employee in any stored trip makes this true.
        String selectQuery = "SELECT * FROM " + "Table_Trip_Data"
                + " WHERE " + " Employee_Id = ? ";


        Cursor cursor = _sqliteDB.rawQuery(selectQuery, new String[]{String.valueOf(employeeId)});

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                status = true;
            }
            cursor.close();
        }
        return status;
    }


}
