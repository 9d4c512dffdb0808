/*
 * Parses the result of a TV shake request, sent through IplayBaseHttpClient, into fields that are
 * read through getters; no progress dialog is shown. requestSuccess converts data.type to an int
 * and fills one outcome: a message for 1, a RedPacket for 3, an H5 link for 4 or a Coupon_Shake
 * for 2; other numbers change nothing. Reads inside the branches use optString or optJSONObject,
 * so missing keys give "" or null instead of ending the parse. isShaked starts true and only type
 * 1 clears it. requestFail just shows the inherited msg as a toast. Fields are not reset between
 * responses.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeTVHttpClient extends IplayBaseHttpClient {
	private RedPacket redPacket = null;
	private Coupon_Shake coupon_Shake = null;
	boolean isH5;
	String releaseType = null;
	String releaseH5Url = null;
	/**
	 * Only setShake_status writes it; the "status" value read in the type 1 case is discarded.
	 */
	String shake_status = null;
	/**
	 * No code here sets it back to true, so after a type 1 response it stays false on this
	 * instance unless setShaked is called.
	 */
	boolean isShaked = true;
	/**
	 * Set in the type 1 case and returned by getMessage.
	 */
	String shake_message = null;

	public ShakeTVHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);

	}

	@Override
	protected void prepareRequest() {

	}

	@Override
	protected void requestSuccess() {

		JSONObject jsonDataObject = null;
		try {
			// getJSONObject throws when "data" is missing or is not an object; the exception is
			// printed and nothing is parsed.
			jsonDataObject = jsonInfo.getJSONObject("data");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (jsonDataObject != null) {
			String id_coupon = null;

			// optString gives "" for a missing type, and parseInt then throws
			// NumberFormatException, which this method does not catch. For example, "3" or a
			// numeric 3 both become 3.
			int type = Integer.parseInt(jsonDataObject.optString("type"));

			Log.i("type", type + "type");
			if (type == 1) {
				shake_message = jsonDataObject.optString("message");// 返回的信息
				// The message also goes into the shared static ConfigHelper.message, so it can be
				// read without this instance.
				ConfigHelper.message = shake_message;

				jsonDataObject.optString("status");
				isShaked = false;
			} else if (type == 3) {
				// optJSONObject gives null for a missing or non-object "red"; redPacket then keeps
				// its earlier value.
				JSONObject json_red = jsonDataObject.optJSONObject("red");

				if (json_red != null) {
					redPacket = new RedPacket();
					String id = json_red.optString("id");
					String money = json_red.optString("money");
					String redPayoffId = json_red.optString("redPayoffId");
					String status = json_red.optString("status");
					String message = json_red.optString("message");
					String name = json_red.optString("name");

					redPacket.setId(id);
					redPacket.setMessage(message);
					redPacket.setMoney(money);
					redPacket.setName(name);
					redPacket.setRedPayoffId(redPayoffId);
					redPacket.setStatus(status);

				}

			} else if (4 == type) {
				// Set even when "h5" is missing; in that case releaseType and releaseH5Url stay as
				// they were.
				isH5 = true;
				JSONObject h5Object = jsonDataObject.optJSONObject("h5");
				if (h5Object != null) {
					releaseType = h5Object.optString("releaseType");
					releaseH5Url = h5Object.optString("releaseH5Url");
				}

			}

			else if (type == 2) {
				// coupon_Shake is replaced only when "coupon" is an object.
				JSONObject json_coupon = jsonDataObject.optJSONObject("coupon");

				if (json_coupon != null) {
					{
						coupon_Shake = new Coupon_Shake();
						id_coupon = json_coupon.optString("id");
						coupon_Shake.setRelease_id(json_coupon.optString("release_id"));
						String company_id = json_coupon.optString("company_id");

						String type_coupon = json_coupon.optString("type");
						// 流字信息
						json_coupon.optString("liuzi_info");

						// 优惠券详情
						String coupon_model = json_coupon
								.optString("coupon_model");
						String name_coupon = json_coupon.optString("name");
						String icon_url = json_coupon.optString("icon_url");
						String logo_url = json_coupon.optString("logo_url");
						String exp_logo_url = json_coupon
								.optString("exp_logo_url");
						String amount = json_coupon.optString("amount");
						String unit = json_coupon.optString("unit");

						String start_date = json_coupon.optString("start_date");
						String end_date = json_coupon.optString("end_date");
						String is_repeat = json_coupon.optString("is_repeat");
						String summary = json_coupon.optString("summary");
						String content = json_coupon.optString("content");
						String is_buy = json_coupon.optString("is_buy");
						String buy_money = json_coupon.optString("buy_money");
						String is_detail = json_coupon.optString("is_detail");
						String detail_content = json_coupon
								.optString("detail_content");
						String app_url = json_coupon.optString("app_url");
						String third_link_url = json_coupon
								.optString("third_link_url");
						String coupon_code_type = json_coupon
								.optString("coupon_code_type");
						String is_shared = json_coupon.optString("is_shared");
						String shared_code = json_coupon
								.optString("shared_code");
						String shared_pwd = json_coupon.optString("shared_pwd");
						String status_coupon = json_coupon.optString("status");
						String create_time = json_coupon
								.optString("create_time");
						String oper_time = json_coupon.optString("oper_time");
						String oper_user = json_coupon.optString("oper_user");

						String flag = json_coupon.optString("flag");
						// Read whatever the coupon type is; each edit field is set only when its
						// key exists, so absent keys leave those fields unset on the new object.
						JSONObject liuzi_info_data = null;

						liuzi_info_data = json_coupon
								.optJSONObject("liuzi_info_data");
						if (liuzi_info_data != null) {
							if (liuzi_info_data.has("address")) {
								String edit_address = liuzi_info_data
										.optString("address");
								coupon_Shake.setEdit_address(edit_address);
							}
							if (liuzi_info_data.has("name")) {
								String edit_name = liuzi_info_data
										.optString("name");
								coupon_Shake.setEdit_name(edit_name);
							}
							if (liuzi_info_data.has("gender")) {
								String edit_sex = liuzi_info_data
										.optString("gender");
								coupon_Shake.setEdit_sex(edit_sex);
							}
							if (liuzi_info_data.has("mobile")) {
								String edit_cellphone = liuzi_info_data
										.optString("mobile");
								coupon_Shake.setEdit_cellphone(edit_cellphone);
							}
							if (liuzi_info_data.has("age")) {
								String edit_age = liuzi_info_data
										.optString("age");
								coupon_Shake.setEdit_age(edit_age);
							}
							if (liuzi_info_data.has("email")) {
								String edit_email = liuzi_info_data
										.optString("email");
								coupon_Shake.setEdit_email(edit_email);
							}
						}

						coupon_Shake.setAmount(amount);

						coupon_Shake.setApp_url(app_url);
						coupon_Shake.setBuy_money(buy_money);
						coupon_Shake.setCompany_id(company_id);
						coupon_Shake.setContent(content);
						coupon_Shake.setCoupon_code_type(coupon_code_type);
						// id_coupon is declared before the type checks but is assigned only in
						// this branch.
						coupon_Shake.setCoupon_id(id_coupon);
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
						coupon_Shake.setType(type_coupon);
						coupon_Shake.setUnit(unit);

					}

				}

			}
		}
	}

	@Override
	protected void requestFail() {
		// Only shows the inherited msg; isShaked and the other fields are left as they were.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public RedPacket getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
	}

	public Coupon_Shake getCoupon_Shake() {
		return coupon_Shake;
	}

	public void setCoupon_Shake(Coupon_Shake coupon_Shake) {
		this.coupon_Shake = coupon_Shake;
	}

	public boolean isH5() {
		return isH5;
	}

	public void setH5(boolean isH5) {
		this.isH5 = isH5;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}

	public String getReleaseH5Url() {
		return releaseH5Url;
	}

	public void setReleaseH5Url(String releaseH5Url) {
		this.releaseH5Url = releaseH5Url;
	}

	public String getShake_status() {
		return shake_status;
	}

	public void setShake_status(String shake_status) {
		this.shake_status = shake_status;
	}

	public boolean isShaked() {
		return isShaked;
	}

	public void setShaked(boolean isShaked) {
		this.isShaked = isShaked;
	}

	/**
	 * Returns shake_message, which only the type 1 case or setMessage writes.
	 */
	public String getMessage() {
		return shake_message;
	}

	public void setMessage(String message) {
		this.shake_message = message;
	}

}
