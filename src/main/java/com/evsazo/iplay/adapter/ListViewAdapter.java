/*
 * Generic list adapter that inflates one layout per row and hands each row view, its position and
 * the current selected position to a ViewSet callback, which fills it in. The count follows the
 * supplied list and is zero when that list is null.
 */
package com.evsazo.iplay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private ArrayList list;

	private int layout_id;
	ViewSet viewSet;
	private LayoutInflater layoutInflater;

	private boolean hasViewHolder = true;
	/**
	 * -1 means no row is selected; the adapter only passes this value through to ViewSet.init.
	 */
	private int selectedPosition = -1;

	public ListViewAdapter(ArrayList list, int layout_id, ViewSet viewSet,
			LayoutInflater layoutInflater, boolean hasViewHolder) {
		this.list = list;
		this.viewSet = viewSet;
		this.layout_id = layout_id;
		this.layoutInflater = layoutInflater;
		this.hasViewHolder = hasViewHolder;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (layoutInflater != null) {
			// inflate a new row unless a recycled one can be reused
			if (!hasViewHolder || convertView == null)
				convertView = layoutInflater.inflate(layout_id, null);
			// Runs on every call, whether the view is new or recycled, so the callback must reset
			// anything a previous row left on the view.
			viewSet.init(convertView, position, selectedPosition);
			return convertView;
		}
		// Without an inflater no row view can be built.
		return null;
	}

	public interface ViewSet {
		void init(View view, int position, int selection);
	}
}
