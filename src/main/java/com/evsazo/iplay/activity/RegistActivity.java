/*
 * Registers a user by mobile number in two requests. Tapping get_code checks the number, clears
 * the shared ConfigHelper access token, starts a 60-second countdown and asks the server for an
 * auth code. Tapping next checks mobile, code and password, then submits them. On success it opens
 * Regist_NickActivity; on failure it toasts the server message. The countdown runs on a background
 * thread that lowers the shared seconds field once a second and posts to handler, which updates
 * the label on the UI thread and re-enables it at zero.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.CheckoutCodeHttpClient;
import com.evsazo.iplay.network.GetAuthCodeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.view.MyEditText;

/**
 * ☆欢迎注册吖,请输入你的手机号码带上我吧~.~
 * ，我们会给你发送个验证码☆
 */
public class RegistActivity extends BaseActivity {
	
	/** 手机号码 */
	MyEditText editTextMobile;
	/** 验证码 */
	MyEditText code;
	/** 密码 */
	MyEditText password;
	/** 当前密码的值 */
	Editable s_password;
	/** 获取验证码 */
	TextView get_code;
	/** 下一步操作 */
	Button netStep;
	/** 返回上一页 */
	Button fanhui;
	/** 设备id */
	public static String deviceId;

	/**
	 * Mobile, password and auth code are static fields. getCode and checkoutCode overwrite them
	 * with the latest input on each tap, and the values stay reachable from the class after this
	 * activity finishes.
	 */
	public static String mobile;

	public static String pass;

	/** 手机信息 */
	public static String phoneInfo;
	
	TextView textView_phone,textView_authcode,textView_password,userName;

	public static String authCode;

	// 验证成功后的登陆操作
	CheckoutCodeHttpClient checkoutCodeHttpClient;
	
	/**
	 * 倒计时时间总数
	 */
	int seconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "RegistActivity";
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		textView_phone = (TextView) findViewById(R.id.textView_phone);
		textView_authcode = (TextView) findViewById(R.id.textView_authcode);
		textView_password = (TextView) findViewById(R.id.textView_password);
		
		
		editTextMobile = (MyEditText) findViewById(R.id.phone);
		code = (MyEditText) findViewById(R.id.authnumber);
		password = (MyEditText) findViewById(R.id.password);
		setEditTextChanged(password);

		userName = (TextView) findViewById(R.id.userName);

