/*
 * Pager adapter whose page count follows the size of the list it was given; getItem supplies no
 * fragment for any position.
 */
package com.evsazo.iplay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
	ArrayList list;

	public FragmentAdapter(FragmentManager fm, ArrayList list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
