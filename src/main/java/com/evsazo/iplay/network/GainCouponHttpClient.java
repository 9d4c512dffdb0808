/*
 * Requests a coupon behind a data-loading progress dialog and keeps the coupon identifiers from
 * whichever response arrives. On success it reads coupon_id and coupon_code_id from the data
 * object. On failure it toasts the base client's msg and reads error_code and the same two ids
 * from the top level of the response. Callers inspect the outcome through the getters.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GainCouponHttpClient extends IplayBaseHttpClient {
	
    String message=null;
    String errorCode=null;
    
    String coupon_id=null;
    String coupon_code_id=null;

	public GainCouponHttpClient(String[] fieldName, String[] value, Context context,
			ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// The null check lets the toast show even without parsed JSON, and in that case all three
		// fields stay null.
		if(jsonInfo!=null){
			// optString gives an empty string rather than null for a missing key, so a parsed
			// failure response always replaces the nulls.
			errorCode=jsonInfo.optString("error_code");
			coupon_id=jsonInfo.optString("coupon_id");
			coupon_code_id=jsonInfo.optString("coupon_code_id");
		}
	}

	@Override
	protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context,
    		   R.string.dialog_data );
	}

	@Override
	protected void requestSuccess() {
		JSONObject jsonObject = null;
		try {
			jsonObject=jsonInfo.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing data object leaves both ids unchanged, which is null on a fresh instance.
		if(jsonObject==null){
			return;
		}
		// Missing keys become empty strings here, so after a success callers see either an id or
		// an empty string.
		coupon_id=jsonObject.optString("coupon_id");
		coupon_code_id=jsonObject.optString("coupon_code_id");
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_code_id() {
		return coupon_code_id;
	}

	public void setCoupon_code_id(String coupon_code_id) {
		this.coupon_code_id = coupon_code_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
