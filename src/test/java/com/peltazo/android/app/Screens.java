package com.peltazo.android.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltazo.android.sdk.PeltaZoSDK;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Test helper: what was tracked, and waits for the app's threads. */
final class Screens {

	/** What reached the analytics stand-in, one line per call. */
	static List<String> tracked() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** An SDK whose every call throws the given failure, or answers null without one. */
	static PeltaZoSDK sdk(IOException failure) {
		return (PeltaZoSDK) Proxy.newProxyInstance(PeltaZoSDK.class.getClassLoader(), new Class<?>[] { PeltaZoSDK.class },
				(proxy, method, args) -> {
					if (failure != null) {
						throw failure;
					}
					return null;
				});
	}

	/** Runs what is posted to the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper as the given time passes, for animations. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}
}
