/*
 * Switches the screen among three states in response to broadcast actions "01" to "04": only
 * lanyazhoubian, only nolanya_image, or the FrameLayout viewpager with a coupon panel. The
 * receiver is registered only while the fragment is resumed. Action "03" carries a serialized
 * Coupon_Shake; initCouponView fills the coupon panel and builds the input fields the coupon asks
 * for, then parseImageData turns its H5 image URLs into a looping ViewPager that ImageHandler
 * advances every three seconds. The claim button either posts a claim through GainCouponHttpClient
 * and opens CouponDetailActivity on success, or, for buyable coupons, opens PayActivity.
 * ConfigHelper.isAlreadyPay is set by a successful claim and is consumed by action "04" to
 * collapse the panel.
 */
package com.evsazo.iplay.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.CouponDetailActivity;
import com.evsazo.iplay.activity.CouponImgTxtActivity;
import com.evsazo.iplay.activity.PayActivity;
import com.evsazo.iplay.bluetooth.iBeaconClass;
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

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment of the first screen which after shake phone and 
 * the bluetooth can receive 'iBeacon'
 */
@SuppressLint("ValidFragment")
public class ShakeCircumFragment extends BaseFragment{
	
	public static String UPDATEVIEW = "updateView";
	private final int IBEAN = 20;
	private final int SENSOR_SHAKE = 10;
	/** show Viewpager rotation */
	public ViewPager viewPager;
	/**
	 * Drives the image auto-rotation. It holds the fragment through a WeakReference so
	 * handleMessage can stop once the fragment is collected, and onDestroy empties its queue.
	 */
	public ImageHandler handler = new ImageHandler(new WeakReference<ShakeCircumFragment>(this));
	/**
	 * One dot per pager image, rebuilt by parseJsonImage. onPageSelected indexes it by page
	 * position modulo the image count, so its length must match newImageViews.
	 */
	private ImageView[] imageDots = null;
	iBeaconClass.iBeacon beacon;
	BluetoothAdapter mBluetoothAdapter;
	View view;
	
	/** The context of the activity fragment */
	private Context context;
	
