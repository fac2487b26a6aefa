/*
 * Reaches the SD card recording settings through Other settings' schedule group on a model-112
 * camera. It checks the card status and the recording options, changes them, saves, and reopens
 * the screen to read them back. open() signs in on its first call and keeps the OtherSettings
 * screen in os. It returns only once the Update button exists, so callers never read a half-built
 * screen.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.SettingsScreens.settled;
import static com.cydenex.mCamView.SettingsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other settings > Schedule > SD card. */
@RunWith(RobolectricTestRunner.class)
public class SdRecordingSettingsTest {
	/** Model 112: with speaker and DI/DO, OtherSettings opens the SD screen from its row on models 23 and 112. */
	@Rule
	public App app = new App(FromCameraList.CAMERA + ":112");
	/**
	 * Null until the first open(); later calls in the same test reuse the signed-in screen.
	 */
	private OtherSettings os;

	/** Other settings > Schedule > SD card recording, from the camera list. */
	OtherSettingsscheduleSD open() throws InterruptedException {
		if (os == null)
			os = signedIn(app);
		OtherSettingsscheduleSD s = FromCameraList.open(os, 1, R.string.schedule_sdCard, OtherSettingsscheduleSD.class);
		// Waits for the Update button to exist before callers read any field.
		until("SD settings shown", () -> s.findViewById(R.id.sd_card_update_button) != null);
		return s;
	}

	static String text(OtherSettingsscheduleSD s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsAndCardStatusAreShownChangedSavedAndReadBack() throws Exception {
		OtherSettingsscheduleSD s = open();
		assertEquals("Inserted", text(s, R.id.sd_status));
		assertEquals("Not recording", text(s, R.id.sd_recording_tx));
		// The 8192MB card shows 4096MB used and 4096MB available.
		assertEquals("8192MB", text(s, R.id.sd_capacity));
		assertEquals("4096MB", text(s, R.id.sd_used));
		assertEquals("4096MB", text(s, R.id.sd_available));
		ToggleButton recording = s.findViewById(R.id.recordingTB);
		assertFalse(recording.isChecked());
		// With recording off, the sd_recording choice is hidden; turning recording on makes it
		// visible.
		assertEquals(View.GONE, s.findViewById(R.id.sd_recording).getVisibility());
		assertTrue(((RadioButton) s.findViewById(R.id.other_schedule_stop_record_radioButton)).isChecked());

		recording.performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.sd_recording).getVisibility());
		// Chooses sd_recording and circular recording before saving; the reopened screen must show
		// both.
		s.findViewById(R.id.sd_recording).performClick();
		s.findViewById(R.id.other_schedule_circular_record_radioButton).performClick();
		s.findViewById(R.id.sd_card_update_button).performClick();
		settled();
		// Unlike the push settings screen, this screen stays open after saving.
		assertFalse("stays open after saving", s.isFinishing());

		OtherSettingsscheduleSD again = open();
		assertTrue(((ToggleButton) again.findViewById(R.id.recordingTB)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.sd_recording)).isChecked());
		// Choosing sd_recording leaves sd_scheduel_recording unchecked.
		assertFalse(((RadioButton) again.findViewById(R.id.sd_scheduel_recording)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.other_schedule_circular_record_radioButton)).isChecked());
	}
}
