/*
 * Robolectric tests of OtherSettingsAdminLogin against the CameraService rule. open() starts the
 * screen the way OtherSettings does for a camera found on the LAN. The first test saves a new
 * admin account and video password, then checks the extras that Back returns. It then checks that
 * the old account is refused and that logging in with the new one shows the saved values. The
 * second test makes one field wrong at a time and checks each message. It finally logs in with the
 * old account to show that nothing was sent.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.assertRefused;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The admin login screen changes the admin account and the video password. */
@RunWith(RobolectricTestRunner.class)
public class AdminPasswordTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void cameraAcceptsOnlyTheNewAdminAccountAfterwards() throws Exception {
		// The fields start filled from the user and password that open() was given.
		OtherSettingsAdminLogin login = open("admin", "");
		assertEquals("admin", text(login, R.id.admin_user_ediText));
		assertEquals("", text(login, R.id.admin_pw_ediText));

		type(login, R.id.admin_user_ediText, "owner");
		type(login, R.id.admin_pw_ediText, "n3w-pass");
		type(login, R.id.admin_pwconfirm_ediText, "n3w-pass");
		type(login, R.id.admin_video_pw_ediText, "watch");
		login.findViewById(R.id.admin_update_button).performClick();
		// The camera's reply is waited for before checking that no error dialog came up.
		settle();
		assertNull("saved without an error", dialogMessage());
		login.findViewById(R.id.other_settings_back).performClick();
		Intent back = shadowOf(login).getResultIntent();
		// Back returns RESULT_OK with the new user, password and video password as extras.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("owner", back.getStringExtra("admin_user"));
		assertEquals("n3w-pass", back.getStringExtra("admin_pw"));
		assertEquals("watch", back.getStringExtra("ipcam_pw"));

		// the old account is refused (reason 26): the screen shows its error and OK closes it
		assertRefused(OtherSettingsnetworkWired.class, "admin", "");

		// The video password is not passed to open(), so "watch" in its field must come from the
		// camera.
		login = open("owner", "n3w-pass");
		assertNull(dialogMessage());
		assertEquals("owner", text(login, R.id.admin_user_ediText));
		assertEquals("n3w-pass", text(login, R.id.admin_pw_ediText));
		assertEquals("watch", text(login, R.id.admin_video_pw_ediText));
	}

	@Test
	public void emptyOrUnconfirmedFieldsShowTheCodesMessagesAndSendNothing() throws Exception {
		OtherSettingsAdminLogin login = open("admin", "");
		type(login, R.id.admin_pw_ediText, "n3w-pass");
		type(login, R.id.admin_pwconfirm_ediText, "n3w-pass");
		login.findViewById(R.id.admin_update_button).performClick();
		// The user is still "admin" and the passwords match, so the empty video password is the
		// only fault here.
		assertEquals(string(R.string.admin_video_pw_not_empty), dialogMessage());

		type(login, R.id.admin_video_pw_ediText, "watch");
		type(login, R.id.admin_user_ediText, "");
		login.findViewById(R.id.admin_update_button).performClick();
		// An emptied user name is refused once the video password is set.
		assertEquals(string(R.string.admin_please_keyin_username), dialogMessage());

		type(login, R.id.admin_user_ediText, "owner");
		// The confirmation is one character short of the password.
		type(login, R.id.admin_pwconfirm_ediText, "n3w-pas");
		login.findViewById(R.id.admin_update_button).performClick();
		assertEquals(string(R.string.admin_login_pwConfirm_error), dialogMessage());
		settle();

		// The old account still logs in and shows "admin", so none of the three refused updates
		// reached the camera.
		assertEquals("admin", text(open("admin", ""), R.id.admin_user_ediText));
	}

	/** As OtherSettings opens it for a camera found on the LAN (camera_ip "0": no fixed IP). */
	private static OtherSettingsAdminLogin open(String user, String pw) throws InterruptedException {
		Intent i = intent(OtherSettingsAdminLogin.class, user, pw).putExtra("camera_ip", "0");
		return start(OtherSettingsAdminLogin.class, i);
	}
}
