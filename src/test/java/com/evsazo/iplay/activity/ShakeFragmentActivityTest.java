/*
 * Exercises the shake screen's tabs against the stub server. These cover the red packet tab's
 * banners, merchant logos, winners list and city prize, the daily shake limit and balance credit,
 * the beacon coupon card, recreation, a code countdown still running at teardown, and the TV
 * programme tab. Each test has its static flags reset, logs in a fresh user for a city through
 * start, and shakes by sending an accelerometer event. end clears the city property and destroys
 * the activity so its timers and listeners do not reach the next test.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.fragment.ShakeCircumFragment;
import com.evsazo.iplay.fragment.ShakeTVFragment;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.view.AutoListView;
import com.evsazo.iplay.view.ShakeRedDialog;

import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import stubserver.Store;
import stubserver.User;

@RunWith(IplayRunner.class)
public class ShakeFragmentActivityTest {
	/**
	 * Kept so tests and end can pause, resume, recreate or destroy the activity; set to null when
	 * a test destroys it itself.
	 */
	private ActivityController<ShakeFragmentActivity> shake;
	/**
	 * The stub user logged in by start, read later for balance, ledger and wallet.
	 */
	private User user;

	/** A shake as the accelerometer reports it. */
	static void shake(Activity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// One reading of 20, 20, 0 goes to every registered accelerometer listener; the main
		// looper is then idled so work posted by the shake runs before the caller checks results.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {20, 20, 0}).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void reset() {
		// All static, so values changed by an earlier test would otherwise remain; the TV tests
		// set whetherShakeTv to true themselves.
		ShakeFragmentActivity.flag = 0;
		ShakeFragmentActivity.shaktType = 3;
		ConfigHelper.whetherShakeTv = false;
		ConfigHelper.isH5 = false;
		ConfigHelper.TVSECONDS = 0;
		ShakeTVFragment.program = null;
	}

	@After
	public void end() {
		System.clearProperty("iplay.location.city");
		if (shake != null) shake.pause().stop().destroy();
	}

	private ShakeFragmentActivity start(String city) {
		// Set both as the system property and on ConfigHelper before the activity is built, so
		// what setup asks for matches this city.
		System.setProperty("iplay.location.city", city);
		ConfigHelper.city = city;
		user = Screens.newUser("123456");
		Screens.loginAs(user.mobile);
		shake = Robolectric.buildActivity(ShakeFragmentActivity.class).setup();
		return shake.get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static long timers() {
		// java.util.Timer names its thread "Timer-" plus a number by default, so this counts live
		// timer threads to see whether those of earlier resumes were stopped.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	private static ShakeCircumFragment circum(ShakeFragmentActivity a) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the fragment at position 1 of shake_viewpager.
		return (ShakeCircumFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.shake_viewpager + ":1");
	}

	/** The shake result dialog's title, closed again with Back. */
	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		String title = text(d.getWindow().getDecorView(), R.id.primary_title);
		// Back closes the dialog and idling runs the dismissal, so the next shake opens a new
		// dialog.
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	@Test
	public void redPacketTabShowsBannersLogosWinnersAndShakesForTheCityPrize() throws Exception {
		ShakeFragmentActivity a = start("杭州市");
		ViewPager banners = (ViewPager) a.findViewById(R.id.image_viewpager);
		ListView live = (ListView) a.findViewById(R.id.listView_live);
		// Waits until banners, at least three winner rows and the prize amount have all arrived
		// from the server.
		Screens.waitUntil(() -> banners.getAdapter() != null && live.getAdapter().getCount() >= 3
				&& ((TextView) a.findViewById(R.id.money_text02)).length() > 0);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.point_group)).getChildCount());
		ViewPager merchant = (ViewPager) a.findViewById(R.id.merchant_viewpager);
		Object grid = merchant.getAdapter();
		shake.pause().resume(); // the tab shown again: still one page of logos
		// A new adapter shows that the logos were rebuilt on resume; it must still have one page
		// and not pages added to the old ones.
		Screens.waitUntil(() -> merchant.getAdapter() != grid);
		assertEquals(1, merchant.getAdapter().getCount());
		// Baseline counts taken before two more resume cycles, each of which must replace its
		// timers rather than add to them.
		long timers = timers(), polls = Screens.requests("getRedpacketLive");
		shake.pause().resume();
		shake.pause().resume();
		Screens.waitUntil(() -> timers() <= timers); // one scroll timer, one live-list poll
		// Advancing 17 seconds must give exactly three more live-list requests, which holds only
		// if one poll is left after the repeated resumes.
		Screens.runFor(17_000);
		assertEquals(polls + 3, Screens.requests("getRedpacketLive"));
		ViewGroup logos = (ViewGroup) merchant.getChildAt(0);
		assertEquals(10, logos.getChildCount());
		// Clicking the first of the ten logos opens CouponActivity with release "411".
		logos.getChildAt(0).findViewById(R.id.getViewLinear).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("411", ((Coupon_Shake) next.getSerializableExtra("coupon")).getRelease_id());

		// rightTxt opens a popup holding a WebView, found through the application shadow.
		a.findViewById(R.id.rightTxt).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.webView1));

		// In this city a shake wins a coupon that asks for a name, with two shakes left; its icon
		// URL is then fetched to check that it serves a PNG.
		shake(a);
		next = Screens.nextStarted();
		Coupon_Shake won = (Coupon_Shake) next.getSerializableExtra("coupon");
		assertEquals("电影票兑换券", won.getName());
		assertEquals("请输入姓名", won.getEdit_name());
		assertEquals(2, won.getShakeCount());
		assertEquals("logo.png", won.getLogo_url().replaceAll(".*/", ""));
		assertEquals("image/png", new URL(won.getIcon_url()).openConnection().getContentType());
	}

	@Test
	public void shakesFollowTheDailyCountTheStockAndCreditTheBalance() {
		ShakeFragmentActivity a = start("深圳市");
		Screens.waitUntil(() -> ((TextView) a.findViewById(R.id.money_text02)).length() > 0);
		// In this city the first shake wins a red packet of 5.00, which is credited to the balance
		// and logged as the ledger's first entry.
		shake(a);
		Intent next = Screens.nextStarted();
		assertEquals(RedPacketActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((RedPacket) next.getSerializableExtra("redpacket")).getShakeCount());
		assertEquals("5.00", Store.money(user.money));
		assertEquals("5.00", user.ledger.get(0).get("money"));
		String out = "当天摇一摇次数已用完，明天再来吧！"; // twice: a shake after Back is heard
		// After the win, two shakes miss and two more hit the daily limit; the balance must still
		// read 5.00 at the end.
		for (String title : new String[] {"很遗憾，没摇中", "很遗憾，没摇中", out, out}) {
			shake(a);
			// Waits for a ShakeRedDialog that is also showing, since the result arrives
			// asynchronously and a closed earlier dialog may still be the latest.
			Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShakeRedDialog && ShadowDialog.getLatestDialog().isShowing());
			assertEquals(title, dialogTitle());
		}
		assertEquals("5.00", Store.money(user.money));
	}

	@Test
	public void aShakeNearABeaconFillsTheCouponCardThatIsThenClaimed() {
		ShakeFragmentActivity a = start("北京市");
		Screens.waitUntil(() -> ((TextView) a.findViewById(R.id.money_text02)).length() > 0);
		// With Bluetooth off, the tab's popup button asks the system to enable it.
		a.findViewById(R.id.label_layout02).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button1).performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Screens.nextStarted().getAction());
		BluetoothAdapter bt = ((BluetoothManager) a.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The shadow adapter is switched on directly, so the next shake starts an LE scan.
		shadowOf(bt).setEnabled(true);
		shake(a);
		byte[] record = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15, (byte) 0xfd, (byte) 0xa5, 0x06, (byte) 0x93,
				(byte) 0xa4, (byte) 0xe2, 0x4f, (byte) 0xb1, (byte) 0xaf, (byte) 0xcf, (byte) 0xc6, (byte) 0xeb, 0x07, 0x64, 0x78, 0x25,
				0x27, 0x11, 0x00, 0x01, (byte) 0xc5};
		// other differs from record only at index 9.
		byte[] other = record.clone();
		other[9] = 0; // a beacon of no UUID of the city's, then a device that is no beacon: the scan goes on
		shadowOf(bt).getSingleLeScanCallback().onLeScan(bt.getRemoteDevice("00:11:22:33:44:55"), -60, other);
		shadowOf(bt).getSingleLeScanCallback().onLeScan(bt.getRemoteDevice("00:11:22:33:44:66"), -70, new byte[] {0x02, 0x01, 0x06});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // no known beacon in a minute: the scan ends
		assertTrue(shadowOf(bt).getLeScanCallbacks().isEmpty());
		shake(a);
		// The unchanged record seen during a new scan makes the card fill with the coupon the
		// server returns.
		shadowOf(bt).getSingleLeScanCallback().onLeScan(bt.getRemoteDevice("00:11:22:33:44:55"), -60, record);
		View card = a.findViewById(R.id.shake_viewpager);
		Screens.waitUntil(() -> "咖啡代金券".equals(text(card, R.id.coupon_name)));
		assertEquals("2元", text(card, R.id.middle));
		assertEquals("logo.png", a.shakeLanyaHttpClient.getCoupon_Shake().getLogo_url().replaceAll(".*/", ""));
		// Claiming opens CouponDetailActivity from "shakeCircle" and puts coupon "101" in the
		// user's wallet.
		card.findViewById(R.id.usedNow).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shakeCircle", next.getStringExtra("extra.from.page"));
		assertEquals("元", ((CardQuan) next.getSerializableExtra("coupon")).getUnit());
		assertEquals("101", user.wallet.get(0).get("coupon_id"));
	}

	@Test
	public void theTabsComeBackWhenTheSystemRecreatesTheScreen() {
		start("北京市");
		// recreate destroys the activity and builds a new instance, so every lookup below goes to
		// the rebuilt screen.
		ShakeFragmentActivity a = shake.recreate().get();
		TextView money = (TextView) a.findViewById(R.id.money_text02);
		Screens.waitUntil(() -> money.length() > 0);
		// After the "01" broadcast, the circum fragment, found again by its pager tag, must show
		// nolanya_image.
		a.sendBroadcast(new Intent("01"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, circum(a).getView().findViewById(R.id.nolanya_image).getVisibility());
	}

	@Test
	public void aCodeCountdownStillRunningWhenTheScreenGoesEndsQuietly() throws Exception {
		ShakeFragmentActivity a = start("北京市");
		Coupon_Shake c = new Coupon_Shake();
		c.setName("留资券");
		c.setEdit_cellphone("请输入手机号");
		// The "03" broadcast carries a coupon that asks for a phone number, which gives the circum
		// card a phone field and the textView5 button clicked below.
		a.sendBroadcast(new Intent("03").putExtra("coupon", c));
		shadowOf(Looper.getMainLooper()).idle();
		View card = circum(a).getView();
		((TextView) card.findViewById(R.id.edit_phone)).setText(Screens.newMobile());
		card.findViewById(R.id.textView5).performClick();
		// The private countdown field is set to 2 by reflection so the countdown reaches its end
		// during the 3 seconds run after destroy; the test passes if nothing throws.
		java.lang.reflect.Field left = ShakeCircumFragment.class.getDeclaredField("daojishi");
		left.setAccessible(true);
		left.setInt(circum(a), 2); // the last two of the 60 seconds
		shake.pause().stop().destroy();
		// Nulled so end does not destroy the activity a second time.
		shake = null;
		Screens.runFor(3000);
	}

	@Test
	public void aCityWithoutProgrammesGetsAnEmptyTvListAskedForOnceMoreOnly() {
		// Turned on before start builds the activity, so the TV tab is part of it.
		ConfigHelper.whetherShakeTv = true;
		long asked = Screens.requests("getTVList");
		// The stub server has no programmes for this city; the list must still get an adapter, and
		// the request count is checked after one more second.
		AutoListView list = (AutoListView) start("拉萨市").findViewById(R.id.tv_list);
		Screens.waitUntil(() -> list.getAdapter() != null);
		Screens.runFor(1000);
		assertTrue(Screens.requests("getTVList") - asked + " requests", Screens.requests("getTVList") - asked <= 4); // the tab's first asks, each once more
	}

	@Test
	public void theTvTabListsTheProgrammesReservesOneAndShakesTheOneOnAir() {
		ConfigHelper.whetherShakeTv = true;
		ShakeFragmentActivity a = start("北京市");
		AutoListView list = (AutoListView) a.findViewById(R.id.tv_list);
		// Waits for the on-air programme to be picked and for more than ten rows to load.
		Screens.waitUntil(() -> ShakeTVFragment.program != null && list.getCount() > 10);
		// Rows are built straight from the adapter: row 3 is the programme on air, with white
		// title text, and row 4 has the reserve button.
		View onAir = list.getAdapter().getView(3, null, list);
		assertEquals("正在播放", text(onAir, R.id.textView6));
		assertEquals(Color.WHITE, ((TextView) onAir.findViewById(R.id.textView1)).getCurrentTextColor());
		TextView reserve = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.textView7);
		reserve.performClick();
		Screens.waitUntil(() -> "已预约".equals(reserve.getText().toString()));
		// The reservation result dialog is held in a static field of ShakeTVFragment, so its title
		// can be read once the request is done.
		assertEquals("预约成功", text(ShakeTVFragment.iplayDialog.getWindow().getDecorView(), R.id.primary_title));
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Selecting a row near the end and then reporting an idle scroll state loads the next
		// page, bringing the list to 22 rows.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitUntil(() -> list.getCount() == 22);

		shake(a);
		Intent next = Screens.nextStarted();
		Coupon_Shake won = (Coupon_Shake) next.getSerializableExtra("coupon");
		// With a programme on air, the shake wins coupon "102", released as "202".
		assertEquals("102", won.getCoupon_id());
		assertEquals("202", won.getRelease_id());
		assertEquals("logo.png", won.getLogo_url().replaceAll(".*/", ""));
		assertEquals("请输入姓名", won.getEdit_name());
	}
}
