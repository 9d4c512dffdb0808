/*
 * Shows a self-scrolling list of recent red packet takers, a button that leads into the app or to
 * login, and the outcome of a shake. initData fetches the list and, on success, starts a thread
 * that waits 15 s and posts message 1 to myHandler, which calls initData again. smoothListView's
 * thread posts message 2 every 20 ms to scroll the list one pixel. The stop flag is shared by the
 * lifecycle methods, both threads, the handler and the adapter: onPause, onStop and onDestroy set
 * it, onRestart and onResume clear it, and onResume restarts both loops.
 */
package com.evsazo.iplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.model.RedPacketLive;
import com.evsazo.iplay.network.GetRedPacketLiveHttpClient;
import com.evsazo.iplay.network.GetShakeHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.NotificationSetHttpClient;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.IplayDialog;
import com.evsazo.iplay.view.ShakeRedDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

public class GuideActivity extends BaseActivity {

	/**
	 * The list request in flight or last sent. initData checks its status, and the success
	 * callback reads the result from it.
	 */
	GetRedPacketLiveHttpClient client;

	Timer timerFresh;

	/** The live list's latest refresh wait and scroll loop; an older one sees it was replaced and ends. */
	volatile Thread refresh, scroll;

	ListView list_redpacket;

	MyListAdapter myListAdapter;

	/**
	 * Results of the last shake request, set in its success callback. redPacket is checked before
	 * coupon_Shake, so a red packet wins when both are present.
	 */
	RedPacket redPacket;

	Coupon_Shake coupon_Shake;

	String status;

	GetShakeHttpClient getShakeHttpClient;

	AsyncImageTask imageTask;

	IplayDialog iplayDialog;

	ShakeRedDialog shakeRedDialog;

	/**
	 * True when the stored access_token is non-empty at initView. It decides the button image and
	 * target, and whether haveShake asks the user to log in.
	 */
	boolean isLogin;

	int satrtX = 1;
	int tox = 0;

	public static String GUIDEACTIVITY = "guideactivity";

	/**
	 * Besides ending the loops, it keeps initData from sending and makes getView hand back
	 * recycled rows unchanged.
	 */
	boolean stop;

	/**
	 * Keeps the login prompt in showDialog from opening twice; either of its buttons clears it.
	 */
	boolean showDialog;

	/**
	 * Null until the first successful load; the adapter treats null as zero rows.
	 */
	private ArrayList redpacketLive = null;

