/*
 * Drives Other settings > Schedule > NAS/Cloud for one camera, reached through the camera list
 * after an admin sign-in, and checks what reaches the camera's stored values. Each open() builds a
 * new screen from the camera's current settings, so reopening after an update proves the round
 * trip. The first test saves a NAS target, signs in to Dropbox through the SDK's AuthActivity, and
 * watches the token arrive and then clear on logout. The second checks the input limits and the
 * missing-app message, and the third stops the camera service before an update.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.FromCameraList.tap;
import static com.cydenex.mCamView.SettingsScreens.settled;
import static com.cydenex.mCamView.SettingsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.GSSc.NativeGSSc;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.session.AccessTokenPair;

import java.util.ArrayList;

import gssc.GssStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Other settings > Schedule > NAS/Cloud, with the Dropbox sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudNasTargetTest {
	static final String ID = FromCameraList.CAMERA;

	@Rule
	public App app = new App(ID + ":112"); // a model that reports cloud storage
	/**
	 * Kept across open() calls within one test, so the admin sign-in through the camera list
	 * happens only once.
	 */
	private OtherSettings os;

	/** Other settings > Schedule > NAS / cloud recording, from the camera list. */
	ActivityController<OtherSettingsscheduleNasCloud> open() throws InterruptedException {
		if (os == null)
			os = signedIn(app);
		Intent intent = tap(os, 1, R.string.schedule_nas_cloud);
		assertEquals(OtherSettingsscheduleNasCloud.class.getName(), intent.getComponent().getClassName());
		ActivityController<OtherSettingsscheduleNasCloud> c = Robolectric.buildActivity(OtherSettingsscheduleNasCloud.class, intent).setup();
		// Waits on the main looper until the update button is in the layout, before the test
		// touches the screen.
		until("NAS/cloud settings shown", () -> c.get().findViewById(R.id.db_update_byutton) != null);
		return c;
	}

	static String text(OtherSettingsscheduleNasCloud s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static String stored(int tag) {
		// Returns the text stored under the tag on this camera: the bytes before the first zero,
		// or the whole array when it holds no zero; for example, bytes 'a','b',0,0 give "ab".
		byte[] v = GssStandIn.camera(ID).value(tag);
		int n = 0;
		while (n < v.length && v[n] != 0)
			n++;
		return new String(v, 0, n);
	}

	@Test
	public void nasTargetIsSavedAndDropboxSignInTokenReachesCameraUntilLogout() throws Exception {
		// Registers a package named com.dropbox.android with the package manager, so the screen
		// finds the Dropbox app; the second test leaves it out and gets the install message
		// instead.
		PackageInfo dropboxApp = new PackageInfo();
		dropboxApp.packageName = "com.dropbox.android";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dropboxApp);

		OtherSettingsscheduleNasCloud s = open().get();
		assertTrue(((RadioButton) s.findViewById(R.id.nas_radiobutton)).isChecked());
		assertEquals(View.VISIBLE, s.findViewById(R.id.nas_info_relativeLayout).getVisibility());
		assertEquals("Not mounted", text(s, R.id.nas_dropbox_status_txt));
		// The camera's NAS address starts at 0.0.0.0.
		assertEquals("0.0.0.0", text(s, R.id.nas_ip_edit));
		((EditText) s.findViewById(R.id.nas_ip_edit)).setText("192.168.1.20");
		((EditText) s.findViewById(R.id.nas_folder_edit)).setText("recordings");
		((EditText) s.findViewById(R.id.nas_account_edit)).setText("nasuser");
		((EditText) s.findViewById(R.id.nas_password_edit)).setText("naspw");
		s.findViewById(R.id.stop_toggleButton).performClick();
		s.findViewById(R.id.always_recording).performClick();
		s.findViewById(R.id.db_update_byutton).performClick();
		settled();

		// Reopens the screen to read the saved NAS fields back from the camera.
		ActivityController<OtherSettingsscheduleNasCloud> c = open();
		s = c.get();
		assertEquals("192.168.1.20", text(s, R.id.nas_ip_edit));
		assertEquals("recordings", text(s, R.id.nas_folder_edit));
		assertEquals("nasuser", text(s, R.id.nas_account_edit));
		assertEquals("naspw", text(s, R.id.nas_password_edit));

		// Dropbox: this camera's bits lack V2, so the SDK's sign-in is used
		s.findViewById(R.id.dropbox_radiobutton).performClick();
		assertEquals("Not logged in", text(s, R.id.nas_dropbox_status_txt));
		Button login = s.findViewById(R.id.log_in_or_out_button);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		Intent signIn = shadowOf(s).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// Taps every button labelled "Allow" on the sign-in screen to approve access.
		auth.getWindow().getDecorView().findViewsWithText(found, "Allow", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v instanceof Button)
				v.performClick();
		assertTrue(auth.isFinishing());
		// Pausing and resuming lets the screen's onResume pick up the finished sign-in, as
		// returning from AuthActivity would.
		c.pause().resume();
		AccessTokenPair token = OtherSettingsscheduleNasCloud.mApi.getSession().getAccessTokenPair();
		// The token key must appear under tag 0xF0 and its secret under 0xF1.
		until("token reaches the camera", () -> token.key.equals(stored(0xF0)));
		assertEquals(token.secret, stored(0xF1));
		settled();

		s = open().get();
		assertTrue(((RadioButton) s.findViewById(R.id.dropbox_radiobutton)).isChecked());
		assertEquals("Logged in.", text(s, R.id.nas_dropbox_status_txt));
		// the follow-up set after the token sent the loaded settings back unchanged
		assertTrue(((RadioButton) s.findViewById(R.id.always_recording)).isChecked());
		assertEquals("192.168.1.20", text(s, R.id.nas_ip_edit));
		login = s.findViewById(R.id.log_in_or_out_button);
		assertEquals("Log out", login.getText().toString());
		// Logging out clears the key on the camera; the reopened screen then shows no sign-in, and
		// the secret is empty too.
		login.performClick();
		until("token cleared", () -> stored(0xF0).isEmpty());
		settled();

		s = open().get();
		assertEquals("Not logged in", text(s, R.id.nas_dropbox_status_txt));
		assertEquals("", stored(0xF1));
	}

	/** The latest dialog's message; a refused update shows no progress dialog after it. */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void keepDaysAndFreeSpaceLimitsAndAMissingDropboxAppAreReported() throws Exception {
		OtherSettingsscheduleNasCloud s = open().get();
		EditText ip = s.findViewById(R.id.nas_ip_edit), days = s.findViewById(R.id.days_EditText);
		ip.setText("nas.home.example.lan");
		s.findViewById(R.id.db_update_byutton).performClick();
		assertEquals("Enter a valid address.", alert());
		ip.setText("");
		days.setText("");
		// With the address and day fields both empty, the update is refused as empty input.
		s.findViewById(R.id.db_update_byutton).performClick();
		assertEquals("This field cannot be empty.", alert());
		s.findViewById(R.id.by_day_radiobutton).performClick();
		((EditText) s.findViewById(R.id.days_EditText)).setText("300");
		// The 300 days typed here is above the allowed range of 1 to 255.
		s.findViewById(R.id.db_update_byutton).performClick();
		assertEquals("Enter 1 to 255 days.", alert());

		s.findViewById(R.id.dropbox_radiobutton).performClick();
		// Dropbox's free-space field defaults to 200, the least that is accepted, so 150 is
		// refused.
		assertEquals("200", text(s, R.id.disck_less_editText));
		s.findViewById(R.id.by_disk_radiobutton).performClick();
		((EditText) s.findViewById(R.id.disck_less_editText)).setText("150");
		s.findViewById(R.id.db_update_byutton).performClick();
		assertEquals("Enter at least 200 MB.", alert());

		s.findViewById(R.id.log_in_or_out_button).performClick();
		assertEquals("Please install Dropbox app before use this function.", alert());
		// With no Dropbox app installed, the login button shows the message and starts no screen.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void anUpdateTheCameraServiceNeverAnswersIsReported() throws Exception {
		OtherSettingsscheduleNasCloud s = open().get();
		// Stops the camera service so the update's request gets no reply.
		NativeGSSc.endThread();
		s.findViewById(R.id.db_update_byutton).performClick();
		App.idle(21000); // the set waits 20 s for a reply
		assertEquals("Could not save the settings.", alert());
	}
}
