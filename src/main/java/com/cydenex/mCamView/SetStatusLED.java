/*
 * Shows a screen for picking one of three status LED modes and returns the pick to the caller. The
 * incoming VideoSettingsData's ledMode pre-checks a button: 0 normal, 1 always off, 2 conditional
 * off. Clicks on a button or its row go through onClick, which keeps one button checked and stores
 * the mode index. The back button returns that index under "StatusLED" with RESULT_OK and
 * finishes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.VideoSettingsData;

public class SetStatusLED extends Activity implements View.OnClickListener{
	//widget
	RadioButton button_normal;
	RadioButton button_alwaysOff;
	RadioButton button_conditionalOff;
	RelativeLayout relative_normal;
	RelativeLayout relative_alwaysOff;
	RelativeLayout relative_conditionalOff;
	
	//variables
	Bundle bundle;
	VideoSettingsData vsd;
	/**
	 * Mode index returned under "StatusLED"; it stays -1 when the user leaves without clicking,
	 * which the caller sees as no choice.
	 */
	int returned_statusLED = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.set_statusled);
		 if ( SplashScreen.disable_chash_handle == false){
			//設定程式當掉時要執行的動作
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	      }
		//variable
		bundle = getIntent().getExtras();

		
		button_normal = (RadioButton) findViewById(R.id.RadioButton_Normal);
		button_normal.setSelected(true);
		button_alwaysOff = (RadioButton) findViewById(R.id.RadioButton_AlwaysOff);
		button_alwaysOff.setSelected(true);
		button_conditionalOff = (RadioButton) findViewById(R.id.RadioButton_ConditionalOff);
		button_conditionalOff.setSelected(true);
		relative_normal = (RelativeLayout) findViewById(R.id.RelativeLayout_Normal);
		relative_alwaysOff = (RelativeLayout) findViewById(R.id.RelativeLayout_AlwaysOff);
		relative_conditionalOff = (RelativeLayout) findViewById(R.id.RelativeLayout_ConditionalOff);
		//top menu//
		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("StatusLED", returned_statusLED);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return); 
				setResult(Activity.RESULT_OK, intent_return);
				SetStatusLED.this.finish();
			}
		});
		//---//
		if (bundle != null)
		{
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			if (vsd != null){
				// A ledMode outside 0 to 2 leaves all three buttons unchecked, and clicks still
				// work because the listeners below are attached either way.
				switch (vsd.ledMode) {
				case 0:
					button_normal.setChecked(true);
					break;
				case 1:
					button_alwaysOff.setChecked(true);
					break;
				case 2:
					button_conditionalOff.setChecked(true);
					break;
				default:
					break;
					}
				//button
				button_normal.setOnClickListener(this);
				button_alwaysOff.setOnClickListener(this);
				button_conditionalOff.setOnClickListener(this);
				relative_normal.setOnClickListener(this);
				relative_alwaysOff.setOnClickListener(this);
				relative_conditionalOff.setOnClickListener(this);
				
			}
		}
	}
	@Override
	public void onClick(View v){
		switch (v.getId())
		{
		// Each case unchecks the other two buttons itself and sets the index, for example a tap on
		// the always-off row yields 1.
		case R.id.RadioButton_Normal: case R.id.RelativeLayout_Normal:
			button_normal.setChecked(true);
			button_alwaysOff.setChecked(false);
			button_conditionalOff.setChecked(false);
			returned_statusLED = 0;
			break;
		case R.id.RadioButton_AlwaysOff: case R.id.RelativeLayout_AlwaysOff:
			button_normal.setChecked(false);
			button_alwaysOff.setChecked(true);
			button_conditionalOff.setChecked(false);
			returned_statusLED = 1;
			break;
		case R.id.RadioButton_ConditionalOff: case R.id.RelativeLayout_ConditionalOff:
			button_normal.setChecked(false);
			button_alwaysOff.setChecked(false);
			button_conditionalOff.setChecked(true);
			returned_statusLED = 2;
			break;
		}
		
	}
}
