/*
 * Fragment that only inflates the bargain layout and records its name in the inherited
 * fragmentName field.
 */
package com.evsazo.iplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsazo.iplay.R;

public class BargainFagment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentName = "BargainFagment";
		return inflater.inflate(R.layout.fragment_find_bargain, container,
				false);
	}
}
