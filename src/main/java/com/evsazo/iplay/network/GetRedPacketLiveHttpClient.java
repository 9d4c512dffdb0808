/*
 * Turns the "data" array of the inherited jsonInfo response into a raw ArrayList of RedPacketLive
 * items, one for each array element, which callers read through getRedpacketLive once
 * requestSuccess has run. prepareRequest and requestFail do nothing here.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;

import com.evsazo.iplay.model.RedPacketLive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPacketLiveHttpClient extends IplayBaseHttpClient
{
	/**
	 * Stays null until requestSuccess finds a "data" array; if "data" is missing or is not an
	 * array, the list keeps whatever it held before.
	 */
	private ArrayList redpacketLive=null;
	public GetRedPacketLiveHttpClient(String[] keys, String[] values,
			Context context, ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
		
	}

	@Override
	protected void prepareRequest() {
		
	}

	@Override
	protected void requestSuccess() 
	{
		JSONArray jsonArray=null;
		try {
			jsonArray=jsonInfo.getJSONArray("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(jsonArray!=null)
		{
			Log.i("jsonArray jsonArray",""+jsonArray.length());
			// A new list replaces the old one on each response with a valid array, so items never
			// pile up across responses.
			redpacketLive=new ArrayList();
			for(int i=0;i<jsonArray.length();i++)
			{
				// Declared for each item, so a key missing from an item gives "".
				String gender = "";
				String money = "";
				String avatar = "";
				String send_time = "";
				String username = "";
				JSONObject jsonObject=null;
				try {
					jsonObject=jsonArray.getJSONObject(i);
					if(jsonObject.has("username"))
					{
						username=jsonObject.getString("username");
					}
					if(jsonObject.has("gender"))
					{
						gender=jsonObject.getString("gender");
					}
					if(jsonObject.has("avatar"))
					{
						avatar=jsonObject.getString("avatar");
					}
					if(jsonObject.has("money"))
					{
						money=jsonObject.getString("money");
					}
					if(jsonObject.has("send_time"))
					{
						send_time=jsonObject.getString("send_time");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even when reading the element failed, so an element that is not an
				// object still adds an item whose fields are all empty strings.
				RedPacketLive redPacketLive=new RedPacketLive();
				redPacketLive.setAvatar(avatar);
				redPacketLive.setGender(gender);
				redPacketLive.setMoney(money);
				redPacketLive.setSend_time(send_time);
				redPacketLive.setUsername(username);
				redpacketLive.add(redPacketLive);
			}
			
		}
		
		
	}

	@Override
	protected void requestFail() {
		
	}

	public ArrayList getRedpacketLive() {
		return redpacketLive;
	}

	public void setRedpacketLive(ArrayList redpacketLive) {
		this.redpacketLive = redpacketLive;
	}

}
