package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The Wi-Fi setup tab shows the phone's Wi-Fi as a QR code; the camera that read it calls back. */
@RunWith(RobolectricTestRunner.class)
public class WifiQrSetupTest {
	@Rule
	public App app = new App();

	/**
	 * Set by showQrCode, and read afterwards to return the QR screen's result to the setup screen
	 * that asked for it.
	 */
	WifiEasyEasySetup1 setup;
	/**
	 * The captured start of the QR screen; its request code goes back with the result.
	 */
	IntentForResult request;

	/** Phone on Wi-Fi "home" at 192.168.1.42: tab 3, Next, the password, OK; returns the QR screen. */
	WifiEasyEasySetup3 showQrCode(String password) throws Exception {
		app.main.getTabHost().setCurrentTab(3);
		setup = (WifiEasyEasySetup1) app.main.getCurrentActivity();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.42"));
		WifiManager wifi = (WifiManager) setup.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		// a phone keeps a hotspot setting even with the hotspot off
		WifiConfiguration hotspot = new WifiConfiguration();
		hotspot.SSID = "AndroidAP";
		// setWifiApConfiguration is not in WifiManager's public API, so it is called by
		// reflection.
		ReflectionHelpers.callInstanceMethod(wifi, "setWifiApConfiguration", ClassParameter.from(WifiConfiguration.class, hotspot));
		setup.findViewById(R.id.next).performClick();
		App.idle(100);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog offers the connected SSID home, not the hotspot's AndroidAP set above.
		assertEquals("home", ((TextView) dialog.findViewById(R.id.SSID)).getText().toString());
		((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(100);
		// Robolectric only records the QR screen's start for a result from the main activity, so
		// the screen is built here from that intent.
		request = shadowOf((Activity) app.main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(WifiEasyEasySetup3.class, request.intent).setup().get();
	}

	/** What the camera reads from the screen. */
	static String readQrCode(WifiEasyEasySetup3 qr) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.QRImage)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		// The bitmap's ARGB pixels go through a luminance source and a hybrid binarizer to ZXing's
		// QR reader. The reader throws if it finds no code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void camerasThatReadTheCodeAreAddedToTheList() throws Exception {
		addByQrCode("100000003", "camPassword3");
		ListView cameras = app.main.getCurrentActivity().findViewById(R.id.cameraListView);
		assertEquals(1, cameras.getAdapter().getCount());
		assertEquals("100000003", ((TextView) cameras.getChildAt(0).findViewById(R.id.camName)).getText().toString());
		// a connection that closes without a line, then a second camera, with a shorter password than the first one's
		new Socket("127.0.0.1", 9000).close();
		addByQrCode("100000004", "pw4");
		// Reads the app's database directly and orders the rows by f_camId, so the rows come in
		// the order the cameras were added. pw4 reading back exactly shows that nothing of the
		// longer camPassword3 carried over.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.main.getDatabasePath("mCamView.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor row = db.rawQuery("SELECT f_camName, f_password FROM camList ORDER BY f_camId", null)) {
			assertTrue(row.moveToFirst());
			assertEquals("100000003", row.getString(0));
			assertEquals("camPassword3", row.getString(1));
			assertTrue(row.moveToNext());
			assertEquals("100000004", row.getString(0));
			assertEquals("pw4", row.getString(1));
		}
	}

	/** Shows the code; the camera that read it joins the Wi-Fi and calls back with the code's first character. */
	private void addByQrCode(String id, String password) throws Exception {
		// The phone's Wi-Fi password is the same for each camera; only the camera's own id and
		// password differ.
		WifiEasyEasySetup3 qr = showQrCode("s3cret pass");
		String text = readQrCode(qr);
		// The first character is not checked, but it is echoed back below; the rest is the fixed
		// 2A, the SSID home, the separator &!^~ and the password with its space.
		assertEquals("2Ahome&!^~s3cret pass", text.substring(1));
		try (Socket camera = new Socket("127.0.0.1", 9000)) {
			OutputStream out = camera.getOutputStream();
			// For the first camera the line is that character, then -100000003-camPassword3, with
			// no line end. The socket only closes when the try block ends.
			out.write((text.charAt(0) + "-" + id + "-" + password).getBytes("US-ASCII"));
			out.flush();
			// Runs the looper in 100 ms steps for at most five seconds, stopping early once the QR
			// screen is finishing.
			for (long end = System.currentTimeMillis() + 5000; !qr.isFinishing() && System.currentTimeMillis() < end; )
				App.idle(100);
		}
		assertTrue(qr.isFinishing());
		// The result is passed to the setup screen's onActivityResult by hand, under the request
		// code of the captured start.
		setup.onActivityResult(request.requestCode, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		App.idle(1000);
		// A success switches to tab 1, the tab holding the camera list.
		assertEquals(1, app.main.getTabHost().getCurrentTab());
	}

	@Test
	public void noCameraWithinTheWaitShowsTheTimeoutMessage() throws Exception {
		WifiEasyEasySetup3 qr = showQrCode("s3cret pass");
		// idleFor runs the looper one second past TIMEOUT, read as seconds, which is enough for
		// the timeout dialog to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(WifiEasyEasySetup3.TIMEOUT + 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(qr.getString(R.string.wifi_easy_set_up_timeout), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(100);
		assertTrue(qr.isFinishing());
		setup.onActivityResult(request.requestCode, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		App.idle(500);
		// After a timeout the app stays on tab 3, and switching to tab 1 shows an empty camera
		// list.
		assertEquals(3, app.main.getTabHost().getCurrentTab());
		app.main.getTabHost().setCurrentTab(1);
		ListView cameras = app.main.getCurrentActivity().findViewById(R.id.cameraListView);
		assertEquals(0, cameras.getAdapter().getCount());
	}
}
