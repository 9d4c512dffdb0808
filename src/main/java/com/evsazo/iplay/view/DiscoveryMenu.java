/*
 * Shows a full-screen popup holding a grid of icon-and-label entries built from the MenuItem list
 * passed to setItems. The adapter reads that shared list and builds a fresh vertical item view for
 * each position, each a quarter of the screen width wide. Tapping a grid entry dismisses the popup
 * and reports its position through OnWhichClick. Touches on the root view also dismiss the popup.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsazo.iplay.R;

import java.util.ArrayList;

/**
 *	@Description: 发现菜单
 */
public class DiscoveryMenu extends PopupWindow implements View.OnTouchListener ,AdapterView.OnItemClickListener{
	private GridView gridMenu;
	private MenuAdapter menuAdapter;
	private int currentPos = 0;
	private Activity activity;
	private ArrayList<MenuItem> items;
	private DisplayMetrics metrics = new DisplayMetrics();
	private OnWhichClick onWhichClick;	
	
	public DiscoveryMenu(Context context) {
		// The context must be an Activity; otherwise activity stays null, and the inflation and
		// size computation below use it.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		View view = mLayoutInflater.inflate(R.layout.menu_discovery, null);
		view.setOnTouchListener(this);
		gridMenu = (GridView) view.findViewById(R.id.menuGrid);
		menuAdapter = new MenuAdapter();
		gridMenu.setAdapter(menuAdapter);	
		gridMenu.setOnItemClickListener(this);
		// The popup takes the full display width and height in pixels.
		computeDialogSize();
		setContentView(view);
		
	}
	
	/**
	 * 为了适配分辨率
	 */
	private void computeDialogSize() {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.setWidth(metrics.widthPixels);
		this.setHeight(metrics.heightPixels);
	}
	
	public DiscoveryMenu setItems(ArrayList<MenuItem> items) {
		this.items = items;
		// The adapter reads the items field directly, so the new list appears after this notify;
		// passing null gives an empty grid because getCount then returns 0.
		menuAdapter.notifyDataSetChanged();
		return this;
	}
	
	public void setOnWhichClick(OnWhichClick onWhichClick){
		this.onWhichClick = onWhichClick;
	}
	
	private class MenuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View rowView, ViewGroup arg2) {
			// rowView is not reused, so each call builds a new item view. Only the entry matching
			// currentPos, which starts at 0, is marked selected.
			rowView = createItemView(items.get(pos));
			if(currentPos == pos){
				rowView.setSelected(true);
			}
			return rowView;
		}
		
	}

	private View createItemView(MenuItem item) {
		int itemTopBottomPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		// Four entries fit across the screen: on a 1080-pixel-wide display each is 270 pixels
		// wide, with 10dp of padding above and below.
		int itemWidth = metrics.widthPixels / 4;
		LinearLayout itemView = new LinearLayout(activity);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,AbsListView.LayoutParams.WRAP_CONTENT);
		itemView.setOrientation(LinearLayout.VERTICAL);
		itemView.setGravity(Gravity.CENTER);
		itemView.setPadding(0,itemTopBottomPadding,0,itemTopBottomPadding);
		itemView.setLayoutParams(params);
		
		ImageView menuIcon = new ImageView(activity);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuIcon.setLayoutParams(wrapParams);
		menuIcon.setImageResource(item.iconId);
		
		TextView menuTxt = new TextView(activity);
		menuTxt.setPadding(0, 15, 0, 0);
		menuTxt.setLayoutParams(wrapParams);
		menuTxt.setTextColor(activity.getResources().getColor(item.textColorId));
		menuTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.5f);
		menuTxt.setText(item.textId);

		// Icon and label take their drawable state from the parent LinearLayout, so selector
		// resources on them follow the item's pressed or selected state.
		menuTxt.setDuplicateParentStateEnabled(true);
		menuIcon.setDuplicateParentStateEnabled(true);
		menuIcon.setSelected(true);
		menuTxt.setSelected(true);
		
		itemView.addView(menuIcon);
		itemView.addView(menuTxt);
		return itemView;
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		dismiss();
		// Returning false does not consume the event, so the view's own touch handling still runs
		// after dismiss.
		return false;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int pos, long rowId) {
		// Dismissed before the callback, which receives the zero-based grid position.
		dismiss();
		itemView.setSelected(true);
		if(onWhichClick != null){
			onWhichClick.which(pos);
		}
	}
	

	public static class MenuItem{
		
		public MenuItem(int textId,int iconId){
			this.textId = textId;
			this.iconId = iconId;
		}

		int textId;
		int iconId;
		/**
		 * Label color defaults to the gray resource unless setTxtColor overrides it; setTxtColor
		 * returns this for chaining.
		 */
		int textColorId = R.color.gray_666666;
		
		public MenuItem setTxtColor(int colorId){
			this.textColorId = colorId;
			return this;
		}

	}
	
	public interface OnWhichClick{
		public void which(int which);
	}

}
