// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix, on the main thread, read
// from the system properties iplay.location.lat / .lng / .city / .addr (defaults: Beijing).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable deliver = new Runnable() {
		public void run() {
			BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("iplay.location.lat", "39.915")),
					Double.parseDouble(System.getProperty("iplay.location.lng", "116.404")),
					System.getProperty("iplay.location.city", "北京市"),
					System.getProperty("iplay.location.addr", "北京市东城区"));
			for (BDLocationListener l : listeners)
				l.onReceiveLocation(fix);
		}
	};

	/**
	 * The context is ignored here; the Baidu client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
