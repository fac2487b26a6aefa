/*
 * Lets the user pick a weekly schedule, meaning a start time, an end time and a set of weekdays,
 * and hands it back to the calling activity as a result. onCreate reads the caller's extras and
 * fills four hour and minute text fields. The values come either from digits parsed out of
 * schedule_info or from the current time rounded down to five minutes, and the weekday boxes are
 * checked from a bitmask. Three wheels (minute, AM/PM, 12-hour) write into the start or end
 * fields, whichever radio button is checked. OK checks the input and returns the chosen times and
 * bitmask. Cancel and back return part of the original schedule_info, picked by
 * schedule_method_value.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Fields are shared between onCreate and the anonymous listeners it registers, so a listener sees
 * whatever values the other listeners last stored.
 */
public class OtherSettingsScheduleingsEveryWeek extends Activity {
	private static final String _TAG = "mCamView-OtherSettingsScheduleingsEveryWeek";
	Bundle bundle;
	CameraData cd;
	/**
	 * Caller-supplied selector: 1, 2 and 4 choose which keys the cancel and back paths return, and
	 * any other value finishes with no result.
	 */
	int schedule_method_value;
	String schedule_info;

	/**
	 * The "show" values position the wheels. They hold a 0/1 AM/PM index, a 24-hour hour and a
	 * minute.
	 */
	int every_week_am_pm_show, every_week_hour_show, every_week_min_show;
	/**
	 * Values read back from the wheels when scrolling stops. Hour is wheel index + 1 (1..12) and
	 * minute is wheel index × 5.
	 */
	int every_week_am_pm_v, every_week_hour_v, every_week_min_v;
	int curYear;
	String hours_s, minutes_s, end_minutes_s;
	/**
	 * Start and end hour and minute as integers, from the parsed schedule or the current time. The
	 * radio buttons use them to reposition the wheels.
	 */
	int start1_v, start2_v, end1_v, end2_v;
	/**
	 * Two-digit strings cut from the digits of schedule_info. They are only set when schedule_info
	 * is non-null.
	 */
	String start_time1, start_time2, end_time1, end_time2;
	/**
	 * Incoming weekday bitmask: bit 0x01 is Sunday, 0x02 Monday and so on up to 0x40 Saturday.
	 */
	int weekday_flag_state_value;
	/**
	 * Bitmask rebuilt from the checkboxes on OK, with the same bit order as
	 * weekday_flag_state_value.
	 */
	int weekday_flag_return_v;
	char sa;
	char ss;
	/**
	 * Collects only the decimal digits of schedule_info, in order. Parsing depends on it starting
	 * empty.
	 */
	String info = "";

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		bundle = this.getIntent().getExtras();
		// Camera data passed in by the caller
		cd = (CameraData) bundle.getSerializable("CameraData");
		setContentView(R.layout.other_settings_schedule_scheduleing_every_week);

		// Installs a process-wide default uncaught-exception handler unless the SplashScreen flag
		// turns it off.
		if(!SplashScreen.disable_chash_handle){
		    CrashHandler handler = new CrashHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}

		Calendar calendar = Calendar.getInstance();
		final TextView start_hour_time = (TextView) findViewById(R.id.start_time_hour_tx);
		final TextView end_hour_time = (TextView) findViewById(R.id.end_time_hour_tx);
		final TextView start_min_time = (TextView) findViewById(R.id.start_time_min_tx);
		final TextView end_min_time = (TextView) findViewById(R.id.end_time_min_tx);

		final RadioButton start = (RadioButton) findViewById(R.id.schedule_start_time_rb);
		final RadioButton end = (RadioButton) findViewById(R.id.schedule_end_time_rb);

