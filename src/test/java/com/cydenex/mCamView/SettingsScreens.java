package com.cydenex.mCamView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the settings-screen tests share: the camera a caller hands over, and waiting on the app. */
final class SettingsScreens {
	private SettingsScreens() {
	}

	/** A camera as the camera list holds it, with the function bits the service reports (cloud only on 23 and 112, no V2 bit). */
	static CameraData camera(String id, int model) {
		CameraData cd = new CameraData();
		cd.camId = id;
		cd.name = "Cam " + id.substring(7);
		cd.password = "ipcam";
		cd.model_id = model;
		cd.function_bits = new byte[] { 0x0f, (byte) (model == 23 || model == 112 ? 0x03 : 0x01), 0, 0, 0, 0, 0 };
		return cd;
	}

	/** The Intent OtherSettings builds for its schedule children: camera and admin account. */
	static Intent otherSettingsChild(Class<? extends Activity> screen, CameraData cd) {
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		b.putSerializable("admin_account", "admin");
		b.putSerializable("admin_pw", "");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
	}

	/** Runs the main looper until the condition holds; the app's tasks talk to the service meanwhile. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the progress dialog of a task to close. */
	static void settled() throws InterruptedException {
		until("progress dialog closes", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}
}
