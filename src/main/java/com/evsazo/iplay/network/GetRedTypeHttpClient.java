/*
 * Reads the "data" object of the inherited jsonInfo response into a ZhengdianRedInfo holding time,
 * duration, start time, seconds and status. requestFail shows the inherited msg in a short toast.
 * prepareRequest opens a progress dialog and keeps it in the inherited progressDialog field.
 * daojishiSeconds is only read and written through its accessors.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.ZhengdianRedInfo;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedTypeHttpClient extends IplayBaseHttpClient
{
	ZhengdianRedInfo zhengdianRedInfo;
	/**
	 * The parsing here never sets this field; it stays 0 unless a caller uses setDaojishiSeconds.
	 */
	int daojishiSeconds;
	public GetRedTypeHttpClient(String[] keys, String[] values, Context context,
			ActivityOperation activityOperation) {
		super(keys, values, context, activityOperation);
	}

	@Override
	protected void prepareRequest() 
	{
		// Nothing in this class closes the dialog once the request ends.
		progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
	}

	@Override
	protected void requestSuccess() 
	{
		JSONObject jsonObject=null;
		try {
			jsonObject=jsonInfo.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject!=null)
		{
			String time = null;
			String duration = null;
			String startTime = null;
			int seconds = 0;
			int status = 0;
			// A missing key, or a status or seconds that is not a number, leaves zhengdianRedInfo
			// as it was.
			try {
				time=jsonObject.getString("time");
				duration=jsonObject.getString("duration");
				startTime=jsonObject.getString("startTime");
				seconds=jsonObject.getInt("seconds");
				status=jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			// A new object replaces any earlier one only after all five keys were read without
			// error.
			zhengdianRedInfo=new ZhengdianRedInfo();
			zhengdianRedInfo.setDuration(duration);
			zhengdianRedInfo.setStartTime(startTime);
			zhengdianRedInfo.setStatus(status);
			zhengdianRedInfo.setTime(time);
			zhengdianRedInfo.setSeconds(seconds);
			Log.i("zhengdianRedInfo", "zhengdianRedInfo"+zhengdianRedInfo.getSeconds());
			
		}
		
	}

	@Override
	protected void requestFail() 
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public ZhengdianRedInfo getZhengdianRedInfo() {
		return zhengdianRedInfo;
	}

	public void setZhengdianRedInfo(ZhengdianRedInfo zhengdianRedInfo) {
		this.zhengdianRedInfo = zhengdianRedInfo;
	}

	public int getDaojishiSeconds() {
		return daojishiSeconds;
	}

	public void setDaojishiSeconds(int daojishiSeconds) {
		this.daojishiSeconds = daojishiSeconds;
	}

}
