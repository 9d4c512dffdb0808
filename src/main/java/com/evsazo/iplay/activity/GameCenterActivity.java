/*
 * Shows a web page inside a WebView, either a banner URL passed with the "bannerinfo" action or a
 * default activity list. A banner launch also sets the title, an optional remaining-shake counter
 * and the global ConfigHelper.isH5 flag. Back navigation goes to MainActivity when launched from
 * the guide screen, otherwise back through WebView history.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.ConfigHelper;

public class GameCenterActivity extends BaseActivity {

	private final static String TAG = GameCenterActivity.class.getSimpleName();
	boolean isGuideActivity;

	boolean isH5;
	String url;
	String title;
	TextView count;
	/**
	 * -1 means no count was supplied, and the counter text stays hidden unless the value is 0 or
	 * more.
	 */
	int shakeCount = -1;
	TextView usedNow;
	LinearLayout layout;
	EditText name;
	WebView webview;
	/**
	 * Counts links followed inside the WebView. Back uses it so that the first page never triggers
	 * goBack.
	 */
	private int loadCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamecenter);
		setHeaderTitle(R.string.game_center);
		getIntentInfo();
		initView();
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null) {
			if ("bannerinfo".equals(action)) {
				url = intent.getStringExtra("url");
				title = intent.getStringExtra("title");
				shakeCount = intent.getIntExtra("count", -1);
				setHeaderTitle(title);
				isH5 = true;
				ConfigHelper.isH5 = true;
			}
			if (GuideActivity.GUIDEACTIVITY.equals(action)) {
				isGuideActivity = true;
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		count = (TextView) findViewById(R.id.count);
		if (isH5 && shakeCount >= 0) {
			count.setVisibility(View.VISIBLE);
			count.setText("当天剩余摇一摇次数：" + String.valueOf(shakeCount) + "次");
		}
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.loadUrl(url);
				loadCounter++;
				return true;
			}
		});
		WebSettings webSetting = webview.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		Log.d(TAG, "url:" + url);
		if (TextUtils.isEmpty(url)) {
			url = "http://portal.example/activity/actylist_m/";
		}
		webview.loadUrl(url);
	}

	@Override
	public void back(View v) {
		// Starts MainActivity before finishing, since a guide launch may leave nothing beneath
		// this screen.
		if (isGuideActivity) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		} else if (loadCounter > 0 && webview.canGoBack())
			webview.goBack();
		else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
