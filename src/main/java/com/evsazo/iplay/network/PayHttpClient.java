/*
 * Requests payment parameters through IplayBaseHttpClient and keeps them for the caller.
 * prepareRequest shows a progress dialog. requestSuccess copies six strings out of the response's
 * "data" object, and the getters expose them. The failure hook does nothing.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONObject;

public class PayHttpClient extends IplayBaseHttpClient {

	/**
	 * 随机串
	 */
	private String noncestr;
	/**
	 * 商家号
	 */
	private String partnerid;
	/**
	 * 预付单号
	 */
	private String prepayid;
	/**
	 * 加密字符串
	 */
	private String sign;
	/**
	 * 时间戳
	 */
	private String timestamp;
	/**
	 * 订单详情
	 */
	private String packages;

	public PayHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		// The dialog uses the dialog_submit string resource and is kept in the inherited
		// progressDialog field.
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_submit);
	}

	@Override
	protected void requestSuccess() {
		// optJSONObject returns null when "data" is missing or is not an object, and then every
		// field keeps its earlier value, which is null on a fresh instance. optString gives "" for
		// a missing key.
		JSONObject jsonObject = jsonInfo.optJSONObject("data");
		if (jsonObject != null) {
			noncestr = jsonObject.optString("noncestr");
			partnerid = jsonObject.optString("partnerid");
			prepayid = jsonObject.optString("prepayid");
			sign = jsonObject.optString("sign");
			timestamp = jsonObject.optString("timestamp");
			// The JSON key is "package", which is a Java keyword, so the field is named packages.
			packages = jsonObject.optString("package");
		}
	}

	@Override
	protected void requestFail() {
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getSign() {
		return sign;
	}

	public String getPackages() {
		return packages;
	}

	public String getTimestamp() {
		return timestamp;
	}

}
