/*
 * Shows a coupon received in the "coupon" extra and pays for it. pay() posts pay_way, goods_id,
 * type and release_id to Constants.url_pay. On success, wxPay passes the returned partner id,
 * prepay id, package, nonce, timestamp and signature to the IWXAPI SDK. The outcome arrives as a
 * broadcast with the pay-finish action: a receiver registered in onCreate and removed in onDestroy
 * opens MessageCenterActivity and closes this screen when the result flag is true.
 */
package com.evsazo.iplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.PayHttpClient;
import com.evsazo.iplay.util.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends BaseActivity {

	/**
	 * payWay and goodsType stay "1"; nothing in this class changes them.
	 */
	private String payWay = "1";
	private String goodsType = "1";
	/**
	 * Keeps "0" unless setData copies an id from the coupon.
	 */
	private String goodsId = "0"; // 优惠券ID
	private String releaseId = "";
	private IWXAPI wxApi;
	private DataReceiver dataReceiver;
	private TextView tvCouponName;
	private TextView tvCouponUseDate; //优惠券活动时间
	private TextView tvCouponUseExplain; //优惠券使用说明
	private TextView tvCouponAmount; //优惠券面额
	private TextView unit; //优惠券面额单位
	
	private CardQuan coupon;
	private PayHttpClient payClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		coupon = (CardQuan) getIntent().getSerializableExtra("coupon");
		wxApi = WXAPIFactory.createWXAPI(this, null);
		// The app id is registered before any sendReq call in wxPay.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		initViews();
		setData();
		// Registered last; the receiver stays active until onDestroy removes it.
		registerBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}

	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.evsazo.iplay.action.wx.pay.finish".equals(intent.getAction())) {
				if (intent.getBooleanExtra(
						"extra.pay.is.ok", false)) {
					Intent i = new Intent(context,MessageCenterActivity.class);
					startActivity(i);
					finish();			
				}
			}
		}
	}

	private void registerBroadcast() {
		// The null check keeps repeated calls from registering a second receiver.
		if (dataReceiver == null) {
			dataReceiver = new DataReceiver();
			IntentFilter filter = new IntentFilter(
					"com.evsazo.iplay.action.wx.pay.finish");
			registerReceiver(dataReceiver, filter);
		}
	}

	private void unRegisterBroadcast() {
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
			// Clearing the field makes a second call a no-op, since unregistering an unknown
			// receiver throws IllegalArgumentException.
			dataReceiver = null;
		}
	}

	private void initViews() {
		setHeaderTitle(R.string.pay);
		tvCouponName = (TextView) findViewById(R.id.couponName);
		tvCouponUseDate = (TextView) findViewById(R.id.couponUseDate);
		tvCouponUseExplain = (TextView) findViewById(R.id.couponUseExplain);
		tvCouponAmount = (TextView) findViewById(R.id.couponAmount);
		unit = (TextView) findViewById(R.id.unit);
	}

	private void setData() {
		// With no coupon, the labels keep their layout text and the ids keep their defaults; pay()
		// refuses in that case too.
		if (coupon != null) {
			goodsId = coupon.getCouponId();
			releaseId = coupon.getReleaseId();
			tvCouponName.setText(coupon.getName());
			tvCouponUseDate.setText("活动时间 :" + coupon.getStart_date() + "-" + coupon.getEnd_date());
			tvCouponUseExplain.setText("使用说明 :" + coupon.getSummary());
			tvCouponAmount.setText(coupon.getAmount());
			unit.setText(coupon.getUnit());			
		}
	}


	public void pay(View v) {
		if (coupon != null) {
			String[] keys = { "pay_way", "goods_id", "type", "release_id" };
			String[] values = { payWay, goodsId, goodsType, releaseId };
			// Kept in a field so the callbacks read the response getters of this same client.
			payClient = new PayHttpClient(
					keys, values, PayActivity.this, new IplayBaseHttpClient.ActivityOperation() {
						
						@Override
						public void afterRequestSuccess() {
							wxPay(payClient);
						}
						
						@Override
						public void afterRequestFail() {
							toast(payClient.getMsg());
						}
					});
			payClient.execute(new String[] { Constants.url_pay });
		} else 
			toast("优惠券信息没传过来啊!");
	}

	/**
	 * Copies the server's prepay response field by field into a PayReq. The boolean returned by
	 * sendReq is ignored; completion is handled only by DataReceiver.
	 */
	private void wxPay(PayHttpClient payClient) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = payClient.getPartnerid();
		req.prepayId = payClient.getPrepayid();
		req.packageValue = payClient.getPackages();
		req.nonceStr = payClient.getNoncestr();
		req.timeStamp = payClient.getTimestamp();
		req.sign = payClient.getSign();
		wxApi.sendReq(req);
	}

}
