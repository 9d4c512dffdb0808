/*
 * Holds one coupon as plain fields. It is Serializable, so CouponDetailActivity can receive it
 * through the "coupon" intent extra. That screen reads the list-level fields first, then passes
 * the same object to GetCouponDetailHttpClient, which fills the detail fields in place. The
 * accessors only copy fields; unset strings stay null and unset booleans stay false.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class CardQuan implements Serializable{

	String id;
	String name;
	String logo;
	String exp_logo;
	boolean over;
	/**
	 * The dates are kept as strings; CouponDetailActivity joins start and end with a dash after
	 * the 活动时间 label.
	 */
	String start_date;
	String end_date;
	/**
	 * amount and unit are strings shown as given, with no parsing.
	 */
	String amount;
	String unit;
	String status;
	String create_time;
	/**
	 * couponId and couponCodeId are sent as coupon_id and coupon_code_id when details are
	 * requested.
	 */
	String couponId;
	String couponCodeId;
	String releaseId;
	String summary;
	String address;
	String appUrl;
	/**
	 * code and pwd are filled by the detail request and shown with their own labels.
	 */
	String code;
	String pwd;
	String compnayName;
	String content;
	/**
	 * contentDetail holds the HTML that CouponImgTxtActivity loads into a WebView through the
	 * imgtxt extra.
	 */
	String contentDetail;
	String couponModel;
	/**
	 * hasDetail decides whether the image-text area is shown; when it is false, the default, that
	 * area is left untouched.
	 */
	boolean hasDetail;
	/**
	 * qrCode and iconUrl are image URLs loaded into NetworkImageView; an empty qrCode leaves the
	 * QR area as laid out.
	 */
	String qrCode;
	/**
	 * thirdLinkUrl and appUrl each enable a button that opens the URL in a browser, but only when
	 * the URL is non-empty.
	 */
	String thirdLinkUrl;
	String iconUrl;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getExp_logo() {
		return exp_logo;
	}

	public void setExp_logo(String exp_logo) {
		this.exp_logo = exp_logo;
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponCodeId() {
		return couponCodeId;
	}

	public void setCouponCodeId(String couponCodeId) {
		this.couponCodeId = couponCodeId;
	}

	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setCompnayName(String compnayName) {
		this.compnayName = compnayName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentDetail() {
		return contentDetail;
	}

	public void setContentDetail(String contentDetail) {
		this.contentDetail = contentDetail;
	}

	public void setCouponModel(String couponModel) {
		this.couponModel = couponModel;
	}

	public boolean isHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getThirdLinkUrl() {
		return thirdLinkUrl;
	}

	public void setThirdLinkUrl(String thirdLinkUrl) {
		this.thirdLinkUrl = thirdLinkUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
