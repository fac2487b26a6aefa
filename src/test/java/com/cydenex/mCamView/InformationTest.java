/*
 * Opens the information tab with a registration id set, checks the version text, and expects a tap
 * on it to clear the registration.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information tab. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	@Rule
	public App app = new App();

	@Test
	public void showsTheVersionAndPushStatusAndATapClearsTheActivation() throws Exception {
		// With a registration id stored, Registrar reports the app as registered until the tap.
		Registrar.setRegistrationId(app.main, "activated");
		// Tab index 4 is the information tab in the main tab host.
		app.main.getTabHost().setCurrentTab(4);
		TextView version = app.main.getCurrentActivity().findViewById(R.id.version_number);
		// push registration works here, so the status line under the version is empty
		assertEquals("1.0\n", version.getText().toString());

		assertTrue(Registrar.isRegistered(app.main));
		version.performClick();
		assertFalse(Registrar.isRegistered(app.main));
	}
}
