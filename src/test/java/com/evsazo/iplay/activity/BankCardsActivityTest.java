/*
 * Screen test for the bank-card list and the add-card flow. It checks the list contents, then
 * walks the four add-card screens in order.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(IplayRunner.class)
public class BankCardsActivityTest {

	@Test
	public void bankCardsListAndAddingOneStepsThroughItsScreens() {
		BankCardsActivity a = Screens.start(BankCardsActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvBankCard);
		assertEquals(5, lv.getAdapter().getCount());
		// Row 1 shows the card type and the card number masked down to its last four digits.
		assertTrue(Screens.texts(lv.getAdapter().getView(1, null, lv)).contains("储蓄卡 | **** **** ****0018"));
		a.findViewById(R.id.rightTxt).performClick();
		Class<?>[] steps = {AddBankCardActivity.class, AddBankCardStep2Activity.class, InputPayPwdActivity.class,
				AddBankCardStep3Activity.class};
		for (Class<?> step : steps) {
			Intent next = Screens.nextStarted();
			// Each screen must start exactly the next class in steps.
			assertEquals(step.getName(), next.getComponent().getClassName());
			Activity s = Screens.start(step.asSubclass(Activity.class), next);
			assertTrue(PurseTest.click(s.getWindow().getDecorView(), step == AddBankCardStep3Activity.class ? "完成" : "下一步"));
			// The check follows the click with no wait, so each step finishes synchronously on its
			// button.
			assertTrue(s.isFinishing());
		}
		BindWxPayActivity wx = Screens.start(BindWxPayActivity.class, null);
		assertTrue(Screens.texts(wx.getWindow().getDecorView()).contains("微信钱包"));
	}
}
