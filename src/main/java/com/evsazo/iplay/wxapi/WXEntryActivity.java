/*
 * Completes a WeChat login. The auth code from the response extras delivered to this activity is
 * exchanged over HTTP for an access token and openid, and those two values are then used to fetch
 * the user's profile. Each HTTP call runs on its own worker thread and reports back to myHandler
 * with a message code: 1 when the token has arrived, 2 when the profile has arrived, and 0 on
 * failure. The order is required because the profile URL is built from the access_token and openid
 * fields that the first reply fills in. On success the profile is broadcast to this app's
 * receivers as a WeiXinUserInfo extra, and both the success and failure messages close the
 * activity.
 */
package com.evsazo.iplay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsazo.iplay.model.WeiXinUserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    // WeChat's OAuth API; setting iplay.weixin.api points it elsewhere (the replacement server)
    private static final String WX_API = System.getProperty("iplay.weixin.api", "https://api.weixin.qq.com/");
    /**
     * Holds the code from the most recent intent; handleIntent overwrites it before any use.
     */
    private String CODE= "";
    /**
     * Written by the token reply on the worker thread, then read by myHandler in case 1 to build
     * the profile URL.
     */
    private String access_token = null;
    private String openid = null;
  
    private String weixinUrl_AccessToken = null;
    private String weixinUrl_UserInfo = null;

    /**
     * Built only after a complete profile reply; it is the extra that case 2 broadcasts.
     */
    private WeiXinUserInfo weiXinUserInfo;
    int seconds;
    private String headimgurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleIntent(this.getIntent());
        Log.i("onCreate","onCreate");
       
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }
    /**
     * Builds the SendAuth response straight from the intent extras rather than through an IWXAPI
     * callback, and starts the token request when a code is present.
     */
    private void handleIntent(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        this.CODE = resp.code;
    	Log.i("CODE  CODE", "CODE CODE"+CODE);
        Log.i("(SendAuth.Resp) resp", "intent.getExtras()"+resp.toString());
        // Without a code there is nothing to exchange, so the activity closes with no request and
        // no broadcast.
        if(CODE == null)
        {
            finish();
        }
        else
        {
        	int ret = resp.errCode;

            //对应微信OpenSDK，
            weixinUrl_AccessToken = WX_API + "sns/oauth2/access_token?" +
                    "appid=" + "YOUR_WECHAT_APP_ID" +
                    "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                    "&code=" + CODE +
                    "&grant_type=authorization_code";
            // Returns at once; the chain continues in myHandler when message 1 arrives.
            getWeiXinAccessToken(weixinUrl_AccessToken,1);
            
            openid = resp.openId;
            Log.i("openId", "openId"+openid);
            Log.i("CODE", "openId"+CODE);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even though the messages are posted from worker threads.
     */
    private Handler myHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 0:
                    // the code or the token was refused, or the request failed: no login
                    finish();
                    break;
                // The token reply succeeded, so access_token and openid are set, and the profile
                // request needs both.
                case 1:
                	weixinUrl_UserInfo = WX_API + "sns/userinfo?access_token=" + access_token + "&openid=" + openid;
                	getWeiXinAccessToken(weixinUrl_UserInfo,2);
                    break;
                	
                // Reached only after a complete profile was parsed into weiXinUserInfo; setPackage
                // limits the broadcast to receivers in this app.
                case 2:
             	   Intent intent = new Intent();
             	   intent.setAction("com.evsazo.iplay.action.wx.login");
             	   intent.setPackage(WXEntryActivity.this.getPackageName());
             	   intent.putExtra("weixinuser",weiXinUserInfo); 
             	   WXEntryActivity.this.sendBroadcast(intent);
             	   finish();
                	break;
            }
        }
    };


    /**
     * Required by IWXAPIEventHandler; the login reply is read from the intent in handleIntent
     * instead, so these callbacks only log.
     */
    @Override
    public void onReq(BaseReq req) {
    	 Log.i("onReq", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
    	 Log.i("onRresp", "onRresp");
    }

	/**
	 * Fetches whichever URL it is given: requestKind 1 parses a token reply and 2 parses a profile
	 * reply, and the same value becomes the what of the success message.
	 */
	private void getWeiXinAccessToken(final String url,final int requestKind) {

        new Thread(){
            @Override
            public void run() {
                super.run();
                String reply = null;
                URLConnection con = null;
                BufferedReader br = null;
                String line = null;
                try{
                    // A malformed URL or a failed openConnection leaves con null, so after message
                    // 0 the rest of the method is skipped.
                    URL realUrl = new URL(url);
                    // only the path is logged, the query holds the app secret or the access token
                    Log.i("weixinUrl_AccessToken", "weixinUrl_AccessToken"+realUrl.getPath());
                    Log.i("realUrl", "realUrl"+realUrl.getPath());

                    con = realUrl.openConnection();
                }
                catch(Exception e){
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(0);
                }
                if(con!=null){
                    try{
                        // A failed connect is only logged here; message 0 is posted only if
                        // getInputStream below also throws.
                        con.connect();

                    }
                    catch(IOException e1){
                        e1.printStackTrace();
                    }
                    br = null;
                    try{
                        br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    }
                    catch(IOException e1){
                        e1.printStackTrace();
                        myHandler.sendEmptyMessage(0);
                    }
                    if(br!=null){
                        // starts as null, so the result begins with "null", which is stripped below
                        reply = null;
                        try{
                            // readLine drops line endings, so lines are joined directly: for
                            // example, the lines {"a":1, and "b":2} become null{"a":1,"b":2},
                            // which becomes {"a":1,"b":2} once the prefix is stripped.
                            while((line = br.readLine())!= null){
                                reply = reply+line;

                            }
                        }
                        catch(IOException e){
                            e.printStackTrace();
                        }
                        finally{
                            if(br!=null){
                                try{
                                    br.close();
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // With an empty body the loop never assigns, so reply stays null and no
                        // message is posted.
                        if(reply!=null){
                            JSONObject jsonObject = null;
                            try {
                            	Log.i("result.toString()", "result.toString()"+reply.length());
                            	String strUserInfo = reply.replaceFirst("^null", "");
                                jsonObject =new JSONObject(strUserInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // jsonObject stays null after this, so no success message can
                                // follow the failure.
                                myHandler.sendEmptyMessage(0);
                            }
                            if(jsonObject!=null){
                                // Obtained before the kind is checked; it is sent only from the
                                // kind 1 or kind 2 branch.
                                Message message = myHandler.obtainMessage();
                                if(requestKind==1) {
                                    try {
                                        // getString throws when a key is missing, so a reply
                                        // without access_token or openid ends the flow with
                                        // message 0.
                                        access_token = jsonObject.getString("access_token");
                                        openid = jsonObject.getString("openid");
                                        Log.i("openId02 02 ", "openId02"+openid);
                                        
                                       
                                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        myHandler.sendEmptyMessage(0);
                                        return;
                                    }
                                    message.what = requestKind;
                                    message.sendToTarget();
                                    
                                }
                                if(requestKind==2) {
                                	// These locals shadow the openid field, so the profile's
                                	// openid goes only into weiXinUserInfo, and the field keeps
                                	// the value from the token reply.
                                	String openid = null;
                                	 String nickname = null;
                                     int sex = 0;
                                    try {
                                    	openid = jsonObject.getString("openid");
                                        nickname = jsonObject.getString("nickname");
                                        // sex is read with getInt, so a missing or non-numeric
                                        // value fails the whole profile with message 0.
                                        sex = jsonObject.getInt("sex");
                                        headimgurl = jsonObject.getString("headimgurl");
                                        
                                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        myHandler.sendEmptyMessage(0);
                                        return;
                                    }
                                    weiXinUserInfo = new WeiXinUserInfo();
                                    weiXinUserInfo.setHeadimgurl(headimgurl);
                                    weiXinUserInfo.setOpenid(openid);
                                    weiXinUserInfo.setNickname(nickname);
                                    weiXinUserInfo.setSex(sex);
                                    
                                    message.what = requestKind;
                                    message.sendToTarget();
                                    
                                    
                                }

                                    // Logs only whether a token exists, never its value.
                                    Log.i("access_token",(access_token != null)+"access_token" );
                                    Log.i("openid",openid+"openid" );
                            }
                         }
                    }
                }
            }
        }.start();

    }

   
}
