/*
 * Shows the user's stored total balance and a paged list of money records fetched from the server,
 * with a button that opens the cash-collection screen. Each onResume reloads the total, resets to
 * page 1 and calls getData; scrolling to the end calls onLoad, which moves to the next page.
 * getData sends the device id, a start offset and the page size, and its callbacks either replace
 * or extend mdList, or give the page back on failure. The row adapter fills each row from mdList
 * and loads icons in the background, matching them to rows by a position tag.
 */
package com.evsazo.iplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.CollectCashActivity;
import com.evsazo.iplay.adapter.ListViewAdapter;
import com.evsazo.iplay.model.MoneyDetail;
import com.evsazo.iplay.network.GetMoneyDetailHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.util.TypeFaceUtil;
import com.evsazo.iplay.view.AutoListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MoneyFragment extends BaseFragment implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * Page size, also sent as limit_num; a reply shorter than this ends paging.
	 */
	public static final int PAGE_NUM = 20;
	
	/**
	 * One-based page number: onLoad raises it, a failed load-more lowers it, onResume resets it.
	 */
	private int page = 1;

	private Context context;

	private AutoListView listView;
	private TextView tvColCash;

	private TextView tvAmount;

	/**
	 * Always two decimal places with at least one integer digit, so 3.5 shows as "3.50" and 0 as
	 * "0.00".
	 */
	DecimalFormat df = new DecimalFormat("#####0.00");

	/**
	 * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
	 * it.
	 */
	private ArrayList<MoneyDetail> mdList = new ArrayList<MoneyDetail>();

	private BaseAdapter adapter;
	AsyncImageTask imageTask;

	private GetMoneyDetailHttpClient getMoneyDetailHttpClient;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageTask = new AsyncImageTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_purse_money, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData reads this context for the device id; onResume, which calls getData, runs after
		// this.
		context = getActivity();
	}

    @Override
	public void onResume() {
		super.onResume();
		// An empty stored total shows the "-.-" placeholder instead of a number.
		String money = dmsSharedPreference.getString("com.evsazo.iplay.prefs.total.money");
		if (!TextUtils.isEmpty(money)) {
			tvAmount.setText(df.format(Double.parseDouble(money)));
		} else {
			tvAmount.setText("-.-");
		}
		// Starts again from page 1, which replaces the list, with load-more on.
		page = 1;
		listView.setLoadEnable(true);
		getData();
	}

    private void initView(View view) {
        listView = (AutoListView) view.findViewById(R.id.lvPayment);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        tvColCash = (TextView) view.findViewById(R.id.btnColCash);
        tvColCash.setOnClickListener(this);
        tvAmount = (TextView) view.findViewById(R.id.valAllMoney);
        tvAmount.setTypeface(TypeFaceUtil.getSegoeuil(getActivity()));

        // Rows are drawn straight from mdList, so every change to the list must be followed by
        // notifyDataSetChanged.
        adapter = new ListViewAdapter(mdList, R.layout.item_payment_list,
                new ListViewAdapter.ViewSet() {

                    @Override
                    public void init(View view, int position, int selecttion) {
                        MoneyDetail moneyDetail = mdList.get(position);
                        ImageView icPayment = (ImageView) view
                                .findViewById(R.id.icPayment);
                        // The position tag lets the image callback find this row later with
                        // findViewWithTag; if the row has been reused for another position, no
                        // view matches and the late image is dropped.
                        icPayment.setTag(position);
                        TextView payName = (TextView) view
                                .findViewById(R.id.namePayment);
                        TextView time = (TextView) view
                                .findViewById(R.id.timePayment);
                        TextView money = (TextView) view
                                .findViewById(R.id.moneyPayment);
                        View rewardFlag = view.findViewById(R.id.rewardFlag);

                        payName.setText(moneyDetail.getName());
                        time.setText(moneyDetail.getCreate_time());
                        setMoney(money, moneyDetail);
                        if (TextUtils.isEmpty(moneyDetail.getReward_flag())) {
                            rewardFlag.setVisibility(View.INVISIBLE);
                        } else {
                            rewardFlag.setVisibility(View.VISIBLE);
                        }
                        // A non-null return is shown at once; otherwise the default red-packet
                        // icon stays until the callback finds the tagged row.
                        Drawable drawable = imageTask.loadImage(position,
                                moneyDetail.getIcon(),
                                new AsyncImageTask.ImageCallback() {

                                    @Override
                                    public void imageLoaded(Drawable image, int id) {
                                        if (image != null) {
                                            ImageView rowImage = (ImageView) listView
                                                    .findViewWithTag(id);
                                            if (rowImage != null) {
                                                rowImage.setImageDrawable(image);
                                            }
                                        }
                                    }
                                });
                        if (drawable != null) {
                            icPayment.setImageDrawable(drawable);
                        } else {
                            icPayment
                                    .setImageResource(R.drawable.ic_red_packet);
                        }
                    }
                }, inflater,false);
        listView.setAdapter(adapter);
    }

	/**
	 * Account type "1" is income, e.g. money "12.5" shows "+12.50元" in orange, and "2" is
	 * spending, shown as "-12.50元" in green; any other type sets neither text nor colour.
	 */
	private void setMoney(TextView tv, MoneyDetail moneyDetail) {
		float money_float = Float.parseFloat(moneyDetail.getMoney());
		String money_format = df.format(money_float);
		if ("1".equals(moneyDetail.getAccount_type())) {
			tv.setText("+" + money_format + "元");
			tv.setTextColor(getResources().getColor(R.drawable.orange));
		} else if ("2".equals(moneyDetail.getAccount_type())) {
			tv.setText("-" + money_format + "元");
			tv.setTextColor(getResources().getColor(R.color.green_4cd964));
		}
	}
	
	private void getData() {
		// Zero-based offset of the first record, e.g. page 3 gives (3 - 1) * 20 = 40.
		String startNum = String.valueOf((page - 1) * PAGE_NUM);
		String[] keys_money = { "device_token", "start_num", "limit_num" };
		String[] values_money = { new PhoneInfo(context).getDeviceId(), startNum, String.valueOf(PAGE_NUM) };

		getMoneyDetailHttpClient = new GetMoneyDetailHttpClient(keys_money,
				values_money, getActivity(), new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
					    // Clearing only on page 1 lets a resume replace the list while later pages
					    // append to it.
					    if(page == 1){
					        mdList.clear();
					    }
						mdList.addAll(getMoneyDetailHttpClient
								.getData());
						adapter.notifyDataSetChanged();
						listView.onLoadComplete();
						listView.onRefreshComplete();
						// A short page means the server has no more records, so load-more stays
						// off until the next onResume.
						if(getMoneyDetailHttpClient
								.getData().size() < PAGE_NUM){
							listView.setLoadEnable(false);
						}
					}

					@Override
					public void afterRequestFail() {
						// A failed load-more gives its page back, so the next one asks for it again.
						if (page > 1) {
							page--;
						}
						listView.onLoadComplete();
						listView.onRefreshComplete();
					}
				});
		getMoneyDetailHttpClient.execute(Constants.url_getMoneyDetail);
	}

	
	/**
	 * Only redraws the current mdList; it fetches nothing.
	 */
	public void refreshPage(){
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view == tvColCash) {
			startActivity(new Intent(getActivity(), CollectCashActivity.class));
		}
	}

	@Override
	public void onLoad() {
		// The page is raised before the request; afterRequestFail lowers it again if the request
		// fails.
		page++;
		getData();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh just closes the indicator; data is reloaded only from onResume.
		listView.onRefreshComplete();
	}
}
