/*
 * Offers four preference options, pre-checks the one that matches the incoming VideoSettingsData,
 * and returns the chosen index when the back button is pressed. onCreate wires the four radio
 * buttons and their rows to this activity only when that data is present. onClick keeps one button
 * checked and stores its index, 0 to 3. The back listener sends that index under "PreferenceIndex"
 * with RESULT_OK.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.VideoSettingsData;

public class SetPreference extends Activity implements OnClickListener{
	
	Bundle bundle;
	RadioButton button_VideoMotion;
	RadioButton button_ImageQuality;
	RadioButton button_Betterquality;
	RadioButton button_Bestquality;
	RelativeLayout relative_VideoMotion;
	RelativeLayout relative_ImageQuality;
	RelativeLayout relative_Betterquality;
	RelativeLayout relative_Bestquality;
	
	VideoSettingsData vsd;
	/**
	 * Starts at -1 and only onClick sets it, so leaving without a tap returns -1 rather than the
	 * index of the pre-checked option.
	 */
	int returned_preference_index = -1;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance()
		.addActivity(SetPreference.this);
        setContentView(R.layout.set_preference);
        if(!SplashScreen.disable_chash_handle){
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        bundle = this.getIntent().getExtras();
        
		button_VideoMotion = (RadioButton) findViewById(R.id.RadioButton_VideoMotion);
		button_VideoMotion.setSelected(true);
		button_ImageQuality = (RadioButton) findViewById(R.id.RadioButton_ImageQuality);
		button_ImageQuality.setSelected(true);
		button_Betterquality = (RadioButton) findViewById(R.id.RadioButton_BetterQuility);
		button_Betterquality.setSelected(true);
		button_Bestquality = (RadioButton) findViewById(R.id.RadioButton_BestQuality);
		button_Bestquality.setSelected(true);
		relative_VideoMotion = (RelativeLayout) findViewById(R.id.RelativeLayout_VideoMotion);
		relative_ImageQuality = (RelativeLayout) findViewById(R.id.RelativeLayout_ImageQuality);
		relative_Betterquality = (RelativeLayout) findViewById(R.id.RelativeLayout_BetteryQuality);
		relative_Bestquality = (RelativeLayout) findViewById(R.id.RelativeLayout_BestQuality);

		// The back button is the only exit that sets a result, and it always reports RESULT_OK.
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("PreferenceIndex",returned_preference_index);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				SetPreference.this.setResult(RESULT_OK, intent_return);
				SetPreference.this.finish();
			}
		});
        
        if(bundle != null)
        {
        	vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
        	if(vsd != null){
        		// A preference of 0 to 3 checks the matching button in order; any other value
        		// leaves all four unchecked.
        		switch(vsd.preference){
            	case 0:
            		button_VideoMotion.setChecked(true);
            		break;
            	case 1:
            		button_ImageQuality.setChecked(true);
            		break;
            	case 2:
            		button_Betterquality.setChecked(true);
            		break;
            	case 3:
            		button_Bestquality.setChecked(true);
            		break;
            	}

        		// Listeners are attached only when VideoSettingsData arrived; without it, the
        		// options ignore taps and the result stays -1.
        		button_VideoMotion.setOnClickListener(this);
        		button_ImageQuality.setOnClickListener(this);
        		button_Betterquality.setOnClickListener(this);
        		button_Bestquality.setOnClickListener(this);
        		 
        		relative_VideoMotion.setOnClickListener(this);
        		relative_ImageQuality.setOnClickListener(this);
        		relative_Betterquality.setOnClickListener(this);
        		relative_Bestquality.setOnClickListener(this);
        		 
        	}
        }
        
        
        
    }

	@Override
	public void onClick(View v) {
		// Row ids and button ids share a case, so a tap on either selects the same option. The ids
		// must be used exactly as they are spelled in R, e.g. RelativeLayout_BetteryQuality and
		// RadioButton_BetterQuility.
		switch(v.getId()){
		case R.id.RelativeLayout_VideoMotion:
		case R.id.RadioButton_VideoMotion:
			// Each case checks one button, unchecks the other three and records that button's
			// position; for example, tapping relative_Bestquality stores 3.
			button_VideoMotion.setChecked(true);
            button_ImageQuality.setChecked(false);
            button_Betterquality.setChecked(false);
            button_Bestquality.setChecked(false);
            
			returned_preference_index = 0;
			break;
		case R.id.RelativeLayout_ImageQuality:
		case R.id.RadioButton_ImageQuality:
			button_VideoMotion.setChecked(false);
            button_ImageQuality.setChecked(true);
            button_Betterquality.setChecked(false);
            button_Bestquality.setChecked(false);
            
			returned_preference_index = 1;
			break;
		case R.id.RelativeLayout_BetteryQuality:
		case R.id.RadioButton_BetterQuility:
			button_VideoMotion.setChecked(false);
            button_ImageQuality.setChecked(false);
            button_Betterquality.setChecked(true);
            button_Bestquality.setChecked(false);
            
			returned_preference_index = 2;
			break;
		case R.id.RelativeLayout_BestQuality:
		case R.id.RadioButton_BestQuality:
			button_VideoMotion.setChecked(false);
            button_ImageQuality.setChecked(false);
            button_Betterquality.setChecked(false);
            button_Bestquality.setChecked(true);
            
			returned_preference_index = 3;
			break;
		}
		
	}
	
	
}
