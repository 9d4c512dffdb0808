/*
 * Returns a per-device id: the system ANDROID_ID when present, otherwise a random id generated
 * once and kept in the private device preferences, so later calls and later runs return the same
 * value until app data is cleared.
 */
package com.evsazo.iplay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class PhoneInfo {

	private Context context;

	public PhoneInfo(Context context) {
		this.context = context;
	}

	// 设备号: ANDROID_ID, 没有时用本机保存的随机id
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			// A random UUID with its dashes removed, 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
