/*
 * Screen tests for the coupon screen, against the stub server, with coupons 101 to 104 fetched by
 * id as the app fetches them. They cover a plain claim that fills the wallet, a repeated claim,
 * and form coupons that require a mobile, name, SMS code, gender and optionally an email. They
 * also cover the header image pager's auto-scroll, a paid coupon handing off to payment, and a
 * coupon deleted on the server after being shown.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.Screens.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.network.GetCouponByIdHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.IplayDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.User;

@RunWith(IplayRunner.class)
public class CouponActivityTest {

	/** The coupon as the app fetches it by id (a banner or lock-screen offer). */
	private static CouponActivity open(String couponId) {
		return Screens.start(CouponActivity.class, new Intent().putExtra("coupon", fetch(couponId)));
	}

	private static Coupon_Shake fetch(String couponId) {
		GetCouponByIdHttpClient c = new GetCouponByIdHttpClient(new String[] {"coupon_id", "release_id"},
				new String[] {couponId, ""}, Robolectric.buildActivity(Activity.class).setup().get(), null);
		c.execute(Constants.url_getCouponbyId);
		// If the server returns no coupon for this id, the wait fails after ten seconds.
		Screens.waitUntil(() -> c.getCoupon_Shake() != null);
		return c.getCoupon_Shake();
	}

	private static Dialog claimFails(CouponActivity a) {
		a.findViewById(R.id.usedNow).performClick();
		// A failed claim shows an IplayDialog, and the dialog's title carries the server's reason.
		Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IplayDialog);
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.primary_title)).getText().toString();
	}

	@Test
	public void aPlainCouponIsClaimedIntoTheWalletAndASecondClaimShowsTheClaimedOne() {
		User u = newUser("123456");
		Screens.loginAs(u.mobile);
		CouponActivity a = open("101");
		assertEquals("2元", ((TextView) a.findViewById(R.id.middle)).getText().toString());
		a.findViewById(R.id.usedNow).performClick();
		// A successful claim starts the detail screen with the claimed CardQuan, whose code must
		// match the wallet entry on the server.
		Intent next = Screens.nextStarted();
		assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
		String code = ((CardQuan) next.getSerializableExtra("coupon")).getCouponCodeId();
		assertEquals(code, u.wallet.get(0).get("coupon_code_id"));

		Dialog claimed = claimFails(open("101"));
		assertEquals("优惠券已领取过！", title(claimed));
		claimed.findViewById(R.id.btnConfirm).performClick();
		// Confirming the already-claimed dialog opens the coupon that was claimed earlier, with
		// the same code.
		assertEquals(code, ((CardQuan) Screens.nextStarted().getSerializableExtra("coupon")).getCouponCodeId());
		assertEquals(1, u.wallet.size());
	}

	@Test
	public void aFormCouponChecksItsFieldsSendsACodeAndIsClaimed() {
		User u = newUser("123456");
		Screens.loginAs(u.mobile);
		// A controller is kept so the screen can be destroyed at the end.
		ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class,
				new Intent().putExtra("coupon", fetch("102"))).setup();
		CouponActivity a = c.get();
		a.findViewById(R.id.usedNow).performClick();
		// A claim with the form still empty is stopped locally, starting with the mobile.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		fillMobileNameAndCode(a, u.mobile);
		// A gender choice is part of the form as well.
		a.findViewById(R.id.checkbox_woman).performClick();
		a.findViewById(R.id.usedNow).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", u.wallet.get(0).get("coupon_id"));
		c.pause().stop().destroy(); // its code countdown ends with it
	}

	/** Fills the form's mobile and name, asks for a code and types the one the server sent. */
	private static void fillMobileNameAndCode(CouponActivity a, String mobile) {
		((EditText) a.findViewById(R.id.edit_phone)).setText(mobile);
		// This asks for a code, which the server sends as SMS type "5".
		a.findViewById(R.id.textView5).performClick();
		((EditText) a.findViewById(R.id.name)).setText("王小明");
		((EditText) ((ViewGroup) a.findViewById(R.id.add_layout)).getChildAt(0).findViewById(R.id.name))
				.setText(Screens.sms(mobile, "5"));
	}

	@Test
	public void aFormCouponAskingForAnEmailIsNotClaimedWithoutOne() {
		User u = newUser("123456");
		Screens.loginAs(u.mobile);
		Coupon_Shake c = fetch("102");
		// Setting an email hint on the fetched coupon makes the form add an email row, and the
		// toast reuses that hint text.
		c.setEdit_email("请输入邮箱");
		ActivityController<CouponActivity> ac = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("coupon", c)).setup();
		CouponActivity a = ac.get();
		fillMobileNameAndCode(a, u.mobile);
		a.findViewById(R.id.checkbox_man).performClick();
		a.findViewById(R.id.usedNow).performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		((EditText) ((ViewGroup) a.findViewById(R.id.add_layout)).getChildAt(1).findViewById(R.id.name)).setText("wang@example.com");
		a.findViewById(R.id.usedNow).performClick();
		assertEquals(CouponDetailActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		ac.pause().stop().destroy();
	}

	/** A second of the screen's life: queued steps run and the page scroll settles as a frame's drawing does. */
	private static void play(ViewPager pager) {
		// Advancing the looper clock by a second runs the pager's delayed steps. computeScroll
		// finishes the smooth scroll, since no frames are drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}

	@Test
	public void theHeaderImagesPlayOnButHoldStillWhileTheUserDragsOne() {
		Screens.loginAs(newUser("123456").mobile);
		ViewPager pager = (ViewPager) open("101").findViewById(R.id.image_viewpager);
		int first = pager.getCurrentItem();
		// The loop allows up to ten seconds for the first automatic page change.
		for (int i = 0; i < 10 && pager.getCurrentItem() == first; i++) play(pager);
		play(pager);
		play(pager);
		// Two more seconds after that change leave the pager one page past where it began.
		assertEquals(first + 1, pager.getCurrentItem());
		// The fake drag stands in for a user holding the pager, and four seconds of looper time
		// must not move it.
		pager.beginFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@Test
	public void aPaidCouponOpensPayAndAFinishedPaymentClosesTheScreen() {
		Screens.loginAs(newUser("123456").mobile);
		CouponActivity a = open("103");
		assertEquals("立即购买", ((TextView) a.findViewById(R.id.usedNow)).getText().toString());
		a.findViewById(R.id.usedNow).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", ((CardQuan) next.getSerializableExtra("coupon")).getCouponId());
		// This is the broadcast the pay flow sends when it finishes, and the extra marks the
		// payment as successful.
		a.sendBroadcast(new Intent("com.evsazo.iplay.action.wx.pay.finish").putExtra("extra.pay.is.ok", true));
		Screens.waitUntil(a::isFinishing);
	}

	@Test
	public void aCouponDeletedSinceItWasShownCannotBeClaimed() {
		Screens.loginAs(newUser("123456").mobile);
		CouponActivity a = open("104");
		// The status is changed after the screen has loaded, so only the claim request sees the
		// deletion.
		Store.coupon("104").put("status", "0");
		assertEquals("优惠券已被删除", title(claimFails(a)));
	}
}
