/*
 * Runs the Dropbox OAuth 2 code flow in a WebView. It clears session cookies, loads the authorize
 * page with a random state value, and checks each page start for the redirect to localhost. When
 * that redirect carries a code and the same state, the code goes back to the caller as the result
 * extra tempKey. An access_denied error just finishes the activity with no result.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.SecureRandom;

public class DropBoxLogin extends Activity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox_login_dialog);
		WebView mWebView = (WebView) findViewById(R.id.dropbox_webview);
	
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Session cookies are removed so an earlier Dropbox login is not picked up by the
		// authorize page.
		CookieManager.getInstance().removeSessionCookie();

		mWebView.getSettings().setJavaScriptEnabled(true);

		SecureRandom rnd = new SecureRandom();
		// The state ranges from 0 to 84563258, and isRedirect accepts only a redirect that echoes
		// it back.
		final int num = rnd.nextInt(84563259);
		
		// No spaces!
		String url = "https://www.dropbox.com/oauth2/authorize?client_id=YOUR_APP_KEY"
				+ "&response_type=code"
				+ "&redirect_uri=http://localhost"
				+ "&state="+num;
		
		mWebView.loadUrl(url);
        mWebView
         .setWebViewClient(new WebViewClient() {
	             @Override
	             public boolean shouldOverrideUrlLoading(WebView view,
	                     String url) {
	                 // Every navigation stays inside this WebView instead of opening a browser.
	                 view.loadUrl(url);
	                 return true;
	             }
          
	             @Override
	             public void onPageStarted(WebView view, String url,
	                     Bitmap favicon) {
	            	 Log.e("tester", "QQ URL loaded");
	            	 // Authorization code returned in the redirect URL
	            	 String tempKey = Uri.parse(url).getQueryParameter("code");
	                 if (tempKey != null && isRedirect(url, num)) {                    	 
						 Intent intent = new Intent();
						 Bundle bundle = new Bundle();
						 bundle.putString("tempKey",tempKey);
						 intent.putExtras(bundle);
						 // The starting activity receives this only if it was launched with
						 // startActivityForResult.
						 setResult(Activity.RESULT_OK, intent);
						 finish();
						 view.clearCache(true);
						 view.clearHistory();
	                 }
	                 if ("access_denied".equals(Uri.parse(url).getQueryParameter("error"))) {
	                	 finish();
	                 }
	             }
	   });
    }

	private static boolean isRedirect(String url, int state) {
		if (!url.startsWith("http://localhost")) {
			return false;
		}
		String returned = Uri.parse(url).getQueryParameter("state");
		return String.valueOf(state).equals(returned);
	}
}
