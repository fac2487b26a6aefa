/*
 * Tests the speaker alarm in the schedule group of other settings. It turns the speaker on, ticks
 * motion and PIR, picks loop-count position 2 and saves. Then it runs the test alarm and reopens
 * the screen, which reads the values back from the camera. Finally it turns the speaker off and
 * checks again. A null dialogMessage after settle means no error dialog was shown.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.open;
import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Other settings > Schedule > Speaker alarm: triggers and loop count, and the test alarm. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAlarmTest {
	@Rule
	public App app = new App();

	@Test
	public void speakerTriggersAndLoopCountAreSavedAndTheTestAlarmSounds() throws Exception {
		OtherSettings os = signedIn(app);
		// Opens the item with this title in group 1 of the schedule list.
		OtherSettingsscheduleSpeakerAlarm speaker = open(os, 1, R.string.schedule_schedule_speaker_alarm,
				OtherSettingsscheduleSpeakerAlarm.class);
		assertFalse(checked(speaker, R.id.speakerTGBT));
		speaker.findViewById(R.id.speakerTGBT).performClick();
		speaker.findViewById(R.id.motionCB).performClick();
		speaker.findViewById(R.id.PirCB).performClick();
		((Spinner) speaker.findViewById(R.id.alarm_loop_Spinner)).setSelection(2);
		// settle runs the looper so the spinner's selection is delivered before Save reads it.
		settle();
		speaker.findViewById(R.id.emailalarm_update_button).performClick();
		settle();
		assertNull(dialogMessage());

		speaker.findViewById(R.id.alarm_test_bt).performClick();
		settle();
		assertNull("the camera answered the test alarm", dialogMessage());

		// Reopening reads the settings from the camera again, so the checks below test the save
		// and load round trip rather than the old view's state.
		speaker = open(os, 1, R.string.schedule_schedule_speaker_alarm, OtherSettingsscheduleSpeakerAlarm.class);
		assertTrue(checked(speaker, R.id.speakerTGBT));
		assertTrue(checked(speaker, R.id.motionCB));
		assertTrue(checked(speaker, R.id.PirCB));
		// The schedule radio button was never touched and must stay off.
		assertFalse(checked(speaker, R.id.scheduleRB));
		assertEquals(2, ((Spinner) speaker.findViewById(R.id.alarm_loop_Spinner)).getSelectedItemPosition());

		// Turns the speaker off and saves; the other triggers are left as they are.
		speaker.findViewById(R.id.speakerTGBT).performClick();
		speaker.findViewById(R.id.emailalarm_update_button).performClick();
		settle();
		speaker = open(os, 1, R.string.schedule_schedule_speaker_alarm, OtherSettingsscheduleSpeakerAlarm.class);
		assertFalse(checked(speaker, R.id.speakerTGBT));
	}

	/**
	 * CompoundButton covers the toggle button, the check boxes and the radio button read in this
	 * test.
	 */
	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}
}
