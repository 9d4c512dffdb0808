/*
 * Opens the app's SQLite database file at schema version 1 and, when it is first created, builds
 * the single message table; upgrades do nothing.
 */
package com.evsazo.iplay.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String name = "iplay.db";
	private static final int version = 1;

	public DataBaseHelper(Context context) {
		super(context, name, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 消息表
	 * 
	 * @param db
	 */
	private void createMessageTable(SQLiteDatabase db) {
		// The if-not-exists clause lets the statement run harmlessly if the table already exists.
		// _id autoincrements, and MessageDAO reads it back as column 0 and uses it for deletion.
		// read_state holds MessageDAO's flag: 2 means unread and 1 means read.
		StringBuilder sqlSb = new StringBuilder(
				"create table if not exists message(");
		sqlSb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlSb.append("_count").append(" INTEGER,");
		sqlSb.append("title").append(" TEXT,");
		sqlSb.append("content").append(" TEXT,");
		sqlSb.append("type").append(" TEXT,");
		sqlSb.append("icon").append(" TEXT,");
		sqlSb.append("read_state").append(" INTEGER,");
		sqlSb.append("play_time").append(" TEXT,");
		sqlSb.append("time").append(" TEXT);");
		db.execSQL(sqlSb.toString());
	}
}
