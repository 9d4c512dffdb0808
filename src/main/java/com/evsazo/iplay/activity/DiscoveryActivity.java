/*
 * Hosts two fragments in R.id.tabselected and swaps them by hiding one and showing the other.
 * NearSideFragment is there from the start; NearStationFragment is created on the first switch.
 * isStation records which one is visible, and the title tap and the category menu both go to that
 * fragment. The first location fix dismisses progressDialog and triggers the first nearby load.
 * Back sends the user to the home screen instead of closing this screen.
 */
package com.evsazo.iplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evsazo.iplay.R;
import com.evsazo.iplay.fragment.NearSideFragment;
import com.evsazo.iplay.fragment.NearStationFragment;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.view.DiscoveryMenu;

import java.util.ArrayList;

/**
 * 发现：附近优惠(NearSideFragment)与站点优惠(NearStationFragment)，左侧按钮切换，右侧按钮弹出类别菜单
 */
public class DiscoveryActivity extends BaseActivity {

	/** 菜单项对应的类别，顺序与菜单项一致 */
	private static final String[] CATEGORY = { "美食,电影,KTV", "美食", "电影", "KTV" };

	/** NearSideFragment 显示的加载框，首次定位成功后关闭 */
	public Dialog progressDialog;
	private NearSideFragment nearSideFragment;
	private NearStationFragment nearStationFragment;
	private ImageView leftImgBtn;
	private DiscoveryMenu menu;
	/**
	 * isStation is true while NearStationFragment is shown; located becomes true on the first
	 * location fix and stays true.
	 */
	private boolean isStation, located;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		nearSideFragment = new NearSideFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.tabselected, nearSideFragment).commit();
		// 定位
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only the first fix acts here. Later fixes still reach this listener but are
				// ignored, so the list is not reloaded on every update.
				if (!located) {
					located = true;
					progressDialog.dismiss();
					nearSideFragment.getData(null, false);
				}
			}
		});
		leftImgBtn = (ImageView) findViewById(R.id.leftImgBtn);
		leftImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment();
			}
		});
		findViewById(R.id.rightImgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu drops down from the button's parent rather than from the button itself.
				showMenu((View) v.getParent());
			}
		});
		findViewById(R.id.titleHeader).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isStation) {
					nearStationFragment.toogleSearchVisible();
				}
			}
		});
	}

	/**
	 * 附近 <-> 站点
	 */
	private void switchFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (isStation) {
			nearStationFragment.onLeftBtnClick();
			ft.hide(nearStationFragment).show(nearSideFragment);
			leftImgBtn.setImageResource(R.drawable.ic_dis_station);
		} else {
			// Created lazily and added once; later switches only show it, so its state survives
			// between switches.
			if (nearStationFragment == null) {
				nearStationFragment = new NearStationFragment();
				ft.add(R.id.tabselected, nearStationFragment);
			} else {
				ft.show(nearStationFragment);
			}
			ft.hide(nearSideFragment);
			leftImgBtn.setImageResource(R.drawable.ic_dis_loc);
		}
		ft.commit();
		// Runs the transaction now, so NearStationFragment is attached before showSearchArea is
		// called below.
		fm.executePendingTransactions();
		// Flipped after the commit, so the check below sees the fragment that is now visible.
		isStation = !isStation;
		if (isStation) {
			nearStationFragment.showSearchArea();
		}
	}

	/**
	 * 类别菜单
	 */
	private void showMenu(View anchor) {
		// The menu is built once and reused. Its listener reads isStation at click time, so a
		// category goes to whichever fragment is visible then. For example, the third item (which
		// 2) loads CATEGORY[2], 电影.
		if (menu == null) {
			ArrayList<DiscoveryMenu.MenuItem> items = new ArrayList<DiscoveryMenu.MenuItem>();
			items.add(new DiscoveryMenu.MenuItem(R.string.all, R.drawable.ic_menu_all));
			items.add(new DiscoveryMenu.MenuItem(R.string.food, R.drawable.ic_menu_food));
			items.add(new DiscoveryMenu.MenuItem(R.string.movie, R.drawable.ic_menu_movie));
			items.add(new DiscoveryMenu.MenuItem(R.string.ktv, R.drawable.ic_menu_ktv));
			menu = new DiscoveryMenu(this).setItems(items);
			menu.setOnWhichClick(new DiscoveryMenu.OnWhichClick() {
				@Override
				public void which(int which) {
					if (isStation) {
						nearStationFragment.getData(CATEGORY[which], false);
					} else {
						nearSideFragment.getData(CATEGORY[which], false);
					}
				}
			});
		}
		menu.showAsDropDown(anchor);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the app as in the background and shows the home screen. Returning true
			// consumes the key, so this activity is not finished.
			ConfigHelper.isBackground = true;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
