package com.cydenex.mCamView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the camera-list job tests do as the user: the list's rows, menus and the add screen. */
final class CameraListUser {
	private CameraListUser() {
	}

	/** Runs the app until the condition holds. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); App.idle(50))
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
	}

	/** Opens the screen the caller just started for a result, built with the caller's Intent. */
	static <T extends Activity> T opened(Activity caller, Class<T> screen) {
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertTrue(request.getComponent().getClassName(), request.getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	/** Hands the screen's result back to its caller, as the framework does when it finishes. */
	static void back(Activity caller, Activity screen) {
		assertTrue("screen finished", screen.isFinishing());
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Fills the add/edit screen's fields (null leaves one as it is) and taps OK. */
	static void type(Activity screen, String name, String id, String password) {
		if (name != null)
			((EditText) screen.findViewById(R.id.cameraName_editText)).setText(name);
		if (id != null)
			((EditText) screen.findViewById(R.id.camId_editText)).setText(id);
		if (password != null)
			((EditText) screen.findViewById(R.id.password_editText)).setText(password);
		screen.findViewById(R.id.ok_idPasswd).performClick();
	}

	/** Adds a camera through the list's "+" button and IdPasswordSettings. */
	static void add(CameraList list, String name, String id, String password) throws InterruptedException {
		list.findViewById(R.id.add_button).performClick();
		IdPasswordSettings screen = opened(list, IdPasswordSettings.class);
		type(screen, name, id, password);
		back(list, screen);
		App.idle(200);
	}

	/** Taps an item of the list's options menu. */
	static void menu(CameraList list, int item) {
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(item));
	}

	static ListView rows(CameraList list) {
		return list.findViewById(R.id.cameraListView);
	}

	static TextView text(CameraList list, int row, int id) {
		return rows(list).getChildAt(row).findViewById(id);
	}

	/** The row's name is drawn black once the camera reports itself online (red before). */
	static boolean online(CameraList list, int row) {
		return rows(list).getChildCount() > row && text(list, row, R.id.camName).getCurrentTextColor() == 0xFF000000;
	}

	/** Long-presses a row and taps the context menu's item with this title. */
	static void longPress(CameraList list, int row, String item) throws InterruptedException {
		assertTrue(rows(list).getChildAt(row).performLongClick());
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int k = 0; k < items.getAdapter().getCount(); k++)
			if (items.getAdapter().getItem(k).toString().equals(item)) {
				shadowOf(items).performItemClick(k);
				App.idle(100);
				return;
			}
		throw new AssertionError("no menu item " + item);
	}

	/** Taps OK on the dialog shown last (a confirmation). */
	static void confirm() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(200);
	}

	/** The message of the dialog shown last. */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** camList in mCamView.db: id|name|password|function bits 0, in the order added. */
	static List<String> camList(Context context) {
		List<String> rows = new ArrayList<String>();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mCamView.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT f_camId, f_camName, f_password, f_function_bits_0 FROM camList ORDER BY rowid", null)) {
			while (c.moveToNext())
				rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
		}
		return rows;
	}

	/** The names the list shows, top to bottom. */
	static List<String> names(CameraList list) {
		List<String> names = new ArrayList<String>();
		for (int k = 0; k < rows(list).getChildCount(); k++)
			names.add(text(list, k, R.id.camName).getText().toString());
		return names;
	}
}
