/*
 * Parses the "data" array of the inherited jsonInfo into a raw ArrayList of TVProgram items. Each
 * item carries ids, name, play date, time and duration, type, booking and play status, coupon, red
 * packet and activity flags, and remaining seconds. Every field is kept as the string that
 * getString returns. requestFail shows the inherited msg in a short toast, and prepareRequest does
 * nothing. Callers read the list through getTvProgramList.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.model.TVProgram;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTvListHttpClient extends IplayBaseHttpClient
{
	/**
	 * Null until requestSuccess first runs; after that it is never null unless setTvProgramList
	 * sets it so.
	 */
	private ArrayList tvProgramList;

	public GetTvListHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call builds a new list. An empty array, or a "data" that is missing or not an array,
		// yields an empty list.
		tvProgramList=new ArrayList();
		
		// The null check sits in the loop condition, so a missing array runs zero iterations
		// instead of throwing.
		for(int i=0;jsonArray!=null&&i<jsonArray.length();i++)
		{
			// Declared for each item, so a field missing in an item stays null.
			String tv_play_id=null;
			String sn=null;
			String name=null;
			String play_time=null;
			String play_date=null;
			String play_duration=null;
			String type=null;
			String bespeak_status=null;
			String play_status=null;
			String is_coupon=null;
			String is_red=null;
			String is_activity=null;
			String remaining_seconds=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=jsonArray.getJSONObject(i);
				// Each key is checked with has before getString, so a missing key does not throw
				// and its field stays null. An element that is not an object throws at
				// getJSONObject and leaves every field null.
				if(jsonObject.has("tv_play_id"))
				{
					tv_play_id=jsonObject.getString("tv_play_id");
				}
				if(jsonObject.has("sn"))
				{
					sn=jsonObject.getString("sn");
				}
				
				if(jsonObject.has("name"))
				{
					name=jsonObject.getString("name");
				}
				
				if(jsonObject.has("play_time"))
				{
					play_time=jsonObject.getString("play_time");
				}
				
				if(jsonObject.has("play_date"))
				{
					play_date=jsonObject.getString("play_date");
				}
				
				if(jsonObject.has("play_duration"))
				{
					play_duration=jsonObject.getString("play_duration");
				}
				
				if(jsonObject.has("type"))
				{
					type=jsonObject.getString("type");
				}
				if(jsonObject.has("bespeak_status"))
				{
					bespeak_status=jsonObject.getString("bespeak_status");
				}
				if(jsonObject.has("play_status"))
				{
					play_status=jsonObject.getString("play_status");
				}
				if(jsonObject.has("is_coupon"))
				{
					is_coupon=jsonObject.getString("is_coupon");
				}
				if(jsonObject.has("is_red"))
				{
					is_red=jsonObject.getString("is_red");
				}
				// Remaining seconds is kept as a string, such as "90", and is not parsed to a
				// number here.
				if(jsonObject.has("remaining_seconds"))
				{
					remaining_seconds=jsonObject.getString("remaining_seconds");
				}
				if(jsonObject.has("is_activity"))
				{
					is_activity=jsonObject.getString("is_activity");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An item that fails part-way is still added. Its unread fields stay null.
			TVProgram tvProgram=new TVProgram();
			tvProgram.setBespeak_status(bespeak_status);
			tvProgram.setIs_coupon(is_coupon);
			tvProgram.setIs_red(is_red);
			tvProgram.setName(name);
			tvProgram.setPlay_date(play_date);
			tvProgram.setPlay_duration(play_duration);
			tvProgram.setPlay_status(play_status);
			tvProgram.setPlay_time(play_time);
			tvProgram.setSn(sn);
			tvProgram.setTv_play_id(tv_play_id);
			tvProgram.setType(type);
			tvProgram.setRemaining_seconds(remaining_seconds);
			tvProgram.setIs_activity(is_activity);
			tvProgramList.add(tvProgram);
		}
		
	}

	@Override
	protected void requestFail() {
		// Shows the inherited msg and leaves tvProgramList as it was.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public ArrayList getTvProgramList() {
		return tvProgramList;
	}

	public void setTvProgramList(ArrayList tvProgramList) {
		this.tvProgramList = tvProgramList;
	}

}
