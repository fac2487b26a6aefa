/*
 * Tests the SD card playback screen for two cameras set up through the App rule's string. open()
 * adds a camera, picks the menu item and waits until the recordings adapter exists. It keeps the
 * screen in opened so the @After method can leave through the back button. recordings() flattens
 * the expandable list into "day | time" strings, and tapLastDaysFirst() clicks the last day's
 * first recording. The first test uses that tap to delete and then to play; the second checks that
 * an empty card lists nothing and leaves no dialog open.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.CameraMenu.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera list's "SD card playback": the camera's recordings by date and time, one deleted
 * in edit mode, one played; a camera whose SD card holds no recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardPlaybackTest {
	@Rule
	public final App app = new App("100000001:4,100000005:4:empty");

	/**
	 * The screen the current test opened, or null if none was built; back() uses it.
	 */
	private SdCardPlayBack opened;

	SdCardPlayBack open(String id) throws Exception {
		CameraList list = CameraMenu.add(app, id, false);
		IntentForResult sd = CameraMenu.choose(list, id, "SD card playback");
		// The local s is effectively final, as the lambda below needs, and opened refers to the
		// same screen.
		SdCardPlayBack s = opened = Robolectric.buildActivity(SdCardPlayBack.class, sd.intent).setup().get();
		until("recordings listed", () -> s.getExpandableListAdapter() != null);
		return s;
	}

	/** Leaves with the back button, which frees the app's port 6038. */
	@After
	public void back() {
		// Nothing to close if the test never reached a built screen.
		if (opened != null)
			opened.findViewById(R.id.sd_list_settings_back).performClick();
	}

	/** All recordings listed, as the rows show them (date and time). */
	static List<String> recordings(SdCardPlayBack screen) {
		ExpandableListAdapter a = screen.getExpandableListAdapter();
		List<String> all = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				all.add(a.getGroup(g) + " | " + a.getChild(g, c));
		return all;
	}

	@Test
	public void recordingsListedByDateOneDeletedAndOnePlayed() throws Exception {
		SdCardPlayBack screen = open("100000001");
		List<String> before = recordings(screen);
		// Five recordings, each on the same day as its group and at a whole hour; the \1
		// backreference makes the day repeat.
		assertEquals(5, before.size());
		for (String r : before)
			assertTrue(r, r.matches("(\\d{4}/\\d\\d/\\d\\d) \\| \\1 \\d\\d:00:00"));

		// In edit mode a tap on a recording brings up the delete confirmation below.
		screen.findViewById(R.id.sd_card_edit_button).performClick();
		tapLastDaysFirst(screen); // with the days before it expanded
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected files?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the list is read again: the last entry is gone and the first four are
		// unchanged.
		until("list read again without it", () -> recordings(screen).size() == 4);
		List<String> after = recordings(screen);
		assertEquals(before.subList(0, 4), after);

		// The same tap, on what is now the last day's first recording, starts the player for
		// result.
		tapLastDaysFirst(screen);
		IntentForResult play = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SdCardPlayVideoActivitydb.class.getName(), play.intent.getComponent().getClassName());
		String tapped = after.get(3).split(" \\| ")[1]; // yyyy/MM/dd HH:mm:ss
		// The expected name drops the slashes and colons and turns the space into a slash, so
		// "yyyy/MM/dd HH:mm:ss" becomes "yyyyMMdd/HHmmss.crf".
		assertEquals(tapped.replaceAll("[/:]", "").replace(' ', '/') + ".crf", play.intent.getStringExtra("get_time_to_play"));
		ActivityController<SdCardPlayVideoActivitydb> c = Robolectric.buildActivity(SdCardPlayVideoActivitydb.class, play.intent).setup();
		SdCardPlayVideoActivitydb player = c.get();
		try {
			assertEquals("Cam 01", ((TextView) player.findViewById(R.id.camname)).getText().toString());
			assertFalse("Live is for a push alarm's playback", player.findViewById(R.id.LiveView).isShown());
			// playback starts once the camera acknowledges it (0x50): the first frame drawn closes
			// the loading dialog
			SdCardPlayVideoActivitydb.VideoRenderer renderer = ReflectionHelpers.getField(player, "mRenderer");
			// Draws a frame by hand on each poll; the loading dialog closes once a drawn frame
			// follows the camera's acknowledgement.
			until("playback starts", () -> {
				renderer.onDrawFrame(null);
				return !player.dialog.isShowing();
			});
		} finally {
			// In finally, so the player is left even when a check fails.
			player.onBackPressed();
		}
	}

	/** Expands every day and taps the first recording of the last one. */
	static void tapLastDaysFirst(SdCardPlayBack screen) {
		ExpandableListView tree = screen.getExpandableListView();
		int last = tree.getExpandableListAdapter().getGroupCount() - 1;
		for (int g = 0; g <= last; g++)
			tree.expandGroup(g);
		// A child of a collapsed group has no flat position, so the groups are expanded first. The
		// packed position of (last, 0) is then turned into the flat index the click needs.
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(last, 0)), 0);
	}

	@Test
	public void emptySdCardListsNothing() throws Exception {
		SdCardPlayBack screen = open("100000005");
		// The empty card gives no groups at all.
		assertEquals(0, screen.getExpandableListAdapter().getGroupCount());
		// Every dialog shown so far, for loading or for a failure, must be closed by now.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("no dialog left (reading, or a failure)", d.isShowing());
	}
}
