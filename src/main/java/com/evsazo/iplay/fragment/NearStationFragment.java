/*
 * Lets the user pick a station by typing into a search box, then lists group-buy offers near that
 * station. Each text edit sends a station query, whose results are shown from the shared
 * ConfigHelper.zhandian list, and picking a row sets currentStation. The confirm button or a pull
 * refresh calls getData, which requests offers at the station's coordinates for the current
 * category and stores the reply in dataList. When more than five offers arrive, addBanner moves
 * the first five into a header banner and the list shows the rest. Tapping a list row opens a
 * detail activity. The isInput and hasBanner flags keep text changes and header state in step
 * across calls.
 */
package com.evsazo.iplay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.MtCouponDetailActivity;
import com.evsazo.iplay.model.GroupBuyInfo;
import com.evsazo.iplay.model.ZhanDian;
import com.evsazo.iplay.network.GetGroupBuyHttpClient;
import com.evsazo.iplay.network.GetZhandianHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.util.PhoneInfo;
import com.evsazo.iplay.util.SimpleTextWatcher;
import com.evsazo.iplay.view.AutoListView;
import com.evsazo.iplay.view.NearHeader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NearStationFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener {

	/**
	 * Results must exceed this count before a banner appears, and then exactly this many go into
	 * it: 8 results give 5 banner entries and 3 list rows.
	 */
	private static final int BANNER_COUNT = 5;

	/**
	 * Draws rows from ConfigHelper.zhandian, the station list that the station search refreshes.
	 */
	private StationAdapter stationAdapter;
	private AutoListView lvData;
	private ListView lvStation;
	/**
	 * Reads dataList, which holds only the non-banner offers once addBanner has run.
	 */
	private DataAdapter dataAdapter;
	
	/**
	 * Kept in a field so the success callback can read the parsed list from the same client that
	 * ran the request.
	 */
	private GetGroupBuyHttpClient gtcClient;
	private View rootView,searchArea,noDataArea,defaultArea;
	/**
	 * Null until the first successful fetch, then replaced whole by each response.
	 */
	private ArrayList<GroupBuyInfo> dataList;
	private Context context;
	/**
	 * Sent with every offer request; a non-empty argument to getData replaces it for that call and
	 * all later ones, including pull refreshes.
	 */
	private String category = "美食,电影,KTV";
	private NearHeader dHeader;
	private Dialog progressDialog;
	private EditText editText;
	/**
	 * Null until a row in the station list is picked; getData sends no request without it.
	 */
	private ZhanDian currentStation;
	/**
	 * hasBanner tracks whether the header is attached to lvData; isInput starts true so the first
	 * typed text triggers a search.
	 */
	private boolean hasBanner,isInput = true;
	private DisplayImageOptions disImgOpts = new DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started here and stopped in onDestroy, so location runs for the fragment's whole life.
		mLocationClient.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only here; getData and searchStation pass it to their clients, so they rely on the
		// activity already being created.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_near_station, container,
				false);
		// initViews looks every view up inside rootView, so rootView must be assigned first.
		initViews();
		
		return rootView;
	}

	/**
	 * Builds fresh adapters and a fresh header on each view creation, wires the search box, the
	 * station list and the offer list, and chooses whether the placeholder area shows.
	 */
	private void initViews() {
		searchArea = rootView.findViewById(R.id.searchArea);
		defaultArea = rootView.findViewById(R.id.defaultArea);
		lvStation = (ListView) rootView.findViewById(R.id.lvStation);
		lvData = (AutoListView) rootView.findViewById(R.id.lvData);
		noDataArea = rootView.findViewById(R.id.noDataArea);
		stationAdapter = new StationAdapter();
		dataAdapter = new DataAdapter();
		dHeader = new NearHeader(getActivity());
		// A new view has a new list, which has no header yet.
		hasBanner = false;
		
		lvData.setAdapter(dataAdapter);
		lvStation.setAdapter(stationAdapter);
		lvData.setOnItemClickListener(this);
		lvData.setOnRefreshListener(this);
		// onRefresh reruns the whole request; load is switched off on the list.
		lvData.setLoadEnable(false);
		
		// Search Area
		editText = (EditText) rootView.findViewById(R.id.editText);
		// Each edit of the search text sends a station query, unless isInput was cleared for a
		// programmatic change.
		editText.addTextChangedListener(new OnStationInputChanged());
		View confrimBtn = rootView.findViewById(R.id.confirmBtn);
		confrimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchArea.setVisibility(View.GONE);
				// Null keeps the last category; false shows the progress dialog, because this is
				// not a pull.
				getData(null, false);
			}
		});
		lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long rowId) {
				lvStation.setVisibility(View.GONE);
				// The station list has no header, so pos indexes the shared list directly.
				currentStation = ConfigHelper.zhandian.get(pos);
				// Suppress the station search triggered by this programmatic text change
				isInput = false;
				editText.setText(currentStation.getName());
				// Puts the cursor after the inserted name.
				editText.setSelection(editText.getText().length());
			}
		});
		searchArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getRawY();
				// A touch on the search area hides it and consumes the event.
				searchArea.setVisibility(View.GONE);
				return true;
			}
		});
		
		// When the view is rebuilt, a station that was already picked hides the placeholder;
		// otherwise the placeholder stays until the first result.
		if(currentStation == null) {
			defaultArea.setVisibility(View.VISIBLE);
		} else {
			defaultArea.setVisibility(View.GONE);
		}
	}
	
	public void toogleSearchVisible() {
		searchArea.setVisibility(searchArea.getVisibility() == View.VISIBLE ? 
				View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
	}
	
	/**
	 * isPull is true for pull-to-refresh, which has its own indicator, so no dialog is shown then.
	 * Without a station it only ends the refresh and shows a toast.
	 */
	public void getData(String category, boolean isPull) {
		if(!TextUtils.isEmpty(category)) {
			this.category = category;
		}
		if(currentStation == null) {
			// Ends any pull indicator even though no request is sent.
			lvData.onRefreshComplete();
			AppUtil.showToast("此站点不存在", getActivity());
			return;
		}

		if (!isPull) {
			progressDialog = AppUtil.showProgressDialog(getActivity(),
					R.string.dialog_data);
		}

		// Keys and values pair by index; size asks for 40 offers.
		String[] keys = { "lng", "lat", "category", "size" };
		String[] values = { currentStation.getLng(), currentStation.getLat(),
				this.category, String.valueOf(40) };
		gtcClient = new GetGroupBuyHttpClient(keys, values, context,
				new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						lvData.onRefreshComplete();
						// Takes the list parsed by this client and drops the previous one.
						dataList = gtcClient.getGroupBuyList();
						defaultArea.setVisibility(View.GONE);
						if (dataList.isEmpty()) {
							noDataArea.setVisibility(View.VISIBLE);
							defaultArea.setVisibility(View.GONE);
						} else {
							noDataArea.setVisibility(View.GONE);
						}
						// An empty result is notified too: it drops the old rows and banner.
						addBanner();
						dataAdapter.notifyDataSetChanged();
						// Jumps to the first position, which is the banner when one is attached.
						lvData.setSelection(0);
						dismissDialog();
					}

					@Override
					public void afterRequestFail() {
						lvData.onRefreshComplete();
						// dataList is left unchanged on failure; only the areas switch.
						dismissDialog();
						defaultArea.setVisibility(View.GONE);
						noDataArea.setVisibility(View.VISIBLE);
					}
				});
		gtcClient.execute(Constants.url_get_tj_coupon);
	}
	
	/**
	 * Does nothing when no dialog exists or it is already closed, as after a pull refresh.
	 */
	private void dismissDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void onLeftBtnClick() {
		searchArea.setVisibility(View.GONE);
	}

	/**
	 * Opens the search only while there are no offers to show.
	 */
	public void showSearchArea() {
		if(dataList == null || dataList.isEmpty()) {
			searchArea.setVisibility(View.VISIBLE);
		}
	}
	
	// Moves the first BANNER_COUNT items into the header banner when there are enough items
	private void addBanner() {
		// Strictly more than BANNER_COUNT: exactly five results stay in the list with no banner.
		if(dataList.size() > BANNER_COUNT) {
			if(!hasBanner) {
				// The header is added once and then reused; hasBanner keeps later fetches from
				// adding a second copy.
				lvData.addHeaderView(dHeader.getView());
				hasBanner = true;
			}
			ArrayList<Object> datas = new ArrayList<Object>();
			for(int i = 0; i < BANNER_COUNT; i++) {
				// Removing index 0 five times takes the first five in order and shifts the rest
				// down, so dataList keeps only list rows.
				datas.add(dataList.remove(0));
			}
			dHeader.dataChanged(datas);
		} else {
			if(hasBanner) {
				// A smaller result drops a header left over from an earlier fetch.
				lvData.removeHeaderView(dHeader.getView());
				hasBanner = false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long rowId) {
		// Positions count header views, so clicks on the banner are ignored here; with a banner
		// attached, position 1 maps to dataList index 0.
		if(pos >= lvData.getHeaderViewsCount()) {
			Intent intent = new Intent(getActivity(), MtCouponDetailActivity.class);
			intent.putExtra("group_buy_info", dataList.get(pos - lvData.getHeaderViewsCount()));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Keeps the last category and skips the progress dialog.
		getData(null, true);
	}
	
	/**
	 * Does nothing for empty text; otherwise it queries stations in ConfigHelper.city that match
	 * the text, sending the device id. On success it shows the station list and redraws it, and
	 * failures are ignored.
	 */
	private void searchStation() {
		if (!(TextUtils.isEmpty(editText.getText()))) {
			String[] keys = { "device_token", "city", "station" };
			String[] values = { new PhoneInfo(context).getDeviceId(),
					ConfigHelper.city, editText.getText().toString() };
			GetZhandianHttpClient httpClient = new GetZhandianHttpClient(keys,
					values, context, new IplayBaseHttpClient.ActivityOperation() {
						@Override
						public void afterRequestSuccess() {
							lvStation.setVisibility(View.VISIBLE);
							// The adapter rereads ConfigHelper.zhandian, the same list that the
							// row click indexes.
							stationAdapter.notifyDataSetChanged();
						}
						@Override
						public void afterRequestFail() {
						}
					});
			httpClient.execute(Constants.url_getZhandian);
		}
	}

	private class StationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ConfigHelper.zhandian.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup vg) {
			// Recycled rows are reused; only the name is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_item_zhandian, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.username);
			ZhanDian dian = ConfigHelper.zhandian.get(pos);
			name.setText(dian.getName());
			return convertView;
		}

	}
	
	private class OnStationInputChanged extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// False means this change came from picking a station; the flag is used once and
			// reset, so the next typed change searches again.
			if(isInput) {
				searchStation();
			} else {
				isInput = true;
			}
		}
	}
	
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until the first successful fetch.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup vg) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_near_side_list, null);
			}
			// The adapter's pos already excludes the header, so it indexes dataList directly.
			final GroupBuyInfo info = dataList.get(pos);
			ImageView couponIcon =  (ImageView)convertView.findViewById(R.id.couponIcon);
			// Tags the possibly recycled icon with the row it now shows.
			couponIcon.setTag(pos);
			View avoidBespeak = convertView.findViewById(R.id.imgAvoidBespeak);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.couponName);
			TextView tvSummary = (TextView) convertView
					.findViewById(R.id.couponSummary);
			TextView tvBuyPrice = (TextView) convertView
					.findViewById(R.id.buyPrice);
			TextView tvDistance = (TextView) convertView
					.findViewById(R.id.distance);
			final TextView tvActualPrice = (TextView) convertView
					.findViewById(R.id.couponActualPrice);
			tvName.setText(info.seller);
			tvSummary.setText(info.title);
			// Prices show the currency symbol string followed by the raw value.
			tvBuyPrice.setText(new StringBuilder(getString(R.string.symbol_rmb))
					.append(info.buyPrice).toString());
			tvActualPrice.setText(new StringBuilder(getString(R.string.symbol_rmb))
					.append(info.actualPrice).toString());
			tvDistance.setText(new StringBuilder(String.valueOf(info.distance)).
					append("m").toString());
			
			final RelativeLayout area = (RelativeLayout) 
					convertView.findViewById(R.id.actualPriceArea);
			// Recycled rows can carry the badge from an earlier item, so both states are set
			// explicitly.
			if(info.isAvoidBespeak) {
				avoidBespeak.setVisibility(View.VISIBLE);
			} else {
				avoidBespeak.setVisibility(View.GONE);
			}
			
			// Loads the thumbnail from the memory or disk cache where disImgOpts allows.
			ImageLoader.getInstance().displayImage(info.imgUrl, 
					couponIcon, disImgOpts);
			// Size the price area to the measured price text once laid out
			tvActualPrice.getViewTreeObserver().addOnGlobalLayoutListener
			(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) area.getLayoutParams();
					// The price area is made 20% wider than its text. A 50px price gives a 60px
					// area.
					// Once the width is right nothing is set and the listener goes, else every layout would ask for another.
					if (params.width == (int) (tvActualPrice.getWidth() * 1.2)) {
						tvActualPrice.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						return;
					}
					// The cast truncates toward zero: a 47px price gives a 56px area.
					params.width =(int) (tvActualPrice.getWidth() * 1.2);
					area.setLayoutParams(params);
				}
			});
			
			return convertView;

		}

	}
}
