/*
 * Runs as a splash screen. It refreshes share info when the last sync is more than a day old,
 * loads the stored access token and user id into ConfigHelper, and starts location updates and
 * LockService. It then sends the app version to url_check_guide. On success it opens
 * GuideActivity; on failure it opens LoginActivity or MainActivity depending on the stored token,
 * and it finishes either way. createShortCut separately asks the launcher for a home-screen
 * shortcut back to this activity.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.GetShareInfoHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.JudgeIntoGuidActivityHttpClient;
import com.evsazo.iplay.service.LockService;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.umeng.socialize.utils.Log;

public class WelcomeActivity extends BaseActivity {
	JudgeIntoGuidActivityHttpClient judgeIntoGuidActivityHttpClient;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.LOG = true;
		setContentView(R.layout.activity_welcome);

		syncData();

		// afterRequestFail later reads these values to choose between login and main screens.
		ConfigHelper.access_token = dmsSharedPreference.getString("access_token");
		ConfigHelper.userId=dmsSharedPreference.getString("id");

		mLocationClient.start();
		initStep();

	}

	private void initStep() {
		startService(new Intent(WelcomeActivity.this, LockService.class));
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, version_info stays null and null is sent as the version.
		String version_info = null;
		if (pi != null) {
			version_info = pi.versionName;
		}
		String[] keys = new String[] { "version" };
		String[] values = new String[] { version_info };

		judgeIntoGuidActivityHttpClient = new JudgeIntoGuidActivityHttpClient(
				keys, values, this, new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						startActivity(new Intent(WelcomeActivity.this,
								GuideActivity.class));

						// Finishing removes the splash from the back stack, so Back from the next
						// screen does not return to it.
						finish();
					}

					@Override
					public void afterRequestFail() {

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// An empty stored token counts as logged out and leads to LoginActivity.
						if ("".equals(ConfigHelper.access_token)) {
							startActivity(new Intent(WelcomeActivity.this,
									LoginActivity.class));
						} else {
							startActivity(new Intent(WelcomeActivity.this,
									MainActivity.class));
						}

						finish();
					}
				});

		judgeIntoGuidActivityHttpClient
				.execute(Constants.url_check_guide);
	}

	private void syncData() {

		long now = System.currentTimeMillis();

		long syncTime = dmsSharedPreference
				.getLong("com.evsazo.iplay.prefs.share.sync.time");
		// 24 h in milliseconds, 86,400,000. A last sync 25 h ago gives 90,000,000 > 86,400,000 and
		// starts a fetch; one 2 h ago does not. The fetch passes a null callback, so nothing here
		// waits for it.
		long delta = 24 * 60 * 60 * 1000;
		if (now - syncTime > delta) {
			GetShareInfoHttpClient gsiClient = new GetShareInfoHttpClient(
					new String[] {}, new String[] {}, this, null);
			gsiClient.execute(Constants.url_get_share_info);
		}
	}

	/**
	 * 设置快捷方式
	 */
	public void createShortCut() {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.logo_80);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut launches this activity, so opening the app from it goes through the same
		// splash flow.
		Intent intent1 = new Intent(getApplicationContext(),
				WelcomeActivity.class);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		sendBroadcast(shortcutintent);
	}

}
