/*
 * Lazy singleton owning one Volley request queue and one ImageLoader for the process. getInstance
 * is synchronized, so concurrent first calls create only one instance, and the Context passed
 * after the first call is ignored.
 */
package com.evsazo.iplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyTool {

	private static VolleyTool instance;
	private ImageLoader mImageLoader;

	private VolleyTool(Context context) {
		// Built on the application context so the queue does not keep the first caller's Activity
		// alive.
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()),
				new ImageLoader.ImageCache() {
					// sizeOf is not overridden, so the limit of 20 counts bitmaps, not bytes;
					// adding a 21st drops the least recently used one.
					private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}
				});
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}
}
