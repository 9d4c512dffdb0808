/*
 * Settings screen that reads account values from dmsSharedPreference and sends changes to the
 * server. The navigation handlers open the nickname, password, pay password and address screens.
 * pushSet and logout post requests and react to their callbacks. pushSet changes
 * ConfigHelper.pushMsg before the reply and rolls the toggle back on failure. A confirmed logout
 * opens LoginActivity and finishes every activity in listActivity.
 */
package com.evsazo.iplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.LogoutHttpClient;
import com.evsazo.iplay.network.NotificationSetHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.BottomMenu;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置: 昵称、密码、收货地址、推送开关、检查更新、退出登录
 */
public class SetActivity extends BaseActivity {

	// 头像文件; 不为空时每个请求都带上"avatar"头(见IplayBaseHttpClient)
	public static File mCurrentPhotoFile;

	private TextView valNickName;
	private TextView isPayPwdSeted;
	private CheckBox pushToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setHeaderTitle(R.string.setting);
		valNickName = (TextView) findViewById(R.id.valNickName);
		isPayPwdSeted = (TextView) findViewById(R.id.isPayPwdSeted);
		pushToggle = (CheckBox) findViewById(R.id.pushToggle);
		((TextView) findViewById(R.id.accountNum)).setText(dmsSharedPreference.getString("mobile"));
		pushToggle.setChecked(dmsSharedPreference.getBoolean("push_msg"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so values saved by another screen show when this
		// one comes back.
		valNickName.setText(dmsSharedPreference.getString("nickname"));
		isPayPwdSeted.setText(dmsSharedPreference.getBoolean("pay_pwd") ? "已设置" : "未设置");
	}

	public void alterNick(View v) {
		startActivity(new Intent(this, AlterNickActivity.class));
	}

	public void alterLoginPwd(View v) {
		Intent i = new Intent(this, AlterLoginPasswordActivity.class);
		i.setAction(AlterLoginPasswordActivity.ACTION_LOGIN);
		startActivity(i);
	}

	public void payPwd(View v) {
		// An existing pay password is changed through AlterLoginPasswordActivity with ACTION_PAY;
		// without one, SetPayPwdActivity sets it first.
		if (dmsSharedPreference.getBoolean("pay_pwd")) {
			Intent i = new Intent(this, AlterLoginPasswordActivity.class);
			i.setAction(AlterLoginPasswordActivity.ACTION_PAY);
			startActivity(i);
		} else {
			startActivity(new Intent(this, SetPayPwdActivity.class));
		}
	}

	public void receiveAddress(View v) {
		startActivity(new Intent(this, ReceivingAddressActivity.class));
	}

	public void checkUpdate(View v) {
		AppUtil.checkUpdate(this);
	}

	/**
	 * 推送开关: 服务端保存成功后NotificationSetHttpClient写入本地, 失败则开关复原
	 */
	public void pushSet(View v) {
		final boolean on = pushToggle.isChecked();
		// Set before the reply: 1 when turned on, 2 when turned off. The failure path below sets
		// it to 0.
		ConfigHelper.pushMsg = on ? 1 : 2;
		String[] keys = { "push_msg" };
		// The server gets "1" for on and "0" for off, unlike the 1/2 kept in pushMsg.
		String[] values = { on ? "1" : "0" };
		new NotificationSetHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {
			@Override
			public void afterRequestSuccess() {
			}

			@Override
			public void afterRequestFail() {
				ConfigHelper.pushMsg = 0;
				// On failure the checkbox returns to its state before the tap; for example, a
				// failed switch-on leaves it unchecked.
				pushToggle.setChecked(!on);
			}
		}).execute(Constants.url_setpush_notification);
	}

	public void logout(View v) {
		ArrayList<BottomMenu.DialogItem> items = new ArrayList<BottomMenu.DialogItem>();
		items.add(new BottomMenu.DialogItem(R.string.confirm_logout, R.color.red_83939));
		new BottomMenu(this).setContent(R.string.logout_confirm_text).setItems(items)
				.setOnBtnClick(new BottomMenu.OnBtnClick() {
					@Override
					public void onClick(int which) {
						String[] keys = { "device_token" };
						String[] values = { phoneInfo.getDeviceId() };
						new LogoutHttpClient(keys, values, SetActivity.this, new IplayBaseHttpClient.ActivityOperation() {
							@Override
							public void afterRequestSuccess() {
								startActivity(new Intent(SetActivity.this, LoginActivity.class));
								for (int i = 0; i < listActivity.size(); i++) {
									((Activity) listActivity.get(i)).finish();
								}
							}

							@Override
							public void afterRequestFail() {
							}
						}).execute(Constants.url_logout);
					}
				}).show();
	}
}
