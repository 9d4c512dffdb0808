/*
 * Fetches the cash limit without a dialog. On success it saves min_cash from the data object as an
 * int in shared preferences.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.util.DmsSharedPreference;

import org.json.JSONObject;

public class GetCollectCashLimitHttpClient extends IplayBaseHttpClient {

	public GetCollectCashLimitHttpClient(String[] fieldName, String[] value,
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
		JSONObject jo = jsonInfo.optJSONObject("data");
		if (jo != null){
			// optInt yields 0 when min_cash is absent or not numeric, and that 0 is still stored.
			// With no data object, nothing is written.
			int cashLimit=jo.optInt("min_cash");
			DmsSharedPreference
			.getInstance()
			.putInt(
					"com.evsazo.iplay.prefs.one.cash.limit",
					cashLimit);
			
		}
	}

}
