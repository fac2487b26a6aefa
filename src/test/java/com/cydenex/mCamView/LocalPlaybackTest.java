/*
 * Drives the Playback tab's local recordings screens against the engine. record() makes recordings
 * by sending the engine UDP start and stop requests, then polls its SQLite index until a new row
 * appears. starts() and file() then check what each deletion leaves in that index and on disk.
 * Screens are reached as a user reaches them: a click records an intent, started() pops it, and
 * Robolectric builds the next activity from it, so each click must be followed by exactly one
 * started() call.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recordings on the phone from the Playback tab: cameras with recordings, their days and
 * times, one played; one recording, a day, and a camera's recordings deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {
	@Rule
	public App app = new App();

	/**
	 * Records to the phone as live view does, by the engine's RECORDING request on and then off
	 * after the given time; returns the recording's start (epoch seconds).
	 */
	long record(String id, String name, long millis) throws Exception {
		// The camera's folder is the app file named by its ID, and the engine is told to write
		// there. mkdir does nothing if the folder already exists, as on a second recording of the
		// same camera.
		File dir = app.main.getFileStreamPath(id);
		dir.mkdir();
		// Takes a snapshot of the starts already indexed, so that a camera recorded earlier in the
		// same test does not hand back an old start.
		List<String> before = starts(id);
		recording(id, 1, name, dir.getPath());
		// The sleep sets the recording's length. With 2050 ms the clip lasts about two seconds,
		// and the player test expects its elapsed time to read between 00:01 and 00:09.
		Thread.sleep(millis);
		recording(id, 0, name, dir.getPath());
		// No reply is read after the stop request, so this polls until the camera has one more
		// index row than before.
		until("recording indexed", () -> starts(id).size() > before.size());
		List<String> now = starts(id);
		// Removing the earlier starts leaves only the new one. It is parsed here because starts()
		// reads the column as a string.
		now.removeAll(before);
		return Long.parseLong(now.get(0));
	}

	/**
	 * Builds one request datagram by hand: an 11-byte head, then the ID's first 9 ASCII bytes at
	 * offset 11, so the ID must be at least 9 characters or the copy throws. From offset 21 come
	 * three bytes with the on flag last, then the name after 0xB0 and the path after 68, each
	 * preceded by its length plus one. The message ends with 0xFE. For "Porch" and a 20-byte path
	 * the message is 31 + 5 + 20 = 56 bytes.
	 */
	static void recording(String id, int on, String name, String path) throws IOException {
		byte[] n = name.getBytes(StandardCharsets.US_ASCII), p = path.getBytes(StandardCharsets.US_ASCII);
		// The 31 fixed bytes are: 11 head, 9 ID, one zero byte, three flag bytes, two
		// tag-and-length pairs, two zero terminators and the end byte.
		byte[] msg = new byte[31 + n.length + p.length];
		// The fourth byte holds the length minus 4, but only its low 8 bits, so the whole message
		// must stay within 259 bytes.
		byte[] head = { (byte) 0xAB, (byte) 0xCD, 0, (byte) (msg.length - 4), 1, 57, 1, 1, 0, 2, 10 };
		System.arraycopy(head, 0, msg, 0, head.length);
		System.arraycopy(id.getBytes(StandardCharsets.US_ASCII), 0, msg, 11, 9);
		int i = 21;
		msg[i++] = 20;
		msg[i++] = 1;
		msg[i++] = (byte) on;
		msg[i++] = (byte) 0xB0;
		msg[i++] = (byte) (n.length + 1);
		System.arraycopy(n, 0, msg, i, n.length);
		// Skips the name and the zero byte after it; the fresh array is all zeros, which is what
		// the plus-one lengths count.
		i += n.length + 1;
		msg[i++] = 68;
		msg[i++] = (byte) (p.length + 1);
		System.arraycopy(p, 0, msg, i, p.length);
		msg[msg.length - 1] = (byte) 0xFE;
		try (DatagramSocket s = new DatagramSocket()) {
			// Sends exactly one datagram to loopback port 6037 and closes the socket on leaving
			// the try.
			s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), 6037));
		}
	}

	/** Start times of the camera's rows in the recordings index (the engine keeps the ID as a number). */
	List<String> starts(String id) {
		List<String> starts = new ArrayList<String>();
		// The engine creates the index database on its first recording, so until then this returns
		// an empty list.
		File index = app.main.getDatabasePath("Recording_all_info.db");
		if (!index.exists())
			return starts;
		// Opened read-only and closed in finally on every call, so no handle stays open between
		// the polls in record().
		SQLiteDatabase db = SQLiteDatabase.openDatabase(index.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The ID is bound as a string parameter, and with no ORDER BY the rows come back in the
		// query's own order.
		try (Cursor c = db.rawQuery("select StartTime from Recording_info_db where CamId = ?", new String[] { id })) {
			while (c.moveToNext())
				starts.add(c.getString(0));
		} catch (SQLiteException e) {
			// the engine has made the file and not yet its table
		} finally {
			db.close();
		}
		return starts;
	}

	File file(String id, long start) {
		// Each recording is one file in the camera's folder, named by its start in epoch seconds
		// followed by _Recording.db.
		return new File(app.main.getFileStreamPath(id), start + "_Recording.db");
	}

	/** Playback tab > Local. */
	ActivityController<LocalPlayBack> local() {
		// Tab 0 is Playback; the local button is looked up on whichever activity that tab
		// currently shows.
		app.main.getTabHost().setCurrentTab(0);
		app.main.getCurrentActivity().findViewById(R.id.local_button).performClick();
		// Robolectric only records the intent the click started. The screen is therefore built
		// from that intent and taken through create, start and resume by setup().
		return Robolectric.buildActivity(LocalPlayBack.class, started()).setup();
	}

	Intent started() {
		// Pops the next intent the main activity started. Each pop consumes one intent, and a pop
		// with none pending returns null.
		return ((ShadowActivity) Shadow.extract(app.main)).getNextStartedActivity();
	}

	/** The listed cameras: ID and name. */
	static List<String> cameras(LocalPlayBack list) {
		// Runs pending main-thread work so the adapter's rows are laid out first. Only child views
		// are read, so a camera counts only once its row is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		ListView v = list.getListView();
		for (int i = 0; i < v.getChildCount(); i++) {
			TextView id = v.getChildAt(i).findViewById(R.id.local_id);
			if (id != null) // not the footer
				rows.add(id.getText() + " " + ((TextView) v.getChildAt(i).findViewById(R.id.local_name)).getText());
		}
		return rows;
	}

	LocalPlayBackFile days(LocalPlayBack list, int row) {
		// The row's click starts the day list for that camera; its intent is then popped and built
		// the same way as in local().
		list.getListView().getChildAt(row).performClick();
		return Robolectric.buildActivity(LocalPlayBackFile.class, started()).setup().get();
	}

	/** Long-presses a row of the day list and chooses Delete from its menu. */
	static void delete(ExpandableListView tree, int row) throws InterruptedException {
		// An expanded group lays out its rows later, so this waits for the row's view to exist.
		until("row shown", () -> tree.getChildAt(row) != null);
		// The long press must be consumed. It opens a menu dialog whose first item has to be
		// Delete before that item is clicked.
		assertTrue(tree.getChildAt(row).performLongClick());
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Delete", items.getAdapter().getItem(0).toString());
		shadowOf(items).performItemClick(0);
	}

	@Test
	public void recordingListedByCameraAndDayAndPlayed() throws Exception {
		// Records about two seconds on one camera. The returned start, in epoch seconds, is what
		// the day and time labels are checked against.
		long start = record("100000001", "Porch", 2050);
		LocalPlayBack list = local().get();
		assertEquals(List.of("100000001 Porch"), cameras(list));
		LocalPlayBackFile days = days(list, 0);
		ExpandableListView tree = days.getExpandableListView();
		Date when = new Date(start * 1000);
		// Group 0 is the recording's day, formatted in the default locale and time zone, with a
		// trailing space after the weekday.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd E ").format(when), days.getExpandableListAdapter().getGroup(0));
		String row = (String) days.getExpandableListAdapter().getChild(0, 0);
		// The child row opens with the start time, then the length in brackets, which for a
		// two-second clip begins with 00:0.
		assertTrue(row, row.startsWith(new SimpleDateFormat("HH:mm:ss").format(when) + " [00:0"));
		tree.expandGroup(0);
		// In the expanded tree, position 0 is the day header and position 1 is its first
		// recording.
		until("recording shown", () -> tree.getChildAt(1) != null);
		tree.performItemClick(tree.getChildAt(1), 1, 0);
		// Choosing the recording copies its file to the external storage root under the same name;
		// this is checked before the player is built.
		assertTrue("copied for playback", new File(Environment.getExternalStorageDirectory(), start + "_Recording.db").isFile());

		LocalPlayVideoActivity player = Robolectric.buildActivity(LocalPlayVideoActivity.class, started()).setup().get();
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(when), text(player, R.id.play_date));
		assertEquals("Porch", text(player, R.id.camname));
		// The renderer is taken from the private field and driven by hand with null GL objects.
		// The surface calls come first, in the order a real surface would make them.
		LocalPlayVideoActivity.VideoRenderer renderer = ReflectionHelpers.getField(player, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 480);
		// Each poll draws one frame, so playback advances only while this loop runs; the remaining
		// time reads -00:00 at the end.
		until("played to its end", () -> {
			renderer.onDrawFrame(null);
			return text(player, R.id.end_time).equals("-00:00");
		});
		assertTrue(text(player, R.id.star_time).matches("00:0[1-9]"));
		player.findViewById(R.id.disconnect).performClick();
		assertTrue(player.isFinishing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void oneRecordingADayAndACamerasRecordingsAreDeleted() throws Exception {
		// Makes two Porch recordings back to back and one Hall recording, about a second each. The
		// camera list is expected to show Porch before Hall.
		long first = record("100000001", "Porch", 1050), second = record("100000001", "Porch", 1050);
		long hall = record("100000002", "Hall", 1050);
		ActivityController<LocalPlayBack> c = local();
		assertEquals(List.of("100000001 Porch", "100000002 Hall"), cameras(c.get()));

		LocalPlayBackFile days = days(c.get(), 0);
		ExpandableListView tree = days.getExpandableListView();
		tree.expandGroup(0);
		delete(tree, 1); // the first recording
		// Deleting one recording removes its child row, its index row and its file, while the
		// other recording's file stays.
		assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(List.of(String.valueOf(second)), starts("100000001"));
		assertFalse(file("100000001", first).exists());
		assertTrue(file("100000001", second).exists());

		delete(days.getExpandableListView(), 0); // the day
		// Deleting the day removes the remaining recording, and with nothing left the day list
		// finishes itself.
		assertTrue("no recordings left: the day list closes", days.isFinishing());
		assertEquals(List.of(), starts("100000001"));
		assertFalse(file("100000001", second).exists());

		c.pause().resume();
		// After pause and resume the list shows only Hall, since a camera with no recordings left
		// is not listed.
		assertEquals(List.of("100000002 Hall"), cameras(c.get()));
		// A long press on a camera row opens a confirmation. Its positive button deletes that
		// camera's recording, index row and file, and removes the row.
		assertTrue(c.get().getListView().getChildAt(0).performLongClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of(), cameras(c.get()));
		assertEquals(List.of(), starts("100000002"));
		assertFalse(file("100000002", hall).exists());
	}
}
