package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the other-settings screens as a user does: a long press on the camera's row in the
 * camera list, "Other settings" in its menu, the account in the authentication dialog, then a
 * row of the menu OtherSettings builds.
 */
final class FromCameraList {
	static final String CAMERA = "100000001";

	private FromCameraList() {
	}

	/** Adds camera 100000001 (no saved admin account) and opens its other settings. */
	static OtherSettings otherSettings(App app) throws InterruptedException {
		CameraList list = app.addCamera(CAMERA, "Porch", "ipcam");
		ListView cameras = list.findViewById(R.id.cameraListView);
		assertTrue(cameras.getChildAt(0).performLongClick());
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int item = 0;
		while (!menu.getItemAtPosition(item).toString().equals(list.getString(R.string.conmenu_other_settings)))
			item++;
		shadowOf(menu).performItemClick(item);
		shadowOf(list).getNextStartedActivityForResult();
		return OtherSettingsChild.start(OtherSettings.class, shadowOf(list).getNextStartedActivity());
	}

	/** Opens the other settings and signs in with the camera's admin account. */
	static OtherSettings signedIn(App app) throws InterruptedException {
		OtherSettings os = otherSettings(app);
		signIn("admin", "");
		return os;
	}

	/** Types the account into the authentication dialog and presses OK. */
	static void signIn(String user, String pw) throws InterruptedException {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText(user);
		((EditText) d.findViewById(R.id.password_edit)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The row labels of a menu group (0 network, 1 schedule, 2 admin). */
	static List<String> rows(OtherSettings os, int group) {
		ExpandableListAdapter menu = os.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int c = 0; menu != null && c < menu.getChildrenCount(group); c++)
			rows.add(menu.getChild(group, c).toString());
		return rows;
	}

	/** Taps the row with this label; returns the Intent of the screen it starts, or null. */
	static Intent tap(OtherSettings os, int group, int label) throws InterruptedException {
		int child = rows(os, group).indexOf(os.getString(label));
		assertTrue("no row " + os.getString(label), child >= 0);
		ExpandableListView list = os.getExpandableListView();
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		settle();
		return shadowOf(os).getNextStartedActivity();
	}

	/** Taps the row and starts the screen it opens as the app does. */
	static <T extends android.app.Activity> T open(OtherSettings os, int group, int label, Class<T> screen)
			throws InterruptedException {
		Intent i = tap(os, group, label);
		assertNotNull("nothing opened", i);
		assertTrue(screen.getName().equals(i.getComponent().getClassName()));
		return OtherSettingsChild.start(screen, i);
	}
}
