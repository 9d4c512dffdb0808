/*
 * Requests an authentication code behind a progress dialog labelled with the get_authnumber
 * string. Failure shows the base client's msg as a short toast, and success reads nothing back.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class GetAuthCodeHttpClient extends IplayBaseHttpClient {

    public GetAuthCodeHttpClient(String[] fieldName, String[] value,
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
    		   R.string.get_authnumber	  );
    }

}
