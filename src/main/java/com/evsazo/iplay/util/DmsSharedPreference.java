/*
 * Process-wide wrapper around the private SharedPreferences file dms_config. init must run before
 * getInstance, which returns null until then. The typed getters return "", false or 0 for missing
 * keys.
 */
package com.evsazo.iplay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DmsSharedPreference {

	private static DmsSharedPreference instance;
	private SharedPreferences sp;
	/**
	 * Package-visible so Downloader can reach the application Context through the singleton.
	 */
	Context context;

	private DmsSharedPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("dms_config", Context.MODE_PRIVATE);
	}

	// 由Application调用
	public static void init(Context context) {
		// Storing the application context keeps the singleton from holding an Activity; calling
		// init again replaces the instance.
		instance = new DmsSharedPreference(context.getApplicationContext());
	}

	public static DmsSharedPreference getInstance() {
		return instance;
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its success result is
		// dropped.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
