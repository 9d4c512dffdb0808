/*
 * Public-field record for one group-buy offer. It holds prices and rebate as strings, start and
 * end times, buy, coupon and image URLs, a lat/lng position with address, and a seller. It has no
 * methods; callers read and write the fields directly.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class GroupBuyInfo implements Serializable{

	private static final long serialVersionUID = -8413218787241209991L;
	public String title;
	public String actualPrice;
	public String buyPrice;
	public String rebate;
	public String distance;
	public boolean isAvoidBespeak;
	public String endTime;
	public String startTime;
	public String buyUrl;
	public String couponUrl;
	public String tips;
	public String groupBuyUrl;
	public String imgUrl;
	public String imgTxtUrl;
	public String moreImg;
	public String id;
	public double lat;
	public double lng;
	public String addr;
	public String seller;

}
