/*
 * Drives each settings screen's Save through a refused login: the admin prompt gets a wrong
 * password, the camera rejects it, and OK on the error message must bring the Authentication
 * prompt back while the screen stays open. It runs the stream and video settings of the first
 * camera, the stream settings of a second camera, and the night mode screen.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stream, video and night mode settings' error path: a wrong admin password on Save brings the login prompt back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest {
	@Rule
	public App app = new App();

	/** Saves with a wrong password; the camera refuses it and OK on the message asks again. */
	static void refusedAndAskedAgain(Activity screen, int save) throws InterruptedException {
		screen.findViewById(save).performClick();
		// Answers the login prompt that Save just opened.
		CameraMenu.login("admin", "wrong");
		// Waits for the progress dialog to close, so the error alert is the latest dialog.
		CameraMenu.settled();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wrong user name or password.", shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the prompt shown after OK is actually displayed before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Authentication", shadowOf(prompt).getTitle().toString());
		// The screen must stay open so the user can try again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void wrongAdminPasswordBringsTheLoginPromptBackOnEachScreen() throws Exception {
		CameraList list = CameraMenu.add(app, "100000001", false);
		Activity normal = CameraMenu.open(CameraMenu.choose(list, "100000001", "Stream settings").intent);
		CameraMenu.settled();
		refusedAndAskedAgain(normal, R.id.update_mobileSettings);
		Activity video = CameraMenu.open(CameraMenu.choose(list, "100000001", "Video settings").intent);
		CameraMenu.settled();
		refusedAndAskedAgain(video, R.id.update_videoSettings);

		// Adds a second camera to the same list; its stream settings are checked as well.
		CameraMenu.add(app, "100000002", false);
		Activity mobile = CameraMenu.open(CameraMenu.choose(list, "100000002", "Stream settings").intent);
		CameraMenu.settled();
		refusedAndAskedAgain(mobile, R.id.update_mobileSettings);
		refusedAndAskedAgain(NightModeTest.open(list), R.id.night_mode_update_button);
	}
}
