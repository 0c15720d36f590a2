/*
 * Wraps one local SQLite database that holds a notification table and an image table. A caller
 * constructs it with a Context, calls open() to get the shared writable handle, runs the insert,
 * query, update and delete helpers through that handle, and ends with close(). The nested open
 * helper creates both tables on first use. When the schema version rises, it drops and recreates
 * them, so stored rows do not survive an upgrade. Reads scoped to a client take the current client
 * id from saved preferences rather than from the caller.
 */
package com.belbevik.myfleetvigil.com.arya.myfleetvigil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

public class DBAdapter {
	 private final Context _context;
	 /**
	  * Set only by open(); every data method dereferences it, so open() must run before any of
	  * them.
	  */
	 private SQLiteDatabase _sqliteDB;
	 /**
	  * Set to null by close(), so a closed adapter cannot be reopened; build a new DBAdapter
	  * instead.
	  */
	 private DatabaseHelper _databaseHelper;
	 
	  public DBAdapter(Context context)
	    {
	    	_context = context;
	    	_databaseHelper = new DatabaseHelper(_context);
	    }
	  /**
	   * getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade
	   * when DB_VERSION is higher than the stored version. It returns this so calls can chain,
	   * e.g. new DBAdapter(ctx).open().
	   */
	  public DBAdapter open() throws SQLException
	    {
		  _sqliteDB = _databaseHelper.getWritableDatabase();
	        return this;
	    }
	  public void close()
	    {
		  _databaseHelper.close();
		  _databaseHelper = null;
	    }
	  public String DataBasePath()
	    {
	        return  _sqliteDB.getPath();
	    }
	  
		/**
		 * The key is bound as a parameter while the column name is spliced in. The result is true
		 * only when at least one row matched.
		 */
		public boolean deleteTableRow(String table_name, String Column_name,
				String key_id) {
			 return _sqliteDB.delete(table_name, Column_name + "=?", new String[] { key_id }) > 0;
		}
		 
