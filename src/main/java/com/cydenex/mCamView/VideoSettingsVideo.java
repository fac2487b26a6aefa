/*
 * Shows a camera's video settings passed in as a VideoSettingsData, lets the user edit them, and
 * hands the edited object back to the caller. onCreate reads the object, fills the value labels
 * and hides rows the device does not support. Row clicks in onClick open one editor activity per
 * setting, each with a string resource id as request code. onActivityResult writes the returned
 * value into both label and object. The back button and the hardware back key both return the
 * object as the result. vsd and vsd_return end up as the same object, so toggle edits through vsd
 * are also returned.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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

public class VideoSettingsVideo extends Activity implements OnClickListener{
	/**
	 * Indexed directly by the brightness value 1..10; onCreate fills slots 1, 5 and 10 with
	 * labelled text. Slot 0 is never given a label in this class. The array is static, so every
	 * instance shares it and each onCreate overwrites those slots.
	 */
	static final String[] brightness = { "", "1", "2", "3", "4", "", "6", "7", "8", "9", "" };
	/**
	 * Indexed by the sharpness value exactly as brightness is, with labelled slots 1, 5 and 10
	 * filled in onCreate.
	 */
	static final String[] sharpness = { "", "1", "2", "3", "4", "", "6", "7", "8", "9", "" };
	/**
	 * Filled from string resources in onCreate and indexed by the low-light value 0..2.
	 */
	static final String[] lowLightSensitivity = new String[3]; 
	/**
	 * Holds the five place labels, chosen from the indoorMode and lightFrequency pair; filled in
	 * onCreate.
	 */
	static final String[] place = new String[5]; 
	/**
	 * Filled only in onActivityResult, just before a returned preference index is looked up.
	 */
	static final String[] preference = new String[4];
	VideoSettingsData vsd;
	/**
	 * Assigned the same reference as vsd in onCreate; this is what the back paths put into the
	 * result.
	 */
	VideoSettingsData vsd_return;
	Bundle bundle;
	int preference_v;
	TextView brightness_tv, sharpness_tv, lowlightsensitivity_tv, place_tv, preference_tv, timedisplayonvideo_tv;
	TextView videoflip_tv, videocolor_tv;
	ToggleButton timedisplayonvideo_tb;
	ToggleButton videoflip_tb;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the shared ControlProcess instance before any view work.
		ControlProcess.getInstance().addActivity(this);
		this.setContentView(R.layout.video_settings_video);
		// Installs a process-wide default uncaught-exception handler unless
		// SplashScreen.disable_chash_handle is set.
		if(SplashScreen.disable_chash_handle == false){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		videocolor_tv = (TextView) findViewById(R.id.videocolor_videoSettingsVideo);
		brightness_tv = (TextView) findViewById(R.id.brightness_videoSettingsVideo);
		sharpness_tv = (TextView) findViewById(R.id.sharpness_videoSettingsVideo);
		lowlightsensitivity_tv = (TextView) findViewById(R.id.lowlightsensitivity_videoSettingsVideo);
		place_tv = (TextView) findViewById(R.id.place_videoSettingsVideo); 
		preference_tv = (TextView) findViewById(R.id.preference_videoSettingsVideo);
		timedisplayonvideo_tv = (TextView) findViewById(R.id.timedisplayonvideo_value_videoSettingsVideo);
		videoflip_tv = (TextView) findViewById(R.id.videoflip_value_videoSettingsVideo);
		timedisplayonvideo_tb = (ToggleButton) findViewById(R.id.timedisplayonvideo_ToggleButton);
		timedisplayonvideo_tb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A ToggleButton has already flipped its checked state when onClick runs, so
				// isChecked gives the new state. The setChecked calls leave it unchanged and only
				// the text is refreshed.
				if (!timedisplayonvideo_tb.isChecked()) {
					timedisplayonvideo_tv.setText(R.string.off);
					timedisplayonvideo_tb.setChecked(false);
					timedisplayonvideo_tb.setText(R.string.off);
					// Writes through vsd, which is the same object as vsd_return, so this change
					// is included in the returned result.
					vsd.timeOnVideo = 0;
				} else {
					timedisplayonvideo_tv.setText(R.string.on);
					timedisplayonvideo_tb.setChecked(true);
					timedisplayonvideo_tb.setText(R.string.on);
					vsd.timeOnVideo = 1;
				}
			}
		});
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener( new OnClickListener(){
        public void onClick(View v) {
        	
        	Bundle bundle_return = new Bundle();
    		bundle_return.putSerializable("VideoSettingsVideo", vsd_return);
    		
    		Intent intent_return = new Intent();
    		intent_return.putExtras(bundle_return);
    		setResult( Activity.RESULT_OK, intent_return);
    		
            finish();
        }
		});
		videoflip_tb = (ToggleButton) findViewById(R.id.videoflip_ToggleButton);
		videoflip_tb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern as the time toggle: 0 shows the close text, 1 shows the flip text,
				// and the value is stored in vsd.imageFlip.
				if (!videoflip_tb.isChecked()) {
					videoflip_tv.setText(R.string.close);
					videoflip_tb.setChecked(false);
					videoflip_tb.setText(R.string.close);
					vsd.imageFlip = 0;
				} else {
					videoflip_tv.setText(R.string.flip);
					videoflip_tb.setChecked(true);
					videoflip_tb.setText(R.string.flip);
					vsd.imageFlip = 1;

				}
			}
		});
		bundle = this.getIntent().getExtras();
		
		// Labels must be built here rather than in the static initialiser because getString needs
		// a Context. For example, a brightness of 5 shows as "5 (" plus the medium string plus
		// ")".
		brightness[10] = "10 (" + this.getString(R.string.bright) + ")";
		brightness[5] = "5 (" + this.getString(R.string.medium) + ")";
		brightness[1] = "1 (" + this.getString(R.string.dark) + ")";
		
		sharpness[10] = "10 (" + this.getString(R.string.sharp) + ")";
		sharpness[5] = "5 (" + this.getString(R.string.medium) + ")";
		sharpness[1] = "1 (" + this.getString(R.string.less_sharp) + ")";
		
		lowLightSensitivity[0] = this.getString(R.string.high);
		lowLightSensitivity[1] = this.getString(R.string.normal);
		lowLightSensitivity[2] = this.getString(R.string.very_high);
		
		place[0] = this.getString(R.string.outdoor);
		place[1] = this.getString(R.string.indoor) + " (60 Hz)";
		place[2] = this.getString(R.string.indoor) + " (50 Hz)";
		place[3] = this.getString(R.string.indoor_plus_sunlight) + " (60 Hz)";
		place[4] = this.getString(R.string.indoor_plus_sunlight) + " (50 Hz)";
		
		// Everything after this, including the click wiring in registerOnClick, runs only when the
		// launching Intent carried a VideoSettingsData. Without one the rows stay unwired.
		if(bundle != null){
			vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
			if(vsd != null){
				vsd_return = vsd;
				preference_v = vsd.preference;
				// Preference values 0..3 map to the four quality strings; any other value leaves
				// the label as the layout set it.
				switch( preference_v ){
				case 0:
					preference_tv.setText(R.string.video_motion);
					break;
				case 1:
					preference_tv.setText(R.string.image_quality);
					break;
				case 2:
					preference_tv.setText(R.string.better_quality);
					break;
				case 3:
					preference_tv.setText(R.string.best_quality);
					break;
				}
				
				if( vsd.videoColor==0 ){
					videocolor_tv.setText(R.string.color);
				} else {
					videocolor_tv.setText(R.string.black_and_white);
				}
				// vsd.brightness is used as the index, so it is expected in 1..10.
				brightness_tv.setText(brightness[vsd.brightness]);
				if( vsd.sharpnessSupported==0 ){
					RelativeLayout sharpness_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_sharpness);
					View sharpness_v=findViewById(R.id.View02);
					// 8 is the value of View.GONE, so the row and its separator view are removed
					// from the layout, not just made invisible.
					if( sharpness_rl != null ){ sharpness_rl.setVisibility(View.GONE); }
					if( sharpness_v != null ){ sharpness_v.setVisibility(View.GONE); }
				} else {
					sharpness_tv.setText(sharpness[vsd.sharpness]);
				}
				if( vsd.lowLightSensitivitySupported==0 ){
					RelativeLayout lowlightsensitivity_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_lowlightsensitivity);
					View lowlightsensitivity_v=findViewById(R.id.View03);
					if( lowlightsensitivity_rl != null ){ lowlightsensitivity_rl.setVisibility(View.GONE); }
					if( lowlightsensitivity_v != null ){ lowlightsensitivity_v.setVisibility(View.GONE); }
				} else {
					// The index order is 0 high, 1 normal, 2 very high, following the
					// lowLightSensitivity array.
					lowlightsensitivity_tv.setText(lowLightSensitivity[vsd.lowLightSensitivity]);
				}
				// indoorMode 0 means outdoor and ignores lightFrequency. Mode 1 and any other mode
				// pick a 60 Hz or 50 Hz label by lightFrequency 0 or non-zero. For example,
				// indoorMode 2 with lightFrequency 1 shows place[4].
				if( vsd.indoorMode==0 ){
					place_tv.setText(place[0]);
				} else if( vsd.indoorMode==1 ){
					if( vsd.lightFrequency==0 ){ 
						place_tv.setText(place[1]);
					} else { 
						place_tv.setText(place[2]);
					}
				} else {
					if( vsd.lightFrequency==0 ){ 
						place_tv.setText(place[3]);
					} else { 
						place_tv.setText(place[4]);
					}
				}
				if( vsd.timeOnVideo==0 ){
					timedisplayonvideo_tv.setText(R.string.off);
					timedisplayonvideo_tb.setChecked(false);
					timedisplayonvideo_tb.setText(R.string.off);
				} else {
					timedisplayonvideo_tv.setText(R.string.on);
					timedisplayonvideo_tb.setChecked(true);
					timedisplayonvideo_tb.setText(R.string.on);
				}
				if( vsd.imageFlipSupported==0 ){
					RelativeLayout videoflip_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_videoflip);
					View videoflip_v=findViewById(R.id.View07);
					if( videoflip_rl != null ){ videoflip_rl.setVisibility(View.GONE); }
					if( videoflip_v != null ){ videoflip_v.setVisibility(View.GONE); }
				} else {
					if( vsd.imageFlip==0 ){ 
						videoflip_tv.setText(R.string.close);
						videoflip_tb.setChecked(false);
						videoflip_tb.setText(R.string.close);
					} else { 
						videoflip_tv.setText(R.string.flip);
						videoflip_tb.setChecked(true);
						videoflip_tb.setText(R.string.flip);
					}
				}
				// Called only after the labels are filled, so a click can never open an editor
				// before vsd is set.
				registerOnClick();
			}
		}
	}
	/**
	 * Wires three views per setting to this activity's onClick: the arrow image, the label and the
	 * whole row. A tap anywhere on the row opens the same editor. Labels are also put in the
	 * selected state.
	 */
	private void registerOnClick(){
		ImageView videoColor_iv = (ImageView)findViewById(R.id.videocolorBtn);
		videoColor_iv.setOnClickListener(this);
		TextView videoColor_tv = (TextView)findViewById(R.id.videocolor_label_videoSettingsVideo);
		videoColor_tv.setSelected(true);
		videoColor_tv.setOnClickListener(this);
		RelativeLayout videoColor_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_videocolor);
		videoColor_rl.setOnClickListener(this);
		ImageView brightness_iv = (ImageView)findViewById(R.id.brightnessBtn);
		brightness_iv.setOnClickListener(this);
		TextView brightness_tv = (TextView)findViewById(R.id.brightness_label_videoSettingsVideo);
		brightness_tv.setSelected(true);
		brightness_tv.setOnClickListener(this);
		RelativeLayout brightness_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_brightness);
		brightness_rl.setOnClickListener(this);
		ImageView sharpness_iv = (ImageView)findViewById(R.id.sharpnessBtn);
		sharpness_iv.setOnClickListener(this);
		TextView sharpness_tv = (TextView)findViewById(R.id.sharpness_label_videoSettingsVideo);
		sharpness_tv.setSelected(true);
		sharpness_tv.setOnClickListener(this);
		RelativeLayout sharpness_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_sharpness);
		sharpness_rl.setOnClickListener(this);
		ImageView lowLightSensitivity_iv = (ImageView)findViewById(R.id.lowlightsensitivityBtn);
		lowLightSensitivity_iv.setOnClickListener(this);
		TextView lowLightSensitivity_tv = (TextView)findViewById(R.id.lowlightsensitivity_label_videoSettingsVideo);
		lowLightSensitivity_tv.setSelected(true);
		lowLightSensitivity_tv.setOnClickListener(this);
		RelativeLayout lowLightSensitivity_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_lowlightsensitivity);
		lowLightSensitivity_rl.setOnClickListener(this);
		ImageView place_iv = (ImageView)findViewById(R.id.placeBtn);
		place_iv.setOnClickListener(this);
		TextView place_tv = (TextView)findViewById(R.id.place_label_videoSettingsVideo);
		place_tv.setSelected(true);
		place_tv.setOnClickListener(this);
		RelativeLayout place_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_place);
		place_rl.setOnClickListener(this);
		ImageView preference_iv = (ImageView)findViewById(R.id.preferenceBtn);
		preference_iv.setOnClickListener(this);
		TextView preference_tv = (TextView)findViewById(R.id.preference_label_videoSettingsVideo);
		preference_tv.setSelected(true);
		preference_tv.setOnClickListener(this);
		RelativeLayout preference_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_preference);
		preference_rl.setOnClickListener(this);
	}
	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
	} 
	@Override
	public void onClick(View v) { 
		// Each group of three ids opens one editor, passing the current vsd under
		// "VideoSettingsData". The request code is the setting's string resource id, which
		// onActivityResult switches on.
		switch(v.getId()){
		case R.id.videocolor_label_videoSettingsVideo:
		case R.id.RelativeLayout_videocolor:
		case R.id.videocolorBtn:
			Intent setVideoColor_intent = new Intent();
			setVideoColor_intent.setClass(this, SetVideoColor.class);
			Bundle setVideoColor_bundle = new Bundle();
			setVideoColor_bundle.putSerializable("VideoSettingsData", vsd);
			setVideoColor_intent.putExtras(setVideoColor_bundle);
			startActivityForResult(setVideoColor_intent,R.string.video_color);
			break;
		case R.id.brightness_label_videoSettingsVideo:
		case R.id.RelativeLayout_brightness:
		case R.id.brightnessBtn:
			Intent setBrightness_intent = new Intent();
			setBrightness_intent.setClass(this, SetBrightness.class);
			Bundle setBrightness_bundle = new Bundle();
			setBrightness_bundle.putSerializable("VideoSettingsData", vsd);
			setBrightness_intent.putExtras(setBrightness_bundle);
			startActivityForResult(setBrightness_intent,R.string.brightness);
			break;
		case R.id.sharpness_label_videoSettingsVideo:
		case R.id.RelativeLayout_sharpness:
		case R.id.sharpnessBtn:
			Intent setSharpness_intent = new Intent();
			setSharpness_intent.setClass(this, SetSharpness.class);
			Bundle setSharpness_bundle = new Bundle();
			setSharpness_bundle.putSerializable("VideoSettingsData", vsd);
			setSharpness_intent.putExtras(setSharpness_bundle);
			startActivityForResult(setSharpness_intent,R.string.sharpness);
			break;
		case R.id.lowlightsensitivity_label_videoSettingsVideo:
		case R.id.RelativeLayout_lowlightsensitivity:
		case R.id.lowlightsensitivityBtn:
			Intent setLowLightSensitivity_intent = new Intent();
			setLowLightSensitivity_intent.setClass(this, SetLowLightSensitivity.class);
			Bundle setLowLightSensitivity_bundle = new Bundle();
			setLowLightSensitivity_bundle.putSerializable("VideoSettingsData", vsd);
			setLowLightSensitivity_intent.putExtras(setLowLightSensitivity_bundle);
			startActivityForResult(setLowLightSensitivity_intent,R.string.low_light_sensitivity);
			break;
		case R.id.place_label_videoSettingsVideo:
		case R.id.RelativeLayout_place:
		case R.id.placeBtn:
			Intent setPlace_intent = new Intent();
			setPlace_intent.setClass(this, SetPlace.class);
			Bundle setPlace_bundle = new Bundle();
			setPlace_bundle.putSerializable("VideoSettingsData", vsd);
			setPlace_intent.putExtras(setPlace_bundle);
			startActivityForResult(setPlace_intent,R.string.place);
			break;
		case R.id.RelativeLayout_preference:
		case R.id.preference_label_videoSettingsVideo:
		case R.id.preferenceBtn:
			Intent setPreference_intent = new Intent();
			setPreference_intent.setClass(this, SetPreference.class);
			Bundle setPreference_bundle = new Bundle();
			setPreference_bundle.putSerializable("VideoSettingsData", vsd);
			setPreference_intent.putExtras(setPreference_bundle);
			startActivityForResult(setPreference_intent,R.string.preference);
			break;
		
		default:
			break;
		}
	}
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data) 
	{ 
		// Only RESULT_OK results that carry a valid value change anything. A cancelled editor or a
		// missing extra leaves both the label and vsd_return as they were.
		switch(requestCode) 
		{
		case R.string.preference: 
			if(resultCode==RESULT_OK){
	        	int data_preferenceIndex = data.getIntExtra("PreferenceIndex", -1);
	        	// The extra defaults to -1, so a missing index fails this check; otherwise it must
	        	// be 0..3 to index the preference array.
	        	if( data_preferenceIndex > -1 ){
	        		preference[0] = this.getString(R.string.video_motion);
	        		preference[1] = this.getString(R.string.image_quality);
	        		preference[2] = this.getString(R.string.better_quality);
	        		preference[3] = this.getString(R.string.best_quality);
	        		preference_tv.setText(preference[data_preferenceIndex]);
	        		vsd_return.preference = (byte)data_preferenceIndex;
	        	}
	        } break;
	        
		case R.string.video_color: 
			if(resultCode==RESULT_OK){
	        	int data_videoColorIndex = data.getIntExtra("VideoColor", -1);
	        	// 0 shows the colour label and any other non-negative value shows black and white,
	        	// the same rule onCreate applies to videoColor.
	        	if( data_videoColorIndex > -1 ){
	        		if( data_videoColorIndex==0 ){
	        			videocolor_tv.setText(R.string.color);
	        		} else {
	        			videocolor_tv.setText(R.string.black_and_white);
	        		}
	        		vsd_return.videoColor = (byte)data_videoColorIndex;
	        	}
	        } break;
	        
		case R.string.brightness: 
			if(resultCode==RESULT_OK){
	        	// Defaults to 0 and requires a positive value, so a brightness of 0 is treated the
	        	// same as no answer.
	        	int data_brightness = data.getIntExtra("Brightness", 0);
	        	if( data_brightness > 0 ){
	        		brightness_tv.setText(brightness[data_brightness]);
	        		vsd_return.brightness = (byte)data_brightness;
	        	}
	        } break;
	        
		case R.string.sharpness: 
			if(resultCode==RESULT_OK){
	        	int data_sharpness = data.getIntExtra("Sharpness", 0);
	        	if( data_sharpness > 0 ){
	        		sharpness_tv.setText(sharpness[data_sharpness]);
	        		vsd_return.sharpness = (byte)data_sharpness;
	        	}
	        } break;
	        
		case R.string.low_light_sensitivity: 
			if(resultCode==RESULT_OK){
	        	int data_lowLightSensitivityIndex = data.getIntExtra("LowLightSensitivity", -1);
	        	// The returned index 0..2 selects both the label and the stored byte.
	        	if( data_lowLightSensitivityIndex > -1 ){
	        		lowlightsensitivity_tv.setText(lowLightSensitivity[data_lowLightSensitivityIndex]);
	        		vsd_return.lowLightSensitivity = (byte)data_lowLightSensitivityIndex;
	        	}
	        } break;
	        
		case R.string.place: 
			if( resultCode==RESULT_OK){
	        	// The array is read as [indoorMode, lightFrequency] and mapped to a label by the
	        	// same rules used in onCreate. It needs at least two entries to be applied.
	        	int data_place[] = data.getIntArrayExtra("Place");
	        	if( data_place.length > 1 ){
	        		if( data_place[0]==0 ){
	        			place_tv.setText(place[0]);
	        		} else if( data_place[0]==1 ){
	        			if( data_place[1]==0 ){ place_tv.setText(place[1]); }
	        			else { place_tv.setText(place[2]); }
	        		} else {
		        		if( data_place[1]==0 ){ place_tv.setText(place[3]); }
	        			else { place_tv.setText(place[4]); }
		        	}
	        		vsd_return.indoorMode = (byte)data_place[0];
	        		vsd_return.lightFrequency = (byte)data_place[1];
	        	}
	        } break;
	        
		default: break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back key-down is handled, where the repeat count is 0. It returns the
		// same result as the on-screen back button, while repeats and other keys go to the default
		// handling.
		if ( keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle bundle_return = new Bundle();
    		bundle_return.putSerializable("VideoSettingsVideo", vsd_return);
    		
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
