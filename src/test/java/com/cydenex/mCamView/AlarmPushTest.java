package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An alarm arrives from the push service and is opened from its notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
	@Rule
	public App app = new App();

	final Application phone = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) phone.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The relay's static flag outlives the test in this JVM; a new process starts with -1. */
	@After
	public void newProcess() {
		MessageReceivedActivity.push_open_close = -1;
	}

	/** The camera "Front door" with motion and PIR alarms set in its push settings. */
	void cameraWithMotionAndPir() throws InterruptedException {
		cameraWith(R.id.push_motion_tb, R.id.push_pir_tb);
	}

	/** The camera "Front door" with the alarms of the toggles given set in its push settings. */
	void cameraWith(int... toggles) throws InterruptedException {
		CameraList list = app.addCamera("100000001", "Front door", "ipcam");
		PushAlarmSettingsTest.saveTriggers(list, toggles);
		while (shadowOf(phone).getNextStartedActivity() != null)
			;
	}

	/** The push service's message for the camera, as the app's receiver gets it; runs what it starts. */
	List<Notification> push(String triggerEvents, String playback) throws InterruptedException {
		notifications.cancelAll();
		phone.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.cydenex.mCamView")
				.putExtra("camID", "100000001").putExtra("msg", "alarm").putExtra("triggerEvents", triggerEvents)
				.putExtra("camName", "Front door").putExtra("timestamp", "2024-05-01 10:00:00")
				.putExtra("playback", playback));
		App.idle(100);
		Intent started = shadowOf(phone).getNextStartedActivity();
		assertEquals(check_db.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(check_db.class, started).setup();
		return shadowOf(notifications).getAllNotifications();
	}

	/** Taps the alarm's notification; the screen MessageReceivedActivity then opens. */
	static Intent tap(Notification alarm) throws InterruptedException {
		Intent relay = shadowOf(alarm.contentIntent).getSavedIntent();
		MessageReceivedActivity received = Robolectric.buildActivity(MessageReceivedActivity.class, relay).setup().get();
		App.idle(1200);
		return shadowOf(received).getNextStartedActivity();
	}

	static void assertOpens(Intent screen, Class<?> cls) {
		assertEquals(cls.getName(), screen.getComponent().getClassName());
		assertEquals("100000001", ((CameraData) screen.getSerializableExtra("CameraData")).camId);
		assertEquals("open", screen.getSerializableExtra("push_status"));
	}

	@Test
	public void anAlarmShowsItsTriggersAndOpensLiveViewOrTheRecording() throws Exception {
		cameraWithMotionAndPir();

		List<Notification> shown = push("9", "0");
		assertEquals(1, shown.size());
		assertEquals("Front door / 2024-05-01 10:00:00", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("Alarm: motion, PIR", shadowOf(shown.get(0)).getContentText().toString());
		assertOpens(tap(shown.get(0)), LiveVideoActivity.class);

		shown = push("1", "1714557600"); // 2024-05-01 10:00:00 GMT
		assertEquals("Alarm: motion", shadowOf(shown.get(0)).getContentText().toString());
		Intent player = tap(shown.get(0));
		assertOpens(player, PushSdCardPlayVideoActivitydb.class);
		assertEquals("20240501/100000.crf", player.getStringExtra("get_time_to_play"));
	}

	@Test
	public void triggersNotEnabledForTheCameraShowNoAlarm() throws Exception {
		cameraWithMotionAndPir();
		int toasts = ShadowToast.shownToastCount();

		assertTrue(push("4", "0").isEmpty()); // sound only
		assertTrue(push("2", "0").isEmpty()); // digital input only
		assertEquals(toasts, ShadowToast.shownToastCount());

		List<Notification> shown = push("5", "0"); // motion and sound: motion alone is told
		assertEquals("Alarm: motion", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void fourTriggersTogetherAreAllTold() throws Exception {
		cameraWith(R.id.push_motion_tb, R.id.push_di_tb, R.id.push_sound_tb, R.id.push_pir_tb, R.id.push_temp_tb);
		assertEquals("Alarm: motion, digital input, sound, temperature", "" + shadowOf(push("23", "0").get(0)).getContentText());
		assertEquals("Alarm: motion, digital input, PIR, temperature", "" + shadowOf(push("27", "0").get(0)).getContentText());
	}
}
