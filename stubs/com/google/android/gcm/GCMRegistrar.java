// Stand-in for the GCM client's GCMRegistrar: register makes this device's registration id once,
// keeps it in preferences and hands it out as the service would; the device and manifest need nothing.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFS = "gcm";
	private static final String KEY_ID = "registration_id";

	public static void checkDevice(Context context) {
		Log.i(TAG, "device can register");
	}

	public static void checkManifest(Context context) {
		Log.i(TAG, "manifest needs nothing");
	}

	// The kept id, or "" before the first registration.
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ID, id).commit();
		}
		GCMBaseIntentService.now_regID = id;
		Log.i(TAG, "registered for " + senderIds.length + " sender(s): " + id);
	}
}
