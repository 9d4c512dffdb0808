/*
 * Sends a request through IplayBaseHttpClient and reacts only to failure, by showing the inherited
 * msg text as a short toast; the other hooks are empty.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

public class RegistHttpClient extends IplayBaseHttpClient {

	public RegistHttpClient(String[] keys, String[] values, Context context,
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
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
