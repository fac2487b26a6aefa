package com.cydenex.mCamView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the app (App) with the camera service knowing the live-view cameras, and opens live view as
 * a tap on a camera list row does. Cameras: Porch 100000001 (model 4, password ipcam), Hall
 * 100000002 (model 111: speaker and microphone), Gate 100000003 (model 12: pan/tilt/zoom), Shed
 * 100000004 (offline).
 */
public class LiveView implements TestRule {
	static final String CAMERAS = "100000001:4:ipcam,100000002:111,100000003:12,100000004:4:offline";
	public final App app = new App(CAMERAS);
	/** The camera list's request that started live view, and live view's loading dialog. */
	ShadowActivity.IntentForResult started;
	Dialog loading;

	private final List<ActivityController<LiveVideoActivity>> opened = new ArrayList<>();

	@Override
	public Statement apply(Statement base, Description description) {
		Statement test = new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					base.evaluate();
				} finally { // live view ends with the app (its threads run until it stops the stream)
					for (ActivityController<LiveVideoActivity> c : opened)
						c.pause().stop().destroy();
				}
			}
		};
		return app.apply(test, description);
	}

	/** Adds the camera to the list, taps its row and starts the activity the list asks for. */
	LiveVideoActivity open(String id, String name, String password) throws InterruptedException {
		CameraList list = app.addCamera(id, name, password);
		ListView rows = list.findViewById(R.id.cameraListView);
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.camName)).getText().toString()))
				row = rows.getChildAt(i);
		assertNotNull(name + " listed", row);
		row.performClick();
		ShadowActivity tabs = Shadow.extract(app.main);
		started = tabs.getNextStartedActivityForResult();
		assertNotNull("live view started", started);
		ActivityController<LiveVideoActivity> c = Robolectric.buildActivity(LiveVideoActivity.class, started.intent).setup();
		opened.add(c);
		LiveVideoActivity live = c.get();
		loading = ShadowDialog.getLatestDialog();
		return live;
	}

	/**
	 * Acts as the video view's GL thread: the surface comes up and frames are drawn until the
	 * loading dialog closes.
	 */
	void render(LiveVideoActivity live) throws InterruptedException {
		LiveVideoActivity.VideoRenderer renderer = ReflectionHelpers.getField(live, "mRenderer");
		View surface = live.findViewById(R.id.myCustomSurface);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
		until("first frame closes the loading dialog", () -> {
			renderer.onDrawFrame(null);
			return !loading.isShowing();
		});
	}

	/** Hands live view's result to the camera list, as the framework does for a tab's activity. */
	void finished(LiveVideoActivity live) {
		ShadowActivity shown = Shadow.extract(live);
		ReflectionHelpers.callInstanceMethod(Activity.class, app.main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(app.main.getCurrentActivity(), "mEmbeddedID")),
				ClassParameter.from(int.class, started.requestCode), ClassParameter.from(int.class, shown.getResultCode()),
				ClassParameter.from(Intent.class, shown.getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
	}

	static String text(LiveVideoActivity live, int id) {
		return ((TextView) live.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while the app's tasks and threads work, until the condition holds. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			App.idle(40);
		}
	}
}
