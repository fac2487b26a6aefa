/*
 * Adds three cameras, then edits the first through the long-press menu, deletes the second the
 * same way and clears the list with the menu's Delete all. After each step it checks both the
 * visible names and the stored entries that camList reads. The edit screen returns to the list
 * through back, and deletes go through a confirmation.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraListUser.back;
import static com.cydenex.mCamView.CameraListUser.camList;
import static com.cydenex.mCamView.CameraListUser.confirm;
import static com.cydenex.mCamView.CameraListUser.longPress;
import static com.cydenex.mCamView.CameraListUser.menu;
import static com.cydenex.mCamView.CameraListUser.names;
import static com.cydenex.mCamView.CameraListUser.opened;
import static com.cydenex.mCamView.CameraListUser.type;
import static com.cydenex.mCamView.CameraListUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera list long-press Edit and Delete, menu Delete all. */
@RunWith(RobolectricTestRunner.class)
public class EditDeleteCameraTest {
	/**
	 * Runs the app around the test; addCamera adds each camera to its camera list.
	 */
	@Rule
	public App app = new App();

	@Test
	public void editRenamesDeleteRemovesOneDeleteAllEmptiesTheList() throws Exception {
		app.addCamera("100000001", "Hall", "ipcam");
		app.addCamera("100000002", "Yard", "ipcam");
		// addCamera returns the CameraList; the third call's list is the one checked from here on.
		CameraList list = app.addCamera("100000003", "Gate", "ipcam");
		until("three rows", () -> names(list).size() == 3);

		// Row 0 is camera 100000001, the first added, whose ID the edit screen shows.
		longPress(list, 0, "Edit camera");
		IdPasswordSettings screen = opened(list, IdPasswordSettings.class);
		assertEquals("100000001", ((EditText) screen.findViewById(R.id.camId_editText)).getText().toString());
		// A new name and a new password are typed; the null field is passed as null to type.
		type(screen, "Front door", null, "newpass");
		back(list, screen);
		until("renamed", () -> names(list).get(0).equals("Front door"));
		// Each stored entry starts with ID, name and password separated by "|"; the entry itself
		// is the failure message.
		assertTrue(camList(list).get(0), camList(list).get(0).startsWith("100000001|Front door|newpass|"));

		// Row 1 is Yard, so after the confirmed delete Front door and Gate remain in order.
		longPress(list, 1, "Delete");
		confirm();
		until("one deleted", () -> names(list).equals(Arrays.asList("Front door", "Gate")));
		assertEquals(2, camList(list).size());
		assertTrue(camList(list).get(1).startsWith("100000003|Gate|"));

		// Delete all also asks for confirmation before the list and its stored entries are
		// emptied.
		menu(list, R.id.menu_delAllCameras);
		confirm();
		until("all deleted", () -> names(list).isEmpty());
		assertEquals(Collections.emptyList(), camList(list));
	}
}
