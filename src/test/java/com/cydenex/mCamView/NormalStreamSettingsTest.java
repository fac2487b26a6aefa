/*
 * Opens stream settings for a normal-stream camera and checks its defaults. It then changes every
 * value, including auto, and saves them with a typed login that is stored with the camera.
 * Reopening checks the values, and a second update sends at once using the stored login.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Camera list long-press > Stream settings, camera on the normal stream (model 4). */
@RunWith(RobolectricTestRunner.class)
public class NormalStreamSettingsTest {
	@Rule
	public App app = new App();

	@Test
	public void savedStreamSettingsShowOnReopeningAndTheTypedLoginIsKept() throws Exception {
		CameraList list = CameraMenu.add(app, "100000001", true);
		IntentForResult started = CameraMenu.choose(list, "100000001", "Stream settings");
		NormalSettings s = CameraMenu.open(started.intent);
		CameraMenu.settled();
		assertEquals("768 Kbps", text(s, R.id.bandwidth_mobileSettings));
		assertEquals("640 x 480", text(s, R.id.resolution_value_mobileSettings));
		assertEquals("15 fps", text(s, R.id.framerate_value_mobileSettings));
		assertEquals("On", text(s, R.id.microphone_value_videoSettingsVideo));
		assertEquals("Off", text(s, R.id.auto_value_mobileSettings));

		CameraMenu.pick(s, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_1M);
		CameraMenu.pick(s, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240);
		CameraMenu.pick(s, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_10);
		s.findViewById(R.id.microphone_ToggleButton).performClick();
		// Both toggles flip: the microphone from On to Off, and auto from Off to On.
		s.findViewById(R.id.auto_mobile_ToggleButton).performClick();
		s.findViewById(R.id.update_mobileSettings).performClick();
		// "save admin" is on but no account is saved yet, so the login is asked for and kept
		CameraMenu.login("admin", "");
		CameraMenu.settled();
		// The stored entry now holds the typed admin account with an empty password.
		assertEquals("1 admin []", CameraMenu.saved(list, "100000001"));
		CameraMenu.back(list, started, s, R.id.cancel_mobileSettings);

		started = CameraMenu.choose(list, "100000001", "Stream settings");
		s = CameraMenu.open(started.intent);
		CameraMenu.settled();
		assertEquals("1 Mbps", text(s, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(s, R.id.resolution_value_mobileSettings));
		assertEquals("10 fps", text(s, R.id.framerate_value_mobileSettings));
		assertEquals("Off", text(s, R.id.microphone_value_videoSettingsVideo));
		assertEquals("On", text(s, R.id.auto_value_mobileSettings));
		// With auto On after reopening, the resolution row is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.RelativeLayout_resolution_mobile).getVisibility());
		s.findViewById(R.id.update_mobileSettings).performClick();
		// The stored login is used, so a progress dialog shows at once instead of a login prompt.
		assertTrue("sent with the saved login", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		CameraMenu.settled();
	}
}
