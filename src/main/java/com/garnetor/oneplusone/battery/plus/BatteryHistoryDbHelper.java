/*
 * Creates and upgrades the battery history SQLite table, building its schema from the column
 * definitions in BatteryDbSchema.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BatteryHistoryDbHelper extends SQLiteOpenHelper {
	
	private boolean initialized = false;
	
	private String logTag = "BatteryHistoryLog";
	
	public BatteryHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory and version arguments are not passed on; the helper always opens schema
		// version 2.
		super(context, name, null, 2);
	
	}
	
	public final void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE " + BatteryDbSchema.TABLE_NAMES[0] + "(";
		// Joins the column definitions with ", " and no trailing separator, e.g. "a INTEGER" and
		// "b TEXT" give "CREATE TABLE t(a INTEGER, b TEXT)".
		for(int i = 0; i < BatteryDbSchema.CREATE_COLUMNS.length; ++i) {
			createSql += BatteryDbSchema.CREATE_COLUMNS[i];
			if(i != BatteryDbSchema.CREATE_COLUMNS.length - 1) {
				createSql += ", ";
			}
		}
		createSql += ")";
		
		// Execute sql query.
		db.execSQL(createSql);
		
	}
	
	/**
	 * Drops and recreates the table when an older database is opened, so the stored history is
	 * lost.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop old table
		db.execSQL("DROP TABLE IF EXISTS " + BatteryDbSchema.TABLE_NAMES[0]);
		
		onCreate(db);
		
	}

}
