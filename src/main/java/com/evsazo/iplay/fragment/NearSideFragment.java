/*
 * Lists nearby group-buy deals for the current coordinates and category. When more than five
 * arrive, the first five move into a banner header above the list. getData sends longitude,
 * latitude, category and a size of 40; on success it replaces dataList, toggles the empty-state
 * view, moves banner items into the header and redraws the list. Item clicks subtract the header
 * count to find the deal, then open its detail screen. The fragment keeps the last non-empty
 * category, so pull-to-refresh repeats the previous query.
 */
package com.evsazo.iplay.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.DiscoveryActivity;
import com.evsazo.iplay.activity.MtCouponDetailActivity;
import com.evsazo.iplay.model.GroupBuyInfo;
import com.evsazo.iplay.network.GetGroupBuyHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AppUtil;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.AutoListView;
import com.evsazo.iplay.view.NearHeader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class NearSideFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AutoListView.OnRefreshListener {
    
    /**
     * Number of deals moved into the header; this only happens when more than this many arrive.
     */
    private static final int BANNER_COUNT = 5;
    
    /**
     * The cast means the host activity must be a DiscoveryActivity, or a ClassCastException is
     * thrown here.
     */
    private DiscoveryActivity disActivity;
    
    private AutoListView lvData;
    private NearHeader header;
    private DataAdapter dataAdapter;
    private View noDataArea;
    /**
     * Replaced by each successful reply and then shortened by addBanner; it stays null until the
     * first success, which getCount handles.
     */
    private ArrayList<GroupBuyInfo> dataList;
    private GetGroupBuyHttpClient gtcClient;
    private Dialog progressDialog;
    
    /**
     * Default categories; getData overwrites this only with a non-empty value.
     */
    private String category = "美食,电影,KTV";
    
    /**
     * Shared by every row: icons are cached on disk and in memory, drawn with 5-pixel rounded
     * corners, and decoded as RGB_565, which uses half the memory of ARGB_8888.
     */
    private DisplayImageOptions disImgOpts = new DisplayImageOptions.Builder()
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .displayer(new RoundedBitmapDisplayer(5))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    
    /**
     * Tracks whether the banner header is attached, so addBanner never adds or removes it twice.
     */
    private boolean hasBanner = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        disActivity = (DiscoveryActivity)getActivity();
        // This dialog is kept in the activity's field, not in this fragment's progressDialog,
        // which dismissDialog closes.
        disActivity.progressDialog = AppUtil.showProgressDialog(disActivity, R.string.dialog_data);
        // mLocationClient is started here and stopped in onDestroy.
        mLocationClient.start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_near_side, container, false);
        lvData = (AutoListView)view.findViewById(R.id.lvData);
        noDataArea = view.findViewById(R.id.noDataArea);
        //初始化不需要加载更多的功能
        lvData.setLoadEnable(false);
        //初始化header
        header = new NearHeader(getActivity());
        // A new view has a new list, which has no header yet.
        hasBanner = false;
        //初始化adapter
        dataAdapter = new DataAdapter();
        
        lvData.setAdapter(dataAdapter);
        lvData.setOnItemClickListener(this);
        lvData.setOnRefreshListener(this);
        
        return view;
    }
    
    /**
     * 根据类别获取数据
     * @param category
     * @param isPull
     */
    public void getData(String category, boolean isPull) {
        // A null or empty category keeps the previous one; this is how onRefresh repeats the last
        // query.
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
        }
        // A pull-refresh already shows the list's own indicator, so only other calls open a
        // dialog.
        if (!isPull) {
            progressDialog = AppUtil.showProgressDialog(disActivity, R.string.dialog_data);
        }
        String[] keys = new String[]{"lng", "lat", "category", "size"};
        // Coordinates come from ConfigHelper's static fields.
        String[] values = new String[]{ConfigHelper.longitude, ConfigHelper.latitude, 
                this.category, String.valueOf(40)};
        gtcClient = new GetGroupBuyHttpClient(keys, values, getActivity(), new IplayBaseHttpClient.ActivityOperation() {

            @Override
            public void afterRequestSuccess() {
                lvData.onRefreshComplete();
                dataList = gtcClient.getGroupBuyList();
                if (dataList.isEmpty()) {
                    noDataArea.setVisibility(View.VISIBLE);
                } else {
                    noDataArea.setVisibility(View.GONE);
                }
                // addBanner must run before the adapter is notified, because it removes banner
                // items from dataList. An empty result is notified too: it drops the old rows and banner.
                addBanner();
                dataAdapter.notifyDataSetChanged();
                lvData.setSelection(0);
                dismissDialog();
            }

            @Override
            public void afterRequestFail() {
                lvData.onRefreshComplete();
                dismissDialog();
                // On failure the old dataList and rows stay, but the empty-state view is shown
                // over them.
                noDataArea.setVisibility(View.VISIBLE);
            }
        });
        gtcClient.execute(Constants.url_get_tj_coupon);
    }
    
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * 添加banner
     */
    private void addBanner() {
        // For example, 12 deals put items 0 to 4 in the header and leave 7 rows. Exactly 5 or
        // fewer give no banner, remove any existing one, and show all deals as rows.
        if (dataList.size() > BANNER_COUNT) {
            if (!hasBanner) {
                lvData.addHeaderView(header.getView());
                hasBanner = true;
            }
            ArrayList<Object> bannerList = new ArrayList<Object>();
            for (int i = 0; i < BANNER_COUNT; i++) {
                // Removing index 0 five times takes the first five deals in their original order.
                bannerList.add(dataList.remove(0));
            }
            header.dataChanged(bannerList);
        } else {
            if (hasBanner) {
                lvData.removeHeaderView(header.getView());
                hasBanner = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int pos, long rowId) {
        // Positions below the header count belong to header views, not to dataList.
        if (pos < lvData.getHeaderViewsCount()) {
            return ;
        }
        Intent intent = new Intent(getActivity(), MtCouponDetailActivity.class);
        // With one header, position 3 maps to dataList index 2. The deal goes into the Intent as
        // an object extra, so GroupBuyInfo must be Serializable or Parcelable.
        intent.putExtra("group_buy_info", dataList.get(pos - lvData.getHeaderViewsCount()));
        startActivity(intent);
    }
    
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int pos) {
            // getItem and getItemId are placeholders; onItemClick reads dataList directly instead.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup vg) {
            
            // A reused row view is refilled rather than inflated again.
            if (view == null) {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_near_side_list, null);
            }
            GroupBuyInfo info = dataList.get(pos);
            
            ImageView couponIcon = (ImageView) view.findViewById(R.id.couponIcon);
            couponIcon.setTag(pos);
            View avoid = view.findViewById(R.id.imgAvoidBespeak);
            TextView tvName = (TextView) view.findViewById(R.id.couponName);
            TextView tvSummary = (TextView) view.findViewById(R.id.couponSummary);
            TextView tvBuyPrice = (TextView) view.findViewById(R.id.buyPrice);
            TextView tvDistance = (TextView) view.findViewById(R.id.distance);
            final TextView tvActualPrice = (TextView) view.findViewById(R.id.couponActualPrice);
            
            tvName.setText(info.seller);
            tvSummary.setText(info.title);
            tvBuyPrice.setText(new StringBuilder(getString(R.string.symbol_rmb)).append(info.buyPrice));
            tvActualPrice.setText(new StringBuilder(getString(R.string.symbol_rmb)).append(info.actualPrice));
            tvDistance.setText(new StringBuilder().append(info.distance).append("m"));
            final RelativeLayout area = (RelativeLayout)view.findViewById(R.id.actualPriceArea);
            if (info.isAvoidBespeak) {
                avoid.setVisibility(View.VISIBLE);
            } else {
                avoid.setVisibility(View.GONE);
            }
            
            // ImageLoader uses the shared options to load and show the deal icon, so rows share
            // its cache settings.
            ImageLoader.getInstance().displayImage(info.imgUrl, couponIcon, disImgOpts);
            
            // After layout, the price area is sized to 1.2 times the price text's width, e.g. 100
            // px of text gives a 120 px area. Each getView call adds its own listener.
            tvActualPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams params = (RelativeLayout
                            .LayoutParams) area.getLayoutParams();
                    // Once the width is right nothing is set and the listener goes, else every layout would ask for another.
                    if (params.width == (int) (tvActualPrice.getWidth() * 1.2)) {
                        tvActualPrice.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        return;
                    }
                    params.width = (int) (tvActualPrice.getWidth() * 1.2);
                    area.setLayoutParams(params);
                }
            });
            
            return view;
        }
        
    }
    
    @Override
    public void onRefresh() {
        // Null keeps the last category, and true skips the progress dialog.
        getData(null, true);
    }
    
}
