/*
 * On a successful reply, rebuilds the shared ConfigHelper.receiveAddress list from jsonInfo, the
 * parsed reply supplied by IplayBaseHttpClient; prepareRequest and requestFail do nothing, so a
 * failed request leaves the earlier list unchanged.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.ReceiveAddress;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces ConfigHelper.receiveAddress with the addresses of the reply's "data" array.
 */
public class GetAddressHttpClient extends IplayBaseHttpClient {

	public GetAddressHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void requestSuccess() {
		// Clearing before parsing means a success reply without a data array leaves the list empty
		// rather than stale.
		ConfigHelper.receiveAddress.clear();
		JSONArray jsonArray = jsonInfo.optJSONArray("data");
		// The null test in the loop condition covers a missing data array, and non-object elements
		// are skipped without stopping the loop.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			if (json == null) {
				continue;
			}
			ReceiveAddress address = new ReceiveAddress();
			address.setId(json.optInt("id"));
			address.setName(json.optString("name"));
			address.setMobile(json.optString("mobile"));
			address.setCode(json.optString("code"));
			address.setAddress(json.optString("address"));
			// Only is_default equal to 1 marks the default; 0, any other number, or a missing key
			// (optInt gives 0) yields false.
			address.setDefault(json.optInt("is_default") == 1);
			ConfigHelper.receiveAddress.add(address);
		}
	}

	@Override
	protected void requestFail() {
	}
}
