/*
 * Fetches account figures without a dialog. On success it stores the balance, today's profit and
 * total profit from the data object into shared preferences under fixed keys, where other code can
 * read them.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.util.DmsSharedPreference;

import org.json.JSONObject;

public class GetAccountInfoHttpClient extends IplayBaseHttpClient {
	
	/**
	 * The singleton is taken when the object is created, so every instance writes to the same
	 * store.
	 */
	DmsSharedPreference prefs=DmsSharedPreference.getInstance();

	public GetAccountInfoHttpClient(String[] fieldName, String[] value,
			Context context, ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void prepareRequest() {

	}

	@Override
	protected void requestSuccess() {
		// A missing data object makes getJSONObject throw; the exception is caught and no key is
		// written, so the stored values stay untouched.
		try {
			JSONObject jo=jsonInfo.getJSONObject("data");
			String  total="",profitToday="",profitTotal="";
	        // If data is present but a key is missing, optString yields an empty string, and that
	        // empty string overwrites the stored value.
	        total=jo.optString("money");
	        profitToday=jo.optString("todayMoney");
	        profitTotal=jo.optString("totalMoney");
	        
	        prefs.putString("com.evsazo.iplay.prefs.total.money", total);
	        prefs.putString("com.evsazo.iplay.prefs.profit.today", profitToday);
	        prefs.putString("com.evsazo.iplay.prefs.profit.total", profitTotal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
