/*
 * Loads images from URLs on background threads and keeps successful results in a per-instance map
 * keyed by URL, with no eviction. A cache hit is returned at once; on a miss the method returns
 * null and the result arrives later through ImageCallback on the main thread.
 */
package com.evsazo.iplay.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageTask {

	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private Handler handler = new Handler(Looper.getMainLooper());

	// 有缓存直接返回，否则后台加载完成后在主线程回调，返回null
	public Drawable loadImage(final int id, final String url, final ImageCallback callback) {
		// An empty URL returns null and never calls the callback.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Drawable cached = imageCache.get(url);
		if (cached != null) {
			return cached;
		}
		// Each miss starts its own thread, so two requests for the same uncached URL both download
		// it.
		new Thread() {
			@Override
			public void run() {
				Drawable image = null;
				try {
					InputStream in = new URL(url).openStream();
					image = Drawable.createFromStream(in, url);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = image;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Failures are not cached, so the next call retries; the callback still
						// fires, with null.
						if (result != null) {
							imageCache.put(url, result);
						}
						callback.imageLoaded(result, id);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable image, int id);
	}
}
