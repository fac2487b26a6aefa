/*
 * Drives the camera list for one added camera through a row tap and its long-press menu, and
 * checks each screen the list starts. Once the camera shows online, the test reads the menu's
 * items in order. Then, for each job, it opens the menu afresh and checks which screen was started
 * and that its Intent carries the camera. started() takes the list's next started Intent off the
 * queue, so each tap must be followed by exactly one call.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraListUser.longPress;
import static com.cydenex.mCamView.CameraListUser.online;
import static com.cydenex.mCamView.CameraListUser.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera list's row tap and long-press menu lead to the other jobs' screens. */
@RunWith(RobolectricTestRunner.class)
public class CameraMenuTest {
	@Rule
	public App app = new App();

	/** The screen the list started, checked to carry the camera. */
	static String started(CameraList list) {
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("100000002", ((CameraData) intent.getSerializableExtra("CameraData")).camId);
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void aCameraWithNightModeSpeakerAndTemperatureOffersEveryJob() throws Exception {
		CameraList list = app.addCamera("100000002", "Yard", "ipcam");
		until("online", () -> online(list, 0));

		// findViewById returns the first camName in the list, which is row 0's name.
		list.findViewById(R.id.camName).performClick();
		assertEquals(".LiveVideoActivity", started(list));

		CameraListUser.rows(list).getChildAt(0).performLongClick();
		// Reads the menu's titles straight from the dialog's adapter, top to bottom.
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> items = new ArrayList<String>();
		for (int k = 0; k < menu.getAdapter().getCount(); k++)
			items.add(menu.getAdapter().getItem(k).toString());
		assertEquals(Arrays.asList("Edit camera", "Alarm notification", "Stream settings", "Video settings", "Other settings",
				"SD card playback", "Temperature chart", "Delete"), items);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		String[][] jobs = { { "Alarm notification", ".PushNotification" }, { "Stream settings", ".MobileSettings" },
				{ "Video settings", ".VideoSettings" }, { "Other settings", ".OtherSettings" },
				{ "SD card playback", ".SdCardPlayBack" }, { "Temperature chart", ".TemperatureChart" } };
		for (String[] job : jobs) {
			longPress(list, 0, job[0]);
			// job[0] is the failure message, so a mismatch names the menu item.
			assertEquals(job[0], job[1], started(list));
		}
	}
}
