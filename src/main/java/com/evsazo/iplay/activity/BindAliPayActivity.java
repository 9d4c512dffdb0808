/*
 * Screen for binding a new Alipay account or editing an existing one. A PayAccount passed in as
 * pay_account fills the form. The mobile field is read-only and filled from saved preferences, and
 * getCode asks for an SMS code for that number. bindAlipay checks the form, then sends to the edit
 * URL with pay_id when the account has a positive id and to the bind URL otherwise. On success it
 * stores the returned id and hands the account back as the activity result. Each field's focus
 * listener swaps the field's hint for a label above it.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.PayAccount;
import com.evsazo.iplay.network.BindAlipayHttpClient;
import com.evsazo.iplay.network.GetAuthCodeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.Constants;

public class BindAliPayActivity extends BaseActivity{

	private EditText etRealName,etAlipayNum,etMobile,etAuthNum;
	private TextView textView_realName,textView_alipayNum,textView_mobile,textView_authNum;
	/**
	 * Account passed in by the caller, or created in bindAlipay; returned to the caller as
	 * pay_account on success.
	 */
	private PayAccount aliPay;
	/**
	 * Trimmed field values copied by validation(); the request builders read them after it returns
	 * true.
	 */
	private String realName,alipayNum,mobile,authNum;
	private BindAlipayHttpClient bindAliClient;
	private GetAuthCodeHttpClient gcClient;
	private TextView tvGetCode;
	/**
	 * 60 s countdown with 1 s ticks. With 42000 ms left, the link shows (42). onFinish restores
	 * the label and re-enables the link that getCode disabled.
	 */
	private CountDownTimer cdTimer = new CountDownTimer(60000,1000){

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setText("发送中(" + millisUntilFinished/1000 + ")");
		}

		@Override
		public void onFinish() {
			tvGetCode.setText(R.string.get_authnumber);
			tvGetCode.setClickable(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no account is passed, which makes the screen add a new account.
		aliPay = (PayAccount) getIntent().getSerializableExtra("pay_account");
		setContentView(R.layout.activity_bind_alipay);
		setHeaderTitle(R.string.bind_alipay);
		initViews();
		setData();
	}

	private void initViews(){
		textView_realName = (TextView)findViewById(R.id.textView_realName);
		textView_alipayNum = (TextView)findViewById(R.id.textView_alipayNum);
		textView_mobile = (TextView)findViewById(R.id.textView_mobile);
		textView_authNum = (TextView)findViewById(R.id.textView_authNum);
		etRealName = (EditText)findViewById(R.id.realName);
		etAlipayNum = (EditText)findViewById(R.id.alipayNum);
		etMobile = (EditText)findViewById(R.id.mobile);
		// The mobile number cannot be edited here; setData fills it from preferences.
		etMobile.setClickable(false);
		etMobile.setFocusable(false);
		etAuthNum = (EditText)findViewById(R.id.authNum);
		tvGetCode = (TextView)findViewById(R.id.getCode);
		tvGetCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		editTextUIChange();
		
	}

	private void setData(){
		if(aliPay != null){
			etRealName.setText(aliPay.getRealName());
			// Puts the cursor after the name; a null name puts it at 0.
			etRealName.setSelection(aliPay.getRealName() == null ? 0 : aliPay.getRealName().length());
			etAlipayNum.setText(aliPay.getAccount());
			etMobile.setText(aliPay.getMobile());
			realName = aliPay.getRealName();
			alipayNum = aliPay.getAccount();
			mobile = aliPay.getMobile();
		}
		// Runs even when an account was passed, so the saved preference value replaces the
		// account's own mobile.
		etMobile.setText(dmsSharedPreference.getString("mobile"));
		mobile = etMobile.getText().toString();
	}

	/**
	 * 数据验证
	 */
	private boolean validation(){
		// The fields are copied before the checks and read by the caller after a true result. The
		// mobile is not checked here; getCode checks its format instead.
		realName = etRealName.getText().toString().trim();
		mobile = etMobile.getText().toString().trim();
		alipayNum = etAlipayNum.getText().toString().trim();
		authNum = etAuthNum.getText().toString().trim();
		if(TextUtils.isEmpty(realName)){
			toast("请输入支付宝真实姓名");
			return false;
		}
		if(TextUtils.isEmpty(alipayNum)){
			toast("请输入支付宝账号");
			return false;
		}
		if(TextUtils.isEmpty(authNum)){
			toast("请输入验证码");
			return false;
		}
		return true;
	}

	/**
	 * Click handler for the submit button; nothing is sent unless validation() passes.
	 */
	public void bindAlipay(View v){
		if(validation()){
			if(aliPay == null){
				aliPay = new PayAccount();
			}
			aliPay.setAccount(alipayNum);
			aliPay.setMobile(mobile);
			aliPay.setPayType(1);
			aliPay.setRealName(realName);
			String url = Constants.url_bind_alipay;
			String[] keys;
			String[] values;
			// An id above 0 means the account already exists: the edit URL is used and pay_id goes
			// first. Otherwise the bind URL is used without pay_id. Keys and values are parallel
			// arrays and must stay in the same order.
			if(aliPay.getId() > 0){
				url = Constants.url_edit_alipay;
				keys = new String[]{"pay_id","real_name","account_name","mobile","code"};
				values = new String[]{String.valueOf(aliPay.getId()),realName,alipayNum,mobile,authNum};
			}else{
				keys = new String[]{"real_name","account_name","mobile","code"};
				values = new String[]{realName,alipayNum,mobile,authNum};
			}
			bindAliClient = new BindAlipayHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {

				@Override
				public void afterRequestSuccess() {
					Intent data = new Intent();
					// Takes the id from the response, so a newly bound account goes back to the
					// caller with its server id.
					aliPay.setId(bindAliClient.getPayId());
					data.putExtra("pay_account", aliPay);
					setResult(RESULT_OK, data);
					finish();
				}

				@Override
				public void afterRequestFail() {
					// On failure the server's message is shown and the form stays open for another
					// try.
					toast(bindAliClient.getMsg());
				}
			});
			bindAliClient.execute(url);
		} 
	}

	public void getCode(View v){
		// Checks the mobile set in setData, not a fresh read of the field.
		if(!AppUtil.isMobileNO(mobile)){
			toast(getString(R.string.err_mobile));
			return;
		}
		// Disabled until the request fails or the countdown ends, so a second request cannot start
		// while one is pending or counting down.
		tvGetCode.setClickable(false);
		String[] keys = {"device_token","mobile","type"};
		String[] values = {phoneInfo.getDeviceId(),mobile,"3"};
		gcClient = new GetAuthCodeHttpClient(keys, values,this, new IplayBaseHttpClient.ActivityOperation() {
			
			@Override
			public void afterRequestSuccess() {
				// The countdown starts only after the server accepts the request.
				cdTimer.start();
			}
			
			@Override
			public void afterRequestFail() {
				toast(gcClient.getMsg());
				tvGetCode.setClickable(true);
			}
		});
		gcClient.execute(Constants.url_getCode);
	}
	
	public class TextChange implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Runs validation() on each edit, which shows a toast for the first empty required
			// field.
			validation();
		}
		
	}
	
	/**
	 * 输入框获得焦点时UI变化
	 */
	private void editTextUIChange(){
		// Every field follows the same pattern. On focus, its label turns green; if the field is
		// empty, the hint clears and the label slides up 35 px over 500 ms. On blur, an empty
		// field gets its hint back and the label is hidden, and the label turns gray either way.
		etRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					//显示标题栏
					textView_realName.setVisibility(View.VISIBLE);
					textView_realName.setTextColor(getResources().getColor(R.color.green_4cd964));
					//隐藏hint
    				if (etRealName.getText() == null || "".equals(etRealName.getText().toString())) {
    					//设置标题栏从下向上移动的动画
    					TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
    					tAnim.setDuration(500);
    					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    					textView_realName.startAnimation(tAnim);
						etRealName.setHint("");
					}
				}else {
					//显示hint，隐藏标题栏
					if (etRealName.getText() == null || "".equals(etRealName.getText().toString())) {
						etRealName.setHint(getResources().getString(R.string.real_name));
						// INVISIBLE rather than GONE keeps the label's space, so the form does not
						// shift when the label hides.
						textView_realName.setVisibility(View.INVISIBLE);
					}
					textView_realName.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
				
			}
		});
		etAlipayNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_alipayNum.setVisibility(View.VISIBLE);
					textView_alipayNum.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (etAlipayNum.getText() == null || "".equals(etAlipayNum.getText().toString())) {
						etAlipayNum.setHint("");
    					TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
    					tAnim.setDuration(500);
    					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    					textView_alipayNum.startAnimation(tAnim);
					}		
				}else {
					if (etAlipayNum.getText() == null || "".equals(etAlipayNum.getText().toString())) {
						etAlipayNum.setHint(getResources().getString(R.string.alipay_num));
						textView_alipayNum.setVisibility(View.INVISIBLE);
					}
					textView_alipayNum.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_mobile.setVisibility(View.VISIBLE);
					textView_mobile.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (etMobile.getText() == null || "".equals(etMobile.getText().toString())) {
    					etMobile.setHint("");
    					TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
    					tAnim.setDuration(500);
    					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    					textView_mobile.startAnimation(tAnim);
					}
					
				}else {
					if (etMobile.getText() == null || "".equals(etMobile.getText().toString())) {
						etMobile.setHint(getResources().getString(R.string.phoneNumber));
						textView_mobile.setVisibility(View.INVISIBLE);
					}
					textView_mobile.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		etAuthNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_authNum.setVisibility(View.VISIBLE);
					textView_authNum.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (etAuthNum.getText() == null || "".equals(etAuthNum.getText().toString())) {
						etAuthNum.setHint("");
    					TranslateAnimation tAnim = new TranslateAnimation(0,0,35,0);
    					tAnim.setDuration(500);
    					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    					textView_authNum.startAnimation(tAnim);
					}	
				}else{
					if (etAuthNum.getText() == null || "".equals(etAuthNum.getText().toString())) {
						etAuthNum.setHint(getResources().getString(R.string.authnumber));
						textView_authNum.setVisibility(View.INVISIBLE);
					}
					textView_authNum.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
	}
}
