/*
 * Posts the request the base client sets up and, when the server reports success, keeps the
 * response's access_token string in a field. On any failure it shows the base client's message in
 * a short toast.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;

public class GetWeixinAccessTokenHttpClient extends IplayBaseHttpClient{

	long expires_in;
	String access_token;
	String refresh_token;
	String openid;
	public GetWeixinAccessTokenHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		
	}

	@Override
	protected void requestSuccess() {
		Log.i("jsonInfo", "jsonInfo");
		try {
			access_token=jsonInfo.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void requestFail() {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
