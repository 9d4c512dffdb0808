/*
 * onAttach loads the shared location client from LocationApplication, the vibrator service and the
 * DmsSharedPreference singleton. They go into package-private fields for subclasses in this
 * package. The cast requires the application class to be LocationApplication. The page start and
 * end calls are paired in onResume and onPause.
 */
package com.evsazo.iplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.Fragment;

import com.baidu.location.LocationClient;
import com.evsazo.iplay.application.LocationApplication;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's fragments: shares the application's location client and reports the page
 * named by fragmentName to analytics while the fragment is resumed.
 */
public class BaseFragment extends Fragment {

	/**
	 * getClass() gives the runtime subclass, so each fragment reports its own simple name.
	 */
	String fragmentName = getClass().getSimpleName();
	LocationClient mLocationClient;
	Vibrator vibrator;
	DmsSharedPreference dmsSharedPreference;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 定位相关
		mLocationClient = ((LocationApplication) activity.getApplication()).mLocationClient;
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		dmsSharedPreference = DmsSharedPreference.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(fragmentName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(fragmentName);
	}
}
