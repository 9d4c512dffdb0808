/*
 * Drives sign-up end to end against the stub server. RegistActivity takes a fresh mobile, an SMS
 * code and a password. Regist_NickActivity then takes a nickname and a gender from a popup, and
 * the new account must log in through LoginActivity with that profile stored in preferences. A
 * second test checks that an empty phone or a wrong code keeps the user on the form with a toast
 * and adds no account to the store.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.activity.LoginActivityTest.assertStarted;
import static com.evsazo.iplay.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.view.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(IplayRunner.class)
public class RegistActivityTest {

	@Test
	public void registeringWithCodeNicknameAndGenderMakesAnAccountThatLogsIn() {
		String mobile = Screens.newMobile();
		ActivityController<RegistActivity> rc = Robolectric.buildActivity(RegistActivity.class).setup();
		RegistActivity regist = rc.get();
		// Only its drawing onto a bitmap-backed canvas is run; nothing about the result is
		// asserted.
		new MyEditText(regist).draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888))); // one made in code
		type(regist, R.id.phone, mobile);
		regist.findViewById(R.id.get_code).performClick();
		// Screens.sms returns the code sent to this mobile for code type "1", the type this
		// sign-up passes.
		type(regist, R.id.authnumber, Screens.sms(mobile, "1"));
		type(regist, R.id.password, "abc123");
		regist.findViewById(R.id.btn_nextop).performClick();
		assertStarted(Regist_NickActivity.class, Screens.nextStarted());

		// Started with no intent of its own, so nothing from the intent checked above reaches it.
		Regist_NickActivity nick = Screens.start(Regist_NickActivity.class, null);
		type(nick, R.id.nick, "小张");
		nick.findViewById(R.id.imageview_down).performClick();
		// The gender picker is a PopupWindow, so it is found through the application shadow and
		// not among the activity's views.
		PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sex.getContentView().findViewById(R.id.layout_woman).performClick();
		assertEquals("女", ((TextView) nick.findViewById(R.id.sex)).getText().toString());
		nick.findViewById(R.id.finish).performClick();
		Screens.waitUntil(nick::isFinishing);

		LoginActivity login = Screens.start(LoginActivity.class, null);
		type(login, R.id.phone, mobile);
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.imageView_login).performClick();
		assertStarted(MainActivity.class, Screens.nextStarted());
		assertEquals("小张", DmsSharedPreference.getInstance().getString("nickname"));
		// Picking the woman row ends up stored as gender "2" once the account logs in.
		assertEquals("2", DmsSharedPreference.getInstance().getString("gender"));
		rc.pause().stop().destroy(); // its code countdown ends with it
	}

	@Test
	public void anEmptyFieldOrAWrongCodeStaysOnTheFormWithAMessage() {
		// access_token is static, so it is cleared here in case an earlier test left a value.
		ConfigHelper.access_token = "";
		RegistActivity regist = Screens.start(RegistActivity.class, null);
		regist.findViewById(R.id.btn_nextop).performClick();
		// Asserted at once, without waiting, so the empty-phone check runs on the click itself.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		String mobile = Screens.newMobile();
		type(regist, R.id.phone, mobile);
		type(regist, R.id.authnumber, "000000");
		type(regist, R.id.password, "abc123");
		regist.findViewById(R.id.btn_nextop).performClick();
		// A wrong code is rejected only after the server answers, hence the wait; the form then
		// starts nothing and the store has no user with this mobile.
		Screens.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(regist).getNextStartedActivity());
		assertNull(Store.byMobile(mobile));
	}
}
