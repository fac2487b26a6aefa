// Stand-in for the Dropbox SDK 1 AndroidAuthSession: sign-in opens AuthActivity (allow / deny); the
// token pair an allow yields is taken into the session by finishAuthentication.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeyPair;
	private final AccessType accessType;
	private AccessTokenPair accessTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		this.appKeyPair = appKeyPair;
		this.accessType = accessType;
	}

	public void startAuthentication(Context context) {
		AuthActivity.result = null;
		Intent intent = new Intent(context, AuthActivity.class);
		intent.putExtra(AuthActivity.EXTRA_APP_KEY, appKeyPair.key);
		intent.putExtra(AuthActivity.EXTRA_ACCESS_TYPE, accessType.name());
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the same allow/deny screen as startAuthentication, whereas the SDK runs its separate
	 * OAuth 2 sign-in here.
	 */
	public void startOAuth2Authentication(Context context) {
		startAuthentication(context);
	}

	public boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	// Takes the allowed sign-in's tokens, once.
	public void finishAuthentication() throws IllegalStateException {
		if (AuthActivity.result == null) {
			throw new IllegalStateException("no sign-in to finish");
		}
		accessTokenPair = AuthActivity.result;
		AuthActivity.result = null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}
}