	TextView count;
    CheckBox man,woman;
    TextView coupon_name;
    TextView coupon_time;
    TextView coupon_state;
    TextView coupon_money;
    TextView coupon_danwei;
    TextView shuoming;
    TextView red_money;
    TextView shopAddr;
    TextView usedNow;
    EditText name,age,cellphone,email,address,phoneCode;
    TextView getCode;
    LinearLayout layout,layout_shopAddrArea;
    RelativeLayout cellphone_layout;
    LinearLayout sex_layout;
    View cellphone_add,address_add,age_add,email_add,phoneCode_add;
    CardQuan cardQuan;
    private NetworkImageView networkImageView;
    View line_shopAddrArea;
    View line_iamge_text_detail,line_iamge_text_detail_middle,line_redback_small,line_redback_small_bellow;
    LinearLayout layout_fanxian,layout_imagetext;
    TextView left,middle,right;
    Coupon_Shake coupon_Shake;
    /**
     * True when the coupon type is "1". The claim button then calls getLiuziCoupon, which sends
     * the form fields, instead of getCoupon.
     */
    boolean liuzi = false;
    /**
     * Holds the state of the "is_back" row; initCouponView shows or hides that row directly from
     * the coupon value.
     */
    boolean fanxian = false;
    /**
     * True when is_buy is "1". The claim button then opens PayActivity instead of requesting the
     * coupon.
     */
    boolean buy = false;
    /**
     * False only when the coupon's is_detail value is exactly "0"; any other value, including
     * null, shows the image-text row.
     */
    boolean is_detail = false;
    boolean isShopAddress = false;
    /**
     * Each flag is reset to false at the start of initCouponView and set only when the coupon
     * requests that field. checkInfo requires a non-empty value only for flagged fields.
     */
    boolean isname, isaddress,isage,isemail,isphoneCode,iscellphone,isgener;
    GainCouponHttpClient gainCouponHttpClient;
    GainCouponHttpClient liuziCouponHttpClient;
    private ScrollView scrollView;
    RelativeLayout includeRelativeLayout;
    IplayDialog iplayDialog;
    private ImageView nolanya_image;
    private ImageView lanyazhoubian;
    /**
     * The given context is replaced by the hosting activity in onCreateView.
     */
    public ShakeCircumFragment(Context context) {
    	this.context = context;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay even though it sets nothing.
     */
    public ShakeCircumFragment() {
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	fragmentName = "ShakeCircumFragment";
    	// Overwrites any constructor-supplied context with the activity, so receiver registration,
    	// view inflation and image loading all use the activity.
    	context = getActivity();
		view = inflater.inflate(R.layout.fragment_shake_circum, null, false);
		// A single dialog per created view, reused by showDialogWithTitle for every claim error.
		iplayDialog = new IplayDialog(getActivity());
		initView(view);
		return view;
	}
    
    /** Set the broadcast receiver */
    @Override
    public void onResume() {
    	super.onResume();
    	IntentFilter filter = new IntentFilter();
    	//update coupon fragment
    	filter.addAction("01");
    	filter.addAction("02");
    	filter.addAction("03");
    	filter.addAction("04");
    	// Registration here is paired with unregistration in onPause. Unregistering a receiver
    	// that is not registered throws IllegalArgumentException, so the two must stay in matching
    	// lifecycle callbacks.
    	context.registerReceiver(broadcastReceiver, filter);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	context.unregisterReceiver(broadcastReceiver);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Drops every pending message. Without this, the self-reposting MSG_UPDATE_IMAGE keeps the
    	// loop alive after the fragment is gone.
    	handler.removeCallbacksAndMessages(null);
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/** Receive the receiver and show to view pager */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action", ""+action);
			// "02" shows the pager container and hides both status images, without loading any
			// coupon.
			if("02".equals(action)){
				lanyazhoubian.setVisibility(View.GONE);
				nolanya_image.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
			}
			// "01" shows only nolanya_image.
			if("01".equals(action)){
				lanyazhoubian.setVisibility(View.GONE);
				nolanya_image.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
			}
			
			if("03".equals(action)){
				lanyazhoubian.setVisibility(View.GONE);
				nolanya_image.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
				// The coupon is read from the "coupon" extra and must be set before
				// initCouponView, which reads coupon_Shake.
				coupon_Shake = (Coupon_Shake) intent.getSerializableExtra("coupon");
				Log.i("coupon_Shake", "coupon_Shake"+coupon_Shake);
				initCouponView("03");
				imageList = coupon_Shake.getH5data();
				// A null or empty image list hides the pager and returns before parseImageData.
				// This matters because ImageAdapter.getCount dereferences imageList and the dot
				// logic divides by the image count.
				if(imageList == null){
					viewpager.setVisibility(View.GONE);
					return;
				} else if(imageList.size() == 0){
					viewpager.setVisibility(View.GONE);
					return;
				}
				parseImageData();
			}
			// "04" acts only after a successful claim has set ConfigHelper.isAlreadyPay. Clearing
			// the flag makes later "04" broadcasts no-ops until the next claim.
			if("04".equals(action) && ConfigHelper.isAlreadyPay){
				initCouponView("04");
				nolanya_image.setVisibility(View.GONE);
				lanyazhoubian.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
				ConfigHelper.isAlreadyPay = false;
			}
		}
	};
	
