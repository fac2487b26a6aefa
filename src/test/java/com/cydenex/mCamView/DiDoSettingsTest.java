/*
 * Runs the DI/DO schedule screen against a camera from the CameraService rule: it checks the
 * screen's first values, changes them, saves, then opens a new screen for the same CameraData to
 * check what the camera kept. open builds the activity with the extras from otherSettingsChild and
 * waits for the update button, so each test step works on a screen whose layout is in place.
 * settled() comes between the save and the second open, so the send has finished before the values
 * are read back.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.camera;
import static com.cydenex.mCamView.SettingsScreens.otherSettingsChild;
import static com.cydenex.mCamView.SettingsScreens.settled;
import static com.cydenex.mCamView.SettingsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other settings > Schedule > DI/DO. */
@RunWith(RobolectricTestRunner.class)
public class DiDoSettingsTest {
	/**
	 * JUnit runs this rule around each test, so every test starts with its own camera service.
	 */
	@Rule
	public CameraService cameraService = new CameraService();

	/**
	 * The activity's views are looked for until they exist; until polls with the given label, so a
	 * screen that never shows fails with that message instead of a null view later.
	 */
	static OtherSettingsscheduleDIDO open(CameraData cd) throws InterruptedException {
		OtherSettingsscheduleDIDO s = Robolectric
				.buildActivity(OtherSettingsscheduleDIDO.class, otherSettingsChild(OtherSettingsscheduleDIDO.class, cd)).setup().get();
		until("DI/DO settings shown", () -> s.findViewById(R.id.dido_update_button) != null);
		return s;
	}

	@Test
	public void settingsAreShownChangedSavedAndReadBack() throws Exception {
		// The same CameraData is passed to both opens, so the second screen reads back from the
		// camera the first one saved to.
		CameraData cd = camera("100000001", 4);
		OtherSettingsscheduleDIDO s = open(cd);
		ToggleButton diNormal = s.findViewById(R.id.other_settings_di_normal_status);
		// On a new camera the DI normal toggle starts checked, with the label Open circuit and the
		// alarm duration at 0.
		assertTrue(diNormal.isChecked());
		assertEquals("Open circuit", diNormal.getText().toString());
		assertEquals("Normal", ((TextView) s.findViewById(R.id.other_schedule_normal1)).getText().toString());
		assertEquals("Normal", ((TextView) s.findViewById(R.id.other_schedule_normal2)).getText().toString());
		assertTrue(((RadioButton) s.findViewById(R.id.other_schedule_normal_radioButton)).isChecked());
		assertEquals("0", ((EditText) s.findViewById(R.id.other_schedule_do_alarm_duration_editText)).getText().toString());

		// One click flips DI to Closed circuit, and the motion and DI boxes are ticked for the DO
		// output, with a 15 second duration.
		diNormal.performClick();
		s.findViewById(R.id.do_motion_cb).performClick();
		s.findViewById(R.id.do_di_cb).performClick();
		((EditText) s.findViewById(R.id.other_schedule_do_alarm_duration_editText)).setText("15");
		s.findViewById(R.id.dido_update_button).performClick();
		settled();
		// Saving keeps the screen open; only the second open below proves the values reached the
		// camera.
		assertFalse("stays open after saving", s.isFinishing());

		OtherSettingsscheduleDIDO again = open(cd);
		diNormal = again.findViewById(R.id.other_settings_di_normal_status);
		assertFalse(diNormal.isChecked());
		assertEquals("Closed circuit", diNormal.getText().toString());
		// The DO toggle was never clicked but reads back checked, and the normal radio button is
		// no longer checked now that the DO boxes are ticked.
		assertTrue(((ToggleButton) again.findViewById(R.id.other_settings_do_normal_status)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.do_motion_cb)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.do_di_cb)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.other_schedule_normal_radioButton)).isChecked());
		assertEquals("15", ((EditText) again.findViewById(R.id.other_schedule_do_alarm_duration_editText)).getText().toString());
	}
}
