/*
 * Screen tests for cash-out, against the stub server. A helper books 50 yuan and binds a pay
 * account on the server, then mirrors the balance into the preference the app reads. The tests
 * cover a cash-out confirmed with the pay password, and being sent to set one when none exists.
 * They also cover binding an account with an SMS code, and local input checks. Server-side
 * refusals are covered too, reached by calling the HTTP client directly.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.PayAccount;
import com.evsazo.iplay.network.CollectCashHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.view.gridpwd.GridPasswordView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.User;
import stubserver.WalletApi;

@RunWith(IplayRunner.class)
public class CashOutTest {
	private final DmsSharedPreference prefs = DmsSharedPreference.getInstance();

	/** A user with 50 yuan, an Alipay account and the cash-out screen loaded (balance stored as the app has it). */
	private CollectCashActivity cashOut(User u) {
		Store.book(u, "摇一摇红包", new BigDecimal("50"), "1", "", "");
		WalletApi.payAccount(u, "张三", "zhangsan@alipay.example", u.mobile);
		// The screen reads the balance from this preference, so it is set to match what was booked
		// on the server.
		prefs.putString("com.evsazo.iplay.prefs.total.money", "50.00");
		CollectCashActivity a = Screens.start(CollectCashActivity.class, null);
		// The checkbox is ticked once the account list has loaded and the bound account has been
		// selected, so the screen is ready at this point.
		Screens.waitUntil(() -> ((CheckBox) a.findViewById(R.id.chkAlipay)).isChecked());
		return a;
	}

	private static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog has been shown, so callers can use startsWith
		// without a null check.
		return d == null ? "" : Screens.texts(d.getWindow().getDecorView());
	}

	@Test
	public void cashOutWithThePayPasswordDebitsTheBalanceAndRefreshesIt() {
		User u = PurseTest.user();
		u.payPwd = "123456";
		// The preference tells the app a pay password exists. Without it the app asks the user to
		// set one, as the next test shows.
		prefs.putBoolean("pay_pwd", true);
		CollectCashActivity a = cashOut(u);
		assertEquals("zhangsan@alipay.example", ((TextView) a.findViewById(R.id.alipayNum)).getText().toString());
		assertEquals("单笔最低提现10元", ((TextView) a.findViewById(R.id.cashLimit)).getText().toString());
		((TextView) a.findViewById(R.id.amount)).setText("20");
		PurseTest.click(a.getWindow().getDecorView(), "提现");
		Dialog pay = ShadowDialog.getLatestDialog();
		// The pay dialog shows the entered 20 formatted as ¥20.00.
		assertTrue(shown(), shown().startsWith("请输入支付密码 | ¥20.00"));
		((GridPasswordView) pay.findViewById(R.id.gridPwd)).setPassword("123456");
		pay.findViewById(R.id.btnConfirm).performClick();
		Screens.waitUntil(() -> shown().startsWith("提现申请已提交"));
		// After success the app writes the new balance, 50 − 20 = 30.00, back to the preference.
		// The wait covers that refresh.
		Screens.waitUntil(() -> "30.00".equals(prefs.getString("com.evsazo.iplay.prefs.total.money")));
		assertEquals("30.00", Store.money(u.money));
		// Ledger entry 0 is the booked credit, and entry 1 records the cash-out.
		assertEquals("2", u.ledger.get(1).get("account_type"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutAPayPasswordCashOutLeadsToSettingOne() {
		User u = PurseTest.user();
		CollectCashActivity a = cashOut(u);
		TextView amount = (TextView) a.findViewById(R.id.amount);
		// Blurring the empty field shows the stored 50.00 balance as its hint.
		amount.getOnFocusChangeListener().onFocusChange(amount, false);
		assertEquals("可提现金额50.00元", amount.getHint().toString());
		amount.setText("20");
		PurseTest.click(a.getWindow().getDecorView(), "提现");
		assertTrue(shown().startsWith("还未设置支付密码"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		SetPayPwdActivity s = Screens.start(SetPayPwdActivity.class, Screens.nextStarted());
		((TextView) s.findViewById(R.id.pwd)).setText("135790");
		((TextView) s.findViewById(R.id.confirmPwd)).setText("135790");
		PurseTest.click(s.getWindow().getDecorView(), "确定");
		Screens.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(prefs.getBoolean("pay_pwd"));
		// The password set on the screen is stored on the server.
		assertEquals("135790", u.payPwd);
	}

	@Test
	public void bindingAnAlipayAccountWithTheSmsCodeReturnsItToCashOut() {
		User u = PurseTest.user();
		CollectCashActivity a = Screens.start(CollectCashActivity.class, null);
		TextView account = (TextView) a.findViewById(R.id.alipayNum);
		Screens.waitUntil(() -> "绑定支付宝账号".equals(account.getText().toString()));
		account.performClick();
		ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
		BindAliPayActivity b = Screens.start(BindAliPayActivity.class, bind.intent);
		assertEquals(u.mobile, ((TextView) b.findViewById(R.id.mobile)).getText().toString());
		((TextView) b.findViewById(R.id.realName)).setText("李四");
		((TextView) b.findViewById(R.id.alipayNum)).setText("lisi@alipay.example");
		b.findViewById(R.id.getCode).performClick();
		((TextView) b.findViewById(R.id.authNum)).setText(Screens.sms(u.mobile, "3"));
		b.findViewById(R.id.btnConfirm).performClick();
		Screens.waitUntil(b::isFinishing);
		// Robolectric does not pass results between activities started separately, so the bind
		// screen's result code and intent are handed over by hand.
		shadowOf(a).receiveResult(bind.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("lisi@alipay.example", account.getText().toString());
		assertTrue(((CheckBox) a.findViewById(R.id.chkAlipay)).isChecked());
		assertEquals("李四", u.payAccounts.get(0).get("real_name"));
	}

	@Test
	public void anAccountBoundBeforeTheListLoadsAPointAloneAndNoStoredBalanceAreToastedNotCrashed() {
		PurseTest.user();
		// An empty stored balance means any amount fails the local balance check below.
		prefs.putString("com.evsazo.iplay.prefs.total.money", "");
		// Only create() runs, so the account list has not loaded when the result arrives.
		CollectCashActivity a = Robolectric.buildActivity(CollectCashActivity.class).create().get(); // the accounts not loaded yet
		a.findViewById(R.id.alipayNum).performClick();
		PayAccount bound = new PayAccount();
		// A pay type of 1 is taken as the kind of account shown in alipayNum, since the next
		// assert finds it there.
		bound.setPayType(1);
		bound.setAccount("lisi@alipay.example");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("pay_account", bound));
		assertEquals("lisi@alipay.example", ((TextView) a.findViewById(R.id.alipayNum)).getText().toString());
		TextView amount = (TextView) a.findViewById(R.id.amount);
		// A lone decimal point counts as no amount and gets the same toast as an empty field.
		amount.setText(".");
		PurseTest.click(a.getWindow().getDecorView(), "提现");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		amount.setText("20");
		PurseTest.click(a.getWindow().getDecorView(), "提现");
		assertEquals("余额不足，请修改提现金额", ShadowToast.getTextOfLatestToast());
		// The account load started by create() still completes and fills in the limit text after
		// the result.
		Screens.waitUntil(() -> "单笔最低提现10元".equals(((TextView) a.findViewById(R.id.cashLimit)).getText().toString()));
	}

	@Test
	public void serverRefusesAWrongPayPasswordAnAmountBelowTheMinimumOrAboveTheBalance() {
		User u = PurseTest.user();
		u.payPwd = "123456";
		CollectCashActivity a = cashOut(u);
		// The id of the account bound by cashOut is sent as pay_id.
		String id = String.valueOf(u.payAccounts.get(0).get("id"));
		assertEquals("支付密码错误", collect(a, id, "20", "654321"));
		assertEquals("单笔最低提现10元", collect(a, id, "5", "123456"));
		assertEquals("余额不足，请修改提现金额", collect(a, id, "60", "123456"));
		// None of the three refused requests changed the server balance.
		assertEquals("50.00", Store.money(u.money));
	}

	private static String collect(CollectCashActivity a, String payId, String money, String pwd) {
		// Calling the client directly skips the screen's local checks, so the server's own
		// refusals can be seen.
		CollectCashHttpClient c = new CollectCashHttpClient(new String[] {"pay_id", "pay_money", "pay_pwd"},
				new String[] {payId, money, pwd}, a, null);
		c.execute(Constants.url_collect_cash);
		// getMsg is read only after the task has finished, so it holds the server's reply.
		Screens.waitUntil(() -> c.getStatus() == AsyncTask.Status.FINISHED);
		return c.getMsg();
	}
}
