/*
 * Shows one coupon passed in the "coupon" Intent extra and lets the user claim or buy it. initView
 * fills the text views from that object and adds input rows only for the edit_* values that are
 * non-null. The bottom button runs checkInfo, then claims through one of two endpoints or hands a
 * CardQuan to PayActivity; a successful claim opens CouponDetailActivity and closes this screen. A
 * header carousel of the coupon's h5data URLs is advanced by ImageHandler messages, and a
 * background thread plus the plain handler drive the verification-code countdown. A receiver
 * closes the screen when a successful payment broadcast arrives.
 */
package com.evsazo.iplay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evsazo.iplay.R;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.HeadImage;
import com.evsazo.iplay.network.GainCouponHttpClient;
import com.evsazo.iplay.network.GetAuthCodeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.util.VolleyTool;
import com.evsazo.iplay.view.IplayDialog;
import com.evsazo.iplay.view.ObservableScrollView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

	// 优惠券的head头数据
	Coupon_Shake coupon_Shake;

	// 是否打开了引导界面
	boolean isGuideActivity;

	// 搖一搖頭布局
	// 優惠券名字
	TextView coupon_name;
	// 優惠券時間
	TextView coupon_time;
	// 優惠券狀態
	TextView coupon_state;

	// 優惠券金額
	TextView coupon_money;
	// 優惠券單位
	TextView coupon_danwei;
	// 優惠券海报
	private NetworkImageView imgCoupon;

	// 優惠券返现金額
	TextView red_money;

	/****************************************** 引言开始 *************************************************/
	// all layout
	LinearLayout layout;

	/****************************************** 引言结束 *************************************************/

	LinearLayout layout_fanxian;
	/**
	 * Bound only when is_back is "1"; otherwise these stay null.
	 */
	TextView left;
	TextView middle;
	TextView right;
	boolean fanxian;

	// 立即使用
	TextView usedNow;

	// 是否走 liuzi 领取接口
	boolean liuzi;

	// 是否是购买
	boolean buy;

	// 性別布局
	LinearLayout sex_layout;
	// 图文详情布局
	LinearLayout layout_imagetext;

	/**
	 * Comes from the layout itself; its row is made visible only when edit_cellphone is non-null,
	 * but getLiuziCoupon reads it in every case.
	 */
	EditText cellphone;
	RelativeLayout cellphone_layout;
	EditText name;
	/**
	 * phoneCode, email, age and address exist only if initView inflated a row for them, so they
	 * stay null otherwise and readers null-check them.
	 */
	EditText phoneCode;
	EditText email;
	EditText age;
	EditText address;

	// 是否要显示详情
	boolean is_detail;
	// 性別是否显示
	boolean isgener;
	/**
	 * man and woman act as a pair: checking one unchecks the other, but both may be left
	 * unchecked.
	 */
	CheckBox man;

	CheckBox woman;

	// 购买 传输车券数据
	CardQuan cardQuan;

	// 领取优惠选所需参数
	boolean isname;
	/**
	 * These flags are set true in initView as each field is shown, and checkInfo demands a
	 * non-blank value only for flagged fields.
	 */
	boolean iscellphone;
	boolean isemail;
	boolean isphoneCode;
	boolean isaddress;
	boolean isage;

	/**
	 * Kept as fields so the anonymous callbacks can read the coupon id, code id and error code
	 * from the same client once its request ends.
	 */
	GainCouponHttpClient gainCouponHttpClient;
	GainCouponHttpClient liuziCouponHttpClient;

	// autocode
	TextView getCode;

	/**
	 * A single dialog, reconfigured by each showDialogWithTitle call.
	 */
	IplayDialog iplayDialog;

	/** 优惠券图标 bitmap */
	Bitmap pngBM = null;

	/**
	 * Refreshed from the inputs by checkInfo before each submit; a field that was never shown
	 * keeps "" and is sent as "".
	 */
	String name_value = "";
	String email_value = "";
	String address_value = "";
	String phoneCode_value = "";
	// 验证码倒计时秒数
	int daojishi = 60;

	/**
	 * "1" for man, "2" for woman, null when neither box is checked; recomputed by checkInfo.
	 */
	String gender = null;

	private List<HeadImage> imageLists;
	/**
	 * Holds only the last view created in parseJsonImage; the full set is in newImageViews.
	 */
	private NetworkImageView networkImageView;
	// 顶部图标整个页
	FrameLayout viewPagerFramlayout;
	/**
	 * Zero until onWindowFocusChanged measures the carousel frame; the scroll snapping compares
	 * positions against it.
	 */
	private int pagerLayoutHeight = 0;
	/**
	 * Scroll position recorded at the last scroll stop; 0 means the view last rested at the very
	 * top.
	 */
	private int lastY = 0;

	// 头部广告图片列表
	public ViewPager viewPager;

	/**
	 * Non-null exactly while the receiver is registered, which lets register and unregister be
	 * called without double work.
	 */
	private DataReceiver dataReceiver;

	// 头部图片列表
	private List<String> imageList;
	// 广告图片
	// 滚动图片
	ArrayList<NetworkImageView> newImageViews;
	// 轮播小圆点
	private ViewGroup group;
	/**
	 * One dot per image, indexed the same way as position % image count.
	 */
	private ImageView[] imageDots = null;
	private ImageAdapter imageAdapter;

	private ObservableScrollView scrollView;

	// 店铺地址
	LinearLayout layout_shopAddrArea;

	// 地址
	boolean isShopAddress;
	TextView shopAddr;

	// 顶部标题
	TextView titleHeader;
	// 返回键
	private ImageButton backBtn;

	TextView shakeCount;
	RelativeLayout relativeLayoutTitle;

	TextView shuoming;
	RelativeLayout relativeLayoutShuoming;

	// 图文详情分割线
	View line_iamge_text_detail;
	View line_iamge_text_detail_middle;
	// 调所有线的位置
	View line_redback_small;
	View line_redback_small_bellow;
	View line_shopAddrArea;

	// 轮播广告图片刷新
	private class ImageHandler extends Handler {

		// 请求更新显示的View。
		protected static final int MSG_UPDATE_IMAGE = 1;
		// 请求暂停轮播。
		protected static final int MSG_KEEP_SILENT = 2;
		// 请求恢复轮播。
		protected static final int MSG_BREAK_SILENT = 3;
		// 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		// 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		// 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		protected static final int MSG_PAGE_CHANGED = 4;

		// 轮播间隔时间
		protected static final long MSG_DELAY = 3000;

		// 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
		private WeakReference<Activity> weakReference;
		/**
		 * Page the next MSG_UPDATE_IMAGE advances from; MSG_PAGE_CHANGED overwrites it, so after
		 * the user lands on page 5 the next tick moves to page 6.
		 */
		private int currentItem = 0;

		/**
		 * Takes a weak reference so queued delayed messages do not keep a finished activity
		 * reachable.
		 */
		protected ImageHandler(WeakReference<Activity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast relies on the reference having been built from this activity.
			CouponActivity activity = (CouponActivity) weakReference.get();
			if (activity == null) {
				// Activity已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (activity.imageHandler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.imageHandler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Advances one page; with the adapter's huge count this keeps moving forward and
				// wraps visually through position % image count.
				currentItem++;
				activity.viewPager.setCurrentItem(currentItem);
				// 准备下次播放
				activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				// Resuming only needs a fresh delayed tick, since pausing works by not
				// rescheduling one.
				activity.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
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

	/**
	 * Every scheduling point in this class posts here, and handleMessage first drops any pending
	 * update, so duplicates queued before it runs collapse into one tick.
	 */
	public ImageHandler imageHandler = new ImageHandler(
			new WeakReference<Activity>(this));

	/**
	 * Runs on the main thread for work posted from background threads: 2 shows the remaining
	 * countdown seconds and 3 restores the code button.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pngBM = null;
				break;
			case 2:
				// Sent once per second by the countdown thread after each decrement.
				getCode.setText(String.valueOf(daojishi));
				break;
			case 3:
				getCode.setText(getResources().getString(R.string.get_authnumber));
				// Restores 60 so the next tap counts down from the start again, and re-enables the
				// button disabled in the click listener.
				daojishi = 60;
				getCode.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * getIntentInfo must run before initView and initViewPager, because both read coupon_Shake and
	 * isGuideActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon);
		// A default title; getIntentInfo replaces it with the coupon name when one is passed.
		setHeaderTitle(R.string.have_a_shake);

		iplayDialog = new IplayDialog(this);
		getIntentInfo();

		initView();
		initViewPager();
		registerBroadcast();
	}

	private void getIntentInfo() {
		// 获取传递过来的数差值
		Intent intent = getIntent();

		String action = intent.getAction();
		// Arriving from the guide screen changes back navigation to open MainActivity and hides
		// the shake count.
		if (GuideActivity.GUIDEACTIVITY.equals(action)) {
			isGuideActivity = true;
		}
		// Null when the extra is missing; initView then binds nothing, and initViewPager leaves
		// the carousel hidden.
		coupon_Shake = (Coupon_Shake) intent.getSerializableExtra("coupon");
		if (coupon_Shake != null) {
			Log.i("coupon_Shake", "coupon_Shake" + coupon_Shake.getName());
			setHeaderTitle(coupon_Shake.getName());
		}
	}

	/**
	 * After the base handling, behaves like back: from the guide screen it opens MainActivity
	 * before finishing.
	 */
	@Override
	public void onLeftTxtClick(View v) {
		super.onLeftTxtClick(v);
		if (isGuideActivity) {
			Intent intent = new Intent();
			intent.setClass(CouponActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void setHeaderTitle(String title) {
		super.setHeaderTitle(title);
	}

	// 返回按钮
	@Override
	public void back(View v) {
		if (isGuideActivity) {
			Intent intent = new Intent();
			intent.setClass(CouponActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * All binding sits inside the null check, so without a coupon no listener is attached and the
	 * submit button does nothing.
	 */
	private void initView() {
		if (coupon_Shake != null) {

			String image_text = coupon_Shake.getIs_detail();
			// Any value other than "0", null included, shows the image-text detail row.
			if ("0".equals(image_text)) {
				is_detail = false;
			} else {
				is_detail = true;
			}

			scrollView = (ObservableScrollView) this
					.findViewById(R.id.scorllview);

			// Snaps the scroll view so the carousel is either fully shown or fully scrolled away
			// once scrolling stops.
			scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					super.onScrollChanged(l, t, oldl, oldt);
					// Scroll positions are tracked only while the view is away from the top; a
					// rest at the top keeps lastY at 0.
					if (lastY != 0) {
						lastY = t;
					}
				}

				@Override
				public void onScrollStop() {

					// Example with pagerLayoutHeight 300: from a rest at the top, stopping at 120
					// snaps down to 300; from a rest below, stopping at 200 snaps back to 0.
					if (lastY == 0 && scrollView.getScrollY() > 0
							&& scrollView.getScrollY() < pagerLayoutHeight) {
						scrollView.smoothScrollTo(0, pagerLayoutHeight);
					} else {
						if (scrollView.getScrollY() < pagerLayoutHeight) {
							scrollView.smoothScrollTo(0, 0);
						}
					}
					lastY = scrollView.getScrollY();
				}
			});

			line_shopAddrArea = this.findViewById(R.id.line_shopAddrArea);
			line_iamge_text_detail = this
					.findViewById(R.id.line_iamge_text_detail);

			shakeCount = (TextView) this.findViewById(R.id.count);
			shakeCount.setText("当天剩余摇一摇次数：" + coupon_Shake.getShakeCount()
					+ "次");
			// A negative count hides the line; zero and above show it.
			if (coupon_Shake.getShakeCount() < 0) {
				shakeCount.setVisibility(View.GONE);
			} else {
				shakeCount.setVisibility(View.VISIBLE);
			}

			if (isGuideActivity) {
				shakeCount.setVisibility(View.GONE);
			}

			line_redback_small = this.findViewById(R.id.line_redback_small);
			line_iamge_text_detail_middle = this
					.findViewById(R.id.line_iamge_text_detail_middle);
			line_redback_small_bellow = this
					.findViewById(R.id.line_redback_small_bellow);

			relativeLayoutTitle = (RelativeLayout) this
					.findViewById(R.id.title_invisible);
			relativeLayoutTitle.setVisibility(View.VISIBLE);
			layout_shopAddrArea = (LinearLayout) this
					.findViewById(R.id.shopAddrArea);
			String shopAdd = coupon_Shake.getCompany_address();
			shopAddr = (TextView) this.findViewById(R.id.shopAddr);
			shuoming = (TextView) this.findViewById(R.id.detailExplain);
			shopAddr.setText(coupon_Shake.getCompany_address());

			// Null or empty address hides the shop area, and isShopAddress later decides the
			// middle divider.
			if ("".equals(shopAdd) || shopAdd == null) {
				layout_shopAddrArea.setVisibility(View.GONE);
				isShopAddress = false;
			} else {
				layout_shopAddrArea.setVisibility(View.VISIBLE);
				isShopAddress = true;
			}

			man = (CheckBox) this.findViewById(R.id.checkbox_man);
			woman = (CheckBox) this.findViewById(R.id.checkbox_woman);

			// Unchecks the other box only on checking, so clicking a checked box clears it and
			// leaves no gender.
			man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (man.isChecked()) {
						woman.setChecked(false);
					}
				}
			});

			woman.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (woman.isChecked()) {
						man.setChecked(false);
					}
				}
			});

			coupon_name = (TextView) this.findViewById(R.id.coupon_name);

			coupon_name.setText(coupon_Shake.getName());

			coupon_time = (TextView) this.findViewById(R.id.coupon_time);
			coupon_time.setText("活动时间：" + coupon_Shake.getStart_date() + "-"
					+ coupon_Shake.getEnd_date());

			coupon_state = (TextView) this.findViewById(R.id.coupon_state);

			// The summary line is replaced only when there is a non-empty summary; otherwise the
			// layout's own text stays.
			if (coupon_Shake.getSummary() != null && !"".equals(coupon_Shake.getSummary())) {
				coupon_state.setText("使用简介：" + coupon_Shake.getSummary());
			}

			String shuoming_content = coupon_Shake.getContent();
			if (shuoming_content != null) {
				shuoming.setText(shuoming_content);
				shuoming.setVisibility(View.VISIBLE);
			}

			coupon_money = (TextView) this.findViewById(R.id.coupon_money);
			coupon_danwei = (TextView) this.findViewById(R.id.coupon_danwei);
			// A null or "0" amount leaves the layout's default text in place.
			if (coupon_Shake.getAmount() != null && !"0".equals(coupon_Shake.getAmount())) {
				coupon_money.setText(coupon_Shake.getAmount());
			}
			coupon_danwei.setText(coupon_Shake.getUnit());

			red_money = (TextView) this.findViewById(R.id.coupon_back_money);
			if (coupon_Shake.getBackMoney() != null
					&& !"0".equals(coupon_Shake.getBackMoney())) {
				red_money.setText(coupon_Shake.getBackMoney());
			}

			imgCoupon = (NetworkImageView) this.findViewById(R.id.imageView1);
			// Loaded asynchronously through the shared Volley image loader.
			imgCoupon.setImageUrl(
					coupon_Shake.getIcon_url(),
					VolleyTool.getInstance(this).getmImageLoader());

			// 添加的最大layout
			layout = (LinearLayout) this.findViewById(R.id.add_layout);
			sex_layout = (LinearLayout) this.findViewById(R.id.sex_layout);

			layout_fanxian = (LinearLayout) this.findViewById(R.id.fanxian);
			layout_imagetext = (LinearLayout) this
					.findViewById(R.id.iamge_text_detail);
			// Opens the image-text screen with the coupon's detail_content as the "imgtxt" extra.
			layout_imagetext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("imgtxt", coupon_Shake.getDetail_content());
					i.setClass(CouponActivity.this, CouponImgTxtActivity.class);
					startActivity(i);
				}
			});
			if (is_detail) {
				layout_imagetext.setVisibility(View.VISIBLE);
				line_iamge_text_detail.setVisibility(View.VISIBLE);
			} else {
				layout_imagetext.setVisibility(View.GONE);
				line_iamge_text_detail.setVisibility(View.GONE);
			}

			// The middle divider appears only when both the detail row and the shop address are
			// visible.
			if (is_detail && isShopAddress) {
				Log.i("is_detail&&isShopAddress", "is_detail&&isShopAddress");
				line_iamge_text_detail_middle.setVisibility(View.VISIBLE);
			} else {
				line_iamge_text_detail_middle.setVisibility(View.GONE);
			}

			cellphone = (EditText) this.findViewById(R.id.edit_phone);
			cellphone_layout = (RelativeLayout) this
					.findViewById(R.id.cellphone_layout);

			name = (EditText) this.findViewById(R.id.name);

			getCode = (TextView) this.findViewById(R.id.textView5);
			// On a valid number it requests a code, shows 60 at once, starts the countdown thread
			// and disables the button until message 3 re-enables it.
			getCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String mobile = cellphone.getText().toString();
					if (!AppUtil.isMobileNO(mobile)) {
						Toast.makeText(CouponActivity.this, "手机号有误，请重新输入",
								Toast.LENGTH_SHORT).show();
					} else {
						getCode();
						getCode.setText(String.valueOf(daojishi));
						daojishiGetcode();
						getCode.setClickable(false);
					}
				}
			});

			// 底部状态
			usedNow = (TextView) this.findViewById(R.id.usedNow);

			String isBuy = coupon_Shake.getIs_buy();

			// type 为 1 时走 liuzi 领取接口
			String type = coupon_Shake.getType();

			String isfanxian = coupon_Shake.getIs_back();
			// Only is_back equal to "1" shows the cash-back row and both its dividers.
			if ("1".equals(isfanxian)) {
				layout_fanxian.setVisibility(View.VISIBLE);
				left = (TextView) layout_fanxian.findViewById(R.id.left);
				middle = (TextView) layout_fanxian.findViewById(R.id.middle);
				right = (TextView) layout_fanxian.findViewById(R.id.right);
				left.setText(coupon_Shake.getBackAction());
				middle.setText(coupon_Shake.getBackMoney());
				right.setText(coupon_Shake.getBackDesc());
				line_redback_small.setVisibility(View.VISIBLE);
				line_redback_small_bellow.setVisibility(View.VISIBLE);
			} else {
				layout_fanxian.setVisibility(View.GONE);
				line_redback_small.setVisibility(View.GONE);
				line_redback_small_bellow.setVisibility(View.GONE);
			}

			if ("1".equals(type)) {
				liuzi = true;
			} else {
				liuzi = false;
			}

			if ("1".equals(isBuy)) {
				// 立即购买
				usedNow.setText("立即购买");
				buy = true;

			} else {
				// 立即领取
				usedNow.setText("立即领取");
				buy = false;
			}
			// Validation comes first on both paths; buying leaves this screen open for
			// PayActivity, and the pay-finish broadcast closes it later.
			usedNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!buy) {
						if (checkInfo()) {
							if (liuzi) {
								getLiuziCoupon();
							} else {
								getCoupon();
							}
						}
					} else {
						// 判断购买条件
						if (checkInfo()) {
							// buy
							cardQuan = new CardQuan();
							cardQuan.setName(coupon_Shake.getName());
							cardQuan.setStart_date(coupon_Shake.getStart_date());
							cardQuan.setEnd_date(coupon_Shake.getEnd_date());
							cardQuan.setSummary(coupon_Shake.getSummary());
							cardQuan.setAmount(coupon_Shake.getAmount());
							cardQuan.setUnit(coupon_Shake.getUnit());
							cardQuan.setReleaseId(coupon_Shake.getRelease_id());
							cardQuan.setCouponId(coupon_Shake.getCoupon_id());
							Intent intent = new Intent();
							intent.putExtra("coupon", cardQuan);
							intent.setClass(CouponActivity.this, PayActivity.class);
							startActivity(intent);
						}
					}
				}
			});

			// 姓名
			if (coupon_Shake.getEdit_name() != null) {
				name.setVisibility(View.VISIBLE);
				isname = true;
			}

			// 手机验证码
			if (coupon_Shake.getEdit_cellphone() != null) {
				cellphone_layout.setVisibility(View.VISIBLE);
				// Each edit_add row reuses the id R.id.name, so the lookup is done on the inflated
				// row, not on the activity, to reach that row's own EditText.
				View view2 = LayoutInflater.from(this).inflate(
						R.layout.edit_add, null);

				phoneCode = (EditText) view2.findViewById(R.id.name);
				phoneCode.setHint("请输入验证码");
				// Rows are appended in this order: code, address, age, email, which is the order
				// they appear on screen.
				layout.addView(view2);
				isphoneCode = true;
				iscellphone = true;
			}

			// 性别
			if (coupon_Shake.getEdit_sex() != null) {
				sex_layout.setVisibility(View.VISIBLE);
				isgener = true;
			}

			// 地址
			if (coupon_Shake.getEdit_address() != null) {

				View view2 = LayoutInflater.from(this).inflate(
						R.layout.edit_add, null);
				address = (EditText) view2.findViewById(R.id.name);
				// The hint is the text sent in edit_address itself.
				address.setHint(coupon_Shake.getEdit_address());
				layout.addView(view2);
				isaddress = true;
			}
			// 年龄
			if (coupon_Shake.getEdit_age() != null) {
				View view2 = LayoutInflater.from(this).inflate(
						R.layout.edit_add, null);

				age = (EditText) view2.findViewById(R.id.name);
				age.setHint(coupon_Shake.getEdit_age());
				layout.addView(view2);
				isage = true;

			}
			// 邮箱
			if (coupon_Shake.getEdit_email() != null) {
				View view2 = LayoutInflater.from(this).inflate(
						R.layout.edit_add, null);

				email = (EditText) view2.findViewById(R.id.name);
				email.setHint(coupon_Shake.getEdit_email());
				layout.addView(view2);

				isemail = true;
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The frame's height is known only after layout, so it is re-read whenever window focus
		// changes.
		if (viewPagerFramlayout != null) {
			pagerLayoutHeight = viewPagerFramlayout.getHeight();
		}
	}

	// 领取优惠券
	private void getCoupon() {
		// Keys and values pair by position; release_id is sent as its string form.
		String[] keys = new String[] { "user_id", "coupon_id", "release_id" };
		String[] values = new String[] { ConfigHelper.userId,
				coupon_Shake.getCoupon_id(),
				String.valueOf(coupon_Shake.getRelease_id()) };
		gainCouponHttpClient = new GainCouponHttpClient(keys, values,
				CouponActivity.this, new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						Toast.makeText(CouponActivity.this, "您已成功领取优惠券", Toast.LENGTH_SHORT).show();
						// The server's coupon id and code id go to the detail screen, which then
						// replaces this one.
						intoCouponDetail(gainCouponHttpClient.getCoupon_id(),
								gainCouponHttpClient.getCoupon_code_id());
					}

					@Override
					public void afterRequestFail() {
						String errorCode = gainCouponHttpClient.getErrorCode();
						// Only error codes "2002" and "2004" get a dialog; any other failure shows
						// nothing here.
						if ("2002".equals(errorCode)) {
							showDialogWithTitle("优惠券已领取过！", gainCouponHttpClient);
						}
						if ("2004".equals(errorCode)) {
							showDialogWithTitle("优惠券已被删除", gainCouponHttpClient);
						}
					}
				});
		gainCouponHttpClient.execute(Constants.url_gain_coupon);

	}

	// 领取 liuzi 优惠券
	private void getLiuziCoupon() {
		String age_value = null;
		if (age != null) {
			age_value = age.getText().toString();
		}

		// Keys and values are paired by position, so both arrays must keep the same order and
		// length. age_value stays null when no age field was added, and gender is null while no
		// sex box is checked.
		String[] keys = new String[] { "mobile", "coupon_id", "release_id",
				"name", "code", "email", "gender", "address", "age" };
		String[] values = new String[] { cellphone.getText().toString(),
				coupon_Shake.getCoupon_id(),
				String.valueOf(coupon_Shake.getRelease_id()), name_value,
				phoneCode_value, email_value, gender, address_value, age_value };
		liuziCouponHttpClient = new GainCouponHttpClient(keys, values,
				CouponActivity.this, new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						Toast.makeText(CouponActivity.this, "您已成功领取优惠券", Toast.LENGTH_SHORT).show();
						intoCouponDetail(liuziCouponHttpClient.getCoupon_id(),
								liuziCouponHttpClient.getCoupon_code_id());
					}

					@Override
					public void afterRequestFail() {
					}
				});
		liuziCouponHttpClient.execute(Constants.url_gain_liuzicoupon);

	}

	// 获取验证码
	private void getCode() {
		// Sends the device id, the typed number and the fixed type "5"; both callbacks are empty,
		// so the countdown runs whatever the result.
		String deviceToken = new PhoneInfo(this).getDeviceId();
		String cell = cellphone.getText().toString();

		String[] param = new String[] { "device_token", "mobile", "type" };
		String[] paramValue = new String[] { deviceToken, cell, "5" };
		GetAuthCodeHttpClient getCode;

		getCode = new GetAuthCodeHttpClient(param, paramValue, this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {

					}

					@Override
					public void afterRequestFail() {

					}
				});

		getCode.execute(Constants.url_getCode);
	}

	/**
	 * Unregisters the pay receiver so it cannot finish an already destroyed activity.
	 */
	protected void onDestroy() {

		super.onDestroy();
		unRegisterBroadcast();
		// the carousel's next step is always queued: it ends with the screen
		imageHandler.removeCallbacksAndMessages(null);
		daojishi = 0; // ends the code countdown thread
	};

	private void setImage() {
		if (coupon_Shake != null) {
			new Thread() {
				public void run() {

					URL picUrl = null;
					try {
						picUrl = new URL(coupon_Shake.getIcon_url());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if (picUrl != null) {
						try {
							// 获得连接
							pngBM = BitmapFactory
									.decodeStream(picUrl.openStream());
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (pngBM != null) {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.sendToTarget();
						}
					}
				}
			}.start();
		}
	}

	// 得到验证码倒计时
	private void daojishiGetcode() {
		new Thread() {
			public void run() {

				while (daojishi > 0) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					daojishi--;
					handler.sendEmptyMessage(2);
				}
				if (daojishi == 0) {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Copies gender and field texts into the fields first, so getLiuziCoupon sends what was
	 * validated; then the phone check and one required-field check run, each failure showing a
	 * single toast and returning false.
	 */
	private boolean checkInfo() {
		boolean ok = false;

		// 取得性别
		gender = null;
		if (man.isChecked()) {
			gender = "1";
		}
		if (woman.isChecked()) {
			gender = "2";
		}
		if (name != null) {
			name_value = name.getText().toString();
		}
		if (email != null) {
			email_value = email.getText().toString();
		}
		if (address != null) {
			address_value = address.getText().toString();
		}
		if (phoneCode != null) {
			phoneCode_value = phoneCode.getText().toString();
		}

		// With a phone row shown, an empty number stops here before any other field is checked,
		// for example "" gives the enter-phone toast and false.
		if (iscellphone) {
			String mobile = cellphone.getText().toString();
			if (mobile == null || "".equals(mobile)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return ok;
			} else if (!AppUtil.isMobileNO(mobile)) {
				Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
				return ok;
			}

		}

		// Checks run in the order name, code, address, age, email, gender, and only the first
		// missing one is reported.
		if (isname && (name_value == null || "".equals(name_value.trim()))) {

			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();

		}

		else if (isphoneCode
				&& (phoneCode_value == null || "".equals(phoneCode_value
						.trim()))) {

			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

		} else if (isaddress
				&& (address_value == null || "".equals(address_value.trim()))) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();

		}

		else if (isage
				&& (age.getText().toString() == null || ""
						.equals(age.getText().toString().trim()))) {
			Toast.makeText(this, "请输入年龄", Toast.LENGTH_SHORT).show();
		} else if (isemail
				&& (email_value == null || "".equals(email_value.trim()))) {
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (isgener && (gender == null)) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
		}

		else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Confirming opens the coupon detail unless the error was "2004", where a toast repeats the
	 * deleted message; cancel does nothing.
	 */
	private void showDialogWithTitle(String title,
			final GainCouponHttpClient gainCouponHttpClient) {
		iplayDialog.setPrimaryTitle(title);
		iplayDialog.show();

		iplayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});

		iplayDialog.setCancelBtnTxt(getResources().getString(R.string.close));
		iplayDialog.setConfirmBtnTxt(getResources().getString(R.string.look));
		iplayDialog.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {
			public void onConfirmClick() {
				if ("2004".equals(gainCouponHttpClient.getErrorCode())) {
					Toast.makeText(CouponActivity.this, "优惠券已被删除", Toast.LENGTH_SHORT).show();
				} else {
					intoCouponDetail(gainCouponHttpClient.getCoupon_id(),
							gainCouponHttpClient.getCoupon_code_id());
				}
			}

			public void onCancelClick() {
			}
		});
	}

	/**
	 * Builds the CardQuan from the displayed coupon plus the server's ids, tags the caller as
	 * "couponPage", and finishes so back does not return to this screen.
	 */
	private void intoCouponDetail(String couponId, String couponCodeId) {

		cardQuan = new CardQuan();
		cardQuan.setName(coupon_Shake.getName());
		cardQuan.setStart_date(coupon_Shake.getStart_date());
		cardQuan.setEnd_date(coupon_Shake.getEnd_date());
		cardQuan.setSummary(coupon_Shake.getSummary());
		cardQuan.setAmount(coupon_Shake.getAmount());
		cardQuan.setUnit(coupon_Shake.getUnit());
		cardQuan.setReleaseId(coupon_Shake.getRelease_id());
		cardQuan.setCouponId(couponId);
		cardQuan.setCouponCodeId(couponCodeId);
		Intent intent = new Intent();
		intent.putExtra("coupon", cardQuan);
		intent.setClass(CouponActivity.this, CouponDetailActivity.class);
		intent.putExtra("extra.from.page", "couponPage");
		startActivity(intent);
		finish();

	}

	/**
	 * The frame stays hidden unless the coupon carries at least one image URL.
	 */
	private void initViewPager() {
		// 获取头部广告的view
		viewPager = (ViewPager) findViewById(R.id.image_viewpager);

		// 轮播小圆点
		group = (ViewGroup) findViewById(R.id.point_group);

		viewPagerFramlayout = (FrameLayout) findViewById(R.id.viewpager);
		viewPagerFramlayout.setVisibility(View.GONE);

		// 设置监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Reports the new page so ImageHandler continues from it instead of its own count.
				imageHandler.sendMessage(Message.obtain(handler,
						ImageHandler.MSG_PAGE_CHANGED, position, 0));
				// 小点图标
				if (newImageViews.size() == 0)
					return;
				// Example: position 7 with 3 images highlights dot 1 and resets the other two.
				int selectItems = position % newImageViews.size();

				// 设置小圆点
				for (int i = 0; i < newImageViews.size(); i++) {
					imageDots[selectItems]
							.setBackgroundResource(R.drawable.lb1);
					if (selectItems != i) {
						imageDots[i].setBackgroundResource(R.drawable.lb2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Dragging pauses auto-play; settling to idle schedules the next tick three
				// seconds later.
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					imageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					break;
				case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 开始下次计时
					imageHandler.sendEmptyMessageDelayed(
							ImageHandler.MSG_UPDATE_IMAGE,
							ImageHandler.MSG_DELAY);
					break;
				}
			}
		});
		// 不停的轮询
		viewPager.setCurrentItem(1073741823);
		// Opens auto-play after one delay; handleMessage then schedules the first update tick
		// another delay later.
		imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT,
				ImageHandler.MSG_DELAY);

		if (coupon_Shake != null) {
			imageList = coupon_Shake.getH5data();
			if (imageList != null && imageList.size() > 0) {
				viewPagerFramlayout.setVisibility(View.VISIBLE);
			}
			// Runs even for a null or empty list, so the adapter is set in every case.
			parseImageData();
		}
	}

	/**
	 * With a null imageList, parseJsonImage returns before creating newImageViews, and the adapter
	 * copes with that null list.
	 */
	private void parseImageData() {

		parseJsonImage();
		imageAdapter = new ImageAdapter(newImageViews);
		viewPager.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		if (newImageViews != null && newImageViews.size() > 0) {
			// Starts auto-play three seconds after the adapter is set, and only when there are
			// images.
			imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
					ImageHandler.MSG_DELAY);
		}
	}

	// 图片联网适配器
	public class ImageAdapter extends PagerAdapter {

		private ArrayList<NetworkImageView> viewlist;

		public ImageAdapter(ArrayList<NetworkImageView> viewlist) {
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			// A single image gets count 1 so it does not loop; otherwise Integer.MAX_VALUE makes
			// the pager effectively endless.
			if (imageList != null && imageList.size() == 1) {
				return 1;
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are left in the container; instantiateItem detaches a reused view from its old
		 * parent instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			if (viewlist == null || viewlist.size() == 0) {
				return view;
			}
			// Maps the virtual position onto the real views, for example 1073741823 with 3 views
			// gives 0 and with 4 views gives 3.
			int i = position % (viewlist.size());
			if (i < 0) {
				i = i + viewlist.size();
			}
			view = viewlist.get(i);
			// The same view can serve several positions, such as positions 4 and 6 with 2 images,
			// and a view may belong to only one parent, so it is detached first.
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
	 * Turns each URL into a HeadImage that uses it as id, image and click target, then builds one
	 * NetworkImageView and one dot per entry.
	 */
	private List<HeadImage> parseJsonImage() {
		if (imageList == null) {
			return null;
		}

		imageLists = new ArrayList<HeadImage>();
		newImageViews = new ArrayList<NetworkImageView>();

		try {
			for (int i = 0; i < imageList.size(); i++) {

				HeadImage headImage = new HeadImage();

				String url = imageList.get(i);

				headImage.setIndexArtid(url);

				headImage.setIndexImgurl(url);

				headImage.setClickUrl(url);

				imageLists.add(headImage);
			}

			for (int i = 0; i < imageLists.size(); i++) {
				networkImageView = new NetworkImageView(this);
				networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				networkImageView.setImageUrl(imageLists.get(i).getIndexImgurl(),
						VolleyTool.getInstance(this).getmImageLoader());
				newImageViews.add(networkImageView);
			}

			// 小圆点的布局
			group.removeAllViews();
			imageDots = new ImageView[imageLists.size()];
			for (int i = 0; i < imageDots.length; i++) {
				imageDots[i] = new ImageView(this);

				// Sizes and margins are raw pixel values, not density-scaled.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						15, 15);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				lp.setMargins(6, 0, 6, 0);
				imageDots[i].setLayoutParams(lp);
				imageDots[i].setPadding(20, 0, 20, 0);
				if (i == 0) {
					imageDots[i].setBackgroundResource(R.drawable.lb2);
				} else {
					imageDots[i].setBackgroundResource(R.drawable.lb1);
				}

				group.addView(imageDots[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With one image or none the dot row is hidden.
		if (imageDots.length <= 1) {
			group.setVisibility(View.GONE);
		}
		return imageLists;
	}

	// 注册广播
	private void registerBroadcast() {
		// Registers once for the pay-finish action; a repeated call does nothing.
		if (dataReceiver == null) {
			dataReceiver = new DataReceiver();
			IntentFilter filter = new IntentFilter("com.evsazo.iplay.action.wx.pay.finish");
			registerReceiver(dataReceiver, filter);
		}
	}

	// 注销广播
	private void unRegisterBroadcast() {
		// Returns early when not registered, so a second unregister call is harmless.
		if (dataReceiver == null)
			return;
		this.unregisterReceiver(dataReceiver);
		dataReceiver = null;
	}

	/**
	 * Registered from onCreate until onDestroy, so it also hears the broadcast while PayActivity
	 * is in front.
	 */
	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.evsazo.iplay.action.wx.pay.finish".equals(intent.getAction())) {
				// A missing extra counts as a failed payment and leaves the screen open.
				boolean payOk = intent.getBooleanExtra(
						"extra.pay.is.ok", false);
				if (payOk) {
					// 支付成功后关闭页面
					finish();
				}
			}
		}
	}

}
