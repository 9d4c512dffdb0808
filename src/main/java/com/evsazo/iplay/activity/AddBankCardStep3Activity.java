/*
 * Third bank-card step, titled for mobile verification; its only action closes the screen without
 * opening another.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;
import android.view.View;

import com.evsazo.iplay.R;

public class AddBankCardStep3Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard_step3);
		setHeaderTitle(R.string.verify_mobile);
	}
	
	/**
	 * Overload with the View parameter that onClick handlers need; it only delegates to
	 * Activity.finish().
	 */
	public void finish(View v) {
		finish();
	}
}
