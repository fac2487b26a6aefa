/*
 * Checks two rules of the picture and stream pickers under Robolectric. First, a picker left
 * through its back button without a tap hands back values its caller reads as no change. Second,
 * stored values preselect the matching radio rows. The open helper puts each Serializable into the
 * Intent under a key chosen by its type. The back helper clicks the cancel button and returns the
 * result Intent. The first test also opens each row of VideoSettingsVideo, passes the untouched
 * picker result back to it and checks that the row's text stays the same.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the picture and stream pickers rest on, each opened with the extras its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingPickerRulesTest {

	/**
	 * Builds the picker with the given data as extras and runs it through setup(), so its create,
	 * start and resume code has run before the test looks at it. Two arguments of the same type
	 * share one key, so the later one wins.
	 */
	static Activity open(Class<? extends Activity> picker, Serializable... data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker);
		Bundle bundle = new Bundle();
		for (Serializable d : data) {
			// A CameraData goes under "CameraData" and a MobileSettingsData under its own name;
			// any other type falls through to "VideoSettingsData".
			bundle.putSerializable(d instanceof CameraData ? "CameraData"
					: d instanceof MobileSettingsData ? "MobileSettingsData" : "VideoSettingsData", d);
		}
		intent.putExtras(bundle);
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	/** Presses the picker's back button and returns what the caller receives. */
	static Intent back(Activity picker) {
		// Every picker uses cancel_videoSettings as its back button. The next line asserts
		// RESULT_OK, not RESULT_CANCELED, so the caller always reads the extras and must treat the
		// returned values as no change.
		picker.findViewById(R.id.cancel_videoSettings).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	/**
	 * Works only for ids that are RadioButtons; any other view type makes the cast throw.
	 */
	static boolean checked(Activity picker, int id) {
		return ((RadioButton) picker.findViewById(id)).isChecked();
	}

	/**
	 * Seven function bits with only byte 0 set from the argument; for example, camera(4, 0x0f)
	 * gives {0x0f, 0, 0, 0, 0, 0, 0}.
	 */
	static CameraData camera(int model, int functionBits0) {
		CameraData cd = new CameraData();
		cd.camId = "100000001";
		cd.model_id = model;
		cd.function_bits = new byte[7];
		cd.function_bits[0] = (byte) functionBits0;
		return cd;
	}

	/**
	 * The 99 default in each getIntExtra makes a missing extra fail the test instead of passing as
	 * 0 or -1.
	 */
	@Test
	public void leftWithoutATapEachPickerReturnsWhatItsCallerTakesAsNoChange() {
		VideoSettingsData vsd = ChoosePictureSettingTest.fetched();
		vsd.indoorMode = 0;
		vsd.resolutionX = 640;
		vsd.bitrateIndex = 4;
		vsd.frameRate = 15;
		MobileSettingsData msd = new MobileSettingsData();
		msd.resolutionX = 320;
		msd.bitrateIndex = 2;
		msd.frameRate = 10;
		CameraData cd = camera(4, 0x0f);

		assertEquals(0, back(open(SetBrightness.class, vsd)).getIntExtra("Brightness", 99));
		assertEquals(0, back(open(SetSharpness.class, vsd)).getIntExtra("Sharpness", 99));
		// The pickers differ in their no-change value: brightness, sharpness and frame rate return
		// 0, while colour, low light, preference and bandwidth return -1.
		assertEquals(-1, back(open(SetVideoColor.class, vsd)).getIntExtra("VideoColor", 99));
		assertEquals(-1, back(open(SetLowLightSensitivity.class, vsd)).getIntExtra("LowLightSensitivity", 99));
		assertEquals(-1, back(open(SetPreference.class, vsd)).getIntExtra("PreferenceIndex", 99));
		assertArrayEquals(new int[] { 0, 0 }, back(open(SetPlace.class, vsd)).getIntArrayExtra("Place"));
		assertEquals(-1, back(open(SetBandwidth.class, vsd)).getIntExtra("BandwidthIndex", 99));
		// The stream path of the bandwidth picker, opened with MobileSettingsData and a camera,
		// must also return -1.
		assertEquals(-1, back(open(SetBandwidth.class, msd, cd)).getIntExtra("BandwidthIndex", 99));
		assertEquals(0, back(open(SetFrameRate.class, vsd)).getIntExtra("FrameRate", 99));
		assertEquals(0, back(open(SetFrameRate.class, msd)).getIntExtra("FrameRate", 99));
		// Resolution hands back the size it preselected, with the model's height.
		assertArrayEquals(new int[] { 640, 480 }, back(open(SetResolution.class, cd, vsd)).getIntArrayExtra("Resolution"));
		// The stored width 640 comes back with height 400 for model 131 and with height 480 for
		// model 4.
		assertArrayEquals(new int[] { 640, 400 }, back(open(SetResolution.class, camera(131, 0), vsd)).getIntArrayExtra("Resolution"));
		// Mobile data with width 320 on model 4 returns 320 x 240.
		assertArrayEquals(new int[] { 320, 240 }, back(open(SetResolution.class, msd, cd)).getIntArrayExtra("Resolution"));

		// VideoSettingsVideo keeps what it showed when a picker comes back untouched.
		VideoSettingsVideo video = Robolectric.buildActivity(VideoSettingsVideo.class,
				ChoosePictureSettingTest.asVideoSettingsOpensIt(vsd)).setup().get();
		// Each row pairs the layout that opens a picker with the text view that shows its current
		// value.
		int[][] rows = { { R.id.RelativeLayout_brightness, R.id.brightness_videoSettingsVideo },
				{ R.id.RelativeLayout_sharpness, R.id.sharpness_videoSettingsVideo },
				{ R.id.RelativeLayout_videocolor, R.id.videocolor_videoSettingsVideo },
				{ R.id.RelativeLayout_lowlightsensitivity, R.id.lowlightsensitivity_videoSettingsVideo },
				{ R.id.RelativeLayout_preference, R.id.preference_videoSettingsVideo },
				{ R.id.RelativeLayout_place, R.id.place_videoSettingsVideo } };
		for (int[] row : rows) {
			String shown = ChoosePictureSettingTest.text(video, row[1]);
			video.findViewById(row[0]).performClick();
			// getNextStartedActivityForResult consumes the entry, so each pass of the loop sees
			// only the picker opened by its own click.
			Intent started = shadowOf(video).getNextStartedActivityForResult().intent;
			Activity picker = Robolectric.buildActivity(pickerClass(started), started).setup().get();
			// Delivers the picker's back-button result to VideoSettingsVideo's result handler, as
			// the system would.
			shadowOf(video).receiveResult(started, Activity.RESULT_OK, back(picker));
			assertEquals(shown, ChoosePictureSettingTest.text(video, row[1]));
		}
		// Indoor at 60 Hz comes back as it was.
		vsd.indoorMode = 1;
		vsd.lightFrequency = 0;
		// Indoor mode 1 with light frequency 0 comes back as {1, 0}.
		assertArrayEquals(new int[] { 1, 0 }, back(open(SetPlace.class, vsd)).getIntArrayExtra("Place"));
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> pickerClass(Intent intent) {
		try {
			// The class named in the Intent's component is loaded by name; if it is not found, the
			// test fails with the cause attached.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void storedValuesPreselectTheirRows() {
		// A fresh VideoSettingsData, so only the fields set below affect the rows that are
		// checked.
		VideoSettingsData vsd = new VideoSettingsData();
		vsd.brightness = 7;
		vsd.sharpness = 1;
		vsd.videoColor = 1;
		vsd.lowLightSensitivity = 2;
		vsd.preference = 2;
		vsd.indoorMode = 2;
		vsd.lightFrequency = 1;
		vsd.bitrateIndex = 1;
		vsd.frameRate = 25;
		assertTrue(checked(open(SetBrightness.class, vsd), R.id.RadioButton_brightness_7));
		assertTrue(checked(open(SetSharpness.class, vsd), R.id.RadioButton_sharpness_1));
		assertTrue(checked(open(SetVideoColor.class, vsd), R.id.RadioButton_BlackWhite));
		// 2 is the top row, "Very high"; 0 is "High", 1 "Normal".
		assertTrue(checked(open(SetLowLightSensitivity.class, vsd), R.id.RadioButton_veryHigh));
		assertTrue(checked(open(SetPreference.class, vsd), R.id.RadioButton_BetterQuility));
		Activity place = open(SetPlace.class, vsd);
		// Indoor mode 2 selects the indoor-sunlight row, and light frequency 1 selects 50 Hz
		// rather than 60 Hz.
		assertTrue(checked(place, R.id.RadioButton_indoorSunlight));
		assertTrue(checked(place, R.id.RadioButton_50hz));
		assertFalse(checked(place, R.id.RadioButton_60hz));
		assertTrue(checked(open(SetFrameRate.class, vsd), R.id.RadioButton_25));
		// Index 1 is 128k in the video list but 64k in the mobile one.
		assertTrue(checked(open(SetBandwidth.class, vsd), R.id.RadioButton_128K));
		MobileSettingsData msd = new MobileSettingsData();
		msd.bitrateIndex = 1;
		msd.resolutionX = 640;
		msd.frameRate = 5;
		// The mobile bandwidth picker is opened with a camera as well, as the stream settings
		// caller sends one.
		assertTrue(checked(open(SetBandwidth.class, msd, camera(4, 0x0f)), R.id.RadioButton_64K));
		assertTrue(checked(open(SetFrameRate.class, msd), R.id.RadioButton_5));
		// A 16:9 model shows a stored width of 640 as 640 x 360.
		Activity wide = open(SetResolution.class, msd, camera(201, 0));
		assertTrue(checked(wide, R.id.RadioButton_640x360));
		// The 640 x 480 row is hidden on this model, so only the 16:9 size can be chosen.
		assertEquals(View.GONE, wide.findViewById(R.id.RelativeLayout_640x480).getVisibility());

		// Values outside a picker's rows preselect none, as does outdoor for the frequency rows.
		vsd.brightness = 0;
		vsd.indoorMode = 0;
		// A brightness of 0 matches none of the rows, so none of the sampled buttons is checked.
		Activity none = open(SetBrightness.class, vsd);
		for (int id : new int[] { R.id.RadioButton_brightness_1, R.id.RadioButton_brightness_5, R.id.RadioButton_brightness_10 })
			assertFalse(checked(none, id));
		Activity outdoor = open(SetPlace.class, vsd);
		assertTrue(checked(outdoor, R.id.RadioButton_outdoor));
		// Outdoor hides the frequency rows; the 50 Hz row is GONE, not just unchecked.
		assertEquals(View.GONE, outdoor.findViewById(R.id.RelativeLayout_50hz).getVisibility());
	}
}
