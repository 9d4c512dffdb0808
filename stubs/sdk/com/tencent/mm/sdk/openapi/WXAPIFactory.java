// Stand-in for the WeChat SDK's WXAPIFactory; with no WeChat app here, the IWXAPI it makes answers in
// WeChat's place: sign-in yields a fresh auth code, pay is cancelled unless a test called setPaid(true).
package com.tencent.mm.sdk.openapi;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			// Always true here, with no WeChat app checked; the WeChat SDK's registerApp can
			// return false.
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				String entry;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp(null);
					auth.code = UUID.randomUUID().toString().replace("-", "");
					resp = auth;
					entry = "WXEntryActivity";
				} else if (req instanceof PayReq) {
					resp = new BaseResp();
					resp.errCode = paid ? 0 : -2; // -2: user cancelled
					entry = "WXPayEntryActivity";
				} else
					return false;
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi." + entry)
						.putExtras(resp.toBundle());
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle b = intent == null ? null : intent.getExtras();
				if (b == null || !b.containsKey(BaseResp.KEY_ERR_CODE))
					return false;
				handler.onResp(b.containsKey(BaseResp.KEY_CODE) ? new SendAuth.Resp(b) : new BaseResp(b));
				return true;
			}
		};
	}
}
