/*
 * Supplies the title, content, target URL and icon used for sharing. The values come from stored
 * preferences, with string-resource fallbacks. getShare builds one static instance on its first
 * call; later calls return that instance and ignore their context argument.
 */
package com.evsazo.iplay.model;

import android.content.Context;
import android.text.TextUtils;

import com.evsazo.iplay.R;
import com.evsazo.iplay.util.DmsSharedPreference;

public class ShareInfo {
	
	/**
	 * Static, so any setter call changes the values every later getShare caller sees, for as long
	 * as the process lives.
	 */
	private static ShareInfo share;

	private String title, content, targetUrl;
	private String icon;

	private ShareInfo(Context context) {

		DmsSharedPreference dps = DmsSharedPreference.getInstance();
		title = dps.getString("com.evsazo.iplay.prefs.share.title");
		content = dps.getString("com.evsazo.iplay.prefs.share.content");
		targetUrl = dps.getString("com.evsazo.iplay.prefs.share.target.url");
		icon = dps.getString("com.evsazo.iplay.prefs.share.icon.url");

		// Null or empty preference values fall back to bundled strings, for example an unset title
		// becomes share_primary_title.
		title = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.share_primary_title):title;
		content = TextUtils.isEmpty(content) ? context.getResources().getString(R.string.share_second_title):content;;
		targetUrl = TextUtils.isEmpty(targetUrl) ? context.getResources().getString(R.string.share_url):targetUrl;
		// The fallback icon is a drawable id turned into decimal text, so consumers of getIcon may
		// receive either a stored string or a numeric resource id.
		icon = TextUtils.isEmpty(icon) ? String.valueOf(R.drawable.ic_share_logo):icon;
	}

	public static ShareInfo getShare(Context context) {
		// Preferences are read only here, on first creation, so later changes to them are not
		// picked up.
		if (share == null) {
			share = new ShareInfo(context);
		}
		return share;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
