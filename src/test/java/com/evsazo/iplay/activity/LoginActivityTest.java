/*
 * Covers phone login, Weixin login and binding a Weixin account to a phone account. The Weixin
 * flows build WXEntryActivity from the intent the login screen started; the same intent is
 * replayed after the user is given the open id, so the second pass logs in instead of asking to
 * bind. loggedOut clears the shared token and push choice before each test, since ConfigHelper
 * statics outlive activities. type and assertStarted are shared with other tests in this package.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.WeiXinUserInfo;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.User;

@RunWith(IplayRunner.class)
public class LoginActivityTest {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Compares class names because a started intent carries only its component.
	 */
	static void assertStarted(Class<?> screen, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Before
	public void loggedOut() {
		ConfigHelper.access_token = "";
		ConfigHelper.pushMsg = 0;
	}

	@Test
	public void loginStoresTokenAndProfileSendsThePendingPushChoiceAndOpensTheTabs() {
		User u = Screens.newUser("123456");
		u.nickname = "小李";
		ConfigHelper.pushMsg = 1; // allowed in the guide before logging in
		LoginActivity login = Screens.start(LoginActivity.class, null);
		type(login, R.id.phone, u.mobile);
		type(login, R.id.password, "654321");
		login.findViewById(R.id.imageView_login).performClick();
		// A wrong password shows the error toast; the wait covers the asynchronous login reply.
		Screens.waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.password, "123456");
		login.findViewById(R.id.imageView_login).performClick();
		// The right password starts the tabs screen, and the token and nickname are then in
		// preferences.
		assertStarted(MainActivity.class, Screens.nextStarted());
		DmsSharedPreference prefs = DmsSharedPreference.getInstance();
		assertEquals(u.token, prefs.getString("access_token"));
		assertEquals("小李", prefs.getString("nickname"));
		// The pending push choice is sent after login and reset to 0; the user records 1 and the
		// push_msg preference becomes true.
		Screens.waitUntil(() -> ConfigHelper.pushMsg == 0);
		assertEquals(1, u.pushMsg);
		assertTrue(prefs.getBoolean("push_msg"));
	}

	@Test
	public void weixinLoginOpensBindingWhileUnboundAndTheTabsOnceBound() {
		LoginActivity login = Screens.start(LoginActivity.class, null);
		login.findViewById(R.id.weixin).performClick();
		Intent wx = Screens.nextStarted();
		// Running WXEntryActivity on the started intent completes the authorization; with no user
		// holding this open id it starts binding with the profile attached.
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		Intent bind = Screens.nextStarted();
		assertStarted(BindOtherUserActivity.class, bind);
		assertEquals("weixinuser", bind.getAction());
		WeiXinUserInfo wu = (WeiXinUserInfo) bind.getSerializableExtra("weixinuser");
		assertEquals("微信阿明", wu.getNickname());

		User u = Screens.newUser("123456");
		// Linking the open id under key "1" makes the same intent log straight in; it is cleared
		// at the end so the account is unbound again.
		u.openIds.put("1", wu.getOpenid());
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		assertStarted(MainActivity.class, Screens.nextStarted());
		assertEquals(u.token, ConfigHelper.access_token);
		u.openIds.clear();
	}

	@Test
	public void bindingAWeixinAccountToAPhoneAccountSetsItsPasswordAndLogsIn() {
		User u = Screens.newUser("111111");
		WeiXinUserInfo wu = new WeiXinUserInfo();
		wu.setOpenid("oBind" + u.mobile);
		wu.setNickname("微信小王");
		ActivityController<BindOtherUserActivity> c = Robolectric.buildActivity(BindOtherUserActivity.class,
				new Intent("weixinuser").putExtra("weixinuser", wu)).setup();
		BindOtherUserActivity a = c.get();
		type(a, R.id.phone, u.mobile);
		a.findViewById(R.id.get_code).performClick();
		// Screens.sms reads the code sent to this mobile, so get_code must have been clicked
		// first.
		type(a, R.id.authnumber, Screens.sms(u.mobile, "1"));
		type(a, R.id.password, "222222");
		a.findViewById(R.id.btn_nextop).performClick();
		assertStarted(MainActivity.class, Screens.nextStarted());
		// Binding links the open id to this user, saves the new password and makes the user's
		// token the current one.
		assertSame(u, Store.byOpenId("1", wu.getOpenid()));
		assertEquals("222222", u.password);
		assertEquals(u.token, ConfigHelper.access_token);
		c.pause().stop().destroy(); // its code countdown ends with it
	}

	@Test
	public void aRefusedWeixinCodeEndsWithoutALogin() {
		LoginActivity login = Screens.start(LoginActivity.class, null);
		login.findViewById(R.id.weixin).performClick();
		// The code extra is replaced with one the flow refuses; the entry screen must finish
		// without a login.
		Intent code = Screens.nextStarted().putExtra(BaseResp.KEY_CODE, "bad");
		WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, code).setup().get();
		Screens.waitUntil(refused::isFinishing);
		// Zero login broadcasts means no login was announced.
		assertEquals(0, shadowOf(login.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.evsazo.iplay.action.wx.login".equals(i.getAction())).count());
	}

	@Test
	public void bindingWithoutAProfileOrWithABadMobileStaysOnTheFormWithAMessage() {
		// The intent has the action but no profile extra.
		BindOtherUserActivity a = Screens.start(BindOtherUserActivity.class, new Intent("weixinuser"));
		TextView getCode = (TextView) a.findViewById(R.id.get_code);
		// With no mobile typed, get_code starts no countdown: the button stays clickable and keeps
		// its label.
		getCode.performClick();
		assertTrue(getCode.isClickable());
		assertEquals(a.getString(R.string.get_authnumber), getCode.getText().toString());
		a.findViewById(R.id.btn_nextop).performClick();
		// Without a profile, next ends in the authorization failure toast.
		Screens.waitUntil(() -> "授权失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
