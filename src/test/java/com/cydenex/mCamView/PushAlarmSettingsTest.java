/*
 * Covers the Alarm notification screen opened from the camera list. open() picks the menu item by
 * its label, and signedIn() answers the login dialog as admin. update() saves and hands the
 * screen's result back to the list with request code 7, and saveTriggers() chains these the way a
 * user would. Tests check what the camera from GssStandIn stores and the app's own SQLite row.
 * They also check a resend request on UDP port 6041 and the route to the account settings when the
 * phone has no push id.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import gssc.GssStandIn;
import gssc.GssStore;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Camera list long-press > Alarm notification. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmSettingsTest {
	@Rule
	public App app = new App();

	/** Long-presses the camera's row and picks Alarm notification; the screen it starts. */
	static PushNotification open(CameraList list) {
		// The list gets an exact 480x800 measure and layout so that it creates row views; without
		// them getChildAt(0) has no row to long-press.
		ListView cameras = list.findViewById(R.id.cameraListView);
		cameras.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		cameras.layout(0, 0, 480, 800);
		cameras.getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Clicks every item whose label matches; the loop does not stop at the first match.
		for (int i = 0; i < menu.getCount(); i++)
			if (menu.getItemAtPosition(i).toString().equals("Alarm notification"))
				menu.performItemClick(null, i, 0);
		// Drops the intent from the plain started-activity queue, then builds the screen from the
		// one started for result.
		shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(PushNotification.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** Opens the screen and signs in as the camera's admin; the settings it shows. */
	static PushNotification signedIn(CameraList list) throws InterruptedException {
		PushNotification pn = open(list);
		AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) auth.findViewById(R.id.username_edit)).setText("admin");
		auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls until the Update button exists, so callers only touch the settings once they are
		// on screen.
		until("settings shown", () -> pn.findViewById(R.id.push_update) != null);
		return pn;
	}

	/** Taps Update, waits for the screen to close and hands its result to the list. */
	static void update(CameraList list, PushNotification pn) throws InterruptedException {
		pn.findViewById(R.id.push_update).performClick();
		// isFinishing turns true when the save is done and the screen closes itself; until keeps
		// checking until then.
		until("settings saved", pn::isFinishing);
		// Passes 7 as the request code, with the screen's result code and intent, to the list's
		// own onActivityResult, since no real activity stack does so here.
		list.onActivityResult(7, shadowOf(pn).getResultCode(), shadowOf(pn).getResultIntent());
	}

	/** Opens the screen and saves the triggers of the toggles given, as a user does. */
	static void saveTriggers(CameraList list, int... toggles) throws InterruptedException {
		PushNotification pn = signedIn(list);
		for (int id : toggles)
			pn.findViewById(id).performClick();
		update(list, pn);
	}

	static boolean on(PushNotification pn, int id) {
		return ((CompoundButton) pn.findViewById(id)).isChecked();
	}

	static String text(PushNotification pn, int id) {
		return ((TextView) pn.findViewById(id)).getText().toString();
	}

	@Test
	public void triggersAndLimitsAreSavedWithThePhonesPushIdAndShownOnReopening() throws Exception {
		CameraList list = app.addCamera("100000001", "Front door", "ipcam");
		PushNotification pn = signedIn(list);
		pn.findViewById(R.id.push_motion_tb).performClick();
		pn.findViewById(R.id.push_pir_tb).performClick();
		pn.findViewById(R.id.push_temp_tb).performClick();
		// p_f is checked and p_c is not after reopening, so the two act as one choice; the bounds
		// 95 and 41 are typed with p_f chosen.
		pn.findViewById(R.id.p_f).performClick();
		((EditText) pn.findViewById(R.id.push_higher_bound)).setText("95");
		((EditText) pn.findViewById(R.id.push_lower_bound)).setText("41");
		update(list, pn);

		// the camera holds this phone's push id, device id, triggers and name
		GssStore cam = GssStandIn.camera("100000001");
		String pushId = GCMRegistrar.getRegistrationId(app.main);
		assertTrue(pushId.length() > 0);
		// Values are compared after trim(), so padding around the stored bytes does not matter.
		assertEquals(pushId, new String(cam.value(0xA5)).trim());
		assertEquals(MCamView.deviceId, new String(cam.value(0xD2)).trim());
		// Reads the value as a 4-byte int in ByteBuffer's default big-endian order. The three
		// toggles switched on give 1 + 8 + 16 = 25.
		assertEquals(1 + 8 + 16, ByteBuffer.wrap(cam.value(0xA6)).getInt());
		assertEquals("Front door", new String(cam.value(0xB0)).trim());

		// Opens the app's mCamView.db read-only to check that the camera's row in camList holds
		// the same trigger value and push id.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.main.getDatabasePath("mCamView.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select f_push_trigger, f_registrationId from camList where f_camId = ?",
				new String[] { "100000001" })) {
			assertTrue(c.moveToFirst());
			assertEquals(1 + 8 + 16, c.getInt(0));
			assertEquals(pushId, c.getString(1));
		} finally {
			// The cursor closes through try-with-resources; the database closes here, even when an
			// assertion fails.
			db.close();
		}

		// A second sign-in builds a new screen, so these checks read back the saved state. The two
		// toggles that were not clicked stay off.
		pn = signedIn(list);
		assertTrue(on(pn, R.id.push_motion_tb) && on(pn, R.id.push_pir_tb) && on(pn, R.id.push_temp_tb));
		assertTrue(!on(pn, R.id.push_di_tb) && !on(pn, R.id.push_sound_tb));
		assertTrue(on(pn, R.id.p_f) && !on(pn, R.id.p_c));
		assertEquals("95", text(pn, R.id.push_higher_bound));
		assertEquals("41", text(pn, R.id.push_lower_bound));
	}

	/** The camera service asks for the push settings again (0xFC on port 6041): each camera gets its own name. */
	@Test
	public void aResendSendsEachCameraItsOwnSettings() throws Exception {
		app.addCamera("100000001", "Front door", "ipcam");
		app.addCamera("100000002", "Garage", "ipcam");
		for (CameraData cd : MCamView.camDataArray)
			cd.push_resend_status = 1;
		byte[] resend = { (byte) 0xAB, (byte) 0xCD, 0, 6, 1, (byte) 0xFC, (byte) 0xF4, 1, 1, (byte) 0xFE };
		try (DatagramSocket service = new DatagramSocket()) {
			service.send(new DatagramPacket(resend, resend.length, InetAddress.getByName("127.0.0.1"), 6041));
		}
		// Polls until both cameras have a non-empty name; name() returns "" while nothing is
		// stored yet.
		until("both cameras set", () -> name("100000001").length() > 0 && name("100000002").length() > 0);
		assertEquals("Front door", name("100000001"));
		assertEquals("Garage", name("100000002"));
	}

	static String name(String camId) {
		byte[] v = GssStandIn.camera(camId).value(0xB0);
		// A null value, with nothing stored under the key, reads as an empty name.
		return v == null ? "" : new String(v).trim();
	}

	@Test
	public void withoutAPushIdTheScreenLeadsToTheAccountSettings() throws Exception {
		CameraList list = app.addCamera("100000001", "Front door", "ipcam");
		// With no registration id the screen shows a warning instead of the login dialog.
		GCMBaseIntentService.now_regID = null; // the push service has handed this phone no id
		PushNotification pn = open(list);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Could not set the notification.", shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the app for a moment after OK, before the screen's result is handed to the list
		// with request code 7.
		App.idle(100);
		list.onActivityResult(7, shadowOf(pn).getResultCode(), shadowOf(pn).getResultIntent());
		// The list then starts Android's add-account settings screen.
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(list).getNextStartedActivity().getAction());
	}
}
