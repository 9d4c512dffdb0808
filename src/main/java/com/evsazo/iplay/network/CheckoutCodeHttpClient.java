/*
 * Submits a code check behind a submit progress dialog and records the outcome in two fields.
 * isCheckout becomes true on success and false on failure, and in either case message takes the
 * server's message text. Callers read the result through the getters, and the setters let them
 * reset it.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONException;

public class CheckoutCodeHttpClient extends IplayBaseHttpClient{
	
	boolean isCheckout=false;
	String message;
	
	public CheckoutCodeHttpClient(String[] fieldName, String[] value, Context context,
			ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {
		isCheckout=false;
		try {
			// getString throws when message is absent; the exception is only printed, so message
			// keeps its earlier value, which is null on a fresh instance.
			message=jsonInfo.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void prepareRequest() {
		progressDialog=AppUtil.showProgressDialog(context, R.string.dialog_submit);
	}

	@Override
	protected void requestSuccess() {
		isCheckout=true;
		try {
			// Same lookup as on failure, so a success without a message still sets isCheckout to
			// true but leaves message unchanged.
			message=jsonInfo.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isCheckout() {
		return isCheckout;
	}

	public void setCheckout(boolean isCheckout) {
		this.isCheckout = isCheckout;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
