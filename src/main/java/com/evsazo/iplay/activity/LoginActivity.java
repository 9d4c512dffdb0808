/*
 * Logs the user in either with phone and password or through WeChat. Phone login checks the fields
 * and posts them with LoginHttpClient. WeChat login sends an auth request and waits for the
 * ACTION_WX_LOGIN broadcast; otherLogin then posts the received user info with
 * LoginOtherHttpClient. Both paths share intoMain, which opens MainActivity on success, and an
 * unbound WeChat account is sent to BindOtherUserActivity instead. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it stays live while WeChat is in front.
 */
package com.evsazo.iplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.WeiXinUserInfo;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.LoginHttpClient;
import com.evsazo.iplay.network.LoginOtherHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录: 手机号+密码, 或微信授权(WXEntryActivity广播微信用户信息)
 */
public class LoginActivity extends BaseActivity {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String ACTION_WX_LOGIN = "com.evsazo.iplay.action.wx.login";
	// 微信号尚未绑定手机账号时服务端返回的error_code
	public static final String ERROR_UNBIND = "1001";

	private EditText phone;
	private EditText password;
	private LoginOtherHttpClient loginOtherHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setHeaderTitle(R.string.login);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		// wxLoginReceiver is a field initializer, so it already exists here even though it is
		// declared further down.
		registerReceiver(wxLoginReceiver, new IntentFilter(ACTION_WX_LOGIN));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxLoginReceiver);
	}

	public void login(View v) {
		String mobile = phone.getText().toString();
		String pass = password.getText().toString();
		// The checks run in order and stop at the first failure: empty phone, bad phone format,
		// empty password. Only after all three pass is a request sent.
		if (TextUtils.isEmpty(mobile)) {
			toast(getString(R.string.toast_no_phone));
		} else if (!AppUtil.isMobileNO(mobile)) {
			toast(getString(R.string.err_mobile));
		} else if (TextUtils.isEmpty(pass)) {
			toast(getString(R.string.toast_no_pass));
		} else {
			String[] keys = { "mobile", "password", "device_token", "device_system" };
			// Entries pair by index with keys; device_token takes the value of
			// phoneInfo.getDeviceId().
			String[] values = { mobile, pass, phoneInfo.getDeviceId(), "2" };
			new LoginHttpClient(keys, values, this, intoMain).execute(Constants.url_login);
		}
	}

	public void regist(View v) {
		startActivity(new Intent(this, RegistActivity.class));
	}

	public void forgetPwd(View v) {
		Intent i = new Intent(this, ForgetPasswordActivity.class);
		i.setAction(ForgetPasswordActivity.ACTION_LOGIN);
		startActivity(i);
	}

	public void weixinLogin(View v) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		// No reply comes back here; the user info arrives later as the ACTION_WX_LOGIN broadcast
		// handled by wxLoginReceiver.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}

	private IplayBaseHttpClient.ActivityOperation intoMain = new IplayBaseHttpClient.ActivityOperation() {
		@Override
		public void afterRequestSuccess() {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing removes the login screen, so back from MainActivity does not return to it.
			finish();
		}

		@Override
		public void afterRequestFail() {
		}
	};

	private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			otherLogin((WeiXinUserInfo) intent.getSerializableExtra("weixinuser"));
		}
	};

	/**
	 * 用微信账号登录; 未绑定则去绑定手机号
	 */
	private void otherLogin(final WeiXinUserInfo user) {
		String[] keys = { "open_id", "nickname", "gender", "avatar", "source" };
		String[] values = { user.getOpenid(), user.getNickname(), String.valueOf(user.getSex()), user.getHeadimgurl(), "1" };
		// Kept in a field so the failure callback can read the error code of this request.
		loginOtherHttpClient = new LoginOtherHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {
			@Override
			public void afterRequestSuccess() {
				intoMain.afterRequestSuccess();
			}

			@Override
			public void afterRequestFail() {
				// Only the unbound case is handled; any other error leaves the user on this
				// screen.
				if (ERROR_UNBIND.equals(loginOtherHttpClient.getError_code())) {
					Intent i = new Intent(LoginActivity.this, BindOtherUserActivity.class);
					i.setAction("weixinuser");
					i.putExtra("weixinuser", user);
					startActivity(i);
				}
			}
		});
		loginOtherHttpClient.execute(Constants.url_other_login);
	}
}
