/*
 * Replaces the shared ConfigHelper.zhandian list with one ZhanDian per element of the response's
 * "data" array, copying name, lng and lat as strings. The list is cleared before the loop, so a
 * missing or non-array "data" leaves it empty, while a failed request leaves it untouched.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.ZhanDian;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetZhandianHttpClient extends IplayBaseHttpClient{

	public GetZhandianHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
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
		ConfigHelper.zhandian.clear();
		// A key missing from an element leaves that field null. If element i is not an object, the
		// exception is caught and an entry with all three fields null is still added.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			String name=null;
			String lng=null;
			String lat=null;
			JSONObject json = null;
			try {
				json = jsonArray.getJSONObject(i);
				if (json==null) {
					return;
				}
				
				if (json.has("name")) {
					name=json.getString("name");
				}
				if (json.has("lng")) {
					lng=json.getString("lng");
				}
				if (json.has("lat")) {
					lat=json.getString("lat");
				}
			} catch (JSONException e) {
                e.printStackTrace();
			}
			ZhanDian zhandian=new ZhanDian();
			zhandian.setLat(lat);
			zhandian.setLng(lng);
			zhandian.setName(name);
			ConfigHelper.zhandian.add(zhandian);
		}
	}

	@Override
	protected void requestFail() {
		
	}
}
