/*
 * Turns the "data" array of a coupon-list response into CardQuan objects, after showing a progress
 * dialog. Each coupon is appended both to this client's couponList and to the static
 * ConfigHelper.cardQuan list. That static list is cleared at the start of every successful parse,
 * so it mirrors the latest response. The caller reads couponList through getCouponList.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponHttpClient extends IplayBaseHttpClient {

	/**
	 * Created once in the constructor and never cleared, so repeated successful responses keep
	 * appending to it.
	 */
	private ArrayList<CardQuan> couponList;

	public GetCouponHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
		couponList = new ArrayList<CardQuan>();
	}

	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_data);
	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void requestSuccess() {
		JSONArray jsonArray = null;
		try {
			// A "data" that is missing or not an array leaves jsonArray null, giving no coupons.
			jsonArray = jsonInfo.getJSONArray("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The list is emptied even when "data" is missing, so a response without coupons leaves
		// the shared list empty.
		ConfigHelper.cardQuan.clear();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			
			JSONObject jsonObject = null;
			String id = null;
			String name = null;
			String coupon_id = null;
			String coupon_code_id = null;
			String logo = null;
			int is_over = 0;
			String exp_logo = null;
			String start_date = null;
			String end_date = null;
			String amount = null;
			String unit = null;
			String status = null;
			String create_time = null;
			try {

				jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject == null) {
					return;
				}
				// Keys read with has/get stay null when absent, unlike coupon_id and
				// coupon_code_id below, which become empty strings through optString.
				if (jsonObject.has("wallet_id"))
					id = jsonObject.getString("wallet_id");
				if (jsonObject.has("name"))
					name = jsonObject.getString("name");
				if (jsonObject.has("logo_url"))
					logo = jsonObject.getString("logo_url");
				// getInt throws when is_over is not numeric. The catch then skips every later key
				// in this element, and those fields stay null.
				if (jsonObject.has("is_over"))
					is_over = jsonObject.getInt("is_over");
				if (jsonObject.has("exp_logo"))
					exp_logo = jsonObject.getString("exp_logo");
				if (jsonObject.has("start_date"))
					start_date = jsonObject.getString("start_date");
				if (jsonObject.has("end_date"))
					end_date = jsonObject.getString("end_date");
				if (jsonObject.has("amount"))
					amount = jsonObject.getString("amount");
				if (jsonObject.has("unit"))
					unit = jsonObject.getString("unit");
				if (jsonObject.has("status"))
					status = jsonObject.getString("status");
				if (jsonObject.has("create_time"))
					create_time = jsonObject.getString("create_time");
				coupon_id = jsonObject.optString("coupon_id");
				coupon_code_id = jsonObject.optString("coupon_code_id");
			} catch (JSONException e) {

				e.printStackTrace();
			}

			CardQuan cardQuan = new CardQuan();
			cardQuan.setAmount(amount);
			cardQuan.setCreate_time(create_time);
			cardQuan.setEnd_date(end_date);
			cardQuan.setExp_logo(exp_logo);
			cardQuan.setId(id);
			// Any non-zero is_over counts as over. For example, 2 gives true, and an absent key
			// (left at 0) gives false.
			cardQuan.setOver(is_over == 0 ? false : true);
			cardQuan.setLogo(logo);
			cardQuan.setName(name);
			cardQuan.setStart_date(start_date);
			cardQuan.setStatus(status);
			cardQuan.setUnit(unit);
			cardQuan.setCouponId(coupon_id);
			cardQuan.setCouponCodeId(coupon_code_id);
			ConfigHelper.cardQuan.add(cardQuan);
			couponList.add(cardQuan);
		}
	}

	public ArrayList<CardQuan> getCouponList() {
		return couponList;
	}
}