		final CheckBox sun = (CheckBox) findViewById(R.id.scheduling_7);
		// setSelected changes only the view's selected state. The checked state is set from the
		// bitmask further down.
		sun.setSelected(true);
		final CheckBox mon = (CheckBox) findViewById(R.id.scheduling_1);
		mon.setSelected(true);
		final CheckBox tue = (CheckBox) findViewById(R.id.scheduling_2);
		tue.setSelected(true);
		final CheckBox wen = (CheckBox) findViewById(R.id.scheduling_3);
		wen.setSelected(true);
		final CheckBox thu = (CheckBox) findViewById(R.id.scheduling_4);
		thu.setSelected(true);
		final CheckBox fri = (CheckBox) findViewById(R.id.scheduling_5);
		fri.setSelected(true);
		final CheckBox sat = (CheckBox) findViewById(R.id.scheduling_6);
		sat.setSelected(true);
		curYear = calendar.get(Calendar.YEAR);
		if (null != bundle) {
			schedule_info = (String) bundle.getSerializable("schedule_info");
			Log.e("asaCatchLog", "schedule_info= " + schedule_info);
			schedule_method_value = bundle.getInt("schedule_method_value");
			Log.i("MaTT", "傳入值 schedule_method_value = " + schedule_method_value);

			// With no schedule_info, weekday_flag_state_value keeps its default of 0, so every day
			// box ends up unchecked.
			if (schedule_info != null) {
				weekday_flag_state_value = bundle.getInt("weekday_flag_state_value");
				String s = schedule_info;
				for (int i = 0; i < s.length(); i++) {
					int c = s.charAt(i);
					// Keeps only characters '0' to '9' (codes 48 to 57), so separators such as ':'
					// and '-' are dropped.
					if (c >= 48 && c <= 57) {
						System.out.println(s.charAt(i));
						sa = s.charAt(i);
						info += sa;
					}
				}
				// With more than 9 digits, start comes from digits 8 to 11 and end from digits 20
				// to 23, so info needs at least 24 digits. Otherwise the first 8 digits are used.
				// For "12:30-14:45", info is "12301445", which gives start 12:30 and end 14:45.
				if (9 < info.length()) {
					start_time1 = info.substring(8, 10);
					start_time2 = info.substring(10, 12);
					end_time1 = info.substring(20, 22);
					end_time2 = info.substring(22, 24);
				} else {
					start_time1 = info.substring(0, 2);
					start_time2 = info.substring(2, 4);
					end_time1 = info.substring(4, 6);
					end_time2 = info.substring(6, 8);
				}

				start1_v = Integer.valueOf(start_time1);
				start2_v = Integer.valueOf(start_time2);
				end1_v = Integer.valueOf(end_time1);
				end2_v = Integer.valueOf(end_time2);

				start_hour_time.setText(start_time1);
				start_min_time.setText(start_time2);
				end_hour_time.setText(end_time1);
				end_min_time.setText(end_time2);

			} else {
				// Start minute is rounded down to a multiple of 5 and end is 5 minutes later in
				// the same hour. At 14:37 this gives start 14:35 and end 14:40.
				hours_s = String.valueOf(calendar.getTime().getHours());
				minutes_s = String.valueOf((calendar.getTime().getMinutes() - (calendar.getTime().getMinutes() % 5)));
				end_minutes_s = String
						.valueOf(calendar.getTime().getMinutes() - (calendar.getTime().getMinutes() % 5) + 5);

				// At minute 55 the end minute would be 60; it is held at 55 on the same hour,
				// so 23:57 gives start 23:55 and end 23:55.
				if(end_minutes_s.equals("60")){
					end_minutes_s = "55";
				}

				start1_v = Integer.valueOf(hours_s);
				start2_v = Integer.valueOf(minutes_s);
				end1_v = start1_v;
				end2_v = Integer.valueOf(end_minutes_s);
				// Values below 10 get a leading zero so the fields always hold two digits, for
				// example hour 7 becomes "07".
				if (start1_v <= 9) {
					start_hour_time.setText("0" + hours_s);
				} else {
					start_hour_time.setText(hours_s);
				}
				if (start2_v <= 9) {
					start_min_time.setText("0" + minutes_s);
				} else {
					start_min_time.setText(minutes_s);
				}
				if (end1_v <= 9) {
					end_hour_time.setText("0" + hours_s);
				} else {
					end_hour_time.setText(hours_s);
				}
				if (end2_v <= 9) {
					end_min_time.setText("0" + end_minutes_s);
				} else {
					end_min_time.setText(end_minutes_s);
				}
			}

			/** AM / PM 如果小時>=12 show PM */
			if (start1_v >= 12) {
				every_week_am_pm_show = 1;
			} else {
				every_week_am_pm_show = 0;
			}
			every_week_hour_show = start1_v;

			every_week_min_show = start2_v;
			// Each box is checked only when its bit is set. A value of 67 (1 + 2 + 64) checks
			// Sunday, Monday and Saturday.
			if ((weekday_flag_state_value & 0x01) > 0) {
				sun.setChecked(true);
			} else {
				sun.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x02) > 0) {
				mon.setChecked(true);
			} else {
				mon.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x04) > 0) {
				tue.setChecked(true);
			} else {
				tue.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x08) > 0) {
				wen.setChecked(true);
			} else {
				wen.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x10) > 0) {
				thu.setChecked(true);
			} else {
				thu.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x20) > 0) {
				fri.setChecked(true);
			} else {
				fri.setChecked(false);
			}
			if ((weekday_flag_state_value & 0x40) > 0) {
				sat.setChecked(true);
			} else {
				sat.setChecked(false);
			}

			final Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
			cancel_bt.setSelected(true);
			cancel_bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Each branch splits schedule_info on spaces and indexes the pieces directly.
					// For methods 1, 2 and 4 the caller must supply a schedule_info with enough
					// tokens: at least 5 for method 1, 6 for method 2, 2 for method 4.
					if (1 == schedule_method_value) {

						String[] time_array = schedule_info.split(" ");
						schedule_info = time_array[4];

						Bundle schedule_no_change_day = new Bundle();
						schedule_no_change_day.putString("every_day_time_show", schedule_info);
						schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);

						Log.i("MaTT", "裡面的 day schedule_info = " + schedule_info);
						Intent schedule_no_change_intent_day = new Intent();
						schedule_no_change_intent_day.putExtras(schedule_no_change_day);
						setResult(Activity.RESULT_OK, schedule_no_change_intent_day);
						finish();

					} else if (2 == schedule_method_value) {

						String[] time_array = schedule_info.split(" ");
						// Method 2 returns the sixth token together with the weekday bitmask that
						// came in, so the caller gets its days back unchanged.
						schedule_info = time_array[5];

						Bundle schedule_no_change_week = new Bundle();
						schedule_no_change_week.putString("every_week_time_show", schedule_info);
						schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
						schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);

						Log.i("MaTT", "裡面的 week schedule_info = " + schedule_info);
						Intent schedule_no_change_intent_week = new Intent();
						schedule_no_change_intent_week.putExtras(schedule_no_change_week);
						setResult(Activity.RESULT_OK, schedule_no_change_intent_week);
						finish();

					} else if (4 == schedule_method_value) {

						Log.e("asaCatchLog", "schedule_info = " + schedule_info);
						// The limit of 2 keeps everything after the first space, spaces included,
						// as a single string.
						String[] time_array = schedule_info.split(" ", 2);
						schedule_info = time_array[1];

						Bundle schedule_no_change_fixed = new Bundle();
						schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
						schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);

						Intent schedule_no_change_intent_fixed = new Intent();
						schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
						setResult(Activity.RESULT_OK, schedule_no_change_intent_fixed);
						finish();

					} else {

						finish();

					}

				}
			});

			final Button ok_bt = (Button) findViewById(R.id.every_day_ok);
			ok_bt.setSelected(true);
			ok_bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Sums one bit per checked day. Sunday and Monday alone give 1 + 2 = 3.
					weekday_flag_return_v = 0;
					if (sun.isChecked()) {
						weekday_flag_return_v++;
					}
					if (mon.isChecked()) {
						weekday_flag_return_v += 2;
					}
					if (tue.isChecked()) {
						weekday_flag_return_v += 4;
					}
					if (wen.isChecked()) {
						weekday_flag_return_v += 8;
					}
					if (thu.isChecked()) {
						weekday_flag_return_v += 16;
					}
					if (fri.isChecked()) {
						weekday_flag_return_v += 32;
					}
					if (sat.isChecked()) {
						weekday_flag_return_v += 64;
					}

					// If no day is checked, an error dialog is shown and the activity stays open.
					// Its button listener does nothing further.
					if (0 != weekday_flag_return_v) {

						// Times are compared as hour × 100 + minute, so 09:30 becomes 930 and
						// 14:45 becomes 1445. Only start > end is rejected, so equal start and end
						// pass.
						int start = Integer.valueOf((String) start_hour_time.getText()) * 100
								+ Integer.valueOf((String) start_min_time.getText());
						int end = Integer.valueOf((String) end_hour_time.getText()) * 100
								+ Integer.valueOf((String) end_min_time.getText());
						Log.i(_TAG, String.format("start = %d , end = %d ", start, end));
						if (start > end) {
							MsgDialog md = new MsgDialog(OtherSettingsScheduleingsEveryWeek.this,
									R.string.schedule_schedule_time_error);
							md.Show();
						} else {

							// Returns "HH:MM-HH:MM" built from the four fields, plus the bitmask.
							// Unlike the cancel path, this result carries no
							// schedule_method_value.
							Bundle every_week_bundle_return = new Bundle();
							String s1 = String.valueOf(start_hour_time.getText().toString());
							StringBuilder x = new StringBuilder(s1);
							x.append(":");
							x.append(start_min_time.getText().toString());
							x.append("-");
							x.append(end_hour_time.getText().toString());
							x.append(":");
							x.append(end_min_time.getText().toString());

							String every_week_time_show = x.toString();
							every_week_bundle_return.putString("every_week_time_show", every_week_time_show);
							every_week_bundle_return.putInt("weekday_flag_return_v", weekday_flag_return_v);

							Intent every_week_intent_return = new Intent();
							every_week_intent_return.putExtras(every_week_bundle_return);

							Log.i("MaTT", "裡面的 every_week_bundle_return = " + every_week_time_show);
							setResult(Activity.RESULT_OK, every_week_intent_return);

							finish();
						}
					} else {

						MsgDialog week_info = new MsgDialog(OtherSettingsScheduleingsEveryWeek.this, R.string.error,
								R.string.schedule_schedule_select_day_error_info, false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										return;
									}
								});
						week_info.Show();

					}
				}
			});

			/** Set min wheel */
			final WheelView every_day_min = (WheelView) findViewById(R.id.every_day_min);
			// The minute wheel wraps around and shows the 12 five-minute values of CountryAdapter.
			every_day_min.setCyclic(true);
			every_day_min.setViewAdapter(new CountryAdapter(this));
			every_week_min_v = every_day_min.getCurrentItem();

			every_day_min.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}

				public void onScrollingFinished(WheelView wheel) {

					// Converts the wheel index to minutes: index 7 gives 35, and index 1 gives
					// "05" after padding.
					every_week_min_v = every_day_min.getCurrentItem() * 5;

					// Only the field for the checked radio button is changed. With neither
					// checked, the scroll updates nothing.
					if (start.isChecked()) {
						if (9 >= every_week_min_v) {
							start_min_time.setText("0" + String.valueOf(every_week_min_v));
						} else {
							start_min_time.setText(String.valueOf(every_week_min_v));
						}
					} else if (end.isChecked()) {
						if (9 >= every_week_min_v) {
							end_min_time.setText("0" + String.valueOf(every_week_min_v));
						} else {
							end_min_time.setText(String.valueOf(every_week_min_v));
						}
					}
				}
			});
			every_day_min.setCurrentItem(every_week_min_show * 5);

			/** Set am or pm wheel */
			final WheelView every_day_ampm = (WheelView) findViewById(R.id.every_day_am_pm);
			ArrayWheelAdapter<String> every_day_ampm_Adapter = new ArrayWheelAdapter<String>(OtherSettingsScheduleingsEveryWeek.this,
					new String[] { getResources().getString(R.string.schedule_schedule_am),
							getResources().getString(R.string.schedule_schedule_pm) });

			every_day_ampm_Adapter.setItemResource(R.layout.wheel_text_item);
			every_day_ampm_Adapter.setItemTextResource(R.id.text);
			every_day_ampm.setViewAdapter(every_day_ampm_Adapter);

			every_week_am_pm_v = every_day_ampm.getCurrentItem();

			every_day_ampm.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}

				public void onScrollingFinished(WheelView wheel) {

					every_week_am_pm_v = every_day_ampm.getCurrentItem();
					// The hour wheel is looked up by id because its local variable is declared
					// further down in onCreate.
					every_week_hour_v = ((WheelView) findViewById(R.id.every_day_hour)).getCurrentItem() + 1;
					// PM adds 12 to the 1..12 wheel hour: 3 becomes "15", and 12 becomes 24, which
					// is shown as "12" (noon).
					if (1 == every_week_am_pm_v) {
						if (start.isChecked()) { // 判斷只須改哪一個
							start_hour_time.setText(String.valueOf(every_week_hour_v + 12));
							if (start_hour_time.getText().equals("24")) {
								start_hour_time.setText("12");
							}
						}
						if (end.isChecked()) {
							end_hour_time.setText(String.valueOf(every_week_hour_v + 12));
							if (end_hour_time.getText().equals("24")) {
								end_hour_time.setText("12");
							}
						}

					} else {
						// AM keeps the wheel hour, padded to two digits: 7 becomes "07", and 12 is
						// shown as "00" (midnight).
						if (start.isChecked()) {
							if (every_week_hour_v <= 9) {
								start_hour_time.setText("0" + String.valueOf(every_week_hour_v));
							} else {
								start_hour_time.setText(String.valueOf(every_week_hour_v));
								if (every_week_hour_v == 12) {
									start_hour_time.setText("00");
								}
							}
						}
						if (end.isChecked()) {
							if (every_week_hour_v <= 9) {
								end_hour_time.setText("0" + String.valueOf(every_week_hour_v));
							} else {
								end_hour_time.setText(String.valueOf(every_week_hour_v));
								if (every_week_hour_v == 12) {
									end_hour_time.setText("00");
								}
							}
						}
					}
				}
			});
			every_day_ampm.setCurrentItem(every_week_am_pm_show);

			/** Set hour wheel */
			final WheelView every_day_hour = (WheelView) findViewById(R.id.every_day_hour);
			// The hour wheel wraps around over the labels 1 to 12, and index + 1 gives the hour.
			every_day_hour.setCyclic(true);

			ArrayWheelAdapter<String> every_day_hour_Adapter = new ArrayWheelAdapter<String>(OtherSettingsScheduleingsEveryWeek.this,
					new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" });

			every_day_hour_Adapter.setTextSize(18);
			every_day_hour_Adapter.setItemResource(R.layout.wheel_text_item);
			every_day_hour_Adapter.setItemTextResource(R.id.text);
			every_day_hour.setViewAdapter(every_day_hour_Adapter);

			every_week_hour_v = every_day_hour.getCurrentItem() + 1;

			every_day_hour.addScrollingListener(new OnWheelScrollListener() {

				public void onScrollingStarted(WheelView wheel) {
				}

				// Same AM/PM conversion as the AM/PM wheel listener, but run when the hour wheel
				// stops: PM 12 gives "12" and AM 12 gives "00".
				public void onScrollingFinished(WheelView wheel) {

					every_week_am_pm_v = every_day_ampm.getCurrentItem();
					every_week_hour_v = every_day_hour.getCurrentItem() + 1;
					if (1 == every_week_am_pm_v) {
						if (start.isChecked()) { // 判斷只須改哪一個
							start_hour_time.setText(String.valueOf(every_week_hour_v + 12));
							if (start_hour_time.getText().equals("24")) {
								start_hour_time.setText("12");
							}
						}
						if (end.isChecked()) {
							end_hour_time.setText(String.valueOf(every_week_hour_v + 12));
							if (end_hour_time.getText().equals("24")) {
								end_hour_time.setText("12");
							}
						}
					} else {
						if (start.isChecked()) { // 判斷只須改哪一個
							if (every_week_hour_v <= 9) {
								start_hour_time.setText("0" + String.valueOf(every_week_hour_v));
							} else {
								start_hour_time.setText(String.valueOf(every_week_hour_v));
								if (start_hour_time.getText().equals("12")) {
									start_hour_time.setText("00");
								}
							}
						}
						if (end.isChecked()) {
							if (every_week_hour_v <= 9) {
								end_hour_time.setText("0" + String.valueOf(every_week_hour_v));
							} else {
								end_hour_time.setText(String.valueOf(every_week_hour_v));
								if (end_hour_time.getText().equals("12")) {
									end_hour_time.setText("00");
								}
							}
						}
					}
				}
			});

			every_day_hour.setCurrentItem(every_week_hour_show - 1);

			// Selecting start moves the wheels to the start values loaded in onCreate. It also
			// resets the start fields to those values, which throws away any wheel changes made
			// before.
			start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					/** Judge time AM or PM */
					if (start1_v >= 12) {
						every_week_am_pm_show = 1;
					} else {
						every_week_am_pm_show = 0;
					}
					every_week_hour_show = start1_v;

					every_week_min_show = start2_v;

					every_day_min.setCurrentItem(every_week_min_show * 5);
					every_day_ampm.setCurrentItem(every_week_am_pm_show);
					every_day_hour.setCurrentItem(every_week_hour_show - 1);

					// The parsed strings are reused when a schedule was passed in. Otherwise the
					// current-time strings are padded again.
					if (null != schedule_info) {
						start_hour_time.setText(start_time1);
						start_min_time.setText(start_time2);
					} else {
						if (start1_v <= 9) {
							start_hour_time.setText("0" + hours_s);
						} else {
							start_hour_time.setText(hours_s);
						}
						if (start2_v < 9) {
							start_min_time.setText("0" + minutes_s);
						} else {
							start_min_time.setText(minutes_s);
						}

					}
				}
			});
			// Mirrors the start button for the end time, using end1_v and end2_v and the end
			// strings loaded in onCreate.
			end.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					/** Judge time AM or PM */
					if (end1_v >= 12) {
						every_week_am_pm_show = 1;
					} else {
						every_week_am_pm_show = 0;
					}
					every_week_hour_show = end1_v;

					every_week_min_show = end2_v;

					every_day_min.setCurrentItem(every_week_min_show * 5);
					every_day_ampm.setCurrentItem(every_week_am_pm_show);
					every_day_hour.setCurrentItem(every_week_hour_show - 1);

					if (null != schedule_info) {
						end_hour_time.setText(end_time1);
						end_min_time.setText(end_time2);
					} else {
						if (end1_v <= 9) {
							end_hour_time.setText("0" + hours_s);
						} else {
							end_hour_time.setText(hours_s);
						}
						if (end2_v < 9) {
							end_min_time.setText("0" + end_minutes_s);
						} else {
							end_min_time.setText(end_minutes_s);
						}
					}
				}
			});
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			// Quit...
			finish();
		}
	}
	@Override
	public void onBackPressed(){
		// Back mirrors the cancel button. For method 1 it returns token 5 as
		// "every_day_time_show", for method 2 token 6 plus the original bitmask, and for method 4
		// everything after the first space as "fixed_time_show". Any other method finishes with no
		// result.
		if (1 == schedule_method_value) {

			String[] time_array = schedule_info.split(" ");
			schedule_info = time_array[4];

			Bundle schedule_no_change_day = new Bundle();
			schedule_no_change_day.putString("every_day_time_show", schedule_info);
			schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);

			Log.i("MaTT", "裡面的 day schedule_info = " + schedule_info);
			Intent schedule_no_change_intent_day = new Intent();
			schedule_no_change_intent_day.putExtras(schedule_no_change_day);
			setResult(Activity.RESULT_OK, schedule_no_change_intent_day);
			finish();

		} else if (2 == schedule_method_value) {

			String[] time_array = schedule_info.split(" ");
			schedule_info = time_array[5];

			Bundle schedule_no_change_week = new Bundle();
			schedule_no_change_week.putString("every_week_time_show", schedule_info);
			schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
			schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);

			Log.i("MaTT", "裡面的 week schedule_info = " + schedule_info);
			Intent schedule_no_change_intent_week = new Intent();
			schedule_no_change_intent_week.putExtras(schedule_no_change_week);
			setResult(Activity.RESULT_OK, schedule_no_change_intent_week);
			finish();

		} else if (4 == schedule_method_value) {

			Log.e("asaCatchLog", "schedule_info = " + schedule_info);
			String[] time_array = schedule_info.split(" ", 2);
			schedule_info = time_array[1];

			Bundle schedule_no_change_fixed = new Bundle();
			schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
			schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);

			Log.i("MaTT", "裡面的 fixed schedule_info = " + schedule_info);
			Intent schedule_no_change_intent_fixed = new Intent();
			schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
			setResult(Activity.RESULT_OK, schedule_no_change_intent_fixed);
			finish();

		} else {

			finish();

		}
	};
	
	/**
	 * Wheel adapter over the twelve minute labels "00" to "55". Wheel index i stands for minute i
	 * × 5.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Minute values in 5-minute steps
		private String countries[] = new String[] { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50",
				"55" };

		protected CountryAdapter(Context context) {
			// The superclass gets country_layout with NO_RESOURCE for the text view, then both are
			// replaced with wheel_text_item and its text view.
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemResource(R.layout.wheel_text_item);
			setItemTextResource(R.id.text);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Adds nothing to the superclass view.
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			// Always 12, one item for each five-minute step in the hour.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index must be within 0 to 11, otherwise the array access throws.
			return countries[index];
		}
	}
}
