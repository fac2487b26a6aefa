/*
 * Shows a camera's control settings passed in as a VideoSettingsData (pan/tilt control, status
 * LED, motion sensitivity), lets the user edit them, and hands the edited object back under
 * "VideoSettingsControl". Built like VideoSettingsVideo: the toggle writes through vsd, the two
 * rows open SetStatusLED and SetMotionSensitivity, and the back button and back key return
 * vsd_return, which is the same object as vsd.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsControl extends Activity implements OnClickListener{
	/**
	 * Indexed by the motion sensitivity 1..10 as SetMotionSensitivity numbers it; onCreate labels
	 * slots 1, 5 and 10 as that screen does.
	 */
	static final String[] motionSensitivity = { "", "1", "2", "3", "4", "", "6", "7", "8", "9", "" };
	/**
	 * Indexed by ledMode 0..2, in SetStatusLED's order; filled in onCreate.
	 */
	static final String[] statusLED = new String[3];
	VideoSettingsData vsd;
	VideoSettingsData vsd_return;
	Bundle bundle;
	TextView pantiltcontrol_tv, statusled_tv, motionsensitivity_tv;
	ToggleButton pantiltcontrol_tb;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		this.setContentView(R.layout.video_settings_control);
		if(SplashScreen.disable_chash_handle == false){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		pantiltcontrol_tv = (TextView) findViewById(R.id.pantiltcontrol_value_videoSettingsControl);
		statusled_tv = (TextView) findViewById(R.id.statusled_videoSettingsControl);
		motionsensitivity_tv = (TextView) findViewById(R.id.motionsensitivity_videoSettingsControl);
		pantiltcontrol_tb = (ToggleButton) findViewById(R.id.pantiltcontrol_ToggleButton);
		pantiltcontrol_tb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The toggle has already flipped when onClick runs; vsd is vsd_return, so the
				// change is returned.
				if (!pantiltcontrol_tb.isChecked()) {
					pantiltcontrol_tv.setText(R.string.pantilt_control_no);
					pantiltcontrol_tb.setChecked(false);
					pantiltcontrol_tb.setText(R.string.off);
					vsd.remoteMotorControllable = 0;
				} else {
					pantiltcontrol_tv.setText(R.string.pantilt_control_yes);
					pantiltcontrol_tb.setChecked(true);
					pantiltcontrol_tb.setText(R.string.on);
					vsd.remoteMotorControllable = 1;
				}
			}
		});
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener( new OnClickListener(){
        public void onClick(View v) {
        	
        	Bundle bundle_return = new Bundle();
    		bundle_return.putSerializable("VideoSettingsControl", vsd_return);
    		
    		Intent intent_return = new Intent();
    		intent_return.putExtras(bundle_return);
    		setResult( Activity.RESULT_OK, intent_return);
    		
            finish();
        }
		});
		bundle = this.getIntent().getExtras();
		
		statusLED[0] = this.getString(R.string.alway_turn_on);
		statusLED[1] = this.getString(R.string.alway_turn_off);
		statusLED[2] = this.getString(R.string.turn_off_after_network_connected);
		
		motionSensitivity[1] = "1 (" + this.getString(R.string.high) + ")";
		motionSensitivity[5] = "5 (" + this.getString(R.string.medium) + ")";
		motionSensitivity[10] = "10 (" + this.getString(R.string.low) + ")";
		
		if(bundle != null){
			vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
			if(vsd != null){
				vsd_return = vsd;
				if( vsd.remoteMotorControllable==0 ){
					pantiltcontrol_tv.setText(R.string.pantilt_control_no);
					pantiltcontrol_tb.setChecked(false);
					pantiltcontrol_tb.setText(R.string.off);
				} else {
					pantiltcontrol_tv.setText(R.string.pantilt_control_yes);
					pantiltcontrol_tb.setChecked(true);
					pantiltcontrol_tb.setText(R.string.on);
				}
				// A mode outside 0..2 leaves the label empty, as SetStatusLED then checks nothing.
				if( vsd.ledMode >= 0 && vsd.ledMode < statusLED.length ){
					statusled_tv.setText(statusLED[vsd.ledMode]);
				}
				// The camera's value is read with an offset of 128, as SetMotionSensitivity reads
				// it; values outside 1..10 leave the label empty.
				int motionSensitivity_v = vsd.motionSensitivity + 128;
				if( motionSensitivity_v > 0 && motionSensitivity_v < motionSensitivity.length ){
					motionsensitivity_tv.setText(motionSensitivity[motionSensitivity_v]);
				}
				registerOnClick();
			}
		}
	}
	/**
	 * Wires the arrow image, the label and the whole row of each setting to onClick.
	 */
	private void registerOnClick(){
		ImageView statusLED_iv = (ImageView)findViewById(R.id.statusledBtn);
		statusLED_iv.setOnClickListener(this);
		TextView statusLED_tv = (TextView)findViewById(R.id.statusled_label_videoSettingsControl);
		statusLED_tv.setSelected(true);
		statusLED_tv.setOnClickListener(this);
		RelativeLayout statusLED_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_statusled);
		statusLED_rl.setOnClickListener(this);
		ImageView motionSensitivity_iv = (ImageView)findViewById(R.id.motionsensitivityBtn);
		motionSensitivity_iv.setOnClickListener(this);
		TextView motionSensitivity_tv = (TextView)findViewById(R.id.motionsensitivity_label_videoSettingsControl);
		motionSensitivity_tv.setSelected(true);
		motionSensitivity_tv.setOnClickListener(this);
		RelativeLayout motionSensitivity_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_motionsensitivity);
		motionSensitivity_rl.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) { 
		// Each group of three ids opens one editor with the current vsd; the request code is the
		// setting's string resource id.
		switch(v.getId()){
		case R.id.statusled_label_videoSettingsControl:
		case R.id.RelativeLayout_statusled:
		case R.id.statusledBtn:
			Intent setStatusLED_intent = new Intent();
			setStatusLED_intent.setClass(this, SetStatusLED.class);
			Bundle setStatusLED_bundle = new Bundle();
			setStatusLED_bundle.putSerializable("VideoSettingsData", vsd);
			setStatusLED_intent.putExtras(setStatusLED_bundle);
			startActivityForResult(setStatusLED_intent,R.string.status_led_control);
			break;
		case R.id.motionsensitivity_label_videoSettingsControl:
		case R.id.RelativeLayout_motionsensitivity:
		case R.id.motionsensitivityBtn:
			Intent setMotionSensitivity_intent = new Intent();
			setMotionSensitivity_intent.setClass(this, SetMotionSensitivity.class);
			Bundle setMotionSensitivity_bundle = new Bundle();
			setMotionSensitivity_bundle.putSerializable("VideoSettingsData", vsd);
			setMotionSensitivity_intent.putExtras(setMotionSensitivity_bundle);
			startActivityForResult(setMotionSensitivity_intent,R.string.motion_sensitivity);
			break;
		
		default:
			break;
		}
	}
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data) 
	{ 
		// Both editors always answer RESULT_OK; their "nothing chosen" values (-1 and 0) change
		// nothing.
		switch(requestCode) 
		{
		case R.string.status_led_control: 
			if(resultCode==RESULT_OK){
	        	int data_statusLED = data.getIntExtra("StatusLED", -1);
	        	if( data_statusLED > -1 ){
	        		statusled_tv.setText(statusLED[data_statusLED]);
	        		vsd_return.ledMode = (byte)data_statusLED;
	        	}
	        } break;
	        
		case R.string.motion_sensitivity: 
			if(resultCode==RESULT_OK){
	        	int data_motionSensitivity = data.getIntExtra("MotionSensitivity", 0);
	        	// SetMotionSensitivity returns 1..10 without the offset it reads with, so the
	        	// offset is put back: 5 is stored as -123.
	        	if( data_motionSensitivity > 0 ){
	        		motionsensitivity_tv.setText(motionSensitivity[data_motionSensitivity]);
	        		vsd_return.motionSensitivity = (byte)(data_motionSensitivity - 128);
	        	}
	        } break;
	        
		default: break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The first back key-down returns the same result as the on-screen back button.
		if ( keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle bundle_return = new Bundle();
    		bundle_return.putSerializable("VideoSettingsControl", vsd_return);
    		
    		Intent intent_return = new Intent();
    		intent_return.putExtras(bundle_return);
    		setResult( Activity.RESULT_OK, intent_return);
    		
            finish();
            ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
