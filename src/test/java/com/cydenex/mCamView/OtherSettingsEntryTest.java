/*
 * Checks the admin gate in front of the Other settings menu and the menu built behind it. The
 * screen opens with an authentication dialog and an empty menu. A correct account fills three
 * groups from the features the camera reports; a wrong or empty one shows an error whose OK brings
 * the dialog back. Admin login then opens either at once or after the camera's address is compared
 * with the phone's Wi-Fi network and mask, and otherwise gives a same-network warning.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.otherSettings;
import static com.cydenex.mCamView.FromCameraList.rows;
import static com.cydenex.mCamView.FromCameraList.signIn;
import static com.cydenex.mCamView.FromCameraList.tap;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.press;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Other settings from the camera list: the admin account gate and the menu it builds. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsEntryTest {
	@Rule
	public App app = new App();

	@Test
	public void theAccountOpensTheMenuOfTheCamerasTypesAndTheLanDecidesOnAdminLogin() throws Exception {
		OtherSettings os = otherSettings(app);
		// Before any account is typed, the authentication dialog is up and group 0 has no rows.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.authentication), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(rows(os, 0).isEmpty());

		signIn("admin", "");
		// the camera reports Wi-Fi (18), 3G (79), speaker (74), DI (45), SD (50); no cloud storage (model 4)
		assertEquals(labels(R.string.network_wired_network, R.string.network_wifiSecurity, R.string.network_3gSetting,
				R.string.network_advanced), rows(os, 0));
		assertEquals(labels(R.string.schedule_Emailftp_alarm, R.string.schedule_schedule_speaker_alarm,
				R.string.schedule_dido_settings, R.string.schedule_sdCard,
				R.string.schedule_schedule), rows(os, 1));
		assertEquals(labels(R.string.admin_login, R.string.admin_date_time, R.string.admin_upgrade, R.string.menu_reboot),
				rows(os, 2));

		// the camera says it is on the phone's LAN (C8 0.0.0.1): admin login opens at once
		Intent login = tap(os, 2, R.string.admin_login);
		// tap returns the intent it started; this one opens the admin login screen with the
		// account typed at the gate.
		assertEquals(OtherSettingsAdminLogin.class.getName(), login.getComponent().getClassName());
		// On the LAN reply, the camera IP extra carries "0" rather than an address.
		assertEquals("0", login.getStringExtra("camera_ip"));
		assertEquals("admin", login.getSerializableExtra("admin_account"));

		// after a login the next tap probes the camera's address (0x5E) against the phone's Wi-Fi
		loggedIn(os, login);
		phoneOnWifi("192.168.1.23");
		login = tap(os, 2, R.string.admin_login);
		assertEquals(OtherSettingsAdminLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("192.168.1.50", login.getStringExtra("camera_ip"));

		loggedIn(os, login);
		phoneOnWifi("10.0.0.23");
		assertNull(tap(os, 2, R.string.admin_login));
		assertEquals(string(R.string.admin_login_check_same_network), dialogMessage());
	}

	@Test
	public void aWrongOrEmptyAccountBringsTheDialogBack() throws Exception {
		OtherSettings os = otherSettings(app);
		signIn("admin", "guess");
		// A wrong password shows an error and leaves the menu empty.
		assertEquals(string(R.string.usernameerror), dialogMessage());
		assertTrue(rows(os, 0).isEmpty());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.authentication), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

		signIn("", "");
		// Both fields empty give a different error from a wrong account.
		assertEquals(string(R.string.authnotnull), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		signIn("admin", "");
		// A later correct retry still works: the admin group gets its four rows and the screen
		// stays open.
		assertEquals(4, rows(os, 2).size());
		assertFalse(os.isFinishing());
	}

	private static List<String> labels(int... ids) {
		// Resolves the string IDs in the given order, so the comparison also checks row order.
		String[] s = new String[ids.length];
		for (int k = 0; k < ids.length; k++)
			s[k] = string(ids[k]);
		return Arrays.asList(s);
	}

	/** The admin login screen returns with the account unchanged. */
	private static void loggedIn(OtherSettings os, Intent login) {
		// The result extras are as the login screen returns them: the admin account unchanged,
		// plus the camera password.
		shadowOf(os).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra("admin_user", "admin").putExtra("admin_pw", "").putExtra("ipcam_pw", "ipcam"));
	}

	/** The phone's Wi-Fi address on a /24 network. */
	private static void phoneOnWifi(String address) throws Exception {
		// Robolectric's Wi-Fi manager is given a connection with this address and a DHCP mask for
		// the address check to read.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.netmask = 0x00FFFFFF; // 255.255.255.0, lowest byte first
		shadowOf(wifi).setDhcpInfo(dhcp);
	}
}
