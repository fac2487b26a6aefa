package com.cydenex.mCamView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydenex.GSSc.NativeGSSc;

import java.net.DatagramSocket;
import java.security.Permission;
import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app for a test as a phone does: the launcher starts SplashScreen, whose own code brings
 * up the camera engine (NativeGSSc.entryPoint()) and hands over to MCamView by its action. After
 * the test the app ends as on Back from the information tab (MCamView.FreeResource()) and the
 * engine stops. The process exit that ControlProcess.exit() asks for is refused (the app catches
 * the refusal), so the test run goes on; a new run starts from the flags a new process has.
 */
public class App extends ExternalResource {
	public SplashScreen splash;
	public MCamView main;
	/** The camera service's known cameras for this run (property gssc.cameras), or null for its own. */
	private final String cameras;

	public App() {
		this(null);
	}

	public App(String cameras) {
		this.cameras = cameras;
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement frame : Thread.currentThread().getStackTrace())
					if (frame.getClassName().equals(ControlProcess.class.getName()))
						throw new SecurityException("the app's process exit is refused in tests");
			}
		});
	}

	@Override
	protected void before() throws Exception {
		if (cameras != null)
			System.setProperty("gssc.cameras", cameras);
		MCamView.end_6039_thread = false;
		MCamView.end_6041_thread = false;
		ReflectionHelpers.setStaticField(ControlProcess.class, "instance", null);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		if (!SplashScreenTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 6000))
			throw new IllegalStateException("the splash screen did not hand over");
		main = Robolectric.buildActivity(MCamView.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		idle(500);
	}

	/**
	 * Adds a camera as the camera list takes one back from IdPasswordSettings (the result of its
	 * request 0), then lets the online status come in; returns the camera list.
	 */
	public CameraList addCamera(String id, String name, String password) throws InterruptedException {
		return addCamera(camera(id, name, password));
	}

	/** The camera as IdPasswordSettings hands one back, before its folder is made. */
	public static CameraData camera(String id, String name, String password) {
		CameraData cd = new CameraData();
		cd.camId = id;
		cd.name = name;
		cd.password = password;
		cd.streamingType = 1;
		cd.updateIcon = 1;
		return cd;
	}

	public CameraList addCamera(CameraData cd) throws InterruptedException {
		cd.path = main.getFileStreamPath(cd.camId).toString();
		main.getFileStreamPath(cd.camId).mkdir();
		CameraList list = (CameraList) main.getCurrentActivity();
		list.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("CameraData", cd));
		idle(1000);
		return list;
	}

	/** Runs the main looper while the app's own threads and the camera service work. */
	public static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Override
	protected void after() {
		try {
			if (!main.isFinishing()) // else the app has ended itself (FreeResource)
				main.FreeResource();
			NativeGSSc.endThread();
			SplashScreenTest.waitFor(() -> !SplashScreen.NativeGSSc_is_running, 5000);
			SplashScreenTest.waitFor(App::statusPortFree, 2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (cameras != null)
				System.clearProperty("gssc.cameras");
		}
	}

	static boolean statusPortFree() {
		try (DatagramSocket probe = new DatagramSocket(6039)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
