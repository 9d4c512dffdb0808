/*
 * Bare activity whose onCreate only calls the superclass and sets no layout.
 */
package com.evsazo.iplay.activity;

import android.app.Activity;
import android.os.Bundle;

public class FirstLoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
