/*
 * Fetches a city's TV program list over HTTP, shows it in a pull-to-refresh, load-more list and
 * highlights one row as the current program. initData sends the list request, and its success
 * callback builds the list through initView, picks the first playing program into the static
 * program field and may start playTVDaojishi. That countdown lowers the shared
 * ConfigHelper.TVSECONDS once per second and posts to myHandler, which calls initData again. Row
 * clicks move the highlight, booking taps go through yuyueProgram, and reaching the list's end
 * calls getMoreTV with the last program to append rows.
 */
package com.evsazo.iplay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.adapter.ListViewAdapter;
import com.evsazo.iplay.model.TVProgram;
import com.evsazo.iplay.network.GetMoreTVHttpClient;
import com.evsazo.iplay.network.GetTvListHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.OderTVProgramlHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.view.AutoListView;
import com.evsazo.iplay.view.IplayDialog;

import java.util.ArrayList;

/**
 * 摇一摇电视Fragment
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class ShakeTVFragment extends BaseFragment
{
    // Holds an AutoListView position, which runs one ahead of the index into tvProgramList:
    // onItemClick reads position - 1, and init highlights the row where selection - 1 equals its
    // index. The default 3 highlights index 2 until a playing program or a click changes it.
    int selection = 3;
    // Gates shake handling so that only the first reading past the threshold vibrates and posts a
    // message; the code here never sets it back to false.
    private boolean hasShaked;
    // Static, so it is shared across instances; each yuyueSuccessDialog call replaces it with a
    // new dialog.
    public static IplayDialog iplayDialog;
    ListViewAdapter adapter;
    AutoListView listView;
    GetTvListHttpClient client;
    // Raw list of TVProgram; each list response replaces it, and getMoreTV grows it in place.
    private ArrayList tvProgramList;
    // Static current program, set when a list loads or a started program is clicked, and read
    // through getProgram.
    public static TVProgram program;
    LayoutInflater inflater;
    GetMoreTVHttpClient moreTVHttpClien;
    View view;
    Context context;
    // Message code shared by the sensor listener, which sends it, and handler, which routes it to
    // haveShake.
    private final int SENSOR_SHAKE = 10;
    
    // Keeps the given context until onAttach replaces it; the no-argument constructor leaves
    // context null until then.
    public ShakeTVFragment(Context context)
    {
        this.context = context;
    }
    
    public ShakeTVFragment()
    {
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Replaces any context passed to the constructor, so later requests and resources use the
        // hosting activity.
        context = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        fragmentName = "ShakeTVFragment";
        this.inflater = inflater;
        // Inflated without a parent and kept in a field, because initView runs later from the
        // request callback and needs this view.
        this.view = inflater.inflate(R.layout.fragment_shake_tv, null, false);
        // The list request also runs from setUserVisibleHint, and each successful answer rebuilds
        // the adapter.
        initData();
        return view;
    }

    // 当ShakeTVFragment显示时才调用
    // 得到TV列表数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a reload; becoming hidden only logs.
        if (isVisibleToUser)
        {
            initData();
        }
        Log.i("isVisibleToUser", "isVisibleToUser" + isVisibleToUser);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        Log.i(ShakeTVFragment.class.getSimpleName(), "onResume");
        // Clears the shared ConfigHelper.whetherShakeTv flag every time the fragment resumes.
        ConfigHelper.whetherShakeTv = false;
    }
    
    @SuppressLint({ "NewApi", "ResourceAsColor" })
    private void initView(View view, LayoutInflater inflater)
    {
        listView = (AutoListView)view.findViewById(R.id.tv_list);
        adapter = new ListViewAdapter(tvProgramList, R.layout.listview_item_tv, new ListViewAdapter.ViewSet()
        {
            @Override
            @SuppressLint("NewApi")
            public void init(View view, int position, int selectedPosition)
            {
                TextView tvName = (TextView)view.findViewById(R.id.textView1);
                TextView play = (TextView)view.findViewById(R.id.textView6);
                final TextView yuyue = (TextView)view.findViewById(R.id.textView7);
                TextView tip = (TextView)view.findViewById(R.id.textView5);
                ImageView iamge = (ImageView)view.findViewById(R.id.imageView1);
                if (tvProgramList != null)
                {
                    final TVProgram program = (TVProgram)tvProgramList.get(position);
                    TextView redpacket = (TextView)view.findViewById(R.id.textView2);
                    TextView cardquan = (TextView)view.findViewById(R.id.textView3);
                    TextView activity = (TextView)view.findViewById(R.id.textView4);
                    String name = program.getName();
                    String play_time = program.getPlay_time();
                    String play_status = program.getPlay_status();
                    String bespeak_status = program.getBespeak_status();
                    String is_coupon = program.getIs_coupon();
                    String is_red = program.getIs_red();
                    String is_activity = program.getIs_activity();
                    String type = program.getType();
                    yuyue.setFocusable(false);
                    yuyue.setVisibility(View.GONE);
                    // Becomes true when at least one badge is visible. It then sets the tip text
                    // and decides whether a booking button stays shown.
                    boolean canShaked = false;
                    if ("0".equals(is_coupon))
                    {
                        cardquan.setTextColor(getResources().getColor(R.drawable.gray_999999));
                        cardquan.setVisibility(View.GONE);
                    }
                    else
                    {
                        cardquan.setVisibility(View.VISIBLE);
                        canShaked = true;
                    }
                    if ("0".equals(is_red))
                    {
                        redpacket.setTextColor(getResources().getColor(R.drawable.gray_999999));
                        redpacket.setVisibility(View.GONE);
                    }
                    else
                    {
                        redpacket.setVisibility(View.VISIBLE);
                        canShaked = true;
                    }
                    if ("1".equals(is_activity))
                    {
                        activity.setVisibility(View.VISIBLE);
                        canShaked = true;
                    }
                    else
                    {
                        activity.setVisibility(View.GONE);
                    }
                    tvName.setText(name);
                    if (canShaked)
                    {
                    	tip.setText("各种优惠卡券享不停");
                    }
                    // Status "0" and "1" show a status label and the image. Status "2" shows the
                    // scheduled time and, depending on bespeak_status and type, either a booked
                    // label or a booking button.
                    if ("0".equals(play_status))
                    {
                        play.setText("已播完");
                        yuyue.setVisibility(View.GONE);
                        iamge.setVisibility(View.VISIBLE);
                    }
                    if ("1".equals(play_status))
                    {
                        play.setText("正在播放");
                        play.setTextColor(context.getResources().getColor(R.drawable.red));
                        yuyue.setVisibility(View.GONE);
                        iamge.setVisibility(View.VISIBLE);
                    }
                    if ("2".equals(play_status))
                    {
                        play.setText("预播时间：" + play_time);
                        // An already booked program shows yuyue as a gray, non-clickable label,
                        // the same styling the booking success callback applies.
                        if ("1".equals(bespeak_status))
                        {
                            yuyue.setText("已预约");
                            yuyue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                            yuyue.setBackgroundColor(Color.TRANSPARENT);
                            yuyue.setTextColor(getResources().getColor(R.drawable.gray_999999));
                            yuyue.setClickable(false);
                            yuyue.setVisibility(View.VISIBLE);
                        }
                        // Only type "2" with bespeak_status "0" gets a clickable button. Its
                        // listener captures this row's program, so the booking request sends that
                        // program's sn.
                        if ("2".equals(type) && "0".equals(bespeak_status))
                        {
                            yuyue.setText("预约");
                            yuyue.setClickable(true);
                            program.getSn();
                            yuyue.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Log.i("点击预约", "点击预约");
                                    yuyueProgram(program, yuyue);
                                }
                            });
                            yuyue.setVisibility(View.VISIBLE);
                            // The button stays only when a badge is visible: for example,
                            // is_coupon "0", is_red "0" and is_activity "0" leave canShaked false
                            // and hide it.
                            if (canShaked)
                            {
                                yuyue.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                yuyue.setVisibility(View.GONE);
                            }
                            
                        }
                    }
                    // Highlights the selected row: with selection 3 the row at index 2 gets the
                    // red background, white text and white-outlined badges.
                    if ((selection - 1) == position)
                    {
                        view.setBackground(ShakeTVFragment.this.getResources().getDrawable(R.drawable.red));
                        tvName.setTextColor(Color.WHITE);
                        play.setTextColor(Color.WHITE);
                        redpacket.setTextColor(Color.WHITE);
                        cardquan.setTextColor(Color.WHITE);
                        activity.setTextColor(Color.WHITE);
                        tip.setTextColor(Color.WHITE);
                        redpacket.setBackgroundResource(R.drawable.stroke_white_bg_tv);
                        cardquan.setBackgroundResource(R.drawable.stroke_white_bg_tv);
                        activity.setBackgroundResource(R.drawable.stroke_white_bg_tv);
                    }
                }
            }
        }, inflater, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Turns the list position into an index: tapping the first program gives position
                // 1 and reads index 0.
                TVProgram tvProgram = (TVProgram)tvProgramList.get(position - 1);
                // A program that has not started ("2") only shows a dialog and keeps the old
                // highlight. Any other status makes it the current program and moves the highlight
                // to it.
                if ("2".equals(tvProgram.getPlay_status()))
                {
                    yuyueSuccessDialog(tvProgram.getName(), "当前电视还未开始播放", "确定");
                }
                else
                {
                    program = tvProgram;
                    selection = position;
                    adapter.notifyDataSetChanged();
                    if (tvProgramList == null)
                    {
                        
                    }
                }
            }
        });
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh requests the whole list again, which replaces tvProgramList and
                // rebuilds the adapter.
                initData();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                Log.i("tvProgramList", "tvProgramList" + tvProgramList);
                // Loading more needs the last loaded program as its cursor. With no list or an
                // empty one (size - 1 below 0), the footer is only completed.
                if (tvProgramList == null)
                {
                    listView.onLoadComplete();
                }
                else
                {
                    int size = tvProgramList.size();
                    if ((size - 1) < 0)
                    {
                        listView.onLoadComplete();
                    }
                    else
                    {
                        getMoreTV((TVProgram)tvProgramList.get(size - 1));
                    }
                }
            }
        });
    }
    
    /** The last empty list was already asked for again. */
    private boolean askedAgain;
    
    // Sends the city and the device id. Both callbacks end the refresh indicator, and the success
    // path reads its result from the client field, so the field must hold this request's client
    // before execute runs.
    private void initData()
    {
        String[] keys =
        { "city", "device_token" };
        String[] values =
        { ConfigHelper.city, new PhoneInfo(context).getDeviceId() };
        client = new GetTvListHttpClient(keys, values, context, new IplayBaseHttpClient.ActivityOperation()
        {
            @Override
            public void afterRequestSuccess()
            {
                // listView is null until the first successful response has run initView, so there
                // is no refresh to complete before that.
                if (listView != null)
                {
                    listView.onRefreshComplete();
                }
                // A null answer leaves the previous list and views as they were.
                tvProgramList = client.getTvProgramList();
                if (tvProgramList != null)
                {
                	initView(view, inflater);
                	TVProgram tVProgram = null;
                	// Only the first program with play_status "1" becomes the current one, and the
                	// highlight moves to its row (list positions run one ahead of the index).
                	for (int i = 0; i < tvProgramList.size(); i++)
                	{
                	    tVProgram = (TVProgram)tvProgramList.get(i);
                	    if ("1".equals(tVProgram.getPlay_status()))
                	    {
                	    	selection = i + 1;
                	    	program = tVProgram;
                	    	adapter.notifyDataSetChanged();
                	    	// A new countdown starts only when TVSECONDS is not positive, so a
                	    	// countdown still running from an earlier load is not started twice.
                	    	if (ConfigHelper.TVSECONDS <= 0)
                	    	{
                	    		playTVDaojishi(program);
                	    	}
                	        break;
                	    }
                	}
                	// tVProgram stays null only when the list is empty, and then another request
                	// is sent at once, once: an empty answer to that one sends none.
                	if (tVProgram == null && !askedAgain)
                	{
                		askedAgain = true;
                		ShakeTVFragment.this.initData();
                	}
                	else
                	{
                		askedAgain = false;
                	}
                }
            }
            
            @Override
            public void afterRequestFail()
            {
                if (listView != null)
                {
                    listView.onRefreshComplete();
                }
            }
        });
        // The request runs asynchronously, and its callbacks arrive later.
        client.execute(new String[] { Constants.url_getTVList });
    }
    
    // Books a program by sending its sn, its play_time and the device id. On success it shows a
    // dialog, restyles the button like an already booked row and sets bespeak_status to "1", so a
    // redrawn row shows the booked label. A failure leaves the button unchanged and clickable.
    private void yuyueProgram(final TVProgram program, final TextView yuyue)
    {
        String[] keys =
        { "sn", "play_time", "device_token" };
        String[] values =
        { program.getSn(), program.getPlay_time(), new PhoneInfo(context).getDeviceId() };
        OderTVProgramlHttpClient client = new OderTVProgramlHttpClient(keys, values, context,
                new IplayBaseHttpClient.ActivityOperation()
                {
                    @Override
                    public void afterRequestSuccess()
                    {
                        yuyueSuccessDialog("预约成功", "节目开播前5分钟消息通知您!", "确定");
                        yuyue.setText("已预约");
                        yuyue.setClickable(false);
                        yuyue.setBackgroundColor(Color.TRANSPARENT);
                        yuyue.setTextColor(getResources().getColor(R.drawable.gray_999999));
                        yuyue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                        program.setBespeak_status("1");
                    }

                    @Override
                    public void afterRequestFail()
                    {
                    }
                });
        client.execute(new String[] { Constants.url_odertv });
    }

    public TVProgram getProgram()
    {
        return program;
    }

    // Writes the static field, so every instance sees the new program.
    public void setProgram(TVProgram program)
    {
        ShakeTVFragment.program = program;
    }
    
    // Pages by time: it sends the last program's play_time as last_play_time with num "10". A
    // non-empty answer is appended to tvProgramList in place, and a null or empty answer only ends
    // loading.
    private void getMoreTV(TVProgram program)
    {
        if (program == null)
        {
            listView.onLoadComplete();
        }
        else
        {
            String[] keys =
            { "city", "last_play_time", "num" };
            String[] values =
            { ConfigHelper.city, program.getPlay_time(), "10" };
            moreTVHttpClien = new GetMoreTVHttpClient(keys, values, context, new IplayBaseHttpClient.ActivityOperation()
            {
                @Override
                public void afterRequestSuccess()
                {
                    // The footer completes before any rows are appended, whether or not the answer
                    // carried programs.
                    listView.onLoadComplete();
                    if (tvProgramList != null && moreTVHttpClien.getTvProgramList() != null && moreTVHttpClien.getTvProgramList().size() != 0)
                    {
                        tvProgramList.addAll(moreTVHttpClien.getTvProgramList());
                        adapter.notifyDataSetChanged();   
                    }
                }

                @Override
                public void afterRequestFail()
                {
                    if (listView != null)
                    {
                        listView.onLoadComplete();
                    }
                }
            });
            moreTVHttpClien.execute(new String[] { Constants.url_more_tv });
        }
    }
    
    // Seeds the shared ConfigHelper.TVSECONDS from remaining_seconds; a null or non-numeric value
    // makes Long.parseLong throw NumberFormatException. Zero posts a reload at once. A positive
    // value starts a thread that sleeps one second per step, so "3" reloads after about three
    // seconds. A negative value leaves the loop unrun and posts nothing.
    private void playTVDaojishi(TVProgram program)
    {
        ConfigHelper.TVSECONDS = Long.parseLong(program.getRemaining_seconds());
        if (ConfigHelper.TVSECONDS == 0)
        {
            myHandler.sendEmptyMessage(0);
        }
        else
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    // The worker thread reads and lowers the static value itself. An interrupted
                    // sleep is only printed, and that step still decrements.
                    while (ConfigHelper.TVSECONDS > 0)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        ConfigHelper.TVSECONDS--;
                        // A reload is posted only when a decrement lands exactly on zero, and then
                        // the loop ends.
                        if (ConfigHelper.TVSECONDS == 0)
                        {
                            myHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }.start();
        }
    }
    
    // A Handler built with no arguments uses the looper of the thread that constructs the
    // fragment, so message 0 runs initData on that thread. Because TVSECONDS is 0 by then, a
    // reload that finds a playing program starts a new countdown.
    Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    initData();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    private void haveShake()
    {
    }
    
    /**
     * 摇一摇的传感器
     */
    private SensorEventListener sensorEventListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];

            int medumValue = 18;
            
            if ((Math.abs(x) > medumValue && Math.abs(y) > medumValue)|| (Math.abs(y) > medumValue && Math.abs(z) > medumValue)|| (Math.abs(x) > medumValue && Math.abs(z) > medumValue))
            {
                if (!hasShaked)
                {
                    hasShaked = true;
                    vibrator.vibrate(200);
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    // Posts to handler so that the shake reaction runs through its handleMessage
                    // instead of inside the sensor callback.
                    handler.sendMessage(msg);
                }
            }
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    };
    
    // Builds a dialog with a single confirm button and keeps it in the static iplayDialog.
    private void yuyueSuccessDialog(String title, String content, String confirmTexts)
    {
        iplayDialog = new IplayDialog(getActivity());
        iplayDialog.setPrimaryTitle(title);
        iplayDialog.setContent(content);
        iplayDialog.useConfirmOnly(confirmTexts);
        iplayDialog.show();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SENSOR_SHAKE:
                    haveShake();
                    break;
            }
        }
    };

}
