package com.cydenex.mCamView;

import com.cydenex.GSSc.NativeGSSc;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.rules.ExternalResource;

/**
 * Runs the camera service for a test the way SplashScreen brings it up: NativeGSSc.entryPoint()
 * on its own thread, until NativeGSSc.endThread(). Each run starts from the service's defaults.
 */
public class CameraService extends ExternalResource {
	private Thread engine;

	@Override
	protected void before() throws Exception {
		engine = new Thread() {
			@Override
			public void run() {
				SplashScreen.NativeGSSc_is_running = true;
				NativeGSSc.entryPoint();
				SplashScreen.NativeGSSc_is_running = false;
			}
		};
		engine.start();
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			try (DatagramSocket probe = new DatagramSocket(6037, InetAddress.getByName("127.0.0.1"))) {
			} catch (BindException up) {
				return;
			}
			Thread.sleep(20); // with the port free, so that the service can take it
		}
		throw new IllegalStateException("camera service did not come up");
	}

	@Override
	protected void after() {
		NativeGSSc.endThread();
		try {
			engine.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
