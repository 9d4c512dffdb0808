/*
 * ListView with pull-down refresh through a header row and load-more through a footer row. Touch
 * moves drive the header's top padding and a release flag, and letting go past the threshold calls
 * OnRefreshListener. Reaching the idle scroll state with the last row on screen calls
 * OnLoadListener. The listeners' owner must then call onRefreshComplete or onLoadComplete, because
 * isRefreshing and isLoading stay true until then and block further refreshes and loads.
 */
package com.evsazo.iplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView。头部只有一个(位置0)。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	private View header, footer, refreshing, loading;
	private TextView tip, more;
	private int headerHeight, startY = -1;
	private boolean loadEnable = true, isLoading, isRefreshing, release;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		refreshing = header.findViewById(R.id.refreshing);
		// Measuring with 0, an UNSPECIFIED spec, gives the header's natural height before layout;
		// a top padding of minus that height hides it.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// The header is row 0, so a first visible position of 0 in onTouchEvent means the list
		// sits at its top.
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.listview_footer, null);
		more = (TextView) footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 关闭时去掉底部“加载更多” */
	public void setLoadEnable(boolean enable) {
		// Adding or removing only on a real change keeps the footer from being added twice.
		if (enable != loadEnable) {
			if (enable) {
				addFooterView(footer, null, false);
			} else {
				removeFooterView(footer);
			}
		}
		loadEnable = enable;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		setHeaderPadding(-headerHeight);
		refreshing.setVisibility(View.GONE);
		tip.setText(R.string.pull_to_refresh);
	}

	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(View.GONE);
		more.setText(R.string.more);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture that starts away from the top gets -1, so pulling is ignored until the
			// list reaches the top.
			startY = getFirstVisiblePosition() == 0 ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Picks up a start point when the list scrolls back to the top in mid-gesture.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = y;
			}
			if (startY >= 0 && !isRefreshing) {
				// 拉动距离减半,超过头部高度即可松开刷新
				int pull = (y - startY) / 2;
				release = pull > headerHeight;
				// Clamping at 0 keeps the header fully hidden while dragging upward.
				setHeaderPadding(Math.max(pull, 0) - headerHeight);
				tip.setText(release ? R.string.release_to_refresh : R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// While a refresh runs, lifting the finger leaves the header open.
			if (isRefreshing) {
				break;
			}
			// Without a refresh listener, a release only hides the header again.
			if (release && onRefreshListener != null) {
				isRefreshing = true;
				setHeaderPadding(0);
				refreshing.setVisibility(View.VISIBLE);
				tip.setText(R.string.dialog_data);
				onRefreshListener.onRefresh();
			} else {
				setHeaderPadding(-headerHeight);
			}
			release = false;
			break;
		}
		// The event is always passed on, so the list still scrolls normally while the header is
		// being pulled.
		return super.onTouchEvent(ev);
	}

	/** 停止滚动且底部已露出时加载下一页 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so with 10 data rows the count is 12 and
		// the check passes once position 11, the footer, is on screen.
		if (scrollState == SCROLL_STATE_IDLE && loadEnable && !isLoading && !isRefreshing
				&& onLoadListener != null && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			loading.setVisibility(View.VISIBLE);
			more.setText(R.string.dialog_data);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
