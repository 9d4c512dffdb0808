/*
 * Copies the title, description, icon and link strings of the response's "data" object into
 * DmsSharedPreference under share keys, and stores the current time in milliseconds as the sync
 * time. Nothing is written when "data" is missing or is not an object.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.util.DmsSharedPreference;

import org.json.JSONObject;

public class GetShareInfoHttpClient extends IplayBaseHttpClient {

	public GetShareInfoHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void requestSuccess() {
		
		JSONObject dataJo = jsonInfo.optJSONObject("data");
		if(dataJo != null){
			
			DmsSharedPreference prefs = DmsSharedPreference.getInstance();
			// optString stores "" for a missing field, so an earlier saved value is overwritten,
			// not kept.
			prefs.putString("com.evsazo.iplay.prefs.share.title", dataJo.optString("title"));
			prefs.putString("com.evsazo.iplay.prefs.share.content", dataJo.optString("description"));
			prefs.putString("com.evsazo.iplay.prefs.share.icon.url", dataJo.optString("icon"));
			prefs.putString("com.evsazo.iplay.prefs.share.target.url", dataJo.optString("link"));
			prefs.putLong("com.evsazo.iplay.prefs.share.sync.time", System.currentTimeMillis());
		}
	}

	@Override
	protected void requestFail() {
		
	}

}
