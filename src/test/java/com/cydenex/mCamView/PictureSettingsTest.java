/*
 * Drives the camera list's Video settings screen from start to end. open() starts the screen
 * through the long-press menu and row() taps one of its rows to get the sub-screen's intent. The
 * test changes values on the Video and Control sub-screens, sends them with Update and an admin
 * login, then reopens every screen to check the new values. The helpers share nothing: each call
 * gets the screen it works on as an argument.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Camera list long-press > Video settings: "Video", "Control", Update, "Camera info". */
@RunWith(RobolectricTestRunner.class)
public class PictureSettingsTest {
	@Rule
	public App app = new App();

	/**
	 * Takes the camera 100000001, so callers must have added that camera first. Calls settled()
	 * before returning, so callers read the screen only after CameraMenu's settling step.
	 */
	static VideoSettings open(CameraList list) throws Exception {
		IntentForResult started = CameraMenu.choose(list, "100000001", "Video settings");
		// 5 is the request code the list must start this screen with; any other value fails here,
		// before the screen is built.
		assertEquals(5, started.requestCode);
		VideoSettings vs = CameraMenu.open(started.intent);
		CameraMenu.settled();
		return vs;
	}

	/** Taps a row of VideoSettings; returns the sub-screen it starts. */
	static IntentForResult row(VideoSettings vs, int id) {
		vs.findViewById(id).performClick();
		// Each call takes the next activity started for result from the shadow's queue, so each
		// tap should start exactly one sub-screen.
		return shadowOf(vs).getNextStartedActivityForResult();
	}

	@Test
	public void pictureAndControlSettingsAreSentAndShowOnReopening() throws Exception {
		CameraList list = CameraMenu.add(app, "100000001", false);
		VideoSettings vs = open(list);
		// Checks the Video sub-screen's starting values first, so the later reads show a change:
		// colour, and brightness at "5 (Medium)".
		IntentForResult started = row(vs, R.id.video_videoSettings);
		VideoSettingsVideo video = CameraMenu.open(started.intent);
		assertEquals("Color", text(video, R.id.videocolor_videoSettingsVideo));
		assertEquals("5 (Medium)", text(video, R.id.brightness_videoSettingsVideo));
		CameraMenu.pick(video, R.id.RelativeLayout_videocolor, R.id.RelativeLayout_BlackWhite);
		CameraMenu.pick(video, R.id.RelativeLayout_brightness, R.id.RelativeLayout_brightness_8);
		// Returns from the sub-screen to the settings screen with its result before the next row
		// is opened.
		CameraMenu.back(vs, started, video, R.id.cancel_videoSettings);

		started = row(vs, R.id.control_videoSettings);
		VideoSettingsControl control = CameraMenu.open(started.intent);
		assertEquals("No control", text(control, R.id.pantiltcontrol_value_videoSettingsControl));
		assertEquals("Always off", text(control, R.id.statusled_videoSettingsControl));
		assertEquals("5 (Medium)", text(control, R.id.motionsensitivity_videoSettingsControl));
		// The pan/tilt toggle switches "No control" to "Control", as the reopened screen shows
		// below.
		control.findViewById(R.id.pantiltcontrol_ToggleButton).performClick();
		CameraMenu.pick(control, R.id.RelativeLayout_statusled, R.id.RelativeLayout_Normal);
		CameraMenu.pick(control, R.id.RelativeLayout_motionsensitivity, R.id.RelativeLayout_motionSensitivity_8);
		CameraMenu.back(vs, started, control, R.id.cancel_videoSettings);

		// Update asks for a login, answered as admin with an empty password, and settled() waits
		// before the screen is closed.
		vs.findViewById(R.id.update_videoSettings).performClick();
		CameraMenu.login("admin", "");
		CameraMenu.settled();
		vs.findViewById(R.id.cancel_videoSettings).performClick();

		// Reopening builds new screens, so every check below reads what was saved. Brightness and
		// motion sensitivity now show a bare "8" instead of a labelled default like "5 (Medium)".
		vs = open(list);
		video = CameraMenu.open(row(vs, R.id.video_videoSettings).intent);
		assertEquals("Black and white", text(video, R.id.videocolor_videoSettingsVideo));
		assertEquals("8", text(video, R.id.brightness_videoSettingsVideo));
		control = CameraMenu.open(row(vs, R.id.control_videoSettings).intent);
		assertEquals("Control", text(control, R.id.pantiltcontrol_value_videoSettingsControl));
		assertEquals("Always on", text(control, R.id.statusled_videoSettingsControl));
		assertEquals("8", text(control, R.id.motionsensitivity_videoSettingsControl));
		// The Camera info row only shows values: model index, firmware version, and both recording
		// states.
		VideoSettingsCameraInfo info = CameraMenu.open(row(vs, R.id.cameraInfo_videoSettings).intent);
		assertEquals("4", text(info, R.id.modelindex_videoSettingsCameraInfo));
		assertEquals("3.06.05", text(info, R.id.firmwareversion_videoSettingsCameraInfo));
		assertEquals("Not recording", text(info, R.id.nas_recording_videoSettingsCameraInfo));
		assertEquals("Not recording", text(info, R.id.sd_card_recording_videoSettingsCameraInfo));
	}
}
