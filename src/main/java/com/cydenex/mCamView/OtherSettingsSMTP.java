/*
 * Edits a camera's SMTP server, port, user and password on one screen, starting from values passed
 * in the launching intent. A toggle chooses between the default server and a user-defined one and
 * records that choice in smtpUseUser_return. Both buttons return the same five keys with
 * RESULT_OK: cancel sends back the starting values, while update first copies the edited fields in
 * through settings().
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class OtherSettingsSMTP extends Activity {
	private static final String _TAG = "mCamView-OtherSettingsSMTP";
	TextView username_ui, password_ui, default_server_ui, server_ui,
			port_ui;
	String server, user, pw;
	int port;
	/**
	 * smtpUseUser keeps the mode as received, and smtpUseUser_return tracks the toggle; the cancel
	 * button returns the first, the update button the second.
	 */
	int smtpUseUser, smtpUseUser_return;
	EditText smtp_server, smtp_port, smtp_user, smtp_pw;
	Bundle bundle, bundle_return;	

	CameraData cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		bundle = getIntent().getExtras();
		cd = (CameraData) bundle.getSerializable("CameraData");

		setContentView(R.layout.other_settings_schedule_smtp);
		if (!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		LinearLayout smtp_user_user_relLayout = (LinearLayout) findViewById(R.id.defined_smtp);
		RelativeLayout auto_relLayout = (RelativeLayout) findViewById(R.id.auto_serverrelativeLayout);
		ToggleButton smtp_use_togglebutton = (ToggleButton) findViewById(R.id.smtp_serverTGBT);
		default_server_ui = (TextView) findViewById(R.id.use_default_ui);
		default_server_ui.setSelected(true);
		server_ui = (TextView) findViewById(R.id.other_admin_upgrade_FtP);
		server_ui.setSelected(true);
		port_ui = (TextView) findViewById(R.id.other_admin_upgrade_uname);
		port_ui.setSelected(true);
		username_ui = (TextView) findViewById(R.id.other_admin_upgrade_pw);
		username_ui.setSelected(true);
		password_ui = (TextView) findViewById(R.id.other_admin_upgrade_filenname);
		password_ui.setSelected(true);
		server = (String) bundle.getSerializable("smtpServer");
		user = (String) bundle.getSerializable("smtpUser");
		pw = (String) bundle.getSerializable("smtpPw");
		// The port and mode are unboxed from Integer extras, so each of them must be present in
		// the intent.
		port = (Integer) bundle.getSerializable("smtpPort");
		smtpUseUser = (Integer) bundle.getSerializable("smtp_use_user");
		smtpUseUser_return = smtpUseUser;

		if (bundle != null) {
			if (cd != null) {
				smtp_server = (EditText) findViewById(R.id.other_schedule_smtp_server_editText);
				smtp_port = (EditText) findViewById(R.id.other_schedule_smtp_port_editText);
				smtp_user = (EditText) findViewById(R.id.other_schedule_smtp_user_editText);
				smtp_pw = (EditText) findViewById(R.id.other_schedule_smtp_pw_editText);
				smtp_server.setText(server);
				smtp_port.setText(String.valueOf(port));
				smtp_user.setText(user);
				smtp_pw.setText(pw);

				// Mode 0 hides the user-defined fields and checks the toggle, and -1 removes the
				// default-server row. Any other value leaves the toggle unchecked with the fields
				// shown.
				if (smtpUseUser == 0) {
					smtp_user_user_relLayout.setVisibility(View.INVISIBLE);
					smtp_use_togglebutton.setChecked(true);  
				} else if (smtpUseUser == -1) {
					auto_relLayout.setVisibility(View.GONE);
				} else {
					smtp_use_togglebutton.setChecked(false);
				}
				// The listener is attached after the initial setChecked calls, so setting up the
				// screen does not overwrite smtpUseUser_return; only a user tap sets it to 0 or 1.
				smtp_use_togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							smtp_user_user_relLayout.setVisibility(View.INVISIBLE);
							smtpUseUser_return = 0;
							Log.i(_TAG, "use defined ");
						} else {
							smtp_user_user_relLayout.setVisibility(View.VISIBLE);
							smtpUseUser_return = 1;
						}
					}
				});
				Button back_bt = (Button) findViewById(R.id.cancel);
				back_bt.setSelected(true);
				// Cancel returns the starting values, including the starting toggle state,
				// and reports RESULT_OK rather than RESULT_CANCELED.
				back_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle smtp_return = new Bundle();
						smtp_return.putString("smtp_server", server);
						smtp_return.putInt("smtp_port", port);
						smtp_return.putInt("smtpUseUser_return",smtpUseUser);
						smtp_return.putString("smtp_user", user);
						smtp_return.putString("smtp_pw", pw);
						Intent smtp_intent_return = new Intent();
						smtp_intent_return.putExtras(smtp_return);
						setResult(RESULT_OK, smtp_intent_return);
						finish();
					}
				});

				Button update_bt = (Button) findViewById(R.id.smtp_ok);
				update_bt.setSelected(true);
				update_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// settings() must run first so that the returned server, port, user and
						// password come from the edit fields and not from the starting extras.
						settings();
						Bundle smtp_return = new Bundle();
						smtp_return.putString("smtp_server", server);
						smtp_return.putInt("smtp_port", port);
						smtp_return.putInt("smtpUseUser_return",smtpUseUser_return);
						smtp_return.putString("smtp_user", user);
						smtp_return.putString("smtp_pw", pw);
						Intent smtp_intent_return = new Intent();
						smtp_intent_return.putExtras(smtp_return);
						setResult(RESULT_OK, smtp_intent_return);						
						finish();
					}
				});
			}
		}  else {
			Log.e(_TAG, "Error - CameraData is NULL"); 
			finish();
		}
	}
	
    /**
     * Copies all four edit fields back into the fields that the update button returns, and it
     * reads the text even while the user-defined fields are hidden.
     */
    public void settings()
    {
        	server=smtp_server.getText().toString();
        	String sp=smtp_port.getText().toString();
        	// An empty or non-numeric port keeps the previous port value.
        	try {
        		port=Integer.parseInt(sp);
        	} catch (NumberFormatException e) {
        		Log.e(_TAG, "Invalid SMTP port: " + sp);
        	}
			user=smtp_user.getText().toString(); 
			pw=smtp_pw.getText().toString();
    }	

	
}
