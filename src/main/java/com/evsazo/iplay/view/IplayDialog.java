/*
 * Provides a shared confirm/cancel dialog built from one inflated layout, sized to 80 percent of
 * the screen width and not closed by touches outside it. Chained setters fill in the title, the
 * optional content text and the button labels, and useConfirmOnly hides the cancel button. Either
 * button cancels the dialog and then calls the matching OnDialogBtnClick method if a listener is
 * set.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;

/**
 * @Description: 核心Dialog,app公用
 * 
 */
public class IplayDialog extends Dialog implements View.OnClickListener{
	private OnDialogBtnClick onDialogBtnClick;
	private Button btnConfirm,btnCancel;
	private TextView tvContent,tvTitle;
	private DisplayMetrics metrics;

	public IplayDialog(Activity c) {
		super(c, R.style.style_dialog);
		View v = LayoutInflater.from(c).inflate(R.layout.dialog_common, null);
		setContentView(v);
		
		tvTitle = (TextView) v.findViewById(R.id.primary_title);
		tvContent = (TextView) v.findViewById(R.id.content);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		
		metrics = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// On a 1080-pixel-wide screen this gives 864 pixels; height keeps the window's existing
		// setting.
		p.width = (int) (metrics.widthPixels*0.8);
		dialogWindow.setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnConfirm:
			// Cancelled before the callback, so the listener runs while the dialog is already
			// closing.
			cancel();
			if(onDialogBtnClick != null)
				onDialogBtnClick.onConfirmClick();
			break;
		case R.id.btnCancel:
			cancel();
			if(onDialogBtnClick != null)
				onDialogBtnClick.onCancelClick();
			break;
		default:
			break;
		}
	}
	
	public IplayDialog setPrimaryTitle(String title){
		tvTitle.setText(title);
		return this;
	}
	
	public IplayDialog setContent(String content){
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
		// The 10dp top margin is added only when content is set, at the same time the content text
		// is made visible.
		lparams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		tvContent.setLayoutParams(lparams);
		tvContent.setText(content);
		tvContent.setVisibility(View.VISIBLE);
		return this;
	}
	public void setContentTextColor(int color) {
		tvContent.setTextColor(color);
	}
	
	public IplayDialog setCancelBtnTxt(String text){
		btnCancel.setText(text);
		return this;
	}
	
	public IplayDialog setConfirmBtnTxt(String text){
		btnConfirm.setText(text);
		return this;
	}
	
	public IplayDialog setBtnClickListener(OnDialogBtnClick onDialogBtnClick){
		this.onDialogBtnClick = onDialogBtnClick;
		return this;
	}
	
	/**
	 * 表示只有btnconfirm这一个按钮
	 * @param text 按钮的文字
	 * @return
	 */
	public IplayDialog useConfirmOnly(String text){
		btnConfirm.setText(text);
		btnConfirm.setBackgroundResource(R.drawable.btn_red);
		// GONE rather than INVISIBLE, so the hidden button takes no layout space.
		btnCancel.setVisibility(View.GONE);
		return this;
	}
	
	/**
	 * An abstract class rather than an interface, so callers must override only onConfirmClick;
	 * onCancelClick does nothing by default.
	 */
	public static abstract class OnDialogBtnClick{

		public void onCancelClick() {};
		
		public abstract void onConfirmClick();
		
	}
	

}
