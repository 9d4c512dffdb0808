/*
 * Shows a lock screen whose pager holds one image per entry of the shared
 * ConfigHelper.suoPintlist, with indicator dots and text fields for the entry shown. initData
 * requests the list on create and again on every resume. On success, parseImageData rebuilds the
 * images, dots and adapter, and updateView fills the texts from entry 0, and later from whichever
 * page is selected. dispatchTouchEvent drags the whole window upward and finishes the activity
 * after a long enough upward swipe. haveShake acts on the current entry, either opening an H5 page
 * or requesting a coupon, and holds hasShaked true while that is pending.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evsazo.iplay.R;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.HeadImage;
import com.evsazo.iplay.model.SuoPingInfo;
import com.evsazo.iplay.network.GetCouponByIdHttpClient;
import com.evsazo.iplay.network.GetRedPacketLiveHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.SuoPingHttpClient;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.SystemBarTintManager;
import com.evsazo.iplay.util.VolleyTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ShowLockActivity extends BaseActivity {

	private ViewPager viewPager;
	ImageView default_image;
	private ViewGroup group;
	ImageView image;

	Timer timerFresh = new Timer();
	int satrtX = 1;
	int tox = 0;
	/**
	 * Starts true; updateView sets it false whenever one of the lizi text views is present and
	 * filled.
	 */
	boolean onlyUp = true;
	int i = 0;
	/**
	 * Touch coordinates kept by dispatchTouchEvent: x1/y1 on ACTION_DOWN, x2/y2 on ACTION_UP, and
	 * yOffset as the vertical drag distance from y1.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	float yOffset = 0;
	boolean huoDong;
	LayoutInflater inflater;

	private NetworkImageView networkImageView;
	private List<HeadImage> imageLists;
	ArrayList<NetworkImageView> newImageViews;
	ArrayList<NetworkImageView> newImageViewsLogos;
	TextView lizi_01, lizi_02, lizi_03;
	ImageAdapter imageAdapter;
	int viewLocation_y;
	int width;
	ImageView yaoImage;
	boolean stop;
	/**
	 * One indicator per entry, index-aligned with newImageViews; onPageSelected recolours them.
	 */
	private ImageView[] imageDots;

	TextView name_daijinquan;
	TextView money_daijinquan;
	AsyncImageTask imageTask;

	GetRedPacketLiveHttpClient client;
	/**
	 * The entry currently displayed; it stays null until a successful request returns a non-empty
	 * list, and haveShake reads it.
	 */
	SuoPingInfo suoPingInfo;

	LinearLayout linearLayout;

	/**
	 * Requests the list again on any message, unless stop is set.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (stop) {
			} else {
				initData();
			}
		};
	};

	LinearLayout linearLayoutUp;
	LinearLayout linearLayoutDown;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the shared list that parseJsonImage and onPageSelected read, so no entries from
		// an earlier run remain before the first request completes; suoPing stays true until
		// onDestroy.
		huoDong = false;
		canShake = true;
		ConfigHelper.suoPing = true;
		ConfigHelper.suoPintlist.clear();
		setContentView(R.layout.activity_lock);
		
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.drawable.red);

		viewPager = (ViewPager) findViewById(R.id.viewpager_lock);
		default_image = (ImageView) findViewById(R.id.default_image);
		group = (ViewGroup) findViewById(R.id.point_group);
		image = (ImageView) findViewById(R.id.huadong_intoapp);
		yaoImage = (ImageView) findViewById(R.id.image_yao);
		name_daijinquan = (TextView) findViewById(R.id.name_daijinquan);
		name_daijinquan.setGravity(Gravity.CENTER_VERTICAL);
		money_daijinquan = (TextView) findViewById(R.id.money_daijinquan);
		linearLayoutUp = (LinearLayout) findViewById(R.id.layout_up);
		linearLayoutDown = (LinearLayout) findViewById(R.id.layout_down);
		lizi_01 = (TextView) findViewById(R.id.lizi_01);
		lizi_02 = (TextView) findViewById(R.id.lizi_02);
		lizi_03 = (TextView) findViewById(R.id.lizi_03);
		mLocationClient.start();
		// onResume runs after onCreate and also calls initData, so each launch sends the list
		// request twice.
		initView();
		initData();

	}

	@SuppressLint("NewApi")
	private void initView() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Shows yaoImage again for about 1.5 s on every page change.
				disableImage();
				if(newImageViews == null || newImageViews.size() == 0){
					return;
				}
				if(imageLists == null || imageLists.size() == 0){
					return;
				}
				// Maps the page index onto an existing dot: with 3 images, page 4 gives dot 1.
				int location = arg0 % newImageViews.size();
				for (int i = 0; i < newImageViews.size(); i++) {
					imageDots[location]
							.setBackgroundResource(R.drawable.lunbo1);
					if (location != i) {
						imageDots[i].setBackgroundResource(R.drawable.lunbo2);
					}
				}
				// Pages are built in suoPintlist order, so the page index selects the matching
				// entry.
				suoPingInfo = ConfigHelper.suoPintlist.get(arg0);
				ShowLockActivity.this.updateView(suoPingInfo);

			}
		});
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2);

	}

	/**
	 * Runs only from afterRequestSuccess. A new adapter makes the pager start at its first page,
	 * which matches the entry 0 that the caller then shows, and it swaps the placeholder
	 * default_image for the pager.
	 */
	private void parseImageData() {



		parseJsonImage();
		imageAdapter = new ImageAdapter(newImageViews);
		viewPager.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		viewPager.setVisibility(View.VISIBLE);
		default_image.setVisibility(View.GONE);
	}

	/**
	 * Copies each SuoPingInfo into a HeadImage, then builds one NetworkImageView per entry and one
	 * dot per entry, with the first dot highlighted. Each view shows the suoping drawable until
	 * Volley has loaded its URL.
	 */
	private List<HeadImage> parseJsonImage() {

		imageLists = new ArrayList<HeadImage>();
		newImageViews = new ArrayList<NetworkImageView>();

		for (int i = 0; i < ConfigHelper.suoPintlist.size(); i++) {
			SuoPingInfo suoPing = ConfigHelper.suoPintlist.get(i);
			HeadImage headImage = new HeadImage();

			// indexImgurl and icon_url both get the icon URL; the pager views load indexImgurl.
			headImage.setIndexImgurl(suoPing.getIcon_url());
			headImage.setAmount(suoPing.getAmount());
			headImage.setBack_action(suoPing.getBack_action());
			headImage.setBack_desc(suoPing.getBack_desc());
			headImage.setBack_money(suoPing.getBack_money());
			headImage.setCoupon_id(suoPing.getCoupon_id());
			headImage.setIcon_url(suoPing.getIcon_url());
			headImage.setId(suoPing.getId());
			headImage.setIs_back(suoPing.getIs_back());
			headImage.setName(suoPing.getName());
			imageLists.add(headImage);
		}

		for (int i = 0; i < imageLists.size(); i++) {
			networkImageView = new NetworkImageView(this);
			networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			networkImageView.setDefaultImageResId(R.drawable.suoping);
			networkImageView.setImageUrl(imageLists.get(i).getIndexImgurl(),
					VolleyTool.getInstance(this).getmImageLoader());
			newImageViews.add(networkImageView);
		}
		// Needed because the list is fetched again on every resume; without it the dots from
		// earlier fetches would pile up.
		group.removeAllViews();

		imageDots = new ImageView[imageLists.size()];

		for (int i = 0; i < imageDots.length; i++) {
			imageDots[i] = new ImageView(this);
			// The size and margins are raw pixels, because LinearLayout.LayoutParams takes pixels
			// rather than dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
					20);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.setMargins(6, 0, 6, 0);
			imageDots[i].setLayoutParams(params);
			imageDots[i].setPadding(20, 0, 20, 0);

			if (i == 0) {
				imageDots[i].setBackgroundResource(R.drawable.lunbo1);
			} else {
				imageDots[i].setBackgroundResource(R.drawable.lunbo2);
			}

			group.addView(imageDots[i]);
		}

		// With one entry or none, the indicator row is hidden.
		if (imageDots.length > 1) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.GONE);
		}

		return imageLists;
	}

	@Override
	public void onResume() {
		super.onResume();
		disableImage();
		// The placeholder is shown again until the next successful fetch hides it in
		// parseImageData.
		default_image.setVisibility(View.VISIBLE);
		ConfigHelper.isBackground = false;
		initData();

	}

	/**
	 * Makes yaoImage visible, then a new background thread waits 1500 ms and messages handler,
	 * which hides it on the main thread where views may be changed. Overlapping calls each start
	 * their own thread and hide the image after their own delay.
	 */
	private void disableImage() {
		yaoImage.setVisibility(View.VISIBLE);

		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ConfigHelper.suoPing = false;
		// its thread would outlive the screen
		timerFresh.cancel();
	}

	/**
	 * Posts city, module and device token to url_suoping. The failure callback is empty, so after
	 * a failed request the current pages and texts stay as they are.
	 */
	private void initData() {
		String[] keys = new String[] { "city", "module", "device_token" };
		String[] values = new String[] { ConfigHelper.city, "208",
				ConfigHelper.registId };
		SuoPingHttpClient _client = new SuoPingHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						
						parseImageData();
						
						// When the list is empty, suoPingInfo keeps whatever it held before.
						if(ConfigHelper.suoPintlist.size() != 0){
							suoPingInfo = ConfigHelper.suoPintlist.get(0);
							updateView(suoPingInfo);
						}
						
						

					}

					@Override
					public void afterRequestFail() {
					}
				});
		_client.execute(Constants.url_suoping);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every event is passed on to super at the end, so the pager still receives swipes while
		// the window is being dragged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = ev.getX();
			y1 = ev.getY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			View v = getWindow().getDecorView();
			// Only upward drags move the window: a press at y=900 moved to 700 gives -200, and the
			// decor view shifts up 200 px. Downward moves leave it in place.
			yOffset = ev.getY() - y1;
			if (yOffset < 0) {

				v.setTranslationY(yOffset);
			}
		}
		// A press at y=900 released at 550 gives 350 > 300, so the activity finishes with the
		// slide-up animation. A release at 700 gives only 200, so the window snaps back.
		if (ev.getAction() == MotionEvent.ACTION_UP) {

			x2 = ev.getX();
			y2 = ev.getY();
			// swiped up far enough: leave the lock screen
			if (y1 - y2 > 300) {
				finish();
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);

			} else {

				// Resets the translation so a short drag does not leave the window displaced.
				View v = getWindow().getDecorView();
				v.setTranslationY(0f);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void haveShake() {
		// The flag is set before the checks, so each path must clear it: at once when nothing is
		// shown or an H5 page is opened, or in the coupon callbacks.
		hasShaked = true;
		if (suoPingInfo == null) {
			hasShaked = false;
			return;
		}
		// ReleaseType "1" opens GameCenterActivity with the entry's H5 URL and a fixed title; any
		// other value requests the entry's coupon.
		if ("1".equals(suoPingInfo.getReleaseType())) {
			Intent intent = new Intent();
			intent.setAction("bannerinfo");
			intent.putExtra("url", suoPingInfo.getReleaseH5Url());
			intent.putExtra("title", "摇一摇");
			intent.setClass(this, GameCenterActivity.class);
			startActivity(intent);
			hasShaked = false;
		} else {
			getCouponById(suoPingInfo.getCoupon_id(), suoPingInfo.getId());
		}

	}

	/**
	 * The client is kept in a field so the success callback can read getCoupon_Shake from it.
	 * hasShaked is cleared on both outcomes, and CouponActivity opens only when a coupon came
	 * back.
	 */
	private void getCouponById(String coupon_id, String release_id) {
		String[] keys = new String[] { "coupon_id", "release_id" };
		String[] values = new String[] { coupon_id, release_id };
		byIdHttpClient = new GetCouponByIdHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {

			@Override
			public void afterRequestSuccess() {
				hasShaked = false;
				Coupon_Shake shakeCoupon = byIdHttpClient.getCoupon_Shake();
				if (shakeCoupon != null) {
					Intent intent = new Intent();
					intent.setClass(ShowLockActivity.this,
							CouponActivity.class);
					intent.putExtra("coupon", shakeCoupon);
					startActivity(intent);
				}

			}

			@Override
			public void afterRequestFail() {
				hasShaked = false;
			}
		});
		byIdHttpClient.execute(Constants.url_getCouponbyId);
	}

	GetCouponByIdHttpClient byIdHttpClient;

	/**
	 * Receives the message sent by disableImage's thread and hides yaoImage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			yaoImage.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Reports Integer.MAX_VALUE pages and wraps positions onto its list. destroyItem leaves views
	 * in place, so instantiateItem detaches a view from any old parent before adding it again.
	 */
	private class merchantImageViewAdapter extends PagerAdapter {

		private ArrayList<View> viewlist;

		public merchantImageViewAdapter(ArrayList<View> list) {
			viewlist = list;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Java's % keeps the sign of the dividend, so a negative result is shifted into range:
			// -1 with 3 views becomes 2.
			position = position % viewlist.size();
			if (position < 0) {
				position = viewlist.size() + position;
			}

			View view = viewlist.get(position);
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

	};

	/**
	 * Unlike merchantImageViewAdapter, it reports exactly the list size, so the pager has one page
	 * per entry. A view added a second time would throw IllegalStateException while it still has a
	 * parent, so instantiateItem removes it from that parent first.
	 */
	private class ImageAdapter extends PagerAdapter {

		private ArrayList<NetworkImageView> viewlist;

		public ImageAdapter(ArrayList<NetworkImageView> list) {

			viewlist = list;
		}

		@Override
		public int getCount() {

			return viewlist == null ? 0 : viewlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView view = null;
			// With an empty or null list getCount is 0, so this only guards a call that should not
			// come.
			if (viewlist == null || viewlist.size() == 0) {
				return null;
			}

			position = position % viewlist.size();
			if (position < 0) {
				position = viewlist.size() + position;
			}
			view = viewlist.get(position);
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

	}

	/**
	 * Shows the entry's name, amount with unit, back_action, back_desc and back_money. The amount
	 * and back_money are hidden when null or "0". For example, amount "5" with a null unit shows
	 * "5", and with a unit it shows "5" followed by that unit. The null checks cover views that
	 * the layout may lack.
	 */
	private void updateView(SuoPingInfo suoPingInfo) {
		if (suoPingInfo != null) {
			if (name_daijinquan != null) {
				name_daijinquan.setText(suoPingInfo.getName());
				name_daijinquan.setVisibility(View.VISIBLE);
			}

			if (money_daijinquan != null) {
				// Hidden first so that an earlier entry's amount does not stay visible when the
				// new entry has none.
				money_daijinquan.setVisibility(View.GONE);
				if (suoPingInfo.getAmount() != null
						&& !"0".equals(suoPingInfo.getAmount())) {
					money_daijinquan.setText(suoPingInfo.getAmount());
					money_daijinquan.setVisibility(View.VISIBLE);
					if (suoPingInfo.getUnit() != null) {
						money_daijinquan.setText(suoPingInfo.getAmount()
								+ suoPingInfo.getUnit());
					}
				}

			}

			if (lizi_01 != null) {
				lizi_01.setText(suoPingInfo.getBack_action());
				lizi_01.setVisibility(View.VISIBLE);
				onlyUp = false;
			}
			if (lizi_02 != null) {
				lizi_02.setText(suoPingInfo.getBack_desc());
				lizi_02.setVisibility(View.VISIBLE);
				onlyUp = false;
			}

			if (lizi_03 != null) {
				lizi_03.setVisibility(View.GONE);
				if (suoPingInfo.getBack_money() != null
						&& !"0".equals(suoPingInfo.getBack_money())) {
					lizi_03.setText(suoPingInfo.getBack_money());
					lizi_03.setVisibility(View.VISIBLE);

					onlyUp = false;
				}
			}

		}
	}
}
