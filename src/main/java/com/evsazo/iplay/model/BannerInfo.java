/*
 * Holds one banner entry as strings: logo and icon URLs, name, release type, H5 URL, coupon id and
 * id. The accessors only read and write the package-private fields, with no checks or conversion.
 */
package com.evsazo.iplay.model;

public class BannerInfo {

	String logo_url;
	String icon_url;
	String name;
	/**
	 * releaseType is kept as a string; no values are defined or checked here.
	 */
	String releaseType;
	String releaseH5Url;
	String coupon_id;
	String id;

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
