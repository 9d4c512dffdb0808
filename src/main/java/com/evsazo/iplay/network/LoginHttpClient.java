/*
 * Signs the user in behind a login progress dialog. On success it stores the returned token and
 * profile in ConfigHelper and DmsSharedPreference and refreshes the push id. If a notification
 * choice is pending in ConfigHelper.pushMsg, it then sends that choice with
 * NotificationSetHttpClient. Failures show the base client's message in a toast.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.DmsSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpClient extends IplayBaseHttpClient {

    public LoginHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
    }

    /**
     * Both overrides only delegate to the base client.
     */
    @Override
    protected String doInBackground(String... params) {
        return super.doInBackground(params);

    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);
    }

    @Override
    protected void requestSuccess() {
        JSONObject json = null;
        try {
            // The token comes from the "data" object and is set in ConfigHelper before any profile
            // field is read.
            json = jsonInfo.getJSONObject("data");
            ConfigHelper.access_token = json.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DmsSharedPreference config = DmsSharedPreference.getInstance();
        String id = null, mobile = null, nickname = null, access_token = null, head_imgurl = null, email = null, city_id = null, last_ip = null, name = null;
        int push_msg = 0;
        int gender = 0;
        // Fields are read in order, and the first missing key skips the rest, whose variables keep
        // null or 0 and are still written below. For example, with no "email", email through name
        // are stored as null, gender as "0", and the pay_pwd and push_msg flags are not written.
        try {
            // id arrives as a number and is kept as its decimal string.
            id = String.valueOf(json.getInt("id"));
            ConfigHelper.userId = id;
            mobile = json.getString("mobile");
            nickname = json.getString("nickname");
            access_token = json.getString("access_token");
            head_imgurl = json.getString("head_imgurl");
            email = json.getString("email");
            city_id = json.getString("city_id");
            last_ip = json.getString("last_ip");
            name = json.getString("name");
            push_msg = json.getInt("push_msg");
            gender = json.getInt("gender");

            boolean setspwd = json.optBoolean("set_pay_pwd");
            config.putBoolean("pay_pwd", setspwd);

            boolean isnotify = false;
            if (push_msg != 0) {
                isnotify = true;
            }
            config.putBoolean("push_msg", isnotify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.putString("id", id);
        config.putString("mobile", mobile);
        config.putString("nickname", nickname);
        config.putString("access_token", access_token);
        config.putString("head_imgurl", head_imgurl);
        config.putString("email", email);
        config.putString("city_id", city_id);
        config.putString("last_ip", last_ip);
        config.putString("name", name);
        config.putString("gender", String.valueOf(gender));
        ConfigHelper.userNickname = nickname;

        AppUtil.updatePushId(context);

        // A nonzero pushMsg is sent as "1" only when it equals 1, and any other nonzero value as
        // "0". On success NotificationSetHttpClient stores that choice and resets pushMsg to 0.
        if (ConfigHelper.pushMsg != 0) {
            String[] keys = new String[1];
            keys[0] = "push_msg";
            String[] values = new String[1];
            if (ConfigHelper.pushMsg == 1) {
                values[0] = "1";
            } else {
                values[0] = "0";
            }
            NotificationSetHttpClient na = new NotificationSetHttpClient(keys, values, context, null);
            na.execute(new String[]{Constants.url_setpush_notification});
        }

    }

    @Override
    protected void requestFail() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_login);
    }
}
