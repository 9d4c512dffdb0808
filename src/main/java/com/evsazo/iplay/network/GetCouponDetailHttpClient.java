/*
 * Fills a CardQuan with a coupon's detail fields from the "data" object of the response, after
 * showing a progress dialog. A caller can pass in an existing CardQuan through setCoupon to have
 * it updated in place. Otherwise a new one is created on first success and read back by the
 * caller.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONObject;

public class GetCouponDetailHttpClient extends IplayBaseHttpClient {

	/**
	 * Stays null until requestSuccess runs or setCoupon supplies an instance.
	 */
	private CardQuan coupon; // 优惠券详情
	
	
	
	/**
	 * Supplying an object here makes requestSuccess write into it instead of creating a new one.
	 */
	public void setCoupon(CardQuan coupon) {
		this.coupon = coupon;
	}



	public GetCouponDetailHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}



	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_get_data);
	}

	@Override
	protected void requestFail() {

	}
	
	@Override
	protected void requestSuccess() {
		// Created before "data" is checked, so even a response without data leaves a non-null,
		// empty CardQuan.
		if (coupon == null) {
			coupon = new CardQuan();
		}
		// Without a "data" object the coupon is left as it was.
		JSONObject dataJo = jsonInfo.optJSONObject("data");
		if (dataJo == null) {
			return;
		}
		coupon.setAddress(dataJo.optString("address"));
		coupon.setAppUrl(dataJo.optString("app_url"));
		coupon.setCode(dataJo.optString("shared_code"));
		coupon.setPwd(dataJo.optString("shared_pwd"));
		coupon.setCompnayName(dataJo.optString("company_name"));
		coupon.setContent(dataJo.optString("content"));
		coupon.setContentDetail(dataJo.optString("detail_content"));
		coupon.setCouponModel(dataJo.optString("coupon_model"));
		// optInt returns 0 for a missing or non-numeric value. So only is_detail 1 sets hasDetail
		// true, and 0 or absent gives false.
		coupon.setHasDetail(dataJo.optInt("is_detail") == 1 ? true : false);
		coupon.setQrCode(dataJo.optString("qrcode"));
		
		coupon.setThirdLinkUrl(dataJo.optString("third_link_url"));
		coupon.setSummary(dataJo.optString("summary"));
		coupon.setIconUrl(dataJo.optString("icon_url"));
		
	}

	
	
	
}
