/*
 * Reads data.count from a successful reply into count, which the caller fetches with getCount;
 * count stays 0 after a failure, when data is missing, or when the key is absent, since optInt
 * defaults to 0.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads how many shakes are left today (data.count).
 */
public class GetShakeCountHttpClient extends IplayBaseHttpClient {

	private int count;

	public GetShakeCountHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void requestSuccess() {
		JSONObject jo = jsonInfo.optJSONObject("data");
		if (jo != null) {
			count = jo.optInt("count");
		}
	}

	@Override
	protected void requestFail() {
	}

	public int getCount() {
		return count;
	}
}
