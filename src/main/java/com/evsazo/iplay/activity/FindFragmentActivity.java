/*
 * Shows three fragments in a ViewPager under three text labels, with an indicator line one third
 * of the screen wide that slides beneath them. initTabLine must run before initView because the
 * scroll callback places the line using tabLineLength. onPageSelected highlights the selected
 * label and records currentPage, which onPageScrolled combines with the scrolled page index and
 * offset to set the line's left margin. The back key sends the app to the home screen instead of
 * closing the activity.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.fragment.BargainFagment;
import com.evsazo.iplay.fragment.RecommendFagment;
import com.evsazo.iplay.fragment.SeckillFagment;
import com.evsazo.iplay.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class FindFragmentActivity extends BaseFragmentActivity {
	protected ViewPager viewPager;// 页卡内容
	protected List<Fragment> list;
	protected ImageView tabline;
	/**
	 * Last selected page, changed only in onPageSelected; onPageScrolled reads it to tell which
	 * way the user is dragging.
	 */
	protected int currentPage = 0;
	protected TextView label01, label02, label03;
	protected int tabLineLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shake);
		initTabLine();
		initView();
	}

	protected void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// 指示线宽度为屏幕宽度的三分之一
		tabLineLength = dm.widthPixels / 3;
		tabline = (ImageView) findViewById(R.id.tabline);
		ViewGroup.LayoutParams lp = tabline.getLayoutParams();
		lp.width = tabLineLength;
		tabline.setLayoutParams(lp);
	}

	private void initImageView() {
	}

	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.shake_viewpager);
		label01 = (TextView) findViewById(R.id.label01);
		label01.setText(getString(R.string.seckill));
		label02 = (TextView) findViewById(R.id.label02);
		label02.setText(getString(R.string.bargain));
		label03 = (TextView) findViewById(R.id.label03);
		label03.setText(getString(R.string.recommend));

		// Fragment order here fixes page indices 0 to 2, which must match label01 to label03 in
		// onPageSelected and the three indicator positions.
		list = new ArrayList<Fragment>();
		SeckillFagment fg1 = new SeckillFagment();
		BargainFagment fg2 = new BargainFagment();
		RecommendFagment fg3 = new RecommendFagment();
		list.add(fg1);
		list.add(fg2);
		list.add(fg3);
		MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// All labels are reset to black before the selected one is tinted green, so only
				// one stays highlighted.
				label01.setTextColor(Color.BLACK);
				label02.setTextColor(Color.BLACK);
				label03.setTextColor(Color.BLACK);
				switch (page) {
				case 0:
					label01.setTextColor(Color.rgb(0x33, 0x99, 0x00));
					break;
				case 1:
					label02.setTextColor(Color.rgb(0x33, 0x99, 0x00));
					break;
				case 2:
					label03.setTextColor(Color.rgb(0x33, 0x99, 0x00));
					break;
				}
				currentPage = page;
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
				Log.i("tuzi", page + "," + positionOffset + "," + positionOffsetPixels);
				// The cast requires the indicator to sit inside a LinearLayout.
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tabline
						.getLayoutParams();
				// Dragging right, page equals currentPage and the margin grows from its slot: with
				// width 360, page 0 at offset 0.5 gives 180. Dragging left, page is one less, so
				// the margin shrinks: currentPage 1, page 0, offset 0.25 gives 360 - 0.75*360 =
				// 90. Any other combination leaves the margin unchanged.
				if (currentPage == 0 && page == 0) {
					ll.leftMargin = (int) (currentPage * tabLineLength + tabLineLength * positionOffset);
				} else if (currentPage == 1 && page == 1) {
					ll.leftMargin = (int) (currentPage * tabLineLength + tabLineLength * positionOffset);
				} else if (currentPage == 1 && page == 0) {
					ll.leftMargin = (int) (currentPage * tabLineLength - (1 - positionOffset)
							* tabLineLength);
				} else if (currentPage == 2 && page == 1) {
					ll.leftMargin = (int) (currentPage * tabLineLength - (1 - positionOffset)
							* tabLineLength);
				}
				tabline.setLayoutParams(ll);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * 定义适配器
	 */
	private class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment from list, so each position maps to the same instance
			// every time.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the app as backgrounded and launches the home screen in a new task, returning
			// true so the activity is not finished.
			ConfigHelper.isBackground = true;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
}
