/*
 * Receives the result of a WeChat payment. onCreate registers the SDK API and passes the launching
 * intent to it, and the SDK reports the result back through onResp. onResp shows a toast,
 * broadcasts whether errCode was 0, and closes the activity.
 */
package com.evsazo.iplay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI wxApi;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi is created here, before any onNewIntent call, which relies on it already being
        // set.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        Log.i(TAG, "oncreate wxpay");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
	@Override
	public void onReq(BaseReq req) {
	    Log.i(TAG, "req:" + req);
	}
	
	@Override
	public void onResp(BaseResp resp) {
	    Log.i(TAG, "resp code:" + resp.errCode);
	    if(resp.errCode == 0) { // pay success
            Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, 
                    TextUtils.isEmpty(resp.errStr) ? getString(R.string.pay_failed) : resp.errStr, 
                            Toast.LENGTH_SHORT).show();
        }
	    // Receivers get only a boolean, which is true exactly when errCode is 0.
	    broadcast(resp.errCode == 0);
	    finish();
	}
	
	private void broadcast(boolean isOk) {
        Intent intent = new Intent("com.evsazo.iplay.action.wx.pay.finish");
        // setPackage keeps the result within this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("extra.pay.is.ok", isOk);
        sendBroadcast(intent);
    }
}
