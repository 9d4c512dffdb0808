/*
 * Checks the splash screen. On a first run it stores the share title, sets the city, starts
 * LockService and opens GuideActivity. When the guide is skipped, it opens LoginActivity without a
 * stored login and MainActivity with one.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.service.LockService;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(IplayRunner.class)
public class WelcomeActivityTest {

	@Test
	public void splashStoresShareInfoStartsLocationAndLockAndOpensTheGuide() {
		Screens.start(WelcomeActivity.class, null);
		assertEquals(GuideActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		DmsSharedPreference prefs = DmsSharedPreference.getInstance();
		assertEquals("我玩，摇一摇抢红包", prefs.getString("com.evsazo.iplay.prefs.share.title"));
		assertEquals("北京市", ConfigHelper.city);
		assertEquals(LockService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutTheGuideAStoredLoginOpensTheMainTabsElseTheLoginScreen() {
		// With the package's versionName set to "2.0", the splash skips the guide in this test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0";
		Screens.start(WelcomeActivity.class, null);
		assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

		// Stores a login for this mobile, so the second start goes to MainActivity.
		Screens.loginAs("13800000002");
		Screens.start(WelcomeActivity.class, null);
		assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
