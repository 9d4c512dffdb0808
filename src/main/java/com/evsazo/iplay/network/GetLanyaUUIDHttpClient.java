/*
 * Collects the strings of the response's "data" array into uuidList, with no progress dialog and
 * no failure handling. The caller reads the list through getUuidList once the request completes.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetLanyaUUIDHttpClient extends IplayBaseHttpClient{

	public GetLanyaUUIDHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}
	/**
	 * Null until a response with a "data" array arrives or setUuidList is called.
	 */
	List<String> uuidList;

	@Override
	protected void prepareRequest() {
		
	}

	@Override
	protected void requestFail() {
		
	}

	@Override
	protected void requestSuccess() {
		 try {
			// getJSONArray throws before the list is replaced, so a response without a "data"
			// array leaves uuidList as it was.
			JSONArray jsonArray = jsonInfo.getJSONArray("data");
			uuidList = new ArrayList<String>();
			for(int i = 0; i<jsonArray.length();i++){
				// Each element is stringified with toString, so a number such as 5 is stored as
				// "5".
				uuidList.add(jsonArray.get(i).toString());
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<String> getUuidList() {
		return uuidList;
	}

	public void setUuidList(List<String> uuidList) {
		this.uuidList = uuidList;
	}

}
