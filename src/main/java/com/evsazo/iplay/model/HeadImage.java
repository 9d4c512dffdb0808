/*
 * Holds one header image entry as strings, including amount and is_back. Only indexImgurl has a
 * getter; every other field can be set but not read back through this class.
 */
package com.evsazo.iplay.model;

public class HeadImage {

	String indexImgurl;
	String clickUrl;
	String indexArtid;
	String amount;
	String back_action;
	String back_desc;
	String back_money;
	String coupon_id;
	String icon_url;
	String id;
	/**
	 * is_back is a string, not a boolean, so the setter stores whatever text it receives
	 * unchanged.
	 */
	String is_back;
	String name;

	public String getIndexImgurl() {
		return indexImgurl;
	}

	public void setIndexImgurl(String indexImgurl) {
		this.indexImgurl = indexImgurl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setIndexArtid(String indexArtid) {
		this.indexArtid = indexArtid;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBack_action(String back_action) {
		this.back_action = back_action;
	}

	public void setBack_desc(String back_desc) {
		this.back_desc = back_desc;
	}

	public void setBack_money(String back_money) {
		this.back_money = back_money;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_back(String is_back) {
		this.is_back = is_back;
	}

	public void setName(String name) {
		this.name = name;
	}
}
