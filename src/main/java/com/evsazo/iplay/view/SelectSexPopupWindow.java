/*
 * Builds a full-width popup of content height from the popupwindow_sex layout, with a tinted
 * background drawable, a stock animation and focus enabled. A touch listener on the root view
 * closes the popup when a finger lifts above the top edge of the regist_nickname view and consumes
 * every touch it sees.
 */
package com.evsazo.iplay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evsazo.iplay.R;

public class SelectSexPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectSexPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_sex, null);

		// The content view is set first; the size, focus, animation and background calls below
		// only configure the window around it.
		setContentView(mMenuView);
		// 设置SelectPicPopupWindow的View
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setAnimationStyle(android.R.style.Animation);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 实例化一个ColorDrawable颜色为半透明
		this.setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体的背景
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recomputed on every touch, so the threshold follows the current layout; getTop
				// is measured from that view's parent while getY is relative to mMenuView.
				int height = mMenuView.findViewById(R.id.regist_nickname)
						.getTop();
				int y = (int) event.getY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// Only a lift counts: with the top at 600 px, lifting at y = 400 dismisses,
					// while lifting at y = 700 keeps the popup open.
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event means the root view consumes all touches,
				// including those that don't dismiss.
				return true;
			}
		});

	}

}
