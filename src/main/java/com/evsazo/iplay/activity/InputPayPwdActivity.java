/*
 * Shows the activity_input_pay_pwd layout under the add-bank-card title. next opens
 * AddBankCardStep3Activity and finishes this screen, so going back from step 3 skips it.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsazo.iplay.R;

public class InputPayPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pay_pwd);
		setHeaderTitle(R.string.add_bank_card);
	}
	
	public void next(View v){
		Intent intent=new Intent(this, AddBankCardStep3Activity.class);
		startActivity(intent);
		this.finish();
	}
}
