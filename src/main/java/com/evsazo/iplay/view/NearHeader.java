/*
 * Builds a header view with an auto-scrolling banner pager and a row of page indicator dots.
 * dataChanged copies the caller's list, rebuilds the dots when the count changes and refreshes the
 * adapter. The adapter reports Integer.MAX_VALUE pages and maps each page to an item by its
 * position modulo the list size, so the banner wraps around. Page views are cached per item index
 * in viewArray and filled from GroupBuyInfo entries, and tapping one opens the coupon detail
 * screen for that entry. Each page selection moves the highlighted dot to the matching item.
 */
package com.evsazo.iplay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.MtCouponDetailActivity;
import com.evsazo.iplay.model.GroupBuyInfo;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.view.scrollpager.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NearHeader {
	private Context context;
	private View rootView;
	/**
	 * A private copy, so changes to the caller's list show only after dataChanged is called again.
	 */
	private ArrayList<Object> dataList = new ArrayList<Object>();
	private AutoScrollViewPager viewPager;
	private LinearLayout pointGroup;
	private SparseArray<View> viewArray = new SparseArray<View>();
    /**
     * Banner images are cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions disImgOpts = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	private BannerAdapter bannerAdapter;
	private View[] points;

	public NearHeader(Context context) {
		super();
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.header_near, null);
		initPager();
		pointGroup = (LinearLayout) rootView.findViewById(R.id.pointGroup);
	}
	
	private void initPager(){
		viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.viewpager);
		bannerAdapter = new BannerAdapter();
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new BannerPagerChanged());
		// Pages advance every 3000 ms and wrap around, and auto scroll pauses while the user
		// touches the pager.
		viewPager.setInterval(3000);
		viewPager.setCycle(true);
		viewPager.setStopScrollWhenTouch(true);
	}
	
	public View getView(){
		return rootView;
	}

	public void dataChanged(ArrayList<Object> list) {
		// Scrolling is stopped first; a null list leaves it stopped and keeps the old data.
		viewPager.stopAutoScroll();
		if(list != null){
			dataList.clear();
			dataList.addAll(list);
			drawPoints();
			if(viewArray.size() == 0){
				// Only when no page views are cached yet, the pager jumps to page 10 instead of 0,
				// which leaves earlier pages to swipe back to. With three items, page 10 maps to
				// item 10 % 3 = 1.
				viewPager.setCurrentItem(10);
			}
			bannerAdapter.notifyDataSetChanged();
			viewPager.startAutoScroll(3000);
		}
	}
	
	private void drawPoints(){
		// Dots are rebuilt only when none exist or the item count differs from the current dot
		// count; otherwise the existing dots keep their highlight.
		if(points == null || dataList.size() != pointGroup.getChildCount()){
			points = new View[dataList.size()];
			pointGroup.removeAllViews();
			int pointW = AppUtil.dip2px(context, 6);
			int margin = AppUtil.dip2px(context, 3);
			for(int i=0;i<dataList.size();i++){
				View point = new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointW,pointW);
				params.setMargins(margin, 0, margin, 0);
				point.setLayoutParams(params);
				if(i==0){//初始默认点设置为绿色点
					point.setBackgroundResource(R.drawable.bg_round_point);
				}else{//其余窗口点默认为灰色点
					point.setBackgroundResource(R.drawable.bg_gray_point);
				}
				points[i] = point;
				pointGroup.addView(point);
			}
		}
		
	}
	
	/**
	 * points must already exist; onPageSelected calls this only when dataList is non-empty, which
	 * happens only after dataChanged has run drawPoints.
	 */
	private void setCurrentPoint(int pos){

		for(int i=0;i<points.length;i++){
			View v = points[i];
			if(i == pos){
				v.setSelected(true);
				v.setBackgroundResource(R.drawable.bg_round_point);
			}else{
				v.setSelected(false);
				v.setBackgroundResource(R.drawable.bg_gray_point);
			}
		}
		
	}
	
	private void setItemData(final GroupBuyInfo info,int pos,View view){
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_near_side_pager, null);
			viewArray.put(pos, view);
		}
		ViewHolder vh = (ViewHolder) view.getTag();
		if(vh == null){
			vh = new ViewHolder();
			vh.bannerImg = (ImageView) view.findViewById(R.id.couponIcon);
			vh.name = (TextView) view.findViewById(R.id.couponName);
			vh.avoid = view.findViewById(R.id.imgAvoidBespeak);
			vh.name = (TextView) view.findViewById(R.id.couponName);
			vh.buyPrice = (TextView) view.findViewById(R.id.buyPrice);
			vh.distance = (TextView) view.findViewById(R.id.distance);
			vh.actualPrice = (TextView) view.findViewById(R.id.couponActualPrice);
			vh.area = (RelativeLayout) view.findViewById(R.id.actualPriceArea);
			vh.line = view.findViewById(R.id.linePrice);
			view.setTag(vh);
		}
		
		ImageLoader.getInstance().displayImage(info.imgUrl, vh.bannerImg, disImgOpts);
		vh.name.setText(info.seller);
		// Both prices get the currency symbol string in front, and the distance gets an "m"
		// suffix.
		vh.actualPrice.setText(context.getString(R.string.symbol_rmb)+info.actualPrice);
		vh.buyPrice.setText(context.getString(R.string.symbol_rmb)+info.buyPrice);
		vh.distance.setText(info.distance + "m");
		// The line view is sized to the measured width of the actual-price text, so it spans
		// exactly that text.
		int apWidth = (int) AppUtil.getTextViewLength(vh.actualPrice, vh.actualPrice.getText().toString());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.line.getLayoutParams();
		lp.width = apWidth;
		vh.line.setLayoutParams(lp);
		if(info.isAvoidBespeak){
			vh.avoid.setVisibility(View.VISIBLE);
		}else{
			vh.avoid.setVisibility(View.GONE);
		}
		
		// The listener captures this info and replaces any listener left from an earlier fill of
		// the same cached view.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MtCouponDetailActivity.class);
				intent.putExtra("group_buy_info", info);
				context.startActivity(intent);
			}
		});
	}
	
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create the live pages, so
			// new data reaches views already on screen.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if(dataList != null && !dataList.isEmpty()){
				// For example, with 4 items page 10 uses item 2 and page 13 uses item 1.
				int pos = position % dataList.size();
				view = viewArray.get(pos);
				if(view == null){
					view = LayoutInflater.from(context).inflate(R.layout.item_near_side_pager, null);
					viewArray.put(pos, view);
				}
				// addView rejects a view that already has a parent, so a cached view still
				// attached elsewhere is detached first.
				ViewParent vp = view.getParent();
				if(vp != null){
					ViewGroup parent = (ViewGroup)vp;
					parent.removeView(view);
				}
				
				Object obj = dataList.get(pos);
				if(obj instanceof GroupBuyInfo) {
					setItemData((GroupBuyInfo) obj,pos,view);
				}
				container.addView(view);
				// The page this view now stands for; with one or two items several live pages share it.
				view.setTag(R.id.viewpager, position);
			}
			// With an empty list this returns null and adds nothing.
			return view;
		}

		// 销毁Item
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(dataList.isEmpty()){
				return;
			}
			// The destroyed page's view is dropped from the cache, so the next instantiateItem rebuilds
			// or inflates it, unless a later page has taken that view over.
			int pos = position % dataList.size();
			View v = (View) object;
			// With one item, pages 9, 10 and 11 all use the same view; destroying page 9 after
			// page 11 has tagged it leaves the view attached and cached.
			if(v != null && Integer.valueOf(position).equals(v.getTag(R.id.viewpager))){
				viewArray.remove(pos);
				container.removeView(v);
			}
		}

		@Override
		public int getCount() {
			// Pages are effectively endless, and the position modulo the item count picks the
			// data.
			return Integer.MAX_VALUE;
		}

		// 判断view是否为instantiateItem返回的对象
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == obj;
		}
	}
	
	private class BannerPagerChanged implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			if(!dataList.isEmpty()){
				// The selected page maps to a dot the same way: page 11 with 4 items lights dot 3.
				setCurrentPoint(pos%dataList.size());
			}
		}
		
	}
	
	/**
	 * Holds a banner view's child views and is stored as that view's tag, so the lookups happen
	 * once per inflated view.
	 */
	public class ViewHolder{
		ImageView bannerImg;
		TextView name,distance,actualPrice,buyPrice;
		View avoid,line;
		RelativeLayout area;
	}

}
