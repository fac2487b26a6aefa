/*
 * Robolectric tests that run the whole app through the App rule and work on the camera list, which
 * App leaves as MCamView's current activity. Each test first adds "Hall" (100000001) with the add
 * helper, then opens IdPasswordSettings from the "+" button or the Add menu item and types into
 * it. The tests check the names shown, the stored rows returned by camList, the folder made for
 * the new camera, the ID 000000000 export and 111111111 import, and the messages that refuse a
 * taken, empty or short ID.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraListUser.add;
import static com.cydenex.mCamView.CameraListUser.back;
import static com.cydenex.mCamView.CameraListUser.camList;
import static com.cydenex.mCamView.CameraListUser.menu;
import static com.cydenex.mCamView.CameraListUser.message;
import static com.cydenex.mCamView.CameraListUser.names;
import static com.cydenex.mCamView.CameraListUser.online;
import static com.cydenex.mCamView.CameraListUser.opened;
import static com.cydenex.mCamView.CameraListUser.text;
import static com.cydenex.mCamView.CameraListUser.type;
import static com.cydenex.mCamView.CameraListUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera list "+" (or menu Add) > IdPasswordSettings > the new row, stored and online. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	@Rule
	public App app = new App();

	@Test
	public void twoCamerasAddedByIdAndPasswordAreListedStoredAndTurnOnline() throws Exception {
		// The cast holds only because App.before() ends with the camera list showing inside
		// MCamView.
		CameraList list = (CameraList) app.main.getCurrentActivity();
		add(list, "Hall", "100000001", "ipcam");

		// The second camera comes through the menu item, not the button, so both ways of adding
		// are covered.
		menu(list, R.id.menu_addCamera);
		IdPasswordSettings screen = opened(list, IdPasswordSettings.class);
		type(screen, "Yard", "100000002", "secret");
		back(list, screen);

		// the service's online reply (UDP 6039) shows at the list's next refresh
		until("both online", () -> online(list, 0) && online(list, 1));
		// Order follows insertion: Hall first, Yard second.
		assertEquals(Arrays.asList("Hall", "Yard"), names(list));
		assertEquals("Normal", text(list, 0, R.id.streamingType).getText().toString());
		assertEquals("Mobile", text(list, 1, R.id.streamingType).getText().toString()); // model 111 streams mobile only
		// The stored rows keep the ID, name and password as typed; the last field is 15 for both
		// cameras.
		assertEquals(Arrays.asList("100000001|Hall|ipcam|15", "100000002|Yard|secret|15"), camList(list));
		// The folder named after the camera ID must exist, as each camera's files live there.
		assertTrue(list.getFileStreamPath("100000002").isDirectory());
	}

	/** ID 000000000 keeps a copy of the camera database in the app's own folder; ID 111111111 copies it back. */
	@Test
	public void theListExportedUnderIdZerosIsImportedUnderIdOnes() throws Exception {
		CameraList list = (CameraList) app.main.getCurrentActivity();
		add(list, "Hall", "100000001", "ipcam");
		list.findViewById(R.id.add_button).performClick();
		IdPasswordSettings screen = opened(list, IdPasswordSettings.class);
		// Typing the ID 000000000 writes the backup into the app's own files folder, and nothing
		// is written to external storage.
		type(screen, "Yard", "000000000", "secret");
		assertTrue(new File(screen.getFilesDir(), "list_backup.db").isFile());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "list_backup.db").exists());
		// Yard is added after the export, so the import must drop it again.
		app.addCamera("100000002", "Yard", "secret");
		type(screen, "Porch", "111111111", null);
		// The import closes the screen, and the list is back to the single Hall row kept at export
		// time.
		assertTrue(screen.isFinishing());
		assertEquals(Collections.singletonList("100000001|Hall|ipcam|15"), camList(list));
	}

	@Test
	public void takenEmptyAndShortIdsAreRefusedWithTheCodesMessages() throws Exception {
		CameraList list = (CameraList) app.main.getCurrentActivity();
		add(list, "Hall", "100000001", "ipcam");

		list.findViewById(R.id.add_button).performClick();
		IdPasswordSettings screen = opened(list, IdPasswordSettings.class);
		// A taken ID is refused with a message that names the camera already holding it.
		type(screen, "Yard", "100000001", "ipcam");
		assertEquals("This camera ID is already in use(Hall)", message());
		// An empty ID and an eight-digit ID both break the nine-digit rule and get the same
		// message.
		type(screen, null, "", null);
		assertEquals("The camera ID must be 9 digits.", message());
		type(screen, null, "10000000", null);
		assertEquals("The camera ID must be 9 digits.", message());
		// After all three refusals the screen stays open and the list still holds only Hall.
		assertFalse(screen.isFinishing());
		assertEquals(Collections.singletonList("Hall"), names(list));
		assertEquals(1, camList(list).size());
	}
}
