/*
 * Lets the user pick one of three low-light sensitivity levels, preselects the level stored in a
 * VideoSettingsData extra, and returns the chosen index to the caller. onCreate binds the three
 * buttons and their rows, sets the first check and wires clicks to onClick. onClick keeps one
 * button checked and records the index, which the back button returns under "LowLightSensitivity"
 * before finishing.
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

public class SetLowLightSensitivity extends Activity implements OnClickListener
{
	VideoSettingsData vsd;
	RadioButton button_veryHigh, button_high, button_normal;
	RelativeLayout relative_veryHigh, relative_high, relative_normal;
	Bundle bundle;
	/**
	 * This stays -1 if the user leaves without tapping, since preselection does not write it; the
	 * caller then receives -1 rather than the stored level.
	 */
	int returned_lowLightSensitivityIndex = -1; // 0 for high, 1 for normal, 2 for very high

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.set_lowlightsensitivity);
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		// Extras are null when the activity is launched without any, and then preselection and
		// click wiring are both skipped.
		bundle=getIntent().getExtras();
		
		button_veryHigh = (RadioButton)findViewById(R.id.RadioButton_veryHigh);
		button_veryHigh.setSelected(true); 
		button_high = (RadioButton)findViewById(R.id.RadioButton_high);
		button_high.setSelected(true); 
		button_normal = (RadioButton)findViewById(R.id.RadioButton_normal);
		button_normal.setSelected(true); 
				
		relative_veryHigh = (RelativeLayout)findViewById(R.id.RelativeLayout_veryHigh);
		relative_high = (RelativeLayout)findViewById(R.id.RelativeLayout_high);
		relative_normal = (RelativeLayout)findViewById(R.id.RelativeLayout_normal);
		
		
		// Back button always returns RESULT_OK with the current index; there is no separate cancel
		// path.
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);		
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener () {
		public void onClick(View v)
		{
			Bundle bundle_return = new Bundle();			
			bundle_return.putInt("LowLightSensitivity", returned_lowLightSensitivityIndex);
			
			Intent intent_return = new Intent();
			intent_return.putExtras(bundle_return);
			SetLowLightSensitivity.this.setResult(Activity.RESULT_OK, intent_return);
			SetLowLightSensitivity.this.finish();		
			}
		});
		
		if(bundle != null)
		{
			vsd=(VideoSettingsData)(bundle.getSerializable("VideoSettingsData"));
			// Click listeners are attached only when a VideoSettingsData extra is present. Without
			// one, the options ignore taps and the result stays -1.
			if( vsd != null )
			{
				// Stored values other than 0, 1 or 2 leave all three buttons unchecked.
				switch(vsd.lowLightSensitivity)
				{
					case 2:
						button_veryHigh.setChecked(true);
						break;
					case 0:
						button_high.setChecked(true);
						break;
					case 1:
						button_normal.setChecked(true);
						break;
					default:
						break;
							
				}
				
				button_veryHigh.setOnClickListener(this);
				button_high.setOnClickListener(this);
				button_normal.setOnClickListener(this);
				
				relative_veryHigh.setOnClickListener(this);
				relative_high.setOnClickListener(this);
				relative_normal.setOnClickListener(this);
			}
			
		}
	}
	/**
	 * Row and button ids fall through to one case per level, and each case sets all three checks
	 * so only one stays on. Tapping the normal row, for example, checks button_normal and stores
	 * 1.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.RelativeLayout_veryHigh:
		    case R.id.RadioButton_veryHigh:
				button_veryHigh.setChecked(true);
				button_high.setChecked(false);
				button_normal.setChecked(false);
				returned_lowLightSensitivityIndex = 2;
				break;
			case R.id.RelativeLayout_high:
			case R.id.RadioButton_high: 
				button_veryHigh.setChecked(false);
				button_high.setChecked(true);
				button_normal.setChecked(false);
				returned_lowLightSensitivityIndex = 0;
				break;
			case R.id.RelativeLayout_normal:
			case R.id.RadioButton_normal:
				button_veryHigh.setChecked(false);
				button_high.setChecked(false);
				button_normal.setChecked(true);
				returned_lowLightSensitivityIndex = 1;
				break;
			default:  
				break;
		}
	}

}
