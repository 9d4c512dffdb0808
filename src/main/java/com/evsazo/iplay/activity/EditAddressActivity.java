/*
 * Lets the user add a new receive address or edit an existing one, sends it to the server, and
 * copies the result into the shared ConfigHelper.receiveAddress list. onCreate reads the intent
 * first, because the edit flag and the passed ReceiveAddress decide both the title and what the
 * fields are prefilled with. Each clear button empties its own field, and focus listeners float
 * each field's label above it. updateAddress validates the fields, builds parallel key/value
 * arrays and picks the update or add URL from the edit flag. Its success callback updates the
 * shared list and closes the screen.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.ReceiveAddress;
import com.evsazo.iplay.network.EditAddressHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.MyEditText;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{
	MyEditText receive_people,mobile,postNumber,receive_address;
	ImageView clear_people,clear_mobile,clear_post,clear_address;
	ReceiveAddress receiveAddress;
	private EditAddressHttpClient editAddressHttpClient;
	/**
	 * True only when launched with the ACTION_EDIT action; it selects the edit title and the
	 * update URL instead of the add URL.
	 */
	boolean edit;
	TextView textView_receive_name,textView_mobile, textView_postNumber,textView_receiveAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		getIntentInfo();
		initTitle();
		initView();
	}
	
	public static final String ACTION_ADD = "add_addresss";
	/**
	 * ACTION_EDIT serves both as the intent action and as the extra key under which the address to
	 * edit is passed.
	 */
	public static final String ACTION_EDIT = "edit_address";

	private void getIntentInfo() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// Any other action, including none, is treated as adding; receiveAddress then stays null,
		// which setData and updateAddress rely on.
		if(ACTION_EDIT.equals(action)){
			edit = true;
			receiveAddress = (ReceiveAddress) intent.getSerializableExtra(ACTION_EDIT);
		}else {
			edit = false;
		}
	}

	private void initTitle() {
		if(edit){
			setHeaderTitle("编辑地址");
		}else {
			setHeaderTitle("添加收货地址");
		}
	}

	private void initView() {
		receive_people = (MyEditText) findViewById(R.id.receive_name);
		mobile 				= (MyEditText) findViewById(R.id.mobile);
		postNumber	 	= (MyEditText) findViewById(R.id.postNumber);
		receive_address = (MyEditText) findViewById(R.id.receiveAddress);
		
		clear_people = (ImageView) findViewById(R.id.clear_receive_name);
		clear_mobile = (ImageView) findViewById(R.id.clear_mobile);
		clear_post = (ImageView) findViewById(R.id.clear_postNumber);
		clear_address = (ImageView) findViewById(R.id.clear_receiveAddress);

		clear_people.setOnClickListener(this);
		clear_mobile.setOnClickListener(this);
		clear_post.setOnClickListener(this);
		clear_address.setOnClickListener(this);
		
		textView_receive_name = (TextView) findViewById(R.id.textView_receive_name);
		textView_mobile = (TextView) findViewById(R.id.textView_mobile);
		textView_postNumber = (TextView) findViewById(R.id.textView_postNumber);
		textView_receiveAddress = (TextView) findViewById(R.id.textView_receiveAddress);
		// setData must follow the findViewById calls because it writes into the fields.
		setData();
		editTextUIChange();
	}
	
	private void setData() {
		// Editing prefills all four fields from the passed address; adding prefills only the
		// stored mobile and, when non-empty, app.addr, leaving name and post code blank.
		if(receiveAddress != null){
			receive_people.setText(receiveAddress.getName());
			mobile.setText(receiveAddress.getMobile());
			postNumber.setText(receiveAddress.getCode());
			receive_address.setText(receiveAddress.getAddress());
		}else {
			String mobileNo = dmsSharedPreference.getString("mobile");
			mobile.setText(mobileNo);
			if(!TextUtils.isEmpty(app.addr)){
				receive_address.setText(app.addr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_receive_name:
			receive_people.setText("");
			break;
		case R.id.clear_mobile:
			mobile.setText("");
			break;
		case R.id.clear_postNumber:
			postNumber.setText("");
			break;
		case R.id.clear_receiveAddress:
			receive_address.setText("");
			break;
		}
	}
	
	/**
	 * Checks name, mobile and address in that order after trimming, toasts only the first empty
	 * one and returns false; the post code is not checked, so it may be empty.
	 */
	private boolean validation(){
		boolean isChecked = false;
		if(TextUtils.isEmpty(receive_people.getText().toString().trim())){
			toast("请填写收货人");
		}else if(TextUtils.isEmpty(mobile.getText().toString().trim())){
			toast("请填写手机号");
		}else if(TextUtils.isEmpty(receive_address.getText().toString().trim())){
			toast("请填写收货地址");
		}else {
			isChecked = true;
		}
		return isChecked;
	}

	/**
	 * 更新数据
	 */
	public void updateAddress(View v){
		// Nothing is built or sent unless validation passes.
		if(validation()){
		String name								=	receive_people.getText().toString().trim();
		String mobile_data 				= mobile.getText().toString().trim();
		String code								= postNumber.getText().toString().trim();
		String address 					= receive_address.getText().toString();
		
		// keys and values are matched by index, so their order must stay in step; address_id is an
		// empty string when adding.
		String[] keys			= {"address_id","name","address","mobile","code","device_token"};
		String addressId = receiveAddress == null ? "" : String.valueOf(receiveAddress.getId());
		String[] values	= {addressId,name,address,mobile_data,code,phoneInfo.getDeviceId()};
		
		editAddressHttpClient = new EditAddressHttpClient(keys, values, this,new IplayBaseHttpClient.ActivityOperation() {
			@Override
			public void afterRequestSuccess() {
				int addrId = editAddressHttpClient.getAddrId();
				// An id of -1 is handled as a rejection: the client's message is shown and the
				// screen stays open for correction.
				if(addrId == -1){
					toast(editAddressHttpClient.getMsg());
				}else {
					// A new address goes to the front of the shared list and becomes default only
					// when the list was empty, as for the user's first address.
					if(receiveAddress == null){
						receiveAddress = new ReceiveAddress();
						if(ConfigHelper.receiveAddress.isEmpty()){
							receiveAddress.setDefault(true);
						}
						ConfigHelper.receiveAddress.add(0, receiveAddress);
					}else {
						// Looks up the list entry with the returned id so that entry, rather than
						// the passed-in object, is the one updated; if none matches, the passed-in
						// object is updated instead.
						for (ReceiveAddress addr : ConfigHelper.receiveAddress) {
							if(addr.getId() == addrId){
								receiveAddress = addr;
							}
						}
					}
					// Applied after either branch, so both new and existing objects get the
					// server's id and the submitted values before the screen closes.
					receiveAddress.setId(addrId);
					receiveAddress.setCode(code);
					receiveAddress.setMobile(mobile_data);
					receiveAddress.setName(name);
					receiveAddress.setAddress(address);
					finish();
				}
			}
			@Override
			public void afterRequestFail() {
				toast(editAddressHttpClient.getMsg());
			}
		});
		// The edit flag alone picks the endpoint; both requests share the same keys, values and
		// callback.
		if(edit){//更新地址
			editAddressHttpClient.execute(new String[]{Constants.url_update_goodslocation});
		}else{//增加地址
			editAddressHttpClient.execute(new String[]{Constants.url_add_goodslocation});
		}
		}
	}
	
	/**
	 * Gives each of the four fields the same floating-label behaviour, pairing the field with its
	 * own label and hint resource.
	 */
	private void editTextUIChange(){
		receive_people.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					textView_receive_name.setVisibility(View.VISIBLE);
					textView_receive_name.setTextColor(getResources().getColor(R.color.green_4cd964));
					// Non-empty text skips the animation; for an empty field the label slides up
					// from 35 pixels below over 500 ms and the hint is cleared so it does not
					// repeat the label.
					if(receive_people.getText() != null && !"".equals(receive_people.getText().toString())){
					}else{
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_receive_name.startAnimation(tAnim);
						receive_people.setHint("");
					}
				}else{
					// On losing focus an empty field gets its hint back and hides the label, while
					// a filled field keeps the label visible; either way the label turns grey.
					if(receive_people.getText() != null && !"".equals(receive_people.getText().toString())){
					}else{
						receive_people.setHint(getResources().getString(R.string.receive_name));
						textView_receive_name.setVisibility(View.INVISIBLE);
					}
					textView_receive_name.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		
		// Same pattern as the name field, with the phone number hint.
		mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					textView_mobile.setVisibility(View.VISIBLE);
					textView_mobile.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(mobile.getText() != null && !"".equals(mobile.getText().toString())){
					}else{
						mobile.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_mobile.startAnimation(tAnim);
					}
				}else{
					if(mobile.getText() != null && !"".equals(mobile.getText().toString())){
					}else{
						mobile.setHint(getResources().getString(R.string.phoneNumber));
						textView_mobile.setVisibility(View.INVISIBLE);
					}
					textView_mobile.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		
		// Same pattern, with the post code hint.
		postNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					textView_postNumber.setVisibility(View.VISIBLE);
					textView_postNumber.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(postNumber.getText() != null && !"".equals(postNumber.getText().toString())){
					}else{
						postNumber.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_postNumber.startAnimation(tAnim);
					}
				}else{
					if(postNumber.getText() != null && !"".equals(postNumber.getText().toString())){
					}else{
						postNumber.setHint(getResources().getString(R.string.postNumber));
						textView_postNumber.setVisibility(View.INVISIBLE);
					}
					textView_postNumber.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
		
		// Same pattern, with the receive address hint.
		receive_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					textView_receiveAddress.setVisibility(View.VISIBLE);
					textView_receiveAddress.setTextColor(getResources().getColor(R.color.green_4cd964));
					if(receive_address.getText() != null && !"".equals(receive_address.getText().toString())){
					}else{
						receive_address.setHint("");
						TranslateAnimation tAnim = new TranslateAnimation(0, 0, 35, 0);
						tAnim.setDuration(500);
						tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						textView_receiveAddress.startAnimation(tAnim);
					}
				}else{
					if(receive_address.getText() != null && !"".equals(receive_address.getText().toString())){
					}else{
						receive_address.setHint(getResources().getString(R.string.receive_address));
						textView_receiveAddress.setVisibility(View.INVISIBLE);
					}
					textView_receiveAddress.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
				}
			}
		});
	}
}
