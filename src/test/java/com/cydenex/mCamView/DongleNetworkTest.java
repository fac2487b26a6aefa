/*
 * Goes from the signed-in camera list to the 3G dongle screen and checks that automatic dial-up
 * with two ISPs is the first state. It then picks the second ISP, switches to manual, fills in
 * dial number, APN, user, password and PIN, saves, and reopens to read all of them back. The
 * private open signs in once and keeps the OtherSettings in os, so both opens share one session.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3G dongle settings are read, changed to a manual dial-up, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class DongleNetworkTest {
	@Rule
	public App app = new App();
	/**
	 * Null until the first open, which signs in and keeps the screen for later opens.
	 */
	private OtherSettings os;

	@Test
	public void manualDongleSettingsAreSavedAndShownOnReopening() throws Exception {
		OtherSettingsnetwork3G dongle = open();
		ToggleButton auto = dongle.findViewById(R.id.other_3g_settings_status_toggleButton);
		Spinner isp = dongle.findViewById(R.id.isp_spinner);
		assertTrue(auto.isChecked());
		// The camera offers exactly two ISPs, in this order, and no USB dongle is reported.
		assertEquals(2, isp.getCount());
		assertEquals("CarrierOne", isp.getItemAtPosition(0));
		assertEquals("CarrierTwo", isp.getItemAtPosition(1));
		assertEquals("none", text(dongle, R.id.other_3g_usb_info));

		// settle() lets the spinner's selection be handled before the toggle changes the layout.
		isp.setSelection(1);
		settle();
		// Turning automatic off must show the manual fields that the type calls below fill in.
		auto.performClick();
		assertEquals(View.VISIBLE, dongle.findViewById(R.id.manual_relativeLayout).getVisibility());
		type(dongle, R.id.other_3g_dial_editText, "*99#");
		type(dongle, R.id.other_3g_apn_editText, "internet");
		type(dongle, R.id.other_3g_username_editText, "mobile");
		type(dongle, R.id.other_3g_password_editText, "m-pass");
		type(dongle, R.id.other_3g_pin_editText, "1234");
		dongle.findViewById(R.id.other_3g_update_button).performClick();
		settle();
		// A null dialogMessage means the save raised no error dialog.
		assertNull("saved without an error", dialogMessage());

		dongle = open();
		// The new screen shows manual mode, the second ISP (position 1) and each typed field as it
		// was saved.
		assertFalse(((ToggleButton) dongle.findViewById(R.id.other_3g_settings_status_toggleButton)).isChecked());
		assertEquals(1, ((Spinner) dongle.findViewById(R.id.isp_spinner)).getSelectedItemPosition());
		assertEquals("*99#", text(dongle, R.id.other_3g_dial_editText));
		assertEquals("internet", text(dongle, R.id.other_3g_apn_editText));
		assertEquals("mobile", text(dongle, R.id.other_3g_username_editText));
		assertEquals("m-pass", text(dongle, R.id.other_3g_password_editText));
		assertEquals("1234", text(dongle, R.id.other_3g_pin_editText));
	}

	/** Other settings from the camera list, then the network group's row. */
	private OtherSettingsnetwork3G open() throws InterruptedException {
		// Signing in happens only on the first call; the second call reuses os.
		if (os == null)
			os = signedIn(app);
		// Row 0's group, the row labelled with network_3gSetting, opening an
		// OtherSettingsnetwork3G.
		return FromCameraList.open(os, 0, R.string.network_3gSetting, OtherSettingsnetwork3G.class);
	}
}
