/*
 * Shows one coupon passed in the "coupon" extra, then fetches its full details and shows them.
 * onCreate fills the basic fields at once and calls getData, which hands the same CardQuan to
 * GetCouponDetailHttpClient. That client fills the object in place, so on success showDetail reads
 * the new values straight from coupon. Detail views appear only when their data is present. The
 * image-text area leads on to CouponImgTxtActivity, and the link buttons open a browser.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evsazo.iplay.R;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.network.GetCouponDetailHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.VolleyTool;

/**
 * 优惠券详情：显示传入的 "coupon"(CardQuan)，再向服务端取兑换码、密码、二维码等详情
 */
public class CouponDetailActivity extends BaseActivity {

	/**
	 * Read from the intent in onCreate; every other method assumes it is already set.
	 */
	private CardQuan coupon;
	private GetCouponDetailHttpClient detailClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		setHeaderTitle(R.string.detail_coupon);
		coupon = (CardQuan) getIntent().getSerializableExtra("coupon");
		((TextView) findViewById(R.id.couponName)).setText(coupon.getName());
		((TextView) findViewById(R.id.couponAmount)).setText(coupon.getAmount());
		((TextView) findViewById(R.id.couponUnit)).setText(coupon.getUnit());
		((TextView) findViewById(R.id.couponUseDate)).setText("活动时间：" + coupon.getStart_date() + "-"
				+ coupon.getEnd_date());
		// The summary is shown from the intent data so it appears before the request returns;
		// showDetail calls it again in case the detail changed it.
		showSummary();
		getData();
	}

	private void getData() {
		// keys and values are parallel arrays: coupon_id pairs with getCouponId() and
		// coupon_code_id with getCouponCodeId().
		String[] keys = { "coupon_id", "coupon_code_id" };
		String[] values = { coupon.getCouponId(), coupon.getCouponCodeId() };
		detailClient = new GetCouponDetailHttpClient(keys, values, this,
				new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						showDetail();
					}

					@Override
					public void afterRequestFail() {
					}
				});
		// 详情直接填入 coupon
		detailClient.setCoupon(coupon);
		// Runs after setCoupon, so the response has an object to fill before showDetail reads it.
		detailClient.execute(new String[] { Constants.url_coupon_detail });
	}

	/** The "使用说明" line, shown only with a summary. */
	private void showSummary() {
		if (!TextUtils.isEmpty(coupon.getSummary())) {
			((TextView) findViewById(R.id.couponUseExplain)).setText("使用说明：" + coupon.getSummary());
		}
	}

	private void showDetail() {
		showSummary();
		((TextView) findViewById(R.id.couponCode)).setText("兑换码：" + coupon.getCode());
		((TextView) findViewById(R.id.couponPwd)).setText("密码：" + coupon.getPwd());
		((TextView) findViewById(R.id.detailExplain)).setText(coupon.getContent());
		((TextView) findViewById(R.id.shopAddr)).setText(coupon.getAddress());
		// The whole address row is hidden when there is no address, not just its text.
		findViewById(R.id.shopAddrArea).setVisibility(TextUtils.isEmpty(coupon.getAddress()) ? View.GONE : View.VISIBLE);
		((NetworkImageView) findViewById(R.id.imgCoupon)).setImageUrl(coupon.getIconUrl(),
				VolleyTool.getInstance(this).getmImageLoader());
		// The QR area is only ever made visible here, never hidden, so without a QR URL it keeps
		// its layout visibility.
		if (!TextUtils.isEmpty(coupon.getQrCode())) {
			findViewById(R.id.qrCodeArea).setVisibility(View.VISIBLE);
			((NetworkImageView) findViewById(R.id.qrCode)).setImageUrl(coupon.getQrCode(),
					VolleyTool.getInstance(this).getmImageLoader());
		}
		// With hasDetail false the image-text area is left as laid out and gets no click handler.
		if (coupon.isHasDetail()) {
			View imgTxtArea = findViewById(R.id.couponImgTxtArea);
			imgTxtArea.setVisibility(View.VISIBLE);
			imgTxtArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(CouponDetailActivity.this, CouponImgTxtActivity.class);
					// The detail HTML travels as the "imgtxt" extra that CouponImgTxtActivity
					// loads.
					i.putExtra("imgtxt", coupon.getContentDetail());
					startActivity(i);
				}
			});
		}
		// Each button shows only when its URL is non-empty; for example, an empty app URL leaves
		// btnDownApp as the layout set it.
		showLinkBtn(R.id.btnDownApp, coupon.getAppUrl());
		showLinkBtn(R.id.btnUseRightNow, coupon.getThirdLinkUrl());
	}

	/**
	 * 有链接时显示按钮，点击用浏览器打开
	 */
	private void showLinkBtn(int id, final String url) {
		if (!TextUtils.isEmpty(url)) {
			View btn = findViewById(id);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
	}
}
