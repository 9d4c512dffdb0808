/*
 * Static helpers for the screen tests. A handler on the stubserver logger records every log
 * message in a list. waitUntil drives the main looper while the app's network threads finish in
 * real time. sms and requests search the recorded log. newMobile, newUser and loginAs create
 * server users and put a login into the app's static config and its preferences. texts flattens
 * what is visible under a view into one string for assertions.
 */
package com.evsazo.iplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.DmsSharedPreference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.User;

/** What the screen tests share: waiting for the app's requests, the SMS codes the server sent, a login. */
public final class Screens {
	/**
	 * The server's threads write to this list while the test thread iterates it, hence a
	 * copy-on-write list.
	 */
	private static final List<String> log = new CopyOnWriteArrayList<>();
	private static final AtomicInteger mobiles = new AtomicInteger();

	static {
		// FINE is needed because the per-request lines that requests counts are logged at that
		// level.
		Logger.getLogger("stubserver").setLevel(Level.FINE); // each request too
		Logger.getLogger("stubserver").addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Runs the main looper (requests run on real threads) until cond holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		// The deadline is ten seconds of real time. Each pass idles the looper, checks the
		// condition, and then sleeps 20 ms.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.nanoTime() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app starts, waited for. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it has just taken from the
		// queue.
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The last code the replacement server sent to this mobile, as its log delivers it. */
	public static String sms(String mobile, String type) {
		String prefix = "sms " + mobile + " type " + type + " code ";
		waitUntil(() -> log.stream().anyMatch(m -> m.startsWith(prefix)));
		String code = null;
		// The scan keeps overwriting code, so the latest matching message wins when several codes
		// were sent.
		for (String m : log) {
			if (m.startsWith(prefix)) {
				code = m.substring(prefix.length());
			}
		}
		return code;
	}

	/** How many requests the replacement server has had for this path. */
	public static long requests(String path) {
		// Only messages that equal "POST /" plus the path exactly are counted.
		return log.stream().filter(("POST /" + path)::equals).count();
	}

	/** Runs the main looper for this much real time (the app's threads sleep in real time). */
	public static void runFor(long millis) {
		for (long end = System.nanoTime() + millis * 1_000_000; System.nanoTime() < end; ) {
			// A condition that is always true makes waitUntil idle the looper once and return.
			waitUntil(() -> true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A mobile of no account yet: each test its own, so that tests never share server state. */
	public static String newMobile() {
		// The counter is zero-padded to eight digits, so the first call gives "139" followed by
		// 00000001.
		return String.format("139%08d", mobiles.incrementAndGet());
	}

	/** A new server user of the calling test's own. */
	public static User newUser(String password) {
		return Store.add(newMobile(), password);
	}

	/** Logs the app in as that server user, as a stored login does. */
	public static User loginAs(String mobile) {
		// The mobile must belong to a Store user; otherwise u is null and the next line throws.
		User u = Store.byMobile(mobile);
		ConfigHelper.access_token = Store.login(u);
		ConfigHelper.userId = String.valueOf(u.id);
		// The same token, id and mobile go into preferences as well as ConfigHelper, so code that
		// reads either place sees the login.
		DmsSharedPreference.getInstance().putString("access_token", ConfigHelper.access_token);
		DmsSharedPreference.getInstance().putString("id", ConfigHelper.userId);
		DmsSharedPreference.getInstance().putString("mobile", mobile);
		return u;
	}

	/** The texts a user sees on the screen. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden or gone views are skipped along with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews, so their labels and typed text are included. Empty
		// texts and hints are left out. Each text ends with " | ", as in "a | b | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