	/**
	 * Built with the activity on the main thread, so messages posted from the refresh and scroll
	 * threads run there, where initData and the ListView may be touched.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// periodic refresh of the live red packet list
				if (!stop) {
					initData();
				}
				break;
			case 2:
				// auto-scroll the list one pixel per tick
				if (redpacketLive == null || redpacketLive.size() == 0) {
					break;
				}
				try {
					// Moves 1 pixel with a duration of 0 ms; at 50 ticks a second the rows creep
					// steadily upward.
					list_redpacket.smoothScrollBy(1, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);;
		// Loads the stored token and user id into ConfigHelper first, since haveShake sends
		// ConfigHelper.userId.
		ConfigHelper.access_token = dmsSharedPreference.getString("access_token");
		ConfigHelper.userId = dmsSharedPreference.getString("id");
		canShake=true;
		MobclickAgent.updateOnlineConfig(this);
		activityName = "GuideActivity";
		imageTask = new AsyncImageTask();
		// The layout must be set before initView looks up views; initData's callback relies on the
		// adapter that initView installs.
		setContentView(R.layout.activity_guide);
		shakeRedDialog = new ShakeRedDialog(this);
		iplayDialog = new IplayDialog(this);
		initView();
		initData();
		ConfigHelper.guidActivityFlag = 1;
		smoothListView();
		// pushMsg 0 means the question is unanswered. Either prompt button sets it to 1 or 2, so
		// it is not asked again while ConfigHelper keeps that value.
		if (ConfigHelper.pushMsg == 0) {
			showDialogWithTitle(getResources().getString(R.string.if_allow_push_notice));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop = true;
		if (null != timerFresh) {
			timerFresh.cancel();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		stop = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stop = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		stop = false;
		smoothListView();
		// Reloads at once, because a 15 s wait that ended while stopped posted nothing. Each
		// load's rows are appended, so the list grows across resumes.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop = true;
	}

	private void initData() {
		String[] keys = { "device_token" };
		String[] values = { phoneInfo.getDeviceId() };
		// One request at a time (onCreate and onResume both ask), so the success callback reads its
		// own client from the field.
		if (client != null && client.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		// A client created while stopped is never executed. It stays PENDING, so the status check
		// lets the next call replace it.
		client = new GetRedPacketLiveHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {

			@Override
			public void afterRequestSuccess() {
				if (client != null) {
					// The first result is adopted as the list itself; later results (the winners
					// since the last poll) are added to the end.
					if (redpacketLive == null) {
						redpacketLive = client.getRedpacketLive();
					} else {
						if (client.getRedpacketLive() != null) {
							redpacketLive.addAll(client.getRedpacketLive());
						}
					}

					// Each successful load schedules the next one 15 s later through message 1. A
					// failed request or a stopped activity ends the chain, since afterRequestFail
					// schedules nothing; a newer load's wait replaces this one, so one chain runs.
					if (myListAdapter != null) {
						myListAdapter.notifyDataSetChanged();
						refresh = new Thread() {

							public void run() {
								try {
									Thread.sleep(15 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!stop && refresh == this)
									myHandler.sendEmptyMessage(1);
							}
						};
						refresh.start();

					}
				}
			}

			@Override
			public void afterRequestFail() {
			}
		});
		if (!stop) {
			client.execute(Constants.url_getRedpacketLive);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		list_redpacket = (ListView) findViewById(R.id.redpacket_actually_list);
		myListAdapter = new MyListAdapter();
		list_redpacket.setAdapter(myListAdapter);
		ImageView into_app = (ImageView) findViewById(R.id.into_app);
		into_app.setImageResource(R.drawable.into_app);
		ViewGroup.LayoutParams params = into_app.getLayoutParams();
		// Sizes the button from a 750 x 1330 reference using the inherited width and height. With
		// width 1080 and height 1920, 1080 * 443 / 750 gives 637 and 1920 * 90 / 1330 gives 129;
		// multiplying first keeps integer division from dropping to zero.
		params.height = height * 90 / 1330;
		params.width = width * 443 / 750;
		into_app.setLayoutParams(params);

		ConfigHelper.access_token = dmsSharedPreference.getString("access_token");
		// An empty stored token means logged out, so the button shows the login image and leads to
		// LoginActivity.
		if ("".equals(ConfigHelper.access_token)) {
			isLogin = false;
			into_app.setImageResource(R.drawable.loginappbutton);
		} else {
			isLogin = true;
			into_app.setImageResource(R.drawable.into_app);
		}
		into_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent i = new Intent();
					i.setClass(GuideActivity.this, MainActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent();
					i.setAction(GUIDEACTIVITY);
					i.setClass(GuideActivity.this, LoginActivity.class);
					startActivity(i);
				}
				// This screen finishes in both cases, so going back from the next screen does not
				// return here.
				finish();
			}
		});

	}

	/**
	 * Posts message 2 every 20 ms until stop is set, about 50 px of scroll per second. onPause
	 * sets stop, which ends the thread, so onResume starts a fresh one; a newer thread (onCreate
	 * and onResume both start one) ends an older one.
	 */
	private void smoothListView() {
		scroll = new Thread() {
			public void run() {
				while (!stop && scroll == this) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// If stop is set during the sleep, one more message is still posted; case 2
					// does not check stop, so the list may move one last pixel.
					myHandler.sendEmptyMessage(2);
				}
			}
		};
		scroll.start();
	}

	/**
	 * A logged-out user gets the login prompt. Otherwise the city, module "101" and user id go to
	 * the shake service.
	 */
	@Override
	public void haveShake() {
		if (!isLogin) {
			showDialog();
		} else {
			String[] keys = { "city", "module", "user_id" };
			String[] values = { ConfigHelper.city, "101", ConfigHelper.userId };
			getShakeHttpClient = new GetShakeHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {

				@Override
				public void afterRequestSuccess() {
					// Results are checked in this order: a type of "1" shows the service's failure
					// message, then a red packet opens RedPacketActivity, then a coupon opens
					// CouponActivity. hasShaked is cleared when a result screen opens, on a dialog
					// button, or on failure.
					redPacket = getShakeHttpClient.getRedPacket();
					coupon_Shake = getShakeHttpClient.getCoupon_Shake();
					getShakeHttpClient.getType();
					status = getShakeHttpClient.getShake_status();
					if("1".equals(getShakeHttpClient.getType())){
						showMessageDialog(getShakeHttpClient.getMessage_fail(), "进入我玩app参与更多精彩摇红包活动！");
					} else if (redPacket != null) {
						hasShaked = false;
						Intent i = new Intent();
						i.setAction(GUIDEACTIVITY);
						i.putExtra("redpacket", redPacket);
						i.setClass(GuideActivity.this, RedPacketActivity.class);
						startActivity(i);
					} else if (coupon_Shake != null) {
						hasShaked = false;
						Intent i = new Intent();
						i.setAction(GUIDEACTIVITY);
						i.putExtra("coupon", coupon_Shake);
						i.setClass(GuideActivity.this, CouponActivity.class);
						startActivity(i);
					}
				}

				@Override
				public void afterRequestFail() {
					hasShaked = false;
				}

			});
			getShakeHttpClient.execute(Constants.url_getShake);
		}
	}

	private void showDialog() {
		if (!showDialog) {
			// Builds a fresh dialog each time rather than reusing the iplayDialog field, which the
			// push prompt holds.
			IplayDialog iplayDialog = new IplayDialog(this);
			iplayDialog.setPrimaryTitle(getResources().getString( R.string.after_login));
			iplayDialog.setContent(getResources().getString( R.string.zhongjiang));
			iplayDialog.setContentTextColor(getResources().getColor( R.color.orange_701));
			iplayDialog.setCancelBtnTxt(getResources().getString( R.string.close));
			iplayDialog.setConfirmBtnTxt(getResources().getString( R.string.login));
			iplayDialog.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {

				@Override
				public void onConfirmClick() {
					showDialog = false;
					hasShaked = false;
					Intent i = new Intent();
					i.setAction(GUIDEACTIVITY);
					i.setClass(GuideActivity.this, LoginActivity.class);
					startActivity(i);
					finish();
				}

				@Override
				public void onCancelClick() {
					super.onCancelClick();
					showDialog = false;
					hasShaked = false;
				}

			});
			iplayDialog.show();
			showDialog = true;
		}
	}

	private void showMessageDialog(String title, String content) {
		shakeRedDialog.setPrimaryTitle(title);
		shakeRedDialog.setContent(content);
		shakeRedDialog.show();
		shakeRedDialog.setBtnClickListener(new ShakeRedDialog.OnDialogBtnClick() {

			@Override
			public void onConfirmClick() {
				hasShaked = false;
				Intent i = new Intent();
				i.setClass(GuideActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}

			@Override
			public void onCancelClick() {
				hasShaked = false;
			}

		});
		shakeRedDialog.useConfirmOnly((getResources().getString(R.string.sure)));
	}

	private void showDialogWithTitle(String title) {
		// The shared iplayDialog serves only this prompt. Its cancel listener is empty, so
		// dismissing it with back leaves pushMsg at 0 and sends nothing.
		iplayDialog.setPrimaryTitle(title);
		iplayDialog.show();
		iplayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		iplayDialog.setCancelBtnTxt(getResources().getString( R.string.not_allow));
		iplayDialog.setConfirmBtnTxt(getResources().getString( R.string.allow));
		iplayDialog.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {

			@Override
			public void onConfirmClick() {
				ConfigHelper.pushMsg = 1;
				setNotifactionPush();
			}

			@Override
			public void onCancelClick() {
				// 2 records a refusal, so pushMsg becomes non-zero and onCreate will not ask
				// again.
				ConfigHelper.pushMsg = 2;
				setNotifactionPush();
			}
		});
	}

	private void setNotifactionPush() {
		String access_token = dmsSharedPreference.getString("access_token");
		if (!TextUtils.isEmpty(access_token)) {
			String[] keys = { "push_msg" };
			String[] values = new String[1];
			// Only 1 is sent as "1"; a refusal (2) is sent as "0". Without a stored token nothing
			// is sent at all.
			values[0] = ConfigHelper.pushMsg == 1 ? "1" : "0";
			NotificationSetHttpClient client = new NotificationSetHttpClient(keys, values, this, null);
			client.execute(Constants.url_setpush_notification);
		}
	}

	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return redpacketLive == null ? 0 : redpacketLive.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// While stopped, a recycled row is handed back as it is, with no rebinding or image
			// load.
			if (stop && convertView != null) {
				return convertView;
			}
			if (redpacketLive == null || redpacketLive.size() == 0) {
				return null;
			}

			ViewHolder holder = new ViewHolder();
			RedPacketLive redPacketLive = (RedPacketLive) redpacketLive.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.listview_item_redpacketperson, null);
				holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image view is tagged with its position so the async callback can find the row
			// still showing that position. If the row now shows another position, findViewWithTag
			// finds nothing and the late image is dropped.
			holder.headImage.setTag(position);
			Drawable cacheImage = imageTask.loadImage(position, redPacketLive.getAvatar(), new AsyncImageTask.ImageCallback() {

				@Override
				public void imageLoaded(Drawable image, int id) {
					if (image != null) {
						ImageView rowImage = null;
						if (null != list_redpacket) {
							rowImage = (ImageView) list_redpacket.findViewWithTag(id);
						}
						if (null != rowImage) {
							rowImage.setImageDrawable(image);
						}
					}
				}
			});
			// A cached avatar shows at once; otherwise the launcher icon fills in until the
			// callback replaces it.
			if (null != cacheImage) {
				holder.headImage.setImageDrawable(cacheImage);
			} else {
				holder.headImage.setImageResource(R.drawable.ic_launcher);
			}
			holder.userName.setText(redPacketLive.getUsername());
			holder.time.setText(redPacketLive.getSend_time() + "前领取了");
			holder.money.setText(redPacketLive.getMoney());
			return convertView;
		}

	}

	/**
	 * Row views are kept in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView userName;
		TextView time;
		TextView money;
	}

}
