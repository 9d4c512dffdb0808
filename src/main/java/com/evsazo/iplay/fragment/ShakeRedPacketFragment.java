/*
 * Runs the shake red-packet screen. It shows a looping big-banner carousel, paged grids of
 * merchant logos, a scrolling list of recent packet receivers, a balance line and a countdown for
 * the on-the-hour packet. Each onResume calls initData, which restarts the list-scroll Timer,
 * starts a new live-data polling round and fires the packet-type, balance and both banner
 * requests; every success callback fills fields and adapters when its response arrives.
 * ImageHandler drives the carousel through delayed messages, and timeHandler receives countdown
 * ticks from a background thread. A BroadcastReceiver, registered in onResume and unregistered in
 * onPause, re-runs the packet-type request or all of initData, while the stop and destroy flags
 * set by lifecycle methods decide whether polling continues.
 */
package com.evsazo.iplay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.CouponActivity;
import com.evsazo.iplay.activity.GameCenterActivity;
import com.evsazo.iplay.activity.ShakeFragmentActivity;
import com.evsazo.iplay.model.BannerInfo;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.HeadImage;
import com.evsazo.iplay.model.RedMoneyOrTime;
import com.evsazo.iplay.model.RedPacketLive;
import com.evsazo.iplay.model.TimeInfo;
import com.evsazo.iplay.model.ZhengdianRedInfo;
import com.evsazo.iplay.network.GetBigBannerHttpClient;
import com.evsazo.iplay.network.GetCouponByIdHttpClient;
import com.evsazo.iplay.network.GetRedPacketLiveHttpClient;
import com.evsazo.iplay.network.GetRedTypeHttpClient;
import com.evsazo.iplay.network.GetShengYuMoneyHttpClient;
import com.evsazo.iplay.network.GetSmallBannerHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient.ActivityOperation;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.AsyncImageTask.ImageCallback;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.util.VolleyTool;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇红包界面
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class ShakeRedPacketFragment extends BaseFragment {
	int width;
	private ViewPager viewPager;
	private ViewPager merchant;

	private ImageView[] imageDots;
	private ViewGroup group;
	private ViewGroup logoGroup;

	View view;
	// stop is true from onPause until the next onResume, and getRedLive skips its request while it
	// is set; destroy is set in onDestroy and ends both the polling threads and the smoothListView
	// loop at their next check.
	boolean stop, destroy;
	LayoutInflater inflater;

	// bannerImg
	private NetworkImageView networkImageView;
	// Built by parseJsonImage with one view per big banner, in the same order as bigBannerList, so
	// ImageAdapter can use one index for both lists.
	ArrayList<NetworkImageView> newImageViews;

	// viewpager的图片
	private ImageHandler handler;
	// viewpager的商家logo
	private LayoutHandler layoutHandler;

	// 本页面的广播
	RedPacketFragmentReceiver fragmentReceiver;

	// 本页面的viewpager的图片adapter,listview的adapter
	ImageAdapter imageAdapter;
	MyListAdapter myListAdapter;
	private AdPageAdapter adapter; // 商家的logo适配器
	// 获取红包类型
	GetRedTypeHttpClient client;
	// 获取红包实时动态
	GetRedPacketLiveHttpClient getRedLiveclient;
	// 获取大广告图片
	GetBigBannerHttpClient banneBigClient;
	// 获取商家小广告图片
	GetSmallBannerHttpClient bannerSmall;

	GetCouponByIdHttpClient byIdHttpClient;

	// smallBannerList is padded to a multiple of 10 before paging; bigBannerList holds BannerInfo
	// objects and stays null until the big-banner request succeeds.
	private List<BannerInfo> smallBannerList;
	private ArrayList bigBannerList;

	// 红包图片
	ImageView normal;
	// 倒计时，距开始
	RelativeLayout zhengdian_daojishi;
	TextView daojishi01, daojishi02, daojishi03, daojishi04;
	// 抢红包
	RelativeLayout zhengdian_kaishi;
	TextView kaishi01, kaishi02, kaishi03, kaishi04;

	// listView
	ListView listView_live; // 实时更新
	// 定时器
	Timer timerGetData, timerFresh;
	TimeTaskGetRedLive timeTaskGetRedLive;
	TimeTaskScroll timeTaskScroll;

	LinearLayout linearLayout;
	TextView money_text01, money_text02, money_text03;
	View viewpager_merchant01;
	// 红包实时数据
	ArrayList redpacketLive;
	// 异步加载图片
	AsyncImageTask imageTask;

	// 响应正点红包
	ZhengdianRedInfo zhengdianRedInfo;

	int satrtX = 1, tox = 0;

	int page_small;

	boolean initViewFinished;

	// Set by the constructor and then replaced in onAttach with the Activity, so receiver
	// registration, view creation and requests use the attached Activity.
	Context context;

	// Both handlers look the fragment up through a WeakReference and drop a message when that
	// lookup returns null.
	public ShakeRedPacketFragment(Context context, int width) {
		this.context = context;
		this.width = width;
		handler = new ImageHandler(new WeakReference<ShakeRedPacketFragment>(
				this));
		layoutHandler = new LayoutHandler(
				new WeakReference<ShakeRedPacketFragment>(this));
	}

	// The no-argument form passes a null context and width 0; onAttach supplies the context before
	// any view work needs it.
	public ShakeRedPacketFragment() {
		this(null, 0);
	}

	// The empty body does not call super, so visibility hints passed in are dropped here.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// imageTask must exist before the live-list adapter loads avatars, and fragmentReceiver
		// must exist before onResume registers it, so both are created here.
		imageTask = new AsyncImageTask();
		fragmentName = "ShakeRedPacketFragment";
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_shake_redpacket, container,
				false);
		initView(view);
		fragmentReceiver = new RedPacketFragmentReceiver();
		return view;
	}

	// Looks up every view, hides both countdown panels until updateView picks one, attaches the
	// live-list adapter and installs the carousel page listener that moves the dots and pauses or
	// resumes auto-play.
	private void initView(View view) {
		// 初始化viewpager,图片
		viewPager = (ViewPager) view.findViewById(R.id.image_viewpager);
		// 商家logo
		merchant = (ViewPager) view.findViewById(R.id.merchant_viewpager);
		// 红包图片
		normal = (ImageView) view.findViewById(R.id.banner_image);
		// 点的容器
		group = (ViewGroup) view.findViewById(R.id.point_group);
		logoGroup = (ViewGroup) view.findViewById(R.id.point_merchant);
		// 绿色的余额
		money_text01 = (TextView) view.findViewById(R.id.money_text01);
		money_text02 = (TextView) view.findViewById(R.id.money_text02);
		money_text03 = (TextView) view.findViewById(R.id.money_text03);
		// 显示实时通知的listview
		listView_live = (ListView) view.findViewById(R.id.listView_live);
		// 整点红包倒计时
		zhengdian_daojishi = (RelativeLayout) view.findViewById(R.id.daojishi);
		daojishi01 = (TextView) zhengdian_daojishi.findViewById(R.id.daojishi01);
		daojishi02 = (TextView) zhengdian_daojishi.findViewById(R.id.daojishi02);
		daojishi03 = (TextView) zhengdian_daojishi.findViewById(R.id.daojishi03);
		daojishi04 = (TextView) zhengdian_daojishi.findViewById(R.id.daojishi04);
		zhengdian_daojishi.setVisibility(View.INVISIBLE); // 初始为隐藏的view

		// 整点红包抢红包
		zhengdian_kaishi = (RelativeLayout) view.findViewById(R.id.kaishi);
		kaishi01 = (TextView) zhengdian_kaishi.findViewById(R.id.kaishi_01);
		kaishi02 = (TextView) zhengdian_kaishi.findViewById(R.id.kaishi_02);
		kaishi03 = (TextView) zhengdian_kaishi.findViewById(R.id.kaishi_03);
		kaishi04 = (TextView) zhengdian_kaishi.findViewById(R.id.kaishi_04);
		zhengdian_kaishi.setVisibility(View.INVISIBLE); // 初始为隐藏的view

		myListAdapter = new MyListAdapter();
		listView_live.setAdapter(myListAdapter);

		// viewpager的滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// With no dots or a single banner there is nothing to highlight and the carousel
				// is not meant to advance, so the page change is ignored.
				if (imageDots == null || imageDots.length <= 1)
					return;
				// Reports the new page so ImageHandler's next automatic advance continues from the
				// page the user chose.
				handler.sendMessage(Message
						.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
				// The pager index is mapped onto the real images; for example, page 17 with 3
				// images gives dot 17 % 3 = 2, which gets the highlight while the other dots get
				// the plain drawable.
				int current = arg0 % newImageViews.size();
				for (int i = 0; i < newImageViews.size(); i++) {
					imageDots[current]
							.setBackgroundResource(R.drawable.bg_round_point);
					if (current != i) {
						imageDots[i].setBackgroundResource(R.drawable.lunbo1);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING: // 手势滑动中
					if (imageDots.length <= 1)
						return;
					// ImageHandler removes any pending MSG_UPDATE_IMAGE before it handles any
					// message, so this message pauses auto-play for as long as the finger drags.
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				case ViewPager.SCROLL_STATE_SETTLING: // 界面切换中
					break;
				case ViewPager.SCROLL_STATE_IDLE: // 滑动结束，即切换完毕或者加载完毕

					// Auto-play only resumes when more than one banner has loaded; with one banner
					// or none the carousel stays still.
					if (bigBannerList == null)
						return;
					if (bigBannerList.size() <= 1) {
						return;
					}
					// 开始下次计时
					handler.sendEmptyMessageDelayed(
							ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

					break;
				}
			}
		});
		viewPager.setCurrentItem(1073741823);
		merchant.setCurrentItem(1073741823);

		initViewFinished = true;
		if (bigBannerList != null && bigBannerList.size() > 1) {
			if (imageDots != null) {
			}

		}

	}

	// Called from the big-banner success callback; it rebuilds views and dots, installs a new
	// adapter and sends MSG_UPDATE_IMAGE at once, which advances one page and schedules the next
	// advance MSG_DELAY later.
	private void parseImageData() {
		parseJsonImage();
		imageAdapter = new ImageAdapter(newImageViews);
		viewPager.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
		handler.sendMessage(Message.obtain(handler,
				ImageHandler.MSG_UPDATE_IMAGE, 0, 0));
	}

	/**
	 * 解析大广告数据，生成轮播图片和指示点
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private List<HeadImage> parseJsonImage() {
		// A null list returns before newImageViews is replaced, so parseImageData then builds its
		// adapter from whatever views were there before.
		if (bigBannerList == null)
			return null;
		ArrayList<HeadImage> imageLists = new ArrayList<HeadImage>();
		newImageViews = new ArrayList<NetworkImageView>();
		for (int i = 0; i < bigBannerList.size(); i++) {
			BannerInfo bannerBig = (BannerInfo) bigBannerList.get(i);
			HeadImage headImage = new HeadImage();
			// Both URLs come from the icon URL; banner clicks are handled in ImageAdapter from the
			// BannerInfo itself, not from these fields.
			headImage.setIndexImgurl(bannerBig.getIcon_url());
			headImage.setClickUrl(bannerBig.getIcon_url());
			imageLists.add(headImage);
		}

		for (int i = 0; i < imageLists.size(); i++) {
			// A null VolleyTool ends parsing with newImageViews only partly filled and the dots
			// left as they were.
			VolleyTool volley = VolleyTool.getInstance(getActivity());
			if (volley == null)
				return null;
			networkImageView = new NetworkImageView(context);
			networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			networkImageView.setImageUrl(imageLists.get(i).getIndexImgurl(),
					volley.getmImageLoader());
			newImageViews.add(networkImageView);
		}

		// 图片viewpager
		group.removeAllViews();
		// One dot per banner, with dot 0 highlighted to match the first page.
		imageDots = new ImageView[imageLists.size()];
		for (int i = 0; i < imageDots.length; i++) {
			imageDots[i] = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
					15);
			// The sizes and margins are raw pixels.
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.setMargins(6, 0, 6, 0);
			imageDots[i].setLayoutParams(params);
			imageDots[i].setPadding(20, 0, 20, 0);
			if (i == 0) {
				imageDots[i].setBackgroundResource(R.drawable.bg_round_point);
			} else {
				imageDots[i].setBackgroundResource(R.drawable.lunbo1);
			}
			group.addView(imageDots[i]);
		}
		// With a single banner the page listener is removed and the dots are hidden, so dragging
		// no longer pauses or resumes auto-play.
		if (imageDots.length > 1) {
			group.setVisibility(View.VISIBLE);
		} else {
			viewPager.setOnPageChangeListener(null);
			group.setVisibility(View.GONE);
		}
		return imageLists;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are cleared before initData so that the first getRedLive call of this round
		// actually executes its request.
		stop = false;
		destroy = false;
		// Runs on every resume, so each return to the screen refetches banners and balance,
		// restarts the scroll Timer and starts a fresh polling round.
		initData();

		// 添加该fragment的广播监听
		registReceiver();
	}

	// Listens for the two actions RedPacketFragmentReceiver handles; every registration here is
	// matched by the unregister call in onPause.
	private void registReceiver() {
		// 注册IntentFilter监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("getRedLive");
		intentFilter.addAction("update_shakeRed");
		context.registerReceiver(fragmentReceiver, intentFilter);
	}

	private void unregistReceiver() {
		context.unregisterReceiver(fragmentReceiver);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overrides the constructor's context, which is null when the no-argument constructor was
		// used.
		context = activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		// From here on, a polling thread that wakes and calls getRedLive builds its client but
		// skips execute, so that chain ends until the next onResume.
		stop = true;
		unregistReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		stop = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy = true;
		// Drops queued carousel messages; destroy, set above, ends the polling threads and the 20
		// ms scroll loop when they next check it.
		handler.removeCallbacksAndMessages(null);
		// 停止定时器，定时器结束
		if (timerFresh != null) {
			timerFresh.cancel();
		}
		if (timeTaskScroll != null) {
			timeTaskScroll.cancel();
		}
	}

	// 初始化数据
	private void initData() {
		// Restarts the 25 ms list-scroll Timer before the new data arrives; its handler copes with
		// a null or short list.
		timerSmooth();

		// A new polling chain: the chains started before end at their next turn.
		redLiveRound++;
		// This call captures the round number just incremented, so it heads the only chain that
		// keeps rescheduling.
		getRedLive();
		zhengdianRed();

		// 获取钱或时间
		getMoneyOrTime();

		// 获取大广告banner图片
		String[] key = new String[] { "device_token" };
		// Both banner requests share these key and value arrays.
		String[] value = new String[] { ConfigHelper.registId };
		banneBigClient = new GetBigBannerHttpClient(key, value, context,
				new ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						// The list is read from the client and parsed right away, which replaces
						// the carousel views, the dots and the adapter.
						bigBannerList = banneBigClient.getBigBannerList();
						parseImageData();
					}

					@Override
					public void afterRequestFail() {
					}
				});
		banneBigClient.execute(new String[] { Constants.url_banner_big });

		// 获取商家小图片banner
		bannerSmall = new GetSmallBannerHttpClient(key, value, context,
				new ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						smallBannerList = bannerSmall.getSmallBanner();
						// A null or empty list leaves the merchant pager with its previous pages.
						if(null==smallBannerList){
							return;
						}
						int size = smallBannerList.size();
						
						if (size == 0) {
							return;
						}
						// 补足为10的整数倍，每页10个
						if (size < 10) {
							int missing = 10 - size;
							for (int i = 0; i < missing; i++) {
								smallBannerList.add(smallBannerList.get(i));
							}
						} else {
							// With 23 items, remainder = 3 and missing = 7, so items 0..6 are appended
							// and the list has 30. An exact multiple such as 20 gives remainder = 0
							// and missing = 10, so it grows to 30.
							int remainder = size % 10;
							int missing = 10 - remainder;
							for (int j = 0; j < missing; j++) {
								smallBannerList.add(smallBannerList.get(j));
							}
						}
						// After padding the size is a multiple of 10, so getGridView builds only
						// full pages here.
						getGridView();
						
						// 监听gridview滑动切换
						merchant.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								if (logoGroup.getChildCount() != 0) {
									for (int i = 0; i < logoGroup.getChildCount(); i++) {
										logoGroup.getChildAt(i)
												.setBackgroundResource(R.drawable.bg_round_point);
										if (position != i) {
											logoGroup.getChildAt(i)
													.setBackgroundResource(R.drawable.lunbo1);
										}
									}
								}
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int position) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
					}

					@Override
					public void afterRequestFail() {
					}
				});
		bannerSmall.execute(new String[] { Constants.url_banner_small });
	}

	// Splits smallBannerList into pages of 10 shown as 5-column GridViews, which is two rows of
	// five; 30 items give 3 pages. When the size is not a multiple of 10, for example 23, two full
	// pages are built and a third takes items 0..6.
	@SuppressLint("NewApi")
	private void getGridView() {
		int page_small = 10;
		if (smallBannerList == null || smallBannerList.size() == 0) {
			return;
		}
		int page = smallBannerList.size() / 10;
		int yushu = smallBannerList.size() % 10;
		// Cleared first so a repeated fetch replaces the pages instead of adding to them.
		gridViewlist.clear();
		for (int i = 0; i < page; i++) {
			List<BannerInfo> list = new ArrayList<BannerInfo>();
			for (int a = i * 10; a < ((i + 1) * page_small); a++) {
				list.add(smallBannerList.get(a));
			}
			GridView gridView = new GridView(context);
			gridView.setBackgroundResource(R.color.bg_eeeee);
			gridView.setNumColumns(5);
			MyAdapter myAdapter = new MyAdapter(list, gridView);
			gridView.setAdapter(myAdapter);
			gridViewlist.add(gridView);
		}
		if (yushu > 0) {
			List<BannerInfo> list = new ArrayList<BannerInfo>();
			int missing = 10 - yushu;
			for (int i = 0; i < missing; i++) {
				list.add(smallBannerList.get(i));
			}
			GridView gridView = new GridView(context);
			gridView.setBackgroundResource(R.color.bg_eeeee);
			gridView.setNumColumns(5);
			MyAdapter myAdapter = new MyAdapter(list, gridView);
			gridView.setAdapter(myAdapter);
			gridViewlist.add(gridView);
		}

		// A new adapter is installed on each fetch, over the same gridViewlist object.
		adapter = new AdPageAdapter(gridViewlist);
		merchant.setAdapter(adapter);
	}

	/**
	 * 获取红包类型
	 */
	private void zhengdianRed() {
		String[] keys = new String[] { "device_token" };
		String[] values = new String[] { ConfigHelper.registId };
		client = new GetRedTypeHttpClient(keys, values, context,
				new ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						zhengdianRedInfo = client.getZhengdianRedInfo();
						if (zhengdianRedInfo != null) {
							// The server's seconds are copied before updateView so that the
							// countdown thread starts from that value.
							daojishiSeconds = zhengdianRedInfo.getSeconds();
							updateView(zhengdianRedInfo);
						}
					}

					@Override
					public void afterRequestFail() {

					}
				});
		client.execute(new String[] { Constants.url_zhengdian_red });
	}

	// Status 0 shows the plain packet image, 1 shows the countdown panel and 2 shows the grab
	// panel; each sets ShakeFragmentActivity.shaktType, 3 for statuses 0 and 1 and 2 for status 2.
	// Any other status changes nothing.
	private void updateView(ZhengdianRedInfo info) {
		if (info == null) {
			return;
		}
		int type = info.getStatus();
		Log.i("整点倒计时", "整点倒计时");
		if (type == 0) {
			ShakeFragmentActivity.shaktType = 3;
			normal.setVisibility(View.VISIBLE);
			zhengdian_daojishi.setVisibility(View.INVISIBLE);
			zhengdian_kaishi.setVisibility(View.INVISIBLE);
		}
		// 倒计时
		if (type == 1) {
			ShakeFragmentActivity.shaktType = 3;
			if (zhengdian_daojishi == null)
				return;
			zhengdian_daojishi.setVisibility(View.VISIBLE);
			zhengdian_kaishi.setVisibility(View.INVISIBLE);
			normal.setVisibility(View.INVISIBLE);
			// When this countdown reaches zero, message 4 requests the packet type again, so the
			// screen moves on to whatever state the server reports next.
			updateDaojishi(1);
		}
		// 抢红包倒计时
		if (type == 2) {
			ShakeFragmentActivity.shaktType = 2;
			if (zhengdian_daojishi == null)
				return;
			zhengdian_daojishi.setVisibility(View.INVISIBLE);
			zhengdian_kaishi.setVisibility(View.VISIBLE);
			normal.setVisibility(View.INVISIBLE);
			// 红包开抢倒计时
			updateDaojishi(2);
		}
	}

	// The success callback reads the shared ConfigHelper.moneyOrTime rather than a getter on the
	// client. Type 1 shows two texts with the middle one green and hides the third, and type 2
	// shows all three texts.
	private void getMoneyOrTime() {
		String[] keys = new String[] { "device_token", "module" };
		String[] values = new String[] { ConfigHelper.registId, "102" };
		GetShengYuMoneyHttpClient shengYuMoneyHttpClient = new GetShengYuMoneyHttpClient(
				keys, values, context, new ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						if (null != ConfigHelper.moneyOrTime) {
							RedMoneyOrTime info = ConfigHelper.moneyOrTime;
							int type = info.getType();
							if (1 == type) {
								money_text01.setText(info.getLeft());
								money_text02.setText(info.getMiddle());
								money_text02
										.setTextColor(getResources()
												.getColor(
														R.color.green_4cd964));
								money_text03.setVisibility(View.GONE);
							}
							if (2 == type) {
								money_text01.setText(info.getLeft());
								money_text02.setText(info.getMiddle());
								money_text02.setTextColor(getResources()
										.getColor(R.drawable.red));
								money_text03.setText(info.getRight());
								money_text03.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void afterRequestFail() {
					}
				});
		shengYuMoneyHttpClient.execute(new String[] { Constants.url_money_time });
	}

	// 比较开始时间，将红包设置成倒计时或可抢状态
	@SuppressLint("ResourceAsColor")
	private void compareTime(ZhengdianRedInfo info) {
		// Compares the current HH:mm with the start time and sets the seconds to count from. At
		// 10:12:30, nowSeconds is 12*60+30 = 750, so result -1 counts 3600-750 = 2850 s to the
		// next hour, and result 0 or 1 with duration "20" counts 1200-750 = 450 s of grab time.
		String time = info.getStartTime();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String nowTime = sDateFormat.format(new Date());
		System.out.println("当前时间为：" + nowTime);

		Time time02 = new Time("GMT+8");
		time02.setToNow();
		int minute = time02.minute;
		int sec = time02.second;
		int nowSeconds = minute * 60 + sec;
		// 比较当前时间与开始时间
		int i = 0;
		// If DateCompare throws, i stays 0, so the grab branch runs.
		try {
			i = AppUtil.DateCompare(nowTime, time, "HH:mm");
		} catch (Exception e) {

			e.printStackTrace();
		}
		switch (i) {
		case -1:
			// 设置倒计时，隐藏抢红包
			zhengdian_kaishi.setVisibility(View.GONE);
			zhengdian_daojishi.setVisibility(View.VISIBLE);
			daojishiSeconds = 60 * 60 - nowSeconds;
			updateDaojishi(1);
			break;
		case 0:
			// 隐藏倒计时，显示抢红包
			zhengdian_kaishi.setVisibility(View.VISIBLE);
			zhengdian_daojishi.setVisibility(View.GONE);
			daojishiSeconds = Integer.parseInt(info.getDuration()) * 60
					- nowSeconds;
			updateDaojishi(2);
			break;
		case 1:
			// 隐藏倒计时，显示抢红包
			zhengdian_kaishi.setVisibility(View.VISIBLE);
			zhengdian_daojishi.setVisibility(View.GONE);
			daojishiSeconds = Integer.parseInt(info.getDuration()) * 60
					- nowSeconds;
			updateDaojishi(2);

			break;

		default:
			break;
		}
	}

	// Shared by the main thread, which sets it from the server, and the countdown thread, which
	// decrements it once a second.
	int daojishiSeconds = 0;
	// True while a countdown thread is looping; updateDaojishi does nothing while it is set.
	boolean redDaojishi = false;

	// If the seconds are already at or below zero, the end message goes out at once: type 1 sends
	// 4, which requests the type again, and any other type sends 3, which restores the plain
	// image. Otherwise a thread ticks once a second and posts four digits with what equal to type.
	private void updateDaojishi(final int type) {
		if (!redDaojishi) {
			final Message msg = timeHandler.obtainMessage();
			if (daojishiSeconds <= 0) {
				if (type == 1) {
					msg.what = 4;
				} else {
					msg.what = 3;
				}
				redDaojishi = false;

				timeHandler.sendMessage(msg);

			} else {
				new Thread() {
					public void run() {
						redDaojishi = true;
						while (daojishiSeconds > 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							--daojishiSeconds;

							// 754 s gives 12 min 34 s and the digits 1, 2, 3, 4; 100 minutes or
							// more would make time01 10 or greater.
							int minutes = daojishiSeconds / 60;
							int second = daojishiSeconds % 60;
							int time01 = minutes / 10;
							int time02 = minutes % 10;
							int time03 = second / 10;
							int time04 = second % 10;
							TimeInfo timeInfo = new TimeInfo();
							timeInfo.setTime01(time01);
							timeInfo.setTime02(time02);
							timeInfo.setTime03(time03);
							timeInfo.setTime04(time04);
							Message msg = timeHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putSerializable("time", timeInfo);
							msg.setData(b);
							msg.what = type;
							timeHandler.sendMessage(msg);
						}

						Message msg = timeHandler.obtainMessage();
						if (type == 1) {
							msg.what = 4;
						} else {
							msg.what = 3;
						}
						redDaojishi = false;

						timeHandler.sendMessage(msg);
					};
				}.start();
			}
		}
	}

	// Bound to the Looper of the thread that creates the fragment; it changes views, so that has
	// to be the UI thread.
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only tick messages carry a Bundle; for messages 3 and 4, getData gives an empty
			// Bundle and timeInfo is null.
			TimeInfo timeInfo = (TimeInfo) msg.getData().getSerializable(
					"time");
			switch (msg.what) {
			case 1:
				// 倒计时
				if (timeInfo != null) {
					daojishi01.setText(String.valueOf(timeInfo.getTime01()));
					daojishi02.setText(String.valueOf(timeInfo.getTime02()));
					daojishi03.setText(String.valueOf(timeInfo.getTime03()));
					daojishi04.setText(String.valueOf(timeInfo.getTime04()));
				}
				break;
			case 2:
				// 抢红包
				if (timeInfo != null) {
					kaishi01.setText(String.valueOf(timeInfo.getTime01()));
					kaishi02.setText(String.valueOf(timeInfo.getTime02()));
					kaishi03.setText(String.valueOf(timeInfo.getTime03()));
					kaishi04.setText(String.valueOf(timeInfo.getTime04()));
				}
				break;
			case 3:
				normal.setVisibility(View.VISIBLE);
				zhengdian_daojishi.setVisibility(View.INVISIBLE);
				zhengdian_kaishi.setVisibility(View.INVISIBLE);
				ShakeFragmentActivity.shaktType = 3;
				break;
			case 4:
				zhengdianRed();
				break;
			default:
				break;
			}
		}
	};

	// Incremented on the main thread and read by polling threads, hence volatile; each getRedLive
	// call records it and reschedules only while it is unchanged.
	volatile int redLiveRound;

	/**
	 * 获取红包实时动态
	 */
	@SuppressLint("ResourceAsColor")
	private void getRedLive() {
		// If initData moves the round from 1 to 2, a thread from round 1 wakes, sees 1 != 2 and
		// ends, which leaves a single polling chain.
		final int round = redLiveRound;
		String[] keys = new String[] { "device_token" };
		// This request identifies the device by PhoneInfo's device id, while the other requests
		// send ConfigHelper.registId.
		String[] values = new String[] { new PhoneInfo(context).getDeviceId() };

		getRedLiveclient = new GetRedPacketLiveHttpClient(keys, values,
				context, new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						// Success and failure both schedule the next request 15 s later, so
						// polling continues until destroy is set or initData starts a new round
						// (the chain of an earlier round ends). While stop is true the request
						// below is not executed, so no callback runs and the chain ends until
						// initData runs again.
						new Thread() {
							public void run() {
								if (!destroy) {
									try {
										Thread.sleep(1000 * 15);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (round == redLiveRound) {
										getRedLive();
									}
								}

							};
						}.start();
						// Every success after the first appends, so the list only grows; the
						// adapter then redraws from the whole list.
						if (getRedLiveclient != null) {
							if (redpacketLive == null) {
								redpacketLive = getRedLiveclient
										.getRedpacketLive();
							} else {
								if (getRedLiveclient.getRedpacketLive() != null) {
									redpacketLive.addAll(getRedLiveclient
											.getRedpacketLive());
								}
							}
							myListAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void afterRequestFail() {
						new Thread() {
							public void run() {
								if (!destroy) {
									try {
										Thread.sleep(1000 * 15);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (round == redLiveRound) {
										getRedLive();
									}
								}

							};
						}.start();

					}
				});
		// 页面停止时不再请求
		if (!stop) {
			getRedLiveclient.execute(new String[] { Constants.url_getRedpacketLive });
		}
	}

	// Reads the fragment's redpacketLive field directly, so both assignment and appends show once
	// notifyDataSetChanged runs; getItem and getItemId are not used for row data.
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return redpacketLive == null ? 0 : redpacketLive.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// This fresh holder is replaced by the tagged one when a row is recycled.
			ViewHolder holder = new ViewHolder();
			// getCount is 0 when the list is null or empty, so these returns are not reached
			// through normal list layout.
			if (redpacketLive == null)
				return null;
			if (redpacketLive.size() == 0)
				return null;

			RedPacketLive info = (RedPacketLive) redpacketLive.get(position);

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.listview_item_redpacketperson, null);
				holder.headImage = (ImageView) view.findViewById(R.id.headImage);
				holder.userName = (TextView) view.findViewById(R.id.userName);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.money = (TextView) view.findViewById(R.id.money);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The row's ImageView is tagged with its position so the image callback can find it
			// with findViewWithTag; if that row now shows another position, the lookup finds
			// whichever view holds this tag, or null.
			holder.headImage.setTag(position);
			Drawable cacheImage = imageTask.loadImage(position,
					info.getAvatar(), new ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								int position) {
							if (imageDrawable != null) {
								ImageView rowImage = (ImageView) listView_live
										.findViewWithTag(position);
								if (rowImage != null)
									rowImage.setImageDrawable(imageDrawable);
							}
						}
					});
			// 设置缓存图片
			if (cacheImage != null) {
				holder.headImage.setImageDrawable(cacheImage);
			} else {
				holder.headImage.setImageResource(R.drawable.ic_launcher);
			}
			holder.userName.setText(info.getUsername());
			holder.time.setText(info.getSend_time() + "前领取了");
			holder.money.setText(info.getMoney());

			return view;
		}

	}

	class ViewHolder {
		ImageView headImage;
		TextView userName;
		TextView time;
		TextView money;
	}

	// TimeTaskScroll keeps only the ListView; its handler reads the fragment's own redpacketLive
	// field, so a list replaced after this call is still seen.
	private void timerSmooth() {
		if (timerFresh != null) {
			timerFresh.cancel();
		}
		timerFresh = new Timer();
		timeTaskScroll = new TimeTaskScroll(getActivity(), listView_live,
				redpacketLive);
		// A tick every 25 ms scrolls the live list by 1 px, about 40 px per second. Each call
		// cancels the earlier Timer and creates a new one.
		timerFresh.schedule(timeTaskScroll, 25, 25);
	}

	private void timerGetRedLive() {
		timerGetData = new Timer();
		timeTaskGetRedLive = new TimeTaskGetRedLive();
	}

	// ListView定时刷新
	public class TimeTaskGetRedLive extends TimerTask {
		@Override
		public void run() {
			getRedLive();
		}
	}

	// 实时通知的滚动效果
	public class TimeTaskScroll extends TimerTask {
		private ListView listView;

		public TimeTaskScroll(Context context, ListView listView,
				ArrayList redpacketLive) {
			this.listView = listView;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}

		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (redpacketLive != null) {
					if (redpacketLive.size() > 1) {
						try {
							listView_live.smoothScrollBy(1, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		};
	}

	boolean isDaojishi;

	/** HandlerUI */
	Handler myHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (redpacketLive == null) {
					isSmoothListView = false;
					smoothListView();
					break;
				}
				if (redpacketLive.size() == 0) {
					isSmoothListView = false;
					smoothListView();
					break;
				}

				if (ShakeFragmentActivity.flag != 0) {
					isSmoothListView = false;
					smoothListView();
					break;
				}
				try {
					listView_live.smoothScrollBy(1, 0);
				} catch (Exception e) {
					isSmoothListView = false;
					smoothListView();
					e.printStackTrace();
				}
				// The guard is cleared before re-arming, otherwise smoothListView would return at
				// once and the loop would stop.
				isSmoothListView = false;
				if (!destroy) {
					smoothListView();
				}

				break;

			default:
				break;
			}
		}
	};

	boolean isSmoothListView;

	@SuppressLint("HandlerLeak")
	private void smoothListView() {
		// Prevents a second sleeping thread while one is already pending.
		if (isSmoothListView)
			return;
		new Thread() {
			public void run() {
				isSmoothListView = true;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(2);
			};
		}.start();

	}

	boolean startGundon = false;

	// Requests a coupon by its coupon and release ids; on success it opens CouponActivity with the
	// coupon as the "coupon" extra, and a failed request does nothing.
	private void getCouponById(String coupon_id, String release_id) {

		String[] keys = new String[] { "coupon_id", "release_id" };
		String[] values = new String[] { coupon_id, release_id };
		byIdHttpClient = new GetCouponByIdHttpClient(keys, values, context,

				new ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						Coupon_Shake coupon = byIdHttpClient.getCoupon_Shake();
						Intent intent = new Intent();
						intent.setClass(getActivity(), CouponActivity.class);
						intent.putExtra("coupon", coupon);
						startActivity(intent);

					}

					@Override
					public void afterRequestFail() {

					}

				});

		byIdHttpClient.execute(new String[] { Constants.url_getCouponbyId });

	}

	// A finite pager over the grid pages; it adds and removes the same View objects held in the
	// list, so a page is reused rather than rebuilt.
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	/**
	 * 处理图片轮播消息
	 */
	private class ImageHandler extends Handler {

		/** 请求更新显示的View。 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/** 请求暂停轮播。 */
		protected static final int MSG_KEEP_SILENT = 2;
		/** 请求恢复轮播。 */
		protected static final int MSG_BREAK_SILENT = 3;
		/** 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，则应该播放的是第一页，如果继续按照原来的第二页播放，则乱了。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;

		/**
		 * Delay in milliseconds between automatic carousel advances.
		 */
		protected static final long MSG_DELAY = 3000;

		private int currentItem = 0;

		private WeakReference<ShakeRedPacketFragment> weakReference;

		protected ImageHandler(
				WeakReference<ShakeRedPacketFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShakeRedPacketFragment fragment = weakReference.get();
			if (fragment == null) {
				return;
			}
			// Any message first removes the pending advance, so at most one is queued and
			// MSG_KEEP_SILENT pauses just by not rescheduling.
			if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// currentItem starts at 0, so the first advance after parseImageData moves to page
				// 1; after the user swipes to page 5, MSG_PAGE_CHANGED sets it to 5 and the next
				// advance goes to 6.
				currentItem++;
				fragment.viewPager.setCurrentItem(currentItem);
				// 准备下次播放
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	/** 图片轮播效果适配器 */
	private class ImageAdapter extends PagerAdapter {
		private ArrayList<NetworkImageView> viewlist;

		public ImageAdapter(ArrayList<NetworkImageView> iamgeViews2) {
			this.viewlist = iamgeViews2;
		}

		@Override
		public int getCount() {
			// The count is effectively endless so the carousel can keep advancing; instantiateItem
			// maps each position onto the real images.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are not removed here; instead instantiateItem detaches a view from its old parent
		 * before adding it, since the same few views serve every position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (viewlist == null)
				return null;
			if (viewlist.size() == 0)
				return null;
			// Position 7 with 3 views maps to 1; a negative remainder would be shifted into range.
			position %= viewlist.size();
			if (position < 0) {
				position = viewlist.size() + position;
			}
			ImageView view = viewlist.get(position);
			if (bigBannerList == null)
				return null;
			// The same index reads bigBannerList, which relies on newImageViews having been built
			// in the same order.
			final BannerInfo bannerInfo = (BannerInfo) bigBannerList
					.get(position);
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (bannerInfo != null) {
						// Release type "1" opens GameCenterActivity with the banner's H5 URL and
						// name; any other type fetches the coupon and opens CouponActivity.
						String type = bannerInfo.getReleaseType();
						if ("1".equals(type)) {
							Intent intent = new Intent();
							intent.setAction("bannerinfo");
							intent.putExtra("url", bannerInfo.getReleaseH5Url());
							intent.putExtra("title", bannerInfo.getName());
							intent.setClass(getActivity(),
									GameCenterActivity.class);
							startActivity(intent);
						} else {
							Log.i("bannerInfo.getCoupon_id()" + bannerInfo.getCoupon_id(),
									"bannerInfo.getId()" + bannerInfo.getId());
							getCouponById(bannerInfo.getCoupon_id(),
									bannerInfo.getId());
						}

					}
				}
			});
			return view;
		}

	}

	// Uses the same message protocol as ImageHandler but moves the merchant pager, and it ignores
	// every message until smallBannerList has more than one entry.
	private class LayoutHandler extends Handler {
		/** 请求更新显示的View。 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		/** 请求暂停轮播。 */
		protected static final int MSG_KEEP_SILENT = 2;
		/** 请求恢复轮播。 */
		protected static final int MSG_BREAK_SILENT = 3;
		/** 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，则应该播放的是第一页，如果继续按照原来的第二页播放，则乱了。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;

		protected static final long MSG_DELAY = 3000;

		private int currentItem = 0;

		private WeakReference<ShakeRedPacketFragment> weakReference;

		public LayoutHandler(WeakReference<ShakeRedPacketFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			if (smallBannerList == null)
				return;
			if (smallBannerList.size() <= 1) {
				return;
			}
			super.handleMessage(msg);
			ShakeRedPacketFragment fragment = weakReference.get();
			if (fragment == null) {
				return;
			}
			if (fragment.layoutHandler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.layoutHandler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				fragment.merchant.setCurrentItem(currentItem);
				// 准备下次播放
				fragment.layoutHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				fragment.layoutHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	// Holds the merchant grid pages; it is reused across fetches and cleared by getGridView before
	// each rebuild.
	private List<View> gridViewlist = new ArrayList<View>();
	private int next = 0;

	private class SmallViewHolder {
		NetworkImageView image;
	}

	/*
	 * 商家adapter
	 */
	private class MyAdapter extends BaseAdapter {
		List<BannerInfo> list;
		GridView gridView;

		private MyAdapter(List<BannerInfo> list, GridView gridView) {
			this.list = list;
			this.gridView = gridView;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SmallViewHolder holder = new SmallViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_view_item, null);
				holder.image = (NetworkImageView) convertView
						.findViewById(R.id.getViewLinear);
				convertView.setTag(holder);
			} else {
				holder = (SmallViewHolder) convertView.getTag();
			}
			final BannerInfo bannerInfo = list.get(position);
			VolleyTool volley = VolleyTool.getInstance(context);
			// Without a VolleyTool instance the cell returns no view.
			if (volley == null)
				return null;
			holder.image.setImageUrl(bannerInfo.getLogo_url(),
					volley.getmImageLoader());
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The banner is read again from the page list at the position captured when
					// the cell was bound.
					BannerInfo bannerInfo = list.get(position);
					if (bannerInfo != null) {
						String type = bannerInfo.getReleaseType();
						if ("1".equals(type)) {
							Intent intent = new Intent();
							intent.setAction("bannerinfo");
							intent.putExtra("url", bannerInfo.getReleaseH5Url());
							intent.putExtra("title", bannerInfo.getName());
							intent.setClass(getActivity(),
									GameCenterActivity.class);
							startActivity(intent);
						} else {
							getCouponById(bannerInfo.getCoupon_id(),
									bannerInfo.getId());
						}
					}
				}
			});
			return convertView;
		}
	}

	// "getRedLive" only re-requests the packet type, not the live list, while "update_shakeRed"
	// reruns initData, which also starts a new polling round; the receiver is registered only
	// between onResume and onPause.
	class RedPacketFragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if ("getRedLive".equals(action)) {
				zhengdianRed();
			} else if ("update_shakeRed".equals(action)) {
				initData();
			}
		}

	}
}
