/*
 * Builds a bottom-anchored dialog with a cancel button and rows of menu items, each row followed
 * by a one-pixel divider, all inside the inflated menu layout. Callers chain setContent, setItems
 * and setOnBtnClick. Tapping an item cancels the dialog and passes the item's zero-based index to
 * the listener, while the cancel button only closes it. At construction the window is stretched to
 * the full screen width, pinned to the bottom edge and given a slide animation.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import java.util.ArrayList;

/**
 * @Description: 底部菜单
 *
 */
public class BottomMenu extends Dialog implements OnClickListener{

	/**
	 * Null until setOnBtnClick is called; item taps then only close the dialog.
	 */
	private OnBtnClick onBtnClick;		//菜单项目点击事件
	private Activity activity;
	private LinearLayout container;
	private TextView tvContent;
	private TextView tvCancel;
	private DisplayMetrics metrics = new DisplayMetrics();

	public BottomMenu(Activity activity) {
		super(activity, R.style.style_dialog);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.menu_bottom, null);
		container = (LinearLayout) view.findViewById(R.id.container);
		tvContent = (TextView) view.findViewById(R.id.content);
		tvCancel = (TextView) view.findViewById(R.id.btnCancel);
		tvCancel.setOnClickListener(this);
		setContentView(view);
		computeDialogSize();
	}
	/**
	 * 为了适配不同分辨率的屏幕
	 */
	private void computeDialogSize() {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final Window dialogWindow = getWindow();
		final LayoutParams p = dialogWindow.getAttributes();
		// Full display width in pixels, with gravity holding the window against the bottom of the
		// screen.
		p.width = metrics.widthPixels ;
		p.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(p);
		dialogWindow.setWindowAnimations(R.style.SlideBottom);//添加动画
	}

	public BottomMenu setOnBtnClick(OnBtnClick onBtnClick) {
		this.onBtnClick = onBtnClick;
		return this;
	}
	public BottomMenu setContent(int ContentResId){	//菜单顶部的公告消息，若不设置则不显示
		tvContent.setVisibility(View.VISIBLE);
		tvContent.setText(ContentResId);
		return this;
	}
	
	/**
	 * 动态添加dialog的按钮菜单
	 * @param items 菜单项，每项之后添加一条分割线
	 * @return
	 */
	public BottomMenu setItems(ArrayList<DialogItem> items) {
		
		for(int i=0;i<items.size();i++){
			DialogItem di = items.get(i);
			// Items go at index 2i+2 and dividers at 2i+3, so with two entries the rows land at 2
			// and 4 and the dividers at 3 and 5, after the first two children already in the
			// container. The container must already hold at least two children for the first
			// insert index to be valid.
			container.addView(createItemView(di,i), i*2+2);
			container.addView(createDivider(), i*2+3);
		}

		return this;
	}
	
	
	
	/**
	 * 添加分割线
	 * @return
	 */
	private View createDivider(){
		View v = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		v.setLayoutParams(params);
		v.setBackgroundColor(activity.getResources().getColor(R.drawable.gray));
		return v;
	}
	
	private View createItemView(DialogItem di,int which){
		TextView tv = new TextView(activity);
		// Row height is 50dp converted to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,AppUtil.dip2px(activity, 50));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setText(di.itemTextResId);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17.5f);
		tv.setTextColor(activity.getResources().getColor(di.itemColorResId));
		tv.setOnClickListener(this);
		// onClick reads this index back, both to tell item rows from the cancel button and to
		// report which item was tapped.
		tv.setTag(which);
		return tv;
	}

	@Override
	public void onClick(View v) {
		
		// Only the cancel button is matched by ID; item rows are created in code and fall through
		// to the default branch.
		switch(v.getId()){
		case R.id.btnCancel:
			cancel();
			break;
		default:
			Object obj = v.getTag();
			// Only item rows carry a tag, and its string form is parsed back to the int set in
			// createItemView.
			if(obj != null){
				// The dialog is cancelled before the listener runs, so any work the listener
				// starts happens after this menu has begun closing.
				cancel();
				which(Integer.parseInt(obj.toString()));
			}
			break;
		}
	}
	
	private void which(int which){
		if(onBtnClick != null){
			onBtnClick.onClick(which);
		}
	}
	
	
	public interface OnBtnClick {
		public void onClick(int which);
	}
	
	/**
	 * Holds the text and color resource IDs for one row; the one-argument constructor uses the
	 * default dark color.
	 */
	public static class DialogItem{
		
		int itemTextResId;
		int itemColorResId;
		int itemIconResId;

		public DialogItem(int textResId){
			this.itemTextResId = textResId;
			this.itemColorResId = R.color.black_444444;
		}
		
		public DialogItem(int textResId,int colorResId){
			this.itemColorResId = colorResId;
			this.itemTextResId = textResId;
		}
		
		public DialogItem(int textResId,int colorResId,int iconResId){
			this.itemIconResId = iconResId;
			this.itemColorResId = colorResId;
			this.itemTextResId = textResId;
		}

	}

}
