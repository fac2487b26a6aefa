/*
 * Checks the state the launch reaches through the App rule. There are five tabs with these labels
 * in this order, and the second one, Cameras, is current. It shows CameraList with an empty camera
 * list, and the engine flag is set.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Rule
	public App app = new App();

	@Test
	public void launcherReachesTheTabsWithTheEmptyCameraListCurrent() {
		TabWidget tabs = app.main.getTabHost().getTabWidget();
		String[] labels = { "Playback", "Cameras", "LAN search", "Wi-Fi setup", "Information" };
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		// Index 1 is the Cameras tab, the second label above.
		assertEquals(1, app.main.getTabHost().getCurrentTab());
		assertTrue(app.main.getCurrentActivity() instanceof CameraList);
		ListView cameras = app.main.getCurrentActivity().findViewById(R.id.cameraListView);
		// No camera has been added yet, so the list adapter holds no rows.
		assertEquals(0, cameras.getAdapter().getCount());
		assertTrue(SplashScreen.NativeGSSc_is_running);
	}
}
