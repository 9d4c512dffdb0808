/*
 * Static holder that builds one database helper and one MessageDAO in init; getMessageDAO returns
 * null until init has run.
 */
package com.evsazo.iplay.database.dao;

import android.content.Context;

import com.evsazo.iplay.database.DataBaseHelper;

public class DAOFactory {
	private static DataBaseHelper dbHelper;
	
	private static MessageDAO msgDAO;
	
	public static void init(Context context) {
		dbHelper = new DataBaseHelper(context);
		
		msgDAO = new MessageDAO(dbHelper);
	}
	
	public static MessageDAO getMessageDAO() {
		return msgDAO;
	}
}
