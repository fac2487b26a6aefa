/*
 * Lets the user pick a brightness level from 1 to 10 using ten radio buttons, each inside a
 * clickable row layout. The current level arrives as a VideoSettingsData in the intent extras and
 * pre-checks the matching button. A tap on a button or its row checks that level alone and records
 * it. The back button then returns the recorded level as the int extra "Brightness" with RESULT_OK
 * and finishes.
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

public class SetBrightness extends Activity implements View.OnClickListener
{
	/**
	 * button_N stands for level N; each sits in the row layout relative_N declared below, and both
	 * are wired to the same handler.
	 */
	RadioButton button_1,button_2,button_3,button_4,button_5;
	RadioButton button_6,button_7,button_8,button_9,button_10;
	
	RelativeLayout relative_1,relative_2,relative_3,relative_4,relative_5;
	RelativeLayout relative_6,relative_7,relative_8,relative_9,relative_10;
	Bundle bundle;
	VideoSettingsData vsd;
	
	/**
	 * Value sent back on exit. It starts at 0 and changes only in onClick, so leaving without a
	 * tap returns 0 even when the incoming settings held another level.
	 */
	int returned_brightness = 0;
	
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      ControlProcess.getInstance().addActivity(this);
      setContentView(R.layout.set_brightness);
      
      if(!SplashScreen.disable_chash_handle)
      {
        Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this));
      }

      
      // This is null when the activity was started without extras; then nothing is pre-checked and
      // no level listeners are attached.
      bundle = getIntent().getExtras();
      
      button_1 = (RadioButton)findViewById(R.id.RadioButton_brightness_1);
      button_2 = (RadioButton)findViewById(R.id.RadioButton_brightness_2);
      button_3 = (RadioButton)findViewById(R.id.RadioButton_brightness_3);
      button_4 = (RadioButton)findViewById(R.id.RadioButton_brightness_4);
      button_5 = (RadioButton)findViewById(R.id.RadioButton_brightness_5);
      button_6 = (RadioButton)findViewById(R.id.RadioButton_brightness_6);
      button_7 = (RadioButton)findViewById(R.id.RadioButton_brightness_7);
      button_8 = (RadioButton)findViewById(R.id.RadioButton_brightness_8);
      button_9 = (RadioButton)findViewById(R.id.RadioButton_brightness_9);
      button_10 = (RadioButton)findViewById(R.id.RadioButton_brightness_10);
      
      relative_1 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_1);
      relative_2 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_2);
      relative_3 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_3);
      relative_4 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_4);
      relative_5 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_5);
      relative_6 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_6);
      relative_7 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_7);
      relative_8 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_8);
      relative_9 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_9);
      relative_10 = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness_10);
      
      // Only the two ends and the middle get a descriptive label, for example "1 (dark)"; the
      // other seven buttons keep the text from the layout.
      button_1.setText("1 ("+getString(R.string.dark)+")");
      button_5.setText("5 ("+getString(R.string.medium)+")");
      button_10.setText("10 ("+getString(R.string.bright)+")");
      
      
      Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
      back_bt.setSelected(true);
      // The back button is the only exit shown that sets a result, and it always reports
      // RESULT_OK.
      back_bt.setOnClickListener(new View.OnClickListener(){

  		@Override
  		public void onClick(View v) 
  		{
  			// A fresh Bundle is built rather than reusing the incoming one, so the result carries
  			// only the Brightness key.
  			Bundle bundle_return = new Bundle();
  			bundle_return.putInt("Brightness",returned_brightness);
  			
  			Intent intent_return = new Intent();
  			intent_return.putExtras(bundle_return);
  			setResult(Activity.RESULT_OK, intent_return);
  			finish();
  		}

      });
      
      if(bundle!=null)
      {
      	// A missing key gives null here, which skips both the pre-check and all listener setup
      	// below.
      	vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
      	
      	if(vsd!=null)
      	{
      		// Pre-checks the button that matches the current level; a value outside 1 to 10
      		// matches no case and leaves all ten unchecked.
      		switch (vsd.brightness) 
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
      		
      		// Listeners are attached only when settings were supplied, so without them taps never
      		// change returned_brightness and the result stays 0.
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
      		
      		// Rows get the same listener, so a tap anywhere on a row selects its level, not only a
      		// tap on the button itself.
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
  
  /**
   * Shared click handler for all twenty level views. Each level has a case pair, button and row,
   * that falls through to one body: it checks that level's button, unchecks the other nine, and
   * stores the level. For example, a tap on RelativeLayout_brightness_7 runs the
   * RadioButton_brightness_7 body, leaving only button_7 checked and returned_brightness at 7. Any
   * other view id matches no case and changes nothing.
   */
  public void onClick(View v) 
  {
		switch(v.getId())
		{
		// Every body sets all ten buttons explicitly, so exactly one stays checked after any tap,
		// whatever the previous state.
		case R.id.RadioButton_brightness_1:
		case R.id.RelativeLayout_brightness_1:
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
			// The level is only stored here; it reaches the caller when the back button finishes
			// the activity.
			returned_brightness = 1;
			break;
		case R.id.RadioButton_brightness_2:
		case R.id.RelativeLayout_brightness_2:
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
			returned_brightness = 2;
			break;
		case R.id.RadioButton_brightness_3:
		case R.id.RelativeLayout_brightness_3:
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
			returned_brightness = 3;
			break;
		case R.id.RadioButton_brightness_4:
		case R.id.RelativeLayout_brightness_4:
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
			returned_brightness = 4;
			break;
		case R.id.RadioButton_brightness_5:
		case R.id.RelativeLayout_brightness_5:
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
			returned_brightness = 5;
			break;
		case R.id.RadioButton_brightness_6:
		case R.id.RelativeLayout_brightness_6:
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
			returned_brightness = 6;
			break;
		case R.id.RadioButton_brightness_7:
		case R.id.RelativeLayout_brightness_7:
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
			returned_brightness = 7;
			break;
		case R.id.RadioButton_brightness_8:
		case R.id.RelativeLayout_brightness_8:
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
			returned_brightness = 8;
			break;
		case R.id.RadioButton_brightness_9:
		case R.id.RelativeLayout_brightness_9:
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
			returned_brightness = 9;
			break;
		// Highest level. Each body stores the number from its own id, so once any level is tapped
		// the result lies between 1 and 10.
		case R.id.RadioButton_brightness_10:
		case R.id.RelativeLayout_brightness_10:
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
			returned_brightness = 10;
			break;
		}
	}
}
