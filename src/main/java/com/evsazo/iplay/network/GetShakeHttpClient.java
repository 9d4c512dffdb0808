/*
 * Parses a shake result from the "data" object of the inherited jsonInfo and picks one outcome
 * from the "type" and "status" strings: a failure message, a red packet, an H5 release link or a
 * coupon. The outcome stays in fields that callers read through the getters after requestSuccess.
 * Fields for outcomes that did not happen keep their earlier values, which are null or false on a
 * fresh client. For type "1" the message is also copied into the shared static
 * ConfigHelper.message. prepareRequest opens a progress dialog and requestFail does nothing.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShakeHttpClient extends IplayBaseHttpClient
{
	/**
	 * Set only for type "3" when a "red" object is present.
	 */
	private RedPacket redPacket = null;
	/**
	 * Set only for type "2" when a "coupon" object is present.
	 */
	private Coupon_Shake coupon_Shake = null;
	/**
	 * Holds the "message" of data for type "1", or for status "111" when type is not "1".
	 */
	private String message_fail;
	private String type;	
	/**
	 * Set to true for type "4"; requestSuccess never resets it, so it stays true if the same
	 * client parses a later response.
	 */
	boolean isH5;
	String shake_status = null;
	String releaseType = null;
	String releaseH5Url = null;
	
	
	public GetShakeHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) 
	{
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() 
	{
		progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() 
	{
		JSONObject jsonObject=null;
		JSONObject red = null;
		JSONObject coupon = null;
		try {
			jsonObject = jsonInfo.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
		{
			try {
				// optString returns "" for a missing key, so a response without "type" or "status"
				// matches no branch and sets only these two fields.
				type = jsonObject.optString("type");
				shake_status = jsonObject.optString("status");
				// Branches are checked in order: type "1" wins over status "111", which wins over
				// types "3", "4" and "2". For example, type "3" with status "111" yields only
				// message_fail and no red packet.
				if("1".equals(type))
				{
					// getString throws if "message" is missing, which jumps to the outer catch and
					// leaves message_fail unchanged.
					message_fail=jsonObject.getString("message");
					ConfigHelper.message = message_fail;
				}else if("111".equals(shake_status))
				{
					message_fail=jsonObject.getString("message");
				}
				else if("3".equals(type))
				{
					if(jsonObject.has("red"))
					{
						red=jsonObject.getJSONObject("red");
					}
					// red stays null when the key is absent, so no RedPacket is built.
					if(red!=null)
					{
						redPacket=new RedPacket();
						// All six keys are required. A missing one throws after redPacket was
						// created, so it is left without any values set.
						String id=red.getString("id");
						String money=red.getString("money");
						String redPayoffId=red.getString("redPayoffId");
						String status=red.getString("status");
						String message=red.getString("message");
						String name=red.getString("name");
						redPacket.setId(id);
						redPacket.setMessage(message);
						redPacket.setMoney(money);
						redPacket.setName(name);
						redPacket.setRedPayoffId(redPayoffId);
						redPacket.setStatus(status);
					}
				}else if("4".equals(type))
				{
					isH5 = true;
					// optJSONObject gives null when "h5" is missing or is not an object. In that
					// case isH5 is already true, and releaseType and releaseH5Url keep their
					// earlier values.
					red=jsonObject.optJSONObject("h5");
					if(red!=null)
					{
						releaseType = red.optString("releaseType");
						releaseH5Url = red.optString("releaseH5Url");
					}
				}
				else if("2".equals(type))
				{
					if(jsonObject.has("coupon"))
					{
						coupon=jsonObject.getJSONObject("coupon");
					}
					if(coupon!=null)
					{
						coupon_Shake=new Coupon_Shake();
						
						// Every coupon key read here is required. A missing one throws to the
						// outer catch after coupon_Shake was created, so it is returned with none
						// of the setters below applied.
						String is_back = coupon.getString("is_back");
						String type_liuzi = coupon.getString("type");
						String coupon_id = coupon.getString("id");
						String company_address = coupon.getString("address");
						Log.i("coupon_id", "coupon_id"+coupon_id);
						String company_id = coupon.getString("company_id");
						String release_id = coupon.getString("release_id");
						String type_coupon = coupon.getString("type");
						coupon.getString("liuzi_info");
						String coupon_model = coupon.getString("coupon_model");
						String name = coupon.getString("name");
						String icon_url = coupon.getString("icon_url");
						String logo_url = coupon.getString("logo_url");
						String exp_logo_url = coupon.getString("exp_logo_url");
						String amount = coupon.getString("amount");
						String unit = coupon.getString("unit");
						String start_date = coupon.getString("start_date");
						String end_date = coupon.getString("end_date");
						String is_repeat = coupon.getString("is_repeat");
						String summary = coupon.getString("summary");
						String content = coupon.getString("content");
						String is_buy = coupon.getString("is_buy");
						String buy_money = coupon.getString("buy_money");
						String is_detail = coupon.getString("is_detail");
						String detail_content = coupon.getString("detail_content");
						String app_url = coupon.getString("app_url");
						String third_link_url = coupon.getString("third_link_url");
						String coupon_code_type = coupon.getString("coupon_code_type");
						String is_shared = coupon.getString("is_shared");
						String shared_code = coupon.getString("shared_code");
						String shared_pwd = coupon.getString("shared_pwd");
						String status = coupon.getString("status");
						String create_time = coupon.getString("create_time");
						String oper_time = coupon.getString("oper_time");
						String oper_user = coupon.getString("oper_user");
						String backAction = coupon.getString("backAction");
						String backMoney = coupon.getString("backMoney");
						String backDesc = coupon.getString("backDesc");
						String flag = coupon.getString("flag");
						
						
						// Only when the coupon "type" is "1" is the optional "liuzi_info_data"
						// object read. Its address, name, gender, mobile, age and email go into
						// the edit fields, each only if present.
						if("1".equals(type_liuzi))
						{
							if(coupon.has("liuzi_info_data"))
							{
								JSONObject liuziData=coupon.getJSONObject("liuzi_info_data");
								if(liuziData.has("address"))
								{
									String address=liuziData.getString("address");
									coupon_Shake.setEdit_address(address);
								}
								if(liuziData.has("name"))
								{
									String name1=liuziData.getString("name");
									coupon_Shake.setEdit_name(name1);
								}
								if(liuziData.has("gender"))
								{
									String gender=liuziData.getString("gender");
									coupon_Shake.setEdit_sex(gender);
								}
								if(liuziData.has("mobile"))
								{
									String mobile=liuziData.getString("mobile");
									coupon_Shake.setEdit_cellphone(mobile);
								}
								if(liuziData.has("age"))
								{
									String age=liuziData.getString("age");
									coupon_Shake.setEdit_age(age);
								}
								if(liuziData.has("email"))
								{
									String email=liuziData.getString("email");
									coupon_Shake.setEdit_email(email);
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
						coupon_Shake.setName(name);
						coupon_Shake.setOper_time(oper_time);
						coupon_Shake.setOper_user(oper_user);
						coupon_Shake.setShared_code(shared_code);
						coupon_Shake.setShared_pwd(shared_pwd);
						coupon_Shake.setStart_date(start_date);
						coupon_Shake.setStatus(status);
						coupon_Shake.setSummary(summary);
						coupon_Shake.setThird_link_url(third_link_url);
						coupon_Shake.setType(type_coupon);
						coupon_Shake.setUnit(unit);
						coupon_Shake.setCompany_address(company_address);
						coupon_Shake.setBackAction(backAction);
						coupon_Shake.setBackDesc(backDesc);
						coupon_Shake.setBackMoney(backMoney);
					}
				}
			} catch (JSONException e) {
				// Any JSON error ends parsing here, and fields already set before it keep their
				// values.
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected void requestFail() 
	{
		
	}

	public RedPacket getRedPacket() 
	{
		return redPacket;
	}

	public void setRedPacket(RedPacket redPacket)
	{
		this.redPacket = redPacket;
	}

	public Coupon_Shake getCoupon_Shake() {
		return coupon_Shake;
	}

	public void setCoupon_Shake(Coupon_Shake coupon_Shake) {
		this.coupon_Shake = coupon_Shake;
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

}
