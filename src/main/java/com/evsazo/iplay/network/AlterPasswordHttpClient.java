/*
 * Passes request field names and values to the base client. Its only work is showing a
 * data-loading progress dialog in the prepare hook, while the success and failure hooks do
 * nothing.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class AlterPasswordHttpClient extends IplayBaseHttpClient {

    public AlterPasswordHttpClient(String[] fieldName, String[] value,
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
