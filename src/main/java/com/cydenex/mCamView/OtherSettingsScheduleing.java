/*
 * Shows a schedule editor that picks when a camera acts (every day, every week or a fixed time)
 * and which actions run (SD card or NAS recording, e-mail, camera output, speaker), then returns
 * the choice to its caller. onCreate reads the current settings from the launching intent, and
 * select_model_function builds the screen. That setup hides rows the model or trigger settings
 * don't support, checks boxes from the incoming action bitmask and selects the radio for the
 * stored method. Tapping a method row or radio opens a sub-screen for the times, and
 * onActivityResult stores what it returns. The OK button packs the method, time string, weekday
 * flag and a new action bitmask into the result intent and closes the screen.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;

import java.io.Serializable;

public class OtherSettingsScheduleing extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-OtherSettingsScheduleing";
	Bundle bundle, bundle_return;
	/**
	 * Camera record passed in by the caller; it is forwarded unchanged to every time sub-screen,
	 * and its support_DropBox value decides whether the NAS row is shown.
	 */
	CameraData cameraData;
	/**
	 * Model capability flags; a row for SD card, camera output, digital input, temperature or
	 * speaker stays visible only when its flag equals 1.
	 */
	SupportModelData smd;
	RadioButton schedule_fixed_rb, schedule_week_rb, schedule_day_rb;
	RelativeLayout schedule_sd_card_rl, schedule_nd_rl, schedule_sp_rl,
			schedule_do_alarm_rl, schedule_fix_RelativeLayout,
			schedule_week_RelativeLayout, schedule_day_RelativeLayout;
	/**
	 * Unboxed copies of the intent extras. schedule_method_value codes the method as 1 (every
	 * day), 2 (every week) or 4 (fixed time), and 0 means none is selected. action_number_value is
	 * the incoming action bitmask, and action_number_value_return is the one built on OK.
	 */
	int position_value, montion_value, speaker_value, do_alarm_value,
			sd_recording_value, action_number_value, schedule_method_value = 0,
			action_number_value_return = 0, every_week_flag_return,
			weekday_flag_state_value, support_pir_value;
	Button schedule_fix_bt, schedule_week_bt, schedule_day_bt;
	/**
	 * The *_return strings hold the time text sent back by a sub-screen and stay null until one
	 * returns. schedule_info is the existing schedule text that OK falls back on when nothing was
	 * returned.
	 */
	String fixed_time_return, every_week_time_return, every_day_time_return,
			schedule_info;
	/**
	 * Raw extras as read from the bundle; onCreate casts each one to Integer before use.
	 */
	Serializable montion_trigger, speaker_alarm_trigger, do_alarm,
			sd_recording, action, schedule_method, weekday_flag_state,
			support_pir, support_temp;
	/**
	 * Set to true by any tap on a method row or radio that opens a sub-screen. Once true, OK no
	 * longer takes the time from schedule_info, so a tap followed by a cancelled sub-screen leaves
	 * that time null.
	 */
	boolean chenked_change = false;
	CameraData selectedCD = null;
	TextView sd_card_ui, nas_ui, time_ui, do_ui, email_ui, speaker_ui;
	RelativeLayout nasUI;
	int start_time_return_v, end_time_return_v;
	int model_id;
	OtherSettingsscheduleingData ossd;

	void showToast(CharSequence str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Reads all settings from the launching intent before inflating the layout. The cast extras
	 * must be present as Integer objects, because unboxing a missing one throws before the screen
	 * is built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ControlProcess.getInstance().addActivity(OtherSettingsScheduleing.this);

		bundle = this.getIntent().getExtras();

		// Without extras the screen has nothing to edit, so it logs the problem and closes with
		// the default cancelled result.
		if (bundle != null) {
			cameraData = (CameraData) bundle.getSerializable("CameraData");
			smd = (SupportModelData) bundle.getSerializable("SupportModelData");
			montion_trigger = bundle.getSerializable("montion_trigger_type");
			speaker_alarm_trigger = bundle.getSerializable("speaker_alarm");
			support_pir = bundle.getSerializable("support_pir");
			support_temp = bundle.getSerializable("support_temp");
			do_alarm = bundle.getSerializable("do_alarm_type");
			action = bundle.getSerializable("action_number");
			schedule_method = bundle.getSerializable("schedule_method");
			sd_recording = bundle.getSerializable("sd_recording_type");
			weekday_flag_state = bundle.getSerializable("weekday_flag_state");
			schedule_info = (String) bundle.getSerializable("schedule_info");
			position_value = bundle.getInt("position");
			montion_value = (Integer) montion_trigger;
			speaker_value = (Integer) speaker_alarm_trigger;
			do_alarm_value = (Integer) do_alarm;
			sd_recording_value = (Integer) sd_recording;
			action_number_value = (Integer) action;
			schedule_method_value = (Integer) schedule_method;
			weekday_flag_state_value = (Integer) weekday_flag_state;
			support_pir_value = (Integer) support_pir;

			// cameraData must be non-null here, since its model id is read right away.
			model_id = cameraData.model_id;

			setContentView(R.layout.other_settings_scheduleing);

			// Installs the app's crash handler for all threads unless the splash screen's flag
			// switches it off.
			if (SplashScreen.disable_chash_handle == false) {
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
						OtherSettingsScheduleing.this));
			}

			schedule_fixed_rb = (RadioButton) findViewById(R.id.fixed_rb);
			schedule_week_rb = (RadioButton) findViewById(R.id.week_rb);
			schedule_day_rb = (RadioButton) findViewById(R.id.day_rb);
			schedule_do_alarm_rl = (RelativeLayout) findViewById(R.id.do_alarm_rl);
			schedule_sd_card_rl = (RelativeLayout) findViewById(R.id.sd_card_record);
			schedule_sp_rl = (RelativeLayout) findViewById(R.id.speaker_alarm_rl);
			schedule_nd_rl = (RelativeLayout) findViewById(R.id.nas_cloud_alarm_rl);
			schedule_fix_bt = (Button) findViewById(R.id.fixed_bt);
			schedule_week_bt = (Button) findViewById(R.id.week_bt);
			schedule_day_bt = (Button) findViewById(R.id.day_bt);
			schedule_fix_RelativeLayout = (RelativeLayout) findViewById(R.id.scheduleing_fixed_time_RelativeLayout);
			schedule_week_RelativeLayout = (RelativeLayout) findViewById(R.id.scheduleing_every_week_RelativeLayout);
			schedule_day_RelativeLayout = (RelativeLayout) findViewById(R.id.scheduleing_every_day_RelativeLayout);
			// Must run after every view lookup above, because it reads and hides those views, and
			// after the extras are unpacked, because it tests their values.
			select_model_function();
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	/**
	 * Builds the whole screen in one pass: it finds each label and checkbox, wires the mutual
	 * exclusion between continuous and event recording, wires OK and back, and hides unsupported
	 * rows. It then checks boxes from the incoming bitmask and selects the stored method. The
	 * closures capture the local checkbox references, so OK and the exclusion listeners share
	 * those exact views.
	 */
	public void select_model_function() {

		email_ui = (TextView) findViewById(R.id.email_alarm_txt);
		email_ui.setSelected(true);
		speaker_ui = (TextView) findViewById(R.id.speaker_tx);
		speaker_ui.setSelected(true);
		sd_card_ui = (TextView) findViewById(R.id.sdcard_record_ui);
		sd_card_ui.setSelected(true);
		time_ui = (TextView) findViewById(R.id.email_alarm_txt1);
		time_ui.setSelected(true);
		do_ui = (TextView) findViewById(R.id.do_alarm_txt);
		do_ui.setSelected(true);
		nas_ui = (TextView) findViewById(R.id.nas_cloud_tx);
		nas_ui.setSelected(true);

		nasUI = (RelativeLayout) findViewById(R.id.nas_cloud_alarm_rl);
		// A support_DropBox value of zero or less hides both the NAS row and its header.
		if (cameraData.support_DropBox <= 0) {
			nasUI.setVisibility(View.GONE);
			nas_ui.setVisibility(View.GONE);
		}

		// SD卡部分
		final TextView schedule_sd_continue = (TextView) findViewById(R.id.scheduleing_sd_continuous_txt);
		schedule_sd_continue.setSelected(true);
		final TextView schedule_sd_md = (TextView) findViewById(R.id.scheduleing_sd_montion_txt);
		schedule_sd_md.setSelected(true);
		final TextView schedule_sd_di = (TextView) findViewById(R.id.scheduleing_sd_di_txt);
		schedule_sd_di.setSelected(true);
		final TextView schedule_sd_pir = (TextView) findViewById(R.id.scheduleing_sd_pir_txt);
		schedule_sd_pir.setSelected(true);
		final TextView schedule_sd_temp = (TextView) findViewById(R.id.scheduleing_sd_temp_txt);
		schedule_sd_temp.setSelected(true);

		// NAS部分
		final TextView schedule_nd_continue = (TextView) findViewById(R.id.scheduleing_nd_continuous_txt);
		schedule_nd_continue.setSelected(true);
		final TextView schedule_nd_md = (TextView) findViewById(R.id.scheduleing_nd_montion_txt);
		schedule_nd_md.setSelected(true);
		final TextView schedule_nd_pir = (TextView) findViewById(R.id.scheduleing_nd_pir_txt);
		schedule_nd_pir.setSelected(true);
		final TextView schedule_nd_temp = (TextView) findViewById(R.id.scheduleing_nd_temp_txt);
		schedule_nd_temp.setSelected(true);

		// E-mail部分
		final TextView schedule_email_di = (TextView) findViewById(R.id.scheduleing_e_di_txt);
		schedule_email_di.setSelected(true);
		final TextView schedule_email_mon = (TextView) findViewById(R.id.scheduleing_e_montion_txt);
		schedule_email_mon.setSelected(true);
		final TextView schedule_email_pir = (TextView) findViewById(R.id.scheduleing_pir_txt);
		schedule_email_pir.setSelected(true);
		final TextView schedule_email_temp = (TextView) findViewById(R.id.scheduleing_e_temp_txt);
		schedule_email_temp.setSelected(true);

		// Camera Action部分
		final TextView schedule_do_di = (TextView) findViewById(R.id.scheduleing_d_di_txt);
		schedule_do_di.setSelected(true);
		final TextView schedule_do_montion = (TextView) findViewById(R.id.scheduleing_d_montion_txt);
		schedule_do_montion.setSelected(true);

		// Speaker部分
		final TextView schedule_sp_mon_txt = (TextView) findViewById(R.id.scheduleing_sp_montion_txt);
		schedule_sp_mon_txt.setSelected(true);
		final TextView schedule_sp_pir_txt = (TextView) findViewById(R.id.scheduleing_sp_pir_txt);
		schedule_sp_pir_txt.setSelected(true);
		final TextView schedule_sp_temp_txt = (TextView) findViewById(R.id.scheduleing_sp_temp_txt);
		schedule_sp_temp_txt.setSelected(true);

		final CheckBox schedule_email_di_cb = (CheckBox) findViewById(R.id.scheduleing_e_di_cb);
		final CheckBox schedule_email_mon_cb = (CheckBox) findViewById(R.id.scheduleing_e_montion_cb);
		final CheckBox schedule_email_pir_cb = (CheckBox) findViewById(R.id.scheduleing_e_pir_cb);
		final CheckBox schedule_email_temp_cb = (CheckBox) findViewById(R.id.scheduleing_e_temp_cb);
		final CheckBox schedule_speaker_mon_cb = (CheckBox) findViewById(R.id.scheduleing_sp_montion_cb);
		final CheckBox schedule_speaker_pir_cb = (CheckBox) findViewById(R.id.scheduleing_sp_pir_cb);
		final CheckBox schedule_speaker_temp_cb = (CheckBox) findViewById(R.id.scheduleing_sp_temp_cb);

		final CheckBox schedule_do_di_cb = (CheckBox) findViewById(R.id.scheduleing_d_di_cb);
		final CheckBox schedule_do_montion_cb = (CheckBox) findViewById(R.id.scheduleing_d_montion_cb);
		final CheckBox schedule_sd_continue_cb = (CheckBox) findViewById(R.id.scheduleing_sd_continuous_cb);
		final CheckBox schedule_sd_md_cb = (CheckBox) findViewById(R.id.scheduleing_sd_montion_cb);
		final CheckBox schedule_sd_di_cb = (CheckBox) findViewById(R.id.scheduleing_sd_di_cb);
		final CheckBox schedule_sd_pir_cb = (CheckBox) findViewById(R.id.scheduleing_sd_pir_cb);
		final CheckBox schedule_sd_temp_cb = (CheckBox) findViewById(R.id.scheduleing_sd_temp_cb);
		final CheckBox schedule_nd_continue_cb = (CheckBox) findViewById(R.id.scheduleing_nd_continuous_cb);
		final CheckBox schedule_nd_md_cb = (CheckBox) findViewById(R.id.scheduleing_nd_montion_cb);
		final CheckBox schedule_nd_pir_cb = (CheckBox) findViewById(R.id.scheduleing_nd_pir_cb);
		final CheckBox schedule_nd_temp_cb = (CheckBox) findViewById(R.id.scheduleing_nd_temp_cb);

		// Leaves without calling setResult, so the caller receives a cancelled result and none of
		// the edits made here.
		Button back_bt = (Button) findViewById(R.id.scheduleing_back);
		back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// SD卡：連續操作
		schedule_sd_continue_cb.setSelected(true);
		// Continuous SD recording excludes all event-triggered SD recording. Any click clears
		// motion, DI, PIR and temperature, even a click that unchecks continuous itself.
		schedule_sd_continue_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				schedule_sd_md_cb.setChecked(false);
				schedule_sd_di_cb.setChecked(false);
				schedule_sd_pir_cb.setChecked(false);
				schedule_sd_temp_cb.setChecked(false);
			}
		});

		// SD卡：Motion操作
		schedule_sd_md_cb.setSelected(true);
		// Checking or unchecking an event trigger always clears continuous recording, which keeps
		// the two modes apart. The DI, PIR and temperature boxes below follow the same rule.
		schedule_sd_md_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});

		// SD卡：Digital Input操作
		schedule_sd_di_cb.setSelected(true);
		schedule_sd_di_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});

		schedule_sd_pir_cb.setSelected(true);
		schedule_sd_pir_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});

		schedule_sd_temp_cb.setSelected(true);
		schedule_sd_temp_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});

		// NAS：連續操作
		schedule_nd_continue_cb.setSelected(true);
		// NAS follows the same exclusion as SD but has no digital-input option, so continuous
		// clears only motion, PIR and temperature.
		schedule_nd_continue_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule_nd_md_cb.setChecked(false);
				schedule_nd_pir_cb.setChecked(false);
				schedule_nd_temp_cb.setChecked(false);
			}
		});

		// NAS：Motion 操作
		schedule_nd_md_cb.setSelected(true);
		schedule_nd_md_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});

		// NAS-pir
		schedule_nd_pir_cb.setSelected(true);
		schedule_nd_pir_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});

		schedule_nd_temp_cb.setSelected(true);
		schedule_nd_temp_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});

		Button ok_bt = (Button) findViewById(R.id.scheduleing_OK);
		ok_bt.setSelected(true);
		// Validates and packs the result. With no box checked it shows an error and stays open.
		// Otherwise each checked method needs a time string, taken from the sub-screen result or
		// parsed from schedule_info. A method with neither shows an error and aborts. Only after
		// these checks does it build the bitmask and finish.
		ok_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked doesn't look at visibility, so a hidden box that was pre-checked from
				// the incoming bitmask still counts as a chosen action.
				if (schedule_sd_continue_cb.isChecked() == false
						&& schedule_sd_di_cb.isChecked() == false
						&& schedule_sd_md_cb.isChecked() == false
						&& schedule_sd_pir_cb.isChecked() == false
						&& schedule_sd_temp_cb.isChecked() == false
						&& schedule_nd_continue_cb.isChecked() == false
						&& schedule_nd_md_cb.isChecked() == false
						&& schedule_nd_pir_cb.isChecked() == false
						&& schedule_nd_temp_cb.isChecked() == false
						&& schedule_email_mon_cb.isChecked() == false
						&& schedule_email_di_cb.isChecked() == false
						&& schedule_email_pir_cb.isChecked() == false
						&& schedule_email_temp_cb.isChecked() == false
						&& schedule_do_montion_cb.isChecked() == false
						&& schedule_do_di_cb.isChecked() == false
						&& schedule_speaker_pir_cb.isChecked() == false
						&& schedule_speaker_mon_cb.isChecked() == false
						&& schedule_speaker_temp_cb.isChecked() == false) {
					// The dialog's button handler is empty; dismissing it simply returns the user
					// to the screen to pick an action.
					MsgDialog md = new MsgDialog(OtherSettingsScheduleing.this,
							R.string.error,
							R.string.schedule_schedule_action_error_info,
							false, R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					md.Show();
				} else {
					int add_time_Intent_return_r = RESULT_OK;

					String string_info;
					// Copy of the existing schedule text, used to derive a time when no sub-screen
					// has returned one.
					string_info = schedule_info;
					Bundle add_time_bundle_return = new Bundle();

					// Every-day method (code 1). The time string goes out under
					// "every_day_time_return".
					if (schedule_day_rb.isChecked()) {
						schedule_method_value = 1;
						// The fallback applies only when no sub-screen result exists, schedule
						// text exists and the user never touched the method controls.
						if (every_day_time_return == null
								&& string_info != null
								&& chenked_change != true) {
							// Splits on single spaces and takes the fifth token. For example, "a b
							// c d e f" yields "e".
							String[] time_array = string_info.split(" ");
							every_day_time_return = time_array[4];
							add_time_bundle_return.putString(
									"every_day_time_return",
									every_day_time_return);
						} else if (every_day_time_return == null) {

							// No returned time and no usable schedule text leaves nothing to
							// report, so it shows the error and leaves without setting a result.
							MsgDialog md = new MsgDialog(
									OtherSettingsScheduleing.this,
									R.string.error,
									R.string.schedule_schedule_action_error_info,
									false, R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							md.Show();

							// Returning here skips bitmask building and finish, so the screen
							// stays open.
							return;
						} else {
							// Reached only with a returned time, which is stored as given.
							add_time_bundle_return.putString(
									"every_day_time_return",
									every_day_time_return);
						}

					}
					// Fixed-time method (code 4), using the same three-way choice as every day.
					if (schedule_fixed_rb.isChecked()) {
						schedule_method_value = 4;
						if (fixed_time_return == null && string_info != null
								&& chenked_change != true) {
							// A limit of 2 keeps everything after the first space as one token.
							// For example, "p q r" yields "q r".
							String[] time_array = string_info.split(" ", 2);
							fixed_time_return = time_array[1];
							add_time_bundle_return.putString(
									"fixed_time_return", fixed_time_return);
						} else if (fixed_time_return == null) {
							MsgDialog md = new MsgDialog(
									OtherSettingsScheduleing.this,
									R.string.error,
									R.string.schedule_schedule_action_error_info,
									false, R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							md.Show();
							return;
						} else {
							add_time_bundle_return.putString(
									"fixed_time_return", fixed_time_return);
						}

					}

					// Every-week method (code 2), using the same three-way choice; the time comes
					// from the sixth token, or from the last one if there are fewer.
					if (schedule_week_rb.isChecked()) {
						schedule_method_value = 2;
						if (every_week_time_return == null
								&& string_info != null
								&& chenked_change != true) {
							String[] time_array = string_info.split(" ");
							// With tokens "a b c d" (four), index 5 is out of range, so the helper
							// steps down to index 3 and returns "d".
							every_week_time_return = avoidSlidOutOfIndex(
									time_array, 5);
							add_time_bundle_return.putString(
									"every_week_time_return",
									every_week_time_return);
						} else if (every_week_time_return == null) {
							MsgDialog md = new MsgDialog(
									OtherSettingsScheduleing.this,
									R.string.error,
									R.string.schedule_schedule_action_error_info,
									false, R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							md.Show();
							return;
						} else {
							add_time_bundle_return.putString(
									"every_week_time_return",
									every_week_time_return);
						}

					}

					Log.i("MaTT", "有到這嗎？");
					// One variable per action bit, each left at 0 unless its box is checked; the
					// reserve_* variables are never set, so their bits are always 0.
					int sd_continue = 0, sd_di = 0, sd_motion = 0, email_mon = 0, email_di = 0, do_montion = 0;
					int do_di = 0, reserve_2 = 0, sd_pir = 0, email_pir = 0, email_temp = 0, reserve_5 = 0, reserve_6 = 0, reserve_7 = 0, speaker_motion = 0, reserve_8 = 0, speaker_pir = 0, speaker_temp = 0, nd_continue = 0, nd_montion = 0, reserve_9 = 0, nd_pir = 0, nd_temp = 0, reserve_10 = 0, reserve_11 = 0, sd_temp = 0, reserve_12 = 0;
					// The bit assigned to each checkbox here must match the test used to pre-check
					// boxes from action_number_value further down, or settings would not
					// round-trip.
					if (schedule_nd_continue_cb.isChecked()) {
						nd_continue = 0x0001;
					}
					if (schedule_nd_md_cb.isChecked()) {
						nd_montion = 0x0002;
					}
					if (schedule_nd_pir_cb.isChecked()) {
						nd_pir = 0x0800;
					}
					if (schedule_nd_temp_cb.isChecked()) {
						nd_temp = 0x1000;
					}
					if (schedule_sd_continue_cb.isChecked()) {
						sd_continue = 0x0008;
					}
					if (schedule_sd_di_cb.isChecked()) {
						sd_di = 0x0020;
					}
					if (schedule_sd_md_cb.isChecked()) {
						sd_motion = 0x0010;
					}
					if (schedule_email_mon_cb.isChecked()) {
						email_mon = 0x0040;
					}
					if (schedule_email_di_cb.isChecked()) {
						email_di = 0x0080;
					}
					if (schedule_do_montion_cb.isChecked()) {
						do_montion = 0x0100;
					}
					if (schedule_do_di_cb.isChecked()) {
						do_di = 0x0200;
					}
					if (schedule_sd_pir_cb.isChecked()) {
						sd_pir = 0x2000;
					}
					if (schedule_sd_temp_cb.isChecked()) {
						sd_temp = 0x4000;
					}
					if (schedule_email_pir_cb.isChecked()) {
						email_pir = 0x8000;
					}
					if (schedule_email_temp_cb.isChecked()) {
						email_temp = 0x10000;
					}
					if (schedule_speaker_mon_cb.isChecked()) {
						speaker_motion = 0x100000;
					}
					if (schedule_speaker_pir_cb.isChecked()) {
						speaker_pir = 0x400000;
					}
					if (schedule_speaker_temp_cb.isChecked()) {
						speaker_temp = 0x800000;
					}

					// Every bit is a distinct power of two, so this sum equals a bitwise OR. For
					// example, SD motion plus e-mail motion gives 0x0010 + 0x0040 = 0x0050 (80).
					action_number_value_return = sd_continue + sd_di + sd_motion
							+ email_mon + email_di + do_montion + do_di
							+ reserve_2 + sd_pir + sd_temp + email_pir
							+ email_temp + reserve_5 + reserve_6 + reserve_7
							+ speaker_motion + reserve_8 + speaker_pir
							+ speaker_temp + nd_continue + nd_montion + nd_pir
							+ nd_temp + reserve_9 + reserve_10 + reserve_11
							+ reserve_12;

					// The position and method code go back to the caller so it knows which entry
					// to update and how to read the time key that was set above.
					add_time_bundle_return.putInt("position_value",
							position_value);
					add_time_bundle_return.putInt("schedule_method_value",
							schedule_method_value);
					Log.i("MaTT", "OK的 schedule_method_value = "
							+ schedule_method_value);
					add_time_bundle_return.putInt("action_number_value_return",
							action_number_value_return);
					// A zero flag means no week sub-screen has reported one, so the incoming
					// weekday flags are echoed back. A -1 stored when the week screen omitted its
					// flag is sent as -1.
					if (every_week_flag_return == 0) {
						add_time_bundle_return.putInt("every_week_flag_return",
								weekday_flag_state_value);
					} else {
						add_time_bundle_return.putInt("every_week_flag_return",
								every_week_flag_return);
					}

					Log.i(_TAG, "action_number_value_return ="
							+ action_number_value_return);

					Intent add_time_intent_return = new Intent();
					add_time_intent_return.putExtras(add_time_bundle_return);

					// RESULT_OK together with the bundle is what the caller reads; finish() then
					// delivers it.
					OtherSettingsScheduleing.this.setResult(
							add_time_Intent_return_r, add_time_intent_return);
					finish();
				}
			}
		});

		// Each capability check below hides a row when the model flag isn't exactly 1, so 0 and
		// any other value are treated alike.
		if (smd.support_SD != 1) {
			schedule_sd_card_rl.setVisibility(View.GONE);
			sd_card_ui.setVisibility(View.GONE);
		}
		if (smd.support_DO != 1) {
			schedule_do_alarm_rl.setVisibility(View.GONE);
			do_ui.setVisibility(View.GONE);
		}

		// Without digital-input support, the DI option disappears from SD, e-mail and camera
		// output together.
		if (smd.support_DI != 1) {
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);

			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);

			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
		}

		// Without temperature support, the temperature option disappears from NAS, e-mail, speaker
		// and SD together.
		if (smd.support_temperature != 1) {
			schedule_nd_temp.setVisibility(View.GONE);
			schedule_nd_temp_cb.setVisibility(View.GONE);

			schedule_email_temp.setVisibility(View.GONE);
			schedule_email_temp_cb.setVisibility(View.GONE);

			schedule_sp_temp_txt.setVisibility(View.GONE);
			schedule_speaker_temp_cb.setVisibility(View.GONE);

			schedule_sd_temp_cb.setVisibility(View.GONE);
			schedule_sd_temp.setVisibility(View.GONE);
		}

		if (smd.support_speaker != 1) {
			speaker_ui.setVisibility(View.GONE);
			schedule_sp_rl.setVisibility(View.GONE);
		}

		// A PIR support value of 0 hides the e-mail PIR option here; the SD PIR option is hidden
		// further down by the same test.
		if (support_pir_value == 0) {
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
		}

		// 警報器
		if (4 != speaker_value) {
			// Reached when speaker_value isn't 4: every speaker checkbox is hidden and the motion
			// label is swapped for a disabled info text, leaving the row as a notice only.
			schedule_speaker_mon_cb.setVisibility(View.GONE);
			schedule_speaker_pir_cb.setVisibility(View.GONE);
			schedule_sp_pir_txt.setVisibility(View.GONE);
			schedule_sp_temp_txt.setVisibility(View.GONE);
			schedule_speaker_temp_cb.setVisibility(View.GONE);
			schedule_sp_mon_txt.setText(R.string.schedule_schedule_speaker_info);
			schedule_sp_mon_txt.setEnabled(false);
		}// E-mail部分

		// Unless montion_value is 4, every e-mail checkbox is hidden and the motion label becomes
		// a disabled info text.
		if (4 != montion_value) {
			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);
			schedule_email_mon_cb.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_temp.setVisibility(View.GONE);
			schedule_email_temp_cb.setVisibility(View.GONE);
			schedule_email_mon.setText(R.string.schedule_schedule_email_info);
			schedule_email_mon.setEnabled(false);
		}// Camera Action 部分

		// Unless do_alarm_value is 4, the camera-output checkboxes are hidden and the motion label
		// becomes a disabled info text.
		if (4 != do_alarm_value) {
			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
			schedule_do_montion_cb.setVisibility(View.GONE);
			schedule_do_montion.setText(R.string.schedule_schedule_do_info);
			schedule_do_montion.setEnabled(false);
		}// SD 部分

		// Unless sd_recording_value is 1, every SD checkbox is hidden and the continuous label
		// becomes a disabled info text.
		if (1 != sd_recording_value) {
			schedule_sd_md.setVisibility(View.GONE);
			schedule_sd_md_cb.setVisibility(View.GONE);
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);

			schedule_sd_pir_cb.setVisibility(View.GONE);
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_temp_cb.setVisibility(View.GONE);
			schedule_sd_temp.setVisibility(View.GONE);

			schedule_sd_continue_cb.setVisibility(View.GONE);
			schedule_sd_continue.setText(R.string.schedule_schedule_sd_card_info);
			schedule_sd_continue.setEnabled(false);
		}

		if (support_pir_value == 0) {
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_pir_cb.setVisibility(View.GONE);
		}

		// Restores the checkboxes from the incoming bitmask with the same bit-to-box mapping that
		// OK writes. setChecked doesn't fire the click listeners, so the continuous/event
		// exclusion isn't applied here: a mask with both 0x0008 and 0x0010 checks both SD boxes.
		if ((action_number_value & 0x0001) > 0) {
			schedule_nd_continue_cb.setChecked(true);
		}
		if ((action_number_value & 0x0002) > 0) {
			schedule_nd_md_cb.setChecked(true);
		}
		if ((action_number_value & 0x0800) > 0) {
			schedule_nd_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x1000) > 0) {
			schedule_nd_temp_cb.setChecked(true);
		}
		if ((action_number_value & 0x0008) > 0) {
			schedule_sd_continue_cb.setChecked(true);
		}
		if ((action_number_value & 0x0020) > 0) {
			schedule_sd_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x0010) > 0) {
			schedule_sd_md_cb.setChecked(true);
		}
		if ((action_number_value & 0x0040) > 0) {
			schedule_email_mon_cb.setChecked(true);
		}
		if ((action_number_value & 0x080) > 0) {
			schedule_email_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x100) > 0) {
			schedule_do_montion_cb.setChecked(true);
		}
		if ((action_number_value & 0x200) > 0) {
			schedule_do_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x2000) > 0) {
			schedule_sd_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x4000) > 0) {
			schedule_sd_temp_cb.setChecked(true);
		}
		if ((action_number_value & 0x8000) > 0) {
			schedule_email_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x10000) > 0) {
			schedule_email_temp_cb.setChecked(true);
		}
		// 保留欄位 0x20000, 0x40000, 0x80000
		if ((action_number_value & 0x100000) > 0) {
			schedule_speaker_mon_cb.setChecked(true);
		}
		// 保留欄位 0x200000
		if ((action_number_value & 0x400000) > 0) {
			schedule_speaker_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x800000) > 0) {
			schedule_speaker_temp_cb.setChecked(true);
		}

		// Opening the day sub-screen marks the method as touched, shows only the day button and
		// checks the day radio. It passes the camera, schedule text, weekday flags and method
		// code.
		schedule_day_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_day_rb.setChecked(true);

				Intent schedule_day_intnet = new Intent();
				schedule_day_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsEveryDay.class);
				Bundle schedule_day_bundle = new Bundle();
				schedule_day_bundle.putSerializable("CameraData", cameraData);
				schedule_day_bundle.putSerializable("schedule_info",
						schedule_info);
				schedule_day_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);
				// The method code is defaulted to 1 only when none is set, so an already chosen
				// method, such as 4, is passed on unchanged.
				if (schedule_method_value == 0) {
					schedule_method_value = 1;
				}
				schedule_day_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_day_intnet.putExtras(schedule_day_bundle);
				// A string resource id serves as the request code; onActivityResult switches on
				// the same ids to tell the three sub-screens apart.
				startActivityForResult(schedule_day_intnet,
						R.string.schedule_schedule_every_day);
			}
		});

		// Tapping the radio does exactly what tapping the row does.
		schedule_day_rb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_day_rb.setChecked(true);

				Intent schedule_day_intnet = new Intent();
				schedule_day_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsEveryDay.class);
				Bundle schedule_day_bundle = new Bundle();
				schedule_day_bundle.putSerializable("CameraData", cameraData);
				schedule_day_bundle.putSerializable("schedule_info",
						schedule_info);
				schedule_day_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);
				if (schedule_method_value == 0) {
					schedule_method_value = 1;
				}

				schedule_day_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_day_intnet.putExtras(schedule_day_bundle);
				startActivityForResult(schedule_day_intnet,
						R.string.schedule_schedule_every_day);
			}
		});

		// Opens the week sub-screen in the same way, defaulting the method code to 2 when none is
		// set.
		schedule_week_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_week_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_rb.setChecked(true);

				Intent schedule_week_intnet = new Intent();
				schedule_week_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsEveryWeek.class);
				Bundle schedule_week_bundle = new Bundle();
				schedule_week_bundle.putSerializable("CameraData", cameraData);
				schedule_week_bundle.putSerializable("schedule_info",
						schedule_info);
				if (schedule_method_value == 0) {
					schedule_method_value = 2;
				}
				schedule_week_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_week_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);
				schedule_week_intnet.putExtras(schedule_week_bundle);
				startActivityForResult(schedule_week_intnet,
						R.string.schedule_schedule_every_week);
			}
		});

		// Radio counterpart of the week row, with identical behaviour.
		schedule_week_rb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_week_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_rb.setChecked(true);

				Intent schedule_week_intnet = new Intent();
				schedule_week_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsEveryWeek.class);
				Bundle schedule_week_bundle = new Bundle();
				schedule_week_bundle.putSerializable("CameraData", cameraData);
				schedule_week_bundle.putSerializable("schedule_info",
						schedule_info);
				if (schedule_method_value == 0) {
					schedule_method_value = 2;
				}
				schedule_week_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_week_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);
				schedule_week_intnet.putExtras(schedule_week_bundle);
				startActivityForResult(schedule_week_intnet,
						R.string.schedule_schedule_every_week);
			}
		});

		// Opens the fixed-time sub-screen, defaulting the method code to 4 when none is set. The
		// row below does the same.
		schedule_fixed_rb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_fixed_rb.setChecked(true);

				Intent schedule_fixed_intnet = new Intent();
				schedule_fixed_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsFixedTime.class);
				Bundle schedule_fixed_bundle = new Bundle();
				schedule_fixed_bundle.putSerializable("CameraData", cameraData);
				schedule_fixed_bundle.putSerializable("schedule_info",
						schedule_info);
				schedule_fixed_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);

				if (schedule_method_value == 0) {
					schedule_method_value = 4;
				}
				schedule_fixed_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
				startActivityForResult(schedule_fixed_intnet,
						R.string.schedule_schedule_fixed_time);
			}
		});

		schedule_fix_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chenked_change = true;
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_fixed_rb.setChecked(true);

				Intent schedule_fixed_intnet = new Intent();
				schedule_fixed_intnet.setClass(OtherSettingsScheduleing.this,
						OtherSettingsScheduleingsFixedTime.class);
				Bundle schedule_fixed_bundle = new Bundle();
				schedule_fixed_bundle.putSerializable("CameraData", cameraData);
				schedule_fixed_bundle.putSerializable("schedule_info",
						schedule_info);
				schedule_fixed_bundle.putInt("weekday_flag_state_value",
						weekday_flag_state_value);
				if (schedule_method_value == 0) {
					schedule_method_value = 4;
				}
				schedule_fixed_bundle.putInt("schedule_method_value",
						schedule_method_value);
				schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
				startActivityForResult(schedule_fixed_intnet,
						R.string.schedule_schedule_fixed_time);
			}
		});

		// Selects the radio and button for the stored method. For the matching row only, it
		// replaces the click listener set above with one that doesn't set chenked_change and
		// doesn't pass the method code. The radios keep their earlier listeners.
		switch (schedule_method_value) {
		case 1:
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.VISIBLE);
			schedule_week_bt.setVisibility(View.GONE);
			schedule_day_rb.setChecked(true);
			schedule_day_bt.setVisibility(66);

			// setOnClickListener replaces the earlier day-row listener. This one doesn't mark the
			// method as touched and passes neither the weekday flags nor the method code.
			schedule_day_RelativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					schedule_fix_bt.setVisibility(View.GONE);
					schedule_day_bt.setVisibility(View.VISIBLE);
					schedule_week_bt.setVisibility(View.GONE);
					schedule_day_rb.setChecked(true);

					Intent schedule_day_intnet = new Intent();
					schedule_day_intnet.setClass(
							OtherSettingsScheduleing.this,
							OtherSettingsScheduleingsEveryDay.class);
					Bundle schedule_day_bundle = new Bundle();
					schedule_day_bundle.putSerializable("CameraData",
							cameraData);
					schedule_day_bundle.putSerializable("schedule_info",
							schedule_info);
					schedule_day_intnet.putExtras(schedule_day_bundle);
					startActivityForResult(schedule_day_intnet,
							R.string.schedule_schedule_every_day);
				}
			});

			schedule_fix_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		// Every-week method: the week row's replacement listener passes the weekday flags but not
		// the method code and doesn't set chenked_change.
		case 2:
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.INVISIBLE);
			schedule_week_rb.setChecked(true);
			schedule_week_bt.setVisibility(66);

			schedule_week_RelativeLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							schedule_fix_bt.setVisibility(View.GONE);
							schedule_day_bt.setVisibility(View.GONE);
							schedule_week_bt.setVisibility(View.VISIBLE);
							schedule_week_rb.setChecked(true);

							Intent schedule_week_intnet = new Intent();
							schedule_week_intnet.setClass(
									OtherSettingsScheduleing.this,
									OtherSettingsScheduleingsEveryWeek.class);

							Bundle schedule_week_bundle = new Bundle();
							schedule_week_bundle.putSerializable("CameraData",
									cameraData);
							schedule_week_bundle.putInt(
									"weekday_flag_state_value",
									weekday_flag_state_value);
							schedule_week_bundle.putSerializable(
									"schedule_info", schedule_info);
							schedule_week_intnet
									.putExtras(schedule_week_bundle);
							startActivityForResult(schedule_week_intnet,
									R.string.schedule_schedule_every_week);
						}
					});

			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			break;
		// Fixed-time method: the fixed row's replacement listener passes only the camera and
		// schedule text.
		case 4:
			schedule_fix_bt.setVisibility(View.VISIBLE);
			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			schedule_fixed_rb.setChecked(true);
			schedule_fix_bt.setVisibility(66);

			schedule_fix_RelativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					schedule_fix_bt.setVisibility(View.VISIBLE);
					schedule_day_bt.setVisibility(View.GONE);
					schedule_week_bt.setVisibility(View.GONE);
					schedule_fixed_rb.setChecked(true);

					Intent schedule_fixed_intnet = new Intent();
					schedule_fixed_intnet.setClass(
							OtherSettingsScheduleing.this,
							OtherSettingsScheduleingsFixedTime.class);
					Bundle schedule_fixed_bundle = new Bundle();
					schedule_fixed_bundle.putSerializable("CameraData",
							cameraData);
					schedule_fixed_bundle.putSerializable("schedule_info",
							schedule_info);
					schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
					startActivityForResult(schedule_fixed_intnet,
							R.string.schedule_schedule_fixed_time);
				}
			});

			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		// With method 0 or an unknown code no radio is checked, and the buttons keep the
		// visibility given in the layout.
		default:
			break;
		}

	}

	/**
	 * Returns the token at index i, stepping down one index at a time until it is in range, so a
	 * short array yields its last token. For example, length 3 with i = 5 gives 5, then 4, then 3,
	 * and returns index 2.
	 */
	private String avoidSlidOutOfIndex(String[] time_array, int i) {
		if (time_array.length >= i + 1)
			return time_array[i];
		return avoidSlidOutOfIndex(time_array, i - 1);
	}

	/**
	 * Stores whatever a time sub-screen sent back, then redraws the method selection. Cancelled
	 * results change no fields, but the redraw below still runs for every result, including
	 * cancelled ones.
	 */
	@Override
	protected void onActivityResult(int pageCode, int resultCode, Intent data) {
		switch (pageCode) {
		case R.string.schedule_schedule_fixed_time:
			if (resultCode == RESULT_OK) {
				// The sub-screen may report a different method than the one it was opened for, so
				// the returned code decides which time field is filled.
				int register_return = data.getIntExtra(
						"schedule_method_value", 0);

				// A missing or zero method code falls back to the screen's own method, here 4.
				if (register_return == 0) {
					schedule_method_value = 4;
				} else {
					schedule_method_value = register_return;
				}

				// Only the field for the returned method is updated; the others keep earlier
				// values, and OK reads just those whose radio is checked.
				if (1 == schedule_method_value) {
					every_day_time_return = data
							.getStringExtra("every_day_time_show");

				} else if (2 == schedule_method_value) {
					every_week_time_return = data
							.getStringExtra("every_week_time_show");
					// When the sub-screen omits the weekday flag, -1 is stored; being non-zero, it
					// is sent back on OK in place of the incoming flags.
					every_week_flag_return = data.getIntExtra(
							"weekday_flag_return_v", -1);

				} else if (4 == schedule_method_value) {
					fixed_time_return = data.getStringExtra("fixed_time_show");

				}

			}

			break;
		// Week sub-screen result, defaulting to method 2 and storing the time in the same way.
		case R.string.schedule_schedule_every_week:
			if (resultCode == RESULT_OK) {

				int register_return = data.getIntExtra(
						"schedule_method_value", 0);

				if (register_return == 0) {
					schedule_method_value = 2;
				} else {
					schedule_method_value = register_return;
				}

				if (1 == schedule_method_value) {
					every_day_time_return = data
							.getStringExtra("every_day_time_show");

				} else if (2 == schedule_method_value) {
					every_week_time_return = data
							.getStringExtra("every_week_time_show");
					every_week_flag_return = data.getIntExtra(
							"weekday_flag_return_v", -1);

				} else if (4 == schedule_method_value) {
					fixed_time_return = data.getStringExtra("fixed_time_show");
				}
			}
			break;
		// Day sub-screen result, defaulting to method 1.
		case R.string.schedule_schedule_every_day:
			if (resultCode == RESULT_OK) {
				int register_return = data.getIntExtra(
						"schedule_method_value", 0);
				if (register_return == 0) {
					schedule_method_value = 1;
				} else {
					schedule_method_value = register_return;
				}
				Log.e("asaCatchLog", "schedule_method_value ="
						+ schedule_method_value);
				// Same per-method storage as the branches above, written as a switch; codes other
				// than 1, 2 and 4 store nothing.
				switch (schedule_method_value) {
				case 1:
					every_day_time_return = data
							.getStringExtra("every_day_time_show");
					break;
				case 2:
					every_week_time_return = data
							.getStringExtra("every_week_time_show");
					every_week_flag_return = data.getIntExtra(
							"weekday_flag_return_v", -1);
					break;
				case 4:
					fixed_time_return = data.getStringExtra("fixed_time_show");
					break;
				default:
					break;
				}
			}
			break;
		}

		// Re-applies the radio and button state for the possibly new method. chenked_change keeps
		// its value, so after a sub-screen was opened OK still uses the returned times rather than
		// schedule_info.
		switch (schedule_method_value) {
		case 1:
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.VISIBLE);
			schedule_week_bt.setVisibility(View.GONE);
			schedule_day_rb.setChecked(true);
			schedule_day_bt.setVisibility(66);
			// The day row's listener is replaced once more with the version that sends only the
			// camera and schedule text; it is registered again after every result.
			schedule_day_RelativeLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							schedule_fix_bt.setVisibility(View.GONE);
							schedule_day_bt.setVisibility(View.VISIBLE);
							schedule_week_bt.setVisibility(View.GONE);
							schedule_day_rb.setChecked(true);

							Intent schedule_day_intnet = new Intent();
							schedule_day_intnet
									.setClass(
											OtherSettingsScheduleing.this,
											OtherSettingsScheduleingsEveryDay.class);
							Bundle schedule_day_bundle = new Bundle();
							schedule_day_bundle.putSerializable("CameraData",
									cameraData);
							schedule_day_bundle.putSerializable("schedule_info",
									schedule_info);
							Log.e("asaCatchLog", "schedule_info = "
									+ schedule_info);
							schedule_day_intnet.putExtras(schedule_day_bundle);
							startActivityForResult(schedule_day_intnet,
									R.string.schedule_schedule_every_day);
						}
					});

			schedule_fix_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		// Every week: the week button is set invisible before the visibility call that follows,
		// and the week row gets the replacement listener that also passes the weekday flags.
		case 2:
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.INVISIBLE);
			schedule_week_rb.setChecked(true);
			schedule_week_bt.setVisibility(66);

			schedule_week_RelativeLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							schedule_fix_bt.setVisibility(View.GONE);
							schedule_day_bt.setVisibility(View.GONE);
							schedule_week_bt.setVisibility(View.VISIBLE);
							schedule_week_rb.setChecked(true);

							Intent schedule_week_intnet = new Intent();
							schedule_week_intnet
									.setClass(
											OtherSettingsScheduleing.this,
											OtherSettingsScheduleingsEveryWeek.class);
							Bundle schedule_week_bundle = new Bundle();
							schedule_week_bundle.putSerializable("CameraData",
									cameraData);
							schedule_week_bundle.putInt(
									"weekday_flag_state_value",
									weekday_flag_state_value);
							schedule_week_bundle.putSerializable(
									"schedule_info", schedule_info);
							schedule_week_intnet
									.putExtras(schedule_week_bundle);
							startActivityForResult(schedule_week_intnet,
									R.string.schedule_schedule_every_week);
						}
					});

			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			break;
		// Fixed time: the fixed button is shown and the row gets the replacement listener that
		// opens the fixed-time sub-screen without the method code.
		case 4:
			schedule_fix_bt.setVisibility(View.VISIBLE);
			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			schedule_fixed_rb.setChecked(true);
			schedule_fix_bt.setVisibility(66);

			schedule_fix_RelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					schedule_fix_bt.setVisibility(View.VISIBLE);
					schedule_day_bt.setVisibility(View.GONE);
					schedule_week_bt.setVisibility(View.GONE);
					schedule_fixed_rb.setChecked(true);

					Intent schedule_fixed_intnet = new Intent();
					schedule_fixed_intnet
							.setClass(
									OtherSettingsScheduleing.this,
									OtherSettingsScheduleingsFixedTime.class);
					Bundle schedule_fixed_bundle = new Bundle();
					schedule_fixed_bundle.putSerializable("CameraData",
							cameraData);
					schedule_fixed_bundle.putSerializable("schedule_info",
							schedule_info);
					schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
					startActivityForResult(schedule_fixed_intnet,
							R.string.schedule_schedule_fixed_time);
				}
			});

			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		// An unknown or zero method leaves the radios, buttons and listeners as they were.
		default:

			break;
		}
	}
}
