/*
 * Appends one ZhuTuijian per element of the response's "data" array to the shared
 * ConfigHelper.zhuTuijian list, and shows the base client's message in a toast on failure. The
 * list is not cleared here, so new entries add to whatever it already holds.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evsazo.iplay.model.ZhuTuijian;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetZhuTuijianHttpClient extends IplayBaseHttpClient{

	public GetZhuTuijianHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
		
	}

	@Override
	protected void requestSuccess() {
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonInfo.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonArray", "jsonArray"+(jsonArray!=null ? jsonArray.length() : 0));
		if (jsonArray!=null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = null;
				try {
					json = jsonArray.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (json==null) {
					// An element that isn't an object leaves json null and ends the whole loop, so
					// later elements are skipped.
					return;
				}
				int release_id=0;
				String name=null;
				int amount=0;
				int distance=0;
				String unit=null;
				String distance_unit=null;
				String icon_url=null;
				// Keys are read in this order and the first missing one skips the rest. With no
				// "distance", amount is kept, distance stays 0 and every string stays null, yet
				// the entry is still added.
				try {
					release_id=json.getInt("release_id");
					amount=json.getInt("amount");
					distance=json.getInt("distance");
					name=json.getString("name");
					unit=json.getString("unit");
					distance_unit=json.getString("distance_unit");
					icon_url=json.getString("icon_url");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ZhuTuijian zhuTuijian=new ZhuTuijian();
				zhuTuijian.setAmount(amount);
				zhuTuijian.setDistance(distance);
				zhuTuijian.setDistance_unit(distance_unit);
				zhuTuijian.setIcon_url(icon_url);
				zhuTuijian.setName(name);
				zhuTuijian.setRelease_id(release_id);
				zhuTuijian.setUnit(unit);
				ConfigHelper.zhuTuijian.add(zhuTuijian);
			}
		}
	}

	@Override
	protected void requestFail() {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		
	}

}
