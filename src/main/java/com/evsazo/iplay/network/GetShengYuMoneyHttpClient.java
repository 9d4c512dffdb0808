/*
 * Reads type, left, middle and right from the response's "data" object into a new RedMoneyOrTime
 * and stores it in the shared static ConfigHelper.moneyOrTime. Neither request hook does anything
 * else.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.RedMoneyOrTime;
import com.evsazo.iplay.util.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShengYuMoneyHttpClient extends IplayBaseHttpClient 
{

	public GetShengYuMoneyHttpClient(String[] keys, String[] values,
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
		JSONObject jsonObject=null;
		try {
			jsonObject = jsonInfo.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
		{
			String left = null;
			String middle = null;
			String right = null;
			int type = 0;
			// Keys are read in order, and a failure stops at the key that failed. Later strings
			// stay null, and type stays 0 if it was the one that failed. For example, a missing
			// "middle" leaves middle and right null but keeps type and left.
			try {
				type=jsonObject.getInt("type");
				left=jsonObject.getString("left");
				middle=jsonObject.getString("middle");
				right=jsonObject.getString("right");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(jsonObject!=null)
			{
				// A fresh object replaces the shared one whenever "data" is an object, even if
				// some keys were missing.
				ConfigHelper.moneyOrTime=new RedMoneyOrTime();
				ConfigHelper.moneyOrTime.setLeft(left);
				ConfigHelper.moneyOrTime.setRight(right);
				ConfigHelper.moneyOrTime.setMiddle(middle);
				ConfigHelper.moneyOrTime.setType(type);
			}
			
		}
		
	}

	@Override
	protected void requestFail()
	{
	}

}
