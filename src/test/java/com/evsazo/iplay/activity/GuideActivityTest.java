/*
 * Exercises the guide screen: a push-permission dialog, the live list of red packet winners loaded
 * by a GetRedPacketLiveHttpClient task, and a shake that needs a login. The first test runs the
 * screen twice, logged out and then logged in through Screens.loginAs, tearing the first activity
 * down before building the second. The second test steps the lifecycle by hand to show the live
 * task is started once and still fills the list while paused. ConfigHelper statics carry the push
 * choice and city between app and test, so each test sets them first.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.Screens.newUser;
import static com.evsazo.iplay.activity.ShakeFragmentActivityTest.shake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.network.GetRedPacketLiveHttpClient;
import com.evsazo.iplay.util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.User;

@RunWith(IplayRunner.class)
public class GuideActivityTest {

	@Test
	public void guideListsWinnersKeepsThePushChoiceAndShakesForARedPacketOnceLoggedIn() {
		// The push choice is 0 before the dialog appears and 2 after Cancel, as the assertions
		// below show.
		ConfigHelper.pushMsg = 0;
		ConfigHelper.city = "上海市";
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		Dialog push = ShadowDialog.getLatestDialog();
		assertEquals(guide.get().getString(R.string.if_allow_push_notice), ((TextView) push.findViewById(R.id.primary_title)).getText().toString());
		push.findViewById(R.id.btnCancel).performClick();
		assertEquals(2, ConfigHelper.pushMsg);
		ListView live = (ListView) guide.get().findViewById(R.id.redpacket_actually_list);
		// At least three winners must have arrived before the shake, so the list load has
		// finished.
		Screens.waitUntil(() -> live.getAdapter().getCount() >= 3);

		// Logged out, the shake opens a login dialog; confirming starts LoginActivity with
		// GUIDEACTIVITY as the action.
		shake(guide.get());
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.btnConfirm).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(GuideActivity.GUIDEACTIVITY, next.getAction());
		// The first guide is torn down before a second one is built for the logged-in run.
		guide.pause().stop().destroy();

		User u = newUser("123456");
		Screens.loginAs(u.mobile);
		guide = Robolectric.buildActivity(GuideActivity.class).setup();
		ListView again = (ListView) guide.get().findViewById(R.id.redpacket_actually_list);
		Screens.waitUntil(() -> again.getAdapter().getCount() >= 3);
		shake(guide.get());
		next = Screens.nextStarted();
		assertEquals(RedPacketActivity.class.getName(), next.getComponent().getClassName());
		// The packet's money equals the user's balance after the shake, 8.88, so the shake
		// credited the account.
		assertEquals("8.88", ((RedPacket) next.getSerializableExtra("redpacket")).getMoney());
		assertEquals("8.88", Store.money(u.money));
		guide.get().findViewById(R.id.into_app).performClick();
		assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		guide.pause().stop().destroy();
	}

	@Test
	public void theLiveListAsksOnceAndShowsRowsWhilePaused() {
		ConfigHelper.pushMsg = 1;
		// Only create() runs first, so the client can be captured before start and resume;
		// assertSame then shows those steps don't start a second request.
		ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).create();
		GetRedPacketLiveHttpClient first = c.get().client;
		c.start().postCreate(null).resume().visible();
		assertSame(first, c.get().client);
		c.pause();
		// Pausing doesn't stop the task: it still finishes and fills the list.
		Screens.waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
		ListView live = (ListView) c.get().findViewById(R.id.redpacket_actually_list);
		// Measuring and laying out give the list a size, so it creates child views; without this
		// getChildCount stays zero.
		live.measure(480, 800);
		live.layout(0, 0, 480, 800);
		assertTrue(live.getAdapter().getCount() >= 3 && live.getChildCount() > 0);
		c.stop().destroy();
		// Destroying the guide removes it from the shared BaseActivity.listActivity.
		assertFalse(BaseActivity.listActivity.contains(c.get()));
	}
}
