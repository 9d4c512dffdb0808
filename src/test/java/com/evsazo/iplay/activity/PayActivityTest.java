/*
 * Checks paying for a coupon: tapping the pay button starts the Weixin pay flow, and the intent it
 * starts is run in WXPayEntryActivity, whose answer follows the WXAPIFactory paid flag. The flag
 * is reset after each test so later tests start unpaid.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(IplayRunner.class)
public class PayActivityTest {

	@After
	public void unpaid() {
		WXAPIFactory.setPaid(false);
	}

	@Test
	public void payingCreatesAnOrderAndOnlyAPaidAnswerLeadsToTheMessages() {
		User u = PurseTest.user();
		CardQuan c = new CardQuan();
		c.setName("KTV欢唱券");
		c.setAmount("50");
		c.setUnit("元");
		c.setCouponId("103");
		c.setReleaseId("203");
		PayActivity a = Screens.start(PayActivity.class, new Intent().putExtra("coupon", c));
		PurseTest.click(a.getWindow().getDecorView(), "支付");
		Screens.start(WXPayEntryActivity.class, Screens.nextStarted());
		// Unpaid, the answer is a failure toast; an order has still been recorded with the coupon
		// id as goods_id, and the pay screen stays open.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("103", u.orders.get(0).get("goods_id"));
		assertFalse(a.isFinishing());

		// With the flag set the same steps give the success toast, open the message centre and
		// finish the pay screen.
		WXAPIFactory.setPaid(true);
		PurseTest.click(a.getWindow().getDecorView(), "支付");
		Screens.start(WXPayEntryActivity.class, Screens.nextStarted());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MessageCenterActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
