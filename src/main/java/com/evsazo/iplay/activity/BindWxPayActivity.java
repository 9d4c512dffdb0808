/*
 * Shows the activity_bind_wxpay layout and adds no behaviour beyond the base activity.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;

import com.evsazo.iplay.R;

public class BindWxPayActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wxpay);
		
	}

	 
}
