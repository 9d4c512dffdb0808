/*
 * Changes either the login password or the payment password. The mode is read once from the
 * launching intent's action into login. That flag drives the title, the input limits (12 masked
 * text characters versus 6 masked digits), the hints, the forgot-password target and the endpoint
 * that receives the request. alterPwd first runs validation, which also copies the three fields
 * into oldPwd, newPwd and surePwd, then posts them with the device id through
 * AlterPasswordHttpClient. Success shows a toast and closes the screen; failure shows the client's
 * message. Focus listeners on each field swap its hint for a floating label.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.AlterPasswordHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.MyEditText;

public class AlterLoginPasswordActivity extends BaseActivity {

	/**
	 * Kept as a field so the failure callback can read the server message from the same client
	 * instance that ran the request.
	 */
	private AlterPasswordHttpClient alterPasswordHttpClient;
	MyEditText currentPassword;
	MyEditText newPassword;
	MyEditText surePassword;

	private TextView txtForgetPwd;
	private String oldPwd;
	private String newPwd;
	private String surePwd;

	public static final String ACTION_PAY = "pay";
	public static final String ACTION_LOGIN = "login";

	/**
	 * True for the login password, false for the payment password.
	 */
	boolean login;

	TextView textView_currentPassword;
	TextView textView_newPassword;
	TextView textView_surePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpassword);
		// getIntentInfo must run before initTitle and initView, because both branch on login.
		getIntentInfo();
		initTitle();
		initView();
	}

	private void getIntentInfo() {
		Intent i = getIntent();
		// Any action other than ACTION_LOGIN, ACTION_PAY included, selects payment mode.
		if (i.getAction().equals(ACTION_LOGIN))
			login = true;
		else
			login = false;
	}

	private void initTitle() {
		if (login) {
			setHeaderTitle("修改登录密码");
		} else {
			setHeaderTitle("修改支付密码");
		}

	}

	private void initView() {
		txtForgetPwd = (TextView) findViewById(R.id.forget_password);
		txtForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		currentPassword = (MyEditText) findViewById(R.id.receive_name);
		newPassword = (MyEditText) findViewById(R.id.mobile);
		surePassword = (MyEditText) findViewById(R.id.postNumber);
		textView_currentPassword = (TextView) findViewById(R.id.textView_receive_name);
		textView_newPassword = (TextView) findViewById(R.id.textView_mobile);
		textView_surePassword = (TextView) findViewById(R.id.textView_postNumber);
		if (login) {
			// Login mode: each field holds at most 12 characters of masked text.
			currentPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
			newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
			surePassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

			currentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			surePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			currentPassword.setHint("当前登录密码");
			newPassword.setHint("新登录密码");
			surePassword.setHint("确定新登录密码");
		} else {
			// Payment mode: masked numeric keypad capped at 6 digits. Together with validation's
			// minimum of 6, a new payment password must be exactly 6 digits.
			currentPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			surePassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

			currentPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			newPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			surePassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

			currentPassword.setHint("当前支付密码");
			newPassword.setHint("新支付密码");
			surePassword.setHint("确定新支付密码");
			// Only payment mode relabels the link; login mode keeps the layout's own text.
			txtForgetPwd.setText("忘记支付密码");
		}
		// Listeners are attached last; their blur handlers restore the same mode-specific hints
		// set above.
		editTextUIChange();
	}

	/**
	 * Passes the current mode on as the intent action so the reset screen handles the matching
	 * password, then closes this screen.
	 */
	public void forgetPwd(View v) {
		Intent i = new Intent();
		if (login) {
			i.setAction(ACTION_LOGIN);
		} else {
			i.setAction(ACTION_PAY);
		}
		i.setClass(this, ForgetPasswordActivity.class);
		startActivity(i);
		finish();
	}

	public void alterPwd(View v) {

		if (validation()) {

			// Parallel arrays: keys[i] names values[i]. verify_pwd carries the confirmation, which
			// equals new_pwd once validation passes.
			String[] keys = { "old_pwd", "new_pwd", "verify_pwd", "device_token" };
			String[] values = { oldPwd, newPwd, surePwd, phoneInfo.getDeviceId() };

			// A new client is built on each valid click.
			alterPasswordHttpClient = new AlterPasswordHttpClient(keys, values, this,
					new IplayBaseHttpClient.ActivityOperation() {
						@Override
						public void afterRequestSuccess() {
							toast("密码修改成功");
							finish();
						}

						@Override
						public void afterRequestFail() {

							toast(alterPasswordHttpClient.getMsg());
						}
					});

			// The endpoint follows the mode, matching the limits set in initView.
			if (login)
				alterPasswordHttpClient.execute(Constants.url_alter_password_login);
			else
				alterPasswordHttpClient.execute(Constants.url_alter_password_pay);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each showing one toast: empty current,
	 * empty new, the length of the new password, then a mismatch. Only the new password's length
	 * is checked; the confirmation is only compared with it. Example in login mode: a 5-character
	 * new password fails the length check, and a valid 6-character one fails if the confirmation
	 * differs in one character.
	 */
	private boolean validation() {
		boolean result = false;
		// Fills the fields that alterPwd sends, so alterPwd must call this before it builds its
		// values array.
		oldPwd = currentPassword.getText().toString();
		newPwd = newPassword.getText().toString();
		surePwd = surePassword.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			toast("请输入当前密码");
		} else if (TextUtils.isEmpty(newPwd)) {
			toast("请输入新密码");
		} else {
			if (login) {
				if (newPwd.length() < 6 || newPwd.length() > 12) {
					toast("密码长度为6-12个字符~");
					return result;
				}
			} else {
				if (newPwd.length() < 6) {
					toast("密码长度为6个数字");
					return result;
				}
			}
			if (!newPwd.equals(surePwd)) {
				toast("两次密码不统一，请核对");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * All three fields get the same floating label. On focus the label shows in green; if the
	 * field is empty, the label slides up from 35 pixels below over 500 ms and the hint is cleared
	 * so the two do not overlap. On blur, an empty field gets its mode-specific hint back and the
	 * label hides; the label turns grey in both cases.
	 */
	private void editTextUIChange() {
		currentPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_currentPassword.setVisibility(View.VISIBLE);
					textView_currentPassword.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (null == currentPassword.getText() || "".equals(currentPassword.getText().toString())) {
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_currentPassword.startAnimation(tAnim);
						currentPassword.setHint("");
					}
				} else {
					if (null == currentPassword.getText() || "".equals(currentPassword.getText().toString())) {
						currentPassword.setHint(login ? "当前登录密码" : "当前支付密码");
						textView_currentPassword.setVisibility(View.INVISIBLE);
					}
					textView_currentPassword.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});

		// Same behaviour as the current-password field, except that the hint is cleared before the
		// animation starts.
		newPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_newPassword.setVisibility(View.VISIBLE);
					textView_newPassword.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (null == newPassword.getText() || "".equals(newPassword.getText().toString())) {
						newPassword.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_newPassword.startAnimation(tAnim);
					}
				} else {
					if (null == newPassword.getText() || "".equals(newPassword.getText().toString())) {
						newPassword.setHint(login ? "新登录密码" : "新支付密码");
						textView_newPassword.setVisibility(View.INVISIBLE);
					}
					textView_newPassword.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		// Same pattern for the confirmation field.
		surePassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_surePassword.setVisibility(View.VISIBLE);
					textView_surePassword.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (null == surePassword.getText() || "".equals(surePassword.getText().toString())) {
						surePassword.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_surePassword.startAnimation(tAnim);
					}
				} else {
					if (null == surePassword.getText() || "".equals(surePassword.getText().toString())) {
						surePassword.setHint(login ? "确定新登录密码" : "确定新支付密码");
						textView_surePassword.setVisibility(View.INVISIBLE);
					}
					textView_surePassword.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});

	}
}
