/*
 * Parses a coupon-by-id response into one Coupon_Shake. prepareRequest shows a progress dialog,
 * and requestSuccess reads the "data" object. Each top-level key is read with optString, so a
 * missing key becomes an empty string, and is then copied in through a setter. The "h5_data" array
 * becomes a list of strings. When "type" is "1", the optional "liuzi_info_data" object also fills
 * the edit_* fields. Callers read the result through getCoupon_Shake after the request completes.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponByIdHttpClient extends IplayBaseHttpClient{
	/**
	 * Stays null until a response with a "data" object is parsed or setCoupon_Shake is called.
	 * Each such response replaces it with a new instance.
	 */
	Coupon_Shake coupon_Shake;
	/**
	 * This field outlives a single response. When a later response has no "h5_data" array, the
	 * list from the previous response (or null on the first call) is what setH5data receives.
	 */
	List<String> h5List;
	
	public GetCouponByIdHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}
	@Override
	protected void prepareRequest() {
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_data);
	}

	/**
	 * Failure leaves coupon_Shake and h5List untouched.
	 */
	@Override
	protected void requestFail() {
		
	}

	@Override
	protected void requestSuccess() {
		JSONObject jsonObject = null;
		try {
			// If "data" is absent or not an object, the JSONException is logged and nothing is built, so
			// coupon_Shake keeps its previous value.
			jsonObject = jsonInfo.getJSONObject("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObject != null) {
			// A fresh object is built per response, so only the liuzi edit_* values present in
			// this response are set on it.
			coupon_Shake = new Coupon_Shake();
			String is_back = jsonObject.optString("is_back");
			// Both type_liuzi and type_coupon come from the "type" key, so they always hold the
			// same string.
			String type_liuzi = jsonObject.optString("type");
			String coupon_id = jsonObject.optString("id");
			String company_address = jsonObject.optString("address");
			Log.i("coupon_id", "coupon_id"+coupon_id);
			String company_id = jsonObject.optString("company_id");
			String release_id = jsonObject.optString("release_id");
			String type_coupon = jsonObject.optString("type");
			String liuzi_info = jsonObject.optString("liuzi_info");
			String coupon_model = jsonObject.optString("coupon_model");
			String name_coupon = jsonObject.optString("name");
			String icon_url = jsonObject.optString("icon_url");
			String logo_url = jsonObject.optString("logo_url");
			String exp_logo_url = jsonObject.optString("exp_logo_url");
			String amount = jsonObject.optString("amount");
			String unit = jsonObject.optString("unit");
			String start_date = jsonObject.optString("start_date");
			String end_date = jsonObject.optString("end_date");
			String is_repeat = jsonObject.optString("is_repeat");
			String summary = jsonObject.optString("summary");
			String content = jsonObject.optString("content");
			String is_buy = jsonObject.optString("is_buy");
			String buy_money = jsonObject.optString("buy_money");
			String is_detail = jsonObject.optString("is_detail");
			String detail_content = jsonObject.optString("detail_content");
			String app_url = jsonObject.optString("app_url");
			String third_link_url = jsonObject.optString("third_link_url");
			String coupon_code_type = jsonObject.optString("coupon_code_type");
			String is_shared = jsonObject.optString("is_shared");
			String shared_code = jsonObject.optString("shared_code");
			String shared_pwd = jsonObject.optString("shared_pwd");
			String status_coupon = jsonObject.optString("status");
			String create_time = jsonObject.optString("create_time");
			String oper_time = jsonObject.optString("oper_time");
			String oper_user = jsonObject.optString("oper_user");
			String backAction = jsonObject.optString("backAction");
			String backMoney = jsonObject.optString("backMoney");
			String backDesc = jsonObject.optString("backDesc");
			String flag = jsonObject.optString("flag");
			
			// optJSONArray returns null when the key is absent or not an array, which skips the
			// rebuild below.
			JSONArray h5data = jsonObject.optJSONArray("h5_data");
			if(h5data != null){
				h5List = new ArrayList<String>();
				for(int i = 0 ; i<h5data.length(); i++){
					String h5Url =  h5data.optString(i);
					Log.i("h5Url", "h5Url"+h5Url);
					// Each element is read with optString and kept in array order. For example,
					// ["a.html","b.html"] gives a two-item list.
					h5List.add(h5data.optString(i));
				}
			}
			
			// The liuzi edit_* fields are only filled for type "1". For example, "2" or an empty
			// type leaves all of them unset.
			if("1".equals(type_liuzi)){
				if(jsonObject.has("liuzi_info_data")){
					JSONObject liuzi_info_data = jsonObject.optJSONObject("liuzi_info_data");
					
							// optJSONObject yields null when "liuzi_info_data" is not an object,
							// so a string or array value is ignored.
							if(liuzi_info_data != null){
								if(liuzi_info_data.has("address")){
									String edit_address = liuzi_info_data.optString("address");
									coupon_Shake.setEdit_address(edit_address);
								}
								if(liuzi_info_data.has("name")){
									String edit_name = liuzi_info_data.optString("name");
									coupon_Shake.setEdit_name(edit_name);
								}
								if(liuzi_info_data.has("gender")){
									String edit_sex = liuzi_info_data.optString("gender");
									coupon_Shake.setEdit_sex(edit_sex);
								}
								if(liuzi_info_data.has("mobile")){
									String edit_cellphone = liuzi_info_data.optString("mobile");
									coupon_Shake.setEdit_cellphone(edit_cellphone);
								}
								if(liuzi_info_data.has("age")){
									String edit_age = liuzi_info_data.optString("age");
									coupon_Shake.setEdit_age(edit_age);
								}
								if(liuzi_info_data.has("email")){
									String edit_email = liuzi_info_data.optString("email");
									coupon_Shake.setEdit_email(edit_email);
								}
							}
							
				}
			}
			
			coupon_Shake.setIs_back(is_back);	
			coupon_Shake.setType(type_liuzi);
			coupon_Shake.setCoupon_id(coupon_id);
			coupon_Shake.setRelease_id(release_id);
			coupon_Shake.setAmount(amount);
			coupon_Shake.setApp_url(app_url);
			coupon_Shake.setBuy_money(buy_money);
			coupon_Shake.setCompany_id(company_id);
			coupon_Shake.setContent(content);
			coupon_Shake.setCoupon_code_type(coupon_code_type);
			coupon_Shake.setCoupon_model(coupon_model);
			coupon_Shake.setCreate_time(create_time);
			coupon_Shake.setDetail_content(detail_content);
			coupon_Shake.setEnd_date(end_date);
			coupon_Shake.setExp_logo_url(exp_logo_url);
			coupon_Shake.setFlag(flag);
			coupon_Shake.setIcon_url(icon_url);
			coupon_Shake.setIs_buy(is_buy);
			coupon_Shake.setIs_detail(is_detail);
			coupon_Shake.setIs_repeat(is_repeat);
			coupon_Shake.setIs_shared(is_shared);
			coupon_Shake.setLogo_url(logo_url);
			coupon_Shake.setName(name_coupon);
			coupon_Shake.setOper_time(oper_time);
			coupon_Shake.setOper_user(oper_user);
			coupon_Shake.setShared_code(shared_code);
			coupon_Shake.setShared_pwd(shared_pwd);
			coupon_Shake.setStart_date(start_date);
			coupon_Shake.setStatus(status_coupon);
			coupon_Shake.setSummary(summary);
			coupon_Shake.setThird_link_url(third_link_url);
			// This setType repeats the value set above, because both variables hold the "type"
			// key.
			coupon_Shake.setType(type_coupon);
			coupon_Shake.setUnit(unit);
			coupon_Shake.setCompany_address(company_address);
			coupon_Shake.setBackAction(backAction);
			coupon_Shake.setBackDesc(backDesc);
			coupon_Shake.setBackMoney(backMoney);
			coupon_Shake.setH5data(h5List);
		}
	}
	/**
	 * Returns null if no response with a "data" object has been parsed yet.
	 */
	public Coupon_Shake getCoupon_Shake() {
		return coupon_Shake;
	}
	public void setCoupon_Shake(Coupon_Shake coupon_Shake) {
		this.coupon_Shake = coupon_Shake;
	}
	
	
}
