/*
 * Shows a full-screen TextView with the launching intent's extras as text, or "Activity" when
 * there are none. The JPush notification title and alert are read, but only the bundle's toString
 * output is shown.
 */
package com.evsazo.iplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("Activity");
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				bundle.getString(JPushInterface.EXTRA_ALERT);
				tv.setText(bundle.toString());
			}

		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(tv, lp);
	}

}
