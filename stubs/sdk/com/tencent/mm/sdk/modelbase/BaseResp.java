// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, carried as intent extras (keys below).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	public static final String KEY_ERR_CODE = "wx.errCode", KEY_ERR_STR = "wx.errStr", KEY_OPEN_ID = "wx.openId",
			KEY_CODE = "wx.code";
	public int errCode;
	public String errStr;
	public String openId;

	public BaseResp() {
	}

	public BaseResp(Bundle b) {
		if (b != null) {
			errCode = b.getInt(KEY_ERR_CODE);
			errStr = b.getString(KEY_ERR_STR);
			openId = b.getString(KEY_OPEN_ID);
		}
	}

	/**
	 * The WeChat SDK's toBundle fills a Bundle passed in; this one returns a new one.
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putInt(KEY_ERR_CODE, errCode);
		b.putString(KEY_ERR_STR, errStr);
		b.putString(KEY_OPEN_ID, openId);
		return b;
	}
}
