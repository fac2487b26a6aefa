/*
 * Feeds a generated QR code into the scan screen's camera preview and checks the camera data it
 * returns. frame() draws the label as an NV21 image. showLabel() calls surfaceCreated on each
 * holder callback, then hands that frame to the camera's preview callback through its shadow. The
 * tests check the result intent and that the camera is released, both after a scan and across a
 * pause and restart.
 */
package com.cydenex.mCamView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Another brand's route to adding a camera: the scan screen reads a camera's QR label from the preview. */
@RunWith(RobolectricTestRunner.class)
public class QrLabelScanTest {
	/** A preview frame (NV21: luma, then neutral colour) showing the label. */
	static byte[] frame(String label, int width, int height) throws Exception {
		// encode scales the code to exactly width by height, so code.get(x, y) has a value for
		// every luma pixel of the frame.
		BitMatrix code = new QRCodeWriter().encode(label, BarcodeFormat.QR_CODE, width, height);
		// NV21 holds width*height luma bytes followed by half as many interleaved colour bytes;
		// for 640x480 that is 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is the neutral colour value; the luma part is overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
		return frame;
	}

	/** The preview's surface appears and shows the label; the camera's shadow. */
	static ShadowCamera showLabel(CameraTestActivity scan, String label) throws Exception {
		CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		SurfaceHolder holder = preview.getHolder();
		// The fake holder does not announce the surface by itself; calling surfaceCreated on every
		// callback does what Android does when the surface appears, which starts the preview.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
			callback.surfaceCreated(holder);
		// Reads the screen's private mCamera field to get the camera it opened.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		ShadowCamera lens = shadowOf(camera);
		assertTrue(lens.isPreviewing());
		// The frame is built at the preview size the camera reports, so its length matches what a
		// real preview frame would have.
		Camera.Size size = camera.getParameters().getPreviewSize();
		lens.invokePreviewCallback(frame(label, size.width, size.height));
		return lens;
	}

	@Test
	public void scannedLabelComesBackAsTheCamera() throws Exception {
		Intent intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), CameraTestActivity.class);
		CameraTestActivity scan = Robolectric.buildActivity(CameraTestActivity.class, intent).setup().get();
		// The label holds the id and the password separated by one space, and the result splits
		// them into camId and password.
		ShadowCamera lens = showLabel(scan, "100000003 campw");
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		CameraData cd = (CameraData) shadowOf(scan).getResultIntent().getSerializableExtra("CameraData");
		assertEquals("100000003", cd.camId);
		assertEquals("campw", cd.password);
		assertTrue(lens.isReleased());
	}

	@Test
	public void leavingTheScanFreesTheCameraAndComingBackScansAgain() throws Exception {
		ActivityController<CameraTestActivity> scan = Robolectric.buildActivity(CameraTestActivity.class, new Intent()).setup();
		Camera camera = ReflectionHelpers.getField(scan.get(), "mCamera");
		// pause and stop must release the camera; restart and resume open it again, so a second
		// label is still read.
		scan.pause().stop(); // the user presses Home
		assertTrue(shadowOf(camera).isReleased());
		scan.restart().resume();
		showLabel(scan.get(), "100000003 campw");
		assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
	}
}
