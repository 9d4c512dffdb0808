/*
 * Builds a list of BannerInfo from the "data" array of the inherited jsonInfo, one for each
 * element, with logo and icon URLs, name, release type and H5 URL, coupon id and id. Callers read
 * the list through getSmallBanner. Logging here goes through the umeng socialize Log class, not
 * android.util.Log. prepareRequest and requestFail do nothing.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.BannerInfo;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSmallBannerHttpClient extends IplayBaseHttpClient
{
	/**
	 * Null until a response with a "data" array arrives; each later such response replaces the
	 * list.
	 */
	List<BannerInfo> smallBanner;
	public GetSmallBannerHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) 
	{
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() 
	{
	}

	@Override
	protected void requestSuccess() 
	{
		JSONArray jsonArray=null;

		try {
			jsonArray=jsonInfo.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonArray  jsonArray", "jsonArray"+(jsonArray!=null?jsonArray.length():0));
		if(jsonArray!=null)
		{
			smallBanner=new ArrayList<BannerInfo>();
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject=null;
				try {
					jsonObject=jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An element that is not an object ends parsing at once, so the list keeps only
				// the banners before it. For example, if the third element is bad, smallBanner
				// holds two items.
				if(jsonObject==null)
				{
					return;
				}
				
				// optString yields "" for each missing key, so a banner is added for every object
				// element even when it has none of these fields.
				String logo_url=jsonObject.optString("logo_url");
				String icon_url=jsonObject.optString("icon_url");
				String name=jsonObject.optString("name");
				String releaseType = jsonObject.optString("releaseType");
				String releaseH5Url = jsonObject.optString("releaseH5Url");
				String coupon_id = jsonObject.optString("coupon_id");
				String id = jsonObject.optString("id");
				
				BannerInfo banner=new BannerInfo();
				banner.setLogo_url(logo_url);
				banner.setIcon_url(icon_url);
				banner.setName(name);
				banner.setReleaseH5Url(releaseH5Url);
				banner.setReleaseType(releaseType);
				banner.setCoupon_id(coupon_id);
				banner.setId(id);
				smallBanner.add(banner);
			}
		}
	}

	@Override
	protected void requestFail() 
	{
		
	}

	
	public List<BannerInfo> getSmallBanner() 
	{
		return smallBanner;
	}

	public void setSmallBanner(List<BannerInfo> smallBanner)
	{
		this.smallBanner = smallBanner;
	}

}
