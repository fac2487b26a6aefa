/*
 * Opens stream settings for a camera that streams mobile only and checks its defaults. It then
 * saves new bandwidth, resolution, frame rate and microphone values with a typed login, and
 * reopens the screen to see them. The camera is added with the flag false, and afterwards the
 * saved entry holds no account.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Camera list long-press > Stream settings, camera whose model streams mobile only (111). */
@RunWith(RobolectricTestRunner.class)
public class MobileStreamSettingsTest {
	@Rule
	public App app = new App();

	@Test
	public void savedMobileStreamSettingsShowOnReopeningAndNoLoginIsKept() throws Exception {
		CameraList list = CameraMenu.add(app, "100000002", false);
		IntentForResult started = CameraMenu.choose(list, "100000002", "Stream settings");
		MobileSettings s = CameraMenu.open(started.intent);
		CameraMenu.settled();
		// The 3GPP enable row is hidden for this model.
		assertEquals(View.GONE, s.findViewById(R.id.RelativeLayout_enable3GPP).getVisibility());
		assertEquals("128 Kbps", text(s, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(s, R.id.resolution_value_mobileSettings));
		assertEquals("10 fps", text(s, R.id.framerate_value_mobileSettings));
		assertEquals("Off", text(s, R.id.microphone_value_videoSettingsVideo));
		assertEquals("Off", text(s, R.id.auto_value_mobileSettings));

		// Each pick opens a value's row and chooses one option on the screen that row opens.
		CameraMenu.pick(s, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_256K);
		CameraMenu.pick(s, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_640x480);
		CameraMenu.pick(s, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_15);
		s.findViewById(R.id.microphone_ToggleButton).performClick();
		s.findViewById(R.id.update_mobileSettings).performClick();
		// The update asks for the admin login before it sends.
		CameraMenu.login("admin", "");
		CameraMenu.settled();
		CameraMenu.back(list, started, s, R.id.cancel_mobileSettings);
		// The login was used for the update but not stored with the camera.
		assertEquals("0 null [null]", CameraMenu.saved(list, "100000002"));

		// A fresh screen opened from the camera list shows the saved values.
		s = CameraMenu.open(CameraMenu.choose(list, "100000002", "Stream settings").intent);
		CameraMenu.settled();
		assertEquals("256 Kbps", text(s, R.id.bandwidth_mobileSettings));
		// this model's 640-wide picture is 400 high
		assertEquals("640 x 400", text(s, R.id.resolution_value_mobileSettings));
		assertEquals("15 fps", text(s, R.id.framerate_value_mobileSettings));
		assertEquals("On", text(s, R.id.microphone_value_videoSettingsVideo));
		// Auto was never touched and stays Off.
		assertEquals("Off", text(s, R.id.auto_value_mobileSettings));
	}
}
