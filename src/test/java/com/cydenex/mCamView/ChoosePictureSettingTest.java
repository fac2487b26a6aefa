/*
 * Opens VideoSettingsVideo with the picture settings a fetch leaves, checks the text each row
 * shows, changes the place through the SetPlace picker, and checks the settings the screen
 * returns. The test hands results between the two screens itself with receiveResult, since nothing
 * delivers them as the framework would.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.utility.VideoSettingsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ChoosePictureSettingTest {

	/** Picture settings as VideoSettings holds them after its fetch (T=0x0B). */
	static VideoSettingsData fetched() {
		// Each value maps to a row's text checked in the test: brightness 5 shows "5 (Medium)",
		// sharpness 10 shows "10 (Sharp)", low light sensitivity 0 shows "High", indoorMode 1 with
		// lightFrequency 0 shows "Indoor (60 Hz)", and preference 3 shows "Best quality".
		VideoSettingsData vsd = new VideoSettingsData();
		vsd.modelId = 4;
		vsd.brightness = 5;
		vsd.sharpnessSupported = 1;
		vsd.sharpness = 10;
		vsd.lowLightSensitivitySupported = 1;
		vsd.lowLightSensitivity = 0;
		vsd.indoorMode = 1;
		vsd.lightFrequency = 0;
		vsd.preferenceSupported = 1;
		vsd.preference = 3;
		vsd.imageFlipSupported = 1;
		return vsd;
	}

	/** The Intent VideoSettings builds for its "Video" row. */
	static Intent asVideoSettingsOpensIt(VideoSettingsData vsd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSettingsVideo.class);
		Bundle bundle = new Bundle();
		// The settings go under the key "VideoSettingsData" inside a Bundle, where the screen
		// reads them.
		bundle.putSerializable("VideoSettingsData", vsd);
		intent.putExtras(bundle);
		return intent;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void placeChosenThroughVideoSettingsVideoComesBackInTheSettings() {
		VideoSettingsVideo video = Robolectric.buildActivity(VideoSettingsVideo.class,
				asVideoSettingsOpensIt(fetched())).setup().get();
		assertEquals("Color", text(video, R.id.videocolor_videoSettingsVideo));
		assertEquals("5 (Medium)", text(video, R.id.brightness_videoSettingsVideo));
		assertEquals("10 (Sharp)", text(video, R.id.sharpness_videoSettingsVideo));
		assertEquals("High", text(video, R.id.lowlightsensitivity_videoSettingsVideo));
		assertEquals("Indoor (60 Hz)", text(video, R.id.place_videoSettingsVideo));
		assertEquals("Best quality", text(video, R.id.preference_videoSettingsVideo));

		video.findViewById(R.id.RelativeLayout_place).performClick();
		IntentForResult started = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(SetPlace.class.getName(), started.intent.getComponent().getClassName());
		SetPlace place = Robolectric.buildActivity(SetPlace.class, started.intent).setup().get();
		// The picker opens on the place the settings hold: indoor and 60 Hz.
		assertTrue(((RadioButton) place.findViewById(R.id.RadioButton_indoor)).isChecked());
		assertTrue(((RadioButton) place.findViewById(R.id.RadioButton_60hz)).isChecked());
		place.findViewById(R.id.RelativeLayout_indoorSunlight).performClick();
		place.findViewById(R.id.RadioButton_50hz).performClick();
		// The picker's back button finishes it with its result; the test then delivers that result
		// to the video screen.
		place.findViewById(R.id.cancel_videoSettings).performClick();
		assertTrue(place.isFinishing());
		shadowOf(video).receiveResult(started.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("Indoor with sunlight (50 Hz)", text(video, R.id.place_videoSettingsVideo));

		// Leaving with the back button returns RESULT_OK and the edited settings under
		// "VideoSettingsVideo".
		video.findViewById(R.id.cancel_videoSettings).performClick();
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		VideoSettingsData back = (VideoSettingsData) shadowOf(video).getResultIntent().getExtras()
				.getSerializable("VideoSettingsVideo");
		// Indoor with sunlight and 50 Hz come back as indoorMode 2 and lightFrequency 1, while
		// brightness and preference keep their fetched values.
		assertEquals(2, back.indoorMode);
		assertEquals(1, back.lightFrequency);
		assertEquals(5, back.brightness);
		assertEquals(3, back.preference);
	}
}
