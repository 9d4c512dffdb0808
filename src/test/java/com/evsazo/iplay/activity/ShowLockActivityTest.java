/*
 * Follows the lock screen path. Once created, LockService answers a screen-off broadcast by
 * starting ShowLockActivity. That activity loads offers from the stub server into a pager, answers
 * a shake with the offer of the current page, and finishes on an upward swipe. Teardown is checked
 * through its timerFresh Timer, which must be cancelled once the activity is destroyed.
 */
package com.evsazo.iplay.activity;

import static com.evsazo.iplay.activity.ShakeFragmentActivityTest.shake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.Coupon_Shake;
import com.evsazo.iplay.service.LockService;
import com.evsazo.iplay.util.ConfigHelper;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(IplayRunner.class)
public class ShowLockActivityTest {

	private static String text(ShowLockActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theScreenGoingOffShowsTheOffersAShakeOpensOneAndSwipingUpLeaves() {
		// Set to false before the service is created, after which the screen-off broadcast starts
		// the lock screen.
		ConfigHelper.suoPing = false;
		Robolectric.buildService(LockService.class).create();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(ShowLockActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

		ActivityController<ShowLockActivity> lock = Robolectric.buildActivity(ShowLockActivity.class).setup();
		ShowLockActivity a = lock.get();
		Screens.waitUntil(() -> "咖啡代金券".equals(text(a, R.id.name_daijinquan)));
		assertEquals("10元", text(a, R.id.money_daijinquan));
		assertEquals("2元", text(a, R.id.lizi_03));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.point_group)).getChildCount());
		// On the first page a shake opens coupon "101"; on the second it opens an activity page
		// passed as the "url" extra.
		shake(a);
		Intent next = Screens.nextStarted();
		assertEquals("101", ((Coupon_Shake) next.getSerializableExtra("coupon")).getCoupon_id());

		((ViewPager) a.findViewById(R.id.viewpager_lock)).setCurrentItem(1);
		assertEquals("春季摇一摇 | 摇一摇参与活动 | 赢取好礼 | ", Screens.texts(a.findViewById(R.id.layout_down)));
		shake(a);
		assertEquals("http://portal.example/activity/spring.html", Screens.nextStarted().getStringExtra("url"));

		// Down at y 700 and up at y 200, 10 ms later: a 500-pixel upward swipe, which finishes the
		// activity.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 700, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 200, 0));
		assertTrue(a.isFinishing());
		lock.pause().stop().destroy();
		// the screen's Timer (and so its thread) ends with it
		assertThrows(IllegalStateException.class, () -> a.timerFresh.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
