package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the screens OtherSettings opens, as it opens them, and waits for their AsyncTasks, which
 * talk to the camera service over real UDP, one at a time as on a device.
 */
final class OtherSettingsChild {
	static final String CAMERA = "100000001";
	private static final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "app-tasks");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicInteger pending = new AtomicInteger();

	private OtherSettingsChild() {
	}

	/** OtherSettings' extras: CameraData and the admin user and password it holds. */
	static Intent intent(Class<? extends Activity> screen, String user, String pw) {
		CameraData cd = new CameraData();
		cd.name = "Porch";
		cd.camId = CAMERA;
		cd.password = "ipcam";
		cd.save_account = user;
		cd.save_password = pw;
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		b.putSerializable("admin_account", user);
		b.putSerializable("admin_pw", pw);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
	}

	/** Starts the screen and waits until its requests are answered and shown. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			pending.incrementAndGet();
			serial.execute(() -> {
				try {
					r.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return a;
	}

	/** Runs the main looper until no task is working and nothing is due on it. */
	static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (pending.get() > 0) {
				assertTrue("app tasks still running", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0);
	}

	/** The message of the latest dialog if it still shows, else null. */
	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing())
			return null;
		TextView m = d.findViewById(android.R.id.message);
		return m == null ? null : m.getText().toString();
	}

	/** Presses the latest dialog's button (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
	static void press(int which) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}

	/** Opens the screen with an admin account the camera refuses: its error shows and OK closes it. */
	static void assertRefused(Class<? extends Activity> screen, String user, String pw) throws InterruptedException {
		Activity a = start(screen, intent(screen, user, pw));
		assertEquals(string(R.string.getsettings_get_Other_settings_failed), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
