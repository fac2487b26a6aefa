/*
 * Drives OtherSettingsnetworkWired against the CameraService rule. The first test reads the
 * camera's starting wired settings, switches to a static address and types five addresses. It then
 * saves them and checks that a freshly built screen shows them. The second test makes three
 * refusals in turn: an empty DNS field, a three-part address and a non-numeric part. Each gets its
 * own message, and a new screen afterwards still shows the old address.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wired network settings are read, switched to a static address, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class WiredNetworkTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void staticAddressIsSavedAndShownOnReopening() throws Exception {
		OtherSettingsnetworkWired wired = start(OtherSettingsnetworkWired.class,
				intent(OtherSettingsnetworkWired.class, "admin", ""));
		// The camera's starting addresses fill the fields even while DHCP is selected.
		assertTrue(((RadioButton) wired.findViewById(R.id.network_dhcp_radio)).isChecked());
		assertEquals("192.168.1.50", text(wired, R.id.network_IPAddress_editText));
		assertEquals("255.255.255.0", text(wired, R.id.network_sub_mask_textView_editText));
		assertEquals("192.168.1.1", text(wired, R.id.network_Default_gateway_editText));
		assertEquals("192.168.1.1", text(wired, R.id.network_PreDnsServer_editText));
		assertEquals("0.0.0.0", text(wired, R.id.network_AltemateDnsServer_editText));

		wired.findViewById(R.id.network_static_radio).performClick();
		// Choosing static enables the address fields so they can be typed into.
		assertTrue(wired.findViewById(R.id.network_IPAddress_editText).isEnabled());
		type(wired, R.id.network_IPAddress_editText, "10.0.0.77");
		type(wired, R.id.network_sub_mask_textView_editText, "255.0.0.0");
		type(wired, R.id.network_Default_gateway_editText, "10.0.0.1");
		type(wired, R.id.network_PreDnsServer_editText, "8.8.8.8");
		type(wired, R.id.network_AltemateDnsServer_editText, "8.8.4.4");
		wired.findViewById(R.id.network_wired_update).performClick();
		settle();
		// The update message shows first. Once the looper has run two more seconds no message is
		// showing, which the test takes as a save without an error.
		assertEquals(string(R.string.settings_updated), dialogMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull("saved without an error", dialogMessage());

		OtherSettingsnetworkWired again = start(OtherSettingsnetworkWired.class,
				intent(OtherSettingsnetworkWired.class, "admin", ""));
		// A screen built from scratch reads the settings back from the camera, not from the first
		// screen.
		assertTrue(((RadioButton) again.findViewById(R.id.network_static_radio)).isChecked());
		assertEquals("10.0.0.77", text(again, R.id.network_IPAddress_editText));
		assertEquals("255.0.0.0", text(again, R.id.network_sub_mask_textView_editText));
		assertEquals("10.0.0.1", text(again, R.id.network_Default_gateway_editText));
		assertEquals("8.8.8.8", text(again, R.id.network_PreDnsServer_editText));
		assertEquals("8.8.4.4", text(again, R.id.network_AltemateDnsServer_editText));
	}

	@Test
	public void emptyOrMalformedAddressShowsTheCodesMessageAndSendsNothing() throws Exception {
		OtherSettingsnetworkWired wired = start(OtherSettingsnetworkWired.class,
				intent(OtherSettingsnetworkWired.class, "admin", ""));
		wired.findViewById(R.id.network_static_radio).performClick();

		// All three cases reuse one screen, so the earlier typed fields stay and each case changes
		// one field.
		type(wired, R.id.network_AltemateDnsServer_editText, "");
		wired.findViewById(R.id.network_wired_update).performClick();
		settle();
		// An empty alternate DNS field gets the DNS-not-empty message.
		assertEquals(string(R.string.network_dns_value_not_null), dialogMessage());

		type(wired, R.id.network_AltemateDnsServer_editText, "8.8.4.4");
		// 10.0.0 has three parts and gets the general error message; 10.0.0.x below has four parts
		// but one is not a number, and gets the email_range message.
		type(wired, R.id.network_IPAddress_editText, "10.0.0");
		wired.findViewById(R.id.network_wired_update).performClick();
		settle();
		assertEquals(string(R.string.error), dialogMessage());

		type(wired, R.id.network_IPAddress_editText, "10.0.0.x");
		wired.findViewById(R.id.network_wired_update).performClick();
		settle();
		assertEquals(string(R.string.email_range), dialogMessage());

		OtherSettingsnetworkWired again = start(OtherSettingsnetworkWired.class,
				intent(OtherSettingsnetworkWired.class, "admin", ""));
		assertEquals("nothing was sent", "192.168.1.50", text(again, R.id.network_IPAddress_editText));
		assertFalse(again.isFinishing());
	}
}