	/** Set private view */
	private ViewGroup group;
	FrameLayout viewpager;
	private void initView(View view){
		viewPager = (ViewPager) view.findViewById(R.id.image_viewpager);
		group = (ViewGroup) view.findViewById(R.id.point_group);
		nolanya_image = (ImageView) view.findViewById(R.id.nolanya_image);
		lanyazhoubian = (ImageView) view.findViewById(R.id.lanyazhoubian);
		viewpager = (FrameLayout) view.findViewById(R.id.viewpager);
		// Initial state: only lanyazhoubian is shown until a broadcast arrives.
		lanyazhoubian.setVisibility(View.VISIBLE);
		nolanya_image.setVisibility(View.GONE);
		viewpager.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Passes the landed page to the handler as arg1, so the next auto-advance
				// continues from the page the user chose rather than from a stale counter.
				handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
				if (newImageViews.size() != 0) {
					// Maps the virtual page onto a dot. For example, with 3 images and position
					// 1073741823, 1073741823 % 3 = 0, so the first dot gets lb1 and the others get
					// lb2.
					int i = position % newImageViews.size();
					for (int j = 0;j < newImageViews.size();j++) {
						imageDots[i]
								.setBackgroundResource(R.drawable.lb1);
						if (i != j) {
							imageDots[j]
									.setBackgroundResource(R.drawable.lb2);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// When the user releases the pager, rotation resumes after MSG_DELAY (3000
					// ms).
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					// MSG_KEEP_SILENT does nothing itself, but handleMessage first removes any
					// queued MSG_UPDATE_IMAGE, so it pauses rotation while the user drags.
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				default:
					break;
				}
			}
		});
		// Integer.MAX_VALUE / 2 is 1073741823, the middle of the virtual page range that getCount
		// reports for more than one image.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		// Starts the rotation loop. Each MSG_UPDATE_IMAGE moves one page and reposts itself after
		// MSG_DELAY.
		handler.sendMessage(Message.obtain(handler,
				ImageHandler.MSG_UPDATE_IMAGE, 0, 0));
	}
	private List<String> imageList;
	private List<HeadImage> imageLists;
	ArrayList<NetworkImageView> newImageViews;
	/** Parse the coupon image to show it */
	private void parseImageData(){
		parseJsonImage();
		// A new adapter is created for every coupon, so pages from the previous coupon are
		// replaced rather than merged.
		imageAdapter = new ImageAdapter(newImageViews);
		viewPager.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
		// With a single image, getCount returns 1, so there is no looping and the dot row is
		// hidden.
		if (imageList.size() <= 1) {
			group.setVisibility(View.GONE);
		}
	}
	/** Build the image models, image views and page dots from the image urls */
	private List<HeadImage> parseJsonImage(){
		// Returns early without touching newImageViews, but parseImageData is only reached after
		// the caller has rejected a null list.
		if(imageList == null){
			return null;
		}
		imageLists = new ArrayList<HeadImage>();
		newImageViews = new ArrayList<NetworkImageView>();
		try {
			// Each URL string serves as the id, the image URL and the click URL of its HeadImage.
			for(int i = 0 ;i < imageList.size(); i++){
				String data = imageList.get(i);
				HeadImage model = new HeadImage();
				model.setIndexArtid(data);
				model.setIndexImgurl(data);
				model.setClickUrl(data);
				imageLists.add(model);
			}
			for (int i = 0; i < imageLists.size(); i++) {
				// Reuses the networkImageView field, which initCouponView also points at the
				// coupon icon; after this loop it refers to the last pager image.
				networkImageView = new NetworkImageView(context);
				networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				networkImageView.setImageUrl(imageLists.get(i).getIndexImgurl(), VolleyTool.getInstance(context).getmImageLoader());
				newImageViews.add(networkImageView);
			}
			// Old dots are removed before new ones are added, so the dot count always equals the
			// current image count.
			group.removeAllViews();
			imageDots = new ImageView[imageLists.size()];
			for (int i = 0; i < imageDots.length; i++) {
				ImageView imageView = new ImageView(context);
				// The 15 × 15 size and the margins are raw pixels, because
				// LinearLayout.LayoutParams takes pixel values.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.setMargins(6, 0, 6, 0);
				imageView.setLayoutParams(layoutParams);
				imageView.setPadding(20, 0, 20, 0);
				imageDots[i] = imageView;
				// The first dot starts with lb2 and the rest with lb1; onPageSelected repaints all
				// dots on the first page change.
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
		return imageLists;
	}
	
	private ImageAdapter imageAdapter;
	public class ImageAdapter extends PagerAdapter {
		/**
		 * The list is shared with the fragment, not copied, so parseJsonImage's new list only
		 * takes effect through a new adapter.
		 */
		public ImageAdapter(ArrayList<NetworkImageView> viewlist2) {
			viewlist = viewlist2;
		}
		
		private ArrayList<NetworkImageView> viewlist;
		
		/**
		 * Pages are never removed here. Instead, instantiateItem detaches a view from any parent
		 * before adding it, because one NetworkImageView serves every virtual page with the same
		 * index modulo the list size.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			if (viewlist != null && viewlist.size() != 0) {
				// Folds the virtual position into the real list. For example, with 3 views,
				// position 7 gives 7 % 3 = 1; a negative remainder is shifted up by the size.
				position %= viewlist.size();
				if (position < 0) {
					position = viewlist.size() + position;
				}
				view = viewlist.get(position);
				ViewParent vp = view.getParent();
				if (vp != null) {
					ViewGroup viewGroup = (ViewGroup) vp;
					viewGroup.removeView(view);
				}
				container.addView(view);
			}
			// Returns null when the list is empty; isViewFromObject compares the view with this
			// returned object by identity.
			return view;
		}
		
		@Override
		public int getCount() {
			// Reads the fragment's imageList, not viewlist. One image gives a single page;
			// otherwise Integer.MAX_VALUE virtual pages let swiping and auto-advance continue
			// without reaching an end.
			if (imageList.size() == 1) {
				return 1;
			} else {
				return Integer.MAX_VALUE;
			}
		}
		
	}
	
	public class ImageHandler extends Handler {
		
		public static final int MSG_UPDATE_IMAGE = 1;
		public static final int MSG_KEEP_SILENT = 2;
		public static final int MSG_BREAK_SILENT = 3;
		public static final int MSG_PAGE_CHANGED = 4;
		
		public static final long MSG_DELAY = 3000;
		
		/**
		 * The page index the handler will advance from. It is incremented by MSG_UPDATE_IMAGE and
		 * overwritten by MSG_PAGE_CHANGED.
		 */
		private int currentItem = 0;
		
		private WeakReference<ShakeCircumFragment> weakReference;
		
		public ImageHandler(WeakReference<ShakeCircumFragment> wk) {
			weakReference = wk;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShakeCircumFragment fragment = weakReference.get();
			if (fragment == null) {
				return;
			}// 已经回收
			// Removing queued updates before every message keeps at most one MSG_UPDATE_IMAGE
			// pending, so rotation never speeds up when several triggers arrive.
			if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				// Moves to the next virtual page and reposts after MSG_DELAY, forming the
				// self-sustaining rotation loop.
				fragment.viewPager.setCurrentItem(currentItem);
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				// Restarts the loop after a pause. It is the same delayed post that the pager's
				// idle state sends.
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// Syncs the counter with the page onPageSelected reported, so the next update
				// moves one past it.
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	/** Set coupon view to ui */
	private void initCouponView(String action) {
		// Must run before new fields are added. It removes the input rows inflated for the
		// previous coupon so they do not stack in add_layout.
		resetValue();
		// All requirement flags start false and are set again below only for fields this coupon
		// requests.
		isname = isaddress = isage = isemail = isphoneCode = iscellphone = isgener = false;
		includeRelativeLayout = (RelativeLayout) view.findViewById(R.id.coupon);
		scrollView = (ScrollView) view.findViewById(R.id.scorllview);
		line_shopAddrArea = view.findViewById(R.id.line_shopAddrArea);
		line_iamge_text_detail = view.findViewById(R.id.line_iamge_text_detail);
		line_redback_small = view.findViewById(R.id.line_redback_small);
		line_iamge_text_detail_middle = view.findViewById(R.id.line_iamge_text_detail_middle);
		line_redback_small_bellow = view.findViewById(R.id.line_redback_small_bellow);
		
		// "04" only hides the coupon panel; none of the coupon fields are read.
		if("04".equals(action)){
			scrollView.setVisibility(View.GONE);
			includeRelativeLayout.setVisibility(View.GONE);
		}else{
			includeRelativeLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			Log.i("initCouponView", "initCouponView");
			if(coupon_Shake != null){
				String image_text = coupon_Shake.getIs_detail();
				if("0".equals(image_text)){
					is_detail = false;
				} else{
					is_detail = true;
				}
				count = (TextView) view.findViewById(R.id.count);
				count.setText("摇一摇获取其它品牌信息");
				/**隐藏掉这个分享红包*/
				RelativeLayout title_invisible = (RelativeLayout) view.findViewById(R.id.title_invisible);
				title_invisible.setVisibility(View.GONE);
				layout_shopAddrArea = (LinearLayout) view.findViewById(R.id.shopAddrArea);
				String shopAdd = coupon_Shake.getCompany_address();
				shopAddr = (TextView) view.findViewById(R.id.shopAddr);
				shopAddr.setText(coupon_Shake.getCompany_address());
				shuoming = (TextView) view.findViewById(R.id.detailExplain);
				// A null or empty address hides the address row and its divider. The same test
				// later sets isShopAddress.
				if("".equals(shopAdd) || shopAdd == null){
					layout_shopAddrArea.setVisibility(View.GONE);
					line_shopAddrArea.setVisibility(View.GONE);
				} else {
					layout_shopAddrArea.setVisibility(View.VISIBLE);
					line_shopAddrArea.setVisibility(View.VISIBLE);
				}
				man = (CheckBox) view.findViewById(R.id.checkbox_man);
				woman = (CheckBox) view.findViewById(R.id.checkbox_woman);
				// The two listeners make the gender boxes mutually exclusive while still allowing
				// both to be unchecked.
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
				coupon_name = (TextView) view.findViewById(R.id.coupon_name);
				coupon_name.setText(coupon_Shake.getName());		
				coupon_time = (TextView) view.findViewById(R.id.coupon_time);
				coupon_time.setText("活动时间："+coupon_Shake.getStart_date()+"-"+coupon_Shake.getEnd_date());
				coupon_state = (TextView) view.findViewById(R.id.coupon_state);
				// The summary line is written only for a non-empty summary; otherwise the view
				// keeps its previous text.
				if(coupon_Shake.getSummary() != null && !"".equals(coupon_Shake.getSummary())){
					coupon_state.setText("使用简介："+coupon_Shake.getSummary());
				}
				String shuoming_content = coupon_Shake.getContent();
				if(shuoming_content != null){
					shuoming.setText(shuoming_content);
					shuoming.setVisibility(View.VISIBLE);
				}
				coupon_money = (TextView) view.findViewById(R.id.coupon_money);
				coupon_danwei = (TextView) view.findViewById(R.id.coupon_danwei);
				// An amount of null or "0" leaves coupon_money unchanged. The back-money field
				// below follows the same rule.
				if(coupon_Shake.getAmount() != null && !"0".equals(coupon_Shake.getAmount())){
					coupon_money.setText(coupon_Shake.getAmount());
				}
				coupon_danwei.setText(coupon_Shake.getUnit());
				red_money = (TextView) view.findViewById(R.id.coupon_back_money);
				if(coupon_Shake.getBackMoney() != null && !"0".equals(coupon_Shake.getBackMoney())){
					red_money.setText(coupon_Shake.getBackMoney());
				}
				shuoming = (TextView) view.findViewById(R.id.detailExplain);
				if("".equals(shopAdd) || shopAdd == null){
					isShopAddress = false;
					layout_shopAddrArea.setVisibility(View.GONE);
				} else {
					isShopAddress = true;
					layout_shopAddrArea.setVisibility(View.VISIBLE);
				}
				man = (CheckBox) view.findViewById(R.id.checkbox_man);
				woman = (CheckBox) view.findViewById(R.id.checkbox_woman);
				coupon_name = (TextView) view.findViewById(R.id.coupon_name);
				coupon_name.setText(coupon_Shake.getName());
				networkImageView = (NetworkImageView) view.findViewById(R.id.imageView1);
				networkImageView.setImageUrl(coupon_Shake.getIcon_url(),VolleyTool.getInstance(context).getmImageLoader());
				layout = (LinearLayout) view.findViewById(R.id.add_layout);
				sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
				layout_fanxian = (LinearLayout) view.findViewById(R.id.fanxian);
				layout_imagetext = (LinearLayout) view.findViewById(R.id.iamge_text_detail);
				layout_imagetext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// The detail content is passed as the "imgtxt" extra for
						// CouponImgTxtActivity to display.
						i.putExtra("imgtxt", coupon_Shake.getDetail_content());
						i.setClass(context, CouponImgTxtActivity.class);
						startActivity(i);
					}
				});
				
				if(is_detail){
					layout_imagetext.setVisibility(View.VISIBLE);
					line_iamge_text_detail.setVisibility(View.VISIBLE);
				} else{
					layout_imagetext.setVisibility(View.GONE);
					line_iamge_text_detail.setVisibility(View.GONE);
				}
				// The middle divider appears only when both the image-text row and the address row
				// are shown.
				if(is_detail && isShopAddress){
					line_iamge_text_detail_middle.setVisibility(View.VISIBLE);
				} else {
					line_iamge_text_detail_middle.setVisibility(View.GONE);
				}
				cellphone = (EditText) view.findViewById(R.id.edit_phone);
				cellphone_layout = (RelativeLayout) view.findViewById(R.id.cellphone_layout);
				name = (EditText) view.findViewById(R.id.name);
				getCode = (TextView) view.findViewById(R.id.textView5);
				getCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mobile = cellphone.getText().toString();
						// The code request is sent only for a number AppUtil.isMobileNO accepts.
						// The button stays unclickable until handlerTimer's case 3 re-enables it
						// after the countdown.
						if(!AppUtil.isMobileNO(mobile)){
							Toast.makeText(getActivity(), "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
						} else{
							getCode();
							getCode.setText("发送中("+String.valueOf(daojishi)+")");
							daojishiGetcode();
							getCode.setClickable(false);
						}
					}
				});
				usedNow = (TextView) view.findViewById(R.id.usedNow);
				String isBuy = coupon_Shake.getIs_buy();
				String type = coupon_Shake.getType();
				String isfanxian = coupon_Shake.getIs_back();
				
				// An is_back value of "1" shows the back row. Its middle and right parts are
				// hidden individually when their value is "0" or null.
				if("1".equals(isfanxian)){
					layout_fanxian.setVisibility(View.VISIBLE);
					left = (TextView) layout_fanxian.findViewById(R.id.left);
					middle = (TextView) layout_fanxian.findViewById(R.id.middle);
					right = (TextView) layout_fanxian.findViewById(R.id.right);
					left.setText(coupon_Shake.getBackAction());
					if("0".equals(coupon_Shake.getBackMoney()) || coupon_Shake.getBackMoney() == null){
						middle.setVisibility(View.GONE);
					} else{
						middle.setText(coupon_Shake.getBackMoney());
					}
					if("0".equals(coupon_Shake.getBackDesc()) || coupon_Shake.getBackDesc() == null){
						right.setVisibility(View.GONE);
					} else{
						right.setText(coupon_Shake.getBackDesc());
					}
					line_redback_small.setVisibility(View.VISIBLE);
					line_redback_small_bellow.setVisibility(View.VISIBLE);
				} else{
					layout_fanxian.setVisibility(View.GONE);
					line_redback_small.setVisibility(View.GONE);
					line_redback_small_bellow.setVisibility(View.GONE);
				}
				
				if("1".equals(type)){
					liuzi = true;
				}else{
					liuzi = false;
				}
				
				if("1".equals(isBuy)){
					usedNow.setText("立即购买");
					buy = true;
				}else{
					usedNow.setText("立即领取");
					buy = false;
				}
				// Both branches require checkInfo to pass. When buy is false, liuzi picks the
				// endpoint. When buy is true, a CardQuan without a coupon code id is sent to
				// PayActivity.
				usedNow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(android.view.View v) {
						if(!buy){
							if(checkInfo()){
								if(liuzi){
									getLiuziCoupon();
								}else{
									getCoupon();
								}
							}
						} else{
							if(checkInfo()){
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
								intent.setClass(context, PayActivity.class);
								startActivity(intent);
							}
						}
					}
				});
				
				// Any non-null edit_* value turns its field on. For address, age and email, that
				// value also becomes the field's hint text.
				if(coupon_Shake.getEdit_name() != null){
					name.setVisibility(View.VISIBLE);
					isname = true;
				} else{
					name.setVisibility(View.GONE);
				}
				if(coupon_Shake.getEdit_cellphone() != null){
					cellphone_layout.setVisibility(View.VISIBLE);
					// Requesting a cellphone also adds a verification-code input inflated from
					// edit_add. It sets both iscellphone and isphoneCode, so checkInfo validates
					// the number and requires the code.
					phoneCode_add = LayoutInflater.from(context).inflate(R.layout.edit_add, null);
					phoneCode = (EditText) phoneCode_add.findViewById(R.id.name);
					phoneCode.setHint("请输入验证码");
					layout.addView(phoneCode_add);
					iscellphone = true;
					isphoneCode = true;
				} else{
					cellphone_layout.setVisibility(View.GONE);
				}
				if(coupon_Shake.getEdit_sex() != null){
					sex_layout.setVisibility(View.VISIBLE);
					isgener = true;
				} else{
					sex_layout.setVisibility(View.GONE);
				}
				if(coupon_Shake.getEdit_address() != null){
					// Each extra field is a fresh edit_add row appended to add_layout. resetValue
					// removes it when the next coupon arrives.
					address_add = LayoutInflater.from(context).inflate(R.layout.edit_add, null);
					address = (EditText) address_add.findViewById(R.id.name);
					address.setHint(coupon_Shake.getEdit_address());
					layout.addView(address_add);
					
					isaddress = true;
				}
				if(coupon_Shake.getEdit_age() != null){
					age_add = LayoutInflater.from(context).inflate(R.layout.edit_add, null);
					age = (EditText) age_add.findViewById(R.id.name);
					age.setHint(coupon_Shake.getEdit_age());
					layout.addView(age_add);
					isage = true;
				}
				if(coupon_Shake.getEdit_email() != null){
					email_add = LayoutInflater.from(context).inflate(R.layout.edit_add, null);
					email = (EditText) email_add.findViewById(R.id.name);
					email.setHint(coupon_Shake.getEdit_email());
					layout.addView(email_add);
					isemail = true;
				}
			}
		}
		
	}

	/** Receive coupon */
	private void getCoupon() {
		String key[] = {"user_id","coupon_id","release_id"};
		String value[] = {ConfigHelper.userId,coupon_Shake.getCoupon_id(),String.valueOf(coupon_Shake.getRelease_id())};
		gainCouponHttpClient = new GainCouponHttpClient(key, value, getActivity(), new IplayBaseHttpClient.ActivityOperation() {
			@Override
			public void afterRequestSuccess() {
				ConfigHelper.isAlreadyPay = true;
				Toast.makeText(getActivity(), "您已成功领取优惠券", Toast.LENGTH_SHORT).show();
				intoCouponDetail(gainCouponHttpClient.getCoupon_id(),gainCouponHttpClient.getCoupon_code_id());
			}
			@Override
			public void afterRequestFail() {
				String errorCode = gainCouponHttpClient.getErrorCode();
				// Only these two error codes produce a dialog; any other failure ends silently.
				if("2002".equals(errorCode)){
					showDialogWithTitle("此优惠券已领取！", gainCouponHttpClient, errorCode);
				}
				if("2004".equals(errorCode)){
					showDialogWithTitle("优惠券已被删除", gainCouponHttpClient, errorCode);
				}
			}
		});
		gainCouponHttpClient.execute(new String[]{Constants.url_gain_coupon});
	}
	
	/**
	 * Builds the CardQuan from the coupon plus the server-returned ids and tags the origin as
	 * "shakeCircle". It then returns the screen to its initial state with only lanyazhoubian
	 * visible.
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
		intent.setClass(getActivity(), CouponDetailActivity.class);
		intent.putExtra("extra.from.page", "shakeCircle");
		startActivity(intent);
		if(includeRelativeLayout != null)
		includeRelativeLayout.setVisibility(View.GONE);
		if(nolanya_image != null){
			nolanya_image.setVisibility(View.GONE);
			lanyazhoubian.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reuses the single dialog. Confirming on "2004" only shows a toast; for other codes it opens
	 * the detail screen with the ids the client holds from the failed request.
	 */
	private void showDialogWithTitle(String title, final GainCouponHttpClient gainCouponHttpClient, final String errCode){
		iplayDialog.setPrimaryTitle(title);
		iplayDialog.show();
		iplayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		iplayDialog.setCancelBtnTxt(getResources().getString(R.string.close));
		iplayDialog.setConfirmBtnTxt(getResources().getString(R.string.look));
		iplayDialog.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {
			
			@Override
			public void onConfirmClick() {
				if("2004".equals(errCode)){
					Toast.makeText(getActivity(), "优惠券已被删除", Toast.LENGTH_SHORT).show();
				} else{
					intoCouponDetail(gainCouponHttpClient.getCoupon_id(),gainCouponHttpClient.getCoupon_code_id());
				}
				
			}
			
			@Override
			public void onCancelClick() {
				
			}
		});
	}

	/**
	 * Expects checkInfo to have just run, since the *_value fields and gender are copied from the
	 * inputs there; age is read directly. Keys and values match by position, and fields the coupon
	 * never showed are sent as "" or, for gender and age, null.
	 */
	private void getLiuziCoupon() {
		String age_value = null;
		if(age != null){
			age_value = age.getText().toString();
		}
		String key[] = {"mobile","coupon_id","release_id","name","code","email","gender","address","age"};
		String value[] = {cellphone.getText().toString(),coupon_Shake.getCoupon_id(),String.valueOf(coupon_Shake.getRelease_id()),name_value,
				phoneCode_value,email_value,gender,address_value,age_value};
		liuziCouponHttpClient = new GainCouponHttpClient(key, value, getActivity(), new IplayBaseHttpClient.ActivityOperation() {
			@Override
			public void afterRequestSuccess() {
				ConfigHelper.isAlreadyPay = true;
				Toast.makeText(getActivity(), "您已成功领取优惠券", Toast.LENGTH_SHORT).show();
				intoCouponDetail(liuziCouponHttpClient.getCoupon_id(),liuziCouponHttpClient.getCoupon_code_id());
			}
			// Failures of this request are not reported to the user.
			@Override
			public void afterRequestFail() {
			}
		});
		liuziCouponHttpClient.execute(new String[]{Constants.url_gain_liuzicoupon});
	}
	
	Bitmap pngBM = null;
	@SuppressLint("HandlerLeak")
	/** Load the coupon icon from the net */
	private void setImage(){
		if(coupon_Shake!=null){
			Log.i("icon_url", "coupon_Shake.getIcon_url()"+coupon_Shake.getIcon_url());
			new Thread(){
				public void run() {
					URL picUrl = null;
					try {
						picUrl = new URL(coupon_Shake.getIcon_url());
		            } catch (MalformedURLException e) {
		            	e.printStackTrace();
		            }
					if(picUrl != null){
						 try {  
							 pngBM = BitmapFactory.decodeStream(picUrl.openStream());
						 } catch (IOException e) {
							 e.printStackTrace(); 
						 }
						 if(pngBM != null){
							 Message message = myHandler.obtainMessage();
							 message.what = 3;
							 message.sendToTarget();
						 }
					}
				};
			}.start();
		}
	}
    
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				image.setImageBitmap(pngBM);
				break;
			default:
				break;
			}
		}
	};

	ImageView image;
	/**
	 * Copies the current input text into the *_value fields first, then validates. Only the first
	 * problem found is shown as a toast, and false is returned.
	 */
	private boolean checkInfo(){
		boolean falg = false;
		// gender is only ever assigned here, from whichever box is checked; the listeners keep at
		// most one checked.
		if(man.isChecked()){
			gender = "1";
		}
		if(woman.isChecked()){
			gender = "2";
		}
		if(name != null)
		name_value = name.getText().toString();
		if(email != null)
		email_value = email.getText().toString();
		if(address != null)
		address_value = address.getText().toString();
		if(phoneCode != null)
		phoneCode_value = phoneCode .getText().toString();
		
		// The phone number is checked before the other fields, returning early when it is empty or
		// rejected by AppUtil.isMobileNO.
		if(iscellphone){
			String mobile = cellphone.getText().toString();
			if(mobile == null || "".equals(mobile)){
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return falg;
			} 
			if(!AppUtil.isMobileNO(mobile)){
				Toast.makeText(getActivity(), "手机号输入有误", Toast.LENGTH_SHORT).show();
				return falg ;
			} 
		}
		
		// Each check applies only when initCouponView flagged that field; whitespace-only input
		// counts as empty.
		if(isname && (name_value == null || "".equals(name_value.trim()))){
			Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if(isphoneCode  && (phoneCode_value == null || "".equals(phoneCode_value.trim()))){
			Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if(isaddress && (address_value == null || "".equals(address_value.trim()))){
			Toast.makeText(getActivity(), "请输入地址", Toast.LENGTH_SHORT).show();
		} else if(isage && (age.getText().toString() == null || "".equals(age.getText().toString().trim()))){
			Toast.makeText(getActivity(), "请输入年龄", Toast.LENGTH_SHORT).show();
		} else if(isgener && gender == null){
			Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT).show();
		} else {
			falg = true;
		}
		return falg;
	}
	
	/**
	 * The "" defaults are what getLiuziCoupon sends for fields that were never shown. gender stays
	 * null until a box is checked.
	 */
	String name_value = "" , email_value = "" , address_value = "",gender = null , phoneCode_value = "";
	/** Request the web to get authenticode */
	private void getCode() {
		String key[] = {"device_token", "mobile", "type"};

		final String value[] = { new PhoneInfo(getActivity()).getDeviceId(), cellphone.getText().toString(),"5" };
		GetAuthCodeHttpClient getCode = new GetAuthCodeHttpClient(key, value, getActivity(), new IplayBaseHttpClient.ActivityOperation() {

			@Override
			public void afterRequestSuccess() {

			}

			@Override
			public void afterRequestFail() {
			}
		});

		getCode.execute(new String[] { Constants.url_getCode });
	}
	
	
	/**
	 * Runs on the thread that created the fragment. It receives countdown ticks from the
	 * background thread in daojishiGetcode.
	 */
	Handler handlerTimer = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				pngBM = null;
				break;
			case 2:
				// Redraws the button label with the seconds left after each tick.
				getCode.setText("发送中("+String.valueOf(daojishi)+")");
				break;
			case 3:
				// Ends the countdown: restores the label, resets daojishi to 60 for the next
				// request, and makes the button clickable again.
				getCode.setText(R.string.get_authnumber);
				daojishi = 60;
				getCode.setClickable(true);
				break;
			}
		};
	};
	
	/**
	 * Seconds left on the code-request countdown. It is written by the countdown thread and by
	 * handlerTimer.
	 */
	int daojishi = 60;
	/**
	 * A background thread counts daojishi down once per second and posts message 2 after each
	 * step. For example, 60 becomes 59 about one second after the click, and after about sixty
	 * seconds it reaches 0 and posts message 3.
	 */
	private void daojishiGetcode() {
				new Thread(){
					@Override
					public void run() {
						while(daojishi > 0){
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							daojishi--;
							handlerTimer.sendEmptyMessage(2);
						}
						if(daojishi ==0){
							handlerTimer.sendEmptyMessage(3);
						}
					}
				}.start();
	}
	
	/**
	 * Clears the input text and detaches the inflated rows from add_layout. The fields keep
	 * referring to the detached views until initCouponView inflates replacements.
	 */
	private void resetValue() {
		if(name != null)
			name.setText("");
		if(address != null)
			address.setText("");
		if(age != null)
			age.setText("");
		if(email != null)
			email.setText("");
		if(phoneCode != null)
			phoneCode.setText("");
		if(cellphone != null)
			cellphone.setText("");
		if(layout != null){
			if(phoneCode_add != null)
				layout.removeView(phoneCode_add);
			if(address_add != null)
				layout.removeView(address_add);
			if(age_add != null)
				layout.removeView(age_add);
			if(email_add != null)
				layout.removeView(email_add);
		}
	}
	
}
