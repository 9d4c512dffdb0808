/*
 * Runs a two-step password reset for either the login password or the pay password, chosen by the
 * launching intent's action. Step one takes a phone number and an SMS code: getCode requests the
 * code and starts a 60-second resend countdown, and checkVcode verifies it. On success the same
 * two input fields are reconfigured to take the new password and its confirmation, and the button
 * text switches to the finish string. nextStep, back and the focus listeners all read that button
 * text or nextStop to tell which step is showing. resetPwd then submits the phone, code and both
 * passwords.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.CheckVcodeHttpClient;
import com.evsazo.iplay.network.ForgetPasswordHttpClient;
import com.evsazo.iplay.network.GetAuthCodeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient.ActivityOperation;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.MyEditText;

public class ForgetPasswordActivity extends BaseActivity {

	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_PAY = "pay";

	MyEditText etPhone;
	MyEditText etVcode;
	
	/**
	 * True for the login-password flow and false for the pay-password flow; it picks the SMS type,
	 * the input limits and the header title.
	 */
	boolean login;
	/**
	 * False during the phone/code step and true after the code is verified; the focus listeners
	 * use it to choose which hint to restore.
	 */
	boolean nextStop;
	private Button btnNext;
	private TextView tvGetCode;
	
	/**
	 * Values captured in step one are kept so that resetPwd can send them after the fields have
	 * been cleared and reused for the passwords.
	 */
	private String phoneNumber, code, password, surePassword;
	
	private CheckVcodeHttpClient cvClient;
	private ForgetPasswordHttpClient forgetPasswordHttpClient;
	private String okMsg = "修改成功";
	
	private String type;
	private String forgetType;
	private TextView textView_phone;
	private TextView textView_authcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forgetpassword);

		getIntentInfo();
		initView();
	}
	
	/**
	 * Only the exact action "login" selects the login flow; any other action, including null,
	 * falls to the pay flow with type and forgetType "1".
	 */
	private void getIntentInfo() {
		Intent intent = getIntent();

		String action = intent.getAction();
		if (ACTION_LOGIN.equals(action)) {
			login = true;
			type = "0";
			forgetType = "0";
		} else {
			login = false;
			type = "1";
			forgetType = "1";
		}
	}
	
	private void initView() {
		setHeaderTitle(R.string.forget_password);
		textView_phone = (TextView) findViewById(R.id.textView_phone);
		textView_authcode = (TextView) findViewById(R.id.textView_authcode);
		etPhone = (MyEditText) findViewById(R.id.phone);
		etVcode = (MyEditText) findViewById(R.id.authnumber);
		

		if(!login){
			setHeaderTitle(R.string.pay_password);
		}else{
			setHeaderTitle(R.string.login_password);
		}

		btnNext = (Button) findViewById(R.id.btnNext);
		tvGetCode = (TextView) findViewById(R.id.textview_getcode);
		tvGetCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvGetCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = etPhone.getText().toString();
				getCode();
			}
		});
		
		editTextUIChange();
		// When an access token is stored, the phone field is locked and prefilled with the saved
		// mobile, so the code goes to the account's own number.
		if(!TextUtils.isEmpty(dmsSharedPreference.getString("access_token"))){
			etPhone.setFocusable(false);
			etPhone.setText(dmsSharedPreference.getString("mobile"));
		}
		
	}

	/**
	 * Dispatches on the button label rather than on nextStop: in the finish step the phone and
	 * code fields hold the new password and its confirmation.
	 */
	public void nextStep(View v) {
		String finish = getResources().getString(R.string.finish);

		if(finish.equals(btnNext.getText().toString())){
			
			password = etPhone.getText().toString();
			surePassword = etVcode.getText().toString();
			
			if (TextUtils.isEmpty(password)) {
				toast("请输入密码~");
				return;
			} else if (password.length()<6||password.length() > 12) {
				toast("密码长度为6-12个字符~");
				return;
			}
			
			if(!password.equals(surePassword)){
				toast("两次密码不统一，请核对");
				return;
			}
			
			resetPwd();

		}else{
			code = etVcode.getText().toString();
			phoneNumber = etPhone.getText().toString();

			if (TextUtils.isEmpty(phoneNumber)) {
				toast("请输入手机号~");
				return;
			} else if (TextUtils.isEmpty(code)) {
				toast("请输入验证码~");
				return;
			}else {
				checkVcode();
			}
		};
	}

	/**
	 * In the password step this restores the phone/code layout, the limits of 11 and 6 digits, and
	 * the saved phone and code, instead of closing the screen. It closes the screen only from step
	 * one.
	 */
	@Override
	public void back(View v) {

		String finish = getResources().getString(R.string.finish);

		if(finish.equals(btnNext.getText().toString())){
			etPhone.setFilters(new InputFilter[]{  
					new InputFilter.LengthFilter(11)  
			});  
			etVcode.setFilters(new InputFilter[]{  
					new InputFilter.LengthFilter(6)  
			});  
			etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
			etVcode.setInputType(InputType.TYPE_CLASS_NUMBER);
			etPhone.setHint(getString(R.string.phoneNumber));
			etVcode.setHint(getString(R.string.authnumber));
			
			etPhone.setText(phoneNumber);
			etVcode.setText(code);
			tvGetCode.setVisibility(View.VISIBLE);
			tvGetCode.setClickable(true);
			tvGetCode.setText(getString(R.string.get_authnumber));
			btnNext.setText(R.string.nextstep);
			nextStop = false;
			textView_phone.setText(getString(R.string.phoneNumber));
			textView_authcode.setText(getString(R.string.authnumber));
			// Re-locks the phone field that checkVcode made focusable again for password entry.
			if(!TextUtils.isEmpty(dmsSharedPreference.getString("access_token"))){
				etPhone.setFocusable(false);
				etPhone.setText(dmsSharedPreference.getString("mobile"));
			}
		}else{
			finish();
		}
	}
	
	/**
	 * The request carries the phone number and code read in nextStep. Only a successful response
	 * moves the screen to the password step, and a failure toasts the server message and stays on
	 * step one.
	 */
	private void checkVcode() {
		
		String keys[] = { "mobile", "code" };
		String values[] = { phoneNumber, code };
		cvClient = new CheckVcodeHttpClient(keys, values,
				this, new ActivityOperation() {
			
			@Override
			public void afterRequestSuccess() {
				nextStop = true;
				// Stops the resend countdown, because the get-code link is hidden in the next step
				// and back() resets its text and clickability itself.
				cdTimer.cancel();
				etPhone.setFocusable(true);
				etPhone.setFocusableInTouchMode(true);
				etPhone.requestFocus();
				etPhone.findFocus();
				
				etPhone.setText("");
				etVcode.setText("");
				etPhone.setHint(getResources().getString(R.string.newpassword));
				etVcode.setHint(getResources().getString(R.string.surepassword));
				
				// Login passwords are text up to 12 characters. Pay passwords are numeric, masked,
				// and limited to 6 digits.
				if(login){
					etPhone.setFilters(new InputFilter[]{  
							new InputFilter.LengthFilter(12)  
					});
					etVcode.setFilters(new InputFilter[]{  
							new InputFilter.LengthFilter(12)  
					});
					etPhone.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					etVcode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}else{
					etPhone.setFilters(new InputFilter[]{  
							new InputFilter.LengthFilter(6),  
					});
					etVcode.setFilters(new InputFilter[]{  
							new InputFilter.LengthFilter(6)  
					});
					etPhone.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_NUMBER);
					etVcode.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_NUMBER);
				}
				
				etPhone.setHint(getResources().getString(R.string.newpassword));
				etVcode.setHint(getResources().getString(R.string.surenewpassword));
				textView_phone.setText(getResources().getString(R.string.newpassword));
				textView_authcode.setText(getResources().getString(R.string.surenewpassword));
				tvGetCode.setVisibility(View.GONE);
				btnNext.setText(getString(R.string.finish));
			}
			
			@Override
			public void afterRequestFail() {
				toast(cvClient.getMsg());
			}
		});
		cvClient.execute(new String[] { Constants.url_check_vcode });
	}
	
	/**
	 * The server receives the code again along with the device id and forgetType ("0" login, "1"
	 * pay). On success it shows okMsg and closes the screen.
	 */
	private void resetPwd() {
		String keys[] = { "mobile", "code", "new_pwd", "verify_pwd", "device_tokens", "type"};
		String values[] = { phoneNumber, code, password, surePassword, phoneInfo.getDeviceId(), forgetType };
		String func = Constants.url_forgetpassword;
		forgetPasswordHttpClient = new ForgetPasswordHttpClient(keys, values, this,
				new ActivityOperation() {
					
					@Override
					public void afterRequestSuccess() {
						toast(okMsg);
						finish();
					}
					
					@Override
					public void afterRequestFail() {
						toast(forgetPasswordHttpClient.getMsg());
					}
				});
		forgetPasswordHttpClient.execute(new String[] { func });
	}

	/**
	 * The link is disabled before the request and re-enabled only on failure or when the countdown
	 * ends, which prevents duplicate sends. The SMS type is "2" for login and "4" for pay.
	 */
	private void getCode(){
		
		if(AppUtil.isMobileNO(phoneNumber)){
			tvGetCode.setClickable(false);

			if(login){
				type = "2";
			}else {
				type = "4";
			}
			
			String[] keys = { "mobile", "type"};
			String[] values = { phoneNumber, type};
			GetAuthCodeHttpClient getCode = new GetAuthCodeHttpClient(keys, values, this,
					new ActivityOperation() {

						@Override
						public void afterRequestSuccess() {
							cdTimer.start();
						}

						@Override
						public void afterRequestFail() {
							tvGetCode.setClickable(true);
						}
					});
			getCode.execute(new String[] { Constants.url_getCode });
		}else{
			toast("手机号有误~");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cdTimer.cancel();
	}

	/**
	 * Runs for 60 s and ticks every 1 s. The label shows whole seconds left, for example 45300 ms
	 * shows 45.
	 */
	private CountDownTimer cdTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setText("发送中(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			tvGetCode.setText(R.string.get_authnumber);
			tvGetCode.setClickable(true);
		}
	};
	
	/**
	 * Routes the hardware back key through back(), so it steps from the password step to step one
	 * rather than leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Floating-label behaviour: on focus, the caption above the field turns green and, if the
	 * field is empty, slides down 35 px over 500 ms while the hint is cleared. On blur with an
	 * empty field, the hint for the current step returns and the caption hides.
	 */
	private void editTextUIChange(){

		etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//获得焦点
					textView_phone.setVisibility(View.VISIBLE);
					textView_phone.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(etPhone.getText() == null || "".equals(etPhone.getText().toString())){
						TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_phone.startAnimation(tAnim);
						etPhone.setHint("");
					}
				} else{
					//失去焦点
					if(etPhone.getText() == null || "".equals(etPhone.getText().toString())){
						if(nextStop){
							etPhone.setHint(getResources().getString(R.string.newpassword));
						}else{
							etPhone.setHint(getResources().getString(R.string.phoneNumber));
						}
						textView_phone.setVisibility(View.INVISIBLE);
					}
					textView_phone.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});

		etVcode.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//获得焦点
					textView_authcode.setVisibility(View.VISIBLE);
					textView_authcode.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(etVcode.getText() == null || "".equals(etVcode.getText().toString())){
						etVcode.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_authcode.startAnimation(tAnim);
					}
				} else{
					//失去焦点
					if(etVcode.getText() == null || "".equals(etVcode.getText().toString())){
						if(nextStop){
							etVcode.setHint(getResources().getString(R.string.surenewpassword));
						}else{
							etVcode.setHint(getResources().getString(R.string.authnumber));
						}
						textView_authcode.setVisibility(View.INVISIBLE);
					}
					textView_authcode.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
	}
}
