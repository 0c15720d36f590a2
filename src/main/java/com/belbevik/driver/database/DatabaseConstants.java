/*
 * Holds the local SQLite schema as string constants: a database name and version number, eight
 * table names with their column names, and one CREATE TABLE statement per table built from those
 * names. Each statement is assembled from the same column constants that queries can use, so
 * renaming a constant changes the created column and every query written with it together. Every
 * statement says "if not exists", so running it where the table already exists does nothing, and a
 * changed column list here does not alter an existing table.
 */
package com.belbevik.driver.database;

public class DatabaseConstants {

	public static final String DATABASE_NAME = "E_Tripsheet_6.2";
	public static final int DB_VERSION = 1;

	// *************** tables ***********************************************
	public static final String TABLE_PERODIC_DATA = "Table_Perodic_Data";
	/**
	 * Table and column names are spliced unquoted into the SQL below, so each must stay a bare
	 * identifier of letters, digits and underscores, with no spaces or SQL keywords.
	 */
	public static final String TABLE_TRIP_DATA = "Table_Trip_Data";
	public static final String TABLE_GENERAL_EVENT = "Table_General_Events";
	public static final String TABLE_TRIP_STATUS = "Trip_Status";
	public static final String TABLE_ODOMETER = "Odometer";
	public static final String TABLE_NOTIFICATION_DATA = "Table_Notification_messages";
	public static final String TABLE_NETWORK_TRACKING_PERODIC_DATA = "Table_Network_Tracking";
	public static final String TABLE_TRIP_START_END = "Trip_Start_End_Data";

	// **************************** All generic Colomns Name Start
	// ***********************************
	public static final String COLOUMN_IS_SEND = "Is_Send";
	// *********************** table Perodic Data Colomns
	// *****************************
	public static final String COLOUMN_PERODIC_DATA_ROW_ID = "Perodic_Data_Row_Id";
	/**
	 * Dates are kept in text columns, so ordering by them compares characters. That matches time
	 * order only when every value has the same fixed width with the largest unit first, as in a
	 * yyyy-MM-dd HH:mm pattern; a dd-MM-yyyy value would sort by day of month instead.
	 */
	public static final String COLOUMN_PERODIC_DATA_DATE = "Perodic_Data_Date";
	public static final String COLOUMN_PERODIC_DATA = "Perodic_Data";

	// ************************ table Trip Data Colomns
	// ***********************************
	public static final String COLOUMN_TRIP_DATA_ROW_ID = "Trip_Data_Row_Id";
	/**
	 * The create statement puts no unique constraint on Unique_Trip_Id, so the same trip id may
	 * appear on many rows of the trip data table.
	 */
	public static final String COLOUMN_UNIQUE_TRIP_ID = "Unique_Trip_Id";
	/**
	 * Apart from the row ids, Sequence_Number is the only column in any table declared Integer, so
	 * it sorts numerically. Text columns such as the event table's Sequence sort by characters,
	 * which puts "10" before "9".
	 */
	public static final String COLOUMN_SEQUENCE_NUMBER = "Sequence_Number";
	public static final String COLOUMN_TRIP_TYPE = "Trip_Type";
	public static final String COLOUMN_EMPLOYEE_ID = "Employee_Id";
	public static final String COLOUMN_RTO_NO = "Rto_No";
	/**
	 * The create statement places this column between Employee_Latitude and Employee_Longitude,
	 * not in the order declared here. An insert that gives values by position without naming the
	 * columns must follow the statement's order.
	 */
	public static final String COLOUMN_COMMANT = "Commant";
	public static final String COLOUMN_GEOFENCE_STATUS = "Geofence_Status";
	public static final String COLOUMN_CLIENT_ID = "Client_Id";
	public static final String COLOUMN_EMPLOYEE_PICKUP_TIME = "Employee_Pickup_Time";
	public static final String COLOUMN_EMPLOYEE_LOGIN_STATUS = "Employee_Status";
	public static final String COLOUMN_IS_TRIP_START = "Trip_Start_Flag";
	public static final String COLOUMN_EMPLOYEE_LATITUDE = "Employee_Latitude";
	public static final String COLOUMN_EMPLOYEE_LONGITUDE = "Employee_Longitude";

