// Stand-in for the Dropbox sign-in: a plain screen asking to allow or deny the app's access; allow
// makes a new random token pair, which AndroidAuthSession then takes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.session.AccessTokenPair;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AuthActivity extends Activity {
	static final String EXTRA_APP_KEY = "app_key";
	static final String EXTRA_ACCESS_TYPE = "access_type";
	static AccessTokenPair result;

	private static final SecureRandom random = new SecureRandom();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView question = new TextView(this);
		question.setText("Allow app " + getIntent().getStringExtra(EXTRA_APP_KEY) + " to use your Dropbox ("
				+ getIntent().getStringExtra(EXTRA_ACCESS_TYPE) + ")?");
		layout.addView(question);
		Button allow = new Button(this);
		allow.setText("Allow");
		allow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pair is made locally from SecureRandom with no call to Dropbox, unlike the
				// SDK's AuthActivity, whose tokens Dropbox issues.
				result = new AccessTokenPair(newToken(), newToken());
				finish();
			}
		});
		layout.addView(allow);
		Button deny = new Button(this);
		deny.setText("Deny");
		deny.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				result = null;
				finish();
			}
		});
		layout.addView(deny);
		setContentView(layout);
	}

	private static String newToken() {
		return new BigInteger(80, random).toString(36);
	}
}
