/*
 * Starts the reboot screen as admin against the CameraService rule and checks its timing by moving
 * the main looper's clock. After the confirmation is accepted, the reboot message stays for 59
 * seconds, and the screen finishes at 60 seconds with no dialog left.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.press;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A confirmed reboot is sent and the screen waits 60 seconds for the camera. */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void confirmedRebootWaitsAMinuteThenCloses() throws Exception {
		OtherSettingsReboot reboot = start(OtherSettingsReboot.class, intent(OtherSettingsReboot.class, "admin", ""));
		// The confirmation dialog comes first; the reboot is only sent after the positive button.
		assertEquals(string(R.string.admin_reboot_msg), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		// The reboot message replaces the confirmation once the camera has answered.
		assertEquals("the camera accepted it", string(R.string.admin_reboot), dialogMessage());

		// idleFor runs only tasks due within 59 seconds, so the screen must still be open and the
		// message still shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(reboot.isFinishing());
		assertEquals(string(R.string.admin_reboot), dialogMessage());
		// One more second reaches the 60-second mark: the screen finishes and dialogMessage()
		// finds nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(reboot.isFinishing());
		assertNull(dialogMessage());
	}
}
