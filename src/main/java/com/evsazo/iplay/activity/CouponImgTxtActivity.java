/*
 * Shows the HTML string from the "imgtxt" extra in a WebView. The base URL is null, so relative
 * links inside that HTML have no base to resolve against.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.evsazo.iplay.R;

/**
 * 图文详情：用 WebView 显示 "imgtxt" 中的 HTML
 */
public class CouponImgTxtActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_img_txt);
		setHeaderTitle(R.string.img_txt_detail);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadDataWithBaseURL(null, getIntent().getStringExtra("imgtxt"), "text/html", "UTF-8", null);
	}
}
