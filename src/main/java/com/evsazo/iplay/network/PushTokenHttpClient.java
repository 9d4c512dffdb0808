/*
 * Sends a request with the given keys and values through IplayBaseHttpClient; all three hooks are
 * empty, so no dialog, parsing or message happens here.
 */
package com.evsazo.iplay.network;

import android.content.Context;

public class PushTokenHttpClient extends IplayBaseHttpClient{

	public PushTokenHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	
	}

	@Override
	protected void requestSuccess() {
	}

	@Override
	protected void requestFail() {
	}
}
