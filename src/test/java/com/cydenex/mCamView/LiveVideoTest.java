/*
 * Opens live view from a camera list row and covers playback and its two error endings. A good
 * password streams, draws its first frame, shows the stream's details and, after back, leaves a
 * picture on the list row. A wrong password or an offline camera ends in an alert titled with the
 * reason, and OK closes the screen.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.text;
import static com.cydenex.mCamView.LiveView.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import gssc.GssStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Camera list row > live video; its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class LiveVideoTest {
	@Rule
	public LiveView live = new LiveView();

	@Test
	public void aTappedCameraPlaysUntilBackStopsItAndTheListShowsItsLastPicture() throws Exception {
		LiveVideoActivity v = live.open("100000001", "Porch", "ipcam");
		until("camera streams", () -> "100000001".equals(GssStandIn.playing()));
		App.idle(300);
		assertTrue("loading until a frame is drawn", live.loading.isShowing());
		// Loading stays up until a frame is drawn, so the test draws frames itself in place of the
		// GL thread.
		live.render(v);
		until("resolution shown", () -> text(v, R.id.resolution_liveVideo).equals("Resolution : 640 x 480"));
		// Only the frame rate is fixed; the bit rate can be any whole number.
		assertTrue(text(v, R.id.videoFps_liveVideo).matches("Video / Audio : 15 fps / \\d+ kbps"));
		// model 4: no pan/tilt, speaker or microphone
		assertEquals("Pan/tilt : Not supported", text(v, R.id.panTiltSupport_liveVideo));
		// Porch is model 4, so the microphone, alarm and optical controls are all hidden.
		for (int id : new int[] { R.id.mic, R.id.alarm, R.id.optical_liveVideo })
			assertEquals(View.GONE, v.findViewById(id).getVisibility());

		v.onBackPressed();
		assertTrue(v.isFinishing());
		until("stream stopped", () -> GssStandIn.playing() == null);
		// Back finishes live view with result code 1, and finished passes that result to the
		// camera list.
		assertEquals(1, shadowOf(v).getResultCode());
		live.finished(v);
		ListView rows = live.app.main.getCurrentActivity().findViewById(R.id.cameraListView);
		// After the result, the list row's image becomes the last picture, 348 by 261.
		until("row shows the last picture", () -> icon(rows).getWidth() == 348);
		assertEquals(261, icon(rows).getHeight());
	}

	static Bitmap icon(ListView rows) {
		return ((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.camPic)).getDrawable()).getBitmap();
	}

	@Test
	public void aWrongPasswordOrAnOfflineCameraEndsWithTheCamerasReason() throws Exception {
		// Porch's password is ipcam, so "secret" gets the wrong-password alert and no stream
		// starts.
		LiveVideoActivity v = live.open("100000001", "Porch", "secret");
		until("reason shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wrong password.", shadowOf(reason).getTitle().toString());
		assertNull(GssStandIn.playing());
		reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing OK posts the closing work; a short idle lets the screen finish.
		App.idle(100);
		assertTrue(v.isFinishing());

		LiveVideoActivity w = live.open("100000004", "Shed", "ipcam");
		// The newest-alert lookup still returns the first alert until Shed's appears, so the wait
		// is for a different dialog.
		until("reason shown", () -> ShadowAlertDialog.getLatestAlertDialog() != reason);
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The camera is offline.", shadowOf(offline).getTitle().toString());
		offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(100);
		assertTrue(w.isFinishing());
	}
}