	// ************************* table GENERAL EVENT
	// Colomns***********************************
	public static final String COLOUMN_EVENT_ROW_ID = "Event_Row_Id";
	public static final String COLOUMN_EVENT_TYPE = "Event_Type";
	/**
	 * Holds the same string as COLOUMN_CLIENT_ID. The two name columns of different tables and can
	 * be changed independently.
	 */
	public static final String COLOUMN_EVENT_CLIENT_ID = "Client_Id";
	public static final String COLOUMN_EVENT_NAME = "Event_Name";
	public static final String COLOUMN_EVENT_EMPLOYEE_ID = "Employee_ID";
	public static final String COLOUMN_EVENT_LAT = "Latitude";
	public static final String COLOUMN_EVENT_LON = "Longitude";
	public static final String COLOUMN_EVENT_DATE = "Date_Time";
	public static final String COLOUMN_EVENT_TRIP_ID = "Trip_Id";
	public static final String COLOUMN_EVENT_SEQUENCE = "Sequence";
	public static final String COLOUMN_EVENT_ORDER_SEQUENCE = "Order_Sequence";
	public static final String COLOUMN_EVENT_DRIVER_MOBILE_NUMBER = "Driver_Mobile_Number";
	public static final String COLOUMN_EVENT_ODOMETER = "odometer";
	/**
	 * Differs from the trip table's "Rto_No" only in letter case. SQLite matches column names
	 * without regard to case, but the two belong to different tables.
	 */
	public static final String COLOUMN_EVENT_RTO_NO = "Rto_NO";

	// ************************ table Trip Status Colomns
	// ***********************************
	public static final String COLOUMN_TRIP_STATUS_ROW_ID = "trip_status_row_id";
	public static final String COLOUMN_TRIP_STATUS_TRIP_DATA = "trip_data";
	public static final String COLOUMN_TRIP_STATUS_TRIP_ID = "trip_status_trip_id";
	public static final String COLOUMN_IS_DRIVER_TRIP_START = "is_driver_trip_start";
	public static final String COLOUMN_IS_VIRTUAL_TRIP_START = "is_virtual_trip_start";

	// ************************ table Odometer
	// Colomns***********************************
	public static final String COLOUMN_ODOMETER_ROW_ID = "Odometer_Id";
	public static final String COLOUMN_ODOMETER_DATE_TIME = "Odometer_Date_Time";
	public static final String COLOUMN_ODOMETER_VALUE = "Odometer_Value";

	// ************************ table Notification Data
	// Colomns***********************************
	public static final String COLOUMN_NOTIFICATION_ID = "Message_Id";
	public static final String COLOUMN_NOTIFICATION_MESSAGE = "Message";
	public static final String COLOUMN_NOTIFICATION_IS_READ = "Is_Message_Read";
	public static final String COLOUMN_NOTIFICATION_DATE = "Message_Date";
	public static final String COLOUMN_NOTIFICATION_TIME = "Message_Time";

	// ***************************** table Network Tracking Data Colomns
	// *************************************

	public static final String COLOUMN_NETWORK_TRACKING_PERODIC_ID = "network_Tracking_Periodic_Id";
	public static final String COLOUMN_NETWORK_TRACKING_DRIVER_MOBILE_NO = "driver_Mobile_No";
	public static final String COLOUMN_NETWORK_TRACKING_RTO_NO = "rtoNumber";
	public static final String COLOUMN_NETWORK_TRACKING_VEHICEL_ID = "vehicleId";
	public static final String COLOUMN_NETWORK_TRACKING_LAT = "lat";
	public static final String COLOUMN_NETWORK_TRACKING_LON = "lon";
	public static final String COLOUMN_NETWORK_TRACKING_CLIENT_ID = "clientId";
	public static final String COLOUMN_NETWORK_TRACKING_DATE_TIME = "currentDateTime";
	public static final String COLOUMN_NETWORK_TRACKING_VALUE_TO_UPLOAD = "valueToUpload";
	public static final String COLOUMN_NETWORK_TRACKING_GPS_STATUS = "gpsStatus";
	public static final String COLOUMN_NETWORK_TRACKING_APPLICATION_VERSION = "version";
	public static final String COLOUMN_NETWORK_TRACKING_GCM_ID = "gcmid";
	public static final String COLOUMN_NETWORK_TRACKING_APP_TYPE = "appType";
	public static final String COLOUMN_NETWORK_TRACKING_GPRS_STATUS = "gprs";
	public static final String COLOUMN_NETWORK_TRACKING_WIFI_STATUS = "wifi";
	public static final String COLOUMN_NETWORK_TRACKING_NETWORK_STATE = "network";
	public static final String COLOUMN_NETWORK_TRACKING_RADIUS = "radius";
	public static final String COLOUMN_NETWORK_TRACKING_SPEED = "speed";
	public static final String COLOUMN_NETWORK_TRACKING_GPS_SETTING = "gpsSeeting";
	public static final String COLOUMN_NETWORK_TRACKING_HISTORY_OR_CURRENT = "lastOrCurrent";
	public static final String COLOUMN_NETWORK_TRACKING_LOCATION = "location";
	public static final String COLOUMN_NETWORK_TRACKING_LAST_DATE_TIME = "lastDateTime";
	public static final String COLOUMN_NETWORK_TRACKING_INTERNET = "internet";
	public static final String COLOUMN_NETWORK_TRACKING_FLIGHT_MODE_STATUS = "flightMode";
	public static final String COLOUMN_NETWORK_TRACKING_BATTERY_PERCENTAGE = "batteryPercentage";
	public static final String COLOUMN_NETWORK_TRACKING_IMEI_NO = "imeiNumber";
	public static final String COLOUMN_NETWORK_TRACKING_GPS_LAT = "gpsLat";
	public static final String COLOUMN_NETWORK_TRACKING_GPS_LON = "gpsLon";
	public static final String COLOUMN_NETWORK_TRACKING_GPS_DATE = "gpsDate";
	public static final String COLOUMN_NETWORK_TRACKING_NET_LAT = "netLat";
	public static final String COLOUMN_NETWORK_TRACKING_NET_LON = "netLon";
	public static final String COLOUMN_NETWORK_TRACKING_NAT_DATE = "netDate";
	public static final String COLOUMN_NETWORK_TRACKING_ODOMETER = "odoMeter";
	public static final String COLOUMN_NETWORK_TRACKING_IP_ADDRESS = "ipAddress";

