/*
 * Parses the result of a shake request, sent through IplayBaseHttpClient, into fields that the
 * caller reads through getters. prepareRequest shows a progress dialog. requestSuccess reads the
 * "type" of the "data" object and fills one outcome: a failure message for "1", an H5 release link
 * for "4", a RedPacket for "3", or a Coupon_Shake with its H5 URL list for anything else. isShaked
 * is true after cases 3 and 4 and once a coupon object is found. It is false after case 1 and
 * after requestFail, which also shows the inherited msg as a toast. Nothing is reset between
 * responses, so an instance keeps earlier values until a later response overwrites them.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.AppUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeLanyaHttpClient extends IplayBaseHttpClient {
	/**
	 * Filled only by the coupon branch of requestSuccess; it stays null until a response carries a
	 * "coupon" object.
	 */
	private Coupon_Shake coupon_Shake = null;
	/**
	 * Only setType writes this field. requestSuccess reads the response type into a local variable
	 * of the same name, so getType does not report it.
	 */
	String type;
	boolean isH5;
	/**
	 * Replaced with a new list on each coupon parse that gets past the h5_data read, and also
	 * handed to coupon_Shake through setH5data.
	 */
	List<String> h5List;
	/**
	 * Set from data.message only in the type "1" case.
	 */
	String message_fail;
	boolean isShaked = false;

	public boolean isShaked() {
		return isShaked;
	}

	public void setShaked(boolean isShaked) {
		this.isShaked = isShaked;
	}

	/**
	 * Stays null until a type "3" response with a "red" object arrives.
	 */
	private RedPacket redPacket = null;
	/**
	 * releaseType and releaseH5Url come from the "h5" object of a type "4" response.
	 */
	String releaseType = null;
	String releaseH5Url = null;

	public ShakeLanyaHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		// Uses the dialog_data string resource and is stored in the inherited progressDialog
		// field.
		progressDialog = AppUtil.showProgressDialog(context,
				R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() {
		JSONObject jsonDataObject = null;
		try {
			// getJSONObject throws JSONException when "data" is absent or not an object. That is caught, jsonDataObject stays
			// null and nothing below is parsed.
			jsonDataObject = jsonInfo.getJSONObject("data");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (jsonDataObject != null) {
			// optString turns a numeric type into its text, so both 1 and "1" match "1" below. A
			// missing type gives "" and falls into the final else.
			String type = jsonDataObject.optString("type");
			if ("1".equals(type)) {
				message_fail = jsonDataObject.optString("message");// 返回的信息
				// Type "1" marks the shake as failed; redPacket, coupon_Shake and the H5 fields
				// keep whatever they held before.
				isShaked = false;
			} else if ("4".equals(type)) {
				// isShaked and isH5 are set even when "h5" is absent; in that case releaseType and
				// releaseH5Url stay unchanged.
				isShaked = true;
				isH5 = true;
				JSONObject h5Object = jsonDataObject.optJSONObject("h5");
				if (h5Object != null) {
					releaseType = h5Object.optString("releaseType");
					releaseH5Url = h5Object.optString("releaseH5Url");
				}
			} else if ("3".equals(type)) {
				// isShaked is true even when "red" is missing or is not an object; in that case
				// redPacket keeps its earlier value.
				isShaked = true;
				JSONObject redObject = null;
				if (jsonDataObject.has("red")) {
					redObject = jsonDataObject.optJSONObject("red");
				}

				if (redObject != null) {
					// A new RedPacket replaces any earlier one; each of its fields is "" when its
					// key is missing, because optString is used.
					redPacket = new RedPacket();
					String id = redObject.optString("id");
					String money = redObject.optString("money");
					String redPayoffId = redObject.optString("redPayoffId");
					String status = redObject.optString("status");
					String message = redObject.optString("message");
					String name = redObject.optString("name");

					redPacket.setId(id);
					redPacket.setMessage(message);
					redPacket.setMoney(money);
					redPacket.setName(name);
					redPacket.setRedPayoffId(redPayoffId);
					redPacket.setStatus(status);

				}
			} else {
				// Handles every other type, including "2" and the "" from a missing type. Unlike
				// the branches above, it reads with getString, so every listed key is required.
				JSONObject json_coupon = null;
				if (jsonDataObject.has("coupon")) {
					json_coupon = jsonDataObject.optJSONObject("coupon");
				}
				if (json_coupon != null) {
					try {
						// Set before any key is read, so it stays true even when a later getString
						// throws and the catch below ends the parse.
						isShaked = true;
						// Replaced before reading. If a key is missing, the catch leaves this new,
						// mostly empty object in place, because the main setters run only after
						// all reads.
						coupon_Shake = new Coupon_Shake();
						String is_back = json_coupon.getString("is_back");
						String type_liuzi = json_coupon.getString("type");
						String id_coupon = json_coupon.getString("id");
						// 公司信息
						String company_address = json_coupon
								.getString("address");
						String company_id = json_coupon.getString("company_id");
						String release_id = json_coupon.getString("release_id");
						// Reads the same "type" key as type_liuzi, so both hold the same value.
						String type_coupon = json_coupon.getString("type");
						// 流字信息
						json_coupon.getString("liuzi_info");

						// 优惠券详情
						String coupon_model = json_coupon
								.getString("coupon_model");
						String name_coupon = json_coupon.getString("name");
						String icon_url = json_coupon.getString("icon_url");
						String logo_url = json_coupon.getString("logo_url");
						String exp_logo_url = json_coupon
								.getString("exp_logo_url");
						String amount = json_coupon.getString("amount");
						String unit = json_coupon.getString("unit");

						String start_date = json_coupon.getString("start_date");
						String end_date = json_coupon.getString("end_date");
						String is_repeat = json_coupon.getString("is_repeat");
						String summary = json_coupon.getString("summary");
						String content = json_coupon.getString("content");
						String is_buy = json_coupon.getString("is_buy");
						String buy_money = json_coupon.getString("buy_money");
						String is_detail = json_coupon.getString("is_detail");
						String detail_content = json_coupon
								.getString("detail_content");
						String app_url = json_coupon.getString("app_url");
						String third_link_url = json_coupon
								.getString("third_link_url");
						String coupon_code_type = json_coupon
								.getString("coupon_code_type");
						String is_shared = json_coupon.getString("is_shared");
						String shared_code = json_coupon
								.getString("shared_code");
						String shared_pwd = json_coupon.getString("shared_pwd");
						String status_coupon = json_coupon.getString("status");
						String create_time = json_coupon
								.getString("create_time");
						String oper_time = json_coupon.getString("oper_time");
						String oper_user = json_coupon.getString("oper_user");
						String backAction = json_coupon.getString("backAction");
						String backMoney = json_coupon.getString("backMoney");
						String backDesc = json_coupon.getString("backDesc");

						String flag = json_coupon.getString("flag");
						// getJSONArray throws when h5_data is missing or is not an array. h5List
						// is assigned after this read, so in that case it keeps its old list.
						JSONArray h5data = json_coupon.getJSONArray("h5_data");
						Log.i("h5data", "h5data" + h5data);
						h5List = new ArrayList<String>();
						for (int i = 0; i < h5data.length(); i++) {
							String h5Url = h5data.getString(i);
							Log.i("h5Url", "h5Url" + h5Url);
							// Reads the same element again by index, so the logged h5Url and the
							// added value are equal.
							h5List.add(h5data.getString(i));
						}

						// liuzi_info_data is read only when the coupon type is "1". Each edit
						// field is set only when its key is present. A "liuzi_info_data" value
						// that is not an object makes getJSONObject throw.
						if (("1").equals(type_liuzi)) {

							if (json_coupon.has("liuzi_info_data")) {
								JSONObject liuzi_info_data = json_coupon
										.getJSONObject("liuzi_info_data");
								if (liuzi_info_data.has("address")) {
									String edit_address = liuzi_info_data
											.getString("address");
									coupon_Shake.setEdit_address(edit_address);
								}
								if (liuzi_info_data.has("name")) {
									String edit_name = liuzi_info_data
											.getString("name");
									coupon_Shake.setEdit_name(edit_name);
								}
								if (liuzi_info_data.has("gender")) {
									String edit_sex = liuzi_info_data
											.getString("gender");
									coupon_Shake.setEdit_sex(edit_sex);
								}
								if (liuzi_info_data.has("mobile")) {
									String edit_cellphone = liuzi_info_data
											.getString("mobile");
									coupon_Shake
											.setEdit_cellphone(edit_cellphone);
								}
								if (liuzi_info_data.has("age")) {
									String edit_age = liuzi_info_data
											.getString("age");
									coupon_Shake.setEdit_age(edit_age);
								}
								if (liuzi_info_data.has("email")) {
									String edit_email = liuzi_info_data
											.getString("email");
									coupon_Shake.setEdit_email(edit_email);
								}
							}
						}
						// Reached only after every required key above was read without throwing.
						coupon_Shake.setIs_back(is_back);

						coupon_Shake.setType(type_liuzi);

						coupon_Shake.setCoupon_id(id_coupon);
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
						coupon_Shake.setH5data(h5List);
						coupon_Shake.setThird_link_url(third_link_url);
						// A second setType call with the same value as the one above.
						coupon_Shake.setType(type_coupon);
						coupon_Shake.setUnit(unit);

						coupon_Shake.setCompany_address(company_address);

						coupon_Shake.setBackAction(backAction);
						coupon_Shake.setBackDesc(backDesc);
						coupon_Shake.setBackMoney(backMoney);
					} catch (JSONException e) {
						// The exception is only printed. isShaked stays true, and coupon_Shake
						// holds whatever was set before the throw.
						e.printStackTrace();
					}
				}
			}

		}
	}

	@Override
	protected void requestFail() {
		// Clears isShaked and shows the inherited msg; all other fields keep their earlier values.
		isShaked = false;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public Coupon_Shake getCoupon_Shake() {
		return coupon_Shake;
	}

	public void setCoupon_Shake(Coupon_Shake coupon_Shake) {
		this.coupon_Shake = coupon_Shake;
	}

	/**
	 * Returns the list built in the coupon branch, or null if none has been built.
	 */
	public List<String> getH5List() {
		return h5List;
	}

	public void setH5List(List<String> h5List) {
		this.h5List = h5List;
	}

	public String getMessage_fail() {
		return message_fail;
	}

	public void setMessage_fail(String message_fail) {
		this.message_fail = message_fail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RedPacket getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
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

}
