// Stand-in for the GCM client's GCMBaseIntentService: holds the registration id last handed out.
package com.google.android.gcm;

public class GCMBaseIntentService {
	public static String now_regID;
}
