/*
 * A ScrollView that passes every scroll offset change to an optional listener and reports when
 * scrolling comes to rest after a touch ends. Lifting or cancelling the finger arms a check every
 * 50 ms. The check compares getScrollY with the last reading and posts itself again while a fling
 * still moves the view.
 */
package com.evsazo.iplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 通知滚动位置变化、以及手指抬起后滚动停止的ScrollView
 */
public class ObservableScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;

	/** 每50ms比较一次位置,不再变化即为停止 */
	private Runnable stopChecker = new Runnable() {
		@Override
		public void run() {
			// Two equal readings 50 ms apart count as a stop. Only onTouchEvent posts this check,
			// so scrolling that no touch ended is never reported as a stop.
			if (getScrollY() == lastScrollY) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStop();
				}
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Removing any pending check first keeps a single polling chain per gesture, so a
			// quick second lift cannot make onScrollStop fire twice.
			removeCallbacks(stopChecker);
			postDelayed(stopChecker, 50);
		}
		return super.onTouchEvent(ev);
	}

	public static abstract class OnScrollListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
		}

		public abstract void onScrollStop();
	}
}