		 public long DeleteRow(String table_name, String Column_name, String data)
		 {
			 _sqliteDB.delete(table_name, Column_name + "=?",new String[] { data }); 
			return -1;
		 }
		 /**
		  * A null where clause deletes every row, so the result is false only when the table was
		  * already empty.
		  */
		 public boolean clearTable(String table_name) {
			
			 return _sqliteDB.delete(table_name, null, null) > 0;
		}
		 
		 
		 /**
		  * The caller owns the returned cursor and must close it.
		  */
		 public Cursor getTableData(String tableName)
		 {
			 Cursor c=_sqliteDB.rawQuery("SELECT * from "+tableName, null);
			 return c;
		 }
		 
		 
		 /**
		  * Deletes rows whose column sorts below compare_value. The columns are declared text, so
		  * this is a string comparison: "09" < "10" holds, but "9" < "10" does not. The result is
		  * the number of rows removed, or -1 if the delete threw.
		  */
		 public long deleteRowsFromTable(String table_name,String date_column_name, String compare_value)
		 {
			 String where=" "+date_column_name+" < ?";
			 long deletedCount=-1;
			 try{
			 deletedCount=_sqliteDB.delete(table_name, where, new String[] { compare_value });
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			 return deletedCount;
		 }
		 
		 /**
		  * All five columns are not null, so a null argument makes the insert fail and return -1.
		  * On success it returns the new row id, and Message_Id is assigned automatically.
		  */
		 public long insertNotification(String message,String is_read,String date,String time,String client_id)
		 {
			ContentValues contentValues=new ContentValues();
			contentValues.put(DatabaseConstants.COLOUMN_NOTIFICATION_MESSAGE, message);
			contentValues.put(DatabaseConstants.COLOUMN_NOTIFICATION_IS_READ, is_read);
			contentValues.put(DatabaseConstants.COLOUMN_NOTIFICATION_DATE, date);
			contentValues.put(DatabaseConstants.COLOUMN_NOTIFICATION_TIME, time);
			contentValues.put(DatabaseConstants.COLOUMN_CLIENT_ID, client_id);
			return _sqliteDB.insert(DatabaseConstants.TABLE_NOTIFICATION_DATA,null,contentValues);
		 }
		 
		 
		 /**
		  * The id argument goes into the text column "id", not into the table's autoincrement key.
		  * Returns the new row id, or -1 on failure.
		  */
		 public long insertImages(String id,String image_url_one,String image_url_two)
		 {
			 ContentValues contentValues=new ContentValues();
			 contentValues.put(DatabaseConstants.ID,id);
			 contentValues.put(DatabaseConstants.COLOUMN_IMAGE_ONE,image_url_one);
			 contentValues.put(DatabaseConstants.COLUMN_IMAGE_TWO,image_url_two);
			 
			 return _sqliteDB.insert(DatabaseConstants.TABLE_IMAGE,null,contentValues);
		 }
		 
		/**
		 * Counts matches by loading them into a cursor. The finally block closes the cursor even
		 * if getCount throws.
		 */
		public int getNotificationCount(String table_name,String coloumn_name,String data)
		{
			Cursor  cursor=_sqliteDB.rawQuery("SELECT * FROM "+table_name+" WHERE "+coloumn_name+" = ? " , new String[]{data});
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		
		/**
		 * Writes value into one column of the rows where whereField equals id, which is passed as
		 * its decimal string. Returns the number of rows changed.
		 */
		public long update(String table,String whereField,String field, int id,String value) {
			 
			ContentValues values = new ContentValues();
			values.put(field, value);
			// updating row
			return _sqliteDB.update(table, values, whereField + " = ?",
					new String[] { String.valueOf(id) });
	}
		
		
		
		/**
		 * "ALL", compared without case, returns every row for the saved client. "PANIC", "SPEED"
		 * or "GEOFENCE" adds a substring LIKE on the given column. For example, data "speed"
		 * becomes the pattern "%speed%", which matches "Over Speed" because SQLite's LIKE ignores
		 * ASCII case.
		 */
		public Cursor getTableData(String table_name, String coloumn_name,String data) {
			
			String query="";
			String[] args=null;
			 // Every branch also filters on client_id, so rows saved under another client never
			 // appear.
			 String client_id=SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(_context, "", "client_id");
			  if(data.equalsIgnoreCase("ALL")){
				   
				  query="SELECT * FROM "+table_name 
						  +" where "+"client_id=?";
				  args=new String[] { client_id };
			   }
			   else
			   if(data.equalsIgnoreCase("PANIC")){
				   
				   query="SELECT * FROM "+table_name 
						   +" where "+coloumn_name+" like ?"+" AND client_id=?";
				   args=new String[] { "%"+data+"%", client_id };
			   }
			   else if(data.equalsIgnoreCase("SPEED")){
				   
				   query="SELECT * FROM "+table_name 
						   +" where "+coloumn_name+" like ?"+" AND client_id=?"; 
				   args=new String[] { "%"+data+"%", client_id };
			   }
			   else if(data.equalsIgnoreCase("GEOFENCE")){
				   
				   query="SELECT * FROM "+table_name 
						   +" where "+coloumn_name+" like ?"+" AND client_id=?"; 
				   args=new String[] { "%"+data+"%", client_id };
			   }
			
			  System.out.println("Query"+query);
			return _sqliteDB.rawQuery(query, args); 
		}
		 
		 
		 /**
		  * Takes its file name and schema version from DatabaseConstants.
		  */
		 private static class DatabaseHelper extends SQLiteOpenHelper
		 {

			DatabaseHelper(Context context) {
				super(context, DatabaseConstants.DATABASE_NAME, null,
						DatabaseConstants.DB_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(DatabaseConstants.CREATE_NOTIFICATION_DATA_TABLE );
				db.execSQL(DatabaseConstants.CREATE_TABLE_IMAGES );
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs for any version change, without checking oldVersion or newVersion, and then
			// rebuilds through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_NOTIFICATION_DATA);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_IMAGE);
			onCreate(db);
			}
			 
		 }
}
