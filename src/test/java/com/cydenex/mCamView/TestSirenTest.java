package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.until;
import static com.cydenex.mCamView.RecordToPhoneTest.icon;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import gssc.GssStandIn;
import gssc.GssStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live view's alarm icon sounds the camera's siren as a test. */
@RunWith(RobolectricTestRunner.class)
public class TestSirenTest {
	@Rule
	public LiveView live = new LiveView();

	@Test
	public void theAlarmIconSoundsTheSirenForAWhile() throws Exception {
		LiveVideoActivity v = live.open("100000002", "Hall", "ipcam");
		live.render(v);
		View alarm = v.findViewById(R.id.alarm);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		GssStore camera = GssStandIn.camera("100000002");
		// The key is null before the tap, so any value found later can only come from the tap.
		assertNull(camera.value(0xB7));

		alarm.performClick();
		assertEquals(R.drawable.icon_alarm_on, icon(v, R.id.alarm));
		until("siren test reaches the camera", () -> camera.value(0xB7) != null);
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, camera.value(0xB7));
		until("icon back off", () -> icon(v, R.id.alarm) == R.drawable.icon_alarm_off);
		v.onBackPressed();
	}
}
