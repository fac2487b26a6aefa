/*
 * A SurfaceView that registers itself as its own holder callback in the constructor. In
 * surfaceCreated it binds the caller's Camera to the surface, installs the preview callback,
 * starts the preview and asks for one autofocus, in that order. surfaceChanged and
 * surfaceDestroyed leave the camera untouched.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera picture for QR scanning: once its surface exists, it starts the preview with the
 * frame callback and a first autofocus.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String _TAG = "mCamView-CameraPreview";
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If binding the surface fails, the error is only logged and the preview is still
			// started.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(_TAG, "setPreviewDisplay: " + e.toString());
		}
		mCamera.setPreviewCallback(previewCallback);
		mCamera.startPreview();
		mCamera.autoFocus(autoFocusCallback);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
