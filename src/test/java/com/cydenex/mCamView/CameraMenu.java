package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The camera list's long-press menu and the settings screens it opens, driven as a user does. */
final class CameraMenu {
	private CameraMenu() {
	}

	/**
	 * Adds a camera as CameraList takes one back from IdPasswordSettings, with "save admin" as
	 * given and no account saved yet; waits for its online status (model, function bits).
	 */
	static CameraList add(App app, String id, boolean saveAdmin) throws InterruptedException {
		CameraData cd = App.camera(id, "Cam " + id.substring(7), "ipcam");
		cd.save_admin = saveAdmin ? 1 : 0;
		CameraList list = app.addCamera(cd);
		until("online status", () -> MCamView.camDataArray.get(MCamView.camDataArray.size() - 1).function_bits != null);
		return list;
	}

	/** Long-presses the camera's row and taps the menu item; returns what the list starts. */
	static IntentForResult choose(CameraList list, String id, String item) throws InterruptedException {
		ListView rows = list.findViewById(R.id.cameraListView);
		int position = 0;
		while (!MCamView.camDataArray.get(position).camId.equals(id))
			position++;
		final int row = position;
		until("row shown", () -> rows.getChildAt(row - rows.getFirstVisiblePosition()) != null);
		assertTrue(rows.getChildAt(row - rows.getFirstVisiblePosition()).performLongClick());
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		int k = 0;
		while (!item.equals(items.getAdapter().getItem(k).toString()))
			k++;
		shadowOf(items).performItemClick(k);
		return shadowOf(list).getNextStartedActivityForResult();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens a picker from a row, taps a choice that shows and leaves with its back button. */
	static void pick(Activity screen, int row, int choice) throws ClassNotFoundException {
		screen.findViewById(row).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = open(started.intent);
		View c = picker.findViewById(choice);
		assertTrue(c.isShown());
		c.performClick();
		back(screen, started, picker, R.id.cancel_videoSettings);
	}

	/** A screen's back button, its result handed to the screen that started it. */
	static void back(Activity caller, IntentForResult started, Activity screen, int button) {
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Types into the admin login prompt, which must be showing, and taps OK. */
	static void login(String user, String password) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Authentication", shadowOf(prompt).getTitle().toString());
		((EditText) prompt.findViewById(R.id.username_edit)).setText(user);
		((EditText) prompt.findViewById(R.id.password_edit)).setText(password);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits until no progress dialog shows (the app's request has its reply). */
	static void settled() throws InterruptedException {
		until("progress dialog closes", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	/** Runs the main looper (its clock too) until the condition holds; the service works meanwhile. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		} while (!condition.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The saved admin flag, account and password of the camera's camList row. */
	static String saved(Activity a, String id) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("mCamView.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select f_saveAdmin, f_savaAccount, f_savaPassword from camList where f_camId = ?",
				new String[] { id })) {
			assertTrue(c.moveToFirst());
			return c.getInt(0) + " " + c.getString(1) + " [" + c.getString(2) + "]";
		} finally {
			db.close();
		}
	}
}
