/*
 * Drives the camera's Wi-Fi screens against the CameraService rule: the network list, its
 * IP-settings child and its add-network child. The first test checks the scan list rows, then
 * chooses Home with a key. It checks that only the chosen row offers IP settings and that static
 * addresses saved there come back. The second test adds an SSID by hand and checks that a blank
 * name is refused. It then checks that a WEP key of the wrong length is refused and one of the
 * right length is accepted. Each open() builds a fresh screen, so later checks read back what the
 * camera kept, not what one screen remembers.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.press;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The camera's Wi-Fi scan list, choosing a network with its key, and its IP settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiNetworkTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void chosenNetworkAndItsIpSettingsAreSavedAndShownOnReopening() throws Exception {
		OtherSettingsnetwork wifi = open();
		assertEquals("CamNet", text(wifi, R.id.wifi_select_ap));
		View home = row(wifi, 0), guest = row(wifi, 1);
		assertEquals("Home", name(home));
		// Icons are compared by the resource id the drawable was made from, so the test checks
		// which drawable was set (four bars for Home, two for Guest), not its pixels.
		assertEquals(R.drawable.icon_wifi_scan_4, icon(home, R.id.network_wifi_lavel));
		assertEquals(View.VISIBLE, home.findViewById(R.id.network_wifi_lock).getVisibility());
		assertEquals("Guest", name(guest));
		assertEquals(R.drawable.icon_wifi_scan_2, icon(guest, R.id.network_wifi_lavel));
		assertEquals(View.GONE, guest.findViewById(R.id.network_wifi_lock).getVisibility());

		home.findViewById(R.id.network_name).performClick();
		settle();
		// Tapping a network's name opens a key dialog, fetched here as the latest dialog once
		// settle() has run.
		AlertDialog key = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) key.findViewById(R.id.pw)).setText("home-secret");
		press(AlertDialog.BUTTON_POSITIVE);
		// The choice shows on this screen straight away, before any reopening.
		assertEquals("Home", text(wifi, R.id.wifi_select_ap));

		wifi = open();
		assertEquals("Home", text(wifi, R.id.wifi_select_ap));
		home = row(wifi, 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.network_settings).getVisibility());
		// Only the chosen network's row offers IP settings; Guest's button is INVISIBLE, which
		// keeps its space, not GONE.
		assertEquals(View.INVISIBLE, row(wifi, 1).findViewById(R.id.network_settings).getVisibility());

		home.findViewById(R.id.network_settings).performClick();
		// The settings button starts the IP screen for a result, and Robolectric only records that
		// start, so the test builds the screen itself from the captured intent.
		ShadowActivity.IntentForResult ip = shadowOf(wifi).getNextStartedActivityForResult();
		OtherSettingsnetworkWifiScanInfo info = start(OtherSettingsnetworkWifiScanInfo.class, ip.intent);
		// DHCP is selected before any change.
		assertTrue(((RadioButton) info.findViewById(R.id.network_dhcp_radio)).isChecked());
		info.findViewById(R.id.network_static_radio).performClick();
		type(info, R.id.network_IPAddress_editText, "192.168.7.20");
		type(info, R.id.network_sub_mask_textView_editText, "255.255.255.0");
		type(info, R.id.network_Default_gateway_editText, "192.168.7.1");
		type(info, R.id.network_PreDnsServer_editText, "192.168.7.1");
		type(info, R.id.network_AltemateDnsServer_editText, "9.9.9.9");
		info.findViewById(R.id.network_wired_update).performClick();
		settle();
		// The IP screen is only expected to be finishing once the main looper has been advanced
		// two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// The result is handed back to the list screen by hand, because Robolectric does not
		// deliver it between the two activities.
		shadowOf(wifi).receiveResult(ip.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		settle();

		wifi = open();
		row(wifi, 0).findViewById(R.id.network_settings).performClick();
		info = start(OtherSettingsnetworkWifiScanInfo.class, shadowOf(wifi).getNextStartedActivityForResult().intent);
		// A screen built from scratch shows static and the typed addresses, so they were stored by
		// the camera.
		assertTrue(((RadioButton) info.findViewById(R.id.network_static_radio)).isChecked());
		assertEquals("192.168.7.20", text(info, R.id.network_IPAddress_editText));
		assertEquals("192.168.7.1", text(info, R.id.network_Default_gateway_editText));
		assertEquals("9.9.9.9", text(info, R.id.network_AltemateDnsServer_editText));
	}

	@Test
	public void networkAddedBySsidIsListedAndChosen() throws Exception {
		OtherSettingsnetwork wifi = open();
		ListView list = wifi.getListView();
		list.findViewById(R.id.network_add_bt).performClick();
		ShadowActivity.IntentForResult add = shadowOf(wifi).getNextStartedActivityForResult();
		OtherSettingsnetworkWifiAddAP ap = start(OtherSettingsnetworkWifiAddAP.class, add.intent);
		// An SSID of only spaces counts as blank, so the add screen stays open and returns
		// nothing.
		type(ap, R.id.network_wifi_ssid_et, "   ");
		ap.findViewById(R.id.network_wifi_add_bt).performClick();
		assertFalse("a blank SSID is not returned", ap.isFinishing());
		type(ap, R.id.network_wifi_ssid_et, "Attic");
		ap.findViewById(R.id.network_wifi_wep_rb).performClick();
		ap.findViewById(R.id.network_wifi_add_bt).performClick();
		assertTrue(ap.isFinishing());
		shadowOf(wifi).receiveResult(add.intent, shadowOf(ap).getResultCode(), shadowOf(ap).getResultIntent());
		settle();
		// The added network comes in as row 2, after Home and Guest, and WEP gives it a lock.
		View attic = row(wifi, 2);
		assertEquals("Attic", name(attic));
		assertEquals(View.VISIBLE, attic.findViewById(R.id.network_wifi_lock).getVisibility());

		attic.findViewById(R.id.network_name).performClick();
		settle();
		AlertDialog key = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) key.findViewById(R.id.pw)).setText("abc");
		press(AlertDialog.BUTTON_POSITIVE);
		// a WEP key of another length than 5, 10, 13 or 26 is refused and not sent
		assertEquals(string(R.string.network_wifi_encrypt_error), dialogMessage());
		// This second press closes the error message itself.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("CamNet", text(open(), R.id.wifi_select_ap));

		attic = row(wifi, 2);
		attic.findViewById(R.id.network_name).performClick();
		settle();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pw)).setText("wep12");
		// wep12 has five characters, one of the allowed WEP lengths, so this time Attic becomes
		// the chosen network.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Attic", text(open(), R.id.wifi_select_ap));
	}

	/**
	 * Every call builds a new OtherSettingsnetwork from an intent with the arguments admin and an
	 * empty string.
	 */
	private static OtherSettingsnetwork open() throws InterruptedException {
		return start(OtherSettingsnetwork.class, intent(OtherSettingsnetwork.class, "admin", ""));
	}

	/** The list row at position, laid out as the user sees it. */
	private static View row(OtherSettingsnetwork wifi, int position) {
		// ListView only creates row views during layout, so it is measured and laid out at 480 by
		// 800 first. getChildAt counts from the first visible row: position 2 with first visible 0
		// is child 2. A row beyond the 800-pixel height would give null.
		ListView list = wifi.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.network_name)).getText().toString();
	}

	/**
	 * Returns the resource id the row's image was created from, read through Robolectric's
	 * drawable shadow.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
