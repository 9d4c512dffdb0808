/*
 * Stateless static helpers for screens. The two network helpers start their client with a null
 * ActivityOperation and return at once, leaving any UI work to the client's success callback.
 * updatePushId also writes the JPush registration id into ConfigHelper.registId before sending it.
 */
package com.evsazo.iplay.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evsazo.iplay.R;
import com.evsazo.iplay.network.CheckUpdateClient;
import com.evsazo.iplay.network.PushTokenHttpClient;
import com.evsazo.iplay.view.UpdateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppUtil {

	// 显示加载框，由调用者关闭
	public static Dialog showProgressDialog(Context context, int msgRes) {
		Dialog dialog = new Dialog(context, R.style.style_dialog);
		View view = View.inflate(context, R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.loadingMsg)).setText(msgRes);
		dialog.setContentView(view);
		// Outside taps are ignored, but the back key can still cancel, since setCancelable is left
		// at its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static boolean isMobileNO(String mobiles) {
		// 手机号前不带区号
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}

	// 上传极光推送id
	public static void updatePushId(Context context) {
		ConfigHelper.registId = JPushInterface.getRegistrationID(context);
		String[] keys = { "registration_id", "device_token" };
		// Values pair with keys by index: registration_id gets the JPush id and device_token gets
		// the PhoneInfo device id.
		String[] values = { ConfigHelper.registId, new PhoneInfo(context).getDeviceId() };
		new PushTokenHttpClient(keys, values, context, null).execute(Constants.url_push_token);
	}

	// 检查新版本，有则弹出更新框
	public static void checkUpdate(final Activity activity) {
		String name = null;
		try {
			// If the lookup throws, appVersion stays null and is sent as null; a non-null server
			// version never equals null, so any reply carrying a download URL then shows the
			// dialog.
			name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Copied into a final local so the anonymous client below can read it.
		final String appVersion = name;
		new CheckUpdateClient(new String[] { "version" }, new String[] { appVersion }, activity, null) {
			@Override
			protected void requestSuccess() {
				// The base handling runs first, before downUrl, version, isForce and content are
				// read below.
				super.requestSuccess();
				// Any difference in the version text triggers the dialog, not only a higher
				// version.
				if (!TextUtils.isEmpty(downUrl) && !TextUtils.equals(version, appVersion)) {
					new UpdateDialog(activity, isForce, content, downUrl).show();
				}
			}
		}.execute(Constants.url_check_update);
	}

	// 按format比较两个时间: 前者早返回-1, 相同0, 晚1
	public static int DateCompare(String s1, String s2, String format) throws ParseException {
		// A new SimpleDateFormat per call keeps calls independent. parse reads from the start and
		// ignores trailing text, and a ParseException from either string reaches the caller.
		// Example: with "HH:mm", comparing "08:30" with "09:15" returns -1.
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.parse(s1).compareTo(df.parse(s2));
	}

	public static int dip2px(Context context, float dpValue) {
		// The +0.5f rounds to the nearest pixel before the cast truncates: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 文字在该TextView中的显示宽度
	public static float getTextViewLength(TextView textView, String text) {
		// Uses the view's current Paint (its text size and typeface), so the result is in pixels
		// and ignores padding and line wrapping.
		return textView.getPaint().measureText(text);
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
