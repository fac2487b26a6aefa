package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.NetworkStateReceiver;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener{
	View view;
	CameraData cd;
	
	int rendered_pics = 0;               // Rendered pictures.
	int fps = 0;                         // Calculated FPS (video frames per second).
	int kbps = 0;                        // Calculated KBPS.
	int prev_rendered_pics = 0;          // Rendered pictures at the previous tick.
	int modelID = -1;
	int ptz_controllable = -1;
	int ptz_supported_level = 0;
	int play_time_ms = 0;                // Incremented once per tick since video playing.
	int src_width = 0;                   // source camera's width.
	int src_height = 0;                  // source camera's height.
	int current_temperature = -1;
	int temperature_type = -1;    		 // 0: Celsius, 1: Fahrenheit
	int temperature_alarm = 0;
	int buffer_status = 1;
	boolean update_ptz_info = false;
	boolean resolution_updated = false;
	boolean end = false;
	boolean checkPtzStatusAgagin = false;
	boolean support_temperature = false ;
	boolean support_alarm_two_way = false;
	boolean show_buffer_progress = true; 
	TextView video_fps = null; // TextView for FPS
	int audio_supported_state = -1;
	private ProgressDialog dialog; //message during buffer loading
	
	public static Activity   LiveVideoActivity_2 = null; 
	int rs485_enabled; 
	Button alarm_status_bt;
	
	//For new UI
	ImageView ifps, iz, imic, ialarm, ifps_landspace, iz2, imic2, ialarm2;
	Handler mHandler = null;    	
	int triggerEvent = -1;
	boolean show_temperature_ui=false, get_temperature_data = true;
	boolean needResendTemperatureData = false;
	Button temperature_chart;
 	String temp_show;
	Typeface font;
	TextView temp_tv = null, temp_tv_landspace = null, temp_uni = null, temp_uni_landspace = null;
	int fps_camsetting = 0;
	float fps_ratio = 0;

	int f_size = 0;
	int lastAudioSupportedState = -1;
	
	int no_data_count = 5; //for "No Data" check
     

  	private Runnable mUpdateConnectionInfoTask = new Runnable() {
		public void run() {
			if (end == false) {
				play_time_ms++;  // increase before used.
			}
			else
			{
				return;
			}
			
			// Until a picture has been seen on a previous tick, the rate is estimated from the
			// rendered count halved; afterwards the jitter buffer's own FPS figure is used.
			if (prev_rendered_pics > 0)
			{
			    fps = NativeGSSc.native_get_jitter_debug_fps();
			}
			else
			{
				fps = rendered_pics / 2;
			}
			
			// The native FPS value can come back negative; it is clamped so the ratio and the text
			// never show a negative rate.
			if (fps < 0)
			{
				fps = 0;
			}
			
			if (1 == audio_supported_state)
			{
				// f_size is a byte count summed since the last reset; shifting by 7 and halving
				// gives f_size / 256. For example, 25600 bytes gives 100.
				kbps = (f_size >> 7) / 2;
				f_size = 0;
			}
			// On the tick the audio state changes to 1, the value is recomputed with a plain shift
			// by 8, which gives the same f_size / 256, then the count is cleared again.
			if (lastAudioSupportedState != audio_supported_state)
			{
				lastAudioSupportedState = audio_supported_state;
				if (audio_supported_state != 0)
				{
					if (1 == audio_supported_state)
					{
						kbps = f_size >> 8;
						f_size = 0;
					}
				}
			}

			if (MCamView.support_new_live_ui)
			{
				TextView fps_number = (TextView)findViewById(R.id.fps_number);
				fps_number.setText(String.format("%d fps", fps));
				
				ifps = (ImageView) findViewById(R.id.LiveView);
				ifps_landspace = (ImageView) findViewById(R.id.LiveView_landspace);
				
				// A camera FPS setting of 0 would divide by zero, so the middle status icon is
				// shown instead.
				if (fps_camsetting == 0)
				{
					ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3_vertical));
					ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3));
				}
				else
				{
					// Integer FPS is cast before dividing so the ratio keeps its fraction. With a
					// camera setting of 30 and 14 fps measured, the ratio is about 0.47, which
					// selects status 3.
					fps_ratio = (float)fps / (float)fps_camsetting;
					
					if (fps_ratio <= 0.2) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_5_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_5));
					}
					if (fps_ratio <= 0.4 && fps_ratio > 0.2) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_4_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_4));
					}
					if (fps_ratio <= 0.6 && fps_ratio > 0.4) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3));
					}
					if (fps_ratio <= 0.8 && fps_ratio > 0.6) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_2_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_2));
					}
					if (fps_ratio > 0.8 ) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_1_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_1));
					}
				}
				
				
			}
			else
			{
				// The resolution is read once, on the first tick that reports frames, because
				// width and height are only shown when bigger than 0.
				if (resolution_updated == false) 
				{
					if (fps > 0)
					{
						src_width = NativeGSSc.native_get_width();
						src_height = NativeGSSc.native_get_height();
						//only show when bigger than 0.
						
						TextView tv = (TextView) findViewById(R.id.resolution_liveVideo);
						tv.setText(getString(R.string.resolution)+ " : " + src_width + " x " + src_height);
						
						resolution_updated = true;
					}
				}
				video_fps.setText(String.format("%s / %s : %d fps / %d kbps", getString(R.string.video), getString(R.string.audio), fps, kbps));
			}
			
			
            if (MCamView.support_new_live_ui)
            {
    			font = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
    			temp_tv = (TextView) view.findViewById(R.id.TemperatureSupport_liveVideo);
    			temp_tv_landspace = (TextView)findViewById(R.id.TemperatureSupport_liveVideo_landspace);
    			temp_uni = (TextView) view.findViewById(R.id.Celsius_Fahrenheit);
    			temp_uni_landspace = (TextView)findViewById(R.id.Celsius_Fahrenheit_landspace);
    			temp_uni.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					temp_show = String.valueOf(current_temperature);
    					// The integer temperature is widened to double so the scale conversion
    					// keeps fractions until the final cast truncates toward zero. For example,
    					// 21 °C becomes 69 °F because 21 * 9 / 5 + 32 = 69.8.
    					double temperature_value = Integer.parseInt(temp_show);
    					
    					// A tap flips cd.temperature_scale_is_Celsius and redraws both portrait
    					// and landscape views. temperature_type tells whether the raw reading is
    					// already in the target scale; if it is, the reading is shown as is.
    					if (cd.temperature_scale_is_Celsius == 1) {
    						cd.temperature_scale_is_Celsius = 0;
    						if (temperature_type == 0){
    						  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.f);
    						temp_uni_landspace.setText(R.string.f);
    					}
    					else {
    						cd.temperature_scale_is_Celsius = 1;

    						if (1 == temperature_type) {
    						  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.c);
    						temp_uni_landspace.setText(R.string.c);
    					}
    				}
    			});
    			
    			temp_uni_landspace.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					
    					temp_show = String.valueOf(current_temperature);
    					double temperature_value = Integer.parseInt(temp_show);
    					
    					if (cd.temperature_scale_is_Celsius == 1) {
    						cd.temperature_scale_is_Celsius = 0;
    						if (temperature_type == 0){
    						  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.f);
    						temp_uni_landspace.setText(R.string.f);
    					}
    					else {
    						cd.temperature_scale_is_Celsius = 1;

    						if (1 == temperature_type) {
    						  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.c);
    						temp_uni_landspace.setText(R.string.c);
    					}
    				}
    			});
    			
    			// Temperature support needs both a listed model id and bit 0 of function_bits[1].
    			// Any other model turns support off on every tick.
    			if (cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111) 
    			{
    				//support temperature, double check its
    				if ((1 == (cd.function_bits[1] & 0x01)) ) {
    					support_temperature = true;
    					Log.i("mCamView-LiveVideoActivity", "support Temperature chart!!");
    				}
    			}
    			else support_temperature = false;
    			
    			if (support_temperature == true) {
    				temp_tv.setTypeface(font);
    				temp_tv_landspace.setTypeface(font);
    				if (temperature_alarm != 0){
    					
    					temp_tv.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_tv_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_uni.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_uni_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    				}
    				else {
    					
    					temp_tv.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_tv_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_uni.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_uni_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    				}
    				temp_show = String.valueOf(current_temperature);
    				
    				temp_tv.setTextSize(100);
    				temp_tv_landspace.setTextSize(80);
    				double temperature_value = Integer.parseInt(temp_show);
    				
    				// The raw reading is converted only when its type differs from the chosen
    				// display scale: 0 means Celsius and 1 means Fahrenheit.
    				if (cd.temperature_scale_is_Celsius == 1){
    					if (temperature_type == 0){
    					  temp_tv.setText(temp_show);
    					  temp_tv_landspace.setText(temp_show);
    					}
    					else {
    					  temp_tv.setText(new Integer((int)((temperature_value-32)*5/9)).toString());
    					  temp_tv_landspace.setText(new Integer((int)((temperature_value-32)*5/9)).toString());
    					}
    					temp_uni.setText(R.string.c);
    					temp_uni_landspace.setText(R.string.c);
    				}
    				else {
    					if (1 == temperature_type) {
    					  temp_tv.setText(temp_show);		
    					  temp_tv_landspace.setText(temp_show);		
    					}
    					else {
    					  temp_tv.setText(new Integer((int)((temperature_value*9/5)+32)).toString());
    					  temp_tv_landspace.setText(new Integer((int)((temperature_value*9/5)+32)).toString());
    					}
    					temp_uni.setText(R.string.f);
    					temp_uni_landspace.setText(R.string.f);
    				}
    				
    				temp_tv.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						temp_show = String.valueOf(current_temperature);
    						double temperature_value = Integer.parseInt(temp_show);
    						
    						if (cd.temperature_scale_is_Celsius == 1) {
    							cd.temperature_scale_is_Celsius = 0;
    							if (temperature_type == 0){
    							  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.f);
    							temp_uni_landspace.setText(R.string.f);
    						}
    						else {
    							cd.temperature_scale_is_Celsius = 1;

    							if (1 == temperature_type) {
    							  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.c);
    							temp_uni_landspace.setText(R.string.c);
    						}
    					}
    				});
    				
    				temp_tv_landspace.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						temp_show = String.valueOf(current_temperature);
    						double temperature_value = Integer.parseInt(temp_show);
    						
    						if (cd.temperature_scale_is_Celsius == 1) {
    							cd.temperature_scale_is_Celsius = 0;
    							if (temperature_type == 0){
    							  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.f);
    							temp_uni_landspace.setText(R.string.f);
    						}
    						else {
    							cd.temperature_scale_is_Celsius = 1;

    							if (1 == temperature_type) {
    							  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.c);
    							temp_uni_landspace.setText(R.string.c);
    						}
    					}
    				});
    				
    				// A reading of 200 blanks the value and hides the unit and chart. INVISIBLE
    				// keeps their layout space so the view does not shift.
    				if (current_temperature == 200)
    				{
    					temp_tv.setText("");
    					temp_tv_landspace.setText("");
    					temp_uni.setVisibility(View.INVISIBLE); // important, we use invisible()
    					temp_uni_landspace.setVisibility(View.INVISIBLE);
    					temperature_chart.setVisibility(View.INVISIBLE);
    				}
    				
    				// The temperature UI is revealed once, on the first tick with non-empty text,
    				// and show_temperature_ui stops it from being shown again.
    				if (show_temperature_ui == false && temp_tv.getText().toString().equalsIgnoreCase("") == false)
    				{
    					temp_tv.setVisibility(View.VISIBLE);
    					temp_tv_landspace.setVisibility(View.VISIBLE);
    					temp_uni.setVisibility(View.VISIBLE);
    					temp_uni_landspace.setVisibility(View.VISIBLE);
    					temperature_chart.setVisibility(View.VISIBLE);
    					show_temperature_ui = true;
    				}
    				
    				// needResendTemperatureData is cleared before the task starts, so at most one
    				// request is issued per time the flag is set.
    				if (get_temperature_data && needResendTemperatureData)
    				{
    					needResendTemperatureData = false;
    					new GetTemperatureInfoTask().execute(cd.camId);
    				}
    			}
    			else {
    				temp_tv.setVisibility(View.INVISIBLE);
    				temp_tv_landspace.setVisibility(View.INVISIBLE);
    				temperature_chart.setVisibility(View.INVISIBLE);
    				temp_tv.setText(getString(R.string.temperature)+ getString(R.string.lvideo_not_supported));
    				temp_tv_landspace.setText(getString(R.string.temperature)+ getString(R.string.lvideo_not_supported));
    			}
            }
            else
            {
            	if (support_temperature == true) {
    				TextView tv = (TextView) findViewById(R.id.TemperatureSupport_liveVideo);
    				if (temperature_alarm != 0){
    					tv.setTextColor(getResources().getColor(R.color.red));
    				}
    				else {
    					tv.setTextColor(getResources().getColor(R.color.white));
    				}
    				
    				if (support_temperature == true) {
    					String temp_show;
    					if (temperature_type == 0){
    						temp_show = String.valueOf(String.valueOf(current_temperature))+getResources().getString(R.string.c); 
    					} else {
    						// In the old UI a reading whose type is not 0 is still passed through
    						// the Celsius-to-Fahrenheit formula using integer math. For example,
    						// 25 gives 25 * 9 / 5 + 32 = 77.
    						int tempFerh = current_temperature*9/5+32;
    						temp_show = String.valueOf(String.valueOf(tempFerh))+getResources().getString(R.string.f); 
    					}

    					tv.setText(getString(R.string.current_temperature)+ " : "+ temp_show);
    				}
    			
    			}
    			else {
    				TextView tv = (TextView) findViewById(R.id.TemperatureSupport_liveVideo);
    				tv.setText(getString(R.string.temperature)+ " : "+ getString(R.string.lvideo_not_supported) );
    			}
            }
		
			// Triggered Event Button 
			if (SplashScreen.is_JSS) {
				if (1 == triggerEvent) {
					alarm_status_bt.setBackgroundResource(R.drawable.red);
				}else{
					alarm_status_bt.setBackgroundResource(R.drawable.button_blue_long_event);
				}
			}
			
			// Model id unknown yet: query the camera's status and take the id from the camera list
			if (cd.model_id <= 0) 
			{
				sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
				int check_modelID;
				
				for (int c =0; c < MCamView.camDataArray.size(); c++) {
					if(((MCamView.camDataArray.get(c).camId).equals(cd.camId))){
						check_modelID = Integer.valueOf(MCamView.camDataArray.get(c).model_id);
						if (check_modelID != 0)
						{
							cd.model_id = check_modelID;
						}
					}
				}
                Log.i("mCamView-LiveVideoActivity", "check_modelID =" + cd.model_id);
			}
			
			// The audio controls are shown once; support_alarm_two_way keeps later ticks from
			// repeating this.
			if (support_alarm_two_way == false && (cd.support_speaker == 1 || cd.model_id == 23 || cd.model_id == 24 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 132 || cd.model_id == 141 || cd.model_id == 142  || cd.model_id == 111  || cd.model_id == 112 || cd.model_id == 110 || cd.model_id == 201 || cd.model_id == 202)) {
				imic.setVisibility(View.VISIBLE);
				ialarm.setVisibility(View.VISIBLE);
				
				if (MCamView.support_new_live_ui == false)
				{
					// GONE removes the zoom icons from the layout so the remaining controls close
					// up around them.
					iz.setVisibility(View.GONE); // important, we use gone()
					iz2.setVisibility(View.GONE); // important, we use gone()
				}
				
				imic2.setVisibility(View.VISIBLE);
				ialarm2.setVisibility(View.VISIBLE);
				support_alarm_two_way = true;
			}
	
			// show PTZ information from camera to UI
			if (update_ptz_info == true) {
				update_ptz_info = false;
				checkPtzStatusAgagin = false;
				
				if (MCamView.support_new_live_ui == false)
				{
    				TextView tv = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
    				// Level 1 means pan/tilt only and level 2 means pan/tilt/zoom; any other level
    				// leaves the text unchanged.
    				if (1 == ptz_supported_level){
    					if (1 == ptz_controllable)
    						tv.setText(getString(R.string.pan_tilt)+ " : "+  getString(R.string.pantilt_control_yes));
    					else
    						tv.setText(getString(R.string.pan_tilt)+ " : "+ getString(R.string.pantilt_control_no));
    				} else if (2 == ptz_supported_level)
    						if (1 == ptz_controllable){
    						tv.setText(getString(R.string.pan_tilt_zoom)+" : "+ getString(R.string.yes));
    						if (MCamView.support_new_live_ui == false)
    						{
    	    					iz.setVisibility(View.VISIBLE);
    	    					iz2.setVisibility(View.VISIBLE);
    	    					// With RS-485 enabled, the zoom icons switch to the selected
    	    					// digital-zoom image.
    	    					if(1==rs485_enabled)
    	    					{
    	    						iz.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_selected));
    	    						iz2.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_selected));
    	    					}
    						}
					} else
							tv.setText(getString(R.string.pan_tilt_zoom)+" : "+ getString(R.string.no));
				}
			}
			
			// The status is queried again on every tick until PTZ info arrives and clears the
			// flag.
			if (checkPtzStatusAgagin == true) {
				Log.i("mCamView-LiveVideoActivity", "CheckPtzStatus 3s now!");
				checkPtzStatus();
			}
			
			// Saved after the rate is computed, so the next tick sees whether any picture had been
			// rendered by the end of this one.
			prev_rendered_pics = rendered_pics; // remember it here.
			buffer_status = NativeGSSc.native_get_jitter_decode_status();
			
			// dialog must already exist whenever buffer progress is shown.
			if (show_buffer_progress)
			{
				if (dialog.isShowing() == true)
				{
					// Buffering is treated as over only when the decoder reports status 0, at
					// least one picture has been rendered, and either video or audio rate is
					// non-zero.
					if ((buffer_status == 0) && (rendered_pics != 0) && ((fps != 0) || (kbps != 0)))
					{
						dialog.dismiss();
						no_data_count = 5;
					}
				}
				else
				{
					no_data_count --;
					
					// The dialog reopens only after no_data_count has counted down from 5 to 0
					// while closed, i.e. about five ticks with no improvement; the count is reset
					// to 5 each time the dialog is shown or dismissed.
					if ((no_data_count == 0) &&  ((1 == buffer_status) || ((fps == 0) && (kbps != 0) ))) // first one is buffering , second is that we have some data for "kbps" calculation
					{
						// LiveVideoActivity_2 is checked instead of this, so it must be set before
						// the first tick; showing a dialog on a finishing activity is skipped.
						if ( false == LiveVideoActivity_2.isFinishing() ){
							dialog.setMessage(getString(R.string.lvideo_loadingVideo));
							dialog.show();
							no_data_count = 5;
						}
					}
				}
			}
			
			// The task reschedules itself once per second, so every counter and ratio here is per
			// tick; the early return when end is set is the only way the loop stops.
			mHandler.postDelayed(mUpdateConnectionInfoTask, 1000); // 1 s each time
		}
	}; 
}
