/*
 * Opens the SetBandwidth picker as NormalSettings does, with only the fetched VideoSettingsData.
 * It checks which bit-rate rows show, which one is ticked, and the index the picker hands back
 * after another is chosen.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cydenex.utility.VideoSettingsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseStreamSettingTest {

	@Test
	public void bitRateChosenFromNormalSettingsComesBackAsItsIndex() {
		// NormalSettings' bit-rate row sends the fetched settings alone, without CameraData.
		VideoSettingsData vsd = new VideoSettingsData();
		vsd.modelId = 4;
		// bitrateIndex 4 is the row the picker ticks on opening, RadioButton_768K.
		vsd.bitrateIndex = 4;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetBandwidth.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("VideoSettingsData", vsd);
		intent.putExtras(bundle);
		SetBandwidth picker = Robolectric.buildActivity(SetBandwidth.class, intent).setup().get();

		assertEquals("Video settings", ((Button) picker.findViewById(R.id.cancel_videoSettings)).getText().toString());
		assertTrue(((RadioButton) picker.findViewById(R.id.RadioButton_768K)).isChecked());
		// For modelId 4 the 15M row shows, while the 32K and 3M rows are hidden.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.RelativeLayout_15M).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.RelativeLayout_32K).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.RelativeLayout_3M).getVisibility());

		// Tapping a row's layout ticks its radio button and unticks the previous one.
		picker.findViewById(R.id.RelativeLayout_1M).performClick();
		assertTrue(((RadioButton) picker.findViewById(R.id.RadioButton_1M)).isChecked());
		assertFalse(((RadioButton) picker.findViewById(R.id.RadioButton_768K)).isChecked());
		picker.findViewById(R.id.cancel_videoSettings).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Choosing 1M returns BandwidthIndex 5, one past 768K's 4; the default of -1 tells a
		// missing extra apart from a real index.
		assertEquals(5, shadowOf(picker).getResultIntent().getIntExtra("BandwidthIndex", -1));
	}
}
