/*
 * Requests update information without any dialog. On success it copies the download URL,
 * description, version and force flag from the data object into public fields that callers read
 * directly.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import org.json.JSONObject;

public class CheckUpdateClient extends IplayBaseHttpClient {

	public String version, downUrl, content;
	public boolean isForce;

	public CheckUpdateClient(String[] fieldName, String[] value,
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
		if (jo != null) {
			this.downUrl = jo.optString("url");
			this.content = jo.optString("content");
			this.version = jo.optString("version");
			// optInt returns 0 for a missing compel key, so only an explicit 1 marks the update as
			// forced.
			this.isForce = (jo.optInt("compel")==1?true:false);
		}
	}

}
