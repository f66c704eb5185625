/*
 * Polls a condition on the test thread while the app's background threads work, and drains
 * Robolectric's paused main looper between polls so results those threads post to it get
 * delivered.
 */
package com.norlavan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits as the app's own threads and the main looper do their work. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait gives up after 20 seconds, checking about every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything queued just as the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
