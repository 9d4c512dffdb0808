/*
 * Covers the account settings screens against a stub server user who is created and logged in
 * before each test. The tests reset a forgotten login or pay password by SMS code, change a
 * password that needs the current one, and rename the nickname. They also check the pay-password
 * entry, the push toggle, the logout menu and the update download. Each test acts through the
 * activities and then reads the stub User's fields, so the server-side result is checked directly.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.activity.LoginActivityTest.assertStarted;
import static com.evsazo.iplay.Screens.newUser;
import static com.evsazo.iplay.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.view.UpdateDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(IplayRunner.class)
public class SetActivityTest {
	/**
	 * The stub server's record of the logged-in user, read after each action for its password,
	 * payPwd, nickname, pushMsg and token.
	 */
	private User u;

	@Before
	public void loggedIn() {
		// Static state shared by all tests, reset so a value left by an earlier test does not
		// carry over.
		ConfigHelper.pushMsg = 0;
		// The fresh user's login password is "123456", the value later typed as the current
		// password.
		u = newUser("123456");
		Screens.loginAs(u.mobile);
	}

	/**
	 * ForgetPasswordActivity works in two steps on one form. After the code is accepted, the
	 * button's text becomes "完成", and the phone and authnumber fields are reused for the new
	 * password and its confirmation. action picks a login or pay reset; codeType is the SMS code
	 * type requested for it.
	 */
	private void forgot(String action, String codeType, String pwd) {
		ForgetPasswordActivity f = Screens.start(ForgetPasswordActivity.class, new Intent(action));
		f.findViewById(R.id.textview_getcode).performClick();
		type(f, R.id.authnumber, Screens.sms(u.mobile, codeType));
		Button next = (Button) f.findViewById(R.id.btnNext);
		next.performClick();
		// The code check answers asynchronously, so the second step is typed only after the button
		// text has changed.
		Screens.waitUntil(() -> "完成".equals(next.getText().toString()));
		type(f, R.id.phone, pwd);
		type(f, R.id.authnumber, pwd);
		next.performClick();
		Screens.waitUntil(f::isFinishing);
	}

	@Test
	public void aForgottenLoginOrPayPasswordIsResetWithACode() {
		// Login resets use code type "2" and pay resets "4"; each call opens a new
		// ForgetPasswordActivity with the matching action.
		forgot(ForgetPasswordActivity.ACTION_LOGIN, "2", "newpw1");
		assertEquals("newpw1", u.password);
		forgot(ForgetPasswordActivity.ACTION_PAY, "4", "135790");
		assertEquals("135790", u.payPwd);
	}

	/** The hints the three empty fields show after each lost the focus. */
	private static String hints(AlterLoginPasswordActivity a) {
		String s = "";
		for (int id : new int[] {R.id.receive_name, R.id.mobile, R.id.postNumber}) {
			TextView f = (TextView) a.findViewById(id);
			// Calling the listener directly with hasFocus false runs the same hint update a real
			// loss of focus would; each hint is followed by one space.
			f.getOnFocusChangeListener().onFocusChange(f, false);
			s += f.getHint() + " ";
		}
		return s;
	}

	@Test
	public void changingAPasswordNeedsTheCurrentOne() {
		AlterLoginPasswordActivity a = Screens.start(AlterLoginPasswordActivity.class, new Intent("login"));
		// The intent action, "login" or "pay", picks both the hint texts and which password is
		// changed; the fields are current, new and confirm.
		assertEquals("当前登录密码 新登录密码 确定新登录密码 ", hints(a));
		type(a, R.id.receive_name, "000000");
		type(a, R.id.mobile, "abcdef");
		type(a, R.id.postNumber, "abcdef");
		// The click handlers are called directly, so a null View is passed.
		a.alterPwd(null);
		// A wrong current password is reported by toast and the screen stays open, so the
		// corrected value is retried on the same instance.
		Screens.waitUntil(() -> "当前登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.receive_name, "123456");
		a.alterPwd(null);
		Screens.waitUntil(a::isFinishing);
		assertEquals("abcdef", u.password);

		// Set straight on the stub user so the pay flow has a known current password.
		u.payPwd = "111111";
		a = Screens.start(AlterLoginPasswordActivity.class, new Intent("pay"));
		assertEquals("当前支付密码 新支付密码 确定新支付密码 ", hints(a));
		type(a, R.id.receive_name, "111111");
		type(a, R.id.mobile, "222222");
		type(a, R.id.postNumber, "222222");
		a.alterPwd(null);
		Screens.waitUntil(a::isFinishing);
		assertEquals("222222", u.payPwd);
		a.forgetPwd(null);
		Intent next = Screens.nextStarted();
		assertStarted(ForgetPasswordActivity.class, next);
		// From the pay variant, forgetting leads to ForgetPasswordActivity with action "pay".
		assertEquals("pay", next.getAction());
	}

	@Test
	public void aNewNicknameShowsInTheSettings() {
		// Built through a controller so it can be paused and resumed below; the new nickname is
		// expected to appear after that resume.
		ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
		set.get().alterNick(null);
		assertStarted(AlterNickActivity.class, Screens.nextStarted());
		AlterNickActivity nick = Screens.start(AlterNickActivity.class, null);
		type(nick, R.id.input_nick, "新昵称");
		nick.alterNick(null);
		Screens.waitUntil(nick::isFinishing);
		set.pause().resume();
		assertEquals("新昵称", ((TextView) set.get().findViewById(R.id.valNickName)).getText().toString());
		assertEquals("新昵称", u.nickname);
	}

	@Test
	public void settingsShowTheAccountLeadToThePayPasswordSwitchPushAndLogOut() {
		SetActivity set = Screens.start(SetActivity.class, null);
		assertEquals(u.mobile, ((TextView) set.findViewById(R.id.accountNum)).getText().toString());
		set.payPwd(null);
		assertStarted(SetPayPwdActivity.class, Screens.nextStarted());
		// Once the "pay_pwd" preference is true, the same entry starts an intent with action "pay"
		// instead of SetPayPwdActivity.
		DmsSharedPreference.getInstance().putBoolean("pay_pwd", true);
		set.payPwd(null);
		assertEquals("pay", Screens.nextStarted().getAction());

		// The toggle must change both the server's pushMsg and the local "push_msg" preference;
		// both are awaited because the request is asynchronous.
		set.findViewById(R.id.pushToggle).performClick();
		Screens.waitUntil(() -> u.pushMsg == 1);
		Screens.waitUntil(() -> DmsSharedPreference.getInstance().getBoolean("push_msg"));
		assertTrue(((CheckBox) set.findViewById(R.id.pushToggle)).isChecked());

		set.logout(null);
		LinearLayout menu = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.container);
		// The third entry of the logout dialog's menu logs out: it clears the server token and the
		// local access token, opens LoginActivity and finishes settings.
		menu.getChildAt(2).performClick();
		assertStarted(LoginActivity.class, Screens.nextStarted());
		assertNull(u.token);
		assertEquals("", ConfigHelper.access_token);
		assertTrue(set.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedFromTheServerAndInstalled() throws Exception {
		Screens.start(SetActivity.class, null).checkUpdate(null);
		// The update check answers asynchronously, so the test waits until an UpdateDialog is the
		// latest dialog.
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		UpdateDialog d = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("摇一摇更灵敏"));
		d.findViewById(R.id.btnUpdate).performClick();
		Intent install = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.progressBar)).getProgress());
		// The install intent's data path points at the downloaded file, which must match the stub
		// server's package; progress at 100 shows the download ended before install was started.
		assertEquals(Files.readString(Path.of("stubs/server/iplay-2.0.apk")), Files.readString(Path.of(install.getData().getPath())));
	}
}
