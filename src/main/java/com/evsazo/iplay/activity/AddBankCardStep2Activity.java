/*
 * Second bank-card step under the same header title; its next handler opens InputPayPwdActivity
 * and finishes, so Back from there skips this step.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsazo.iplay.R;

public class AddBankCardStep2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard_step2);
		setHeaderTitle(R.string.add_bank_card);
	}

	public void next(View v) {
		startActivity(new Intent(this, InputPayPwdActivity.class));
		finish();
	}
}
