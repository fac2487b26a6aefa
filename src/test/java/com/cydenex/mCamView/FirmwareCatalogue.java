package com.cydenex.mCamView;

import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

import web.FirmwareServer;

/**
 * Serves the firmware catalogue and files (stubs/web) for a test or the start, and points the
 * JVM's HTTP and FTP proxy at it, so the app's fixed catalogue URLs and the camera's firmware
 * downloads reach it; the proxy settings are restored afterwards.
 */
public class FirmwareCatalogue extends ExternalResource {
	private static final String[] KEYS = { "http.proxyHost", "http.proxyPort", "ftp.proxyHost", "ftp.proxyPort" };
	private final Map<String, String> saved = new HashMap<String, String>();

	@Override
	protected void before() throws Exception {
		String port = String.valueOf(FirmwareServer.start());
		for (String k : KEYS) {
			saved.put(k, System.getProperty(k));
			System.setProperty(k, k.endsWith("Host") ? "127.0.0.1" : port);
		}
	}

	@Override
	protected void after() {
		for (String k : KEYS)
			if (saved.get(k) == null)
				System.clearProperty(k);
			else
				System.setProperty(k, saved.get(k));
		FirmwareServer.stop();
	}
}
