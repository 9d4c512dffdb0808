/*
 * Sends a request through IplayBaseHttpClient and shows a progress dialog built from the
 * dialog_data string, kept in the inherited progressDialog field; the success and failure hooks
 * are empty and no response data is kept.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class SetDefaultAddressHttpClient extends IplayBaseHttpClient {

	public SetDefaultAddressHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() {
	}

	@Override
	protected void requestFail() {
	}

}
