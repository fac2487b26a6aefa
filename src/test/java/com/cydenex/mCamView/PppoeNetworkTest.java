/*
 * Checks the PPPoE part of the advanced network screen, reached through Other settings. The
 * account starts off with its fields locked. It is then switched on, filled in and saved, and a
 * reopened screen shows it. A confirmation that differs from the password stops the save with the
 * app's own error string. open() signs in on its first call and keeps the OtherSettings screen in
 * os, so every reopening in a test uses that session.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PPPoE is read, switched on with an account, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class PppoeNetworkTest {
	@Rule
	public App app = new App();
	/**
	 * Null until the first open() in a test; every later open() reuses it.
	 */
	private OtherSettings os;

	@Test
	public void pppoeAccountIsSavedAndShownOnReopening() throws Exception {
		OtherSettingsnetworkAdv adv = open();
		assertTrue(((RadioButton) adv.findViewById(R.id.pppoe_off_RB)).isChecked());
		// The username field is disabled while PPPoE is off; choosing on enables the account
		// fields before typing.
		assertFalse(adv.findViewById(R.id.network_username_editText).isEnabled());

		adv.findViewById(R.id.pppoe_on_RB).performClick();
		type(adv, R.id.network_username_editText, "dsl-user");
		type(adv, R.id.network_pw_editText, "dsl-pass");
		type(adv, R.id.network_pw_confirm_editText, "dsl-pass");
		adv.findViewById(R.id.pppoe_update_button).performClick();
		settle();
		// A null dialogMessage() after settling means the save showed no error text.
		assertNull("saved without an error", dialogMessage());

		adv = open();
		assertTrue(((RadioButton) adv.findViewById(R.id.pppoe_on_RB)).isChecked());
		assertEquals("dsl-user", text(adv, R.id.network_username_editText));
		assertEquals("dsl-pass", text(adv, R.id.network_pw_editText));
		assertEquals("dsl-pass", text(adv, R.id.network_pw_confirm_editText));
	}

	@Test
	public void mismatchedConfirmationShowsTheCodesMessageAndSendsNothing() throws Exception {
		OtherSettingsnetworkAdv adv = open();
		adv.findViewById(R.id.pppoe_on_RB).performClick();
		type(adv, R.id.network_username_editText, "dsl-user");
		type(adv, R.id.network_pw_editText, "dsl-pass");
		// The confirmation is one letter shorter than the password, so the two no longer match.
		type(adv, R.id.network_pw_confirm_editText, "dsl-pas");
		adv.findViewById(R.id.pppoe_update_button).performClick();
		settle();
		// The expected text comes from the app's resource string, not a literal, so the check
		// follows any change to the wording.
		assertEquals(string(R.string.admin_login_pwConfirm_error), dialogMessage());
		// A fresh screen still shows PPPoE off, which proves the failed update sent nothing.
		assertTrue(((RadioButton) open().findViewById(R.id.pppoe_off_RB)).isChecked());
	}

	/** Other settings from the camera list, then the network group's row. */
	private OtherSettingsnetworkAdv open() throws InterruptedException {
		if (os == null)
			os = signedIn(app);
		return FromCameraList.open(os, 0, R.string.network_advanced, OtherSettingsnetworkAdv.class);
	}
}
