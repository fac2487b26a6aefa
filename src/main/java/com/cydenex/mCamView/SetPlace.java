/*
 * Lets the user choose outdoor, indoor or indoor with sunlight, plus a 60 Hz or 50 Hz option for
 * the two indoor choices, and returns both choices as a two-element int array. onCreate checks the
 * buttons that match the incoming VideoSettingsData and fills returned_place.
 * setLightFrequencyVisibility shows the frequency rows only when an indoor option is chosen.
 * onClick keeps the place buttons mutually exclusive and the frequency buttons mutually exclusive,
 * and it rewrites both array slots on every tap. The back button sends the array under "Place"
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

public class SetPlace extends Activity implements OnClickListener{
	
	Bundle bundle;
	RadioButton button_outdoor;
	RadioButton button_indoor;
	RadioButton button_indoorSunlight;
	RadioButton button_60hz;
	RadioButton button_50hz;
	RelativeLayout relative_outdoor;
	RelativeLayout relative_indoor;
	RelativeLayout relative_indoorSunlight;
	RelativeLayout relative_60hz;
	RelativeLayout relative_50hz;
	View view_indoorSunlight;
	View view_60hz;
	
	VideoSettingsData vsd;
	/**
	 * Slot 0 holds the place (0 outdoor, 1 indoor, 2 indoor sunlight) and slot 1 holds the
	 * frequency choice. Both start at 0 and stay there if the incoming indoorMode is not 0, 1 or
	 * 2.
	 */
	int[] returned_place = new int[2];
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance()
		.addActivity(SetPlace.this);
        setContentView(R.layout.set_place);
        if(!SplashScreen.disable_chash_handle){
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        bundle = this.getIntent().getExtras();
        
		button_outdoor = (RadioButton) findViewById(R.id.RadioButton_outdoor);
		button_outdoor.setSelected(true);
		button_indoor = (RadioButton) findViewById(R.id.RadioButton_indoor);
		button_indoor.setSelected(true);
		button_indoorSunlight = (RadioButton) findViewById(R.id.RadioButton_indoorSunlight);
		button_indoorSunlight.setSelected(true);
		button_60hz = (RadioButton) findViewById(R.id.RadioButton_60hz);
		button_60hz.setSelected(true);
		button_50hz = (RadioButton) findViewById(R.id.RadioButton_50hz);
		button_50hz.setSelected(true);
		relative_outdoor = (RelativeLayout) findViewById(R.id.RelativeLayout_outdoor);
		relative_indoor = (RelativeLayout) findViewById(R.id.RelativeLayout_indoor);
		relative_indoorSunlight = (RelativeLayout) findViewById(R.id.RelativeLayout_indoorSunlight);
		relative_60hz = (RelativeLayout) findViewById(R.id.RelativeLayout_60hz);
		relative_50hz = (RelativeLayout) findViewById(R.id.RelativeLayout_50hz);
		
		view_indoorSunlight = (View)findViewById(R.id.View_indoorSunlight);
		view_60hz = (View)findViewById(R.id.View_60hz);
		
		// Back button; it always reports RESULT_OK with returned_place exactly as it stands.
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putIntArray("Place",returned_place);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				SetPlace.this.setResult(RESULT_OK, intent_return);
				SetPlace.this.finish();
			}
		});
        
        if(bundle != null)
        {
        	vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
        	if(vsd != null){
        		// For outdoor, the frequency buttons are left as they are and returned_place[1]
        		// keeps its default of 0.
        		switch(vsd.indoorMode){
        		case 0:
        			button_outdoor.setChecked(true);
        			setLightFrequencyVisibility(false);
        			returned_place[0] = 0;
        			break;
        		case 1:
        			button_indoor.setChecked(true);
        			returned_place[0] = 1;
        			// A lightFrequency of 0 checks the 60 Hz button and records 0 in slot 1, as a tap
        			// on it does; any other value checks 50 Hz and records 1.
        			if(vsd.lightFrequency==0){
            			button_60hz.setChecked(true);
            			button_50hz.setChecked(false);
            			returned_place[1] =0;
            		}
            		else{
            			button_60hz.setChecked(false);
            			button_50hz.setChecked(true);
            			returned_place[1] =1;
            		}
        			setLightFrequencyVisibility(true);
        			break;
        		case 2:
        			button_indoorSunlight.setChecked(true);
        			returned_place[0] = 2;
            		if(vsd.lightFrequency==0){
            			button_60hz.setChecked(true);
            			button_50hz.setChecked(false);
            			returned_place[1] =0;
            		}
            		else{
            			button_60hz.setChecked(false);
            			button_50hz.setChecked(true);
            			returned_place[1] =1;
            		}
        			setLightFrequencyVisibility(true);
        			break;
        		}
        		// Listeners are attached only when VideoSettingsData arrived; without it, taps
        		// change nothing and the result is {0, 0}.
        		button_outdoor.setOnClickListener(this);
               	button_indoor.setOnClickListener(this);
            	button_indoorSunlight.setOnClickListener(this);
            	button_60hz.setOnClickListener(this);
            	button_50hz.setOnClickListener(this);
            	relative_outdoor.setOnClickListener(this);
                relative_indoor.setOnClickListener(this);
               	relative_indoorSunlight.setOnClickListener(this);
               	relative_60hz.setOnClickListener(this);
            	relative_50hz.setOnClickListener(this);
        	}
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Choosing a place also re-reads the frequency from the 60 Hz button, so slot 1 is
		// rewritten even for outdoor, where those rows are hidden: 0 when 60 Hz is checked,
		// otherwise 1.
		case R.id.RelativeLayout_outdoor:
		case R.id.RadioButton_outdoor:
			button_outdoor.setChecked(true);
			button_indoor.setChecked(false);
			button_indoorSunlight.setChecked(false);
			
			setLightFrequencyVisibility(false);
			returned_place[0] =0;
			if(button_60hz.isChecked()){
				returned_place[1] =0;
			}
			else{
				returned_place[1] =1;
			}
			break;
		case R.id.RelativeLayout_indoor:
		case R.id.RadioButton_indoor:
			button_outdoor.setChecked(false);
			button_indoor.setChecked(true);
			button_indoorSunlight.setChecked(false);
			
			setLightFrequencyVisibility(true);
			
			returned_place[0] =1;
			if(button_60hz.isChecked()){
				returned_place[1] =0;
			}
			else{
				returned_place[1] =1;
			}
			break;
			
		case R.id.RelativeLayout_indoorSunlight:
		case R.id.RadioButton_indoorSunlight:
			button_outdoor.setChecked(false);
			button_indoor.setChecked(false);
			button_indoorSunlight.setChecked(true);
			
			setLightFrequencyVisibility(true);
			
			returned_place[0] =2;
			if(button_60hz.isChecked()){
				returned_place[1] =0;
			}
			else{
				returned_place[1] =1;
			}
			break;
		// Choosing a frequency re-derives slot 0 from whichever place button is checked. If
		// neither outdoor nor indoor is checked, including when no place button is checked at all,
		// slot 0 becomes 2.
		case R.id.RelativeLayout_60hz:
		case R.id.RadioButton_60hz:
			button_60hz.setChecked(true);
			button_50hz.setChecked(false);
			returned_place[1] =0;
			if(button_outdoor.isChecked()){
				returned_place[0] =0;
			}
			else if(button_indoor.isChecked()){
				returned_place[0] =1;
			}
			else{
				returned_place[0] =2;
			}
			break;
		case R.id.RelativeLayout_50hz:
		case R.id.RadioButton_50hz:
			button_60hz.setChecked(false);
			button_50hz.setChecked(true);
			returned_place[1] =1;
			if(button_outdoor.isChecked()){
				returned_place[0] =0;
			}
			else if(button_indoor.isChecked()){
				returned_place[0] =1;
			}
			else{
				returned_place[0] =2;
			}
			break;

		}
		
	}
	
	/**
	 * Hides all four views together with GONE, so they take no space, or shows them all: the 60 Hz
	 * and 50 Hz rows plus view_60hz and view_indoorSunlight. It never changes which buttons are
	 * checked.
	 */
	private void setLightFrequencyVisibility(boolean visibility)
	{
		if(!visibility){
			view_indoorSunlight.setVisibility(View.GONE);
			relative_60hz.setVisibility(View.GONE);
			view_60hz.setVisibility(View.GONE);
			relative_50hz.setVisibility(View.GONE);
		}
		else{
			view_indoorSunlight.setVisibility(View.VISIBLE);
			relative_60hz.setVisibility(View.VISIBLE);
			view_60hz.setVisibility(View.VISIBLE);
			relative_50hz.setVisibility(View.VISIBLE);
		}
	}
	
	
}
