/*
 * Requests a verification code behind a progress dialog labelled with the get_authnumber string. A
 * failure is shown to the user as a short toast of the base client's msg, and a success needs no
 * handling.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class GetCodeHttpClient extends IplayBaseHttpClient {

	public GetCodeHttpClient(String[] fieldName, String[] value,
			Context context, ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void requestSuccess() {
	}

	@Override
	protected void prepareRequest() {
    	progressDialog = AppUtil.showProgressDialog(context,
  				R.string.get_authnumber);
	}

}
