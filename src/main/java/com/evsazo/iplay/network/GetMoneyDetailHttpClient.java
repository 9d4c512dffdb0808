/*
 * Parses the data array of a successful reply into MoneyDetail objects kept on this instance,
 * which the caller reads with getData once the request has finished; after a failed request the
 * list stays empty.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.MoneyDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of money records from the reply's "data" array.
 */
public class GetMoneyDetailHttpClient extends IplayBaseHttpClient {

	/**
	 * Never cleared here, so a second successful reply on the same instance appends to the first
	 * page instead of replacing it.
	 */
	private ArrayList<MoneyDetail> data = new ArrayList<MoneyDetail>();

	public GetMoneyDetailHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void requestSuccess() {
		JSONArray jsonArray = jsonInfo.optJSONArray("data");
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			if (json == null) {
				continue;
			}
			MoneyDetail detail = new MoneyDetail();
			detail.setName(json.optString("name"));
			detail.setCreate_time(json.optString("create_time"));
			detail.setReward_flag(json.optString("reward_flag"));
			detail.setIcon(json.optString("icon"));
			detail.setMoney(json.optString("money"));
			detail.setAccount_type(json.optString("account_type"));
			data.add(detail);
		}
	}

	@Override
	protected void requestFail() {
	}

	/**
	 * Returns the instance's own list, not a copy, so changes by the caller show up here.
	 */
	public ArrayList<MoneyDetail> getData() {
		return data;
	}
}
