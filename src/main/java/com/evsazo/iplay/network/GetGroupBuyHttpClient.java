/*
 * Builds GroupBuyInfo entries from the "data" array of a group-buy list response, copying deal
 * fields one by one. No progress dialog is shown. All entries go into groupBuyList, which the
 * caller reads through getGroupBuyList.
 */
package com.evsazo.iplay.network;

import android.content.Context;

import com.evsazo.iplay.model.GroupBuyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupBuyHttpClient extends IplayBaseHttpClient {

    /**
     * Created once in the constructor and only appended to, so entries from repeated responses
     * accumulate.
     */
    private ArrayList<GroupBuyInfo> groupBuyList;

    public GetGroupBuyHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
        groupBuyList = new ArrayList<GroupBuyInfo>();
    }

    @Override
    protected void prepareRequest() {

    }

    @Override
    protected void requestFail() {

    }

    @Override
    protected void requestSuccess() {
        JSONArray dataJa = jsonInfo.optJSONArray("data");
        try {
            if (dataJa != null) {
                for (int i = 0; i < dataJa.length(); i++) {
                    // getJSONObject throws when an element is not an object. The catch sits
                    // outside the loop, so parsing stops at that element and keeps the entries
                    // added before it.
                    JSONObject dataJo = dataJa.getJSONObject(i);
                    GroupBuyInfo gbInfo = new GroupBuyInfo();
                    gbInfo.addr = dataJo.optString("deal_address");
                    gbInfo.actualPrice = dataJo.optString("value");
                    gbInfo.buyPrice = dataJo.optString("price");
                    gbInfo.buyUrl = dataJo.optString("deal_buy_url");
                    gbInfo.couponUrl = dataJo.optString("couponUrl");
                    gbInfo.distance = dataJo.optString("radius");
                    gbInfo.endTime = dataJo.optString("end_time");
                    gbInfo.startTime = dataJo.optString("start_time");
                    gbInfo.groupBuyUrl = dataJo.optString("deal_wap_url");
                    gbInfo.id = dataJo.optString("deal_id");
                    gbInfo.imgTxtUrl = dataJo.optString("deal_details_url");
                    gbInfo.imgUrl = dataJo.optString("deal_img");
                    // optDouble returns NaN when the coordinate is missing or not numeric.
                    gbInfo.lat = dataJo.optDouble("deal_lat");
                    gbInfo.lng = dataJo.optDouble("deal_lng");
                    gbInfo.moreImg = dataJo.optString("deal_more_img");
                    gbInfo.rebate = dataJo.optString("rebate");
                    gbInfo.seller = dataJo.optString("deal_seller");
                    gbInfo.tips = dataJo.optString("deal_tips");
                    gbInfo.title = dataJo.optString("deal_title");
					// optInt yields 0 for a missing or non-numeric "reservation". So reservation 0
					// or absent means isAvoidBespeak is true, and 1 means false.
					gbInfo.isAvoidBespeak = dataJo.optInt("reservation") == 0 ? true : false;
                    groupBuyList.add(gbInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<GroupBuyInfo> getGroupBuyList() {
        return groupBuyList;
    }
}
