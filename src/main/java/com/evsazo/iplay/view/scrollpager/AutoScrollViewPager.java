/*
 * A ViewPager that, once started, moves one page forward every interval milliseconds through a
 * self-reposting Runnable. It can optionally jump back to the first page after the last one. When
 * stop-on-touch is set, dispatchTouchEvent stops the chain on a finger down. The chain restarts on
 * the lift only if that touch was what stopped it.
 */
package com.evsazo.iplay.view.scrollpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔interval毫秒自动翻到下一页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean isCycle, stopScrollWhenTouch, isAutoScroll, stoppedByTouch;

	private Runnable scroller = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// With 3 pages on page 2, next is 3. That is not less than 3, so the pager jumps
				// to page 0 without animation when cycling, and otherwise stays where it is.
				if (next < count) {
					setCurrentItem(next, true);
				} else if (isCycle) {
					setCurrentItem(0, false);
				}
			}
			// The Runnable reposts itself even with one page or no adapter, so it keeps ticking
			// until stopAutoScroll removes it. A new interval takes effect from the next tick.
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll(int delayTimeInMills) {
		isAutoScroll = true;
		// Removing the pending Runnable first prevents two chains from advancing the pages twice
		// per interval.
		removeCallbacks(scroller);
		postDelayed(scroller, delayTimeInMills);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(scroller);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 到最后一页后是否回到第一页 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/** 按住时暂停,抬起后过interval再继续 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll((int) interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
