/*
 * Shows a group-buy deal's details in a WebView and lets the user open its purchase page. The deal
 * arrives as a serialized extra; its fields are posted as parallel key and value arrays to a
 * detail endpoint, and the returned HTML is loaded into the WebView and kept in htmlData.
 * loadCounter counts pages opened on top of that HTML, by link taps or the buy button, and Back
 * steps down through them, restoring the buy bar and price row and reloading htmlData when it
 * reaches zero.
 */
package com.evsazo.iplay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.GroupBuyInfo;
import com.evsazo.iplay.network.GetGroupBuyDetailHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.Constants;

public class MtCouponDetailActivity extends BaseActivity {
    
    private WebView webview ;
    private GetGroupBuyDetailHttpClient ggbdClient;
    private String htmlData;
    private View buyView;
    /**
     * Number of pages loaded over the detail HTML; zero means the detail HTML is showing along
     * with the buy bar and price row.
     */
    private int loadCounter;
    private GroupBuyInfo info;
    private TextView money;
    private String payPrice;
    private LinearLayout linearLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_coupon_detail);
        
        setHeaderTitle(R.string.detail_coupon);
        initViews();
        getData();
        
    }

    private void initViews() {
        buyView = findViewById(R.id.buyView);
        linearLayout = (LinearLayout) findViewById(R.id.layout_money);
        webview = (WebView)findViewById(R.id.webview);
        money = (TextView)findViewById(R.id.money);
        webview.setWebViewClient(new WebViewClient(){
            // Every link is loaded inside this WebView instead of another app; each one hides the
            // buy bar and price row and adds one to loadCounter.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                webview.loadUrl(url);
                buyView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                loadCounter++;
                
                return true;  
            } 
        });
        
        WebSettings webSetting = webview.getSettings();
        webSetting.setUseWideViewPort(true); 
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
    }

    private void getData() {
        
        // If the extra is missing nothing is requested and the WebView stays empty.
        info = (GroupBuyInfo)getIntent().getSerializableExtra("group_buy_info");
        if (info != null) {
            payPrice=info.buyPrice;
            money.setText(String.valueOf(payPrice));
           setHeaderTitle(info.seller);
            
            // keys and values are matched by index, so both arrays must keep the same order and
            // length (15 entries each); reservation is sent as "0" when isAvoidBespeak is true and
            // "1" otherwise.
            String[] keys = new String[] { "deal_more_img","deal_seller", "deal_title", "price", "value", "start_time",
                    "end_time", "deal_address", "deal_details_url", "deal_tips", "deal_wap_url", "deal_buy_url",
                    "deal_lat", "deal_lng", "reservation" };
            String[] values = new String[] {info.moreImg, info.seller, info.title, info.buyPrice, info.actualPrice,
                    info.startTime, info.endTime, info.addr, info.imgTxtUrl, info.tips, info.groupBuyUrl, info.buyUrl,
                    String.valueOf(info.lat), String.valueOf(info.lng), info.isAvoidBespeak ? "0" : "1" };
            
            ggbdClient = new GetGroupBuyDetailHttpClient(keys, values, this,
                    new IplayBaseHttpClient.ActivityOperation() {
                        @Override
                        public void afterRequestSuccess() {
                            // htmlData is kept so Back can return to the details without a new
                            // request.
                            htmlData = ggbdClient.getHtmlData();
                            webview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                        }
                        @Override
                        public void afterRequestFail() {
                            
                        }
                    });
            ggbdClient.execute(new String[] { Constants.url_get_tj_coupon_detail });
        }
    }
    
    /**
     * Called from the layout's buy button; counts as one page over the details so Back can return
     * to them.
     */
    public void buyRightNow(View view){
        loadCounter++;
        webview.loadUrl(info.buyUrl);
        view.setVisibility(View.GONE);
    }
    
    
    //重写back
    @Override
    public void back(View v) {
        // The header back button returns straight to the details from any depth by resetting
        // loadCounter and reloading the saved HTML; with nothing stacked it closes the screen.
        if(loadCounter>0){
            loadCounter=0;
            if (loadCounter == 0) {
                buyView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                webview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            else {
                webview.goBack();
            }
        }
        else {
            finish();
        }
        
    }
    
    //重写回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Hardware Back pops one level: reaching zero reloads the saved detail HTML, while deeper
        // levels use WebView history. E.g. after buy plus one link tap loadCounter is 2; the first
        // Back goes back one page, the second restores the details.
        if (keyCode == KeyEvent.KEYCODE_BACK && loadCounter>0) {
            loadCounter--;
            
            if (loadCounter == 0) {
                buyView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                webview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            else {
                webview.goBack();
            }
            result=true;
        }
        else {
            // With nothing stacked, Back finishes the activity before the key is passed on.
            if (keyCode == KeyEvent.KEYCODE_BACK)
                this.finish();
            result=super.onKeyDown(keyCode, event);
        }
        return result;
        
    }

}
