/*
 * Loads banner entries without a dialog. On success it turns each object in the data array into a
 * BannerInfo holding its image, icon, name, release type, H5 URL, coupon id and id. Callers read
 * the list through getBigBannerList, and it stays null if the data array is absent or the success
 * hook never runs.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.BannerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBigBannerHttpClient extends IplayBaseHttpClient {
	
	/**
	 * A raw list that this class fills only with BannerInfo objects.
	 */
	private ArrayList bigBannerList=null;

	public GetBigBannerHttpClient(String[] fieldName, String[] value, Context context,
			ActivityOperation activityOperation) {
		super(fieldName, value, context, activityOperation);
	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void prepareRequest() {

	}

	@Override
	protected void requestSuccess() {
		JSONArray jsonArray = null;
		try {
			jsonArray=jsonInfo.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray!=null){
			// A new list is built on each success, so an earlier list is replaced, and an empty
			// data array gives an empty list rather than null.
			bigBannerList=new ArrayList();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An element that is not an object stops parsing early, and the list keeps only
				// the banners read before it. For example, with elements object, number, object,
				// only the first is added.
				if(jsonObject==null){
					return;
				}
				// optString turns any missing field into an empty string, so every BannerInfo gets
				// non-null values.
				String logo_url=jsonObject.optString("logo_url");//大图地址
				String icon_url=jsonObject.optString("icon_url");//大图对应的图标地址
				String name=jsonObject.optString("name");
				String releaseType=jsonObject.optString("releaseType");
				String releaseH5Url=jsonObject.optString("releaseH5Url");
				String coupon_id=jsonObject.optString("coupon_id");
				String id=jsonObject.optString("id");

				BannerInfo bannerBig=new BannerInfo();
				bannerBig.setLogo_url(logo_url);
				bannerBig.setIcon_url(icon_url);
				bannerBig.setName(name);
				bannerBig.setReleaseH5Url(releaseH5Url);
				bannerBig.setReleaseType(releaseType);
				bannerBig.setCoupon_id(coupon_id);
				bannerBig.setId(id);
				
				bigBannerList.add(bannerBig);
			}
		}
	}

	public ArrayList getBigBannerList() {
		return bigBannerList;
	}

	public void setBigBannerList(ArrayList bigBannerList) {
		this.bigBannerList = bigBannerList;
	}

}
