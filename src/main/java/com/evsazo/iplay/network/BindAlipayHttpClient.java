/*
 * Sends a bind request through the base client behind a data-loading progress dialog. On success
 * it reads the numeric pay_id from the response's data object, and callers fetch it through
 * getPayId.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONObject;

public class BindAlipayHttpClient extends IplayBaseHttpClient {
	/**
	 * Stays 0 until a success response carries it; optInt also yields 0 when pay_id is absent or
	 * not numeric.
	 */
	private int payId;

	public BindAlipayHttpClient(String[] fieldName, String[] value,
			Context context, ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() {
		JSONObject jo = jsonInfo.optJSONObject("data");
		if (jo != null)
			this.payId = jo.optInt("pay_id");
	}

	public int getPayId() {
		return payId;
	}

}
