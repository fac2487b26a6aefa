/*
 * Runs the camera service and drives the camera's date-and-time screen. It reads the zone, uptime
 * and clock, opens CitiesActivity to choose a new zone, and from there opens the DST start and end
 * screens, handing their results back with receiveResult. Saving warns of a restart and waits on
 * the looper clock until the zone screen finishes; the test then reopens every screen to check
 * that the camera kept the zone and both rules. The zone request is kept in a field so the zone
 * screen's result can reach the info screen that opened it.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.OtherSettingsChild.assertRefused;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.intent;
import static com.cydenex.mCamView.OtherSettingsChild.press;
import static com.cydenex.mCamView.OtherSettingsChild.start;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Time zone, daylight saving rule, uptime and time; a new zone and DST rule saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {
	/**
	 * The service starts fresh before each test and stops after it, so every test sees its default
	 * zone, Arizona with no daylight saving.
	 */
	@Rule
	public CameraService cameraService = new CameraService();
	private ShadowActivity.IntentForResult zoneRequest;

	@Test
	public void zoneAndDaylightSavingRuleAreSavedAndShownOnReopening() throws Exception {
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		OtherSettingsadminTimeInfo info = open();
		assertEquals("(GMT-07:00) Arizona", text(info, R.id.other_admin_time_info));
		// The clock shows today's date with hh:mm:ss, matched by pattern since the seconds move.
		assertTrue(text(info, R.id.admin_current_time_info).matches(today + " \\d\\d:\\d\\d:\\d\\d"));
		// Zero days and zero hours of uptime, since the service has just started.
		assertEquals("0", text(info, R.id.admin_system_up_time_days));
		assertEquals("0", text(info, R.id.admin_system_up_time_hours));

		CitiesActivity cities = cities(info);
		WheelView zone = cities.findViewById(R.id.country);
		CheckBox daylight = cities.findViewById(R.id.daylight_cb);
		assertEquals(5, zone.getCurrentItem());
		assertEquals("no daylight saving in this zone", View.GONE, daylight.getVisibility());
		// Row 4 is Pacific Time, a zone with daylight saving, so the checkbox appears.
		pick(zone, 4);
		assertEquals(View.VISIBLE, daylight.getVisibility());
		daylight.performClick();
		assertEquals(View.VISIBLE, cities.findViewById(R.id.starlayout).getVisibility());

		cities.findViewById(R.id.start_time).performClick();
		ShadowActivity.IntentForResult startRule = shadowOf(cities).getNextStartedActivityForResult();
		StartTime2Activity start = start(StartTime2Activity.class, startRule.intent);
		assertRule(start, 2, 0, 0); // the camera's rule: March, 1st Sunday
		pick(start.findViewById(R.id.time_week), 2); // month and weekday left as shown
		start.findViewById(R.id.admin_ok).performClick();
		// Hands the rule screen's result to CitiesActivity, as the framework would when the screen
		// finishes.
		shadowOf(cities).receiveResult(startRule.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());

		cities.findViewById(R.id.end_time).performClick();
		ShadowActivity.IntentForResult endRule = shadowOf(cities).getNextStartedActivityForResult();
		EndTime2Activity end = start(EndTime2Activity.class, endRule.intent);
		assertRule(end, 10, 0, 0); // November, 1st Sunday
		pick(end.findViewById(R.id.time_week), 3); // month left as shown
		// The end rule also moves its weekday to row 6, so on reopening the end rule reads 10, 3,
		// 6 and the start rule reads 2, 2, 0.
		pick(end.findViewById(R.id.week), 6);
		end.findViewById(R.id.admin_ok).performClick();
		shadowOf(cities).receiveResult(endRule.intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());

		cities.findViewById(R.id.admin_cities_update).performClick();
		assertEquals(string(R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange),
				dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse("waits while the camera restarts", cities.isFinishing());
		// Advances the main looper's clock 35 seconds, past the wait for the camera's restart,
		// after which the zone screen finishes with RESULT_OK.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// Delivers that result to the time info screen, which then finishes too.
		shadowOf(info).receiveResult(zoneRequest.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertTrue(info.isFinishing());

		// Reopening reads the zone back from the service.
		info = open();
		assertEquals("(GMT-08:00) Pacific Time(USA & Canada)", text(info, R.id.other_admin_time_info));
		cities = cities(info);
		assertEquals(4, ((WheelView) cities.findViewById(R.id.country)).getCurrentItem());
		assertTrue(((CheckBox) cities.findViewById(R.id.daylight_cb)).isChecked());
		cities.findViewById(R.id.start_time).performClick();
		assertRule(start(StartTime2Activity.class, shadowOf(cities).getNextStartedActivityForResult().intent), 2, 2, 0);
		cities.findViewById(R.id.end_time).performClick();
		assertRule(start(EndTime2Activity.class, shadowOf(cities).getNextStartedActivityForResult().intent), 10, 3, 6);
	}

	@Test
	public void aRefusedAdminLoginShowsItsErrorAndOkClosesTheScreen() throws Exception {
		assertRefused(OtherSettingsadminTimeInfo.class, "admin", "wrong");
	}

	private static OtherSettingsadminTimeInfo open() throws InterruptedException {
		// Opens the time info screen with the admin account, building a new screen from the
		// service's current values on each call.
		return start(OtherSettingsadminTimeInfo.class, intent(OtherSettingsadminTimeInfo.class, "admin", ""));
	}

	/** The zone row opens CitiesActivity with the camera's date and time settings. */
	private CitiesActivity cities(OtherSettingsadminTimeInfo info) throws InterruptedException {
		info.findViewById(R.id.admin_timezone_value).performClick();
		zoneRequest = shadowOf(info).getNextStartedActivityForResult();
		return start(CitiesActivity.class, zoneRequest.intent);
	}

	/** Turns the wheel to the row as a finger would, so its scroll listeners run. */
	private static void pick(WheelView wheel, int row) {
		// Scrolls with animation and lets two seconds of looper time pass, so the wheel settles
		// and its listeners run; the assert checks that it stopped on the row.
		wheel.setCurrentItem(row, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(row, wheel.getCurrentItem());
	}

	/** Month, week and weekday rows shown by a DST start or end screen. */
	private static void assertRule(Activity rule, int month, int week, int weekday) {
		// Reads the three wheels: month, week and weekday.
		assertEquals(month, ((WheelView) rule.findViewById(R.id.mons)).getCurrentItem());
		assertEquals(week, ((WheelView) rule.findViewById(R.id.time_week)).getCurrentItem());
		assertEquals(weekday, ((WheelView) rule.findViewById(R.id.week)).getCurrentItem());
	}
}
