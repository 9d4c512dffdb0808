/*
 * Holder of twelve text fields for one entry of the list that SuoPingHttpClient builds into
 * ConfigHelper.suoPintlist. That client copies each field from the reply key of the same spelling
 * with optString, so after parsing no field is null. Number-like values such as amount and
 * back_money stay strings, and callers must parse them themselves.
 */
package com.evsazo.iplay.model;

public class SuoPingInfo {

	String id;
	String name;
	String icon_url;
	String amount;
	String unit;
	String coupon_id;
	/**
	 * is_back, back_action, back_desc and back_money are independent strings, and nothing here
	 * ties the back_ fields to the value of is_back.
	 */
	String is_back;
	String back_action;
	String back_desc;
	String back_money;
	/**
	 * Unlike the snake_case fields, releaseType and releaseH5Url are read from camelCase reply
	 * keys of the same spelling.
	 */
	String releaseType;
	String releaseH5Url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getIs_back() {
		return is_back;
	}

	public void setIs_back(String is_back) {
		this.is_back = is_back;
	}

	public String getBack_action() {
		return back_action;
	}

	public void setBack_action(String back_action) {
		this.back_action = back_action;
	}

	public String getBack_desc() {
		return back_desc;
	}

	public void setBack_desc(String back_desc) {
		this.back_desc = back_desc;
	}

	public String getBack_money() {
		return back_money;
	}

	public void setBack_money(String back_money) {
		this.back_money = back_money;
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
