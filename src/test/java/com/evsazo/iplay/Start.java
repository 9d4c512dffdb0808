/*
 * A command-line run of the app, driven through a JUnit test under IplayRunner. It begins with the
 * launch intent for the package and starts each activity in turn. It waits up to five seconds for
 * that screen to start another one, then prints the screen's visible texts and any showing dialog.
 * It stops at the first screen that starts nothing. main exits with 0 only if the run had no
 * failures.
 */
package com.evsazo.iplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the replacement server, launches the manifest's launcher
 * activity under Robolectric, lets the app go on by itself and prints each screen it reaches.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(IplayRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (next != null) {
				Activity screen = Screens.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				next = null;
				// The loop polls every 50 ms, idling the main looper before looking for a started
				// activity, and gives up after 5 s.
				for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(app).getNextStartedActivity();
				}
				// The texts are printed after the wait, so they show the screen as it was when it
				// moved on or timed out.
				System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen.getWindow().getDecorView()));
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("   dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
				}
			}
		}
	}
}
