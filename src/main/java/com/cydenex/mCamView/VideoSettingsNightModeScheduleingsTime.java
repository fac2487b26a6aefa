/*
 * Picks the start and end of the night-mode (IR) schedule; adapted from
 * OtherSettingsScheduleingsEveryDay, whose layout it uses. The times shown first come from the
 * NightModeData passed in; the start or end radio button chooses which time the hour, minute and
 * AM/PM wheels edit. OK returns "HH : MM ~ HH : MM" under "night_mode_time_show"; an end before
 * the start is accepted, as the range may cross midnight. Cancel and back return nothing.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.utility.NightModeData;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class VideoSettingsNightModeScheduleingsTime extends Activity {
	private static final String _TAG = "mCamView-NightModeScheduleingsTime";
	NightModeData nmd;
	Bundle bundle;
	TextView start_hour_time, start_min_time, end_hour_time, end_min_time;
	RadioButton start, end;
	WheelView hour_wheel, min_wheel, ampm_wheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.other_settings_schedule_scheduleing_every_day);
		if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		bundle = getIntent().getExtras();
		if (bundle == null) {
			// Without extras there is nothing to edit.
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
			return;
		}
		nmd = (NightModeData) bundle.getSerializable("NightModeData");

		start_hour_time = (TextView) findViewById(R.id.start_time_hour_tx);
		start_min_time = (TextView) findViewById(R.id.start_time_min_tx);
		end_hour_time = (TextView) findViewById(R.id.end_time_hour_tx);
		end_min_time = (TextView) findViewById(R.id.end_time_min_tx);
		start = (RadioButton) findViewById(R.id.schedule_start_time_rb);
		end = (RadioButton) findViewById(R.id.schedule_end_time_rb);
		start_hour_time.setText(twoDigits(nmd.ir_start_hour_time));
		start_min_time.setText(twoDigits(nmd.ir_start_min_time));
		end_hour_time.setText(twoDigits(nmd.ir_end_hour_time));
		end_min_time.setText(twoDigits(nmd.ir_end_min_time));

		hour_wheel = (WheelView) findViewById(R.id.every_day_hour);
		hour_wheel.setCyclic(true);
		ArrayWheelAdapter<String> hour_adapter = new ArrayWheelAdapter<String>(this,
				new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"});
		hour_adapter.setTextSize(18);
		hour_adapter.setItemResource(R.layout.wheel_text_item);
		hour_adapter.setItemTextResource(R.id.text);
		hour_wheel.setViewAdapter(hour_adapter);

		min_wheel = (WheelView) findViewById(R.id.every_day_min);
		min_wheel.setCyclic(true);
		// Minutes in steps of 5
		ArrayWheelAdapter<String> min_adapter = new ArrayWheelAdapter<String>(this,
				new String[] {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"});
		min_adapter.setItemResource(R.layout.wheel_text_item);
		min_adapter.setItemTextResource(R.id.text);
		min_wheel.setViewAdapter(min_adapter);

		ampm_wheel = (WheelView) findViewById(R.id.every_day_am_pm);
		ArrayWheelAdapter<String> ampm_adapter = new ArrayWheelAdapter<String>(this, new String[] {
				getResources().getString(R.string.schedule_schedule_am),
				getResources().getString(R.string.schedule_schedule_pm)});
		ampm_adapter.setItemResource(R.layout.wheel_text_item);
		ampm_adapter.setItemTextResource(R.id.text);
		ampm_wheel.setViewAdapter(ampm_adapter);

		// The hour and AM/PM wheels together set the hour of the checked time: 12 AM is 00 and
		// 12 PM is 12, so 3 PM gives 15.
		OnWheelScrollListener hour_listener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				int hour = (hour_wheel.getCurrentItem() + 1) % 12 + ampm_wheel.getCurrentItem() * 12;
				if (start.isChecked()) {
					start_hour_time.setText(twoDigits(hour));
				} else {
					end_hour_time.setText(twoDigits(hour));
				}
			}
		};
		hour_wheel.addScrollingListener(hour_listener);
		ampm_wheel.addScrollingListener(hour_listener);
		min_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				int min = min_wheel.getCurrentItem() * 5;
				if (start.isChecked()) {
					start_min_time.setText(twoDigits(min));
				} else {
					end_min_time.setText(twoDigits(min));
				}
			}
		});

		// The radio buttons move the wheels to the time they select.
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnWheels(start_hour_time, start_min_time);
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnWheels(end_hour_time, end_min_time);
			}
		});
		// The layout checks the start button first.
		showOnWheels(start_hour_time, start_min_time);

		Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
		cancel_bt.setSelected(true);
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button ok_bt = (Button) findViewById(R.id.every_day_ok);
		ok_bt.setSelected(true);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller keeps only the digits: start hour, start minute, end hour, end minute.
				String night_mode_time_show = start_hour_time.getText() + " : " + start_min_time.getText()
						+ " ~ " + end_hour_time.getText() + " : " + end_min_time.getText();
				Intent intent_return = new Intent();
				intent_return.putExtra("night_mode_time_show", night_mode_time_show);
				setResult(Activity.RESULT_OK, intent_return);
				finish();
			}
		});
	}

	/**
	 * Sets the wheels to the time shown in the two fields; a minute between the 5-minute steps
	 * puts the minute wheel on the step below it.
	 */
	void showOnWheels(TextView hour_tv, TextView min_tv) {
		int hour = Integer.valueOf(hour_tv.getText().toString());
		int min = Integer.valueOf(min_tv.getText().toString());
		hour_wheel.setCurrentItem((hour + 11) % 12);
		ampm_wheel.setCurrentItem(hour / 12);
		min_wheel.setCurrentItem(min / 5);
	}

	/**
	 * Pads to two digits: 7 gives "07".
	 */
	static String twoDigits(int value) {
		return (value <= 9) ? "0" + value : String.valueOf(value);
	}
}
