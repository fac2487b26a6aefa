package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleEmailAlarmData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Every request has the same shape: a 6-byte header, the camera id, the admin name and password,
 * one tag/length/value item per setting, and a 0xFE end byte. Replies are walked item by item in
 * the same way.
 */
public class OtherSettingsscheduleEmailAlarm extends Activity {
	/* Debug Parameters */
	private static final String _TAG = "mCamView-OtherSettings-Schedule-Email-alarm";

	/**
	 * bundle holds the launch extras. Besides the camera and model data read in onCreate, the get
	 * task reads the admin account and password from it later, so it must stay set for the whole
	 * life of the activity.
	 */
	Bundle bundle, bundle_return;
	TextView SMTP;
	EditText emailET1, emailET2, emailET3;
	/**
	 * Zero-based spinner index derived from the device's sensitivity, which starts at 1; a device
	 * value of 5 selects position 4.
	 */
	int montionSensityvity;
	/**
	 * Records what the next click on the schedule radio button should do: 0 means the click leaves
	 * it off, 1 means it leaves it on. The DI, motion and PIR listeners set it to 1 when they
	 * switch the schedule off, and switching the schedule on resets it to 0.
	 */
	int checked;
	/**
	 * Camera whose camId goes into every request; without it the activity finishes in onCreate.
	 */
	CameraData cd;
	/**
	 * Model capabilities; its support_PIR and support_DI flags decide whether those trigger boxes
	 * are shown.
	 */
	SupportModelData smd;
	/**
	 * Settings parsed from the get reply; showSettings reads it to fill the widgets and to seed
	 * the pending values and SMTP fields.
	 */
	OtherSettingsScheduleEmailAlarmData ossea;

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	OtherSettingsScheduleEmailAlarmData ossea_set = new OtherSettingsScheduleEmailAlarmData();
	/**
	 * Admin account at index 0 and password at index 1. The get task fills them from the launch
	 * extras, and both set tasks reuse them to authenticate their requests.
	 */
	String[] Admin_data = new String[2];

	/**
	 * Recipient addresses, copied from the three edit fields by setSettings just before a full set
	 * request is encoded.
	 */
	String[] email = new String[3];
	/**
	 * SMTP server, user and password, in that order. They are seeded from the device in
	 * showSettings and replaced by the SMTP screen's result. They are never null when a set
	 * request encodes them, because setSettings swaps null for an empty string.
	 */
	String[] smtp = new String[3];

	TextView email_trigger_ui, montion_sen_ui, send_email_ui, recipient1,
			recipient2, recipient3;

	/**
	 * Pending values sent by the set tasks. newTriggerType is a bit mask (motion 1, DI 2, schedule
	 * 4, PIR 16) that setSettings rebuilds. newemailAlarm is 1 while the send-email toggle is on,
	 * and it decides which set task the update button runs.
	 */
	int newTriggerType = -1, newemailAlarm = 0, newmotionTriggerType = 0;
	/**
	 * Motion sensitivity to send, from 1 to 10; the spinner listener sets it to the selected
	 * position plus one.
	 */
	int newmontionsen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		// use extras to get data
		bundle = getIntent().getExtras();

