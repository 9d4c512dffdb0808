/*
 * Shows a fixed seckill page: it sets fragmentName for the base fragment and inflates a static
 * layout, with no data loading.
 */
package com.evsazo.iplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsazo.iplay.R;

public class SeckillFagment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentName = "SeckillFagment";
		return inflater.inflate(R.layout.fragment_find_seckill, container, false);
	}
}
