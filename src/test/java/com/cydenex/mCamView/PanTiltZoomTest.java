/*
 * Opens live view of a pan/tilt/zoom camera and checks that touch gestures reach the camera as
 * values in its GssStore. A one-finger fling sets the move direction and speed. A two-finger
 * pinch, after choosing optical zoom, sets the zoom mode and direction. touch() builds the raw
 * events, and until() polls the store because the commands arrive asynchronously.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.text;
import static com.cydenex.mCamView.LiveView.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import gssc.GssStandIn;
import gssc.GssStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Live view of a pan/tilt/zoom camera: a fling moves it, a pinch zooms it. */
@RunWith(RobolectricTestRunner.class)
public class PanTiltZoomTest {
	@Rule
	public LiveView live = new LiveView();

	/** A touch at time t ms from down with fingers at the given x positions, all at y 150. */
	static MotionEvent touch(long down, long t, int action, float... x) {
		// Pointer k gets ID k, so a pointer index in an action matches the finger's place in x.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[x.length];
		for (int k = 0; k < x.length; k++) {
			p[k] = new MotionEvent.PointerProperties();
			p[k].id = k;
			c[k] = new MotionEvent.PointerCoords();
			c[k].x = x[k];
			c[k].y = 150;
		}
		// The event time is down + t. The remaining arguments give no meta or button state,
		// precision 1 in x and y, and 0 for device, edge flags, source and flags.
		return MotionEvent.obtain(down, down + t, action, x.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aFlingMovesTheCameraAndAPinchZoomsIt() throws Exception {
		LiveVideoActivity v = live.open("100000003", "Gate", "ipcam");
		live.render(v);
		// The PTZ line is filled from the camera's reply, so the test waits for it before making
		// any gesture.
		until("pan/tilt/zoom reported", () -> text(v, R.id.panTiltSupport_liveVideo).equals("Pan/tilt/zoom : Yes"));
		View zoom = v.findViewById(R.id.optical_liveVideo);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		GssStore camera = GssStandIn.camera("100000003");

		// a fling to the left over more than a third of the picture's width
		long down = SystemClock.uptimeMillis();
		// The finger goes from x 200 to x 20 in 30 ms, which is 180 px to the left.
		v.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, 200));
		v.dispatchTouchEvent(touch(down, 10, MotionEvent.ACTION_MOVE, 110));
		v.dispatchTouchEvent(touch(down, 20, MotionEvent.ACTION_MOVE, 20));
		v.dispatchTouchEvent(touch(down, 30, MotionEvent.ACTION_UP, 20));
		// The move reaches the camera asynchronously, so the test polls until value 0x29 is
		// present before checking it and 0x2A.
		until("camera moves", () -> camera.value(0x29) != null);
		assertArrayEquals("left", new byte[] { 9 }, camera.value(0x29));
		assertArrayEquals("speed", new byte[] { 1 }, camera.value(0x2A));

		zoom.performClick();
		// The zoom button switches to optical zoom and shows a toast saying so before the pinch.
		assertEquals("Optical zoom", ShadowToast.getTextOfLatestToast());
		down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, 140));
		// This is ACTION_POINTER_DOWN with pointer index 1 shifted in, giving 0x105. The second
		// finger lands at x 180, 40 px from the first.
		v.dispatchTouchEvent(touch(down, 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 180));
		// The fingers spread to x 100 and x 220, 120 px apart, three times the starting distance,
		// which reads as zoom in.
		v.dispatchTouchEvent(touch(down, 20, MotionEvent.ACTION_MOVE, 100, 220));
		until("camera zooms", () -> camera.value(0x52) != null);
		assertArrayEquals("optical zoom mode", new byte[] { 9 }, camera.value(0x32));
		assertArrayEquals("zoom in", new byte[] { 1 }, camera.value(0x52));
		v.onBackPressed();
	}
}