		// Without extras there is no camera to query, so the activity ends at once.
		if (bundle != null) {
			// get the CameraData
			cd = (CameraData) bundle.getSerializable("CameraData");
			smd = (SupportModelData) bundle.getSerializable("SupportModelData");
			if (cd != null) {

				// No layout is set here: the get task calls showSettings only after its reply has
				// arrived and been parsed.
				new GetOtherSettingsScheduleEmailAlarmTask().execute(cd.camId);
				// The SMTP strings start empty; showSettings later overwrites them with the
				// device's values.
				smtp[0] = "";
				smtp[1] = "";
				smtp[2] = "";

			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the string resource id used when showSettings started the SMTP
		// screen, so only that screen's result is handled.
		switch (requestCode) {

		case R.string.schedule_smtp_settings:

			// A cancelled SMTP screen leaves the current SMTP values untouched.
			if (resultCode == RESULT_OK) {

				// get return data
				String smtp_server_return = data
						.getStringExtra("smtp_server");
				// The port is -1 when the extra is absent.
				smtp_port_return = data.getIntExtra("smtp_port", -1);

				// The use-user flag arrives under the key smtpUseUser_return; the full set task
				// sends this field as the item tagged 0xA2.
				smtpUseUser_return = data.getIntExtra("smtpUseUser_return", -1);
				String smtp_user_return = data.getStringExtra("smtp_user");
				String smtp_pw_return = data.getStringExtra("smtp_pw");

				// Stored in the order the full set task encodes them: server, user, password.
				smtp[0] = smtp_server_return;
				smtp[1] = smtp_user_return;
				smtp[2] = smtp_pw_return;

				if (MCamView.Debug_only)
					Log.i(_TAG, "smtpUseUser_return" + smtpUseUser_return);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * smtp_port_return and smtpUseUser_return are the values the full set task encodes.
	 * smtp_use_user is the value the SMTP screen is opened with; it is seeded from the device and
	 * follows smtpUseUser_return after each full update.
	 */
	int smtp_port_return;
	int smtpUseUser_return;
	int smtp_use_user;

	/**
	 * Reads the screen into the pending fields; both set tasks call it first in doInBackground.
	 * The recipient fields are copied into email, null SMTP strings become empty, and
	 * newTriggerType is rebuilt from the checked boxes.
	 */
	public void setSettings() {
		RadioButton schedule_rb = (RadioButton) findViewById(R.id.scheduleRB);
		CheckBox di_cb = (CheckBox) findViewById(R.id.DICB);
		CheckBox motion_cb = (CheckBox) findViewById(R.id.motionCB);
		CheckBox pir_cb = (CheckBox) findViewById(R.id.PirCB);

		final ToggleButton Emailtogglebutton = (ToggleButton) findViewById(R.id.emailTGBT);
		emailET1 = (EditText) findViewById(R.id.email1edit);
		emailET2 = (EditText) findViewById(R.id.email2edit);
		emailET3 = (EditText) findViewById(R.id.email3edit);
		email[0] = emailET1.getText().toString();
		email[1] = emailET2.getText().toString();
		email[2] = emailET3.getText().toString();
		if (smtp[0] == null) {
			smtp[0] = "";
		}
		if (smtp[1] == null) {
			smtp[1] = "";
		}
		if (smtp[2] == null) {
			smtp[2] = "";
		}
		// Later checks override earlier ones, so the combined cases must stay after the single
		// ones. Example: with motion and PIR checked, the value goes 1, then 16, then 17 at the
		// motion-and-PIR check. With all three boxes checked it ends at 19 from the last combined
		// check.
		if (schedule_rb.isChecked()) {
			// Schedule alone gives 4; any checked event box overwrites it.
			newTriggerType = 4;
		}

		if (motion_cb.isChecked()) {
			newTriggerType = 1;
		}
		if (di_cb.isChecked()) {
			newTriggerType = 2;
		}
		if (pir_cb.isChecked()) {
			newTriggerType = 16;
		}
		if (di_cb.isChecked() && motion_cb.isChecked()) {
			newTriggerType = 3;
		}
		if (pir_cb.isChecked() && motion_cb.isChecked()) {
			newTriggerType = 17;
		}
		if (pir_cb.isChecked() && di_cb.isChecked()) {
			newTriggerType = 18;
		}

		if (pir_cb.isChecked() && di_cb.isChecked() && motion_cb.isChecked()) {
			newTriggerType = 19;
		}
		// With nothing selected the trigger is 0.
		if (di_cb.isChecked() == false && motion_cb.isChecked() == false
				&& pir_cb.isChecked() == false
				&& schedule_rb.isChecked() == false) {
			newTriggerType = 0;
		}
		// Turning alarm e-mail off clears the trigger, whatever boxes are still checked.
		if (Emailtogglebutton.isChecked() == false) {
			newTriggerType = 0;
		}
	}

	/**
	 * Called only from the get task once ossea has been parsed. It sets the layout, copies the
	 * device values into fields and widgets, and wires every listener before restoring the stored
	 * state.
	 */
	public void showSettings() {
		setContentView(R.layout.other_settings_schedule_email_onoff);
		// crash handler
		if (SplashScreen.disable_chash_handle == false) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		email_trigger_ui = (TextView) findViewById(R.id.email_trigger_txt);
		email_trigger_ui.setSelected(true);
		montion_sen_ui = (TextView) findViewById(R.id.motion_txt);
		montion_sen_ui.setSelected(true);

		send_email_ui = (TextView) findViewById(R.id.send_email_txt);
		send_email_ui.setSelected(true);
		recipient1 = (TextView) findViewById(R.id.recipient1);
		recipient1.setSelected(true);
		recipient2 = (TextView) findViewById(R.id.recipient2);
		recipient2.setSelected(true);
		recipient3 = (TextView) findViewById(R.id.recipient3);
		recipient3.setSelected(true);

		emailET1 = (EditText) findViewById(R.id.email1edit);
		emailET2 = (EditText) findViewById(R.id.email2edit);
		emailET3 = (EditText) findViewById(R.id.email3edit);

		// Recipients and SMTP values come from the device reply. The port and use-user flag are
		// kept in fields, so an update resends them unchanged unless the SMTP screen returns new
		// ones.
		emailET1.setText(ossea.email1);
		emailET2.setText(ossea.email2);
		emailET3.setText(ossea.email3);

		smtp[0] = ossea.smtpServer;
		smtp[1] = ossea.smtpUser;
		smtp[2] = ossea.smtpPw;
		smtp_port_return = ossea.smtpPort;

		smtp_use_user = ossea.smtpUseUser;
		smtpUseUser_return = ossea.smtpUseUser;

		final RadioButton schedule_rb = (RadioButton) findViewById(R.id.scheduleRB);
		schedule_rb.setSelected(true);

		final CheckBox di_cb = (CheckBox) findViewById(R.id.DICB);
		di_cb.setSelected(true);
		final CheckBox motion_cb = (CheckBox) findViewById(R.id.motionCB);
		motion_cb.setSelected(true);
		final CheckBox pir_cb = (CheckBox) findViewById(R.id.PirCB);
		pir_cb.setSelected(true);

		// The PIR and DI boxes are shown only when the model's flag is exactly 1; otherwise they
		// are removed from the layout.
		if (smd.support_PIR == 1) {
			pir_cb.setVisibility(View.VISIBLE);
		} else {
			pir_cb.setVisibility(View.GONE);
		}

		if (smd.support_DI == 1) {
			di_cb.setVisibility(View.VISIBLE);
		}

		else {
			di_cb.setVisibility(View.GONE);
		}

		// back bt part
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button update_bt = (Button) findViewById(R.id.emailalarm_update_button);
		update_bt.setSelected(true);
		update_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send-email toggle decides what is written. With sending on, the full set
				// task also writes recipients and SMTP data. Otherwise the off task writes only
				// the trigger type, the send flag and the sensitivity.
				if (cd != null) {

					if (1 == newemailAlarm) {
						new SetOtherSettingsScheduleEmailAlarmTask()
								.execute(cd.camId);
						// Runs right after the task is started, so the SMTP screen is next opened
						// with the use-user flag this update sends.
						smtp_use_user = smtpUseUser_return;
					}

					else {
						new SetOtherSettingsScheduleEmailAlarmOffTask()
								.execute(cd.camId);
					}

				} else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
			}
		});

		// smtp part
		SMTP = (TextView) findViewById(R.id.other_settings_schedule_smtp);
		SMTP.setSelected(true);
		SMTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the camera and the current SMTP values to the SMTP screen; its answer
				// comes back in onActivityResult under the same request code.
				Intent SMTP_intent = new Intent();
				SMTP_intent.setClass(OtherSettingsscheduleEmailAlarm.this,
						OtherSettingsSMTP.class);

				// creat bundle
				Bundle SMTP_bundle = new Bundle();
				// add data to bundle and put on Intent
				SMTP_bundle.putSerializable("CameraData", cd);

				SMTP_bundle.putSerializable("smtpServer", smtp[0]);
				SMTP_bundle.putSerializable("smtpUser", smtp[1]);
				SMTP_bundle.putSerializable("smtpPw", smtp[2]);
				SMTP_bundle.putSerializable("smtpPort", smtp_port_return);
				SMTP_bundle.putSerializable("smtp_use_user", smtp_use_user);

				SMTP_intent.putExtras(SMTP_bundle);
				startActivityForResult(SMTP_intent,
						R.string.schedule_smtp_settings);

			}
		});

		// The mail and send-mail rows belong to alarm e-mail, while the SMTP and recipient rows
		// also need the send toggle. Visibility is set by the click listeners and by the restore
		// block, because setChecked does not run click listeners.
		final RelativeLayout mail_relLayout = (RelativeLayout) findViewById(R.id.mail_relativeLayout);
		final RelativeLayout send_relLayout = (RelativeLayout) findViewById(R.id.r_relativeLayout);
		final RelativeLayout smtp_relLayout = (RelativeLayout) findViewById(R.id.smtp_relativeLayout);

		final RelativeLayout send_mail_relLayout = (RelativeLayout) findViewById(R.id.send_email_relativeLayout);

		final ToggleButton Sendtogglebutton = (ToggleButton) findViewById(R.id.sendTGBT);
		final ToggleButton Emailtogglebutton = (ToggleButton) findViewById(R.id.emailTGBT);

		// At this point the send toggle still has its layout state; when that state is off, the
		// pending send flag starts as the device's value.
		if (Sendtogglebutton.isChecked() == false) {
			newemailAlarm = ossea.emailAlarm;
		}

		// Checked-change listeners also fire on the setChecked calls in the restore block below,
		// so restoring the device state updates the pending values too.
		Emailtogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {

					newTriggerType = 0;

				}

			}

		});

		// Keeps newemailAlarm in step with the toggle, including when the restore block sets the
		// toggle from ossea.emailAlarm.
		Sendtogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {

					newemailAlarm = 1;
					Log.i(_TAG, "send OK ");

				} else {

					newemailAlarm = 0;
				}

			}

		});

		// lets the schedule radio button be switched off by clicking it again
		schedule_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Example: with the schedule on and checked at 0, a click unchecks it and checked
				// becomes 1. The next click finds 1, checks it again, clears the event boxes and
				// resets checked to 0.
				if (checked == 0) {
					checked++;
					schedule_rb.setChecked(false);
				} else if (checked == 1) {
					checked--;
					schedule_rb.setChecked(true);

				}

				// Schedule and event triggers exclude each other: turning the schedule on clears
				// the DI, motion and PIR boxes and forces alarm e-mail on.
				if (schedule_rb.isChecked()) {
					di_cb.setChecked(false);
					checked = 0;
					motion_cb.setChecked(false);
					pir_cb.setChecked(false);
					Emailtogglebutton.setChecked(true);
				}

				else {
					checked = 1;
				}
			}
		});

		di_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking DI switches the schedule off and alarm e-mail on. Unchecking DI changes
				// nothing else.
				if (di_cb.isChecked()) {
					schedule_rb.setChecked(false);
					Emailtogglebutton.setChecked(true);
					checked = 1;

				}
			}
		});

		motion_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the DI listener, this acts whenever the schedule is on, whether the click
				// checked or unchecked motion.
				if (schedule_rb.isChecked()) {
					schedule_rb.setChecked(false);
					Emailtogglebutton.setChecked(true);
					checked = 1;
				}
			}
		});

		pir_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as motion: a click on PIR while the schedule is on switches the
				// schedule off and alarm e-mail on.
				if (schedule_rb.isChecked()) {
					schedule_rb.setChecked(false);
					Emailtogglebutton.setChecked(true);
					checked = 1;
				}
			}
		});

		Emailtogglebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning alarm e-mail on shows its rows, but the SMTP and recipient rows only
				// when sending is also on. Turning it off hides all four rows.
				if (Emailtogglebutton.isChecked()) {
					mail_relLayout.setVisibility(View.VISIBLE);
					smtp_relLayout.setVisibility(View.VISIBLE);
					send_relLayout.setVisibility(View.VISIBLE);
					send_mail_relLayout.setVisibility(View.VISIBLE);
					if (Sendtogglebutton.isChecked()) {
						smtp_relLayout.setVisibility(View.VISIBLE);
						send_relLayout.setVisibility(View.VISIBLE);
					} else {
						smtp_relLayout.setVisibility(View.GONE);
						send_relLayout.setVisibility(View.GONE);
					}

				} else {
					smtp_relLayout.setVisibility(View.GONE);
					send_relLayout.setVisibility(View.GONE);
					mail_relLayout.setVisibility(View.GONE);
					send_mail_relLayout.setVisibility(View.GONE);
				}
			}

		});

		Sendtogglebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SMTP and recipient rows follow the send toggle alone.
				if (Sendtogglebutton.isChecked()) {
					smtp_relLayout.setVisibility(View.VISIBLE);
					send_relLayout.setVisibility(View.VISIBLE);
				} else {
					smtp_relLayout.setVisibility(View.GONE);
					send_relLayout.setVisibility(View.GONE);

				}
			}

		});

		if (ossea != null) {
			// A nonzero stored trigger turns alarm e-mail on and checks the boxes whose bits make
			// up the value. For example, 0x13 (19 = 1 + 2 + 16) checks motion, DI and PIR. Values
			// not listed leave every box as the layout set it.
			if (ossea.motionTriggerType != 0) {
				Emailtogglebutton.setChecked(true);

				switch (ossea.motionTriggerType) {
				case 0:
					Emailtogglebutton.setChecked(false);
					break;
				case 1:
					motion_cb.setChecked(true);
					break;
				case 2:
					di_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;
				case 3:
					motion_cb.setChecked(true);
					di_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;
				case 4:
					schedule_rb.setChecked(true);
					break;
				case 0x10:
					pir_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;

				case 0x11:
					motion_cb.setChecked(true);
					pir_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;
				case 0x12:
					di_cb.setChecked(true);
					pir_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;
				case 0x13:
					di_cb.setChecked(true);
					motion_cb.setChecked(true);
					pir_cb.setChecked(true);
					schedule_rb.setChecked(false);
					break;
				default:
					break;

				}
			}

			else {

				// A zero trigger leaves alarm e-mail off, so all four e-mail rows are hidden
				// directly.
				smtp_relLayout.setVisibility(View.GONE);
				send_relLayout.setVisibility(View.GONE);
				mail_relLayout.setVisibility(View.GONE);
				send_mail_relLayout.setVisibility(View.GONE);

			}

			checked = schedule_rb.isChecked() ? 0 : 1;

			// newemailAlarm ends up matching ossea.emailAlarm, either through the send toggle's
			// checked-change listener or through the assignment made before the listeners were
			// wired.
			if (1 == ossea.emailAlarm) {
				Sendtogglebutton.setChecked(true);
			}

			else {
				Sendtogglebutton.setChecked(false);

				// With sending off, the SMTP and recipient rows are hidden as well.
				smtp_relLayout.setVisibility(View.GONE);
				send_relLayout.setVisibility(View.GONE);
			}

			// The device's sensitivity starts at 1 and the spinner's positions at 0; a stored 1
			// selects the first entry.
			montionSensityvity = ossea.motionSensitivyit - 1;

			Spinner montionsen = (Spinner) findViewById(R.id.emailSpinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.sensitivity,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(R.layout.spinner_layout);
			montionsen.setAdapter(adapter);
			montionsen.setSelection(montionSensityvity);
			montionsen
					.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Maps position p to p + 1, so the ten entries send 1 through 10; any
							// other position keeps the previous value.
							switch (position) {
							case 0:
								newmontionsen = 1;
								break;

							case 1:
								newmontionsen = 2;
								break;

							case 2:

								newmontionsen = 3;

								break;

							case 3:

								newmontionsen = 4;

								break;
							case 4:

								newmontionsen = 5;
								break;

							case 5:

								newmontionsen =6;
								break;

							case 6:

								newmontionsen = 7;


								break;
							case 7:

								newmontionsen = 8;
								break;
							case 8:

								newmontionsen = 9;

								break;

							case 9:

								newmontionsen =10;

								break;

							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

					});

			Log.i(_TAG, "newmontionsen = " + newmontionsen);

		} else {
			// Without parsed settings there is nothing to show, so the activity closes.
			Log.e(_TAG, "Error - ossea is NULL");
			finish();
		}
	}

	//
	// *****************************************************************
	// Get - GetOtherSettingsScheduleEmailAlarmTask
	// *****************************************************************
	private class GetOtherSettingsScheduleEmailAlarmTask extends
			AsyncTask<String, Void, byte[]> {
		/**
		 * Shown while the request is in flight. onPostExecute acts only if the dialog is still
		 * showing and the back key has not cancelled the task.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsscheduleEmailAlarm.this);
		/**
		 * Set by the back-key handler; once true, the reply is ignored because the activity is
		 * already finishing.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					// Only the first back-key event (no repeats) cancels. It dismisses the dialog
					// and finishes the activity, while the background request runs on until its
					// reply or its timeout.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						finish();
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// The first nine ASCII bytes of the camera id are copied into the request, so the id
			// must be at least nine characters long.
			String camid = params[0];
			DatagramSocket sock = null;
			byte[] rx_buf_array = null;
			byte[] camid_array, account_array, password_array;
			int pktLen;

			// The credentials are stored in Admin_data so the set tasks can use them without
			// reading the extras again.
			String admin_account = bundle.getString("admin_account");
			String admin_pw = bundle.getString("admin_pw");

			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;

			try {
				sock = new DatagramSocket();
			} catch (SocketException e) {
				sock = null;
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			}
			try {
				try {
					// Waits at most 10 seconds for the reply. A timeout throws a
					// SocketTimeoutException, which the InterruptedIOException handler catches,
					// and the result is null.
					sock.setSoTimeout(10000);
				} catch (SocketException e) {
					Log.e(_TAG, "SocketException = " + e.toString());
					return null;
				}

				camid_array = EncodingUtils.getAsciiBytes(camid);
				account_array = EncodingUtils
						.getAsciiBytes(Admin_data[0]);
				password_array = EncodingUtils
						.getAsciiBytes(Admin_data[1]);
				// The request is 94 fixed bytes plus the credential lengths. Example: a 5-byte
				// account and a 4-byte password give len 9, a 103-byte packet and a length byte of
				// 99.
				int len = account_array.length + password_array.length;
				pktLen = 94 + len;
				byte[] msg = new byte[pktLen];
				int length = pktLen;
				// GSS_MSG_HEADER

				msg[0] = (byte) 0xAB; // GSS_MSG_MAGIC_ID_0
				msg[1] = (byte) 0xCD; // GSS_MSG_MAGIC_ID_1
				// Bytes 2 and 3 hold the length after the first 4 bytes, high byte first, and only
				// the low byte is filled. Byte 4 is format version 1 and byte 5 is the message
				// type.
				msg[2] = (byte) 0;
				msg[3] = (byte) (length - 4); // msglen
				msg[4] = (byte) 1;
				msg[5] = (byte) (0x6C); // email alarm info request
				// MEDIA ID
				msg[6] = (byte) 1;
				msg[7] = (byte) 1;
				msg[8] = (byte) 1;

				// CAMERA ID
				msg[9] = (byte) 2;
				// Tag 2 with length 10: nine camera-id bytes and a terminating zero.
				msg[10] = (byte) 10;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = (byte) 0;
				// USER NAME
				msg[21] = (byte) 14;
				// The length counts the account bytes plus the zero written after them.
				msg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					msg[23 + i] = account_array[i];
				}
				msg[23 + account_array.length] = (byte) 0;
				// USER PASSWORD
				msg[24 + account_array.length] = (byte) 15;
				// The password follows the account's zero, so its offsets shift by the account
				// length, and its own zero lands at 26 + len.
				msg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < password_array.length; i++) {
					msg[26 + account_array.length + i] = password_array[i];
				}
				msg[26 + len] = (byte) 0;
				// DATA: each requested item is sent with a zero 4-byte value
				// trigger type
				msg[27 + len] = (byte) 0x6C;
				// The items sit 6 bytes apart, starting at 27 + len, so the eleventh item ends at
				// 92 + len and the end byte takes the last slot at 93 + len.
				msg[28 + len] = (byte) 4;
				msg[29 + len] = (byte) 0;
				msg[30 + len] = (byte) 0;
				msg[31 + len] = (byte) 0;
				msg[32 + len] = (byte) 0;

				// send email
				msg[33 + len] = (byte) 0x87;
				msg[34 + len] = (byte) 4;
				msg[35 + len] = (byte) 0;
				msg[36 + len] = (byte) 0;
				msg[37 + len] = (byte) 0;
				msg[38 + len] = (byte) 0;

				// motion sensitivity
				msg[39 + len] = (byte) 0x86;
				msg[40 + len] = (byte) 4;
				msg[41 + len] = (byte) 0;
				msg[42 + len] = (byte) 0;
				msg[43 + len] = (byte) 0;
				msg[44 + len] = (byte) 0;

				// email1
				msg[45 + len] = (byte) 0x88;
				msg[46 + len] = (byte) 4;
				msg[47 + len] = (byte) 0;
				msg[48 + len] = (byte) 0;
				msg[49 + len] = (byte) 0;
				msg[50 + len] = (byte) 0;

				// email2
				msg[51 + len] = (byte) 0x89;
				msg[52 + len] = (byte) 4;
				msg[53 + len] = (byte) 0;
				msg[54 + len] = (byte) 0;
				msg[55 + len] = (byte) 0;
				msg[56 + len] = (byte) 0;

				// email3
				msg[57 + len] = (byte) 0x8A;
				msg[58 + len] = (byte) 4;
				msg[59 + len] = (byte) 0;
				msg[60 + len] = (byte) 0;
				msg[61 + len] = (byte) 0;
				msg[62 + len] = (byte) 0;

				// smtp server
				msg[63 + len] = (byte) 0x8B;
				msg[64 + len] = (byte) 4;
				msg[65 + len] = (byte) 0;
				msg[66 + len] = (byte) 0;
				msg[67 + len] = (byte) 0;
				msg[68 + len] = (byte) 0;

				// smtp port
				msg[69 + len] = (byte) 0x8C;
				msg[70 + len] = (byte) 4;
				msg[71 + len] = (byte) 0;
				msg[72 + len] = (byte) 0;
				msg[73 + len] = (byte) 0;
				msg[74 + len] = (byte) 0;

				// smtp user
				msg[75 + len] = (byte) 0x8D;
				msg[76 + len] = (byte) 4;
				msg[77 + len] = (byte) 0;
				msg[78 + len] = (byte) 0;
				msg[79 + len] = (byte) 0;
				msg[80 + len] = (byte) 0;

				// smtp password
				msg[81 + len] = (byte) 0x8E;
				msg[82 + len] = (byte) 4;
				msg[83 + len] = (byte) 0;
				msg[84 + len] = (byte) 0;
				msg[85 + len] = (byte) 0;
				msg[86 + len] = (byte) 0;

				// smtp auth
				msg[87 + len] = (byte) 0xA2;
				msg[88 + len] = (byte) 4;
				msg[89 + len] = (byte) 0;
				msg[90 + len] = (byte) 0;
				msg[91 + len] = (byte) 0;
				msg[92 + len] = (byte) 0;

				// END
				msg[93 + len] = (byte) 0xFE;

				InetAddress local = null;
				// The request goes to a service at this device's loopback address, not to the
				// camera's own address.
				local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037; // port for Android
				DatagramPacket p = new DatagramPacket(msg, pktLen, local,
						serverPort);
				sock.send(p);
				// Replies longer than 1514 bytes are cut off. getData returns the whole buffer, so
				// the reply's length must come from its header, not from the array.
				byte rxBuf[] = new byte[1514];
				DatagramPacket rPkt = new DatagramPacket(rxBuf,
						1514);
				sock.receive(rPkt);
				// Closed and nulled here so the finally block does not close it a second time;
				// after any exception, the finally block closes it instead.
				sock.close();
				sock = null;
				rx_buf_array = rPkt.getData();
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
			// Null after a socket error or timeout; otherwise the full receive buffer.
			return rx_buf_array;
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// Nothing happens after a back-key cancel, because the activity is already finishing.
			if (false == cancelled && dialog.isShowing()) {
				dialog.dismiss();
				int failedReason;
				// No reply at all, including a timeout, shows an error whose OK button closes the
				// activity.
				if (rxMsg == null) {
					MsgDialog md = new MsgDialog(
							OtherSettingsscheduleEmailAlarm.this,
							R.string.error, R.string.settings_updated_failed,
							false, R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
					md.Show();
				} else {
					// A nonzero code from parseReply picks the message: codes 4 and 5 have their
					// own strings, and anything else, including -1 to -3 from the header checks,
					// gets the generic one.
					if ((failedReason = parseReply(rxMsg)) != 0) {
						int errId;
						switch (failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;

						case 5:
							errId = R.string.get_settings_failed;
							break;

						default:
							errId = R.string.getsettings_get_Other_settings_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);

						MsgDialog md = new MsgDialog(
								OtherSettingsscheduleEmailAlarm.this,
								R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
						md.Show();
					}
					// The reply is parsed and the screen built even when an error dialog has just
					// been shown; the dialog stays on top, and its OK finishes the activity.
					ossea = new OtherSettingsScheduleEmailAlarmData();
					ossea.Parse(rxMsg);

					showSettings();
				}

			}

		}

		/**
		 * Returns 0 when the reply's response code (tag 9) is 0. Otherwise it returns the failure
		 * reason from tag 10, or 1 if no tag 10 came. It returns -2, -3 or -1 when the version,
		 * the message type or the magic bytes do not match.
		 */
		int parseReply(byte[] pkt) {
			int varType;
			byte responseCode = 1;
			byte failedReason = -1;
			byte modelID = 0;

			if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else if (0x6D == Utility.toUnsigned(pkt[5])) {
					failedReason = 1;

					// message length from the header
					varType = (Utility.toUnsigned(pkt[2]) << 8)
							+ Utility.toUnsigned(pkt[3]);
					// Walks tag/length/value items from offset 6 up to the header length, stepping
					// by the unsigned length byte plus 2. Example: an item at offset 6 with length
					// byte 1 moves i to 9.
					for (int i = 6; i < varType && i > 0; i += (Utility
							.toUnsigned(pkt[i + 1]) + 2)) {
						switch (pkt[i]) {
						case 9: { // response code
							// Only the first byte of each value is kept.
							responseCode = (byte) pkt[i + 2];
							break;
						}
						case 10: { // action failed
							failedReason = (byte) pkt[i + 2];
							break;
						}
						case 40: { // model id
							modelID = (byte) pkt[i + 2];
							break;
						}
						default:
							break;
						}
					}
					Log.d(_TAG, "Parse done!");
					if (responseCode == 0) {
						Log.i(_TAG, String.format("Play success! modelID = %d",
								modelID));
						return 0;
					} else {
						Log.e(_TAG, String.format(
								"responseCode = %d, failedReason = %d",
								responseCode, failedReason));
						return failedReason;
					}

				} else {
					Log.e(_TAG, String
							.format("message type %d isn't GSS_MSG_GET_EMAIL_ALARM_INFO_REP(%d)",
									pkt[5], 0x6D));
					failedReason = -3;
				}

			} else {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
			}
			return failedReason;
		}

	}

	//
	// *****************************************************************
	// Set - SetOtherSettingsScheduleEmailAlarmOffTask
	// *****************************************************************
	private class SetOtherSettingsScheduleEmailAlarmOffTask extends
			AsyncTask<String, Void, byte[]> {
		/**
		 * Set by the back-key handler, which also finishes the activity; the reply is then
		 * ignored.
		 */
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsscheduleEmailAlarm.this);

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.settings_updated));

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						handled = true;
					}
					return handled;
				}
			});

			// Reads the widgets into the pending fields before anything is encoded, so the request
			// reflects the screen when the task runs.
			setSettings();
			dialog.show();
		}

		// big-endian 4-byte value
		public byte[] toByteArray(int value) {
			byte[] ba = new byte[4];
			// Fills from the last index down, taking the low byte on each pass. Example: 587
			// (0x24B) gives 00 00 02 4B, and -1 gives four FF bytes because >>= keeps the sign.
			for (int i = 3; i >= 0; i--) {
				ba[i] = (byte) (value & 0xFF);
				value >>= 8;
			}
			return ba;
		}

		@Override
		protected byte[] doInBackground(String... params) {
			String camid = params[0];
			DatagramSocket sock = null;
			byte[] rx_buf_array = null;

			try {
				try {
					sock = new DatagramSocket();
				} catch (SocketException e) {
					sock = null;
					Log.e(_TAG, "SocketException = " + e.toString());
					return null;
				}
				try {
					// The set tasks wait 20 seconds, twice as long as the get request.
					sock.setSoTimeout(20000);
				} catch (SocketException e) {
					Log.e(_TAG, "SocketException = " + e.toString());
					return null;
				}

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils
						.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils
						.getAsciiBytes(Admin_data[1]);

				int account_array_len = account_array.length;
				int password_array_len = password_array.length;

				int len = account_array_len + password_array_len;

				// Same header and credential layout as the get request, followed by only three
				// 6-byte items: 45 fixed bytes before the end byte, 46 in all. With a 5-byte
				// account and a 4-byte password the packet is 55 bytes.
				int pktLen = 46 + len;
				byte[] msg = new byte[pktLen];
				int length = pktLen;
				// GSS_MSG_HEADER
				msg[0] = (byte) 0xAB; // GSS_MSG_MAGIC_ID_0
				msg[1] = (byte) 0xCD; // GSS_MSG_MAGIC_ID_1
				msg[2] = (byte) 0;
				msg[3] = (byte) (length - 4); // msglen
				msg[4] = (byte) 1;
				msg[5] = (byte) (0x5C); // set request, answered by 0x5D
				// MEDIA ID
				msg[6] = (byte) 1;
				msg[7] = (byte) 1;
				msg[8] = (byte) 1;

				// CAMERA ID
				msg[9] = (byte) 2;
				msg[10] = (byte) 10;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = (byte) 0;
				// USER NAME
				msg[21] = (byte) 14;
				msg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					msg[23 + i] = account_array[i];
				}
				msg[23 + account_array.length] = (byte) 0;
				// USER PASSWORD
				msg[24 + account_array.length] = (byte) 15;
				msg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < password_array.length; i++) {
					msg[26 + account_array.length + i] = password_array[i];
				}
				msg[26 + len] = (byte) 0;
				// DATA
				// trigger type
				msg[27 + len] = (byte) 0x6C;
				msg[28 + len] = (byte) 4;
				// Values are written high byte first; a trigger of 17 becomes 00 00 00 11.
				byte[] newTT = toByteArray(newTriggerType);
				msg[29 + len] = newTT[0];
				msg[30 + len] = newTT[1];
				msg[31 + len] = newTT[2];
				msg[32 + len] = newTT[3];

				// send email
				msg[33 + len] = (byte) 0x87;
				msg[34 + len] = (byte) 4;
				// The send flag goes out as 0 or 1 and comes from the toggle listener, not from
				// setSettings.
				byte[] newET = toByteArray(newemailAlarm);
				msg[35 + len] = newET[0];
				msg[36 + len] = newET[1];
				msg[37 + len] = newET[2];
				msg[38 + len] = newET[3];

				// motion sensitivity
				msg[39 + len] = (byte) 0x86;
				msg[40 + len] = (byte) 4;
				// The sensitivity as chosen in the spinner, 1 to 10.
				byte[] montonnewsen = toByteArray(newmontionsen);
				Log.i(_TAG, "sss ==== " + newmontionsen);
				msg[41 + len] = montonnewsen[0];
				msg[42 + len] = montonnewsen[1];
				msg[43 + len] = montonnewsen[2];
				msg[44 + len] = montonnewsen[3];

				// END
				msg[45 + len] = (byte) 0xFE;

				InetAddress local = null;
				local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037; // port for Android
				DatagramPacket p = new DatagramPacket(msg, pktLen, local,
						serverPort);
				sock.send(p);
				byte rxBuf[] = new byte[1514];
				DatagramPacket rPkt = new DatagramPacket(rxBuf,
						1514);
				sock.receive(rPkt);
				sock.close();
				sock = null;
				// Null after a socket error or timeout; otherwise the full receive buffer.
				rx_buf_array = rPkt.getData();
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
			return rx_buf_array;

		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// Ignored after a back-key cancel, because the activity is already finishing.
			if (false == cancelled && dialog.isShowing()) {
				dialog.dismiss();
				int failedReason;
				if (rxMsg == null) {
					MsgDialog md = new MsgDialog(
							OtherSettingsscheduleEmailAlarm.this,
							R.string.error, R.string.settings_updated_failed,
							false, R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
					md.Show();
				} else {
					// Unlike the get task, a successful reply shows nothing and leaves the screen
					// open for further changes; unknown codes use the update-failed string.
					if ((failedReason = parseReply(rxMsg)) != 0) {
						int errId;
						switch (failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;

						case 5:
							errId = R.string.get_settings_failed;
							break;

						default:
							errId = R.string.settings_updated_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);

						MsgDialog md = new MsgDialog(
								OtherSettingsscheduleEmailAlarm.this,
								R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
						md.Show();
					}

				}

			}
		}

		/**
		 * Same return codes as the get task's parser: 0 on response code 0, otherwise tag 10's
		 * value, 1 without it, and -1 to -3 for header mismatches. The expected reply type here is
		 * 0x5D.
		 */
		int parseReply(byte[] pkt) {
			int varType;
			byte responseCode = 1;
			byte failedReason = -1;
			byte modelID = 0;

			if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else if (0x5D == pkt[5]) {
					failedReason = 1;

					// message length from the header
					varType = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
					// Media-id items are skipped quietly; any other unknown tag is logged and
					// skipped.
					for (int i = 6; i < varType; i += (Utility
							.toUnsigned(pkt[i + 1]) + 2)) {
						switch (pkt[i]) {
						case 1: // media id
							break;
						case 9: { // response code
							responseCode = (byte) pkt[i + 2];
							break;
						}
						case 10: { // action failed
							failedReason = (byte) pkt[i + 2];
							break;
						}
						case 40: { // model id
							modelID = (byte) pkt[i + 2];
							break;
						}
						default:
							Log.e(_TAG, String.format(
									"unknown variable 0x%x", pkt[i]));
							break;
						}
					}
					Log.d(_TAG, "Parse done!");
					if (responseCode == 0) {
						Log.i(_TAG, String.format("Play success! modelID = %d",
								modelID));
						return 0;
					} else {
						Log.e(_TAG, String.format(
								"responseCode = %d, failedReason = %d",
								responseCode, failedReason));
						return failedReason;
					}

				} else {
					Log.e(_TAG, String
							.format("message type %d isn't GSS_MSG_SET_MOTION_DETECTION_TRIGGER_TYPE_REP(%d)",
									pkt[5], 0x5D));
					failedReason = -3;
				}

			} else {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
			}
			return failedReason;
		}

	}

	//
	// *****************************************************************
	// Set - SetOtherSettingsScheduleEmailAlarmTask
	// *****************************************************************
	private class SetOtherSettingsScheduleEmailAlarmTask extends
			AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsscheduleEmailAlarm.this);

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.settings_updated));

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						handled = true;
					}
					return handled;
				}
			});

			// Must run before doInBackground encodes the strings: it refreshes email from the edit
			// fields and replaces null SMTP strings with empty ones.
			setSettings();
			dialog.show();
		}

		// big-endian 4-byte value
		public byte[] toByteArray(int value) {
			byte[] ba = new byte[4];
			for (int i = 3; i >= 0; i--) {
				ba[i] = (byte) (value & 0xFF);
				value >>= 8;
			}
			return ba;
		}

		@Override
		protected byte[] doInBackground(String... params) {
			if (MCamView.Debug_only) {
				Log.i(_TAG, "smtp set0 ===" + smtp[0]);
				Log.i(_TAG, "smtp set1 ===" + smtp[1]);
			}
			String camid = params[0];
			DatagramSocket sock = null;
			byte[] rx_buf_array = null;

			try {
				try {
					sock = new DatagramSocket();
				} catch (SocketException e) {
					sock = null;
					Log.e(_TAG, "SocketException = " + e.toString());
					return null;
				}
				try {
					sock.setSoTimeout(20000);
				} catch (SocketException e) {
					Log.e(_TAG, "SocketException = " + e.toString());
					return null;
				}

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils
						.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils
						.getAsciiBytes(Admin_data[1]);

				byte[] smtp1_array, smtp2_array, smtp3_array;
				byte[] email1_array, email2_array, email3_array;

				email1_array = EncodingUtils.getAsciiBytes(email[0]);
				email2_array = EncodingUtils.getAsciiBytes(email[1]);
				email3_array = EncodingUtils.getAsciiBytes(email[2]);

				smtp1_array = EncodingUtils.getAsciiBytes(smtp[0]);
				smtp2_array = EncodingUtils.getAsciiBytes(smtp[1]);
				smtp3_array = EncodingUtils.getAsciiBytes(smtp[2]);

				int email1_array_len = email1_array.length;
				int email2_array_len = email2_array.length;
				int email3_array_len = email3_array.length;
				int smtp1_array_len = smtp1_array.length;
				int smtp2_array_len = smtp2_array.length;
				int smtp3_array_len = smtp3_array.length;

				int account_array_len = account_array.length;
				int password_array_len = password_array.length;

				// running totals of the variable-length fields
				int len = account_array_len + password_array_len;
				// Each len_* value is the running total of variable bytes up to and including that
				// string, and it fixes the offsets of every later item. Example: account 5,
				// password 4, three 10-byte addresses, a 14-byte server, a 6-byte user and an
				// 8-byte password give 9, 19, 29, 39, 53, 59 and 67.
				int len_email1 = len + email1_array_len;
				int len_email2 = len_email1 + email2_array_len;
				int len_email_account_password = len_email2 + email3_array_len;
				int len_smtp1 = len_email_account_password + smtp1_array_len;
				int len_smtp2 = len_smtp1 + smtp2_array_len;
				int len_smtp = len_smtp2 + smtp3_array_len;

				// The 76 fixed bytes are 27 through the password's zero, three 6-byte items, 3
				// bytes of tag, length and zero for each of the six strings, two 6-byte number
				// items and the end byte. With the totals above, the packet is 76 + 67 = 143
				// bytes.
				int pktLen = 76 + len_smtp;
				byte[] msg = new byte[pktLen];
				int length = pktLen;
				// GSS_MSG_HEADER
				msg[0] = (byte) 0xAB; // GSS_MSG_MAGIC_ID_0
				msg[1] = (byte) 0xCD; // GSS_MSG_MAGIC_ID_1
				msg[2] = (byte) ((length - 4) >> 8);
				msg[3] = (byte) (length - 4); // msglen
				msg[4] = (byte) 1;
				msg[5] = (byte) (0x5C); // set request, answered by 0x5D
				// MEDIA ID
				msg[6] = (byte) 1;
				msg[7] = (byte) 1;
				msg[8] = (byte) 1;

				// CAMERA ID
				msg[9] = (byte) 2;
				msg[10] = (byte) 10;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = (byte) 0;
				// USER NAME
				msg[21] = (byte) 14;
				msg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					msg[23 + i] = account_array[i];
				}
				msg[23 + account_array.length] = (byte) 0;
				// USER PASSWORD
				msg[24 + account_array.length] = (byte) 15;
				msg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < password_array.length; i++) {
					msg[26 + account_array.length + i] = password_array[i];
				}
				msg[26 + len] = (byte) 0;
				// DATA
				// trigger type
				msg[27 + len] = (byte) 0x6C;
				msg[28 + len] = (byte) 4;
				byte[] newTT = toByteArray(newTriggerType);
				msg[29 + len] = newTT[0];
				msg[30 + len] = newTT[1];
				msg[31 + len] = newTT[2];
				msg[32 + len] = newTT[3];

				// send email
				msg[33 + len] = (byte) 0x87;
				msg[34 + len] = (byte) 4;
				byte[] newET = toByteArray(newemailAlarm);
				msg[35 + len] = newET[0];
				msg[36 + len] = newET[1];
				msg[37 + len] = newET[2];
				msg[38 + len] = newET[3];

				// motion sensitivity
				msg[39 + len] = (byte) 0x86;
				msg[40 + len] = (byte) 4;
				byte[] montonnewsen = toByteArray(newmontionsen);
				Log.i(_TAG, "sss ==== " + newmontionsen);
				msg[41 + len] = montonnewsen[0];
				msg[42 + len] = montonnewsen[1];
				msg[43 + len] = montonnewsen[2];
				msg[44 + len] = montonnewsen[3];

				// email1
				msg[45 + len] = (byte) 0x88;
				// A string's length byte is its byte count plus the trailing zero, so an empty
				// address is sent as the tag, length 1 and a single zero.
				msg[46 + len] = (byte) (email1_array.length + 1);
				for (int k = 0; k < email1_array.length; k++) {
					msg[47 + len + k] = email1_array[k];
				}
				// The zero sits at 47 plus the running total, which is one byte before the next
				// item's tag.
				msg[47 + len_email1] = (byte) 0;

				// email2
				msg[48 + len_email1] = (byte) 0x89;
				msg[49 + len_email1] = (byte) (email2_array.length + 1);
				for (int k = 0; k < email2_array.length; k++) {
					msg[50 + len_email1 + k] = email2_array[k];
				}
				msg[50 + len_email2] = (byte) 0;

				// email3
				msg[51 + len_email2] = (byte) 0x8A;
				msg[52 + len_email2] = (byte) (email3_array.length + 1);
				for (int k = 0; k < email3_array.length; k++) {
					msg[53 + len_email2 + k] = email3_array[k];
				}
				msg[53 + len_email_account_password] = (byte) 0;

				// smtp server
				msg[54 + len_email_account_password] = (byte) 0x8B;
				msg[55 + len_email_account_password] = (byte) (smtp1_array.length + 1);
				for (int k = 0; k < smtp1_array.length; k++) {
					msg[56 + len_email_account_password + k] = smtp1_array[k];
				}

				msg[56 + len_smtp1] = (byte) 0;

				// SMTP PORT
				msg[57 + len_smtp1] = (byte) 0x8C;
				// The port is a fixed 4-byte item between the server and user strings, so the user
				// item starts 6 bytes further on, at 63 + len_smtp1.
				msg[58 + len_smtp1] = (byte) 4;
				// The port as read from the device in showSettings or as last returned by the SMTP
				// screen.
				byte[] newSP = toByteArray(smtp_port_return);
				msg[59 + len_smtp1] = newSP[0];
				msg[60 + len_smtp1] = newSP[1];
				msg[61 + len_smtp1] = newSP[2];
				msg[62 + len_smtp1] = newSP[3];
				// smtp user
				msg[63 + len_smtp1] = (byte) 0x8D;
				msg[64 + len_smtp1] = (byte) (smtp2_array.length + 1);
				for (int k = 0; k < smtp2_array.length; k++) {
					msg[65 + len_smtp1 + k] = smtp2_array[k];
				}

				msg[65 + len_smtp2] = (byte) 0;

				// smtp password
				msg[66 + len_smtp2] = (byte) 0x8E;
				msg[67 + len_smtp2] = (byte) (smtp3_array.length + 1);
				for (int k = 0; k < smtp3_array.length; k++) {
					msg[68 + len_smtp2 + k] = smtp3_array[k];
				}

				msg[68 + len_smtp] = (byte) 0;
				// smtpUseUser
				msg[69 + len_smtp] = (byte) 0xA2;
				msg[70 + len_smtp] = (byte) 4;
				// Comes from smtpUseUser_return, read from the camera and set again when the SMTP screen returns OK.
				byte[] smtpuse = toByteArray(smtpUseUser_return);
				msg[71 + len_smtp] = smtpuse[0];
				msg[72 + len_smtp] = smtpuse[1];
				msg[73 + len_smtp] = smtpuse[2];
				msg[74 + len_smtp] = smtpuse[3];

				// END
				msg[75 + len_smtp] = (byte) 0xFE;

				InetAddress local = null;
				// Sent to the same loopback service as the other requests.
				local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037; // port for Android
				DatagramPacket p = new DatagramPacket(msg, pktLen, local,
						serverPort);
				sock.send(p);
				byte rxBuf[] = new byte[1514];
				DatagramPacket rPkt = new DatagramPacket(rxBuf,
						1514);
				sock.receive(rPkt);
				sock.close();
				sock = null;
				// Null after a socket error or timeout; otherwise the full receive buffer.
				rx_buf_array = rPkt.getData();
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
			return rx_buf_array;

		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// Ignored after a back-key cancel, because the activity is already finishing.
			if (false == cancelled && dialog.isShowing()) {
				dialog.dismiss();
				int failedReason;
				if (rxMsg == null) {
					MsgDialog md = new MsgDialog(
							OtherSettingsscheduleEmailAlarm.this,
							R.string.error, R.string.settings_updated_failed,
							false, R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
					md.Show();
				} else {
					// A successful reply shows nothing; failures show a message whose OK closes
					// the activity.
					if ((failedReason = parseReply(rxMsg)) != 0) {
						int errId;
						switch (failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;

						case 5:
							errId = R.string.get_settings_failed;
							break;

						default:
							errId = R.string.settings_updated_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason
								+ ". errId = " + errId);

						MsgDialog md = new MsgDialog(
								OtherSettingsscheduleEmailAlarm.this,
								R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
						md.Show();
					}

				}

			}
		}

		/**
		 * Same checks and return codes as the off task's parser; the expected reply type is 0x5D.
		 */
		int parseReply(byte[] pkt) {
			int varType;
			byte responseCode = 1;
			byte failedReason = -1;
			byte modelID = 0;

			if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else if (0x5D == pkt[5]) {
					failedReason = 1;

					// message length from the header
					varType = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
					// Steps through tag/length/value items by the unsigned length byte plus 2,
					// stopping at the header length.
					for (int i = 6; i < varType; i += (Utility
							.toUnsigned(pkt[i + 1]) + 2)) {
						switch (pkt[i]) {
						case 1: // media id
							break;
						case 9: { // response code
							responseCode = (byte) pkt[i + 2];
							break;
						}
						case 10: { // action failed
							failedReason = (byte) pkt[i + 2];
							break;
						}
						case 40: { // model id
							modelID = (byte) pkt[i + 2];
							break;
						}
						default:
							Log.e(_TAG, String.format(
									"unknown variable 0x%x", pkt[i]));
							break;
						}
					}
					Log.d(_TAG, "Parse done!");
					if (responseCode == 0) {
						Log.i(_TAG, String.format("Play success! modelID = %d",
								modelID));
						return 0;
					} else {
						Log.e(_TAG, String.format(
								"responseCode = %d, failedReason = %d",
								responseCode, failedReason));
						return failedReason;
					}

				} else {
					Log.e(_TAG, String
							.format("message type %d isn't GSS_MSG_SET_MOTION_DETECTION_TRIGGER_TYPE_REP(%d)",
									pkt[5], 0x5D));
					failedReason = -3;
				}

			} else {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				failedReason = -1;
			}
			return failedReason;
		}

	}
}
