/*
 * Submits an address edit behind a submit progress dialog. On success it keeps the id returned in
 * the data object, which callers read through getAddrId.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class EditAddressHttpClient extends IplayBaseHttpClient {
	private int addrId;

	public EditAddressHttpClient(String[] fieldName, String[] value,
			Context context, ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_submit);
	}

	@Override
	protected void requestSuccess() {
		try {
			addrId = jsonInfo.getJSONObject("data").getInt("id");
		} catch (Exception e) {
			// Any failure reading data.id, such as a missing object or a non-integer id, yields
			// -1. Before the success hook runs, addrId is 0.
			addrId = -1;
		}
	}

	public int getAddrId() {
		return addrId;
	}
}
