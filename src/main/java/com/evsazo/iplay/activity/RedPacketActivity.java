/*
 * Shows the result of a shake red packet. It reads the RedPacket passed in the starting intent and
 * shows its amount and the shake count left for the day. It shows a confirm layout when
 * ConfigHelper holds a non-empty access token, and a login/register layout otherwise. When the
 * activity is started with the guide action, back opens MainActivity before closing.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.TypeFaceUtil;

/**
 * 发送摇一摇红包结果界面
 */
public class RedPacketActivity extends BaseActivity {
	TextView sure, money, count, tishi;
	LinearLayout linearLayout_log, sure_layout;
	ImageButton backBtn;
	TextView login, regist;
	RedPacket packet;
	boolean isGuideActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityName = "RedPacketActivity";
		setContentView(R.layout.activity_redpacket);
		// Must run before initView, which reads packet without a null check to fill the amount and
		// count fields.
		getIntentInfo();
		initView();
		setHeaderTitle(this.getString(R.string.have_a_shake));
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		// Callers must put a RedPacket under the "redpacket" extra, because initView calls its
		// getters directly.
		packet = (RedPacket) intent.getSerializableExtra("redpacket");
		String action = intent.getAction();
		if (GuideActivity.GUIDEACTIVITY.equals(action)) {
			isGuideActivity = true;
		}
	}

	@Override
	public void onLeftTxtClick(View v) {
		super.onLeftTxtClick(v);
		finish();
	}

	@Override
	public void back(View v) {
		if (isGuideActivity) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	private void initView() {
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tishi = (TextView) findViewById(R.id.tishi);
		count = (TextView) findViewById(R.id.count);
		money = (TextView) findViewById(R.id.money);
		money.setTypeface(TypeFaceUtil.getSegoeui(this));

		linearLayout_log = (LinearLayout) findViewById(R.id.log_layout);
		sure_layout = (LinearLayout) findViewById(R.id.sure_layout);
		if (!"".equals(ConfigHelper.access_token)) {
			// 已登陆
			linearLayout_log.setVisibility(View.GONE);
			sure_layout.setVisibility(View.VISIBLE);
			tishi.setText("红包已发送至你的账户");
		} else {
			linearLayout_log.setVisibility(View.VISIBLE);
			sure_layout.setVisibility(View.GONE);
			tishi.setText("登录后，红包会自动发送至你的账户");
		}

		// The amount is shown as String.valueOf of getMoney, and the label uses the Segoe UI
		// typeface set above.
		money.setText(String.valueOf(packet.getMoney()));
		count.setText("当天摇一摇剩余次数：" + String.valueOf(packet.getShakeCount()));

	}
}
