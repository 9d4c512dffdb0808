/*
 * Checks the game center's web screen. Given a bannerinfo intent it takes URL, title and remaining
 * shake count from the extras, and the back key first walks the web view's history and only closes
 * the activity once nothing is left behind; given an empty intent it loads a default list page.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(IplayRunner.class)
public class GameCenterActivityTest {

	private static void back(GameCenterActivity a) {
		// The key-down goes straight to onKeyDown, which this screen handles itself to step back
		// through web pages.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aBannerPageShowsItsTitleAndShakesLeftAndBackWalksItsHistory() {
		GameCenterActivity a = Screens.start(GameCenterActivity.class, new Intent("bannerinfo")
				.putExtra("url", "http://portal.example/activity/spring.html").putExtra("title", "春季摇一摇").putExtra("count", 2));
		assertEquals("春季摇一摇", ((TextView) a.findViewById(R.id.titleHeader)).getText().toString());
		assertEquals("当天剩余摇一摇次数：2次", ((TextView) a.findViewById(R.id.count)).getText().toString());
		assertTrue(ConfigHelper.isH5);
		WebView web = (WebView) a.findViewById(R.id.webview);
		// Entries are pushed into the shadow's history by hand, so both pages are there for the
		// back steps.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// Calls the screen's web client as a link tap would; the client loads the new URL in the
		// same view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/activity/prize.html");
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// The first back returns to the first page and keeps the screen open; the second, with no
		// page left behind, finishes it.
		back(a);
		assertEquals("http://portal.example/activity/spring.html", web.getUrl());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());

		a = Screens.start(GameCenterActivity.class, new Intent());
		assertEquals("http://portal.example/activity/actylist_m/", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
