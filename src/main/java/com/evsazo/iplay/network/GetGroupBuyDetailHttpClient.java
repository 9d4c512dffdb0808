/*
 * Fetches group-buy detail markup. A progress dialog is shown first, then the "html" string is
 * kept from the response's "data" object for getHtmlData.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.AppUtil;

import org.json.JSONObject;

public class GetGroupBuyDetailHttpClient extends IplayBaseHttpClient {

    private String htmlData;

    public GetGroupBuyDetailHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
    }

    @Override
    protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);

    }

    @Override
    protected void requestFail() {

    }

    @Override
    protected void requestSuccess() {
        // Without a "data" object, htmlData keeps its previous value, which is null on the first
        // call. With one, a missing "html" key gives an empty string.
        JSONObject dataJo = jsonInfo.optJSONObject("data");
        if (dataJo != null) {
            htmlData = dataJo.optString("html");
        }
    }

    public String getHtmlData() {
        return htmlData;
    }
}
