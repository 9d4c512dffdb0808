// Stand-in for the Umeng socialize Log utility: android.util.Log, switched by LOG.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG;

	public static void i(String tag, String msg) {
		if (LOG)
			android.util.Log.i(tag, msg);
	}
}
