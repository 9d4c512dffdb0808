/*
 * Records whether the server accepted the request: success sets intoGuidActivity to true and
 * failure sets it false. Both paths keep the response's "message" for getMessage. Callers can read
 * these from their ActivityOperation callback, which runs after the hook.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import org.json.JSONException;

public class JudgeIntoGuidActivityHttpClient extends IplayBaseHttpClient{

	boolean intoGuidActivity=false;
	String message;
	public JudgeIntoGuidActivityHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		
	}

	@Override
	protected void requestSuccess() {
		intoGuidActivity=true;
		try {
			message=jsonInfo.getString("message");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void requestFail() {
		intoGuidActivity=false;
		// jsonInfo is null after a network failure, a server-status failure or an unparsable body,
		// so in those cases message stays unset.
		if (jsonInfo!=null) {
			try {
				message=jsonInfo.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isIntoGuidActivity() {
		return intoGuidActivity;
	}

	public void setIntoGuidActivity(boolean intoGuidActivity) {
		this.intoGuidActivity = intoGuidActivity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
