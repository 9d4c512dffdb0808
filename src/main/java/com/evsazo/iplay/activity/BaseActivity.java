/*
 * Common base for the app's screens. onCreate reads the display size, writes the options of the
 * shared location client and gets the sensor, vibrator and preference services. onResume and
 * onPause pair the analytics, push and accelerometer calls, so the accelerometer is listened to
 * only while the screen is in front; onResume also registers the home-key receiver. A strong
 * accelerometer reading vibrates and posts a message that the handler turns into a haveShake()
 * call, but only when canShake is true and no shake has been handled yet. The header helpers find
 * their views by the ids backBtn, titleHeader, leftTxt and rightTxt in the subclass layout.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evsazo.iplay.R;
import com.evsazo.iplay.application.LocationApplication;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.util.PhoneInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Base for the app's screens. Each instance is in the shared static listActivity until it is
 * destroyed. It sets up the location client options, accelerometer shake detection and home-key
 * tracking for background state.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Page name for the analytics start and end calls; onCreate replaces it with the concrete
	 * subclass's simple name, so each screen reports under its own class name.
	 */
	String activityName = "BaseActivity";
	LocationApplication app;
	LocationClient mLocationClient;
	LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	String tempcoor = "bd09ll";
	/**
	 * Raw list shared by all screens: onCreate adds each instance and onDestroy removes it, so it
	 * holds the screens created and not yet destroyed, in creation order.
	 */
	public static ArrayList listActivity = new ArrayList();
	SensorManager sensorManager;
	Vibrator vibrator;
	/**
	 * Message code that the sensor listener sends to handler to report a detected shake.
	 */
	private final int SENSOR_SHAKE = 10;
	/**
	 * Gate checked by the sensor listener; readings are ignored while it is false, which is its
	 * default value.
	 */
	boolean canShake;
	/**
	 * Set once a shake has been handled; while it is true, later shakes neither vibrate nor reach
	 * haveShake().
	 */
	boolean hasShaked = false;
	int width,height;
	DmsSharedPreference dmsSharedPreference;
	PhoneInfo phoneInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listActivity.add(this);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityName = this.getClass().getSimpleName();
		WindowManager wm = this.getWindowManager();
		width=wm.getDefaultDisplay().getWidth();  
		height=wm.getDefaultDisplay().getHeight();
		// Automatic activity duration tracking is turned off, so the page start and end calls in
		// onResume and onPause do the page timing.
		MobclickAgent.openActivityDurationTrack(false);
		
		phoneInfo=new PhoneInfo(this);
		// 定位相关
		app = (LocationApplication) this.getApplication();
		// The client belongs to the application object and is shared by all screens; each screen
		// rewrites its options in InitLocation.
		mLocationClient = app.mLocationClient;
		InitLocation();
		// 摇一摇
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		dmsSharedPreference=DmsSharedPreference.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for the close-system-dialogs broadcast, which carries the reason used below to
		// detect the home key.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(  
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		MobclickAgent.onPageStart(activityName);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// 摇一摇
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(activityName);
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// 摇一摇
		if (sensorManager != null) {
			// Unregistering here limits shake detection to the time the screen is in the
			// foreground.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listActivity.remove(this);
		unregisterReceiver(mHomeKeyEventReceiver);
	}
	/**
	 * 定位
	 */
	private void InitLocation() {
		// Only configures the shared client (high accuracy, bd09ll coordinates, a request every
		// 1000 ms, address data in results); starting it is left to other code.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 摇一摇监听
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if(canShake){
				float[] values = event.values;
				float x = values[0]; // x轴方向的加速度
				float y = values[1]; // y轴方向的加速度
				float z = values[2]; // z轴方向的加速度
				// Threshold in m/s², and at least two axes must exceed it at once. For example
				// x=20, y=-19, z=3 counts as a shake, but x=25 with y=z=5 does not. Gravity alone
				// gives about 9.8 on one axis, so a phone at rest never triggers it.
				int medumValue = 18;
				if ((Math.abs(x) > medumValue && Math.abs(y) > medumValue)
						|| (Math.abs(y) > medumValue && Math.abs(z) > medumValue)
						|| (Math.abs(x) > medumValue && Math.abs(z) > medumValue)) {
					if(!hasShaked){
						vibrator.vibrate(200);
						// The shake is posted as a message, so haveShake() runs from the handler's
						// queue after this sensor callback has returned.
						Message msg = new Message();
						msg.what = SENSOR_SHAKE;
						handler.sendMessage(msg);
					}
				}
			}

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	
	 /**
	  * Hook for subclasses, called through the handler once for each reported shake; empty by
	  * default.
	  */
	 public void haveShake(){};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				// Set before haveShake() so the listener stops reporting; later shakes are
				// reported only after hasShaked is false again.
				hasShaked = true;
				haveShake();
				break;
			}
		}
	};
	/**
	 * Click target for the back button in layouts; it just finishes the screen.
	 */
	public void back(View v) {
		finish();
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏返回按钮
	 */
	protected void hideBackBtn() {
		View v = findViewById(R.id.backBtn);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示返回键
	 */
	public void showBackBtn() {
		View v = findViewById(R.id.backBtn);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
		// Keeps the back button and the left text apart: this hides the left text, and setLeftTxt
		// hides the back button.
		hideLeftTxt();
	}

	/**
	 * 标题
	 */
	protected void setHeaderTitle(String str) {
		// Unlike the back-button helpers, this has no null check, so the layout must contain
		// titleHeader.
		TextView tv = (TextView) findViewById(R.id.titleHeader);
		tv.setText(str);
	}

	protected void setHeaderTitle(int resId) {
		TextView tv = (TextView) findViewById(R.id.titleHeader);
		tv.setText(resId);
	}

	/**
	 * 左侧文本
	 */
	protected void setLeftTxt(String txt) {
		hideBackBtn();
		TextView leftTxt = (TextView) findViewById(R.id.leftTxt);
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setText(txt);
	}

	/**
	 * 隐藏左侧文本
	 */
	protected void hideLeftTxt() {
		findViewById(R.id.leftTxt).setVisibility(View.GONE);
	}

	public void hideRightTxt() {
		findViewById(R.id.rightTxt).setVisibility(View.GONE);
	}

	/**
	 * 右侧文本
	 */
	protected void setRightTxt(String txt) {
		TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(txt);
	}

	protected void setLeftTxt(int id) {
		hideBackBtn();
		TextView leftTxt = (TextView) findViewById(R.id.leftTxt);
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setText(id);
	}

	protected void setRightTxt(int id) {
		TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(id);
	}

	/**
	 * Empty click hooks for the header texts, for subclasses to override.
	 */
	public void onLeftTxtClick(View v) {

	}

	public void onRightTxtClick(View v) {
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the app as in the background in the shared config; the key goes on to the default
		// handling either way.
		if (keyCode == KeyEvent.KEYCODE_HOME) {  
        	ConfigHelper.isBackground=true;
            return super.onKeyDown(keyCode, event);  
        } else {  
            return super.onKeyDown(keyCode, event);  
        } 
    }
	
	/**
	 * A close-system-dialogs broadcast whose reason extra is homekey also marks the app as in the
	 * background, so home presses are caught even when they never reach onKeyDown.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver () {  
       String SYSTEM_REASON = "reason";  
       String SYSTEM_HOME_KEY = "homekey";// home key  
       @Override  
        public void onReceive(Context context, Intent intent) {  
          String action = intent.getAction();  
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
                String reason = intent.getStringExtra(SYSTEM_REASON);  
              // TextUtils.equals takes a missing reason extra (null) without throwing.
              if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {  
                   ConfigHelper.isBackground=true;
               }  
            }  
        }  
    };
}
