/*
 * Drives the discovery screens under Robolectric through the shared Screens helpers: each test
 * starts an activity, waits with Screens.waitUntil for asynchronous loads to settle, then reads
 * rendered text or the intents the screen started. Discovery tests begin from located(), so every
 * later assertion sees the banner and list after the first location-driven load. The banner test
 * hands the intent captured from a click straight to a new MtCouponDetailActivity, so the expected
 * seller, price and URL come from the deal carried in that intent. The find pager test stands
 * apart and needs no location fix.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.GroupBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(IplayRunner.class)
public class DiscoveryActivityTest {

	/** The discovery tab after its first location fix has listed the deals near the default point. */
	private DiscoveryActivity located() {
		// No intent is given here, unlike the detail test, which passes on the one a banner click
		// produced.
		DiscoveryActivity a = Screens.start(DiscoveryActivity.class, null);
		// The wait checks both the dialog and the banner's indicator group, so callers never see a
		// screen whose load has ended but whose banner isn't built yet.
		Screens.waitUntil(() -> !a.progressDialog.isShowing() && a.findViewById(R.id.pointGroup) != null);
		return a;
	}

	@Test
	public void nearbyDealsFillTheBannerAndRowsAndACategoryWithoutDealsShowsNoShops() {
		DiscoveryActivity a = located();
		ListView lv = (ListView) a.findViewById(R.id.lvData);
		// Five indicator dots: seven deals are near, and with the two farthest kept as rows, 7 - 2
		// = 5 go to the banner.
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.pointGroup)).getChildCount());
		// the two farthest of the seven stay as rows, nearest first
		Screens.waitUntil(() -> Screens.texts(lv).contains("大观楼影城 | 双人观影套票 | ¥79 | "));
		// Screens.texts joins each visible text with " | ", so comparing indexOf positions checks
		// row order, not only presence.
		assertTrue(Screens.texts(lv).indexOf("大观楼影城") < Screens.texts(lv).indexOf("南锣小馆"));

		a.findViewById(R.id.rightImgBtn).performClick();
		// The right button opens a popup window, which isn't part of the activity's view tree, so
		// its grid is reached through the application shadow's latest popup.
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuGrid);
		// Position 3 is the category the test expects to have no nearby deals; building the item
		// view through the adapter gives performItemClick a real view to pass on.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0);
		View noShops = a.findViewById(R.id.noDataArea);
		Screens.waitUntil(() -> noShops.getVisibility() == View.VISIBLE);
		// Only the pull-to-refresh header remains, and removing its label from the joined text
		// leaves nothing, so no shop rows were drawn.
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals("", Screens.texts(lv).replace(a.getString(R.string.pull_to_refresh) + " | ", ""));
	}

	@Test
	public void aChosenStationListsItsDealsAndAnUnknownOneToasts() {
		DiscoveryActivity a = located();
		a.findViewById(R.id.leftImgBtn).performClick();
		// The station panel is found as the search area's parent, and its list, edit box and
		// buttons are looked up inside it.
		View station = (View) a.findViewById(R.id.searchArea).getParent();
		ListView stations = (ListView) station.findViewById(R.id.lvStation);
		EditText edit = (EditText) station.findViewById(R.id.editText);
		edit.setText("火星");
		// Waiting for the list makes sure the lookup for the typed name has run before confirm is
		// pressed.
		Screens.waitUntil(() -> stations.getVisibility() == View.VISIBLE);
		station.findViewById(R.id.confirmBtn).performClick();
		assertEquals("此站点不存在", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.leftImgBtn).performClick();
		a.findViewById(R.id.leftImgBtn).performClick();
		edit.setText("中关");
		// Exactly one suggestion, joined as "name | "; tapping position 0 copies it into the edit
		// box.
		Screens.waitUntil(() -> Screens.texts(stations).equals("中关村 | "));
		stations.performItemClick(null, 0, 0);
		assertEquals("中关村", edit.getText().toString());
		station.findViewById(R.id.confirmBtn).performClick();
		ListView deals = (ListView) station.findViewById(R.id.lvData);
		Screens.waitUntil(() -> Screens.texts(deals).contains("麦乐迪"));
		// The regex checks the three deals appear in this order, not only that each is present.
		assertTrue(Screens.texts(deals).matches(".*海底捞.*麦乐迪.*好乐迪.*"));
		// Tapping the title brings the search area back so a second station can be chosen; the
		// deals list is reused, which is why the same reference is waited on below.
		a.findViewById(R.id.titleHeader).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.searchArea).getVisibility());
		edit.setText("王府");
		Screens.waitUntil(() -> Screens.texts(stations).equals("王府井 | "));
		stations.performItemClick(null, 0, 0);
		station.findViewById(R.id.confirmBtn).performClick();
		Screens.waitUntil(() -> Screens.texts(deals).contains("大观楼影城"));
	}

	@Test
	public void aBannerPageOpensTheDealsPageWithItsPriceAndBuyBar() {
		DiscoveryActivity a = located();
		((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		// Clicking the first banner page starts the detail screen, and the deal serialized in that
		// intent supplies the expected values.
		Intent open = Screens.nextStarted();
		GroupBuyInfo deal = (GroupBuyInfo) open.getSerializableExtra("group_buy_info");
		MtCouponDetailActivity detail = Screens.start(MtCouponDetailActivity.class, open);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The page HTML arrives through loadDataWithBaseURL after start returns, so the shadow is
		// polled before the seller heading is checked.
		Screens.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + deal.seller + "</h3>"));
		assertEquals(deal.buyPrice, ((TextView) detail.findViewById(R.id.money)).getText().toString());
		// A key other than back must leave the detail screen open.
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(detail.isFinishing());

		// The buy bar loads the deal's buy URL into the same web view and then hides itself.
		detail.findViewById(R.id.buyView).performClick();
		assertEquals(deal.buyUrl, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, detail.findViewById(R.id.buyView).getVisibility());
	}

	@Test
	public void theFindPagerSwitchesPagesBySwipeAndItsBackButtonCloses() {
		FindFragmentActivity a = Screens.start(FindFragmentActivity.class, null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.shake_viewpager);
		TextView label3 = (TextView) a.findViewById(R.id.label03);
		assertEquals("推荐", label3.getText().toString());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		// Selecting page 2 gives the third label the highlight color; leaving that page turns it
		// back to black.
		assertEquals(Color.rgb(0x33, 0x99, 0x00), label3.getCurrentTextColor());

		pager.beginFakeDrag();
		// Dragging right by 80% of the width moves one page back, from 2 to 1.
		pager.fakeDragBy(pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.BLACK, label3.getCurrentTextColor());
		a.findViewById(R.id.backBtn).performClick();
		assertTrue(a.isFinishing());
	}
}
