/*
 * Keeps the device's registration status as a string in a private SharedPreferences file, under
 * the key "warranty_activate". Any non-empty stored value counts as registered. Clearing writes an
 * empty string, and each write also records the app's version code.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class Registrar {

  private static final String TAG = "VendorRegistrar";
  private static final String BACKOFF_MS = "backoff_ms";
  private static final String PROPERTY_APP_VERSION = "appVersion";
  private static final String PREFERENCES = "com.lorexcorp.lorexping";

  public static String getRegistrationStatus(Context context) {
    final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    // Returns "" when nothing was ever stored, which isRegistered treats as not registered.
    String registrationStatus = prefs.getString("warranty_activate", "");
    return registrationStatus;
  }

  public static boolean isRegistered(Context context) {
    final String regId = getRegistrationStatus(context);
    return regId.length() > 0;
  }

  /**
   * Clears the stored registration status in preferences.
   */
  static String clearRegistrationId(Context context) {
    return setRegistrationId(context, "");
  }

  /**
   * Stores the registration status in the application's {@link SharedPreferences}.
   * 
   * @param context application's context.
   * @param registrationStatus registration status to store
   * @return the previously stored registration status
   */
  public static String setRegistrationId(Context context, String registrationStatus) {
    final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    // Read before the edit, so the caller gets the value being replaced.
    String oldRegistrationStatus = prefs.getString("warranty_activate", "");
    int appVersion = getAppVersion(context);
    Log.v(TAG, "Saving regId on app version " + appVersion);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("warranty_activate", registrationStatus);
    // The version code is stored with each write; nothing in these methods reads it back.
    editor.putInt(PROPERTY_APP_VERSION, appVersion);
    // commit writes synchronously on the calling thread, so the new value is persisted by the time
    // this returns.
    editor.commit();
    return oldRegistrationStatus;
  }

  /**
   * @return Application's version code from the {@code PackageManager}.
   */
  private static int getAppVersion(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // An app looking up its own package does not normally fail, so the checked exception is
      // turned into an unchecked one.
      throw new RuntimeException("Coult not get package name: " + e);
    }
  }
}
