/*
 * Drives the three schedule pickers (every day, every week, fixed time) by spinning their wheels
 * and pressing OK, then checks the strings and weekday flags each returns in its result Intent.
 * open builds a picker from a Bundle that holds the camera, an optional event title and optional
 * weekday flags. pick and spin move one wheel and run the looper past its animation. pickTime sets
 * hour, AM/PM and minute on whichever of start or end is selected, and the end radio button
 * switches the wheels to the end. ok and refused press the same OK button and expect the picker to
 * finish or to stay open with an alert.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The event schedule's time pickers: Schedule > add/edit an event > every day / every week / fixed time. */
@RunWith(RobolectricTestRunner.class)
public class EventScheduleTimesTest {
	@Rule
	public CameraService cameraService = new CameraService();

	/** OtherSettingsAddScheduleing's Intent: the camera and the event's title (null for a new one). */
	static <T extends Activity> T open(Class<T> picker, String scheduleInfo, Integer weekdays) {
		Bundle b = new Bundle();
		// Every picker gets the same camera; only the title and the weekday flags vary between
		// calls.
		b.putSerializable("CameraData", camera("100000001", 4));
		b.putSerializable("schedule_info", scheduleInfo);
		// The flags are sent only when given, so the every-day and fixed-time calls can pass null
		// and leave the key absent.
		if (weekdays != null)
			b.putInt("weekday_flag_state_value", weekdays);
		return Robolectric.buildActivity(picker, new Intent(RuntimeEnvironment.getApplication(), picker).putExtras(b)).setup().get();
	}

	/** Spins a wheel to a row as the user would; a wheel already there is spun away and back. */
	static void pick(Activity a, int wheel, int row) {
		WheelView w = a.findViewById(wheel);
		// Spinning to the row the wheel already shows would be no change for the screen to react
		// to, so the wheel first moves one row away: to row 1 when the target is 0, otherwise to
		// the row above.
		if (w.getCurrentItem() == row)
			spin(w, row == 0 ? 1 : row - 1);
		spin(w, row);
	}

	static void spin(WheelView w, int row) {
		w.setCurrentItem(row, true);
		// setCurrentItem(row, true) animates on the main looper, so two seconds of looper time let
		// the scroll end before the next wheel is touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Hour wheel 1..12, then AM/PM, then minutes in steps of 5. */
	static void pickTime(Activity a, int hour12, boolean pm, int minute) {
		// Rows are zero-based: 8 AM is hour row 7, AM/PM row 0, and 30 minutes is row 30 / 5 = 6.
		pick(a, R.id.every_day_hour, hour12 - 1);
		pick(a, R.id.every_day_am_pm, pm ? 1 : 0);
		pick(a, R.id.every_day_min, minute / 5);
	}

	static Intent ok(Activity a) {
		a.findViewById(R.id.every_day_ok).performClick();
		// OK must both close the picker and set RESULT_OK; a refusal would instead leave it open
		// with an alert.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void pickersReturnTheTimesAndWeekdaysInTheFormsTheScheduleParses() {
		Activity day = open(OtherSettingsScheduleingsEveryDay.class, null, null);
		// 8:30 AM becomes "08:30"; after the end button, 5:45 PM becomes "17:45", so PM adds 12
		// hours to the picked hour.
		pickTime(day, 8, false, 30);
		day.findViewById(R.id.schedule_end_time_rb).performClick();
		pickTime(day, 5, true, 45);
		assertEquals("08:30-17:45", ok(day).getStringExtra("every_day_time_show"));

		Activity week = open(OtherSettingsScheduleingsEveryWeek.class, null, 0);
		// 12 AM is hour row 11 with AM row 0 and comes back as "00:00", so twelve o'clock in the
		// morning maps to hour 0.
		pickTime(week, 12, false, 0);
		week.findViewById(R.id.schedule_end_time_rb).performClick();
		pickTime(week, 11, false, 55);
		week.findViewById(R.id.scheduling_1).performClick(); // Monday
		week.findViewById(R.id.scheduling_5).performClick(); // Friday
		Intent weekly = ok(week);
		assertEquals("00:00-11:55", weekly.getStringExtra("every_week_time_show"));
		// Monday (scheduling_1) and Friday (scheduling_5) are expected as bit 1 (2) plus bit 5
		// (32), 34 in all, starting from flags 0.
		assertEquals(2 + 32, weekly.getIntExtra("weekday_flag_return_v", -1));

		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Activity fixed = open(OtherSettingsScheduleingsFixedTime.class, null, null);
		// Year row 1 yields next year, month row 2 yields "03" and date row 14 yields "15", all
		// one above their row index.
		pick(fixed, R.id.scheduling_year, 1);
		pick(fixed, R.id.scheduling_mon, 2);
		pick(fixed, R.id.scheduling_date, 14);
		pickTime(fixed, 9, false, 0);
		fixed.findViewById(R.id.schedule_end_time_rb).performClick();
		// The end wheels start from their own values, so year and month are picked again; date row
		// 15 gives the 16th, and 6:30 PM gives "18:30".
		pick(fixed, R.id.scheduling_year, 1);
		pick(fixed, R.id.scheduling_mon, 2);
		pick(fixed, R.id.scheduling_date, 15);
		pickTime(fixed, 6, true, 30);
		assertEquals(next + "/03/15 09:00-" + next + "/03/16 18:30", ok(fixed).getStringExtra("fixed_time_show"));
	}

	static void refused(Activity a, String message) {
		a.findViewById(R.id.every_day_ok).performClick();
		// A refused OK leaves the picker open, and the reason is read from the newest alert
		// dialog.
		assertFalse(a.isFinishing());
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anEndBeforeTheStartOrNoWeekdayIsRefused() {
		// OtherSettingsScheduleing opens the pickers with the event's title and weekday flags
		String timeError = "The end time must be after the start time.";
		Activity day = open(OtherSettingsScheduleingsEveryDay.class, "S Every day  17:00-08:00", 0);
		// The title's start time is loaded into the wheels: "17" shows in the start-hour text
		// before anything is spun.
		assertEquals("17", ((TextView) day.findViewById(R.id.start_time_hour_tx)).getText().toString());
		// The title's 17:00-08:00 puts the end before the start, so OK is refused without any
		// wheel being moved.
		refused(day, timeError);

		// Flags 2 switch on Monday only, matching the title's second letter, so the first refusal
		// is about the time alone.
		Activity week = open(OtherSettingsScheduleingsEveryWeek.class, "S Every week  xoxxxxx 17:00-08:00", 2);
		refused(week, timeError);
		week.findViewById(R.id.scheduling_1).performClick(); // Monday off: no day left
		// The times are still reversed, yet the newest alert now carries the day message once
		// Monday is switched off.
		refused(week, "Choose at least one day.");

		Activity fixed = open(OtherSettingsScheduleingsFixedTime.class, "S 2030/03/16 18:30-2030/03/15 09:00", 0);
		refused(fixed, timeError);
		fixed.findViewById(R.id.schedule_end_time_rb).performClick();
		// With the end selected, date row 16 moves the end to the 17th, which is after the 16th
		// 18:30 start, and the picker returns both dates in the title's format.
		pick(fixed, R.id.scheduling_date, 16);
		assertEquals("2030/03/16 18:30-2030/03/17 09:00", ok(fixed).getStringExtra("fixed_time_show"));
	}
}
