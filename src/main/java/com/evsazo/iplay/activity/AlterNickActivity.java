/*
 * Edits the user's nickname. The field is prefilled from the stored nickname preference. alterNick
 * validates the text and posts it with the device id; the stored preference is updated only after
 * the server reports success, and then the screen closes. The field hides its hint behind a
 * floating label while focused.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.ForgetPasswordHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.MyEditText;

public class AlterNickActivity extends BaseActivity {

	private MyEditText editText;
	private String nickName;
	private TextView textView_input_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alternick);
		setHeaderTitle("修改昵称");
		initView();
	}

	private void initView() {
		editText = (MyEditText) findViewById(R.id.input_nick);
		// The same preference key is rewritten in the success callback, so the prefill shows the
		// last accepted name.
		nickName = dmsSharedPreference.getString("nickname");
		editText.setText(nickName);
		// Puts the cursor after the prefilled name.
		editText.setSelection(nickName.length());
		textView_input_nick = (TextView) findViewById(R.id.textView_input_nick);
		editTextUIChange();
	}

	public void alterNick(View v) {

		if (validation()) {
			// Final so the anonymous callback can use keys[0] as the preference key, keeping the
			// request field and the stored key identical.
			final String[] keys = new String[] { "nickname", "device_tokens" };
			String[] values = new String[] { nickName, phoneInfo.getDeviceId() };
			ForgetPasswordHttpClient forgetPasswordHttpClient = new ForgetPasswordHttpClient(keys, values, this,
					new IplayBaseHttpClient.ActivityOperation() {
						@Override
						public void afterRequestSuccess() {
							// Written only on success, so a failed request leaves the stored
							// nickname as it was.
							dmsSharedPreference.putString(keys[0], nickName);
							toast("修改成功");
							finish();
						}

						@Override
						public void afterRequestFail() {
							toast("修改昵称失败");
						}
					});
			forgetPasswordHttpClient.execute(Constants.url_alternickname);
		}
	}

	/**
	 * Also stores the text in nickName for alterNick. Names shorter than two characters are
	 * rejected: one character fails, two pass.
	 */
	private boolean validation() {
		boolean result = false;
		nickName = editText.getText().toString();
		if (TextUtils.isEmpty(nickName) || nickName.length() < 2) {
			toast("昵称太短,请重新输入~");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * On focus the label turns green and, for an empty field, slides up 35 pixels over 500 ms
	 * while the hint clears; on blur an empty field gets the hint resource back and hides the
	 * label, and the label turns grey in both cases.
	 */
	private void editTextUIChange() {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					textView_input_nick.setVisibility(View.VISIBLE);
					textView_input_nick.setTextColor(getResources().getColor(R.color.green_4cd964));
					if (null == editText.getText() || "".equals(editText.getText().toString())) {
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_input_nick.startAnimation(tAnim);
						editText.setHint("");
					}
				} else {
					if (null == editText.getText() || "".equals(editText.getText().toString())) {
						editText.setHint(getResources().getString(R.string.hint_input_nick));
						textView_input_nick.setVisibility(View.INVISIBLE);
					}
					textView_input_nick.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});

	}

}
