/*
 * Hosts three tabs backed by ShakeFragmentActivity, DiscoveryActivity and MyInfoActivity in a
 * TabHost switched by three radio buttons, coloring the checked button red. The third tab needs a
 * stored access token; without one, login opens and this screen finishes. Back sends the app home
 * and sets ConfigHelper.isBackground, and onResume then opens ShowLockActivity. Otherwise onResume
 * selects the first tab when whetherShakeTv is set, sets the unread badge and registers the
 * new-message receiver, which onPause unregisters.
 */
package com.evsazo.iplay.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.evsazo.iplay.R;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;

/**
 * 
 * 程序主页面，用TabHost做切换页面的实现
 */
public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private RadioButton radio_button0;
	private RadioButton radio_button1;
	private RadioButton radio_button2;

	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;

	private TabHost mTabHost;

	/**
	 * Non-null only while registered, so the receiver is registered at most once and unregistered
	 * only when it was registered.
	 */
	private DataReceiver dataReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers itself in the shared activity list of BaseActivity, which it does not extend;
		// onDestroy takes it out.
		BaseActivity.listActivity.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mAIntent = new Intent(this, ShakeFragmentActivity.class);
		mBIntent = new Intent(this, DiscoveryActivity.class);
		mCIntent = new Intent(this, MyInfoActivity.class);

		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		setupIntent();

		radio_button0.setOnCheckedChangeListener(this);
		radio_button1.setOnCheckedChangeListener(this);
		radio_button2.setOnCheckedChangeListener(this);
		radio_button0.setTextColor(getResources().getColor(R.drawable.red));
		AppUtil.checkUpdate(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked acts; the callback for the button being unchecked
		// is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				radio_button0.setTextColor(getResources().getColor(R.drawable.red));
				radio_button1.setTextColor(getResources().getColor(R.color.gray_666666));
				radio_button2.setTextColor(getResources().getColor(R.color.gray_666666));

				break;

			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				radio_button0.setTextColor(getResources().getColor(R.color.gray_666666));
				radio_button1.setTextColor(getResources().getColor(R.drawable.red));
				radio_button2.setTextColor(getResources().getColor(R.color.gray_666666));

				break;

			case R.id.radio_button2:
				Log.i("ConfigHelper.access_token", "ConfigHelper.access_token set: " + !"".equals(ConfigHelper.access_token));
				// An empty token sends the user to login and finishes this screen instead of
				// showing the third tab.
				if ("".equals(ConfigHelper.access_token)) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					mTabHost.setCurrentTabByTag("C_TAB");
				}
				radio_button0.setTextColor(getResources().getColor(R.color.gray_666666));
				radio_button1.setTextColor(getResources().getColor(R.color.gray_666666));
				radio_button2.setTextColor(getResources().getColor(R.drawable.red));

				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.listActivity.remove(this);
	}

	protected void onPause() {
		super.onPause();
		unRegisterBroadcast();
	}

	/**
	 * 初始化TabHost
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();

		// onCheckedChanged selects tabs by these tags. A_TAB is added first, so it is tab 0, which
		// onResume selects.
		this.mTabHost.addTab(buildTabSpec("A_TAB", R.string.have_a_shake, R.drawable.yao_icon_1, this.mAIntent));
		this.mTabHost.addTab(buildTabSpec("B_TAB", R.string.find, R.drawable.faxian_icon_1, this.mBIntent));
		this.mTabHost.addTab(buildTabSpec("C_TAB", R.string.myinfo, R.drawable.mine_icon_1, this.mCIntent));
	}

	/**
	 * Joins the tag, label string, icon drawable and the activity intent that fills the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// send the app to the home screen instead of closing it
			Intent setIntent = new Intent(Intent.ACTION_MAIN);  
            setIntent.addCategory(Intent.CATEGORY_HOME);  
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            MainActivity.this.startActivity(setIntent);
            // Makes the next onResume show ShowLockActivity.
            ConfigHelper.isBackground = true;
		} else if(keyCode == KeyEvent.KEYCODE_HOME){
			Log.i("KEYCODE_HOME", "KEYCODE_HOME");
			ConfigHelper.isBackground = true;
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Nothing here clears isBackground. Each resume while it is set opens the lock screen and
		// skips the badge and receiver.
		if(ConfigHelper.isBackground){
			Intent zdLockIntent = new Intent(this, ShowLockActivity.class);  
			zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			MainActivity.this.startActivity(zdLockIntent);
		} else {
			if (ConfigHelper.whetherShakeTv) {
				radio_button0.setChecked(true);
				mTabHost.setCurrentTab(0);
			}

			// Any unread count above zero in the message DAO picks the badged icon; zero picks the
			// plain one.
			int unReadCount = DAOFactory.getMessageDAO().getUnreadCount();
			Drawable top = getResources().getDrawable(R.drawable.mine_image_selector);
			if(unReadCount>0){
				top = getResources().getDrawable(R.drawable.mine_image_budge_selector);
			}
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			// Registered only on this path, paired with the unregister in onPause.
			registerBroadcast();
		}
	}
	
	private void registerBroadcast() {
		if (dataReceiver == null) {
			dataReceiver = new DataReceiver();
			IntentFilter filter = new IntentFilter("com.evsazo.iplay.action.new.msg");
			registerReceiver(dataReceiver, filter);
		}
	}

	private void unRegisterBroadcast() {
		if (dataReceiver != null) {
			// The null check keeps onPause from unregistering when onResume took the lock-screen
			// path and registered nothing.
			unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
	}

	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new-message broadcast turns the badge on. Only a later onResume with an unread
			// count of zero turns it off.
			if ("com.evsazo.iplay.action.new.msg".equals(intent.getAction())) {
				Drawable top = getResources().getDrawable(R.drawable.mine_image_budge_selector);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			}
		}
	}
}
