/*
 * Shows and edits a camera's video quality settings, which arrive as a VideoSettingsData in the
 * launching intent: bitrate, auto select, resolution, frame rate and preference. onCreate fills
 * the value views and wires the click handling for each row. Each row click launches a chooser
 * activity with the current data, and onActivityResult writes the chosen value to both the view
 * and vsd_return. Because vsd_return is the same object as vsd, later choosers see earlier edits.
 * Pressing back hands vsd_return to the caller as the result and finishes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsQuality extends Activity implements OnClickListener {
    /**
     * Display labels indexed by VideoSettingsData.bitrateIndex and by the BandwidthIndex result,
     * so both must be in 0..9; for example, index 3 shows "512 Kbps".
     */
    static final String[] bitrate = new String[] {"64 Kbps", "128 Kbps", "256 Kbps", "512 Kbps", "768 Kbps", "1 Mbps", "1.2 Mbps", "1.5 Mbps", "2 Mbps", "3 Mbps"};
    /**
     * Static, and refilled from string resources in every onCreate, so it holds the current
     * locale's text; index 0 is video motion and index 1 is image quality, matching the preference
     * byte.
     */
    static final String[] preference = new String[2];
    TextView bandwidth_tv;
    ToggleButton auto_tb;
    TextView auto_tv;
    TextView resolution_tv;
    TextView framerate_tv;
    TextView preference_tv;
    Bundle bundle;
	VideoSettingsData vsd;
	/**
	 * Assigned the same reference as vsd, so edits made here are also visible through vsd, and
	 * this object is what the back key returns.
	 */
	VideoSettingsData vsd_return;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference[0] = getString(R.string.video_motion);
        preference[1] = getString(R.string.image_quality);
        setTitle(R.string.vsettings_quality);
        setContentView(R.layout.video_settings_quality);
        // If the extras or the serialized data are missing, nothing below runs: the fields stay
        // null, no listeners are set, and back returns a null settings object.
        bundle = this.getIntent().getExtras();
		if (bundle != null){
			vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
			if (vsd != null){
				vsd_return = vsd;
		        bandwidth_tv = (TextView)findViewById(R.id.bandwidth_videoSettingsQuality);
		        bandwidth_tv.setText(bitrate[vsd.bitrateIndex]);
		        auto_tb = (ToggleButton)findViewById(R.id.auto_ToggleButton);
		        auto_tv = (TextView)findViewById(R.id.auto_value_videoSettingsQuality);
		        resolution_tv = (TextView)findViewById(R.id.resolution_value_videoSettingsQuality);
		        // Known widths get a name appended, so 640 x 480 becomes "640 x 480 (VGA)"; any
		        // other width, such as 800, is shown without a suffix. The same table is repeated
		        // in onActivityResult.
		        String resolution_tmp = "" + vsd.resolutionX + " x " + vsd.resolutionY;
		        if (vsd.resolutionX == 160) {
		        	resolution_tmp = resolution_tmp + " (Q2VGA)";
		        } else if (vsd.resolutionX == 320) {
		        	resolution_tmp = resolution_tmp + " (QVGA)";
		        } else if (vsd.resolutionX == 640) {
		        	resolution_tmp = resolution_tmp + " (VGA)";
		        } else if (vsd.resolutionX == 1024) {
		        	resolution_tmp = resolution_tmp + " (XVGA)";
		        } else if (vsd.resolutionX == 1280) {
		        	resolution_tmp = resolution_tmp + " (WXGA)";
		        }
		        resolution_tv.setText(resolution_tmp);
		        framerate_tv = (TextView)findViewById(R.id.framerate_value_videoSettingsQuality);
		        framerate_tv.setText(vsd.frameRate + " fps");
		        // autoSelect 0 means manual, so the resolution and frame-rate rows are shown; any
		        // other value hides them. Both the toggle text and the separate auto value label
		        // are set.
		        if (vsd.autoSelect == 0){
		        	auto_tv.setText(R.string.off);
		        	auto_tb.setChecked(false);
		        	auto_tb.setText(R.string.off);
		        	setLayoutVisibility(false);
		        	
		        } else {
		        	auto_tv.setText(R.string.on);
		        	auto_tb.setChecked(true);
		        	auto_tb.setText(R.string.on);
		        	setLayoutVisibility(true);
		        }
		        // When preference is not supported, the row and its divider are hidden and
		        // preference_tv stays null. The row's click listeners are still registered later,
		        // but a view that is GONE takes no clicks, so the preference chooser cannot be
		        // opened.
		        if (vsd.preferenceSupported == 0){
		        	RelativeLayout preference_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_preference);
		        	View preference_v = (View)findViewById(R.id.View04);
			        if (preference_rl != null) preference_rl.setVisibility(View.GONE);
			        if (preference_v != null) preference_v.setVisibility(View.GONE);
		        } else {
		        	preference_tv = (TextView)findViewById(R.id.preference_value_videoSettingsQuality);
		        	preference_tv.setText(preference[vsd.preference]);
		        }
		        // The toggle has already flipped its checked state when this runs, so isChecked
		        // reflects the new choice; it is stored as 1 or 0 in autoSelect.
		        auto_tb.setOnClickListener(new OnClickListener(){
	
					public void onClick(View arg0) {
						if(auto_tb.isChecked()){
							setLayoutVisibility(true);
							auto_tb.setText(R.string.on);
							vsd_return.autoSelect = 1;
							
						} else {
							setLayoutVisibility(false);
							auto_tb.setText(R.string.off);
							vsd_return.autoSelect = 0;
						}
					}
		        	
		        });
		        // Runs last, after every value view has its initial text.
		        registerOnClick();
			}
		}
	}

	/**
	 * Looks up the rows on each call instead of caching them, and tolerates a layout that lacks
	 * any of them. auto_on true hides the resolution and frame-rate rows with their dividers, and
	 * false shows them. It also rewrites the auto label so it stays in step with the toggle.
	 */
	private void setLayoutVisibility(boolean auto_on) {
		RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution);
		RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate);
		View resolution_v = (View)findViewById(R.id.View02);
		View framerate_v = (View)findViewById(R.id.View03);
		if (!auto_on) {
			auto_tv.setText(R.string.off);
			if (resolution_rl != null) resolution_rl.setVisibility(View.VISIBLE);
			if (framerate_rl != null) framerate_rl.setVisibility(View.VISIBLE);
			if (resolution_v != null) resolution_v.setVisibility(View.VISIBLE);
			if (framerate_v != null) framerate_v.setVisibility(View.VISIBLE);
        	
		} else {
			auto_tv.setText(R.string.on);
        	if(resolution_rl != null) resolution_rl.setVisibility(View.GONE);
        	if(framerate_rl != null) framerate_rl.setVisibility(View.GONE);
        	if(resolution_v != null) resolution_v.setVisibility(View.GONE);
        	if(framerate_v != null) framerate_v.setVisibility(View.GONE);

		}
	}

	/**
	 * Each setting row has three clickable views (arrow image, label and whole row), and all of
	 * them go to onClick. These locals shadow the fields of the same name and refer to the labels,
	 * not the value views. There are no null checks, so every id must exist in the layout.
	 */
	private void registerOnClick(){
    	ImageView bandwidth_iv = (ImageView)findViewById(R.id.bandwidthBtn);
    	bandwidth_iv.setOnClickListener(this);
    	TextView bandwidth_tv = (TextView)findViewById(R.id.bandwidth_label_videoSettingsQuality);
    	bandwidth_tv.setOnClickListener(this);
    	RelativeLayout bandwidth_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_bandwidth);
    	bandwidth_rl.setOnClickListener(this);
    	
    	ImageView resolution_iv = (ImageView)findViewById(R.id.resolutionBtn);
    	resolution_iv.setOnClickListener(this);
    	TextView resolution_tv = (TextView)findViewById(R.id.resolution_label_videoSettingsQuality);
    	resolution_tv.setOnClickListener(this);
    	RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution);
    	resolution_rl.setOnClickListener(this);
    	
    	ImageView framerate_iv = (ImageView)findViewById(R.id.framerateBtn);
    	framerate_iv.setOnClickListener(this);
    	TextView framerate_tv = (TextView)findViewById(R.id.framerate_label_videoSettingsQuality);
    	framerate_tv.setOnClickListener(this);
    	RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate);
    	framerate_rl.setOnClickListener(this);
    	
    	ImageView preference_iv = (ImageView)findViewById(R.id.preferenceBtn);
    	preference_iv.setOnClickListener(this);
    	TextView preference_tv = (TextView)findViewById(R.id.preference_label_videoSettingsQuality);
    	preference_tv.setOnClickListener(this);
    	RelativeLayout preference_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_preference);
    	preference_rl.setOnClickListener(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each case sends the shared vsd to a chooser activity. It uses a string resource id as the
	 * request code, so onActivityResult can tell the four replies apart.
	 */
	public void onClick(View v) {
		switch(v.getId()){
	        case R.id.bandwidthBtn:
	        case R.id.bandwidth_label_videoSettingsQuality:
	        case R.id.RelativeLayout_bandwidth:
	        	Intent setBandwidth_intent = new Intent();
	            setBandwidth_intent.setClass(this, SetBandwidth.class);
	      		Bundle setBandwidth_bundle = new Bundle();
	      		setBandwidth_bundle.putSerializable( "VideoSettingsData", vsd);
	      		setBandwidth_intent.putExtras(setBandwidth_bundle);
	            startActivityForResult(setBandwidth_intent, R.string.bandwidth);
	           	break;
	        case R.id.resolutionBtn:
	        case R.id.resolution_label_videoSettingsQuality:
	        case R.id.RelativeLayout_resolution:
	        	Intent setResolution_intent = new Intent();
	            setResolution_intent.setClass(this, SetResolution.class);
	      		Bundle setResolution_bundle = new Bundle();
	      		setResolution_bundle.putSerializable( "VideoSettingsData", vsd);
	      		setResolution_intent.putExtras(setResolution_bundle);
	            startActivityForResult(setResolution_intent, R.string.resolution);
	           	break;
	        case R.id.framerateBtn:
	        case R.id.framerate_label_videoSettingsQuality:
	        case R.id.RelativeLayout_framerate:
	        	Intent setFrameRate_intent = new Intent();
	            setFrameRate_intent.setClass(this, SetFrameRate.class);
	      		Bundle setFrameRate_bundle = new Bundle();
	      		setFrameRate_bundle.putSerializable( "VideoSettingsData", vsd);
	      		setFrameRate_intent.putExtras(setFrameRate_bundle);
	            startActivityForResult(setFrameRate_intent, R.string.frame_rate);
	           	break;
	        case R.id.preferenceBtn:
	        case R.id.preference_label_videoSettingsQuality:
	        case R.id.RelativeLayout_preference:
	        	Intent setPreference_intent = new Intent();
	            setPreference_intent.setClass(this, SetPreference.class);
	      		Bundle setPreference_bundle = new Bundle();
	      		setPreference_bundle.putSerializable( "VideoSettingsData", vsd);
	      		setPreference_intent.putExtras(setPreference_bundle);
	            startActivityForResult(setPreference_intent, R.string.preference);
	           	break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Each branch acts only on RESULT_OK and ignores sentinel values (a -1 index, a 0 frame rate
	  // or an empty array). When a chooser sends nothing usable, both the view and the data stay
	  // unchanged.
	  switch(requestCode) {
	    case R.string.bandwidth:
	    	if (resultCode == RESULT_OK) {
	    		int data_bandwidthIndex = data.getIntExtra("BandwidthIndex", -1);
	    		if (data_bandwidthIndex > -1) {
	    			bandwidth_tv.setText(bitrate[data_bandwidthIndex]);
	    			vsd_return.bitrateIndex = data_bandwidthIndex;
	    		}
	    	}
	      break;
	    case R.string.resolution:
	    	if (resultCode == RESULT_OK) {
	    		int[] data_resolution = data.getIntArrayExtra("Resolution");
	    		// A non-empty array is read as width then height, so it must hold at least two
	    		// entries.
	    		if (data_resolution.length > 0) {
	    			String resolution_tmp = "" + data_resolution[0] + " x " + data_resolution[1];
	    	        if (data_resolution[0] == 160) {
	    	        	resolution_tmp = resolution_tmp + " (Q2VGA)";
	    	        } else if (data_resolution[0] == 320) {
	    	        	resolution_tmp = resolution_tmp + " (QVGA)";
	    	        } else if (data_resolution[0] == 640) {
	    	        	resolution_tmp = resolution_tmp + " (VGA)";
	    	        } else if (data_resolution[0] == 1024) {
	    	        	resolution_tmp = resolution_tmp + " (XVGA)";
	    	        } else if (data_resolution[0] == 1280) {
	    	        	resolution_tmp = resolution_tmp + " (WXGA)";
	    	        }
	    			resolution_tv.setText(resolution_tmp);
	    			vsd_return.resolutionX = data_resolution[0];
	    			vsd_return.resolutionY = data_resolution[1];
	    		}
	    	}
	      break;
	    case R.string.frame_rate:
	    	if (resultCode == RESULT_OK) {
	    		int data_framerate = data.getIntExtra("FrameRate", 0);
	    		if (data_framerate > 0) {
	    			framerate_tv.setText(data_framerate + " fps");
	    			// The cast to byte keeps the low 8 bits, so rates up to 127 are stored
	    			// unchanged.
	    			vsd_return.frameRate = (byte)data_framerate;
	    		}
	    	}
	      break;
	    case R.string.preference:
	    	if (resultCode == RESULT_OK) {
	    		int data_preferenceIndex = data.getIntExtra("PreferenceIndex", -1);
	    		if (data_preferenceIndex > -1) {
	    			preference_tv.setText(preference[data_preferenceIndex]);
	    			// The index must be 0 or 1 to fit the preference label array.
	    			vsd_return.preference = (byte)data_preferenceIndex;
	    		}
	    	}
	      break;
    	}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only the first key-down event of a back press is handled, not auto-repeats from holding
        // the key. The result uses the key VideoSettingsQuality, not the incoming
        // VideoSettingsData key, and always reports RESULT_OK even when nothing changed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
        	Bundle bundle_return = new Bundle();
    		bundle_return.putSerializable( "VideoSettingsQuality", vsd_return);
    	    Intent intent_return = new Intent();
    	    intent_return.putExtras(bundle_return);
    	    setResult(RESULT_OK, intent_return);
      		finish();
      		result = true;
        } else {
            // Every other key keeps the default Activity behaviour.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
}
