package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.camera;
import static com.cydenex.mCamView.SettingsScreens.otherSettingsChild;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: Other settings > Schedule > SD card. */
@RunWith(RobolectricTestRunner.class)
public class SdRecordingSettingsTest {
	@Rule
	public CameraService cameraService = new CameraService();

	static OtherSettingsscheduleSD open(CameraData cd) throws InterruptedException {
		OtherSettingsscheduleSD s = Robolectric
				.buildActivity(OtherSettingsscheduleSD.class, otherSettingsChild(OtherSettingsscheduleSD.class, cd)).setup().get();
		until("SD settings shown", () -> s.findViewById(R.id.sd_card_update_button) != null);
		return s;
	}

	static String text(OtherSettingsscheduleSD s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsAndCardStatusAreShownChangedSavedAndReadBack() throws Exception {
		CameraData cd = camera("100000001", 4);
		OtherSettingsscheduleSD s = open(cd);
		assertEquals("Inserted", text(s, R.id.sd_status));
		assertEquals("Not recording", text(s, R.id.sd_recording_tx));
		assertEquals("8192MB", text(s, R.id.sd_capacity));
		assertEquals("4096MB", text(s, R.id.sd_used));
		assertEquals("4096MB", text(s, R.id.sd_available));
		ToggleButton recording = s.findViewById(R.id.recordingTB);
		assertFalse(recording.isChecked());
		assertEquals(View.GONE, s.findViewById(R.id.sd_recording).getVisibility());
		assertTrue(((RadioButton) s.findViewById(R.id.other_schedule_stop_record_radioButton)).isChecked());

		recording.performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.sd_recording).getVisibility());
		s.findViewById(R.id.sd_recording).performClick();
		s.findViewById(R.id.other_schedule_circular_record_radioButton).performClick();
		s.findViewById(R.id.sd_card_update_button).performClick();
		settled();
		assertFalse("stays open after saving", s.isFinishing());

		OtherSettingsscheduleSD again = open(cd);
		assertTrue(((ToggleButton) again.findViewById(R.id.recordingTB)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.sd_recording)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.sd_scheduel_recording)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.other_schedule_circular_record_radioButton)).isChecked());
	}
}
