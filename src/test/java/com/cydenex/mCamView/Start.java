/*
 * Follows the app from its launcher activity, one screen at a time. Each Intent is resolved to an
 * activity class, built, and run for up to SHOW_MILLIS while waiting for the next Intent. The
 * screen is then printed and saved. If the activity has not yet moved on, the loop waits up to
 * WAIT_MILLIS more. The loop ends when no Intent comes or the target cannot be resolved. The
 * engine thread is stopped in finally.
 */
package com.cydenex.mCamView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydenex.GSSc.NativeGSSc;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): boots the manifest's MAIN/LAUNCHER activity under Robolectric, lets it run,
 * follows each activity it starts by the Intent it passed, prints each screen's visible text and
 * saves a PNG of it under target/start/, with the firmware catalogue (stubs/web) and the Dropbox
 * API (stubs/dropboxapi) served. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * SHOW_MILLIS is the time a screen runs before it is captured; WAIT_MILLIS is the extra time
	 * allowed for it to start the next activity afterwards.
	 */
	static final long SHOW_MILLIS = 2000, WAIT_MILLIS = 10000;
	@Rule
	public FirmwareCatalogue catalogue = new FirmwareCatalogue();
	@Rule
	public DropboxService dropbox = new DropboxService();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			for (int screen = 1; intent != null; screen++) {
				// resolveActivity may return null for an Intent that no activity handles; the
				// catch below covers that case through the NullPointerException.
				ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
				Class<? extends Activity> type;
				try {
					type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
				} catch (ClassNotFoundException | NullPointerException e) {
					// Reports which of the two cases stopped the walk: no activity is declared for
					// the Intent, or its class is not built.
					System.out.println("could not follow " + intent + ": "
							+ (target == null ? "no activity declared for it" : target.activityInfo.name + " is not in the build"));
					return;
				}
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				// The screen is captured after this run even if it has already started the next
				// activity, so it is saved as it was at handover.
				intent = runFor(activity, SHOW_MILLIS);
				show(screen, activity);
				if (intent == null) intent = runFor(activity, WAIT_MILLIS);
				if (intent != null) System.out.println("  starts " + intent);
			}
		} finally {
			NativeGSSc.endThread();
		}
	}

	/** Runs the main looper and the app's own threads until the activity starts another one. */
	static Intent runFor(Activity activity, long millis) throws InterruptedException {
		// Each round advances the main looper's clock by 100 ms and sleeps 100 ms of real time so
		// the app's threads can run. For example, 2000 ms gives about 20 rounds.
		// getNextStartedActivity consumes the Intent it returns, so each Intent is followed once.
		// The method returns null if nothing was started in time.
		long end = System.currentTimeMillis() + millis;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	static void show(int screen, Activity activity) throws Exception {
		// The decor view includes the window's title and content, so both the printed text and the
		// picture cover the whole screen.
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
		StringBuilder text = new StringBuilder();
		visibleText(root, text);
		System.out.print(text.length() == 0 ? "  (no text)\n" : text);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// For example, the first screen of a SplashScreen is saved as
		// target/start/1-SplashScreen.png.
		File png = new File("target/start/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png);
	}

	static void visibleText(View view, StringBuilder text) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews as well, so their labels are printed; empty texts
		// are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				visibleText(((ViewGroup) view).getChildAt(i), text);
	}
}
