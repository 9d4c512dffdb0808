// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer (an auth code).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
	}

	/**
	 * Only code here; the WeChat SDK's Resp also carries state, lang and country.
	 */
	public static class Resp extends BaseResp {
		public String code;

		public Resp(Bundle b) {
			super(b);
			if (b != null)
				code = b.getString(KEY_CODE);
		}

		@Override
		public Bundle toBundle() {
			Bundle b = super.toBundle();
			b.putString(KEY_CODE, code);
			return b;
		}
	}
}
