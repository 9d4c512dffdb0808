/*
 * Tests the tab host screen and the my-info tab. inFront resets the token and the two ConfigHelper
 * flags MainActivity reads, so each test starts logged out and in the foreground. The first test
 * follows a new-message broadcast to the badge icon, the back key to the home screen, a resume
 * from background to the lock screen, and the me tab to login; the others check that no token
 * reaches the log and that balances and rows on the my-info screen lead where they should. Each
 * controller is destroyed at the end so its screens stop.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.activity.LoginActivityTest.assertStarted;
import static com.evsazo.iplay.Screens.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.util.ConfigHelper;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.User;

@RunWith(IplayRunner.class)
public class MainActivityTest {

	@Before
	public void inFront() {
		ConfigHelper.access_token = "";
		ConfigHelper.isBackground = false;
		ConfigHelper.whetherShakeTv = false;
	}

	@Test
	public void tabsBadgeBackHomeThenTheLockScreenAndTheMeTabAsksToLogIn() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The me tab, tagged C_TAB, holds an intent for MyInfoActivity as its content.
		Intent me = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("C_TAB")).getContentAsIntent();
		assertStarted(MyInfoActivity.class, me);
		TextView meTab = (TextView) main.findViewById(R.id.radio_button2);
		// Index 1 is the top compound drawable; its resource id tells the badge icon from the
		// plain one.
		assertEquals(R.drawable.mine_image_selector, shadowOf(meTab.getCompoundDrawables()[1]).getCreatedFromResId());
		main.sendBroadcast(new Intent("com.evsazo.iplay.action.new.msg"));
		// The broadcast is handled asynchronously, hence the wait for the badge.
		Screens.waitUntil(() -> shadowOf(meTab.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.mine_image_budge_selector);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back doesn't finish the screen: it starts the home screen and marks the app as in the
		// background.
		assertTrue(Screens.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ConfigHelper.isBackground);
		// Pausing and resuming while isBackground is true starts the lock screen.
		c.pause().resume();
		assertStarted(ShowLockActivity.class, Screens.nextStarted());

		meTab.performClick();
		assertStarted(LoginActivity.class, Screens.nextStarted());
		assertTrue(main.isFinishing());
		ConfigHelper.isBackground = false;
		c.pause().stop().destroy(); // with the shake tab's timers and polls
	}

	@Test
	public void theMeTabLogsNoTokenAndAClosedMainLeavesTheActivityList() {
		User u = newUser("123456");
		Screens.loginAs(u.mobile);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.radio_button2).performClick();
		// Every log message is checked so the user's token never appears in log output while the
		// me tab loads.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse(l.msg, l.msg.contains(u.token));
		}
		c.pause().stop().destroy();
		assertFalse(BaseActivity.listActivity.contains(c.get()));
	}

	@Test
	public void myInfoShowsTheBalanceAndLeadsToItsScreens() {
		User u = newUser("123456");
		u.money = new BigDecimal("12.5");
		u.todayMoney = new BigDecimal("1.2");
		u.totalMoney = new BigDecimal("30");
		Screens.loginAs(u.mobile);
		MyInfoActivity a = Screens.start(MyInfoActivity.class, null);
		TextView total = (TextView) a.findViewById(R.id.valAllMoney);
		// Balances show two decimals: 12.5 becomes 12.50, 1.2 becomes 1.20 and 30 becomes 30.00.
		Screens.waitUntil(() -> "12.50".equals(total.getText().toString()));
		assertEquals("1.20", ((TextView) a.findViewById(R.id.profitToday)).getText().toString());
		assertEquals("30.00", ((TextView) a.findViewById(R.id.profitTotal)).getText().toString());
		// Parallel arrays: tapping rows[i] must start screens[i].
		int[] rows = { R.id.myactivity, R.id.game_center, R.id.message_center, R.id.set_center, R.id.btnColCash };
		Class<?>[] screens = { MyPurseFragmentActivity.class, GameCenterActivity.class, MessageCenterActivity.class,
				SetActivity.class, CollectCashActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertStarted(screens[i], Screens.nextStarted());
		}
	}
}
