/*
 * Shows a two-page wallet: a ViewPager holds CardFragment as page 0 and MoneyFragment as page 1,
 * under two tab labels and an underline that marks the active tab. onCreate sets the header, sizes
 * the underline to half the screen width, wires the pager, and then fetches coupons through
 * GetCouponHttpClient. When that fetch succeeds, the card page refreshes and the header texts are
 * recomputed. currentPage is the shared state: onPageSelected writes it, and switchRightTxt and
 * onRightTxtClick both branch on it, so the header buttons follow both the page and the card
 * page's edit mode.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.fragment.CardFragment;
import com.evsazo.iplay.fragment.MoneyFragment;
import com.evsazo.iplay.network.GetCouponHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;

import java.util.ArrayList;

/**
 * 我的钱包activity
 */
public class MyPurseFragmentActivity extends BaseActivity {
	/**
	 * Tappable tab areas; each one jumps the pager to its page.
	 */
	private LinearLayout layoutlabel01;
	private LinearLayout layoutlabel02;
	protected TextView label01;
	protected TextView label02;
	private CardFragment cardFragment;
	private MoneyFragment moneyFragment;
	ViewPager pager;
	/**
	 * Fragments in page order, so a list index is a page number; the adapter reads pages straight
	 * from this list.
	 */
	ArrayList<Fragment> list;
	protected ImageView tabline;
	protected int tabLineLength;// 1/2屏幕宽
	/**
	 * Starts at 0 to match the pager's first item and is kept in step only by onPageSelected.
	 */
	protected int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypurse);
		initTitle();
		initTabLine();
		// initData runs after initView because its success callback calls cardFragment, which
		// initView creates.
		initView();
		initData();
	}

	private void initData() {
		// Keys and values are paired by index, so this sends limit_num=1000 as the only parameter.
		String[] keys = { "limit_num" };
		String[] values = { "1000" };
		GetCouponHttpClient client = new GetCouponHttpClient(keys, values,
				MyPurseFragmentActivity.this,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						cardFragment.refreshPage();
						// Runs after the refresh so switchRightTxt sees the coupon list in
						// ConfigHelper.cardQuan and can offer "edit" when the list is not empty.
						switchRightTxt();
					}

					@Override
					public void afterRequestFail() {
					}
				});
		client.execute(new String[] { Constants.url_getCardQuan });
	}

	private void initTitle() {
		setHeaderTitle(R.string.my_wallet);
	}

	/**
	 * Page 0 in edit mode shows "select all" and "cancel" with the back button hidden. Outside
	 * edit mode, "edit" appears only when coupons exist. With an empty list, the right text is
	 * left unchanged. Page 1 shows the back button and hides the left and right texts.
	 */
	private void switchRightTxt() {
		switch (currentPage) {
		case 0:
			if (cardFragment.isEdit()) {
				hideBackBtn();
				setLeftTxt(R.string.select_all);
				setRightTxt(R.string.cancel);
			} else {
				if (!ConfigHelper.cardQuan.isEmpty())
					setRightTxt(R.string.edit);
			}
			break;
		case 1:
			showBackBtn();
			hideRightTxt();
			break;
		}
	}

	@Override
	public void onRightTxtClick(View v) {
		// isEdit still returns the old mode here, so the header is set for the opposite mode, and
		// toggleEdit then flips the fragment to match. For example, with edit off, the back button
		// hides and "cancel" and "select all" appear before edit turns on.
		switch (currentPage) {
		case 0:
			if (cardFragment.isEdit()) {
				showBackBtn();
				setRightTxt(R.string.edit);
				hideLeftTxt();
			} else {
				hideBackBtn();
				setRightTxt(R.string.cancel);
				setLeftTxt(R.string.select_all);
			}
			cardFragment.toggleEdit();
			break;
		case 1:
			// Page 1 opens the bank cards screen instead of toggling anything.
			startActivity(new Intent(this, BankCardsActivity.class));
			break;
		}
	}

	@Override
	public void onLeftTxtClick(View v) {
		// There is no page check; only page 0's edit mode in this class shows the left text.
		cardFragment.selectAll();
	}

	protected void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, a display 1080 px wide gives a 540 px underline, one tab's width.
		tabLineLength = metrics.widthPixels / 2;
		Log.i("线条宽度", tabLineLength + "");
		tabline = (ImageView) findViewById(R.id.tabline);
		((LinearLayout) findViewById(R.id.label_layout03))
				.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp = tabline.getLayoutParams();
		lp.width = tabLineLength;
		tabline.setLayoutParams(lp);
	}

	private void initView() {
		label01 = (TextView) findViewById(R.id.label01);
		label01.setText(getString(R.string.purse_card));
		// Page 0 is shown first, so its label starts highlighted.
		label01.setTextColor(getBaseContext().getResources()
				.getColor(R.drawable.red));
		label02 = (TextView) findViewById(R.id.label02);
		label02.setText(getString(R.string.balance));

		layoutlabel01 = (LinearLayout) findViewById(R.id.label_layout01);
		layoutlabel02 = (LinearLayout) findViewById(R.id.label_layout02);
		pager = (ViewPager) findViewById(R.id.mypurse_viewpager);
		list = new ArrayList<Fragment>();
		cardFragment = new CardFragment();
		moneyFragment = new MoneyFragment();
		list.add(cardFragment);
		list.add(moneyFragment);
		MyFragmentAdapter adapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		layoutlabel01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pager.setCurrentItem(0);
			}
		});
		layoutlabel02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pager.setCurrentItem(1);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Both labels are reset to gray before the selected one is colored, so only one
				// label is highlighted.
				label01.setTextColor(getBaseContext().getResources().getColor(
						R.color.gray_666666));
				label02.setTextColor(getBaseContext().getResources().getColor(
						R.color.gray_666666));
				switch (arg0) {
				case 0:
					label01.setTextColor(getBaseContext().getResources()
							.getColor(R.drawable.red));
					break;
				case 1:
					label02.setTextColor(getBaseContext().getResources()
							.getColor(R.drawable.red));
					break;
				}
				// Must be set before switchRightTxt, which branches on currentPage.
				currentPage = arg0;
				switchRightTxt();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("tuzi", arg0 + "," + arg1 + "," + arg2);
				/** 线条动态滑动 **/
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tabline
						.getLayoutParams();
				// The margin snaps to whole tab offsets and ignores the scroll fraction. With a
				// 540 px tab, dragging from page 1 back toward page 0 (currentPage 1, arg0 0)
				// keeps the margin at 540. Once onPageSelected sets currentPage to 0, the next
				// callback with arg0 0 moves it to 0.
				if (currentPage == 0 && arg0 == 0) {
					ll.leftMargin = currentPage * tabLineLength;
					ll.leftMargin = tabLineLength * (0);
					Log.i("leftMargin", ll.leftMargin + "");
					Log.i("leftMargin", ll.leftMargin + "");
				} else if (currentPage == 1 && arg0 == 1) {
					ll.leftMargin = tabLineLength * (1);
				} else if (currentPage == 1 && arg0 == 0) {
					ll.leftMargin = tabLineLength * (1);
				} else if (currentPage == 2 && arg0 == 1) {
					ll.leftMargin = tabLineLength * (2);
				} else if (currentPage == 0 && arg0 == 2) {
					ll.leftMargin = tabLineLength * (0);
				}
				// Reapplying the params is what makes the new margin take effect in layout.
				tabline.setLayoutParams(ll);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Returns the same instances held in list, so cardFragment is the fragment the pager
			// shows.
			return list.get(index);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
