/*
 * Checks live view's snapshot. The camera icon writes a PNG of the current frame under external
 * storage at DCIM/<app name>/<camera name>, shows a toast, and asks the media provider to scan the
 * file. MediaProvider is registered under the "media" authority. It records each path passed to
 * "scan_file" in a static list that the test reads; its other methods return null or 0.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live view's camera icon saves the picture under DCIM and tells the media scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class SnapshotTest {
	@Rule
	public LiveView live = new LiveView();

	/** The media provider: keeps the files it is asked to scan. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The list is static so the test can read it without a provider instance, and it is a
		 * CopyOnWriteArrayList because the app's own thread adds to it while the test polls. It is
		 * cleared at the start of the test because static state outlives a single test.
		 */
		static final List<String> scanned = new CopyOnWriteArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Calls with any other method name are ignored, but they still get an empty Bundle
			// back.
			if ("scan_file".equals(method))
				scanned.add(arg);
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theCameraIconSavesTheFrameAsPngUnderDcim() throws Exception {
		// With external storage mounted, the app writes to Environment's external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaProvider.scanned.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		LiveVideoActivity v = live.open("100000001", "Porch", "ipcam");
		live.render(v);

		v.findViewById(R.id.snapshot_liveVideo).performClick();
		// The scan request is the last step the test can observe, so it waits on that rather than
		// on the toast.
		until("media scanner told", () -> !MediaProvider.scanned.isEmpty());
		assertEquals("Snapshot saved.", ShadowToast.getTextOfLatestToast());
		File png = new File(MediaProvider.scanned.get(0));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/" + MCamView.app_name + "/Porch"), png.getParentFile());
		// The name is a timestamp: four-digit year, month, day, an underscore, six digits of time,
		// then .png.
		assertTrue(png.getName(), png.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.png"));
		BufferedImage picture = ImageIO.read(png);
		assertEquals(640, picture.getWidth());
		assertEquals(480, picture.getHeight());
		// The alpha byte is masked off, so only the RGB of the centre pixel of the 640 x 480 frame
		// is compared.
		assertEquals(0x848284, picture.getRGB(320, 240) & 0xFFFFFF); // the engine's grey frame
		v.onBackPressed();
	}
}
