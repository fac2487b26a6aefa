/*
 * Shows a screen for choosing a sharpness level from 1 to 10 and hands the choice back to the
 * activity that launched it. onCreate reads a VideoSettingsData object from the launching intent's
 * extras, checks the radio button that matches its sharpness, and attaches this activity as the
 * click listener for every button and its surrounding row. onClick keeps exactly one button
 * checked and records the matching level in returned_sharpness. The top back button then puts that
 * level into the result intent under "Sharpness" and finishes.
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

public class SetSharpness extends Activity implements View.OnClickListener{
	//widget
	RadioButton button_1;
	RadioButton button_2;
	RadioButton button_3;
	RadioButton button_4;
	RadioButton button_5;
	RadioButton button_6;
	RadioButton button_7;
	RadioButton button_8;
	RadioButton button_9;
	RadioButton button_10;
	RelativeLayout relative_1;
	RelativeLayout relative_2;
	RelativeLayout relative_3;
	RelativeLayout relative_4;
	RelativeLayout relative_5;
	RelativeLayout relative_6;
	RelativeLayout relative_7;
	RelativeLayout relative_8;
	RelativeLayout relative_9;
	RelativeLayout relative_10;
	
	//variables
	Bundle bundle;
	VideoSettingsData vsd;
	/**
	 * Level sent back under "Sharpness"; it stays 0 until a row is clicked, so leaving without a
	 * click returns 0 rather than the incoming vsd.sharpness.
	 */
	int returned_sharpness = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.set_sharpness);
		 // The default uncaught-exception handler is process-wide, so each settings screen that
		 // runs this replaces whatever handler was installed before it.
		 if ( SplashScreen.disable_chash_handle == false){
			//設定程式當掉時要執行的動作
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	      }
		//variable
		bundle = getIntent().getExtras();

		// These lookups must come after setContentView, since findViewById searches the layout
		// that call inflated; the ten button/row pairs share the suffixes 1 to 10 with the level
		// each stands for.
		button_1 = (RadioButton) findViewById(R.id.RadioButton_sharpness_1);
		button_2 = (RadioButton) findViewById(R.id.RadioButton_sharpness_2);
		button_3 = (RadioButton) findViewById(R.id.RadioButton_sharpness_3);
		button_4 = (RadioButton) findViewById(R.id.RadioButton_sharpness_4);
		button_5 = (RadioButton) findViewById(R.id.RadioButton_sharpness_5);
		button_6 = (RadioButton) findViewById(R.id.RadioButton_sharpness_6);
		button_7 = (RadioButton) findViewById(R.id.RadioButton_sharpness_7);
		button_8 = (RadioButton) findViewById(R.id.RadioButton_sharpness_8);
		button_9 = (RadioButton) findViewById(R.id.RadioButton_sharpness_9);
		button_10 = (RadioButton) findViewById(R.id.RadioButton_sharpness_10);
		relative_1 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_1);
		relative_2 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_2);
		relative_3 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_3);
		relative_4 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_4);
		relative_5 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_5);
		relative_6 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_6);
		relative_7 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_7);
		relative_8 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_8);
		relative_9 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_9);
		relative_10 = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness_10);
		//-----//
		button_1.setText("1 ("+ getString(R.string.less_sharp)+")");
		button_5.setText("5 ("+ getString(R.string.medium)+")");
		button_10.setText("10 ("+ getString(R.string.sharp)+")");
		//top menu//
		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		// Despite the cancel id, this handler always reports RESULT_OK along with whatever
		// returned_sharpness holds at that moment.
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				// The launching activity reads the level under the key "Sharpness"; a value from 1
				// to 10 means a row was clicked, and 0 means none was.
				bundle_return.putInt("Sharpness", returned_sharpness);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return); 
				setResult(Activity.RESULT_OK, intent_return);
				SetSharpness.this.finish();
			}
		});
		//---//
		if (bundle != null)
		{
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			if (vsd != null){
				// Maps the stored level straight onto its button, for example sharpness 7 checks
				// button_7; any value outside 1 to 10 falls to default and leaves every button
				// unchecked.
				switch (vsd.sharpness) {
				case 1:
					button_1.setChecked(true);
					break;
				case 2:
					button_2.setChecked(true);
					break;
				case 3:
					button_3.setChecked(true);
					break;
				case 4:
					button_4.setChecked(true);
					break;
				case 5:
					button_5.setChecked(true);
					break;
				case 6:
					button_6.setChecked(true);
					break;
				case 7:
					button_7.setChecked(true);
					break;
				case 8:
					button_8.setChecked(true);
					break;
				case 9:
					button_9.setChecked(true);
					break;
				case 10:
					button_10.setChecked(true);
					break;
				default:
					break;
					}
				//button
				button_1.setOnClickListener(this);
				button_2.setOnClickListener(this);
				button_3.setOnClickListener(this);
				button_4.setOnClickListener(this);
				button_5.setOnClickListener(this);
				button_6.setOnClickListener(this);
				button_7.setOnClickListener(this);
				button_8.setOnClickListener(this);
				button_9.setOnClickListener(this);
				button_10.setOnClickListener(this);
				relative_1.setOnClickListener(this);
				relative_2.setOnClickListener(this);
				relative_3.setOnClickListener(this);
				relative_4.setOnClickListener(this);
				relative_5.setOnClickListener(this);
				relative_6.setOnClickListener(this);
				relative_7.setOnClickListener(this);
				relative_8.setOnClickListener(this);
				relative_9.setOnClickListener(this);
				relative_10.setOnClickListener(this);
				
			}
		}
	}
	@Override
	public void onClick(View v){
		switch (v.getId())
		{
		// Each case unchecks the other nine buttons itself and stores its own level, for example a
		// tap on row 3 leaves only button_3 checked and sets returned_sharpness to 3.
		case R.id.RadioButton_sharpness_1: case R.id.RelativeLayout_sharpness_1:
			button_1.setChecked(true);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 1;
			break;
		case R.id.RadioButton_sharpness_2: case R.id.RelativeLayout_sharpness_2:
			button_1.setChecked(false);
			button_2.setChecked(true);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 2;
			break;
		case R.id.RadioButton_sharpness_3: case R.id.RelativeLayout_sharpness_3:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(true);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 3;
			break;
		case R.id.RadioButton_sharpness_4: case R.id.RelativeLayout_sharpness_4:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(true);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 4;
			break;
		case R.id.RadioButton_sharpness_5: case R.id.RelativeLayout_sharpness_5:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(true);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 5;
			break;
		case R.id.RadioButton_sharpness_6: case R.id.RelativeLayout_sharpness_6:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(true);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 6;
			break;
		case R.id.RadioButton_sharpness_7: case R.id.RelativeLayout_sharpness_7:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(true);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 7;
			break;
		case R.id.RadioButton_sharpness_8: case R.id.RelativeLayout_sharpness_8:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(true);
			button_9.setChecked(false);
			button_10.setChecked(false);
			returned_sharpness = 8;
			break;
		case R.id.RadioButton_sharpness_9: case R.id.RelativeLayout_sharpness_9:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(true);
			button_10.setChecked(false);
			returned_sharpness = 9;
			break;
		case R.id.RadioButton_sharpness_10: case R.id.RelativeLayout_sharpness_10:
			button_1.setChecked(false);
			button_2.setChecked(false);
			button_3.setChecked(false);
			button_4.setChecked(false);
			button_5.setChecked(false);
			button_6.setChecked(false);
			button_7.setChecked(false);
			button_8.setChecked(false);
			button_9.setChecked(false);
			button_10.setChecked(true);
			returned_sharpness = 10;
			break;
		}
		
	}
}
