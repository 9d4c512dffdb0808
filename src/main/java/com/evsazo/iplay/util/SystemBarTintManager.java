/*
 * Keeps an enabled flag and, while it is set, colors the Activity window's status bar from a color
 * resource; navigation-bar calls are accepted and do nothing.
 */
package com.evsazo.iplay.util;

import android.app.Activity;

// 状态栏着色
public class SystemBarTintManager {

	private Activity activity;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	public void setStatusBarTintResource(int res) {
		// The flag is checked only at call time, so enable tinting first: a resource set while
		// disabled is never applied later. Window.setStatusBarColor is an API 21 method.
		if (statusBarTintEnabled) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(res));
		}
	}
}
