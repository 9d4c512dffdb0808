/*
 * Holds one coupon's data as mutable, package-private fields. These cover ids, display text and
 * image URLs, amount and validity dates, purchase and sharing settings, back-action values,
 * editable contact fields, an h5data list and a shake count. Every field except h5data and
 * shakeCount is a String, so amounts, dates and yes/no flags are stored unparsed and callers must
 * convert them. The class has no logic beyond getters and setters, so no field is checked against
 * another.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;
import java.util.List;

public class Coupon_Shake implements Serializable{
	
	/**
	 * The ids are opaque strings; nothing here checks that coupon_id or company_id is present or
	 * unique.
	 */
	String coupon_id;
	String company_id;
	String type;
	String liuzi_info;
	String coupon_model;
	String name;
	String logo_url;
	String icon_url;
	String exp_logo_url;
	/**
	 * amount and buy_money are text, so arithmetic needs parsing first, and a null or non-numeric
	 * value fails there, not here.
	 */
	String amount;
	String unit;
	/**
	 * Dates are kept as given; no format or start-before-end order is enforced by this class.
	 */
	String start_date;
	String end_date;
	/**
	 * Flag fields such as is_repeat, is_buy, is_detail and is_shared hold text, so any check must
	 * compare against the exact string value used.
	 */
	String is_repeat;
	String summary;
	String content;
	String is_buy;
	String buy_money;
	String is_detail;
	String detail_content;
	String app_url;
	String third_link_url;
	/**
	 * The coupon code type is held as a plain string and not mapped to constants.
	 */
	String coupon_code_type;
	String is_shared;
	/**
	 * shared_code and shared_pwd are plain strings and take part in serialization like every other
	 * non-transient field.
	 */
	String shared_code;
	String shared_pwd;
	String status;
	String create_time;
	String oper_time;
	String oper_user;
	String flag;
	/**
	 * The edit_ fields hold contact details as free text, edit_age included, with no validation.
	 */
	String edit_name;
	String edit_cellphone;
	String edit_sex;
	String edit_age;
	String edit_email;
	String edit_address;
	String message;
	String is_back;
	String release_id;
	/**
	 * These three start explicitly null, so a null check shows that the matching setter was never
	 * called or was given null.
	 */
	String backAction = null;
	String backMoney = null;
	String backDesc = null;
	String company_address;
	/**
	 * Starts null; setH5data stores the list reference passed in, so a caller that changes that
	 * list afterwards changes what getH5data returns.
	 */
	List<String> h5data;
	/**
	 * Starts at -1 rather than 0, so a count that was never set can be told apart from a real
	 * count of zero.
	 */
	int shakeCount = -1;
	
	public int getShakeCount() {
		return shakeCount;
	}
	/**
	 * Any int is accepted, negatives included, so -1 can be set again explicitly.
	 */
	public void setShakeCount(int shakeCount) {
		this.shakeCount = shakeCount;
	}
	public List<String> getH5data() {
		return h5data;
	}
	/**
	 * Passing null returns the field to its unset state.
	 */
	public void setH5data(List<String> h5data) {
		this.h5data = h5data;
	}
	public String getBackAction() {
		return backAction;
	}
	public void setBackAction(String backAction) {
		this.backAction = backAction;
	}
	public String getBackMoney() {
		return backMoney;
	}
	public void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
	}
	public String getBackDesc() {
		return backDesc;
	}
	public void setBackDesc(String backDesc) {
		this.backDesc = backDesc;
	}
	public String getCompany_address() {
		return company_address;
	}
	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}
	public String getIs_back() {
		return is_back;
	}
	public void setIs_back(String is_back) {
		this.is_back = is_back;
	}
	public String getRelease_id() {
		return release_id;
	}
	public void setRelease_id(String release_id) {
		this.release_id = release_id;
	}
	public String getEdit_name() {
		return edit_name;
	}
	public void setEdit_name(String edit_name) {
		this.edit_name = edit_name;
	}
	public String getEdit_cellphone() {
		return edit_cellphone;
	}
	public void setEdit_cellphone(String edit_cellphone) {
		this.edit_cellphone = edit_cellphone;
	}
	public String getEdit_sex() {
		return edit_sex;
	}
	public void setEdit_sex(String edit_sex) {
		this.edit_sex = edit_sex;
	}
	public String getEdit_age() {
		return edit_age;
	}
	public void setEdit_age(String edit_age) {
		this.edit_age = edit_age;
	}
	public String getEdit_email() {
		return edit_email;
	}
	public void setEdit_email(String edit_email) {
		this.edit_email = edit_email;
	}
	public String getEdit_address() {
		return edit_address;
	}
	public void setEdit_address(String edit_address) {
		this.edit_address = edit_address;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLiuzi_info() {
		return liuzi_info;
	}
	public void setLiuzi_info(String liuzi_info) {
		this.liuzi_info = liuzi_info;
	}
	public String getCoupon_model() {
		return coupon_model;
	}
	public void setCoupon_model(String coupon_model) {
		this.coupon_model = coupon_model;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	public String getExp_logo_url() {
		return exp_logo_url;
	}
	public void setExp_logo_url(String exp_logo_url) {
		this.exp_logo_url = exp_logo_url;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getIs_repeat() {
		return is_repeat;
	}
	public void setIs_repeat(String is_repeat) {
		this.is_repeat = is_repeat;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}
	public String getBuy_money() {
		return buy_money;
	}
	public void setBuy_money(String buy_money) {
		this.buy_money = buy_money;
	}
	public String getIs_detail() {
		return is_detail;
	}
	public void setIs_detail(String is_detail) {
		this.is_detail = is_detail;
	}
	public String getDetail_content() {
		return detail_content;
	}
	public void setDetail_content(String detail_content) {
		this.detail_content = detail_content;
	}
	public String getApp_url() {
		return app_url;
	}
	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}
	public String getThird_link_url() {
		return third_link_url;
	}
	public void setThird_link_url(String third_link_url) {
		this.third_link_url = third_link_url;
	}
	public String getCoupon_code_type() {
		return coupon_code_type;
	}
	public void setCoupon_code_type(String coupon_code_type) {
		this.coupon_code_type = coupon_code_type;
	}
	public String getIs_shared() {
		return is_shared;
	}
	public void setIs_shared(String is_shared) {
		this.is_shared = is_shared;
	}
	public String getShared_code() {
		return shared_code;
	}
	public void setShared_code(String shared_code) {
		this.shared_code = shared_code;
	}
	public String getShared_pwd() {
		return shared_pwd;
	}
	public void setShared_pwd(String shared_pwd) {
		this.shared_pwd = shared_pwd;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getOper_time() {
		return oper_time;
	}
	public void setOper_time(String oper_time) {
		this.oper_time = oper_time;
	}
	public String getOper_user() {
		return oper_user;
	}
	public void setOper_user(String oper_user) {
		this.oper_user = oper_user;
	}
	public String getFlag() {
		return flag;
	}
	/**
	 * flag, like the other fields, is overwritten without checks; the last setter call wins.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
