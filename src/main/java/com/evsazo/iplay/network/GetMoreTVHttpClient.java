/*
 * Loads a list of TV programmes. A progress dialog is shown while the request runs, and a toast
 * with the inherited msg is shown on failure. On success, each element of the "data" array becomes
 * a TVProgram, with every field kept as a string. The list is rebuilt on every successful response
 * and read through getTvProgramList.
 */
package com.evsazo.iplay.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.TVProgram;
import com.evsazo.iplay.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多TV节目单信息
 */
public class GetMoreTVHttpClient extends IplayBaseHttpClient {

    /**
     * A raw ArrayList holding TVProgram objects. It stays null until the first successful response
     * or a call to setTvProgramList.
     */
    private ArrayList tvProgramList;

    public GetMoreTVHttpClient(String[] keys, String[] values, Context context, ActivityOperation activityOperation) {
        super(keys, values, context, activityOperation);
    }

    @Override
    protected void prepareRequest() {
        progressDialog = AppUtil.showProgressDialog(context, R.string.dialog_data);
    }

    @Override
    protected void requestFail() {
        // msg is the inherited message field, shown as a short toast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void requestSuccess() {
        JSONArray jsonArray = null;
        try {
            // A "data" that is missing or not an array leaves jsonArray null, giving no programs.
            jsonArray = jsonInfo.getJSONArray("data");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // A fresh list replaces the previous one on every success, even when "data" is missing,
        // which leaves an empty list.
        tvProgramList = new ArrayList();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = null;
            String tv_play_id = null;
            String sn = null;
            String name = null;
            String play_time = null;
            String play_date = null;
            String play_duration = null;
            String type = null;
            String bespeak_status = null;
            String play_status = null;
            String is_coupon = null;
            String is_red = null;
            String is_activity = null;
            String remaining_seconds = null;
            try {
                // getJSONObject throws when an element is not an object. The per-element catch
                // then keeps every field null, and an empty TVProgram is still added.
                jsonObject = jsonArray.getJSONObject(i);
                // A key that is missing stays null. A present key goes through getString, which
                // throws if the value cannot be read as a string, and the catch then skips the
                // remaining keys of this element.
                if (jsonObject.has("tv_play_id"))
                    tv_play_id = jsonObject.getString("tv_play_id");
                if (jsonObject.has("sn"))
                    sn = jsonObject.getString("sn");
                if (jsonObject.has("name"))
                    name = jsonObject.getString("name");
                if (jsonObject.has("play_time"))
                    play_time = jsonObject.getString("play_time");
                if (jsonObject.has("play_date"))
                    play_date = jsonObject.getString("play_date");
                if (jsonObject.has("play_duration"))
                    play_duration = jsonObject.getString("play_duration");
                if (jsonObject.has("type"))
                    type = jsonObject.getString("type");
                if (jsonObject.has("bespeak_status"))
                    bespeak_status = jsonObject.getString("bespeak_status");
                if (jsonObject.has("play_status"))
                    play_status = jsonObject.getString("play_status");
                if (jsonObject.has("is_coupon"))
                    is_coupon = jsonObject.getString("is_coupon");
                if (jsonObject.has("is_red"))
                    is_red = jsonObject.getString("is_red");
                if (jsonObject.has("remaining_seconds"))
                    remaining_seconds = jsonObject.getString("remaining_seconds");
                if (jsonObject.has("is_activity"))
                    is_activity = jsonObject.getString("is_activity");
            } catch (JSONException e) {

                e.printStackTrace();
            }
            TVProgram tvProgram = new TVProgram();
            tvProgram.setBespeak_status(bespeak_status);
            tvProgram.setIs_coupon(is_coupon);
            tvProgram.setIs_red(is_red);
            tvProgram.setName(name);
            tvProgram.setPlay_date(play_date);
            tvProgram.setPlay_duration(play_duration);
            tvProgram.setPlay_status(play_status);
            tvProgram.setPlay_time(play_time);
            tvProgram.setSn(sn);
            tvProgram.setTv_play_id(tv_play_id);
            tvProgram.setType(type);
            tvProgram.setRemaining_seconds(remaining_seconds);
            tvProgram.setIs_activity(is_activity);
            tvProgramList.add(tvProgram);
        }

    }

    /**
     * Call only after requestSuccess has run or the setter has been used, because size() is called
     * on the list here.
     */
    public ArrayList getTvProgramList() {
        Log.i("tvProgramList" + tvProgramList, "" + tvProgramList.size());
        return tvProgramList;
    }

    public void setTvProgramList(ArrayList tvProgramList) {
        this.tvProgramList = tvProgramList;
    }

}
