/*
 * Records from live view and checks the result through the Playback tab. The record icon's
 * drawable and the latest toast show each state. localPlayback() builds the local list again each
 * time it is called, so polling sees new files. The recording's row leads to a file list whose
 * entry gives start time, length and size. The LiveView rule supplies the app and opens the
 * stream.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Live view's record icon records to the phone; local playback then lists the recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordToPhoneTest {
	@Rule
	public LiveView live = new LiveView();

	/**
	 * getCreatedFromResId gives the resource id of the drawable the ImageView shows, so icon
	 * states compare against R.drawable ids.
	 */
	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The Playback tab's local list as it opens now. */
	LocalPlayBack localPlayback() {
		// Tab 0 is selected first so that getCurrentActivity is the tab holding the Local button.
		live.app.main.getTabHost().setCurrentTab(0);
		live.app.main.getCurrentActivity().findViewById(R.id.local_button).performClick();
		Intent local = ((ShadowActivity) Shadow.extract(live.app.main)).getNextStartedActivity();
		// Builds the screen from the main activity's next started intent; each call takes one
		// intent from that queue.
		return Robolectric.buildActivity(LocalPlayBack.class, local).setup().get();
	}

	@Test
	public void aRecordingStartedAndStoppedInLiveViewIsListedForLocalPlayback() throws Exception {
		LiveVideoActivity v = live.open("100000001", "Porch", "ipcam");
		live.render(v);
		View record = v.findViewById(R.id.recording_normal);
		record.performClick();
		assertEquals("Recording", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_recording_selected, icon(v, R.id.recording_normal));
		// Stopping needs the icon enabled again, so the second click waits for it.
		until("record icon usable again", record::isEnabled);
		record.performClick();
		assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_recording, icon(v, R.id.recording_normal));
		v.onBackPressed();

		LocalPlayBack[] list = new LocalPlayBack[1];
		// Rebuilds the list on each poll until it holds 2 items, the recording and the footer; the
		// one-element array lets the lambda keep the last screen built.
		until("recording listed", () -> (list[0] = localPlayback()).getListView().getAdapter().getCount() == 2);
		View row = list[0].getListView().getChildAt(0); // then the list's footer
		assertEquals("100000001", ((TextView) row.findViewById(R.id.local_id)).getText().toString());
		assertEquals("Porch", ((TextView) row.findViewById(R.id.local_name)).getText().toString());
		row.performClick();
		// The row click is started from the main activity, so the days screen's intent is read
		// from there.
		Intent days = ((ShadowActivity) Shadow.extract(live.app.main)).getNextStartedActivity();
		LocalPlayBackFile file = Robolectric.buildActivity(LocalPlayBackFile.class, days).setup().get();
		// start time, length (the icon stays locked for 3 s), size of the recorded frames
		String recording = (String) file.getExpandableListAdapter().getChild(0, 0);
		// The length part accepts 3 to 9 seconds, and the size any number of KB.
		assertTrue(recording, recording.matches("\\d\\d:\\d\\d:\\d\\d \\[00:0[3-9]\\] \\d+KB"));
	}
}
