/*
 * Goes through Other settings to the schedule list and adds, edits and deletes events, sending
 * each change with Update and reopening the list to read back what the camera kept. add and fill
 * act as the user: fill ticks one action, opens the method's time picker, picks the times and
 * confirms, and each result is handed back with receiveResult. footer scrolls to the list's end,
 * where the add controls sit, and rows reads each event row's text, leaving out the footer. A
 * second test adds the same event until twelve rows exist and checks that the reopened list hides
 * both add controls.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.open;
import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Other settings > Schedule > Schedules: the camera's events, added to, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventScheduleTest {
	/**
	 * Runs the app around each test; the schedule is read from and sent to its camera.
	 */
	@Rule
	public App app = new App();

	@Test
	public void eventsAddedEditedAndDeletedAreSentAndReadBack() throws Exception {
		OtherSettings os = signedIn(app);
		OtherSettingsscheduleSchedule list = schedules(os);
		assertEquals(Arrays.asList(), rows(list));
		// Each add picks one action box, a method and a start hour; for each method the end time
		// is 17:45.
		add(list, R.id.scheduleing_sd_continuous_cb, R.id.scheduleing_every_day_RelativeLayout, 8);
		// The action number the add screen returned for the first event, compared below with what
		// that row sends to its edit screen.
		int firstAction = lastAdded.getIntExtra("action_number_value_return", -1);
		add(list, R.id.scheduleing_e_montion_cb, R.id.scheduleing_every_week_RelativeLayout, 8);
		String fixed = add(list, R.id.scheduleing_sp_montion_cb, R.id.scheduleing_fixed_time_RelativeLayout, 8);
		// a tap on the first row right after the adds opens that row's own values
		row(list, 0).findViewById(R.id.tv).performClick();
		Intent own = shadowOf(list).getNextStartedActivity();
		// The first row sends the action number from its own add, and method 1.
		assertEquals(firstAction, own.getSerializableExtra("action_number"));
		assertEquals(1, own.getSerializableExtra("schedule_method")); // every day
		update(list);
		list = schedules(os);
		// Each row starts with its action letters; the fixed-time row ends with the text the
		// picker returned.
		assertEquals(Arrays.asList("S Every day  08:30-17:45", "E Every week  xoxxxxx 08:30-17:45", "P " + fixed), rows(list));

		// edit the first: mail on motion too, from 9:30
		View first = row(list, 0);
		first.findViewById(R.id.tv).performClick();
		Intent editScreen = shadowOf(list).getNextStartedActivity();
		// The edit screen gets the row's position, so its result replaces row 0 and not a new row.
		assertEquals(0, editScreen.getIntExtra("position", -1));
		Activity editor = Robolectric.buildActivity(OtherSettingsScheduleing.class, editScreen).setup().get();
		fill(editor, R.id.scheduleing_e_montion_cb, R.id.scheduleing_every_day_RelativeLayout, 9);
		// The editor's result goes back to the list as its activity result.
		shadowOf(list).receiveResult(editScreen, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		update(list);
		// Row 0's letters change from S to ES and its start time to 9:30.
		assertEquals(Arrays.asList("ES Every day  09:30-17:45", "E Every week  xoxxxxx 08:30-17:45", "P " + fixed), rows(list));

		// delete the second: a long press asks, then its row is chosen, deleted and the list sent
		assertTrue(row(list, 1).findViewById(R.id.tv).performLongClick());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the confirmation's handling finish before the delete radio
		// button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is chosen for deletion, and the scheduling_update click then deletes it.
		row(list, 1).findViewById(R.id.schedule_delete_rb).performClick();
		list.findViewById(R.id.scheduling_update).performClick();
		// Three seconds of main looper time let the delete and its send run before the final
		// Update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		update(list);

		list = schedules(os);
		// The second event is gone; the first, as edited, and the fixed-time event remain.
		assertEquals(Arrays.asList("ES Every day  09:30-17:45", "P " + fixed), rows(list));
	}

	@Test
	public void aFullScheduleOffersNoMoreRows() throws Exception {
		OtherSettings os = signedIn(app);
		OtherSettingsscheduleSchedule list = schedules(os);
		add(list, R.id.scheduleing_sd_continuous_cb, R.id.scheduleing_every_day_RelativeLayout, 8);
		// The first add's result is reused for each later add.
		Intent sameEvent = lastAdded;
		// n runs from 2 to 12, so eleven more adds bring the list to 12 rows; the add control must
		// be visible before each one.
		for (int n = 2; n <= 12; n++) {
			assertEquals(View.VISIBLE, footer(list).findViewById(R.id.add_schedule).getVisibility());
			footer(list).findViewById(R.id.add_schedule).performClick();
			// The list gets the saved result directly, without building an add screen.
			shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, sameEvent);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(12, rows(list).size());
		update(list);

		list = schedules(os);
		assertEquals(12, rows(list).size());
		// With 12 events the reopened list hides both add controls.
		assertEquals(View.GONE, footer(list).findViewById(R.id.add_schedule).getVisibility());
		assertEquals(View.GONE, footer(list).findViewById(R.id.schedule_add_bt).getVisibility());
	}

	/** The add screen's last result. */
	private Intent lastAdded;

	static OtherSettingsscheduleSchedule schedules(OtherSettings os) throws InterruptedException {
		return open(os, 1, R.string.schedule_schedule, OtherSettingsscheduleSchedule.class);
	}

	/** Scrolls to the list's end, where its footer holds the add controls. */
	static View footer(OtherSettingsscheduleSchedule list) {
		ListView lv = list.getListView();
		// Selecting the last item scrolls the footer into view, and idle lets the layout happen;
		// the ListView is returned so findViewById searches its children, the footer among them.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	/** Adds an event from the footer: one action box, a method and its picker's times; the time text. */
	private String add(OtherSettingsscheduleSchedule list, int action, int method, int fromHour) throws Exception {
		footer(list).findViewById(R.id.add_schedule).performClick();
		// The add screen is built from the Intent the footer's button started.
		Intent addScreen = shadowOf(list).getNextStartedActivity();
		Activity add = Robolectric.buildActivity(OtherSettingsAddScheduleing.class, addScreen).setup().get();
		String time = fill(add, action, method, fromHour);
		lastAdded = shadowOf(add).getResultIntent();
		shadowOf(list).receiveResult(addScreen, shadowOf(add).getResultCode(), lastAdded);
		// One second of main looper time lets the list handle the new row before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return time;
	}

	/** Ticks an action, opens the method's picker, picks from fromHour:30 to 17:45 (Monday), OK. */
	static String fill(Activity editor, int action, int method, int fromHour) throws Exception {
		editor.findViewById(action).performClick();
		editor.findViewById(method).performClick();
		Intent pickerScreen = shadowOf(editor).getNextStartedActivity();
		Activity picker = Robolectric
				.buildActivity(Class.forName(pickerScreen.getComponent().getClassName()).asSubclass(Activity.class), pickerScreen)
				.setup().get();
		// The start is fromHour:30; the end is hour 5 with the flag set and minute 45, which gives
		// 17:45.
		EventScheduleTimesTest.pickTime(picker, fromHour, false, 30);
		picker.findViewById(R.id.schedule_end_time_rb).performClick();
		EventScheduleTimesTest.pickTime(picker, 5, true, 45);
		// Only a picker that has scheduling_1 gets it clicked; pickers without it skip this step.
		if (picker.findViewById(R.id.scheduling_1) != null)
			picker.findViewById(R.id.scheduling_1).performClick();
		Intent times = EventScheduleTimesTest.ok(picker);
		shadowOf(editor).receiveResult(pickerScreen, Activity.RESULT_OK, times);
		editor.findViewById(R.id.scheduleing_OK).performClick();
		// Both the picker's result and the OK tap must leave the editor with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The picker's time text, which the fixed-time row shows after its action letter.
		return times.getStringExtra("fixed_time_show");
	}

	/** Sends the list (Update) and waits for the camera's list to come back. */
	static void update(OtherSettingsscheduleSchedule list) throws InterruptedException {
		list.findViewById(R.id.scheduling_update).performClick();
		settle();
		assertNull(dialogMessage());
		// Three seconds of main looper time let the list that comes back be shown before the
		// caller reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static View row(OtherSettingsscheduleSchedule list, int i) {
		ListView lv = list.getListView();
		// getView with no view to reuse builds a new row view on each call, so each call returns a
		// fresh view for row i.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The texts of the list's event rows. */
	static List<String> rows(OtherSettingsscheduleSchedule list) {
		ListView lv = list.getListView();
		List<String> rows = new ArrayList<String>();
		// The adapter's count includes the footer, so footer views are subtracted and only event
		// rows are read.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			rows.add(((TextView) row(list, i).findViewById(R.id.tv)).getText().toString());
		return rows;
	}
}
