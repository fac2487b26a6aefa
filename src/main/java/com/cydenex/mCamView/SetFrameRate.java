/*
 * Shows a list of frame rate choices and preselects the one stored in the settings object passed
 * in the launching intent, then hands the user's pick back to the caller. onCreate binds ten radio
 * buttons and the ten rows around them. It sets the first check from either a VideoSettingsData or
 * a MobileSettingsData extra and routes every button and row click to onClick. onClick leaves one
 * button checked and records its rate in returned_framerate. That field is the only state shared
 * with the back button, which sends the value back under "FrameRate" and closes the screen.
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

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

public class SetFrameRate extends Activity implements OnClickListener
{
	/**
	 * Settings objects read from the extras; preselection only runs when exactly one of them is
	 * non-null.
	 */
	MobileSettingsData msd;
	VideoSettingsData vsd;
	/**
	 * Each rate option has a radio button and a row layout around it, and a click on either one
	 * reaches the same case in onClick.
	 */
	RadioButton button_1, button_2, button_3, button_4, button_5, button_10, button_15, button_20, button_25, button_30;
	RelativeLayout relative_1, relative_2, relative_3, relative_4, relative_5, relative_10, relative_15, relative_20, relative_25, relative_30;
	Bundle bundle;
	/**
	 * Rate handed back to the caller. It stays 0 until the user taps an option, because the
	 * preselection in onCreate only checks a button and never writes here; opening with a stored
	 * rate of 10 and pressing back at once returns 0.
	 */
	int returned_framerate = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ControlProcess.getInstance().addActivity(this); 
		setContentView(R.layout.set_framerate);
		// Unless SplashScreen.disable_chash_handle is set, this replaces the process-wide default
		// uncaught exception handler with a CrashHandler bound to this activity. Among the screens
		// that run this line, the most recently created one wins.
		if(!SplashScreen.disable_chash_handle)
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		// Extras are null when the activity is launched without any, and then everything below
		// that reads them is skipped, including all option click wiring.
		bundle=getIntent().getExtras();
		
		button_1 = (RadioButton)findViewById(R.id.RadioButton_1);
		button_2 = (RadioButton)findViewById(R.id.RadioButton_2);
		button_3 = (RadioButton)findViewById(R.id.RadioButton_3);
		button_4 = (RadioButton)findViewById(R.id.RadioButton_4);	
		button_5 = (RadioButton)findViewById(R.id.RadioButton_5);
		button_10 = (RadioButton)findViewById(R.id.RadioButton_10);
		button_15 = (RadioButton)findViewById(R.id.RadioButton_15);
		button_20 = (RadioButton)findViewById(R.id.RadioButton_20);
		button_25 = (RadioButton)findViewById(R.id.RadioButton_25);
		button_30 = (RadioButton)findViewById(R.id.RadioButton_30);
		
				
		relative_1 = (RelativeLayout)findViewById(R.id.RelativeLayout_1);
		relative_2 = (RelativeLayout)findViewById(R.id.RelativeLayout_2); 
		relative_3 = (RelativeLayout)findViewById(R.id.RelativeLayout_3); 
		relative_4 = (RelativeLayout)findViewById(R.id.RelativeLayout_4); 
		relative_5 = (RelativeLayout)findViewById(R.id.RelativeLayout_5); 
		relative_10 = (RelativeLayout)findViewById(R.id.RelativeLayout_10); 
		relative_15 = (RelativeLayout)findViewById(R.id.RelativeLayout_15); 
		relative_20 = (RelativeLayout)findViewById(R.id.RelativeLayout_20); 
		relative_25 = (RelativeLayout)findViewById(R.id.RelativeLayout_25); 
		relative_30 = (RelativeLayout)findViewById(R.id.RelativeLayout_30);
		
		// The back button also acts as the confirm action: it returns RESULT_OK with the current
		// returned_framerate and has no cancel path.
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);		
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener () {
		public void onClick(View v)
		{
			Bundle bundle_return = new Bundle();			
			bundle_return.putInt("FrameRate", returned_framerate);
			
			Intent intent_return = new Intent();
			intent_return.putExtras(bundle_return);
		    SetFrameRate.this.setResult(Activity.RESULT_OK, intent_return);
		    SetFrameRate.this.finish();		
			}
		});
		
		if(bundle != null)
		{
			vsd=(VideoSettingsData)(bundle.getSerializable("VideoSettingsData"));
			msd=(MobileSettingsData)(bundle.getSerializable("MobileSettingsData"));
			// Preselects from the video settings only when the mobile settings are absent. If both
			// or neither are present, no button starts checked and the back button keeps its
			// layout text.
			if( vsd != null && msd == null )
			{
				// A rate outside 1-5, 10, 15, 20, 25 and 30 falls to default and leaves every
				// button unchecked.
				switch(vsd.frameRate)
				{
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
					case 10:
							button_10.setChecked(true);
							break;
					case 15:
							button_15.setChecked(true);
							break;
					case 20:
							button_20.setChecked(true);
							break;
					case 25:
							button_25.setChecked(true);
							break;
					case 30:
							button_30.setChecked(true);
							break;
					default:
							break;
							
				}
				// The back button label comes from the video settings title string in this branch
				// and from the mobile one in the branch below.
				back_bt.setText(R.string.vsettings_title);
			}
			if( vsd == null && msd != null )
			{
				// Same mapping as the video branch, read from MobileSettingsData.frameRate
				// instead.
				switch(msd.frameRate)
				{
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
					case 10:
							button_10.setChecked(true);
							break;
					case 15:
							button_15.setChecked(true);
							break;
					case 20:
							button_20.setChecked(true);
							break;
					case 25:
							button_25.setChecked(true);
							break;
					case 30:
							button_30.setChecked(true);
							break;
					default:
							break;
							
				}
				back_bt.setText(R.string.msettings_title);
			}
			
			
			// Listeners are attached only inside the extras check. When the activity starts
			// without extras, taps on the options do nothing and the back button returns 0.
			button_1.setOnClickListener(this);
			button_2.setOnClickListener(this);
			button_3.setOnClickListener(this);
			button_4.setOnClickListener(this);
			button_5.setOnClickListener(this);
			button_10.setOnClickListener(this);
			button_15.setOnClickListener(this);
			button_20.setOnClickListener(this);
			button_25.setOnClickListener(this);
			button_30.setOnClickListener(this);
			
			relative_1.setOnClickListener(this);
			relative_2.setOnClickListener(this);
			relative_3.setOnClickListener(this);
			relative_4.setOnClickListener(this);
			relative_5.setOnClickListener(this);
			relative_10.setOnClickListener(this);
			relative_15.setOnClickListener(this);
			relative_20.setOnClickListener(this);
			relative_25.setOnClickListener(this);
			relative_30.setOnClickListener(this);
			
			
		}
	}
	/**
	 * Maps a tap on a row or its radio button to one rate. Each case sets its own button and
	 * clears the other nine explicitly, so the checked state does not rely on any grouping in the
	 * layout. For example, tapping RelativeLayout_15 falls through to the RadioButton_15 case,
	 * checks only button_15 and stores 15, which the back button later returns under "FrameRate".
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Row id and button id share each case by fall-through, so the whole row works as the
			// button's hit area.
			case R.id.RelativeLayout_1: 
			case R.id.RadioButton_1:
				button_1.setChecked(true);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 1;
				break;
			case R.id.RelativeLayout_2:
			case R.id.RadioButton_2: 
				button_1.setChecked(false);
				button_2.setChecked(true);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 2;
				break;
			case R.id.RelativeLayout_3:
			case R.id.RadioButton_3:
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(true);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 3;
				break;
			case R.id.RelativeLayout_4:
			case R.id.RadioButton_4:
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(true);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 4;
				break;
			case R.id.RelativeLayout_5:
			case R.id.RadioButton_5:
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(true);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 5;
				break;
			case R.id.RelativeLayout_10:
			case R.id.RadioButton_10: 
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(true);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 10;
				break;
			case R.id.RelativeLayout_15: 
			case R.id.RadioButton_15: 
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(true);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 15;
				break;
			case R.id.RelativeLayout_20: 
			case R.id.RadioButton_20: 
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(true);
				button_25.setChecked(false);
				button_30.setChecked(false);
				returned_framerate = 20;
				break;
			case R.id.RelativeLayout_25:
			case R.id.RadioButton_25:  
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(true);
				button_30.setChecked(false);
				returned_framerate = 25;
				break;
			case R.id.RelativeLayout_30: 
			case R.id.RadioButton_30:
				button_1.setChecked(false);
				button_2.setChecked(false);
				button_3.setChecked(false);
				button_4.setChecked(false);
				button_5.setChecked(false);
				button_10.setChecked(false);
				button_15.setChecked(false);
				button_20.setChecked(false);
				button_25.setChecked(false);
				button_30.setChecked(true);
				returned_framerate = 30;
				break;
			// Clicks from any other view leave both the checks and returned_framerate unchanged.
			default:  
				break;
		}
	}

}
