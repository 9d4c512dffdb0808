/*
 * Shows the account summary screen: a balance and two profit figures read from shared preferences,
 * an unread-message badge, and entries that open the purse, game center, message center and
 * settings screens. Each onResume first fills the views from cached values, then requests account
 * data by device id and refills them on success, so the stored figures stay on screen until the
 * request returns. A new-message broadcast received while resumed turns the badge on. Back sends
 * the app to the home screen instead of closing this activity.
 */
package com.evsazo.iplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.network.GetAccountInfoHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.TypeFaceUtil;

import java.text.DecimalFormat;

public class MyInfoActivity extends BaseActivity {
    private TextView tvAllMoney,tvProfitToday,tvProfitTotal;
    private RelativeLayout purse,game_center, message_center, set_center;
    private DataReceiver dataReceiver;
    private View msgBadgeView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        setHeaderTitle(R.string.myinfo);
        hideBackBtn();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData runs before the request so cached figures appear at once; the success callback
        // runs setData again to show whatever the preferences hold then.
        setData();
        getAccountData();
        registerBroadcast();
    }

    private void initView() {
        tvAllMoney = (TextView) findViewById(R.id.valAllMoney);
        tvProfitToday = (TextView) findViewById(R.id.profitToday);
        tvProfitTotal = (TextView) findViewById(R.id.profitTotal);
        purse=(RelativeLayout) findViewById(R.id.myactivity);
        game_center = (RelativeLayout)findViewById(R.id.game_center);
        message_center =(RelativeLayout)findViewById(R.id.message_center);
        set_center = (RelativeLayout)findViewById(R.id.set_center);
        msgBadgeView = findViewById(R.id.msgBadge);
        purse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(MyInfoActivity.this, MyPurseFragmentActivity.class);
                startActivity(i);
            }
        });
        game_center.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(MyInfoActivity.this, GameCenterActivity.class);
                startActivity(i);
            }
        });
      message_center.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(MyInfoActivity.this, MessageCenterActivity.class);
                startActivity(i);
            }
        });
      set_center.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(MyInfoActivity.this, SetActivity.class);
            startActivity(i);
        }
    });
        
    }

    /**
     * Called from the layout; opens CollectCashActivity.
     */
    public void openColCash(View v){
        startActivity(new Intent(this,CollectCashActivity.class));
    }

    /**
     * Always two decimals and at least one integer digit: e.g. "12.5" becomes "12.50" and "0.125"
     * becomes "0.12" under DecimalFormat's default HALF_EVEN rounding.
     */
    DecimalFormat df = new DecimalFormat("#####0.00");
    private void setData() {
        String allMoney = dmsSharedPreference.getString("com.evsazo.iplay.prefs.total.money");
        String profitToday = dmsSharedPreference.getString("com.evsazo.iplay.prefs.profit.today");
        String profitTotal = dmsSharedPreference.getString("com.evsazo.iplay.prefs.profit.total");
        // Missing or empty values show as "0.00"; a non-empty value must parse as a double, or
        // parseDouble throws NumberFormatException.
        tvAllMoney.setText(TextUtils.isEmpty(allMoney) ? "0.00" : df.format(Double.parseDouble(allMoney)));
        tvProfitToday.setText(TextUtils.isEmpty(profitToday) ? "0.00" : df.format(Double.parseDouble(profitToday)));
        tvProfitTotal.setText(TextUtils.isEmpty(profitTotal) ? "0.00" : df.format(Double.parseDouble(profitTotal)));
        tvAllMoney.setTypeface(TypeFaceUtil.getSegoeuil(this));
        tvProfitTotal.setTypeface(TypeFaceUtil.getSegoeuil(this));
        tvProfitToday.setTypeface(TypeFaceUtil.getSegoeuil(this));
        // The badge follows the unread count in the database; INVISIBLE keeps its space in the
        // layout.
        int unReadCnt = DAOFactory.getMessageDAO().getUnreadCount();
        if (unReadCnt > 0) {
            msgBadgeView.setVisibility(View.VISIBLE);
        } else {
            msgBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    private void getAccountData() {
        String[] keys = new String[] { "device_token" };
        // The device id is the only request parameter.
        String[] values = new String[] { phoneInfo.getDeviceId() };
        GetAccountInfoHttpClient gaiClient = new GetAccountInfoHttpClient(keys, values, this, new IplayBaseHttpClient.ActivityOperation() {
            @Override
            public void afterRequestSuccess() {
                setData();
            }

            @Override
            public void afterRequestFail() {
               
            }
        });
        gaiClient.execute(new String[] { Constants.url_get_account });
    }

    //==================keyDownback set
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean result;
        // Back starts the home screen as a new task and flags the app as backgrounded in
        // ConfigHelper, leaving this activity alive; the key is consumed so the default handling
        // never runs.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            ConfigHelper.isBackground = true;
            Intent setIntent = new Intent(Intent.ACTION_MAIN);
            setIntent.addCategory(Intent.CATEGORY_HOME);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(setIntent);
            result=true;
            
        } else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
  @Override
  protected void onPause() {
      super.onPause();
      // Unregistered on every pause and registered again in onResume, so the badge reacts to
      // broadcasts only while this screen is in front; setData in onResume picks up anything that
      // arrived meanwhile.
      unRegisterBroadcast();
  }
  
  private void registerBroadcast() {
      if (dataReceiver == null) {
          dataReceiver = new DataReceiver();
          IntentFilter filter = new IntentFilter("com.evsazo.iplay.action.new.msg");
          registerReceiver(dataReceiver, filter);
      }
  }
  
  private void unRegisterBroadcast() {
      if (dataReceiver != null) {
          unregisterReceiver(dataReceiver);
          dataReceiver = null;
      }
  }
  
  private class DataReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if ("com.evsazo.iplay.action.new.msg".equals(action)) {
              // Only turns the badge on; it is hidden again only when a later setData finds no
              // unread messages.
              msgBadgeView.setVisibility(View.VISIBLE);
          }
      }
  }
}
