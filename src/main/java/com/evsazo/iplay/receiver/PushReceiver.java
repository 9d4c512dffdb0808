/*
 * Dispatches JPush broadcasts by action. A registration id is stored in ConfigHelper.registId. A
 * custom message becomes a Message that is saved through DAOFactory.getMessageDAO() and then
 * announced with the com.evsazo.iplay.action.new.msg broadcast. An opened notification starts
 * TestActivity carrying the push extras, and all other actions are ignored.
 */
package com.evsazo.iplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evsazo.iplay.activity.TestActivity;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.model.Message;
import com.evsazo.iplay.util.ConfigHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送：注册id、自定义消息(存入消息表并通知界面)、打开通知
 * 自定义消息的附加字段(EXTRA_EXTRA)：{"type":1,"time":"yyyy-MM-dd HH:mm:ss","icon":"url","play_time":"..."}
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			ConfigHelper.registId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			JSONObject extra;
			try {
				// A missing extra falls back to "{}" and unparseable text to an empty object, so
				// the opt reads below return their defaults instead of throwing.
				extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
			} catch (JSONException e) {
				extra = new JSONObject();
			}
			Message msg = new Message();
			msg.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
			msg.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// A missing or non-numeric type becomes 0.
			msg.setType(extra.optInt("type"));
			// 未带时间的消息按收到的时间
			msg.setTime(extra.optString("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			msg.setIconUrl(extra.optString("icon"));
			msg.setPlayTime(extra.optString("play_time"));
			// Saving comes before the broadcast, so any receiver of it that queries the message
			// table already finds this row.
			DAOFactory.getMessageDAO().insert(msg);
			context.sendBroadcast(new Intent("com.evsazo.iplay.action.new.msg"));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, TestActivity.class);
			i.putExtras(bundle);
			// A BroadcastReceiver's Context is not an Activity, so starting an activity from it
			// needs FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
