/*
 * Reads the "data" array of a payment-account response into PayAccount objects, one per object
 * element. These are appended to payList, which the caller reads through getPayList.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.PayAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPayListHttpClient extends IplayBaseHttpClient {

	/**
	 * Created with the client and only appended to, so accounts from repeated responses
	 * accumulate.
	 */
	private ArrayList<PayAccount> payList = new ArrayList<PayAccount>();

	public GetPayListHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() {

	}

	@Override
	protected void requestFail() {

	}

	@Override
	protected void requestSuccess() {
		// A "data" that is missing or not an array gives no accounts.
		JSONArray dataJa = jsonInfo.optJSONArray("data");
		for (int i = 0; dataJa != null && i < dataJa.length(); i++) {
			// optJSONObject yields null for elements that are not objects, so those elements are
			// skipped without stopping the loop.
			JSONObject payJo = dataJa.optJSONObject(i);
			if (payJo != null) {
				PayAccount payAccount = new PayAccount();
				// optInt gives 0 for a missing or non-numeric id or pay_type.
				payAccount.setId(payJo.optInt("id"));
				payAccount.setAccount(payJo.optString("account_name"));
				payAccount.setPayType(payJo.optInt("pay_type"));
				payAccount.setRealName(payJo.optString("real_name"));
				payAccount.setMobile(payJo.optString("mobile"));
				payList.add(payAccount);
			}
		}
	}

	public ArrayList<PayAccount> getPayList() {
		return payList;
	}
}
