/*
 * Builds the SMTP screen with the extras the e-mail alarm screen sends, for a camera that uses the
 * default server, and checks that the fields for a server of one's own are hidden. It then
 * switches to a server of its own, fills in server, port, user and password, and taps OK. The
 * screen must finish with RESULT_OK and hand the values back in its result Intent, under different
 * key names from the ones it was given.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMTP part of the e-mail alarm: Schedule > E-mail alarm > SMTP. */
@RunWith(RobolectricTestRunner.class)
public class EmailAlarmSmtpTest {
	@Rule
	public CameraService cameraService = new CameraService();

	@Test
	public void smtpScreenReturnsServerPortUserAndPassword() {
		// OtherSettingsscheduleEmailAlarm's Intent, with the camera's values (default server in use)
		Bundle b = new Bundle();
		// smtp_use_user 0 with an empty server, user and password makes the screen show the
		// default server.
		b.putSerializable("CameraData", camera("100000001", 4));
		b.putSerializable("smtpServer", "");
		b.putSerializable("smtpUser", "");
		b.putSerializable("smtpPw", "");
		b.putSerializable("smtpPort", 25);
		b.putSerializable("smtp_use_user", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherSettingsSMTP.class).putExtras(b);
		Activity s = Robolectric.buildActivity(OtherSettingsSMTP.class, intent).setup().get();
		ToggleButton useDefault = s.findViewById(R.id.smtp_serverTGBT);
		assertTrue(useDefault.isChecked());
		// While the default server is in use the custom fields are invisible but still laid out.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.defined_smtp).getVisibility());
		assertEquals("25", ((EditText) s.findViewById(R.id.other_schedule_smtp_port_editText)).getText().toString());

		// Unchecking the default toggle makes those fields visible.
		useDefault.performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.defined_smtp).getVisibility());
		((EditText) s.findViewById(R.id.other_schedule_smtp_server_editText)).setText("smtp.example.net");
		((EditText) s.findViewById(R.id.other_schedule_smtp_port_editText)).setText("587");
		((EditText) s.findViewById(R.id.other_schedule_smtp_user_editText)).setText("alarm");
		((EditText) s.findViewById(R.id.other_schedule_smtp_pw_editText)).setText("secret");
		// OK finishes the activity with the result that the asserts below read.
		s.findViewById(R.id.smtp_ok).performClick();

		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("smtp.example.net", result.getStringExtra("smtp_server"));
		// The port comes back as an int, read with -1 as the default so a missing extra fails.
		assertEquals(587, result.getIntExtra("smtp_port", -1));
		assertEquals("alarm", result.getStringExtra("smtp_user"));
		assertEquals("secret", result.getStringExtra("smtp_pw"));
		// smtpUseUser_return 1 marks that the camera's own server is no longer used.
		assertEquals(1, result.getIntExtra("smtpUseUser_return", -1));
	}
}
