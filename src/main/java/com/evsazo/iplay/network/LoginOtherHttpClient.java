/*
 * Stores the token and profile from a successful response's "data" object in ConfigHelper and
 * DmsSharedPreference, then refreshes the push id, as LoginHttpClient does but without the pending
 * notification step. On failure it keeps the server's error_code as a string for the caller and
 * shows msg in a toast.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherHttpClient extends IplayBaseHttpClient {

	String error_code;
	public LoginOtherHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() {
		JSONObject json = null;
		try {
			json = jsonInfo.getJSONObject("data");
			ConfigHelper.access_token = json.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DmsSharedPreference config = DmsSharedPreference.getInstance();
		String id = null, mobile = null, nickname = null, access_token = null, head_imgurl = null, email = null, city_id = null, last_ip = null, name = null;
		int push_msg = 0;
		int gender = 0;
		// Unlike LoginHttpClient, id is read as a string. The first missing key leaves that field
		// and all later ones null or 0, and those values are still stored.
		try {
			id = json.getString("id");
			mobile = json.getString("mobile");
			nickname = json.getString("nickname");
			access_token = json.getString("access_token");
			head_imgurl = json.getString("head_imgurl");
			email = json.getString("email");
			city_id = json.getString("city_id");
			last_ip = json.getString("last_ip");
			name = json.getString("name");
			push_msg = json.getInt("push_msg");
			gender = json.getInt("gender");

			boolean setspwd = json.optBoolean("set_pay_pwd");
			config.putBoolean("pay_pwd", setspwd);

			boolean isnotify = false;
			if (push_msg != 0) {
				isnotify = true;
			}
			config.putBoolean("push_msg", isnotify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the reads, so it is null when "id" is missing.
		ConfigHelper.userId=id;
		config.putString("id", id);
		config.putString("mobile", mobile);
		config.putString("nickname", nickname);
		config.putString("access_token", access_token);
		config.putString("head_imgurl", head_imgurl);
		config.putString("email", email);
		config.putString("city_id", city_id);
		config.putString("last_ip", last_ip);
		config.putString("name", name);
		config.putString("gender", String.valueOf(gender));

		AppUtil.updatePushId(context);
	}

	@Override
	protected void requestFail() {
		// jsonInfo is not set when the request failed at network or server level
		error_code=jsonInfo!=null ? jsonInfo.optString("error_code") : null;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			
	}

	/**
	 * The caller reads this in afterRequestFail. It is null after a network or server-status
	 * failure, and empty when the response has no error_code.
	 */
	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

}
