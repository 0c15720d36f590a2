/*
 * Holds the local database's file name, its schema version and, for both tables, the table name,
 * column names and CREATE statement built from those names. Raising DB_VERSION makes the open
 * helper drop and recreate both tables.
 */
package com.belbevik.myfleetvigil.com.arya.myfleetvigil.database;

public class DatabaseConstants {
	
	public static final String DATABASE_NAME="my_fleetvigil_db_1.0";
	public static  final int DB_VERSION=2;
	
	//Notification Details Table
		public static final String TABLE_NOTIFICATION_DATA="Table_Notification_messages";
		public static final String COLOUMN_NOTIFICATION_ID="Message_Id";
		public static final String COLOUMN_NOTIFICATION_MESSAGE="Message";
		public static final String COLOUMN_NOTIFICATION_IS_READ="Is_Message_Read";
		public static final String COLOUMN_NOTIFICATION_DATE="Message_Date";
		public static final String COLOUMN_NOTIFICATION_TIME="Message_Time";
		public static final String COLOUMN_CLIENT_ID="client_id";
		
		
		/**
		 * "if not exists" makes a repeat run harmless. SQLite assigns Message_Id, and every other
		 * column rejects null.
		 */
		public static final String CREATE_NOTIFICATION_DATA_TABLE="Create Table if not exists "+TABLE_NOTIFICATION_DATA+"("
		 +COLOUMN_NOTIFICATION_ID+" Integer primary key autoincrement, "
		 +COLOUMN_NOTIFICATION_MESSAGE+" text not null, "
	     +COLOUMN_NOTIFICATION_IS_READ+" text not null, "
		 +COLOUMN_NOTIFICATION_DATE+" text not null, "
		 +COLOUMN_NOTIFICATION_TIME+" text not null, "+COLOUMN_CLIENT_ID+" text not null);";
		
		
		/**
		 * Serves as the autoincrement primary key of the image table.
		 */
		public static final String COLOUMN_LOGIN_ROW_ID="Client_Id_Row";

		
		public static final String TABLE_IMAGE="Table_image";
		public static final String ID="id";
		public static final String COLOUMN_IMAGE_ONE="image_one";
		public static final String COLUMN_IMAGE_TWO="image_two";
		
		
		/**
		 * The row key is Client_Id_Row. "id" is a separate text column that the caller fills, and
		 * both image columns are required.
		 */
		public static final String CREATE_TABLE_IMAGES="Create Table if not exists "+TABLE_IMAGE+"("
				+COLOUMN_LOGIN_ROW_ID+" Integer primary key autoincrement, "+ID+" text not null, "
		+COLOUMN_IMAGE_ONE+" text not null, "+COLUMN_IMAGE_TWO+" text not null);";
		
		
		
}
