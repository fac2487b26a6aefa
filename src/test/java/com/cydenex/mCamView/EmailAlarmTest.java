/*
 * Goes through Other settings to the e-mail alarm screen, turns alarm mail on with motion and DI
 * triggers and two recipients, and sets a server of its own on the SMTP screen. The SMTP screen is
 * built from the Intent the alarm screen started, and its result is handed back with
 * receiveResult, so the alarm screen sees it as a normal activity result. After the save, each
 * reopen reads everything back, including the SMTP values through the Intent a second tap on the
 * SMTP row starts. A last pass turns alarm mail off and saves without opening the SMTP screen, and
 * the port and server choice must stay.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.open;
import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.dialogMessage;
import static com.cydenex.mCamView.OtherSettingsChild.settle;
import static com.cydenex.mCamView.OtherSettingsChild.text;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other settings > Schedule > E-mail alarm, with its SMTP settings. */
@RunWith(RobolectricTestRunner.class)
public class EmailAlarmTest {
	@Rule
	public App app = new App();

	@Test
	public void alarmMailTriggersRecipientsAndSmtpAreSavedAndReadBack() throws Exception {
		OtherSettings os = signedIn(app);
		// Group 1's row labelled schedule_Emailftp_alarm.
		OtherSettingsscheduleEmailAlarm mail = open(os, 1, R.string.schedule_Emailftp_alarm, OtherSettingsscheduleEmailAlarm.class);
		assertFalse(checked(mail, R.id.emailTGBT));
		mail.findViewById(R.id.emailTGBT).performClick();
		mail.findViewById(R.id.motionCB).performClick();
		mail.findViewById(R.id.DICB).performClick();
		// Recipients 1 and 3 are filled, and 2 is left empty to check that an empty slot between
		// them reads back as empty.
		mail.findViewById(R.id.sendTGBT).performClick();
		type(mail, R.id.email1edit, "owner@example.net");
		type(mail, R.id.email3edit, "guard@example.net");

		// smtp only records the Intent; the SMTP activity is built from it by hand.
		Intent smtpScreen = smtp(mail);
		assertEquals(0, smtpScreen.getSerializableExtra("smtp_use_user")); // the camera's default server
		Activity smtp = Robolectric.buildActivity(OtherSettingsSMTP.class, smtpScreen).setup().get();
		smtp.findViewById(R.id.smtp_serverTGBT).performClick();
		type(smtp, R.id.other_schedule_smtp_server_editText, "smtp.example.net");
		type(smtp, R.id.other_schedule_smtp_port_editText, "2525"); // low byte 0xDD
		type(smtp, R.id.other_schedule_smtp_user_editText, "alarm");
		type(smtp, R.id.other_schedule_smtp_pw_editText, "secret");
		smtp.findViewById(R.id.smtp_ok).performClick();
		// The SMTP result reaches the alarm screen as its activity result, so the update button
		// below sends the new server too.
		shadowOf(mail).receiveResult(smtpScreen, shadowOf(smtp).getResultCode(), shadowOf(smtp).getResultIntent());

		mail.findViewById(R.id.emailalarm_update_button).performClick();
		settle();
		// No error dialog means the save succeeded.
		assertNull(dialogMessage());

		mail = open(os, 1, R.string.schedule_Emailftp_alarm, OtherSettingsscheduleEmailAlarm.class);
		assertTrue(checked(mail, R.id.emailTGBT));
		assertTrue(checked(mail, R.id.motionCB));
		assertTrue(checked(mail, R.id.DICB));
		// The PIR box was not touched and stays off.
		assertFalse(checked(mail, R.id.PirCB));
		assertTrue(checked(mail, R.id.sendTGBT));
		assertEquals("owner@example.net", text(mail, R.id.email1edit));
		assertEquals("", text(mail, R.id.email2edit));
		assertEquals("guard@example.net", text(mail, R.id.email3edit));
		smtpScreen = smtp(mail);
		assertEquals("smtp.example.net", smtpScreen.getSerializableExtra("smtpServer"));
		// The port comes back as the Integer 2525.
		assertEquals(2525, smtpScreen.getSerializableExtra("smtpPort"));
		assertEquals("alarm", smtpScreen.getSerializableExtra("smtpUser"));
		assertEquals("secret", smtpScreen.getSerializableExtra("smtpPw"));
		assertEquals(1, smtpScreen.getSerializableExtra("smtp_use_user"));

		// alarm mail off, saved without opening the SMTP screen: the SMTP settings stay
		mail = open(os, 1, R.string.schedule_Emailftp_alarm, OtherSettingsscheduleEmailAlarm.class);
		// This click turns alarm mail off again.
		mail.findViewById(R.id.emailTGBT).performClick();
		mail.findViewById(R.id.emailalarm_update_button).performClick();
		settle();
		mail = open(os, 1, R.string.schedule_Emailftp_alarm, OtherSettingsscheduleEmailAlarm.class);
		assertFalse(checked(mail, R.id.emailTGBT));
		smtpScreen = smtp(mail);
		assertEquals(2525, smtpScreen.getSerializableExtra("smtpPort"));
		// The server of one's own is still chosen after the save that did not go through the SMTP
		// screen.
		assertEquals(1, smtpScreen.getSerializableExtra("smtp_use_user"));
	}

	/**
	 * CompoundButton covers both the toggle buttons and the check boxes read here.
	 */
	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** Taps the SMTP row; the Intent of the SMTP screen. */
	private static Intent smtp(Activity mail) {
		// The tap starts the SMTP screen; the next started Intent is returned without running it.
		mail.findViewById(R.id.other_settings_schedule_smtp).performClick();
		return shadowOf(mail).getNextStartedActivity();
	}
}
