package com.peltazo.android.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import ratingsapi.ApiServer;

/** Test helper: the API replacement for this JVM, and waits for the app's threads. */
final class Screens {

	/** Call before any SDK class loads: it points peltazo.api at the replacement. */
	static ApiServer startApi() throws Exception {
		return ApiServer.startShared();
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
