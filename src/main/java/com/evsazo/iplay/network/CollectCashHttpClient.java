/*
 * Submits a cash request behind a submit progress dialog. Once that request succeeds, it starts a
 * second request that reloads the account figures, and a failure does nothing here.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;

public class CollectCashHttpClient extends IplayBaseHttpClient {

	public CollectCashHttpClient(String[] fieldName, String[] value,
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
		// The refresh starts only after success, so a failed cash request leaves the stored
		// figures as they were.
		getAccountData();
	}
	
	// Refreshes the cached account balances after a successful cash request
	private void getAccountData() {
		String[] fieldName={"device_token"};
        // The device id is the only value sent, under the field name device_token.
        String deviceToken=new PhoneInfo(context).getDeviceId();
        String[] value={deviceToken};
    	// A null activityOperation passes no screen callback; the account client itself writes the
    	// figures to shared preferences.
    	GetAccountInfoHttpClient mAccountHttpClient = new GetAccountInfoHttpClient(
				fieldName, value, context, null);
		// The account URL from Constants is the single argument handed to execute.
		mAccountHttpClient.execute(new String[] { Constants.url_get_account });

	}

}
