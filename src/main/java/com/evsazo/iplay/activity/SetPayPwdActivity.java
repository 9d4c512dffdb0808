/*
 * Lets the user set a payment password by typing it twice and sending both copies to the server.
 * setPayPwd first runs validation, which copies the field texts into pwd and confirmPwd. It
 * accepts them only when they are non-empty, at least six characters long and equal, and then
 * posts them as pay_pwd and verify_pwd. On success a pay_pwd flag is saved to shared preferences
 * and the screen closes; on failure the client's message is shown. Each field has a floating label
 * that appears on focus and hides when the field is left empty.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.ForgetPasswordHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.Constants;

/**
 * 设置/修改支付密码
 */
public class SetPayPwdActivity extends BaseActivity {
	private EditText etPwd;//新密码

	TextView textView_pay_password;
	TextView textView_confirmPwd;
	private EditText etConfirmPwd;//验证新密码
	/**
	 * Set by validation() and then read by setPayPwd, so they always hold the texts that were last
	 * checked.
	 */
	private String pwd,confirmPwd;//新密码、确认新密码
	/**
	 * Kept in a field so the failure callback can read the message from the same client instance
	 * that ran the request.
	 */
	private ForgetPasswordHttpClient fpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_pwd);
		setHeaderTitle(R.string.set_pay_pwd);
		etPwd = (EditText) findViewById(R.id.pwd);
		etConfirmPwd = (EditText) findViewById(R.id.confirmPwd);
		textView_pay_password=(TextView)findViewById(R.id.textView_pay_password);
		textView_confirmPwd=(TextView)findViewById(R.id.textView_confirmPwd);
		editTextUIChange();
	}

	/**
	 * 设置支付密码
	 */
	public void setPayPwd(View v){
		if(validation()){
			String[] keys = { "pay_pwd","verify_pwd"};
			String[] values = { pwd,confirmPwd};
			fpClient=new ForgetPasswordHttpClient(keys, values, SetPayPwdActivity.this, new IplayBaseHttpClient.ActivityOperation() {
				@Override 
				public void afterRequestSuccess() {
					toast("设置成功");
					// Records under the key pay_pwd that a payment password now exists.
					dmsSharedPreference.putBoolean("pay_pwd", true);
					finish();
				}
				
				@Override
				public void afterRequestFail() {
					toast(fpClient.getMsg());
				}
			});
			fpClient.execute(new String[] {Constants.url_set_pay_pwd});
			
		}
	}
	
	/**
	 * 验证
	 */
	private boolean validation(){
		pwd = etPwd.getText().toString();
		confirmPwd = etConfirmPwd.getText().toString();
		// The checks run in order and only the first problem is shown: "" fails as empty, "12345"
		// as too short, and "123456" against "123457" as a mismatch.
		if(TextUtils.isEmpty(pwd)){
			toast("请输入密码~");
		}else if(pwd.length() < 6){
			toast("密码长度为6个数字");
		}else if(!pwd.equals(confirmPwd)){
			toast("两次密码不统一，请核对");
		}else return true;
		
		return false;
	}
	
	private void editTextUIChange(){
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus)  {
				if(hasFocus){
					textView_pay_password.setVisibility(View.VISIBLE);
					textView_pay_password.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(etPwd.getText()==null || "".equals(etPwd.getText().toString())){
						// Here it is the label, not the input, that slides up 35 pixels over 500
						// ms.
						TranslateAnimation tAnim = new TranslateAnimation(0.0f, 0.0f, 35f, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_pay_password.startAnimation(tAnim);
						etPwd.setHint("");
					}
				}else{
					if(etPwd.getText() == null || "".equals(etPwd.getText().toString())){
						etPwd.setHint(getResources().getString(R.string.pay_password));
						textView_pay_password.setVisibility(View.INVISIBLE);
					}
					textView_pay_password.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		etConfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					textView_confirmPwd.setVisibility(View.VISIBLE);
					textView_confirmPwd.setTextColor(getResources().getColor(R.color.green_4cd964));
					// Same rule as for the first field: the hint is cleared and the label animates
					// in only when the field is empty.
					if(etConfirmPwd.getText()==null || "".equals(etConfirmPwd.getText().toString())){
						etConfirmPwd.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0.0f, 0.0f, 35f, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_confirmPwd.startAnimation(tAnim);
					}
				}else{
					// An empty field gets its hint back and hides the label; a filled field keeps
					// the label visible but turns it grey.
					if(etConfirmPwd.getText()==null || "".equals(etConfirmPwd.getText().toString())){
						etConfirmPwd.setHint(getResources().getString(R.string.confirm_pay_pwd));
						textView_confirmPwd.setVisibility(View.INVISIBLE);
					}
					textView_confirmPwd.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
	}
}
