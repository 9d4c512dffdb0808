/*
 * Asks the server to sign out behind a progress dialog. On success it clears the token in
 * ConfigHelper and in stored preferences, so later requests send no Authorization header; a failed
 * request leaves the token in place.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;

public class LogoutHttpClient extends IplayBaseHttpClient {

    public LogoutHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
    }

    @Override
    protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
    }

    @Override
    protected void requestSuccess() {
        ConfigHelper.access_token = "";
        DmsSharedPreference config = DmsSharedPreference.getInstance();
        config.putString("access_token", "");
    }

    @Override
    protected void requestFail() {

    }
}
