package com.cydenex.mCamView;

import android.content.Context;
import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Crash report: every screen installs a new instance as the default handler. It logs the uncaught
 * exception with the screen it happened in, then hands it on to the handler that was in place
 * before the first CrashHandler, which ends the process as the platform does.
 */
public class CrashHandler implements UncaughtExceptionHandler {
	private static final String _TAG = "mCamView-crash";
	private static UncaughtExceptionHandler platformHandler;
	private final Context context;

	public CrashHandler(Context c) {
		context = c;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrashHandler)) platformHandler = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(_TAG, "crash in " + context.getClass().getSimpleName() + " on thread " + thread.getName(), ex);
		if (platformHandler != null) platformHandler.uncaughtException(thread, ex);
	}
}
