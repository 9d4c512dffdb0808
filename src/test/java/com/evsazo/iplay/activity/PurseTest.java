/*
 * Tests the wallet screens: the coupon list, coupon detail and balance history. Helpers give each
 * test a logged-in user, tap a view by its visible text, and find a pager page by the tag
 * FragmentPagerAdapter gives it. Coupons and records are set up through Store before the screen
 * starts, and ConfigHelper.cardQuan, which the wallet fills as it loads, is cleared before each
 * test. The history test walks paging by 20 rows, a refresh on resume, and a failed page request
 * that clears the token and is asked again after logging back in.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.fragment.MoneyFragment;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.util.ConfigHelper;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.User;

@RunWith(IplayRunner.class)
public class PurseTest {

	/** A fresh server user of this test's own, logged in. */
	static User user() {
		User u = Screens.newUser("123456");
		Screens.loginAs(u.mobile);
		return u;
	}

	/** Taps the visible view that shows this text, as a user taps a button. */
	static boolean click(View v, String text) {
		// Hidden views and their whole subtrees are skipped, so a hidden button with the same text
		// is never tapped.
		if (v.getVisibility() != View.VISIBLE) return false;
		// Returns performClick's result, which is true only when a click listener ran.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
		// Depth-first over the children: the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	static Fragment page(MyPurseFragmentActivity a, int i) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so page i is found without the adapter.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mypurse_viewpager + ":" + i);
	}

	@Before
	public void clear() {
		ConfigHelper.cardQuan.clear();
	}

	@Test
	public void walletListsCouponsMarksTheExpiredOpensOneAndDeletesTheSelected() {
		User u = user();
		Store.gain(u, "101", "201");
		Store.gain(u, "150", "250");
		MyPurseFragmentActivity a = Screens.start(MyPurseFragmentActivity.class, null);
		// Both coupons must be in cardQuan before the list is read.
		Screens.waitUntil(() -> ConfigHelper.cardQuan.size() == 2);
		ListView lv = (ListView) page(a, 0).getView().findViewById(R.id.cardListView);
		View expired = lv.getAdapter().getView(0, null, lv);
		assertTrue(Screens.texts(expired), Screens.texts(expired).startsWith("早餐代金券 | 有效期: 2025-12-31 | 5 | 元 | 已过期"));
		// Row 0 is the expired coupon with its mark; row 1 has the mark hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.icExpire).getVisibility());
		expired.performClick();
		assertEquals("早餐代金券", ((CardQuan) Screens.nextStarted().getSerializableExtra("coupon")).getName());

		a.findViewById(R.id.rightTxt).performClick();
		// In edit mode the left button selects every coupon, so the delete below empties the
		// wallet.
		a.findViewById(R.id.leftTxt).performClick();
		page(a, 0).getView().findViewById(R.id.btnDelCard).performClick();
		Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(u.wallet.isEmpty());
		// With no coupons left the edit button hides.
		assertEquals(View.GONE, a.findViewById(R.id.rightTxt).getVisibility());
	}

	@Test
	public void couponDetailShowsCodePasswordAddressAndOpensThePictureText() {
		Map<String, Object> w = Store.gain(user(), "101", "201");
		CardQuan c = new CardQuan();
		c.setName("咖啡代金券");
		c.setCouponId("101");
		// The code id from gain ties the detail request to this wallet entry.
		c.setCouponCodeId((String) w.get("coupon_code_id"));
		CouponDetailActivity a = Screens.start(CouponDetailActivity.class,
				new Intent().putExtra("coupon", c));
		Screens.waitUntil(() -> Screens.texts(a.getWindow().getDecorView()).contains("使用说明：满50元可用 | 兑换码：CF2026 | 密码：8888"));
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("北京市东城区王府井大街1号 | 详细说明 | 每人每天限用一张"));
		a.findViewById(R.id.couponImgTxtArea).performClick();
		CouponImgTxtActivity t = Screens.start(CouponImgTxtActivity.class, Screens.nextStarted());
		assertEquals("<p>咖啡代金券图文详情</p>",
				shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		c.setCouponCodeId("0"); // not in the wallet: no detail, so no summary
		c.setSummary(null); // (the detail above set it on this object)
		assertFalse(Screens.texts(Screens.start(CouponDetailActivity.class, new Intent().putExtra("coupon", c)).getWindow().getDecorView()).contains("使用说明"));
	}

	@Test
	public void balanceHistoryShowsInAndOutTwentyAPageAndLoadsMore() {
		User u = user();
		// 24 income records of 1.5 plus one withdrawal of 10 make 25, more than one page of 20.
		for (int i = 0; i < 24; i++) {
			Store.book(u, "摇一摇红包", new BigDecimal("1.5"), "1", "", "");
		}
		Store.book(u, "提现到支付宝", BigDecimal.TEN, "2", "", "");
		ActivityController<MyPurseFragmentActivity> c = Robolectric.buildActivity(MyPurseFragmentActivity.class).setup();
		MyPurseFragmentActivity a = c.get();
		ListView lv = (ListView) page(a, 1).getView().findViewById(R.id.lvPayment);
		Screens.waitUntil(() -> lv.getAdapter().getCount() > 20);
		assertEquals(22, lv.getAdapter().getCount()); // 20 rows, pull header, load footer
		// The newest record, the type "2" withdrawal, comes first with a minus; type "1" income
		// shows a plus, both with two decimals.
		assertTrue(Screens.texts(lv.getAdapter().getView(1, null, lv)).contains("-10.00元"));
		assertTrue(Screens.texts(lv.getAdapter().getView(2, null, lv)).contains("+1.50元"));
		((MoneyFragment) page(a, 1)).onLoad();
		Screens.waitUntil(() -> lv.getAdapter().getCount() == 26); // 25 rows and the header: no more to load
		Store.book(u, "摇一摇红包", BigDecimal.ONE, "1", "", "");
		c.pause().resume(); // back to the wallet: page 1 again, the new row on top
		Screens.waitUntil(() -> Screens.texts(lv.getAdapter().getView(1, null, lv)).contains("+1.00元"));
		assertEquals(22, lv.getAdapter().getCount()); // and load-more again
		ConfigHelper.access_token = "expired"; // the second page's first ask fails
		((MoneyFragment) page(a, 1)).onLoad();
		// The failed request clears the token, which the wait detects.
		Screens.waitUntil(() -> "".equals(ConfigHelper.access_token));
		Screens.loginAs(u.mobile);
		((MoneyFragment) page(a, 1)).onLoad(); // asks for that page again
		// 26 records and the header make 27, with no footer since nothing more remains.
		Screens.waitUntil(() -> lv.getAdapter().getCount() == 27);
	}
}