		String user_nickName_check = dmsSharedPreference.getString("nickname");
		// A null nickname keeps the layout's default text. An empty one shows the fallback name in
		// red.
		if (user_nickName_check != null) {
			userName.setText(user_nickName_check);
		}
		if ("".equals(user_nickName_check)) {
			userName.setText("我玩");
			userName.setTextColor(getResources().getColor(R.color.red_83939));
		}
		netStep = (Button) findViewById(R.id.btn_nextop);
		fanhui = (Button) findViewById(R.id.btn_fanhui);

		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistActivity.this.finish();
			}
		});

		// The device id is read once here and sent as device_token with every code request.
		PhoneInfo phoneInfo = new PhoneInfo(this);
		deviceId = phoneInfo.getDeviceId();
		netStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkoutCode();
			}
		});

		get_code = (TextView) findViewById(R.id.get_code);
		get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		editTextUIChange();
	}
	
	/**
	 * Each call starts a new thread that shares seconds with handler and onDestroy. The loop ends
	 * once seconds reaches 0. Starting from 60, it posts 60 messages one second apart, and the
	 * last one sees seconds at 0.
	 */
	private void setDaojishi(){
		new Thread(){
			public void run() {
			super.run();
			while (seconds>0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				seconds--;
				handler.sendEmptyMessage(0);
			}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		seconds = 0; // ends the countdown thread
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		mobile = editTextMobile.getText().toString();
		// An invalid number only shows a toast; the countdown and the request start only for a
		// number that passes isMobileNO.
		if(!isMobileNO(mobile)){
			Toast.makeText(this, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
		// 开始倒计时并请求验证码
		
		get_code.setClickable(false);
		// The label shows the starting value, e.g. "60", before the first tick. The button stays
		// unclickable until handler sees 0.
		get_code.setText(String.valueOf(seconds));
		setDaojishi();
		
		String[] names = { "device_token", "mobile", "type" };
		String[] values = { deviceId, mobile, "1" };
		// 还没登陆
		ConfigHelper.access_token = "";
		GetAuthCodeHttpClient getAuthCodeHttpClient = new GetAuthCodeHttpClient(
				names, values, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
					}

					@Override
					public void afterRequestFail() {

					}
				});
		// Both callbacks are empty, so the outcome of the code request does not change this
		// screen.
		getAuthCodeHttpClient.execute(new String[] { Constants.url_getCode });
		}
	}

	/**
	 * 验证是否验证码
	 */
	private void checkoutCode() {
		authCode = code.getText().toString();
		pass = password.getText().toString();
		mobile = editTextMobile.getText().toString();
		// The checks run in order and stop at the first failure: empty mobile, empty code, empty
		// password, wrong mobile format, then a password under 6 characters.
		if (mobile == null || mobile.trim().equals("")) {
			Toast.makeText(this, getResources().getString(R.string.toast_no_phone), Toast.LENGTH_SHORT).show();
		}else if(authCode == null || authCode.trim().equals("")){
			Toast.makeText(this, getResources().getString(R.string.toast_no_code), Toast.LENGTH_SHORT).show();
		}else if(pass == null || pass.trim().equals("")){
			Toast.makeText(this, getResources().getString(R.string.toast_no_pass), Toast.LENGTH_SHORT).show();
		}else if (!AppUtil.isMobileNO(mobile)) {
			Toast.makeText(this, getResources().getString(R.string.err_mobile), Toast.LENGTH_SHORT).show();
		} else if (s_password.toString().length() < 6) {
			Toast.makeText(this, "密码最低6位字符", Toast.LENGTH_SHORT).show();
		} else {
			String[] name = { "mobile", "code", "password", "is_register" };
			String[] value = { mobile, authCode, pass, "1"};
			checkoutCodeHttpClient = new CheckoutCodeHttpClient(name, value,
					this, new IplayBaseHttpClient.ActivityOperation() {

						// On success the user moves to nickname entry, and this screen is finished
						// so back does not return to it.
						@Override
						public void afterRequestSuccess() {
							
							Intent i = new Intent();
							i.setClass(RegistActivity.this, Regist_NickActivity.class);
							startActivity(i);
							RegistActivity.this.finish();
						}

						@Override
						public void afterRequestFail() {
							// The text is read from the client assigned to the field just above,
							// which is the same instance that made this request.
							String message = checkoutCodeHttpClient.getMessage();
							Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
			checkoutCodeHttpClient
					.execute(new String[] { Constants.url_checkout_code });
		}
	}

	/**
	 * 手机号的正则表达式
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// 手机号前不带区号
		String telRegex = "[1][3578]\\d{9}";
		// Null or empty input returns false before matching. The pattern needs exactly 11 digits:
		// a 1, then 3, 5, 7 or 8, then nine more digits. So "15000000000" matches, while
		// "16000000000" or a 10-digit number does not.
		if (TextUtils.isEmpty(mobiles)) {
			return false;

		} else {
			return mobiles.matches(telRegex);
		}
	}

	private void setEditTextChanged(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stored for the length check in checkoutCode. It stays null until the password
				// field is first edited.
				s_password = s;
			}
		});

	}
	
	/**
	 * All three fields follow one pattern. On focus the label turns green, and if the field is
	 * empty its hint is cleared and the label slides up from 35 pixels below over 500 ms. When
	 * focus is lost, an empty field gets its hint back and hides its label, and the label turns
	 * gray.
	 */
	private void editTextUIChange() {
		editTextMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					textView_phone.setVisibility(View.VISIBLE);// 显示提示文本
					textView_phone.setTextColor(getResources().getColor(R.color.green_4cd964));
					
					if (editTextMobile.getText() == null || "".equals(editTextMobile.getText().toString())) {
						/* 位移动画 */
						TranslateAnimation tAnim = new TranslateAnimation(0f, 0f, 35f, 0f);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_phone.startAnimation(tAnim);
						editTextMobile.setHint("");// 去除hint

					}
				} else {
					if (editTextMobile.getText() == null || "".equals(editTextMobile.getText().toString())) {
						editTextMobile.setHint(RegistActivity.this.getResources().getString(R.string.phoneNumber));
						textView_phone.setVisibility(View.INVISIBLE);// 隐藏
					}
					textView_phone.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
					
				}
			}
		});

		code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					textView_authcode.setVisibility(View.VISIBLE);
					textView_authcode.setTextColor(getResources().getColor(R.color.green_4cd964));
					
					if (code.getText() == null || "".equals(code.getText().toString())) {
						code.setHint("");

						/* 位移动画 */
						TranslateAnimation tAnim = new TranslateAnimation(0f, 0f, 35f, 0f);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_authcode.startAnimation(tAnim);

				}
				} else {
					if (code.getText() == null || "".equals(code.getText().toString())) {
						code.setHint(RegistActivity.this.getResources().getString(R.string.authnumber));
						textView_authcode.setVisibility(View.INVISIBLE);

					}
					textView_authcode.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					textView_password.setVisibility(View.VISIBLE);
					textView_password.setTextColor(getResources().getColor(R.color.green_4cd964));
					
					if (password.getText() == null || "".equals(password.getText().toString())) {
						password.setHint("");
						// 位移动画
						TranslateAnimation tAnim = new TranslateAnimation(0f, 0f, 35f, 0f);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_password.startAnimation(tAnim);
					}
					
				} else {
					if (password.getText() == null || "".equals(password.getText().toString())) {
						password.setHint(RegistActivity.this.getResources().getString(R.string.password));
						textView_password.setVisibility(View.INVISIBLE);
					}
					textView_password.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
	}
	
	/**
	 * Created on the UI thread, so the countdown thread posts here and never touches views itself.
	 * At 0 it restores the get-code text, re-enables the button and resets seconds to 60 for the
	 * next request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if (seconds==0) {
				get_code.setText(RegistActivity.this.getResources().getString(R.string.get_authnumber));
				get_code.setClickable(true);
				//重置倒计时
				seconds = 60;
			}else {
				get_code.setText(String.valueOf(seconds));
			}
		};
	};
	

}
