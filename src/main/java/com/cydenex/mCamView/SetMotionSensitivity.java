/*
 * Shows ten motion-sensitivity options, checks the one that matches the VideoSettingsData passed
 * in the launching intent, and sends the user's pick back as an activity result. onCreate binds
 * the ten radio buttons and their ten row layouts and pre-checks one option from the incoming
 * data. Only after that does it register this activity as their click listener, so onClick can run
 * only when valid settings arrived. onClick keeps exactly one button checked and records its
 * number in returned_motionSensitivity. The back button's listener puts that number in the result
 * intent under "MotionSensitivity" and finishes.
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

/**
 * Serves as the shared click listener for all twenty option views; the back button has its own
 * anonymous listener.
 */
public class SetMotionSensitivity extends Activity implements OnClickListener{
	
	/**
	 * Extras of the launching intent. When it is null, no option is pre-checked and no option
	 * listener is attached.
	 */
	Bundle bundle;
	/**
	 * Options 1 to 10, matching the numbers stored in returned_motionSensitivity; onCreate
	 * relabels only 1, 5 and 10.
	 */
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
	/**
	 * Row containers around each radio button; tapping a row has the same effect as tapping its
	 * button.
	 */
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
	
	/**
	 * Settings received from the caller; onCreate reads them once to choose the initially checked
	 * option, and this class never writes them.
	 */
	VideoSettingsData vsd;
	/**
	 * Value sent back on exit. It starts at 0 and only onClick changes it, so leaving without
	 * tapping an option returns 0 even though onCreate checked one.
	 */
	int returned_motionSensitivity = 0;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the ControlProcess singleton before the layout is inflated.
        ControlProcess.getInstance()
		.addActivity(SetMotionSensitivity.this);
        setContentView(R.layout.set_motionsensitivity);
        // Installs a CrashHandler as the process-wide handler for uncaught exceptions unless the
        // SplashScreen flag turns it off; each of these settings screens repeats this.
        if(!SplashScreen.disable_chash_handle){
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        bundle = this.getIntent().getExtras();
        
		button_1 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_1);
		button_2 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_2);
		button_3 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_3);
		button_4 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_4);
		button_5 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_5);
		button_6 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_6);
		button_7 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_7);
		button_8 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_8);
		button_9 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_9);
		button_10 = (RadioButton) findViewById(R.id.RadioButton_motionSensitivity_10);
		
		relative_1 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_1);
		relative_2 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_2);
		relative_3 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_3);
		relative_4 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_4);
		relative_5 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_5);
		relative_6 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_6);
		relative_7 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_7);
		relative_8 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_8);
		relative_9 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_9);
		relative_10 = (RelativeLayout) findViewById(R.id.RelativeLayout_motionSensitivity_10);
		
		// Only the two ends and the middle get a word label, e.g. the first option reads "1 ("
		// plus the high string plus ")"; the other options keep the text set in the layout.
		button_1.setText("1 ("+getString(R.string.high)+")");
		button_5.setText("5 ("+getString(R.string.medium)+")");
		button_10.setText("10 ("+getString(R.string.low)+")");
		
		// The back button is the only exit that sets a result; it always reports RESULT_OK with
		// whatever returned_motionSensitivity holds at that moment.
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("MotionSensitivity",returned_motionSensitivity);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				SetMotionSensitivity.this.setResult(RESULT_OK, intent_return);
				SetMotionSensitivity.this.finish();
			}
		});
        
        if(bundle != null)
        {
        	vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
        	if(vsd != null){
        		// The stored value is offset by 128 before matching, so a stored -127 checks
        		// option 1 and -123 checks option 5; any value outside -127 to -118 leaves every
        		// button unchecked.
        		switch(vsd.motionSensitivity+128){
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
            	}

        		// Listeners are attached only inside this branch, so without a VideoSettingsData
        		// extra the options ignore taps and the result stays 0.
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
	public void onClick(View v) {
		// A row and its radio button share one case, so tapping either selects the same option.
		switch(v.getId()){
		case R.id.RelativeLayout_motionSensitivity_1:
		case R.id.RadioButton_motionSensitivity_1:
    		// Each case checks its own button and unchecks the other nine explicitly, which keeps
    		// exactly one checked; adding an option means adding a line to every case. For
    		// example, tapping row 7 leaves only button_7 checked and sets the result to 7.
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
    		// No 128 offset is applied here, unlike the value read in onCreate; choosing option 5
    		// stores 5, not -123.
    		returned_motionSensitivity = 1;
    		break;
		case R.id.RelativeLayout_motionSensitivity_2:
		case R.id.RadioButton_motionSensitivity_2:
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
    		returned_motionSensitivity = 2;
    		break;
		case R.id.RelativeLayout_motionSensitivity_3:
		case R.id.RadioButton_motionSensitivity_3:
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
    		returned_motionSensitivity = 3;
    		break;
		case R.id.RelativeLayout_motionSensitivity_4:
		case R.id.RadioButton_motionSensitivity_4:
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
    		returned_motionSensitivity = 4;
    		break;
		case R.id.RelativeLayout_motionSensitivity_5:
		case R.id.RadioButton_motionSensitivity_5:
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
    		returned_motionSensitivity = 5;
    		break;
		case R.id.RelativeLayout_motionSensitivity_6:
		case R.id.RadioButton_motionSensitivity_6:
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
    		returned_motionSensitivity = 6;
    		break;
		case R.id.RelativeLayout_motionSensitivity_7:
		case R.id.RadioButton_motionSensitivity_7:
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
    		returned_motionSensitivity = 7;
    		break;
		case R.id.RelativeLayout_motionSensitivity_8:
		case R.id.RadioButton_motionSensitivity_8:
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
    		returned_motionSensitivity = 8;
    		break;
		case R.id.RelativeLayout_motionSensitivity_9:
		case R.id.RadioButton_motionSensitivity_9:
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
    		returned_motionSensitivity = 9;
    		break;
		case R.id.RelativeLayout_motionSensitivity_10:
		case R.id.RadioButton_motionSensitivity_10:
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
    		returned_motionSensitivity = 10;
    		break;
			
		}
		
	}
	
	
}
