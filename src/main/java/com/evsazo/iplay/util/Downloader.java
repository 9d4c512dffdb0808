/*
 * Downloads run on a new thread into a fixed update.apk, placed in the app's external files
 * directory or, when that is unavailable, its internal files directory. The Context comes from
 * DmsSharedPreference, which must therefore be initialized first. The volatile canceled flag is
 * the only state shared between the caller and the worker thread.
 */
package com.evsazo.iplay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 后台下载文件，进度和结果在主线程回调，code 0为成功
public class Downloader {

	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean canceled;

	public static Downloader newInstance() {
		return new Downloader();
	}

	public void download(final String url, final DownloadListener listener) {
		// Reset on each call so that cancelling an earlier download does not stop this one.
		canceled = false;
		Context context = DmsSharedPreference.getInstance().context;
		File dir = context.getExternalFilesDir(null);
		// The fixed name means every download overwrites the previous file.
		final File file = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				int code = 1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length; percent then stays 0 throughout.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int len, last = -1;
					while (!canceled && (len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						// The long multiply avoids int overflow; e.g. 8192 of 200000 bytes gives
						// 819200 / 200000 = 4.
						final int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Posting only when the whole percent changes caps progress callbacks at
						// about 101.
						if (percent != last) {
							last = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.progress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Also reached when the loop stopped because of a cancel, but the check below
					// returns before finish is posted.
					code = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A cancel deletes the partial file and sends no finish at all, so listeners must
				// not wait for one.
				if (canceled) {
					file.delete();
					return;
				}
				final int result = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Code 1 covers any exception, and the path is passed even then.
						listener.finish(result, file.getAbsolutePath());
					}
				});
			}
		}.start();
	}

	public void cancelDownload() {
		canceled = true;
	}

	public interface DownloadListener {
		void progress(int percent);

		void finish(int code, String filePath);
	}
}
