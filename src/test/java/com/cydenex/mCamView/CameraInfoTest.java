/*
 * Robolectric tests of OtherSettingsinformation against the CameraService rule. One test logs in
 * as admin with an empty password and checks the addresses, network type and registration shown.
 * The other test checks that a wrong password is refused and that OK closes the screen.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.assertRefused;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera information screen shows what the camera reports. */
@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void showsAddressesNetworkTypeAndRegistration() throws Exception {
		OtherSettingsinformation info = start(OtherSettingsinformation.class,
				intent(OtherSettingsinformation.class, "admin", ""));
		// These expected values are the ones the CameraService rule's camera reports.
		assertEquals("192.168.1.50", text(info, R.id.currentIP_tv));
		assertEquals("02:00:00:00:00:01", text(info, R.id.macAdd_tv));
		assertEquals("02:00:00:00:00:02", text(info, R.id.wifimacAdd_tv));
		assertEquals("Wired(DHCP)", text(info, R.id.networkType_tv));
		assertEquals("Registered", text(info, R.id.registration_tv));
	}

	@Test
	public void aRefusedAdminLoginShowsItsErrorAndOkClosesTheScreen() throws Exception {
		// The same admin user, now with the password "wrong".
		assertRefused(OtherSettingsinformation.class, "admin", "wrong");
	}
}
