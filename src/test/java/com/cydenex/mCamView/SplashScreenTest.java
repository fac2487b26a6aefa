/*
 * Launches the splash screen with the package's launcher Intent. It checks that the splash shows
 * its image and sets the customize number to "000". It also checks that the engine thread starts,
 * and that the splash hands over to the MCamView action within six seconds and finishes. The
 * finally block stops the engine thread whatever the outcome, so later tests do not find it
 * running.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.cydenex.GSSc.NativeGSSc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void splashShowsImageStartsEngineAndHandsOverToMCamView() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		try {
			ImageView pic = splash.findViewById(R.id.customization_pic);
			assertEquals(R.drawable.splash, shadowOf(pic.getDrawable()).getCreatedFromResId());
			assertEquals("000", SplashScreen.push_customize_number);
			// The engine starts on its own thread, so the flag is polled instead of read once.
			assertTrue("engine thread started", waitFor(() -> SplashScreen.NativeGSSc_is_running, 5000));

			assertTrue("hands over", waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 6000));
			assertTrue("splash finishes", splash.isFinishing());
			Intent next = shadowOf(splash).getNextStartedActivity();
			// The next screen is chosen by its action string, not by a class.
			assertEquals("com.cydenex.mCamView.MCamView", next.getAction());
		} finally {
			NativeGSSc.endThread();
			// The result is ignored here; this is only a bounded wait for the thread to stop.
			waitFor(() -> !SplashScreen.NativeGSSc_is_running, 2000);
		}
	}

	/**
	 * Polls every 50 ms and returns false when the time runs out instead of failing, so each
	 * caller decides whether a timeout is an error.
	 */
	static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(50);
		}
		return true;
	}
}
