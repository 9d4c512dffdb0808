/*
 * Sends a card deletion request behind a data-loading progress dialog. The success and failure
 * hooks are empty, so no data from the response is kept.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class DelCardHttpClient extends IplayBaseHttpClient {

    public DelCardHttpClient(String[] fieldName, String[] value,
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

    }

}
