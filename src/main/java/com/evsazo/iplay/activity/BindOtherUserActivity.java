/*
 * Completes a sign-in that began with a WeiXin or QQ profile. The profile arrives in the launching
 * intent and its avatar is shown. The user then adds a mobile number, SMS code and password, which
 * are posted with the profile to the other-register endpoint; on success MainActivity opens. The
 * intent action picks source "1" (weixinuser) or "2" (qqUser), and the profile fields are copied
 * only when the user submits. Background threads never touch views: the avatar download and the
 * code countdown write shared fields (bitmap, seconds) and post messages to two main-thread
 * handlers that update the screen.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.QQUserInfo;
import com.evsazo.iplay.model.WeiXinUserInfo;
import com.evsazo.iplay.network.CheckoutMobileRegistHttpClient;
import com.evsazo.iplay.network.GetAuthCodeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.LoginOtherHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.view.MyEditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BindOtherUserActivity extends BaseActivity {

	Button netStep;
	Button fanhui;
	MyEditText editTextMobile;//手机号
	MyEditText code;//验证码
	MyEditText password;//密码
	/**
	 * Set from the latest check-mobile response: true on success, false on failure, and false
	 * before any answer arrives. It only decides whether focusing the password field shows the
	 * password-sync toast.
	 */
	boolean isRegister ;
	TextView get_code;//获取验证码
	private String mobile;
	private String phoneInfo;
	private String deviceId;// 手机唯一标示码
	private ImageView headerImage;
	private String headimgurl;
	private Bitmap bitmap;
	/**
	 * Shared by the countdown thread, which lowers it once a second, and the main-thread handler,
	 * which displays it. The get-code click sets it to 60 before starting the thread.
	 */
	int seconds;
	WeiXinUserInfo weiXinUserInfo;
	 String  weixinUrl_AccessToken = null;
	 String  weixinUrl_UserInfo    = null;
	 
	 String open_id=null;
		String nickname=null;
	    String gender=null;
	    String avatar=null;
	    /**
	     * Login source sent to the server: "1" for the weixinuser action, "2" for qqUser, and null
	     * for any other action.
	     */
	    String source=null;
	   
	private QQUserInfo qqUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist); 
		// getIntentInfo runs before initView but only queues message 2. The handler processes it
		// after onCreate returns, so headerImage is already assigned when the downloaded bitmap is
		// shown.
		getIntentInfo();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		seconds = 0; // ends the countdown thread

	}
	private void getIntentInfo() {
		
		Intent intent = getIntent();
		if(intent !=null){
			String action = intent.getAction();//获取各自的action不同的登录源 进行区别操作
			if("weixinuser".equals(action)){
				source= "1";
			    weiXinUserInfo = (WeiXinUserInfo) intent.getSerializableExtra("weixinuser");
			    // A missing profile returns before any avatar download is queued.
			    if(weiXinUserInfo==null) return;
			    
				headimgurl= weiXinUserInfo.getHeadimgurl();
				//设置图片
				 Message message = myHandler.obtainMessage();
				 // Message 2 makes myHandler start the download thread when the main thread
				 // reaches it.
				 message.what = 2;
				 message.sendToTarget();
			}
			if("qqUser".equals(action)){
				source = "2";
				qqUserInfo = (QQUserInfo) intent.getSerializableExtra("qqUser");
				if(qqUserInfo!=null){
				headimgurl = qqUserInfo.getHeadimgurl();
				//设置图片
				 Message message = myHandler.obtainMessage();
				 message.what = 2;
				 message.sendToTarget();
				 }
			}
		}
	}

	private void initView() {
		
		editTextMobile = (MyEditText) findViewById(R.id.phone);
		code = (MyEditText) findViewById(R.id.authnumber);
		password = (MyEditText) findViewById(R.id.password);
		headerImage = (ImageView) findViewById(R.id.user_image);
		netStep = (Button) findViewById(R.id.btn_nextop);
		fanhui = (Button) findViewById(R.id.btn_fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		PhoneInfo myPhoneInfo = new PhoneInfo(this);
		deviceId = myPhoneInfo.getDeviceId();
		netStep.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				otherLogin();

			}
		});
		
		/**
		 * 获取验证码
		 */
		get_code = (TextView) findViewById(R.id.get_code);
		get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A bad number only gets checkMobileRegist's toast: no code request, no countdown.
				if (!AppUtil.isMobileNO(editTextMobile.getText().toString())) {
					checkMobileRegist(editTextMobile.getText().toString());
					return;
				}
				// Sixty-second lock: the label becomes unclickable and shows 60, so another tap
				// cannot start a second request or countdown thread while this one runs.
				seconds = 60;
				get_code.setClickable(false);
				get_code.setText(String.valueOf(seconds));
				// getCode also fires a check-mobile request, which refreshes isRegister for the
				// password-field toast.
				getCode();
				setDaojishi();
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus&&isRegister){
					Toast.makeText(BindOtherUserActivity.this, "设置密码后，原账户登录密码将同步更新", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}

	/**
	 * 开启登录 
	 */
	private void otherLogin(){
		// If the action matched neither source, or came without its profile, the profile fields
		// stay null and are sent that way.
		if("2".equals(source) && qqUserInfo != null){
			this.open_id = this.qqUserInfo.getUid();
			this.nickname = this.qqUserInfo.getNickname();
			this.gender = String.valueOf(this.qqUserInfo.getGender());
			this.avatar = this.qqUserInfo.getHeadimgurl();
		}
		if("1".equals(source) && weiXinUserInfo != null){
			this.open_id = this.weiXinUserInfo.getOpenid();
			this.nickname = this.weiXinUserInfo.getNickname();
			this.gender = String.valueOf(this.weiXinUserInfo.getSex());
			this.avatar = this.weiXinUserInfo.getHeadimgurl();
		}
		String mobile=editTextMobile.getText().toString();
		String pass=password.getText().toString();
		String getCode=code.getText().toString();
				// keys and values are parallel arrays: each value is sent under the key at the
				// same index, so both lists must keep the same order.
				String[] keys = { "open_id", "nickname", "gender", "avatar",
						"password", "mobile", "code", "source" };
				
				String[] values = { open_id, nickname, gender, avatar,pass,mobile,getCode,
						source };
				
				LoginOtherHttpClient client = new LoginOtherHttpClient(keys, values,
						BindOtherUserActivity.this, new IplayBaseHttpClient.ActivityOperation() {

							@Override
							public void afterRequestSuccess() {
								
								Intent i=new Intent();
								i.setClass(BindOtherUserActivity.this, MainActivity.class);
								startActivity(i);
								// Finishing removes this screen, so Back from MainActivity does
								// not return to the binding form.
								BindOtherUserActivity.this.finish();
							}

							// On failure the screen stays open with its input untouched.
							@Override
							public void afterRequestFail() {
								
							}
				});
				client.execute(Constants.url_other_register);
	}
	private void getCode() {
		mobile = editTextMobile.getText().toString();
        // The check-mobile request runs alongside the code request; its answer arrives on its own
        // callback and only updates isRegister.
        checkMobileRegist(mobile);
			String[] keys = new String[] { "device_token", "mobile", "type" };
			String[] values = new String[] { deviceId, mobile, "1" };
			ConfigHelper.access_token = "";
			GetAuthCodeHttpClient getCodeClient = new GetAuthCodeHttpClient(keys,
					values, this, new IplayBaseHttpClient.ActivityOperation() {

						@Override
						public void afterRequestSuccess() {
						}

						@Override
						public void afterRequestFail() {
						}
					});
			getCodeClient.execute(Constants.url_getCode);
	}
	/**
	 * 在新线程中把网络的头像读取到bitmap上
	 * @param url 头像地址
	 */
	private void setHeaderImage(final String url) {
		// The download runs off the main thread; its result reaches the view only through message
		// 3.
		new Thread() {
			public void run() {
				URL picUrl = null;
				try {
					picUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL leaves picUrl null, so the thread ends without touching bitmap.
				if(picUrl!=null){
					try (InputStream in = picUrl.openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// decodeStream stores null for data it cannot decode, and after an IOException
					// bitmap keeps its earlier value. Only a non-null bitmap triggers message 3.
					if(bitmap!=null){
						Message message = myHandler.obtainMessage();
						message.what = 3;
						message.sendToTarget();
					}
				}
			}
		}.start();
	}
		/**
		 * 开启一个Handler 处理界面当中的信息（所有对见面的操作放在主线程当中进行，获取进行网络请求的子线程当中不能对界面进行操作）
		 */
		private Handler myHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 2 starts the avatar download for headimgurl; 3 shows the bitmap that the
				// download thread stored.
				case 2:
					setHeaderImage(headimgurl);
					break;
				case 3:
					headerImage.setImageBitmap(bitmap);
					break;
				}
			}
		};
		
		/**
		 * 开启一个handler倒计时
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Reached zero: restore the label text, make it tappable again and preset seconds
				// to 60 for the next tap. Starting from 60, the thread posts 59 down to 0 over
				// sixty seconds, and the post for 0 lands here.
				if (0 == seconds) {
					get_code.setText(getResources().getString(
							R.string.get_authnumber));
					get_code.setClickable(true);
					seconds = 60;
				} else {
					get_code.setText(String.valueOf(seconds));
				}
			}
		};
		/**
		 *启动倒计时线程 根据seconds 更改 上面handler当中的 控件显示
		 */
		private void setDaojishi(){
			new Thread(){
			public void run() {
				super.run();
				// Sleeps first, then decrements and posts, so each value from 59 down to 0 appears
				// one second after the one before.
				while(seconds>0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					seconds--;
					handler.sendEmptyMessage(0);
				}
			}
			}.start();
		}
		/**
		 * 判断是否为注册手机
		 */
		private void checkMobileRegist(String mobile){
			// An invalid number only shows the err_mobile toast and sends nothing. A valid one
			// asks the server whether it is registered, and only the success or failure callback
			// sets isRegister.
			if (!AppUtil.isMobileNO(mobile)) {
				Toast.makeText(this,
						getResources().getString(R.string.err_mobile),
						Toast.LENGTH_SHORT).show();
			} else {
				String[] keys = new String[] {"mobile"};
				String[] values = new String[] {mobile};
				CheckoutMobileRegistHttpClient httpClient = new CheckoutMobileRegistHttpClient(
						keys, values, this, new IplayBaseHttpClient.ActivityOperation() {
							@Override
							public void afterRequestSuccess() {
								isRegister=true;
							}
							@Override
							public void afterRequestFail() {
								isRegister=false;
							}
				});
				httpClient.execute(Constants.url_check_mobile);
			}
		}
	

}
