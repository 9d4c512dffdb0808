package com.evsazo.iplay.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base for the fragment screens that do not use BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
