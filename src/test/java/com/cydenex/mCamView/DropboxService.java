package com.cydenex.mCamView;

import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

import dropboxapi.DropboxApiServer;

/**
 * Runs the Dropbox API stand-in (stubs/dropboxapi) for a test or the start, and points the JVM's
 * HTTPS proxy at it and its trust store at the stand-in's certificate, so the app's fixed API URLs
 * reach it; the settings are restored afterwards.
 */
public class DropboxService extends ExternalResource {
	private static final String[] KEYS = { "https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
			"javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType" };
	private final Map<String, String> saved = new HashMap<String, String>();

	@Override
	protected void before() throws Exception {
		String[] values = { "127.0.0.1", String.valueOf(DropboxApiServer.start()), DropboxApiServer.trustStore().getAbsolutePath(),
				DropboxApiServer.PASSWORD, "JKS" };
		for (int k = 0; k < KEYS.length; k++) {
			saved.put(KEYS[k], System.getProperty(KEYS[k]));
			System.setProperty(KEYS[k], values[k]);
		}
	}

	@Override
	protected void after() {
		for (String k : KEYS)
			if (saved.get(k) == null)
				System.clearProperty(k);
			else
				System.setProperty(k, saved.get(k));
		DropboxApiServer.stop();
	}
}
