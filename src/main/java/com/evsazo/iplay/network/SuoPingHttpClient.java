/*
 * On a successful reply, rebuilds the shared ConfigHelper.suoPintlist from the data array of
 * jsonInfo, copying twelve string keys per object into a SuoPingInfo; because requestFail is
 * empty, a failure leaves the list unchanged.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.SuoPingInfo;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces ConfigHelper.suoPintlist with the lock-screen offers of the reply's "data" array.
 */
public class SuoPingHttpClient extends IplayBaseHttpClient {

	public SuoPingHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void requestSuccess() {
		// Clearing comes first, so a reply with no data array empties the list; the list object
		// itself is never replaced, so every holder of it sees the new entries.
		ConfigHelper.suoPintlist.clear();
		JSONArray jsonArray = jsonInfo.optJSONArray("data");
		// A missing array ends the loop at once, and a non-object entry is skipped without
		// affecting the rest.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			if (json == null) {
				continue;
			}
			SuoPingInfo info = new SuoPingInfo();
			info.setId(json.optString("id"));
			info.setName(json.optString("name"));
			info.setIcon_url(json.optString("icon_url"));
			info.setAmount(json.optString("amount"));
			info.setUnit(json.optString("unit"));
			info.setCoupon_id(json.optString("coupon_id"));
			info.setIs_back(json.optString("is_back"));
			info.setBack_action(json.optString("back_action"));
			info.setBack_desc(json.optString("back_desc"));
			info.setBack_money(json.optString("back_money"));
			// optString returns a non-null string for every key, absent ones included, so readers
			// of these fields need no null check.
			info.setReleaseType(json.optString("releaseType"));
			info.setReleaseH5Url(json.optString("releaseH5Url"));
			ConfigHelper.suoPintlist.add(info);
		}
	}

	@Override
	protected void requestFail() {
	}
}
