/*
 * Finds two cameras on the LAN tab, adds the second through LocalIdPasswordSettings, and checks
 * that the camera list tab shows it online. The helpers come from CameraListUser.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraListUser.back;
import static com.cydenex.mCamView.CameraListUser.camList;
import static com.cydenex.mCamView.CameraListUser.message;
import static com.cydenex.mCamView.CameraListUser.names;
import static com.cydenex.mCamView.CameraListUser.online;
import static com.cydenex.mCamView.CameraListUser.opened;
import static com.cydenex.mCamView.CameraListUser.type;
import static com.cydenex.mCamView.CameraListUser.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN search tab > a found camera > LocalIdPasswordSettings > the camera list tab. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchAddTest {
	@Rule
	public App app = new App();

	/**
	 * Reads a row's TextView by id as a string.
	 */
	static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aCameraFoundOnTheLanIsAddedAndListed() throws Exception {
		app.main.getTabHost().setCurrentTab(2);
		LocalSearch search = (LocalSearch) app.main.getCurrentActivity();
		// Waits until the adapter holds two cameras and the list view has laid out three child
		// views.
		until("cameras found", () -> search.listAdapter.getCount() == 2 && search.getListView().getChildCount() == 3);
		View row = search.getListView().getChildAt(1);
		assertEquals("100000001", shown(search.getListView().getChildAt(0), R.id.local_id));
		assertEquals("100000002", shown(row, R.id.local_id));
		assertEquals("192.168.1.50", shown(row, R.id.local_ip));

		// Tapping the row's layout opens the id and password screen, with the name field prefilled
		// with the camera id.
		row.findViewById(R.id.relativeLayout1).performClick();
		LocalIdPasswordSettings screen = opened(search, LocalIdPasswordSettings.class);
		assertEquals("100000002", ((EditText) screen.findViewById(R.id.cameraName_editText)).getText().toString());
		// Enters the name Porch, leaves the second field alone, and sets the password ipcam.
		type(screen, "Porch", null, "ipcam");
		back(search, screen);
		assertEquals("The camera was added to the list.", message());

		app.main.getTabHost().setCurrentTab(1);
		CameraList list = (CameraList) app.main.getCurrentActivity();
		until("listed online", () -> online(list, 0));
		assertEquals(Collections.singletonList("Porch"), names(list));
		// The stored entry joins the id, name, password and a fourth value with "|" separators.
		assertEquals(Collections.singletonList("100000002|Porch|ipcam|15"), camList(list));
	}
}
