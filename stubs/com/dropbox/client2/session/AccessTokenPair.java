// Stand-in for the Dropbox SDK 1 AccessTokenPair: the token and secret a sign-in yields.
package com.dropbox.client2.session;

public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
