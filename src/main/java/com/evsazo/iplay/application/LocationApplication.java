/*
 * Sets up process-wide helpers once at startup: preferences, the DAO factory, the image loader and
 * the JPush registration ID. It also owns the single LocationClient that BaseFragment reaches
 * through the application. The client's listener copies each fix into ConfigHelper and addr, so
 * later readers see the latest latitude, longitude, city and address.
 */
package com.evsazo.iplay.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LocationApplication extends Application {

	public LocationClient mLocationClient;
	// 最近一次定位的地址
	public String addr;

	@Override
	public void onCreate() {
		super.onCreate();
		DmsSharedPreference.init(this);
		DAOFactory.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ConfigHelper.registId = JPushInterface.getRegistrationID(this);
		// 定位相关
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Coordinates are stored as strings, each overwritten by the newest fix.
				ConfigHelper.latitude = String.valueOf(location.getLatitude());
				ConfigHelper.longitude = String.valueOf(location.getLongitude());
				ConfigHelper.city = location.getCity();
				addr = location.getAddrStr();
			}
		});
	}
}
