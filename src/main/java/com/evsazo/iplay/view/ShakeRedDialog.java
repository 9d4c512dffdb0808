/*
 * Shows a one-button result dialog whose title, content and button text are filled through chained
 * setters that each return the dialog. The constructor inflates the layout, wires the confirm
 * button to this dialog's onClick, blocks closing by outside touch and sets the window to 80% of
 * the screen width. Pressing confirm closes the dialog first and then notifies the registered
 * OnDialogBtnClick, if one is set.
 */
package com.evsazo.iplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsazo.iplay.R;

/**
 * 摇红包结果提示dialog
 */
public class ShakeRedDialog extends Dialog implements
		android.view.View.OnClickListener {

	private DisplayMetrics metrics;

	private TextView tvTitle;
	private TextView tvContent;
	private Button btnConfirm;

	private OnDialogBtnClick onDialogBtnClick;

	public ShakeRedDialog(Activity context) {
		super(context, R.style.style_dialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_redpacket, null);
		setContentView(view);

		tvTitle = (TextView) view.findViewById(R.id.primary_title);
		tvContent = (TextView) view.findViewById(R.id.content);

		btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

		btnConfirm.setOnClickListener(this);

		setCanceledOnTouchOutside(false);

		// A 1080 px wide display gives (int)(1080 * 0.8) = 864 px; the height is left unchanged.
		metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Window dialogWindow = ShakeRedDialog.this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (metrics.widthPixels * 0.8);
		dialogWindow.setAttributes(p);
	}

	/**
	 * 设置标题
	 */
	public ShakeRedDialog setPrimaryTitle(String text) {
		tvTitle.setText(text);
		return this;
	}

	/**
	 * 设置内容
	 */
	public ShakeRedDialog setContent(String text) {
		tvContent.setText(text);
		return this;
	}

	/**
	 * 取消按钮文字（未使用）
	 */
	public ShakeRedDialog setCancelBtnTxt(String text) {
		return this;
	}

	/**
	 * 确认按钮文字
	 */
	public ShakeRedDialog setConfirmBtnTxt(String text) {
		btnConfirm.setText(text);
		return this;
	}

	/**
	 * 按钮点击事件
	 */
	public ShakeRedDialog setBtnClickListener(
			OnDialogBtnClick onDialogBtnClick) {
		this.onDialogBtnClick = onDialogBtnClick;
		return this;
	}

	/**
	 * 仅显示确定按钮
	 */
	public ShakeRedDialog useConfirmOnly(String text) {
		// Has the same effect as setConfirmBtnTxt: only the confirm button's text changes.
		btnConfirm.setText(text);
		return this;
	}

	/**
	 * Abstract class rather than interface, so a listener must implement onConfirmClick while
	 * onCancelClick defaults to doing nothing.
	 */
	public static abstract class OnDialogBtnClick {
		/**
		 * 确认按钮点击
		 */
		public abstract void onConfirmClick();

		/**
		 * 取消按钮点击
		 */
		public void onCancelClick() {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			// The dialog is closed before the callback, so the callback may open other UI without
			// this dialog still showing.
			this.cancel();
			if (onDialogBtnClick != null) {
				onDialogBtnClick.onConfirmClick();
			}
			break;
		case R.id.btnCancel:
			this.cancel();
			if (onDialogBtnClick != null) {
				onDialogBtnClick.onCancelClick();
			}
			break;
		}
	}
}
