/*
 * Sends the push notification setting behind a progress dialog and shows msg in a toast on
 * failure.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;

public class NotificationSetHttpClient extends IplayBaseHttpClient {

    public NotificationSetHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
    }

    @Override
    protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
    }

    @Override
    protected void requestSuccess() {
        // ConfigHelper.pushMsg marks a pending choice: 1 stores true and any other nonzero value
        // stores false. Resetting it to 0 marks the choice as saved, and when it is already 0
        // nothing is stored.
        if (ConfigHelper.pushMsg != 0) {
            DmsSharedPreference p = DmsSharedPreference.getInstance();
            p.putBoolean("push_msg", ConfigHelper.pushMsg == 1);
            ConfigHelper.pushMsg = 0;
        }
    }

    @Override
    protected void requestFail() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
