/*
 * Passes its fields to the base client with all three hooks empty, so it shows no dialog and keeps
 * nothing from the response.
 */
package com.evsazo.iplay.network;

import android.content.Context;

public class DeleteAddressHttpClient extends IplayBaseHttpClient {

	public DeleteAddressHttpClient(String[] fieldName, String[] value,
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

	}

}
