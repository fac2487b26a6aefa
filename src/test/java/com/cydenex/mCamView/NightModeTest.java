/*
 * Takes a night-mode camera's night-mode screen through manual, scheduled and manual modes again.
 * Each mode is saved, and the screen is reopened from the camera list to check what it reads back.
 * open() is the shared path to that screen and settles the camera's replies before returning. The
 * first update asks for a login; later updates show the progress dialog straight away.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Camera list long-press > Video settings > Night mode, on a night-mode camera (model 111). */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
	@Rule
	public App app = new App();

	/** From the camera list to the night-mode screen, its settings read. */
	static VideoSettingsNightModeControl open(CameraList list) throws Exception {
		VideoSettings vs = CameraMenu.open(CameraMenu.choose(list, "100000002", "Video settings").intent);
		CameraMenu.settled();
		View row = vs.findViewById(R.id.control_nightMode);
		// The night-mode row must be shown for this model before it can be clicked.
		assertTrue(row.isShown());
		row.performClick();
		// The click only records the intent, so the screen is built from it, then settled so its
		// controls hold the camera's current mode.
		VideoSettingsNightModeControl night = CameraMenu.open(shadowOf(vs).getNextStartedActivity());
		CameraMenu.settled();
		return night;
	}

	static boolean checked(VideoSettingsNightModeControl night, int id) {
		return ((RadioButton) night.findViewById(id)).isChecked();
	}

	@Test
	public void manualAndScheduledModesAreSavedAndShowOnReopening() throws Exception {
		CameraList list = CameraMenu.add(app, "100000002", true);
		VideoSettingsNightModeControl night = open(list);
		// The defaults read from the camera are auto mode, Day status, and the IR count spinner
		// shown at Low.
		assertTrue(checked(night, R.id.night_mode_auto_rb));
		assertEquals("Day", text(night, R.id.current_status_value));
		Spinner count = night.findViewById(R.id.ir_number_spinner);
		assertTrue(count.isShown());
		assertEquals("Low", count.getSelectedItem().toString());

		night.findViewById(R.id.night_mode_manual_rb).performClick();
		night.findViewById(R.id.night_mode_night).performClick();
		// Index 2 of the count spinner reads back as High on reopening.
		count.setSelection(2);
		// The spinner's selection callback is posted to the main looper, so it runs here, before
		// Update reads the choice.
		shadowOf(Looper.getMainLooper()).idle();
		night.findViewById(R.id.night_mode_update_button).performClick();
		// The first update asks for the admin login.
		CameraMenu.login("admin", "");
		CameraMenu.settled();
		night.findViewById(R.id.cancel_videoSettings).performClick();

		night = open(list);
		assertTrue(checked(night, R.id.night_mode_manual_rb));
		assertTrue(checked(night, R.id.night_mode_night));
		assertEquals("High", ((Spinner) night.findViewById(R.id.ir_number_spinner)).getSelectedItem().toString());

		// a schedule across midnight, from the time picker
		night.findViewById(R.id.night_mode_schedule_rb).performClick();
		night.findViewById(R.id.night_mode_value_relativeLayout).performClick();
		// The time row starts the picker for a result. Robolectric does not deliver that result on
		// its own, so receiveResult hands it back below.
		IntentForResult started = shadowOf(night).getNextStartedActivityForResult();
		VideoSettingsNightModeScheduleingsTime time = CameraMenu.open(started.intent);
		// An hour of 10 with the flag true gives the 22:00 start shown below. An hour of 6 with
		// false and 30 minutes gives the 06:30 end.
		EventScheduleTimesTest.pickTime(time, 10, true, 0);
		time.findViewById(R.id.schedule_end_time_rb).performClick();
		EventScheduleTimesTest.pickTime(time, 6, false, 30);
		time.findViewById(R.id.every_day_ok).performClick();
		shadowOf(night).receiveResult(started.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		assertEquals("22 : 00 ~ 06 : 30", text(night, R.id.night_mode_shcedule_time));
		night.findViewById(R.id.night_mode_update_button).performClick();
		// No login is asked this time: Update shows the progress dialog at once.
		assertTrue("sent with the saved login", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		CameraMenu.settled();
		night.findViewById(R.id.cancel_videoSettings).performClick();

		night = open(list);
		assertTrue(checked(night, R.id.night_mode_schedule_rb));
		// an end hour below 10 is padded to two digits like the others
		assertEquals("22 : 00 ~ 06 : 30", text(night, R.id.night_mode_shcedule_time));

		// manual mode saved again: the schedule stays on the camera
		night.findViewById(R.id.night_mode_manual_rb).performClick();
		night.findViewById(R.id.night_mode_update_button).performClick();
		CameraMenu.settled();
		night.findViewById(R.id.cancel_videoSettings).performClick();
		night = open(list);
		assertTrue(checked(night, R.id.night_mode_manual_rb));
		// The schedule radio is clicked only to show the schedule field, which still holds the
		// schedule saved earlier.
		night.findViewById(R.id.night_mode_schedule_rb).performClick();
		assertEquals("22 : 00 ~ 06 : 30", text(night, R.id.night_mode_shcedule_time));
	}
}
