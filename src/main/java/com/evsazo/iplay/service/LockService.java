/*
 * Started service that, while alive, waits for the screen to turn off and then opens
 * ShowLockActivity unless ConfigHelper.suoPing is true; the receiver exists only between onCreate
 * and onDestroy.
 */
package com.evsazo.iplay.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evsazo.iplay.activity.ShowLockActivity;
import com.evsazo.iplay.util.ConfigHelper;

/**
 * 锁屏服务：屏幕关闭时打开锁屏页，锁屏页已显示时不再打开。
 */
public class LockService extends Service {

	/**
	 * Registered in code because ACTION_SCREEN_OFF reaches only receivers registered at runtime,
	 * not ones declared in the manifest.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ConfigHelper.suoPing) {
				Intent lock = new Intent(context, ShowLockActivity.class);
				// A service has no activity task of its own, so startActivity needs NEW_TASK here.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}
}
