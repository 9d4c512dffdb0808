/*
 * Sends its fields to the base client behind a data-loading progress dialog. The success and
 * failure hooks are empty, so this class reads nothing from the response.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class CheckVcodeHttpClient extends IplayBaseHttpClient {

    public CheckVcodeHttpClient(String[] fieldName, String[] value,
	    Context context, ActivityOperation activityOperation) {
	super(fieldName, value, context, activityOperation);
    }

    @Override
    protected void requestFail() {
    }
    @Override
    protected void requestSuccess() {
    
    }

    @Override
    protected void prepareRequest() {
	progressDialog = AppUtil.showProgressDialog(context,
		R.string.dialog_data);
    }

}
