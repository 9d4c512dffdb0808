/*
 * First step of adding a bank card: shows the card-entry layout, and its next handler opens the
 * second step and closes this screen.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsazo.iplay.R;

public class AddBankCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		setHeaderTitle(R.string.add_bank_card);
	}

	/**
	 * Uses the public void (View) signature that android:onClick handlers need. Calling finish()
	 * after starting the next step removes this screen from the back stack.
	 */
	public void next(View v) {
		startActivity(new Intent(this, AddBankCardStep2Activity.class));
		finish();
	}
	
}