	// ****************************** table Trip On Off Colomns
	// ******************************************
	public static final String COLOUMN_TRIP_ROW_ID = "Id";
	public static final String COLOUMN_TRIP_UNIQUE_ID = "Trip_Unique_Id";
	public static final String COLOUMN_TRIP_RTO_NO = "Trip_Rto_No";
	public static final String COLOUMN_TRIP_LAT = "Trip_Lat";
	public static final String COLOUMN_TRIP_LON = "Trip_Lon";
	public static final String COLOUMN_TRIP_DATE_TIME = "Trip_Date_Time";
	public static final String COLOUMN_TRIP_ODOMETER = "Trip_Odometer";
	public static final String COLOUMN_TRIP_GPRS_SETTINGS = "Trip_Gprs_Settings";
	public static final String COLOUMN_TRIP_EVENT_NAME = "Trip_Event_Name";

	// **********************************Table Trip On off
	// create*******************************************
	public static String CREATE_TRIP_ON_OFF_DATA_TABLE = "Create Table if not exists "
			+ TABLE_TRIP_START_END
			+ "("
			+ COLOUMN_TRIP_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_TRIP_UNIQUE_ID
			+ " text not null, "
			+ COLOUMN_TRIP_RTO_NO
			+ " text not null, "
			+ COLOUMN_TRIP_LAT
			+ " text not null, "
			+ COLOUMN_TRIP_LON
			+ " text not null, "
			+ COLOUMN_TRIP_DATE_TIME
			+ " text not null, "
			+ COLOUMN_TRIP_ODOMETER
			+ " text not null, "
			+ COLOUMN_TRIP_GPRS_SETTINGS
			+ " text not null, "
			+ COLOUMN_TRIP_EVENT_NAME
			+ " text not null"
			+ ");";

	// ************************** Create table All string
	// *******************************************

	public static final String CREATE_NETWORK_TRACKING_DATA_TABLE = "Create Table if not exists "
			+ TABLE_NETWORK_TRACKING_PERODIC_DATA
			+ "("
			+ COLOUMN_NETWORK_TRACKING_PERODIC_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_NETWORK_TRACKING_DRIVER_MOBILE_NO
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_RTO_NO
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_VEHICEL_ID
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_LAT
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_LON
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_CLIENT_ID
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_DATE_TIME
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_VALUE_TO_UPLOAD
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPS_STATUS
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_APPLICATION_VERSION
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GCM_ID
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_APP_TYPE
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPRS_STATUS
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_WIFI_STATUS
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_NETWORK_STATE
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_RADIUS
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_SPEED
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPS_SETTING
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_HISTORY_OR_CURRENT
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_LOCATION
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_LAST_DATE_TIME
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_INTERNET
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_FLIGHT_MODE_STATUS
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_BATTERY_PERCENTAGE
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_IMEI_NO
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPS_LAT
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPS_LON
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_GPS_DATE
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_NET_LAT
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_NET_LON
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_NAT_DATE
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_ODOMETER
			+ " text not null, "
			+ COLOUMN_NETWORK_TRACKING_IP_ADDRESS
			+ " text not null" + ");";

	/**
	 * Is_Send, declared in the generic block, is used only by this table's statement. Like every
	 * non-key column here it is text not null, so the sent flag is stored and matched as a string.
	 */
	public static final String CREATE_PERODIC_DATA_TABLE = "Create Table if not exists "
			+ TABLE_PERODIC_DATA
			+ "("
			+ COLOUMN_PERODIC_DATA_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_PERODIC_DATA_DATE
			+ " text not null, "
			+ COLOUMN_IS_SEND
			+ " text not null, "
			+ COLOUMN_PERODIC_DATA
			+ " text not null"
			+ ");";

