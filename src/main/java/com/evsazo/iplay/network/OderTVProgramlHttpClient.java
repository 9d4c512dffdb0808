/*
 * Posts a request behind a data-loading progress dialog and does nothing more with a successful
 * response than the base client's callbacks. On failure it shows msg in a toast.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

public class OderTVProgramlHttpClient extends IplayBaseHttpClient{

	public OderTVProgramlHttpClient(String[] keys,String[] values,
			Context context,
			com.evsazo.iplay.network.IplayBaseHttpClient.ActivityOperation activityOperation) {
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
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		
	}

}
