/*
 * Withdraws balance to the user's Alipay account. On create the screen shows the cached balance
 * and minimum withdrawal from shared preferences. It then starts two requests, the pay-account
 * list and the cash limit, behind one progress dialog; tryCancelDialog counts their answers and
 * redraws once both are in. A tap on collect runs validation, asks for the pay password in a
 * PayDialog when the preference says one is set, and posts account id, amount and password. The
 * binding screen's result can supply the account instead of the list. The amount field's watcher
 * and focus listener limit input to two decimals and animate its floating label.
 */
package com.evsazo.iplay.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.PayAccount;
import com.evsazo.iplay.network.CollectCashHttpClient;
import com.evsazo.iplay.network.GetCollectCashLimitHttpClient;
import com.evsazo.iplay.network.GetPayListHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.IplayDialog;
import com.evsazo.iplay.view.PayDialog;

import java.util.ArrayList;

/**
 * 提现
 */
public class CollectCashActivity extends BaseActivity {
	
	/**
	 * Request code that ties the result of BindAliPayActivity back to onActivityResult.
	 */
	private static final int REQ_CODE_BIND_ALIPAY = 100;
	
	private EditText etAmount;
	/**
	 * Text before the latest edit, restored when an edit adds a third decimal digit.
	 */
	private String oldAmount;
	private TextView tvAlipayNum;
	private TextView tvSwitchAlipay;
	private CheckBox chkAlipay;
	private TextView tvCashLimit;
	/**
	 * Minimum amount for one withdrawal, read from preferences in setData; validation rejects
	 * anything below it.
	 */
	private int oneCashLimit;
	private String payPwd;
	/**
	 * The first list account with pay type 1, or the one returned by the binding screen; its id is
	 * sent as pay_id.
	 */
	private PayAccount alipay;
	private GetCollectCashLimitHttpClient gccClient;
	private GetPayListHttpClient gplHttpClient;
	private CollectCashHttpClient ccClient;
	private Dialog progressDialog;
	/**
	 * Number of startup requests that have answered; the dialog closes when it reaches 2.
	 */
	private volatile int reqCounter;
	private ArrayList<PayAccount> payAccountList;
	private PayDialog payDialog;
	private TextView textView_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_cash);
		
		setHeaderTitle(R.string.collect_cash);
		
		initViews();
		
		// This first setData runs before any reply: payAccountList is still null, so only the hint
		// and minimum are shown.
		setData();
		
		getData();
	}
	
	private void getData() {
		
		progressDialog = AppUtil.showProgressDialog(this, R.string.dialog_data);
		
		gplHttpClient = new GetPayListHttpClient(new String[0], new String[0], 
				this, new IplayBaseHttpClient.ActivityOperation() {
			
			@Override
			public void afterRequestSuccess() {
				payAccountList = gplHttpClient.getPayList();
				tryCancelDialog();
			}
			
			@Override
			public void afterRequestFail() {
				// A failure still reads whatever list the client holds and counts as an answer, so
				// the dialog closes either way.
				payAccountList = gplHttpClient.getPayList();
				tryCancelDialog();
			}
		});
		gplHttpClient.execute(Constants.url_get_pay_list);
		
		gccClient = new GetCollectCashLimitHttpClient(new String[0], new String[0], 
				this, new IplayBaseHttpClient.ActivityOperation() {
			
			@Override
			public void afterRequestSuccess() {
				tryCancelDialog();
			}
			
			@Override
			public void afterRequestFail() {
				tryCancelDialog();
			}
		});
		gccClient.execute(Constants.url_cash_limit);
	}
	
	private void tryCancelDialog() {
		
		// Each of the two startup requests calls this once, on success or failure. For example,
		// the pay list answers first (count 1, nothing happens), then the limit answers (count 2),
		// setData redraws and the dialog is cancelled. If the dialog is no longer showing at 2, no
		// redraw happens.
		reqCounter ++;
		if (reqCounter == 2 && progressDialog != null && progressDialog.isShowing()) {
			setData();
			progressDialog.cancel();
		}
	}

	private void setData() {
		
		String allMoney = dmsSharedPreference.getString("com.evsazo.iplay.prefs.total.money");
		etAmount.setHint(String.format(getString(R.string.hint_amount_money), allMoney));
		
		oneCashLimit = dmsSharedPreference.getInt("com.evsazo.iplay.prefs.one.cash.limit");
		
		tvCashLimit.setText(String.format(getString(R.string.one_lowest_limit), oneCashLimit));
		
		// Without a list, as before the replies arrive, the account row is left as it is.
		if (payAccountList != null) {
			// The loop stops at the first type-1 account; if none is found, alipay keeps its
			// previous value.
			for (PayAccount payAccount : payAccountList) {
				if (payAccount.getPayType() == 1) {//支付宝
					alipay = payAccount;
					break;
				}
			}
			
			// With an account, its number is shown as plain text, the underlined switch link
			// appears, and the checkbox is ticked so validation can pass.
			if (alipay != null) {
				tvAlipayNum.setText(alipay.getAccount());
				tvAlipayNum.setTextColor(getResources().getColor(R.color.black_444444));
				tvAlipayNum.setClickable(false);
				tvAlipayNum.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				tvSwitchAlipay.setVisibility(View.VISIBLE);
				tvSwitchAlipay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				
				chkAlipay.setEnabled(true);
				chkAlipay.setChecked(true);
			} else {
				// Without one, the number row becomes a clickable, underlined bind prompt and the
				// checkbox is disabled.
				tvAlipayNum.setText(R.string.bind_alipay_an);
				tvAlipayNum.setVisibility(View.VISIBLE);
				tvAlipayNum.setTextColor(getResources().getColor(R.drawable.red));
				tvAlipayNum.setClickable(true);
				tvAlipayNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				
				chkAlipay.setEnabled(false);
			}
		}
	}

	private void initViews() {
		etAmount = (EditText)findViewById(R.id.amount);
		chkAlipay = (CheckBox)findViewById(R.id.chkAlipay);
		tvAlipayNum = (TextView) findViewById(R.id.alipayNum);
		tvSwitchAlipay = (TextView) findViewById(R.id.switchAlipay);
		tvCashLimit = (TextView) findViewById(R.id.cashLimit);
		textView_amount = (TextView)findViewById(R.id.textView_amount);
		editTextUIChange();
		etAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
				// Stored before every change so afterTextChanged can undo it.
				oldAmount = cs.toString();
			}

			// 小数点后最多两位，超出时恢复原值
			@Override
			public void afterTextChanged(Editable edit) {
				// The substring starts at the point, so length 4 means three decimals: "12.345"
				// gives ".345" and is reset to the stored "12.34". The reset fires the watcher
				// again with at most two decimals, so it does not loop.
				int indexPoint = edit.toString().indexOf(".");
				if (indexPoint != -1
						&& edit.toString().substring(indexPoint).length() == 4) {
					etAmount.setText(oldAmount);
				}
			}
		});
	}
	
	
	public void onCollectCashClick(View v) {
		
		if (validation()) {
			
			// The pay-password dialog is built only when the pay_pwd preference is true and no
			// dialog is held. Confirming stores the password and sends the request.
			if (dmsSharedPreference.getBoolean("pay_pwd") && payDialog == null) {
				payDialog = new PayDialog(this);
				payDialog.setPrimaryTitle(getString(R.string.input_collect_cash_pwd));
				payDialog.setAmount(etAmount.getText().toString());
				payDialog.setOnConfirmClick(new PayDialog.OnConfirmClick() {
		
					@Override
					public void confirm(String password) {
						payPwd = password;
						collectCash();
					}
				});
				payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dropping the reference lets the next tap build a fresh dialog.
						payDialog = null;
					}
				});
				
				payDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					
					@Override
					public void onShow(DialogInterface dialog) {
						
					}
				});
				payDialog.show();
				
			} else {
				new IplayDialog(this).setPrimaryTitle("还未设置支付密码")
				.setCancelBtnTxt(getString(R.string.cancel))
				.setConfirmBtnTxt("去设置")
				.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {
					
					@Override
					public void onConfirmClick() {
						Intent i = new Intent(CollectCashActivity.this.getBaseContext(),
								SetPayPwdActivity.class);
						startActivity(i);
						
					}
				})
				.show();
			}
		}
	}

	private void collectCash() {
		
		String[] keys = {"pay_id", "pay_money", "pay_pwd"};
		// Parallel arrays: pay_id is the selected account's id, pay_money the raw field text, and
		// pay_pwd the password from PayDialog.
		String[] values = {String.valueOf(alipay.getId()), etAmount.getText().toString(), payPwd };
		ccClient = new CollectCashHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {
			
			@Override
			public void afterRequestSuccess() {
				// Success shows a one-button dialog whose confirm closes the screen.
				new IplayDialog(CollectCashActivity.this).useConfirmOnly(CollectCashActivity.this.getString(R.string.sure))
				.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {
					
					@Override
					public void onConfirmClick() {
						finish();
					}
				})
				.setPrimaryTitle(CollectCashActivity.this.getString(R.string.collect_cash_success))
				.show();
			}
			
			@Override
			public void afterRequestFail() {
				// Failure shows the message held by the client and keeps the screen open.
				new IplayDialog(CollectCashActivity.this).useConfirmOnly(CollectCashActivity.this.getString(R.string.sure))
				.setPrimaryTitle(ccClient.getMsg())
				.show();
			}
		});
		
		ccClient.execute(Constants.url_collect_cash);
	}


	private boolean validation() {
		
		boolean result = false ;
		
		// Checks run in order; the first one that fails shows a toast and leaves result false.
		if (!chkAlipay.isChecked()) {
			toast("你想把钱提到哪儿~~");
		} else if (TextUtils.isEmpty(etAmount.getText()) || ".".equals(etAmount.getText().toString())) {
			toast("请输入提现金额");
		} else {
			// No stored balance counts as none
			String allMoney = dmsSharedPreference.getString("com.evsazo.iplay.prefs.total.money");
			float totalMoney = TextUtils.isEmpty(allMoney) ? 0 : Float.parseFloat(allMoney);
			float collectCash = Float.parseFloat(etAmount.getText().toString());
			// Example: with a stored balance of "50.00" and a minimum of 10, "60" fails the
			// balance check, "5" fails the minimum and "20" passes.
			if (collectCash > totalMoney) {
				toast("余额不足，请修改提现金额");
			} else if (collectCash < oneCashLimit) {
				toast("不能低于最低提现金额");
			}else{
				result = true;
			}
		}
		
		return result;
	}
	
	public void openBindAlipay(View v) {
		
		Intent intent = new Intent(this, BindAliPayActivity.class);
		// Passes the current account, which is null when none is bound; the result comes back
		// under REQ_CODE_BIND_ALIPAY.
		intent.putExtra("pay_account", alipay);
		startActivityForResult(intent, REQ_CODE_BIND_ALIPAY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_BIND_ALIPAY:
			// A cancelled or other result leaves the account and list as they were.
			if (resultCode == RESULT_OK) {
				alipay = (PayAccount)data.getSerializableExtra("pay_account");
				// The list is replaced by the single account returned from the binding screen
				// before the view is refreshed (it is still null while the accounts load).
				payAccountList = new ArrayList<PayAccount>();
				payAccountList.add(alipay);
				setData();
			}
			break;

		default:
			break;
		}
	}
	
	private void editTextUIChange() {

		etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On focus gained the label turns green. On an empty field it also slides up from
				// 35 px below over 500 ms, and the hint is cleared so the label takes its place.
				if (hasFocus) {
					textView_amount.setVisibility(View.VISIBLE);
					textView_amount.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (etAmount.getText() == null ||"".equals(etAmount.getText().toString())) {
						TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_amount.startAnimation(tAnim);
						
						etAmount.setHint("");
					}
				}else {
					// On focus lost with an empty field, the balance hint returns and the label is
					// hidden; the label turns grey in every focus-lost case.
					if (etAmount.getText() == null || "".equals(etAmount.getText().toString())) {
						etAmount.setHint(String.format(getString(R.string.hint_amount_money), dmsSharedPreference.getString("com.evsazo.iplay.prefs.total.money")));
						textView_amount.setVisibility(View.INVISIBLE);
					}
					textView_amount.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
				
			}
		});
	}
}
