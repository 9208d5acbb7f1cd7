/*
 * Keeps saved username and password pairs in a SQLite table with at most one row per username as
 * inserted here. insertUserloginData updates the password for a known username or adds a new row,
 * getUserLoginData returns all rows as AutoCorrectItem objects, and deleteRecord empties the
 * table. Each method opens a writable database into the shared db field and closes it before
 * returning.
 */
package com.welratec.btrackmanager.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welratec.btrackmanager.model.AutoCorrectItem;

import java.util.ArrayList;

public class UserLoginDatabase extends SQLiteOpenHelper {

	/**
	 * Shared instance handed out by getInstance; the public constructor still allows separate
	 * instances.
	 */
	private static UserLoginDatabase sInstance;
	private static final String DATABASE_NAME =  "schoolLogin.DB";
	private static final String TABLE_LOCATION =  "tblUserData";
	private SQLiteDatabase db;
	private String password;


	public UserLoginDatabase(Context context) {
		// Schema version 1; onCreate builds the table the first time the database is opened.
		super(context, DATABASE_NAME, null, 1);
	}

	public static synchronized UserLoginDatabase getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserLoginDatabase(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOCATION +
				" (id integer primary key autoincrement, tcsgps_username TEXT , tcsgps_password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
	}

	private void openDatabase() {
		this.db = this.getWritableDatabase();
	}

	private void closeDatabase() {
		this.db.close();
	}

	public void insertUserloginData(String username, String password) {
		this.openDatabase();

		// Finds an existing row for this username to choose between an update and an insert.
		Cursor getid = db.rawQuery("SELECT id FROM " + TABLE_LOCATION + " where tcsgps_username = ?", new String[]{String.valueOf(username)});

		if (getid != null) {
			ContentValues cv = new ContentValues();

			cv.put("tcsgps_password", password);

			// With no match, both columns are inserted. Otherwise only the password of the first
			// matching row is replaced, keyed by its id.
			if (getid.getCount() == 0) {
				cv.put("tcsgps_username", username);
				db.insert(TABLE_LOCATION, null, cv);
			} else {
				getid.moveToFirst();
				int id = getid.getInt(0);
				db.update(TABLE_LOCATION, cv, "id =?", new String[]{id + ""});
			}
			getid.close();
		}
		this.closeDatabase();

	}

	public ArrayList<AutoCorrectItem> getUserLoginData() {
		this.openDatabase();
		ArrayList<AutoCorrectItem> autoCorrectItems = new ArrayList<>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_LOCATION;
			Cursor cursor = db.rawQuery(selectQuery, null);
			// On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String username = cursor.getString(cursor.getColumnIndex("tcsgps_username"));
				String password = cursor.getString(cursor.getColumnIndex("tcsgps_password"));
				autoCorrectItems.add(new AutoCorrectItem(String.valueOf(id), username, password));
				cursor.moveToNext();
			}
			cursor.close();

			this.closeDatabase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return autoCorrectItems;
	}

	public void deleteRecord() {

		try {
			Log.e("DatabaseHelper", "deleteNotification");
			openDatabase();
			// Deletes every row but keeps the table, so later inserts still work without onCreate.
			db.execSQL("delete from " + TABLE_LOCATION);
			closeDatabase();
		} catch (Exception e) {
			Log.e("Error in deleteRecord", "" + e.getMessage());
			e.printStackTrace();
		}
	}

}
