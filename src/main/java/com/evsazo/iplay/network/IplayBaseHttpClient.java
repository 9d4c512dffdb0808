/*
 * Base for the app's POST requests, run as an AsyncTask whose first execute argument is the URL.
 * Subclasses supply parallel keys and values, which are form-encoded as UTF-8, and may show a
 * dialog in prepareRequest. doInBackground returns the body or a marker string. onPostExecute, on
 * the UI thread, routes the outcome to the subclass's requestSuccess or requestFail and then to
 * the optional ActivityOperation callback. ConfigHelper.access_token is sent as a bearer header,
 * and logout clears it when the server answers with error code 1100.
 */
package com.evsazo.iplay.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evsazo.iplay.activity.BaseActivity;
import com.evsazo.iplay.activity.LoginActivity;
import com.evsazo.iplay.activity.SetActivity;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.evsazo.iplay.util.PhoneInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IplayBaseHttpClient extends AsyncTask<String, Integer, Object> {
    private static final String TAG = "IplayHttpClient";
    protected String[] keys;
    protected String[] values;

    /**
     * User-facing text for requestFail and logout. onPostExecute sets it before requestFail runs,
     * either from the response's "message" or from a fixed network-error or server-error text.
     */
    protected String msg="";
    /**
     * Assigned only when the body is not a marker string, before requestSuccess or requestFail
     * runs. It is null there when the body is not valid JSON.
     */
    protected JSONObject jsonInfo;

    protected Context context;
    protected ActivityOperation activityOperation;
    protected boolean isRuning;
    /**
     * The response's error_code, or 0 when it is absent; 1100 triggers logout.
     */
    protected int errorCode;

    /**
     * Subclasses set this in prepareRequest, and every onPostExecute branch dismisses it.
     */
    protected Dialog progressDialog;

    public boolean isRuning() {
        return isRuning;
    }

    public void setRuning(boolean isRuning) {
        this.isRuning = isRuning;
    }

    public IplayBaseHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super();
        this.keys = keys;
        this.values = values;
        this.context = context;
        this.activityOperation = activityOperation;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, which is why subclasses can create their
        // progress dialog here.
        prepareRequest();
    }

    protected abstract void prepareRequest();

    /**
     * Returns the body on HTTP 200 and "500" for any other status. Returns "error" when keys or
     * values are null, no response arrives or the body can't be read. onPostExecute treats those
     * two strings as markers.
     */
    @Override
    protected String doInBackground(String... params) {
        isRuning = true;
        String resultStr = "error";

        Log.i(TAG, params[0]);
        List<NameValuePair> requestkeyValues = new ArrayList<NameValuePair>();
        // With null keys or values nothing is sent, and onPostExecute takes the network-error
        // path.
        if (keys == null || values == null) {
            return "error";
        }
        // values[i] is paired with keys[i], so values needs at least as many entries as keys.
        for (int i = 0; i < keys.length; i++) {
            requestkeyValues.add(new BasicNameValuePair(keys[i], values[i]));
            Log.i(TAG, keys[i] + ":" + values[i]);
        }

        HttpResponse httpResponse = null;
        UrlEncodedFormEntity requestHttpEntity;
        try {
            requestHttpEntity = new UrlEncodedFormEntity(requestkeyValues, "UTF-8");

            HttpPost httpPost = new HttpPost(params[0]);
            httpPost.addHeader("Accept", "application/json");
            httpPost.addHeader("Device", "android");
            // 设备号
            httpPost.addHeader("devicetoken", new PhoneInfo(context).getDeviceId());

            // While SetActivity holds a current photo file, its absolute path is sent as an
            // "avatar" header on every request built here, whatever the subclass.
            String file = null;
            if (SetActivity.mCurrentPhotoFile != null) {
                file = SetActivity.mCurrentPhotoFile.getAbsolutePath();
                Log.i("文件路径", file + "");
            }
            // The empty string is what logout stores to mean signed out, and in that case no
            // bearer header is added.
            if (!"".equals(ConfigHelper.access_token)) {
                httpPost.addHeader("Authorization", ("Bearer " + ConfigHelper.access_token));
            }

            if (null != file) {
                httpPost.addHeader("avatar", file);
            }

            // A connection attempt longer than 10000 ms, or a wait of more than 10000 ms between
            // data, makes execute throw. That exception is caught and reported as a network error.
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            httpPost.setEntity(requestHttpEntity);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.i("excepttion", e.toString());
            e.printStackTrace();
        }
        // Any exception above leaves httpResponse null, so connection failures, timeouts and
        // encoding errors all end as "error".
        if (httpResponse == null) {
            return "error";
        }

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                resultStr = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The body of a non-200 reply is read only for logging. The result is "500", unless
            // the read itself fails, which leaves it "error".
            try {
                String str = EntityUtils.toString(httpResponse.getEntity());
                resultStr = "500";
                Log.i("Server Err", str);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    @Override
    protected void onPostExecute(Object result) {
        isRuning = false;
        Log.i("result ", "result------->" + result);
        // The two marker strings are checked first; each sets a fixed message and leaves jsonInfo
        // unchanged.
        if ("500".equals(result)) {
            Log.i("jsonInfo", "" + jsonInfo);
            msg = "服务端异常，请稍后重试";
            requestFail();
            if (activityOperation != null) {
                activityOperation.afterRequestFail();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else if ("error".equals(result)) {
            Log.i("jsonInfo", "" + jsonInfo);
            msg = "当前网络异常，请检查网络";
            requestFail();
            if (activityOperation != null) {
                activityOperation.afterRequestFail();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            boolean resultCode = false;
            JSONObject jstemp = null;
            // A body that isn't JSON, or that lacks a boolean "result", leaves resultCode false
            // and is handled as a server-reported failure.
            try {
                jstemp = new JSONObject(result.toString());
                resultCode = jstemp.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!resultCode) {
                jsonInfo = jstemp;
                // If parsing failed, jstemp is null and the exception here is caught, so msg keeps
                // its empty default and errorCode stays 0.
                try {
                    msg = jstemp.getString("message");
                    errorCode = jstemp.optInt("error_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // requestFail runs before logout and before the activity callback, so subclass
                // fields such as a saved error code are set by the time the activity reads them.
                requestFail();
                if (1100 == errorCode) {
                    logout();
                }
                if (activityOperation != null) {
                    activityOperation.afterRequestFail();
                }
            } else {
                Log.i("请求成功", "请求成功");
                jsonInfo = jstemp;
                requestSuccess();
                if (activityOperation != null) {
                    activityOperation.afterRequestSuccess();
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    protected abstract void requestSuccess();

    protected abstract void requestFail();

    public String getMsg() {
        return msg;
    }

    /**
     * Shows msg, opens LoginActivity and finishes each activity in BaseActivity.listActivity. It
     * then clears the saved and in-memory token, so later requests carry no Authorization header.
     */
    public void logout() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(context, LoginActivity.class));
        for (int i = 0; i < BaseActivity.listActivity.size(); i++) {
            Activity activity = (Activity) BaseActivity.listActivity.get(i);
            activity.finish();
        }
        DmsSharedPreference dmsSharedPreference = DmsSharedPreference.getInstance();
        dmsSharedPreference.putString("access_token", "");
        ConfigHelper.access_token = "";
    }


    /**
     * Optional callbacks supplied by the caller, run on the UI thread after requestSuccess or
     * requestFail; passing null skips them.
     */
    public static interface ActivityOperation {

        public void afterRequestSuccess();

        public void afterRequestFail();
    }
}
