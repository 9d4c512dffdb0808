/*
 * Base for fragment screens; back(View) closes the current screen by calling finish().
 */
package com.evsazo.iplay.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base for the fragment screens that do not use BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
	public void back(View v) {
		finish();
	}
}