	/**
	 * In SQLite an "Integer primary key" column is an alias for the rowid, and autoincrement stops
	 * the id of a deleted row from being handed out again. With rows 1 to 3, deleting row 3 and
	 * then inserting gives 4, not 3.
	 */
	public static final String CREATE_TRIP_DATA_TABLE = "Create Table if not exists "
			+ TABLE_TRIP_DATA
			+ "("
			+ COLOUMN_TRIP_DATA_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_UNIQUE_TRIP_ID
			+ " text not null, "
			+ COLOUMN_SEQUENCE_NUMBER
			+ " Integer not null, "
			+ COLOUMN_TRIP_TYPE
			+ " text not null, "
			+ COLOUMN_EMPLOYEE_ID
			+ " text not null, "
			+ COLOUMN_RTO_NO
			+ " text not null, "
			+ COLOUMN_GEOFENCE_STATUS
			+ " text not null, "
			+ COLOUMN_CLIENT_ID
			+ " text not null, "
			+ COLOUMN_EMPLOYEE_PICKUP_TIME
			+ " text not null, "
			+ COLOUMN_EMPLOYEE_LOGIN_STATUS
			+ " text not null, "
			+ COLOUMN_IS_TRIP_START
			+ " text not null, "
			+ COLOUMN_EMPLOYEE_LATITUDE
			+ " text not null, "
			+ COLOUMN_COMMANT
			+ " text not null, "
			+ COLOUMN_EMPLOYEE_LONGITUDE
			+ " text not null"
			+ ");";

	/**
	 * Client, employee, trip id and RTO number are repeated here as plain text, not declared as
	 * references to the trip table. The schema therefore does not tie events to trips, and
	 * deleting a trip leaves its events in place.
	 */
	public static final String CREATE_GENERAL_EVENTS_TABLE = "Create Table if not exists "
			+ TABLE_GENERAL_EVENT
			+ "("
			+ COLOUMN_EVENT_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_EVENT_TYPE
			+ " text not null, "
			+ COLOUMN_EVENT_CLIENT_ID
			+ " text not null, "
			+ COLOUMN_EVENT_NAME
			+ " text not null, "
			+ COLOUMN_EVENT_EMPLOYEE_ID
			+ " text not null, "
			+ COLOUMN_EVENT_LAT
			+ " text not null, "
			+ COLOUMN_EVENT_LON
			+ " text not null, "
			+ COLOUMN_EVENT_DATE
			+ " text not null, "
			+ COLOUMN_EVENT_TRIP_ID
			+ " text not null, "
			+ COLOUMN_EVENT_SEQUENCE
			+ " text not null, "
			+ COLOUMN_EVENT_ORDER_SEQUENCE
			+ " text not null, "
			+ COLOUMN_EVENT_DRIVER_MOBILE_NUMBER
			+ " text not null, "
			+ COLOUMN_EVENT_ODOMETER
			+ " text not null, "
			+ COLOUMN_EVENT_RTO_NO
			+ " text not null"
			+ ");";

	/**
	 * trip_status_trip_id has no unique constraint, so one trip can gain several status rows
	 * unless the writer updates or deletes the existing row first.
	 */
	public static final String CREATE_TRIP_STATUS_TABLE = "Create Table if not exists "
			+ TABLE_TRIP_STATUS
			+ "("
			+ COLOUMN_TRIP_STATUS_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_TRIP_STATUS_TRIP_DATA
			+ " text not null, "
			+ COLOUMN_TRIP_STATUS_TRIP_ID
			+ " text not null, "
			+ COLOUMN_IS_DRIVER_TRIP_START
			+ " text not null, "
			+ COLOUMN_IS_VIRTUAL_TRIP_START
			+ " text not null"
			+ ");";

	/**
	 * Each row holds only a time and a reading, and neither column is unique, so repeated readings
	 * are kept as separate rows.
	 */
	public static final String CREATE_ODOMETER_TABLE = "Create Table if not exists "
			+ TABLE_ODOMETER
			+ "("
			+ COLOUMN_ODOMETER_ROW_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_ODOMETER_DATE_TIME
			+ " text not null, "
			+ COLOUMN_ODOMETER_VALUE + " text not null" + ");";

	public static final String CREATE_NOTIFICATION_DATA_TABLE = "Create Table if not exists "
			+ TABLE_NOTIFICATION_DATA
			+ "("
			+ COLOUMN_NOTIFICATION_ID
			+ " Integer primary key autoincrement, "
			+ COLOUMN_NOTIFICATION_MESSAGE
			+ " text not null, "
			+ COLOUMN_NOTIFICATION_IS_READ
			+ " text not null, "
			+ COLOUMN_NOTIFICATION_DATE
			+ " text not null, "
			+ COLOUMN_NOTIFICATION_TIME + " text not null" + ");";

}
