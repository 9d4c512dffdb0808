/*
 * Runs a three-page shake screen (red packet, nearby beacon, TV) in a ViewPager and turns each
 * shake into a server request for the mode of the current page. The page index is mirrored in the
 * static flag, and haveShake reads it to pick getShakeCount then shakeRed, a Bluetooth LE beacon
 * scan then shakeLanya, or shakeTv. hasShaked is set true as a request starts and is reset on
 * every success, failure, dialog button or cancel. Results open RedPacketActivity, CouponActivity
 * or GameCenterActivity, show a message dialog, or go out as broadcasts ("01", "03", "04")
 * carrying the last coupon.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.bluetooth.iBeaconClass;
import com.evsazo.iplay.fragment.ShakeCircumFragment;
import com.evsazo.iplay.fragment.ShakeRedPacketFragment;
import com.evsazo.iplay.fragment.ShakeTVFragment;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.model.TVProgram;
import com.evsazo.iplay.network.GetLanyaUUIDHttpClient;
import com.evsazo.iplay.network.GetShakeCountHttpClient;
import com.evsazo.iplay.network.GetShakeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.ShakeLanyaHttpClient;
import com.evsazo.iplay.network.ShakeTVHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.IplayDialog;
import com.evsazo.iplay.view.ShakeRedDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShakeFragmentActivity extends BaseActivity {
	/**
	 * Page index 0..2 that haveShake switches on; set by tab clicks and again by onPageSelected,
	 * and static, so every instance shares it.
	 */
	public static int flag = 0;
	private ImageView yaozhoubian;
	private static final int SENSOR_SHAKE = 10;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private HorizontalScrollView mHsv;
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;
	/**
	 * 1 * 60000 ms, so a scan that matches nothing is stopped by endScan after one minute.
	 */
	private static final long SCAN_PERIOD = 1 * 60000;
	private boolean mScanning;
	PopupWindow popupWindow;
	int width;
	BluetoothAdapter mBluetoothAdapter;
	private WebView webView;
	private String status;
	private int count;
	int height;
	LinearLayout linearLayout01;
	LinearLayout linearLayout02;
	LinearLayout linearLayout03;
	protected ViewPager viewPager;

	protected int currentPage = 0;
	protected TextView label01;
	protected TextView label02;
	protected TextView label03;
	protected ImageView tabline;
	protected List<Fragment> list;
	protected int tabLineLength;
	/**
	 * Left x of the radio-button indicator after the last animation; the next TranslateAnimation
	 * starts from here.
	 */
	private int currentIndicatorLeft = 0;
	ShakeLanyaHttpClient shakeLanyaHttpClient;
	ShakeTVHttpClient shakeTVHttpClient;
	GetLanyaUUIDHttpClient client;

	ShakeRedPacketFragment shakeRedPacketFragment;

	ShakeCircumFragment shakeCircumFragment;
	GetShakeHttpClient getShakeHttpClient;
	GetShakeCountHttpClient getShakeCountHttpClient;
	RedPacket redPacket;
	TVProgram program;
	Coupon_Shake coupon_Shake;
	/**
	 * Last beacon whose UUID matched uuidList; once set, later shakes on page 1 reuse it and skip
	 * scanning.
	 */
	iBeaconClass.iBeacon ibeacon;
	IplayDialog iplayDialog;
	ShakeTVFragment tvFragment;
	ShakeRedDialog shakeRedDialog;
	/**
	 * Filled by getLanyaUUID; stays null until that request succeeds, and the scan callback treats
	 * null as nothing to match.
	 */
	private List<String> uuidList;
	private Handler lanyanHandler;
	/**
	 * Request code passed with the system enable-Bluetooth intent and checked in onActivityResult.
	 */
	private int REQUEST_ENABLE_BT = 100;
	/**
	 * Message.what that the scan callback posts to handler once a beacon matches.
	 */
	private final int IBEAN = 20;
	/**
	 * Three tab titles; the length sets TabFragmentPagerAdapter's page count and the radio buttons
	 * built in initNavigationHSV.
	 */
	public static String[] tabTitle = { "摇红包", "摇周边", "摇电视" };

	/**
	 * Static, sent as "type" by getShakeCount; when it is 2, shakeRed broadcasts "getRedLive"
	 * after each request and omits the remaining-count line for type "1" results.
	 */
	public static int shaktType = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shake);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		shakeRedDialog = new ShakeRedDialog(this);
		iplayDialog = new IplayDialog(this);
		canShake = true;
		initTitle();
		initTabLine();
		mLocationClient.start();
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		initView();
		getLanyaUUID();
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchToTv();
		if(viewPager == null){}
	}

	/**
	 * With ConfigHelper.whetherShakeTv set, it jumps to page 2 and places the underline directly,
	 * e.g. on a 1080 px screen tabLineLength is 360 and leftMargin becomes 720. Otherwise a set
	 * isH5 flag is cleared once and the current page is kept; with neither flag set, it returns to
	 * page 0.
	 */
	private void switchToTv() {
		if (ConfigHelper.whetherShakeTv) {
			viewPager.setCurrentItem(2, true);
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tabline
					.getLayoutParams();
			ll.leftMargin = tabLineLength * 2;
			tabline.setLayoutParams(ll);
		} else {
			if (ConfigHelper.isH5) {
				ConfigHelper.isH5 = false;
			} else {
				viewPager.setCurrentItem(0, true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initTitle() {
		setHeaderTitle("摇一摇");
		setRightTxt("活动说明");
		ImageButton back = (ImageButton) findViewById(R.id.backBtn);
		back.setVisibility(View.GONE);
	}

	/**
	 * Sizes the underline to a third of the screen width, e.g. 1080 / 3 = 360 px; the pager
	 * listener and switchToTv move it in multiples of this length.
	 */
	protected void initTabLine() {
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics
				displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		tabLineLength = displayMetrics.widthPixels / 3;
		Log.i("线条宽度", tabLineLength + "");
		tabline = (ImageView) this.findViewById(R.id.tabline);

		ViewGroup.LayoutParams lp = tabline.getLayoutParams();
		lp.width = tabLineLength;
		tabline.setLayoutParams(lp);

	}

	/**
	 * Builds one radio button per tab title, each tabLineLength wide, in place of any existing
	 * children, and sizes the indicator to a third of the screen.
	 */
	private void initNavigationHSV() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / 3;
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.nav_radiogroup_item, null);
			// Ids equal the child positions, which setListener relies on when it calls
			// getChildAt(checkedId) and setCurrentItem(checkedId).
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(tabLineLength,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * The list order (red packet, nearby, TV) fixes which page index means which mode; flag
	 * values, label layouts and the tab-line multiples all assume 0, 1, 2 in this order.
	 */
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.shake_viewpager);
		label01 = (TextView) findViewById(R.id.label01);
		label01.setText(getString(R.string.shake_redpacket));
		label01.setTextColor(this.getResources().getColor(R.drawable.red));
		label02 = (TextView) findViewById(R.id.label02);
		label02.setText(getString(R.string.shake_circum));
		label03 = (TextView) findViewById(R.id.label03);
		label03.setText(getString(R.string.shake_tv));
		linearLayout01 = (LinearLayout) findViewById(R.id.label_layout01);
		linearLayout02 = (LinearLayout) findViewById(R.id.label_layout02);
		linearLayout03 = (LinearLayout) findViewById(R.id.label_layout03);
		list = new ArrayList<Fragment>();
		shakeRedPacketFragment = new ShakeRedPacketFragment(this, width);
		shakeCircumFragment = new ShakeCircumFragment(this);
		tvFragment = new ShakeTVFragment(this);
		list.add(shakeRedPacketFragment);
		list.add(shakeCircumFragment);
		list.add(tvFragment);

		// The adapter serves these same three instances, so the fields above refer to the
		// fragments that are actually shown.
		MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		linearLayout01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Besides switching pages, each tab click sets flag and clears hasShaked right
				// away; onPageSelected repeats both once the page actually changes.
				viewPager.setCurrentItem(0);
				flag = 0;
				hasShaked = false;
				informShakeRed();
			}
		});
		linearLayout02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				flag = 1;
				hasShaked = false;
			}
		});
		linearLayout03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(2);
				flag = 2;
				hasShaked = false;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.i("tuzi",
						position + "," + positionOffset + ","
								+ positionOffsetPixels);
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tabline
						.getLayoutParams();
				// Only the listed (currentPage, position) pairs set the margin, always to a whole
				// multiple of tabLineLength, so the underline jumps between tabs rather than
				// sliding; e.g. currentPage 1 with position 0 (dragging back toward the first
				// page) keeps it at 1 * tabLineLength until a new page is selected. Other pairs
				// leave the margin as it was.
				if (currentPage == 0 && position == 0) {
					ll.leftMargin = currentPage * tabLineLength;
					ll.leftMargin = 0 * tabLineLength;
					Log.i("leftMargin", ll.leftMargin + "");
					Log.i("leftMargin", ll.leftMargin + "");
				} else if (currentPage == 1 && position == 1) {
					ll.leftMargin = 1 * tabLineLength;
				} else if (currentPage == 1 && position == 0) {
					ll.leftMargin = 1 * tabLineLength;
				} else if (currentPage == 2 && position == 1) {
					ll.leftMargin = 2 * tabLineLength;
				} else if (currentPage == 0 && position == 2) {
					ll.leftMargin = 0 * tabLineLength;
				}

				tabline.setLayoutParams(ll);



			}


			@Override
			public void onPageSelected(int position) {
				// currentPage must be updated before onTabChanged, which reads it. Entering page 1
				// checks Bluetooth and may show the enable prompt; any other page broadcasts "04"
				// with the last coupon_Shake, which may be null.
				currentPage = position;
				onTabChanged();
				if (currentPage == 1) {
					getBluetooth();
				} else {
					Intent intent = new Intent();
					intent.setAction("04");
					intent.putExtra("coupon", coupon_Shake);
					sendBroadcast(intent);
				}
				hasShaked = false;
				flag = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onRightTxtClick(View view) {
		showState();
	}

	/**
	 * Grays all three labels, then highlights the current one; only page 0 keeps the right-hand
	 * text that opens showState, and pages 0 and 2 broadcast "04" with the last coupon.
	 */
	private void onTabChanged() {
		label01.setTextColor(this.getResources()
				.getColor(R.color.gray_666666));
		label02.setTextColor(this.getResources()
				.getColor(R.color.gray_666666));
		label03.setTextColor(this.getResources()
				.getColor(R.color.gray_666666));
		switch (currentPage) {
		case 0:
			label01.setTextColor(this.getResources().getColor(
					R.drawable.red));
			setRightTxt("活动说明");
			Intent intent = new Intent();
			intent.setAction("04");
			intent.putExtra("coupon", coupon_Shake);
			sendBroadcast(intent);
			informShakeRed();
			break;
		case 1:
			label02.setTextColor(this.getResources().getColor(
					R.drawable.red));
			hideRightTxt();
			break;
		case 2:
			label03.setTextColor(this.getResources().getColor(
					R.drawable.red));
			hideRightTxt();
			Intent intent01 = new Intent();
			intent01.setAction("04");
			intent01.putExtra("coupon", coupon_Shake);
			sendBroadcast(intent01);
			break;
		default:
			break;
		}
	}


	/**
	 * Installs a pager listener that clicks the matching radio button, replacing the listener set
	 * in initView, since setOnPageChangeListener keeps only one. A checked change animates the
	 * indicator in 100 ms from currentIndicatorLeft to the button's left, switches the page and
	 * scrolls the strip; the scroll target is the button's left minus child 2's left for id 2
	 * (which is 0) and minus child 2's left for ids 0 and 1, a negative value.
	 */
	private void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					rg_nav_content.getChildAt(position).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (rg_nav_content.getChildAt(checkedId) == null) {
							return;
						}

						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft,
								rg_nav_content.getChildAt(checkedId).getLeft(), 0f,
								0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						iv_nav_indicator.startAnimation(animation);
						viewPager.setCurrentItem(checkedId);

						currentIndicatorLeft = rg_nav_content.getChildAt(checkedId)
								.getLeft();
						mHsv.smoothScrollTo(
								(checkedId > 1 ? rg_nav_content
										.getChildAt(checkedId).getLeft() : 0)
										- rg_nav_content
												.getChildAt(2).getLeft(), 0);
					}
				});
	}

	/**
	 * Shows a popup the size of the display below the title view; a tap anywhere on its content
	 * dismisses it.
	 */
	private void showPopupWindow() {
		WindowManager windowManager = getWindowManager();
		Display dispaly = windowManager.getDefaultDisplay();
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_yaozhoubian, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				dispaly.getWidth(), dispaly.getHeight(), true);
		View anchor = findViewById(R.id.title);
		popupWindow.showAsDropDown(anchor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Returns whether the adapter is enabled; when it is off it also shows the prompt popup, whose
	 * button asks the system to turn Bluetooth on.
	 */
	private boolean getBluetooth() {
		boolean isKaiQi = true;
		if (!mBluetoothAdapter.isEnabled()) {
			isKaiQi = false;
			showlanyaWindow();
		} else {
			isKaiQi = true;
		}
		return isKaiQi;
	}

	@SuppressLint("InlinedApi")
	private void showlanyaWindow() {
		WindowManager wm = getWindowManager();
		int windowWith = wm.getDefaultDisplay().getWidth() * 4 / 5;
		int windowHeigth = wm.getDefaultDisplay().getHeight() / 4;
		popupWindow = new PopupWindow(windowWith, windowHeigth);
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_lanya, null);
		Button sure = (Button) popView.findViewById(R.id.button1);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBuletooth();
				popupWindow.dismiss();
			}
		});

		popupWindow.setContentView(popView);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.corners_white));
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(LayoutInflater.from(this).inflate(
				R.layout.fragment_shake_circum, null, false), Gravity.CENTER, 0,
				0);
	}

	/**
	 * The user's answer comes back through onActivityResult with REQUEST_ENABLE_BT.
	 */
	private void openBuletooth() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when the user agreed and the adapter now reports enabled does it move to page 1 and
		// start scanning at once, without waiting for a shake.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK
				&& mBluetoothAdapter.isEnabled()) {
			viewPager.setCurrentItem(1);
			scanLeDevice(true);
		}
	}

	// Runs the beacon request on the main thread once a known beacon was found
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IBEAN:
				if (ibeacon == null) {
					hasShaked = false;
					return;
				}
				String uuid = ibeacon.proximityUuid;
				String major = String.valueOf(ibeacon.major);
				String minor = String.valueOf(ibeacon.minor);
				// The UUID is upper-cased, the same form used when it was matched against
				// uuidList.
				shakeLanya(uuid.toUpperCase(), major, minor);
				break;
			}
		}
	};

	/**
	 * Removing the pending endScan before posting it again means a repeated start restarts the
	 * one-minute timer instead of queuing a second stop.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// A scan that finds no known beacon ends after SCAN_PERIOD; a shake then scans again
			handler.removeCallbacks(endScan);
			handler.postDelayed(endScan, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Does nothing once mScanning is false, which the callback sets when a beacon matches, so a
	 * found beacon is not followed by a stale stop.
	 */
	private Runnable endScan = new Runnable() {
		@Override
		public void run() {
			if (mScanning) {
				hasShaked = false;
				scanLeDevice(false);
			}
		}
	};

	/**
	 * Each result is parsed into a beacon; an entry matches only if the upper-cased proximity UUID
	 * equals a uuidList string exactly, so only entries already stored in upper case can match.
	 * The first match is stored in ibeacon, the scan stops and IBEAN is posted.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {

			iBeaconClass.iBeacon ibeacon_get = iBeaconClass.fromScanData(
					device, rssi, scanRecord);
			Log.i("搜索的蓝牙", "ibeacon_get" + ibeacon_get.proximityUuid);
			// Devices that are no beacon, or no beacon of the city's, leave the scan going
			if (ibeacon_get.proximityUuid == null) {
				return;
			}
			// When the UUID list has not arrived, the first beacon seen stops the scan and
			// releases hasShaked.
			if (uuidList == null) {
				hasShaked = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				return;
			} else {
				for (int i = 0; i < uuidList.size(); i++) {
					if (ibeacon_get.proximityUuid.toUpperCase().equals(
							uuidList.get(i))) {
						Log.i("转大写之后比较", "转大写之后比较");
						ibeacon = ibeacon_get;
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						handler.sendEmptyMessage(IBEAN);
						return;
					}
				}
			}
		}
	};

	private void setBluetoothAdapter() {

	}

	/**
	 * Sends the beacon's uuid, major and minor with the device id. A response that is not "shaked"
	 * broadcasts "01"; an H5 result opens GameCenterActivity with its URL; otherwise the coupon is
	 * stored and broadcast with "03", and that same coupon is re-sent as "04" on later page
	 * changes.
	 */
	private void shakeLanya(String uuid, String major, String minor) {
		hasShaked = true;
		String[] keys = { "uuid", "major", "minor", "device_token" };
		String[] values = { uuid, major, minor, phoneInfo.getDeviceId() };
		shakeLanyaHttpClient = new ShakeLanyaHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						hasShaked = false;
						if (!shakeLanyaHttpClient.isShaked()) {
							Intent intent = new Intent();
							intent.setAction("01");
							sendBroadcast(intent);
						} else if (shakeLanyaHttpClient.isH5()) {
							Intent intent = new Intent();
							intent.setAction("bannerinfo");
							intent.putExtra("url",
									shakeLanyaHttpClient.getReleaseH5Url());
							intent.putExtra("title", "摇一摇");
							intent.setClass(ShakeFragmentActivity.this,
									GameCenterActivity.class);
							startActivity(intent);
						} else {
							coupon_Shake = shakeLanyaHttpClient
									.getCoupon_Shake();
							Intent intent = new Intent();
							intent.setAction("03");
							intent.putExtra("coupon", coupon_Shake);
							sendBroadcast(intent);
						}
					}

					@Override
					public void afterRequestFail() {
						hasShaked = false;
					}
				});
		shakeLanyaHttpClient.execute(Constants.url_shakeLanya);
	}

	/**
	 * Called only after getShakeCount saw a positive count. count drops by one on every successful
	 * response, before the result is read, so the dialogs show what remains after this shake: a
	 * server count of 3 is shown as 2. Type "1" and statuses "111" and "104" show the failure
	 * message; otherwise an H5 URL, then a red packet, then a coupon is opened, only the first
	 * that applies.
	 */
	private void shakeRed() {
		hasShaked = true;
		String[] keys = { "city", "module", "user_id", "device_token" };
		String[] values = { ConfigHelper.city, "102", ConfigHelper.userId,
				ConfigHelper.registId };
		getShakeHttpClient = new GetShakeHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						count = count - 1;
						if (shaktType == 2) {
							Intent intentBroad = new Intent();
							intentBroad.setAction("getRedLive");
							sendBroadcast(intentBroad);
						}
						redPacket = getShakeHttpClient.getRedPacket();
						coupon_Shake = getShakeHttpClient.getCoupon_Shake();
						status = getShakeHttpClient.getShake_status();
						if ("1".equals(getShakeHttpClient.getType())) {
							hasShaked = false;
							if (shaktType == 2) {
								showMessageDialog(
										getShakeHttpClient.getMessage_fail(),
										"");
							} else {
								showMessageDialog(
										getShakeHttpClient.getMessage_fail(),
										"当天摇一摇剩余次数：" + count);
							}

						} else {
							if ("111".equals(status)) {
								hasShaked = false;
								showMessageDialog(
										getShakeHttpClient.getMessage_fail(),
										"请再接再厉" + "\n" + "当天摇一摇剩余次数：" + count);
							} else if ("104".equals(status)) {
								hasShaked = false;
								showMessageDialog(
										getShakeHttpClient.getMessage_fail(),
										"当天摇一摇剩余次数：" + count);
							} else if (getShakeHttpClient.isH5()) {
								Intent intent = new Intent();
								intent.setAction("bannerinfo");
								intent.putExtra("url",
										getShakeHttpClient.getReleaseH5Url());
								intent.putExtra("title", "摇一摇");
								intent.putExtra("count", count);
								intent.setClass(ShakeFragmentActivity.this,
										GameCenterActivity.class);
								startActivity(intent);
								hasShaked = false;
							} else if (redPacket != null) {
								Intent intent = new Intent();
								redPacket.setShakeCount(count);
								intent.putExtra("redpacket", redPacket);
								intent.setClass(ShakeFragmentActivity.this,
										RedPacketActivity.class);
								startActivity(intent);
								hasShaked = false;
							} else if (coupon_Shake != null) {
								Intent intent = new Intent();
								coupon_Shake.setShakeCount(count);
								intent.putExtra("coupon", coupon_Shake);
								intent.setClass(ShakeFragmentActivity.this,
										CouponActivity.class);
								startActivity(intent);
								hasShaked = false;
							}
						}
					}

					@Override
					public void afterRequestFail() {
						hasShaked = false;
						if (shaktType == 2) {
							Intent intentBroad = new Intent();
							intentBroad.setAction("getRedLive");
							sendBroadcast(intentBroad);
						}
					}
				});
		getShakeHttpClient.execute(Constants.url_getShake);
	}

	/**
	 * Dismisses the TV fragment's shared dialog if one exists and reads the program it selected;
	 * with no program, nothing is sent.
	 */
	private void shakeTv() {
		if (ShakeTVFragment.iplayDialog != null) {
			ShakeTVFragment.iplayDialog.dismiss();
			hasShaked = false;
			
		}
		
		program = ShakeTVFragment.program;
		Log.i("program", "program" + program);
		if (program == null) {
			hasShaked = false;
			return;

		}
		// A program whose red, coupon and activity flags are all "0" has nothing to give, so a
		// dialog is shown without any request.
		if ("0".equals(program.getIs_red())
				&& "0".equals(program.getIs_coupon())
				&& "0".equals(program.getIs_activity())) {
			showIplayDialog("当前节目暂无双屏互动礼包", "敬请期待");
			hasShaked = false;
			return;
		}
		String[] keys = { "city", "contract" };
		String[] values = { ConfigHelper.city, program.getSn() };
		// On success, a response that is not "shaked" shows the program name with the server
		// message. An H5 result opens GameCenterActivity; otherwise the red packet and the coupon
		// are checked independently, so both activities can be started from one shake.
		shakeTVHttpClient = new ShakeTVHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						redPacket = shakeTVHttpClient.getRedPacket();
						coupon_Shake = shakeTVHttpClient.getCoupon_Shake();
						if (!shakeTVHttpClient.isShaked()) {
							showIplayDialog(program.getName(),
									shakeTVHttpClient.getMessage());
						} else {
							if(shakeTVHttpClient.isH5()){
								Intent intent = new Intent();
								intent.setAction("bannerinfo");
								intent.putExtra("url",
										shakeTVHttpClient.getReleaseH5Url());
								intent.putExtra("title", "摇一摇");
								intent.setClass(ShakeFragmentActivity.this,
										GameCenterActivity.class);
								startActivity(intent);
								hasShaked = false;
							}
							else{
							if (redPacket != null) {
								Intent intent = new Intent();
								intent.putExtra("redpacket", redPacket);
								intent.setClass(ShakeFragmentActivity.this,
										RedPacketActivity.class);
								startActivity(intent);
								hasShaked = false;
							}
							if (coupon_Shake != null) {
								Intent intent = new Intent();
								intent.putExtra("coupon", coupon_Shake);
								intent.setClass(ShakeFragmentActivity.this,
										CouponActivity.class);
								startActivity(intent);
								hasShaked = false;
							}
							}
						}
					}

					@Override
					public void afterRequestFail() {
						hasShaked = false;
					}
				});
		shakeTVHttpClient.execute(Constants.url_shakeTV);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void showState() {
		int windowWith = width;
		int windowHeigth = height;
		final PopupWindow popupWindow = new PopupWindow(windowWith,
				windowHeigth);
		popupWindow.setAnimationStyle(R.style.FadeAnim);
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_state, null);

		webView = (WebView) popView.findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.loadUrl("http://portal.example/activity/description.html");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			// The page closes the popup by navigating to this scheme
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if ("busonline://close".equals(url)) {
					popupWindow.dismiss();
				}
			}

		});
		// Clears the WebView background so the transparent popup shows through around the page.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0);
		popupWindow.setContentView(popView);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(LayoutInflater.from(this).inflate(
				R.layout.fragment_shake_redpacket, null), Gravity.CENTER, 0, 0);
	}

	@Override
	public void haveShake() {
		Log.i("flag", "falg" + flag);
		if (flag == 0) {
			getShakeCount();
		}
		if (flag == 1) {
			if (!mBluetoothAdapter.isEnabled()) {
				getBluetooth();
			} else {
				if (ibeacon == null) {
					scanLeDevice(true);
				} else {
					shakeLanya(ibeacon.proximityUuid.toUpperCase(),
							String.valueOf(ibeacon.major),
							String.valueOf(ibeacon.minor));
				}
			}
		}
		if (flag == 2) {
			shakeTv();
		}
	}

	/**
	 * Sets hasShaked before asking for today's remaining shakes with user id, device id and
	 * shaktType. A positive count goes straight on to shakeRed, so hasShaked stays set across both
	 * requests; zero or less shows the exhausted dialog, whose buttons or cancel clear it.
	 */
	private void getShakeCount() {
		hasShaked = true;
		int type = ShakeFragmentActivity.shaktType;
		String key[] = { "user_id", "device_token", "type" };
		String values[] = { ConfigHelper.userId, phoneInfo.getDeviceId(),
				String.valueOf(type) };
		getShakeCountHttpClient = new GetShakeCountHttpClient(key, values,
				this, new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						count = getShakeCountHttpClient.getCount();
						if (count > 0) {
							shakeRed();
						} else {
							showMessageDialog("当天摇一摇次数已用完，明天再来吧！", "");
						}
					}

					@Override
					public void afterRequestFail() {
						hasShaked = false;
					}
				});
		getShakeCountHttpClient.execute(Constants.url_shake_count);
	}

	/**
	 * Sends the same request as shakeRed but clears hasShaked as soon as the response arrives and
	 * lowers count only for statuses "111" and "104"; any other status can open both the red
	 * packet and the coupon screens.
	 */
	private void shakeZhengdian() {
		hasShaked = true;
		String[] keys = { "city", "module", "user_id", "device_token" };
		String[] values = { ConfigHelper.city, "102", ConfigHelper.userId,
				ConfigHelper.registId };
		getShakeHttpClient = new GetShakeHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						hasShaked = false;
						redPacket = getShakeHttpClient.getRedPacket();
						coupon_Shake = getShakeHttpClient.getCoupon_Shake();
						status = getShakeHttpClient.getShake_status();
						if ("111".equals(status)) {
							count = count - 1;
							showMessageDialog(
									getShakeHttpClient.getMessage_fail(),
									"请再接再厉" + "\n" + "当天摇一摇剩余次数：" + count);
						} else if ("104".equals(status)) {
							count = count - 1;
							showMessageDialog(
									getShakeHttpClient.getMessage_fail(),
									"当天摇一摇剩余次数：" + count);
						} else {
							if (redPacket != null) {
								Intent intent = new Intent();
								redPacket.setShakeCount(count);
								intent.putExtra("redpacket", redPacket);
								intent.setClass(ShakeFragmentActivity.this,
										RedPacketActivity.class);
								startActivity(intent);
							}
							if (coupon_Shake != null) {
								Intent intent = new Intent();
								intent.putExtra("coupon", coupon_Shake);
								intent.setClass(ShakeFragmentActivity.this,
										CouponActivity.class);
								startActivity(intent);
							}
						}
					}

					@Override
					public void afterRequestFail() {
						hasShaked = false;
					}
				});
		getShakeHttpClient.execute(Constants.url_getShake);
	}

	// Back cancels a result dialog without its buttons: shaking goes on then too
	private DialogInterface.OnCancelListener shakeAgain = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			hasShaked = false;
		}
	};

	/**
	 * All three ways out of the dialog (confirm, cancel button, back) clear hasShaked; the
	 * listeners are set after show, before the user can act.
	 */
	private void showMessageDialog(String title, String content) {
		shakeRedDialog.setPrimaryTitle(title);
		shakeRedDialog.setContent(content);
		shakeRedDialog.show();
		shakeRedDialog.setOnCancelListener(shakeAgain);
		shakeRedDialog.setBtnClickListener(new ShakeRedDialog.OnDialogBtnClick() {
			@Override
			public void onConfirmClick() {
				hasShaked = false;

			}

			@Override
			public void onCancelClick() {
				hasShaked = false;
			}
		});
	}

	/**
	 * Same reset behaviour as showMessageDialog, with the dialog limited to a single confirm
	 * button.
	 */
	private void showIplayDialog(String titile, String content) {
		iplayDialog.setPrimaryTitle(titile);
		iplayDialog.setContent(content);
		iplayDialog.show();
		iplayDialog.setOnCancelListener(shakeAgain);
		iplayDialog.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {

			@Override
			public void onConfirmClick() {
				hasShaked = false;
			}

			@Override
			public void onCancelClick() {
				hasShaked = false;

			}
		});
		iplayDialog.useConfirmOnly(getResources().getString(R.string.sure));
	}

	/**
	 * Runs once from onCreate; a failed request leaves uuidList null, and then a scan stops at the
	 * first beacon it sees.
	 */
	private void getLanyaUUID() {
		String[] keys = { "city" };
		String[] values = { ConfigHelper.city };
		client = new GetLanyaUUIDHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						uuidList = client.getUuidList();
					}

					@Override
					public void afterRequestFail() {
					}
				});
		client.execute(Constants.url_get_uuid);
	}


	// Back moves the app to the home screen instead of finishing it
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(setIntent);
			ConfigHelper.isBackground = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the three fragments built in initView by index, so getCount is always 3 after
	 * initView.
	 */
	private class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Creates a fresh fragment on each getItem call; positions outside 0..2 return null.
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = new ShakeRedPacketFragment(ShakeFragmentActivity.this,
						width);
				break;
			case 1:
				ft = new ShakeCircumFragment(ShakeFragmentActivity.this);
				break;
			case 2:
				ft = new ShakeTVFragment(ShakeFragmentActivity.this);
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

	}

	/**
	 * Indicator width set in initNavigationHSV to a third of the screen width.
	 */
	private int indicatorWidth;

	/**
	 * Broadcasts "update_shakeRed", sent whenever the red-packet page is chosen by tab click or
	 * selection.
	 */
	private void informShakeRed() {
		Intent intent = new Intent();
		intent.setAction("update_shakeRed");
		sendBroadcast(intent);
	}

	private void informShakeTV() {
	}
}
